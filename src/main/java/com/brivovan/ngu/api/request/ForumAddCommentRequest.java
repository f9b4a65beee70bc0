package com.brivovan.ngu.api.request;

/**
 * Request body shared by General/AddForumComment, General/ForumLike and General/DeleteForum; the
 * last two leave the comment null.
 */
public class ForumAddCommentRequest {
    private int forumId;
    private int userId;
    private String comment;

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
