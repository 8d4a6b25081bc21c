/*
 * Covers PlayVideoActivity, which pages vertically through one user's posts starting at the tapped
 * one, and CommentActivity's list and sending. play launches the screen as a posts grid would and
 * waits for its adapter, up swipes one page, and source and ids read what each page holds.
 * Gestures go through dispatchTouchEvent with pixel coordinates that fit the screen qualifier. The
 * @Before method empties the static feed lists, so players left by earlier tests are not counted.
 */
package com.brarenix.auditionnewapplication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One user's posts in PlayVideoActivity and its paging from the tapped post, and CommentActivity.
 * Seed posts: asha's 2, 5, 11; meera's 3 (4 likes), 9 (5 likes), 14 (no likes).
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PlayTest extends AppTestBase {

    /**
     * 360x640 dp at xxhdpi (3x) is 1080x1920 px, so x 540 is the horizontal centre and the y
     * values fall inside the screen.
     */
    @Before
    public void emptyFeedLists() {
        clearFeedLists();
    }

    /** PlayVideoActivity as a posts grid opens it: "self" from the own profile, "other" from another's. */
    private static PlayVideoActivity play(String forUser, String userId, String postId) {
        // The image name follows the post id; video_url and name are passed empty.
        PlayVideoActivity a = launch(PlayVideoActivity.class, "img", "post" + postId + ".jpg", "video_url", "",
                "post_id", postId, "name", "", "user_id", userId, "for", forUser);
        waitUntil(() -> a.videoPlayAdapter != null);
        return a;
    }

    private static void up(PlayVideoActivity a) {
        // Moving from y 1300 up to 600 is an upward swipe to the next post; settle lets the pager
        // finish before the next check.
        fling(a::dispatchTouchEvent, 540, 1300, 540, 600);
        settle(a.mPager);
    }

    private static String source(int position) {
        // AllVideosObject holds one VideoView per page; only the text after the last slash of its
        // URI is kept.
        String uri = shadowOf(DashboardActivity.AllVideosObject.get(position)).getVideoURIString();
        return uri.substring(uri.lastIndexOf('/') + 1);
    }

    @Test
    public void oneUsersPostsPlayFromTheTappedPostAndSwipeOn() {
        PlayVideoActivity a = play("other", "3", "3"); // meera's first post, tapped on her profile
        assertEquals(3, a.videoPlayAdapter.getCount());
        assertEquals("@meera 4 meera1.mp4", text(page(0), R.id.post_username) + " "
                + text(page(0), R.id.likesTextView) + " " + source(0));
        assertEquals("5 meera2.mp4", text(page(1), R.id.likesTextView) + " " + source(1));

        // Two swipes reach the third and last page, whose video plays while the one before is
        // paused.
        up(a);
        up(a);
        VideoView last = DashboardActivity.AllVideosObject.get(2);
        assertEquals(2, a.mPager.getCurrentItem());
        assertEquals("0 meera3.mp4", text(page(2), R.id.likesTextView) + " " + source(2));
        assertTrue(last.isPlaying() && !DashboardActivity.AllVideosObject.get(1).isPlaying());

        VideoPlayAdapter before = a.videoPlayAdapter;
        up(a); // at the end: the same posts again, from the first
        // Reloading replaces the adapter, so the wait compares identity with the one held before.
        waitUntil(() -> a.videoPlayAdapter != before);
        assertEquals(3, a.videoPlayAdapter.getCount());
        assertEquals(0, a.mPager.getCurrentItem());
        assertEquals("meera1.mp4", source(0));
    }

    @Test
    public void playScreenStartedOfflineTakesSwipesAndTapsThenLoadsOnAPullDown() {
        // With no active network, the screen starts InternetActivity and loads nothing, and the
        // swipes and taps without an adapter must not crash it.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PlayVideoActivity a = launch(PlayVideoActivity.class, "img", "post3.jpg", "video_url", "",
                "post_id", "3", "name", "", "user_id", "3", "for", "other");
        assertEquals(InternetActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        up(a);
        tap(a::dispatchTouchEvent, 540, 900, 1);
        tap(a::dispatchTouchEvent, 540, 900, 2);
        fling(a::dispatchTouchEvent, 540, 600, 540, 1300); // down on the first page loads the posts
        waitUntil(() -> a.videoPlayAdapter != null);
        assertEquals(3, a.videoPlayAdapter.getCount());
        assertEquals("@meera", text(page(0), R.id.post_username));
    }

    private static List<String> ids(PlayVideoActivity a) {
        List<String> ids = new ArrayList<>();
        // The first element of each post list is its id.
        for (List<String> post : a.AllVideoPlayArrayList) {
            ids.add(post.get(0));
        }
        return ids;
    }

    @Test
    public void playVideoActivityPagesFromTheTappedPostOfTheRightUser() {
        // The list starts at the tapped post and runs forward, so tapping the last of three posts
        // gives only that one.
        assertEquals(Arrays.asList("2", "5", "11"), ids(play("self", "1", "2")));
        assertEquals(Arrays.asList("11"), ids(play("self", "1", "11")));
        // "self" asks by the signed-in username, whatever user_id says
        assertEquals(Arrays.asList("5", "11"), ids(play("self", "3", "5")));
        assertEquals(Arrays.asList("9", "14"), ids(play("other", "3", "9")));
        assertEquals(Arrays.asList("3", "9", "14"), ids(play("other", "3", "3")));
    }

    @Test
    public void commentActivityListsSendsAndRefusesAnEmptyComment() {
        CommentActivity a = launch(CommentActivity.class, "video_url", "", "post_id", "2", "user_id", "1",
                "name", "asha", "user_img", "asha.jpg", "total_likes", "3", "total_comments", "3");
        // Post 2 has three seeded comments; the wait ends when all three rows are laid out.
        waitUntil(() -> CommentActivity.recyclerView.getChildCount() == 3);
        assertEquals("ravi Great moves!", text(row(CommentActivity.recyclerView, 0), R.id.usernameTextView)
                + " " + text(row(CommentActivity.recyclerView, 0), R.id.commentTextView));
        assertEquals("asha Thank you both!", text(row(CommentActivity.recyclerView, 2), R.id.usernameTextView)
                + " " + text(row(CommentActivity.recyclerView, 2), R.id.commentTextView));

        // An empty comment is refused with a toast, and the table keeps its seven seeded rows.
        a.sendCommentImageView.performClick();
        assertEquals("Enter Comment", ShadowToast.getTextOfLatestToast());
        assertEquals(7, rows("comments").size());

        // A sent comment clears the field, appears as the fourth row and is stored at index 7 with
        // the post id, the user id and the text.
        a.commentEditText.setText("See you at rehearsal");
        a.sendCommentImageView.performClick();
        waitUntil(() -> "Comment Submitted!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", a.commentEditText.getText().toString());
        assertEquals("asha See you at rehearsal", text(row(CommentActivity.recyclerView, 3), R.id.usernameTextView)
                + " " + text(row(CommentActivity.recyclerView, 3), R.id.commentTextView));
        Map<String, String> added = rows("comments").get(7);
        assertEquals("2 1 See you at rehearsal", added.get("post_id") + " " + added.get("user_id") + " " + added.get("comment"));
    }

    @Test
    public void commentActivityTakesACommentBeforeItsListLoaded() {
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks are queued instead of run, so the comment is sent before the list request has
        // answered; running the queue afterwards lets both finish.
        ShadowPausedAsyncTask.overrideExecutor(held::add); // the list request waits
        CommentActivity a = launch(CommentActivity.class, "video_url", "", "post_id", "2", "user_id", "1",
                "name", "asha", "user_img", "asha.jpg", "total_likes", "3", "total_comments", "3");
        a.commentEditText.setText("First!");
        a.sendCommentImageView.performClick();
        held.forEach(Runnable::run);
        waitUntil(() -> "Comment Submitted!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", a.commentEditText.getText().toString());
        assertEquals("First!", rows("comments").get(7).get("comment"));
    }
}
