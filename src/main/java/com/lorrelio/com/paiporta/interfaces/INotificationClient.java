/*
 * Declares an asynchronous GET of a user's incidences, with userId, salt and language as query
 * parameters, delivered as a List of Incidence.
 */
package com.lorrelio.com.paiporta.interfaces;

import com.lorrelio.com.paiporta.models.Incidence.Incidence;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface INotificationClient {

    @GET("/api/incidences")
    void getIncidences(@Query("userId") int userId, @Query("salt") String salt, @Query("language") String language, Callback<List<Incidence>> cb);
}
