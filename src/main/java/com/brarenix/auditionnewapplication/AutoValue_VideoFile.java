/*
 * Immutable VideoFile value holding a video file and its thumbnail, both required non-null at
 * construction. Equality and hash come from the two files, so equal pairs are interchangeable as
 * map keys or set entries.
 */
package com.brarenix.auditionnewapplication;

import java.io.File;

final class AutoValue_VideoFile extends VideoFile {

  private final File videoFile;
  private final File thumbnailFile;

  AutoValue_VideoFile(
      File videoFile,
      File thumbnailFile) {
    if (videoFile == null) {
      throw new NullPointerException("Null videoFile");
    }
    this.videoFile = videoFile;
    if (thumbnailFile == null) {
      throw new NullPointerException("Null thumbnailFile");
    }
    this.thumbnailFile = thumbnailFile;
  }

  @Override
  public File getVideoFile() {
    return videoFile;
  }

  @Override
  public File getThumbnailFile() {
    return thumbnailFile;
  }

  @Override
  public String toString() {
    return "VideoFile{"
        + "videoFile=" + videoFile
        + ", thumbnailFile=" + thumbnailFile
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any VideoFile and reads the other side through its getters, so it can equal an
    // instance of a different VideoFile class.
    if (o instanceof VideoFile) {
      VideoFile that = (VideoFile) o;
      return (this.videoFile.equals(that.getVideoFile()))
           && (this.thumbnailFile.equals(that.getThumbnailFile()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field's hash is mixed in after a multiply by 1000003, so swapping video and thumbnail
    // usually changes the hash.
    int h = 1;
    h *= 1000003;
    h ^= this.videoFile.hashCode();
    h *= 1000003;
    h ^= this.thumbnailFile.hashCode();
    return h;
  }

}
