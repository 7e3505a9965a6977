/*
 * Confirms the crop: it sets host.result to 1, dismisses the popup and hands the host's state,
 * frame left and top, crop area size, frame width and the image path to
 * ImageSelectionActivity.s_puzzle.
 */
package app.jigsaw.ui;

import android.view.View;
import android.widget.PopupWindow;

import aplicaciones.paleta.legionanimexs.activities.jigsaw.ImageSelectionActivity;

public final class StartSelectionClickListener implements View.OnClickListener {
    public final boolean useLocalFile;
    public final String imagePath;
    public final PopupWindow window;
    public final CropPopup host;

    @Override
    public final void onClick(View view) {
        // Set before dismiss so dismiss handling that checks result, like
        // CleanupDismissListener's, sees 1 and skips its cleanup.
        this.host.result = 1;
        this.window.dismiss();
        ImageSelectionActivity.s_puzzle(this.host.context, this.host.state, this.host.cropLeft, this.host.cropOffsetY, this.host.cropWidth, this.host.cropHeight, this.host.cropSize, this.useLocalFile, this.imagePath);
    }

    public StartSelectionClickListener(CropPopup cropPopup, PopupWindow popupWindow, String imagePath) {
        this.host = cropPopup;
        this.window = popupWindow;
        this.useLocalFile = true;
        this.imagePath = imagePath;
    }
}
