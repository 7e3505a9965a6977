/*
 * Bound Android service that runs passive measurement collection. onCreate records the start time
 * and a counter baseline, then starts a ServiceWorker thread with argument 0. Clients talk to the
 * service through the Messenger returned by onBind. Fixes come in through the
 * PassiveLocationListener created by startPassiveLocationUpdates, and the listener, receivers and
 * workers share much state through static fields. finishService tears down the timer, location
 * provider, collector, threads, receivers and client list before stopping. onDestroy adds the
 * elapsed lap to the stored total active time.
 */
package com.bradania.android.sdk.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.google.gson.Gson;
import com.bradania.android.sdk.Models.SimpleLocation;
import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.core.CrashHandler;
import com.bradania.android.sdk.core.TimerHelper;
import com.bradania.android.sdk.core.location.LocationCallback;
import com.bradania.android.sdk.core.location.LocationClientFactory;
import com.bradania.android.sdk.core.location.PassiveLocationClient;
import com.bradania.android.sdk.collector.AggressiveLocationChecker;
import com.bradania.android.sdk.collector.MeasurementCollector;
import com.bradania.android.sdk.utils.EventLogger;
import com.bradania.android.sdk.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Use this Service for collecting device measurements in passive mode
 */
public class PassiveMeasurementsService extends Service {

    public static boolean passiveEnabled;
    public static boolean isCollecting;
    public static Double speedFactor = 1.0;
    /**
     * Written by PassiveLocationListener from the counter drop since onCreate.
     */
    public static Double ratePerHour = 0.0;
    public static String activeTag = null;
    public static Long intervalSeconds = 60L;
    public static Integer sampleCount = 10;

    /**
     * If either threshold is null, PassiveLocationListener turns off its distance-and-interval
     * throttle.
     */
    public static Integer minDistanceMeters = null;
    public static Integer minIntervalMillis = null;
    /**
     * Written by the ActiveTestReceiver and SpeedTestStateReceiver broadcasts; volatile so other
     * threads see the latest value without locking.
     */
    public static volatile boolean activeTestRunning = false;
    public static volatile boolean speedTestRunning = false;
    public Timer timer;
    public long updateIntervalMillis = 10 * 1000; // 10 seconds
    public long startTime;
    /**
     * These stay null until message 6 sets them. If they are still null,
     * isMaxCollectionTimeReached skips the end-time comparison and leaves that part false.
     */
    public static Long collectionEndTime = null;
    /**
     * Used instead of collectionEndTime when the stored location flag is true. Message 6 sets both
     * to the same value.
     */
    public static Long collectionEndTimeAlt = null;
    public static Long lastCollectionTime = null;
    /**
     * Set by ActiveTestReceiver. When true, a null location signals the collector.
     */
    public static boolean locationRequired = true;
    /**
     * Registration adds a replyTo each time, so a duplicate registration adds the same Messenger
     * twice. Removal drops only the first match.
     */
    public static final ArrayList<Messenger> clients = new ArrayList<>();
    /**
     * Counter snapshot taken in onCreate; the rate in PassiveLocationListener is measured against
     * it.
     */
    public static int initialCount = 0;
    /**
     * The handler is created when the service object is built, so client messages are processed on
     * that thread's Looper.
     */
    public final Messenger messenger = new Messenger(new IncomingHandler());

    public Thread workerThread = null;
    public Thread locationThread = null;

    public MeasurementCollector collector = null;
    public PassiveLocationClient locationProvider = null;
    public LocationCallback locationListener = null;
    public boolean passiveStarted = false;
    public BroadcastReceiver stateReceiver = null;
    public BroadcastReceiver activeTestReceiver = null;

    public Location lastLocation = null;
    /**
     * Only read once lastLocation is non-null; each accepted fix overwrites it.
     */
    public Long lastLocationTime = System.currentTimeMillis();
    public int cycleCount = 0;

