package com.brarenix.auditionnewapplication;

/**
 * One song (sound): its title, artist, thumbnail under images/, file under audio/ and category.
 */
public class AllSongClass {
    private String title, artist, thumbnail, audio, cat_id;

    public AllSongClass(String title, String artist, String thumbnail, String audio, String cat_id) {
        this.title = title;
        this.artist = artist;
        this.thumbnail = thumbnail;
        this.audio = audio;
        this.cat_id = cat_id;
    }

    // The song's title, shown in the row's category text.
    public String getCategory() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getImg() {
        return thumbnail;
    }

    // The song's file name under audio/.
    public String getAudio() {
        return audio;
    }

    public String getCat_id() {
        return cat_id;
    }
}
