/*
 * Positive-button listener that cancels the dialog, so the dialog's cancel listener runs and
 * reports the selection.
 */
package aplicaciones.paleta.legionanimexs.adapters;

import android.content.DialogInterface;

public final class MultiChoiceDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
