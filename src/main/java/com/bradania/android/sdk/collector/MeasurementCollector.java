/*
 * Buffers network samples in memory and writes them to the SDK database on command. Everything
 * runs on one HandlerThread, so messages run in order and only that thread touches the samples
 * list. Other threads set location, locationString and the id fields, then post 0 to sample, 1 to
 * report whether a location is there and 2 to flush. quit() flushes and stops the thread. Each
 * flushed sample becomes one logPassive row and one count in AggressiveLocationChecker.
 */
package com.bradania.android.sdk.collector;

import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.bradania.android.sdk.Models.CellularTech;
import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.Room.LogEntry;
import com.bradania.android.sdk.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The passive measurement service's collector, on a thread of its own. Messages: 0 takes a sample
 * of the mobile and Wi-Fi networks at the current location; 1 tells whether a location is there
 * (arg1 2) or missing (arg1 1); 2 keeps the samples taken as logPassive results.
 */
public class MeasurementCollector {
    public String uniqueId;
    public String customerTag;
    public String customerId;
    /**
     * volatile because other threads set it while the collector thread reads it.
     */
    public volatile Location location;
    public volatile String locationString;
    public final Handler handler;

    private final Context context;
    private final HandlerThread thread = new HandlerThread("BradaniaCollector");
    private final List<String> samples = new ArrayList<>();
    /**
     * Starts true, so no sample is taken until a location is set or message 1 arrives with arg1 2.
     */
    private boolean locationMissing = true;

    public MeasurementCollector(Context context) {
        this.context = context.getApplicationContext();
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        collect();
                        break;
                    case 1:
                        locationMissing = msg.arg1 == 1;
                        break;
                    case 2:
                        save();
                        break;
                }
            }
        };
    }

    private void collect() {
        // Skips only when both say the location is missing. If a location was reported but the
        // field is still null, the sample goes ahead. A null locationString is then simply left
        // out, since JSONObject.put drops null values.
        if (locationMissing && location == null) {
            return;
        }
        try {
            JSONObject sample = new JSONObject()
                    .put("uniqueId", uniqueId)
                    .put("customerId", customerId)
                    .put("customerTag", customerTag)
                    .put("location", locationString)
                    .put("time", System.currentTimeMillis());
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                sample.put("operator", telephony.getNetworkOperator());
                // Without phone permissions a SecurityException is thrown; the sample then records
                // tech as UNKNOWN and carries no signal level.
                try {
                    sample.put("tech", new CellularTech(telephony.getDataNetworkType()).getTechStr());
                    SignalStrength signal = telephony.getSignalStrength();
                    if (signal != null) {
                        // Signal level uses Android's 0 to 4 bar scale.
                        sample.put("signalLevel", signal.getLevel());
                    }
                } catch (SecurityException e) {
                    sample.put("tech", "UNKNOWN");
                }
            }
            // Wi-Fi RSSI (dBm) and link speed (Mbps) are added only while connected over Wi-Fi.
            if (NetworkUtils.isConnectedWifi(context)) {
                WifiInfo wifi = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                sample.put("wifiRssi", wifi.getRssi()).put("wifiLinkSpeed", wifi.getLinkSpeed());
            }
            // Stored as a JSON string so save() can write it unchanged.
            samples.add(sample.toString());
        } catch (Exception e) {
            EDebug.l(e);
        }
    }

    private void save() {
        if (samples.isEmpty()) {
            return;
        }
        for (String sample : samples) {
            AppDatabase.getInstance(context).logDao().insert(new LogEntry("logPassive", sample));
            AggressiveLocationChecker.getInstance().addSample(context);
        }
        EDebug.l("MeasurementCollector: " + samples.size() + " samples kept");
        // Cleared after writing so the next flush doesn't write the same samples twice.
        samples.clear();
    }

    /**
     * Keeps what was taken, then ends the thread.
     */
    public void quit() {
        // Message 2 is queued before quitSafely, which still runs messages already queued, so the
        // last samples are saved before the thread stops.
        handler.sendEmptyMessage(2);
        thread.quitSafely();
    }
}