    /**
     * Start update location
     */
    public final void startPassiveLocationUpdates() {
        EDebug.l("@ PassiveMeasurementsService: Start passive location updates");
        // A new client and listener are made on each call. The listener must exist before
        // ActiveTestReceiver or message 1 forwards a location.
        locationProvider = LocationClientFactory.create(this.getApplicationContext(), "SC_PASSIVE");
        locationListener = new PassiveLocationListener(this);
        // Updates are requested at 10000 ms, with callbacks going to PassiveLocationListener.
        locationProvider.requestUpdates(10000L, locationListener);
        // If requestUpdates throws, passiveStarted stays false.
        passiveStarted = true;
    }

    /**
     * Handle messages from clients
     */
    public class IncomingHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            // Messages 1, 2, 4, 5 and 6 are handled here; any other what goes to the Handler
            // default.
            switch (msg.what) {
                case 1:
                    try {
                        // If msg.obj is not a Bundle, the exception is caught below and the
                        // replyTo registration in the second try still runs.
                        String customerTag = ((Bundle) msg.obj).getString("customerTag");
                        String customerID = ((Bundle) msg.obj).getString("customerID");
                        String uniqueID = ((Bundle) msg.obj).getString("uniqueID");
                        String locationStr = ((Bundle) msg.obj).getString("locationStr");

                        EDebug.l("IncomingHandler::MSG_REGISTER_CLIENT: customerTag -> " + customerTag);
                        EDebug.l("IncomingHandler::MSG_REGISTER_CLIENT: customerID -> " + customerID);
                        EDebug.l("IncomingHandler::MSG_REGISTER_CLIENT: uniqueID -> " + uniqueID);
                        EDebug.l("IncomingHandler::MSG_REGISTER_CLIENT: locationStr -> " + locationStr);

                        // Identity values are dropped when no collector exists yet.
                        if (collector != null) {
                            collector.uniqueId = uniqueID;
                            collector.customerTag = customerTag;
                            collector.customerId = customerID;
                        }

                        // A parse failure is logged and leaves location null, so nothing is
                        // forwarded.
                        if (locationStr != null && !locationStr.isEmpty()) {
                            Location location = null;
                            try {
                                Gson gson = new Gson();
                                SimpleLocation simpleLocation = gson.fromJson(locationStr, SimpleLocation.class);
                                location = simpleLocation.generateLocation();
                            } catch (Exception e) {
                                EDebug.l(e);
                            }
                            if (location != null) {
                                if (locationListener != null) {
                                    // The location takes the same throttled path as passive fixes.
                                    locationListener.onLocation(location);
                                    EDebug.l("IncomingHandler::MSG_REGISTER_CLIENT: Valid locationListener");
                                } else {
                                    EDebug.l("@ IncomingHandler::MSG_REGISTER_CLIENT: INVALID locationListener!!!");
                                }
                            }
                        }
                    } catch (Exception e) {
                        EDebug.l(e);
                    }
                    try {
                        if (msg.replyTo != null) {
                            // A null replyTo is not registered.
                            clients.add(msg.replyTo);
                        }

                        for (Messenger client : clients) {
                            EDebug.l(client.toString());
                        }
                    } catch (Exception e) {
                        EDebug.l(e);
                    }

                    break;
                case 2:
                    // A null or unknown replyTo leaves the list unchanged.
                    clients.remove(msg.replyTo);
                    break;
                case 4:
                    try {
                        // Replies with what 4, arg1 1 and arg2 1. A missing replyTo throws, and
                        // the exception is only logged.
                        Message msgReply = Message.obtain(null, 4, 1, 1);
                        msg.replyTo.send(msgReply);
                    } catch (Exception e) {
                        EDebug.l(e);
                    }
                    break;
                case 5:
                    EDebug.l("IncomingHandler::MSG_FORCE_SAVE_DATA");
                    if (collector != null) {
                        Message messageSavedata = new Message();
                        messageSavedata.what = 2;
                        // This what=2 message is the same one killServiceOnTimeout sends before
                        // shutting down.
                        collector.handler.sendMessage(messageSavedata);
                    }
                    break;
                case 6:
                    EDebug.l("IncomingHandler::MSG_CHANGE_SERVICE_LIVING_TIME");
                    Bundle data = (Bundle) msg.obj;
                    // getLong returns 0 for a missing key, and values of zero or less change
                    // nothing. Example: startTime 1,000,000 and 3,600,000 give both end times
                    // 4,600,000.
                    long newServiceLivingTime = data.getLong("serviceLivingTime");

                    EDebug.l("IncomingHandler::MSG_CHANGE_SERVICE_LIVING_TIME: newServiceLivingTime -> " + newServiceLivingTime);

                    if (newServiceLivingTime > 0) {
                        EDebug.l("IncomingHandler::MSG_CHANGE_SERVICE_LIVING_TIME: time BEFORE -> " + collectionEndTime + " | " + collectionEndTimeAlt);
                        collectionEndTime = startTime + newServiceLivingTime;
                        collectionEndTimeAlt = startTime + newServiceLivingTime;
                        EDebug.l("IncomingHandler::MSG_CHANGE_SERVICE_LIVING_TIME: time AFTER -> " + collectionEndTime + " | " + collectionEndTimeAlt);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * On create
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        // Baseline for the hourly rate and for the end times set by message 6.
        startTime = System.currentTimeMillis();
        initialCount = NetworkUtils.getCounter(this.getApplicationContext());

        // Replaces the process-wide default handler, covering every thread without its own.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this.getApplicationContext()));
        EDebug.initWritableLogs(this.getApplicationContext());
        // Lap start consumed by onDestroy.
        TimerHelper.getInstance().laps.put("F_PM_TOTAL_ACTIVE_TIME", System.currentTimeMillis());
        EDebug.l("PassiveMeasurementsService : Start");

        workerThread = new Thread(new ServiceWorker(this, 0));
        workerThread.start();
    }

    /**
     * On destroy
     */
    @Override
    public final void onDestroy() {
        TimerHelper timerHelper = TimerHelper.getInstance();
        Context applicationContext = getApplicationContext();
        // Add the time since the lap start to the stored total active time
        synchronized (timerHelper) {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                if (applicationContext != null) {
                    if (timerHelper.laps.containsKey("F_PM_TOTAL_ACTIVE_TIME") && timerHelper.laps.get("F_PM_TOTAL_ACTIVE_TIME") != null) {
                        long lapStart = timerHelper.laps.get("F_PM_TOTAL_ACTIVE_TIME");
                        JSONObject storedLaps = timerHelper.readStoredLaps(applicationContext);
                        long storedTime;
                        if (storedLaps.has("F_PM_TOTAL_ACTIVE_TIME")) {
                            try {
                                storedTime = storedLaps.getLong("F_PM_TOTAL_ACTIVE_TIME");
                            } catch (Exception e) {
                                EDebug.l(e);
                                storedTime = 0L;
                            }
                        } else {
                            storedTime = 0L;
                        }
                        // Example: lapStart 1,000, now 61,000 and stored 120,000 give 180,000.
                        long totalTime = currentTimeMillis - lapStart + storedTime;
                        try {
                            storedLaps.put("F_PM_TOTAL_ACTIVE_TIME", totalTime);
                        } catch (Exception e) {
                            EDebug.l(e);
                        }
                        timerHelper.writeStoredLaps(applicationContext, storedLaps.toString());
                        // Restarting the lap at now means a second onDestroy adds only the time
                        // since this write.
                        timerHelper.laps.put("F_PM_TOTAL_ACTIVE_TIME", System.currentTimeMillis());
                    } else {
                        EDebug.l("@ TimerHelper::saveLap: map != key name");
                    }
                } else {
                    EDebug.l("@ TimerHelper::saveLap: context == null || name == null");
                }
            } catch (Exception e) {
                EDebug.l(e);
            }
        }
        try {
            EventLogger.getInstance().logEvent(this.getApplicationContext(), EventLogger.EventType.PASSIVE_SERVICE_ON_DESTROY, null);
        } catch (Exception e) {
            EDebug.l(e);
        }
        super.onDestroy();
    }

