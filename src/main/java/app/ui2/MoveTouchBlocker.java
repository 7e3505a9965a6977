/*
 * Shared touch listener that consumes every ACTION_MOVE event so the view never sees drags, while
 * all other events pass through.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

public final class MoveTouchBlocker implements View.OnTouchListener {

    public static final MoveTouchBlocker INSTANCE = new MoveTouchBlocker();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return false;
    }
}
