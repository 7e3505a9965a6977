/*
 * Runnable that applies a result code to a fragment when it runs. Kind 0 treats the target as a
 * details screen and branches on the code held in position; any other kind reopens the video
 * player at that position. The details branch either reloads the details, possibly followed by an
 * interstitial, or leaves episodes marked as loading and rebuilds the tabs.
 */
package app.ui3;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;

import java.util.Objects;

import org.json.JSONArray;

public final class FragmentTask implements Runnable {
    public final Fragment target;
    public final int position;
    public final int kind;

    public FragmentTask(Fragment target, int arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                DetailsFragment fragment = (DetailsFragment) target;
                int animeId = DetailsFragment.actualIdAnime;
                // Throws NullPointerException when the target is null, before any branch changes
                // the static loading flag.
                Objects.requireNonNull(fragment);
                switch (position) {
                    case 1:
                    case 2:
                    // Codes 1, 2 and 4 share this branch: the static loading flag is cleared
                    // before the details are reloaded.
                    case 4: DetailsFragment.isLoadingEpisodes = false;
                            fragment.loadDetails();
                            // The ad is requested only when the stored flag is the string "1" and
                            // slot two holds 3; any exception, including a failed cast of the
                            // activity to MainActivity, is swallowed, so the reload above still
                            // stands.
                            try {
                                int numAd = fragment.pref.getSlotTwoValue();
                                if (fragment.pref.getStoredFlag().equals("1") && (numAd == 3)) {
                                    MainActivity activity = (MainActivity) fragment.requireActivity();
                                    activity.showInterstitialAd(4);
                                }
                            } catch (Exception e) {
                                // Some Error
                            }
                        break;
                    // With no connection the loading flag stays set and the tabs are still built.
                    // setupTabs runs whether or not episodesJson parses as a JSON array.
                    case 5: DetailsFragment.isLoadingEpisodes = true;
                            Toast.makeText(fragment.ctx, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
                            try {
                                JSONArray jsonArrayPrimary = new JSONArray(DetailsFragment.episodesJson);
                                fragment.setupTabs();
                            } catch (Exception e) {
                                fragment.setupTabs();
                            }
                        break;
                    // Any other code, such as 0 or 3, behaves like code 5 without the
                    // no-connection toast.
                    default: DetailsFragment.isLoadingEpisodes = true;
                            try {
                                JSONArray jsonArrayPrimary = new JSONArray(DetailsFragment.episodesJson);
                                fragment.setupTabs();
                            } catch (Exception e) {
                                fragment.setupTabs();
                            }
                        break;
                }
                break;
            }
            // Any kind other than 0 casts the target to VideoPlayerFragment, so a different
            // fragment type throws ClassCastException here.
            default: {
                VideoPlayerFragment fragment = (VideoPlayerFragment) target;
                fragment.openPlayer(position);
                // Set after openPlayer returns, so the flag is true once the task finishes.
                fragment.pendingReload = true;
            }
            break;
        }
    }
}
