package com.brivovan.ngu.api.response;

/**
 * Reply of General/ForumLike. totalLikes is a String because it goes straight to setText, where
 * an int would be taken for a resource id.
 */
public class ForumLikeResponse {
    private boolean result;
    private String response;
    private String totalLikes;

    public boolean isResult() {
        return result;
    }

    public String getResponse() {
        return response;
    }

    public String getTotalLikes() {
        return totalLikes;
    }
}
