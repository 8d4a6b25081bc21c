/*
 * Holds one job as plain strings: JobActivity fills it from a JSON object, and JobAdapter reads it
 * for display, tap extras and searching. Numeric and flag values such as id, no_of_post and
 * is_apply stay strings, so callers compare them as text, for example is_apply against "0".
 * user_job_count carries the screen mode JobActivity passed in, which JobAdapter compares with
 * "user_job_list" and "all".
 */
package com.brarenix.auditionnewapplication;

public class JobClass {
    private String title, location, requirements, deadline, user_job_count, type, date, username, no_of_post, id, is_apply, companyName, total_job_credits;

    /**
     * Leaves every field null until a setter runs.
     */
    public JobClass() {
    }

    /**
     * Arguments follow the order in which JobActivity reads the JSON keys: the "date_time" value
     * is stored as date, and the mode comes last as user_job_count. Because every parameter is a
     * String and the order differs from the field list, swapped arguments still compile.
     */
    public JobClass(String title, String location, String requirements, String deadline, String type, String date,
                    String username, String no_of_post, String id, String is_apply, String companyName, String total_job_credits, String user_job_count) {
        this.title = title;
        this.location = location;
        this.requirements = requirements;
        this.deadline = deadline;
        this.type = type;
        this.date = date;
        this.username = username;
        this.no_of_post = no_of_post;
        this.id = id;
        this.is_apply = is_apply;
        this.companyName = companyName;
        this.total_job_credits = total_job_credits;
        this.user_job_count = user_job_count;
    }

    public String getUser_job_count() {
        return user_job_count;
    }

    public void setUser_job_count(String user_job_count) {
        this.user_job_count = user_job_count;
    }

    public String getTotal_job_credits() {
        return total_job_credits;
    }

    public void setTotal_job_credits(String total_job_credits) {
        this.total_job_credits = total_job_credits;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRequirements() {
        return requirements;
    }

    public void setRequirements(String requirements) {
        this.requirements = requirements;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNo_of_post() {
        return no_of_post;
    }

    public void setNo_of_post(String no_of_post) {
        this.no_of_post = no_of_post;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_apply() {
        return is_apply;
    }

    public void setIs_apply(String is_apply) {
        this.is_apply = is_apply;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
