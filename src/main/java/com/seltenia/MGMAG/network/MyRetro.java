package com.seltenia.MGMAG.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The API client. The JVM system property mgmag.baseUrl, when set, takes the place of
 * BaseURL.BASE_URL (it must end with a slash too). Callbacks run on the main thread.
 */
public class MyRetro {

    public static final String BASE_URL_PROPERTY = "mgmag.baseUrl";

    /**
     * Built once, when MyRetro is first loaded. The base-URL property must be set before that, and
     * later changes have no effect. Answers are posted onto the main looper.
     */
    public static final MyApiInterface api = new Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY, BaseURL.BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
            .build()
            .create(MyApiInterface.class);
}
