package app.listeners;

import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.activities.ui.StoreActivity;

import model.UserResponse;

/**
 * Handles the user request. It stores and caches the user under "USER" before building the tabs.
 */
public final class UserResponseCallback implements m6.d_2<UserResponse> {
    public final StoreActivity activity;

    @Override
    public final void a(m6.b_2<UserResponse> call, m6.b0_2<UserResponse> response) {
        UserResponse profile = response.b;
        activity.userInfo = profile.getUser();
        activity.cache.save("USER", activity.userInfo.getJsonValue());
        // Tabs are set up only after userInfo is assigned and cached, so setupTabs can read it.
        activity.setupTabs();
    }

    @Override
    public final void b(m6.b_2<UserResponse> call, Throwable t) {
        Toast.makeText(activity.getApplicationContext(), "OCURRIO UN ERROR, INTENTALO DE NUEVO", Toast.LENGTH_SHORT).show();
    }

    public UserResponseCallback(StoreActivity activity) {
        this.activity = activity;
    }
}
