/*
 * Clear-button listener whose onClick does nothing; the adapter sets the button's real handler
 * after showing the dialog.
 */
package aplicaciones.paleta.legionanimexs.adapters;

import android.content.DialogInterface;

public final class MultiChoiceClearListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

    }
}
