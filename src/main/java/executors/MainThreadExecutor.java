/*
 * Runs each submitted Runnable later on the Android main thread, through a Handler bound to the
 * main Looper.
 */
package executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(final Runnable runnable) {
        this.handler.post(runnable);
    }
}
