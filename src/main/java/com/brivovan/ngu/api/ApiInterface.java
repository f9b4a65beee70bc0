/*
 * Declares the Retrofit endpoints of the backend as POST calls. Each relative path only sets the r
 * query parameter, which picks the server route, and is resolved against the Retrofit base URL.
 * Each request object is sent as the JSON body with the same static Api-Key and Content-Type
 * headers. A method returns a Call that sends nothing until it is executed or enqueued. Response
 * types are shared across routes: user and payment calls decode LoginResponse, and several forum
 * writes and contact decode ForumCommentAddResponse.
 */
package com.brivovan.ngu.api;

import com.brivovan.ngu.api.request.ChangePasswordRequest;
import com.brivovan.ngu.api.request.ContactUsRequest;
import com.brivovan.ngu.api.request.DeletePhotoRequest;
import com.brivovan.ngu.api.request.ForgotPasswordRequest;
import com.brivovan.ngu.api.request.ForumAddCommentRequest;
import com.brivovan.ngu.api.request.ForumAddRequest;
import com.brivovan.ngu.api.request.ForumCommentsListRequest;
import com.brivovan.ngu.api.request.ForumSearchRequest;
import com.brivovan.ngu.api.request.LoginRequest;
import com.brivovan.ngu.api.request.PaymentStatusUpdateRequest;
import com.brivovan.ngu.api.request.PlannerCodeRequest;
import com.brivovan.ngu.api.request.RegisterRequest;
import com.brivovan.ngu.api.request.VerifyPaymentRequest;
import com.brivovan.ngu.api.response.ForumCommentAddResponse;
import com.brivovan.ngu.api.response.ForumCommentsListResponse;
import com.brivovan.ngu.api.response.ForumLikeResponse;
import com.brivovan.ngu.api.response.ForumListResponse;
import com.brivovan.ngu.api.response.LoginResponse;
import com.brivovan.ngu.api.response.PlannerCodeResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiInterface {
    //User
    @Headers({"Api-Key:YOUR_API_KEY", "Content-Type:application/json"})
    @POST("?r=User/Register")
    Call<LoginResponse> getRegister(@Body RegisterRequest registerRequest);

    /**
     * Login decodes the same LoginResponse type as registration.
     */
    @Headers({"Api-Key:YOUR_API_KEY", "Content-Type:application/json"})
    @POST("?r=User/Login")
    Call<LoginResponse> getLogin(@Body LoginRequest loginRequest);

    @Headers({"Api-Key:YOUR_API_KEY", "Content-Type:application/json"})
    @POST("?r=User/ForgotPassword")
    Call<LoginResponse> getForgotPassword(@Body ForgotPasswordRequest forgotPasswordRequest);

    @Headers({"Api-Key:YOUR_API_KEY", "Content-Type:application/json"})
    @POST("?r=User/UpdatePaymentStatus")
    Call<LoginResponse> paymentStatusUpdate(@Body PaymentStatusUpdateRequest paymentStatusUpdateRequest);

    /**
     * Photo removal also answers with LoginResponse.
     */
    @Headers({"Api-Key:YOUR_API_KEY", "Content-Type:application/json"})
    @POST("?r=User/DeletePhoto")
    Call<LoginResponse> deletePhoto(@Body DeletePhotoRequest deletePhotoRequest);

    @Headers({"Api-Key:YOUR_API_KEY", "Content-Type:application/json"})
    @POST("?r=User/ProfileUpdate")
    Call<LoginResponse> updateProfile(@Body RegisterRequest registerRequest);

    /**
     * Posts to the same User/ProfileUpdate route as updateProfile; only the body type differs.
     */
    @Headers({"Api-Key:YOUR_API_KEY", "Content-Type:application/json"})
    @POST("?r=User/ProfileUpdate")
    Call<LoginResponse> changePassword(@Body ChangePasswordRequest changePasswordRequest);

    //General
    @Headers({"Api-Key:YOUR_API_KEY", "Content-Type:application/json"})
    @POST("?r=General/AddContactUs")
    Call<ForumCommentAddResponse> contactUs(@Body ContactUsRequest contactUsRequest);

    /**
     * Forum search posts its criteria in the body rather than using a GET query.
     */
    @Headers({"Api-Key:YOUR_API_KEY", "Content-Type:application/json"})
    @POST("?r=General/SearchForum")
    Call<ForumListResponse> getForumList(@Body ForumSearchRequest forumSearchRequest);

    /**
     * Liking, deleting and commenting all send the ForumAddCommentRequest body type.
     */
    @Headers({"Api-Key:YOUR_API_KEY", "Content-Type:application/json"})
    @POST("?r=General/ForumLike")
    Call<ForumLikeResponse> likeForum(@Body ForumAddCommentRequest forumAddCommentRequest);

    @Headers({"Api-Key:YOUR_API_KEY", "Content-Type:application/json"})
    @POST("?r=General/AddForum")
    Call<ForumCommentAddResponse> addForum(@Body ForumAddRequest forumAddRequest);

    @Headers({"Api-Key:YOUR_API_KEY", "Content-Type:application/json"})
    @POST("?r=General/DeleteForum")
    Call<ForumCommentAddResponse> deleteForum(@Body ForumAddCommentRequest forumAddCommentRequest);

    /**
     * Comments for a forum entry are fetched with a POST body describing which entry.
     */
    @Headers({"Api-Key:YOUR_API_KEY", "Content-Type:application/json"})
    @POST("?r=General/GetForumComments")
    Call<ForumCommentsListResponse> getForumCommentsList(@Body ForumCommentsListRequest forumCommentsListRequest);

    @Headers({"Api-Key:YOUR_API_KEY", "Content-Type:application/json"})
    @POST("?r=General/AddForumComment")
    Call<ForumCommentAddResponse> addForumComment(@Body ForumAddCommentRequest forumAddCommentRequest);

    //Payment
    @Headers({"Api-Key:YOUR_API_KEY", "Content-Type:application/json"})
    @POST("?r=Payment/VerifyPayment")
    Call<LoginResponse> verifyPayment(@Body VerifyPaymentRequest verifyPaymentRequest);

    //Planner Code
    @Headers({"Api-Key:YOUR_API_KEY", "Content-Type:application/json"})
    @POST("?r=User/ValidatePlannerCode")
    Call<PlannerCodeResponse> validatePlannerCode(@Body PlannerCodeRequest plannerCodeRequest);
}
