package app.ui3;

import android.content.DialogInterface;

/**
 * Mode 0 (family protection accepted) closes the dialog and then asks for the password. Any other
 * mode (password cancelled) asks the family-protection question again, then closes the dialog.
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
                owner.askPassword();
                break;

            default:
                owner.askFamilyProtection();
                arg0.cancel();
                break;

        }
    }
}
