package app.listeners;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;

import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdView;

import app.ui2.FavoriteFragment;
import app.ui3.RecentsFragment;
import app.model.EpisodeItem;

/**
 * Click listener compartido de las confirmaciones que ejecutan una acción (sin recordar selección).
 * Los argumentos {@code which} e {@code item} dependen del tipo de confirmación.
 *
 * kind 0 = confirma cerrar sesión; otro = carga la lista de últimos vistos en {@link FavoriteFragment}.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final int which;
    public final Object item;

    /**
     * The meaning of target, which and item depends on kind. For 0 they are MainActivity, the
     * login type and the MenuItem. Otherwise they are FavoriteFragment, the value passed to
     * sendStatusChange and the EpisodeItem.
     */
    public ConfirmClickListener(Object target, int which, Object item, int kind) {
        this.kind = kind;
        this.target = target;
        this.which = which;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                int loginType = this.which;
                MenuItem menuItem = (MenuItem) item;
                // Tipo 2: sesión iniciada con Facebook
                if (loginType == 2) {
                    // A Facebook logout error is swallowed so the local session is still cleared.
                    try {
                        LoginManager.getInstance().logOut();
                    } catch (Exception e) {
                    }
                }
                // The session, token and user are cleared before updateUserUi runs.
                activity.prefsHelper.clearSession();
                activity.authHelper.putString("AUTH_TOKEN", "");
                activity.authHelper.putString("USER", "");
                activity.updateSessionMenu();
                Toast.makeText(activity.self, "Cerrando sesi\u00f3n", Toast.LENGTH_SHORT).show();
                activity.collapseToolbar();
                activity.pageChanged = true;
                Toast.makeText(activity.self, "Ha cerrado su sesi\u00f3n", Toast.LENGTH_SHORT).show();
                // Banners are reloaded once pageChanged is set.
                activity.adManager.setupBanners(activity, (AdView) activity.findViewById(R.id.adView),
                        (AdView) activity.findViewById(R.id.adViewInf),
                        (RelativeLayout) activity.findViewById(R.id.unity_sup),
                        (RelativeLayout) activity.findViewById(R.id.unity_inf),
                        (RelativeLayout) activity.findViewById(R.id.apo_sup),
                        (RelativeLayout) activity.findViewById(R.id.apo_inf));
                // After logout the screen returns to RecentsFragment and both titles are reset to
                // the app name.
                RecentsFragment fragment = new RecentsFragment();
                activity.collapseToolbar();
                activity.showFragment(true, fragment, true, menuItem);
                activity.toolbar.setTitle(activity.getResources().getString(R.string.app_comercial_name));
                activity.collapsingToolbar.setTitle(activity.getResources().getString(R.string.app_comercial_name));
                break;
            }
            default: {
                FavoriteFragment fragment = (FavoriteFragment) target;
                EpisodeItem episode = (EpisodeItem) item;
                fragment.sendStatusChange(-1, null, "\u00daltimos 30 vistos", this.which, 1, episode, 0);
                // The dialog is closed only after sendStatusChange has been called.
                dialog.cancel();
                break;
            }
        }
    }
}
