/*
 * Builds one full-screen page per post for a ViewPager. Each page streams its video through a
 * local caching proxy, shows the poster's name, hashtags, counts and sound, and wires buttons for
 * liking, commenting, sharing, opening a profile and opening the sound's post list. Each created
 * page stores its views at its position in static lists of DashboardActivity, and updates that
 * class's adapter_click and view_page_call fields. Network work runs in inner AsyncTask classes
 * whose doInBackground calls a PostData method, which posts a request and reads the reply through
 * the matching readResponse method. Pages share adapter fields rather than owning them, so
 * pagerContext, pDialog, FILE_NAME, recyclerView and the comment list hold whatever the latest
 * page or click set.
 */
package com.brarenix.auditionnewapplication;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.squareup.picasso.Picasso;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter state that is shared by every page it creates; only the page views themselves and their
 * click listeners are per page.
 */
class VideoPlayAdapter extends PagerAdapter {
    /**
     * Context given to the constructor, used for inflating pages, loading images with Picasso and
     * starting activities with FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    /**
     * Context of the pager container, replaced on every instantiateItem call; used for
     * connectivity checks, the comment popup, toasts, the download dialog and the share chooser.
     */
    private Context pagerContext;

    /**
     * Stays null until the first GetComment result arrives, and is then replaced by a new adapter
     * each time comments load.
     */
    private CommentsAdapter commentsAdapter;
    /**
     * One list for all pages: GetComment clears and refills it, and sending a comment appends to
     * it, so it always holds the comments of the popup opened last.
     */
    private List<CommentsClass> commentsList = new ArrayList<CommentsClass>();
    private LayoutInflater inflater;
    /**
     * Set when a comment popup is inflated, before GetComment starts, so GetComment.onPostExecute
     * binds its adapter to the list of the popup opened last.
     */
    public RecyclerView recyclerView;
    /**
     * One inner list per post, read by index: 0 post id, 1 username, 2 poster's user id, 3 profile
     * image file, 4 like count, 5 comment count, 6 video URL, 7 audio id, 8 audio, 9 category id,
     * 10 audio image file, 12 hashtags, 13 audio title.
     */
    private ArrayList<ArrayList<String>> VIDEOS;
    public String who;

    /**
     * Written by the share click just before the download starts and read again in
     * DownloadFileFromURL.onPostExecute to rebuild the saved path, so it holds the name from the
     * latest share click.
     */
    public String FILE_NAME;
    // Progress Dialog
    public ProgressDialog pDialog;
    // Dialog id of the download progress dialog
    public static final int progress_bar_type = 0;

    /**
     * Keeps the context and the post rows and builds the inflater from that context; the rows list
     * is used as given, so edits made here, such as new comment counts, change the caller's list
     * too.
     */
    @SuppressLint({"ResourceAsColor", "WrongConstant"})
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public VideoPlayAdapter(Context context, ArrayList<ArrayList<String>> VIDEOS) {
        this.context = context;
        this.VIDEOS = VIDEOS;

        inflater = LayoutInflater.from(context);

    }

