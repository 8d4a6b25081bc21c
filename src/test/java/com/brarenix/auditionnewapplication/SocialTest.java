/*
 * Robolectric tests for another user's profile screen and the notifications screen, run against
 * the HTTP backend that the base class provides. Each test launches an activity and waits with
 * waitUntil until its asynchronous fetch fills the views. It then clicks views and checks the
 * intents started, the dialogs, the toasts and the backend's own tables. Expected values follow
 * from the backend's seed rows: asha (user 1) is the signed-in user, meera is user 3 and zoya is
 * user 5. The notification tests also read the page cache that the activity keeps in
 * SharedPreferences. The failure tests point Config.hostname at an unreachable port.
 */
package com.brarenix.auditionnewapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocialTest extends AppTestBase {

    @Test
    public void otherProfileShowsDetailsPostsPopupsLinksAndFollows() {
        // Installing a package named com.google.android.youtube in the shadow package manager lets
        // the profile's link intent target that app, which the link check near the end expects as
        // the intent's package.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);

        // meera: 3 followers (asha among them), follows 2, 9 likes on her 3 posts, a YouTube link only
        OtherProfileActivity meera = launch(OtherProfileActivity.class, "user_id", "3");
        // The toolbar name and the posts adapter are filled by separate asynchronous fetches, so
        // the test waits for both before it reads any counts.
        waitUntil(() -> "meera".equals(text(meera, R.id.toolbarProfileTextView))
                && meera.postsAdapter != null && meera.postsAdapter.getItemCount() == 3);
        // The 9 hearts are the sum of likes over her three posts in the table below: 0 + 5 + 4.
        assertEquals("@meera Classical singer 3 2 9", text(meera, R.id.usernameTextView) + " " + text(meera, R.id.taglineTextView)
                + " " + text(meera, R.id.followersTextView) + " " + text(meera, R.id.followingTextView) + " " + text(meera, R.id.heartsTextView));

        // her posts, newest first, each video played through the app's shared cache proxy
        RecyclerView grid = meera.findViewById(R.id.recycler_view);
        // Each row is {post id, like count, video file} in grid order; the ids 14, 9, 3 show the
        // newest-first order.
        String[][] posts = {{"14", "0", "meera3.mp4"}, {"9", "5", "meera2.mp4"}, {"3", "4", "meera1.mp4"}};
        // Reads the proxy's private listeners map by reflection; a key for each video URL shows
        // that the row's player went through the proxy.
        Map<String, ?> proxied = ReflectionHelpers.getField(App.getProxy(meera), "listeners");
        for (int i = 0; i < 3; i++) {
            assertEquals("meera", text(row(grid, i), R.id.text));
            assertEquals(posts[i][1], text(row(grid, i), R.id.likeCountTextView));
            assertTrue(proxied.containsKey(backend.url() + "videos/" + posts[i][2]));
        }
        // Row 1 is post 9, so the tap must start PlayVideoActivity with post_id 9, for "other" and
        // that post's full video URL.
        View video = row(grid, 1).findViewById(R.id.galleryVideoView);
        tap(video::dispatchTouchEvent, 5, 5, 1);
        Intent play = nextStarted(meera);
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("9 other " + backend.url() + "videos/meera2.mp4", play.getStringExtra("post_id") + " "
                + play.getStringExtra("for") + " " + play.getStringExtra("video_url"));

        // asha follows her: the button unfollows, then follows again
        assertEquals(1, meera.follow_unfollow);
        // The follower count changes on the click itself, before any answer. follow_unfollow turns
        // 0 only after the backend answers, and the toast shows that answer's text.
        meera.followButton.performClick();
        assertEquals("2", text(meera, R.id.followersTextView));
        waitUntil(() -> meera.follow_unfollow == 0);
        assertEquals("Unfollowed", ShadowToast.getTextOfLatestToast());
        // follows reads the backend's follows table directly, so this proves the row was removed
        // on the server and not just on screen.
        assertFalse(follows("1", "3"));
        assertEquals(R.drawable.follow, shadowOf(meera.followButton.getBackground()).getCreatedFromResId());
        meera.followButton.performClick();
        waitUntil(() -> meera.follow_unfollow == 1);
        assertEquals("3", text(meera, R.id.followersTextView));
        assertTrue(follows("1", "3"));
        assertEquals(R.drawable.followed, shadowOf(meera.followButton.getBackground()).getCreatedFromResId());

        // the counts open her followers and following lists
        meera.findViewById(R.id.followersLinearLayout).performClick();
        assertList(nextStarted(meera), "followers");
        meera.findViewById(R.id.followingLinearLayout).performClick();
        assertList(nextStarted(meera), "following");

        // the likes popup and the picture popup
        meera.findViewById(R.id.likesLinearLayout).performClick();
        // The likes popup and the picture popup share one layout, and each hides the other's
        // section; getLatestDialog picks the one just opened.
        Dialog likes = ShadowDialog.getLatestDialog();
        assertEquals("meera Total Received 9 Likes", text(likes.findViewById(R.id.likeLinearLayout), R.id.usernameTextView));
        assertEquals(View.GONE, likes.findViewById(R.id.profile_image_linearlayout).getVisibility());
        meera.findViewById(R.id.profileImageView).performClick();
        Dialog picture = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, picture.findViewById(R.id.profile_image_linearlayout).getVisibility());
        assertEquals(View.GONE, picture.findViewById(R.id.likeLinearLayout).getVisibility());
        picture.findViewById(R.id.closeTextView).performClick();
        assertFalse(picture.isShowing());

        // one link: the icon opens it in the YouTube app
        meera.instagramImageView.performClick();
        // With a single link the icon starts the intent directly, with no chooser dialog.
        Intent link = nextStarted(meera);
        assertEquals("https://www.youtube.com/@meerasings com.google.android.youtube",
                link.getDataString() + " " + link.getPackage());

        // zoya: nobody follows her, and she has both links
        OtherProfileActivity zoya = launch(OtherProfileActivity.class, "user_id", "5");
        waitUntil(() -> "zoya".equals(text(zoya, R.id.toolbarProfileTextView)));
        zoya.findViewById(R.id.followersLinearLayout).performClick();
        // With zero followers no list screen is started; a dialog carrying the message shows
        // instead.
        assertNull(nextStarted(zoya));
        assertEquals("No Followers Yet", text(ShadowDialog.getLatestDialog().findViewById(R.id.followersLinearLayout),
                R.id.followersTextView));
        zoya.instagramImageView.performClick();
        // Zoya has both links, so the icon opens a chooser dialog; picking Instagram starts that
        // link and closes the dialog.
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, choice.findViewById(R.id.socialLinkDesignLinearLayout).getVisibility());
        choice.findViewById(R.id.instagramLinearLayout).performClick();
        assertEquals("https://www.instagram.com/zoya.stage", nextStarted(zoya).getDataString());
        assertFalse(choice.isShowing());
    }

    @Test
    public void notificationsComeTenAtATimeOnScrollAndOpenTheProfileOrThePost() {
        NotificationActivity screen = launch(NotificationActivity.class);
        RecyclerView list = NotificationActivity.recyclerView;
        // recyclerView is a static field of NotificationActivity, so it is read from the class
        // right after launch; the first page holds 10 rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // the 10 newest of asha's 13; a page is added last one first
        View top = row(list, 0);
        // Because each page is added in reverse, row 0 is the oldest of the first ten. That is
        // notification 4, a follow from dev (user id 6), and clicking it opens his profile.
        assertEquals("@dev dev started following you", text(top, R.id.usernameTextView) + " " + text(top, R.id.descTextView));
        top.performClick();
        Intent profile = nextStarted(screen);
        assertEquals(OtherProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("6", profile.getStringExtra("user_id"));

        // reaching the last row asks for the next page: the 3 left
        View last = row(list, 9);
        // Row 9 is the newest, notification 16, a like on post 11, so clicking it opens
        // PlayVideoActivity for that post with for = "self".
        assertEquals("ravi liked your video 2024-05-18 09:00:00", text(last, R.id.descTextView) + " " + text(last, R.id.dateTextView));
        last.performClick();
        Intent post = nextStarted(screen);
        assertEquals(PlayVideoActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("11 self", post.getStringExtra("post_id") + " " + post.getStringExtra("for"));
        // Binding row 9 started the fetch from offset 10. Its 3 rows are also added in reverse, so
        // row 10 is notification 1 and row 12 is notification 3.
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("ravi started following you", text(row(list, 10), R.id.descTextView));
        assertEquals("zoya started following you", text(row(list, 12), R.id.descTextView));
    }

    @Test
    public void notificationCacheHoldsTheFirstFetchMergesLaterPagesWithoutRepeatsAndServesTheNextVisit() {
        // The cache is read straight from the SharedPreferences file MyPref, key notificationdata,
        // as a JSON array of notification objects.
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
        launch(NotificationActivity.class);
        RecyclerView list = NotificationActivity.recyclerView;
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // the first fetch is stored as it came, newest first
        assertEquals("[16, 14, 13, 12, 11, 10, 9, 8, 7, 4]", ids(pref.getString("notificationdata", null)).toString());

        // kabir follows asha meanwhile: the next page (from 10) starts again with notification 4
        Map<String, String> news = new HashMap<>();
        // Notification 17 is dated later than every other one, so it sorts first among asha's
        // notifications and shifts the server's list down by one.
        String[] kv = {"id", "17", "user_id", "1", "other_user_id", "4", "description", "kabir started following you",
                "notification_for", "profile_follow", "post_id", "", "date_time", "2024-06-01 10:00:00"};
        for (int i = 0; i < kv.length; i += 2) {
            news.put(kv[i], kv[i + 1]);
        }
        // StubBackend answers each API call inside synchronized(this), so adding the row under the
        // same lock keeps the table from changing while a request is being answered.
        synchronized (backend) {
            backend.rows("notifications").add(news);
        }
        row(list, 9);
        // The server's list is now 17, 16, 14, ..., 7, 4, 3, 2, 1, so offset 10 lands on 4, which
        // is already cached. The cache keeps one copy of 4 and never gains 17, which gives 13 ids.
        waitUntil(() -> list.getAdapter().getItemCount() > 10);
        assertEquals("[16, 14, 13, 12, 11, 10, 9, 8, 7, 4, 3, 2, 1]", ids(pref.getString("notificationdata", null)).toString());

        // the next visit shows the cache at once, last one first, without a fetch
        launch(NotificationActivity.class);
        RecyclerView again = NotificationActivity.recyclerView;
        // There is no waitUntil here: the count is checked right after launch, so all 13 rows must
        // come from the cache and not from the network.
        assertEquals(13, again.getAdapter().getItemCount());
        // The cache [16, ..., 1] is shown reversed: row 0 is notification 1 and row 12 is
        // notification 16.
        assertEquals("ravi started following you", text(row(again, 0), R.id.descTextView));
        assertEquals("ravi liked your video", text(row(again, 12), R.id.descTextView));
    }

    @Test
    public void aFailedFirstNotificationFetchIsNotCachedAndPagingGoesOnAfterBeingOffline() {
        // the first visit's fetch fails: the next visit fetches again
        String host = Config.hostname;
        Config.hostname = "http://127.0.0.1:1/";
        NotificationActivity failed = launch(NotificationActivity.class);
        waitUntil(() -> failed.progressBar.getVisibility() == View.GONE);
        Config.hostname = host;
        // Had the failed result been cached, this second visit would show it without fetching;
        // getting 10 rows shows that it fetched again.
        launch(NotificationActivity.class);
        RecyclerView list = NotificationActivity.recyclerView;
        waitUntil(() -> list.getAdapter().getItemCount() == 10);

        // the bottom is reached offline, then again once back online: the next page comes
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // A null active network info stands for being offline while the bottom row is reached.
        shadowOf(net).setActiveNetworkInfo(null);
        scroll(list, 9);
        shadowOf(net).setActiveNetworkInfo(online);
        // Scrolling back to the top first makes the second trip to row 9 a new arrival at the
        // bottom.
        scroll(list, 0);
        scroll(list, 9);
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void aFailedFollowLeavesTheCountAndTheButtonAsTheyWere() {
        OtherProfileActivity meera = launch(OtherProfileActivity.class, "user_id", "3");
        waitUntil(() -> "meera".equals(text(meera, R.id.toolbarProfileTextView)));
        // From here on, every request from the app fails to connect.
        Config.hostname = "http://127.0.0.1:1/";
        int toasts = ShadowToast.shownToastCount();
        meera.followButton.performClick();
        // The count drops on the click. The toast marks the failed answer, after which the count,
        // the flag and the button background are back to the followed state.
        assertEquals("2", text(meera, R.id.followersTextView));
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("3", text(meera, R.id.followersTextView));
        assertEquals(1, meera.follow_unfollow);
        assertEquals(R.drawable.followed, shadowOf(meera.followButton.getBackground()).getCreatedFromResId());
    }

    private static void scroll(RecyclerView list, int to) {
        // Idling the main looper runs the layout and scroll callbacks queued by scrollToPosition
        // before the method returns.
        list.scrollToPosition(to);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        // Searches from the window's decor view, so an id anywhere in the activity's view tree is
        // found.
        return text(screen.getWindow().getDecorView(), id);
    }

    private boolean follows(String from, String to) {
        // Scans the backend's live follows table; ids are compared as strings.
        for (Map<String, String> r : rows("follows")) {
            if (from.equals(r.get("from_id")) && to.equals(r.get("to_id"))) {
                return true;
            }
        }
        return false;
    }

    private static void assertList(Intent opened, String from) {
        assertEquals(ShowUsersListActivity.class.getName(), opened.getComponent().getClassName());
        // Both lists are expected for user id 3, opened from the other-profile screen.
        assertEquals(from + " 3 other_profile", opened.getStringExtra("from") + " " + opened.getStringExtra("id")
                + " " + opened.getStringExtra("where"));
    }

    private static List<String> ids(String json) {
        List<String> out = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                out.add(array.getJSONObject(i).getString("id"));
            }
        } catch (Exception e) {
            // Any parse failure, including a missing pref, fails the test with the raw text as its
            // message.
            throw new AssertionError(json, e);
        }
        return out;
    }
}
