/*
 * Adds setSource, which sets a Uri and requests playback in one call. VideoView starts playing
 * once the player is prepared.
 */
package com.brarenix.auditionnewapplication;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that plays the source it is given.
 */
public class MyVideoView extends VideoView {
    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(Uri uri) {
        setVideoURI(uri);
        start();
    }
}
