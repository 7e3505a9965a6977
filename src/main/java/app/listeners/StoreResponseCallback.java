/*
 * Retrofit callback for the awards request on StoreActivity. A successful body is stored in
 * activity.profile, cached under its tagName, and then getAwards is called on it.
 */
package app.listeners;

import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.activities.ui.StoreActivity;

import model.AwardsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class StoreResponseCallback implements Callback<AwardsResponse> {
    public final StoreActivity activity;

    @Override
    public final void onResponse(Call<AwardsResponse> call, Response<AwardsResponse> response) {
        // A non-2xx response is dropped silently; only a transport failure shows the toast.
        if (response.isSuccessful()) {
            activity.profile = response.body();
            activity.cache.save(activity.profile.tagName, activity.profile.getJsonValue());
            // The return value of getAwards is discarded.
            activity.profile.getAwards();
        }
    }

    @Override
    public final void onFailure(Call<AwardsResponse> call, Throwable t) {
        Toast.makeText(activity.getApplicationContext(), "Ocurrio un problema", Toast.LENGTH_SHORT).show();
    }

    public StoreResponseCallback(StoreActivity activity) {
        this.activity = activity;
    }
}
