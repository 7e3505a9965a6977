package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import aplicaciones.paleta.legionanimexs.R;

/**
 * Loads the piece templates by name: prefix plus index, so "pieza_4_" with index 3 looks up the
 * drawable "pieza_4_3". Several templates are rotations of a few base drawables.
 */
public class CreateBitmap {
    public Context context;

    public CreateBitmap(Context context) {
        this.context = context;
    }

    /**
     * degrees is a rotation and index the number appended to prefix. The id is looked up by name
     * at runtime, so a renamed drawable fails only when loaded.
     */
    public static Bitmap loadRotated(Context context, int degrees, int index, String prefix) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(prefix + index, "drawable", context.getPackageName()));
        Matrix matrix = new Matrix();
        matrix.postRotate((float) degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Style 3: eight templates share four drawables; 0 and 6 use 0, 1 and 2 use 1, 3 and 5 use 2,
     * 4 and 7 use 3. Other values give null.
     */
    public static Bitmap loadPiece3r(Context context, int index) {
        switch (index) {
            case 0:
            case 6:
                return loadRotated(context, 0, 0, "pieza_3r_");
            case 1:
            case 2:
                return loadRotated(context, 0, 1, "pieza_3r_");
            case 3:
            case 5:
                return loadRotated(context, 0, 2, "pieza_3r_");
            case 4:
            case 7:
                return loadRotated(context, 0, 3, "pieza_3r_");
            default:
                return null;
        }
    }

    /**
     * Style 4: one drawable per template; more than 8 columns selects the "pieza_4_p_" set.
     */
    public static Bitmap loadPiece4(Context context, int index, int gridSize) {
        String prefix = gridSize > 8 ? "pieza_4_p_" : "pieza_4_";
        if (index < 0 || index > 13) return null;
        return loadRotated(context, 0, index, prefix);
    }

    /**
     * Style 0: fourteen templates built from four base drawables by rotation, e.g. template 8 is
     * drawable 1 turned 270 degrees and 13 is drawable 0 turned 180. Other values give null.
     */
    public static Bitmap loadPieceRotation(Context context, int index, String prefix) {
        switch (index) {
            case 0: return loadRotated(context, 0, 0, prefix);
            case 1: return loadRotated(context, 0, 1, prefix);
            case 2: return loadRotated(context, 0, 2, prefix);
            case 3: return loadRotated(context, 90, 0, prefix);
            case 4: return loadRotated(context, 270, 2, prefix);
            case 5: return loadRotated(context, 0, 3, prefix);
            case 6: return loadRotated(context, 90, 3, prefix);
            case 7: return loadRotated(context, 90, 1, prefix);
            case 8: return loadRotated(context, 270, 1, prefix);
            case 9: return loadRotated(context, 90, 2, prefix);
            case 10: return loadRotated(context, 270, 0, prefix);
            case 11: return loadRotated(context, 180, 2, prefix);
            case 12: return loadRotated(context, 180, 1, prefix);
            case 13: return loadRotated(context, 180, 0, prefix);
            default: return null;
        }
    }

    /**
     * Style 2: fourteen templates on nine drawables; 1 and 2 share 1, 4 and 8 share 3, 5 and 6
     * share 4, 7 and 9 share 5, 11 and 12 share 7.
     */
    public static Bitmap loadIndexedPiece(Context context, int index, String prefix) {
        int[] drawables = {0, 1, 1, 2, 3, 4, 4, 5, 3, 5, 6, 7, 7, 8};
        int type = index >= 0 && index < drawables.length ? drawables[index] : index;
        return BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(prefix + type, "drawable", context.getPackageName()));
    }

    /**
     * Style 1 (plain squares): crops a size x size square at (x, y) and lays the relief drawable,
     * scaled to the same size, over it. The crop must fit inside the bitmap.
     */
    public final Bitmap cropWithOverlay(Bitmap bitmap, int x, int y, int size) {
        Bitmap copyBitmap = Bitmap.createBitmap(bitmap, x, y, size, size, null, true);
        Bitmap relieve = BitmapFactory.decodeResource(context.getResources(), R.drawable.cuadrado_relieve);
        relieve = Bitmap.createScaledBitmap(relieve, size, size, true);
        Bitmap resultBitmap = Bitmap.createBitmap(copyBitmap.getWidth(), copyBitmap.getHeight(), copyBitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        // The photo is drawn first so the relief sits on top.
        canvas.drawBitmap(copyBitmap, new Matrix(), null);
        canvas.drawBitmap(relieve, new Matrix(), null);
        copyBitmap.recycle();
        relieve.recycle();
        return resultBitmap;
    }
}
