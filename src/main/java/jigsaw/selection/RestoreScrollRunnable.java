/*
 * Scrolls the selection list back to the offset OpenPuzzleListener saved under posicion_frame, or
 * to the top when none is stored, then resets the activity's int_volver field to 0.
 */
package jigsaw.selection;

import android.widget.ScrollView;

import aplicaciones.paleta.legionanimexs.activities.jigsaw.ImageSelectionActivity;

public final class RestoreScrollRunnable implements Runnable {
    public final ImageSelectionActivity activity;
    public final ScrollView scrollView;

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.misPreferencias.getInt("posicion_frame", 0));
        this.activity.int_volver = 0;
    }

    public RestoreScrollRunnable(ImageSelectionActivity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }
}
