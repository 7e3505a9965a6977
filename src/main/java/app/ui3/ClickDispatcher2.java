/*
 * Routes clicks from four screens through one listener. Action 0 restores the saved search text of
 * a FavoritesFragment, and 1 relaunches SplashActivity from NotificationsFragment. Action 2 opens
 * a rating dialog or a login warning on AnimeDetailFragment, and 3 confirms a
 * TrackSelectionDialog.
 */
package app.ui3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.splash.SplashActivity;

import java.util.Objects;

import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.listeners.DialogCancelListener;
import app.player.TrackSelectionDialog;
import app.ui.ActionClickListener;

/**
 * One listener is shared by several screens. The action value decides which type target is cast
 * to, so a mismatched pair throws ClassCastException only when the view is clicked. The Wortise
 * consent-dialog clicks merged in here stay in that library, which handles them itself.
 */
public final class ClickDispatcher2 implements View.OnClickListener {

    /**
     * Fixed at construction; a value outside 0 to 3 matches no case, so the click does nothing.
     */
    public final int action;

    public final Object target;

    public ClickDispatcher2(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0: {
                FavoritesFragment presenter = (FavoritesFragment) this.target;
                String query = presenter.busqueda_actual;
                // With no saved query the click does nothing, so an empty search box is never
                // overwritten.
                if (query != null && !TextUtils.isEmpty(query)) {
                    presenter.searchView.setIconified(true);
                    presenter.searchEditText.setText(presenter.busqueda_actual);
                }
                return;
            }
            case 1: {
                NotificationsFragment fragment = (NotificationsFragment) this.target;
                // The splash screen is started first, then the host activity is finished so it is
                // not left on the back stack behind it.
                fragment.startActivity(new Intent(fragment.getActivity(), SplashActivity.class));
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
                return;
            }
            case 2: {
                AnimeDetailFragment fragment = (AnimeDetailFragment) this.target;
                // a first entry of 0 means no user is logged in
                if (Integer.parseInt((String) fragment.prefs.getSessionInfo().get(0)) != 0) {
                    Dialog dialog = new Dialog(fragment.requireActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialogbox_rating);
                    Window window = dialog.getWindow();
                    // A missing window fails here with a clear exception instead of at the
                    // setLayout call below.
                    Objects.requireNonNull(window);
                    // The dialog spans the full screen width and is only as tall as its content.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    Button button = dialog.findViewById(R.id.button_dialogBox_rating);
                    RatingBar bar = dialog.findViewById(R.id.ratingBar_dialogbox_comment);
                    bar.setNumStars(5);
                    // Rating changes and the confirm button are both bound to the same fragment,
                    // and the button listener receives the dialog so it can act on it; code 2
                    // selects its behaviour.
                    bar.setOnRatingBarChangeListener(new RatingChangeListener(fragment));
                    button.setOnClickListener(new ActionClickListener(fragment, dialog, 2));
                    dialog.show();
                } else {
                    FragmentActivity activity = fragment.getActivity();
                    new PreferenceStore(activity, false);
                    if (activity != null) {
                        // Any failure while building or showing the warning is swallowed, so the
                        // click then has no visible effect.
                        try {
                            AlertDialog.Builder builder = DialogFactory.createBuilder(activity);
                            builder.setTitle(R.string.warning);
                            builder.setMessage(R.string.necessary_login);
                            builder.setPositiveButton(R.string.ok, DialogCancelListener.DEFAULT);
                            builder.create().show();
                        } catch (Exception ignored) {
                        }
                    }
                }
                return;
            }
            case 3: {
                TrackSelectionDialog dialog = (TrackSelectionDialog) this.target;
                // The dialog's own listener is called as though the positive button had been
                // pressed, and only afterwards is the dialog dismissed, so the listener still gets
                // a live dialog.
                dialog.clickListener.onClick(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
                return;
            }
        }
    }
}
