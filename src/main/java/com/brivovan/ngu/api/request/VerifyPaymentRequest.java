package com.brivovan.ngu.api.request;

// Named by ApiInterface only; no caller builds one, so it has no fields.
public class VerifyPaymentRequest {
}
