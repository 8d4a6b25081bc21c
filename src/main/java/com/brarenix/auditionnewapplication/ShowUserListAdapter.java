/*
 * Binds user rows (name, @username, picture, and follow, following and options labels) in a
 * RecyclerView whose behaviour depends on the static mode string ShowUsersListActivity.from. Each
 * row's labels are worked out from two flags on NotificationClass: notification_for ("YES" means
 * followed) and notification_post_id ("YES" means blocked). Taps on the labels or in the options
 * popup ask for confirmation, then start a GetFollowUnFollow task that posts the action to the
 * server, flip the model flag and the labels at once, and adjust the following count shown on
 * ProfileActivity or OtherProfileActivity. An ItemFilter narrows the rows by username, and
 * context1, filled in as view holders are created, is the context every handler uses.
 */
package com.brarenix.auditionnewapplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements Filterable so callers can narrow the shown rows through getFilter(); rows are always
 * read from filteredData.
 */
public class ShowUserListAdapter extends RecyclerView.Adapter<ShowUserListAdapter.MyViewHolder> implements Filterable {

    public String date;
    public Context context1;
    public CoordinatorLayout mainlinearlayoutrow;
    public LinearLayout usernameLinearLayout;
    public ProgressDialog progressDialog;
    /**
     * Full list that every filter pass starts from, so a new query never narrows an earlier
     * result.
     */
    private List<NotificationClass> originalData = null;
    /**
     * List the rows are bound from and counted by; it is swapped out by ItemFilter.publishResults.
     */
    private List<NotificationClass> filteredData = null;
    /**
     * One filter instance, returned by every getFilter() call.
     */
    private ItemFilter mFilter = new ItemFilter();
    public int follow_unfollow=0;
    private List<NotificationClass> workList;

