/*
 * Drives the home feed end to end against the backend started by AppTestBase, and checks the
 * screen's views, the intents it starts and the backend tables it writes. Each test resets the
 * feed's static per-page lists, opens DashboardActivity, and waits for the first page, for feed
 * reloads or for backend rows through waitUntil. Gestures go through the activity's
 * dispatchTouchEvent as synthetic touch streams, and settle lets a pager scroll finish. The last
 * test feeds SimpleGestureFilter directly and records which callbacks it makes, in order.
 */
package com.brarenix.auditionnewapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.danikula.videocache.HttpProxyCacheServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home feed (its videos played through the app's proxy), likes, the comments popup, sharing and a post's
 * sound, on a phone-sized screen (1080 x 1920 px); then SimpleGestureFilter's directions.
 * Seed feed, most liked first: page 1 = posts 9, 3, 7, 2, 5, 1, 13, 11, 14, 12; page 2 = 10, 8, 6, 4.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FeedTest extends AppTestBase {

    @Before
    public void emptyFeedLists() {
        // These lists are static and are filled by position, so entries left over from an earlier
        // test would shift page(i) and video(i) onto the wrong views.
        clearFeedLists();
    }

    /** DashboardActivity as MainActivity and LoginActivity open it, after its first page loaded. */
    private static DashboardActivity feed() {
        // The username extra matches USER, which AppTestBase also places in
        // DashboardActivity.username.
        DashboardActivity a = launch(DashboardActivity.class, "username", USER);
        // The adapter only becomes non-null once the first page has loaded, so later calls to
        // page() and video() can rely on it.
        waitUntil(() -> a.videoPlayAdapter != null);
        return a;
    }

    /** Runs the step and waits until the feed has installed the page it loads. */
    private static void reload(DashboardActivity a, Runnable step) {
        // The feed installs a new adapter object for each page it loads, so a change of reference
        // is what shows that the load finished. A step that starts no load makes waitUntil fail
        // after its 15 s limit.
        VideoPlayAdapter old = a.videoPlayAdapter;
        step.run();
        waitUntil(() -> a.videoPlayAdapter != old);
    }

    /** A swipe up (or down) on the feed, then the page scroll runs to its end. */
    private static void up(DashboardActivity a) {
        // A drag from y 1300 to 600 at the screen's horizontal centre (540 of 1080 px) covers 700
        // px upward.
        fling(a::dispatchTouchEvent, 540, 1300, 540, 600);
        settle(a.mPager);
    }

    private static void down(DashboardActivity a) {
        fling(a::dispatchTouchEvent, 540, 600, 540, 1300);
        settle(a.mPager);
    }

    /**
     * Positions index the static list that the feed fills, which emptyFeedLists clears before each
     * test.
     */
    private static VideoView video(int position) {
        return DashboardActivity.AllVideosObject.get(position);
    }

    /**
     * Walks the tree depth first and appends each TextView's text followed by "|". Other leaf
     * views add nothing, so a comment row gives, for example, "ravi|Great moves!|".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }

    private static String opened(Activity a, Runnable click) {
        // Drains every intent already queued so that the intent read after the click is the one
        // that click started. A click that starts nothing leaves i null.
        while (nextStarted(a) != null) {
        }
        click.run();
        Intent i = nextStarted(a);
        // Builds, for example, "…OtherProfileActivity of 3", adding " from", " as" and " of" parts
        // only for the extras the intent carries.
        return i.getComponent().getClassName() + (i.hasExtra("from") ? " from " + i.getStringExtra("from") : "")
                + (i.hasExtra("username") ? " as " + i.getStringExtra("username") : "")
                + (i.hasExtra("user_id") ? " of " + i.getStringExtra("user_id") : "");
    }

    @Test
    public void homeFeedPagesSwipesTapsTabsAndButtonsAndVideosPlayThroughAppsProxy() {
        DashboardActivity a = feed();
        // The seed's first page holds ten posts.
        assertEquals(10, a.videoPlayAdapter.getCount());
        assertEquals("@meera|#devotional #classical|Morning Aarti|5",
                text(page(0), R.id.post_username) + "|" + text(page(0), R.id.hashtagTextview) + "|"
                        + text(page(0), R.id.audioTitleTextview) + "|" + text(page(0), R.id.likesTextView));
        HttpProxyCacheServer proxy = App.getProxy(a);
        // The same proxy instance comes back whether it is looked up through the activity or
        // through the application.
        assertSame(proxy, App.getProxy(RuntimeEnvironment.getApplication()));
        assertEquals(proxy.getProxyUrl(backend.url() + "videos/meera2.mp4"), shadowOf(video(0)).getVideoURIString());
        assertTrue(video(0).isPlaying());

        // A single tap at the screen centre pauses the current video and shows the play icon; a
        // second single tap resumes it and hides the icon again.
        tap(a::dispatchTouchEvent, 540, 900, 1);
        assertFalse(video(0).isPlaying());
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.playImageView).getVisibility());
        tap(a::dispatchTouchEvent, 540, 900, 1);
        assertTrue(video(0).isPlaying());
        assertEquals(View.GONE, page(0).findViewById(R.id.playImageView).getVisibility());

        up(a); // the next video
        assertEquals(1, a.mPager.getCurrentItem());
        assertTrue(video(1).isPlaying() && !video(0).isPlaying());
        down(a); // the previous one
        assertEquals(0, a.mPager.getCurrentItem());
        // A leftward drag from x 900 to 200 opens the current uploader's profile, carrying user_id
        // 3.
        assertEquals(OtherProfileActivity.class.getName() + " of 3",
                opened(a, () -> fling(a::dispatchTouchEvent, 900, 1000, 200, 1000))); // left: the uploader's profile
        settle(a.mPager); // (the pager itself also turns a page on a sideways swipe)

        reload(a, a.followingTextView::performClick); // asha follows ravi, meera and kabir
        HashSet<String> uploaders = new HashSet<>();
        for (List<String> post : a.AllVideoPlayArrayList) {
            uploaders.add(post.get(1));
        }
        // Eight posts come from the three followed users.
        assertEquals(8, a.videoPlayAdapter.getCount());
        assertEquals(new HashSet<>(Arrays.asList("ravi", "meera", "kabir")), uploaders);
        // Seven swipes up reach index 7, which is the last of the eight posts.
        for (int i = 0; i < 7; i++) {
            up(a);
        }
        assertEquals(7, a.mPager.getCurrentItem());
        reload(a, () -> up(a)); // up at the end of that list: the main feed, one window on (posts 11..14)
        // Four posts, the same count as the seed feed's second page.
        assertEquals(4, a.videoPlayAdapter.getCount());
        assertEquals("@kabir", text(page(0), R.id.post_username));
        reload(a, () -> down(a)); // down at the top: posts 21..30
        // This window is empty, and the refresh indicator must still turn off once it loads.
        assertEquals(0, a.videoPlayAdapter.getCount());
        assertFalse(a.pullToRefresh.isRefreshing());
        reload(a, a.forYouTextView::performClick); // the main feed again, one window further
        assertEquals(0, a.videoPlayAdapter.getCount());
        // The tab that was clicked shows its text in white.
        assertEquals(a.getResources().getColor(R.color.white), a.forYouTextView.getCurrentTextColor());

        // footer and buttons are parallel arrays, so entry i of one belongs with entry i of the
        // other. Only the job screen carries a "from" extra, set to "all".
        String[] footer = {SearchActivity.class.getName(), CategoryActivity.class.getName(),
                AddVideoActivity.class.getName(), JobActivity.class.getName() + " from all",
                ProfileActivity.class.getName(), NotificationActivity.class.getName()};
        int[] buttons = {R.id.searchLinearLayout, R.id.galleryLinearLayout, R.id.addLinearLayout,
                R.id.jobLinearLayout, R.id.profileFooterLinearLayout, R.id.notificationLinearLayout};
        for (int i = 0; i < buttons.length; i++) {
            int id = buttons[i];
            assertEquals(footer[i], opened(a, () -> a.findViewById(id).performClick()));
        }
        NavigationView drawer = a.findViewById(R.id.nav_view);
        // The drawer's home item reopens DashboardActivity for asha; its other items start the
        // same screens as footer entries 1 to 4.
        String[] menu = {DashboardActivity.class.getName() + " as asha", footer[1], footer[2], footer[3], footer[4]};
        int[] items = {R.id.nav_home, R.id.nav_gallery, R.id.nav_add, R.id.nav_Job, R.id.nav_profile};
        for (int i = 0; i < items.length; i++) {
            int id = items[i];
            assertEquals(menu[i], opened(a, () -> drawer.getMenu().performIdentifierAction(id, 0)));
        }
    }

    /**
     * In the seed, asha has user_id "1", as the comment row checked in the comments test shows.
     */
    private boolean ashaLikes(String post) {
        for (Map<String, String> like : rows("likes")) {
            if (post.equals(like.get("post_id")) && "1".equals(like.get("user_id"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void likeAndUnlikeWithTheHeartAndWithADoubleTap() {
        DashboardActivity a = feed();
        View p = page(0); // post 9: 5 likes, one of them asha's
        // Clicking the filled heart unlikes the post. The count drops from 5 to 4 at once and the
        // outline heart appears.
        p.findViewById(R.id.likedHeartImageView).performClick();
        assertEquals("4", text(p, R.id.likesTextView));
        assertEquals(View.VISIBLE, p.findViewById(R.id.likeHeartImageView).getVisibility());
        // Waits for the backend's likes table to lose the row for post 9 and user 1.
        waitUntil(() -> !ashaLikes("9"));

        // A double tap at (400, 900) likes the post again.
        tap(a::dispatchTouchEvent, 400, 900, 2);
        assertEquals("5", text(p, R.id.likesTextView));
        assertEquals(View.VISIBLE, p.findViewById(R.id.likedHeartImageView).getVisibility());
        FrameLayout.LayoutParams heart = (FrameLayout.LayoutParams) p.findViewById(R.id.heartImageView).getLayoutParams();
        // The heart image lands 60 px left of and 120 px above the tap point: 400 − 340 = 60 and
        // 900 − 780 = 120.
        assertEquals(340, heart.leftMargin);
        assertEquals(780, heart.topMargin);
        assertTrue(video(0).isPlaying()); // the first tap's pause/play toggle was called off
        waitUntil(() -> ashaLikes("9"));
        // The newest notification goes to user 3, the post's uploader.
        Map<String, String> note = rows("notifications").get(rows("notifications").size() - 1);
        assertEquals("3 asha liked your video", note.get("user_id") + " " + note.get("description"));
    }

    @Test
    public void commentsPopupListsSendsAndRefusesAnEmptyComment() {
        DashboardActivity a = feed();
        for (int i = 0; i < 3; i++) {
            // Three swipes up make page 3 the current one.
            up(a);
        }
        View p = page(3); // post 2, asha's, with three comments
        p.findViewById(R.id.commentImageView).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView list = popup.findViewById(R.id.commentsListView);
        // The popup fills its list in the background, so the test waits until three rows are laid
        // out.
        waitUntil(() -> list.getChildCount() == 3);
        assertTrue(texts(list), texts(list).startsWith("ravi|Great moves!|"));
        assertTrue(texts(list).contains("|asha|Thank you both!|"));
        assertEquals("3 people commented on this post", text(popup, R.id.totalCommentTextview));

        // Sending while the box is empty is refused with a toast.
        popup.findViewById(R.id.sendCommentImageView).performClick();
        assertEquals("Please Enter Comment", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.writeCommentEdittext)).setText("Front row seats!");
        popup.findViewById(R.id.sendCommentImageView).performClick();
        // The counts and the cleared box are checked right after the click, without waiting, while
        // the list refresh and the confirmation toast arrive later.
        assertEquals("4 people commented on this post", text(popup, R.id.totalCommentTextview));
        assertEquals("4", text(p, R.id.commentTextView));
        assertEquals("", text(popup, R.id.writeCommentEdittext));
        waitUntil(() -> "Comment Submitted!".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 4);
        assertTrue(texts(list).contains("|asha|Front row seats!|"));
        Map<String, String> added = rows("comments").get(rows("comments").size() - 1);
        // The comments table holds 8 rows once this comment is added.
        assertEquals(8, rows("comments").size());
        assertEquals("2 1 Front row seats!", added.get("post_id") + " " + added.get("user_id") + " " + added.get("comment"));
    }

    @Test
    public void shareDownloadsTheVideoThenOffersAShareChooser() throws Exception {
        DashboardActivity a = feed();
        // The expected bytes are read relative to the working directory.
        byte[] video = Files.readAllBytes(new File("stubs/files/video.mp4").toPath());
        String[] posts = {"9", "3"};
        for (int i = 0; i < posts.length; i++) {
            // The saved file is named after the post's id, for example famously_video9.mp4.
            File saved = new File("/sdcard/Famously/famously_video" + posts[i] + ".mp4");
            try {
                page(i).findViewById(R.id.shareLinearLayout).performClick();
                // Waits for the download task to finish and start the share chooser.
                Intent chooser = awaitStarted(a);
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND + " video/*", send.getAction() + " " + send.getType());
                Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
                assertEquals("content://com.brarenix.auditionnewapplication.provider/sdcard_famously/"
                        + saved.getName(), stream.toString());
                // the app writes to /sdcard/Famously/ as the device has it (here, as root, on the host)
                assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
            } finally {
                // The file is deleted first, then its folder, then /sdcard. File.delete fails on a
                // folder that is not empty, so any other content stays in place.
                saved.delete();
                saved.getParentFile().delete();
                saved.getParentFile().getParentFile().delete();
            }
        }
    }

    @Test
    public void aPostsSoundFromTheFeedsMusicButton() {
        DashboardActivity a = feed();
        up(a); // post 3: meera's, with "Monsoon Hearts"
        // The music button passes the post's audio, category, uploader and audio id to
        // AllPostSoundActivity.
        page(1).findViewById(R.id.musicLinearLayout).performClick();
        Intent i = nextStarted(a);
        assertEquals(AllPostSoundActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("monsoon-hearts.mp3 3 3 1 song_monsoon.jpg", i.getStringExtra("audio") + " "
                + i.getStringExtra("cat_id") + " " + i.getStringExtra("user_id") + " " + i.getStringExtra("audio_id")
                + " " + i.getStringExtra("audio_img"));

        AllPostSoundActivity sound = Robolectric.buildActivity(AllPostSoundActivity.class, i).setup().get();
        // Two posts use this sound, so the test waits for two rows.
        waitUntil(() -> sound.recyclerView.getChildCount() == 2);
        assertEquals("Monsoon Hearts", sound.audioTitleTextView.getText().toString());
        assertEquals("asha|2|meera|4|", texts(sound.recyclerView)); // posts 5 and 3 use it, newest first
        // Recording from here passes on the same audio and category.
        sound.recordButton.performClick();
        Intent record = nextStarted(sound);
        assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("monsoon-hearts.mp3 3", record.getStringExtra("audio") + " " + record.getStringExtra("cat_id"));
    }

    /** The device reports no connected network (the backend stand-in itself stays reachable). */
    private static void offline() {
        // A null active network is what the app reads as having no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void feedStartedOfflineTakesSwipesAndTapsThenLoadsOnAPullDown() {
        // The network must be reported as off before launch, so the feed opens InternetActivity
        // instead of loading.
        offline();
        DashboardActivity a = launch(DashboardActivity.class, "username", USER);
        assertEquals(InternetActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        up(a);
        fling(a::dispatchTouchEvent, 900, 1000, 200, 1000); // left: no uploader yet
        tap(a::dispatchTouchEvent, 540, 900, 1);
        tap(a::dispatchTouchEvent, 540, 900, 2);
        // None of the swipes or taps above started another screen while no posts were loaded.
        assertNull(nextStarted(a));
        // The pull-down still loads, because only the device's network state is reported off and
        // the backend remains reachable.
        reload(a, () -> down(a)); // down at the top loads, one window on: posts 10, 8, 6, 4
        assertEquals(4, a.videoPlayAdapter.getCount());
        assertEquals("@kabir", text(page(0), R.id.post_username));
    }

    @Test
    public void aFailedFeedLoadKeepsTheShownPostsAndTurnsTheRefreshOff() {
        DashboardActivity a = feed();
        // With the backend stopped, the refresh below can only fail.
        backend.stop();
        down(a); // a refresh at the top, which cannot reach the backend
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(10, a.videoPlayAdapter.getCount());
        assertEquals("@meera", text(page(0), R.id.post_username));
        // After the failure, pull-to-refresh is both off and no longer spinning.
        assertFalse(a.pullToRefresh.isEnabled() || a.pullToRefresh.isRefreshing());
        // Paging still works over the posts that stayed on screen.
        up(a);
        assertEquals(1, a.mPager.getCurrentItem());
    }

    @Test
    public void commentsPopupTakesACommentWhenItsListCouldNotLoad() {
        DashboardActivity a = feed();
        offline();
        // Reads the count before sending so the expected value is one more than it.
        int comments = Integer.parseInt(text(page(0), R.id.commentTextView));
        page(0).findViewById(R.id.commentImageView).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.writeCommentEdittext)).setText("Lovely!");
        popup.findViewById(R.id.sendCommentImageView).performClick();
        assertEquals("", text(popup, R.id.writeCommentEdittext));
        // The count rises by one even though the comment list could not load.
        assertEquals((comments + 1) + " people commented on this post", text(popup, R.id.totalCommentTextview));
    }

    @Test
    public void aFailedDownloadShowsItsErrorAndSharesNothing() {
        DashboardActivity a = feed();
        backend.stop();
        File saved = new File("/sdcard/Famously/famously_video9.mp4");
        try {
            page(0).findViewById(R.id.shareLinearLayout).performClick();
            // Waits for either outcome, a toast or a started screen, so the assertions below
            // report which one happened.
            waitUntil(() -> ShadowToast.getLatestToast() != null || shadowOf(a).peekNextStartedActivity() != null);
            assertNull(nextStarted(a));
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Connection refused"));
            assertFalse(saved.exists());
        } finally {
            saved.delete();
            saved.getParentFile().delete();
            saved.getParentFile().getParentFile().delete();
        }
    }

    @Test
    public void simpleGestureFilterTellsFlingDirectionsAndDoubleTaps() {
        // Records each callback in the order it arrives.
        List<String> heard = new ArrayList<>();
        SimpleGestureFilter filter = new SimpleGestureFilter(Robolectric.buildActivity(Activity.class).get(),
                new SimpleGestureFilter.SimpleGestureListener() {
                    public void onSwipe(int direction) {
                        heard.add("swipe " + direction);
                    }

                    public void onDoubleTap() {
                        heard.add("double tap");
                    }

                    public void onDoubleTapEvent() {
                        heard.add("double tap event");
                    }

                    public void onSingleTapUp() {
                        heard.add("tap");
                    }
                });
        // Directions are coded 1 for up, 2 for down and 3 for left.
        fling(filter::onTouchEvent, 500, 1200, 520, 500); // up
        fling(filter::onTouchEvent, 500, 500, 480, 1200); // down
        fling(filter::onTouchEvent, 900, 800, 200, 850); // left
        fling(filter::onTouchEvent, 200, 800, 900, 800); // right: nothing
        // A 90 px drag, from y 800 to 710, is below the distance that counts as a swipe.
        fling(filter::onTouchEvent, 500, 800, 500, 710); // 90 px: too short
        assertEquals(Arrays.asList("swipe 1", "swipe 2", "swipe 3"), heard);
        // screenX ends at 500, the x shared by every point of the last gesture.
        assertEquals(500, DashboardActivity.screenX, 0);

        heard.clear();
        tap(filter::onTouchEvent, 120, 340, 2);
        // A double tap brings the single-tap callback first, then the double-tap event and then
        // the double tap.
        assertEquals(Arrays.asList("tap", "double tap event", "double tap"), heard);
        assertEquals(120, DashboardActivity.screenX, 0);
        // screenX and screenY take the tapped point, (120, 340).
        assertEquals(340, DashboardActivity.screenY, 0);
    }
}
