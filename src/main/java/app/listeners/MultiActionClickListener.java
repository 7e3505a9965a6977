/*
 * One View click handler shared by many screens. The action code picks the behavior, and target is
 * cast to the type that behavior expects. A mismatched pair of target and action fails with a
 * ClassCastException only when the click happens, not at construction. Most branches act only on
 * their target: they start an activity, restart the app at SplashActivity, restore a search, show
 * the keyboard, or close a dialog or activity.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.splash.SplashActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.HelpActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.LoginActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.PhotoActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.SettingsActivity;

import app.player.TrackSelectionDialog;
import app.ui2.AccountFragment;
import app.ui2.ProfileFragment;
import app.ui3.DirectoryFragment;
import app.ui3.EpisodesFragment;
import app.ui3.NotificationsFragment;

import app.settings.DialogFactory;

import com.wortise.ads.consent.ConsentDialog;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;

    /**
     * Its runtime type must match the action, for example HelpActivity for 0 or DirectoryFragment
     * for 5.
     */
    public final Object target;

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: Context help = (HelpActivity) target;
                Intent settingsIntent = new Intent(help, SettingsActivity.class);
                // The "section" extra of 10 is passed to SettingsActivity unchanged.
                settingsIntent.putExtra("section", 10);
                help.startActivity(settingsIntent);
                break;
            case 1: LoginActivity login = ((LoginActivity) target);
                // With no network, the toast is shown and attemptSubmit is never called.
                if (!login.isNetworkAvailable()) {
                    Toast.makeText(login, login.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                    break;
                }
                login.attemptSubmit();
                break;
            case 2: PhotoActivity photo = ((PhotoActivity) target);
            try {
                // One-element array given to both the list listener and the OK listener, so they
                // share one mutable slot. It starts at 0, which matches the preselected item 0.
                int[] item = {0};
                CharSequence[] items = new CharSequence[]{photo.getString(R.string.string_set_wallpaper_as), photo.getString(R.string.string_share_image), photo.getString(R.string.string_save_gallery), photo.getString(R.string.jigsaw), photo.getString(R.string.my_jigsaw)};
                AlertDialog.Builder builder = DialogFactory.newBuilder(photo.activity);
                builder.setSingleChoiceItems(items, 0, new AdsProblemListener(item, 1));
                builder.setTitle("¿Qué desea hacer con la imagen?");
                // Cancel uses a shared static listener, while OK gets a new FilterClickListener
                // that holds the photo activity and the shared slot.
                builder.setNegativeButton(photo.getString(R.string.cancel), CancelClickListener.dismissDialog);
                builder.setPositiveButton(photo.getString(R.string.ok), new FilterClickListener(photo, item, 0));
                builder.show();
            } catch (Exception e) {
                // errors while building the dialog are ignored
            }
            break;
            case 3: Fragment account = (AccountFragment) target;
                Intent accountRestartIntent = new Intent(account.getActivity(), SplashActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the current back stack, so
                // SplashActivity becomes the root of a fresh task.
                accountRestartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                account.startActivity(accountRestartIntent);
                break;
            case 4: Fragment profile = (ProfileFragment) target;
                Intent profileRestartIntent = new Intent(profile.getActivity(), SplashActivity.class);
                profileRestartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                profile.startActivity(profileRestartIntent);
                break;
            case 5: DirectoryFragment directory = (DirectoryFragment) target;
                // The search is restored only when searchValue is non-null and non-empty. The view
                // is collapsed first, then the saved text is written back into searchText.
                if(directory.searchValue != null && (!TextUtils.isEmpty(directory.searchValue))) {
                    directory.searchView.setIconified(true);
                    directory.searchText.setText(directory.searchValue);
                }
                break;
            case 6: EpisodesFragment episodes = (EpisodesFragment) target;
                // The keyboard is requested for searchEditText only if the input method service
                // was returned.
                InputMethodManager imm = (InputMethodManager) episodes.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(episodes.searchEditText, 0);
                break;
            case 7:
                // no action for the filter dialog
                break;
            case 8: Fragment notifications = (NotificationsFragment) target;
                // requireActivity throws if the fragment is not attached at click time.
                notifications.requireActivity().finish();
                break;
            case 9: TrackSelectionDialog dialog = (TrackSelectionDialog) target;
                dialog.dismiss();
                break;
            default:
                // Any action outside 0 to 9 treats target as a ConsentDialog, which the click closes.
                ((ConsentDialog) target).dismiss();
                break;
        }
    }


    public MultiActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }
}
