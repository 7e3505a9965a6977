/*
 * Turns the accept tap into a game launch. The bitmap handed to the constructor is written as a
 * JPEG to a fixed file, and only after that write succeeds are the file's URI and the picker's
 * crop fields put into the intent. The picker's fields are read at tap time, so the game gets the
 * mode and crop its button and touch listeners left last.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.ui.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Accepts the crop: closes the picker, keeps the source photo as ajpk-tmp/tmp.smg (the game
 * deletes it once it has saved its own copy) and starts the game with the chosen state, crop
 * position, preview size and crop side.
 */
public final class GalleryPhotoAcceptListener implements View.OnClickListener {

    public final GalleryPhotoPicker picker;
    public final PopupWindow popup;
    public final Bitmap foto;

    public GalleryPhotoAcceptListener(GalleryPhotoPicker picker, PopupWindow popup, Bitmap foto) {
        this.picker = picker;
        this.popup = popup;
        this.foto = foto;
    }

    @Override
    public final void onClick(View view) {
        // Dismissing first means every exit below, failed ones included, leaves the picker closed.
        popup.dismiss();

        File carpeta = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ajpk-tmp");
        // The result of mkdirs is not checked, since it is also false when the folder already
        // exists. A folder that truly could not be made shows up as an exception from the stream
        // below.
        carpeta.mkdirs();
        File archivo = new File(carpeta, "tmp.smg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(archivo);
            // Quality 100 is the highest JPEG setting. A false result ends the click with no game
            // started.
            if (!foto.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return;
            }
            out.flush();
            out.close();
        } catch (Exception ignored) {
            return;
        } finally {
            // This also closes the stream on the early-return and exception paths. After the close
            // inside the try, a second close has no effect.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignoredClose) {
                }
            }
        }

        // All seven extras come straight from the picker's fields, so the game sees the crop
        // exactly as it is on screen at this tap.
        Intent intent = new Intent(picker.context, GamePlayActivity.class);
        intent.putExtra("imageUri", Uri.fromFile(archivo).toString());
        intent.putExtra("para_cargar", 0);
        intent.putExtra("estilo", picker.arriba);
        intent.putExtra("p_x", picker.offsetX);
        intent.putExtra("p_y", picker.offsetY);
        intent.putExtra("ancho", picker.ScaledWidth);
        intent.putExtra("alto", picker.ScaledHeight);
        intent.putExtra("ancho_recuadro", picker.TamFoto);
        picker.context.startActivity(intent);
    }
}
