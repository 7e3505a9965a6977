package aplicaciones.paleta.legionanimexs.jigsaw.ui.views;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Drags the square crop of the picker. A touch in the centre or a corner moves it; a touch on the
 * middle of a side (touchZone 1 top, 2 right, 3 bottom, 4 left) resizes it around its centre. The
 * crop stays inside the ScaledWidth x ScaledHeight photo, and the shown pixels follow it.
 */
public final class GalleryPhotoTouchListener implements View.OnTouchListener {

    public final GalleryPhotoPicker picker;
    public final Boolean vertical;

    public GalleryPhotoTouchListener(GalleryPhotoPicker picker, Boolean vertical) {
        this.picker = picker;
        this.vertical = vertical;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The crop never shrinks below 30% of the screen width.
        int minimo = picker.ScreenWidth * 30 / 100;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                picker.DetectarZonaTocada(event, view);
                break;
            case MotionEvent.ACTION_UP:
                picker.saveDragState(view, params, vertical);
                break;
            case MotionEvent.ACTION_MOVE:
                if (picker.touchZone == 0) {
                    // Mover el recorte sin cambiar su tamaño
                    params.leftMargin = (int) (event.getRawX() + picker.dX);
                    params.topMargin = (int) (event.getRawY() + picker.dY);
                } else {
                    // Cuánto se ha movido hacia dentro el lado tocado; negativo agranda el recorte
                    int delta;
                    if (picker.touchZone == 1) {
                        delta = (int) (event.getRawY() + picker.dY) - view.getTop();
                    } else if (picker.touchZone == 2) {
                        delta = (picker.marcoRompecabezas.getLeft() + params.leftMargin + params.width)
                                - (int) (event.getRawX() + picker.tamHorizontalTocado);
                    } else if (picker.touchZone == 3) {
                        delta = (picker.marcoRompecabezas.getTop() + params.topMargin + params.height)
                                - (int) (event.getRawY() + picker.tamVerticalArrastre);
                    } else {
                        delta = (int) (event.getRawX() + picker.dX) - view.getLeft();
                    }
                    if (view.getWidth() < delta * 2 + minimo) {
                        delta = 0;
                        params.width = minimo;
                        params.height = minimo;
                    }
                    params.topMargin += delta;
                    params.leftMargin += delta;
                    params.width -= delta * 2;
                    params.height -= delta * 2;
                    // El recorte cuadrado no puede superar el lado corto de la foto
                    int maximo = Math.min(picker.ScaledWidth, picker.ScaledHeight);
                    if (params.width > maximo) {
                        params.width = maximo;
                        params.height = maximo;
                    }
                }
                // Keeps the crop inside the photo; createBitmap throws on a region outside it.
                if (params.topMargin < 0) params.topMargin = 0;
                if (params.topMargin + params.height > picker.ScaledHeight) params.topMargin = picker.ScaledHeight - params.height;
                if (params.leftMargin < 0) params.leftMargin = 0;
                if (params.leftMargin + params.width > picker.ScaledWidth) params.leftMargin = picker.ScaledWidth - params.width;

                Bitmap recorte = Bitmap.createBitmap(picker.foto_scalada, params.leftMargin, params.topMargin, params.width, params.height);
                ((ImageView) view).setImageBitmap(recorte);
                // The frame shares these params, so both are laid out again.
                view.setLayoutParams(params);
                picker.marcoFoto.setLayoutParams(params);
                break;
        }
        return true;
    }
}
