/*
 * Cancels the dialog first, then acts on the owner according to code: it either clears an
 * instruction flag in the preference store for the helper's context or moves the activity's cast
 * player to its saved position.
 */
package app.listeners;

import android.content.DialogInterface;

import aplicaciones.paleta.legionanimexs.neocast.ExpandedControlsActivity;

import app.dialog.DialogHelper;
import app.settings.PreferenceStore2;

/**
 * Code 1: a DialogHelper's instructions are not shown again. Code 2: an ExpandedControlsActivity
 * resumes the cast video where it was left.
 */
public final class DontShowAgainListener implements DialogInterface.OnClickListener {
    /**
     * The owner is cast on click without a check, so it must be a DialogHelper when code is 1 and
     * an ExpandedControlsActivity otherwise.
     */
    public final Object owner;
    public final PreferenceStore2 store;
    public final int code;

    public DontShowAgainListener(Object owner, PreferenceStore2 store, int code) {
        this.owner = owner;
        this.store = store;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Every code other than 1, not only 2, takes the seek branch.
        if (code == 1) {
            store.clearInstruction(((DialogHelper) owner).context, 1);
        } else {
            ExpandedControlsActivity activity = (ExpandedControlsActivity) owner;
            // The saved position is cast to long because seekTo takes a long.
            activity.castPlayer.seekTo((long) activity.position);
        }
    }
}
