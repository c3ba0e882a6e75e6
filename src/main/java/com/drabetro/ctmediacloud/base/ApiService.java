/*
 * Declares the Retrofit endpoints, each returning an Rx Observable of the raw response body, so
 * callers parse responses themselves. Relative paths fill the {api} segment, while full URLs pass
 * through @Url.
 */
package com.drabetro.ctmediacloud.base;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * retrofit接口
 * 
 */
public interface ApiService {
    /**
     * Multipart upload of several parts; the query map goes into the URL, not the body.
     */
    @Multipart
    @POST("{api}")
    Observable<ResponseBody> uploadFile(@Path("api") String fileUrl, @QueryMap Map<String, String> params, @Part List<MultipartBody.Part> parts);
    @Multipart
    @POST("{api}")
    Observable<ResponseBody> uploadFile(@Path("api") String fileUrl, @QueryMap Map<String, String> params,  @Part MultipartBody.Part file);
    /**
     * Streaming keeps Retrofit from buffering the whole file in memory.
     */
    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String fileUrl);//下载
    //加@FormUrlEncoded就设置了Content-Type:application/x-www-form-urlencoded (传键值对参数用)
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postUrlData(@Url String url, @FieldMap Map<String, String> params);
    @GET
    Observable<ResponseBody> getUrlData(@Url String url, @QueryMap Map<String, String> params);
}
