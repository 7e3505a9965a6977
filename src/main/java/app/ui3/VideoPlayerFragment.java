/*
 * Shows one episode's video providers, previews the chosen one in an embedded WebView and hands
 * playback to a player activity or an outside app, with interstitial ads able to hold the launch
 * back. onCreateView reads the episode and anime ids from arguments or saved state, wires the
 * views and calls fetchProviders. The ApiRequestTask answer arrives in asyncRequestCompleted,
 * which sets navigation and languages and, through populateProviders and selectDefaultOption,
 * fills the spinner, tabs and list. Choosing an option runs loadPreview, and a tap on the preview
 * runs playEpisode, which may try an ad and then calls openPlayer and launchPlayer. The
 * AdController callbacks share pendingAd, pendingIntent and canPlay with these methods, so an
 * intent parked while an ad is up is started when the ad completes, fails or is tapped through. A
 * comments WebView, colors read from preferences and a search menu complete the screen.
 */
package app.ui3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.FbCommentsActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.HelpActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.MyAdBlocksWebViewActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.ProVideoActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.ProWebViewActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.SettingsActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import pl.droidsonroids.gif.GifImageView;

import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;
import analytics.AnalyticsTracker;
import api.ApiRequestTask;
import app.dialog.DialogHelper;
import app.episodes.AnimeStore;
import app.episodes.SeenFlagsUpdate;
import io.realm.Realm;
import app.model.LabelIndex;
import app.model.ProviderItem;
import app.player2.VideoProviderHandler;
import app.ui.ActionClickListener;
import app.ui.LanguageSpinnerAdapter;
import app.ui.PlayerProviderAdapter;
import app.ui.StringSpinnerAdapter;
import app.ui.TaskRunnable;
import app.ui2.ContactFragment;
import search.SearchSuggestions;
import setup.AppSetup;

/**
 * The fragment is itself the listener for its views, the API task, both spinners, the search
 * field, the provider list adapter and the ad controller, so every callback reads and writes the
 * same instance fields.
 */
