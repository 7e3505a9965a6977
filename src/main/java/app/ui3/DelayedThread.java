package app.ui3;

import android.view.View;

/**
 * Waits delayMillis, then hides the host's black overlay on the activity's UI thread.
 */
public final class DelayedThread extends Thread {

    public final int delayMillis;
    public final VideoPlayerFragment host;

    public DelayedThread(VideoPlayerFragment host, int delayMillis) {
        this.host = host;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        // An interrupted sleep ends early, but the post still runs.
        try {
            Thread.sleep(delayMillis);
        } catch (Exception ignored) {

        }

        host.activity.runOnUiThread(() -> host.blackOverlay.setVisibility(View.INVISIBLE));
    }
}
