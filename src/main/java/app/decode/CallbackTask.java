/*
 * Runnable carrying timeout, delay and period values, created by BitmapDecoder.scheduleCallback;
 * run calls invoke on the callback only when the callback field is non-null.
 */
package app.decode;

import tasks.TaskCallback;

/**
 * 回调
 */
public final class CallbackTask implements Runnable
{

    public final long timeoutMs;
    public final long delayMs;
    public final long periodMs;
    public final boolean enabled;

    public final TaskCallback callback = null;

    public CallbackTask(long timeoutMs,long delayMs,long periodMs)
    {
        this.timeoutMs = timeoutMs;
        this.delayMs = delayMs;
        this.periodMs = periodMs;
        // Every instance built by this constructor has enabled set to false.
        this.enabled = false;
    }


    @Override
    public final void run()
    {
        if (callback != null)
        {
            callback.invoke();
        }

    }

}
