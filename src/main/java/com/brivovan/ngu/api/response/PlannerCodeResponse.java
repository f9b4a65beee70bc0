package com.brivovan.ngu.api.response;

/**
 * Reply of User/ValidatePlannerCode: the result flag and the server's message.
 */
public class PlannerCodeResponse {
    private boolean result;
    private String response;

    public boolean isResult() {
        return result;
    }

    public String getResponse() {
        return response;
    }
}
