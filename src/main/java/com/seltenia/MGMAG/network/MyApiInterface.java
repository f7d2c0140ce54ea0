/*
 * Declares the three Retrofit POST calls for login and token checks. Each call sends its HashMap
 * as the JSON body and returns a Call that does nothing until it is executed or enqueued, as
 * ApiController does.
 */
package com.seltenia.MGMAG.network;

import com.seltenia.MGMAG.models.LoginRes;
import com.seltenia.MGMAG.models.StandardRes;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MyApiInterface {

    @Headers({"Content-Type: application/json"})
    @POST("login/GenrateToken")
    Call<LoginRes> login(@Body HashMap<String, String> map);

    @Headers({"Content-Type: application/json"})
    @POST("login/CheckToken")
    Call<StandardRes> checkToken(@Body HashMap<String, String> map);

    @Headers({"Content-Type: application/json"})
    @POST("login/RemoveToken")
    Call<StandardRes> removeToken(@Body HashMap<String, String> map);

}
