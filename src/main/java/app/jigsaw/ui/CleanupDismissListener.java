/*
 * Cleans up when a CropPopup's window is dismissed: it recycles and clears croppedBitmap, and if
 * host.result is still 0 (StartSelectionClickListener sets 1 before dismissing) it hides the
 * progress overlay, deletes the temporary tmp.smg file in external storage and shows both
 * selection containers again.
 */
package app.jigsaw.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import aplicaciones.paleta.legionanimexs.R;

import java.io.File;

public final class CleanupDismissListener implements PopupWindow.OnDismissListener {
    public final CropPopup host;

    @Override
    public final void onDismiss() {
        Bitmap bitmap = this.host.croppedBitmap;
        // Clearing the field after recycling means a later dismiss skips this step rather than
        // recycling twice.
        if (bitmap != null) {
            bitmap.recycle();
            this.host.croppedBitmap = null;
        }
        if (this.host.result == 0) {
            // host.context must be an Activity. The progress bar's presence gates both view
            // changes, so without it only the file is deleted.
            boolean hasProgressBar = ((Activity) this.host.context).findViewById(R.id.layProgressBar) != null;
            if (hasProgressBar) {
                ((RelativeLayout) ((Activity) this.host.context).findViewById(R.id.layProgressBar)).setVisibility(View.GONE);
            }
            File file = new File(Environment.getExternalStorageDirectory() + "/ajpk-tmp/tmp.smg");
            if (file.exists()) {
                file.delete();
            }
            if (hasProgressBar) {
                ((LinearLayout) ((Activity) this.host.context).findViewById(R.id.contenedor_selec2)).setVisibility(View.VISIBLE);
                ((LinearLayout) ((Activity) this.host.context).findViewById(R.id.contenedor_selec1)).setVisibility(View.VISIBLE);
            }
        }
    }

    public CleanupDismissListener(CropPopup cropPopup) {
        this.host = cropPopup;
    }
}
