/*
 * Switches the crop popup to its square view: state becomes -3, the rectangular crop layout is
 * hidden and the given layout shown, and this button is disabled while the other is enabled.
 */
package app.jigsaw.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public final class ReverseToggleListener implements View.OnClickListener {
    public final CropPopup cropPopup;
    public final RelativeLayout layout;
    public final Button button;
    public final Button otherButton;

    public ReverseToggleListener(CropPopup cropPopup, RelativeLayout layout, Button button, Button otherButton) {
        this.cropPopup = cropPopup;
        this.layout = layout;
        this.button = button;
        this.otherButton = otherButton;
    }

    @Override
    public void onClick(View v) {
        cropPopup.state = -3;
        cropPopup.cropLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        // Disabling itself stops the switch from repeating until the other mode is chosen.
        button.setEnabled(false);
        otherButton.setEnabled(true);
    }
}
