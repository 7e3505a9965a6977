/*
 * Sets up WebViews for video provider pages, filters their requests, and picks out playable stream
 * URLs among them. It then hands those URLs to the in-app player, to external apps, to the browser
 * or to a cast session. Provider codes and URLs are tested by substring or equality in fixed
 * branch orders, so the first branch that matches wins. Rule strings stored in preferences are
 * checked before the built-in checks in findCustomRule, findProviderName, isAdUrl and
 * findErrorRule. loadProviderUrl and handlePageFinished share redirectCount and pendingRedirect
 * across page loads, and the static castUrl links setCastUrl, handleSelectedOption and
 * notifyCastUrl.
 */
package app.player2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.mediarouter.app.MediaRouteButton;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.ExoPlayerActivity;
import aplicaciones.paleta.legionanimexs.video.VideoEnabledWebView;

import app.player.CastSessionController;
import app.listeners.BackgroundImageListener;
import app.listeners.DismissDialogListener;
import app.listeners.ParentalCancelListener;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore2;

import text.KeyNames;

import java.net.URLDecoder;
import java.util.ArrayList;

public final class VideoProviderHandler {
    /**
     * Used for every preference read, dialog, toast and startActivity call below, so it must be
     * set before any method runs.
     */
    public Context context;
    /**
     * Stays null unless assigned from outside; the cast branch of handleSelectedOption and
     * notifyCastUrl do nothing while it is null.
     */
    public CastSessionController castHolder;

    /**
     * Incremented once per handlePageFinished call; the FIRE redirect branches there compare it to
     * fixed limits of 1, 2 and 3.
     */
    public int redirectCount = 0;

    /**
     * Set by loadProviderUrl when it reloads a page whose URL carries the listed markers; the next
     * handlePageFinished call loads lastKey and clears it.
     */
    public boolean pendingRedirect = false;

    /**
     * Holds the last sdk flag given to configureWebView; loadInWebView passes it back in, so a
     * value set once keeps choosing the same branch.
     */
    public boolean renderDisabled = false;
    /**
     * handleSelectedOption resets this to -1 after every dispatch.
     */
    public int selectedOption = -1;

    /**
     * Static, so every instance shares one cast URL; setCastUrl writes it and notifyCastUrl reads
     * it.
     */
    public static String castUrl;
    /**
     * Passed unchanged to prepareMediaItem together with episodeId; both default to empty strings,
     * not null.
     */
    public String animeId = "";
    public String episodeId = "";

    public VideoProviderHandler(Context context) {
        this.context = context;
    }

    /**
     * Type 0 shows the message that suggests refreshing before switching provider; any other value
     * shows the message saying the content was removed. The single OK button only dismisses the
     * dialog.
     */
    public final void showUnavailableWarning(int type) {
        String message = type == 0
                ? "Es posible haya expirado este proveedor para el episodio o no se pudiera cargar al completo, intente dando clic en el bot\u00f3n de refrescar parte superior, si vuelve aparecer este mensaje fue removido por la due\u00f1a de contenido u otra entidad. Favor de intentar con un proveedor diferente como FJK, F1C-2, F1S-BIN, etc"
                : "Lamentablemente este contenido fue Removido por la due\u00f1a del contenido, por tienda o alguna otra entidad. Favor de intentar con un proveedor diferente como FJK, F1C-2, FHD, etcFavor de intentar con un proveedor diferente como FJK, F1C-2, FIRE-2, etc ";
        AlertDialog.Builder builder = DialogFactory.createBuilder(context);
        builder.setTitle(R.string.warning).setMessage(message).setPositiveButton(R.string.ok, DismissDialogListener.INSTANCE);
        builder.setCancelable(true).create().show();
    }

