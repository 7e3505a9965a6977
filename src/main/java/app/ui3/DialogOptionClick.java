/*
 * Dialog button handler that, on any button press, first asks the owning player fragment to show
 * an interstitial and then opens the external URL for the option it was built with.
 */
package app.ui3;

import android.content.DialogInterface;

public final class DialogOptionClick implements DialogInterface.OnClickListener {
    public final int option;

    public final VideoPlayerFragment owner;

    public DialogOptionClick(VideoPlayerFragment owner, int option) {
        this.owner = owner;
        this.option = option;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showInterstitial();
        owner.openExternalUrl(option);
    }
}
