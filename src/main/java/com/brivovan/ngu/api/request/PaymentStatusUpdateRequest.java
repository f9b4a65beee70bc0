/*
 * Both ints are always serialized, so an unset userId or status is sent as 0.
 */
package com.brivovan.ngu.api.request;

/**
 * Request body for User/UpdatePaymentStatus.
 */
public class PaymentStatusUpdateRequest {
    private int userId;
    private int status;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
