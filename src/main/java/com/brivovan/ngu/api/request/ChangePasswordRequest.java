package com.brivovan.ngu.api.request;

/**
 * Request body for ApiInterface.changePassword (User/ProfileUpdate).
 */
public class ChangePasswordRequest {
}
