/*
 * Gson writes the three private fields by reflection, so setters alone are enough; userId goes out
 * as 0 if never set.
 */
package com.brivovan.ngu.api.request;

/**
 * Request body for General/AddContactUs.
 */
public class ContactUsRequest {
    private int userId;
    private String subject;
    private String message;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
