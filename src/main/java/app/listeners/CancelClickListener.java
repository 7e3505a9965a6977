/*
 * Provides a fixed set of shared dialog button listeners, one static instance per integer kind
 * from 0 to 28, and each one cancels the dialog it is attached to. Callers pick one of the named
 * constants instead of building a new listener. Every branch of onClick does the same thing, so
 * the kind only tells the instances apart.
 */
package app.listeners;

import android.content.DialogInterface;

/**
 * Listener "cancelar" compartido, sin estado: solo cierra el diálogo.
 * Cada diálogo recibe una de las instancias compartidas; {@code kind} las distingue.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * CANCEL_0 through CANCEL_17 carry a kind equal to their suffix, and the named constants below
     * go on from 18 up to 28, so no two constants share a kind.
     */
    public static final CancelClickListener CANCEL_0 = new CancelClickListener(0);
    public static final CancelClickListener CANCEL_1 = new CancelClickListener(1);
    public static final CancelClickListener CANCEL_2 = new CancelClickListener(2);
    public static final CancelClickListener CANCEL_3 = new CancelClickListener(3);
    public static final CancelClickListener CANCEL_4 = new CancelClickListener(4);
    public static final CancelClickListener CANCEL_5 = new CancelClickListener(5);
    public static final CancelClickListener CANCEL_6 = new CancelClickListener(6);
    public static final CancelClickListener CANCEL_7 = new CancelClickListener(7);
    public static final CancelClickListener CANCEL_8 = new CancelClickListener(8);
    public static final CancelClickListener CANCEL_9 = new CancelClickListener(9);
    public static final CancelClickListener CANCEL_10 = new CancelClickListener(10);
    public static final CancelClickListener CANCEL_11 = new CancelClickListener(11);
    public static final CancelClickListener CANCEL_12 = new CancelClickListener(12);
    public static final CancelClickListener CANCEL_13 = new CancelClickListener(13);
    public static final CancelClickListener CANCEL_14 = new CancelClickListener(14);
    public static final CancelClickListener CANCEL_15 = new CancelClickListener(15);
    public static final CancelClickListener CANCEL_16 = new CancelClickListener(16);
    public static final CancelClickListener CANCEL_17 = new CancelClickListener(17);
    public static final CancelClickListener CANCEL = new CancelClickListener(18);
    public static final CancelClickListener CLOSE_INFO = new CancelClickListener(19);
    public static final CancelClickListener DISMISS = new CancelClickListener(20);
    public static final CancelClickListener DOMAIN = new CancelClickListener(21);
    public static final CancelClickListener FAN_GROUP = new CancelClickListener(22);
    public static final CancelClickListener INSTANCE = new CancelClickListener(23);
    public static final CancelClickListener MANGA = new CancelClickListener(24);
    public static final CancelClickListener OK = new CancelClickListener(25);
    public static final CancelClickListener dismissDialog = new CancelClickListener(26);
    public static final CancelClickListener infoCancel = new CancelClickListener(27);
    public static final CancelClickListener unsupportedSourceOk = new CancelClickListener(28);
    /**
     * Fixed at construction and used only as the switch value in onClick; any integer is accepted,
     * and a value outside 0 to 28 simply reaches the default branch.
     */
    public final int kind;

    /**
     * The constructor is public, so further instances can be created beside the shared constants;
     * the kind is stored without any range check.
     */
    public CancelClickListener(int kind) {
        this.kind = kind;
    }

    /**
     * The button index which is ignored, so the same dialog is cancelled whichever button this is
     * attached to; for a standard Dialog, cancel() runs its cancel listener and then dismisses it.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Todas las variantes cierran el diálogo.
        switch (kind) {
            // Kinds 8 and 12 have cases of their own but do exactly what the default branch does.
            case 8:
                dialog.cancel();
                break;
            case 12:
                dialog.cancel();
                break;
            default: {
                dialog.cancel();
                break;
            }
        }
    }
}
