/*
 * Recolours a stored view as it gains and loses focus, passing the chosen colour to the owner's
 * setBackgroundColorOrResource; the view passed to the callback is ignored.
 */
package app.settings;

import android.view.View;

public final class FocusHighlighter implements View.OnFocusChangeListener {
    public final int blurColor;
    public final View view;
    public final int defaultColor;
    public final int focusColor;
    public final DeviceHelper owner;

    public FocusHighlighter(DeviceHelper deviceHelper, View view, int focus, int blur, int fallback) {
        owner = deviceHelper;
        this.view = view;
        focusColor = focus;
        blurColor = blur;
        defaultColor = fallback;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        DeviceHelper helper = owner;
        View target = this.view;
        int focus = focusColor;
        int blur = blurColor;
        int fallback = defaultColor;
        if (hasFocus) {
            helper.setBackgroundColorOrResource(target, focus);
        } else if (blur != -999999) {
            helper.setBackgroundColorOrResource(target, blur);
        } else {
            helper.setBackgroundColorOrResource(target, fallback);
        }
    }
}
