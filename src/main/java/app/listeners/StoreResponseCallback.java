package app.listeners;

import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.activities.ui.StoreActivity;

import model.AwardsResponse;

/**
 * Handles the awards request. On success it stores the profile and caches its JSON under the
 * profile's tag name. On failure it shows a toast.
 */
public final class StoreResponseCallback implements m6.d_2<AwardsResponse> {
    public final StoreActivity activity;

    @Override
    public final void a(m6.b_2<AwardsResponse> call, m6.b0_2<AwardsResponse> response) {
        // Only a successful response replaces activity.profile.
        if (response.a()) {
            activity.profile = response.b;
            activity.cache.save(activity.profile.tagName, activity.profile.getJsonValue());
            activity.profile.getAwards();
        }
    }

    @Override
    public final void b(m6.b_2<AwardsResponse> call, Throwable t) {
        Toast.makeText(activity.getApplicationContext(), "Ocurrio un problema", Toast.LENGTH_SHORT).show();
    }

    public StoreResponseCallback(StoreActivity activity) {
        this.activity = activity;
    }
}
