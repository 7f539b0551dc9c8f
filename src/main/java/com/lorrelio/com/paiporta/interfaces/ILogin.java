/*
 * Retrofit interface for the profile, logout and token calls. Each method returns void and takes a
 * Callback, so Retrofit runs the request asynchronously and reports the String result there. The
 * FormUrlEncoded POSTs send their fields as a form body, while getUserProfile puts id and salt in
 * the query, e.g. /api/profile?id=7&salt=abc.
 */
package com.lorrelio.com.paiporta.interfaces;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ILogin {

    @GET("/api/profile")
    void getUserProfile(@Query("id") int id, @Query("salt") String salt, Callback<String> cb);

    @FormUrlEncoded
    @POST("/api/logout")
    void logout(@Field("id") int id, @Field("salt") String salt, @Field("token") String token, Callback<String> cb);

    @FormUrlEncoded
    @POST("/api/token")
    void sendTokenToServer(@Field("token") String token, @Field("uuid") String uuid,
                           @Field("platform") String platform, @Field("appVersion") String appVersion,
                           @Field("language") String language, @Field("userId") int userId, Callback<String> cb);
}
