package com.brivovan.ngu.api.request;

/**
 * Request body for General/SearchForum, holding only the user id.
 */
public class ForumSearchRequest {
    private int userId;

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