public class VideoPlayerFragment extends Fragment
        implements View.OnClickListener, ApiRequestTask.RequestListener,
        AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener, PlayerProviderAdapter.ProviderListener,
        AdController.AdCallback {

    public static final int DEFAULT_POSITION = 0;
    /**
     * Static, so the close-attempt timing in onAdClicked carries over to the next episode's
     * fragment. 0 means never set.
     */
    public static long lastToastTime = 0;
    /**
     * Static like lastToastTime. onAdClicked writes the current time here on each of the first two
     * taps of a round, and the close check from the third tap on passes it to isWithin with 90
     * seconds.
     */
    public static long lastTapTime = 0;
    public View rootView;
    public AnimeStore cacheManager;
    public RecyclerView providersList;
    public Spinner optionsSpinner, languagesSpinner;
    public WebView playerView, commentsView, commentsViewTwo, popupWebView;
    public ImageView fabAbove, commentAbove, flagAbove, downloadAbove, helpAbove, seenAbove, downloadThreeAbove,
            fabBelow, commentBelow, flagBelow, downloadBelow, helpBelow, seenBelow, downloadThreeBelow;
    public LinearLayout barBottomAbove, barBottomBelow, episodeRow, languageRow, simpleContainer;
    public LinearLayout blackOverlay;
    public FrameLayout previewFrame, webviewFrame;
    public Button episodesButton, nextButton, prevButton, disqusButton;
    public ProgressBar progressBar;
    /**
     * Raw lists: options and favoriteProviders hold ProviderItem, and languages holds LabelIndex.
     * Elements are cast at each use.
     */
    public ArrayList options, languages, favoriteProviders;
    /**
     * Player kind, read from the second element of parseLinkPrefix while responseType is nonzero.
     * playEpisode treats 0 as out of region and 1 to 6 as playable; openPlayer sends 5 and above
     * to launchPlayer(null).
     */
    public int playerType = 0;
    /**
     * Copied from the response's type field; while it stays 0, loadPreview leaves playerType
     * unchanged for every option.
     */
    public int responseType = 0;
    /**
     * 0 means there is no neighbouring episode, and asyncRequestCompleted hides the matching
     * navigation button in that case.
     */
    public int nextEpisodeId = 0;
    public int prevEpisodeId = 0;
    /**
     * Link of the option being previewed, as element 0 of parseLinkPrefix; the preview
     * WebViewClient compares page URLs against it and openPlayer sends it to the player.
     */
    public String videoUrl = "";
    public int episodeId = 0, animeId = 0;
    public String episodeNumber = "Episodio ",
            animeName = "";
    /**
     * Operation handed to fetchProviders by the refresh buttons. asyncRequestWithError sets 0
     * after the operation-0 request fails (and retries at once with 1) and sets 1 after any other
     * failure, so later refreshes use operation 1.
     */
    public int fallbackMode = 0;
    /**
     * selectedOption holds the option code of the current choice and steers both the preview
     * settings and the activity chosen in openPlayer. prevPlayer comes from the arguments or saved
     * state and, when not empty, becomes the option to preselect and play.
     */
    public String selectedOption = "", prevPlayer = "";
    /**
     * forceFirstOption is set in populateProviders when prevPlayer is not empty and makes
     * selectDefaultOption start playback. fromLanguage makes fetchProviders ask by anime id and
     * episode number. returningFromSettings is set by the paint menu item and read in onResume.
     */
    public boolean seen = false, resumeContent = false, returningFromSettings = false,
            forceFirstOption = false, fromLanguage = false;

    /**
     * The letter e followed by the episode id; updateLayout appends it to both comment links.
     */
    public String episodeTag = "";
    public AdController adManager;
    public ApiRequestTask apiTask;
    public Context context;
    public FragmentActivity activity;
    public AppSetup networkChecker;
    public AutoCompleteTextView searchText;
    public MenuItem searchItem;
    public DeviceHelper dataStore;
    public PreferenceStore prefs;
    public TextView legendOption, episodeTitle, noteText, legendOptionList, legendLoad;
    /**
     * layoutMode 0 shows the spinner and preview, 1 the tabs and preview, any other value the
     * spinner and provider list without a preview. commentsMode 0 loads the inline comments page
     * and 1 loads ogUrl. loginRedirectCount limits the login hand-off to one launch. themeVersion
     * is compared in onResume to redo margins.
     */
    public int layoutMode = 0, colorMode = 0, commentsMode = 0,
            loginRedirectCount = 0, themeVersion = 0;
    public String wallpaperPath = "";
    public HorizontalScrollView scrollAbove;
    public HorizontalScrollView scrollBelow;
    /**
     * Five colors from preference sections 1 to 5, so index 0 holds section 1: background, bars
     * and tabs, buttons, text, icon tint. applyColors treats -999999 as unset and then either
     * leaves the layout default or, with argument 1, applies a fixed resource color.
     */
    public final ArrayList<Integer> colorList = new ArrayList<>();
    public GifImageView loadingGif;
    public StringSpinnerAdapter optionAdapterView;
    public LanguageSpinnerAdapter languageAdapter;
    public PlayerProviderAdapter providerAdapter;
    public NestedScrollView nestedScroll;
    public LinearLayout recyclerContainer;
    public String commentsUrl, commentsHref, ogUrl, ogImage;
    public TabLayout tabs;
    /**
     * showInterstitial tries an ad only while this is 0 and bumps it first, so at most one attempt
     * happens until openPlayer (with ads on) or populateProviders (with a previous player) sets it
     * back to 0. onCreateView starts it at 1 when there are neither arguments nor saved state.
     */
    public int adsClicks = 0;
    /**
     * Set when populateProviders passes the ad check on load; from then on playEpisode tries its
     * own ad only if the stored episode count is at most 1.
     */
    public boolean autoSearchDone = false;
    /**
     * Ad taps in the current round. The third tap starts the close check in onAdClicked;
     * onShowStart, onShowFailed and a passed close check reset it.
     */
    public int clickCount = 0;
    /**
     * Player intent parked by launchPlayer while an ad is pending; onShowComplete, onShowFailed or
     * onAdClicked start it later, and the previous and next buttons clear it.
     */
    public Intent pendingIntent;
    public boolean adDone = true;
    /**
     * True from onShowStart, or from a true result of showAdWithCallback, until the ad completes,
     * fails or is tapped through. While true, launchPlayer parks intents, and populateProviders
     * and playEpisode postpone their next step by 5000 ms unless pendingReload is set.
     */
    public boolean pendingAd = false;
    /**
     * Guard against double launches: playEpisode clears it on entry, and openPlayer or the
     * out-of-region branch sets it again.
     */
    public boolean canPlay = true;
    /**
     * Counts the early-return passes in openPlayer when ads are on; starting at 0 it matches the
     * limit of 0 once, so only the first such call returns early.
     */
    public int adRetryCount = 0;
    /**
     * How many F0 or F0L links isRedirectProvider has stored: the first goes to primaryUrl, the
     * second to secondaryUrl, and any later one is not treated as a redirect provider. It is not
     * reset when the list is rebuilt.
     */
    public int redirectCount = 0;
    /**
     * The two links openExternalUrl can open; whichever is not chosen first serves as the fallback
     * when starting the view intent throws.
     */
    public String primaryUrl = "";
    public String secondaryUrl = "";
    /**
     * Cleared by the previous and next buttons; while true, a pending ad no longer postpones
     * selectDefaultOption in populateProviders or openPlayer in playEpisode.
     */
    public boolean pendingReload = false;
    /**
     * Built lazily on the first touch of the preview, since it needs the activity field that
     * onCreateView sets.
     */
    public GestureDetector gestureDetector = null;

    /**
     * Every touch on the preview WebView goes through the gesture detector, but the listener
     * returns false so the WebView still handles the event itself. A confirmed single tap calls
     * playEpisode(0); a double tap pauses the WebView.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any exception from building or feeding the detector is dropped, so a touch can never
            // end the preview with a crash.
            try {
                if (gestureDetector == null) {
                    gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTapEvent(MotionEvent e) {
                            playerView.onPause();
                            return true;
                        }

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            playEpisode(0);
                            return false;
                        }
                    });
                }
                gestureDetector.onTouchEvent(event);
            } catch (Exception ignored) {
            }
            return false;
        }
    };

    /**
     * Called from onPause, onStop and onDestroy; cancel(true) also allows the task's thread to be
     * interrupted, and any error while cancelling is ignored.
     */
    public void cancelRequest() {
        try {
            if (apiTask != null) {
                apiTask.cancel(true);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Collapses the search view and replaces the content frame with a DirectoryFragment whose
     * arguments carry the query under the key search. Filling the Bundle after setArguments still
     * works because the fragment holds that same Bundle object. The page title index 1 is set on
     * MainActivity; any failure is swallowed.
     */
    public void openSearch(String query) {
        try {
            searchItem.collapseActionView();
            Fragment fragment = new DirectoryFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            args.putString("search", query);
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment).commit();
                ((MainActivity) getActivity()).setPageTitle(1);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Prepares the preview WebView for one option link and installs a client that filters its
     * requests and redirects. The settings and the black overlay depend on the option code: the
     * branches are tested top to bottom and the first match wins, so a code holding several
     * markers takes the earliest one. The WebView stays invisible behind the loading legend until
     * a page finishes, except in layout mode 1 where it is shown at once.
     */
    @SuppressLint({"AddJavascriptInterface", "ClickableViewAccessibility", "SetJavaScriptEnabled", "SetTextI18n"})
    public void loadPreview(String previewUrl) {

        playerView.setVisibility(View.INVISIBLE);
        legendLoad.setVisibility(View.VISIBLE);

        // The hint names the control the current layout offers for switching options: the spinner
        // in mode 0, the tabs otherwise.
        if (layoutMode == 0) {
            legendLoad.setText("Puedes dar click aqui para ir a pantalla completa\n\nCargando Vista previa de " + selectedOption + "\nTambién puedes cambiar de opción arriba en 'Elija una opción'");
        } else {
            legendLoad.setText("Puedes dar click aqui para ir a pantalla completa\n\n\nCargando Vista previa de " + selectedOption + "\nTambién puedes cambiar de opción arriba donde dice 'F1, F2, F3'");
        }

        // Element 0 is the link itself; element 1 is read only when responseType is nonzero and
        // must be a decimal integer, or parseInt throws out of this method before any setting
        // below is applied.
        ArrayList<String> splitLink = prefs.parseLinkPrefix(previewUrl);
        videoUrl = splitLink.get(0);

        if (responseType != 0) {
            playerType = Integer.parseInt(splitLink.get(1));
        }

        playerView.getSettings().setLoadWithOverviewMode(true);
        playerView.getSettings().setUseWideViewPort(false);
        playerView.getSettings().setSupportZoom(false);
        playerView.getSettings().setJavaScriptEnabled(true);
        playerView.setBackgroundColor(0x00000000);
        // Undoes the onPause that stopPlayer, playEpisode or a double tap may have applied to the
        // WebView.
        playerView.onResume();

        playerView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        // Because equals and contains tests run in this order, a code such as one containing both
        // F2 and F1C takes the F2 branch, and codes that match nothing get a hidden overlay.
        if (selectedOption != null && (selectedOption.equals("WEB") || selectedOption.contains("F6"))) {
            blackOverlay.setVisibility(View.INVISIBLE);

            playerView.getSettings().setBlockNetworkImage(true);
            playerView.getSettings().setLoadsImagesAutomatically(false);

        } else if (selectedOption != null && (selectedOption.equals("F4") || selectedOption.equals("A4"))) {
            blackOverlay.setVisibility(View.VISIBLE);

            playerView.getSettings().setBlockNetworkImage(true);
            playerView.getSettings().setLoadsImagesAutomatically(false);

            try {
                // Starts a DelayedThread with this fragment and 3000; if starting it throws, the
                // overlay is hidden right away instead of being left over the page.
                DelayedThread delayedThread = new DelayedThread(VideoPlayerFragment.this, 3000);
                delayedThread.start();
            } catch (Exception e) {
                blackOverlay.setVisibility(View.INVISIBLE);
            }

        } else if (selectedOption != null && (selectedOption.contains("F2") || selectedOption.contains("A2"))) {

            // Overrides the setJavaScriptEnabled(true) above; since every call turns JavaScript on
            // again before this point, switching it off here affects only F2 and A2 previews.
            playerView.getSettings().setJavaScriptEnabled(false);

            playerView.getSettings().setBlockNetworkImage(true);
            playerView.getSettings().setLoadsImagesAutomatically(false);

            blackOverlay.setVisibility(View.VISIBLE);

            try {
                // Same pattern as the F4 branch, with 5000 passed to the DelayedThread.
                DelayedThread delayedThread = new DelayedThread(VideoPlayerFragment.this, 5000);
                delayedThread.start();
            } catch (Exception e) {
                blackOverlay.setVisibility(View.INVISIBLE);
            }

        } else if (selectedOption != null && (selectedOption.contains("F1S") || selectedOption.contains("FY"))) {
            blackOverlay.setVisibility(View.VISIBLE);

            playerView.getSettings().setBlockNetworkImage(true);
            playerView.getSettings().setLoadsImagesAutomatically(false);

        } else if (selectedOption != null && (selectedOption.contains("F1NIX") || selectedOption.contains("F1C") || selectedOption.contains("F1A") || selectedOption.contains("FMP4"))) {
            blackOverlay.setVisibility(View.VISIBLE);
        } else {
            blackOverlay.setVisibility(View.INVISIBLE);
        }

        try {
            playerView.setOnTouchListener(touchListener);
        } catch (Exception ex) {
            // ignore
        }

        // A new client replaces the previous one on every call, so its callbacks always see the
        // current selectedOption and videoUrl fields.
        playerView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                // Runs off the main thread for each resource request; a URL that
                // VideoProviderHandler flags with the argument "2" receives an empty text/plain
                // body instead of reaching the network.
                VideoProviderHandler unwantedHandler = new VideoProviderHandler(context);

                if (unwantedHandler.isUnwantedRequest(url, "2")) {
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Provider pages are recognised by three substrings of the URL. The method returns
                // true for every URL, so the WebView never follows a navigation on its own; only
                // the explicit loadUrl calls below load anything.
                boolean isProviderUrl =
                        (url.contains("boom")) ||
                                (url.contains("tvani")) ||
                                (url.contains("flv.net"));

                // A provider URL containing chk_jschl is covered with the overlay, cookies are
                // flushed and the same URL is loaded explicitly, because returning true stops the
                // WebView from loading it itself.
                if (isProviderUrl && url.contains("chk_jschl")) {
                    blackOverlay.setVisibility(View.VISIBLE);
                    CookieSyncManager.getInstance().sync();
                    view.loadUrl(url);
                } else if (isProviderUrl && !url.contains("chk_jschl")) {
                    // Any other provider URL that does not contain videoUrl is replaced by
                    // videoUrl, which keeps the preview on the chosen link; non-provider URLs are
                    // simply dropped.
                    if (!url.contains(videoUrl)) {
                        // recargar url correcta videoUrl
                        view.loadUrl(videoUrl);
                    }
                }
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            // After a chk_jschl page finishes, the overlay stays and videoUrl is loaded again with
            // the freshly synced cookies. The overlay is lifted only when the finished URL equals
            // videoUrl exactly, so a URL that merely contains it leaves the overlay up.
            @Override
            public void onPageFinished(WebView view, String url) {

                boolean isProviderUrl =
                        (url.contains("boom")) ||
                                (url.contains("tvani")) ||
                                (url.contains("flv.net"));

                if (isProviderUrl && url.contains("chk_jschl")) {
                    blackOverlay.setVisibility(View.VISIBLE);
                    CookieSyncManager.getInstance().sync();
                    view.loadUrl(videoUrl);
                } else if (isProviderUrl && !url.contains("chk_jschl")) {
                    if (url.equals(videoUrl)) {
                        // ocultar overlay negro
                        blackOverlay.setVisibility(View.INVISIBLE);
                    }
                }

                // Every finished page, provider or not, swaps the loading legend for the WebView.
                legendLoad.setVisibility(View.INVISIBLE);
                playerView.setVisibility(View.VISIBLE);

                // F1C previews show the legend again over the page with a prompt to tap.
                if (selectedOption.contains("F1C")) {
                    legendLoad.setVisibility(View.VISIBLE);
                    legendLoad.setText("Por favor dar click aquí");
                }
            }
        });

        if (layoutMode == 1) {
            playerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When consumeFirstTime(5) returns 1, a warning dialog is shown and its OK button runs
     * DialogOptionClick with pos; otherwise an ad is tried and openExternalUrl(pos) runs at once,
     * so pos 1 opens primaryUrl first and other values secondaryUrl first.
     */
    public void confirmDownload(final int pos) {

        if (prefs.consumeFirstTime(5) == 1) {
            final AlertDialog.Builder alertDialog = DialogFactory.builder(getActivity());
            alertDialog.setPositiveButton(R.string.ok, new DialogOptionClick(VideoPlayerFragment.this, pos));
            alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            alertDialog.setTitle(R.string.warning);
            alertDialog.setMessage("Usted será redirigido a Mega, en caso de que el enlace no esté disponible o no le guste esta forma puede descargar dentro de la mayoría de los proveedores como F1C,F2,etc. (los cuales no son mega y son diferentes cada uno) \n\nPara más información puede consultar el apartado de preguntas frecuentes");
            alertDialog.create().show();
        } else {
            showInterstitial();
            openExternalUrl(pos);
        }
    }

    /**
     * adsClicks is bumped before the try, so even a failed attempt counts. The controller's result
     * becomes pendingAd, which makes launchPlayer park the next intent; an exception leaves
     * pendingAd unchanged.
     */
    public void showInterstitial() {

        if (adsClicks == 0) {
            adsClicks++;

            try {
                pendingAd = adManager.showAdWithCallback(getActivity(), 0, this);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Selects the option at posi, or 0, in whichever control the layout shows, and may start
     * playback; preferredState is the value computed in populateProviders. The tab listener
     * previews the tapped tab. The first tab added becomes selected automatically, so selecting
     * tab 0 later arrives as a reselection, and onTabReselected handles that case so the default
     * choice of tab 0 still loads its preview.
     */
    public void selectDefaultOption(int posi, int preferredState) {

        setLoadingState(0);

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int tabPos = tab.getPosition();

                if (options != null && options.size() > 0) {
                    selectedOption = ((ProviderItem) options.get(tabPos)).getOption();
                    loadPreview(((ProviderItem) options.get(tabPos)).getName());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int tabPos = tab.getPosition();
                if (options != null && options.size() > 0) {
                    if (tabPos == 0) {
                        selectedOption = ((ProviderItem) options.get(tabPos)).getOption();
                        loadPreview(((ProviderItem) options.get(tabPos)).getName());
                    }
                }
            }
        });

        try {
            // firstOpt is posi unless forceFirstOption is set and the preferred option was not
            // found, in which case it is 0. Since preferredPos stays 0 when nothing matched, both
            // cases pick the same position, for example posi 2 with state 1 gives 2.
            int firstOpt = 0;
            if (preferredState == 1 || !forceFirstOption) {
                firstOpt = posi;
            }

            // setSelection on an already selected position does not call onItemSelected, so in
            // spinner layout the preview is loaded directly too; in tab layout select() reaches
            // the listener above.
            if (layoutMode == 0) {
                optionsSpinner.setSelection(firstOpt);

                if (options != null && options.size() > 0) {
                    selectedOption = ((ProviderItem) options.get(firstOpt)).getOption();
                    loadPreview(((ProviderItem) options.get(firstOpt)).getName());
                }
            } else {
                Objects.requireNonNull(tabs.getTabAt(firstOpt)).select();
            }

            // Playback starts by itself when the preferred option was found or a previous player
            // forced it; canPlay in playEpisode stops a second start from the spinner or a tap.
            if (preferredState == 1 || forceFirstOption) {
                playEpisode(0);
            }
            // The user property and select-content event are sent only when both the episode
            // number and anime name are known.
            if (!TextUtils.isEmpty(episodeNumber) && !TextUtils.isEmpty(animeName)) {

                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

                new PreferenceStore2();
                String valueLog3 = "Ep " + episodeNumber + " - " + animeName;
                String idLog3 = String.valueOf(0);
                String nameLog3 = "Search";

                Bundle params3 = new Bundle();
                params3.putString(FirebaseAnalytics.Param.ITEM_ID, idLog3);
                params3.putString(FirebaseAnalytics.Param.ITEM_NAME, nameLog3);
                params3.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");

                firebaseAnalytics.setUserProperty("search_episode", valueLog3);
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params3);
            }
        } catch (Exception e) {
            // ignore
        }

    }

    @Override
    public void asyncRequestStarted(int requestType, int responseType) {
    }

    public void hideNavButtons() {
        episodesButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);
        prevButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Handles the provider response. parseResponse gives a success flag at index 0 and either the
     * payload or an error message at index 1. On success the payload supplies type, next and prev
     * ids, the episode and anime names, optional stored values, the players list and the lang
     * string; an exception anywhere in that reading stops the remaining steps and only turns the
     * loading animation off.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void asyncRequestCompleted(JSONObject response, int requestType, int responseType) {
        final ArrayList<Object> result = dataStore.parseResponse(String.valueOf(response), 0,
                "No fue posible cargar opciones de vídeo.Intente nuevamente");

        if ((Boolean) result.get(0)) {
            try {
                final JSONObject jsonObject = new JSONObject(result.get(1).toString());

                // Stored before the players are handled, because loadPreview reads responseType to
                // decide whether to parse a player type from each link.
                this.responseType = Integer.parseInt(jsonObject.get("type").toString());

                nextEpisodeId = Integer.parseInt(jsonObject.get("next").toString());
                prevEpisodeId = Integer.parseInt(jsonObject.get("prev").toString());

                episodeNumber = jsonObject.get("episode").toString();
                animeName = jsonObject.get("anime").toString();

                // Each optional key is written with putEncryptedPref only when present, so an
                // absent key keeps whatever that slot held before.
                if (jsonObject.has("ovh")) {
                    prefs.putEncryptedPref(jsonObject.get("ovh").toString(), 17);
                }

                if (jsonObject.has("ovm")) {
                    prefs.putEncryptedPref(jsonObject.get("ovm").toString(), 18);
                }

                if (jsonObject.has("hop")) {
                    prefs.putEncryptedPref(jsonObject.get("hop").toString(), 19);
                }

                if (jsonObject.has("ovd")) {
                    prefs.putEncryptedPref(jsonObject.get("ovd").toString(), 22);
                }

                if (jsonObject.has("oir")) {
                    prefs.putEncryptedPref(jsonObject.get("oir").toString(), 23);
                }

                // players may be a JSON array or some other value; JSONTokener parses the text to
                // tell them apart, and only an array fills the providers while anything else shows
                // the no-providers dialog.
                final Object playersValue = new JSONTokener(jsonObject.getString("players")).nextValue();
                if (playersValue instanceof JSONArray) {
                    final JSONArray players = jsonObject.getJSONArray("players");
                    // Shows the seen icons and starts the background TaskRunnable before
                    // populateProviders builds the lists.
                    requestProviders(0);
                    populateProviders(players);
                } else {
                    setLoadingState(0);
                    Context alertContext = context;
                    new PreferenceStore(alertContext, false);
                    if (alertContext != null) {
                        try {
                            AlertDialog.Builder builder = DialogFactory.builder(alertContext);
                            builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
                            builder.setTitle("");
                            builder.setMessage("No se encontraron proveedores para el episodio");
                            builder.create().show();
                        } catch (Exception ignored) {
                        }
                    }
                }

                if (getActivity() != null) {
                    ((MainActivity) getActivity()).setTitleText(animeName);
                }

                episodeTitle.setText("Episodio " + episodeNumber);

                // Previous and next buttons appear only for nonzero neighbour ids; the episodes
                // button is always shown once the response succeeds.
                if (nextEpisodeId != 0) {
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.INVISIBLE);
                }

                if (prevEpisodeId != 0) {
                    prevButton.setVisibility(View.VISIBLE);
                } else {
                    prevButton.setVisibility(View.INVISIBLE);
                }

                episodesButton.setVisibility(View.VISIBLE);

                // lang is read last, so a missing or malformed lang field lands in the catch after
                // titles and buttons are already set.
                buildLanguageList(jsonObject.get("lang").toString());

            } catch (Exception e) {
                setLoadingState(0);
            }
        } else {
            // With a view, a failed response shows the server's message in a dialog and hides the
            // report icons; without one, only the loading animation is switched on and the buttons
            // hidden.
            if (rootView != null) {
                hideNavButtons();
                setLoadingState(0);
                Context alertContext = context;
                new PreferenceStore(alertContext, false);
                String message = result.get(1).toString();
                if (alertContext != null) {
                    try {
                        AlertDialog.Builder builder = DialogFactory.builder(alertContext);
                        builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
                        builder.setTitle("");
                        builder.setMessage(message);
                        builder.create().show();
                    } catch (Exception ignored) {
                    }
                }
                flagAbove.setVisibility(View.INVISIBLE);
                flagBelow.setVisibility(View.INVISIBLE);
            } else {
                setLoadingState(1);
                hideNavButtons();
            }
        }
    }

    /**
     * 0 shows the refresh buttons and hides the loading animation, 1 does the opposite, and any
     * other value hides both.
     */
    public void setLoadingState(final int id) {
        if (id == 0) {
            loadingGif.setVisibility(View.INVISIBLE);
            fabBelow.setVisibility(View.VISIBLE);
            fabAbove.setVisibility(View.VISIBLE);
        } else if (id == 1) {
            loadingGif.setVisibility(View.VISIBLE);
            fabBelow.setVisibility(View.INVISIBLE);
            fabAbove.setVisibility(View.INVISIBLE);
        } else {
            loadingGif.setVisibility(View.INVISIBLE);
            fabBelow.setVisibility(View.INVISIBLE);
            fabAbove.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void asyncRequestTryAgain(int requestType, int responseType, int uniqueId) {

    }

    /**
     * The operation-0 request is created with request type 6; when it fails, fetchProviders(1)
     * runs once and fallbackMode becomes 0. A failure of any other type sets fallbackMode to 1 and
     * shows the support toast. Example: operation 0 fails, then operation 1 fails, leaving
     * fallbackMode 1 so the refresh buttons retry with 1. A 429 in both arguments also shows
     * errorTitle in a dialog.
     */
    @Override
    public void asyncRequestWithError(String errorTitle, int requestType, int responseType) {

        if (requestType == 6) {
            fallbackMode = 0;
            Toast.makeText(context, "Buscando proveedores de vídeo...", Toast.LENGTH_SHORT).show();
            fetchProviders(1);
        } else {
            fallbackMode = 1;
            setLoadingState(0);
            Toast.makeText(context, "No fue posible obtener proveedores de vídeo, intente nuevamente si el problema persiste acuda a soporte vía e-mail directo, gracias.", Toast.LENGTH_LONG).show();
            setLoadingState(0);
        }

        if (requestType == 429 && responseType == 429) {
            Context alertContext = context;
            new PreferenceStore(alertContext, false);
            if (alertContext != null) {
                try {
                    AlertDialog.Builder builder = DialogFactory.builder(alertContext);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
                    builder.setTitle("¡Atención!");
                    builder.setMessage(errorTitle);
                    builder.create().show();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        stopPlayer();
        cancelRequest();
    }

    /**
     * The preview is blanked and the request cancelled on every pause; onResume does not reload
     * the preview, so a new selection or refresh is needed to show it again.
     */
    @Override
    public void onPause() {
        super.onPause();

        stopPlayer();
        cancelRequest();
    }

    /**
     * Loading about:blank drops the provider page entirely so its media cannot keep playing after
     * the pause.
     */
    public void stopPlayer() {
        if (playerView != null) {
            playerView.onPause();
            playerView.loadUrl("about:blank");

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopPlayer();
        cancelRequest();
    }

    /**
     * Both the search action and IME_NULL, sent for a hardware Enter key, run openSearch with the
     * trimmed text; an error makes the event count as unhandled.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            try {
                openSearch(searchText.getText().toString().trim());
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * The options spinner previews the chosen option. The languages spinner replaces this fragment
     * with a new one for the chosen language's anime id, passing id -1, from_lang and the episode
     * number so the new fragment asks by anime id and episode. The id check keeps the current
     * language from reloading the screen, which matters because a spinner reports its initial
     * selection once an adapter is set.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        switch (parent.getId()) {
            case R.id.sp_options:
                if (options != null && options.size() > 0) {
                    selectedOption = ((ProviderItem) options.get(pos)).getOption();
                    loadPreview(((ProviderItem) options.get(pos)).getName());
                }
                break;
            case R.id.sp_languages:
                if (languages != null && languages.size() > 0 && animeId != ((LabelIndex) languages.get(pos)).index) {

                    final int langAnimeId = ((LabelIndex) languages.get(pos)).index;

                    Bundle newArgs = new Bundle();
                    String args_id = "id";
                    FragmentManager fm = requireActivity().getSupportFragmentManager();

                    AnalyticsTracker.reset();

                    Fragment fragment = new VideoPlayerFragment();
                    newArgs.putInt(args_id, -1);
                    newArgs.putBoolean("from_lang", true);
                    newArgs.putInt("anime_id", langAnimeId);
                    newArgs.putString("episode_search", episodeNumber);
                    fragment.setArguments(newArgs);

                    fm.beginTransaction()
                            .replace(R.id.content_frame, fragment)
                            .commit();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Reads the ids and flags, finds every view, applies layout and colors, wires listeners and
     * then starts the first provider request. Arguments take priority over saved state; with
     * neither, ids are 0 and adsClicks is 1, whereas the arguments path leaves adsClicks at 0 so
     * an ad can be tried.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getContext();

        prefs = new PreferenceStore(context, false);

        try {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).collapseToolbar();
            }
        } catch (Exception e) {
            // ignore
        }

        rootView = inflater.inflate(R.layout.fragment_video_players_new, container, false);

        activity = getActivity();

        networkChecker = new AppSetup();

        dataStore = new DeviceHelper(context);
        cacheManager = new AnimeStore(context);
        Bundle data = getArguments();
        if (data != null) {
            episodeId = data.getInt("id");
            animeId = data.getInt("anime_id");
            seen = data.getBoolean("seen");

            if (data.containsKey("resume_content")) {
                resumeContent = data.getBoolean("resume_content");
            }

            if (data.containsKey("prev_player")) {
                prevPlayer = data.getString("prev_player");
            }

            // from_lang is read only together with episode_search, since the language request
            // needs the episode number.
            if (data.containsKey("from_lang") && data.containsKey("episode_search")) {
                episodeNumber = data.getString("episode_search");
                fromLanguage = data.getBoolean("from_lang");
            }

        } else if (savedInstanceState != null) {
            episodeId = savedInstanceState.getInt("id");
            animeId = savedInstanceState.getInt("anime_id");
            adsClicks = savedInstanceState.getInt("ads_clicks");
            seen = savedInstanceState.getBoolean("seen");
            resumeContent = savedInstanceState.getBoolean("resume_content");
            prevPlayer = savedInstanceState.getString("prev_player");
        } else {
            episodeId = 0;
            animeId = 0;
            adsClicks = 1;
            seen = false;
            resumeContent = false;
            prevPlayer = "";
        }

        // layoutMode must be read before updateLayout below, which chooses the visible controls
        // from it.
        layoutMode = prefs.getFormatValue(5);
        colorMode = prefs.getGeneralImg();
        wallpaperPath = prefs.getLastImg();

        adManager = new AdController(context);
        providersList = rootView.findViewById(R.id.rv_providers);
        recyclerContainer = rootView.findViewById(R.id.ll_rv_providers);
        simpleContainer = rootView.findViewById(R.id.ll_simple_providers);
        loadingGif = rootView.findViewById(R.id.giv);
        legendLoad = rootView.findViewById(R.id.tv_legend_load);
        previewFrame = rootView.findViewById(R.id.fl_preview);
        optionsSpinner = rootView.findViewById(R.id.sp_options);
        languagesSpinner = rootView.findViewById(R.id.sp_languages);
        dataStore.resetBackground(languagesSpinner);
        dataStore.applyFocusStyle(languagesSpinner, R.color.bg_chestnut, R.color.accent, R.color.colorPurpleHeart, true);
        fabAbove = rootView.findViewById(R.id.fab_above);
        commentAbove = rootView.findViewById(R.id.iv_comment_above);
        flagAbove = rootView.findViewById(R.id.iv_flagx_above);
        helpAbove = rootView.findViewById(R.id.iv_help_above);
        downloadAbove = rootView.findViewById(R.id.iv_dwn_above);
        seenAbove = rootView.findViewById(R.id.iv_seen_above);
        downloadThreeAbove = rootView.findViewById(R.id.iv_dwn_three_above);
        // Download icons stay hidden until populateProviders finds download options; the seen
        // icons until requestProviders runs or the seen flag is set.
        downloadAbove.setVisibility(View.INVISIBLE);
        seenAbove.setVisibility(View.INVISIBLE);
        downloadThreeAbove.setVisibility(View.INVISIBLE);
        barBottomAbove = rootView.findViewById(R.id.ll_bar_bottom_above);
        scrollAbove = rootView.findViewById(R.id.horizontalScroll_above);
        fabBelow = rootView.findViewById(R.id.fab_below);
        commentBelow = rootView.findViewById(R.id.iv_comment_below);
        flagBelow = rootView.findViewById(R.id.iv_flagx_below);
        helpBelow = rootView.findViewById(R.id.iv_help_below);
        downloadBelow = rootView.findViewById(R.id.iv_dwn_below);
        seenBelow = rootView.findViewById(R.id.iv_seen_below);
        downloadThreeBelow = rootView.findViewById(R.id.iv_dwn_three_below);
        downloadBelow.setVisibility(View.INVISIBLE);
        seenBelow.setVisibility(View.INVISIBLE);
        downloadThreeBelow.setVisibility(View.INVISIBLE);
        barBottomBelow = rootView.findViewById(R.id.ll_bar_bottom_below);
        episodeRow = rootView.findViewById(R.id.ll_before_tv_episode);
        languageRow = rootView.findViewById(R.id.ll_language);
        scrollBelow = rootView.findViewById(R.id.horizontalScroll_below);
        tabs = rootView.findViewById(R.id.tabs);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        blackOverlay = rootView.findViewById(R.id.ll_black);
        episodesButton = rootView.findViewById(R.id.bn_episodes);
        nextButton = rootView.findViewById(R.id.bn_next);
        prevButton = rootView.findViewById(R.id.bn_prev);
        // Navigation buttons stay hidden until a successful response says which neighbours exist.
        hideNavButtons();
        playerView = rootView.findViewById(R.id.webview);
        playerView.setBackgroundColor(0xFF000000);
        noteText = rootView.findViewById(R.id.tv_note);
        legendOptionList = rootView.findViewById(R.id.tv_legend_option_list);
        legendOption = rootView.findViewById(R.id.tv_legend_option);
        episodeTitle = rootView.findViewById(R.id.tv_episode);
        commentsView = rootView.findViewById(R.id.commentsView);
        commentsViewTwo = rootView.findViewById(R.id.commentsViewTwo);
        webviewFrame = rootView.findViewById(R.id.webview_frame);
        progressBar = rootView.findViewById(R.id.progressBar);
        disqusButton = rootView.findViewById(R.id.bn_disqus);
        progressBar.setVisibility(View.VISIBLE);
        // Runs after every view is found and episodeId is set, because it may build the comment
        // links and call loadComments.
        updateLayout();

        if (seen) {
            showSeenIcons();
        }

        nestedScroll = rootView.findViewById(R.id.nestedScrollView);

        adManager.applyMarginsScaled(nestedScroll, 2, false, 18);

        // setRetainInstance keeps this list across view recreation, so it is cleared before
        // refilling; without that it would grow past five entries and later lookups by index would
        // read stale colors.
        colorList.clear();
        for (int c = 1; c < 6; c++) {
            colorList.add(prefs.getSectionColor(c, 4));
        }

        themeVersion = prefs.getThemeValue(0);

        // Argument 0 applies only the custom colors and leaves layout defaults where a color is
        // unset.
        applyColors(0);

        providersList.setOnClickListener(this);
        fabAbove.setOnClickListener(this);
        commentAbove.setOnClickListener(this);
        flagAbove.setOnClickListener(this);
        downloadAbove.setOnClickListener(this);
        helpAbove.setOnClickListener(this);
        seenAbove.setOnClickListener(this);
        downloadThreeAbove.setOnClickListener(this);
        fabBelow.setOnClickListener(this);
        commentBelow.setOnClickListener(this);
        flagBelow.setOnClickListener(this);
        downloadBelow.setOnClickListener(this);
        helpBelow.setOnClickListener(this);
        seenBelow.setOnClickListener(this);
        downloadThreeBelow.setOnClickListener(this);
        episodesButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previewFrame.setOnClickListener(this);
        disqusButton.setOnClickListener(this);

        // On a television each button and icon gets a focus style; the three drawables line up by
        // index with episodes, next and previous.
        if (dataStore.isTelevision()) {

            List<Button> buttonList = new ArrayList<>(Arrays.asList(episodesButton, nextButton, prevButton));

            List<Integer> drawableList = new ArrayList<>(Arrays.asList(
                    R.drawable.suedo_rectangle_center_nav,
                    R.drawable.right_nav_button,
                    R.drawable.left_nav_button)
            );

            List<ImageView> ivList = new ArrayList<>(Arrays.asList(
                    commentAbove,
                    flagAbove,
                    downloadAbove,
                    seenAbove,
                    helpAbove,
                    fabAbove,
                    downloadThreeAbove,
                    commentBelow,
                    flagBelow,
                    downloadBelow,
                    seenBelow,
                    helpBelow,
                    fabBelow,
                    downloadThreeBelow)
            );

            for (int i = 0; i < buttonList.size(); i++) {
                Button btn = buttonList.get(i);
                dataStore.resetBackground(btn);
                dataStore.applyFocusStyle(btn, R.color.bg_chestnut, colorList.get(2), drawableList.get(i), false);
            }

            for (int i = 0; i < ivList.size(); i++) {
                ImageView ivs = ivList.get(i);
                dataStore.resetBackground(ivs);
                dataStore.applyFocusStyle(ivs, R.color.bg_chestnut, colorList.get(2), R.drawable.bg_collapse_episode, false);
            }

        }

        // Without a connection no request is sent; the refresh buttons stay visible so the user
        // can retry.
        if (networkChecker.isConnected(context)) {
            setLoadingState(1);
            fetchProviders(0);
        } else {
            setLoadingState(0);
            Toast.makeText(context, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    /**
     * redirectMode 1 opens primaryUrl first, any other value secondaryUrl first. If starting the
     * view intent throws, for example when no app handles the link, the other URL is tried once,
     * and a second failure is ignored.
     */
    public void openExternalUrl(int redirectMode) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (redirectMode == 1) {
                intent.setData(Uri.parse(primaryUrl));
            } else {
                intent.setData(Uri.parse(secondaryUrl));
            }
            startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intentTwo = new Intent(Intent.ACTION_VIEW);
                if (redirectMode == 1) {
                    intentTwo.setData(Uri.parse(secondaryUrl));
                } else {
                    intentTwo.setData(Uri.parse(primaryUrl));
                }

                startActivity(intentTwo);

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Decides how videoUrl is played. YouTube and Drive links go to outside apps. Other links,
     * when playerType is below 5 and the alternative player preference is off, go to
     * ProVideoActivity or ProWebViewActivity according to the option code; every other case goes
     * to launchPlayer(null). canPlay is set again at the end so a later play request passes.
     */
    public void openPlayer(int posi) {

        if (videoUrl.contains("youtube") || videoUrl.contains("drive.google")) {
            if (videoUrl.contains("drive.google")) {

                // Drive links are sent to the Drive app package first; the toast warns that a
                // second tap may be needed.
                Toast.makeText(context, "Intentado abrir en Google Drive, es posible tenga que dar click otra vez.", Toast.LENGTH_SHORT).show();

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage("com.google.android.apps.docs");
                    intent.setData(Uri.parse(videoUrl));
                    launchPlayer(intent);
                } catch (Exception e1) {

                    try {
                        Uri uri = Uri.parse(videoUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "video/*");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchPlayer(intent);
                    } catch (Exception e2) {
                        launchPlayer(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
                    }
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
                launchPlayer(intent);
            }
        } else {

            Intent intent;
            boolean showAds;

            if (playerType < 5) {
                prefs.ensurePrefs();
                if (!prefs.defaultPrefs.getBoolean(prefs.appContext.getString(R.string.key_alternative_player), false)) {

                    // Option tests run in order, so F1C and F1S are caught before the broader F1
                    // test. F0 and FCLOUD follow useWebPlayer; F1C, F1S, A3 and FGOD always use
                    // the web player activity; other F1 codes follow useWebPlayer except F1A,
                    // which always gets the video activity.
                    if (selectedOption != null && (selectedOption.contains("F0") ||
                            selectedOption.contains("FCLOUD"))) {
                        if (!dataStore.useWebPlayer()) {
                            intent = new Intent(activity, ProVideoActivity.class);
                        } else {
                            intent = new Intent(activity, ProWebViewActivity.class);
                        }
                    } else if (selectedOption != null && (selectedOption.contains("F1C") ||
                            selectedOption.contains("F1S") || selectedOption.contains("A3") || selectedOption.contains("FGOD"))) {
                        intent = new Intent(activity, ProWebViewActivity.class);
                    } else if (selectedOption != null && (selectedOption.contains("F1"))) {
                        if (!dataStore.useWebPlayer()) {
                            intent = new Intent(activity, ProVideoActivity.class);
                        } else {
                            intent = new Intent(activity, ProWebViewActivity.class);
                        }

                        if (selectedOption.equals("F1A")) {
                            intent = new Intent(activity, ProVideoActivity.class);
                        }
                    } else if (selectedOption != null && selectedOption.contains("F3") || selectedOption.contains("F6") || selectedOption.contains("FMM") || selectedOption.contains("FRU") || selectedOption.contains("FY") || selectedOption.contains("FMP4") || selectedOption.contains("FHD") || selectedOption.contains("FYUP") || selectedOption.contains("FJK") || selectedOption.contains("FSTREAM")) {

                        if (!dataStore.useWebPlayer()) {
                            intent = new Intent(activity, ProVideoActivity.class);
                        } else {
                            intent = new Intent(activity, ProWebViewActivity.class);
                        }

                    } else if (selectedOption != null && selectedOption.contains("FIRE")) {
                        intent = new Intent(activity, ProWebViewActivity.class);
                    } else if (playerType == 2 || !dataStore.useWebPlayer()) {
                        intent = new Intent(activity, ProVideoActivity.class);
                    } else {
                        intent = new Intent(activity, ProWebViewActivity.class);
                    }

                    // The player activity receives the link, the player type and all ids as
                    // strings; missing names are replaced by the fixed words anime and episodio.
                    intent.putExtra("video_url", String.valueOf(videoUrl));
                    intent.putExtra("type_video", String.valueOf(playerType));

                    if (animeName != null) {
                        intent.putExtra("anime", animeName);
                    } else {
                        intent.putExtra("anime", "anime");
                    }

                    if (episodeNumber != null) {
                        intent.putExtra("episode", episodeNumber);
                    } else {
                        intent.putExtra("episode", "episodio");
                    }

                    intent.putExtra("anime_id", String.valueOf(animeId));
                    intent.putExtra("episode_id", String.valueOf(episodeId));
                    intent.putExtra("next_episode_id", String.valueOf(nextEpisodeId));
                    intent.putExtra("player", selectedOption);

                    // With a previous player forcing the first option, the operation extra is 3
                    // whatever posi was.
                    if (forceFirstOption) {
                        posi = 3;
                    }

                    intent.putExtra("operation", posi);

                    // When the stored code matches 1, the first call only raises adRetryCount from
                    // 0 to 1 and returns without launching, setting canPlay again so the next play
                    // request gets through. Later calls reset adsClicks to 0, letting
                    // showInterstitial try again, and send operation 3; without ads the do-jump
                    // flag is cleared.
                    showAds = prefs.matchesLaCode(1);

                    int maxLimit = 0;

                    if (showAds) {
                        if (adRetryCount == maxLimit) {
                            adRetryCount++;
                            intent.putExtra("operation", 3);
                            canPlay = true;
                            adDone = true;
                            return;
                        }
                    }

                    if (showAds) {
                        adsClicks = 0;
                        intent.putExtra("operation", 3);
                    } else {
                        prefs.clearDoJump();
                    }

                    launchPlayer(intent);
                } else {
                    launchPlayer(null);
                }
            } else {
                launchPlayer(null);
            }
        }

        canPlay = true;
        adDone = true;
    }

    /**
     * A non-null intent starts now unless an ad is pending, in which case it is parked in
     * pendingIntent for the ad callbacks. A null intent stands for the alternative in-app web
     * view: it opens only when no ad is pending and, for playerType below 5, only when the
     * alternative player preference is on. All errors are swallowed.
     */
    public void launchPlayer(Intent intent) {
        try {
            if (intent != null) {
                if (!pendingAd) {
                    startActivity(intent);
                } else {
                    pendingIntent = intent;
                }

            } else {
                if (activity != null && !pendingAd) {

                    if (playerType < 5) {
                        prefs.ensurePrefs();
                        if (!prefs.defaultPrefs.getBoolean(prefs.appContext.getString(R.string.key_alternative_player), false)) {
                            return;
                        }
                    }
                    MyAdBlocksWebViewActivity.launch(activity, videoUrl, getResources().getColor(R.color.colorPrimary), selectedOption, String.valueOf(animeId), String.valueOf(episodeId));
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * When the iam preference is nonzero no request is sent and only the loading animation stops.
     * Otherwise a language switch asks by anime id and episode number, and a normal load asks by
     * episode id with operation 0 or 1 using different task arguments; any other operation sends
     * nothing. The task is kept in apiTask so cancelRequest can stop it.
     */
    public void fetchProviders(int operation) {
        prefs.ensurePrefs();
        if (prefs.myNeoPrefs.getInt("iam", 0) == 0) {
            if (fromLanguage) {
                List<String> params = Arrays.asList(String.valueOf(animeId), episodeNumber);
                (apiTask = new ApiRequestTask(this, context, 120, 26, 3, new ArrayList(params))).execute();
            } else {
                List<String> params = Collections.singletonList(String.valueOf(episodeId));
                if (operation == 1) {
                    (apiTask = new ApiRequestTask(this, context, 120, 7, 1, new ArrayList(params))).execute();
                } else if (operation == 0) {
                    (apiTask = new ApiRequestTask(this, context, 170, 6, 2, new ArrayList(params))).execute();
                }
            }
        } else {
            setLoadingState(0);
        }
    }

    /**
     * F0 and F0L count as redirect providers only for the first two such options, storing their
     * links in primaryUrl and then secondaryUrl; FIRE, FIRE-2 and F1S-AD always count. Example:
     * F0, F0L and another F0 fill both URLs, and the third returns false.
     */
    public boolean isRedirectProvider(ProviderItem streamOption) {

        if (streamOption.getOption().equals("F0") || streamOption.getOption().equals("F0L")) {
            // replace removes every occurrence of embed from the link, not just the first.
            String link = ((String) prefs.parseLinkPrefix(streamOption.getName()).get(0)).replace("embed", "");
            if (redirectCount == 0) {
                primaryUrl = link;
                redirectCount++;
            } else if (redirectCount == 1) {
                secondaryUrl = link;
                redirectCount++;
            } else {
                return false;
            }
            return true;
        }
        return streamOption.getOption().equals("FIRE") || streamOption.getOption().equals("FIRE-2") || streamOption.getOption().equals("F1S-AD");
    }

    /**
     * TaskRunnable gets a main-looper Handler so it can post results to the UI; shutdown lets that
     * single task finish and then releases the thread.
     */
    public void requestProviders(int operation) {
        seenAbove.setVisibility(View.VISIBLE);
        seenBelow.setVisibility(View.VISIBLE);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new TaskRunnable(this, operation, handler, 5));
        executor.shutdown();
    }

    public void showSeenIcons() {
        seenAbove.setVisibility(View.VISIBLE);
        seenAbove.setImageResource(R.drawable.ic_visibility);
        seenBelow.setVisibility(View.VISIBLE);
        seenBelow.setImageResource(R.drawable.ic_visibility);
    }

    /**
     * Rebuilds every option view from the players array. Each element becomes a ProviderItem; all
     * go into options, the tabs and the spinner labels in array order, while download-capable ones
     * go into favoriteProviders, redirect providers first. It then decides which option to
     * preselect, may try an ad on the first load and hands over to selectDefaultOption.
     */
    @SuppressLint("SetTextI18n")
    public void populateProviders(JSONArray json) {

        new AdController(context);

        downloadBelow.setVisibility(View.INVISIBLE);
        downloadAbove.setVisibility(View.INVISIBLE);

        prefs.ensurePrefs();
        // The favorite option preference holds an index into the entries array; 0 means none, so
        // entries[0] is never used as an option name. For example "2" selects entries[2].
        int favoriteIndex = Integer.parseInt(prefs.defaultPrefs.getString(prefs.appContext.getString(R.string.key_favorite_video_option_show), "0"));
        String[] favoriteEntries = prefs.appContext.getResources().getStringArray(R.array.pref_favorite_video_option_entries);
        String preferredDefault;
        if (favoriteIndex > 0) {
            preferredDefault = favoriteEntries[favoriteIndex];
        } else {
            preferredDefault = "";
        }

        // -1: no preferred option, 0: preferred option still searched, 1: preferred option found
        int preferredState;
        // The option to preselect comes from the favorite setting first, then the prevPlayer
        // argument, then the stored prev_player value when the code is jump; preferredState is 0
        // whenever a name was found and -1 otherwise.
        if (TextUtils.isEmpty(preferredDefault)) {
            if (TextUtils.isEmpty(prevPlayer)) {
                if (prefs.getLaCode().equals("jump")) {
                    prefs.ensurePrefs();
                    if (!TextUtils.isEmpty(prefs.myNeoPrefs.getString("prev_player", ""))) {
                        prefs.ensurePrefs();
                        preferredDefault = prefs.myNeoPrefs.getString("prev_player", "");
                        preferredState = 0;
                    } else {
                        preferredState = -1;
                    }
                } else {
                    preferredState = -1;
                }
            } else {
                preferredDefault = prevPlayer;
                preferredState = 0;
            }
        } else {
            preferredState = 0;
        }

        // A previous player forces autoplay in selectDefaultOption and lets showInterstitial try
        // an ad again.
        if (!TextUtils.isEmpty(prevPlayer)) {
            forceFirstOption = true;
            adsClicks = 0;
        }

        ArrayList optionsTemporal = new ArrayList();
        ArrayList redirectOptions = new ArrayList();
        ArrayList spinnerOptions = new ArrayList();
        int preferredPos = 0;

        try {
            favoriteProviders = new ArrayList();
            // Tabs and spinner adapter are cleared first, so a refresh does not add a second set
            // of entries.
            tabs.removeAllTabs();
            if (optionsSpinner != null) {
                optionsSpinner.setAdapter(null);
            }

            Gson gson = new Gson();

            for (int i = 0; i < json.length(); i++) {

                ProviderItem streamOption = gson.fromJson(String.valueOf(json.getJSONObject(i)), ProviderItem.class);

                // Items that are not redirect providers still join the download list unless they
                // are WEB, any F0 code or one of the three fixed codes; an F0 past the first two
                // therefore lands in neither list.
                if (isRedirectProvider(streamOption)) {
                    favoriteProviders.add(streamOption);
                } else {
                    if (!streamOption.getOption().contains("WEB") && !streamOption.getOption().contains("F0") && !streamOption.getOption().equals("FIRE") && !streamOption.getOption().equals("FIRE-2") && !streamOption.getOption().equals("F1S-AD")) {
                        redirectOptions.add(streamOption);
                    }
                }

                optionsTemporal.add(streamOption);

                // Spinner labels add a quality hint for some codes; tabs and options keep the bare
                // code, so positions match across spinner, tabs and list.
                if (streamOption.getOption().contains("F1C")) {
                    spinnerOptions.add(streamOption.getOption() + " - Mejor Calidad");
                } else if (streamOption.getOption().equals("F1S-CLIP")) {
                    spinnerOptions.add(streamOption.getOption() + " - 360 a 1080p");
                } else if (streamOption.getOption().contains("F3")) {
                    spinnerOptions.add(streamOption.getOption() + " - 144 a 720p");
                } else if (streamOption.getOption().contains("FHD")) {
                    spinnerOptions.add(streamOption.getOption() + " - 480 a 1080p");
                } else {
                    spinnerOptions.add(streamOption.getOption());
                }

                tabs.addTab(tabs.newTab().setText(json.getJSONObject(i).get("option").toString()));

                // Only the first exact match counts, because preferredState leaves 0 as soon as it
                // matches.
                if (preferredState == 0 && streamOption.getOption().equals(preferredDefault)) {
                    preferredState = 1;
                    preferredPos = i;
                }
            }

            // options is replaced only after the whole array has parsed, so an exception inside
            // the loop keeps the previous options.
            options = optionsTemporal;

            favoriteProviders.addAll(redirectOptions);
            if (favoriteProviders.size() > 0) {
                downloadBelow.setVisibility(View.VISIBLE);
                downloadAbove.setVisibility(View.VISIBLE);
            }

            optionAdapterView = new StringSpinnerAdapter(context, spinnerOptions, 4);

            optionsSpinner.setAdapter(optionAdapterView);
            optionAdapterView.applyColors(4);
            optionsSpinner.setOnItemSelectedListener(this);

        } catch (Exception ignore) {
            // ignore
        }

        // On the first build an ad is tried when the stored flag is "1", more than one episode is
        // stored and the controller allows it; autoSearchDone is then set even if no ad appears.
        if (!autoSearchDone) {
            String showInterstitial = prefs.getStoredFlag();
            int episodesQty = prefs.getEpisodesQty();
            if (episodesQty > 1 && showInterstitial.equals("1")) {

                if (adManager.canShowAd(0, false)) {
                    showInterstitial();
                    autoSearchDone = true;
                }
            }
        }
        if (optionsTemporal.size() > 0) {
            legendOptionList.setText("Elija 1 de las " + optionsTemporal.size() + " opciones (Proveedor):");
        }
        // The list adapter gets whatever options holds now, which is the previous list if parsing
        // failed above.
        providerAdapter = new PlayerProviderAdapter(this, context, options);
        providersList.setLayoutManager(new LinearLayoutManager(context));
        providersList.setVisibility(View.VISIBLE);
        providersList.setAdapter(providerAdapter);

        final int selectPos = preferredPos;
        final int selectState = preferredState;
        // While an ad is pending, the default selection and any autoplay are postponed by 5000 ms
        // on the main thread; otherwise they run now.
        if (pendingAd && !pendingReload) {
            new Handler().postDelayed(() -> selectDefaultOption(selectPos, selectState), 5000);
        } else {
            selectDefaultOption(selectPos, selectState);
        }
    }

    /**
     * Parses the lang string: groups separated by commas, each language-id or
     * language-id|last|ep|ep, split on '-' into two or three parts, the third being unused. last
     * is the final episode that language has, and any numbers after it are episodes excluded from
     * it. Strings containing a dot or null are skipped, and any parse error hides both rows.
     */
    public void buildLanguageList(String langArrayString) {

        try {

            if (!TextUtils.isEmpty(langArrayString) && !langArrayString.contains(".") && !langArrayString.contains("null")) {

                String[] langGroupList = langArrayString.split(",");
                ArrayList temp = new ArrayList();

                if (langGroupList.length > 0) {

                    boolean hasLang = false;
                    int newEpisodesQty = 0;
                    boolean isOvaEpisode = false;

                    for (String langGroup : langGroupList) {
                        isOvaEpisode = false;

                        String[] parts = langGroup.split("-");

                        if (parts.length >= 2 && parts.length <= 3) {

                            String language = parts[0];
                            int idEpisodes;
                            int lastAnimeEpisodeQty;

                            if (parts[1].contains("|")) {
                                String[] idEpisodesParts = parts[1].split("\\|");
                                idEpisodes = Integer.parseInt(idEpisodesParts[0]);
                                lastAnimeEpisodeQty = Integer.parseInt(idEpisodesParts[1]);
                                if (idEpisodesParts.length > 2) {
                                    for (int c = 2; c < idEpisodesParts.length; c++) {
                                        // Episode numbers are compared as floats, so "5" in the
                                        // list matches an episodeNumber of "5.0".
                                        if (Float.parseFloat(String.valueOf(idEpisodesParts[c])) == Float.parseFloat(episodeNumber)) {
                                            isOvaEpisode = true;
                                        }
                                    }
                                }
                            } else {
                                idEpisodes = Integer.parseInt(parts[1]);
                                lastAnimeEpisodeQty = 0;
                            }

                            // Example with episodeNumber "13": SUB-120 is kept because it has no
                            // limit, DUB-340|12 is dropped because 12 is below 13, and
                            // DUB-340|20|13 is dropped as an excluded episode.
                            if (!isOvaEpisode && (lastAnimeEpisodeQty == 0 ||
                                    Float.parseFloat(String.valueOf(lastAnimeEpisodeQty)) >= Float.parseFloat(episodeNumber))) {

                                newEpisodesQty++;

                                temp.add(new LabelIndex(language, idEpisodes));
                            }
                            hasLang = true;
                        }
                    }

                    // At least two usable languages are needed; with fewer the rows stay hidden as
                    // updateLayout left them.
                    if (hasLang && newEpisodesQty >= 2) {

                        languages = temp;

                        if (languagesSpinner != null) {
                            languagesSpinner.setAdapter(null);
                        }

                        languageAdapter = new LanguageSpinnerAdapter(context, temp);

                        languagesSpinner.setAdapter(languageAdapter);
                        languageAdapter.loadColors();
                        languagesSpinner.setOnItemSelectedListener(this);
                        episodeRow.setVisibility(View.VISIBLE);
                        languageRow.setVisibility(View.VISIBLE);
                    }
                }
            }

        } catch (Exception e) {
            episodeRow.setVisibility(View.GONE);
            languageRow.setVisibility(View.GONE);
        }
    }

    /**
     * One handler for every clickable view. The Bundle and FragmentManager are prepared before the
     * switch for the cases that replace the content frame.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {

        Bundle newArgs = new Bundle();
        String args_id = "id";
        FragmentManager fm = requireActivity().getSupportFragmentManager();

        switch (view.getId()) {

            // Refresh refetches with fallbackMode, so after a failed operation-0 fetch it retries
            // with operation 1; when the lal preference is -1 the activity reloads ads first.
            case R.id.fab_below:
            case R.id.fab_above:

                AnalyticsTracker.reset();

                if (networkChecker.isConnected(context)) {

                    prefs.ensurePrefs();
                    if (prefs.myNeoPrefs.getInt("lal", -3) == -1) {
                        try {
                            ((MainActivity) requireActivity()).reloadAds();
                            ((MainActivity) requireActivity()).setAdState(4);
                        } catch (Exception ex) {
                            // ignore
                        }
                    }

                    setLoadingState(1);
                    fetchProviders(fallbackMode);
                } else {
                    setLoadingState(0);
                    Toast.makeText(context, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
                }
                break;

            // The button text names the mode that a further tap switches to, and loadComments
            // reloads the comments view in the new mode.
            case R.id.bn_disqus:

                if (commentsMode == 0) {
                    disqusButton.setText(R.string.comment_with_fb);
                    commentsMode = 1;
                } else {
                    disqusButton.setText(R.string.comment_with_disq);
                    commentsMode = 0;
                }

                loadComments();
                break;

            // Records the page state in preferences before showing the anime's DetailsFragment.
            case R.id.bn_episodes:

                prefs.setPage(97);
                prefs.setPrevPage(0);
                prefs.setLastId(animeId);

                Fragment fragment = new DetailsFragment();
                newArgs.putInt(args_id, animeId);
                fragment.setArguments(newArgs);

                fm.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commit();

                break;

            // Pending ad state on this instance is cleared before it is replaced, and the new
            // fragment gets the previous episode id with the same anime id.
            case R.id.bn_prev:
                pendingReload = false;
                pendingAd = false;
                canPlay = true;
                pendingIntent = null;

                AnalyticsTracker.reset();

                Fragment newFragment = new VideoPlayerFragment();
                newArgs.putInt(args_id, prevEpisodeId);
                newArgs.putInt("anime_id", animeId);
                newFragment.setArguments(newArgs);

                fm.beginTransaction()
                        .replace(R.id.content_frame, newFragment)
                        .commit();
                break;

            case R.id.bn_next:
                pendingReload = false;
                pendingAd = false;
                canPlay = true;
                pendingIntent = null;

                AnalyticsTracker.reset();

                Fragment fragmentX = new VideoPlayerFragment();
                newArgs.putInt(args_id, nextEpisodeId);
                newArgs.putInt("anime_id", animeId);
                fragmentX.setArguments(newArgs);

                fm.beginTransaction()
                        .replace(R.id.content_frame, fragmentX)
                        .commit();

                break;

            // A single T1 option gets the out-of-region warning instead of the report form.
            case R.id.iv_flagx_below:
            case R.id.iv_flagx_above:

                if (options != null) {

                    if (options.size() == 1 && ((ProviderItem) options.get(0)).getOption().equalsIgnoreCase("T1")) {

                        FragmentActivity alertActivity = activity;
                        new PreferenceStore(alertActivity, false);
                        String message = getString(R.string.out_region);
                        if (alertActivity != null) {
                            try {
                                AlertDialog.Builder warning = DialogFactory.builder(alertActivity);
                                warning.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
                                warning.setTitle(R.string.warning);
                                warning.setMessage(message);
                                warning.create().show();
                            } catch (Exception ignored) {
                            }
                        }

                        return;
                    }

                    AnalyticsTracker.reset();

                    String name = "Estabas viendo el episodio # " + episodeNumber + " de " + this.animeName + " ¿desea continuar viendolo ? " + "" + ",\n\n esta opción puede ser deshabilitada en el apartado de configuraciones en cualquier momento.";
                    // The resume prompt is saved before leaving, like in playEpisode.
                    prefs.saveLastVideo(name, episodeId, animeId, seen, resumeContent);

                    prefs.setPrevPage(100);
                    prefs.setPage(113);
                    prefs.setPrevOrigin(-1);

                    Fragment contact = new ContactFragment();
                    Bundle args = new Bundle();

                    String postEpisodeNumber = !TextUtils.isEmpty(episodeNumber) ? episodeNumber : String.valueOf(episodeId);

                    String postAnimeName = !TextUtils.isEmpty(animeName) ? animeName : String.valueOf(animeId);

                    String postMessage = "Anime " + postAnimeName + "  Ep. " + postEpisodeNumber;

                    args.putString("message", postMessage);

                    StringBuilder builder = new StringBuilder();
                    builder.append("Seleccione Proveedor").append(",");

                    // pos is 1-based because "Seleccione Proveedor" takes index 0 of the options
                    // string. Example: options F1 and F2 with F2 selected give "Seleccione
                    // Proveedor,F1,F2," and option 2; no match leaves 0.
                    int pos = 0;
                    for (int c = 0; c < options.size(); c++) {
                        builder.append(((ProviderItem) options.get(c)).getOption()).append(",");
                        if (selectedOption.equalsIgnoreCase(((ProviderItem) options.get(c)).getOption())) {
                            pos = c + 1;
                        }
                    }

                    args.putBoolean("is_report", true);
                    args.putInt("option", pos);
                    args.putString("anime", !TextUtils.isEmpty(animeName) ? animeName : String.valueOf(animeId));
                    args.putString("episode", !TextUtils.isEmpty(episodeNumber) ? episodeNumber : String.valueOf(episodeId));
                    args.putString("options", String.valueOf(builder));
                    contact.setArguments(args);

                    FragmentManager manager = requireActivity().getSupportFragmentManager();
                    Objects.requireNonNull(manager).beginTransaction()
                            .replace(R.id.content_frame, contact)
                            .commit();
                }
                break;

            case R.id.iv_help_below:
            case R.id.iv_help_above:

                Intent intentHelp = new Intent(activity, HelpActivity.class);
                intentHelp.putExtra("outer", 1);
                startActivity(intentHelp);
                break;

            // Dialog items follow favoriteProviders order, so an item's index identifies the
            // provider passed through DialogOptionListener; F1 is labelled only on an exact match.
            case R.id.iv_dwn_below:
            case R.id.iv_dwn_above:

                if (favoriteProviders.size() > 0) {
                    ArrayList listDownload = new ArrayList();

                    for (int i = 0; i < favoriteProviders.size(); i++) {

                        if (((ProviderItem) favoriteProviders.get(i)).getOption().contains("F0")) {
                            listDownload.add(((ProviderItem) favoriteProviders.get(i)).getOption() + " (mega)");
                        } else if (((ProviderItem) favoriteProviders.get(i)).getOption().contains("FIRE") || ((ProviderItem) favoriteProviders.get(i)).getOption().equals("F1")) {
                            listDownload.add(((ProviderItem) favoriteProviders.get(i)).getOption() + " (media fire - experimental)");
                        } else if (((ProviderItem) favoriteProviders.get(i)).getOption().contains("F1S-AD")) {
                            listDownload.add(((ProviderItem) favoriteProviders.get(i)).getOption() + " (zippy share - experimental)");
                        } else {
                            listDownload.add(((ProviderItem) favoriteProviders.get(i)).getOption());
                        }

                    }

                    CharSequence[] cs = (CharSequence[]) listDownload.toArray(new CharSequence[listDownload.size()]);
                    AlertDialog.Builder builder = DialogFactory.builder(context);
                    builder.setTitle("Descargar desde:").setItems(cs, new DialogOptionListener(VideoPlayerFragment.this, 1)).show();
                }
                break;

            case R.id.iv_dwn_three_below:
            case R.id.iv_dwn_three_above:
                AlertDialog.Builder alertDialog = DialogFactory.builder(getActivity());
                alertDialog.setPositiveButton(R.string.ok, new DialogOptionListener(VideoPlayerFragment.this, 0));
                alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                alertDialog.setTitle("Importante");
                // consumeFirstTime(4) returning 1 gets the long explanation; later uses get the
                // short question.
                if (prefs.consumeFirstTime(4) == 1) {
                    alertDialog.setMessage("Esta opción está destinada para los dispositivos que no le es compatible la descarga o chromecast por medio de la versión pantalla completa. \n\nSi no le es de utilidad está opción puede deshabilitar en apartado configuraciones, para más información sobre descargas o chromecast puede consultar el apartado de preguntas frecuentes.  \n\n¿ Deseas ir al proveedor de descargas / chromecast ?");
                } else {
                    alertDialog.setMessage("¿ Deseas ir al proveedor de descargas / chromecast ?");
                }

                alertDialog.create().show();
                break;

            case R.id.iv_comment_below:
            case R.id.iv_comment_above:

                // Uses the same e-prefixed id as episodeTag, so both comment paths point at the
                // same thread.
                String comment = "e" + episodeId;

                Intent facebookComments = new Intent(getActivity(), FbCommentsActivity.class);
                facebookComments.putExtra("comment", comment);
                startActivity(facebookComments);

                break;

            case R.id.iv_seen_below:
            case R.id.iv_seen_above:

                ExecutorService executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());
                // The stored seen state of this episode is toggled off the main thread; the icons
                // then show the new state.
                executor.execute(() -> {
                    // SeenFlagsUpdate fills the three flags inside the transaction: as used below,
                    // index 0 allows the icon update, index 2 is the new seen value and index 1
                    // asks for the auto-seen dialog. try-with-resources closes the Realm instance
                    // on the worker thread that opened it.
                    ArrayList<Boolean> seenFlags = new ArrayList<>(Arrays.asList(false, false, false));
                    try (Realm realm = Realm.getDefaultInstance()) {
                        realm.executeTransaction(new SeenFlagsUpdate(cacheManager, episodeId, seenFlags, 1));
                    }
                    // View updates are posted to the main looper because the worker thread cannot
                    // touch views.
                    handler.post(() -> {
                        if (seenFlags.get(0)) {
                            seen = seenFlags.get(2);
                            int icon = seen ? R.drawable.ic_visibility : R.drawable.ic_visibility_off;
                            seenAbove.setImageResource(icon);
                            seenBelow.setImageResource(icon);
                        }
                        if (seenFlags.get(1) && !prefs.isAutomaticSeen()) {
                            new DialogHelper(context).showAutoSeenDialog();
                        }
                    });
                });
                executor.shutdown();

                break;
            // A click on the preview frame plays the current option, the same as a single tap on
            // the WebView.
            case R.id.fl_preview:
                playEpisode(0);

                break;
        }
    }

    /**
     * Argument 0 applies only custom colors; argument 1 also restores fixed defaults where a color
     * is unset, which onResume needs after a custom color is removed in settings. Index 0 colors
     * the background, 1 the tabs and bars, 2 the buttons, 3 the text and spinner lines, 4 the
     * icons.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void applyColors(int delay) {

        LinearLayout generalLayout = rootView.findViewById(R.id.general_bg);

        try {
            // Force dark is applied to both comment views only when the WebView supports it;
            // errors are ignored.
            if (prefs.isThemeDark()) {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(commentsView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                    WebSettingsCompat.setForceDark(commentsViewTwo.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                }
            }
        } catch (Exception ignored) {
        }

        if (colorList.get(0) != -999999) {
            generalLayout.setBackgroundColor(colorList.get(0));
        } else if (delay == 1 && colorList.get(0) == -999999) {
            generalLayout.setBackgroundColor(getResources().getColor(R.color.gray_videos));
        }

        int iconColor = colorList.get(4);
        if (iconColor != -999999) {
            fabBelow.setColorFilter(iconColor);
            commentBelow.setColorFilter(iconColor);
            flagBelow.setColorFilter(iconColor);
            helpBelow.setColorFilter(iconColor);
            downloadBelow.setColorFilter(iconColor);
            downloadThreeBelow.setColorFilter(iconColor);
            seenBelow.setColorFilter(iconColor);
            fabAbove.setColorFilter(iconColor);
            commentAbove.setColorFilter(iconColor);
            flagAbove.setColorFilter(iconColor);
            helpAbove.setColorFilter(iconColor);
            downloadAbove.setColorFilter(iconColor);
            downloadThreeAbove.setColorFilter(iconColor);
            seenAbove.setColorFilter(iconColor);
        } else if (delay == 1 && colorList.get(4) == -999999) {
            fabBelow.setColorFilter(getResources().getColor(R.color.colorPeriwinkleGrayTwo));
            commentBelow.setColorFilter(getResources().getColor(R.color.colorPeriwinkleGrayTwo));
            flagBelow.setColorFilter(getResources().getColor(R.color.colorPeriwinkleGrayTwo));
            helpBelow.setColorFilter(getResources().getColor(R.color.colorPeriwinkleGrayTwo));
            downloadBelow.setColorFilter(getResources().getColor(R.color.colorPeriwinkleGrayTwo));
            downloadThreeBelow.setColorFilter(getResources().getColor(R.color.colorPeriwinkleGrayTwo));
            seenBelow.setColorFilter(getResources().getColor(R.color.colorPeriwinkleGrayTwo));
            fabAbove.setColorFilter(getResources().getColor(R.color.colorPeriwinkleGrayTwo));
            commentAbove.setColorFilter(getResources().getColor(R.color.colorPeriwinkleGrayTwo));
            flagAbove.setColorFilter(getResources().getColor(R.color.colorPeriwinkleGrayTwo));
            helpAbove.setColorFilter(getResources().getColor(R.color.colorPeriwinkleGrayTwo));
            downloadAbove.setColorFilter(getResources().getColor(R.color.colorPeriwinkleGrayTwo));
            downloadThreeAbove.setColorFilter(getResources().getColor(R.color.colorPeriwinkleGrayTwo));
            seenAbove.setColorFilter(getResources().getColor(R.color.colorPeriwinkleGrayTwo));
        }

        if (colorList.get(1) != -999999) {
            tabs.setBackgroundColor(colorList.get(1));
            barBottomAbove.setBackgroundColor(colorList.get(1));
            scrollAbove.setBackgroundColor(colorList.get(1));
            barBottomBelow.setBackgroundColor(colorList.get(1));
            scrollBelow.setBackgroundColor(colorList.get(1));
        } else if (delay == 1 && colorList.get(1) == -999999) {
            tabs.setBackgroundColor(getResources().getColor(R.color.colorPurpleHeart));
            barBottomAbove.setBackgroundColor(getResources().getColor(R.color.colorPurpleHeart));
            scrollAbove.setBackgroundColor(getResources().getColor(R.color.colorPurpleHeart));
            barBottomBelow.setBackgroundColor(getResources().getColor(R.color.colorPurpleHeart));
            scrollBelow.setBackgroundColor(getResources().getColor(R.color.colorPurpleHeart));
        }

        if (colorList.get(2) != -999999) {
            prevButton.setBackgroundColor(colorList.get(2));
            nextButton.setBackgroundColor(colorList.get(2));
            episodesButton.setBackgroundColor(colorList.get(2));
            // With a custom button color the arrow drawables are replaced by a plain color, so
            // arrows are drawn as text; the default branch restores the drawables and clears that
            // text.
            prevButton.setText("<");
            nextButton.setText(">");
            nextButton.setTextSize(18);
            prevButton.setTextSize(18);
            disqusButton.setBackgroundColor(colorList.get(2));
        } else if (delay == 1 && colorList.get(2) == -999999) {
            disqusButton.setBackgroundColor(getResources().getColor(R.color.primary_dark));
            episodesButton.setBackground(getResources().getDrawable(R.drawable.suedo_rectangle_center_nav));
            nextButton.setBackground(getResources().getDrawable(R.drawable.right_nav_button));
            prevButton.setBackground(getResources().getDrawable(R.drawable.left_nav_button));
            prevButton.setText("");
            nextButton.setText("");
        }

        if (colorList.get(3) != -999999) {
            int mix = colorList.get(3);
            episodeTitle.setTextColor(mix);
            episodesButton.setTextColor(mix);
            noteText.setTextColor(mix);
            legendOptionList.setTextColor(mix);
            legendOption.setTextColor(mix);
            prevButton.setTextColor(mix);
            nextButton.setTextColor(mix);
            disqusButton.setTextColor(mix);
            optionsSpinner.getBackground().setColorFilter(mix, PorterDuff.Mode.SRC_ATOP);
            languagesSpinner.getBackground().setColorFilter(mix, PorterDuff.Mode.SRC_ATOP);

        } else if (delay == 1 && colorList.get(3) == -999999) {
            episodeTitle.setTextColor(getResources().getColor(R.color.primary_dark));
            episodesButton.setTextColor(getResources().getColor(R.color.colorDarkBlue));
            disqusButton.setTextColor(getResources().getColor(R.color.colorWhite));
            noteText.setTextColor(getResources().getColor(R.color.colorBlack));
            legendOption.setTextColor(getResources().getColor(R.color.colorBlack));
            prevButton.setTextColor(getResources().getColor(R.color.colorDarkBlue));
            nextButton.setTextColor(getResources().getColor(R.color.colorDarkBlue));
            optionsSpinner.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
            languagesSpinner.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        }

        // A wallpaper replaces the background color set above; colorMode and wallpaperPath are
        // refreshed so onResume can detect later changes.
        colorMode = prefs.getGeneralImg();

        if (colorMode == 1) {
            wallpaperPath = prefs.getLastImg();
            if (!TextUtils.isEmpty(wallpaperPath)) {
                Bitmap vpbp = dataStore.decodeBase64Bitmap(wallpaperPath);
                generalLayout.setBackground(new BitmapDrawable(context.getResources(), vpbp));
            }
        }
    }

    /**
     * Hides the language rows, shows the controls for layoutMode and places comments. With the
     * comments preference off, the comment icons open a separate activity; with it on, comments
     * load inline, the icons hide and the links are built from preference lookups 0, 1, 2 and 4
     * plus episodeTag.
     */
    public void updateLayout() {

        episodeRow.setVisibility(View.GONE);
        languageRow.setVisibility(View.GONE);

        if (layoutMode == 0) {
            previewFrame.setVisibility(View.VISIBLE);
            scrollBelow.setVisibility(View.GONE);
            tabs.setVisibility(View.GONE);
            scrollAbove.setVisibility(View.VISIBLE);
            optionsSpinner.setVisibility(View.VISIBLE);
            legendOption.setVisibility(View.VISIBLE);
            recyclerContainer.setVisibility(View.GONE);
            simpleContainer.setVisibility(View.VISIBLE);
        } else if (layoutMode == 1) {
            previewFrame.setVisibility(View.VISIBLE);
            scrollBelow.setVisibility(View.VISIBLE);
            scrollAbove.setVisibility(View.GONE);
            optionsSpinner.setVisibility(View.GONE);
            legendOption.setVisibility(View.GONE);
            scrollBelow.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.VISIBLE);
            recyclerContainer.setVisibility(View.GONE);
            simpleContainer.setVisibility(View.GONE);
        } else {
            previewFrame.setVisibility(View.GONE);
            scrollBelow.setVisibility(View.GONE);
            scrollAbove.setVisibility(View.VISIBLE);
            scrollBelow.setVisibility(View.GONE);
            tabs.setVisibility(View.GONE);
            scrollAbove.setVisibility(View.VISIBLE);
            optionsSpinner.setVisibility(View.VISIBLE);
            legendOption.setVisibility(View.VISIBLE);
            recyclerContainer.setVisibility(View.VISIBLE);
            simpleContainer.setVisibility(View.GONE);
        }

        prefs.ensurePrefs();
        if (!prefs.defaultPrefs.getBoolean(prefs.appContext.getString(R.string.key_comments_where), false)) {
            webviewFrame.setVisibility(View.GONE);
            disqusButton.setVisibility(View.GONE);
            commentAbove.setVisibility(View.VISIBLE);
            commentBelow.setVisibility(View.VISIBLE);
        } else {
            webviewFrame.setVisibility(View.VISIBLE);
            disqusButton.setVisibility(View.VISIBLE);
            commentAbove.setVisibility(View.GONE);
            commentBelow.setVisibility(View.GONE);

            String preUrlHref = prefs.getPrimaryLookup(0);
            commentsUrl = prefs.getPrimaryLookup(1);
            ogImage = prefs.getPrimaryLookup(2);

            episodeTag = "e" + episodeId;

            commentsHref = preUrlHref + episodeTag;
            ogUrl = prefs.getPrimaryLookup(4) + episodeTag;

            setLoading(true);
            loadComments();
        }
    }

    /**
     * The progress bar and the mode button are never shown together.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            disqusButton.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            disqusButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Configures commentsView on every call. Mode 0 loads an inline page built from commentsUrl,
     * ogImage and commentsHref; mode 1 loads ogUrl. Multiple windows are enabled so login popups
     * reach CommentsChromeClient.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadComments() {

        commentsView.setWebViewClient(new CommentsWebViewClient());
        commentsView.setWebChromeClient(new CommentsChromeClient());

        commentsView.getSettings().setJavaScriptEnabled(true);
        commentsView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        commentsView.getSettings().setDomStorageEnabled(true);
        commentsView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        commentsView.getSettings().setSupportMultipleWindows(true);
        commentsView.getSettings().setSupportZoom(false);
        commentsView.getSettings().setBuiltInZoomControls(false);

        CookieManager.getInstance().setAcceptCookie(true);

        // From API 21 WebView refuses third-party cookies by default, so they are allowed for the
        // embedded comments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            commentsView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(commentsView, true);
        }

        if (commentsMode == 0) {
            String html = "<!doctype html>" +
                    "<meta property=\"fb:app_id\" content=\"YOUR_FB_APP_ID\" />" +
                    "<meta property=\"og:type\" content=\"website\" />" +
                    "<meta property=\"og:url\" content=\"" + commentsUrl + "\" />" +
                    "<meta property=\"og:title\" content=\"LA\" />" +
                    "<meta property=\"og:description\" content=\"DESC\" />" +
                    "<meta property=\"og:image\" content=\"" + ogImage + "\" />" +
                    "<html lang=\"es\">" +
                    " <head></head>" +
                    " <body>" +
                    " <div id=\"fb-root\"></div>" +
                    " <script>(function(d, s, id) {" +
                    " var js, fjs = d.getElementsByTagName(s)[0];" +
                    " if (d.getElementById(id)) return;" +
                    " js = d.createElement(s); js.id = id;" +
                    " js.src = \"https://connect.facebook.net/es_ES/sdk.js#xfbml=1&version=v3.1&appId=YOUR_FB_APP_ID&autoLogAppEvents=1\";" +
                    " fjs.parentNode.insertBefore(js, fjs);" +
                    " }(document, 'script', 'facebook-jssdk'));</script>" +
                    " <div class=\"fb-comments\" data-href=\"" + commentsHref + "\" data-numposts=\"" + 5 + "\" data-order-by=\"reverse_time\"></div>" +
                    " </body>" +
                    " </html>";
            // Loading under an https base URL gives the inline page a normal origin instead of a
            // data: one, so its script requests and cookies work.
            commentsView.loadDataWithBaseURL("https://www.nothing.com", html, "text/html", "UTF-8", null);
        } else {
            commentsView.loadUrl(ogUrl);
        }
        commentsView.setMinimumHeight(200);
    }

    public final class CommentsWebViewClient extends WebViewClient {

        /**
         * In mode 0 only navigations to the m.facebook.com host load in the WebView and every
         * other link is dropped; mode 1 lets all navigations load.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (commentsMode == 0) {

                Uri uri = Uri.parse(url);

                if (!"m.facebook.com".equals(uri.getHost())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }

        }

        /**
         * The load is cancelled on any SSL error, and the progress bar is hidden so the view is
         * not left loading.
         */
        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {

            handler.cancel();
            setLoading(false);
        }

        /**
         * In mode 1 the first login-success page opens FbCommentsActivity with kind 1;
         * loginRedirectCount keeps that to once per fragment.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            if (commentsMode == 1) {

                if (url.contains("disqus.com/next/login-success/#!auth%3Asuccess") && loginRedirectCount == 0) {
                    Intent facebookComments = new Intent(getActivity(), FbCommentsActivity.class);
                    facebookComments.putExtra("comment", "e" + episodeId);
                    facebookComments.putExtra("kind", 1);
                    startActivity(facebookComments);
                    loginRedirectCount++;
                }

                setLoading(false);
            } else if (commentsMode == 0) {
                super.onPageFinished(view, url);
                setLoading(false);

                if (url.contains("/plugins/close_popup.php?reload")) {
                    // The login popup has closed: it leaves the frame and the comments load again.
                    new Handler().postDelayed(() -> {
                        webviewFrame.removeView(popupWebView);
                        if (popupWebView != null) {
                            popupWebView.destroy();
                            popupWebView = null;
                        }
                        loadComments();
                    }, 600);
                }
            } else {
                setLoading(false);
            }
        }
    }

    public final class CommentsChromeClient extends WebChromeClient {

        /**
         * Answers window.open from the comments page with a full-size WebView added to
         * webviewFrame and handed back through the WebViewTransport; sending resultMsg completes
         * the hand-off. The popup uses CommentsWebViewClient too, so its close_popup page removes
         * it again.
         */
        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {

            popupWebView = new WebView(context);

            popupWebView.setVerticalScrollBarEnabled(false);
            popupWebView.setHorizontalScrollBarEnabled(false);
            popupWebView.setWebViewClient(new CommentsWebViewClient());
            popupWebView.setWebChromeClient(this);
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setDomStorageEnabled(true);
            popupWebView.getSettings().setSupportZoom(false);
            popupWebView.getSettings().setBuiltInZoomControls(false);
            popupWebView.getSettings().setSupportMultipleWindows(true);

            popupWebView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webviewFrame.addView(popupWebView);

            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();

            return true;
        }

        /**
         * Returning true marks console messages as handled, so they are not logged.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
        }

    }

    /**
     * Playback entry point for a preview tap, a frame click, an ad tap or onResume. canPlay blocks
     * re-entry until openPlayer or the out-of-region branch sets it again. It saves the resume
     * prompt, blanks the preview, clears cache and history unless the cloud preference is on,
     * tries an ad unless populateProviders already did, then opens the player now or 5000 ms later
     * while an ad is pending.
     */
    public void playEpisode(int operation) {

        if (canPlay) {
            canPlay = false;

            String name = "Estabas viendo el episodio # " + episodeNumber + " de " + this.animeName + " ¿desea continuar viendolo ? " + "" + ",\n\n esta opción puede ser deshabilitada en el apartado de configuraciones en cualquier momento.";
            prefs.saveLastVideo(name, episodeId, animeId, seen, resumeContent);

            playerView.onPause();
            playerView.loadUrl("about:blank");

            prefs.ensurePrefs();
            if (!prefs.defaultPrefs.getBoolean(prefs.appContext.getString(R.string.key_cloud), false)) {
                playerView.clearCache(true);
                playerView.clearHistory();
            }

            // FMM-SB with type 5 is treated as type 2, so openPlayer takes its in-app branch
            // instead of launchPlayer(null).
            if (playerType == 5 && selectedOption.contains("FMM-SB")) {
                playerType = 2;
            }

            if (playerType == 0) {
                Toast.makeText(context, getString(R.string.out_region), Toast.LENGTH_LONG).show();
                canPlay = true;
            } else if (playerType >= 1 && playerType <= 6) {
                if (!autoSearchDone || prefs.getEpisodesQty() <= 1) {
                    showInterstitial();
                }
                if (pendingAd && !pendingReload) {
                    new Handler().postDelayed(() -> openPlayer(operation), 5000);
                } else {
                    openPlayer(operation);
                }
            }
        }
    }

    /**
     * Taps 1 and 2 record lastTapTime. From the third tap on, if either time is still 0 or
     * isWithin holds for lastToastTime with 16 and lastTapTime with 90, a wait toast appears and
     * the count is kept. Example: the third tap with no toast yet shows it and stamps
     * lastToastTime. Otherwise the round resets, pendingAd clears and the parked intent starts or,
     * with none, the first option is previewed and played.
     */
    @Override
    public void onAdClicked() {

        clickCount++;

        if (clickCount >= 3) {
            AppSetup calendarUtil = new AppSetup();
            if (lastToastTime <= 0 || lastTapTime <= 0 ||
                    (calendarUtil.isWithin(lastToastTime, 16, "sec")
                            && calendarUtil.isWithin(lastTapTime, 90, "sec"))) {

                lastToastTime = System.currentTimeMillis();
                Toast.makeText(context, "Favor espere unos 15 segundos, entonces vuelva a presionar la X", Toast.LENGTH_LONG).show();
                return;
            }

            clickCount = 0;
            pendingAd = false;

            if (pendingIntent != null) {
                launchPlayer(pendingIntent);
            } else if (options.size() > 0) {
                selectedOption = ((ProviderItem) options.get(0)).getOption();
                loadPreview(((ProviderItem) options.get(0)).getName());
                playEpisode(0);
            }

        } else {
            lastTapTime = System.currentTimeMillis();
        }
    }

    /**
     * A failed ad releases the parked intent at once; with none, launchPlayer falls to its null
     * branch.
     */
    @Override
    public void onShowFailed() {
        pendingAd = false;
        launchPlayer(pendingIntent);
        clickCount = 0;
    }

    /**
     * Marks the ad as up, so launchPlayer parks intents from now on, and starts a fresh tap round.
     */
    @Override
    public void onShowStart() {
        pendingAd = true;
        clickCount = 0;
    }

    @Override
    public void onShowComplete() {

        try {
            // Acts only if the ad was still marked pending, so a dismissal after onAdClicked or
            // onShowFailed already launched does nothing.
            if (pendingAd) {
                MainActivity mainActivity = (MainActivity) requireActivity();
                mainActivity.reloadAds();
                pendingAd = false;
                launchPlayer(pendingIntent);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance and its fields survive configuration changes while the view is rebuilt,
        // which is why onCreateView clears colorList before refilling it.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    /**
     * Inflates the menu with a share item when the stored flag is "1" and wires the search view.
     * Suggestion rows read their colors on every getView, so color changes show without a new
     * adapter; the one-element arrays let the anonymous adapter write those values. Expanding
     * search hides the other items and collapsing or closing shows them again.
     */
    @Override
    @SuppressLint({"CutPasteId", "SetTextI18n"})
    public void onCreateOptionsMenu(final @NonNull Menu menu, final @NonNull MenuInflater inflater) {

        String enableShare = prefs.getStoredFlag();
        if (!TextUtils.isEmpty(enableShare) && enableShare.equals("1")) {
            inflater.inflate(R.menu.search_share_and_paint, menu);
        } else {
            inflater.inflate(R.menu.search_and_paint, menu);
        }

        try {

            MenuItem item = menu.findItem(R.id.search);
            searchItem = menu.findItem(R.id.search);

            SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) searchItem.getActionView();

            searchText = searchView.findViewById(R.id.search_src_text);

            searchText.setOnEditorActionListener(this);

            if (searchManager != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
            }

            searchView.setIconifiedByDefault(false);

            SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setDropDownBackgroundResource(android.R.color.background_light);

            final int[] ltitle = {-999999};
            final int[] lsearch = {-999999};

            String[] autocomplete = SearchSuggestions.getSuggestions(getContext(), false);

            ArrayAdapter<String> newsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.my_search_view, R.id.item, autocomplete) {

                @NonNull
                @Override
                public View getView(int position, View convertView, @NonNull ViewGroup parent) {

                    ltitle[0] = prefs.getSectionColor(1, 10);
                    lsearch[0] = prefs.getSectionColor(2, 10);

                    View view = super.getView(position, convertView, parent);
                    TextView tv = view.findViewById(R.id.item);
                    if (lsearch[0] != -999999) {
                        tv.setTextColor(lsearch[0]);
                    }
                    if (ltitle[0] != -999999) {
                        tv.setBackgroundColor(ltitle[0]);
                    }
                    return view;
                }


            };

            View ddv = searchView.findViewById(searchText.getDropDownAnchor());
            if (ddv != null) {
                ddv.addOnLayoutChangeListener(new DropdownWidthListener(VideoPlayerFragment.this, 1));
            }

            searchAutoComplete.setOnItemClickListener(new ItemClickListener(VideoPlayerFragment.this, searchAutoComplete, 1));
            searchView.setOnSearchClickListener(new ActionClickListener(VideoPlayerFragment.this, menu, 3));
            searchView.setOnCloseListener(() -> {
                setOtherItemsVisible(menu, searchItem, true);
                return false;
            });
            item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // restore visibility of the other items
                    setOtherItemsVisible(menu, searchItem, true);
                    return true; // Return true to collapse action view
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // hide all the other items
                    setOtherItemsVisible(menu, searchItem, false);
                    return true; // Return true to expand action view
                }
            });

            searchAutoComplete.setAdapter(newsAdapter);

        } catch (Exception e) {
            // ignore
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Every item except menuItem gets the visibility; errors are ignored.
     */
    public void setOtherItemsVisible(final @NonNull Menu menu, MenuItem menuItem, final boolean value) {

        try {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item != menuItem) {
                    item.setVisible(value);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * returningFromSettings is cleared on any item and set only by the paint item, so onResume
     * re-reads colors only after the settings screen.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        returningFromSettings = false;

        switch (item.getItemId()) {
            case R.id.share:

                dataStore.logShare();

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                String encodedId = DialogFactory.encodeId(2, episodeId);
                // Example: "Episodio 12 de Mi Anime!" becomes "episodio_12_de_mi_anime!" and then
                // "episodio_12_de_mi_anime"; accented letters are removed too, so "opción" turns
                // into "opcin".
                String animeLink = "Episodio " + episodeNumber + " de " + animeName;
                animeLink = animeLink.replaceAll(" ", "_").toLowerCase();
                animeLink = animeLink.replaceAll("[^a-zA-Z0-9_]+", "");
                String shareUrl = "http://share.example?msg=" + animeLink + "&v=";

                String url = prefs.buildUrl(animeId, episodeId, encodedId, shareUrl, "e");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Legión Anime (Usa Google Play Store para descargar la aplicación.)");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url + "\n Ve episodio " + episodeNumber + " de " + animeName + " en legión anime");
                startActivity(Intent.createChooser(shareIntent, "Share via"));

                return true;
            case R.id.paint:
                returningFromSettings = true;
                Intent settingsActivity = new Intent(getActivity(), SettingsActivity.class);
                settingsActivity.putExtra("section", 4);
                requireActivity().startActivity(settingsActivity);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Same keys onCreateView reads, but those values are used only when the fragment has no
     * arguments.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        savedInstanceState.putInt("id", episodeId);
        savedInstanceState.putInt("anime_id", animeId);
        savedInstanceState.putBoolean("seen", seen);
        savedInstanceState.putBoolean("resume_content", resumeContent);
        savedInstanceState.putString("prev_player", prevPlayer);
        savedInstanceState.putInt("ads_clicks", adsClicks);
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * The do_jump flag moves straight to the next episode and is cleared. Otherwise, when the code
     * matches 1, a set close_jump flag is cleared and starts playback. After settings, colors are
     * compared per section: a change anywhere triggers applyColors(1), and a change to index 0, 2
     * or 3 also recolors the adapters. Example: only the icon tint changes, so no adapter refresh.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResume() {

        try {
            MainActivity mainActivity = (MainActivity) requireActivity();
            mainActivity.setAdState(4);
        } catch (Exception ex) {
            // ignore
        }

        prefs.ensurePrefs();
        if (prefs.myNeoPrefs.getBoolean("do_jump", false)) {
            nextButton.performClick();
            prefs.clearDoJump();
        } else if (prefs.matchesLaCode(1)) {
            prefs.ensurePrefs();
            if (prefs.myNeoPrefs.getBoolean("close_jump", false)) {
                prefs.ensurePrefs();
                prefs.myNeoPrefs.edit().putBoolean("close_jump", false).apply();
                playEpisode(0);
            }
        }

        if (returningFromSettings) {

            boolean refreshRequired = false;
            boolean backgroundRequired = false;

            for (int i = 1; i < 6; i++) {
                int escaped = i - 1;
                if (colorList.get(escaped) != prefs.getSectionColor(i, 4)) {
                    colorList.set(escaped, prefs.getSectionColor(i, 4));

                    if (escaped == 0 || escaped == 2 || escaped == 3) {
                        refreshRequired = true;
                    }
                    backgroundRequired = true;
                }
            }

            // A changed theme value redoes the scroll view margins, as onCreateView set them.
            if (themeVersion != prefs.getThemeValue(0)) {
                themeVersion = prefs.getThemeValue(0);
                adManager.applyMarginsScaled(nestedScroll, 2, false, 18);
            }

            if (colorMode != prefs.getGeneralImg()) {
                backgroundRequired = true;
            } else if (colorMode == 1 && !wallpaperPath.equals(prefs.getLastImg())) {
                backgroundRequired = true;
            }

            if (backgroundRequired) {
                applyColors(1);
            }

            // The layout is always refreshed after settings, since the format preference may have
            // changed.
            layoutMode = prefs.getFormatValue(5);
            updateLayout();

            if (refreshRequired) {
                try {
                    if (optionAdapterView != null) {
                        optionAdapterView.applyColors(4);
                        optionAdapterView.notifyDataSetChanged();
                    }
                    if (providerAdapter != null) {
                        providerAdapter.loadColors();
                        providerAdapter.notifyDataSetChanged();
                    }
                    if (languageAdapter != null) {
                        languageAdapter.loadColors();
                        languageAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ignore) {
                }
            }

            returningFromSettings = false;
        }

        super.onResume();
    }


}
