/*
 * Runs on a java.util.Timer and, on each tick, starts a new thread running a ServiceWorker built
 * from this task with the argument 3.
 */
package com.bradania.android.sdk.Services;

import java.util.TimerTask;

/**
 * Timer task that starts a collection worker
 */
class CollectionTimerTask extends TimerTask {
    public final PassiveMeasurementsService service;

    public CollectionTimerTask(PassiveMeasurementsService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Thread workerThread = new Thread(new ServiceWorker(this, 3));
        workerThread.start();
    }
}
