/*
 * Plays a video and cuts it to its first mMaxDuration seconds. setVideoURI loads the source. When
 * the player is prepared, the label shows mm:ss and OnK4LVideoListener is told. onSaveClicked
 * notifies OnTrimVideoListener and starts TrimTask, which gets a local file from sourceFile and
 * crops each track with mp4parser. TrimTask writes the result to the cache dir and reports the
 * file or an error message on the main thread.
 */
package com.brarenix.auditionnewapplication;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The trimmer view: plays the video and, on save, writes its first max-duration seconds to a new
 * MP4 file in the cache dir.
 */
public class K4LVideoTrimmer extends FrameLayout {
    public VideoView mVideoView;
    public MediaPlayer main_mediaPlayer;
    private TextView mDurationTextView;
    private Uri mSrc;
    // In seconds.
    private int mMaxDuration;
    private OnTrimVideoListener mOnTrimVideoListener;
    private OnK4LVideoListener mOnK4LVideoListener;

    public K4LVideoTrimmer(Context context) {
        super(context);
        init(context);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_k4l_trimmer, this, true);
        mVideoView = (VideoView) findViewById(R.id.trimmerVideoView);
        mDurationTextView = (TextView) findViewById(R.id.trimmerDurationTextView);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                main_mediaPlayer = mp;
                // getDuration is in milliseconds. For example, 125400 ms gives 125 s, which shows
                // as 02:05.
                int seconds = mp.getDuration() / 1000;
                mDurationTextView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                // The prepared listener is optional and is skipped when unset.
                if (mOnK4LVideoListener != null) {
                    mOnK4LVideoListener.onVideoPrepared();
                }
            }
        });
    }

    /**
     * In seconds. With 0, no sample of positive length fits, so every track is cropped to nothing.
     */
    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        mOnTrimVideoListener = onTrimVideoListener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener onK4LVideoListener) {
        mOnK4LVideoListener = onK4LVideoListener;
    }

    public void setVideoURI(Uri videoURI) {
        mSrc = videoURI;
        // mSrc is kept for sourceFile, which reads it later when the user saves.
        mVideoView.setVideoURI(mSrc);
    }

    public void setVideoInformationVisibility(boolean visible) {
        mDurationTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Needs setOnTrimVideoListener and setVideoURI first, because the listener is called with no
     * null check and sourceFile reads mSrc.
     */
    public void onSaveClicked() {
        mOnTrimVideoListener.onTrimStarted();
        new TrimTask().execute();
    }

    /**
     * Stops playback and drops the player reference, so main_mediaPlayer no longer points at a
     * stopped player.
     */
    public void destroy() {
        mVideoView.stopPlayback();
        main_mediaPlayer = null;
    }

    /**
     * Keeps the samples of each track up to mMaxDuration seconds. The result is the new file, or
     * the error message as a String.
     */
    private class TrimTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... voids) {
            File src = null;
            try {
                src = sourceFile();
                FileDataSourceImpl dataSource = new FileDataSourceImpl(src);
                try {
                    Movie movie = MovieCreator.build(dataSource);
                    Movie trimmed = new Movie();
                    for (Track track : movie.getTracks()) {
                        // Each track is measured on its own timescale, so audio and video are each
                        // cut at their last whole sample within the limit.
                        long timescale = track.getTrackMetaData().getTimescale();
                        long[] durations = track.getSampleDurations();
                        double time = 0;
                        int end = 0;
                        // Durations are in timescale units. With timescale 1000, durations 400,
                        // 400, 400 and mMaxDuration 1, time reaches 0.4 and then 0.8. The third
                        // sample would make 1.2, so end stops at 2.
                        while (end < durations.length && time + (double) durations[end] / timescale <= mMaxDuration) {
                            time += (double) durations[end] / timescale;
                            end++;
                        }
                        // CroppedTrack keeps samples from 0 up to but not including end, so end is
                        // the count of samples kept.
                        trimmed.addTrack(new CroppedTrack(track, 0, end));
                    }
                    Container out = new DefaultMp4Builder().build(trimmed);
                    // The timestamp gives each save a new file name in the cache dir.
                    File dst = new File(getContext().getCacheDir(), "trimmed_video_" + System.currentTimeMillis() + ".mp4");
                    FileOutputStream fos = new FileOutputStream(dst);
                    try {
                        // The finally block closes the stream even if writing throws; the
                        // exception then reaches the outer catch.
                        out.writeContainer(fos.getChannel());
                    } finally {
                        fos.close();
                    }
                    return dst;
                } finally {
                    // Closes the source whether building the movie succeeds or throws.
                    dataSource.close();
                }
            } catch (Exception e) {
                // Any failure, in the copy, the parse or the write, becomes a message. src is null
                // only when sourceFile itself threw, so the Uri is named instead.
                return "Cannot trim the video: " + (src == null ? mSrc : src.getPath());
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread. A File means success; anything else is the message String.
            if (result instanceof File) {
                mOnTrimVideoListener.getResult(Uri.fromFile((File) result));
            } else {
                mOnTrimVideoListener.onError((String) result);
            }
        }
    }

    // A plain path or a file:// Uri is read in place; any other Uri is copied to the cache dir first.
    private File sourceFile() throws Exception {
        // A Uri with no scheme, or with the file scheme, carries a filesystem path in getPath.
        if (mSrc.getScheme() == null || "file".equals(mSrc.getScheme())) {
            return new File(mSrc.getPath());
        }
        // A content Uri or any other scheme cannot be opened as a File. Its bytes are read through
        // the ContentResolver into a copy that FileDataSourceImpl can open by path.
        File copy = new File(getContext().getCacheDir(), "trim_source_" + System.currentTimeMillis() + ".mp4");
        InputStream in = getContext().getContentResolver().openInputStream(mSrc);
        OutputStream os = new FileOutputStream(copy);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, and n can be less than the buffer size, so only n
            // bytes are written each time.
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } finally {
            in.close();
            os.close();
        }
        return copy;
    }
}
