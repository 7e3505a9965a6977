/*
 * Negative-button handler that cancels its dialog, firing any cancel listener before dismissal.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
