package com.draronor.hd.bannerhoardinghdphotoframes.vq2.api;

import retrofit2.Retrofit;

/**
 * One Retrofit instance for the promo server. Responses are read as raw bodies, so no converter
 * is added.
 */
public class RetrofitClient {

    public static final String BASE_URL = "http://ads.example/api/public/";

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL).build();
        }
        return retrofit;
    }
}
