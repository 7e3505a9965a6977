package api;

import com.google.gson.Gson;

import http.HttpClient;

import rest.RestClient;

public final class ApiClientFactory {

    public static AnimeApi instance = null;

    /**
     * Builds the AnimeApi on the first call, then returns the same instance on every later call.
     */
    public static AnimeApi getApi() {
        HttpClient.Builder builder = new HttpClient.Builder();

        if (instance == null) {
            RestClient.Builder retrofitBuilder = new RestClient.Builder();
            // Every AnimeApi path resolves against this base URL, with Gson handling bodies.
            retrofitBuilder.baseUrl("https://mediahub.example/");
            Gson gson = new Gson();
            n6.a_2 converterFactory = new n6.a_2(gson);
            retrofitBuilder.converterFactories.add(converterFactory);
            retrofitBuilder.client = new HttpClient(builder);
            instance = (retrofitBuilder.build().create(AnimeApi.class));
        }
        return instance;
    }
}
