/*
 * Switches the crop popup back to its rectangular view, the one showCropper starts in: state
 * returns to -4, the panel is hidden and cropLayout is shown.
 */
package app.jigsaw.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public final class ToggleLayoutListener implements View.OnClickListener {
    public final CropPopup cropPopup;
    public final RelativeLayout panel;
    public final Button button;
    public final Button otherButton;

    public ToggleLayoutListener(CropPopup cropPopup, RelativeLayout panel, Button button, Button otherButton) {
        this.cropPopup = cropPopup;
        this.panel = panel;
        this.button = button;
        this.otherButton = otherButton;
    }

    @Override
    public void onClick(View v) {
        cropPopup.state = -4;
        panel.setVisibility(View.GONE);
        cropPopup.cropLayout.setVisibility(View.VISIBLE);
        // Disables this button and re-enables the other, mirroring ReverseToggleListener.
        button.setEnabled(false);
        otherButton.setEnabled(true);
    }
}