    /**
     * Scans user rules of the form provider[*provider]|cond|...|r-N and returns N for the first
     * rule whose provider matches and whose conditions all hold. It returns -1 when nothing
     * matches. For example, the entry "TAPE|c-.mp4|r-2" gives 2 for provider "TAPE" and any URL
     * containing ".mp4". The URL is compared as passed; only findErrorRule lowercases it first.
     */
    public final int findCustomRule(String urlLowercase, String provider, int mode) {
        PreferenceStore2 prefs = new PreferenceStore2();
        String entry="";

        // Mode 0 reads the preference with key 18 and mode 1 the one with key 22; any other mode
        // leaves entry empty, so the method returns -1.
        if(mode==0){
         entry =  prefs.getPrefValue(context, 18);
        }else if(mode==1){
            entry =  prefs.getPrefValue(context, 22);
        }

        // rule format: provider[*provider]|c-..|e-..|n-..|r-result
        if (!TextUtils.isEmpty(entry)) {
            // Rules are comma-separated; a trailing empty rule is dropped by split.
            String array[] = entry.split(",");
            if (array.length > 0) {
                boolean match;
                for (int i = 0; i < array.length; i++) {
                    match = false;
                    String splitRule[] = array[i].split("\\|");
                    if (splitRule.length > 0) {
                        boolean hasAsterisco = false;
                        // A '*' lists alternatives, so "A*B" matches provider "A" or "B"; the
                        // plain equality test below handles a rule with a single provider.
                        if (splitRule[0].contains("*")) {
                            String multips[] = splitRule[0].split("\\*");
                            for (int j = 0; j < multips.length; j++) {
                                if (provider.equals(multips[j])) {
                                    hasAsterisco = true;
                                    break;
                                }
                            }
                        }
                        if (provider.equals(splitRule[0]) || hasAsterisco) {
                            // Only the segments between the provider and the last segment are
                            // conditions. A rule with no conditions, such as "X|r-1", leaves match
                            // false and never returns.
                            for (int j = 1; j < splitRule.length - 1; j++) {
                                if (splitRule[j].startsWith("c-")) {
                                    match = urlLowercase.contains(splitRule[j].substring(2));
                                } else if (splitRule[j].startsWith("e-")) {
                                    match = urlLowercase.endsWith(splitRule[j].substring(2));
                                } else if (splitRule[j].startsWith("n-")) {
                                    String toCompare = splitRule[j].substring(2);
                                    match = !urlLowercase.contains(toCompare);
                                } else {
                                    match = false;
                                }
                                // The first failing condition of a matching rule ends the whole
                                // search with -1, so later rules for the same provider are not
                                // tried.
                                if(!match)
                                    return -1;
                            }
                            // The last segment only needs to contain "r-"; the first two
                            // characters are removed before parsing. A non-numeric value throws
                            // NumberFormatException to the caller.
                            if (match && splitRule[splitRule.length - 1].contains("r-")) {
                                // last
                                String category = splitRule[splitRule.length - 1];
                                String catFinal = category.substring(2);
                                return Integer.parseInt(catFinal);
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * The redirect icon shows only for F3 providers when typeRequest is 0. The activity button
     * shows for F1C, F1A, F1C-2 and any F3 provider.
     */
    public final void updateIconVisibility(String provider, ImageView icRedirect, ImageView btnActivity, int typeRequest) {
        if (provider.contains("F3") && typeRequest == 0) {
            icRedirect.setVisibility(View.VISIBLE);
        } else {
            icRedirect.setVisibility(View.GONE);
        }
        if (provider.equals("F1C") || provider.equals("F1A") || provider.equals("F1C-2")) {
            btnActivity.setVisibility(View.VISIBLE);
        } else {
            btnActivity.setVisibility(View.GONE);
        }
        // This runs after the equality checks, so an F3 provider always ends with the button
        // visible.
        if (provider.contains("F3")) {
            btnActivity.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies per-provider WebSettings and sets the margin layout's visibility. It returns 1 only
     * for provider RANDOM below API 23, which tells loadInWebView to hide the layout after a
     * delay; every other case returns 0.
     */
    @SuppressWarnings("deprecation")
    public final int configureWebView(int type, WebSettings webSettingsNew, final LinearLayout layoutMarginPlayer, String provider, String url, boolean sdk) {
        int result = 0;
        webSettingsNew.setPluginState(WebSettings.PluginState.ON);
        webSettingsNew.setJavaScriptCanOpenWindowsAutomatically(false);
        // Type 0 is the plain WebView path; the other type skips these viewport and zoom settings.
        if (type == 0) {
            webSettingsNew.setLoadWithOverviewMode(true);
            webSettingsNew.setUseWideViewPort(false);
            webSettingsNew.setSupportZoom(false);
            webSettingsNew.setJavaScriptEnabled(true);
            webSettingsNew.setPluginState(WebSettings.PluginState.ON);
        }
        // Branch order matters. The listed F1 and A3 providers get basic settings and keep the
        // layout as it is. Other F1 codes except F1B also hide it, and later checks such as the
        // URL tests run only when no provider check matched first.
        if (provider.equals("F1C") || provider.equals("F1C-2") || provider.equals("F1A") || provider.equals("FGOD") || provider.equals("A3")) {
            configureBasicSettings(webSettingsNew);
        } else if ((provider.contains("F1") && !provider.equals("F1B"))) {
            layoutMarginPlayer.setVisibility(View.INVISIBLE);
            configureBasicSettings(webSettingsNew);
        } else if (type == 0 && provider.contains("A1")) {
            layoutMarginPlayer.setVisibility(View.INVISIBLE);
        } else if (provider.contains("F6")) {

            layoutMarginPlayer.setVisibility(View.INVISIBLE);
            webSettingsNew.setBlockNetworkImage(true);
            webSettingsNew.setLoadsImagesAutomatically(false);
        } else if (url.contains("boom") || url.contains("tvani")) {
            layoutMarginPlayer.setVisibility(View.VISIBLE);
            CookieManager.getInstance().setAcceptCookie(true);
        } else if (provider.equals("RANDOM") && Build.VERSION.SDK_INT < 23) {
            webSettingsNew.setJavaScriptEnabled(false);
            result = 1;
        } else {
            layoutMarginPlayer.setVisibility(View.INVISIBLE);
        }

        // When sdk is false, high render priority and DOM storage are applied after the provider
        // branch, so they hold whatever branch ran.
        this.renderDisabled = sdk;
        if (sdk == false) {
            webSettingsNew.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettingsNew.setDomStorageEnabled(true);
        }

        return result;
    }

    /**
     * Only extension type 3 with an "flv.net" URL is rewritten; every other input comes back
     * unchanged.
     */
    public final String decodeStreamUrl(@NonNull String url, int ext) {
        try {
            if (ext == 3 && url.contains("flv.net")) {
                String array[] = ("https://" + url.substring(url.lastIndexOf("content-na.drive.amazonaws.com"))).split("&pbc");
                if (array.length > 0) {
                    url = URLDecoder.decode(array[0], "UTF-8");
                }
            }
        } catch (Exception e) {
            ;
        }
        return url;
    }

    /**
     * Returns true when the URL contains any substring from the preference list read with key 17,
     * or any of the built-in substrings. Otherwise it returns false, since toBlock is never
     * changed.
     */
    public final boolean isAdUrl(final String url, String provider) {
        boolean toBlock = false;
        PreferenceStore2 preferenceStore2 = new PreferenceStore2();
        String entry = preferenceStore2.getPrefValue(context, 17);
        if (!TextUtils.isEmpty(entry)) {
            // Each comma-separated entry is tested with contains, so an empty entry between two
            // commas matches every URL.
            String array[] = entry.split(",");
            if (array.length > 0) {
                for (int i = 0; i < array.length; i++) {
                    if (url.contains(array[i]))
                        return true;
                }
            }
        }
        // The youtube test blocks only when the provider is neither "F3" nor "manga"; every other
        // substring blocks for all providers.
        if (url.contains("xtremeserve") || url.contains("https://adqy") || url.contains("yandex.ru") ||
                (url.contains("youtube") && !provider.equals("F3") && !provider.equals("manga"))
                || url.contains("pornperfect") || url.contains("popads.net") ||
                url.contains("seaodads.com") || url.contains("seaofads.com") || url.contains("adnxs.com")
                || url.contains("googleadservices.com")
                || url.contains("adservice.google.com") || url.contains("ads.exdynsrv.com") || url.contains("adstera") || url.contains("acloudvideos.com") || url.contains("brazzer") || url.contains("adstera")
                || url.contains("acloudvideos.com") || url.contains("propvideo.net") ||
                url.contains("videojs-contrib-ads")
                || url.contains("banner.gif") || url.contains(".adtng")
                || url.contains("aliente.mx") || url.contains(".ayads.co") || url.contains("asdad.xyz") || url.contains("cam4-static")
                || url.contains("trick.bebi") || url.contains("trck.bebi") || url.contains("video.laterxxx.com") || url.contains("waveaddy.co") || url.contains("tharbadir.co")
                || url.contains("myfastcdn.com") || url.contains("inabsolor.co") || url.contains("rtmark.net") || url.contains("axads.co") || url.contains("otnolatrnup.com")
                || url.contains("passeura.com") || url.contains("amung.us") || url.contains("otnolatrnup.co") || url.contains("adsterra") ||
                url.contains("googletagmanager.co") || url.contains("securepubads") || url.contains("pubmatic.co") || url.contains("districtm.io") || url.contains("openx.net")
                || url.contains("doubleclick.net") || url.contains("aaxads.com") || url.contains("js/prebid"))
            return true;
        return toBlock;
    }

    /**
     * Enables cookies globally through the CookieManager singleton, plus JavaScript, DOM storage,
     * content access and network images for this settings object.
     */
    public final void configureBasicSettings(WebSettings webSettingsNew) {
        CookieManager.getInstance().setAcceptCookie(true);

        webSettingsNew.setJavaScriptEnabled(true);
        webSettingsNew.setDomStorageEnabled(true);
        webSettingsNew.setAllowContentAccess(true);
        webSettingsNew.setBlockNetworkImage(false);
    }

    /**
     * Shows a list of three player choices, or four for F3 providers. PlayerChoiceListener
     * receives the list index together with all the playback data, so the option order here must
     * match its handling.
     */
    public final void showPlayerChooser(String url, @NonNull String provider, String animeId, String episodeId, Activity activity, String nextEpisodeId, String animeName, String episodeTitle, String thumbnail) {
        CharSequence[] opciones = {"Reproductor Nativo", "Con app externa", "Con Reproductor MX"};
        if (provider.contains("F3")) {
            opciones = new CharSequence[]{"Reproductor Nativo", "Con app externa", "Con Reproductor MX", "Con OK"};
        }

        AlertDialog.Builder builder = DialogFactory.createBuilder(context);
        builder.setTitle("Elija una opción:");

        builder.setItems(opciones, new PlayerChoiceListener(this, activity, url, provider, animeId, episodeId, animeName, episodeTitle, thumbnail, nextEpisodeId));

        builder.show();

    }

    /**
     * Reads the saved default player option. The value -1 shows an eight-item chooser; any other
     * value goes straight to handleSelectedOption.
     */
    public final void openPlayerOrAsk(String url, String provider, String title, String anime, String episode, Activity activity, LinearLayout layout, String animeId, String nextEpisodeId, int number, String episodeTitle, String thumbnail) {
        try {
            PreferenceStore2 prefsStore = new PreferenceStore2();

            // The preference is stored as a string; the default "-1" means no choice has been
            // saved. A non-numeric value throws, and the outer catch then ends the call without
            // doing anything.
            int indexSelect = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(context.getString(R.string.key_always_video_option_show), "-1"));
            // A number of 3 forces option 0, the in-app player, whatever is saved.
            if (number == 3)
                indexSelect = 0;

            if (indexSelect == -1) {
                CharSequence[] mArrayList = {"Reproductor Nativo",
                        "Reproductor del proveedor (" + provider + ")", "Descargar", "Con app externa",
                        "Transmitir a T.V", "Chromecast", "Con Reproductor MX", "Mirror Cast"};

                AlertDialog.Builder builder = DialogFactory.createBuilder(context);
                int mIndex = 0;

                // Item 0 is preselected. The single-choice listener gets this handler and the
                // value 7; the two buttons then act on the current choice.
                builder.setSingleChoiceItems(mArrayList, mIndex, new ParentalCancelListener(this, 7));
                builder.setTitle("Elija una opción de las 8 :");

                // This button plays with the chosen option without storing it, unlike the positive
                // button below.
                builder.setNegativeButton("Solo esta vez", new OnceOnlyListener(this, url, title, anime, episode, activity, layout, provider, animeId, nextEpisodeId, episodeTitle, thumbnail));

                // reads the selected item and stores it as the default option
                builder.setPositiveButton("Usar siempre", new AlwaysUseListener(this, prefsStore, url, title, anime, episode, activity,
                        layout, provider, animeId, nextEpisodeId, episodeTitle, thumbnail));

                builder.show();
            } else {
                handleSelectedOption(indexSelect, url, title, anime, episode, activity, layout, provider, animeId, nextEpisodeId, episodeTitle, thumbnail);
            }
        } catch (Exception e) {
            // Any failure, including the parse above, is swallowed, so no dialog and no playback
            // happen.
            ;
        }
    }

    /**
     * The quality list and mode depend on the provider: F2 or A2 get four entries with mode 0,
     * every other provider five entries with mode 1. QualityChoiceListener takes the URL, mode,
     * provider, type and webview and handles the pick.
     */
    public final void showQualityDialog(final int type, final String requestAd, Object webView, final String serverWS) {

        CharSequence isOptions[];
        final int qualityMode;
        if (serverWS.contains("F2") || serverWS.contains("A2")) {
            isOptions = new CharSequence[]{"720p ?", "480p ?", "1080p ?", "360p ?"};
            qualityMode = 0;
        } else {
            isOptions = new CharSequence[]{"720p", "480p", "360p", "240p", "144p"};
            qualityMode = 1;
        }

        final String mUrl = requestAd;
        AlertDialog.Builder builder = DialogFactory.createBuilder(context);

        builder.setTitle("Seleccione calidad:");
        builder.setItems(isOptions, new QualityChoiceListener(this, mUrl, qualityMode, serverWS, type, webView));

        builder.show();
    }

    /**
     * Returns the first segment of the first rule in the preference read with key 26 whose
     * conditions all hold for the URL, or "" if none do. For example, "NAME|c-abc|x" returns
     * "NAME" for a URL containing "abc"; the last segment is never tested.
     */
    @SuppressWarnings("null")
    public final String findProviderName(String url) {
        PreferenceStore2 prefs = new PreferenceStore2();
        String entry = prefs.getPrefValue(context, 26);

        if (!TextUtils.isEmpty(entry)) {
            String array[] = entry.split(",");
            if (array.length > 0) {
                boolean mAccept;
                for (int i = 0; i < array.length; i++) {
                    String splitRule[] = array[i].split("\\|");
                    if (splitRule.length > 0) {
                        mAccept = false;
                        String category = splitRule[0];
                        // Conditions are the segments between the first and the last; a rule with
                        // fewer than three segments has none, so mAccept stays false and the rule
                        // is skipped.
                        for (int j = 1; j < splitRule.length - 1; j++) {
                            if (splitRule[j].startsWith("c-")) {
                                // one condition
                                String toCompare = splitRule[j].substring(2);
                                mAccept = url.contains(toCompare);
                            } else if (splitRule[j].startsWith("e-")) {
                                String toCompare = splitRule[j].substring(2);
                                mAccept = url.endsWith(toCompare);
                            } else if (splitRule[j].startsWith("n-")) {
                                String toCompare = splitRule[j].substring(2);
                                mAccept = !url.contains(toCompare);
                            } else {
                                mAccept = false;
                            }
                            if (!mAccept)
                                break;
                        }

                        // Unlike findCustomRule, a failing rule only skips to the next rule rather
                        // than ending the search.
                        if (mAccept) {
                            return category;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Classifies an intercepted URL for the given provider and returns a type code. It returns 0
     * when nothing matches, otherwise 1, 2, 3, 4 or a custom rule's value. Some branches also load
     * URLs or inject scripts into the webview as a side effect.
     */
    public final int classifyUrl(final String url, final String provider, final String requestAd, final WebView webView, final LinearLayout layout, int extension) {
        // Built-in checks and the custom rule lookup both use the uppercased provider, so rule
        // provider names must be written in uppercase.
        String serverWS = provider.toUpperCase();

        // When one of these hosts serves a page carrying the listed markers, the layout is made
        // visible so that page can be seen.
        if (url.contains("boom") || url.contains("tvani") || url.contains("monos") || url.contains("flv.net") || url.contains("tio")) {
            if (url.contains("chk_jschl") || url.contains("jschl_answer")) {
                layout.setVisibility(View.VISIBLE);
            }
        }
        // URLs with these markers skip every check and fall through to 0.
        if (url.contains("popads") || url.contains("chk_jschl") || url.contains("jschl_answer")) {
            // nothing
        } else {
            // Custom rules with key 18 take priority over every built-in branch below.
            int type = findCustomRule(url, serverWS, 0);
            if (type > -1) {
                return type;
            } else if (serverWS.contains("TAPE") && url.contains("tapecontent.net") && url.contains(".mp4")) {
                return 1;
            } else if (serverWS.contains("STREAM") && url.contains("mime") && url.contains("mp4") && !url.contains("ads.com")) {
                return 2;
            } else if (serverWS.contains("F1S-BIN") && url.contains("v.mp4") && url.contains("bin.co") && !url.contains("nline")) {
                return 2;
            } else if (serverWS.contains("VID") && url.contains("mp4") && url.contains("validto") && !url.contains("ads.com") && !url.contains(requestAd)
                    && url.contains("videos2")) {
                return 2;
            } else if (serverWS.contains("FHD") && (url.contains("fvs.io/redirector") || url.contains("leasewebcdn.me/token"))) {
                // The FHD redirector URL is also loaded into the webview before 1 is returned.
                webView.loadUrl(url);
                return 1;
            } else if (url.contains("m3u8") && url.contains("jawcloud.co")) {
                return 2;
            } else if (url.contains("m3u8") && url.contains("dailymotion") && !url.contains("dmxle")) {
                return 2;
            } else if (url.contains("m3u8") && url.contains("vidlox")) {
                return 2;
            } else if (url.contains("m3u8") && url.contains("sbcdnvideo")) {
                return 2;
            } else if (serverWS.equals("F1A") && url.contains("content-na.drive.amazonaws") && (url.contains("download") || url.contains("share"))) {
                return 3;
            } else if (!url.contains(".gif") && serverWS.contains("F1C-ZON") && url.contains("content-na.drive.amazonaws")) {
                return 1;
            } else if ((serverWS.equals("F1C-DRIVE") || serverWS.equals("FGOD") ) && url.contains("googleusercontent") && url.contains("download")) {
                return 1;
            } else if (serverWS.contains("F1S-AD")) {
                if (url.contains("zippyshare.com/v")) {
                    try {
                        webView.loadUrl("javascript:(function() { document.getElementsByClassName('download')[0].click(); })()");
                        webView.loadUrl("javascript:(function() { document.getElementById('dlbutton').click(); })()");
                        webView.loadUrl("javascript:(function() { document.getElementById('dlbutton').click(); })()");
                    } catch (Exception e) {
                        ;
                    }
                } else if (url.contains("zippyshare.com/d/") && (url.contains("mp4") || (extension == 4 && url.contains("mp3")))) {
                    return 2;
                }
            } else if ((serverWS.equals("F1C") || serverWS.equals("F1C-2") || serverWS.equals("A3") || (serverWS.contains("F1S") && !serverWS.contains("F1S-MS") && !serverWS.contains("F1S-BIN"))
                    || serverWS.equals("F1NIX") || serverWS.equals("FMP4"))
                    && url.endsWith("mp4") && !url.contains("ads.com") && !url.equals(requestAd)) {
                // Plain F1S serving from a mediafire URL gets 4; the other listed providers get 2
                // for a URL ending in mp4 that is not requestAd.
                if (serverWS.equals("F1S") && url.contains("mediafire")) {
                    return 4;
                } else {
                    return 2;
                }
            } else if ((serverWS.equals("F1C") || serverWS.equals("F1C-2") || serverWS.equals("A3") || (serverWS.contains("F1S") && !serverWS.contains("F1S-MS")) ||
                    serverWS.equals("F1NIX") || serverWS.equals("FMP4"))
                    && url.contains("googleapis.com") && url.contains(".mp4") && !url.equals(requestAd)) {
                // Same provider group for googleapis mp4 links; F1S-BIN is allowed here, unlike
                // the branch above.
                return 2;
            } else if (!url.contains(".gif") &&
                    (serverWS.contains("F1") && !serverWS.contains("F1S-MS") && url.contains("mediafire")
                            && !serverWS.contains("F1B")) && (!serverWS.contains("ZON") && !serverWS.contains("DRIVE"))) {
                // Reached only for F1 codes other than F1S-MS and F1B, and not for ZON or DRIVE
                // variants; any of the three URL shapes returns 1, otherwise the method ends with
                // 0.
                if (url.contains("download") && url.contains("mp4") && !url.contains("ads.com")) {
                    return 1;
                } else if (url.endsWith(".mp4")) {
                    return 1;
                } else if (url.contains("mediafire.com") && url.contains("download") && !url.contains("ads.com")) {
                    return 1;
                }
            } else if (serverWS.contains("FJK")) {
                // FJK accepts several hosts carrying mp4, any URL ending in mp4 other than
                // requestAd, and one fixed download path.
                if (url.contains("nance") && url.contains("mp4")) {
                    return 1;
                } else if (url.contains("olive-tree") && url.contains("mp4")) {
                    return 1;
                } else if (url.contains("crabapple") && url.contains("mp4")) {
                    return 1;
                } else if (url.contains("fruithosted") && url.contains("mp4")) {
                    return 1;
                } else if (url.endsWith("mp4") && !url.equals(requestAd)) {
                    return 1;
                } else if (url.contains("fruithosted.net/dl/n")) {
                    return 1;
                }
            } else if ((serverWS.contains("FMM") || serverWS.contains("FRU")) && url.contains("xx.fbcdn.net") && url.contains(".mp4")) {
                return 1;
            } else if (serverWS.contains("FY") && url.contains("downloader.disk.yandex") && url.contains("type=video") && url.contains("mp4")) {
                // On API 23 and above the link is typed 1, below it 2.
                if (Build.VERSION.SDK_INT >= 23) {
                    return 1;
                } else {
                    return 2;
                }
            } else if (serverWS.equals("RANDOM") && (url.contains("mp4") || url.contains("webm"))) {
                // direct
                if (Build.VERSION.SDK_INT >= 23) {
                    // On API 23 and above the media URL is typed 1; below it the URL is also
                    // loaded into the webview and typed 2.
                    return 1;
                } else {
                    webView.loadUrl(url);
                    return 2;
                }
            } else if (serverWS.contains("FIRE") && url.contains("mediafire")) {
                // Ads, stylesheets and static assets are excluded. The download URLs then return 2
                // unless the provider is FIRE-3 and the URL contains "repair", which returns 0.
                if (!url.contains("ads") && !url.contains(".css") && !url.contains("static.")) {
                    if (url.endsWith("download") && (url.endsWith(".mp4") || (extension == 4 && url.contains("mp3")))) {
                        // A FIRE-3 URL that contains neither "repair" nor "file" falls through to
                        // the script injection and ends with 0.
                        if (serverWS.equals("FIRE-3")) {
                            if (url.contains("repair"))
                                return 0;
                            else if (url.contains("file"))
                                return 2;
                        } else {
                            return 2;
                        }
                    } else if (url.contains("download")) {
                        if (serverWS.equals("FIRE-3")) {
                            if (url.contains("repair"))
                                return 0;
                            else if (!url.contains("repair")) {
                                return 2;
                            }

                        } else {
                            return 2;
                        }
                    }
                }
                // hide the page's ad elements
                try {
                    // Reached whenever no return above fired. Each statement targets a fixed
                    // element index; a missing element raises an error inside the page, not in
                    // Java.
                    webView.loadUrl("javascript:(function() { document.getElementsByClassName('m-ad')[0].style.display='none'; })()");
                    webView.loadUrl("javascript:(function() { document.getElementsByClassName('m-ad')[1].style.display='none'; })()");
                    webView.loadUrl("javascript:(function() { document.getElementsByClassName('m-ad')[2].style.display='none'; })()");
                    webView.loadUrl("javascript:(function() { document.getElementById('upsellBox').style.display='none';})()");
                    webView.loadUrl("javascript:(function() { document.getElementsByClassName('DLExtraInfo-wrap')[0].style.display='none'; })()");
                    webView.loadUrl("javascript:(function() { document.getElementsByClassName('popsok')[0].click(); })()");
                    webView.loadUrl("javascript:(function() { document.getElementById('cookie-accept-footer').click();})()");
                    webView.loadUrl("javascript:(function() { document.getElementById('cookie-accept-footer').style.display='none';})()");

                } catch (Exception e) {
                    ;
                }
            }
        }
        // 0 means the URL is not treated as a playable stream.
        return 0;
    }

    /**
     * Opens ExoPlayerActivity with the URL, names, ids and provider as extras, plus "custom" set
     * to true. It then finishes the calling activity so the player replaces it; failures are
     * swallowed.
     */
    public final void launchExoPlayer(Activity activity, String url, String serverWS, String animeId, String nextEpisodeId, String anime, String episode) {
        try {
            Intent intent = new Intent(context, ExoPlayerActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("anime", anime);
            intent.putExtra("episode", episode);
            intent.putExtra("anime_id", animeId);
            intent.putExtra("next_episode_id", nextEpisodeId);
            intent.putExtra("provider", serverWS);
            intent.putExtra("custom", true);

            context.startActivity(intent);
            if (activity != null)
                activity.finish();
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Blocks ad URLs and, for most providers, URLs containing "t.co" unless they come from
     * googleapis or googleusercontent hosts. FHD takes the first branch and other providers the
     * third, which also exempts the revcontent trends host.
     */
    public final boolean isUnwantedRequest(String url, String provider) {
        boolean toBlock = false;
        if ((provider.contains("FHD") && url.contains("t.co")
                && !url.contains("googleapis") && !url.contains("googleusercontent"))
                || isAdUrl(url, provider)) {
            toBlock = true;
        }
        else if(provider.contains("FMM-SB")) {
            // isAdUrl already returned false in the first test, so FMM-SB providers are exempt
            // from the "t.co" rule and are never blocked by this branch.
            toBlock =  isAdUrl(url, provider);
        }else if ((!provider.contains("FHD") && url.contains("t.co")
                && !url.contains("googleapis") && !url.contains("googleusercontent") && !url.contains("trends.revcontent"))
                || isAdUrl(url, provider)) {
            toBlock = true;
        }
        return toBlock;
    }

    /**
     * Opens the URL with ACTION_VIEW; a parse or launch failure shows a long toast instead.
     */
    public final void openInBrowser(String url) {
        try {
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            // NEW_TASK lets startActivity work when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "No fue posible abrir contenido en navegador web", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tries the first player package, then the second; if both launches fail it offers a dialog
     * whose OK is handled by BackgroundImageListener with slot 8.
     */
    public final void openInMxPlayer(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.setPackage("com.mxtech.videoplayer.ad");
            intent.setDataAndType(Uri.parse(url), "video/mp4");
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                // Reuses the same intent, so only the package changes between the two attempts.
                intent.setPackage("com.mxtech.videoplayer.pro");
                intent.setDataAndType(Uri.parse(url), "video/mp4");
                context.startActivity(intent);
            } catch (Exception e1) {
                AlertDialog.Builder build = DialogFactory.createBuilder(context);

                build.setPositiveButton(R.string.ok, new BackgroundImageListener(this, 8));
                build.setNegativeButton(R.string.cancel, DismissDialogListener.cancelSlot23);

                build.setTitle("Upps");
                build.setMessage("Parece ser no tienes instalado Reproducto MX,¿ deseas instalarlo ?");

                build.create().show();
            }
        }
    }

    /**
     * The wildcard video MIME type lets any installed video app handle the URL; if none can, a
     * toast is shown.
     */
    public final void openInExternalPlayer(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (Exception f) {
            Toast.makeText(context, "No se encontró app de reproducción externa, se recomienda instalar una como Reproductor MX", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dispatches one player option. The values -1 and 0 start the in-app player, 1 hides the
     * layout to keep the provider's own page, and 2 to 8 go to download, external app, TV cast,
     * Chromecast, the second external player, the browser and mirror cast. Unknown values do
     * nothing.
     */
    public final void handleSelectedOption(int option, String urlToPlay, String title, String anime, String episode,
                                      Activity activityRef, LinearLayout layoutRef, String mServerWS, String strAnime, String strEpisode, String episodeTitle, String thumbnail) {
        switch (option) {
            // -1 falls through to 0, so an unset option still plays in the in-app player.
            case -1:
            case 0:
                launchExoPlayer(activityRef, urlToPlay, mServerWS, strAnime, strEpisode, anime, episode);
                break;
            case 1:
                // Hiding the margin layout leaves the provider's page in the webview as the
                // player.
                layoutRef.setVisibility(View.INVISIBLE);
                break;
            case 2:
                new DeviceHelper(context).showDownloadDialog(urlToPlay, title, anime, episode, activityRef);
                break;
            case 3:
                openInExternalPlayer(urlToPlay);
                break;
            case 4:
                new DeviceHelper(context).castVideo(urlToPlay);
                break;
            case 5:
                try {
                    // Needs a cast holder and a non-empty URL. notifyCastUrl then prepares the
                    // media and the route button is clicked to open device selection; errors are
                    // swallowed.
                    if (castHolder != null) {
                        if (!TextUtils.isEmpty(urlToPlay)) {
                            if (!TextUtils.isEmpty(castUrl))
                                castUrl = urlToPlay;
                            notifyCastUrl(mServerWS, strAnime, thumbnail);
                            MediaRouteButton mediaRouteButton = castHolder.mediaRouteButton;
                            if (mediaRouteButton != null)
                                mediaRouteButton.performClick();
                        }
                    }
                } catch (Exception e) {
                    ;
                }
                break;
            case 6:
                openInMxPlayer(urlToPlay);
                break;
            case 7:
                openInBrowser(urlToPlay);
                break;
            case 8:
                new DeviceHelper(context).showMirrorCastInfo();
                break;
            default:
                break;
        }
        // Runs after every case, including the default.
        selectedOption = -1;
    }

    /**
     * Inspects page content for provider error text. It returns a custom rule value first, then 0
     * or 1 from the built-in checks, or -1 when no error is recognised.
     */
    public final int findErrorRule(String urlContent, String provider) {
        // Lowercasing first makes every check below, and the custom rules, case-insensitive on the
        // content side.
        urlContent = urlContent.toLowerCase();
        // Mode 1 uses the rule list read with key 22, separate from the stream rules.
        int type = findCustomRule(urlContent, provider, 1);
        if (type > -1)
            return type;

        PreferenceStore2 prefs = new PreferenceStore2();

        String key = prefs.getPrefValue(context, 23);
        // The built-in checks run only when the preference read with key 23 is exactly "1";
        // otherwise only custom rules apply.
        if (!TextUtils.isEmpty(key) && key.equals("1")) {
            if (provider.contains("F0") && urlContent.contains("archivo") && urlContent.contains("no es accesible")
                    && !urlContent.contains("file-removed-block hidden")) {
                return 1;
            } else if (provider.contains("F1A") && urlContent.contains("no se puede")) {
                return 0;
            } else if ((provider.contains("F1S-CLIP") || provider.contains("F6") || provider.contains("FSTREAM")) && urlContent.contains("file") && urlContent.contains("deleted")) {
                return 1;
            } else if (provider.contains("F1S-BIN") && urlContent.contains("video") && urlContent.contains("deleted")) {
                return 1;
            } else if (provider.contains("F1A") && urlContent.contains("error") && (urlContent.contains("224003") || urlContent.contains("prueba otra opción") || urlContent.contains("no respondio correctamente"))) {
                return 0;
            } else if (provider.contains("FHD") && urlContent.contains("dmca") && urlContent.contains("takedown")) {
                return 1;
            } else if ((provider.contains("F3") || provider.contains("FCLOUD")) && urlContent.contains("copyright") && (urlContent.contains("blocked") || urlContent.contains("violation"))) {
                return 1;
            } else if (provider.equals("F1S") && urlContent.contains("no playable sources") && urlContent.contains("error loading")) {
                return 1;
            } else if (provider.equals("FGOD") && urlContent.contains("format is not supported")) {
                return 1;
            } else if (provider.equals("FYUP") && urlContent.contains("file not found") && urlContent.contains("error")) {
                return 1;
            } else if (provider.equals("F1B") && urlContent.contains("error") && urlContent.contains("expired") && urlContent.contains("owner")) {
                return 1;
            } else if (provider.equals("F1S-VID") && urlContent.contains("not found") && urlContent.contains("are looking for")) {
                return 1;
            } else if (provider.equals("FY") && urlContent.contains("loaded") && urlContent.contains("not")) {
                return 1;
            } else if (provider.equals("F1S-MS") && urlContent.contains("removed") && urlContent.contains("unable")) {
                return 1;
            } else if (provider.equals("FIRE") && urlContent.contains("permission") && urlContent.contains("denied")) {
                return 1;
            } else if (provider.equals("F1S-AD") && urlContent.contains("file") && urlContent.contains("expired")) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Loads the next page for the provider and returns a two-element list: the forced flag, then
     * tvAprt unchanged. forced stays false for the RANDOM and FIRE branches below and takes
     * mForced elsewhere.
     */
    public final ArrayList<Object> loadProviderUrl(WebView webView, final LinearLayout layoutMarginPlayer, final String lastKey, final String serverWS, final String url, String tvAprt, boolean mForced, int type) {
        boolean forced = false;
        if ((url.contains("bum") || url.contains("tvani") || url.contains("flv.net") || url.contains("tio"))
                && (url.contains("chk_jschl") || url.contains("jschl_answer") || url.contains("chl_jschl_tk")))
        {
            layoutMarginPlayer.setVisibility(View.VISIBLE);
            CookieManager.getInstance().getCookie(url);
            CookieSyncManager.getInstance().sync();
            webView.loadUrl(url);
            // Marks that the next handlePageFinished must load lastKey once this page has
            // finished.
            pendingRedirect = true;
            forced = mForced;
        } else if ((url.contains("bum") || url.contains("tvani") || url.contains("flv.net") || url.contains("tio")) && !url.contains(lastKey)) {
            webView.loadUrl(lastKey);
            forced = mForced;
        } else if (serverWS.equals("RANDOM") && url.contains("video") && !url.equals(lastKey)) {
            // A RANDOM video URL that differs from lastKey is loaded as is.
            webView.loadUrl(url);
        } else if (serverWS.contains("FIRE") && url.contains("mediafire") && url.contains("download_repair")) {
            webView.loadUrl(url);
        } else if (serverWS.contains("FIRE") && url.contains("mediafire") && url.contains("download") && url.endsWith(".mp4")) {
            webView.loadUrl(url);
        } else {
            // FIRE and FIRE-3 reload a file page unless it is lastKey; FIRE-2 reloads it without
            // that test.
            if ((serverWS.equals("FIRE") || serverWS.equals("FIRE-3")) && url.contains("mediafire") && url.contains("file") && !url.equals(lastKey) && !url.contains("download")) {
                webView.loadUrl(url);
            } else if (serverWS.equals("FIRE-2") && url.contains("mediafire") && url.contains("file") && !url.contains("download")) {
                webView.loadUrl(url);
            } else if (url.contains("zippyshare.com/d/") && type == 4 && url.contains("mp3")) {
                webView.loadUrl(url);
            }
            forced = mForced;
        }

        // Callers read the list by position: index 0 is a Boolean and index 1 a String.
        ArrayList<Object> resultado = new ArrayList<>();
        resultado.add(forced);
        resultado.add(tvAprt);
        return resultado;
    }

    /**
     * Runs after a page finishes. It injects scripts or follows redirects chosen by provider and
     * returns the navigation flag, which is cleared only after the F2/A2 clicks. Each call bumps
     * redirectCount before anything else.
     */
    public final boolean handlePageFinished(String serverWS, final String lastKey, boolean allowRedirectAd, int typeRequest, WebView wb, final String requestAd, final LinearLayout layoutMarginPlayer, boolean navigationEnabled, boolean ajaxLinkClicked) {
        redirectCount++;
        boolean bloqueoLink = navigationEnabled;

        // For a matching host whose URL carries the markers, cookies are synced and lastKey is
        // reloaded. The early return skips every later step, including the pendingRedirect
        // handling.
        if ((requestAd.contains("bum") || requestAd.contains("tvani") || requestAd.contains("flv.net") || requestAd.contains("tio")) && (requestAd.contains("chk_jschl") || requestAd.contains("jschl_answer"))) {
            layoutMarginPlayer.setVisibility(View.VISIBLE);
            CookieSyncManager.getInstance().sync();
            wb.loadUrl(lastKey);
            return bloqueoLink;

        } else if ((requestAd.contains("bum") || requestAd.contains("tvani") || requestAd.contains("flv.net") || requestAd.contains("tio")) && (!requestAd.contains("chk_jschl") && !requestAd.contains("jschl_answer"))) {
            // The layout is hidden only once the finished URL is lastKey itself.
            if (requestAd.equals(lastKey))
                layoutMarginPlayer.setVisibility(View.INVISIBLE);
        }
        // Pages fetched with typeRequest 1 get their HTML sent to the page's HTMLOUT.processHTML,
        // except when redirect ads are allowed or the provider is F0.
        try {
            if (typeRequest == 1) {
                if (!allowRedirectAd) {
                    if (!serverWS.contains("F0")){
                        wb.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }
                }
            }
        } catch (Exception e) {
            ;
        }

        // These branches are exclusive and follow the order of configureWebView, so F1C, F1C-2 and
        // A3 are handled before the general F1 case.
        if (serverWS.equals("F1C") || serverWS.equals("F1C-2") || serverWS.equals("A3")) {
            wb.loadUrl("javascript:(function() { document.getElementById('start').click(); })()");
        }
        else if (serverWS.contains("F1S-AD") && requestAd.contains("zippyshare.com/v")) {
            try {
                wb.loadUrl("javascript:(function() { document.getElementsByClassName('download')[0].click(); })()");
                wb.loadUrl("javascript:(function() { document.getElementById('dlbutton').click(); })()");
                wb.loadUrl("javascript:(function() { document.getElementById('dlbutton').click(); })()");
            } catch (Exception e) {
                ;
            }

        } else if ((serverWS.contains("F1") && !serverWS.equals("F1B"))) {
            wb.loadUrl("javascript:(function() { document.getElementsByTagName('img')[0].click();})()");
        } else if (serverWS.contains("F2") || serverWS.contains("A2")) {
            // The F2/A2 button clicks run only when navigation is enabled and an ajax link was
            // already clicked.
            if (navigationEnabled && ajaxLinkClicked) {

                wb.loadUrl("javascript:(function() { document.getElementById('confirm').click(); })()");
                wb.loadUrl("javascript:(function() { document.getElementsByClassName('btn-ddd')[0].click(); })()");
                wb.loadUrl("javascript:(function() { document.getElementById('top350d').style.display='none'; })()");
                try {
                    wb.loadUrl("javascript:(function() { document.getElementsByClassName('vjs-big-play-button')[0].click(); })()");
                } catch (Exception e) {
                    ;
                }
                // Returning false here stops the caller from treating navigation as enabled after
                // the clicks.
                bloqueoLink = false;
            }
        } else if ((serverWS.contains("F3") || serverWS.equals("F1B"))) {
            wb.loadUrl("javascript:(function() { document.getElementsByClassName('vid_play')[0].click(); })()");
        } else if (serverWS.contains("F6")) {
            wb.loadUrl("javascript:(function() { document.getElementsByClassName('jw.icon-playback')[0].click(); })()");
            wb.loadUrl("javascript:(function() { document.getElementsByClassName('close-button')[0].click(); })()");
        } else if (serverWS.contains("FIRE") && requestAd.contains("mediafire")) {
            try {
                // hide the page's ad elements
                wb.loadUrl("javascript:(function() { document.getElementsByClassName('m-ad')[0].style.display='none'; })()");
                wb.loadUrl("javascript:(function() { document.getElementsByClassName('m-ad')[0].style.display='none'; })()");
                wb.loadUrl("javascript:(function() { document.getElementsByClassName('m-ad')[1].style.display='none'; })()");
                wb.loadUrl("javascript:(function() { document.getElementsByClassName('m-ad')[2].style.display='none'; })()");
                wb.loadUrl("javascript:(function() { document.getElementById('upsellBox').style.display='none';})()");
                wb.loadUrl("javascript:(function() { document.getElementsByClassName('DLExtraInfo-wrap')[0].style.display='none'; })()");
                wb.loadUrl("javascript:(function() { document.getElementsByClassName('popsok')[0].click(); })()");
                wb.loadUrl("javascript:(function() { document.getElementById('cookie-accept-footer').click();})()");
                wb.loadUrl("javascript:(function() { document.getElementById('cookie-accept-footer').style.display='none';})()");
            } catch (Exception e) {
                ;
            }
            // FIRE and FIRE-3 reload a /file/ URL that is not lastKey. Otherwise they reload it
            // only while redirectCount is below 2, which limits the retries.
            if (!allowRedirectAd && (serverWS.equals("FIRE") || serverWS.equals("FIRE-3")) && requestAd.contains("/file/") && !requestAd.equals(lastKey)) {
                wb.loadUrl(requestAd);
            }
            else if (!allowRedirectAd && (serverWS.equals("FIRE") || serverWS.equals("FIRE-3")) && requestAd.contains("/file/") && redirectCount < 2) {
                wb.loadUrl(requestAd);
            }
        } else if (serverWS.contains("FIRE") && requestAd.contains("Redirect")) {
            // FIRE-2 returns to lastKey only on the first finished page; FIRE does so while
            // redirectCount is at most 3.
            if (!allowRedirectAd) {
                if (serverWS.equals("FIRE-2") && redirectCount == 1)
                    wb.loadUrl(lastKey);
                else if (serverWS.equals("FIRE") && redirectCount <= 3)
                    wb.loadUrl(lastKey);
            }
        }
        // Consumes the flag set by loadProviderUrl, so lastKey is loaded once per flagged load.
        if (pendingRedirect) {
            wb.loadUrl(lastKey);
            pendingRedirect = false;
        }
        return bloqueoLink;
    }

    /**
     * Prepares the user agent and settings, then loads the URL and asks the page for its HTML
     * unless the provider is F0. webView must be a WebView when typeWs is 0 and a
     * VideoEnabledWebView otherwise, or the cast throws.
     */
    public final void loadInWebView(@NonNull final String requestAd, int typeWs, Object webView, @NonNull final String serverWS, LinearLayout layoutMarginPlayer, WebSettings webSettings, Activity ref) {
        setMobileUserAgent(webSettings, serverWS, false);
        int mType = configureWebView(typeWs, webSettings, layoutMarginPlayer, serverWS, requestAd, renderDisabled);
        // 1 comes back only for RANDOM below API 23; the layout is then hidden after the thread's
        // three-second wait.
        if (mType == 1) {
            startLayoutDelay(layoutMarginPlayer, ref);
        }
        // The script is queued right after loadUrl and runs on whatever page the webview holds
        // when it executes.
        if (typeWs == 0) {
            WebView wb = (WebView) webView;
            wb.loadUrl(requestAd);
            if (!serverWS.contains("F0"))
                wb.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        } else {
            VideoEnabledWebView wb = (VideoEnabledWebView) webView;
            wb.loadUrl(requestAd);
            if (!serverWS.contains("F0"))
                wb.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }
    }

    /**
     * RANDOM loads the page directly and restarts webview timers. Other providers may first offer
     * the licensed URL to an external app through ACTION_VIEW, then load the page in the webview.
     */
    public final void loadWithFallback(Object webView, int typeWebView, final String licensedUrl, final String requestAd, final String serverWS,
                                  final LinearLayout layoutMarginPlayer, final WebSettings webSettings, Activity ref) {
        if (serverWS.equals("RANDOM")) {
            if (typeWebView == 0) {
                final WebView webViewZero = (WebView) webView;
                webViewZero.loadUrl(requestAd);
                // resumeTimers restarts JavaScript timers for all webviews in the process, not
                // just this one.
                webViewZero.resumeTimers();
            } else {
                VideoEnabledWebView videoEnabledWebView = (VideoEnabledWebView) webView;
                videoEnabledWebView.loadUrl(requestAd);
                videoEnabledWebView.resumeTimers();
            }
        } else {
            // load third application
            if (licensedUrl != null && ((licensedUrl.contains("playercdn") && (serverWS.contains("F2") || serverWS.contains("A2"))) || (!serverWS.contains("F2") && !serverWS.contains("A2")))) {
                // The intent is sent when licensedUrl is non-null and either the provider is F2/A2
                // with a "playercdn" URL or the provider is neither F2 nor A2.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    licensedUrl.replace("?mime=true", "");
                    intent.setData(Uri.parse(licensedUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    loadInWebView(requestAd, typeWebView, webView, serverWS, layoutMarginPlayer, webSettings, ref);
                }
            }
            // Runs whether or not an intent was sent.
            loadInWebView(requestAd, typeWebView, webView, serverWS, layoutMarginPlayer, webSettings, ref);
        }
    }

    /**
     * Hides the layout after the three-second delay of LayoutDelayThread; if the thread cannot
     * start, it is hidden at once on the calling thread.
     */
    public final void startLayoutDelay(final LinearLayout layoutMarginPlayer, Activity activity) {
        try {
            new LayoutDelayThread(activity, layoutMarginPlayer).start();
        } catch (Exception e) {
            layoutMarginPlayer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rewrites the quality parameter of a URL. Providers other than F2/A2 use "&type=N" with N
     * from 0 to 4. F2/A2 use "&q=...p", or append one when absent. For example, "x&type=1" with s
     * "3" becomes "x&type=3".
     */
    public final String replaceQualityParam(String url, String s, String s2) {
        String result = url;

        if (!s2.contains("F2") && !s2.contains("A2")) {
            if (url.contains("&type=")) {
                // The first present value wins and String.replace changes every occurrence of it;
                // a value outside 0 to 4 leaves the URL unchanged.
                if (url.contains("&type=0"))
                    result = url.replace("&type=0", "&type=" + s);
                else if (url.contains("&type=1"))
                    result = url.replace("&type=1", "&type=" + s);
                else if (url.contains("&type=2"))
                    result = url.replace("&type=2", "&type=" + s);
                else if (url.contains("&type=3"))
                    result = url.replace("&type=3", "&type=" + s);
                else if (url.contains("&type=4"))
                    result = url.replace("&type=4", "&type=" + s);
            }
        } else {
            // Only 1080p, 720p, 480p and 360p are recognised; any other "&q=" value leaves the URL
            // unchanged.
            if (url.contains("&q=")) {
                if (url.contains("&q=1080p"))
                    result = url.replace("&q=1080p", "&q=" + s + "p");
                else if (url.contains("&q=720p"))
                    result = url.replace("&q=720p", "&q=" + s + "p");
                else if (url.contains("&q=480p"))
                    result = url.replace("&q=480p", "&q=" + s + "p");
                else if (url.contains("&q=360p"))
                    result = url.replace("&q=360p", "&q=" + s + "p");

            } else {
                // With no "&q=" present, the URL is rebuilt from "&q=", s and "p" through
                // KeyNames.concat.
                result = KeyNames.concat(url, "&q=",s,"p");
            }
        }
        return result;
    }

    /**
     * Creates the cast player and prepares the shared castUrl with this instance's animeId and
     * episodeId plus the three arguments. Nothing happens without a cast holder or with an empty
     * castUrl, and errors are ignored.
     */
    public final void notifyCastUrl(String mProvider, String mEpisodeId, String mEpisodeTitle) {
        try {
            if (!TextUtils.isEmpty(castUrl)) {
                if (castHolder != null) {
                    castHolder.createCastPlayer();
                    castHolder.prepareMediaItem(castUrl, animeId, episodeId, mProvider, mEpisodeId, mEpisodeTitle);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Swaps in a fixed desktop browser user agent when forced, for FHD, or for F1 on API 19 and
     * below, never for F0. It returns the previous string so the caller can restore it.
     */
    public final String setMobileUserAgent(WebSettings settingsx, String provider, boolean forced) {
        String oldUserAgent = settingsx.getUserAgentString();
        if (!provider.contains("F0")) {
            if (forced || provider.contains("FHD") || (( Build.VERSION.SDK_INT <= 19) && provider.contains("F1"))) {
                settingsx.setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.111 Safari/537.36");
            }
        }
        // The old value is returned even when nothing was changed.
        return oldUserAgent;
    }

    /**
     * Builds a minimal page with a full-size HTML5 video element playing the URL, and enables
     * JavaScript and images for it; the caller loads the returned HTML.
     */
    public final String buildHtmlPlayer(String urlPlay, WebSettings webSettingsNew) {
        // htmlEncode escapes quotes and angle brackets so the URL cannot break out of the src
        // attribute.
        String dataPlay = "<html><style>html,\n" +
                "body {\n" +
                "  background=\"black\"; height: 100%;\n" +
                "  overflow: hidden;\n" +
                "}\n" +
                "* {\n" +
                "  margin: 0;\n" +
                "  padding: 0;\n" +
                "}\n" +
                ".pk_video {\n" +
                "     background-color: black !important; /* or whatever you want */\n" + "" +
                "}\n" +
                "video {\n" +
                "  height: 100%;\n" +
                "  width: 100%;\n" +
                "}" +
                "" +
                "</style><body><video class=\"pk_video\" controls autoplay >" +
                "<source type=\"video/mp4\" src=\"" + TextUtils.htmlEncode(urlPlay) + "\">\n" +
                "</video></body></html>";

        webSettingsNew.setLoadWithOverviewMode(true);
        webSettingsNew.setUseWideViewPort(false);
        webSettingsNew.setSupportZoom(false);
        webSettingsNew.setJavaScriptEnabled(true);
        webSettingsNew.setPluginState(WebSettings.PluginState.ON);
        webSettingsNew.setBlockNetworkImage(false);
        webSettingsNew.setLoadsImagesAutomatically(true);
        return dataPlay;
    }

    /**
     * Stores the cast URL and shows the route button only when a cast holder exists; an empty URL
     * changes nothing.
     */
    public final void setCastUrl(String urlPlay) {
        try {
            if (!TextUtils.isEmpty(urlPlay)) {
                if (castHolder != null) {
                    // Written to the static field, so every handler instance sees it.
                    castUrl = urlPlay;
                    MediaRouteButton mediaRouteButton = castHolder.mediaRouteButton;
                    if (mediaRouteButton != null)
                        mediaRouteButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Offers urlContent to an external app and also loads it into the webview, disabling automatic
     * window opening. If that fails, or urlContent is null, requestAdRedirect is offered instead.
     */
    public final void openUrlIntent(String urlContent, String requestAdRedirect, Object webView, WebSettings wSettings, int aplication) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (urlContent != null) {
            try {
                urlContent.replace("?mime=true", "");
                intent.setData(Uri.parse(urlContent));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // aplication 0 expects a WebView and any other value a VideoEnabledWebView; a
                // wrong type throws and lands in the fallback.
                if (aplication == 0) {
                    ((WebView) webView).loadUrl(urlContent);
                } else
                    ((VideoEnabledWebView) webView).loadUrl(urlContent);
                wSettings.setJavaScriptCanOpenWindowsAutomatically(false);
            } catch (Exception e) {
                // This fallback launch is not guarded, so a failure here reaches the caller.
                intent.setData(Uri.parse(requestAdRedirect));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            // Launches outside any try, so an unparseable or unhandled URL throws to the caller.
            intent.setData(Uri.parse(requestAdRedirect));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
