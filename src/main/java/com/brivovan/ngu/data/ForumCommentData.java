package com.brivovan.ngu.data;

/**
 * One comment on a forum topic, as the server returns it.
 */
public class ForumCommentData {
    private String userName;
    private String dateTime;
    private String comment;

    public String getUserName() {
        return userName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getComment() {
        return comment;
    }
}
