/*
 * Gson serializes these fields by name through reflection. dateTime is a plain String, so its
 * format is whatever the caller builds; nothing here parses or checks it.
 */
package com.brivovan.ngu.api.request;

/**
 * Request body for General/AddForum.
 */
public class ForumAddRequest {
    private int userId;
    private String title;
    private String description;
    private String dateTime;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
