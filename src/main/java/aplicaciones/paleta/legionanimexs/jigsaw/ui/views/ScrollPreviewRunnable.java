package aplicaciones.paleta.legionanimexs.jigsaw.ui.views;

import android.widget.ScrollView;

/**
 * Scrolls the photo list back to the offset PhotoSelectClickListener saved.
 */
public final class ScrollPreviewRunnable implements Runnable {
    public final ImageSelectionActivity activity;
    public final ScrollView scrollView;

    public ScrollPreviewRunnable(ImageSelectionActivity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.preferencias.getInt("posicion_frame", 0));
        // Cleared so a later reload of the list does not jump again.
        activity.valor_scroll = 0;
    }
}
