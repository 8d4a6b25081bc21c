package com.brarenix.auditionnewapplication;

import java.io.File;

/**
 * A video file and its thumbnail file; AutoValue_VideoFile is the value class.
 */
public abstract class VideoFile {
    public abstract File getVideoFile();

    public abstract File getThumbnailFile();
}
