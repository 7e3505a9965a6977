/*
 * Routes each click to one of five actions chosen by kind, so one listener class serves the
 * hangman hint button, the hangman result dialog, two search menus and snackbar actions. The
 * constructor stores target and extra as plain Objects, and onClick casts them to the types that
 * kind expects. A mismatched pair therefore fails with ClassCastException when the click happens,
 * not when the listener is built.
 */
package app.ui3;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import aplicaciones.paleta.legionanimexs.R;

import com.google.android.material.snackbar.Snackbar;

public final class ClickDispatcher implements View.OnClickListener {

    // Selects which click action runs
    public final int kind;

    /**
     * Cast by kind: HangmanFragment for 0 and 1, DirectoryFragment for 2, EmissionFragment for 3,
     * Snackbar for any other value.
     */
    public final Object target;
    /**
     * Cast by kind: Button for 0, Dialog for 1, Menu for 2 and 3, the wrapped View.OnClickListener
     * for any other value.
     */
    public final Object extra;

    public ClickDispatcher(Object target, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // The button is disabled and adUnlocked is set before the network check, so both stay
            // set even when the device is offline and no ad loads.
            case 0 -> {
                HangmanFragment frg = (HangmanFragment) target;
                Button button = (Button) extra;
                // Used as a flag where 1 means a network is connected or connecting; no activity,
                // no active network and an exception each set it to 0.
                int i = 1;

                char[] letters = HangmanFragment.revealedLetters;
                button.setEnabled(false);
                frg.adUnlocked = true;
                try {
                    if (frg.getActivity() != null) {
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) frg.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
                            i = 0;
                        }
                    } else {
                        i = 0;
                    }
                } catch (Exception e2) {
                    i = 0;
                }
                // Online loads a rewarded ad; offline shows the checkInternet snackbar anchored to
                // the button.
                if (i != 0) {
                    frg.adManager.loadRewardedAd(frg.getActivity(), false);
                } else {
                    Snackbar.make(button, frg.getString(R.string.checkInternet), Snackbar.LENGTH_SHORT).show();
                }
            }

            case 1 -> {
                HangmanFragment frg = (HangmanFragment) target;
                Dialog dialog = (Dialog) extra;

                // The sound is stopped only if it exists and is playing; after that the dialog
                // closes and the next question loads.
                MediaPlayer mediaPlayer = frg.correctSound;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    frg.correctSound.stop();
                }
                dialog.dismiss();
                frg.loadQuestion(true);
            }

            // Both menu cases pass false and the fragment's own search item along with the menu.
            case 2 ->
                    ((DirectoryFragment) target).setOtherMenuItemsVisible((Menu) extra, ((DirectoryFragment) target).searchMenuItem, false);
            case 3 ->
                    ((EmissionFragment) target).setOtherItemsVisible((Menu) extra, ((EmissionFragment) target).search, false);
            default -> {
                    // A snackbar action: the listener runs, then the snackbar is dismissed.
                    ((View.OnClickListener) extra).onClick(view);
                    ((Snackbar) target).dismiss();
            }
        }
    }
}
