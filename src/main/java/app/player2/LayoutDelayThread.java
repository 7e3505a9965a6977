package app.player2;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.activity.e_2;

public final class LayoutDelayThread extends Thread {

    public static final int MODE = 0;

    public final Activity activity;
    public final LinearLayout layout;

    public LayoutDelayThread(Activity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }


    /**
     * Sleeps three seconds off the UI thread, then posts to the UI thread. An interrupt only
     * shortens the wait.
     */
    @Override
    public  final void run()  {
        try {
            Thread.sleep(3000);
        } catch (Exception ignored) {

        }
        activity.runOnUiThread(new e_2(layout,7));
    }
}
