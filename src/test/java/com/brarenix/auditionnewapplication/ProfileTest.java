/*
 * Drives the signed-in user's profile screen and the followers and following lists it opens,
 * checking shown texts, started intents and rows of the backend's tables. The helpers are used in
 * a fixed order. A screen is loaded and waited on, then the list is laid out so its row views
 * exist. A row's label or popup item is clicked, confirm answers the dialog and waits for the
 * reply toast, and holds reads the table. The profile's followers, following and hearts counts are
 * read through static fields of ProfileActivity, so a change made on the list screen shows on
 * them.
 */
package com.brarenix.auditionnewapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /** Opens the screen as its caller does, from the intent the caller started. */
    private static <T extends Activity> T open(Class<T> screen, Activity caller) {
        // The caller's next started intent must name the expected screen before it is built, so a
        // wrong target fails here with both class names; setup then runs the screen through
        // create, start and resume.
        Intent intent = nextStarted(caller);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ProfileActivity loadedProfile() {
        ProfileActivity profile = launch(ProfileActivity.class);
        // Both the three grid posts and a non-empty tagline are waited for, since the tests read
        // the tagline and grid items up to index 2 straight after.
        waitUntil(() -> profile.gridAdapter.getCount() == 3 && !profile.taglineTextView.getText().toString().isEmpty());
        return profile;
    }

    private static RecyclerView loadedList(ShowUsersListActivity list, int rows) {
        RecyclerView view = list.findViewById(R.id.recycler_view);
        // The adapter is null until the list is set, so it is checked first; waiting for the exact
        // row count keeps a partly filled list from being read.
        waitUntil(() -> view.getAdapter() != null && view.getAdapter().getItemCount() == rows);
        return view;
    }

    /** The shown row of the user, after a layout pass. */
    private static View row(RecyclerView list, String username) {
        // RecyclerView makes no child views until it is measured and laid out, so each call forces
        // an exact 1080 by 1920 pass, which also rebinds rows after a filter or a follow change;
        // rows outside that area are not children and are not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched on the shown username, which carries an @ prefix: username zoya is
            // shown as "@zoya".
            if (text(row, R.id.usernameTextView).equals("@" + username)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + username);
    }

    /** The views' shown texts: "-" for a gone view, "(text)" for an invisible one. */
    private static String shown(View parent, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            TextView view = parent.findViewById(id);
            String text = view.getText().toString();
            // Entries are joined with a bar and no leading one; a visible Friend, a gone label and
            // an invisible More give "Friend|-|(More)".
            out.append(out.length() > 0 ? "|" : "").append(view.getVisibility() == View.GONE ? "-"
                    : view.getVisibility() == View.INVISIBLE ? "(" + text + ")" : text);
        }
        return out.toString();
    }

    private static String labels(View row) {
        // The order is follow label, following label, popup label, and the tests' expected strings
        // such as "Follow|-|(More)" depend on it.
        return shown(row, R.id.followTextView, R.id.followingTextView, R.id.showPopupTextView);
    }

    /** The row's popup ("More") and what it offers. */
    private static Dialog popup(View row) {
        // The popup is taken as the latest dialog, so nothing else may open a dialog between the
        // click and this read.
        row.findViewById(R.id.showPopupTextView).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String offers(View row) {
        Dialog popup = popup(row);
        // The options are looked up inside the popup's own layout, and the popup is dismissed once
        // they are read.
        String offers = shown(popup.findViewById(R.id.FollowersLinearLayout),
                R.id.removeTextView, R.id.blockTextView, R.id.cancelTextView);
        popup.dismiss();
        return offers;
    }

    /** Says Yes to the latest confirmation and waits for the backend's reply toast. */
    private static void confirm(String reply) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Idling the main looper runs what the Yes click posted; the wait then lasts until the
        // toast shows the expected reply, such as "Followed".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> reply.equals(ShadowToast.getTextOfLatestToast()));
    }

    private boolean holds(String table, String from, String to) {
        // Every row of the named table is scanned for the from_id and to_id pair, compared as
        // strings; holds("follows", "1", "5") is true once asha, id 1, follows zoya, id 5.
        for (Map<String, String> row : rows(table)) {
            if (from.equals(row.get("from_id")) && to.equals(row.get("to_id"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void ownProfileShowsDetailsAndPostsAndOpensItsScreens() {
        ProfileActivity profile = loadedProfile();
        assertEquals("@asha", profile.usernameTextView.getText().toString());
        assertEquals("Dancer and actor from Pune", profile.taglineTextView.getText().toString());
        // The counts are asha's seeded values: 4 followers, 3 followed and 6 hearts, read from
        // static views.
        assertEquals("4", ProfileActivity.followersTextView.getText().toString());
        assertEquals("3", ProfileActivity.followingTextView.getText().toString());
        assertEquals("6", ProfileActivity.heartsTextView.getText().toString());
        // The progress bar is gone once the posts are shown.
        assertEquals(View.GONE, profile.videosProgressBar.getVisibility());

        // Newest post first; a tap plays the own posts from it.
        View cell = profile.gridAdapter.getView(0, null, profile.androidGridView);
        // Cell 0 is post 11, the newest; the player is started with for set to self.
        assertEquals("@asha", text(cell, R.id.android_gridview_text));
        cell.findViewById(R.id.android_gridview_image).performClick();
        Intent play = nextStarted(profile);
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("11", play.getStringExtra("post_id"));
        assertEquals("self", play.getStringExtra("for"));
        // Index 2 holds post 2, the oldest of the three.
        assertEquals("2", ((TopRatedPostModal) profile.gridAdapter.getItem(2)).getId());

        profile.followingLinearLayout.performClick();
        Intent following = nextStarted(profile);
        assertEquals(ShowUsersListActivity.class.getName(), following.getComponent().getClassName());
        assertEquals("following", following.getStringExtra("from"));
        // The following list is opened for id 1, asha herself, with where set to profile.
        assertEquals("1", following.getStringExtra("id"));
        assertEquals("profile", following.getStringExtra("where"));

        profile.myJobsTextView.performClick();
        assertEquals("user_job_list", nextStarted(profile).getStringExtra("from"));
        profile.settingImageView.performClick();
        Intent settings = nextStarted(profile);
        assertEquals(MenuActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen gets the profile picture's file name as its img extra.
        assertEquals("asha.jpg", settings.getStringExtra("img"));
    }

    @Test
    public void followersListFollowsUnfollowsUnblocksBlocksAndSearches() {
        ProfileActivity profile = loadedProfile();
        profile.followersLinearLayout.performClick();
        ShowUsersListActivity followers = open(ShowUsersListActivity.class, profile);
        // Four followers are listed; the follow, unfollow and block steps below change labels and
        // tables, not the row count.
        RecyclerView list = loadedList(followers, 4);
        assertEquals("Followers", followers.toolbarTextView.getText().toString());

        // zoya follows asha; asha follows back: the own following count goes up.
        View zoya = row(list, "zoya");
        // The label on zoya's row follows her back, adding the pair 1 to 5.
        zoya.findViewById(R.id.followTextView).performClick();
        confirm("Followed");
        assertTrue(holds("follows", "1", "5"));
        assertEquals("Friend", text(zoya, R.id.followTextView));
        // The following count on the profile went from 3 to 4, although the change was made on the
        // list screen.
        assertEquals("4", ProfileActivity.followingTextView.getText().toString());

        // ravi is a friend, so his label unfollows: the pair 1 to 2 leaves the follows table and
        // the count drops back to 3.
        row(list, "ravi").findViewById(R.id.followTextView).performClick();
        confirm("Unfollowed");
        assertFalse(holds("follows", "1", "2"));
        assertEquals("3", ProfileActivity.followingTextView.getText().toString());

        // dev is blocked: the popup unblocks, then blocks again.
        View dev = row(list, "dev");
        // The popup's block view is kept and clicked twice; after the unblock its text reads
        // Block, so the same view then blocks again.
        TextView block = popup(dev).findViewById(R.id.blockTextView);
        block.performClick();
        confirm("Unblocked");
        assertFalse(holds("blocks", "1", "6"));
        assertEquals("Block", block.getText().toString());
        block.performClick();
        confirm("Blocked");
        assertTrue(holds("blocks", "1", "6"));
        // The row view kept from before shows Blocked again once the pair 1 to 6 is back in
        // blocks.
        assertEquals("Blocked", text(dev, R.id.followTextView));

        // setQuery without submit filters at once, ignoring case, as "MEE" finds meera; a query
        // matching nobody gives 0 rows and an empty query brings back all 4.
        followers.SearchView.setQuery("MEE", false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Meera Iyer", text(row(list, "meera"), R.id.nameTextView));
        followers.SearchView.setQuery("nobody", false);
        assertEquals(0, list.getAdapter().getItemCount());
        followers.SearchView.setQuery("", false);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void followersListTakesASearchBeforeItLoadsAndShowsEachRowsOwnLabelsAfterAnUnfollow() {
        ProfileActivity profile = loadedProfile();
        profile.followersLinearLayout.performClick();
        // Only create runs before the query is set, so the search arrives before start, resume and
        // the list's load; the loaded list still has all 4 rows.
        ActivityController<ShowUsersListActivity> opened = Robolectric.buildActivity(ShowUsersListActivity.class, nextStarted(profile)).create();
        ShowUsersListActivity followers = opened.get();
        followers.SearchView.setQuery("r", false);
        opened.start().resume().visible();
        RecyclerView list = loadedList(followers, 4);

        // ravi, a friend, is unfollowed through his label: it offers Follow again, as he is now shown.
        View ravi = row(list, "ravi");
        // Unfollowing through the label works on a list opened after an early search.
        ravi.findViewById(R.id.followTextView).performClick();
        confirm("Unfollowed");
        // Just after the unfollow, ravi's row shows Follow with More gone; after filtering, the
        // rebound rows show More as invisible, and ravi then matches zoya, a follower who is not
        // followed.
        assertEquals("Follow|-|-", labels(ravi));
        followers.SearchView.setQuery("zo", false);
        assertEquals("Follow|-|(More)", labels(row(list, "zoya")));
        followers.SearchView.setQuery("ra", false);
        assertEquals("Follow|-|(More)", labels(row(list, "ravi")));
    }

    @Test
    public void showUserListAdapterLabelsAndPopupOffersFollowTheRowFlags() {
        // The list is opened directly with the extras the profile passes, so the adapter's labels
        // are checked without loading the profile.
        ShowUsersListActivity followers = launch(ShowUsersListActivity.class, "from", "followers", "id", "1", "where", "profile");
        RecyclerView list = loadedList(followers, 4);
        // Followed back and not blocked: Friend; not followed: Follow without the popup; blocked: Blocked.
        assertEquals("Friend|-|More", labels(row(list, "ravi")));
        assertEquals("Follow|-|(More)", labels(row(list, "zoya")));
        assertEquals("Blocked|-|More", labels(row(list, "dev")));
        // The popup offers Remove and Cancel on each of these rows, and its block option names the
        // opposite of the row's blocked state.
        assertEquals("Remove|Block|Cancel", offers(row(list, "ravi")));
        assertEquals("Remove|UnBlock|Cancel", offers(row(list, "dev")));

        // zoya's following list, as OtherProfileActivity opens it: asha herself is not followed.
        ShowUsersListActivity following = launch(ShowUsersListActivity.class, "from", "following", "id", "5", "where", "other_profile");
        // zoya, id 5, follows 2 users.
        list = loadedList(following, 2);
        assertEquals("Following", following.toolbarTextView.getText().toString());
        // In a following list the follow label is gone and the following label shows: ravi,
        // followed back, is a Friend, while asha shows Following with More invisible.
        assertEquals("-|Friend|More", labels(row(list, "ravi")));
        assertEquals("-|Following|(More)", labels(row(list, "asha")));
    }
}
