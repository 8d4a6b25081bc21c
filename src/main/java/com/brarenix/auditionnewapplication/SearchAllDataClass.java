/*
 * Holds one search result as thirteen strings, with getters and setters and no logic of its own.
 * The long constructor fills fields by position, so what each field means depends on the caller
 * and the from tag. The adapter chooses a row's section by from, and for user rows the video_img
 * and video_user_name fields carry the video and follower counts. The filter lowercases
 * audio_title, name, video_username and video_hashtag, and the adapter calls methods on from.
 * These therefore need values before an object reaches them.
 */
package com.brarenix.auditionnewapplication;

public class SearchAllDataClass {
    private  String id, name, username, img, hashtag, video_title, audio_title, 
            audio_artist, video_username, video_hashtag, video_img, video_user_name,from;

    /**
     * Every field stays null until a setter gives it a value.
     */
    public SearchAllDataClass() {
    }

    /**
     * The parameter order is the only mapping. Callers pass values positionally, so inserting or
     * swapping a parameter would silently shift which value lands in which field.
     */
    public SearchAllDataClass(String id, String name, String username, String img, String hashtag,
                              String video_title, String audio_title, String audio_artist, String video_username,
                              String video_hashtag, String video_img, String video_user_name, String from) {
        this.name = name;
        this.id = id;
        this.username = username;
        this.hashtag = hashtag;
        this.video_title = video_title;
        this.audio_title = audio_title;
        this.audio_artist = audio_artist;
        this.video_username = video_username;
        this.video_hashtag = video_hashtag;
        this.img = img;
        this.video_img = video_img;
        this.video_user_name = video_user_name;
        this.from = from;
    }

    /**
     * Holds the row kind that the adapter compares against user, video, sound and hashtag.
     */
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getVideo_img() {
        return video_img;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    public String getVideo_user_name() {
        return video_user_name;
    }

    public void setVideo_user_name(String video_user_name) {
        this.video_user_name = video_user_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getVideo_hashtag() {
        return video_hashtag;
    }

    public void setVideo_hashtag(String video_hashtag) {
        this.video_hashtag = video_hashtag;
    }

    public String getVideo_username() {
        return video_username;
    }

    public void setVideo_username(String video_username) {
        this.video_username = video_username;
    }

    public String getAudio_artist() {
        return audio_artist;
    }

    public void setAudio_artist(String audio_artist) {
        this.audio_artist = audio_artist;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getAudio_title() {
        return audio_title;
    }

    public void setAudio_title(String audio_title) {
        this.audio_title = audio_title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
