/*
 * Reusable dialog button handlers, each fixed to one index in the single field. onClick switches
 * on that index and cancels the dialog for every value except 1, which leaves it alone. Because
 * cancel() goes through the dialog's cancel path, any OnCancelListener the dialog has runs as
 * well. The click's button id is ignored, so a positive, negative or list click on the same
 * instance does the same thing.
 */
package app.listeners;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * Each instance holds only its index, so one static instance per index is reused across
     * dialogs. The named constants cover indexes 0 to 26.
     */
    public static final DismissDialogListener mainCancel = new DismissDialogListener(1),
            mangaCancel = new DismissDialogListener(2),
            galleryCancel = new DismissDialogListener(0),
            photoCancel = new DismissDialogListener(3),
            cancelSlot14 = new DismissDialogListener(14),
            cancelSlot15 = new DismissDialogListener(15),
            cancelSlot16 = new DismissDialogListener(16),
            cancelSlot23 = new DismissDialogListener(23),
            cancelSlot12 = new DismissDialogListener(12),
            cancelSlot13 = new DismissDialogListener(13),
            cancelSlot11 = new DismissDialogListener(11),
            cancelSlot8 = new DismissDialogListener(8),
            cancelSlot6 = new DismissDialogListener(6),
            cancelSlot4 = new DismissDialogListener(4),
            cancelSlot17 = new DismissDialogListener(17),
            cancelSlot21 = new DismissDialogListener(21),
            cancelSlot5 = new DismissDialogListener(5),
            cancelSlot9 = new DismissDialogListener(9),
            cancelSlot10 = new DismissDialogListener(10),
            cancelSlot7 = new DismissDialogListener(7),
            cancelSlot18 = new DismissDialogListener(18),
            cancelSlot19 = new DismissDialogListener(19),
            cancelSlot20 = new DismissDialogListener(20),
            cancelSlot22 = new DismissDialogListener(22),
            DISMISS = new DismissDialogListener(24),
            FAMILY_PROTECTION_CANCEL = new DismissDialogListener(25),
            INSTANCE = new DismissDialogListener(26);

    /**
     * Chooses the branch in onClick. It is set once in the constructor and never changes, so the
     * shared static instances can be reused safely across dialogs.
     */
    public final int index;

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Only index 1 leaves the dialog open. For example, mainCancel (index 1) does nothing,
        // while galleryCancel (index 0) or DISMISS (index 24) cancels the dialog.
        switch (index) {
            case 0:
                // cancel() is used rather than dismiss(), so the dialog's cancel listener, if any,
                // is notified.
                dialog.cancel();
                break;
            case 1:
                // no action
                break;
            case 2:
                dialog.cancel();
                break;
            case 3:
                dialog.cancel();
                break;
            case 4:
                dialog.cancel();
                break;
            case 5:
                dialog.cancel();
                break;
            case 6:
                dialog.cancel();
                break;
            case 7:
                dialog.cancel();
                break;
            case 8:
                dialog.cancel();
                break;
            case 9:
                dialog.cancel();
                break;
            case 10:
                dialog.cancel();
                break;
            case 11:
                dialog.cancel();
                break;
            case 12:
                dialog.cancel();
                break;
            case 13:
                dialog.cancel();
                break;
            case 14:
                dialog.cancel();
                break;
            case 15:
                dialog.cancel();
                break;
            case 16:
                dialog.cancel();
                break;
            case 17:
                dialog.cancel();
                break;
            case 18:
                dialog.cancel();
                break;
            case 19:
                dialog.cancel();
                break;
            case 20:
                dialog.cancel();
                break;
            case 21:
                dialog.cancel();
                break;
            case 22:
                dialog.cancel();
                break;
            case 23:
            // default also catches indexes 24 to 26 and any other, so they cancel too.
            default:
                dialog.cancel();
                break;
        }
    }

    /**
     * Any int is accepted. A value outside 0 to 26 reaches the default branch and cancels, the
     * same as most named constants.
     */
    public DismissDialogListener(int index) {
        this.index = index;
    }
}
