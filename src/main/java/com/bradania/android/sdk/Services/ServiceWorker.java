/*
 * Runs one step of the passive measurement service's work on whatever thread executes it, chosen
 * by kind, with target cast to match. Kind 0 wires up the service: two receivers on the
 * application context, the collector, location updates, and a Timer whose CollectionTimerTask
 * comes back as kind 3. Kind 1 waits and then asks the collector to save. Any other kind does
 * nothing. Every exception, including an interrupted wait, is logged and ends the step.
 */
package com.bradania.android.sdk.Services;

import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.collector.MeasurementCollector;
import com.bradania.android.sdk.utils.NetworkUtils;

import java.util.Timer;

/**
 * The passive measurement service's work, by kind: 0 starts it (receivers, collector, location
 * updates, the collection timer), 1 keeps the samples of a location a while after it came (a newer
 * location interrupts it), 3 is a tick of the timer (ends the service when its time is over, else
 * takes a sample unless a test is running).
 */
class ServiceWorker implements Runnable {
    /**
     * A PassiveMeasurementsService for kinds 0 and 1, a CollectionTimerTask for kind 3; a
     * mismatched pair fails the cast, and the failure is logged.
     */
    private final Object target;
    private final int kind;

    ServiceWorker(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            switch (kind) {
                case 0:
                    start((PassiveMeasurementsService) target);
                    break;
                case 1:
                    keepSamples((PassiveMeasurementsService) target);
                    break;
                case 3:
                    tick(((CollectionTimerTask) target).service);
                    break;
            }
        } catch (Exception e) {
            EDebug.l(e);
        }
    }

    private void start(PassiveMeasurementsService service) {
        Context context = service.getApplicationContext();
        service.stateReceiver = new SpeedTestStateReceiver();
        ContextCompat.registerReceiver(context, service.stateReceiver, new IntentFilter(NetworkUtils.ACTION_STATE),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        service.activeTestReceiver = new ActiveTestReceiver(service);
        IntentFilter activeTests = new IntentFilter("com.bradania.android.sdk.ACTIVE_TEST_IS_WORKING_ACTION");
        activeTests.addAction("com.bradania.android.sdk.ACTIVE_TEST_FINISHED_ACTION");
        activeTests.addAction("com.bradania.android.sdk.LOCATION_REQUIRED_ACTION");
        ContextCompat.registerReceiver(context, service.activeTestReceiver, activeTests, ContextCompat.RECEIVER_NOT_EXPORTED);
        service.collector = new MeasurementCollector(context);
        service.startPassiveLocationUpdates();
        service.timer = new Timer();
        // The first tick comes one interval after start, then each next one an interval after the
        // previous run began.
        service.timer.schedule(new CollectionTimerTask(service), service.updateIntervalMillis, service.updateIntervalMillis);
    }

    private void keepSamples(PassiveMeasurementsService service) throws InterruptedException {
        // An interrupt here throws and skips the save below, so only the wait for the latest
        // location ends in a save.
        Thread.sleep(PassiveMeasurementsService.intervalSeconds * 1000L);
        PassiveMeasurementsService.lastCollectionTime = System.currentTimeMillis();
        // Message 2 makes the collector write its samples as logPassive rows.
        service.collector.handler.sendEmptyMessage(2);
    }

    private void tick(PassiveMeasurementsService service) {
        // Checked before counting, so a service past its time takes no further sample.
        if (service.isMaxCollectionTimeReached()) {
            service.killServiceOnTimeout();
            return;
        }
        // Counts every tick, including those where a running test skips the sample.
        service.cycleCount++;
        if (service.collector != null && !PassiveMeasurementsService.activeTestRunning && !PassiveMeasurementsService.speedTestRunning) {
            service.collector.handler.sendEmptyMessage(0);
        }
    }
}
