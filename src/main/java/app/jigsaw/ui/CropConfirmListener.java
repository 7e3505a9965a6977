/*
 * Confirms the crop: marks the shared CropPopup's result as 1, closes the crop window, then hands
 * the popup's state, the crop rectangle (left, top offset, width, height, square size) and the
 * image path to ImageSelectionActivity.s_puzzle.
 */
package app.jigsaw.ui;

import android.view.View;
import android.widget.PopupWindow;

import aplicaciones.paleta.legionanimexs.activities.jigsaw.ImageSelectionActivity;

public final class CropConfirmListener implements View.OnClickListener {
    public final CropPopup cropPopup;
    public final PopupWindow window;
    public final boolean flag;
    public final String path;

    public CropConfirmListener(CropPopup cropPopup, PopupWindow window, String path) {
        this.cropPopup = cropPopup;
        this.window = window;
        // Fixed at true for every instance, because the constructor takes no argument for it.
        this.flag = true;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        cropPopup.result = 1;
        window.dismiss();
        ImageSelectionActivity.s_puzzle(
                cropPopup.context,
                cropPopup.state,
                cropPopup.cropLeft,
                cropPopup.cropOffsetY,
                cropPopup.cropWidth,
                cropPopup.cropHeight,
                cropPopup.cropSize,
                flag,
                path);
    }
}
