package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.PhotoActivity;
import aplicaciones.paleta.legionanimexs.core.utils.UImages;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Clase para shares (compartir)
 */
public final class ShareImageTarget implements Target {
    public final PhotoActivity activity;
    public final Context context;

    public ShareImageTarget(PhotoActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Writes the bitmap to a PNG named with the current milliseconds and opens a share chooser. If
     * writing fails, a message is shown and the chooser does not open.
     */
    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        //añadimos la imagen a un archivo usando la hora actual para evitar colisiones
        Uri uri;
        try {
            final int sdkInt = Build.VERSION.SDK_INT;
            final File imageFile;
            // On Android 11 and up the file goes in the public Documents directory, with the
            // folder string and the time joined straight into the name. Below that it goes in the
            // app's own Pictures directory.
            if (sdkInt >= Build.VERSION_CODES.R) {
                imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                        + "/" + activity.getResources().getString(R.string.legion_wall_folder)
                        + System.currentTimeMillis() + ".png");
            } else {
                imageFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        activity.getResources().getString(R.string.string_share_image) + System.currentTimeMillis()
                                + ".png");
            }
            final FileOutputStream stream = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.close();
            try {
                uri = sdkInt >= Build.VERSION_CODES.N ? new UImages().contentUri(context, Uri.fromFile(imageFile))
                        : Uri.fromFile(new File(imageFile.getAbsolutePath()));
            } catch (Exception e) {
                uri = Uri.fromFile(imageFile);
            }
        } catch (IOException e) {
            // On an IOException the user is told and sharing stops.
            e.printStackTrace();
            Toast.makeText(context, "No fue posible compartir la imagen", Toast.LENGTH_LONG).show();
            return;
        }
        //Agrege extras a la shared
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // setFlags replaces every flag already on the intent with just the read grant.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share,
                activity.getResources().getString(R.string.string_share_image)));
    }
    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        //mientras precarga el mapa de bits y luego lo comparte 
    }
    @Override
    public final void onBitmapFailed(Exception exception, Drawable errorDrawable) {
        //cuando falla la carga
    }
}
