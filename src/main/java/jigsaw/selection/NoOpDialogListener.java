/*
 * Dialog button handler that ignores the click and does nothing.
 */
package jigsaw.selection;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
    }
}