    /**
     * On low memory
     */
    @Override
    public final void onLowMemory() {
        super.onLowMemory();

        EDebug.l("@@@ PassiveMeasurementsService::onLowMemory()");

        // Low memory stops the whole service rather than trimming it.
        finishService();
    }

    /**
     * On task removed
     */
    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Removing the task stops the service the same way low memory does.
        finishService();
    }

    /**
     * Returns the binder of the client messenger
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * Whether the passive measurement collection time is over
     */
    public final boolean isMaxCollectionTimeReached() {
        boolean reachMaxCollectionTime = false;
        try {
            // A true flag selects collectionEndTimeAlt; false or null selects collectionEndTime.
            Boolean flag = NetworkUtils.getLocationFlag(this.getApplicationContext());
            if (flag != null && flag) {
                // A null end time leaves this part false.
                if (collectionEndTimeAlt != null && System.currentTimeMillis() > collectionEndTimeAlt) {
                    reachMaxCollectionTime = true;
                }
            } else {
                if (collectionEndTime != null && System.currentTimeMillis() > collectionEndTime) {
                    reachMaxCollectionTime = true;
                }
            }

            // A checker hit returns true and logs an event regardless of the end-time result. If
            // the checker throws, the end-time result is returned; if the flag lookup throws,
            // false is returned.
            if (AggressiveLocationChecker.getInstance().check(getApplicationContext()).reachedMaxTime) {
                EDebug.l("!!! PassiveMeasurementsService::startCounterThread: reachMaxCollectionTime == true");
                EventLogger.getInstance().logEvent(this.getApplicationContext(), EventLogger.EventType.PASSIVE_SERVICE_REACH_MAX_COLLECTION_TIME, null);
                return true;
            }

        } catch (Exception e) {
            EDebug.l(e);
        }
        return reachMaxCollectionTime;
    }

    /**
     * Kill service with timeout to save data
     */
    public final void killServiceOnTimeout() {
        // Blocks the calling thread for up to 3 s when a collector exists.
        EDebug.l("!!! PassiveService timeout. KILL SERVICE!");
        try {
            if (collector != null) {
                Message messageSavedata = new Message();
                messageSavedata.what = 2;
                // The 3 s sleep that follows blocks the calling thread so the collector handler
                // can process this save before finishService stops it. With no collector there is
                // no wait.
                collector.handler.sendMessage(messageSavedata);

                //Kill the service after saving the data.
                Thread.sleep(3000);
            }
        } catch (Exception e) {
            EDebug.l(e);
        }
        // Runs even when the save message or the sleep fails.
        finishService();
    }

    /**
     * Stop location updates, workers and receivers, then stop the service
     */
    public final void finishService() {
        try {
            // The timer is cancelled first so no further CollectionTimerTask ticks start workers
            // during teardown.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception ignored) {
        }
        try {
            EDebug.l("@@@ PassiveMeasurementsService::finishService()");
            // Stop location provider
            if (locationProvider != null) {
                locationProvider.stop();
            }
            // Quit collector
            if (collector != null) {
                collector.quit();
            }
            if (locationProvider != null) {
                locationProvider.stop();
            }
            // interrupt only signals the thread; it can keep running until it checks the flag or
            // blocks.
            if (workerThread != null) {
                workerThread.interrupt();
                workerThread = null;
            }
            if (locationThread != null) {
                locationThread.interrupt();
                locationThread = null;
            }
            // Unregister receivers
            try {
                // unregisterReceiver throws for an unregistered receiver. Separate try blocks keep
                // one failure from skipping the other.
                if (stateReceiver != null) {
                    this.unregisterReceiver(stateReceiver);
                }
            } catch (Exception ignored) { }
            try {
                if (activeTestReceiver != null) {
                    this.unregisterReceiver(activeTestReceiver);
                }
            } catch (Exception ignored) { }
            // Cleaning
            clients.clear();
        } catch (Exception e) {
            EDebug.l(e);
        }
        try {
            // onDestroy is called directly here on top of any call after stopSelf; its lap reset
            // keeps the same span from being counted twice.
            stopSelf();
            onDestroy();
        } catch (Exception e) {
            EDebug.l(e);
        }
    }
}
