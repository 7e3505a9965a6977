package search;

import android.content.Context;
import android.text.TextUtils;

import app.settings.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Random;

/**
 * Search suggestions and recommendation picks from what the autocomplete reply stored:
 * "uacn" (anime names, comma-separated) and module 21 ("malId-rating" entries).
 */
public final class SearchSuggestions {

    /**
     * The stored anime names, trimmed and without empty ones. With latino only the names that
     * say "latino" are kept.
     */
    public static String[] getSuggestions(Context context, boolean latino) {
        String stored = context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getString("uacn", "");
        ArrayList<String> names = new ArrayList<>();
        for (String name : stored.split(",")) {
            String trimmed = name.trim();
            if (!trimmed.isEmpty() && (!latino || trimmed.toLowerCase(Locale.ROOT).contains("latino"))) {
                names.add(trimmed);
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * Used when no recommendation list is stored; the old app has none of its own.
     */
    public static String[] getDefaultRecommendations() {
        return new String[0];
    }

    /**
     * The "malId-rating" entries of module 21, sorted by mal id, so the first and last give the
     * smallest and largest id.
     */
    public static String[] getRatedIds(Context context) {
        String stored = new PreferenceStore(context).getPrefValue(21);
        ArrayList<String> entries = new ArrayList<>();
        if (!TextUtils.isEmpty(stored)) {
            for (String entry : stored.split(",")) {
                String trimmed = entry.trim();
                if (trimmed.matches("\\d+-.*")) {
                    entries.add(trimmed);
                }
            }
        }
        String[] result = entries.toArray(new String[0]);
        Arrays.sort(result, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(Long.parseLong(a.split("-")[0]), Long.parseLong(b.split("-")[0]));
            }
        });
        return result;
    }

    /**
     * A random index below length other than taken (0 when length is 1).
     */
    public static int pickOtherIndex(int length, int taken) {
        if (length <= 1) {
            return 0;
        }
        int index = new Random().nextInt(length - 1);
        return index >= taken ? index + 1 : index;
    }

    /**
     * The index after current, back to 0 past the end.
     */
    public static int nextIndex(int length, int current) {
        return length <= 0 ? 0 : (current + 1) % length;
    }
}
