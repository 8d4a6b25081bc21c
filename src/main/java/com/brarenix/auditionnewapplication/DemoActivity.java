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

    SeekBar.OnSeekBarChangeListener seekBarOneListener;
    SeekBar.OnSeekBarChangeListener seekBarTwoListener;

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

        mpOne.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mpOne.reset();
                mpOne.release();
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
        try {
            mpOne.setDataSource(FILE_PATH_ONE);
            mpTwo.setDataSource(FILE_PATH_TWO);
            mpOne.prepare();
            mpTwo.prepare();
            mpOne.start();
            mpTwo.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
