package app.listeners;

import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.activities.ui.AccountActivity;

import model.UserResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the account's user request: the user is kept and cached under "USER" (read back for an
 * hour) before the tabs are built.
 */
public final class AccountUserCallback implements Callback<UserResponse> {
    public final AccountActivity activity;

    public AccountUserCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            activity.user = response.body().getUser();
            activity.sessionCache.save("USER", activity.user.getJsonValue());
            activity.setupTabs(true);
        } else {
            onFailure(call, null);
        }
    }

    @Override
    public final void onFailure(Call<UserResponse> call, Throwable t) {
        Toast.makeText(activity.getApplicationContext(), "OCURRIO UN ERROR, INTENTALO DE NUEVO", Toast.LENGTH_SHORT).show();
    }
}
