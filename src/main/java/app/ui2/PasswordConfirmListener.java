package app.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;

/**
 * OK button of the family-mode password dialog. Enabling stores the typed password (at least one
 * character) and turns the mode on; disabling turns it off only when the typed password is the
 * stored one. The switch shows the resulting state.
 */
public final class PasswordConfirmListener implements DialogInterface.OnClickListener {
    public final SettingsFragment owner;
    public final EditText passwordField;
    public final boolean enable;
    public final PreferenceStore2 store;
    public final Preference preference;

    public PasswordConfirmListener(SettingsFragment owner, EditText passwordField, boolean enable, PreferenceStore2 store, Preference preference) {
        this.owner = owner;
        this.passwordField = passwordField;
        this.enable = enable;
        this.store = store;
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String password = passwordField.getText().toString();
        PreferenceStore settings = new PreferenceStore(owner.activity, false);
        if (enable) {
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(owner.activity, "Contrase\u00f1a debe tener al menos 1 caracter", Toast.LENGTH_LONG).show();
                return;
            }
            settings.setFamilyModePassword(password);
            settings.setFamilyModeState(true);
        } else if (password.equals(owner.activity.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getString("pass_family", ""))) {
            settings.setFamilyModeState(false);
        } else {
            Toast.makeText(owner.activity, "Contrase\u00f1a incorrecta", Toast.LENGTH_LONG).show();
        }
        ((TwoStatePreference) preference).setChecked(store.isFamilyFriendly(owner.activity));
        dialog.cancel();
    }
}
