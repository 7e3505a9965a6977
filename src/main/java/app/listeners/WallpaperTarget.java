package app.listeners;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.PhotoActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Clase para establecer imagen como papel tapiz
 */

public final class WallpaperTarget implements Target {
    public final PhotoActivity activity;

    /**
     * Holds the activity so the callback can reach its image URI helper, start the chooser and
     * read the chooser title string.
     */
    public WallpaperTarget(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // ACTION_ATTACH_DATA with an image URI lets the user choose which app applies the bitmap.
        // The read grant lets that app open the URI. When the image can't be stored, the user is
        // told and no chooser opens.
        final Uri uri = activity.activityHelper.getImageUri(bitmap, "");
        if (uri == null) {
            Toast.makeText(activity, "No fue posible guardar la imagen", Toast.LENGTH_LONG).show();
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setDataAndType(uri, "image/*")
                .putExtra("mimeType", "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activity.startActivity(
                Intent.createChooser(intent, activity.getResources().getString(R.string.string_set_wallpaper_as)));
    }

    /**
     * Nothing is shown while loading or on failure. The chooser opens only once a bitmap arrives.
     */
    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        //mientras precarga el mapa de bits y luego lo estable como fondo de pantalla
    }
    @Override
    public final void onBitmapFailed(Exception exception, Drawable errorDrawable) {
        //cuando falla la carga
    }
}