    /**
     * The page's tag holds the CacheListener registered for it in instantiateItem, so the proxy
     * drops that listener before the page view leaves the container.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        App.getProxy(context).unregisterCacheListener((CacheListener) ((View) object).getTag());
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // One page per post row; the count follows the current size of the shared rows list.
        return VIDEOS.size();
    }

    /**
     * Inflates and fills the page for one post, records its views in DashboardActivity, attaches
     * all click handlers and returns the page view itself as the pager's key object.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public Object instantiateItem(final ViewGroup container,  int position) {
        // Replaced on each page creation, so handlers on any page later use the container context
        // of the page created most recently.
        pagerContext = container.getContext();
        pDialog = new ProgressDialog(container.getContext());

        // attachToRoot is false because the view is added to the container explicitly at the end
        // of this method.
        View pageLayout = inflater.inflate(R.layout.play_video_list_row, container, false);
        final StretchVideoView videoView = (StretchVideoView) pageLayout.findViewById(R.id.single_video_view);
        final ImageView playImageView = (ImageView) pageLayout.findViewById(R.id.playImageView);
        final ImageView heartImageView = (ImageView) pageLayout.findViewById(R.id.heartImageView);
        final LinearLayout commentBoxLinearLayout = (LinearLayout) pageLayout.findViewById(R.id.comment_box_linear_layout);
        LinearLayout musicLinearLayout = (LinearLayout) pageLayout.findViewById(R.id.musicLinearLayout);
        LinearLayout shareLinearLayout = (LinearLayout) pageLayout.findViewById(R.id.shareLinearLayout);
        LinearLayout profileLinearLayout = (LinearLayout) pageLayout.findViewById(R.id.profileLinearLayout);
        LinearLayout likeLinearLayout = (LinearLayout) pageLayout.findViewById(R.id.likeLinearLayout);
        LinearLayout commentLinearLayout = (LinearLayout) pageLayout.findViewById(R.id.commentLinearLayout);
        LinearLayout audioTitleLinearLayout = (LinearLayout) pageLayout.findViewById(R.id.audioTitleLinearLayout);

        ImageView profileImageView = (ImageView) pageLayout.findViewById(R.id.profileImageView);
        final ImageView likedHeartImageView = (ImageView) pageLayout.findViewById(R.id.likedHeartImageView);
        final ImageView likeHeartImageView = (ImageView) pageLayout.findViewById(R.id.likeHeartImageView);
        final ImageView commentImageView = (ImageView) pageLayout.findViewById(R.id.commentImageView);
        TextView post_username = (TextView) pageLayout.findViewById(R.id.post_username);
        TextView hashtagTextview = (TextView) pageLayout.findViewById(R.id.hashtagTextview);
        final TextView likesTextView = (TextView) pageLayout.findViewById(R.id.likesTextView);
        final TextView commentTextView = (TextView) pageLayout.findViewById(R.id.commentTextView);
        final TextView shareCountTextView = (TextView) pageLayout.findViewById(R.id.shareCountTextView);
        TextView audioTitleTextview = (TextView) pageLayout.findViewById(R.id.audioTitleTextview);
        CircleImageView profile_image = (CircleImageView) pageLayout.findViewById(R.id.profile_image);
        CircleImageView music_image = (CircleImageView) pageLayout.findViewById(R.id.music_image);
        // Looks up the same view id as musicLinearLayout above; this final copy is the one that
        // gets the click handler.
        final LinearLayout musicLinearLayout1 = (LinearLayout) pageLayout.findViewById(R.id.musicLinearLayout);

        CircleImageView post_music_image = new CircleImageView(context);

        // DashboardActivity's lists are indexed by page position. If a slot for this position
        // already exists, as when a destroyed page is created again, it is overwritten; otherwise
        // the entry is appended, which lands at this position only when the list size equals
        // position. For example, with size 2, position 2 appends at index 2, while position 1
        // replaces index 1.
        if(!(position>=DashboardActivity.AllVideosObject.size())){


            DashboardActivity.AllVideosUserIdsArrayList.set(position,VIDEOS.get(position).get(2));

            DashboardActivity.AllVideosObject.set(position,videoView);
            DashboardActivity.AllPlayImageViewObject.set(position,playImageView);
            DashboardActivity.AllHeartLikeImageViewObject.set(position,heartImageView);

            DashboardActivity.AllAudioTitleTextViewArrayList.set(position,audioTitleTextview);
            DashboardActivity.AllAudioTitleImageRotateArrayList.set(position,music_image);

            // Order is fixed as empty heart, filled heart, like count TextView; code that reads
            // AllLikeUnlikeManage depends on this order.
            Object LikeUnlikeViews[] = new Object[]{likeHeartImageView,likedHeartImageView,likesTextView};

            DashboardActivity.AllLikeUnlikeManage.set(position,LikeUnlikeViews);

        }
        else {
            DashboardActivity.AllVideosUserIdsArrayList.add(VIDEOS.get(position).get(2));

            DashboardActivity.AllVideosObject.add(videoView);
            DashboardActivity.AllPlayImageViewObject.add(playImageView);
            DashboardActivity.AllHeartLikeImageViewObject.add(heartImageView);

            DashboardActivity.AllAudioTitleTextViewArrayList.add(audioTitleTextview);
            DashboardActivity.AllAudioTitleImageRotateArrayList.add(music_image);

            Object LikeUnlikeViews[] = new Object[]{likeHeartImageView,likedHeartImageView,likesTextView};
            DashboardActivity.AllLikeUnlikeManage.add(LikeUnlikeViews);
        }


        MediaController mediaController = new MediaController(context);
        mediaController.setAnchorView(videoView);

        // The shared proxy caches the download while it streams; its URL is taken from the App
        // class.
        HttpProxyCacheServer proxy = App.getProxy(context);
        // Kept on the page so destroyItem can unregister it.
        CacheListener cacheListener = new CacheListener() {
            @Override
            public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {

            }
        };
        // Registers a listener for this post's video URL; the listener does nothing, but it is
        // kept as the page tag so destroyItem can remove it again.
        proxy.registerCacheListener(cacheListener, VIDEOS.get(position).get(6));
        pageLayout.setTag(cacheListener);


        // The player reads from the local proxy instead of the remote URL, so the proxy can serve
        // repeated plays of the same video from its cache.
        String proxyUrl = proxy.getProxyUrl(VIDEOS.get(position).get(6));


        videoView.setVideoURI(Uri.parse(proxyUrl));


        Display display = ((Activity) pagerContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;


        // Only the first page this adapter ever creates starts playing here; the counter grows
        // with every later page creation, so no later page is started by this method.
        if (DashboardActivity.view_page_call == 0) {
            videoView.start();

        }
        DashboardActivity.view_page_call++;


        // Shows the username from index 1 with a leading "@".
        post_username.setText("@" + VIDEOS.get(position).get(1));

        // Audio title from index 13, animated with the slide_out animation each time the page is
        // created.
        audioTitleTextview.setText(VIDEOS.get(position).get(13));
        Animation a = AnimationUtils.loadAnimation(context, R.anim.slide_out);

        audioTitleTextview.startAnimation(a);
        // A missing value and the literal text "null" sent by the server both show as empty
        // hashtags.
        if (VIDEOS.get(position).get(12) == null || VIDEOS.get(position).get(12).equalsIgnoreCase("null")) {
            hashtagTextview.setText("");
        } else {
            hashtagTextview.setText(VIDEOS.get(position).get(12));
        }
        // Counts are shown as the server's strings; the like and unlike handlers later parse them
        // back into integers.
        likesTextView.setText(VIDEOS.get(position).get(4));
        commentTextView.setText(VIDEOS.get(position).get(5));

        // show the filled heart when the post has any likes
        if (!VIDEOS.get(position).get(4).toString().equalsIgnoreCase("0"))
        {
            // Only the exact text "0" keeps the empty heart; "3", for example, shows the filled
            // heart, whatever the current user did.
            likeHeartImageView.setVisibility(View.GONE);
            likedHeartImageView.setVisibility(View.VISIBLE);
        }

        // Profile and audio images are fetched from Config.servername plus "images/" plus the file
        // name in the row, at indexes 3 and 10.
        String image_path = Config.servername + "images/" + VIDEOS.get(position).get(3);
        Picasso.with(context).load(image_path).into(profile_image);
        String audio_image_path = Config.servername + "images/" + VIDEOS.get(position).get(10);
        Picasso.with(context).load(audio_image_path).into(music_image);
        // Opens the sound's post list with the audio fields of this row; the music block below
        // sends the same extras.
        audioTitleLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent i = new Intent(context, AllPostSoundActivity.class);
                i.putExtra("audio", VIDEOS.get(position).get(8));
                i.putExtra("cat_id", VIDEOS.get(position).get(9));
                i.putExtra("user_id", VIDEOS.get(position).get(2));
                i.putExtra("audio_id", VIDEOS.get(position).get(7));
                i.putExtra("audio_img", VIDEOS.get(position).get(10));
                i.putExtra("audio_title", VIDEOS.get(position).get(13));
                // NEW_TASK lets the constructor's context start the activity even when that
                // context is not an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            }
        });

        // fillAfter keeps the disc image at the animation's end transform instead of snapping back
        // when the animation ends.
        final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);

        myAnim.setFillAfter(true);
        music_image.startAnimation(myAnim);

        // Same target and extras as the audio title click, so tapping either the title or the
        // music block opens the same screen.
        musicLinearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(context, AllPostSoundActivity.class);
                i.putExtra("audio", VIDEOS.get(position).get(8));
                i.putExtra("cat_id", VIDEOS.get(position).get(9));
                i.putExtra("user_id", VIDEOS.get(position).get(2));
                i.putExtra("audio_id", VIDEOS.get(position).get(7));
                i.putExtra("audio_img", VIDEOS.get(position).get(10));
                i.putExtra("audio_title", VIDEOS.get(position).get(13));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }

        });
        // Returning false leaves the touch unconsumed, so the view's own handling and the parent
        // pager still receive the event.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        // Restarting on completion makes each video loop.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                videoView.start();
            }
        });


        // Updates the screen before any request: hearts swap and the count rises by one, so "12"
        // becomes "13". adapter_click is set to 1 in DashboardActivity first.
        likeHeartImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashboardActivity.adapter_click = 1;

                // swap the empty heart for the filled one
                likeHeartImageView.setVisibility(View.GONE);
                likedHeartImageView.setVisibility(View.VISIBLE);

                // Here we will call the webservices.




                String currentValueLike=likesTextView.getText().toString();
                // Expects the TextView to hold a plain integer, the server's like count or a value
                // this handler wrote.
                int toIntLike=Integer.parseInt(currentValueLike);
                int plusOne=toIntLike+1;
                String sumLike=String.valueOf(plusOne);

                likesTextView.setText(sumLike);
                // A null active network means no connection; the InternetActivity screen is opened
                // instead of sending the like, and the count already shown stays changed.
                ConnectivityManager conMgr = (ConnectivityManager) pagerContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                if (netInfo == null) {
                    Intent i = new Intent(pagerContext, InternetActivity.class);
                    pagerContext.startActivity(i);


                } else
                    new UserPostLike().execute(DashboardActivity.username,VIDEOS.get(position).get(2),VIDEOS.get(position).get(0),"like");




            }
        });
        // Mirror of the like handler: the empty heart returns and the count drops by one, so "13"
        // becomes "12", and the request is sent with type "revert_like".
        likedHeartImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashboardActivity.adapter_click = 1;

                // swap the filled heart back to the empty one
                likeHeartImageView.setVisibility(View.VISIBLE);
                likedHeartImageView.setVisibility(View.GONE);

                int resultValue=Integer.parseInt(likesTextView.getText().toString())-1;
                String sum = String.valueOf(resultValue);

                likesTextView.setText(sum);
                ConnectivityManager conMgr = (ConnectivityManager) pagerContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                if (netInfo == null) {
                    Intent i = new Intent(pagerContext, InternetActivity.class);
                    pagerContext.startActivity(i);


                } else
                    new UserPostLike().execute(DashboardActivity.username,VIDEOS.get(position).get(2),VIDEOS.get(position).get(0),"revert_like");

            }
        });

        // Opens a bottom popup with the post's comments and a box for writing a new one.
        commentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LayoutInflater layoutInflater = (LayoutInflater) pagerContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflated without a parent because the view becomes the content of a PopupWindow
                // rather than part of the page.
                View customView = layoutInflater.inflate(R.layout.popup_layout, null, false);
                // Stored in the adapter field before GetComment starts, so the task's
                // onPostExecute fills this popup's list.
                recyclerView = (RecyclerView) customView.findViewById(R.id.commentsListView);


                LinearLayout linearLayout = (LinearLayout) customView.findViewById(R.id.headerLayout);
                final ImageView sendCommentImageView = (ImageView) customView.findViewById(R.id.sendCommentImageView);
                final EditText writeCommentEdittext = (EditText) customView.findViewById(R.id.writeCommentEdittext);
                final TextView totalCommentTextview = (TextView) customView.findViewById(R.id.totalCommentTextview);
                ImageView crossImageView = (ImageView) customView.findViewById(R.id.crossImageView);
                ProgressBar progressBar = (ProgressBar) customView.findViewById(R.id.progressbar);

                DisplayMetrics displaymetrics = pagerContext.getResources().getDisplayMetrics();

                int width = displaymetrics.widthPixels;
                int height = displaymetrics.heightPixels;
                ConnectivityManager conMgr = (ConnectivityManager) pagerContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                // GetComment is started before the popup is shown; its result comes back on the UI
                // thread after this handler returns, when the popup already exists.
                if (netInfo == null) {
                    Intent i = new Intent(pagerContext, InternetActivity.class);
                    pagerContext.startActivity(i);


                } else
                    new GetComment().execute(VIDEOS.get(position).get(0));


                // Focusable is true so the comment EditText can take keyboard input. Height is set
                // three times, and only the last call before showAtLocation counts: on a
                // 1920-pixel-tall screen the popup is 1320 pixels tall.
                final PopupWindow popWindow = new PopupWindow(customView, width, height - 150, true);
                popWindow.setBackgroundDrawable(pagerContext.getResources().getDrawable(R.drawable.popup_bg));
                popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                popWindow.setAnimationStyle(R.style.PopupAnimation);
                popWindow.setHeight(height - 600);
                // The clicked view only supplies the window token; gravity BOTTOM places the popup
                // at the bottom of that window.
                popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                crossImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        popWindow.dismiss();
                    }
                });

                // Shows the comment count from index 5 until a comment is sent from this popup.
                totalCommentTextview.setText(VIDEOS.get(position).get(5) + " people commented on this post");//by default
                sendCommentImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // An empty text box only shows a toast; nothing is counted or sent.
                        if (writeCommentEdittext.getText().toString().length() == 0) {
                            Toast.makeText(pagerContext, "Please Enter Comment", Toast.LENGTH_SHORT).show();
                        } else {
                            // The new count is written back into the row at index 5, so the page
                            // counter, this popup and any popup opened later all agree: "4"
                            // becomes "5".
                            int valueComment=Integer.parseInt(VIDEOS.get(position).get(5));
                            valueComment = valueComment+1;
                            totalCommentTextview.setText(String.valueOf(valueComment) + " people commented on this post");
                            VIDEOS.get(position).set(5,String.valueOf(valueComment));
                            commentTextView.setText(String.valueOf(valueComment));


                            // The counts above are already raised before this check, so with no
                            // connection the comment is not sent but the counts still show one
                            // more.
                            ConnectivityManager conMgr = (ConnectivityManager) pagerContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                            if (netInfo == null) {
                                Intent i = new Intent(pagerContext, InternetActivity.class);
                                pagerContext.startActivity(i);


                            } else
                                new SendComment().execute(DashboardActivity.username, VIDEOS.get(position).get(0), writeCommentEdittext.getText().toString());


                            // "hh:mm" is a 12-hour clock with no AM or PM marker, so 14:05 is
                            // shown as "02:05".
                            Date myDate = new Date();
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
                            String date = sdf.format(myDate);
                            // The local entry uses the current username, the row's image field at
                            // index 3, the typed text, the time and "1" as its total.
                            CommentsClass comment = new CommentsClass(DashboardActivity.username, VIDEOS.get(position).get(3), writeCommentEdittext.getText().toString(), date, String.valueOf(1));

                            // Appended at once so the comment shows without reloading. The text
                            // box is cleared only after the entry is built, because the entry
                            // reads the same text.
                            commentsList.add(comment);

                            // The adapter exists only after a GetComment result has arrived;
                            // before that the new entry is only kept in the list.
                            if (commentsAdapter != null)
                                commentsAdapter.notifyDataSetChanged();
                            writeCommentEdittext.setText("");
                        }
                    }
                });

            }

        });

        // Opens the user's own profile when the row's user id equals DashboardActivity.user_id,
        // compared case-insensitively; any other poster's profile gets that id as an extra.
        profileLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adapter_click is set to 0 here, while the like and unlike handlers set it to 1.
                DashboardActivity.adapter_click = 0;

                if (VIDEOS.get(position).get(2).toString().equalsIgnoreCase(DashboardActivity.user_id)) {
                    Intent i = new Intent(context, ProfileActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(context, OtherProfileActivity.class);
                    i.putExtra("user_id", VIDEOS.get(position).get(2));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);

                }




            }
        });

        // Builds the file name from the post id, so post 57 becomes "famously_video57.mp4". The
        // field must be set before the download starts, because onPostExecute reads it back.
        shareLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FILE_NAME = "famously_video" + VIDEOS.get(position).get(0) + ".mp4";
                ConnectivityManager conMgr = (ConnectivityManager) pagerContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                if (netInfo == null) {
                    Intent i = new Intent(pagerContext, InternetActivity.class);
                    pagerContext.startActivity(i);


                } else {
                    // download the video, then let the user pick an app to share it with
                    new DownloadFileFromURL().execute(VIDEOS.get(position).get(6),FILE_NAME);
                }
            }
        });

        // Index 0 puts the page first among the container's children; the pager places pages
        // itself.
        container.addView(pageLayout, 0);
        return pageLayout;
    }

    /**
     * instantiateItem returns the page view itself as the key object, so a page matches its key
     * only when both are the same view.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * Nothing is restored, and saveState returns null, so the pager keeps no adapter state across
     * recreation.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Sends the like or unlike as a form POST with fields in the order UserPostLike is given them:
     * username, poster's user id, post id and type. Any exception is ignored and leaves the result
     * as "".
     */
    public String PostDataUserLike(String[] values) {
        String result = "";

        try {
            //create http client
            HttpClient httpClient = new DefaultHttpClient();
            //create post
            HttpPost httpPost = new HttpPost(Config.hostname + "update_user_post_like_count_api.php");

            List<NameValuePair> list = new ArrayList<NameValuePair>();

            // values must hold at least four entries; indexes 0 to 3 map to the form field names
            // below.
            list.add(new BasicNameValuePair("username", values[0]));
            list.add(new BasicNameValuePair("user_id", values[1]));
            list.add(new BasicNameValuePair("post_id", values[2]));
            list.add(new BasicNameValuePair("type", values[3]));

            httpPost.setEntity(new UrlEncodedFormEntity(list));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            result = readResponseUserLike(httpResponse);

        } catch (Exception e) {
        }

        return result;

    }


