package app.listeners;

import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;

import auth.TokenResponse;
import app.cache.PrefsCache;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback de Retrofit que, al llegar la respuesta, guarda el token en la sesión (clave "AUTH_TOKEN").
 */
public final class TokenCallback implements Callback<TokenResponse> {
    public final MainActivity activity;

    public TokenCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
        // With Retrofit a non-2xx reply has a null body. That throws below and is swallowed, so
        // the stored token stays as it was.
        if (response != null) {
            try {
                TokenResponse body = response.body();
                body.getToken();
                PrefsCache sessionStore = activity.authHelper;
                sessionStore.putString("AUTH_TOKEN", body.getToken());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onFailure(Call<TokenResponse> call, Throwable t) {
    }
}
