/*
 * Stores the app's settings and counters in two SharedPreferences files: a private file named
 * "MyNeoPreference" (myNeoPrefs) and the default preferences file (defaultPrefs). Most methods
 * first call ensurePrefs so that an instance built by the background-task constructor opens both
 * files on first use. Keys come from three places: literal strings, the static key tables indexed
 * by callers, and string resources resolved through appContext. Some values pass through Blowfish
 * with hex encoding via AppSetup helpers, and two tables of hex ciphertexts are decrypted on
 * demand. Color and theme reads return -999999 when a key is unset, and every write goes through
 * SharedPreferences.Editor.apply().
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import aplicaciones.paleta.legionanimexs.R;

import app.listeners.TaskRunnable;
import setup.AppSetup;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each instance holds both preference handles, so two instances see the same files but keep
 * separate handle fields.
 */
public final class PreferenceStore {
    /**
     * Counter keys used by setTimesValue and read by index; index 0 is what getEpisodesQty reads,
     * and indices 2 and 6 have their own wrap limits in setTimesValue.
     */
    public static final String[] timesKeys = {"times", "times_chat", "times_img", "times_moe", "times_search", "times_oped", "count_search", "times_reward"};
    /**
     * Two int flags: index 0 is chosen when getHasSearchFlag gets latino=false, index 1 when it
     * gets true; resetSearchPrefs zeroes both and setFilterActive writes both together.
     */
    public static final String[] searchKeys = {"has_searchn", "has_searchLn"};
    /**
     * Keys read by consumeFirstTime, where an absent key counts as 1 and reading it once turns it
     * into 0.
     */
    public static final String[] firstTimeKeys = {"is_first_time_news", "is_first_time_seen", "is_first_beta", "is_first_ram", "is_first_cloud", "is_first_mega", "is_first_theme", "is_first_moe", "is_first_manga", "is_first_fav_and_mor", "is_first_tip", "is_first_upload", "is_first_use", "is_first_lat", "is_first_new_directory"};
    /**
     * Key table for putEncryptedPref and getPrefValue, addressed by position: entries 0 to 4 and
     * entry 20 ("aip") are stored Blowfish-encrypted, and entry 30 ("shv") is the one the slot
     * parsers read, so inserting or reordering entries changes which key every caller index hits.
     */
    public static final String[] prefKeys = {"mip", "sip", "pip", "iip", "cip", "con_to", "fro", "tda", "wv_tda", "flv", "ptg", "pbl", "moe", "sai", "eio", "eip", "cod", "ovh", "ovm", "hop", "aip", "mal", "ovd", "oir", "cha", "him", "fwd", "fnd", "lsn", "man", "shv"};
    public static final String[] directoryKeys = {"plain_directoryn", "plain_directory_latn"};

    /**
     * True only after the eager constructor; while false, ensurePrefs fills in whichever
     * preference field is still null.
     */
    public boolean prefsLoaded;
    /**
     * Fallback color resources, paired by index with themeResIds, that getThemeColor uses when the
     * stored theme value is the -999999 sentinel.
     */
    public int[] defaultColorIds = {R.color.colorPurpleHeart, R.color.colorWhite};
    /**
     * Resource ids of the theme (index 0) and subtheme (index 1) keys read by getThemeValue.
     */
    public int[] themeResIds = {R.string.pref_key_theme, R.string.pref_key_subtheme};
    /**
     * applyTheme colors these keys by position: indices 0 to 10 black, 11 to 27 white, 28 to 33
     * mine shaft, 34 to 37 onion, 38 to 44 sanguine brown; inserting a key in the middle shifts
     * every later key into another color band.
     */
    public int[] colorKeyIds = {R.string.pref_key_theme, R.string.key_background_color_recents, R.string.key_seen_color_directories, R.string.key_background_color_emission, R.string.key_background_color_videos, R.string.key_background_color_favorites, R.string.key_background_color_navigation, R.string.key_background_color_synopsis, R.string.key_background_color_directories, R.string.key_background_color_my_videos, R.string.key_background_color_notifications, R.string.key_text_color_recents, R.string.key_icon_color_recents, R.string.pref_key_subtheme, R.string.key_text_color_directories, R.string.key_text_color_emission, R.string.key_text_color_videos, R.string.key_text_color_synopsis, R.string.key_icon_color_synopsis, R.string.key_text_color_favorites, R.string.key_text_color_navigation, R.string.key_icon_color_navigation, R.string.key_icon_color_my_videos, R.string.key_text_color_my_videos, R.string.key_text_color_notifications, R.string.key_fab_color_videos, R.string.key_icon_color_notifications, R.string.key_text_color_autocompletes, R.string.key_cardview_color_emission, R.string.key_cardview_color_recents, R.string.key_cardview_color_directories, R.string.key_cardview_color_synopsis, R.string.key_cardview_color_favorites, R.string.key_cardview_color_notifications, R.string.key_background_color_autocompletes, R.string.key_cardview_color_videos, R.string.key_seen_color_recents, R.string.key_seen_color_videos, R.string.key_seen_color_synopsis, R.string.key_fab_color_recents, R.string.key_fab_color_directories, R.string.key_fab_color_emission, R.string.key_tab_color_synopsis, R.string.key_seen_color_favorites, R.string.key_fab_color_notifications};
    public final Context appContext;
    public SharedPreferences myNeoPrefs;
    public SharedPreferences defaultPrefs;

    /**
     * Starts a new thread running a TaskRunnable with this store, the context and task code 6, and
     * opens no preference file itself; the two preference fields stay null until something assigns
     * them or an accessor's ensurePrefs call opens them.
     */
    public PreferenceStore(Context context, boolean lazy) {
        prefsLoaded = false;
        appContext = context;
        new Thread(new TaskRunnable(this, context, 6)).start();
    }

    /**
     * Opens both preference files at once in private mode (0) and marks them loaded, so
     * ensurePrefs does nothing for this instance.
     */
    public PreferenceStore(Context context) {
        this.appContext = context;
        prefsLoaded = true;
        this.myNeoPrefs = context.getSharedPreferences("MyNeoPreference", 0);
        this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public final void setPlayerId(String playerId) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putString("playerId", playerId).apply();
    }

    /**
     * Clears the directory filter state in one editor so that all the changes are committed by a
     * single apply.
     */
    public final void resetSearchPrefs() {
        this.ensurePrefs();
        SharedPreferences.Editor editor = this.myNeoPrefs.edit();
        // These keys are removed rather than overwritten, so later reads fall back to each
        // caller's own default.
        String[] removedKeys = new String[]{"prev_ordern", "prev_lettern", "prev_studion", "prev_genren", "prev_not_genren", "prev_yearn", "prev_typen", "prev_statusn", "prev_durationn", "prev_languagen", "prev_searchn", "prev_seasonn"};
        int count = removedKeys.length;

        int index;
        for (index = 0; index < count; ++index) {
            String key = removedKeys[index];
            editor.remove(key);
        }

        // The two search flags and the saved offset and position are written as 0 rather than
        // removed, so a reader with a nonzero default still sees 0.
        String[] zeroedKeys = new String[]{searchKeys[0], searchKeys[1], "prev_offset", "prev_position"};
        count = zeroedKeys.length;

        for (index = 0; index < count; ++index) {
            String key = zeroedKeys[index];
            editor.putInt(key, 0);
        }

        // The last directory is kept as an empty string instead of being removed.
        editor.putString("last_directoryn", "");
        editor.apply();
    }

