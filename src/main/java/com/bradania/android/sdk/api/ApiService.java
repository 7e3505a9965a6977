package com.bradania.android.sdk.api;

import com.bradania.android.sdk.Models.Config.Config;
import com.bradania.android.sdk.Public.Model.UserLocation;
import com.bradania.android.sdk.Public.Server;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The SDK's server: its configuration, the IP location, the speed test servers, and the loggers
 * results are posted to (a full URL).
 */
public interface ApiService {
    @GET("config")
    Call<Config> getConfig(@Query("app") String packageName, @Query("lat") Double latitude, @Query("lon") Double longitude);

    @GET("location")
    Call<UserLocation> getUserLocation();

    @GET("servers")
    Call<List<Server>> getServers();

    @POST
    Call<ResponseBody> postLog(@Url String url, @Body RequestBody body);

    @POST
    Call<ResponseBody> postLogWithAuth(@Url String url, @Body RequestBody body, @Header("Authorization") String token);
}
