package com.brivovan.ngu.api.request;

/**
 * Request body for Payment/VerifyPayment.
 */
public class VerifyPaymentRequest {
}
