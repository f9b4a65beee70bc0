package com.brivovan.ngu.api.response;

/**
 * Reply of User/UploadPhoto: the stored file's name, sent back later as the profile photo.
 */
public class PhotoUploadResponse {
    private String photo;

    public String getPhoto() {
        return photo;
    }
}
