/*
 * Switches the crop popup from the crop frame to the given panel: it records state -3, hides
 * cropLayout, shows the panel and disables the first button while enabling the second, mirroring
 * HidePanelClickListener, which sets -4.
 */
package app.jigsaw.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public final class ShowPanelClickListener implements View.OnClickListener {
    public final RelativeLayout panel;
    public final Button firstButton;
    public final Button secondButton;
    public final CropPopup host;

    @Override
    public final void onClick(View view) {
        // This state value reaches s_puzzle through StartSelectionClickListener.
        this.host.state = -3;
        this.host.cropLayout.setVisibility(View.GONE);
        this.panel.setVisibility(View.VISIBLE);
        this.firstButton.setEnabled(false);
        this.secondButton.setEnabled(true);
    }

    public ShowPanelClickListener(CropPopup settings, RelativeLayout relativeLayout, Button button, Button button2) {
        this.host = settings;
        this.panel = relativeLayout;
        this.firstButton = button;
        this.secondButton = button2;
    }
}
