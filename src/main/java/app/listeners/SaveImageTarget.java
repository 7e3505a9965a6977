/*
 * Picasso target that saves the loaded bitmap to the gallery through the photo activity's helper
 * and reports the outcome in a long toast. A failed download gets its own toast.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.activities.ui.PhotoActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Clase para guardar la imagen en la galería
 */
public final class SaveImageTarget implements Target {
    public final PhotoActivity activity;

    public SaveImageTarget(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Success is judged only by getImageUri returning a non-null value. The name adds the
        // current time in milliseconds to "Legion_", so saves made at different moments get
        // different names.
        boolean saved = activity.activityHelper.getImageUri(bitmap, "Legion_" + System.currentTimeMillis()) != null;
        Toast.makeText(activity, saved ? "Imagen guardada en la galería" : "No fue posible guardar la imagen", Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onBitmapFailed(Exception exception, Drawable errorDrawable) {
        Toast.makeText(activity, "No fue posible descargar la imagen", Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
