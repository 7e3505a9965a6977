/*
 * Reads and writes app settings held in two Android stores: a private file named "MyNeoPreference"
 * and the default shared preferences, whose keys come from string resources. Most methods take a
 * Context and open the store themselves, while getThemeColorValue relies on the context and prefs
 * fields that only the Context constructor fills. Entries listed in prefKeys can be written
 * Blowfish-encrypted through setEncryptedPref and read back through decrypt, both using the same
 * key string. resolveUrl ties these together, picking a base URL from stored flags, counters,
 * encrypted entries and built-in encrypted constants, then prefixing it to the given path.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import aplicaciones.paleta.legionanimexs.R;

import java.security.GeneralSecurityException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import setup.AppSetup;
import text.KeyNames;

public final class PreferenceStore2 {

    /**
     * Set only by the Context constructor; the no-argument constructor leaves it null, so
     * getThemeColorValue must not be called on such an instance.
     */
    public Context context;
    /**
     * Default shared preferences captured by the Context constructor, read by getThemeColorValue.
     */
    public SharedPreferences prefs;
    /**
     * Parallel to themeDefaultColors: index 0 is the theme key, index 1 the subtheme key, and the
     * same index picks the fallback color.
     */
    public int[] themeKeyIds = new int[] {R.string.pref_key_theme, R.string.pref_key_subtheme};
    public int[] themeDefaultColors = new int[] {R.color.colorPurpleHeart, R.color.colorWhite};

    /**
     * Indexed by the type argument of getUsageCount and setTimes; resolveUrl uses index 2 as its
     * rotating request counter.
     */
    public static final String[] usageCounterKeys = new String[] {"times", "times_chat", "times_img", "times_moe", "times_search", "times_oped", "count_search", "times_reward"};
    public static final String[] searchKeys = new String[] {"has_searchn", "has_searchLn"};
    /**
     * Indexed by consumeFirstTimeFlag, where each entry acts as a one-shot flag that starts at 1
     * and drops to 0 after the first read.
     */
    public static final String[] firstTimeKeys = new String[] {"is_first_time_news", "is_first_time_seen", "is_first_beta", "is_first_ram", "is_first_cloud", "is_first_mega",
            "is_first_theme", "is_first_moe", "is_first_manga", "is_first_fav_and_mor", "is_first_tip", "is_first_upload", "is_first_use", "is_first_lat", "is_first_new_directory"};
    /**
     * getTimesKey picks between this array and secondaryPageKeys by isFirstButton, so both must
     * keep the same length and order.
     */
    public static final String[] primaryPageKeys = new String[] {"b1a", "b2a", "b3a"};
    public static final String[] secondaryPageKeys = new String[] {"b1e", "b2e", "b3e"};
    public static final String[] primaryIaKeys = new String[] {"b1ia", "b2ia", "b3ia"};
    public static final String[] secondaryIeKeys = new String[] {"b1ie", "b2ie", "b3ie"};
    /**
     * Positions are meaningful: setEncryptedPref encrypts only indices 0 to 4 and 20, and
     * resolveUrl reads indices 2, 3, 4, 5, 10, 15, 16 and 20 by number, so reordering entries
     * changes which setting each caller gets.
     */
    public static final String[] prefKeys = new String[] {"mip", "sip", "pip", "iip", "cip", "con_to", "fro", "tda", "wv_tda", "flv", "ptg", "pbl", "moe", "sai", "eio",
            "eip", "cod", "ovh", "ovm", "hop", "aip", "mal", "ovd", "oir", "cha", "him", "fwd", "fnd", "lsn", "man", "shv"};
    public static final String[] instructionKeys = new String[] {"show_instructions", "show_music_instructions"};

    public PreferenceStore2() {}

    /**
     * Absent counters read as 1, not 0, which resolveUrl relies on when it uses the count as a
     * 1-based array position.
     */
    public final int getUsageCount(Context context, int type) {
        return context.getSharedPreferences("MyNeoPreference", 0).getInt(usageCounterKeys[type], 1);
    }

    /**
     * Day 3 is folded onto day 1, so the arrays of length 3 accept days 0, 1, 2 and 3; any other
     * value throws ArrayIndexOutOfBoundsException.
     */
    public final String getTimesKey(int day, boolean isFirstButton) {
        if (day == 3) {
            day = 1;
        }

        return isFirstButton ? primaryPageKeys[day] : secondaryPageKeys[day];
    }

    /**
     * Unlike getUsageCount, an absent page counter reads as 0.
     */
    public final int getTimesCount(Context context, int day, boolean isFirstButton) {
        return context.getSharedPreferences("MyNeoPreference", 0).getInt(getTimesKey(day, isFirstButton), 0);
    }

    /**
     * type 0 to 4 picks one of five built-in encrypted strings and returns it decrypted, or an
     * empty string if decryption throws a GeneralSecurityException.
     */
    public final String getConstantValue(Context context, int type) {
        return decrypt((new String[] {"7726ba1e2b35d0dfe26b422023a8ea4e4e0abbbecb9ce196dfc0a73ace7ac7f727f3fe004e02d8b7", "7726ba1e2b35d0dfe26b422023a8ea4e4e0abbbecb9ce196c1d5d097c00dd911",
                "629b8bd5cd7788f59e95bc9b42fe9179abce64be8c9772fd1a8fd60bb44d3991252cd2aadec17fc9679fc40d3ada3fb0", "0b04f01c809f43f1182a9565e2fa3b20615092fb829136f3261209b9ed0ed5a6",
                "0b04f01c809f43f1182a9565e2fa3b203b1bbaed2498750b16508bafe44b3c1c46829829e0a9ade4"})[type]);
    }

    /**
     * Reads -1 when the key was never written, which lets callers tell "never set" apart from the
     * 0 that resetUpdateMode writes.
     */
    public final int getUpdateMode(Context context) {
        return context.getSharedPreferences("MyNeoPreference", 0).getInt("update_mode", -1);
    }

    /**
     * Reads FLAG_DEBUGGABLE from this package's ApplicationInfo; if the package lookup fails the
     * result stays false.
     */
    public final boolean isDebuggable(Context context) {
        boolean debuggable = false;

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            // debuggable variable will remain false
        }

        return debuggable;
    }

    /**
     * The value "1" turns on the stored-server branches of resolveUrl and category 5 of
     * matchesCategory; resetPreferences writes "0" to turn them off.
     */
    public final String getFlagF(Context context) {
        return context.getSharedPreferences("MyNeoPreference", 0).getString("f", "");
    }

    public final String getPrefValue(Context context, int type) {
        return context.getSharedPreferences("MyNeoPreference", 0).getString(prefKeys[type], "");
    }

    public final String getLaCode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_la_code), "");
    }

    /**
     * Tests the stored code by substring, so one code can match several categories, e.g.
     * "jump_oldie" is true for categories 0, 1 and 6. An empty code or a category outside 0 to 6
     * gives false.
     */
    public final boolean matchesCategory(Context context, int category) {
        String code = getLaCode(context);
        if (TextUtils.isEmpty(code)) {
            return false;
        }

        if (category == 0) {
            return code.contains("jump") || code.contains("pip") || code.contains("oped");
        } else if (category == 1) {
            return code.contains("jump");
        } else if (category == 2) {
            return code.contains("pip");
        } else if (category == 3) {
            return code.contains("oped");
        } else if (category == 4) {
            return code.contains("follow");
        } else if (category == 5) {
            // Category 5 also needs the "f" flag to equal "1", so a matching code alone is not
            // enough.
            return getFlagF(context).equals("1") && (code.contains("himitsu") || code.contains("kakushigoto"));
        } else if (category == 6) {
            return code.contains("oldie");
        }

        return false;
    }

    public final String getLastFavorite(Context context, int preferenceType) {
        // Types 1, 5, -1 and -5 map to their own keys; any other type reads the shared "-" key.
        return context.getSharedPreferences("MyNeoPreference", 0).getString(preferenceType == 1 ? "last_favoriten" : preferenceType == 5 ? "last_seensn" : preferenceType == -1 ? "resp_last_favoriten" : preferenceType == -5 ? "resp_last_seensn" : "-", "");
    }

    public final String getLastRecent(Context context) {
        return context.getSharedPreferences("MyNeoPreference", 0).getString("last_recentn", "");
    }

    public final String getLastPhotoCollection(Context context, int id) {
        return context.getSharedPreferences("MyNeoPreference", 0).getString("last_photo_collection_" + id, "");
    }

    /**
     * type is 1-based (1 to 6) into the key and default arrays. A stored non-numeric string, or a
     * type outside that range, makes the parse or index throw, and the catch turns both into -1.
     */
    public final int getFormat(Context context, int type) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String[] formatKeys = new String[] {context.getString(R.string.key_recents_format), context.getString(R.string.key_directories_format), context.getString(R.string.key_emission_format), context.getString(R.string.key_favorites_format), context.getString(R.string.key_videos_format), context.getString(R.string.key_my_videos_folder)};
        String[] formatDefaults = new String[] {"0", "4", "4", "4", "2", "0"};
        // Defaults line up by position with formatKeys, e.g. type 2 (directories) falls back to
        // "4" when unset.
        try {
            return Integer.parseInt(preferences.getString(formatKeys[type - 1], formatDefaults[type - 1]));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * category 1 to 10 picks one screen's key list and index picks a 1-based entry in it, e.g.
     * category 3, index 3 reads the emission FAB color. A missing key returns -999999, while an
     * out-of-range category or index is caught and returns -1.
     */
    public final int getColorByCategory(Context context, int index, int category) {
        String[] recentsColorKeys = {context.getString(R.string.key_background_color_recents), context.getString(R.string.key_cardview_color_recents), context.getString(R.string.key_seen_color_recents), context.getString(R.string.key_text_color_recents), context.getString(R.string.key_icon_color_recents), context.getString(R.string.key_fab_color_recents)};
        String[] directoriesColorKeys = {context.getString(R.string.key_background_color_directories), context.getString(R.string.key_cardview_color_directories), context.getString(R.string.key_seen_color_directories), context.getString(R.string.key_text_color_directories), context.getString(R.string.key_fab_color_directories)};
        String[] emissionColorKeys = {context.getString(R.string.key_background_color_emission), context.getString(R.string.key_cardview_color_emission), context.getString(R.string.key_fab_color_emission), context.getString(R.string.key_text_color_emission)};
        String[] videosColorKeys = {context.getString(R.string.key_background_color_videos), context.getString(R.string.key_cardview_color_videos), context.getString(R.string.key_seen_color_videos), context.getString(R.string.key_text_color_videos), context.getString(R.string.key_fab_color_videos)};
        String[] synopsisColorKeys = {context.getString(R.string.key_background_color_synopsis), context.getString(R.string.key_cardview_color_synopsis), context.getString(R.string.key_seen_color_synopsis), context.getString(R.string.key_text_color_synopsis), context.getString(R.string.key_icon_color_synopsis), context.getString(R.string.key_tab_color_synopsis)};
        String[] favoritesColorKeys = {context.getString(R.string.key_background_color_favorites), context.getString(R.string.key_cardview_color_favorites), context.getString(R.string.key_seen_color_favorites), context.getString(R.string.key_text_color_favorites)};
        String[] navigationColorKeys = {context.getString(R.string.key_background_color_navigation), context.getString(R.string.key_text_color_navigation), context.getString(R.string.key_icon_color_navigation)};
        String[] myVideosColorKeys = {context.getString(R.string.key_background_color_my_videos), context.getString(R.string.key_text_color_my_videos), context.getString(R.string.key_icon_color_my_videos)};
        String[] notificationsColorKeys = {context.getString(R.string.key_background_color_notifications), context.getString(R.string.key_cardview_color_notifications), context.getString(R.string.key_fab_color_notifications),
                context.getString(R.string.key_text_color_notifications), context.getString(R.string.key_icon_color_notifications)};
        String[] autocompletesColorKeys = {context.getString(R.string.key_background_color_autocompletes), context.getString(R.string.key_text_color_autocompletes)};
        try {
            ArrayList<String[]> colorsAll = new ArrayList<>();
            colorsAll.add(recentsColorKeys);
            colorsAll.add(directoriesColorKeys);
            colorsAll.add(emissionColorKeys);
            colorsAll.add(videosColorKeys);
            colorsAll.add(synopsisColorKeys);
            colorsAll.add(favoritesColorKeys);
            colorsAll.add(navigationColorKeys);
            colorsAll.add(myVideosColorKeys);
            colorsAll.add(notificationsColorKeys);
            colorsAll.add(autocompletesColorKeys);

            String[] specificColorKeys = colorsAll.get(category - 1);
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(specificColorKeys[index - 1], -999999);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * index 0 or 1 picks the theme or subtheme key; a stored value of -999999, which is also the
     * default for a missing key, falls back to the resource color at the same index.
     */
    public final int getThemeColorValue(int index) {
        if (prefs.getInt(context.getString(themeKeyIds[index]), -999999) == -999999) {
            return context.getResources().getColor(themeDefaultColors[index]);
        } else {
            return prefs.getInt(context.getString(themeKeyIds[index]), -999999);
        }
    }

    /**
     * Returns the stored flag and, when it is still 1, writes 0 at once, so the first call for a
     * type returns 1 and every later call returns 0.
     */
    public final int consumeFirstTimeFlag(Context context, int type) {
        SharedPreferences preferences = context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE);
        int value = preferences.getInt(firstTimeKeys[type], 1);
        if (value == 1) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(firstTimeKeys[type], 0);
            editor.apply();
        }
        return value;
    }

    /**
     * type 1 to 12 maps to the same keys setUpdateTime writes; any other type reads the empty key.
     * A time never stamped reads as 1.
     */
    public final long getTimeUpdate(Context context, int type) {
        SharedPreferences preferences = context.getSharedPreferences("MyNeoPreference", 0);
        String key;
        if (type == 1) {
            key = "time_update_mode";
        } else if (type == 2) {
            key = "time_update_favorite";
        } else if (type == 3) {
            key = "time_update_notif";
        } else if (type == 4) {
            key = "time_update_recents";
        } else if (type == 5) {
            key = "time_upddate_uac";
            // For type 5 only, the first read also stamps the current time, so the next call
            // returns a real timestamp rather than 1.
            if (preferences.getLong(key, 1) == 1) {
                setUpdateTime(context, 5);
                return 1;
            }
        } else if (type == 6) {
            key = "time_update_account";
        } else if (type == 7) {
            key = "time_update_tips";
        } else if (type == 8) {
            key = "time_update_past";
        } else if (type == 9) {
            key = "times_trv";
        } else if (type == 10) {
            key = "times_wall";
        } else if (type == 11) {
            key = "times_lyric";
        } else if (type == 12) {
            key = "last_time_rew";
        } else {
            key = "";
        }
        return preferences.getLong(key, 1);
    }

    public final boolean isFamilyFriendly(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_family_friendly), false);
    }

    /**
     * The setting is stored as a string; a non-numeric value throws NumberFormatException out of
     * this method.
     */
    public final int getGeneralImage(Context context){
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_general_img), "0"));
    }

    /**
     * Turns the encoded text into bytes with AppSetup.decode, Blowfish-decrypts them with the same
     * key string setEncryptedPref uses, and builds a String with the platform default charset.
     * Only GeneralSecurityException is caught, giving an empty string; exceptions of other types
     * reach the caller.
     */
    public final String decrypt(String codecr) {
        try {
            String seed = "BLOWFISH_KEY_PLACEHOLDER";
            String codeEncr = codecr;
            byte[] rawKey = AppSetup.decode(codeEncr);
            SecretKeySpec skeySpec = new SecretKeySpec(seed.getBytes(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(rawKey);
            return new String(decrypted);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same steps as decrypt with a different key string, so text encrypted by setEncryptedPref
     * does not decrypt here.
     */
    public final String decrypt2(String codecr) {
        try {
            String seed = "BLOWFISH_KEY_2_PLACEHOLDER";
            String codeEncr = codecr;
            byte[] rawKey = AppSetup.decode(codeEncr);
            SecretKeySpec skeySpec = new SecretKeySpec(seed.getBytes(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(rawKey);
            return new String(decrypted);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same steps as decrypt with a third key string.
     */
    public final String decryptShortKey(String codecr) {
        try {
            String seed = "SHORT_KEY_PLACEHOLDER";
            String codeEncr = codecr;
            byte[] rawKey = AppSetup.decode(codeEncr);
            SecretKeySpec skeySpec = new SecretKeySpec(seed.getBytes(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(rawKey);
            return new String(decrypted);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }

    public final String getLastImage(Context context) {
        // Returns null rather than an empty string when no image was saved, so callers must check
        // for null.
        return context.getSharedPreferences("MyNeoPreference", 0).getString("last_img", null);
    }

    /**
     * Compares the installer package name reported by PackageManager with a fixed prefix; a null
     * installer, as with a sideloaded install, gives false.
     */
    public final boolean isInstalledFromPlayStore(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null && installer.startsWith("com.android.vending");
    }

    /**
     * Returns the chosen base URL followed by uri. serverState 0 and 5 first try stored overrides
     * (the "hasQuery" path); when none applies, a fixed mapping from state to a built-in or stored
     * encrypted URL is used. States with no branch, such as 7, yield an empty base, so only uri is
     * returned.
     */
    public final String resolveUrl(Context context, String uri, int serverState) {
        String baseUrl = "";
        String extra;
        boolean hasQuery = false;
        String response = "";
        // State 0 override: with flag "f" equal to "1", prefKeys index 5 holds a number naming
        // another prefKeys index whose encrypted value becomes the base, e.g. "4" makes it decrypt
        // index 4. Any exception here clears the response and falls through to the default
        // mapping.
        if (serverState == 0) {
            try {
                String flag = getFlagF(context);
                if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
                    String flag2 = getPrefValue(context, 5);
                    if (!TextUtils.isEmpty(flag2)) {
                        if (Integer.parseInt(flag2) >= 0) {
                            flag2 = getPrefValue(context, Integer.parseInt(flag2));
                            if (!TextUtils.isEmpty(flag2)) {
                                response = decrypt(flag2);
                                hasQuery = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                response = "";
            }
        } else if (serverState == 5) {
            String er_f2 = getPrefValue(context, 4);
            String excl_f2 = getPrefValue(context, 3);
            String msafe_f2 = getPrefValue(context, 20);
            String flag = getFlagF(context);
            if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
                String msafeCounter = "1";
                if (!uri.contains(".web")) {
                    int position = 0;
                    boolean quotaflag = false;
                    // A list needs at least one comma to take this path. The counter at
                    // usageCounterKeys index 2 picks a 1-based entry, e.g. count 2 with "a,b,c"
                    // gives "b", and a count beyond the list gives the first entry.
                    if (!TextUtils.isEmpty(msafe_f2)) {
                        String fin = decrypt(msafe_f2);
                        if (fin.contains(",")) {
                            String[] arr = fin.split(",");
                            if (arr.length > 0) {
                                quotaflag = true;
                                position = getUsageCount(context, 2);
                                response = position <= arr.length ? arr[position - 1] : arr[0];
                                position++;
                                // Saving position + 1 through setTimes moves to the next entry on
                                // the next call; setTimes resets type 2 values above 6 to 1, so
                                // the rotation covers six entries at most.
                                setTimes(context, position, 2);
                                hasQuery = true;
                            }
                        }
                    }
                    if (!quotaflag) {
                        // prefKeys index 10 holds the skip period as a decimal string; a
                        // non-numeric value throws NumberFormatException out of resolveUrl, since
                        // this branch has no catch.
                        extra = getPrefValue(context, 10);
                        if (!TextUtils.isEmpty(extra)) {
                            if (Integer.parseInt(extra) > 0) {
                                position = Integer.parseInt(extra);
                                // The counter advances once per request, e.g. period 3 and stored
                                // count 2 give 3, and 3 % 3 == 0 sends this request to the
                                // alternate entry.
                                msafeCounter = String.valueOf(getUsageCount(context, 2) + 1);
                                setTimes(context, Integer.parseInt(msafeCounter), 2);
                            }
                        }
                        // Every position-th request skips the primary server
                        if (TextUtils.isEmpty(er_f2) || (position > 0 && (Integer.parseInt(msafeCounter) % position) == 0)) {
                            if (!TextUtils.isEmpty(excl_f2)) {
                                response = decrypt(excl_f2);
                                hasQuery = true;
                            }
                        } else {
                            response = decrypt(er_f2);
                            hasQuery = true;
                        }
                    }
                } else {
                    response = "";
                }
            } else {
                response = "";
            }
            // With no override chosen, state 5 is remapped to the default for state 4 when the
            // flag is set and uri lacks ".web", otherwise to state 1.
            if (!hasQuery) {
                serverState = !TextUtils.isEmpty(flag) && flag.equals("1") && !uri.contains(".web") ? 4 : 1;
            }
        }
        if (!hasQuery) {
            if (serverState == 0) {
                // laCode is read before the "keshite" handling below, so the comparison that
                // follows still sees the code that was stored before this call.
                String laCode = getLaCode(context);
                String savedCode = getPrefValue(context, 16);
                // An empty index 16 falls back to a built-in encrypted code; the value "keshite"
                // instead clears index 16 and sets the la code preference to "nothing".
                if (TextUtils.isEmpty(savedCode)) {
                    savedCode = decrypt("08d4c74f559b89d4bf2412967df5f75cd09ac615a10691e1");
                } else if (savedCode.equals("keshite")) {
                    savedCode = "";
                    setEncryptedPref(context, savedCode, 16);
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putString(context.getString(R.string.key_la_code), "nothing");
                    editor.apply();
                }
                // A matching la code and saved code with a non-empty index 15 use index 15 as the
                // base as stored, without decrypting it; otherwise the la code picks between two
                // built-in URLs.
                if (!TextUtils.isEmpty(laCode) && !TextUtils.isEmpty(savedCode) && !TextUtils.isEmpty(getPrefValue(context, 15)) && savedCode.equals(laCode)) {
                    response = getPrefValue(context, 15);
                } else if (TextUtils.isEmpty(laCode) || !savedCode.equals(laCode)) {
                    response = decrypt("0b04f01c809f43f1182a9565e2fa3b203b1bbaed2498750b29607914e126fde5");
                } else {
                    response = decrypt("0b04f01c809f43f1e4392dea0e3121804b0a21ce0451c933e6ced4d2dc1b955c");
                }
            } else if (serverState == 1) {
                response = decrypt("0b04f01c809f43f1e4392dea0e3121804b0a21ce0451c933e6ced4d2dc1b955c");
            } else if (serverState == 2) {
                // State 2 decrypts whatever is stored at prefKeys index 2; an empty or invalid
                // entry gives an empty base.
                response = decrypt(getPrefValue(context, 2));
            } else if (serverState == 3) {
                response = decrypt("0b04f01c809f43f1182a9565e2fa3b20615092fb829136f3ec2a682b21a69b4c");
                // Any uri containing "avi" gets "/api" removed from the decrypted base before it
                // is prefixed.
                if (uri.contains("avi")) {
                    response = response.replace("/api", "");
                }
            } else if (serverState == 4) {
                response = decrypt("0b04f01c809f43f18f37076278004a18e005b14f7e162a404b627fa53272dac866577034ef4d0fef58c889f61cd7f8eae6ced4d2dc1b955c");
            } else if (serverState == 6) {
                response = decrypt("0b04f01c809f43f1182a9565e2fa3b20615092fb829136f3ec2a682b21a69b4c");
            }
            // Debuggable builds get no default base URL
            if (!isDebuggable(context)) {
                baseUrl = response;
            }
        } else {
            // An override chosen by state 0 or 5 is used even in debuggable builds.
            baseUrl = response;
        }
        return baseUrl + uri;
    }

    /**
     * Stored as a string and parsed; a non-numeric value throws NumberFormatException.
     */
    public final int getSeparationScreen(Context context) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_separation_screen), "0"));
    }

    public final boolean isNotifyAllNew(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_enable_notif_all_new), false);
    }

    public final int getPrevOrigin(Context context) {
        return context.getSharedPreferences("MyNeoPreference", 0).getInt("prev_origin", -1);
    }

    /**
     * Returns four strings in a fixed order: message, episode number, anime number, and the seen
     * flag as "1" or "0"; missing values give "", "0", "0" and "0".
     */
    public final ArrayList<String> getLastVideoInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("MyNeoPreference", 0);
        ArrayList<String> values = new ArrayList<>();
        values.add(preferences.getString("last_video_msg", ""));
        values.add(String.valueOf(preferences.getInt("last_video_epn", 0)));
        values.add(String.valueOf(preferences.getInt("last_video_animen", 0)));
        if (preferences.getBoolean("last_video_seenn", false)) {
            values.add("1");
        } else {
            values.add("0");
        }
        return values;
    }

    /**
     * Returns kind, token and email in that order, as "0", "" and "" when nothing was stored.
     */
    public final ArrayList<String> getSearchAccount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("MyNeoPreference", 0);
        ArrayList<String> value = new ArrayList<>();
        value.add(String.valueOf(preferences.getInt("kind_s", 0)));
        value.add(preferences.getString("token_s", ""));
        value.add(preferences.getString("email_s", ""));
        return value;
    }

    public final boolean isDarkTheme(Context context) {
        // Dark theme is the default when the key was never written.
        return context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getBoolean("is_theme_dark", true);
    }

    public final void setCanFanImg(Context c, boolean b) {
        SharedPreferences.Editor editor = c.getSharedPreferences("MyNeoPreference", 0).edit();
        editor.putBoolean("can_fan_img", b);
        editor.apply();
    }

    /**
     * i is 0 or 1, choosing between the general and music instruction flags; other values throw
     * ArrayIndexOutOfBoundsException.
     */
    public final void clearInstruction(Context c, int i) {
        SharedPreferences.Editor editor = c.getSharedPreferences("MyNeoPreference", 0).edit();
        editor.putBoolean(instructionKeys[i], false);
        editor.apply();
    }

    /**
     * Writing "0" to "f" disables the flag-gated branches of resolveUrl and matchesCategory. Index
     * 6 gets "0" and index 12 an empty string; both lie outside the encrypted range, so they are
     * stored as plain text.
     */
    public final void resetPreferences(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MyNeoPreference", 0).edit();
        editor.putString("f", "0");
        editor.apply();
        setEncryptedPref(context, "0", 6);
        setEncryptedPref(context, "", 12);
        editor = context.getSharedPreferences("MyNeoPreference", 0).edit();
        editor.putInt("iam", 1);
        editor.apply();

        editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.key_image_show), false);
        editor.apply();
    }

    public final void setAutomaticSeen(Context context, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.key_automatic_seen), value);
        editor.apply();
    }

    public final void setGeneralImage(Context context, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.key_general_img), value);
        editor.apply();
    }

    public final void setDistributionScreen(Context context, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.key_distribution_screen), value);
        editor.apply();
    }

    /**
     * Key 3 is skipped here, although getTimesKey would fold it onto key 1 when reading.
     */
    public final void incrementTimes(Context context, int key, boolean isFirstButton, int last_times) {
        if (key != 3) {
            SharedPreferences.Editor editor = context.getSharedPreferences("MyNeoPreference", 0).edit();
            String trueKey = getTimesKey(key, isFirstButton);
            // Past 99 the counter restarts at 21 rather than 0, e.g. a last value of 99 stores 21,
            // not 100.
            if (last_times + 1 > 99) {
                editor.putInt(trueKey, 21);
            } else {
                editor.putInt(trueKey, last_times + 1);
            }
            editor.apply();
        }
    }

    public final void setLastFavorite(Context context, String uri, int preferenceType) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MyNeoPreference", 0).edit();
        // Uses the same key mapping as getLastFavorite, so an unknown type writes to the shared
        // "-" key.
        editor.putString(preferenceType == 1 ? "last_favoriten" : preferenceType == 5 ? "last_seensn" : preferenceType == -1 ? "resp_last_favoriten" : preferenceType == -5 ? "resp_last_seensn" : "-", uri);
        editor.apply();
    }

    /**
     * Two separate apply calls: the first saves the uri, the second stamps the current time under
     * a key built by KeyNames.concat from "wall_" and the id.
     */
    public final void setLastPhotoCollection(Context context, String uri, int id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MyNeoPreference", 0).edit();
        editor.putString("last_photo_collection_" + id, uri);
        editor.apply();

        editor = context.getSharedPreferences("MyNeoPreference", 0).edit();
        editor.putLong(KeyNames.concat("wall_", id), System.currentTimeMillis());
        editor.apply();
    }

    public final void clearPageState(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MyNeoPreference", 0).edit();
        editor.remove("page");
        editor.remove("prev_page");
        editor.apply();
    }

    /**
     * Three reset rules apply in order: type 2 above 6 becomes 1, type 6 above 50 becomes 1, and
     * then any value equal to 101 becomes 1. E.g. type 2 with 7 stores 1, and type 0 with 101
     * stores 1.
     */
    public final void setTimes(Context context, int value, int type) {
        int trueValue = (type == 2 && value > 6) ? 1 : value;
        trueValue = (type == 6 && trueValue > 50) ? 1 : trueValue;
        trueValue = trueValue == 101 ? 1 : trueValue;

        SharedPreferences.Editor editor = context.getSharedPreferences("MyNeoPreference", 0).edit();
        editor.putInt(usageCounterKeys[type], trueValue);
        editor.apply();
    }

    public final void setLastVideoTime(Context context, float value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MyNeoPreference", 0).edit();
        editor.putFloat("last_video_timen", value);
        editor.apply();
    }

    /**
     * A negative position writes nothing; otherwise value must parse as an int, and position must
     * be 0 or 1 to index themeKeyIds.
     */
    public final void setThemeValue(Context context, String value, int position) {
        if (position >= 0) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt(context.getString(themeKeyIds[position]), Integer.parseInt(value));
            editor.apply();
        }
    }

    /**
     * Writes 0, which getUpdateMode reports as distinct from its never-set default of -1.
     */
    public final void resetUpdateMode(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MyNeoPreference", 0).edit();
        editor.putInt("update_mode", 0);
        editor.apply();
    }

    public final void setUpdateTime(Context context, int type) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MyNeoPreference", 0).edit();
        // Uses the same type-to-key mapping as getTimeUpdate, including the "time_upddate_uac"
        // spelling, so both must change together; an unknown type stamps the empty key.
        editor.putLong(type == 1 ? "time_update_mode" : type == 2 ? "time_update_favorite" : type == 3 ? "time_update_notif" : type == 4 ? "time_update_recents" : type == 5 ? "time_upddate_uac" : type == 6 ? "time_update_account" : type == 7 ? "time_update_tips" : type == 8 ? "time_update_past" : type == 9 ? "times_trv" : type == 10 ? "times_wall" : type == 11 ? "times_lyric" : type == 12 ? "last_time_rew" : "", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * The value is trimmed before use. Indices 0 to 4 and 20 are Blowfish-encrypted with the key
     * string that decrypt uses, so reading them back means passing getPrefValue through decrypt.
     * An encryption failure stores an empty string instead.
     */
    public final void setEncryptedPref(Context context, String codecr, int type) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MyNeoPreference", 0).edit();
        codecr = codecr.trim();
        // Only indices up to 4 and index 20 are stored encrypted
        if ((type <= 4 || type == 20) && !TextUtils.isEmpty(codecr)) {
            try {
                String seed = "BLOWFISH_KEY_PLACEHOLDER";
                byte[] rawKey = codecr.getBytes();
                SecretKeySpec skeySpec = new SecretKeySpec(seed.getBytes(), "Blowfish");
                Cipher cipher = Cipher.getInstance("Blowfish");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                // The cipher output is turned into text with AppSetup.encode, the counterpart of
                // the AppSetup.decode call in decrypt.
                codecr = AppSetup.encode(cipher.doFinal(rawKey));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
                codecr = "";
            }
        }
        editor.putString(prefKeys[type].trim(), codecr);
        editor.apply();
    }

    /**
     * Fills the context and prefs fields that getThemeColorValue needs; instances built with the
     * no-argument constructor must not call that method.
     */
    public PreferenceStore2(Context context) {
        this.context = context;
        context.getSharedPreferences("MyNeoPreference", 0);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * After the login screen the app opens at MainActivity, as a guest when no session was made.
     */
    public final void markLoginShown(Context context) {
        context.getSharedPreferences("MyNeoPreference", 0).edit().putBoolean("is_guess", true).apply();
    }

    /**
     * My videos are listed newest first unless the user turned the order.
     */
    public final boolean getDefaultOrder(Context context) {
        return context.getSharedPreferences("MyNeoPreference", 0).getBoolean("my_videos_desc", true);
    }

    public final void setDefaultOrder(Context context, boolean descending) {
        // Shares the key that getDefaultOrder reads, where true means newest first.
        context.getSharedPreferences("MyNeoPreference", 0).edit().putBoolean("my_videos_desc", descending).apply();
    }

    /**
     * The lyrics screen's first tab, "0" unless one was stored.
     */
    public final String getTabDefault(Context context) {
        return context.getSharedPreferences("MyNeoPreference", 0).getString("tab_default", "0");
    }

    public final boolean isCloudSync(Context context) {
        // Cloud sync is off unless the user turned it on in the default preferences.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_cloud), false);
    }

    public final void setPrevOrigin(Context context, int origin) {
        // Paired with getPrevOrigin, which reads -1 until this is first called.
        context.getSharedPreferences("MyNeoPreference", 0).edit().putInt("prev_origin", origin).apply();
    }
}
