/*
 * Builds the AnimeApi on the first request, with a Gson converter and a default OkHttp client, and
 * returns the same cached object on later calls.
 */
package api;

import com.google.gson.Gson;

import app.net.gson.GsonConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiClientFactory {

    /**
     * This field is public and mutable, and assigning null to it makes the next getApi call build
     * a fresh client.
     */
    public static AnimeApi instance = null;

    public static AnimeApi getApi() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        if (instance == null) {
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl("https://mediahub.example/");
            Gson gson = new Gson();
            GsonConverterFactory converterFactory = new GsonConverterFactory(gson);
            retrofitBuilder.addConverterFactory(converterFactory);
            retrofitBuilder.client(builder.build());
            instance = (retrofitBuilder.build().create(AnimeApi.class));
        }
        return instance;
    }
}
