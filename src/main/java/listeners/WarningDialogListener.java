package listeners;

import android.content.DialogInterface;

/**
 * The OK button of a warning dialog: it only closes the dialog.
 */
public final class WarningDialogListener implements DialogInterface.OnClickListener {
    public static final WarningDialogListener okSlot = new WarningDialogListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
