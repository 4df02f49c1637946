package com.draronor.hd.bannerhoardinghdphotoframes.vq2.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ApiService {

    /** The ad config (AdConfigResponse as JSON) of an app, by its package name. */
    @GET("{packageName}/Ads")
    Call<ResponseBody> fetchAdConfig(@Path("packageName") String packageName);

    /** The version info (AppState as JSON) at a full URL. */
    @GET
    Call<ResponseBody> fetchVersionInfo(@Url String url);
}
