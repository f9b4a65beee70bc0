package com.brivovan.ngu.data;

import java.io.Serializable;

/**
 * A forum topic from the server. Serializable, since it is passed to the details screen in a
 * Bundle.
 */
public class ForumData implements Serializable {
    private int id;
    private String userName;
    private String title;
    private String description;
    private String dateTime;
    private int comments;
    private int likes;
    private String userPhoto;

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getComments() {
        return comments;
    }

    public int getLikes() {
        return likes;
    }

    public String getUserPhoto() {
        return userPhoto;
    }
}
