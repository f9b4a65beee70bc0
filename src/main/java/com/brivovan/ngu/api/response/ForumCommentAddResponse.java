package com.brivovan.ngu.api.response;

/**
 * Reply holding only the result flag and the server's message.
 */
public class ForumCommentAddResponse {
    private boolean result;
    private String response;

    public boolean isResult() {
        return result;
    }

    public String getResponse() {
        return response;
    }
}