    public final boolean hasFadb() {
        this.ensurePrefs();
        return this.defaultPrefs.getBoolean("fadb", false);
    }

    /**
     * Index 0 reads the theme key and 1 the subtheme key; any other index throws
     * ArrayIndexOutOfBoundsException, and an unset key yields -999999.
     */
    public final int getThemeValue(int index) {
        this.ensurePrefs();
        return this.defaultPrefs.getInt(this.appContext.getString(this.themeResIds[index]), -999999);
    }

    public final void clearPage() {
        this.ensurePrefs();
        SharedPreferences.Editor editor = this.myNeoPrefs.edit();
        editor.remove("page");
        editor.remove("prev_page");
        editor.apply();
    }

    public final void setLastId(int id) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putInt("last_idn", id).apply();
    }

    public final boolean isAutomaticSeen() {
        this.ensurePrefs();
        return this.defaultPrefs.getBoolean(this.appContext.getString(R.string.key_automatic_seen), false);
    }

    public final void setCanFanImg(boolean canFanImg) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putBoolean("can_fan_img", canFanImg).apply();
    }

    /**
     * Returns null, not an empty string, when no image was saved.
     */
    public final String getLastImg() {
        this.ensurePrefs();
        return this.myNeoPrefs.getString("last_img", null);
    }

    public final void setLal(int value) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putInt("lal", value).apply();
    }

    /**
     * The value is kept as a string in the default preferences and parsed here, so a stored
     * non-numeric string throws NumberFormatException; an unset key gives 0.
     */
    public final int getGeneralImg() {
        this.ensurePrefs();
        return Integer.parseInt(this.defaultPrefs.getString(this.appContext.getString(R.string.key_general_img), "0"));
    }

    /**
     * Stores the raw string that getGeneralImg later parses, so callers should pass digits.
     */
    public final void saveGeneralImg(String value) {
        this.ensurePrefs();
        this.defaultPrefs.edit().putString(this.appContext.getString(R.string.key_general_img), value).apply();
    }

    public final void markNotifAdviceRead() {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putBoolean("notifAdviceRead", true).apply();
    }

    public final void clearDoJump() {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putBoolean("do_jump", false).apply();
    }

    /**
     * Wraps counters back to 1 before storing: index 2 above 6 becomes 1, index 6 above 50 becomes
     * 1, and any index reaching exactly 101 becomes 1.
     */
    public final void setTimesValue(int value, int index) {
        this.ensurePrefs();
        // Example: setTimesValue(7, 2) stores 1, setTimesValue(6, 2) stores 6, and
        // setTimesValue(101, 0) stores 1 through the later check.
        if (index == 2 && value > 6) {
            value = 1;
        }

        if (index == 6 && value > 50) {
            value = 1;
        }

        // Only the exact value 101 wraps here, so a caller that jumps from 100 straight to 102
        // stores 102.
        if (value == 101) {
            value = 1;
        }

        this.myNeoPrefs.edit().putInt(timesKeys[index], value).apply();
    }

    public final String getPrimaryLookup(int index) {
        // Picks one of five hex ciphertexts by index (0 to 4, anything else throws) and decrypts
        // it with decryptBlowfish, which yields "" when decryption fails.
        return this.decryptBlowfish(new String[]{"7726ba1e2b35d0dfe26b422023a8ea4e4e0abbbecb9ce196dfc0a73ace7ac7f727f3fe004e02d8b7", "7726ba1e2b35d0dfe26b422023a8ea4e4e0abbbecb9ce196c1d5d097c00dd911", "629b8bd5cd7788f59e95bc9b42fe9179abce64be8c9772fd1a8fd60bb44d3991252cd2aadec17fc9679fc40d3ada3fb0", "0b04f01c809f43f1182a9565e2fa3b20615092fb829136f3261209b9ed0ed5a6", "0b04f01c809f43f1182a9565e2fa3b203b1bbaed2498750b16508bafe44b3c1c46829829e0a9ade4"}[index]);
    }

    public final void setPrevOrigin(int origin) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putInt("prev_origin", origin).apply();
    }

    /**
     * Returns -1 when unset, the same value setPage writes when it resets the origin.
     */
    public final int getPrevOrigin() {
        this.ensurePrefs();
        return this.myNeoPrefs.getInt("prev_origin", -1);
    }

    /**
     * Slot codes: 1 and 5 are the current favorite and seen entries, -1 and -5 their backup
     * copies; any other code reads the key "-".
     */
    public final String getLastSlot(int slot) {
        this.ensurePrefs();
        // Reopens the private file on every call and replaces the cached handle.
        this.myNeoPrefs = this.appContext.getSharedPreferences("MyNeoPreference", 0);
        String key;
        if (slot == 1) {
            key = "last_favoriten";
        } else if (slot == 5) {
            key = "last_seensn";
        } else if (slot == -1) {
            key = "resp_last_favoriten";
        } else if (slot == -5) {
            key = "resp_last_seensn";
        } else {
            key = "-";
        }

        // An absent key reads as "", which is what isLastSlotEmpty and moveLastToResponse test
        // for.
        return this.myNeoPrefs.getString(key, "");
    }

    /**
     * Maps kinds 1 to 12 to timestamp keys, the same table getUpdateTime reads; the keys must stay
     * spelled identically in both methods, including the one for kind 5.
     */
    public final void setUpdateTime(int kind) {
        this.ensurePrefs();
        String key;
        if (kind == 1) {
            key = "time_update_mode";
        } else if (kind == 2) {
            key = "time_update_favorite";
        } else if (kind == 3) {
            key = "time_update_notif";
        } else if (kind == 4) {
            key = "time_update_recents";
        } else if (kind == 5) {
            key = "time_upddate_uac";
        } else if (kind == 6) {
            key = "time_update_account";
        } else if (kind == 7) {
            key = "time_update_tips";
        } else if (kind == 8) {
            key = "time_update_past";
        } else if (kind == 9) {
            key = "times_trv";
        } else if (kind == 10) {
            key = "times_wall";
        } else if (kind == 11) {
            key = "times_lyric";
        } else if (kind == 12) {
            key = "last_time_rew";
        } else {
            key = "";
        }

        // Stores the current wall-clock time in milliseconds; an unknown kind writes under the
        // empty key.
        this.myNeoPrefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    /**
     * Uses the same slot-to-key mapping as getLastSlot and isLastSlotEmpty, so the three must
     * change together.
     */
    public final void saveLastSlot(String value, int slot) {
        this.ensurePrefs();
        String key;
        if (slot == 1) {
            key = "last_favoriten";
        } else if (slot == 5) {
            key = "last_seensn";
        } else if (slot == -1) {
            key = "resp_last_favoriten";
        } else if (slot == -5) {
            key = "resp_last_seensn";
        } else {
            key = "-";
        }

        this.myNeoPrefs.edit().putString(key, value).apply();
    }

    /**
     * Moves the current favorite (slot 1) or seen (slot 5) entry into its backup slot and then
     * empties the current slot; any other slot does nothing.
     */
    public final void moveLastToResponse(int slot) {
        this.ensurePrefs();
        String last;
        if (slot == 1) {
            last = this.getLastSlot(1);
            // Copies only a non-empty value, so an empty current slot leaves an earlier backup in
            // place instead of wiping it.
            if (!TextUtils.isEmpty(last)) {
                this.saveLastSlot(last, -1);
            }

            this.saveLastSlot("", 1);
        } else if (slot == 5) {
            last = this.getLastSlot(5);
            if (!TextUtils.isEmpty(last)) {
                this.saveLastSlot(last, -5);
            }

            this.saveLastSlot("", 5);
        }

    }

    /**
     * True when the key is absent or holds "".
     */
    public final boolean isLastSlotEmpty(int slot) {
        this.ensurePrefs();
        String key;
        if (slot == 1) {
            key = "last_favoriten";
        } else if (slot == 5) {
            key = "last_seensn";
        } else if (slot == -1) {
            key = "resp_last_favoriten";
        } else if (slot == -5) {
            key = "resp_last_seensn";
        } else {
            key = "-";
        }

        return TextUtils.isEmpty(this.myNeoPrefs.getString(key, ""));
    }

    public final void setTokTriv(String token) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putString("toktriv", token).apply();
    }

    public final void setWasLatDir(boolean wasLatDir) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putBoolean("was_lat_dir", wasLatDir).apply();
    }

    /**
     * Removes the stored session fields, the current and previous page and the account timestamp
     * in one apply.
     */
    public final void clearSession() {
        this.ensurePrefs();
        SharedPreferences.Editor editor = this.myNeoPrefs.edit();
        String[] keys = new String[]{"kind_s", "token_s", "email_s", "page", "prev_page", "time_update_account"};
        int count = keys.length;

        for (int index = 0; index < count; ++index) {
            String key = keys[index];
            editor.remove(key);
        }

        editor.apply();
        // The date range is cleared afterwards through a second editor with its own apply.
        this.clearDateRange();
    }

    /**
     * Section is 1-based: 1 recents, 2 directories, 3 emission, 4 favorites, 5 videos, 6 my videos
     * folder; 0 or anything above 6 throws ArrayIndexOutOfBoundsException.
     */
    public final void setFormatForSection(int section, String format) {
        this.ensurePrefs();
        String[] keys = new String[]{this.appContext.getString(R.string.key_recents_format), this.appContext.getString(R.string.key_directories_format), this.appContext.getString(R.string.key_emission_format), this.appContext.getString(R.string.key_favorites_format), this.appContext.getString(R.string.key_videos_format), this.appContext.getString(R.string.key_my_videos_folder)};
        // Writes a string, which getFormatValue later parses as an int.
        this.defaultPrefs.edit().putString(keys[section - 1], format).apply();
    }

    /**
     * Value of the "f" key, "" when unset; several methods enable features only when it equals
     * "1".
     */
    public final String getStoredFlag() {
        this.ensurePrefs();
        return this.myNeoPrefs.getString("f", "");
    }

    public final int getSeparationScreen() {
        this.ensurePrefs();
        // When the flag is not "1" the result is always 2; otherwise the stored string is parsed,
        // with "0" as default.
        return this.getStoredFlag().equals("1") ? Integer.parseInt(this.defaultPrefs.getString(this.appContext.getString(R.string.key_separation_screen), "0")) : 2;
    }

    public final String getLaCode() {
        this.ensurePrefs();
        return this.defaultPrefs.getString(this.appContext.getString(R.string.key_la_code), "");
    }

    /**
     * The stored setting only applies when the "f" flag is "1"; otherwise the result is 2.
     */
    public final int getDistributionScreen() {
        this.ensurePrefs();
        int stored = Integer.parseInt(this.defaultPrefs.getString(this.appContext.getString(R.string.key_distribution_screen), "0"));
        // Clamps out-of-range values to 0: a stored 5 or -1 gives 0, while 0, 1 and 2 pass
        // through.
        int distribution = stored < 0 || stored > 2 ? 0 : stored;

        String flag = this.getStoredFlag();
        return !TextUtils.isEmpty(flag) && flag.equals("1") ? distribution : 2;
    }

    public final boolean isNotifAdviceRead() {
        this.ensurePrefs();
        return this.myNeoPrefs.getBoolean("notifAdviceRead", false);
    }

    /**
     * Reads the first comma-separated slot of prefKeys[30] and is true only when that slot has
     * exactly two "|" parts and the first parses to 1.
     */
    public final boolean isSlotOneEnabled() {
        try {
            String value = this.getPrefValue(30);
            if (!TextUtils.isEmpty(value)) {
                String[] slots = value.split(",");
                if (slots.length > 0 && slots[0].contains("|")) {
                    String[] parts = slots[0].split("\\|");
                    // Example: "1|30,0|0" gives true; "2|30" or a first slot without "|" gives
                    // false, and a parse error is swallowed and also gives false.
                    if (parts.length == 2 && Integer.parseInt(parts[0]) == 1) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    public final int getSlotTwoValue() {
        // Slot 2 with fallback 0, so it goes through the flag and timed-access checks in
        // getSlotValueOr.
        return this.getSlotValueOr(2, 0);
    }

    // The "shv" preference holds comma-separated "value|extra" slots.
    public final int getSlotValueOr(int slot, int fallback) {
        // Slot 2 is gated before any parsing; every other slot goes straight to the string lookup.
        try {
            // Without the "1" flag, slot 2 always reads 0, whatever is stored.
            if (!this.getStoredFlag().equals("1") && slot == 2) {
                return 0;
            }

            // While the timed access is active, slot 2 reads 3 and the stored slots are ignored;
            // checkTimedAccess itself reads slot 5, so this check does not call back into slot 2.
            if (slot == 2 && this.checkTimedAccess() == 1) {
                return 3;
            }

            String value = this.getPrefValue(30);
            if (!TextUtils.isEmpty(value)) {
                String[] slots = value.split(",");
                // Example: with "1|a,0|b,4|c" slot 2 gives 4; a slot index past the end, a slot
                // without "|", or more than two parts gives the fallback, and so does a
                // non-numeric first part, through the catch.
                if (slots.length > slot && slots[slot].contains("|")) {
                    String[] parts = slots[slot].split("\\|");
                    if (parts.length == 2) {
                        return Integer.parseInt(parts[0]);
                    }
                }
            }
        } catch (Exception e) {
        }

        return fallback;
    }

    public final int checkTimedAccess() {
        this.ensurePrefs();
        // "strkantm" holds "state|startMillis"; when the key is absent it reads as "0|now", that
        // is, inactive.
        String[] parts = this.myNeoPrefs.getString("strkantm", "0|" + System.currentTimeMillis()).split("\\|");
        // A malformed stored value throws NumberFormatException or ArrayIndexOutOfBoundsException
        // from here to the caller; getSlotValueOr catches it, other callers do not.
        if (Integer.parseInt(parts[0]) == 0) {
            return 0;
        } else {
            AppSetup appSetup = new AppSetup();
            // The window length in hours comes from slot 5 of the "shv" preference, defaulting to
            // 2.
            int hours = this.getSlotValueOr(5, 2);
            if (appSetup.isWithinPeriod(Long.parseLong(parts[1]), hours, "hrs")) {
                return 1;
            } else {
                long now = System.currentTimeMillis();
                this.ensurePrefs();
                // Once the window has passed, the state is reset to "0|now" so later calls return
                // 0 without asking AppSetup again.
                this.myNeoPrefs.edit().putString("strkantm", "0|" + now).apply();
                return 0;
            }
        }
    }

    /**
     * Returns 1 on the first call for a key and stores 0, so later calls return 0; any other
     * stored value is returned without being rewritten.
     */
    public final int consumeFirstTime(int index) {
        this.ensurePrefs();
        int value = this.myNeoPrefs.getInt(firstTimeKeys[index], 1);
        if (value == 1) {
            this.myNeoPrefs.edit().putInt(firstTimeKeys[index], 0).apply();
        }

        return value;
    }

    /**
     * The key is prefix + "_" + name, with "_i" added when indexed is true, and the value is
     * trimmed; a null or empty value writes nothing.
     */
    public final void saveSuffixedValue(String value, String prefix, String name, boolean indexed) {
        this.ensurePrefs();
        SharedPreferences.Editor editor = this.myNeoPrefs.edit();
        if (!TextUtils.isEmpty(value)) {
            String trimmed = value.trim();
            editor.putString(prefix + "_" + name + (indexed ? "_i" : ""), trimmed).apply();
        }

    }

    /**
     * Reads prefix + "_" + index, the key putKeyedValue writes; an absent or empty value comes
     * back as "".
     */
    public final String getKeyedValue(String prefix, int index) {
        this.ensurePrefs();
        String value = this.myNeoPrefs.getString(prefix + "_" + index, "");
        return !TextUtils.isEmpty(value) ? value : "";
    }

    /**
     * Saves the text and marks it unread through two separate applies.
     */
    public final void saveAdvice(String advice) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putString("advice", advice).apply();
        this.ensurePrefs();
        this.myNeoPrefs.edit().putBoolean("read_advice", false).apply();
    }

    /**
     * Writes the last played video's message, episode, anime id and seen state in one apply;
     * getLastVideo reads back these four.
     */
    public final void saveLastVideo(String message, int episode, int animeId, boolean seen, boolean keepTime) {
        this.ensurePrefs();
        SharedPreferences.Editor editor = this.myNeoPrefs.edit();
        editor.putString("last_video_msg", message);
        editor.putInt("last_video_epn", episode);
        editor.putInt("last_video_animen", animeId);
        editor.putBoolean("last_video_seenn", seen);
        // With keepTime false, the stored playback position is reset to 0 and its set flag to
        // false; with keepTime true both keep their old values.
        if (!keepTime) {
            editor.putBoolean("last_video_set_timen", false);
            editor.putFloat("last_video_timen", 0.0F);
        }

        editor.apply();
    }

    /**
     * Trims the value and stores it under prefKeys[index]; index values 0 to 4 and 20 are first
     * Blowfish-encrypted and hex-encoded, and all other index values are stored as plain text.
     */
    public final void putEncryptedPref(String value, int index) {
        this.ensurePrefs();
        SharedPreferences.Editor editor = this.myNeoPrefs.edit();
        String stored = value.trim();
        // An empty trimmed value skips encryption and is stored as "".
        if ((index <= 4 || index == 20) && !TextUtils.isEmpty(stored)) {
            try {
                SecretKeySpec secretKey = new SecretKeySpec("e434d227914244c0cb5f0a9fc8029cbc".getBytes(), "Blowfish");
                Cipher cipher = Cipher.getInstance("Blowfish");
                cipher.init(1, secretKey);
                stored = AppSetup.bytesToHex(cipher.doFinal(stored.getBytes()));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
                // If encryption fails, "" is stored, so the old value is lost rather than kept.
                stored = "";
            }
        }

        editor.putString(prefKeys[index].trim(), stored).apply();
    }

    /**
     * Returns the stored string as is, so entries written encrypted by putEncryptedPref come back
     * as hex ciphertext; "" when unset.
     */
    public final String getPrefValue(int index) {
        this.ensurePrefs();
        return this.myNeoPrefs.getString(prefKeys[index], "");
    }

    /**
     * Picks one of seven hex ciphertexts (index 0 to 6, anything else throws) and decrypts it with
     * the second key; entries 0, 4 and 5 are the same ciphertext, so they give the same result.
     */
    public final String getSecondaryLookup(int index) {
        return this.decryptBlowfishSecondary(new String[]{"bc6fcea87640f3071202f653486d46ab336a51866fb51a16aaceca738037cc81dc1c6aef14db10d7", "8d9ea3a4ec978a67cc48d99d961ed685f9a7aa0b7bb1ae46f19d05267c70756a9be7c5386dc4b71e", "bc6fcea87640f3071202f653486d46ab336a51866fb51a16be5a1c4dd724e6d3f47c1059fe420b23", "bc6fcea87640f3071202f653486d46ab336a51866fb51a16dfcf670c8b8afc660c76b4c94a70712c", "bc6fcea87640f3071202f653486d46ab336a51866fb51a16aaceca738037cc81dc1c6aef14db10d7", "bc6fcea87640f3071202f653486d46ab336a51866fb51a16aaceca738037cc81dc1c6aef14db10d7", "7c63bf551af9bd20d634a0d2d2a343e43117c21dfecdc72b"}[index]);
    }

    /**
     * Tests the stored code by substring for a feature number from 0 to 7; an empty code or an
     * unknown feature gives false.
     */
    public final boolean matchesLaCode(int feature) {
        String code = this.getLaCode();
        if (!TextUtils.isEmpty(code)) {
            if (feature == 0) {
                // Feature 0 is true if any of features 1, 2 or 3 would be; since these are
                // substring checks, a code such as "xjumpx" also matches feature 1.
                return code.contains("jump") || code.contains("pip") || code.contains("oped");
            }
            if (feature == 1) {
                return code.contains("jump");
            }
            if (feature == 2) {
                return code.contains("pip");
            }
            if (feature == 3) {
                return code.contains("oped");
            }
            if (feature == 4) {
                return code.contains("follow");
            }
            if (feature == 5) {
                // Feature 5 also needs the "f" flag to be "1"; without it the method falls through
                // to false.
                if (this.getStoredFlag().equals("1")) {
                    return code.contains("himitsu") || code.contains("kakushigoto");
                }
            } else {
                if (feature == 6) {
                    return code.contains("oldie");
                }
                if (feature == 7) {
                    return code.contains("legionario");
                }
            }
        }

        return false;
    }

    /**
     * Turns the hex string into bytes with AppSetup.hexToBytes and decrypts them with the first
     * fixed key, the same key putEncryptedPref encrypts with.
     */
    public final String decryptBlowfish(String hex) {
        String plainText;
        try {
            byte[] cipherText = AppSetup.hexToBytes(hex);
            SecretKeySpec secretKey = new SecretKeySpec("e434d227914244c0cb5f0a9fc8029cbc".getBytes(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // Mode 2 is Cipher.DECRYPT_MODE; a wrong key, bad padding or an unavailable algorithm
            // ends in the catch, which returns "".
            cipher.init(2, secretKey);
            byte[] decryptedText = cipher.doFinal(cipherText);
            // Decodes the bytes with the platform default charset, the counterpart of getBytes()
            // when the value was encrypted.
            plainText = new String(decryptedText);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            plainText = "";
        }

        return plainText;
    }

    /**
     * The same as decryptBlowfish but with the second fixed key; getSecondaryLookup and
     * isSignatureValid decrypt through this one.
     */
    public final String decryptBlowfishSecondary(String hex) {
        String plainText;
        try {
            byte[] cipherText = AppSetup.hexToBytes(hex);
            SecretKeySpec secretKey = new SecretKeySpec("n4u494xu561v856yzx4p2e4lb7a065in".getBytes(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(2, secretKey);
            byte[] decryptedText = cipher.doFinal(cipherText);
            plainText = new String(decryptedText);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            plainText = "";
        }

        return plainText;
    }

    /**
     * Encrypts with a third, 8-byte key, which none of the decrypt methods here use; the result is
     * uppercase or lowercase hex as AppSetup.bytesToHex produces it, and "" on failure.
     */
    public final String encryptBlowfish(String plainText) {
        String cipherText;
        try {
            SecretKeySpec secretKey = new SecretKeySpec("b30594c7".getBytes(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(1, secretKey);
            cipherText = AppSetup.bytesToHex(cipher.doFinal(plainText.getBytes()));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            cipherText = "";
        }
        return cipherText;
    }

    /**
     * Compares a hash of the first signing certificate with an expected value; it also returns
     * true when the installer is the Play Store, and false when the package has no signatures.
     */
    public final boolean isSignatureValid() {
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, which fills packageInfo.signatures.
            PackageInfo packageInfo = this.appContext.getPackageManager().getPackageInfo(this.appContext.getPackageName(), 64);
            String unusedHash = new StringBuffer("e7ae47997db6faf016c05477fb76b88aeb5689dec554e56df5c27592d0a844ef").reverse().toString();
            // The expected value is stored reversed; reversing restores the hex ciphertext, which
            // decryptBlowfishSecondary then decrypts.
            String expectedHash = new StringBuffer("91222d94f407e088c13b27f4968d7cdff5ccfac35eccf3d86c823b91218019a3").reverse().toString();
            Signature[] signatures = packageInfo.signatures;
            if (signatures.length > 0) {
                Signature signature = signatures[0];
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(signature.toByteArray());
                // MessageDigest "SHA" is SHA-1; Base64 flag 0 (DEFAULT) adds a trailing newline,
                // which is why both sides are trimmed before they are compared.
                String actualHash = Base64.encodeToString(digest.digest(), 0);
                // The hash is checked only on API 24 and above; if it doesn't match, the result is
                // whether the app came from the Play Store.
                if (Build.VERSION.SDK_INT >= 24) {
                    if (this.decryptBlowfishSecondary(expectedHash.trim()).equals(actualHash.trim())) {
                        return true;
                    }
                    return this.isInstalledFromPlayStore();
                }
                // Below API 24, any package with at least one signature passes.
                return true;
            }
        } catch (Exception e) {
            // Any exception during the check falls back to the installer test.
            if (this.isInstalledFromPlayStore()) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when the recorded installer package name starts with "com.android.vending"; a null
     * installer gives false.
     */
    public final boolean isInstalledFromPlayStore() {
        String installer = this.appContext.getPackageManager().getInstallerPackageName(this.appContext.getPackageName());
        return installer != null && installer.startsWith("com.android.vending");
    }

    /**
     * The range check stops getSecondaryLookup from throwing; within range, a null value throws
     * NullPointerException.
     */
    public final boolean matchesLookup(String value, int index) {
        return index >= 0 && index <= 6 && value.equals(this.getSecondaryLookup(index));
    }

    /**
     * Empty or null input gives false before the lookup is decrypted.
     */
    public final boolean isThirdLookup(String value) {
        return !TextUtils.isEmpty(value) && value.equals(this.getSecondaryLookup(3));
    }

    /**
     * Always stores the raw start and end strings; with withKey, "kapi" also gets a combined value
     * built from both dates.
     */
    public final void saveDateRange(String start, String end, boolean withKey) {
        this.ensurePrefs();
        SharedPreferences.Editor editor = this.myNeoPrefs.edit();
        editor.putString("start_a", start);
        editor.putString("end_a", end);
        if (withKey) {
            String startValue;
            String endValue;
            try {
                // Each date is parsed as yyyy-MM-dd at midnight in the device's default time zone
                // and turned into epoch milliseconds.
                startValue = String.valueOf((new SimpleDateFormat("yyyy-MM-dd")).parse(start).getTime());
                endValue = String.valueOf((new SimpleDateFormat("yyyy-MM-dd")).parse(end).getTime());
            } catch (ParseException e) {
                startValue = start;
                endValue = end;
            }

            // The stored value is start, then a fixed hex separator, then end, with no other
            // delimiter.
            editor.putString("kapi", startValue + "8de21bdb23501e13d094a3eb3b4098746973c13b91cf5efb" + endValue);
        }

        editor.apply();
    }

    /**
     * Removes the three keys that saveDateRange writes, in one apply.
     */
    public final void clearDateRange() {
        this.ensurePrefs();
        SharedPreferences.Editor editor = this.myNeoPrefs.edit();
        editor.remove("start_a");
        editor.remove("end_a");
        editor.remove("kapi");
        editor.apply();
    }

    /**
     * Section is 1-based over recents, directories, emission, videos, synopsis, favorites,
     * navigation, my videos, notifications, autocompletes; element is 1-based within that
     * section's array, and the element order differs between sections.
     */
    public final int getSectionColor(int element, int section) {
        this.ensurePrefs();
        String[] recents = new String[]{this.appContext.getString(R.string.key_background_color_recents), this.appContext.getString(R.string.key_cardview_color_recents), this.appContext.getString(R.string.key_seen_color_recents), this.appContext.getString(R.string.key_text_color_recents), this.appContext.getString(R.string.key_icon_color_recents), this.appContext.getString(R.string.key_fab_color_recents)};
        String[] directories = new String[]{this.appContext.getString(R.string.key_background_color_directories), this.appContext.getString(R.string.key_cardview_color_directories), this.appContext.getString(R.string.key_seen_color_directories), this.appContext.getString(R.string.key_text_color_directories), this.appContext.getString(R.string.key_fab_color_directories)};
        String[] emission = new String[]{this.appContext.getString(R.string.key_background_color_emission), this.appContext.getString(R.string.key_cardview_color_emission), this.appContext.getString(R.string.key_fab_color_emission), this.appContext.getString(R.string.key_text_color_emission)};
        String[] videos = new String[]{this.appContext.getString(R.string.key_background_color_videos), this.appContext.getString(R.string.key_cardview_color_videos), this.appContext.getString(R.string.key_seen_color_videos), this.appContext.getString(R.string.key_text_color_videos), this.appContext.getString(R.string.key_fab_color_videos)};
        String[] synopsis = new String[]{this.appContext.getString(R.string.key_background_color_synopsis), this.appContext.getString(R.string.key_cardview_color_synopsis), this.appContext.getString(R.string.key_seen_color_synopsis), this.appContext.getString(R.string.key_text_color_synopsis), this.appContext.getString(R.string.key_icon_color_synopsis), this.appContext.getString(R.string.key_tab_color_synopsis)};
        String[] favorites = new String[]{this.appContext.getString(R.string.key_background_color_favorites), this.appContext.getString(R.string.key_cardview_color_favorites), this.appContext.getString(R.string.key_seen_color_favorites), this.appContext.getString(R.string.key_text_color_favorites)};
        String[] navigation = new String[]{this.appContext.getString(R.string.key_background_color_navigation), this.appContext.getString(R.string.key_text_color_navigation), this.appContext.getString(R.string.key_icon_color_navigation)};
        String[] myVideos = new String[]{this.appContext.getString(R.string.key_background_color_my_videos), this.appContext.getString(R.string.key_text_color_my_videos), this.appContext.getString(R.string.key_icon_color_my_videos)};
        String[] notifications = new String[]{this.appContext.getString(R.string.key_background_color_notifications), this.appContext.getString(R.string.key_cardview_color_notifications), this.appContext.getString(R.string.key_fab_color_notifications), this.appContext.getString(R.string.key_text_color_notifications), this.appContext.getString(R.string.key_icon_color_notifications)};
        String[] autocompletes = new String[]{this.appContext.getString(R.string.key_background_color_autocompletes), this.appContext.getString(R.string.key_text_color_autocompletes)};

        try {
            ArrayList sections = new ArrayList();
            sections.add(recents);
            sections.add(directories);
            sections.add(emission);
            sections.add(videos);
            sections.add(synopsis);
            sections.add(favorites);
            sections.add(navigation);
            sections.add(myVideos);
            sections.add(notifications);
            sections.add(autocompletes);
            // Example: section 2, element 5 reads the directories fab color key, while section 3,
            // element 3 reads the emission fab key; an unset key gives -999999, and an index out
            // of range gives -1 through the catch.
            return PreferenceManager.getDefaultSharedPreferences(this.appContext).getInt(((String[]) sections.get(section - 1))[element - 1], -999999);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Resolves key names through the given context, but only the navigation array is read: element
     * 1 is background, 2 text, 3 icon, and any other element gives -1.
     */
    public final int getSectionColorFrom(Context context, int element) {
        this.ensurePrefs();
        String[] recents = new String[]{context.getString(R.string.key_background_color_recents), context.getString(R.string.key_cardview_color_recents), context.getString(R.string.key_seen_color_recents), context.getString(R.string.key_text_color_recents), context.getString(R.string.key_icon_color_recents), context.getString(R.string.key_fab_color_recents)};
        String[] directories = new String[]{context.getString(R.string.key_background_color_directories), context.getString(R.string.key_cardview_color_directories), context.getString(R.string.key_seen_color_directories), context.getString(R.string.key_text_color_directories), context.getString(R.string.key_fab_color_directories)};
        String[] emission = new String[]{context.getString(R.string.key_background_color_emission), context.getString(R.string.key_cardview_color_emission), context.getString(R.string.key_fab_color_emission), context.getString(R.string.key_text_color_emission)};
        String[] videos = new String[]{context.getString(R.string.key_background_color_videos), context.getString(R.string.key_cardview_color_videos), context.getString(R.string.key_seen_color_videos), context.getString(R.string.key_text_color_videos), context.getString(R.string.key_fab_color_videos)};
        String[] synopsis = new String[]{context.getString(R.string.key_background_color_synopsis), context.getString(R.string.key_cardview_color_synopsis), context.getString(R.string.key_seen_color_synopsis), context.getString(R.string.key_text_color_synopsis), context.getString(R.string.key_icon_color_synopsis), context.getString(R.string.key_tab_color_synopsis)};
        String[] favorites = new String[]{context.getString(R.string.key_background_color_favorites), context.getString(R.string.key_cardview_color_favorites), context.getString(R.string.key_seen_color_favorites), context.getString(R.string.key_text_color_favorites)};
        String[] navigation = new String[]{context.getString(R.string.key_background_color_navigation), context.getString(R.string.key_text_color_navigation), context.getString(R.string.key_icon_color_navigation)};
        String[] myVideos = new String[]{context.getString(R.string.key_background_color_my_videos), context.getString(R.string.key_text_color_my_videos), context.getString(R.string.key_icon_color_my_videos)};
        String[] notifications = new String[]{context.getString(R.string.key_background_color_notifications), context.getString(R.string.key_cardview_color_notifications), context.getString(R.string.key_fab_color_notifications), context.getString(R.string.key_text_color_notifications), context.getString(R.string.key_icon_color_notifications)};
        String[] autocompletes = new String[]{context.getString(R.string.key_background_color_autocompletes), context.getString(R.string.key_text_color_autocompletes)};

        try {
            ArrayList sections = new ArrayList();
            sections.add(recents);
            sections.add(directories);
            sections.add(emission);
            sections.add(videos);
            sections.add(synopsis);
            sections.add(favorites);
            sections.add(navigation);
            sections.add(myVideos);
            sections.add(notifications);
            sections.add(autocompletes);
            // Always reads from the navigation section.
            return this.defaultPrefs.getInt(((String[]) sections.get(6))[element - 1], -999999);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Opens each preference file only if its field is still null, and does nothing once the eager
     * constructor has set prefsLoaded.
     */
    public final void ensurePrefs() {
        if (!this.prefsLoaded) {
            if (this.myNeoPrefs == null) {
                this.myNeoPrefs = this.appContext.getSharedPreferences("MyNeoPreference", 0);
            }

            if (this.defaultPrefs == null) {
                this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.appContext);
            }
        }

    }

    public final boolean isThemeDark() {
        this.ensurePrefs();
        // An unset value counts as dark.
        return this.myNeoPrefs.getBoolean("is_theme_dark", true);
    }

    /**
     * Returns the stored theme or subtheme color, or the matching resource color from
     * defaultColorIds when the stored value is the -999999 sentinel.
     */
    public final int getThemeColor(int index) {
        int color;
        if (this.getThemeValue(index) == -999999) {
            color = this.appContext.getResources().getColor(this.defaultColorIds[index]);
        } else {
            color = this.getThemeValue(index);
        }

        return color;
    }

    public final boolean isGuess() {
        this.ensurePrefs();
        return this.myNeoPrefs.getBoolean("is_guess", false);
    }

    /**
     * Sections follow the order of setFormatForSection; the defaults are 0 for recents, 4 for
     * directories, emission and favorites, 2 for videos and 0 for the my videos folder.
     */
    public final int getFormatValue(int section) {
        this.ensurePrefs();
        String[] keys = new String[]{this.appContext.getString(R.string.key_recents_format), this.appContext.getString(R.string.key_directories_format), this.appContext.getString(R.string.key_emission_format), this.appContext.getString(R.string.key_favorites_format), this.appContext.getString(R.string.key_videos_format), this.appContext.getString(R.string.key_my_videos_folder)};
        String[] defaults = new String[]{"0", "4", "4", "4", "2", "0"};

        try {
            int index = section - 1;
            // A section out of range or a non-numeric stored string gives -1.
            return Integer.parseInt(this.defaultPrefs.getString(keys[index], defaults[index]));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns the timestamp that setUpdateTime stored for the same kind, or 1 when none exists; an
     * unknown kind reads the empty key.
     */
    public final long getUpdateTime(int kind) {
        this.ensurePrefs();
        String key;
        if (kind == 1) {
            key = "time_update_mode";
        } else if (kind == 2) {
            key = "time_update_favorite";
        } else if (kind == 3) {
            key = "time_update_notif";
        } else if (kind == 4) {
            key = "time_update_recents";
        } else if (kind == 5) {
            key = "time_upddate_uac";
            // For kind 5 only, the first read stamps the current time and still returns 1, so
            // later reads return that stamp instead of 1.
            if (this.myNeoPrefs.getLong("time_upddate_uac", 1L) == 1L) {
                this.setUpdateTime(5);
                return 1L;
            }
        } else if (kind == 6) {
            key = "time_update_account";
        } else if (kind == 7) {
            key = "time_update_tips";
        } else if (kind == 8) {
            key = "time_update_past";
        } else if (kind == 9) {
            key = "times_trv";
        } else if (kind == 10) {
            key = "times_wall";
        } else if (kind == 11) {
            key = "times_lyric";
        } else if (kind == 12) {
            key = "last_time_rew";
        } else {
            key = "";
        }

        return this.myNeoPrefs.getLong(key, 1L);
    }

    public final int getReturnFlag() {
        this.ensurePrefs();
        return this.myNeoPrefs.getInt("is_return", 0);
    }

    /**
     * Returns [kind, token, email] as strings, with "0", "" and "" for values that were never set.
     */
    public final ArrayList<String> getSessionInfo() {
        this.ensurePrefs();
        ArrayList<String> info = new ArrayList<>();
        info.add(String.valueOf(this.myNeoPrefs.getInt("kind_s", 0)));
        info.add(this.myNeoPrefs.getString("token_s", ""));
        info.add(this.myNeoPrefs.getString("email_s", ""));
        return info;
    }

    /**
     * Returns [message, episode, anime id, "1" or "0" for seen]; the playback time fields that
     * saveLastVideo can reset are not included.
     */
    public final ArrayList<String> getLastVideo() {
        this.ensurePrefs();
        ArrayList<String> video = new ArrayList<>();
        video.add(this.myNeoPrefs.getString("last_video_msg", ""));
        video.add(String.valueOf(this.myNeoPrefs.getInt("last_video_epn", 0)));
        video.add(String.valueOf(this.myNeoPrefs.getInt("last_video_animen", 0)));
        if (this.myNeoPrefs.getBoolean("last_video_seenn", false)) {
            video.add("1");
        } else {
            video.add("0");
        }

        return video;
    }

    // Returns the resolved link and its kind, chosen by the two-character prefix.
    public final ArrayList<String> parseLinkPrefix(String link) {
        // The link must have at least two characters, or substring throws
        // StringIndexOutOfBoundsException.
        int kind = 0;
        // An unmatched prefix leaves the link unchanged, prefix included, with kind 0.
        String prefix = link.substring(0, 2);
        String rest = link.substring(2);
        // "1-" and "3-" reverse the remainder and add a decrypted prefix in front of it; "2-" only
        // reverses. Example: "2-cba" gives ["abc", "1"].
        if (prefix.equals("1-")) {
            String reversed = (new StringBuffer(rest)).reverse().toString();
            link = this.decryptBlowfish("a75a110ce744ccd9ef9b8cfca363140317a2133a653f2c650f12234afa5c35a9039b2cbae09dc207") + reversed;
            kind = 1;
        } else if (prefix.equals("2-")) {
            link = (new StringBuffer(rest)).reverse().toString();
            kind = 1;
        } else if (prefix.equals("3-")) {
            String reversed = (new StringBuffer(rest)).reverse().toString();
            link = this.decryptBlowfish("0b04f01c809f43f16da24e2eb060cacb3e3a2cefaf4888a6fc912912984092ac") + reversed;
            kind = 2;
        } else if (prefix.equals("P-")) {
            kind = 4;
            link = rest;
        } else if (prefix.equals("F-")) {
            kind = 5;
            link = rest;
        } else if (prefix.equals("E-")) {
            kind = 6;
            link = rest;
        } else if (prefix.contains("S")) {
            // Example: "S1" or "2S" gives kind 1, while "SX" gives kind 2.
            kind = !prefix.contains("1") && !prefix.contains("2") ? 2 : 1;
            link = rest;
        }

        ArrayList<String> result = new ArrayList<>();
        result.add(link);
        result.add(String.valueOf(kind));
        return result;
    }

    public final boolean isFamilyFriendly() {
        this.ensurePrefs();
        return this.defaultPrefs.getBoolean(this.appContext.getString(R.string.key_family_friendly), false);
    }

    /**
     * Builds base + encrypted value + "&k=" + kind + "&t=" + type; if encryption fails, an empty
     * string takes the place of the ciphertext.
     */
    public final String buildUrl(int value, int secondValue, String type, String base, String kind) {
        StringBuilder builder = new StringBuilder();
        builder.append(base).append(this.encryptBlowfish(String.valueOf(value))).append("&k=").append(kind).append("&t=").append(type);
        String url = builder.toString();
        // Only kind "e" appends "&v2=" with the encrypted second value; for every other kind
        // secondValue is ignored.
        if (kind.equals("e")) {
            url = url + "&v2=" + this.encryptBlowfish(String.valueOf(secondValue));
        }

        return url;
    }

    public final void setPrevPage(int page) {
        this.ensurePrefs();
        SharedPreferences.Editor editor = this.myNeoPrefs.edit();
        editor.putInt("prev_page", page);
        editor.apply();
    }

    /**
     * Returns -99 when no page was stored, which is also the state after clearPage or
     * clearSession.
     */
    public final int getPage() {
        this.ensurePrefs();
        return this.myNeoPrefs.getInt("page", -99);
    }

    /**
     * Stores the page and resets prev_origin to -1 unless the page is 3 or 95 and above.
     */
    public final void setPage(int page) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putInt("page", page).apply();
        // Example: setPage(96) and setPage(3) keep the previous origin, while setPage(10) resets
        // it to -1.
        if (page != 3) {
            if (page < 95) {
                this.setPrevOrigin(-1);
            }
        }

    }

    public final void setLastPositionFavorite(int position) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putInt("last_position_favorite", position).apply();
    }

    public final String getTimer() {
        this.ensurePrefs();
        return this.myNeoPrefs.getString("lst_trv", "");
    }

    public final void setPrevSearchEmission(String search) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putString("prev_search_emissionn", search).apply();
    }

    public final void setPrevPositionEmission(int position) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putInt("prev_position_emission", position).apply();
    }

    public final void setPrevPositionRecent(int position) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putInt("prev_position_recent", position).apply();
    }

    public final boolean isImageShow() {
        this.ensurePrefs();
        return this.defaultPrefs.getBoolean(this.appContext.getString(R.string.key_image_show), true);
    }

    /**
     * Dark mode writes a fixed color for every key in colorKeyIds; light mode removes them all, so
     * the getters return -999999 and getThemeColor falls back to defaultColorIds.
     */
    public final void applyTheme(boolean dark) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putBoolean("is_theme_dark", dark).apply();
        SharedPreferences.Editor editor = this.defaultPrefs.edit();
        if (dark) {
            for (int index = 0; index < this.colorKeyIds.length; ++index) {
                // The color bands depend only on the position in colorKeyIds, not on which kind of
                // key sits there.
                if (index < 11) {
                    editor.putInt(this.appContext.getString(this.colorKeyIds[index]), this.appContext.getResources().getColor(R.color.colorBlack));
                } else if (index < 28) {
                    editor.putInt(this.appContext.getString(this.colorKeyIds[index]), this.appContext.getResources().getColor(R.color.colorWhite));
                } else if (index < 34) {
                    editor.putInt(this.appContext.getString(this.colorKeyIds[index]), this.appContext.getResources().getColor(R.color.colorMineShaft));
                } else if (index < 38) {
                    editor.putInt(this.appContext.getString(this.colorKeyIds[index]), this.appContext.getResources().getColor(R.color.colorOnion));
                } else {
                    editor.putInt(this.appContext.getString(this.colorKeyIds[index]), this.appContext.getResources().getColor(R.color.colorSanguineBrown));
                }
            }

            editor.apply();
        } else {
            // Removing the keys, rather than writing light colors, leaves each reader to apply its
            // own default.
            int index = 0;

            for (int length = this.colorKeyIds.length; index < length; ++index) {
                int keyId = this.colorKeyIds[index];
                editor.remove(this.appContext.getString(keyId));
            }

            editor.apply();
        }

    }

    public final int getOptimizationShow() {
        this.ensurePrefs();
        return Integer.parseInt(this.defaultPrefs.getString(this.appContext.getString(R.string.key_optimization_show), "0"));
    }

    /**
     * Values below 1 are ignored, so this method cannot store 0.
     */
    public final void setOptimizationShow(int value) {
        if (value >= 1) {
            this.ensurePrefs();
            this.defaultPrefs.edit().putString(this.appContext.getString(R.string.key_optimization_show), String.valueOf(value)).apply();
        }

    }

    /**
     * Writes prefix + "_" + index, the key getKeyedValue reads; a null or empty value writes
     * nothing, so an old value stays in place.
     */
    public final void putKeyedValue(String value, String prefix, int index) {
        this.ensurePrefs();
        SharedPreferences.Editor editor = this.myNeoPrefs.edit();
        if (!TextUtils.isEmpty(value)) {
            editor.putString(prefix + "_" + index, value).apply();
        }

    }

    /**
     * Reads searchKeys[1] when latino is true and searchKeys[0] otherwise, with 0 when unset.
     */
    public final int getHasSearchFlag(boolean latino) {
        this.ensurePrefs();
        return this.myNeoPrefs.getInt(searchKeys[latino ? 1 : 0], 0);
    }

    public final int getTabSynopsis() {
        this.ensurePrefs();
        return Integer.parseInt(this.defaultPrefs.getString(this.appContext.getString(R.string.key_tab_synopsis), "0"));
    }

    /**
     * The default is 3 when unset; like the other numeric strings in the default preferences, a
     * non-numeric value throws.
     */
    public final int getRemoveFavoritesLimit() {
        this.ensurePrefs();
        return Integer.parseInt(this.defaultPrefs.getString(this.appContext.getString(R.string.key_remove_favorites_and_more), String.valueOf(3)));
    }

    /**
     * The videos counter AdController counts with (timesKeys[0]); it starts at 1.
     */
    public final int getEpisodesQty() {
        this.ensurePrefs();
        // setTimesValue with index 0 writes this key, so the value 101 wraps to 1 there.
        return this.myNeoPrefs.getInt(timesKeys[0], 1);
    }

    /**
     * Returns "" when nothing has been stored; storeWalls writes the same key.
     */
    public final String getStoredWalls() {
        this.ensurePrefs();
        return this.myNeoPrefs.getString("walls", "");
    }

    public final void storeWalls(String walls) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putString("walls", walls).apply();
    }

    /**
     * The parental password, under the key the current app keeps it.
     */
    public final void setFamilyModePassword(String password) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putString("pass_family", password).apply();
    }

    public final void setFamilyModeState(boolean enabled) {
        this.ensurePrefs();
        // Writes the same resource key that isFamilyFriendly reads.
        this.defaultPrefs.edit().putBoolean(this.appContext.getString(R.string.key_family_friendly), enabled).apply();
    }

    /**
     * The kind of detail page open: 1 synopsis (page 97), 2 page 98, 3 page 95, 0 any other.
     */
    public final void setDetailType(int type) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putInt("detail_type", type).apply();
    }

    /**
     * The directory's restored scroll position and page offset ("prev_position", "prev_offset").
     */
    public final void setListPosition(int position) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putInt("prev_position", position).apply();
    }

    /**
     * resetSearchPrefs later sets this key to 0 rather than removing it.
     */
    public final void setListOffset(int offset) {
        this.ensurePrefs();
        this.myNeoPrefs.edit().putInt("prev_offset", offset).apply();
    }

    /**
     * Whether the directories (plain and Latino) restore their saved filters (searchKeys).
     */
    public final void setFilterActive(boolean active) {
        this.ensurePrefs();
        // Both flags get the same value in one apply; 1 for active, 0 otherwise, matching the ints
        // getHasSearchFlag returns.
        this.myNeoPrefs.edit().putInt(searchKeys[0], active ? 1 : 0).putInt(searchKeys[1], active ? 1 : 0).apply();
    }
}
