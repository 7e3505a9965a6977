/*
 * Builds the puzzle-piece bitmaps from drawable resources named by a prefix followed by an index,
 * with an optional rotation applied through a Matrix. The three type-to-resource methods map a
 * piece type to a base index and, for getRotatedPieceBitmap, to a rotation angle; all of them end
 * in one name lookup. overlayReliefBitmap crops one square cell out of a larger bitmap and stamps
 * the cuadrado_relieve resource over it. decodeFile reads a bitmap from a path on disk. Only
 * overlayReliefBitmap needs an instance, which gives it the Context stored in the public field.
 */
package app.jigsaw.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import aplicaciones.paleta.legionanimexs.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
    public Context context;

    public BitmapUtils(Context context) {
        this.context = context;
        context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Opens and decodes the file at the given path. If the file does not exist, the exception is
     * printed and decoding is still attempted with a null stream; the stream is closed only when
     * it was actually opened.
     */
    public static Bitmap decodeFile(String filepath) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(filepath));
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        }
        Bitmap streamtobitmap = BitmapFactory.decodeStream(fileInputStream, null, null);
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
        return streamtobitmap;
    }

    /**
     * Loads the drawable named prefix plus index, for example "pieza_3r_" with index 2 gives
     * "pieza_3r_2", and rotates it by left degrees with filtering. A 90 or 270 degree rotation
     * swaps the width and height of the result. A drawable with that name must exist, because its
     * width is read directly.
     */
    public static Bitmap loadRotatedDrawable(Context context, int left, int index, String prefix) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(String.valueOf(prefix) + String.valueOf(index), "drawable", context.getPackageName()));
        Matrix matrix = new Matrix();
        matrix.postRotate((float) left);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Types 0 to 7 map to base indices 0, 1, 1, 2, 3, 2, 0 and 3, all unrotated. Any other type
     * returns null.
     */
    public static Bitmap getPieza3rBitmap(Context context, int type) {
        switch (type) {
            case 0:
                return loadRotatedDrawable(context, 0, 0, "pieza_3r_");
            case 1:
                return loadRotatedDrawable(context, 0, 1, "pieza_3r_");
            case 2:
                return loadRotatedDrawable(context, 0, 1, "pieza_3r_");
            case 3:
                return loadRotatedDrawable(context, 0, 2, "pieza_3r_");
            case 4:
                return loadRotatedDrawable(context, 0, 3, "pieza_3r_");
            case 5:
                return loadRotatedDrawable(context, 0, 2, "pieza_3r_");
            case 6:
                return loadRotatedDrawable(context, 0, 0, "pieza_3r_");
            case 7:
                return loadRotatedDrawable(context, 0, 3, "pieza_3r_");
            default:
                return null;
        }
    }

    /**
     * A blocks count above 8 switches to the "pieza_4_p_" set; types 0 to 13 use their own number
     * as the index. For example, blocks 9 with type 5 loads "pieza_4_p_5". Other types return
     * null.
     */
    public static Bitmap getPieza4Bitmap(Context context, int type, int blocks) {
        String prefix;
        if (blocks > 8) {
            prefix = "pieza_4_p_";
        } else {
            prefix = "pieza_4_";
        }
        switch (type) {
            case 0:
                return loadRotatedDrawable(context, 0, 0, prefix);
            case 1:
                return loadRotatedDrawable(context, 0, 1, prefix);
            case 2:
                return loadRotatedDrawable(context, 0, 2, prefix);
            case 3:
                return loadRotatedDrawable(context, 0, 3, prefix);
            case 4:
                return loadRotatedDrawable(context, 0, 4, prefix);
            case 5:
                return loadRotatedDrawable(context, 0, 5, prefix);
            case 6:
                return loadRotatedDrawable(context, 0, 6, prefix);
            case 7:
                return loadRotatedDrawable(context, 0, 7, prefix);
            case 8:
                return loadRotatedDrawable(context, 0, 8, prefix);
            case 9:
                return loadRotatedDrawable(context, 0, 9, prefix);
            case 10:
                return loadRotatedDrawable(context, 0, 10, prefix);
            case 11:
                return loadRotatedDrawable(context, 0, 11, prefix);
            case 12:
                return loadRotatedDrawable(context, 0, 12, prefix);
            case 13:
                return loadRotatedDrawable(context, 0, 13, prefix);
            default:
                return null;
        }
    }

    /**
     * Builds 14 types from only four base images, indices 0 to 3, by rotating them 0, 90, 180 or
     * 270 degrees. For example, type 4 is index 2 turned 270 degrees and type 13 is index 0 turned
     * 180 degrees. Other types return null.
     */
    public static Bitmap getRotatedPieceBitmap(Context context, int type, String prefix) {
        switch (type) {
            case 0:
                return loadRotatedDrawable(context, 0, 0, prefix);
            case 1:
                return loadRotatedDrawable(context, 0, 1, prefix);
            case 2:
                return loadRotatedDrawable(context, 0, 2, prefix);
            case 3:
                return loadRotatedDrawable(context, 90, 0, prefix);
            case 4:
                return loadRotatedDrawable(context, 270, 2, prefix);
            case 5:
                return loadRotatedDrawable(context, 0, 3, prefix);
            case 6:
                return loadRotatedDrawable(context, 90, 3, prefix);
            case 7:
                return loadRotatedDrawable(context, 90, 1, prefix);
            case 8:
                return loadRotatedDrawable(context, 270, 1, prefix);
            case 9:
                return loadRotatedDrawable(context, 90, 2, prefix);
            case 10:
                return loadRotatedDrawable(context, 270, 0, prefix);
            case 11:
                return loadRotatedDrawable(context, 180, 2, prefix);
            case 12:
                return loadRotatedDrawable(context, 180, 1, prefix);
            case 13:
                return loadRotatedDrawable(context, 180, 0, prefix);
            default:
                return null;
        }
    }

    /**
     * The square starting at (x, y) with side tamanioPuzzle must lie inside the source bitmap, or
     * the crop fails.
     */
    public final Bitmap overlayReliefBitmap(Bitmap bitmap, int x, int y, int tamanioPuzzle) {
        Bitmap copyBitmap = Bitmap.createBitmap(bitmap, x, y, tamanioPuzzle, tamanioPuzzle, null, true);
        // The relief image is decoded from the raw resource stream and then scaled to the cell
        // size, so it covers the crop exactly when it is drawn at the origin.
        InputStream reliefStream = this.context.getResources().openRawResource(R.drawable.cuadrado_relieve);
        Bitmap decodedBitmap = BitmapFactory.decodeStream(reliefStream);
        try {
            reliefStream.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        decodedBitmap = Bitmap.createScaledBitmap(decodedBitmap, tamanioPuzzle, tamanioPuzzle, true);
        Bitmap resultBitmap = Bitmap.createBitmap(copyBitmap.getWidth(), copyBitmap.getHeight(), copyBitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        // The crop is drawn first and the relief second, so the relief sits on top.
        canvas.drawBitmap(copyBitmap, new Matrix(), null);
        canvas.drawBitmap(decodedBitmap, new Matrix(), null);
        // Both intermediates are recycled, so the returned bitmap is the only one the caller
        // receives.
        copyBitmap.recycle();
        decodedBitmap.recycle();
        return resultBitmap;
    }

    /**
     * Maps the 14 piece types onto 9 resource indices without rotation. For example, type 9 loads
     * prefix plus "5" and type 13 loads prefix plus "8". A type outside 0 to 13 is used as the
     * index unchanged.
     */
    public static Bitmap loadPieceBitmap(Context context, int type, String prefix) {
        switch (type) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
            case 4:
                type = 3;
                break;
            case 5:
                type = 4;
                break;
            case 6:
                type = 4;
                break;
            case 7:
                type = 5;
                break;
            case 8:
                type = 3;
                break;
            case 9:
                type = 5;
                break;
            case 10:
                type = 6;
                break;
            case 11:
                type = 7;
                break;
            case 12:
                type = 7;
                break;
            case 13:
                type = 8;
                break;
        }
        return BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(String.valueOf(prefix) + String.valueOf(type), "drawable", context.getPackageName()));
    }
}
