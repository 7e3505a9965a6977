package imaging;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.jigsaw.ui.CropPopup;

/**
 * Takes the photo picked from the gallery (request 1) for a new puzzle: keeps it as ajpk-tmp/tmp.smg
 * (the game reads it from there and deletes it, as does a cancelled crop), and shows it, scaled down
 * to about the screen width and turned upright, in the crop popup.
 */
public final class Redimensionar_imagen {
    public final Activity activity;

    public Redimensionar_imagen(Activity activity) {
        this.activity = activity;
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data, int screenWidth) {
        if (requestCode != 1 || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ajpk-tmp");
            folder.mkdirs();
            File file = new File(folder, "tmp.smg");
            // The bytes are copied unchanged, so the game still finds the photo's EXIF orientation.
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            // Halved while it stays at least as wide as the screen.
            int sample = 1;
            while (options.outWidth / (sample * 2) >= screenWidth) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap == null) {
                file.delete();
                Toast.makeText(activity, "No se pudo abrir la imagen.", Toast.LENGTH_LONG).show();
                return;
            }
            // Turned as the game turns the photo, so the crop square falls on the same pixels.
            int orientation = new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int angle = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (angle != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(angle);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            new CropPopup(activity).showCropper(bitmap, file.getPath());
        } catch (Exception ignored) {
            new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ajpk-tmp", "tmp.smg").delete();
            Toast.makeText(activity, "No se pudo abrir la imagen.", Toast.LENGTH_LONG).show();
        }
    }
}