    /**
     * All three list fields hold the same list object at first, so until a filter has run,
     * filteredData and originalData are the caller's list itself.
     */
    public ShowUserListAdapter(List<NotificationClass> workList) {

        this.workList = workList;
        this.filteredData = workList;
        this.originalData = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row's layout params are resolved.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_user_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Holds the text of the most recent server reply, written by GetFollowUnFollow.onPostExecute;
     * it starts as "0".
     */
    public String main_result = "0";
    /**
     * Sets up one row: resets its labels, derives them from the blocked and followed flags, shows
     * or hides views for the current mode, and attaches click handlers that change both the model
     * and the labels. context1 must already be set, which holds because a holder is always created
     * (and its constructor sets context1) before it is bound.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Rows are read from filteredData, the same list getItemCount measures, so position is
        // always within range.
        final NotificationClass work = filteredData.get(position);

        // In "user_job_list" mode the name opens the profile of getUser_id, while the followers
        // and following modes below use getOther_user_id.
        if (ShowUsersListActivity.from.equalsIgnoreCase("user_job_list")){
            holder.nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the row's user is the signed-in user (DashboardActivity.user_id), the
                    // own-profile screen opens without an id extra.
                    if (work.getUser_id().equalsIgnoreCase(DashboardActivity.user_id)){
                        Intent i = new Intent(context1, ProfileActivity.class);
                        context1.startActivity(i);
                    }else {
                        Intent i = new Intent(context1, OtherProfileActivity.class);
                        i.putExtra("user_id", work.getUser_id());
                        context1.startActivity(i);
                    }
                }
            });
        }

        // A reused holder may still show another row's labels, so they start from the layout's.
        holder.followTextView.setText("Follow");
        holder.followTextView.setBackground(context1.getDrawable(R.drawable.follow));
        holder.followingTextView.setText("Following");
        holder.showPopupTextView.setVisibility(View.VISIBLE);

        // A notification_post_id of "YES" marks the user as blocked: the follow label becomes
        // "Blocked", black text on a transparent square border.
        if (work.getNotification_post_id().equalsIgnoreCase("YES")){
            holder.followTextView.setText("Blocked");
            holder.followTextView.setTextColor(context1.getResources().getColor(R.color.Black));
            holder.followTextView.setBackground(context1.getDrawable(R.drawable.border_square_transperent_background));
        }

        // Followed and not blocked shows "Friend" on both labels. Followed and blocked keeps
        // "Following" on the following label and "Blocked" on the follow label.
        if (work.getNotification_for().equalsIgnoreCase("YES") && work.getNotification_post_id().equalsIgnoreCase("NO")){
            holder.followingTextView.setText("Friend");
            holder.followTextView.setText("Friend");
            holder.followTextView.setTextColor(context1.getResources().getColor(R.color.Black));
            holder.followTextView.setBackground(context1.getDrawable(R.drawable.border_square_transperent_background));
        }

        // Followers mode shows the follow label and hides the following label; following mode does
        // the opposite. Both open the profile of other_user_id from the name.
        if (ShowUsersListActivity.from.equalsIgnoreCase("followers")) {

            //set visibility for followers
            holder.followTextView.setVisibility(View.VISIBLE);
            holder.showPopupTextView.setVisibility(View.VISIBLE);
            holder.followingTextView.setVisibility(View.GONE);

            holder.nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (work.getOther_user_id().equalsIgnoreCase(DashboardActivity.user_id)) {
                        Intent i = new Intent(context1, ProfileActivity.class);
                        context1.startActivity(i);
                    } else {
                        Intent i = new Intent(context1, OtherProfileActivity.class);
                        i.putExtra("user_id", work.getOther_user_id());
                        context1.startActivity(i);
                    }
                }
            });
        } else if (ShowUsersListActivity.from.equalsIgnoreCase("following")) {

            //set visibility for following
            holder.followTextView.setVisibility(View.GONE);
            holder.showPopupTextView.setVisibility(View.VISIBLE);
            holder.followingTextView.setVisibility(View.VISIBLE);

            holder.nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (work.getOther_user_id().equalsIgnoreCase(DashboardActivity.user_id)) {
                        Intent i = new Intent(context1, ProfileActivity.class);
                        context1.startActivity(i);
                    } else {
                        Intent i = new Intent(context1, OtherProfileActivity.class);
                        i.putExtra("user_id", work.getOther_user_id());
                        context1.startActivity(i);
                    }
                }
            });
        }

        // The options trigger is hidden while the follow label still reads "Follow", that is when
        // the user is neither followed nor blocked (for example notification_for "NO" and
        // notification_post_id "NO"). The text is checked even when the follow label itself is
        // GONE in following mode.
        if (holder.followTextView.getText().toString().equalsIgnoreCase("Follow")) {
            holder.showPopupTextView.setVisibility(View.INVISIBLE);
        }

        holder.showPopupTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every tap. context1 is cast to Activity to reach its
                // window, so the adapter must run with an Activity context or this throws
                // ClassCastException.
                final Dialog dialog = new Dialog(context1);
                dialog.setContentView(R.layout.social_link_design_popup);
                final WindowManager.LayoutParams params = ((Activity) context1).getWindow().getAttributes();
                ((Activity) context1).getWindow().setAttributes(params);

                final LinearLayout socialLinkDesignLinearLayout = (LinearLayout) dialog.findViewById(R.id.socialLinkDesignLinearLayout);
                final LinearLayout FollowersLinearLayout = (LinearLayout) dialog.findViewById(R.id.FollowersLinearLayout);
                LinearLayout instagramLinearLayout = (LinearLayout) dialog.findViewById(R.id.instagramLinearLayout);
                LinearLayout youtubeLinearLayout = (LinearLayout) dialog.findViewById(R.id.youtubeLinearLayout);
                socialLinkDesignLinearLayout.setVisibility(view.VISIBLE);
                FollowersLinearLayout.setVisibility(View.GONE);

                final TextView removeTextView = (TextView) dialog.findViewById(R.id.removeTextView);
                final TextView blockTextView = (TextView) dialog.findViewById(R.id.blockTextView);
                final TextView cancelTextView = (TextView) dialog.findViewById(R.id.cancelTextView);

                DisplayMetrics dm = context1.getResources().getDisplayMetrics();
                int width = dm.widthPixels;
                int height = dm.heightPixels;

                // This second pair of visibility calls overrides the first, so the popup always
                // ends with the social-link section hidden and the followers section shown.
                socialLinkDesignLinearLayout.setVisibility(View.GONE);
                FollowersLinearLayout.setVisibility(View.VISIBLE);

                // The checks below run in order and later ones override earlier ones. Traced for a
                // followed, unblocked row (both labels "Friend"): Block ends visible with text
                // "Block", Remove and Cancel visible. For a followed, blocked row ("Following" /
                // "Blocked"): Block ends visible as "UnBlock" and Remove visible.
                if (holder.followingTextView.getText().toString().equalsIgnoreCase("Following")) {
                    blockTextView.setVisibility(View.GONE);
                }
                if (holder.followingTextView.getText().toString().equalsIgnoreCase("Friend")) {
                    blockTextView.setVisibility(View.GONE);
                    removeTextView.setVisibility(View.VISIBLE);
                    cancelTextView.setVisibility(View.VISIBLE);
                }
                if (holder.followTextView.getText().toString().equalsIgnoreCase("Friend")) {
                    blockTextView.setVisibility(View.GONE);
                    removeTextView.setVisibility(View.VISIBLE);
                    cancelTextView.setVisibility(View.VISIBLE);
                }

                // Remove unfollows only when notification_for is "YES". With no active network
                // (getActiveNetworkInfo returns null) it opens InternetActivity and leaves the
                // popup open.
                removeTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ConnectivityManager conMgr = (ConnectivityManager) context1.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                        if (netInfo == null) {
                            Intent i = new Intent(context1, InternetActivity.class);
                            context1.startActivity(i);
                        } else {
                            if (work.getNotification_for().equalsIgnoreCase("YES")) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(context1);
                                builder.setMessage("Are you sure you want to unfollow " + work.getDesc())
                                        .setTitle("UnFollow  " + work.getDesc())
                                        .setCancelable(false)
                                        .setPositiveButton("Yes",
                                                new DialogInterface.OnClickListener() {
                                                    @SuppressLint("NewApi")
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        // A new task is created for each action because an
                                                        // AsyncTask instance can be executed only once. The
                                                        // labels change right away, before the server
                                                        // replies, and the reply does not change them back.
                                                        GetFollowUnFollow unfollowTask =new GetFollowUnFollow();
                                                        unfollowTask.execute(DashboardActivity.username, work.getOther_user_id(),"revert_follow");
                                                        // Updating the model flag keeps a later rebind
                                                        // consistent: with notification_for "NO" and not
                                                        // blocked, the row is drawn again as "Follow" with
                                                        // the options trigger hidden.
                                                        work.setNotification_for("NO");

                                                        // The count on whichever profile screen opened this
                                                        // list is parsed and decremented, for example "12"
                                                        // becomes "11". The label must hold a plain integer,
                                                        // or Integer.parseInt throws NumberFormatException.
                                                        if (ShowUsersListActivity.where.equalsIgnoreCase("profile")){

                                                            String total_count=ProfileActivity.followingTextView.getText().toString();
                                                            int count=Integer.parseInt(total_count);
                                                            ProfileActivity.followingTextView.setText(String.valueOf(count-1));
                                                        } else {

                                                            String total_count=OtherProfileActivity.followingTextView.getText().toString();
                                                            int count=Integer.parseInt(total_count);
                                                            OtherProfileActivity.followingTextView.setText(String.valueOf(count-1));
                                                        }
                                                        holder.followTextView.setText("Follow");
                                                        holder.followTextView.setVisibility(View.VISIBLE);
                                                        holder.showPopupTextView.setVisibility(View.GONE);
                                                        holder.followingTextView.setVisibility(View.GONE);

                                                    }
                                                })
                                        .setNegativeButton("No",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                            // The options popup is closed as soon as the confirmation opens,
                            // whether or not the user then confirms. When notification_for is not
                            // "YES", closing the popup is the only effect.
                            dialog.cancel();
                        }
                    }
                });

                cancelTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                if (holder.followingTextView.getText().toString().equalsIgnoreCase("Friend")) {
                    removeTextView.setVisibility(View.VISIBLE);
                    cancelTextView.setVisibility(View.VISIBLE);
                }

                if (holder.followTextView.getText().toString().equalsIgnoreCase("Friend")) {
                    blockTextView.setText("Block");
                    blockTextView.setVisibility(View.VISIBLE);
                } else {
                    removeTextView.setVisibility(View.GONE);
                }

                if (holder.followTextView.getText().toString().equalsIgnoreCase("Blocked")) {
                    blockTextView.setVisibility(View.VISIBLE);
                    blockTextView.setText("UnBlock");
                } else {
                    removeTextView.setVisibility(View.GONE);
                }

                if (holder.followingTextView.getText().toString().equalsIgnoreCase("Following") || holder.followingTextView.getText().toString().equalsIgnoreCase("Friend")) {
                    removeTextView.setVisibility(View.VISIBLE);
                } else {
                    blockTextView.setVisibility(View.GONE);
                }

                // The action is chosen by the block label's current text, which the confirm
                // handlers below flip, so the next tap does the opposite action.
                blockTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (blockTextView.getText().toString().equalsIgnoreCase("Block")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(context1);
                            builder.setMessage("Are you sure you want to block " + work.getDesc())
                                    .setTitle("Block  " + work.getDesc())
                                    .setCancelable(false)
                                    .setPositiveButton("Yes",
                                            new DialogInterface.OnClickListener() {
                                                @SuppressLint("NewApi")
                                                public void onClick(DialogInterface dialog, int id) {

                                                    // "block" is sent and notification_post_id set to
                                                    // "YES", so a rebind also shows "Blocked".
                                                    new GetFollowUnFollow().execute(DashboardActivity.username, work.getOther_user_id(),"block");
                                                    work.setNotification_post_id("YES");
                                                    blockTextView.setText("UnBlock");
                                                    holder.followTextView.setText("Blocked");
                                                    holder.followTextView.setTextColor(context1.getResources().getColor(R.color.Black));
                                                    holder.followTextView.setBackground(context1.getDrawable(R.drawable.border_square_transperent_background));
                                                    // This dialog is the DialogInterface parameter,
                                                    // which shadows the popup, so only the confirmation
                                                    // closes. The options popup stays open showing
                                                    // "UnBlock".
                                                    dialog.cancel();
                                                }
                                            })
                                    .setNegativeButton("No",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alert = builder.create();
                            alert.show();

                        } else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context1);
                            builder.setMessage("Are you sure you want to Unblock " + work.getDesc())
                                    .setTitle("UnBlock  " + work.getDesc())
                                    .setCancelable(false)
                                    .setPositiveButton("Yes",
                                            new DialogInterface.OnClickListener() {
                                                @SuppressLint("NewApi")
                                                public void onClick(DialogInterface dialog, int id) {

                                                    // "unblock" clears notification_post_id and sets the
                                                    // follow label to "Friend" directly. A later rebind
                                                    // works both labels out again from the two flags.
                                                    new GetFollowUnFollow().execute(DashboardActivity.username, work.getOther_user_id(),"unblock");
                                                    work.setNotification_post_id("NO");
                                                    blockTextView.setText("Block");
                                                    holder.followTextView.setText("Friend");
                                                    holder.followTextView.setTextColor(context1.getResources().getColor(R.color.Black));
                                                    holder.followTextView.setBackground(context1.getDrawable(R.drawable.border_square_transperent_background));
                                                    dialog.cancel();
                                                }
                                            })
                                    .setNegativeButton("No",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                });
                dialog.show();
            }
        });

        // Shown as the display name, with the other user's username prefixed by "@" below it.
        holder.nameTextView.setText(work.getDesc());
        holder.usernameTextView.setText("@" + work.getOther_username());

        // The picture URL is the server base plus "images/" plus the stored file name. Picasso
        // loads it in the background and sets it on the circle view when it arrives.
        String imageUri = Config.servername + "images/" + work.getOther_user_img();
        Picasso.with(holder.context).load(imageUri).into(holder.profileImageView);

        // Taps on the username are forwarded to the name view as a click, which opens the
        // profile through the listener set on the name above.
        holder.usernameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.nameTextView.performClick();
            }
        });

        // Taps on the picture are forwarded to the name view as a click, the same way as the
        // username.
        holder.profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.nameTextView.performClick();
            }
        });

        // The following label offers only unfollow: when notification_for is not "YES", a tap with
        // a network does nothing.
        holder.followingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager conMgr = (ConnectivityManager) context1.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                if (netInfo == null) {
                    Intent i = new Intent(context1, InternetActivity.class);
                    context1.startActivity(i);
                } else {

                    if (work.getNotification_for().equalsIgnoreCase("YES")){

                        AlertDialog.Builder builder = new AlertDialog.Builder(context1);
                        builder.setMessage("Are you sure you want to unfollow " + work.getDesc())
                                .setTitle("UnFollow  " + work.getDesc())
                                .setCancelable(false)
                                .setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            @SuppressLint("NewApi")
                                            public void onClick(DialogInterface dialog, int id) {

                                                GetFollowUnFollow unfollowTask =new GetFollowUnFollow();
                                                unfollowTask.execute(DashboardActivity.username, work.getOther_user_id(),"revert_follow");
                                                work.setNotification_for("NO");

                                                // "profile" selects the count on ProfileActivity;
                                                // any other value of where selects
                                                // OtherProfileActivity's count.
                                                if (ShowUsersListActivity.where.equalsIgnoreCase("profile")){

                                                    String total_count=ProfileActivity.followingTextView.getText().toString();
                                                    int count=Integer.parseInt(total_count);
                                                    ProfileActivity.followingTextView.setText(String.valueOf(count-1));
                                                } else {

                                                    String total_count=OtherProfileActivity.followingTextView.getText().toString();
                                                    int count=Integer.parseInt(total_count);
                                                    OtherProfileActivity.followingTextView.setText(String.valueOf(count-1));
                                                }
                                                holder.followTextView.setText("Follow");
                                                holder.followTextView.setVisibility(View.VISIBLE);
                                                holder.showPopupTextView.setVisibility(View.GONE);
                                                holder.followingTextView.setVisibility(View.GONE);

                                            }
                                        })
                                .setNegativeButton("No",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        });

        // When other_user_id equals the notification_for text (case ignored), the follow label
        // becomes "Friend" on a round border. This runs after the options-trigger visibility was
        // decided, so that choice still reflects the earlier label.
        if (work.getOther_user_id().equalsIgnoreCase(work.getNotification_for())) {
            holder.followTextView.setText("Friend");
            holder.followTextView.setBackground(context1.getDrawable(R.drawable.border_round_transpernt_background));
        }

        // A tap on the follow label unfollows when notification_for is "YES" and follows
        // otherwise. A confirmed unfollow ends with the label showing "Follow" and the popup
        // trigger gone; a confirmed follow with "Friend" and the popup trigger visible.
        holder.followTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager conMgr = (ConnectivityManager) context1.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                if (netInfo == null) {
                    Intent i = new Intent(context1, InternetActivity.class);
                    context1.startActivity(i);
                } else {

                    // The choice between unfollow and follow is made from the model flag at tap
                    // time, not from the label text, so it stays correct after the confirm
                    // handlers below have changed the flag.
                    if (work.getNotification_for().equalsIgnoreCase("YES")){

                        AlertDialog.Builder builder = new AlertDialog.Builder(context1);
                        builder.setMessage("Are you sure you want to unfollow" + work.getDesc())
                                .setTitle("Unfollow  " + work.getDesc())
                                .setCancelable(false)
                                .setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            @SuppressLint("NewApi")
                                            public void onClick(DialogInterface dialog, int id) {

                                                GetFollowUnFollow unfollowTask =new GetFollowUnFollow();
                                                unfollowTask.execute(DashboardActivity.username, work.getOther_user_id(),"revert_follow");
                                                work.setNotification_for("NO");

                                                if (ShowUsersListActivity.where.equalsIgnoreCase("profile")){

                                                    String total_count=ProfileActivity.followingTextView.getText().toString();
                                                    int count=Integer.parseInt(total_count);
                                                    ProfileActivity.followingTextView.setText(String.valueOf(count-1));
                                                } else {

                                                    String total_count=OtherProfileActivity.followingTextView.getText().toString();
                                                    int count=Integer.parseInt(total_count);
                                                    OtherProfileActivity.followingTextView.setText(String.valueOf(count-1));
                                                }
                                                holder.followingTextView.setVisibility(View.GONE);
                                                holder.followTextView.setVisibility(View.VISIBLE);
                                                holder.followTextView.setText("Follow");
                                                // Puts back the default follow drawable, which the
                                                // "Friend" and "Blocked" states replace with a
                                                // transparent border.
                                                holder.followTextView.setBackground(context1.getDrawable(R.drawable.follow));
                                                holder.showPopupTextView.setVisibility(View.GONE);

                                            }
                                        })
                                .setNegativeButton("No",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context1);
                        builder.setMessage("Are you sure you want to Follow" + work.getDesc())
                                .setTitle("Follow  " + work.getDesc())
                                .setCancelable(false)
                                .setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            @SuppressLint("NewApi")
                                            public void onClick(DialogInterface dialog, int id) {

                                                // Follow raises the visible count before the request
                                                // is sent, for example "12" becomes "13", and the
                                                // count is not lowered again if the request fails.
                                                if (ShowUsersListActivity.where.equalsIgnoreCase("profile")){

                                                    String total_count=ProfileActivity.followingTextView.getText().toString();
                                                    int count=Integer.parseInt(total_count);
                                                    ProfileActivity.followingTextView.setText(String.valueOf(count+1));
                                                } else {

                                                    String total_count=OtherProfileActivity.followingTextView.getText().toString();
                                                    int count=Integer.parseInt(total_count);
                                                    OtherProfileActivity.followingTextView.setText(String.valueOf(count+1));
                                                }

                                                GetFollowUnFollow getFollowUnFollow =new GetFollowUnFollow();
                                                getFollowUnFollow.execute(DashboardActivity.username, work.getOther_user_id(),"follow");
                                                // Setting notification_for to "YES" makes the next
                                                // tap on this label take the unfollow branch. The
                                                // options trigger is shown because the label no
                                                // longer reads "Follow".
                                                work.setNotification_for("YES");
                                                holder.followingTextView.setVisibility(View.GONE);
                                                holder.followTextView.setVisibility(View.VISIBLE);
                                                holder.followTextView.setText("Friend");
                                                holder.followTextView.setBackground(context1.getDrawable(R.drawable.border_square_transperent_background));
                                                holder.showPopupTextView.setVisibility(View.VISIBLE);
                                            }
                                        })
                                .setNegativeButton("No",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so after a filter the adapter reports only matching rows.
        return filteredData.size();
    }

    /**
     * Sends one follow action as a form POST: strings[0] goes out as username, strings[1] (the
     * other user's id) as post_id, and strings[2] (for example "follow", "revert_follow", "block"
     * or "unblock") as type. It runs the network call on the calling thread, so it is reached only
     * through GetFollowUnFollow.doInBackground.
     */
    public String PostDataRequest(String strings[]) {
        String result = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "update_user_post_like_count_api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", strings[0]));
            nameValuePairs.add(new BasicNameValuePair("post_id", strings[1]));
            nameValuePairs.add(new BasicNameValuePair("type", strings[2]));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpClient.execute(httpPost);
            response.getEntity();

