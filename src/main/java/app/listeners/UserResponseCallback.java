/*
 * Retrofit callback for the user request on StoreActivity. It stores the user, caches its JSON
 * under "USER", and then builds the tabs. Any missing body or failure shows the same error toast.
 */
package app.listeners;

import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.activities.ui.StoreActivity;

import model.UserResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UserResponseCallback implements Callback<UserResponse> {
    public final StoreActivity activity;

    @Override
    public final void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
        UserResponse profile = response.body();
        // Retrofit gives a null body for non-2xx responses, so this check also covers HTTP errors,
        // not only empty replies.
        if (profile == null) {
            Toast.makeText(activity.getApplicationContext(), "OCURRIO UN ERROR, INTENTALO DE NUEVO", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.userInfo = profile.getUser();
        // userInfo and the cache entry are both set before setupTabs runs.
        activity.cache.save("USER", activity.userInfo.getJsonValue());
        activity.setupTabs();
    }

    @Override
    public final void onFailure(Call<UserResponse> call, Throwable t) {
        Toast.makeText(activity.getApplicationContext(), "OCURRIO UN ERROR, INTENTALO DE NUEVO", Toast.LENGTH_SHORT).show();
    }

    public UserResponseCallback(StoreActivity activity) {
        this.activity = activity;
    }
}
