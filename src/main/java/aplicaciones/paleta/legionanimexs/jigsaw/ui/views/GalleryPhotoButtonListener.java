package aplicaciones.paleta.legionanimexs.jigsaw.ui.views;

import android.view.View;

/**
 * Switches the picker between its two modes. Mode 0 (cancelar) shows the whole photo squared
 * (state -3); mode 1 (siguiente) shows the movable crop (state -4). Only the other button stays
 * enabled. The state in arriba is what the accept listener hands to the game.
 */
public final class GalleryPhotoButtonListener implements View.OnClickListener {

    public final GalleryPhotoPicker picker;
    public final int mode;

    public GalleryPhotoButtonListener(GalleryPhotoPicker picker, int mode) {
        this.picker = picker;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        if (mode == 0) {
            picker.arriba = -3;
            picker.marcoRompecabezas.setVisibility(View.GONE);
            picker.rompecabezas.setVisibility(View.VISIBLE);
            picker.cancelar.setEnabled(false);
            picker.siguiente.setEnabled(true);
        } else {
            picker.arriba = -4;
            picker.rompecabezas.setVisibility(View.GONE);
            picker.marcoRompecabezas.setVisibility(View.VISIBLE);
            picker.siguiente.setEnabled(false);
            picker.cancelar.setEnabled(true);
        }
    }
}
