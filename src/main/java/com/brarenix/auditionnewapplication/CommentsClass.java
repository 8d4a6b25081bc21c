/*
 * Holds one post comment as five private strings that are set once in the constructor and have no
 * setters.
 */
package com.brarenix.auditionnewapplication;

/**
 * One comment of a post, as get_comment answers it.
 */
public class CommentsClass {
    private String username, user_img, comment, date_time, total_comments;

    /**
     * Each argument is stored as given, with no null check or trimming, so a null from the caller
     * reaches the getter unchanged.
     */
    public CommentsClass(String username, String user_img, String comment, String date_time, String total_comments) {
        this.username = username;
        this.user_img = user_img;
        this.comment = comment;
        this.date_time = date_time;
        this.total_comments = total_comments;
    }

    public String getUsername() {
        return username;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getComment() {
        return comment;
    }

    public String getDate_time() {
        return date_time;
    }
}
