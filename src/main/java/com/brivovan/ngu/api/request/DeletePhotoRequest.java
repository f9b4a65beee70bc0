package com.brivovan.ngu.api.request;

/**
 * Request body for User/DeletePhoto.
 */
public class DeletePhotoRequest {
}
