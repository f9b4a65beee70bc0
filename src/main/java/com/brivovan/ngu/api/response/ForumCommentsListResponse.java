/*
 * Gson fills the fields by name; data stays null when the reply has no data key, so a caller must
 * check it before iterating.
 */
package com.brivovan.ngu.api.response;

import com.brivovan.ngu.data.ForumCommentData;

import java.util.ArrayList;

/**
 * Reply of General/GetForumComments: the comments in data.
 */
public class ForumCommentsListResponse {
    private boolean result;
    private String response;
    private ArrayList<ForumCommentData> data;

    public boolean isResult() {
        return result;
    }

    public String getResponse() {
        return response;
    }

    public ArrayList<ForumCommentData> getData() {
        return data;
    }
}
