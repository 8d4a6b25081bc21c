/*
 * An immutable holder for one post's eleven text values, all set once by the constructor and read
 * back through getters. Every value is a String, the like and comment counts included.
 */
package com.brarenix.auditionnewapplication;

/**
 * One post: its thumbnail (image), caption (title), id, uploader and counts.
 */
public class TopRatedPostModal {
    /**
     * Counts such as total_likes stay strings here, so any caller that does arithmetic on them
     * must parse them first.
     */
    private String image, title, id, name, video_url, user_id, user_img, total_likes, total_comments, cat_id, hashtag;

    /**
     * All eleven parameters are Strings, so passing two of them in swapped order still compiles
     * and silently puts a value in the wrong field; callers must follow this exact order.
     */
    public TopRatedPostModal(String image, String title, String id, String name, String video_url, String user_id,
                             String user_img, String total_likes, String total_comments, String cat_id, String hashtag) {
        this.image = image;
        this.title = title;
        this.id = id;
        this.name = name;
        this.video_url = video_url;
        this.user_id = user_id;
        this.user_img = user_img;
        this.total_likes = total_likes;
        this.total_comments = total_comments;
        this.cat_id = cat_id;
        this.hashtag = hashtag;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getTotal_likes() {
        return total_likes;
    }

    public String getTotal_comments() {
        return total_comments;
    }

    public String getCat_id() {
        return cat_id;
    }
}
