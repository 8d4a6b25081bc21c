package com.brarenix.auditionnewapplication;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Records a video with the sound chosen before ("audio", a file under audio/; "cat_id" its
 * category) through the system camera app, then opens TrimmerActivity with the recorded file,
 * its length in seconds and the sound. Cancelling the camera closes this screen.
 */
public class RecordVideoActivity extends AppCompatActivity {

    public static final int REQUEST_VIDEO_CAPTURE = 1;
    public String audio = "";
    public String cat_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);

        audio = getIntent().getStringExtra("audio");
        cat_id = getIntent().getStringExtra("cat_id");

        // Only on the first start: a re-created screen is already waiting for the camera's result.
        if (savedInstanceState == null) {
            try {
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VIDEO_CAPTURE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri videoUri = data.getData();
            String video_path = getPath(videoUri);

            Intent i = new Intent(RecordVideoActivity.this, TrimmerActivity.class);
            i.putExtra("video_path", video_path);
            // TrimmerActivity parses this as an int number of seconds.
            i.putExtra("video_duration", getDurationSeconds(video_path));
            i.putExtra("audio", audio);
            // Any value but "video" makes TrimmerActivity merge the sound with the clip.
            i.putExtra("from", "record");
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }

    /**
     * A "file" Uri gives its path; any other Uri is looked up in MediaStore for its file (DATA).
     * If the lookup finds none, the Uri's text is used as it is.
     */
    public String getPath(Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Video.Media.DATA};
            cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (path == null) {
            path = uri.toString();
        }
        return path;
    }

    /**
     * The video's length in whole seconds, as text; "0" when it cannot be read.
     */
    public String getDurationSeconds(String video_path) {
        long seconds = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video_path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (time != null) {
                seconds = Long.parseLong(time) / 1000;
            }
        } catch (Exception e) {
        }
        try {
            retriever.release();
        } catch (Exception e) {
        }
        return String.valueOf(seconds);
    }
}
