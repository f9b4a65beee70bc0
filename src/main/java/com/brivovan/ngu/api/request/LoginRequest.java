package com.brivovan.ngu.api.request;

/**
 * Request body holding the email and password. They are set once in the constructor and have no
 * getters or setters.
 */
public class LoginRequest {
    private String email;
    private String password;

    public LoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
