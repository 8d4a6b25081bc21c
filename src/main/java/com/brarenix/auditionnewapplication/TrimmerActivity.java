/*
 * Lets the user trim a video and, for any from value other than "video" (case ignored), mix it
 * with a soundtrack stored on the server. onCreate reads the intent extras into static fields,
 * loads the FFmpeg binary and sets up the K4LVideoTrimmer timeline. For soundtrack launches it
 * also starts an FFmpeg command that takes the remote audio and the local video as inputs and
 * writes a randomly named .mp4 into folder. Tapping the volume strip opens a popup with two
 * sliders: one sets the volume of the trimmer's own player, the other streams the soundtrack
 * through the static mediaPlayer1. The trimmer reports back through onTrimStarted, getResult,
 * cancelAction and onError, and getResult relaunches this activity on the trimmed file with from
 * set to crop_video.
 */
package com.brarenix.auditionnewapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener, life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener {
    public int main_duration = 0;
    /**
     * Output directory for FFmpeg. onCreate switches it to /sdcard/ when this path is not a
     * directory.
     */
    public String folder = "/storage/sdcard0/";
    public int originalsound_volume = 0;
    public int soundtrack_volume = 0;

    public int originalsound_current_duration = 0;
    public int soundtrack_current_duration = 0;
    public Handler handler;
    public Runnable runnable;
    public LinearLayout originalSoundLinearLayout;
    public LinearLayout soundTrackLinearLayout;
    public LinearLayout volumeShowLinearLayout;
    public LinearLayout volumeLinearLayout;
    public RelativeLayout timeText;
    public RelativeLayout layout_surface_view;
    AudioManager audioManager;
    SeekBar video_seekBar;
    ImageView saveVolumeImageView;
    TextView video_textView;
    AudioManager soundtrack_audioManager;
    SeekBar soundtrack_video_seekBar;
    public ImageView icon_video_play;
    public RelativeLayout layout;
    /**
     * Static, so the soundtrack player outlives an activity instance. Each opening of the popup
     * releases the previous player before building a new one.
     */
    public static MediaPlayer mediaPlayer1;
    /**
     * Filled from the intent in onCreate; getResult reuses audio and video_duration to relaunch
     * with the same soundtrack.
     */
    public static String path = "";
    public static String video_duration = "";
    public static String audio = "";
    public static String from = "";
    public static int video_volume = 0;
    public ProgressDialog mProgressDialog;
    public K4LVideoTrimmer mVideoTrimmer;
    public FFmpeg ffmpeg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);


        //Get Intent Data here
        getIntent();
        // video_duration must parse as a whole number (see setMaxDuration below) and from must be
        // non-null, otherwise onCreate throws.
        path = getIntent().getStringExtra("video_path");
        video_duration = getIntent().getStringExtra("video_duration");
        audio = getIntent().getStringExtra("audio");
        from = getIntent().getStringExtra("from");


        layout = (RelativeLayout) findViewById(R.id.layout);
        //Progress bar object
        mProgressDialog = new ProgressDialog(this);
        // Not cancelable by the user, so it stays on screen until getResult, cancelAction or
        // onError cancels it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Trimming Progress");

        // View Create Here
        mVideoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        icon_video_play = (ImageView) findViewById(R.id.icon_video_play);
        timeText = (RelativeLayout) findViewById(R.id.timeText);
        layout_surface_view = (RelativeLayout) findViewById(R.id.layout_surface_view);
        volumeShowLinearLayout = (LinearLayout) findViewById(R.id.volumeShowLinearLayout);

        // The binary is loaded before any command runs. On an unsupported device loadFFMpegBinary
        // only shows a toast, and the merge below is still attempted.
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadFFMpegBinary();

        if (mVideoTrimmer != null) {
            // Integer.parseInt throws NumberFormatException if the extra is not a whole number;
            // the limit passed on is that value plus 20.
            mVideoTrimmer.setMaxDuration(Integer.parseInt(video_duration) + 20);
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            mVideoTrimmer.setVideoURI(Uri.parse(path));
            mVideoTrimmer.setVideoInformationVisibility(true);
        }

        // Falls back when the default path is missing or is not a directory.
        File f = new File(folder);
        if (!f.isDirectory()) {
            folder = "/sdcard/";
        }

        // Plain video launches hide the volume strip and skip the merge. Any other from, including
        // crop_video from getResult, shows the strip, starts playback and runs FFmpeg.
        if (from.equalsIgnoreCase("video")) {
            volumeShowLinearLayout.setVisibility(View.GONE);
        } else {


            volumeShowLinearLayout.setVisibility(View.VISIBLE);
            mVideoTrimmer.mVideoView.start();

            // Here Merge Audio and Local Video (Originsl Sound)
            double random_number = Math.random();
            // Math.random gives a fraction such as 0.7342, so each run writes a new file, e.g.
            // famously_gallery_video_0.7342.mp4.
            String filename = "famously_gallery_video_" + random_number + ".mp4";

            // str is only logged. The command array below carries the same tokens already split,
            // so a path containing spaces stays one argument.
            String str = "-i " + Config.servername + "audio/" + audio + " -i " + path + " " + folder + filename;
            Log.d("crop-cmddd", str);
            // With no -map options FFmpeg picks the output streams from the two inputs itself, and
            // the .mp4 extension sets the container.
            String[] command = new String[]{"-i", Config.servername + "audio/" + audio, "-i", path, folder + filename};


            if (command.length != 0) {
                execFFmpegBinary(command);
            }
        }


        // Both references come from the same system service and are used only to read the music
        // stream maximum for the slider ranges.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        soundtrack_audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        volumeShowLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View inflatedView = layoutInflater.inflate(R.layout.sohw_volume_popup, null, false);


                ImageView saveVolumeImageView = (ImageView) inflatedView.findViewById(R.id.saveVolumeImageView);
                // This assigns the video_seekBar field, while the soundtrack slider is a local
                // that shadows its field; the listeners below use these popup views.
                video_seekBar = (SeekBar) inflatedView.findViewById(R.id.video_seekBar);
                SeekBar soundtrack_video_seekBar = (SeekBar) inflatedView.findViewById(R.id.soundtrack_video_seekBar);
                LinearLayout soundTrackLayout = (LinearLayout) inflatedView.findViewById(R.id.soundTrackLinearLayout);
                LinearLayout originalSoundLayout = (LinearLayout) inflatedView.findViewById(R.id.origanalSoundLinearLayut);

                // change colour of seekbar for origanal Sound
                video_seekBar.getProgressDrawable().setColorFilter(0xffFF0000, PorterDuff.Mode.SRC_IN);
                video_seekBar.getThumb().setColorFilter(0xffFFFFFF, PorterDuff.Mode.SRC_IN);

                //Sound Track colors
                soundtrack_video_seekBar.getProgressDrawable().setColorFilter(0xffFF0000, PorterDuff.Mode.SRC_IN);
                soundtrack_video_seekBar.getThumb().setColorFilter(0xffFFFFFF, PorterDuff.Mode.SRC_IN);


                final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

                int screenWidth = displayMetrics.widthPixels;
                int screenHeight = displayMetrics.heightPixels;


                // The popup starts full screen width and 150 pixels shorter than the screen, then
                // its height is set twice. The last call wins, so on a 1920-pixel-high screen it
                // ends 1320 high.
                final PopupWindow popWindow = new PopupWindow(inflatedView, screenWidth, screenHeight - 150, true);
                popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
                popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                popWindow.setAnimationStyle(R.style.PopupAnimation);
                int heightPixels = displayMetrics.heightPixels;
                popWindow.setHeight(heightPixels - 600);
                // Anchored at the bottom of the window that holds the tapped strip.
                popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);


                // The slider range is 0 to the music stream's maximum, and the listeners pass
                // progress / maximum to setVolume. For example, progress 5 of 10 gives 0.5f.
                video_seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                soundtrack_video_seekBar.setMax(soundtrack_audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

                // Mute the video while the volume popup is open
                if (mVideoTrimmer.main_mediaPlayer.isPlaying()) {
                    mVideoTrimmer.main_mediaPlayer.setVolume(Float.parseFloat(String.valueOf(0)), Float.parseFloat(String.valueOf(0)));
                }

                try {
                    // Preparation errors are ignored, and the listeners below are attached either
                    // way. The soundtrack player of an earlier tap is released first.
                    if (mediaPlayer1 != null) {
                        mediaPlayer1.release();
                    }
                    mediaPlayer1 = new MediaPlayer();
                    // The soundtrack is streamed from the server's audio folder, the same source
                    // used as the first FFmpeg input.
                    mediaPlayer1.setDataSource(Config.servername + "audio/" + audio);
                    // The stream is prepared off the UI thread; its slider works once it is ready.
                    soundtrack_video_seekBar.setEnabled(false);
                    mediaPlayer1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            soundtrack_video_seekBar.setEnabled(true);
                        }
                    });
                    // A soundtrack that fails to load stays off: an unhandled error would reach the
                    // completion listener below, which restarts it.
                    mediaPlayer1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            return true;
                        }
                    });
                    mediaPlayer1.prepareAsync();
                    mVideoTrimmer.main_mediaPlayer.prepare();
                    mediaPlayer1.prepare();
                } catch (Exception e) {

                }


                // Replaces the completion listener on the trimmer's player with one that does
                // nothing, so the video does not restart on its own.
                mVideoTrimmer.main_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                    }
                });

                // Loops the soundtrack by starting the same player again on completion. The null
                // branch builds and prepares a fresh player synchronously on the calling thread.
                mediaPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        if (mediaPlayer1 == null) {

                            try {
                                mediaPlayer1 = new MediaPlayer();
                                mediaPlayer1.setDataSource(Config.servername + "audio/" + audio);
                                mediaPlayer1.prepare();
                                mediaPlayer1.start();
                            } catch (Exception e) {

                            }

                        } else {
                            mediaPlayer1.start();
                        }
                    }
                });
                video_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                        // Every move resets video_volume to 0 and records the latest progress in
                        // originalsound_volume.
                        video_volume = 0;
                        originalsound_volume = i;
                        Log.d("i value:", String.valueOf(i));
                        float volume = Float.parseFloat(String.valueOf(i));
                        // Called on every progress change, including ones not made by the user (b
                        // is false), so moving this slider also resumes the video.
                        mVideoTrimmer.main_mediaPlayer.start();
                        if (mVideoTrimmer.main_mediaPlayer != null) {
                            mVideoTrimmer.main_mediaPlayer.setVolume(volume / seekBar.getMax(), volume / seekBar.getMax());
                        }
                        mVideoTrimmer.main_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                // soundtrack_volume keeps the last position. If the soundtrack is not playing,
                // dragging starts it, then its volume is set as a fraction of the slider maximum.
                soundtrack_video_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {


                        soundtrack_volume = i;
                        // Only reached once the stream is prepared, because the slider stays
                        // disabled until onPrepared enables it.
                        if (!mediaPlayer1.isPlaying()) {
                            mediaPlayer1.start();
                        }

                        float volume = Float.parseFloat(String.valueOf(i));
                        if (mediaPlayer1 != null) {
                            mediaPlayer1.setVolume(volume / seekBar.getMax(), volume / seekBar.getMax());
                        }
                        mediaPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        Log.d("satrt", "start");
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });


                // Saving is delegated to mVideoTrimmer, and the popup stays open.
                saveVolumeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVideoTrimmer.onSaveClicked();
                    }
                });

            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused, not stopped, so the soundtrack slider starts it again on return.
        if (mediaPlayer1 != null && mediaPlayer1.isPlaying()) {
            mediaPlayer1.pause();
        }
    }

    /**
     * Shows the non-cancelable dialog, which closes only when one of the other callbacks cancels
     * it.
     */
    @Override
    public void onTrimStarted() {
        mProgressDialog.show();
    }

    /**
     * Cancels the dialog on the calling thread, then opens a new TrimmerActivity on the trimmed
     * uri with from set to crop_video. That screen shows the volume strip and runs the merge with
     * the same audio, and this instance is not finished, so it stays on the back stack.
     */
    @Override
    public void getResult(final Uri uri) {

        mProgressDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, "Saved" + uri.getPath(), Toast.LENGTH_SHORT).show();
                Intent i = new Intent(getApplicationContext(), TrimmerActivity.class);
                i.putExtra("audio", audio);
                i.putExtra("video_duration", video_duration);
                i.putExtra("video_path", uri.toString());
                i.putExtra("from", "crop_video");
                startActivity(i);
            }
        });
    }

    /**
     * Calls destroy on the trimmer before finishing, so it is torn down along with the screen.
     */
    @Override
    public void cancelAction() {
        mProgressDialog.cancel();
        mVideoTrimmer.destroy();
        finish();
    }

    /**
     * The toast is posted through runOnUiThread so that it can be shown whichever thread calls
     * this.
     */
    @Override
    public void onError(final String message) {
        mProgressDialog.cancel();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    // Running FFMPEG
    public void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {

                    addTextViewToLayout("FAILED with output : " + s);
                    Log.d("err==", s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.d("succ==", s);
                }

                @Override
                public void onProgress(String s) {
                    addTextViewToLayout("progress : " + s);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing
        }
    }

    /**
     * Only writes the text to the log under the tag "Respose Video:".
     */
    private void addTextViewToLayout(String text) {
        Log.d("Respose Video:", text);
    }

    // Check For FFMPEG is supported or not!
    private void loadFFMpegBinary() {
        try {

            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Toast.makeText(getApplicationContext(), "unsuppot", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Toast.makeText(getApplicationContext(), "unsuppot", Toast.LENGTH_SHORT).show();
        }
    }

}
