/*
 * Chooses the grid layout from the screen. The size class in Configuration.screenLayout together
 * with the DisplayMetrics pixel width sets the column count, and the size class alone sets the
 * piece scale.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.content.Context;
import android.content.res.Configuration;

public class SliceSizeDrag {

    public static int getGridColumnsForScreen(Context context) {
        // The result is always 2, 4 or 6. Large screens need more than 1200 px of width for 6
        // columns and xlarge screens more than 1500 px. Any other size class gets 4 above 1000 px
        // and 2 otherwise, so a 1080 px wide normal screen gets 4.
        int column = 0;

        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) { // Large screens
            if (context.getResources().getDisplayMetrics().widthPixels > 1200) {
                column = 6;
            } else {
                column = 4;
            }
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) { // Really large screens
            if (context.getResources().getDisplayMetrics().widthPixels > 1500) {
                column = 6;
            } else {
                column = 4;
            }
        } else {
            if (context.getResources().getDisplayMetrics().widthPixels > 1000) {
                column = 4;
            } else {
                column = 2;
            }
        }
        return column;
    }

    // Gives the scale ups for each piece according to the screen layout sieze.
    public static int getGridScaleForLayout(Context context) {
        // Large and xlarge both give 2; every other size class gives 1.
        int scaler = 0;

        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) { // Large screens
            scaler = 2;
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) { // Really large screens
            scaler = 2;
        } else
            scaler = 1;

        return scaler;
    }
}
