/*
 * Checks the discover, category, search-results and song-search screens against the backend: lists
 * are awaited, rows are read through row, and taps are checked through the next started intent.
 * SearchAllDataActivity has four tabs: users, videos, sounds and hashtags. Each tab is a fragment
 * that loads its own results, and loaded polls the fragment manager until the wanted tab's list
 * has an adapter. The tests also cover rotation, filtering and one view holder rebound to every
 * row kind. The last test has requests run after their screen and the backend are gone.
 */
package com.brarenix.auditionnewapplication;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTestBase {

    @Test
    public void discoverListsEachCategoryWithItsVideosAndSearchOpensTheResults() {
        SearchActivity discover = launch(SearchActivity.class);
        waitUntil(() -> discover.recyclerView.getAdapter() != null && discover.recyclerView.getAdapter().getItemCount() == 4);
        // Four categories come back, with Dance at row 0 and Devotional at row 3, each holding its
        // own inner list of videos.
        View dance = row(discover.recyclerView, 0);
        assertEquals(" # Dance", text(dance, R.id.categoryTextView));
        RecyclerView danceVideos = dance.findViewById(R.id.recycler_view);
        assertEquals(5, danceVideos.getAdapter().getItemCount());
        assertEquals("@ravi", text(row(danceVideos, 0), R.id.text));
        View devotional = row(discover.recyclerView, 3);
        assertEquals(" # Devotional", text(devotional, R.id.categoryTextView));
        RecyclerView devotionalVideos = devotional.findViewById(R.id.recycler_view);
        assertEquals(1, devotionalVideos.getAdapter().getItemCount());
        View video = row(devotionalVideos, 0);
        assertEquals("@meera", text(video, R.id.text));
        // The video view is tapped through dispatchTouchEvent at (5, 5) rather than with a click.
        tap(video.findViewById(R.id.galleryVideoView)::dispatchTouchEvent, 5, 5, 1);
        Intent play = nextStarted(discover);
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // Post 9 by meera, user 3, both passed as string extras.
        assertEquals("9 3", play.getStringExtra("post_id") + " " + play.getStringExtra("user_id"));

        // The typed keyword is passed on unchanged as the results screen's keyword extra.
        discover.searchEditText.setText("dev");
        discover.searchButton.performClick();
        Intent results = nextStarted(discover);
        assertEquals(SearchAllDataActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("dev", results.getStringExtra("keyword"));
    }

    @Test
    public void searchResultsFillTheFourTabsAndShowTheNoDataImageWhereNothingMatches() {
        SearchAllDataActivity results = launch(SearchAllDataActivity.class, "keyword", "dev");
        // All four tabs exist before any result loads, and tab 3 is Hashtags.
        assertEquals(4, results.tabLayout.getTabCount());
        assertEquals("Hashtags", results.tabLayout.getTabAt(3).getText());
        SearchFragment users = loaded(results, SearchFragment.class);
        // Only dev matches "dev" among users; his row shows name, username, 0 Followers and 1
        // Videos.
        assertEquals(1, users.main_recyclerview.getAdapter().getItemCount());
        View dev = row(users.main_recyclerview, 0);
        assertEquals("Dev Mehta dev 0 Followers 1 Videos", text(dev, R.id.nameTextView) + " " + text(dev, R.id.usernameTextView)
                + " " + text(dev, R.id.followersCountTextView) + " " + text(dev, R.id.videosCountTextView));
        assertEquals(View.GONE, users.nodatafoundImageView.getVisibility());

        // videos by name or hashtag, newest first
        SearchVideoFragment videos = loaded(results, SearchVideoFragment.class);
        assertEquals(2, videos.main_recyclerview.getAdapter().getItemCount());
        // meera's post matches through its #devotional hashtag and comes first as the newer one;
        // dev's own post, matched by name, is second.
        View devotional = row(videos.main_recyclerview, 0);
        assertEquals("meera 5 #devotional #classical", text(devotional, R.id.videoUsernameTextView) + " "
                + text(devotional, R.id.videoLikCountTextView) + " " + text(devotional, R.id.videohashtagTextView));
        assertEquals("dev", text(row(videos.main_recyclerview, 1), R.id.videoUsernameTextView));

        // the Sounds tab: no song's title or artist holds "dev"
        results.tabLayout.getTabAt(2).select();
        // Selecting tab 2 moves the pager to item 2, and the hashtags fragment is read after it
        // without selecting tab 3.
        assertEquals(2, results.viewPager.getCurrentItem());
        SearchSoundFragment sounds = loaded(results, SearchSoundFragment.class);
        assertEquals(0, sounds.main_recyclerview.getAdapter().getItemCount());
        // An empty result shows the no-data image, and a non-empty one hides it.
        assertEquals(View.VISIBLE, sounds.nodatafoundImageView.getVisibility());
        SearchHashtagFragment hashtags = loaded(results, SearchHashtagFragment.class);
        assertEquals("#devotional #classical", text(row(hashtags.main_recyclerview, 0), R.id.hashtagTextView));
        assertEquals(View.GONE, hashtags.nodatafoundImageView.getVisibility());

        // two of Studio Nine's sounds: a second preview stops the first and resets its row
        MediaTest.media(Config.servername + "audio/laugh-track.mp3", 60000);
        MediaTest.media(Config.servername + "audio/silly-walk.mp3", 60000);
        SearchAllDataActivity studio = launch(SearchAllDataActivity.class, "keyword", "studio");
        studio.tabLayout.getTabAt(2).select();
        RecyclerView songs = loaded(studio, SearchSoundFragment.class).main_recyclerview;
        View laugh = row(songs, 0), silly = row(songs, 1);
        // Both rows are kept from before the taps, so the first row's holder, its icon and its
        // confirm bar can be checked after the second preview.
        laugh.findViewById(R.id.mainLinearLayout).performClick();
        silly.findViewById(R.id.mainLinearLayout).performClick();
        // The player lives on the view holder, so it is reached through getChildViewHolder.
        assertFalse(((AllSongAdapter.MyViewHolder) songs.getChildViewHolder(laugh)).mediaPlayer1.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, MediaTest.icon(laugh));
        assertEquals(View.INVISIBLE, laugh.findViewById(R.id.confirmLinearlayout).getVisibility());
        assertEquals(R.drawable.ic_pause_black_24dp, MediaTest.icon(silly));
    }

    @Test
    public void categoriesShowTheChosenOnesVideosAndATapPlaysOne() {
        CategoryActivity categories = launch(CategoryActivity.class);
        // Both the four category tabs and the five Dance videos of the first tab are waited for.
        waitUntil(() -> categories.tabLayout.getTabCount() == 4 && categories.recyclerView.getAdapter().getItemCount() == 5);
        assertEquals("Dance", categories.tabLayout.getTabAt(0).getText());
        assertEquals("@ravi", text(row(categories.recyclerView, 0), R.id.categoryGridTitleTextView));

        // Selecting a tab reloads the list for that category; waiting for 4 rows tells the new
        // list apart from Dance's 5.
        categories.tabLayout.getTabAt(1).select();
        waitUntil(() -> categories.recyclerView.getAdapter().getItemCount() == 4);
        assertEquals("@zoya 0", text(row(categories.recyclerView, 0), R.id.categoryGridTitleTextView) + " "
                + text(row(categories.recyclerView, 0), R.id.categoryGridLikesTextView));
        View ravi = row(categories.recyclerView, 1);
        assertEquals("@ravi 3", text(ravi, R.id.categoryGridTitleTextView) + " " + text(ravi, R.id.categoryGridLikesTextView));
        ravi.performClick();
        Intent play = nextStarted(categories);
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // The extras name post 7, ravi as user 2, the other-user mode and a video URL built on the
        // backend's address.
        assertEquals("7 2 other " + backend.url() + "videos/ravi2.mp4", play.getStringExtra("post_id") + " "
                + play.getStringExtra("user_id") + " " + play.getStringExtra("for") + " " + play.getStringExtra("video_url"));
    }

    @Test
    public void searchUserDataPagesItsUserFragmentsAndATapLoadsTheSongs() {
        SearchUserDataActivity screen = launch(SearchUserDataActivity.class);
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // Five pages; page 0 is the first instance and page 4 the default third fragment.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("FirstFragment, Instance 1", pageText(screen, pager));
        pager.setCurrentItem(4);
        assertEquals("ThirdFragment, Default", pageText(screen, pager));

        // The search shows a progress dialog that is gone once the songs are in, so its dismissal
        // marks the answer.
        screen.searchDataTextView.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitUntil(() -> !progress.isShowing());
        assertEquals(7, screen.recyclerView.getAdapter().getItemCount());
        View first = row(screen.recyclerView, 0);
        assertEquals("Monsoon Hearts Arjun Vale", text(first, R.id.categoryTextView) + " " + text(first, R.id.artistTextView));
    }

    @Test
    public void searchRowShowsOnlyItsKindsSectionAndATapOpensTheProfileOrThePost() {
        SearchAllDataActivity results = launch(SearchAllDataActivity.class, "keyword", "dev");
        // A row of each kind is taken from its tab's duplicateList, so it carries the fields its
        // section reads.
        SearchAllDataClass user = loaded(results, SearchFragment.class).duplicateList.get(0);
        SearchAllDataClass video = loaded(results, SearchVideoFragment.class).duplicateList.get(0);
        results.tabLayout.getTabAt(2).select();
        SearchHashtagFragment tags = loaded(results, SearchHashtagFragment.class);
        SearchAllDataClass hashtag = tags.duplicateList.get(0);
        // no tab makes a "sound" row (the Sounds tab lists songs), but the row has its section
        SearchAllDataClass sound = new SearchAllDataClass("7", "", "", "", "", "", "Morning Aarti", "Meera Iyer", "", "",
                "song_aarti.jpg", "", "sound");

        // one holder bound in turn to every kind, as a recycled row is
        SearchAllDataAdapter adapter = new SearchAllDataAdapter(Arrays.asList(user, video, sound, hashtag));
        // The holder is made with the hashtags list as parent only to inflate a row; view type 0
        // serves every kind.
        SearchAllDataAdapter.MyViewHolder holder = adapter.onCreateViewHolder(tags.main_recyclerview, 0);
        View[] sections = {holder.userLinearLayout, holder.videoLinearLayout, holder.soundLinearLayout, holder.hashtagLinearLayout};
        for (int kind = 0; kind < 4; kind++) {
            // Positions 0 to 3 are user, video, sound and hashtag, bound in turn; each bind must
            // show its own section and hide the other three, since a recycled holder keeps the
            // visibility it was last given.
            adapter.onBindViewHolder(holder, kind);
            for (int s = 0; s < 4; s++) {
                assertEquals("kind " + kind + " section " + s, s == kind ? View.VISIBLE : View.GONE, sections[s].getVisibility());
            }
            // The shown section's click opens the profile for a user row and the player for a
            // video row; sound and hashtag rows start nothing, so the next started intent is null.
            sections[kind].performClick();
            Intent opened = nextStarted(results);
            if (kind == 0) {
                assertEquals(OtherProfileActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals("6", opened.getStringExtra("user_id"));
            } else if (kind == 1) {
                assertEquals(PlayVideoActivity.class.getName(), opened.getComponent().getClassName());
                // Name and expected value alternate, so the loop steps by two and reports the
                // extra's name on a mismatch.
                String[] extras = {"img", "post9.jpg", "video_url", backend.url() + "videos/meera2.mp4", "post_id", "9",
                        "name", "meera", "user_id", "3", "user_img", "meera.jpg", "total_likes", "5", "total_comments", "1",
                        "for", "other"};
                for (int i = 0; i < extras.length; i += 2) {
                    assertEquals(extras[i], extras[i + 1], opened.getStringExtra(extras[i]));
                }
            } else {
                assertNull(opened);
            }
            // A sound row opens no screen, so its bound title and artist are checked instead.
            if (kind == 2) {
                assertEquals("Morning Aarti Meera Iyer", text(holder.itemView, R.id.soundTitleTextView) + " "
                        + text(holder.itemView, R.id.soundArtistTextView));
            }
        }
    }

    @Test
    public void searchResultsSurviveRotationAndFilterTheShownRows() {
        ActivityController<SearchAllDataActivity> controller = Robolectric.buildActivity(SearchAllDataActivity.class,
                intent(SearchAllDataActivity.class, "keyword", "dev")).setup();
        // The pager is on tab 3 when the screen is recreated, as on a rotation.
        controller.get().viewPager.setCurrentItem(3, false);
        // the manager holds all four tabs and makes each anew
        SearchAllDataActivity results = controller.recreate().get();
        // Sounds is still empty and hashtags still matches after the rebuild.
        assertEquals(0, loaded(results, SearchSoundFragment.class).main_recyclerview.getAdapter().getItemCount());
        SearchHashtagFragment tags = loaded(results, SearchHashtagFragment.class);
        assertEquals("#devotional #classical", text(row(tags.main_recyclerview, 0), R.id.hashtagTextView));
        // Paging back to 0 brings up the users tab in the recreated screen.
        results.viewPager.setCurrentItem(0, false);
        assertEquals(1, loaded(results, SearchFragment.class).main_recyclerview.getAdapter().getItemCount());

        // only meera's video has "classical" (in its hashtag)
        RecyclerView videos = loaded(results, SearchVideoFragment.class).main_recyclerview;
        ((SearchAllDataAdapter) videos.getAdapter()).getFilter().filter("classical");
        // Filter publishes its results from a worker thread through the main looper, hence the
        // wait.
        waitUntil(() -> videos.getAdapter().getItemCount() == 1);
        assertEquals("meera", text(row(videos, 0), R.id.videoUsernameTextView));
    }

    @Test
    public void leavingTheResultsBeforeAFailedSearchAnswersIsQuiet() {
        List<Runnable> requests = new ArrayList<>();
        // Every AsyncTask is queued in requests instead of run, so the test decides when they run.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        ActivityController<SearchAllDataActivity> controller = Robolectric.buildActivity(SearchAllDataActivity.class,
                intent(SearchAllDataActivity.class, "keyword", "dev")).setup();
        controller.get().viewPager.setCurrentItem(3, false);
        // Four requests were queued by setup and paging to tab 3, one per tab.
        assertEquals(4, requests.size());
        // The screen is destroyed and the backend stopped before any request runs, so each one
        // fails after its screen is gone; the test passes if running them and idling the main
        // looper throws nothing.
        controller.pause().stop().destroy();
        backend.stop();
        for (Runnable request : requests) {
            request.run();
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The results tab's fragment once its answer is shown (its list has an adapter). */
    private static <T extends Fragment> T loaded(SearchAllDataActivity results, Class<T> tab) {
        // A one-element array lets the lambda pass the found fragment out.
        Fragment[] found = new Fragment[1];
        waitUntil(() -> {
            for (Fragment f : results.getSupportFragmentManager().getFragments()) {
                // A fragment counts once its view exists and its list has an adapter; the first
                // such instance of the class is returned.
                if (tab.isInstance(f) && f.getView() != null
                        && ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).getAdapter() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return tab.cast(found[0]);
    }

    /** The text of the pager's current UserFragment page. */
    private static String pageText(SearchUserDataActivity screen, ViewPager pager) {
        // Idling first commits the pager's fragment transaction, so the page's fragment and view
        // exist.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the page
        // position, so the current page is found by that tag.
        Fragment page = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pager.getCurrentItem());
        return text(page.getView(), R.id.userFragmentTextView);
    }
}
