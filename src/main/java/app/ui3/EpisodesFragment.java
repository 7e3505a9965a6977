/*
 * Shows one anime's episode list, read once per view from static fields of DetailsFragment, parsed
 * into a JSONArray by loadEpisodesFromJson and turned by populateList into a flat or a
 * block-grouped adapter while the seen counter and legends are refreshed. The filter and order
 * buttons rebuild the list, the start-at button writes a preference, and the goto controls switch
 * DetailsFragment's pager to its first page. Marking episodes seen or not seen goes either to a
 * server request, answered in asyncRequestCompleted, or to a background executor that stores the
 * states and reloads the list on the UI thread. Section colors are cached in colorSettings and
 * rechecked in onResume.
 */
package app.ui3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.models.EpisodeExpandable;
import aplicaciones.paleta.legionanimexs.models.Title;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.AnalyticsTracker;
import api.ApiRequestTask;
import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.dialog.DialogHelper;
import app.episodes.AnimeStore;
import app.image.JsonItemSaver;
import app.listeners.ActionClickListener;
import app.listeners.DialogCancelListener;
import app.listeners.MultiActionClickListener;
import app.model.Episode;
import app.ui.ExpandableEpisodeAdapter;
import app.ui.FlatEpisodeAdapter;
import app.ui.StringSpinnerAdapter;
import callbacks.AsyncRequestListener;
import app.episodes.EpisodeStatusUpdate;
import callbacks.JsonCallback;
import io.realm.Realm;

/**
 * Episode list for one anime, built from data that DetailsFragment holds in static fields. Up to 50
 * episodes are shown flat through FlatEpisodeAdapter; more than 50 are grouped into titled blocks
 * through ExpandableEpisodeAdapter.
 */
