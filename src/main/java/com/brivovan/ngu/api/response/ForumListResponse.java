/*
 * Gson fills these by name from the reply; data is null if the reply omits it, so check it before
 * use.
 */
package com.brivovan.ngu.api.response;

import com.brivovan.ngu.data.ForumData;

import java.util.ArrayList;

/**
 * Reply of General/SearchForum: the topics in data.
 */
public class ForumListResponse {
    private boolean result;
    private String response;
    private ArrayList<ForumData> data;

    public boolean isResult() {
        return result;
    }

    public String getResponse() {
        return response;
    }

    public ArrayList<ForumData> getData() {
        return data;
    }
}
