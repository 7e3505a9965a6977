package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import aplicaciones.paleta.legionanimexs.core.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The old screens' dialog builders in the app's light or dark theme, the genre and studio lists
 * of the search filters, share keys and the background image.
 */
public final class DialogFactory {
    /**
     * Genres hidden in family-friendly mode, as the synopsis screen checks them.
     */
    public static final List<String> adultGenres = Arrays.asList("ecchi", "seinen", "yaoi", "yuri", "terror", "psico");

    /**
     * An alert dialog builder in the dark theme or the light one, as the user chose.
     */
    public static AlertDialog.Builder createBuilder(Context context) {
        boolean dark = new PreferenceStore2().isDarkTheme(context);
        return new AlertDialog.Builder(context, dark ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }

    public static AlertDialog.Builder newBuilder(Context context) {
        return createBuilder(context);
    }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return createBuilder(context);
    }

    public static AlertDialog.Builder builder(Context context) {
        return createBuilder(context);
    }

    public static AlertDialog.Builder create(Context context) {
        return createBuilder(context);
    }

    /**
     * The genre filter's entries, "name-id" (Utils.getGenres), without the genres hidden in
     * family-friendly mode when familyFriendly, and without the Latino entry in the Latino
     * directory, where every title is Latino.
     */
    public static List<String> getGenreOptions(boolean familyFriendly, boolean latino) {
        ArrayList<String> genres = new ArrayList<>();
        for (String genre : Utils.INSTANCE.getGenres()) {
            String name = genre.toLowerCase();
            boolean adult = false;
            for (String hidden : adultGenres) {
                adult |= name.contains(hidden);
            }
            if (!(familyFriendly && adult) && !(latino && name.contains("latino"))) {
                genres.add(genre);
            }
        }
        return genres;
    }

    public static List<String> getGenreList(boolean familyFriendly, boolean latino) {
        return getGenreOptions(familyFriendly, latino);
    }

    public static List<String> getGenres(boolean familyFriendly, boolean latino) {
        return getGenreOptions(familyFriendly, latino);
    }

    /**
     * The excluded-genres filter: every genre, without the exact-search entry (id 100) that
     * only the genre filter offers.
     */
    public static List<String> getNotGenreOptions(boolean latino) {
        List<String> genres = getGenreOptions(false, latino);
        genres.remove(0);
        return genres;
    }

    public static List<String> getNotGenres(boolean latino) {
        return getNotGenreOptions(latino);
    }

    /**
     * The studios, "name--id", as the last directory reply listed them under "current_studios"
     * (comma-separated); until a directory was loaded, only "Todos--0", the no-studio entry.
     */
    public static List<String> getStudios(Context context) {
        String studios = context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getString("current_studios", "");
        ArrayList<String> list = new ArrayList<>();
        for (String studio : studios.split(",")) {
            if (!TextUtils.isEmpty(studio)) {
                list.add(studio);
            }
        }
        if (list.isEmpty()) {
            list.add("Todos--0");
        }
        return list;
    }

    public static List<String> getStudioList(Context context) {
        return getStudios(context);
    }

    public static List<String> getGenreEntries(Context context) {
        return getStudios(context);
    }

    /**
     * Position of the studio whose id (after "--") is id; 0, the "Todos" position, when none is.
     */
    public static int indexOfEntry(String id, List<String> entries) {
        for (int i = 0; i < entries.size(); i++) {
            String[] parts = entries.get(i).split("--");
            if (parts.length > 1 && parts[1].equals(id)) {
                return i;
            }
        }
        return 0;
    }

    public static int indexOfStudio(String id, List<String> entries) {
        return indexOfEntry(id, entries);
    }

    /**
     * The "t" value of a share link: kind (1 anime, 2 episode) followed by the id.
     */
    public static String buildShareKey(int kind, int id) {
        return kind + String.valueOf(id);
    }

    public static String encodeId(int kind, int id) {
        return buildShareKey(kind, id);
    }

    /**
     * Shows the background image the user picked, when that option is on.
     */
    public static void loadBackground(Context context, ImageView view) {
        PreferenceStore2 store = new PreferenceStore2();
        String image = store.getLastImage(context);
        if (store.getGeneralImage(context) == 1 && !TextUtils.isEmpty(image)) {
            view.setImageDrawable(new BitmapDrawable(context.getResources(), new DeviceHelper(context).decodeBase64Bitmap(image)));
        }
    }

    public static void applyBackground(Context context, ImageView view) {
        loadBackground(context, view);
    }
}
