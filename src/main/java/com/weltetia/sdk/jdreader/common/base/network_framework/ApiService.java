/*
 * Retrofit interface for WebRequestHelper: each call takes its target via @Url, which replaces or
 * resolves against the base URL, and returns the raw body for the caller to parse.
 */
package com.weltetia.sdk.jdreader.common.base.network_framework;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    @GET
    Call<ResponseBody> executeGet(@Url String url, @QueryMap Map<String, String> params);

    /**
     * Overrides the Host header with the given value.
     */
    @GET
    Call<ResponseBody> executeGetAddHeader(@Url String url, @QueryMap Map<String, String> params, @Header("Host") String host);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> executePost(@Url String url, @FieldMap Map<String, String> params);

    @DELETE
    Call<ResponseBody> executeDelete(@Url String url, @QueryMap Map<String, String> params);

}
