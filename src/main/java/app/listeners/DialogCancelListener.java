/*
 * Provides thirty-one shared dialog button listeners, one per named dialog, that differ only in
 * their index. Every index, whether matched by cases 0 to 14 or falling to the default branch,
 * cancels the dialog the button belongs to, and the button id passed to onClick is never read.
 * Callers pick a constant when building a dialog, and the choice of constant has no effect on what
 * a click does.
 */
package app.listeners;

import android.content.DialogInterface;

/**
 * Todas las variantes solo cierran el diálogo; hay una instancia por diálogo
 */
public final class DialogCancelListener implements DialogInterface.OnClickListener {
    /**
     * Constants hold indices 0 to 30 in declaration order, each distinct; the names do not affect
     * behaviour since only the index is stored.
     */
    public static final DialogCancelListener DOMAIN = new DialogCancelListener(0);
    public static final DialogCancelListener MAIN = new DialogCancelListener(1);
    public static final DialogCancelListener SPINNER = new DialogCancelListener(2);
    public static final DialogCancelListener EMISSION_PASS = new DialogCancelListener(3);
    public static final DialogCancelListener EMISSION_STORAGE = new DialogCancelListener(4);
    public static final DialogCancelListener EPISODES_PASS = new DialogCancelListener(5);
    public static final DialogCancelListener EPISODES_STORAGE = new DialogCancelListener(6);
    public static final DialogCancelListener ANIME_PASS = new DialogCancelListener(7);
    public static final DialogCancelListener ANIME_STORAGE = new DialogCancelListener(8);
    public static final DialogCancelListener MOVIE_PASS = new DialogCancelListener(9);
    public static final DialogCancelListener MOVIE_STORAGE = new DialogCancelListener(10);
    public static final DialogCancelListener SETTINGS = new DialogCancelListener(11);
    public static final DialogCancelListener RECENTS = new DialogCancelListener(12);
    public static final DialogCancelListener FAVORITE_PASS = new DialogCancelListener(13);
    public static final DialogCancelListener FAVORITE_STORAGE = new DialogCancelListener(14);
    public static final DialogCancelListener GENERIC = new DialogCancelListener(15);
    public static final DialogCancelListener CANCEL = new DialogCancelListener(16);
    public static final DialogCancelListener CANCEL_0 = new DialogCancelListener(17);
    public static final DialogCancelListener CANCEL_1 = new DialogCancelListener(18);
    public static final DialogCancelListener CANCEL_4 = new DialogCancelListener(19);
    public static final DialogCancelListener CANCEL_8 = new DialogCancelListener(20);
    public static final DialogCancelListener CANCEL_11 = new DialogCancelListener(21);
    public static final DialogCancelListener CANCEL_12 = new DialogCancelListener(22);
    public static final DialogCancelListener CANCEL_ERROR = new DialogCancelListener(23);
    public static final DialogCancelListener CANCEL_WELCOME = new DialogCancelListener(24);
    public static final DialogCancelListener DEFAULT = new DialogCancelListener(25);
    public static final DialogCancelListener DISMISS = new DialogCancelListener(26);
    public static final DialogCancelListener INSTANCE = new DialogCancelListener(27);
    public static final DialogCancelListener RATE_LIMIT_OK = new DialogCancelListener(28);
    public static final DialogCancelListener UPDATE_DETAILS_OK = new DialogCancelListener(29);
    public static final DialogCancelListener instructionsOk = new DialogCancelListener(30);

    /**
     * Selects the switch branch in onClick; values outside 0 to 14, including negative ones, reach
     * the default branch.
     */
    public final int index;

    /**
     * The constructor is public, so instances with any index can be made beside the constants;
     * none of them behaves differently.
     */
    public DialogCancelListener(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Each case body is the same cancel call, so giving one dialog its own action means
        // changing only that index's case.
        switch (index) {
            case 0:
                // cancel() dismisses the dialog and also notifies its cancel listener, if one is
                // set.
                dialogInterface.cancel();
                break;
            case 1:
                dialogInterface.cancel();
                break;
            case 2:
                dialogInterface.cancel();
                break;
            case 3:
                dialogInterface.cancel();
                break;
            case 4:
                dialogInterface.cancel();
                break;
            case 5:
                dialogInterface.cancel();
                break;
            case 6:
                dialogInterface.cancel();
                break;
            case 7:
                dialogInterface.cancel();
                break;
            case 8:
                dialogInterface.cancel();
                break;
            case 9:
                dialogInterface.cancel();
                break;
            case 10:
                dialogInterface.cancel();
                break;
            case 11:
                dialogInterface.cancel();
                break;
            case 12:
                dialogInterface.cancel();
                break;
            case 13:
                dialogInterface.cancel();
                break;
            case 14:
                dialogInterface.cancel();
                break;
            // Indices 15 to 30, among them DEFAULT, DISMISS and instructionsOk, land here and
            // cancel like the rest.
            default:
                dialogInterface.cancel();
                break;
        }
    }
}
