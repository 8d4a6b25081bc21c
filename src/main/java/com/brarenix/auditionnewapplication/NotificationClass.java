/*
 * Holds one notification as nine strings: its id, two user ids, a description, date text, the
 * other user's name and image, the notification kind and a post id. NotificationActivity fills it
 * from a JSON object and NotificationAdapter reads it through the getters. No field is checked or
 * converted.
 */
package com.brarenix.auditionnewapplication;

public class NotificationClass
{
    /**
     * Leaves every field null until the setters are called.
     */
    public NotificationClass()
    {

    }
    /**
     * All parameters are strings, so arguments passed in the wrong order still compile. Callers
     * must follow this order, which differs from the order of the assignments below.
     */
    public NotificationClass(String id, String user_id, String other_user_id, String desc, String date_time,String other_username,String other_user_img,String notification_for,String notification_post_id)
    {
        this.user_id =user_id;
        this.id =id;
        this.other_user_id =other_user_id;
        this.desc =desc;
        this.date_time =date_time;
        this.other_username =other_username;
        this.other_user_img =other_user_img;
        this.notification_for =notification_for;
        this.notification_post_id =notification_post_id;
    }

    /**
     * NotificationAdapter compares this against "profile_follow" to choose which screen a tap
     * opens.
     */
    public String getNotification_for() {
        return notification_for;
    }

    public void setNotification_for(String notification_for) {
        this.notification_for = notification_for;
    }

    public String getNotification_post_id() {
        return notification_post_id;
    }

    public void setNotification_post_id(String notification_post_id) {
        this.notification_post_id = notification_post_id;
    }

    private String notification_for;
    private String notification_post_id;

    public String getOther_user_img() {
        return other_user_img;
    }

    public void setOther_user_img(String other_user_img) {
        this.other_user_img = other_user_img;
    }

    private String other_user_img;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOther_user_id() {
        return other_user_id;
    }

    public void setOther_user_id(String other_user_id) {
        this.other_user_id = other_user_id;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private String user_id;
    private String id;
    private String other_user_id;
    private String date_time;
    private String desc;

    public String getOther_username() {
        return other_username;
    }

    public void setOther_username(String other_username) {
        this.other_username = other_username;
    }

    private String other_username;


}