public class EpisodesFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ExpandableEpisodeAdapter.EpisodeClickListener,
        FlatEpisodeAdapter.EpisodeActionListener, AsyncRequestListener, ApiRequestTask.RequestListener, AdapterView.OnItemSelectedListener,
        TextView.OnEditorActionListener {

    public Spinner allAsSeenSpinner;
    public Button orderByButton, startAtButton, filterButton;
    public TextView orderByLegend, allAsSeenLegend, startAtLegend, seenCounter, seenAllProgress,
            listLegend, warningLegend, markAsSeenLegend, gotoText;
    public EditText searchEditText;
    /**
     * Holds FlatEpisodeAdapter while episodeCount is 50 or fewer, otherwise ExpandableEpisodeAdapter. onResume
     * casts by that rule.
     */
    public RecyclerView.Adapter adapter;
    public RecyclerView episodesList;
    /**
     * True walks the episode array from index 0 upward, false from the last index down.
     * onCreateView sets it to the inverse of the key_order_episodes preference, and the order
     * button flips it without writing the preference back.
     */
    public boolean oldestFirst = true;
    /**
     * After each toggleStartAtText call this holds the opposite of what the label shows, because
     * that method sets the label first and then negates the flag. The start-at click saves 1 when
     * this is false and 0 when it is true.
     */
    public boolean showEpisodes = true;
    /**
     * Handed to each EpisodeStatusUpdate run on the background thread in asyncRequestCompleted.
     */
    public AnimeStore themeHelper;
    public DeviceHelper appUtils;
    /**
     * Copied from DetailsFragment.actualIdAnime and sent with every episode opened, every adapter
     * built and the mark-all request.
     */
    public int animeId;
    /**
     * Full response text, read only when useArrayJson is false; its "episodes" key holds the
     * array. The empty default makes loadEpisodesFromJson do nothing.
     */
    public String responseJson = "";
    /**
     * Bare JSON array text, read only when useArrayJson is true.
     */
    public String episodesJson;
    /**
     * Chooses between episodesJson and responseJson, and is passed to both adapters as their
     * useArrayFile flag.
     */
    public boolean useArrayJson = false;
    public LinearLayout generalEpisodesLayout, optionsLayout, listEpisodesLayout, markAsSeenLayout, gotoLayout;
    public CardView episodesCard, optionsCard, gotoCard;
    public DialogHelper messageHelper;
    public StringSpinnerAdapter spinnerAdapter;
    public Context context;
    public FragmentActivity activity;
    /**
     * Reset to 0 when the previous-episodes option is confirmed; the value it held just before is
     * handed to JsonItemSaver.
     */
    public int seenMark = 0;
    public View rootView;
    /**
     * Last mark-all request started by onResult; cancelLoadTask cancels it but leaves the
     * reference in place.
     */
    public ApiRequestTask loadTask;
    public final static int defaultMode = 0;
    /**
     * Six section colors, index i holding section i + 1 from getSectionColor(i + 1, 5). Index 0
     * colors the outer layout, 1 the cards and inner layouts, 3 the text, 4 the icons, 5 the
     * buttons; applyColors does not read index 2. Being final on a retained fragment, the list
     * outlives view recreation.
     */
    public final ArrayList<Integer> colorSettings = new ArrayList<>();
    /**
     * Length of the whole array, not of the filtered result. It selects the adapter type, 50 or
     * fewer meaning flat, and is the denominator of the seen counter.
     */
    public int episodeCount = 0;
    public SearchView searchView;
    public ConstraintLayout searchBarLayout;
    /**
     * Trimmed search text; empty shows every episode, otherwise names are matched as lowercase
     * substrings.
     */
    public String searchQuery = "";
    /**
     * Last parsed array. The order button reuses it without reparsing, and both mark-all paths
     * read episode data from it.
     */
    public JSONArray episodes;
    public PreferenceStore preferences;
    public ImageView updateIcon, currentSeensIcon, gotoIcon;
    /**
     * Numerator of the seen counter. populateList restarts it only in the flat case; see the
     * grouped branch for how an earlier count is kept.
     */
    public int seenCount = 0;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields, including colorSettings, oldestFirst and
        // searchQuery, across activity recreation, while onCreateView still runs for every new
        // view.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_episodes, container, false);
        rootView = view;
        context = getContext();
        preferences = new PreferenceStore(context, false);
        activity = getActivity();
        // The static DetailsFragment values are copied once per view, so data DetailsFragment
        // holds later is only picked up when the view is created again.
        animeId = DetailsFragment.actualIdAnime;
        useArrayJson = DetailsFragment.useArrayJson;
        themeHelper = new AnimeStore(context);
        if (!useArrayJson)
            responseJson = DetailsFragment.episodesArray;
        else
            episodesJson = DetailsFragment.episodesJson;

        // The local and the field point to the same helper; the local is used for the television
        // setup further down.
        DeviceHelper appUtils = new DeviceHelper(context);
        this.appUtils = appUtils;

        new AdController(context);
        messageHelper = new DialogHelper(activity, this);

        // ensurePrefs is called before defaultPrefs and appContext are read, here and again in the
        // start-at click.
        preferences.ensurePrefs();
        // A stored true turns oldestFirst off; with nothing stored, the default false leaves the
        // array in its own order.
        this.oldestFirst = !preferences.defaultPrefs.getBoolean(
                preferences.appContext.getString(R.string.key_order_episodes), false);
        searchBarLayout = view.findViewById(R.id.searchBar);
        updateIcon = view.findViewById(R.id.iv_update);
        currentSeensIcon = view.findViewById(R.id.iv_current_seens);
        // The seen counter and its icon stay hidden until populateList finds a non-zero user id.
        currentSeensIcon.setVisibility(View.INVISIBLE);
        gotoIcon = view.findViewById(R.id.iv_goto);
        gotoText = view.findViewById((R.id.tv_goto));
        gotoCard = view.findViewById(R.id.cv_goto);
        gotoLayout = view.findViewById((R.id.ll_goto));
        generalEpisodesLayout = view.findViewById(R.id.ll_general_ep);
        optionsLayout = view.findViewById(R.id.ll_options);
        listEpisodesLayout = view.findViewById(R.id.ll_list_episodes);

        orderByButton = view.findViewById(R.id.bn_order_by);
        startAtButton = view.findViewById(R.id.bn_start_at);
        filterButton = view.findViewById(R.id.bn_filter);

        allAsSeenLegend = view.findViewById(R.id.tv_legend_all_as_seen);

        episodesCard = view.findViewById(R.id.cv_episodes);
        optionsCard = view.findViewById(R.id.cv_options);

        episodesList = view.findViewById(R.id.rv_episodes);

        orderByLegend = view.findViewById(R.id.tv_legend_order_by);
        seenAllProgress = view.findViewById(R.id.tv_seen_all_process);
        allAsSeenSpinner = view.findViewById(R.id.sp_all_as_seen);

        markAsSeenLayout = view.findViewById(R.id.ll_mark_as_seen);
        markAsSeenLegend = view.findViewById(R.id.tv_mark_as_seen_legend);
        listLegend = view.findViewById(R.id.tv_legend_list);
        warningLegend = view.findViewById(R.id.tv_legend_warning);
        seenAllProgress = view.findViewById(R.id.tv_seen_all_process);
        allAsSeenLegend = view.findViewById(R.id.tv_legend_all_as_seen);
        startAtLegend = view.findViewById(R.id.tv_legend_start_at);
        seenCounter = view.findViewById(R.id.tv_current_seens);
        seenCounter.setVisibility(View.INVISIBLE);
        // Starting label; the order button swaps between this one with a down arrow and most_old
        // with an up arrow.
        orderByButton.setText(getString(R.string.most_recent));
        orderByButton.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.ic_arrow_down, 0);
        episodesList = view.findViewById(R.id.rv_episodes);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        episodesList.setLayoutManager(layoutManager);
        markAsSeenLayout.setVisibility(View.GONE);

        // Cleared before refilling because the retained fragment keeps this final list; without it
        // a second view would append six more entries and indices 0 to 5 would keep the first
        // view's colors.
        colorSettings.clear();
        for (int i = 1; i <= 6; i++) {
            colorSettings.add(preferences.getSectionColor(i, 5));
        }
        // A getTabSynopsis of 1 makes showEpisodes false; the toggle right after sets the episodes
        // label and flips the flag back to true.
        showEpisodes = preferences.getTabSynopsis() != 1;
        toggleStartAtText();
        episodesList.setOnClickListener(this);
        orderByButton.setOnClickListener(this);
        startAtButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);


        // Position 0 is a placeholder that onItemSelected ignores, so the spinner's initial
        // selection opens no dialog; positions 1 and 2 ask to mark everything seen or not seen.
        ArrayList<String> mutedOptions = new ArrayList<>();
        mutedOptions.add("Seleccionar");
        mutedOptions.add("Visto");
        mutedOptions.add("No Visto");
        spinnerAdapter = new StringSpinnerAdapter(context, mutedOptions, 5);
        allAsSeenSpinner.setAdapter(spinnerAdapter);
        spinnerAdapter.applyColors(5);
        allAsSeenSpinner.setOnItemSelectedListener(this);
        updateIcon.setOnClickListener(this);
        gotoIcon.setOnClickListener(this);
        gotoCard.setOnClickListener(this);
        // The list is built before colors are applied; mode 0 touches only sections that have a
        // custom color and leaves the rest as inflated.
        loadEpisodesFromJson();
        applyColors(0);
        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = view.findViewById(R.id.editTextSearch);
        // search_src_text is the text field inside SearchView; the filter button and
        // onEditorAction both read the query from it.
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setOnEditorActionListener(this);
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
        searchView.setIconifiedByDefault(false);
        searchView.setOnClickListener(new ActionClickListener(this, 4));
        searchView.setQueryHint("Buscar episodio");

        // On a television the buttons, spinner and search field are made focusable and given focus
        // colors from sections 6, 4 and 5 respectively.
        if (appUtils.isTelevision()) {
            List<Button> buttons = new ArrayList<>(Arrays.asList(
                    orderByButton, startAtButton, filterButton));
            for (int i = 0; i < buttons.size(); i++) {
                Button b = buttons.get(i);
                appUtils.makeFocusable(b);
                appUtils.setFocusColors(
                        b,
                        R.color.green_acent,
                        colorSettings.get(5),
                        R.drawable.button_tag_with_state,
                        false
                );
            }
            appUtils.makeFocusable(allAsSeenSpinner);
            appUtils.setFocusColors(
                    allAsSeenSpinner,
                    R.color.green_acent,
                    colorSettings.get(3),
                    R.color.white,
                    false
            );


            appUtils.makeFocusable(searchEditText);
            appUtils.setFocusColors(
                    searchEditText,
                    R.color.bg_chestnut,
                    colorSettings.get(4),
                    R.color.colorWhite,
                    false
            );

            /*Esto es para los de selección/click*/
            searchEditText.setOnClickListener(new MultiActionClickListener(this, 6));
            // This replaces the listener set right after the field was found, so on a television
            // the fragment's own onEditorAction no longer handles this field.
            searchEditText.setOnEditorActionListener(new EditorActionListener(this));
        }
        return view;
    }

    /**
     * Sets the label from the current flag and then negates it. Starting with showEpisodes true:
     * label info, flag false; the next call gives label episodes, flag true.
     */
    public final void toggleStartAtText() {
        if (showEpisodes) {
            startAtButton.setText(R.string.info);
        } else {
            startAtButton.setText(R.string.episodes);
        }
        showEpisodes = !showEpisodes;
    }

    // -999999 marca un color sin personalizar; el modo 1 restablece los colores por defecto
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void applyColors(int mode) {
        // With mode 0 and index 0 at -999999 neither branch runs, so the layout keeps the
        // background it already has; every section below follows the same pair of branches.
        if (colorSettings.get(0) != -999999) {
            generalEpisodesLayout.setBackgroundColor(colorSettings.get(0));
        } else if (mode == 1 &&
                colorSettings.get(0) == -999999) {
            generalEpisodesLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }

        // Section 2 colors every card and inner layout alike, so they stay in one shade.
        if (colorSettings.get(1) != -999999) {
            optionsLayout.setBackgroundColor(colorSettings.get(1));
            listEpisodesLayout.setBackgroundColor(colorSettings.get(1));
            episodesCard.setBackgroundColor(colorSettings.get(1));
            optionsCard.setBackgroundColor(colorSettings.get(1));
            gotoCard.setBackgroundColor(colorSettings.get(1));
            gotoLayout.setBackgroundColor(colorSettings.get(1));
        } else if (mode == 1
                && colorSettings.get(1) == -999999) {
            optionsLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            listEpisodesLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            episodesCard.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            optionsCard.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            gotoCard.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            gotoLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }

        // Index 2 is skipped here; onResume sends changes to it to the adapters instead.
        if (colorSettings.get(3) != -999999) {
            setTextColors(colorSettings.get(3));
        } else if (mode == 1
                && colorSettings.get(3) == -999999) {
            setTextColors(getResources().getColor(R.color.md_grey_600));
        }
        // The icon defaults differ per icon, so mode 1 restores three separate colors.
        if (colorSettings.get(4) != -999999) {
            updateIcon.setColorFilter(colorSettings.get(4));
            gotoIcon.setColorFilter(colorSettings.get(4));
            currentSeensIcon.setColorFilter(colorSettings.get(4));
        } else if (mode == 1
                && colorSettings.get(4) == -999999) {
            updateIcon.setColorFilter(getResources().getColor(R.color.colorPurpleHeart));
            gotoIcon.setColorFilter(getResources().getColor(R.color.colorBlack));
            currentSeensIcon.setColorFilter(getResources().getColor(R.color.grey_medium));
        }

        if (colorSettings.get(5) != -999999) {
            // SRC_ATOP keeps the drawable's shape and alpha while replacing its color.
            // getCurrent() returns the drawable shown for the button's present state, so that
            // drawable is the one tinted.
            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(colorSettings.get(5),
                    PorterDuff.Mode.SRC_ATOP);
            orderByButton.getBackground().getCurrent().setColorFilter(porterDuffColorFilter);
            startAtButton.getBackground().getCurrent().setColorFilter(porterDuffColorFilter);
            filterButton.getBackground().getCurrent().setColorFilter(porterDuffColorFilter);
        } else if (mode == 1
                && colorSettings.get(5) == -999999) {
            // Setting a fresh drawable drops any color filter applied earlier.
            orderByButton.setBackground(getResources().getDrawable(R.drawable.button_tag_with_state));
            startAtButton.setBackground(getResources().getDrawable(R.drawable.button_tag_with_state));
            filterButton.setBackground(getResources().getDrawable(R.drawable.button_tag_with_state));
        }
    }

    /**
     * DetailsFragment.needReloadEpisodes is static and is cleared after one pass, so the colors are compared
     * only once per change. Section index 2 affects only the adapter and index 5 only the buttons.
     * Any other index refreshes both.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onResume() {
        if (DetailsFragment.needReloadEpisodes) {
            boolean updateLayout = false;
            boolean updateAdapter = false;
            for (int i = 1; i <= 6; i++) {
                // Example: a new section 1 color changes index 0, which is neither 2 nor 5, so
                // both flags are raised.
                if (colorSettings.get(i - 1) != preferences.getSectionColor(i, 5)) {
                    colorSettings.set((i - 1), preferences.getSectionColor(i, 5));
                    if ((i - 1) != 2) updateLayout = true;
                    if ((i - 1) != 5) updateAdapter = true;
                }
            }
            // Mode 1 so that a section switched back to -999999 gets its default again instead of
            // keeping the old custom color.
            if (updateLayout) applyColors(1);
            if (updateAdapter) {
                // The cast relies on the same 50-episode rule populateList used to choose the
                // adapter. Skipped while no adapter has been built yet.
                if (adapter != null && episodeCount <= 50) {
                    FlatEpisodeAdapter episodeAdapter =
                            ((FlatEpisodeAdapter) adapter);
                    episodeAdapter.updateColors();
                } else if (adapter != null) {
                    ExpandableEpisodeAdapter episodeAdapter =
                            ((ExpandableEpisodeAdapter) adapter);
                    episodeAdapter.updateColors();
                }
                if (adapter != null) adapter.notifyDataSetChanged();
                // The spinner adapter is recolored together with the list adapter.
                if (spinnerAdapter != null) {
                    spinnerAdapter.applyColors(5);
                    spinnerAdapter.notifyDataSetChanged();
                }
            }
            DetailsFragment.needReloadEpisodes = false;
        }
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Any running mark-all request is cancelled whenever the fragment pauses, stops or is
        // destroyed.
        cancelLoadTask();
    }

    @Override
    public final void onStop() {
        super.onStop();
        cancelLoadTask();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        cancelLoadTask();
    }

    /**
     * Acts only for sections 1 and 2. Playback needs the stored flag to equal "1" and then either
     * a non-zero user id or a non-guest session; otherwise an info dialog explains why. The user
     * id is parsed outside the try, so a non-numeric session value propagates to the caller.
     */
    public final void openEpisode(Episode ep, int section) {

        if (section == 1 || section == 2) {
            String canCanWarch = preferences.getStoredFlag();
            int idUser = Integer.parseInt((String) preferences.getSessionInfo().get(0));
            if (!canCanWarch.equals("1")) {
                messageHelper.showInfoDialog(new StringBuilder("Este es el episodio ").append(ep.getName())
                        .append(" del anime. \n\n" +
                                "Es probable usted se encuentre fuera de la región del proveedor, " +
                                "favor de comunicarse vía mail directo, de antemano gracias")
                        .toString());
            } else {
                if (idUser != 0 || !preferences.isGuess()) {
                    try {
                        // The previous page is saved before the new page number is set; in the
                        // other order the previous page would record the new value.
                        AnalyticsTracker.track();
                        preferences.setCanFanImg(false);
                        preferences.setPrevPage(preferences.getPage());
                        preferences.setPage(96);
                        // The player replaces whatever fills content_frame and receives the
                        // episode id, the anime id and the episode's seen flag.
                        Fragment hostActivityHolder =
                                new VideoPlayerFragment();
                        Bundle args = new Bundle();
                        args.putInt("id", ep.getId());
                        args.putInt("anime_id", animeId);
                        args.putBoolean("seen", ep.getSeen());
                        hostActivityHolder.setArguments(args);
                        FragmentTransaction transaction1 = requireActivity().getSupportFragmentManager().beginTransaction();
                        transaction1.replace(R.id.content_frame, hostActivityHolder);
                        transaction1.commit();
                    } catch (Exception ignored) {
                        if (context != null) {
                            Toast.makeText(context, "Ups hubo un problema al redirigir. Si problema persiste" +
                                    " acuida a mail de soporte", Toast.LENGTH_LONG).show();
                        }

                    }
                } else {
                    messageHelper.showInfoDialog("Entraste como invitado, para acceder y disfrutar" +
                            " de todas las funciones te invitamos a que te registres e" +
                            " inicies sesión.");
                }
            }
        }
    }

    /**
     * Same checks as openEpisode for the grouped model; the player gets no seen flag here, and
     * with no activity attached nothing happens and no message is shown.
     */
    public final void openEpisodeFromList(EpisodeExpandable ep, int section) {

        if (section == 1 || section == 2) {
            String canCanWarch = preferences.getStoredFlag();
            int idUser = Integer.parseInt((String) preferences.getSessionInfo().get(0));

            if (!canCanWarch.equals("1")) {
                messageHelper.showInfoDialog(new StringBuilder("Este es el episodio ").append(ep.getName())
                        .append(" del anime. \n\n" +
                                "Es probable usted se encuentre fuera de la región del proveedor, " +
                                "favor de comunicarse vía mail directo, de antemano gracias")
                        .toString());
            } else
            if (idUser != 0 || !preferences.isGuess()) {
                try {
                    if (getActivity() != null) {
                        AnalyticsTracker.track();
                        preferences.setCanFanImg(false);
                        preferences.setPrevPage(preferences.getPage());
                        preferences.setPage(96);
                        preferences.setCanFanImg(false);
                        AnalyticsTracker.track();
                        Fragment hostActivityHolder =
                                new VideoPlayerFragment();
                        Bundle args = new Bundle();
                        args.putInt("id", ep.getId());
                        args.putInt("anime_id", animeId);
                        hostActivityHolder.setArguments(args);
                        FragmentTransaction transaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction1.replace(R.id.content_frame, hostActivityHolder);
                        transaction1.commit();
                    }
                } catch (Exception ignored) {
                    if (context != null) {
                        Toast.makeText(context, "Ups hubo un problema al redirigir. Si problema persiste" +
                                " acuida a mail de soporte", Toast.LENGTH_LONG).show();
                    }

                }
            } else {
                messageHelper.showInfoDialog("Entraste como invitado, para acceder y disfrutar" +
                        " de todas las funciones te invitamos a que te registres e" +
                        " inicies sesión.");
            }
        }
    }

    /**
     * An empty query matches every episode; otherwise the lowercased name must contain the
     * lowercased query, so "ep 1" matches "Ep 10".
     */
    public final boolean matchesQuery(Episode episode) {
        return TextUtils.isEmpty(searchQuery) ||
                !TextUtils.isEmpty(searchQuery) &&  episode.getName().toLowerCase()
                        .contains(searchQuery.toLowerCase());
    }

    /**
     * Same rule as matchesQuery for the grouped model.
     */
    public final boolean matchesQueryExpandable(EpisodeExpandable episode) {
        return TextUtils.isEmpty(searchQuery) ||
                !TextUtils.isEmpty(searchQuery) &&  episode.getName().toLowerCase()
                        .contains(searchQuery.toLowerCase());
    }

    /**
     * Rebuilds the adapter from the given array using oldestFirst and searchQuery. Arrays of 50 or
     * fewer go to FlatEpisodeAdapter, longer ones are cut into titled blocks for
     * ExpandableEpisodeAdapter. Every episode, matching or not, is passed to countSeen. Any
     * exception, including a missing "name" key, ends the method silently; if it happens before
     * setAdapter, the old adapter stays on screen.
     */
    public final void populateList(JSONArray episodesArray, boolean useArrayFile) {
        List<EpisodeExpandable> group = new ArrayList<>();
        // The count from the previous build is kept aside and the grouped branch restores it at
        // the end when it was positive. Example: a first build of 120 episodes with 30 seen counts
        // from 0 to 30; a later rebuild counts on from 30 to 60 and is then set back to 30.
        int oldSeens = seenCount;
        try {
            int seensPreFilter = oldSeens > 0 ? 1 : 0;
            // episodeCount is the full length even when a search hides episodes; an empty array
            // leaves it at 0.
            episodeCount = 0;
            Gson gson = new Gson();
            String oldName = "";
            List<Episode> episodeList = new ArrayList<>();
            if (episodesArray.length() > 0) {
                episodeCount = episodesArray.length();
            }

            if (episodesArray.length() <= 50) {
                // The flat branch restarts the count, so a flat rebuild shows the seen total of
                // the array as parsed.
                seenCount = 0;
                if (oldestFirst) {
                    for (int i = 0; i < episodesArray.length(); i++) {
                        Episode episode = gson
                                .fromJson(episodesArray.getJSONObject(i).toString(), Episode.class);
                        if (matchesQuery(episode)) episodeList.add(episode);
                        // Counted whether or not the episode matches the search, so the counter
                        // covers the whole list.
                        countSeen(episode.getSeen());
                    }
                } else {
                    for (int i = episodesArray.length() - 1; i >= 0; i--) {
                        Episode episode = gson
                                .fromJson(episodesArray.getJSONObject(i).toString(), Episode.class);
                        if (matchesQuery(episode)) episodeList.add(episode);
                        countSeen(episode.getSeen());
                    }
                }
                adapter = new FlatEpisodeAdapter(this, context,
                        episodeList, animeId, oldestFirst, useArrayFile);
                // Flat lists use a fixed-size RecyclerView; the grouped list below turns that off.
                episodesList.setNestedScrollingEnabled(false);
                episodesList.setHasFixedSize(true);
            } else {
                // Más de 50 episodios: se agrupan en bloques de 50 con su título
                List<Title> dataTitle = new ArrayList<>();
                // Example for 120 episodes: remainder is 20 and 120 / 50 is 2.
                int remainder = episodesArray.length() % 50;
                if (oldestFirst) {
                    // today holds the name of the first episode added to the open block, and each
                    // title runs from the block's last name back to it. Without a search, 120
                    // episodes give blocks of 20, 50 and 50: at i = 19 the block reaches the
                    // remainder and is titled with the names at 19 and 0, then full blocks close
                    // at i = 69 and i = 119.
                    String today = "";
                    int totalEpisodes = 0, currentSplit = 0;
                    for (int i = 0; i < episodesArray.length(); i++) {
                        EpisodeExpandable episode = gson
                                .fromJson(episodesArray.getJSONObject(i).toString(), EpisodeExpandable.class);
                        countSeen(episode.getSeen());
                        // With a search, blocks fill with matching episodes only and close at 50
                        // matches or at the last array entry.
                        if (matchesQueryExpandable(episode)) {
                            group.add(episode);
                            //el size cambia de forma dinámica
                            totalEpisodes = group.size();
                            // The last array entry closes whatever block is open unless it just
                            // reached 50, which the next branch handles.
                            if (totalEpisodes != 50 && i == (episodesArray.length() - 1)) {
                                oldName = episodesArray.getJSONObject(i).getString("name");
                                dataTitle.add(new Title("Del " + oldName + " al " + today, group));
                            } else if (totalEpisodes == 50) {
                                oldName = episodesArray.getJSONObject(i).getString("name");
                                dataTitle.add(new Title("Del " + oldName + " al " + today, group));
                                group = new ArrayList<>();
                                totalEpisodes = 0;
                            } else if (remainder > 0 && (
                                    (currentSplit == 0 && TextUtils.isEmpty(searchQuery)) || !TextUtils.
                                            isEmpty(searchQuery)
                                            && currentSplit == episodesArray.length() / 50
                            ) && totalEpisodes == remainder) {
                                // Example: 101 episodes give remainder 1, so index 0 becomes its
                                // own block titled "Episodio" with its name, since today was never
                                // set for it.
                                if (totalEpisodes == 1) {
                                    dataTitle.add(new Title("Episodio " +
                                            episodesArray.getJSONObject(i).getString("name"),
                                            group));
                                } else {
                                    oldName = episodesArray.getJSONObject(i).getString("name");
                                    dataTitle.add(new Title("Del " + oldName + " al " + today, group));
                                }
                                group = new ArrayList<>();
                                // currentSplit rises once the remainder block is closed, so
                                // without a search the remainder is split off only once, at the
                                // start.
                                currentSplit++;
                                totalEpisodes = 0;
                            } else if (totalEpisodes == 1) {
                                today = episodesArray.getJSONObject(i).getString("name");
                            }
                        } else {
                            // With a search, a non-matching final entry closes the open block here
                            // with an open-ended title.
                            if (!TextUtils.isEmpty(searchQuery) && i == (episodesArray.length() - 1)) {
                                dataTitle.add(new Title("Del " + today + " al ", group));
                            }
                        }
                    }
                } else {
                    // Walking from the last index down, today holds the first name met in a block,
                    // the highest index, and titles run from it to the block's last name. For 120
                    // episodes full blocks close at i = 70 and i = 20, and the remaining 20 close
                    // at i = 0, giving blocks of 50, 50 and 20.
                    String today = "";
                    int totalEpisodes = 0, currentSplit = 0, reverseRemainder = remainder;
                    for (int i = episodesArray.length() - 1; i >= 0; i--) {
                        EpisodeExpandable episode = gson
                                .fromJson(episodesArray.getJSONObject(i).toString(), EpisodeExpandable.class);
                        countSeen(episode.getSeen());

                        if (matchesQueryExpandable(episode)) {
                            group.add(episode);
                            //el size cambia de forma dinámica
                            totalEpisodes = group.size();
                            // i == 0 is the last entry in this direction, so it closes the open
                            // block.
                            if (totalEpisodes != 50 && i == 0) {
                                oldName = episodesArray.getJSONObject(i).getString("name");
                                dataTitle.add(new Title("Del " + today + " al " + oldName, group));
                            } else if (totalEpisodes == 50) {
                                oldName = episodesArray.getJSONObject(i).getString("name");
                                dataTitle.add(new Title("Del " + today + " al " + oldName, group));
                                group = new ArrayList<>();
                                totalEpisodes = 0;
                            } else if (reverseRemainder > 0 &&
                                    currentSplit == episodesArray.length()
                                            / 50 && totalEpisodes == reverseRemainder) {
                                if (totalEpisodes == 1) {
                                    dataTitle.add(new Title("Episodio " +
                                            episodesArray.getJSONObject(i).getString("name"),
                                            group));
                                } else {
                                    oldName = episodesArray.getJSONObject(i).getString("name");
                                    dataTitle.add(new Title("Del " + today + " al " + oldName, group));
                                }
                                group = new ArrayList<>();
                                currentSplit++;
                                totalEpisodes = 0;
                            } else if (totalEpisodes == 1) {
                                today = episodesArray.getJSONObject(i).getString("name");
                            }
                        } else {
                            // With a search, a non-matching first entry closes the open block,
                            // mirroring the oldest-first branch.
                            if (!TextUtils.isEmpty(searchQuery) && i == 0) {
                                dataTitle.add(new Title("Del " + today + " al ", group));
                            }
                        }
                    }
                }
                // The grouped adapter also receives the search text.
                adapter = new ExpandableEpisodeAdapter(
                        dataTitle,
                        this,
                        animeId,
                        context,
                        useArrayFile,
                        searchQuery
                );
                episodesList.setNestedScrollingEnabled(false);
                episodesList.setHasFixedSize(false);
                if (seensPreFilter!= 0) seenCount = oldSeens;
            }
            episodesList.setAdapter(adapter);
            // The counter appears only for a non-zero user id and is not hidden again here; it
            // shows seen over the full episode count, for example "30/120".
            if (Integer.parseInt((String) preferences.getSessionInfo().get(0)) != 0) {
                seenCounter.setVisibility(View.VISIBLE);
                currentSeensIcon.setVisibility(View.VISIBLE);
                seenCounter.setText(seenCount + "/" + episodeCount);
            }
            // Because episodeCount ignores the search, a search with no matches still shows the
            // list legend and keeps the search bar visible; only an empty array shows the upcoming
            // notice and hides the bar.
            if (episodeCount == 0) {
                listLegend.setText("Próximamente");
                warningLegend.setVisibility(View.VISIBLE);
                warningLegend.setText("Favor revisar en pestaña información " +
                        "sobre el estado de la serie y posible fecha de emisión");
                searchBarLayout.setVisibility(View.GONE);
            } else {
                listLegend.setText("Listado");
                warningLegend.setVisibility(View.GONE);
                warningLegend.setText("");
                searchBarLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing while DetailsFragment.isLoadingEpisodes is set. Reparses the stored JSON string on every call,
     * and parse errors are swallowed.
     */
    public final void loadEpisodesFromJson() {
        try {
            if (!DetailsFragment.isLoadingEpisodes) {
                // The array form is parsed as it is; the object form needs its "episodes" key, and
                // a missing key ends the load through the catch.
                if (useArrayJson) {
                    episodes = new JSONArray(episodesJson);
                    populateList(episodes, useArrayJson);
                } else {
                    // An empty response leaves the previous list and episodes untouched.
                    if (!TextUtils.isEmpty(responseJson)) {
                        JSONObject selectedAnime = new JSONObject(responseJson);
                        episodes = selectedAnime.getJSONArray("episodes");
                        populateList(episodes, useArrayJson);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onClick(View view) {

        switch (view.getId()) {
            case R.id.bn_filter:
                // onEditorAction also stores the query but does not rebuild; here the whole JSON
                // is reparsed so the filter starts again from the full array.
                searchQuery = searchEditText.getText().toString().trim();
                hideKeyboard();
                loadEpisodesFromJson();
                break;
            case R.id.bn_order_by:
                if (oldestFirst) {
                    orderByButton.setText(getString(R.string.most_old));
                    orderByButton.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.ic_arrow_up, 0);
                } else {
                    orderByButton.setText(getString(R.string.most_recent));
                    orderByButton.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.ic_arrow_down, 0);
                }
                oldestFirst = !oldestFirst;
                // Rebuilds from the array already parsed and keeps the current search; with
                // nothing parsed yet only the label and flag change.
                if (episodes != null)
                    populateList(episodes, useArrayJson);
                break;
            case R.id.bn_start_at: {
                // Saves 1 or 0 as a string under key_tab_synopsis; see showEpisodes for how the
                // two values alternate.
                int tabSynopsis = !showEpisodes ? 1 : 0;
                preferences.ensurePrefs();
                preferences.defaultPrefs.edit()
                        .putString(preferences.appContext.getString(R.string.key_tab_synopsis),
                                String.valueOf(tabSynopsis))
                        .apply();
                toggleStartAtText();
                break;
            }
            case R.id.iv_update:
                // The cast throws if the parent is not a DetailsFragment, which restores the icon. A
                // null parent leaves the icon hidden.
                try {
                    updateIcon.setVisibility(View.INVISIBLE);
                    DetailsFragment dataWriter =
                            (DetailsFragment) getParentFragment();
                    if (dataWriter != null) {
                        dataWriter.retryLoadIfOnline();
                    }
                } catch (Exception ignored) {
                    updateIcon.setVisibility(View.VISIBLE);
                }
                break;
            // Both the card and its icon move DetailsFragment's static pager to page 0.
            case R.id.cv_goto:
            case R.id.iv_goto:
                DetailsFragment.viewPager.setCurrentItem(0);
                break;
        }
    }

    /**
     * Exceptions from cancel are swallowed, and loadTask keeps its reference, so later calls
     * cancel the same task again.
     */
    public final void cancelLoadTask() {
        try {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void asyncRequestStarted(int requestCode, int statusCode) {

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void asyncRequestCompleted(JSONObject response, int requestCode, int statusCode) {
        // Element 0 of the parsed list is read as a success flag and element 1 as the body on
        // success or as the message shown on failure.
        DeviceHelper appUtils =
                new DeviceHelper(context);
        ArrayList<Object> result8 = appUtils
                .parseResponse(String.valueOf(response), 0, "De momento no hay capítulos.");
        if ((boolean) result8.get(0)) {
            // Only status code 99 is handled, a value also passed to ApiRequestTask by onResult
            // for the mark-all request; other codes do nothing on success.
            switch (statusCode) {
                case 99:
                    try {
                        JSONObject yourObjectWithMsg = new JSONObject(result8.get(1).toString());
                        // The server now holds the new state: the stored seen marks of the
                        // loaded episodes are cleared, so the reload below shows the server's.
                        new Thread(() -> {
                            // The thread opens and closes its own Realm instance and runs one
                            // transaction per episode id; a failure stops the loop for the
                            // remaining episodes.
                            try (Realm realm = Realm.getDefaultInstance()) {
                                for (int i = 0; i < episodes.length(); i++) {
                                    realm.executeTransaction(new EpisodeStatusUpdate(themeHelper, episodes.getJSONObject(i).getInt("id")));
                                }
                            } catch (Exception ignored) {
                            }
                        }).start();
                        // The UI is updated without waiting for the thread above.
                        showSnackbar(yourObjectWithMsg.get("msg").toString());
                        episodesList.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        // Clicking the update icon runs the iv_update case of onClick, which hides
                        // the icon and asks the parent DetailsFragment to reload.
                        updateIcon.performClick();
                    } catch (Exception ignored) {
                    }
                    break;
            }
        } else {
            // On failure the list and update icon, hidden by onResult before the request, are
            // shown again.
            if (rootView != null) showSnackbar(result8.get(1).toString());
            episodesList.setVisibility(View.VISIBLE);
            updateIcon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Attached to the activity's content view; skipped while no activity is attached, and any
     * error is swallowed.
     */
    public final void showSnackbar(String msg) {
        try {
            if (getActivity() != null)
                Snackbar.make(requireActivity().findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void asyncRequestTryAgain(int requestCode, int statusCode, int tries) {
        // A toast for each retry the task reports.
        Toast.makeText(context, R.string.msg_first_error_network, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void asyncRequestWithError(String error, int requestCode, int statusCode) {
        // The list and icon are shown again because onResult hid them before the request.
        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
        if (episodesList != null) episodesList.setVisibility(View.VISIBLE);
        if (updateIcon != null) updateIcon.setVisibility(View.VISIBLE);
        // A 429 in both codes also opens an alert with the same error text; its only button uses
        // DialogCancelListener.CANCEL_8.
        if (requestCode == 429 && statusCode == 429) {
            new PreferenceStore(context, false);
            if (context != null) {
                try {
                    AlertDialog.Builder alertDialogBuilder =
                            DialogFactory.createBuilder(context);
                    alertDialogBuilder.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_8);
                    alertDialogBuilder.setTitle("¡Atención!");
                    alertDialogBuilder
                            .setMessage(error);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only a check opens the dialog, asking to mark all as seen; unchecking does nothing.
        if (b) {
            messageHelper.showMarkAllSeenDialog(true);
        }
    }

    /**
     * Only messageType 1 acts. "contentNotAvaliable" opens the store; every other option marks
     * episodes, "allAsNotSeen" with 0 and the rest with 1.
     */
    @Override
    public final void onResult(int messageType, String option) {
        boolean save = true;
        if (option.equals("contentNotAvaliable")) {
            if (messageType == 1) {
                appUtils.openStore(getActivity());
            }
        } else {
            if (messageType == 1) {
                String key;
                if (option.equals("allAsNotSeen")) {
                    key = "0";
                } else {
                    key = "1";
                }
                int keyValue = Integer.parseInt(key);
                int previousSeenMark = seenMark;
                int previousAsSeen;
                // The previous-episodes option is always stored locally with previousAsSeen 1.
                // Other options go to the server for a logged-in user, hiding the list until the
                // answer; only a user id of 0 falls back to local storage with previousAsSeen 0.
                if (option.equals("previousAsSeen")) {
                    seenMark = 0;
                    previousAsSeen = 1;
                } else {
                    int idUser = Integer.parseInt((String) preferences.getSessionInfo().get(0));
                    if (idUser != 0) {
                        updateIcon.setVisibility(View.INVISIBLE);
                        episodesList.setVisibility(View.INVISIBLE);
                        ArrayList<String> params = new ArrayList<>(
                                Arrays.asList(
                                        String.valueOf(animeId),
                                        key)
                        );
                        loadTask = new ApiRequestTask(this, context, 8,
                                13, 99, params);
                        loadTask.execute();
                        // save false skips the local executor; the server answer triggers the
                        // reload instead.
                        save = false;
                    }
                    previousAsSeen = 0;
                }
                // Sin petición al servidor, el cambio se procesa en segundo plano
                if (save) {
                    SeenMarkCallback loggedCall = new SeenMarkCallback(this, keyValue);
                    JsonItemSaver resultListener = new JsonItemSaver(getActivity(), previousAsSeen, animeId, oldestFirst,
                            previousSeenMark, keyValue, episodes, context, loggedCall);
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    // Every episode, or with previousAsSeen only those before the marked one in
                    // the list's order, is stored with the chosen state; the list then reloads.
                    executor.execute(() -> {
                        // Example: 30 episodes with startIndex 1, showProgress false and offset 4
                        // give end = 30 - 1 - 4 = 25, so items 0 to 24 are saved; with
                        // showProgress true the end is the offset itself.
                        int total = resultListener.jsonArray.length();
                        int end = total;
                        if (resultListener.startIndex == 1) {
                            end = resultListener.showProgress ? resultListener.offset : total - 1 - resultListener.offset;
                        }
                        for (int i = 0; i < end; i++) {
                            resultListener.saveJsonItem(i, i + 1, resultListener.limit);
                        }
                        // loadEpisodesFromJson touches views, so it is posted to the UI thread
                        // after the loop.
                        resultListener.activity.runOnUiThread(this::loadEpisodesFromJson);
                    });
                    // shutdown lets the one queued task finish and then ends the executor's
                    // thread.
                    executor.shutdown();
                }
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 asks to mark all as seen and 2 as not seen; 0 is the placeholder and does
        // nothing.
        switch (parent.getId()) {
            case R.id.sp_all_as_seen:
                if (position == 1) {
                    messageHelper.showMarkAllSeenDialog(true);
                } else if (position == 2) {
                    messageHelper.showMarkAllSeenDialog(false);
                }
                break;
        }
    }

    /**
     * Adds one per seen episode; populateList decides whether the count starts from zero.
     */
    public final void countSeen(boolean seen) {
        if (seen) {
            seenCount++;
        }
    }

    /**
     * The spinner's background is tinted with the same color as the text.
     */
    public final void setTextColors(int color) {
        markAsSeenLegend.setTextColor(color);
        listLegend.setTextColor(color);
        warningLegend.setTextColor(color);
        seenAllProgress.setTextColor(color);
        orderByLegend.setTextColor(color);
        allAsSeenLegend.setTextColor(color);
        startAtLegend.setTextColor(color);
        seenCounter.setTextColor(color);
        orderByButton.setTextColor(color);
        gotoText.setTextColor(color);
        allAsSeenSpinner.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Hides the keyboard through the search field's window token; with no input manager nothing
     * happens.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_NULL:
                try {
                    searchQuery = searchEditText.getText().toString().trim();
                    return true;
                } catch (Exception ignored) {
                }
                break;
        }
        return false;
    }

    /**
     * Adjusts the seen count by one and redraws the counter against the full episode count, so
     * 30/120 becomes 31/120.
     */
    public final void updateSeenCounter(boolean increase) {
        if (increase) {
            seenCount++;
        } else {
            seenCount--;
        }
        seenCounter.setText(seenCount + "/" + episodeCount);
    }

    /**
     * Handed to JsonItemSaver while episodes are marked; UiUpdateTask reads it to show the progress.
     */
    public static final class SeenMarkCallback implements JsonCallback {
        /**
         * Fragment that started the marking.
         */
        public final EpisodesFragment owner;
        /**
         * 0 for allAsNotSeen and 1 for the other options, as parsed in onResult.
         */
        public final int markValue;

        public SeenMarkCallback(EpisodesFragment owner, int markValue) {
            this.owner = owner;
            this.markValue = markValue;
        }
    }
}
