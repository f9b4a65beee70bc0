/*
 * Holds one forum id string, set only through its constructor.
 */
package com.brivovan.ngu.api.request;

public class ForumCommentsListRequest {
    private String forumId;

    public ForumCommentsListRequest(String forumId) {
        this.forumId = forumId;
    }
}