            result = readResponseRequest(response);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reads the whole response body as text. Lines are joined without separators, so a body of
     * "ok" and "done" on two lines returns "okdone".
     */
    public String readResponseRequest(HttpResponse res) {

        String return_text = "";
        try {
            InputStream is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    is));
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

    @Override
    public Filter getFilter() {
        return mFilter;
    }


    /**
     * Filter work runs in two phases: performFiltering on a worker thread builds a new list, and
     * publishResults on the UI thread swaps it in.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Both the query and each username are lowercased, so matching ignores case. An empty
            // query matches every row, because every string contains "".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<NotificationClass> list = originalData;

            int count = list.size();
            // Capacity is set to the full size, the most rows that can match.
            final ArrayList<NotificationClass> nlist = new ArrayList<NotificationClass>(count);

            NotificationClass row;

            for (int i = 0; i < count; i++) {
                row = list.get(i);
                if (row.getOther_username().toLowerCase().contains(filterString)) {
                    nlist.add(row);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only filteredData, the list the rows are shown from, is replaced. originalData keeps
            // the list passed to the constructor.
            filteredData = (List<NotificationClass>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Runs PostDataRequest off the main thread and shows the reply text in a Toast on the main
     * thread. A failed request yields "", so the Toast is empty.
     */
    class GetFollowUnFollow extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Toast.makeText(context1, result, Toast.LENGTH_SHORT).show();
                // The reply is kept in main_result, so it always holds the reply of the task that
                // finished last.
                main_result=result;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Holds the views of one row, looked up once by id, so that binding does not search the layout
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainlinearlayoutrow;
        public LinearLayout usernameLinearLayout;
        public LinearLayout videoLinearLayout;
        public TextView followingTextView,usernameTextView, followTextView, showPopupTextView,nameTextView;
        VideoView videoView;
        public Context context;
        public CircleImageView profileImageView;
        public String date1;
        public ProgressDialog progressDialog;
        public final Handler handler = new Handler();

        public MyViewHolder(View view) {
            super(view);
            followingTextView = (TextView) view.findViewById(R.id.followingTextView);
            usernameTextView = (TextView) view.findViewById(R.id.usernameTextView);
            followTextView = (TextView) view.findViewById(R.id.followTextView);
            showPopupTextView = (TextView) view.findViewById(R.id.showPopupTextView);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            profileImageView = (CircleImageView) view.findViewById(R.id.profileImageView);
            usernameLinearLayout = (LinearLayout) view.findViewById(R.id.usernameLinearLayout);
            mainlinearlayoutrow = (LinearLayout) view.findViewById(R.id.mainlinearlayout);

            // Each new holder also writes the outer context1, which every click handler in
            // onBindViewHolder uses to start screens and build dialogs.
            context = view.getContext();
            context1 = view.getContext();
        }
    }
}
