package app.ui3;

import android.content.DialogInterface;

/**
 * Mode 0 closes the dialog and then opens the owner's delete dialog. Any other mode opens the file
 * first and then closes the dialog.
 */
public final class ActionDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final RecentsFragment owner;

    public ActionDialogListener(RecentsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {

        switch (mode){

            case 0:
                arg0.cancel();
                owner.createDeleteDialog();
                break;

            default:
                owner.openFile();
                arg0.cancel();
                break;

        }
    }
}
