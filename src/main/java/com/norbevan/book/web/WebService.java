/*
 * Declares each server endpoint as a Retrofit method returning a Call of a web model type that
 * Gson fills from the JSON reply. Paths carry no leading slash, so Retrofit resolves them under
 * the base URL's own path. The interface is package-private, so only code in this package, such as
 * WebManager, can create calls from it.
 */
package com.norbevan.book.web;

import com.norbevan.book.web.model.BaseResponseWebData;
import com.norbevan.book.web.model.CommentWebData;
import com.norbevan.book.web.model.DataUpdateDescriptionWebData;
import com.norbevan.book.web.model.LoginResponseWebData;
import com.norbevan.book.web.model.entity.EntityRateStatusWebData;
import com.norbevan.book.web.model.usercomments.UserCommentsWebData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The server's HTTP API: reads are GETs with query parameters, changes are form-encoded POSTs.
 */
interface WebService {
    /**
     * FormUrlEncoded is required for Field parameters. Retrofit refuses to build a Field method
     * without it.
     */
    @FormUrlEncoded
    @POST("api/login")
    Call<LoginResponseWebData> login(@Field("email") String email, @Field("password") String password,
                                     @Field("deviceId") String deviceId, @Field("bindDevice") int bindDevice);

    @FormUrlEncoded
    @POST("api/activate")
    Call<LoginResponseWebData> activate(@Field("code") String code, @Field("deviceId") String deviceId);

    /**
     * The same path is also used by updateLocale below, and only the HTTP method tells the two
     * apart.
     */
    @GET("api/locale")
    Call<BaseResponseWebData> getLocale(@Query("userId") int userId, @Query("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("api/locale")
    Call<BaseResponseWebData> updateLocale(@Field("userId") int userId, @Field("deviceId") String deviceId,
                                           @Field("language") String language);

    @GET("api/pddResolutions")
    Call<List<DataUpdateDescriptionWebData>> getPddResolutions();

    /**
     * A null code is left out of the query string by Retrofit rather than sent as text.
     */
    @GET("api/promoCode")
    Call<BaseResponseWebData> promoCodeCheck(@Query("code") String code, @Query("userId") int userId);

    @FormUrlEncoded
    @POST("api/removeUser")
    Call<BaseResponseWebData> removeUser(@Field("userId") int userId, @Field("deviceId") String deviceId);

    /**
     * ids is passed through unchanged, so its separator and format are set entirely by the caller.
     */
    @GET("api/commentsCount")
    Call<BaseResponseWebData> getCommentsCount(@Query("ids") String ids, @Query("entityType") String entityType);

    @GET("api/rates")
    Call<List<EntityRateStatusWebData>> getRates(@Query("ids") String ids, @Query("entityType") String entityType,
                                                 @Query("userId") int userId, @Query("deviceId") String deviceId);

    /**
     * Here entityId is an int field, while getComments and addComment send it as a String.
     */
    @FormUrlEncoded
    @POST("api/rate")
    Call<EntityRateStatusWebData> setRate(@Field("entityId") int entityId, @Field("entityType") String entityType,
                                          @Field("rateStatus") String rateStatus,
                                          @Field("userId") int userId, @Field("deviceId") String deviceId);

    @GET("api/comments")
    Call<List<CommentWebData>> getComments(@Query("entityId") String entityId, @Query("entityType") String entityType,
                                           @Query("userId") int userId, @Query("deviceId") String deviceId);

    /**
     * This POST shares its path with the getComments GET. parentId is always sent, so 0 goes out
     * when the caller passes 0.
     */
    @FormUrlEncoded
    @POST("api/comments")
    Call<BaseResponseWebData> addComment(@Field("entityId") String entityId, @Field("entityType") String entityType,
                                         @Field("parentId") int parentId, @Field("text") String text,
                                         @Field("userId") int userId, @Field("deviceId") String deviceId);

    @GET("api/userComments")
    Call<UserCommentsWebData> getUserComments(@Query("userId") int userId, @Query("deviceId") String deviceId);

    @GET("api/favorites")
    Call<BaseResponseWebData> getFavorites(@Query("userId") int userId, @Query("deviceId") String deviceId);

    /**
     * actions must already be serialized JSON text, because it travels as one form field and is
     * not encoded by Gson.
     */
    @FormUrlEncoded
    @POST("api/favorites")
    Call<BaseResponseWebData> updateFavorites(@Field("actions") String actions,
                                              @Field("userId") int userId, @Field("deviceId") String deviceId);

    @GET("api/proStatus")
    Call<BaseResponseWebData> getProStatus(@Query("userId") int userId, @Query("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("api/feedback")
    Call<BaseResponseWebData> sendFeedback(@Field("type") String type, @Field("message") String message,
                                           @Field("userId") int userId, @Field("deviceId") String deviceId);

    /**
     * The only POST without userId or deviceId. It identifies the install by installId alone.
     */
    @FormUrlEncoded
    @POST("api/newInstall")
    Call<BaseResponseWebData> isNewInstall(@Field("installId") String installId);
}
