package com.bradania.android.sdk.api;

import android.content.Context;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.core.AppSettings;
import com.bradania.android.sdk.encoding.PayloadEncoder;
import com.bradania.android.sdk.utils.ConfigLoader;
import com.bradania.android.sdk.utils.NetworkUtils;
import com.bradania.android.sdk.utils.PreferenceStore;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The SDK's HTTP client. The server's address is the setting bradania.api.url (a system property
 * pointing at the stand-in server here); without it, the SDK's own address.
 */
public final class ApiClient {
    private static volatile ApiClient instance;

    public final OkHttpClient httpClient;
    public final ApiService apiService;

    private ApiClient() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(System.getProperty("bradania.api.url", "https://api.measure.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()
                .create(ApiService.class);
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Posts results of one kind ("logS", "logC", ...) to the logger (the app's own URL when it set
     * one), encoded, with the app's token when it set one. True when the logger took them.
     */
    public static boolean postLog(Context context, String kind, String data) {
        if (!AppSettings.getInstance(context).logPmAllowed || !NetworkUtils.isSendAllowed(context)) {
            EDebug.l("ApiClient::postLog(" + kind + ") - sending not allowed");
            return false;
        }
        String url = ConfigLoader.getCustomLoggerUrl(context);
        if (url == null) {
            url = AppSettings.getInstance(context).loggerUrl;
        }
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), PayloadEncoder.encode(data));
            String token = PreferenceStore.getInstance(context).getString("key_auth_token", "");
            ApiService service = getInstance().apiService;
            int code = token.trim().isEmpty()
                    ? service.postLog(url + "/" + kind, body).execute().code()
                    : service.postLogWithAuth(url + "/" + kind, body, token).execute().code();
            return code == 200;
        } catch (Exception e) {
            EDebug.l("Error send " + kind + ": " + e);
            return false;
        }
    }
}
