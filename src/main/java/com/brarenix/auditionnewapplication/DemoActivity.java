/*
 * Streams two audio tracks from the server and plays them together, each with its own volume bar.
 * onCreate wires the bars, then setMediaPlayers creates both players and prepares them
 * asynchronously. One shared listener starts both players once the second reports ready. A player
 * that completes is released and its field set to null, as are both players when the screen is
 * destroyed; the volume listeners and onDestroy check that null before touching a player.
 */
package com.brarenix.auditionnewapplication;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;

import java.io.IOException;

public class DemoActivity extends AppCompatActivity {
    String FILE_PATH_ONE;
    String FILE_PATH_TWO;
    MediaPlayer mpOne = null;
    MediaPlayer mpTwo = null;
    SeekBar seekBarOne;
    SeekBar seekBarTwo;

    // Each bar sets its track's volume, from silent at its start to full at its end, where it
    // starts out.
    SeekBar.OnSeekBarChangeListener seekBarOneListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mpOne != null) {
                // Volume is progress divided by the bar's maximum, applied to both channels; with
                // a maximum of 100, progress 25 gives 0.25.
                mpOne.setVolume((float) progress / seekBar.getMax(), (float) progress / seekBar.getMax());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    SeekBar.OnSeekBarChangeListener seekBarTwoListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mpTwo != null) {
                mpTwo.setVolume((float) progress / seekBar.getMax(), (float) progress / seekBar.getMax());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        FILE_PATH_ONE = Config.servername+"audio/jeena-jeena-atif-aslam-5752-40654.mp3";
        FILE_PATH_TWO = Config.servername+"audio/naino-ki-jo-baat-46281.mp3";

        seekBarOne = (SeekBar) findViewById(R.id.seekBar1);
        seekBarTwo = (SeekBar) findViewById(R.id.seekBar2);

        seekBarOne.setOnSeekBarChangeListener(seekBarOneListener);
        seekBarTwo.setOnSeekBarChangeListener(seekBarTwoListener);

        setMediaPlayers();

        // setMediaPlayers assigns both fields before anything in it can throw, so these calls
        // never see null.
        mpOne.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mpOne.reset();
                mpOne.release();
                // Nulling the field makes the volume bar and onDestroy skip this released player.
                mpOne = null;
            }
        });

        mpTwo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mpTwo.reset();
                mpTwo.release();
                mpTwo = null;
            }
        });
    }

    public void setMediaPlayers(){
        mpOne = new MediaPlayer();
        mpTwo = new MediaPlayer();
        // Both tracks are prepared off the UI thread and start together once both are prepared.
        MediaPlayer.OnPreparedListener startBoth = new MediaPlayer.OnPreparedListener() {
            // One listener instance is set on both players, so they share this count; the second
            // callback, whichever player sends it, starts the pair.
            int prepared = 0;

            @Override
            public void onPrepared(MediaPlayer mp) {
                if (++prepared == 2) {
                    mpOne.start();
                    mpTwo.start();
                }
            }
        };
        mpOne.setOnPreparedListener(startBoth);
        mpTwo.setOnPreparedListener(startBoth);
        // If either data source throws, neither prepareAsync runs, so the count never reaches two
        // and nothing plays.
        try {
            mpOne.setDataSource(FILE_PATH_ONE);
            mpTwo.setDataSource(FILE_PATH_TWO);
            mpOne.prepareAsync();
            mpTwo.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // A track still playing or preparing when the screen goes is released with it.
        if (mpOne != null) {
            mpOne.release();
            mpOne = null;
        }
        if (mpTwo != null) {
            mpTwo.release();
            mpTwo = null;
        }
        super.onDestroy();
    }
}
