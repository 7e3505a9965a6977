/*
 * Receives the answer to an access-token request and, when a response arrives, writes its token
 * into the session store of the given MainActivity.
 */
package app.listeners;

import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;

import app.cache.PrefsCache;

import dto.AccessResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback de Retrofit que, al llegar la respuesta, guarda el token en la sesión (clave "AUTH_TOKEN").
 */
public final class TokenCallback implements Callback<AccessResponse> {
    public final MainActivity activity;

    public TokenCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<AccessResponse> call, Response<AccessResponse> response) {
        // Any exception is swallowed, including the one raised when an unsuccessful response has a
        // null body, so the stored token then stays unchanged.
        if (response != null) {
            try {
                AccessResponse body = response.body();
                PrefsCache sessionStore = activity.authHelper;
                sessionStore.putString("AUTH_TOKEN", body.token);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A failed call also leaves the stored token as it was.
     */
    @Override
    public void onFailure(Call<AccessResponse> call, Throwable t) {
    }
}
