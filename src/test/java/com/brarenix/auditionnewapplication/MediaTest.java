/*
 * Tests the media screens under Robolectric: song previews in AddVideoActivity, the camera
 * hand-off in RecordVideoActivity, TrimmerActivity and its volume popup, the two-track
 * DemoActivity, and K4LVideoTrimmer's save on its own. Playback works because media and slowMedia
 * register each data source with ShadowMediaPlayer before a screen opens it. slowMedia adds a
 * one-second prepare, so notHeld can tell from the virtual clock whether a screen prepared on the
 * UI thread. Video files are fresh copies of one stub clip made by clip and measured by seconds
 * from the MP4 header. Players are read through static and per-holder fields after each tap or
 * idle.
 */
package com.brarenix.auditionnewapplication;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sounds, recording, trimming, the two-track demo, and the trimmer's rule. */
public class MediaTest extends AppTestBase {

    @Test
    public void pickASoundPlaysOnePreviewAtATimeThenRecordsWithIt() {
        DashboardActivity.screen_width = 1080;
        // The source string must match the URL the screen builds; at 60 s, no preview ends during
        // the test.
        media(Config.servername + "audio/monsoon-hearts.mp3", 60000);
        media(Config.servername + "audio/eyes-that-speak.mp3", 60000);
        AddVideoActivity screen = launch(AddVideoActivity.class);
        RecyclerView list = AddVideoActivity.recyclerView;
        // The wait ends when the adapter count equals the songs table size, so rows follow table
        // order.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows("songs").size());
        View first = row(list, 0), second = row(list, 1);
        assertEquals("Monsoon Hearts", text(first, R.id.categoryTextView));
        assertEquals("Rhea Sen", text(second, R.id.artistTextView));
        // Only players already in the list get this setting; the next test uses a create listener
        // to cover every player.
        for (MediaPlayer player : AddVideoActivity.allMediaplayerList) {
            // the device's part: a player refuses a call that its state does not allow
            shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        }

        // A tap starts the row's preview and shows its confirm strip; idling runs posted work such
        // as the prepared callback.
        first.findViewById(R.id.mainLinearLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AddVideoActivity.allMediaplayerList.get(0).isPlaying());
        assertEquals(View.VISIBLE, first.findViewById(R.id.confirmLinearlayout).getVisibility());
        // Tapping another row stops the first, hides its confirm strip and swaps the two icons.
        second.findViewById(R.id.mainLinearLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AddVideoActivity.allMediaplayerList.get(0).isPlaying());
        assertTrue(AddVideoActivity.allMediaplayerList.get(1).isPlaying());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.confirmLinearlayout).getVisibility());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon(first));
        assertEquals(R.drawable.ic_pause_black_24dp, icon(second));
        // the preview that another row stopped plays again
        first.findViewById(R.id.mainLinearLayout).performClick();
        // With EMULATE on, start() on a stopped player is refused, so the first player playing
        // again shows that the adapter prepares it anew before starting.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AddVideoActivity.allMediaplayerList.get(0).isPlaying());
        assertFalse(AddVideoActivity.allMediaplayerList.get(1).isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon(second));

        // Confirm stops the preview and starts recording with the song's file name (the text after
        // the last slash of its URL) and the category id.
        first.findViewById(R.id.confirmLinearlayout).performClick();
        assertFalse(AddVideoActivity.allMediaplayerList.get(0).isPlaying());
        Intent record = nextStarted(screen);
        assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("monsoon-hearts.mp3", record.getStringExtra("audio"));
        assertEquals("3", record.getStringExtra("cat_id"));
        // back from the recording screen, the picked sound plays again
        first.findViewById(R.id.mainLinearLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AddVideoActivity.allMediaplayerList.get(0).isPlaying());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w320dp-h240dp")
    public void soundPreviewsLoadOffTheUiThreadAndEachRowPlaysItsOwnSongAfterScrolling() {
        // The 320x240 dp qualifier fits only a few rows, so scrolling makes the list recycle
        // holders; the static width is set to match.
        DashboardActivity.screen_width = 320;
        for (Map<String, String> song : rows("songs")) {
            // Every song is slow, so whichever row is tapped takes a second of virtual time to
            // prepare.
            slowMedia(Config.servername + "audio/" + song.get("file"));
        }
        // The create listener applies EMULATE to each new player, including those made while
        // holders are created during scrolling.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        launch(AddVideoActivity.class);
        RecyclerView list = AddVideoActivity.recyclerView;
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows("songs").size());
        View first = row(list, 0);
        // A prepare run synchronously on the UI thread would advance this clock by the full 1000
        // ms delay and fail notHeld.
        long before = SystemClock.uptimeMillis();
        first.findViewById(R.id.mainLinearLayout).performClick();
        assertTrue(notHeld(before));
        // The pause icon shows at once, before the player is prepared; after one second of idling,
        // the prepared callback has started it.
        assertEquals(R.drawable.ic_pause_black_24dp, icon(first));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player(list, first).isPlaying());

        // scrolled down, holders are bound to other songs while the first still plays
        for (int i = 0; i < 20; i++) {
            // Twenty steps of 30 px scroll 600 px, with an idle after each so layout and binding
            // run.
            list.scrollBy(0, 30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View last = null;
        // Each visible row in turn is tapped and allowed to prepare. Its holder's player must then
        // hold the source of the song now at that adapter position, play, and show pause, while
        // the previously tapped row's player stops and shows play.
        for (int i = 0; i < list.getChildCount(); i++) {
            View shown = list.getChildAt(i);
            shown.findViewById(R.id.mainLinearLayout).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            String file = rows("songs").get(list.getChildAdapterPosition(shown)).get("file");
            assertEquals(DataSource.toDataSource(Config.servername + "audio/" + file), shadowOf(player(list, shown)).getDataSource());
            assertTrue(player(list, shown).isPlaying());
            assertEquals(R.drawable.ic_pause_black_24dp, icon(shown));
            if (last != null) {
                assertFalse(player(list, last).isPlaying());
                assertEquals(R.drawable.ic_play_arrow_black_24dp, icon(last));
            }
            last = shown;
        }
        // each holder's player is listed once
        assertEquals(new HashSet<>(AddVideoActivity.allMediaplayerList).size(), AddVideoActivity.allMediaplayerList.size());
    }

    @Test
    public void recordSendsTheCameraIntentThenOpensTheTrimmerWithTheClip() throws Exception {
        File clip = clip("recorded.mp4");
        // Robolectric's retriever returns this duration for the clip path; 2400 ms reaches the
        // trimmer as "2", whole seconds.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2400");
        RecordVideoActivity screen = launch(RecordVideoActivity.class, "audio", "laugh-track.mp3", "cat_id", "2");
        // Creating the screen sends the camera intent at once.
        Intent camera = nextStarted(screen);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // receiveResult delivers the camera result with the clip URI. The screen forwards the
        // path, duration, audio and the "record" origin to the trimmer, then finishes.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        Intent trim = nextStarted(screen);
        assertEquals(TrimmerActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(clip.getPath(), trim.getStringExtra("video_path"));
        assertEquals("2", trim.getStringExtra("video_duration"));
        assertEquals("laugh-track.mp3", trim.getStringExtra("audio"));
        assertEquals("record", trim.getStringExtra("from"));
        assertTrue(screen.isFinishing());

        RecordVideoActivity cancelled = launch(RecordVideoActivity.class, "audio", "laugh-track.mp3", "cat_id", "2");
        camera = nextStarted(cancelled);
        // A cancelled capture finishes the screen without starting another activity.
        shadowOf(cancelled).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertNull(nextStarted(cancelled));
    }

    @Test
    public void trimmerPlaysTheClipSetsBothVolumesAndReopensWithTheTrimmedClip() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        File clip = clip("clip.mp4");
        media(Config.servername + "audio/monsoon-hearts.mp3", 60000);
        media(clip.getPath(), 2400);
        TrimmerActivity screen = launch(TrimmerActivity.class, "video_path", clip.getPath(),
                "video_duration", "2", "audio", "monsoon-hearts.mp3", "from", "record");
        // The test waits for the toast with this text, shown during the screen's start-up, before
        // it reads the views.
        waitUntil(() -> ShadowToast.showedToast("unsuppot"));
        assertEquals(View.VISIBLE, screen.volumeShowLinearLayout.getVisibility());
        VideoView video = screen.mVideoTrimmer.mVideoView;
        assertEquals(clip.getPath(), shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The trimmer registered an OnPreparedListener on its VideoView. The test hands it a
        // player that it prepared and started on the clip itself, and the listener then shows the
        // 2400 ms clip as "00:02".
        MediaPlayer clipPlayer = new MediaPlayer();
        clipPlayer.setDataSource(clip.getPath());
        clipPlayer.prepare();
        clipPlayer.start();
        shadowOf(video).getOnPreparedListener().onPrepared(clipPlayer);
        assertEquals("00:02", ((TextView) screen.findViewById(R.id.trimmerDurationTextView)).getText().toString());

        // Opening the popup mutes the clip's player (left volume 0) and starts the soundtrack.
        screen.volumeShowLinearLayout.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(0f, shadowOf(clipPlayer).getLeftVolume(), 0.001);
        View volumes = popup.getContentView();
        ((SeekBar) volumes.findViewById(R.id.video_seekBar)).setProgress(5);
        ((SeekBar) volumes.findViewById(R.id.soundtrack_video_seekBar)).setProgress(8);
        assertEquals(5f / 15, shadowOf(clipPlayer).getLeftVolume(), 0.001);
        assertTrue(TrimmerActivity.mediaPlayer1.isPlaying());
        assertEquals(8f / 15, shadowOf(TrimmerActivity.mediaPlayer1).getLeftVolume(), 0.001);

        // Save shows the progress dialog while trimming, then reopens the trimmer on the result
        // with origin "crop_video". The path comes back as a URI string that is parsed back to a
        // File, and the output still lasts about the whole 2.4 s.
        volumes.findViewById(R.id.saveVolumeImageView).performClick();
        assertTrue(screen.mProgressDialog.isShowing());
        waitUntil(() -> !screen.mProgressDialog.isShowing());
        Intent again = nextStarted(screen);
        assertEquals(TrimmerActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("crop_video", again.getStringExtra("from"));
        assertEquals("monsoon-hearts.mp3", again.getStringExtra("audio"));
        assertEquals("2", again.getStringExtra("video_duration"));
        File trimmed = new File(Uri.parse(again.getStringExtra("video_path")).getPath());
        assertEquals(2.4, seconds(trimmed), 0.1);
        assertTrue(ShadowToast.showedToast("Saved" + trimmed.getPath()));
    }

    @Test
    public void trimmerLoadsTheSoundtrackOffTheUiThreadAndReleasesTheOneATapReplaces() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        File clip = clip("clip.mp4");
        // Only the soundtrack is slow, so its prepare alone decides whether opening the popup
        // holds the UI thread.
        slowMedia(Config.servername + "audio/monsoon-hearts.mp3");
        media(clip.getPath(), 2400);
        TrimmerActivity screen = launch(TrimmerActivity.class, "video_path", clip.getPath(),
                "video_duration", "2", "audio", "monsoon-hearts.mp3", "from", "record");
        waitUntil(() -> ShadowToast.showedToast("unsuppot"));
        MediaPlayer clipPlayer = new MediaPlayer();
        clipPlayer.setDataSource(clip.getPath());
        clipPlayer.prepare();
        clipPlayer.start();
        // With EMULATE, calls that the clip player's state does not allow are refused instead of
        // passed.
        shadowOf(clipPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        shadowOf(screen.mVideoTrimmer.mVideoView).getOnPreparedListener().onPrepared(clipPlayer);

        long before = SystemClock.uptimeMillis();
        screen.volumeShowLinearLayout.performClick();
        assertTrue(notHeld(before));
        MediaPlayer soundtrack = TrimmerActivity.mediaPlayer1;
        SeekBar bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.soundtrack_video_seekBar);
        // The soundtrack bar stays disabled until its player is prepared, one second of virtual
        // time later.
        assertFalse(bar.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bar.isEnabled());
        bar.setProgress(8);
        assertTrue(soundtrack.isPlaying());
        // Another tap replaces the soundtrack player; the one captured earlier must reach END,
        // that is, be released.
        screen.volumeShowLinearLayout.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(soundtrack).getState());
    }

    @Test
    public void demoPlaysBothTracksAtOnceAndDropsEachAsItEnds() {
        // The first track lasts 1000 ms and the second 3000 ms.
        media(Config.servername + "audio/jeena-jeena-atif-aslam-5752-40654.mp3", 1000);
        media(Config.servername + "audio/naino-ki-jo-baat-46281.mp3", 3000);
        DemoActivity demo = launch(DemoActivity.class);
        assertTrue(demo.mpOne.isPlaying());
        assertTrue(demo.mpTwo.isPlaying());
        // At 1500 ms the first track has completed and its field is cleared while the second still
        // plays; at 3500 ms the second has ended too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(demo.mpOne);
        assertTrue(demo.mpTwo.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(demo.mpTwo);
    }

    @Test
    public void demoLoadsOffTheUiThreadItsBarsSetTheVolumesAndLeavingReleasesBothTracks() {
        slowMedia(Config.servername + "audio/jeena-jeena-atif-aslam-5752-40654.mp3");
        slowMedia(Config.servername + "audio/naino-ki-jo-baat-46281.mp3");
        long before = SystemClock.uptimeMillis();
        // setup runs create, start and resume, so notHeld shows that neither track was prepared
        // synchronously in them.
        ActivityController<DemoActivity> screen = Robolectric.buildActivity(DemoActivity.class, intent(DemoActivity.class)).setup();
        DemoActivity demo = screen.get();
        assertTrue(notHeld(before));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(demo.mpOne.isPlaying());
        assertTrue(demo.mpTwo.isPlaying());
        // These bars map progress p to p/100: 25 gives 0.25 and 60 gives 0.6.
        demo.seekBarOne.setProgress(25);
        demo.seekBarTwo.setProgress(60);
        assertEquals(0.25f, shadowOf(demo.mpOne).getLeftVolume(), 0.001);
        assertEquals(0.6f, shadowOf(demo.mpTwo).getRightVolume(), 0.001);
        // The references are kept before teardown, so the players can be checked whatever the
        // fields hold afterwards.
        MediaPlayer one = demo.mpOne, two = demo.mpTwo;
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(one).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(two).getState());
    }

    @Test
    public void trimmerKeepsTheFirstMaxDurationSecondsAndReportsAnUnreadableFile() throws Exception {
        File clip = clip("whole.mp4");
        assertEquals(2.4, seconds(clip), 0.01);
        // A 1 s maximum keeps an opening part longer than half a second and at most one second
        // long. A 22 s maximum, beyond the 2.4 s clip, keeps it whole, and a missing file yields
        // the error message with its path instead of a File.
        double one = seconds((File) trim(clip.getPath(), 1));
        assertTrue("trimmed to " + one, one > 0.5 && one <= 1.0);
        assertEquals(2.4, seconds((File) trim(clip.getPath(), 22)), 0.1);
        String missing = new File(clip.getParentFile(), "missing.mp4").getPath();
        assertEquals("Cannot trim the video: " + missing, trim(missing, 22));
    }

    /** What K4LVideoTrimmer reports for a save: the trimmed File (getResult) or the message (onError). */
    private static Object trim(String path, int maxSeconds) {
        K4LVideoTrimmer trimmer = new K4LVideoTrimmer(RuntimeEnvironment.getApplication());
        // The one-element array lets the anonymous listener, which can capture only effectively
        // final locals, hand back whichever callback fires.
        Object[] result = new Object[1];
        trimmer.setOnTrimVideoListener(new OnTrimVideoListener() {
            public void cancelAction() {
            }

            public void onError(String message) {
                result[0] = message;
            }

            public void getResult(Uri uri) {
                result[0] = new File(uri.getPath());
            }

            public void onTrimStarted() {
            }
        });
        // The maximum, in seconds, is set before the URI and the save, so the cut uses it.
        trimmer.setMaxDuration(maxSeconds);
        trimmer.setVideoURI(Uri.parse(path));
        trimmer.onSaveClicked();
        waitUntil(() -> result[0] != null);
        return result[0];
    }

    private static double seconds(File mp4) throws Exception {
        IsoFile iso = new IsoFile(mp4.getPath());
        try {
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            // The duration is held in timescale units per second, so a duration of 2400 at
            // timescale 1000 gives 2.4 s; finally closes the file even if reading the header
            // throws.
            return (double) header.getDuration() / header.getTimescale();
        } finally {
            iso.close();
        }
    }

    /** The host's part: what Robolectric's MediaPlayer knows of a data source. */
    static void media(String source, int millis) {
        // MediaInfo takes the duration and a preparation delay of 0, so prepare completes without
        // advancing the clock; entries are keyed by the exact source string.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** A source that takes a second to prepare (on a slow network). */
    static void slowMedia(String source) {
        // A 60 s track whose prepare takes 1000 ms of virtual time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60000, 1000));
    }

    /** True when the UI thread was held for less than the second a slow source takes to prepare. */
    static boolean notHeld(long since) {
        // For example, since 5000 and now 5999 gives 999, so true; now 6000 gives false.
        return SystemClock.uptimeMillis() - since < 1000;
    }

    static MediaPlayer player(RecyclerView list, View row) {
        // Each AllSongAdapter holder owns its own player.
        return ((AllSongAdapter.MyViewHolder) list.getChildViewHolder(row)).mediaPlayer1;
    }

    private static File clip(String name) throws Exception {
        // The stub is copied into the cache directory under the given name, replacing any earlier
        // copy, so each test starts from an unchanged file; the stub path is relative to the
        // working directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.copy(Paths.get("stubs/files/video.mp4"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    static int icon(View row) {
        // Gives the resource id the row's play/pause drawable was created from, so play and pause
        // can be told apart.
        return shadowOf(((ImageView) row.findViewById(R.id.playpause)).getDrawable()).getCreatedFromResId();
    }
}
