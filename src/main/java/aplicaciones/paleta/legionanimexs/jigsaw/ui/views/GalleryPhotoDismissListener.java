package aplicaciones.paleta.legionanimexs.jigsaw.ui.views;

import android.widget.PopupWindow;

/**
 * Frees the scaled photo once the picker closes, whether it was accepted or not.
 */
public final class GalleryPhotoDismissListener implements PopupWindow.OnDismissListener {

    public final GalleryPhotoPicker picker;

    public GalleryPhotoDismissListener(GalleryPhotoPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onDismiss() {
        if (picker.foto_scalada != null) {
            picker.foto_scalada.recycle();
            picker.foto_scalada = null;
        }
    }
}
