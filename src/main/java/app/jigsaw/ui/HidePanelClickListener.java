/*
 * Switches the crop popup to frame mode: sets host state to -4, hides the given panel, shows
 * cropLayout and swaps which of the two buttons is enabled. ShowPanelClickListener does the
 * reverse with state -3, so the pair toggles between the two views.
 */
package app.jigsaw.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public final class HidePanelClickListener implements View.OnClickListener {
    public final RelativeLayout panel;
    public final Button activeButton;
    public final Button inactiveButton;
    public final CropPopup host;

    @Override
    public final void onClick(View view) {
        // This state value is later passed to s_puzzle by StartSelectionClickListener.
        this.host.state = -4;
        this.panel.setVisibility(View.GONE);
        this.host.cropLayout.setVisibility(View.VISIBLE);
        this.activeButton.setEnabled(false);
        this.inactiveButton.setEnabled(true);
    }

    public HidePanelClickListener(CropPopup settings, RelativeLayout relativeLayout, Button button, Button button2) {
        this.host = settings;
        this.panel = relativeLayout;
        this.activeButton = button;
        this.inactiveButton = button2;
    }
}
