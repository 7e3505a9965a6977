package setup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Base64;
import android.widget.Chronometer;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.core.utils.UCrypFunctions;

import java.util.Calendar;
import java.util.Locale;

/**
 * Small helpers the old screens share: connectivity checks, time windows over stored timestamps,
 * hex and Base64 text for stored cipher bytes, and the old jigsaw's timer and frame.
 */
public class AppSetup {

    // The old app's fixed switches: cached data may be used, the session is kept, no offline or
    // extended mode.
    public final boolean isReady() {
        return true;
    }

    public final boolean isValid() {
        return true;
    }

    public final boolean isCacheEnabled() {
        return true;
    }

    public final boolean isOfflineMode() {
        return false;
    }

    public final boolean isExtendedMode() {
        return false;
    }

    /**
     * True when the device has an active, connected network.
     */
    public final boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public final boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public final boolean hasInternet(Context context) {
        return isNetworkAvailable(context);
    }

    public final boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public final int getHourOfDay() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Length of amount units in milliseconds. Units are written as the callers do: "sec", "mins",
     * "hrs", "dias"/"días"/"days", "months", "years".
     */
    public static long spanMillis(int amount, String unit) {
        String u = unit.toLowerCase(Locale.ROOT);
        long one;
        if (u.startsWith("sec") || u.startsWith("seg")) {
            one = 1000L;
        } else if (u.startsWith("min")) {
            one = 60000L;
        } else if (u.startsWith("h")) {
            one = 3600000L;
        } else if (u.startsWith("d")) {
            one = 86400000L;
        } else if (u.startsWith("mon") || u.startsWith("mes")) {
            one = 30L * 86400000L;
        } else if (u.startsWith("y") || u.startsWith("a")) {
            one = 365L * 86400000L;
        } else {
            one = 1L;
        }
        return amount * one;
    }

    /**
     * True while less than amount units have passed since time (milliseconds since the epoch).
     */
    public final boolean isWithin(long time, int amount, String unit) {
        return System.currentTimeMillis() - time < spanMillis(amount, unit);
    }

    public final boolean isWithinPeriod(long time, int amount, String unit) {
        return isWithin(time, amount, unit);
    }

    public final boolean isWithinTime(long time, int amount, String unit) {
        return isWithin(time, amount, unit);
    }

    public final boolean isWithinTimeSpan(long time, int amount, String unit) {
        return isWithin(time, amount, unit);
    }

    public final boolean hasElapsed(long time, int amount, String unit) {
        return !isWithin(time, amount, unit);
    }

    public static byte[] hexToBytes(String hex) {
        return UCrypFunctions.INSTANCE.hexToBytes(hex);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /**
     * Stops the old jigsaw's chronometer and gives base minus now: zero or less, 0 without one.
     */
    public final long getElapsedTime(Activity activity) {
        Chronometer timer = activity.findViewById(R.id.chronometer1);
        if (timer == null) {
            return 0;
        }
        timer.stop();
        return timer.getBase() - SystemClock.elapsedRealtime();
    }

    /**
     * Play time in seconds as text: "mm:ss" below an hour, "h:mm:ss" from one hour on (125 gives
     * "02:05", 3725 gives "1:02:05").
     */
    public final String showTime(long seconds) {
        long minutes = seconds / 60;
        String rest = String.format(Locale.US, "%02d:%02d", minutes % 60, seconds % 60);
        return minutes < 60 ? rest : (minutes / 60) + ":" + rest;
    }

    /**
     * The crop frame: marco_xl on large and extra large screens, marco otherwise.
     */
    public final int frameBackground(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean large = size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        return context.getResources().getIdentifier(large ? "marco_xl" : "marco", "drawable", context.getPackageName());
    }
}
