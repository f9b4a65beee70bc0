/*
 * Declares a Retrofit multipart POST to the User/UploadPhoto route that sends one file part and
 * decodes a PhotoUploadResponse.
 */
package com.brivovan.ngu.api;

import com.brivovan.ngu.api.response.PhotoUploadResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileUploadService {
    @Multipart
    @Headers({"Api-Key:YOUR_API_KEY", "Accept:multipart/form-data"})
    @POST("?r=User/UploadPhoto")
    Call<PhotoUploadResponse> uploadMultipleFiles(@Part MultipartBody.Part file);

}
