package app.player2;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class LayoutDelayThread extends Thread {

    public static final int MODE = 0;

    public final Activity activity;
    public final LinearLayout layout;

    public LayoutDelayThread(Activity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }


    /**
     * Sleeps three seconds off the UI thread, then hides the layout on the UI thread, as
     * startLayoutDelay does at once when the thread cannot start. An interrupt only shortens the
     * wait.
     */
    @Override
    public  final void run()  {
        try {
            Thread.sleep(3000);
        } catch (Exception ignored) {

        }
        activity.runOnUiThread(() -> layout.setVisibility(View.INVISIBLE));
    }
}
