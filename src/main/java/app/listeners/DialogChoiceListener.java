/*
 * Handles confirmation of a single-choice list in MainActivity, reading the chosen index from
 * choices[0], where -1 means nothing was picked and is treated as 0. Depending on kind, it opens
 * MangaActivity with a URL taken from a stored preference, opens DomainActivity with the index as
 * an option, or starts a view intent for a URL taken from another preference. URLs held in the
 * preferences are stored reversed and are reversed back before use. Every branch collapses the
 * toolbar and cancels the dialog, and the first two also ask the ad manager for an interstitial.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import aplicaciones.paleta.legionanimexs.activities.ui.DomainActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.MangaActivity;

import app.settings.PreferenceStore;

import aplicaciones.paleta.legionanimexs.core.utils.UTokens;

import java.util.ArrayList;

/**
 * Click listener compartido de varios listados de selección de {@link MainActivity}.
 * El campo {@code kind} elige qué cuerpo aplica (ver {@link #onClick}).
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int kind; // 0 = abrir manga, 1 = abrir dominio, otro = abrir enlace
    public final MainActivity activity;
    /**
     * Only element 0 is read, as the picked index; -1 stands for no pick and becomes 0, so the
     * array must hold at least one element.
     */
    public final int[] choices;

    public DialogChoiceListener(MainActivity activity, int[] choices, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.choices = choices;
    }

    /**
     * The item argument is ignored, and the index always comes from choices[0].
     */
    @Override
    public void onClick(DialogInterface dialog, int item) {
        switch (kind) {
            case 0: {
                int index;
                if (choices[0] == -1) {
                    index = 0;
                } else {
                    index = choices[0];
                }
                Intent intent = new Intent(activity, MangaActivity.class);
                PreferenceStore prefs = activity.prefsHelper;
                String config = prefs.getPrefValue(29);
                String url;
                // The value must contain a pipe, and the part after the first pipe is a
                // comma-separated list of reversed URLs; for example, 'zz|cba,fed' with index 1
                // selects 'fed', which reverses to 'def'.
                if (!TextUtils.isEmpty(config) && config.contains("|")) {
                    String[] parts = config.split("\\|");
                    if (parts.length >= 2) {
                        String[] urls = parts[1].split(",");
                        if (index < urls.length) {
                            String reversed = urls[index];
                            url = new StringBuffer(reversed).reverse().toString();
                        } else {
                            // Sin entrada para el índice: se toma el enlace del texto alternativo
                            String text = prefs.getLaCode();
                            // The fallback applies only when matchesLaCode(5) holds and the text
                            // contains http or www plus a hyphen; for 'a-www1 x' the split gives
                            // two pieces, and 'www1 x' is cut at the space to 'www1'. Any other
                            // number of pieces gives an empty URL.
                            if (prefs.matchesLaCode(5) && (text.contains("http") || text.contains("www")) && text.contains("-")) {
                                String[] pieces = text.split("-");
                                if (pieces.length == 2) {
                                    url = pieces[1];
                                    if (url.contains(" ")) {
                                        url = url.split(" ")[0];
                                    }
                                } else {
                                    url = "";
                                }
                            } else {
                                url = "";
                            }
                        }
                    } else {
                        url = "";
                    }
                } else {
                    url = "";
                }
                // An empty string is still passed when no URL was found, so MangaActivity receives
                // the url extra on every path.
                intent.putExtra("url", url);
                activity.startActivity(intent);
                activity.collapseToolbar();
                activity.adManager.tryShowInterstitial(activity, 1);
                dialog.cancel();
                break;
            }
            case 1: {
                // Uses the same -1-to-0 mapping as kind 0, and the index is passed on as the
                // option extra without a bounds check.
                int option = choices[0] != -1 ? choices[0] : 0;
                Intent intent = new Intent(activity, DomainActivity.class);
                intent.putExtra("option", option);
                activity.startActivity(intent);
                activity.collapseToolbar();
                activity.adManager.tryShowInterstitial(activity, 1);
                dialog.cancel();
                break;
            }
            default: {
                int index = 0;
                if (choices[0] != -1) {
                    index = choices[0];
                }
                PreferenceStore prefs = activity.prefsHelper;
                String config = prefs.getPrefValue(28);
                new ArrayList<>();
                String[] entries;
                String[] fields;
                String url;
                // The short-circuit chain assigns entries and fields only as far as each test
                // passes; for example, 'x|cba,y|fed' with index 1 gives entries[1] 'y|fed',
                // fields[1] 'fed' and URL 'def'. A value with no comma at all goes to the else
                // branch even if it holds one complete entry.
                if (!TextUtils.isEmpty(config) && config.contains(",") && (entries = config.split(",")).length > 0 && index < entries.length
                        && (fields = entries[index].split("\\|")).length >= 2) {
                    String reversed = fields[1];
                    url = new StringBuffer(reversed).reverse().toString();
                } else {
                    // This is the URL used when the preference cannot supply one; UTokens turns
                    // the stored text into it at run time.
                    url = UTokens.Companion.decrypt("0b04f01c809f43f1d3508199711cf870aa4b30c8263795fc881b27f85074d4eed6f2a9935c938cb2a4b668fb26987dff");
                }
                // Uri.parse does not validate its input, so the ACTION_VIEW intent carries
                // whatever text resulted; if no activity can handle it, startActivity throws.
                Uri uri = Uri.parse(url);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                activity.collapseToolbar();
                dialog.cancel();
                break;
            }
        }
    }
}
