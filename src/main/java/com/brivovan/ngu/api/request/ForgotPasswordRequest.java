/*
 * Holds one email value, set only through its constructor.
 */
package com.brivovan.ngu.api.request;

public class ForgotPasswordRequest {
    private String email;

    public ForgotPasswordRequest(String email) {
        this.email = email;
    }
}