    /**
     * Joins the reply's lines without separators, so "1" followed by an empty line reads as "1".
     * If reading fails, the result stays "".
     */
    public String readResponseUserLike(HttpResponse res) {
        String return_text = "";
        try {

            InputStream is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();

        } catch (Exception e) {

        }
        return return_text;
    }

    /**
     * Showing Dialog
     * */
    public Dialog onCreateDialog(int id) {
        // Each call builds a new dialog on pagerContext, stores it in pDialog and shows it;
        // onProgressUpdate and onPostExecute then use that same pDialog. Ids other than
        // progress_bar_type return null and show nothing.
        switch (id) {
            case progress_bar_type:
                pDialog = new ProgressDialog(pagerContext);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Ensures /sdcard/Famously/ and the named file exist, then turns the file into a content URI
     * through FileProvider. The authority string must match a FileProvider entry declared for this
     * app. The inImage argument is not read.
     */
    public Uri getImageUri(Context inContext, String inImage,String file_name) {
        File file=null;

        try {
            String file_path = "/sdcard/Famously/";
            Log.d("getfilepath==", file_path);
            File dir = new File(file_path);
            if (!dir.exists())
                dir.mkdirs();

            file = new File(dir, file_name);


        // A file that already exists, such as the finished download, is left untouched; only a
        // missing file is created empty.
        if (!file.exists()) {
            FileOutputStream fOut = new FileOutputStream(file);
            fOut.flush();
            fOut.close();
        }
    } catch (Exception e) {
    }
    Log.d("file=====", file.getPath());
    // A content URI, unlike a file URI, lets the receiving app read the file through the provider.
    Uri photoUri = FileProvider.getUriForFile(context,
            "com.brarenix.auditionnewapplication.provider", file);
return photoUri;
    }

    /**
     * Asks for one post's comments; the post id goes in the query string of a POST that has no
     * body. Any exception is ignored and the result stays "".
     */
    public String PostDataRequestGetComment(String[] values) {

        String result = "";

        try {
            //create http client
            HttpClient httpClient = new DefaultHttpClient();
            //create post
            HttpPost httpPost = new HttpPost(Config.hostname + "get_all_comment_api.php?post_id=" + values[0]);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            result = readResponseRequestGetComment(httpResponse);

        } catch (Exception e) {
        }

        return result;

    }


    /**
     * Same line-joining read as readResponseUserLike; its result is the JSON text that GetComment
     * parses.
     */
    public String readResponseRequestGetComment(HttpResponse res) {
        String return_text = "";
        try {

            InputStream is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();

        } catch (Exception e) {

        }
        return return_text;
    }


    /**
     * Posts the comment as form fields username, post_id and comment, taken from values 0 to 2 in
     * the order SendComment is given them. Any exception is ignored and the result is "".
     */
    public String PostDataSendComment(String[] values) {
        String result = "";


        try {
            //create http client
            HttpClient httpClient = new DefaultHttpClient();
            //create post
            HttpPost httpPost = new HttpPost(Config.hostname + "send_post_data_api.php");


            List<NameValuePair> list = new ArrayList<NameValuePair>();

            list.add(new BasicNameValuePair("username", values[0]));
            list.add(new BasicNameValuePair("post_id", values[1]));
            list.add(new BasicNameValuePair("comment", values[2]));

            httpPost.setEntity(new UrlEncodedFormEntity(list));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.getEntity();
            result = readResponseSendComment(httpResponse);

        } catch (Exception e) {
        }

        return result;

    }

    /**
     * Same line-joining read as the other readResponse methods; SendComment compares its result
     * with "1".
     */
    public String readResponseSendComment(HttpResponse res) {
        String return_text = "";
        try {

            InputStream is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();

        } catch (Exception e) {

        }

        return return_text;

    }

    /**
     * Sends the like or unlike off the UI thread; the server's reply is not used, because the
     * screen was already updated by the click.
     */
    class UserPostLike extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {

            return PostDataUserLike(params);
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
    /**
     * Sends a comment off the UI thread; the count and the list were already updated by the click.
     */
    class SendComment extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {

            return PostDataSendComment(params);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // trim lets a reply such as " 1 " still count as success. Any other reply shows
                // nothing.
                if (result.trim().equalsIgnoreCase("1")) {

                    Toast.makeText(pagerContext, "Comment Submitted!", Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {

                // Reached if result or the toast throws; the exception message is shown as a long
                // toast.
                Toast.makeText(pagerContext, e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }


        }
    }

    /**
     * Loads the post's comments off the UI thread and fills the popup's list on the UI thread.
     */
    class GetComment extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {


            return PostDataRequestGetComment(params);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // The list is cleared and the new adapter bound before parsing starts, so if
                // parsing fails the popup shows an empty list.
                commentsList.clear();
                recyclerView.setNestedScrollingEnabled(false);
                commentsAdapter = new CommentsAdapter(commentsList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(pagerContext);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(commentsAdapter);
                // Expects a JSON array of objects with the keys username, user_img, comment,
                // date_time and total_comments. An empty reply from a failed request cannot be
                // parsed and ends in the toast below.
                JSONArray obj = new JSONArray(result);
                CommentsClass comment;
                int c=0;
                for (int i = 0; i < obj.length(); i++) {
                    c++;
                    JSONObject commentObj = (JSONObject) obj.get(i);


                    comment = new CommentsClass(commentObj.getString("username"), commentObj.getString("user_img"),
                            commentObj.getString("comment"), commentObj.getString("date_time"),commentObj.getString("total_comments"));
                    commentsList.add(comment);


                }
                commentsAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                Toast.makeText(pagerContext, e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }


        }
    }
    /**
     * Background Async Task to download file
     * */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download starts, so the progress dialog is showing
            // before the first progress update arrives.
            onCreateDialog(progress_bar_type);
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // f_url[0] is the video URL and f_url[1] is the file name; the file is written
                // under /sdcard/Famously/.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                String  DIR_NAME = "Famously/";

                // Creates the folder on first use; getImageUri later builds the same path from
                // FILE_NAME.
                File dir = new File("/sdcard/" + DIR_NAME);
                if (!dir.exists())
                    dir.mkdirs();

                OutputStream output = new FileOutputStream("/sdcard/"+ DIR_NAME + f_url[1]);

                byte data[] = new byte[1024];

                long total = 0;

                // total is a long, so total * 100 cannot overflow int on large files. For example,
                // 512000 of 2048000 bytes gives 25.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // The exception text is the error result, and null means success, which is how
                // onPostExecute tells the two apart.
                return e.toString();
            }

            return null;
        }

        /**
         * Updating progress bar
         * */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog; share the file, or show the error the download ended with
         * **/
        @Override
        protected void onPostExecute(String error) {
            // dismiss the dialog after the file was downloaded
            pDialog.dismiss();
            // On failure the error text is shown, and nothing is shared.
            if (error != null) {
                Toast.makeText(pagerContext, error, Toast.LENGTH_LONG).show();
                return;
            }


            // Rebuilds the path of the finished download from FILE_NAME, which the share click set
            // before the download started.
            String videoPath = "/sdcard/Famously/" + FILE_NAME;
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/*");

            File videoFileToShare = new File(videoPath);
            Uri.fromFile(videoFileToShare);
            // getImageUri finds the downloaded file already there, leaves it as it is, and returns
            // a content URI for it.
            Uri uriShare = getImageUri(context,videoPath,FILE_NAME);
            share.putExtra(Intent.EXTRA_STREAM, uriShare);

            pagerContext.startActivity(Intent.createChooser(share, "Share Video"));
        }

    }
}
