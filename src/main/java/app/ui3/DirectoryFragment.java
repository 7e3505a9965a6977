/*
 * Shows a paged, filterable catalog list in a RecyclerView, with filters held in the string and
 * index fields below. Spinners, the filter dialog, the search box and the fragment arguments all
 * write those fields. reloadList clears the list and calls fetchDirectory, which either replays a
 * response stored in preferences under a key built from the filters or starts an ApiRequestTask.
 * The task reports back through asyncRequestCompleted, and handleResponse turns the JSON rows into
 * DirectoryItem entries, inserts placeholder rows and attaches an endless scroll listener that
 * calls updatePage for later pages. Theme colours read in onCreateView are compared and reapplied
 * in onResume after the settings screen was opened.
 */
package app.ui3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.SettingsActivity;
import aplicaciones.paleta.legionanimexs.adapters.MultiChoiceSpinnerAdapter;
import aplicaciones.paleta.legionanimexs.adapters.MultiSpinnerAdapter;
import aplicaciones.paleta.legionanimexs.adapters.SingleSpinnerAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import analytics.AnalyticsTracker;
import api.ApiRequestTask;
import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;
import app.dialog.DialogHelper;
import app.listeners.CancelClickListener;
import app.listeners.DialogCancelListener;
import app.listeners.MultiActionClickListener;
import app.model.DirectoryItem;
import app.ui.DirectoryAdapter;
import app.ui.EndlessScrollListener;
import app.ui.MultiClickListener;
import app.ui.ResultTask;
import app.ui.UiUpdateTask;
import setup.AppSetup;
import overlay.OverlayView;
import search.SearchSuggestions;

public class DirectoryFragment extends Fragment implements DirectoryAdapter.DirectoryHost,
        View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener, MultiSpinnerAdapter.MultiSpinnerResultListener,
        SingleSpinnerAdapter.SingleSpinnerResultListener, MultiChoiceSpinnerAdapter.MultiChoiceResultListener,
        TextView.OnEditorActionListener, ApiRequestTask.RequestListener, AnimeFilterDialog.OnFilterSetListener {

    public FragmentActivity activity;
    public View rootView;
    public Context context;
    public RecyclerView recyclerView;
    public PreferenceStore prefs;
    public DeviceHelper cacheHelper;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;
    public FloatingActionButton fab;
    public DirectoryAdapter resultsAdapter;
    public ApiRequestTask task;
    private EndlessScrollListener directoryScrollListener;
    /**
     * antiRequestMode comes from getDistributionScreen; the value 0 turns on placeholder rows in
     * handleResponse and the matching span lookup in configureRecycler. cardStyle comes from
     * getSeparationScreen and is compared again in onResume.
     */
    public int antiRequestMode = -1, cardStyle = 0;
    public GifImageView loadingGif;
    /**
     * isLatino comes from the "isLatino" argument and makes fetchDirectory force genres 41 and
     * 100. fromAdvanced picks the argument-parsing branch in onCreateView. blockedShown keeps the
     * install warning to one showing per instance.
     */
    public boolean isLatino, fromAdvanced, blockedShown, scrollRestored;
    /**
     * Snapshot of the general image settings taken in onCreateView; onResume compares it with the
     * current preferences to decide whether the background must be redrawn.
     */
    public int lastThemeKey = 0;
    public String lastThemeValue = "";
    /**
     * Counts data rows (not placeholders) added since the last reloadList; handleResponse uses it
     * to space the placeholder rows, and the ad-state code treats 0 as an empty list.
     */
    public int itemCount = 0;

    // Filtros UI
    public ExpandableLayout filterPanel;

    // Spinners personalizados
    public MultiSpinnerAdapter yearSpinner;

    /**
     * Multi-choice filters; each reports its selection as a key string through onPairSelected, and
     * that string is sent as is in the request.
     */
    public MultiChoiceSpinnerAdapter genreSpinner, notGenreSpinner, statusSpinner, typeSpinner,
            seasonSpinner, languageSpinner, durationSpinner;

    /**
     * Single-choice filters; each reports a position through onSelected, stored in orderByIndex,
     * letterIndex or studioIndex.
     */
    public SingleSpinnerAdapter orderBySpinner, letterSpinner, studioSpinner;

    /**
     * Passed as the int argument of configureRecycler on first creation, so no default resource
     * colours are applied, and used as the analytics item id.
     */
    public static final int NO_VALUE = 0;

    // Listas de contenido para spinners
    public ArrayList years;
    /**
     * Fixed option lists for the spinners; orderOptions and letters are indexed by the positions
     * kept in orderByIndex and letterIndex.
     */
    public List<String> statuses, durations, languages, types, orderOptions, letters;
    /**
     * Holds the part before "--" of each studioList entry, in the same order, so one spinner
     * position indexes both lists.
     */
    public ArrayList<String> studioNames;
    /**
     * Raw studio entries of the form name--value; getStudioName reads the part after "--" by the
     * same index as studioNames.
     */
    public List<String> studioList;

    public Button filterButton;
    public TextView expandButton, familyText;

    public SearchView searchView;
    public AutoCompleteTextView searchText;
    public MenuItem searchMenuItem;
    public LinearLayout antiRequestLayout;
    public AdController layoutHelper;

    /**
     * Row offset of the next request, always pageSize times lastOffsetPage; reloadList and
     * onResume set it back to 0.
     */
    public int offset = 0;
    public int orderByIndex = 0;
    /**
     * Rows per request, normally 24. A restored state puts the saved offset here, so the first
     * request can fetch several pages at once; handleResponse then sets it back to 24.
     */
    public int pageSize = 24;
    public int lastOrderBy = 0;
    public int lastOffsetPage = 0;
    /**
     * Adapter position to scroll to after a restored or cached list is shown; filled from the
     * saved "prev_position".
     */
    public int startPosition = 0;
    /**
     * Raw JSON of every row received since the last reload, appended in handleResponse.
     */
    public ArrayList<JSONObject> loadedItems;
    public int letterIndex = 0;
    public String yearValue = "";
    public String typeValue = "";
    public String genreValue = "";
    public String notGenreValue = "";
    public String statusValue = "";
    public String searchValue = "";
    public String seasonValue = "";
    public String durationValue = "";
    public String languageValue = "";
    /**
     * Raw response text that loadSavedList parses, taken either from the restored state or from
     * the cached directory.
     */
    public String savedResponse;

    public int lastLetter = 0;

    public int studioIndex = 0;
    public int lastStudio = 0;

    /**
     * Previous spinner selections; a spinner callback reloads only when the new value differs from
     * these, and resetFilters clears them so the next pick always counts as a change.
     */
    public String lastGenreValue = "";
    public String lastNotGenreValue = "";
    public String lastSeasonValue = "";
    public String lastYearValue = "";
    public String lastStatusValue = "";
    public String lastDurationValue = "";
    public String lastLanguageValue = "";
    public String lastTypeValue = "";

    /**
     * Set after an error snackbar so asyncRequestCompleted shows no further snackbar; a new
     * search, the refresh button or an appended page clears it.
     */
    public boolean skipNextLoad = false;

    /**
     * True only while no filter is active; the next successful response is then stored as the
     * cached directory, after which asyncRequestCompleted clears it. updatePage also clears it, so
     * later pages are never stored.
     */
    public boolean defaultFilters = false;
    /**
     * Set when the paint item opens the settings screen; onResume reapplies colours and format
     * only while it is true, then clears it.
     */
    public boolean settingsChanged = false;

    /**
     * imageLoader is asked whether the response cache in fetchDirectory may be used; imageCache is
     * asked whether the network is available.
     */
    public AppSetup imageLoader;
    public AppSetup imageCache;

    /**
     * Format value from preferences: values above 2 give a grid with 2 columns for 3 and 3 columns
     * for 4, and lower values a single-column list.
     */
    public int spanCount = 4;

    // Colores del tema
    public final ArrayList<Integer> themeColors = new ArrayList<>();

    /**
     * Exceptions are swallowed so lifecycle callbacks can call this at any point, including before
     * a task exists.
     */
    public final void cancelTask() {
        try {
            if (task != null) {
                task.cancel(true);
            }
        } catch (Exception e) {
            // Nothing to do here
        }
    }

    /**
     * Result positions: 2 order, 3 genre, 4 year, 5 type, 6 status, 7 letter, 8 search, 9 season,
     * 10 excluded genre, 11 studio entry, 12 duration, 13 language. Filters are reset first, so a
     * blank position leaves its default. A short list or a non-numeric index stops at the catch
     * with the fields set so far and no reload.
     */
    @Override
    public final void onFiltersSet(ArrayList<String> result) {
        try {
            resetFilters();
            if (!TextUtils.isEmpty(result.get(8))) {
                searchValue = result.get(8);
            }
            if (!TextUtils.isEmpty(result.get(3))) {
                genreValue = result.get(3);
            }
            if (!TextUtils.isEmpty(result.get(11))) {
                // The studio arrives as entry text and is turned back into a position in
                // studioList, the same index studioSpinner uses.
                studioIndex = DialogFactory.indexOfEntry(result.get(11), studioList);
            }
            if (!TextUtils.isEmpty(result.get(2))) {
                orderByIndex = Integer.parseInt(result.get(2));
            }
            if (!TextUtils.isEmpty(result.get(4))) {
                yearValue = result.get(4);
            }
            if (!TextUtils.isEmpty(result.get(5))) {
                typeValue = result.get(5);
            }
            if (!TextUtils.isEmpty(result.get(6))) {
                statusValue = result.get(6);
            }
            if (!TextUtils.isEmpty(result.get(7))) {
                letterIndex = Integer.parseInt(result.get(7));
            }
            if (!TextUtils.isEmpty(result.get(9))) {
                seasonValue = result.get(9);
            }
            if (!TextUtils.isEmpty(result.get(10))) {
                notGenreValue = result.get(10);
            }
            if (!TextUtils.isEmpty(result.get(12))) {
                durationValue = result.get(12);
            }
            if (!TextUtils.isEmpty(result.get(13))) {
                languageValue = result.get(13);
            }
            // Spinners are synced before reloading so the panel shows the filters the request will
            // use.
            applyFilterSpinners();
            applySearch(false);
        } catch (Exception e) {
            // Nothing to do here
        }
    }

    /**
     * Pushes the current field values into every spinner; it is called after each bulk change
     * (restore, dialog result, reset) because the spinners do not read the fields on their own.
     */
    @SuppressLint("SetTextI18n")
    public final void applyFilterSpinners() {
        boolean familyFriendly = prefs.isFamilyFriendly();

        // With family-friendly mode the note is shown and, in the Latino directory, extended once;
        // the contains check keeps repeated calls from appending the sentence again. When neither
        // flag holds, the note's visibility is left as it is.
        if (familyFriendly) {
            familyText.setVisibility(View.VISIBLE);

            // Evita repetir el aviso en cada recarga de filtros
            if (isLatino && !familyText.getText().toString().contains("Directorio Latino")) {
                String sb = familyText.getText().toString() +
                        ". Estás en Directorio Latino, no encontrarás resultados de idioma japonés.";
                familyText.setText(sb);
            }
        } else if (isLatino) {
            familyText.setText("Estás en Directorio Latino, no encontrarás resultados de idioma japonés.");
            familyText.setVisibility(View.VISIBLE);
        }

        // Inicialización de spinners personalizados
        List<String> genreOptions = DialogFactory.getGenreOptions(familyFriendly, isLatino);
        List<String> notGenreOptions = DialogFactory.getNotGenreOptions(isLatino);
        List<String> seasonOptions = Arrays.asList("Primavera", "Verano", "Otoño", "Invierno");

        genreSpinner.setOptions(genreOptions, "Todos", genreSpinner, this,
                1, genreValue);

        notGenreSpinner.setOptions(notGenreOptions, "Ninguno", notGenreSpinner,
                this, 1, notGenreValue);

        seasonSpinner.setOptions(seasonOptions, "Todas", seasonSpinner, this,
                0, seasonValue);

        yearSpinner.setOptions(years, this, yearValue);

        statusSpinner.setOptions(statuses, "Todos", statusSpinner, this,
                0, statusValue);

        typeSpinner.setOptions(types, "Todos", typeSpinner, this,
                0, typeValue);

        durationSpinner.setOptions(durations, "Todos", durationSpinner, this,
                0, durationValue);

        languageSpinner.setOptions(languages, "Todos", languageSpinner, this,
                0, languageValue);

        orderBySpinner.setOptions(orderOptions, "Por defecto", orderBySpinner, this,
                orderByIndex);

        letterSpinner.setOptions(letters, "Todas", letterSpinner, this,
                letterIndex);

        // Studio names are shown by position; studioIndex 0 selects the first entry.
        studioSpinner.setOptions(studioNames, "Todos", studioSpinner, this,
                studioIndex);
    }

    /**
     * The int parameter shadows the context field: 1 applies default resource colours where a
     * theme colour is unset, and 0 leaves those views alone. applyFormat rebuilds the layout
     * managers from the current format value.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void configureRecycler(final int context, boolean applyFormat) {
        if (applyFormat) {
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            linearLayoutManager = new LinearLayoutManager(this.context);

            // Example: format 4 gives a 3-column grid, format 3 a 2-column grid, and 1 or 2 the
            // linear manager.
            spanCount = prefs.getFormatValue(2);

            if (spanCount > 2) {
                // Formato 3: dos columnas, formato 4: tres columnas
                int cols = this.spanCount == 3 ? 2 : 3;
                gridLayoutManager = new GridLayoutManager(this.context, cols,
                        GridLayoutManager.VERTICAL, false);

                // The wide-span lookup is installed only when antiRequestMode is 0, the same
                // condition under which handleResponse inserts placeholder rows, so each
                // placeholder takes a full row.
                if (this.antiRequestMode == 0) {
                    gridLayoutManager.setSpanSizeLookup(new DirectorySpanSizeLookup(cols));
                }
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                recyclerView.setLayoutManager(linearLayoutManager);
            }
            recyclerView.setNestedScrollingEnabled(false);
        }

        LinearLayout background = rootView.findViewById(R.id.general_bg);
        // Index 0 is the background; when it is -999999 the periwinkle default is applied only
        // when the int argument is 1.
        if (themeColors.get(0) != -999999) {
            background.setBackgroundColor(themeColors.get(0));
        } else if (context == 1 && themeColors.get(0) == -999999) {
            background.setBackgroundColor(this.getResources().getColor(R.color.colorPeriwinkleGray));
        }

        if (themeColors.get(3) != -999999) {
            familyText.setTextColor(themeColors.get(3));
        } else if (context == 1 && themeColors.get(3) == -999999) {
            familyText.setTextColor(this.getResources().getColor(R.color.colorSanguineBrown));
        }

        // Index 4 tints the floating button and filters the current state drawable of both filter
        // buttons with SRC_ATOP; when it is unset and the argument is 1, the default accent and
        // button backgrounds are set again.
        if (themeColors.get(4) != -999999) {
            PorterDuffColorFilter filter =
                    new PorterDuffColorFilter(themeColors.get(4), PorterDuff.Mode.SRC_ATOP);
            fab.setBackgroundTintList(ColorStateList.valueOf(themeColors.get(4)));

            filterButton.getBackground().getCurrent().setColorFilter(filter);
            expandButton.getBackground().getCurrent().setColorFilter(filter);
        } else if (context == 1 && themeColors.get(4) == -999999) {
            fab.setBackgroundTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.accent)));
            filterButton.setBackground(this.getResources().getDrawable(R.drawable.custom_button_background_max));
            expandButton.setBackground(this.getResources().getDrawable(R.drawable.custom_button_background_light));
        }
        // With LA code 6 the floating button becomes a refresh button and the inline filter panel
        // stays; otherwise the panel and its buttons are hidden and the button opens the filter
        // dialog (see onClick).
        try {
            if (prefs.matchesLaCode(6)) {
                fab.setImageResource(R.drawable.ic_refresh_white_24dp);
            } else {
                filterButton.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);
                expandButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Nothing to do here
        }
        cacheHelper.loadImageInto(background);
    }

    /**
     * Year spinner callback; reloadList(2) keeps the filters and skips the loading animation.
     */
    @Override
    public final void onSelectionChanged(String selected) {
        yearValue = selected;

        if (!lastYearValue.equals(selected)) {
            lastYearValue = yearValue;
            reloadList(2);
        }
    }

    /**
     * Dispatches by the spinner's view id; each branch stores the key and reloads only when it
     * differs from the previous selection, so a repeated callback with the same value does not
     * refetch.
     */
    @Override
    public final void onPairSelected(View view, String key) {
        int id = view.getId();
        if (id == R.id.ms_genre) {
            genreValue = key;

            if (!lastGenreValue.equals(genreValue)) {
                lastGenreValue = genreValue;
                reloadList(2);
            }
        } else if (id == R.id.ms_not_genre) {
            notGenreValue = key;

            if (!lastNotGenreValue.equals(notGenreValue)) {
                lastNotGenreValue = notGenreValue;
                reloadList(2);
            }
        } else if (id == R.id.ms_season) {
            seasonValue = key;

            if (!lastSeasonValue.equals(seasonValue)) {
                lastSeasonValue = seasonValue;
                reloadList(2);
            }
        } else if (id == R.id.ms_status) {
            statusValue = key;

            if (!lastStatusValue.equals(statusValue)) {
                lastStatusValue = statusValue;
                reloadList(2);
            }
        } else if (id == R.id.ms_type) {
            typeValue = key;

            if (!lastTypeValue.equals(typeValue)) {
                lastTypeValue = typeValue;
                reloadList(2);
            }
        } else if (id == R.id.ms_duration) {
            durationValue = key;

            if (!lastDurationValue.equals(durationValue)) {
                lastDurationValue = durationValue;
                reloadList(2);
            }
        } else if (id == R.id.ms_language) {
            languageValue = key;

            if (!lastLanguageValue.equals(languageValue)) {
                lastLanguageValue = languageValue;
                reloadList(2);
            }
        }
    }

    /**
     * Position-based spinners; for example choosing "A-Z" (position 3) after the default 0 sets
     * orderByIndex to 3 and reloads once.
     */
    @Override
    public final void onSelected(int position, View view) {
        int id = view.getId();
        if (id == R.id.ss_orderby) {
            orderByIndex = position;

            if (lastOrderBy != orderByIndex) {
                lastOrderBy = orderByIndex;
                reloadList(2);
            }
        } else if (id == R.id.ss_letter) {
            letterIndex = position;

            if (lastLetter != letterIndex) {
                lastLetter = letterIndex;
                reloadList(2);
            }
        } else if (id == R.id.ss_studio) {
            studioIndex = position;

            if (lastStudio != studioIndex) {
                lastStudio = studioIndex;
                reloadList(2);
            }
        }
    }

    /**
     * The floating button either resets everything (reloadList(0)) with defaultFilters set so the
     * response is cached, or opens AnimeFilterDialog seeded with the current filters; the dialog's
     * result returns through onFiltersSet.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab:
                if (prefs.matchesLaCode(6)) {
                    skipNextLoad = false;
                    defaultFilters = true;
                    reloadList(0);
                } else {
                    AnimeFilterDialog dialog = new AnimeFilterDialog();
                    Bundle args = new Bundle();
                    args.putString("from_fragment", "directory");
                    args.putString("orderBy", String.valueOf(orderByIndex));
                    args.putString("genre", genreValue);
                    args.putString("year", yearValue);
                    args.putString("type", typeValue);
                    args.putString("status", statusValue);
                    args.putString("letter", String.valueOf(letterIndex));
                    args.putString("search", searchValue);
                    args.putString("season", seasonValue);
                    args.putString("not_genre", notGenreValue);
                    // The studio is passed as the part after "--" of the selected entry, or "0"
                    // when the entry has no such part.
                    args.putString("studio", getStudioName(studioIndex));
                    args.putString("duration", durationValue);
                    args.putString("language", languageValue);
                    args.putBoolean("isLatino", isLatino);

                    dialog.setArguments(args);
                    dialog.show(getChildFragmentManager(), "dialog_fragment");
                }
                break;
            case R.id.expand_button:
                toggleFilterPanel();
                break;
            case R.id.bn_filter:
                // The inline filter button also takes the search box text as the query.
                applySearch(true);
                break;
            default:
                break;
        }
    }

    /**
     * setRetainInstance keeps this instance and its fields across configuration changes;
     * setHasOptionsMenu makes the framework call onCreateOptionsMenu.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @SuppressLint({"CutPasteId", "SetTextI18n"})
    @Override
    public final void onCreateOptionsMenu(@NonNull final Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(R.menu.search_and_paint, menu);
            final MenuItem searchItem = menu.findItem(R.id.search);

            searchMenuItem = menu.findItem(R.id.search);

            SearchManager searchManager = (SearchManager) requireActivity()
                    .getSystemService(Context.SEARCH_SERVICE);
            searchView = (SearchView) searchMenuItem.getActionView();
            searchText = searchView.findViewById(R.id.search_src_text);
            searchText.setOnEditorActionListener(this);

            // getSystemService may return null, so searchable info is set only when the service
            // exists.
            if (searchManager != null) {
                searchView.setSearchableInfo(searchManager.
                        getSearchableInfo(requireActivity().getComponentName()));
            }
            searchView.setIconifiedByDefault(false);
            searchView.setOnSearchClickListener(new MultiActionClickListener(this,
                    5));

            // One-element arrays let the anonymous adapter below write these values, since
            // captured locals must be effectively final.
            int[] BACKGROUND_COLOR = new int[1];
            BACKGROUND_COLOR[0] = -999999;
            int[] PRIMARY_COLOR = new int[1];
            PRIMARY_COLOR[0] = -999999;

            final SearchView.SearchAutoComplete searchAutoComplete =
                    searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setDropDownBackgroundResource(android.R.color.background_light);

            final String[] suggestions = SearchSuggestions.getSuggestions(getContext(), isLatino);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.my_search_view, R.id.item, suggestions) {

                @NonNull
                @Override
                public View getView(int position, View row, @NonNull ViewGroup parent) {
                    // Actualiza los colores del desplegable
                    BACKGROUND_COLOR[0] = prefs.getSectionColor(1, 10);
                    PRIMARY_COLOR[0] = prefs.getSectionColor(2, 10);

                    row = super.getView(position, row, parent);
                    TextView textView = row.findViewById(R.id.item);

                    if (PRIMARY_COLOR[0] != -999999) {
                        textView.setTextColor(PRIMARY_COLOR[0]);
                    }

                    if (BACKGROUND_COLOR[0] != -999999) {
                        textView.setBackgroundColor(BACKGROUND_COLOR[0]);
                    }
                    return row;
                }
            };
            searchAutoComplete.setAdapter(adapter);

            // Vista ancla del desplegable de sugerencias
            View dropDownAnchor = searchView.findViewById(searchText.getDropDownAnchor());

            if (dropDownAnchor != null) {
                dropDownAnchor.addOnLayoutChangeListener(new DropDownWidthListener(this));
            }

            searchAutoComplete.setOnItemClickListener(
                    new DirectorySuggestionClickListener(this, searchAutoComplete));

            searchView.setOnSearchClickListener(new ClickDispatcher(this,
                    menu, 2));

            searchView.setOnCloseListener(new MultiCallback(this,
                    menu, 0));

            // Returning true lets the expand and collapse proceed; the search item itself is
            // skipped by setOtherMenuItemsVisible.
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    setOtherMenuItemsVisible(menu, searchMenuItem, false);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    setOtherMenuItemsVisible(menu, searchMenuItem, true);
                    return true;
                }
            });
        } catch (Exception e) {
            // Nothing to do here
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Order matters here: prefs and views must exist before configureRecycler and
     * applyFilterSpinners read them, themeColors must be filled before configureRecycler reads
     * indexes 0 to 4, and the filter fields must be settled before defaultFilters is computed and
     * loadData runs.
     */
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Referencia al contexto
        context = getContext();
        // Referencia a preferencias generales
        prefs = new PreferenceStore(context, false);
        // Inflación del layout del Fragment
        rootView = inflater.inflate(R.layout.fragment_directory, container, false);
        // Referencia a la activity
        activity = getActivity();
        // Referencia a la clase compartida de funciones reutilizables
        cacheHelper = new DeviceHelper(context);
        // Comprobación de conexión a internet
        imageCache = new AppSetup();
        // Márgenes según el estado de los anuncios
        layoutHelper = new AdController(context);
        // Setup
        lastThemeKey = prefs.getGeneralImg();
        lastThemeValue = prefs.getLastImg();
        antiRequestMode = prefs.getDistributionScreen();
        antiRequestLayout = rootView.findViewById(R.id.ll_antirequest);
        fab = rootView.findViewById(R.id.fab);
        layoutHelper.applyFabMargins(fab, 2);
        layoutHelper.applyLinearMargins(antiRequestLayout, 2);
        // Hidden until a load finishes; setLoadingState(0) shows it again.
        fab.hide();

        imageLoader = new AppSetup();
        loadingGif = rootView.findViewById(R.id.giv);

        filterPanel = rootView.findViewById(R.id.expandable_layout_0);

        familyText = rootView.findViewById(R.id.tv_family);

        expandButton = rootView.findViewById(R.id.expand_button);
        expandButton.setText(R.string.hide_filters);
        expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);

        filterButton = rootView.findViewById(R.id.bn_filter);

        recyclerView = rootView.findViewById(R.id.reciclador);

        years = new ArrayList();
        // Years run from the current year down to 1981 inclusive, newest first, as strings.
        int punteroAno = Calendar.getInstance().get(Calendar.YEAR);
        while (punteroAno >= 1981) {
            years.add(String.valueOf(punteroAno));
            punteroAno--;
        }

        statuses = Arrays.asList("En emisión", "Finalizado", "Próximamente");
        durations = Arrays.asList("Corto (1 - 15 min.)", "Promedio (16 -30 min.)", "Largo (más de 31 min.)");
        languages = Arrays.asList("Subtitulado (audio japonés o inglés)", "Donghua (audio chino)", "Latino y Castellano");
        types = Arrays.asList("Anime", "OVA", "Película");
        orderOptions = Arrays.asList("Fecha (Menor a Mayor)", "Recientemente vistos por otros",
                "Fecha (Mayor a Menor)", "A-Z", "Más Visitado", "Z-A", "Mejor Calificación",
                "Peor Calificación", "Últimos Agregados en app", "Primeros Agregados en app");
        letters = Arrays.asList("Todas", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
                "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "0", "1",
                "2", "3", "4", "5", "6", "7", "8", "9", ".");

        // Each entry is split at "--" and the first part kept, so an entry without "--" is shown
        // whole.
        studioList = DialogFactory.getGenreEntries(context);
        studioNames = new ArrayList<>();
        for (int i = 0; i < studioList.size(); i++) {
            studioNames.add(studioList.get(i).split("--")[0]);
        }

        // Inicialización de spinners
        genreSpinner = rootView.findViewById(R.id.ms_genre);
        notGenreSpinner = rootView.findViewById(R.id.ms_not_genre);
        seasonSpinner = rootView.findViewById(R.id.ms_season);
        yearSpinner = rootView.findViewById(R.id.ms_year);
        statusSpinner = rootView.findViewById(R.id.ms_status);
        typeSpinner = rootView.findViewById(R.id.ms_type);
        durationSpinner = rootView.findViewById(R.id.ms_duration);
        languageSpinner = rootView.findViewById(R.id.ms_language);
        orderBySpinner = rootView.findViewById(R.id.ss_orderby);
        letterSpinner = rootView.findViewById(R.id.ss_letter);
        studioSpinner = rootView.findViewById(R.id.ss_studio);

        layoutHelper.applyMarginsScaled(antiRequestLayout, 3, false, 2);

        // Colores del tema
        themeColors.clear();
        // Loop i runs 1 to 5 and lands in indexes 0 to 4; onResume compares in the same layout.
        for (int i = 1; i < 6; i++) {
            themeColors.add(prefs.getSectionColor(i, 2));
        }
        spanCount = prefs.getFormatValue(2);
        cardStyle = prefs.getSeparationScreen();
        // Complementos estéticos de fragment
        configureRecycler(NO_VALUE, true);
        // Listeners a elementos
        recyclerView.setOnClickListener(this);
        fab.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        filterPanel.setOnExpansionUpdateListener(this);
        // Foco y colores de foco del botón flotante
        cacheHelper.makeFocusable(fab);
        // Focus colour uses theme colour 4 even when it is -999999; the helper receives the accent
        // as a second colour.
        cacheHelper.setFocusColors(fab, R.color.green_acent,
                themeColors.get(4), R.color.accent, true);
        // Inicialización de listas de objetos
        loadedItems = new ArrayList<>();
        // Flag de directorio latino
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("isLatino")) {
            isLatino = bundle.getBoolean("isLatino");
        }
        // Flag de búsqueda avanzada
        if (bundle != null && bundle.containsKey("from_advanced")) {
            fromAdvanced = bundle.getBoolean("from_advanced");
        }
        // Recuperación de valores de Preferencias por defecto y en el caso de búsqueda
        boolean returnDir;
        boolean preset = false;
        if (!fromAdvanced) {
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("search"))) {
                searchValue = bundle.getString("search");
            } else if (bundle != null && !TextUtils.isEmpty(bundle.getString("genre"))) {
                genreValue = bundle.getString("genre");
            } else if (bundle != null && !TextUtils.isEmpty(bundle.getString("studio"))) {
                studioIndex = DialogFactory.indexOfEntry(bundle.getString("studio"), studioList);
            } else if (prefs.getHasSearchFlag(isLatino) == 1) {
                preset = true;
                prefs.ensurePrefs();
                // The list is filled in a fixed order and read back by index, so the add order and
                // the get indexes must change together.
                ArrayList<String> directory = new ArrayList<>();
                directory.add(String.valueOf(prefs.myNeoPrefs.getInt("prev_ordern", 0)));
                directory.add(prefs.myNeoPrefs.getString("prev_genren", ""));
                directory.add(prefs.myNeoPrefs.getString("prev_yearn", ""));
                directory.add(prefs.myNeoPrefs.getString("prev_typen", ""));
                directory.add(prefs.myNeoPrefs.getString("prev_statusn", ""));
                directory.add(prefs.myNeoPrefs.getString("prev_searchn", ""));
                directory.add(String.valueOf(prefs.myNeoPrefs.getInt("prev_offset", 0)));
                directory.add(String.valueOf(prefs.myNeoPrefs.getInt("prev_position", 0)));
                directory.add(prefs.myNeoPrefs.getString("last_directoryn", ""));
                directory.add(String.valueOf(prefs.myNeoPrefs.getInt("prev_lettern", 0)));
                directory.add(prefs.myNeoPrefs.getString("prev_seasonn", ""));
                directory.add(prefs.myNeoPrefs.getString("prev_not_genren", ""));
                directory.add(String.valueOf(prefs.myNeoPrefs.getInt("prev_studion", 0)));
                directory.add(prefs.myNeoPrefs.getString("prev_durationn", ""));
                directory.add(prefs.myNeoPrefs.getString("prev_languagen", ""));
                orderByIndex = Integer.parseInt(directory.get(0));
                genreValue = directory.get(1);
                yearValue = directory.get(2);
                typeValue = directory.get(3);
                statusValue = directory.get(4);
                searchValue = directory.get(5);
                // The saved offset becomes pageSize, not offset, so the first request starts at 0
                // and fetches everything already seen. Example: a saved offset of 72 requests 72
                // rows, and handleResponse then sets the scroll listener's page to 72 / 24 = 3.
                pageSize = Integer.parseInt(directory.get(6));
                startPosition = Integer.parseInt(directory.get(7));
                savedResponse = directory.get(8);
                letterIndex = Integer.parseInt(directory.get(9));
                studioIndex = Integer.parseInt(directory.get(12));
                seasonValue = directory.get(10);
                notGenreValue = directory.get(11);
                durationValue = directory.get(13);
                languageValue = directory.get(14);
            }
            // Welcome dialog for the Latino directory, shown when consumeFirstTime(13) returns 1;
            // any failure to build it is ignored.
            if (isLatino && prefs.consumeFirstTime(13) == 1) {
                new PreferenceStore(context, false);

                if (context != null) {
                    try {
                        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(context);
                        builder.setPositiveButton(R.string.ok, CancelClickListener.INSTANCE);
                        builder.setTitle("Bienvenido a Directorio Latino y Castellano");
                        builder.setMessage("Aquí podrá consultar únicamente el catalogo correspondiente a series de idioma Latino y Castellano, en cuanto el filtro 'Género' será predeterminado 'Buscar exactamente con géneros seleccionados'.\n" +
                                "\n" +
                                "Esta opción equivale a buscar en Directorio por género Latino y Castellano\n" +
                                "\n" +
                                "Teoricamente no saldrán resultados de japonés u otro idioma, si desea ver el cátalogo completo vaya a 'Directorio'.");
                        builder.create().show();
                    } catch (Exception ignored) {
                    }
                }
            }
            applyFilterSpinners();
            // Sin filtros se puede usar el directorio guardado en caché
            defaultFilters = !preset && offset == 0 && orderByIndex == 0 && pageSize == 24
                    && TextUtils.isEmpty(searchValue)
                    && (TextUtils.isEmpty(genreValue)) && TextUtils.isEmpty(notGenreValue) &&
                    TextUtils.isEmpty(seasonValue) && (
                    TextUtils.isEmpty(yearValue)) && TextUtils.isEmpty(statusValue) &&
                    TextUtils.isEmpty(durationValue) && TextUtils.isEmpty(languageValue) &&
                    TextUtils.isEmpty(typeValue) && letterIndex == 0 && studioIndex == 0;
            prefs.ensurePrefs();
            // Index 1 holds the Latino cache and 0 the general one; returnDir is true when that
            // cache is non-empty.
            returnDir = !TextUtils.isEmpty(prefs.myNeoPrefs.getString(
                    PreferenceStore.directoryKeys[isLatino ? 1 : 0], ""));
        } else {
            // Filtros recibidos de la búsqueda avanzada
            if (bundle != null) {
                if (!TextUtils.isEmpty(bundle.getString("search"))) {
                    searchValue = bundle.getString("search");
                }
                if (!TextUtils.isEmpty(bundle.getString("genre"))) {
                    genreValue = bundle.getString("genre");
                }
                if (!TextUtils.isEmpty(bundle.getString("studio"))) {
                    studioIndex = DialogFactory.indexOfEntry(bundle.getString("studio"), studioList);
                }
                if (!TextUtils.isEmpty(bundle.getString("orderBy"))) {
                    orderByIndex = Integer.parseInt(bundle.getString("orderBy"));
                }
                if (!TextUtils.isEmpty(bundle.getString("year"))) {
                    yearValue = bundle.getString("year");
                }
                if (!TextUtils.isEmpty(bundle.getString("type"))) {
                    typeValue = bundle.getString("type");
                }
                if (!TextUtils.isEmpty(bundle.getString("status"))) {
                    statusValue = bundle.getString("status");
                }
                if (!TextUtils.isEmpty(bundle.getString("letter"))) {
                    letterIndex = Integer.parseInt(bundle.getString("letter"));
                }
                if (!TextUtils.isEmpty(bundle.getString("season"))) {
                    seasonValue = bundle.getString("season");
                }
                if (!TextUtils.isEmpty(bundle.getString("not_genre"))) {
                    notGenreValue = bundle.getString("not_genre");
                }
                if (!TextUtils.isEmpty(bundle.getString("duration"))) {
                    durationValue = bundle.getString("duration");
                }
                if (!TextUtils.isEmpty(bundle.getString("language"))) {
                    languageValue = bundle.getString("language");
                }
            }
            applyFilterSpinners();
            returnDir = true;
        }
        // Tutorial de búsqueda avanzada la primera vez
        try {
            // On the first run (not on a television) the list loads and an overlay points at the
            // floating button; any exception falls back to loadData.
            if (this.prefs.consumeFirstTime(14) == 1 && !cacheHelper.isTelevision()) {
                setLoadingState(0);
                loadData(returnDir);
                // Overlay button colour is theme colour 4 when set, else the accent resource.
                int LIGHT_COLOR = themeColors.get(4) != -999999
                        ? themeColors.get(4) : getResources().getColor(R.color.accent);
                OverlayView overlayView = new OverlayView(getActivity());
                overlayView.setTarget(fab);
                overlayView.setTitle("Búsqueda Avanzada");
                overlayView.setDescription("En la lupa inferior podrás hacer búsquedas " +
                        "avanzadas como filtrar por género, año , temporada, tipo, etc.");
                overlayView.setDelay(200);
                overlayView.setButtonText("Cerrar");
                overlayView.setButtonColor(LIGHT_COLOR);
                overlayView.setButtonTextColor(getResources().getColor(R.color.colorWhite));

                overlayView.show(getActivity());
                overlayView.setOnClickListener(new MultiClickListener(this,
                        overlayView, 1));
            } else {
                loadData(returnDir);
            }
        } catch (Exception e) {
            loadData(returnDir);
        }
        return rootView;
    }

    /**
     * resultsAdapter stays null until the first response, and the catch covers that case.
     */
    @Override
    public final void onDestroy() {
        try {
            cancelTask();
            resultsAdapter.reload();
        } catch (Exception e) {
            // Nothing to do here
        }
        super.onDestroy();
    }

    /**
     * Handles the keyboard search action and IME_NULL (hardware Enter). Without LA code 6 the
     * other filters are cleared so the query runs alone; with it, the current filters are kept.
     * The trimmed text is written back to the field, and an analytics event is logged only for a
     * non-empty query before reloadList(1).
     */
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            boolean handled;

            String query = searchText.getText().toString().trim();
            if (!prefs.matchesLaCode(6)) {
                resetFilters();
            }
            searchText.setText(query);
            searchValue = query;

            if (!TextUtils.isEmpty(searchValue)) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                new PreferenceStore2();
                // Datos analíticos de la búsqueda
                String itemId = String.valueOf(NO_VALUE);
                String itemName = "Search";
                String contentType = "image";

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);

                mFirebaseAnalytics.setUserProperty("search_anime", searchValue);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            }
            reloadList(1);
            handled = true;
            return handled;
        }
        return false;
    }

    /**
     * The flag is cleared for every item and set only for paint, so returning from unrelated
     * screens does not trigger the reapply in onResume.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        this.settingsChanged = false;
        if (item.getItemId() == R.id.paint) {
            settingsChanged = true;
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            intent.putExtra("section", 2);
            requireActivity().startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        try {
            resultsAdapter.reload();
            cancelTask();
        } catch (Exception e) {
            // Nothing to do here
        }
        super.onPause();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onResume() {
        // An empty list with placeholders enabled puts the activity into ad state 4 with the
        // matching margins.
        if (antiRequestMode == 0 && itemCount == 0) {
            ((MainActivity) requireActivity()).setAdState(4);
            layoutHelper.applyFabMargins(fab, 4);
            layoutHelper.applyLinearMargins(antiRequestLayout, 4);
        }

        // Aplica los cambios de ajustes de apariencia
        if (this.settingsChanged) {
            boolean generalMaskPreview = false, headerUpdate = false, recyclerRedraw = false;

            // Reproceso de colores
            for (int i = 1; i < 6; i++) {
                if (themeColors.get(i - 1) != prefs.getSectionColor(i, 2)) {
                    themeColors.set(i - 1, prefs.getSectionColor(i, 2));

                    if (i - 1 == 0 || i - 1 == 4) {
                        generalMaskPreview = true;
                    }

                    if (i - 1 >= 1 && i - 1 <= 3) {
                        headerUpdate = true;
                    }
                }
            }

            // A format change needs a new layout manager and a fresh load, because placeholder
            // spacing depends on spanCount.
            if (spanCount != prefs.getFormatValue(2)) {
                recyclerRedraw = true;
                generalMaskPreview = true;
                headerUpdate = true;
            }

            // The background is redrawn when the image key changes, or when key 1 stays but its
            // stored value changed.
            if (!(this.lastThemeKey == this.prefs.getGeneralImg())) {
                generalMaskPreview = true;
            } else {
                if (this.lastThemeKey == 1 && this.lastThemeKey == this.prefs.getGeneralImg() &&
                        !this.lastThemeValue.equals(this.prefs.getLastImg())) {
                    generalMaskPreview = true;
                }
            }

            if (generalMaskPreview) {
                // Argument 1 lets configureRecycler fall back to default colours for entries that
                // were unset.
                configureRecycler(1, recyclerRedraw);
            }

            // Only the margins follow a new separation value here.
            if (this.cardStyle != this.prefs.getSeparationScreen()) {
                this.cardStyle = this.prefs.getSeparationScreen();
                layoutHelper.applyMarginsScaled(antiRequestLayout, 3, false, 2);
            }

            if (headerUpdate) {
                // After a format change the list is reloaded starting at offset 0, or rebuilt
                // from savedResponse when offline.
                if (recyclerRedraw) {
                    if (this.resultsAdapter != null) {
                        this.resultsAdapter.clear();
                    }

                    this.offset = 0;
                    this.lastOffsetPage = 0;
                    this.itemCount = 0;
                    this.loadedItems = new ArrayList<>();
                    if (this.imageCache.isNetworkAvailable(this.context)) {
                        reloadList(2);
                    } else {
                        loadSavedList();
                    }
                } else if (this.resultsAdapter != null) {
                    // Colores del adaptador
                    this.resultsAdapter.backgroundColor = this.resultsAdapter.prefs.getSectionColor(2, 2);
                    this.resultsAdapter.textColor = this.resultsAdapter.prefs.getSectionColor(4, 2);
                    this.resultsAdapter.notifyDataSetChanged();
                }
            }
            this.settingsChanged = false;
            // Rebuilds the menu so onCreateOptionsMenu runs again with the new colours.
            requireActivity().invalidateOptionsMenu();
        }
        super.onResume();
    }

    @Override
    public final void onStop() {
        try {
            resultsAdapter.reload();
            cancelTask();
        } catch (Exception e) {
            // Nothing to do here
        }
        super.onStop();
    }

    /**
     * Called from the scroll listener; the page check ignores repeats of the same page. Example:
     * page 2 with pageSize 24 gives offset 48. total is the row count of the batch that created
     * the listener, so a first batch under 24 rows fetches only from page 2 on.
     */
    public final void updatePage(int page, int total) {
        if (this.lastOffsetPage != page) {
            this.lastOffsetPage = page;
            this.offset = pageSize * this.lastOffsetPage;
            // Cuando obtiene más resultados ya no hay filtros default
            this.defaultFilters = false;
            if ((total >= 24) || (page > 1)) {
                fetchDirectory();
            }
        }
    }

    /**
     * Flips the panel and keeps the label and arrow in step: collapsed shows "show" with a down
     * arrow, expanded shows "hide" with an up arrow.
     */
    public final void toggleFilterPanel() {
        if (this.filterPanel.isExpanded()) {
            this.filterPanel.setExpanded(false);
            this.expandButton.setText(R.string.show_filters);
            this.expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down,
                    0);
        } else {
            this.filterPanel.setExpanded(true);
            this.expandButton.setText(R.string.hide_filters);
            this.expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
        }
    }

    /**
     * The panel reports each animation step here; the label and arrow already follow
     * toggleFilterPanel, so a step changes nothing else.
     */
    @Override
    public final void onExpansionUpdate(float expansionFraction, int state) {
    }

    /**
     * Reads the JSONArray at index 1 of the parsed outcome, keeps each raw row in loadedItems and
     * turns it into a DirectoryItem with Gson. It then either appends to the existing adapter or
     * builds a new adapter and scroll listener. scrollPosition is used only on the restore path,
     * and a JSONException just hides the loader.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void handleResponse(ArrayList<Object> outcome, int scrollPosition) {
        boolean hasMore = false;
        try {
            JSONArray results = (JSONArray) outcome.get(1);
            ArrayList<DirectoryItem> displayList = new ArrayList<>();
            Gson gson = new Gson();
            int total = results.length();

            for (int i = 0; i < results.length(); i++) {
                loadedItems.add(results.getJSONObject(i));
                if (this.antiRequestMode == 0) {
                    int spanCount = this.spanCount;
                    // Placeholders go before a data row whenever itemCount is a multiple of the
                    // spacing. Example with spanCount 4: rows 0, 21, 42… get one, so placeholders
                    // sit at adapter positions 0, 22, 44…, which are exactly the positions
                    // DirectorySpanSizeLookup spans across 3 columns. With spanCount 3, every 20
                    // rows gives positions 0, 21, 42… for the 2-column span.
                    if (spanCount >= 0 && (spanCount == 4 && itemCount % 21 == 0
                            || spanCount == 3 && itemCount % 20 == 0
                            || spanCount > 0 && spanCount < 3
                            && itemCount % layoutHelper.getFrequencyLimit(spanCount, true) == 0)) {
                        // Elemento vacío que ocupa el lugar de un anuncio
                        int fakeTotal = results.length() <= 24 && itemCount == 0 ? 0 : 1;
                        // hasMore turns true only when a placeholder is inserted after more than
                        // 24 rows, which switches the activity to ad state 8 below.
                        if (itemCount > 24) {
                            hasMore = true;
                        }
                        DirectoryItem item = new DirectoryItem(0, "", "", 0, "", "",
                                0, "", 0);
                        item.setView_type(fakeTotal);
                        displayList.add(item);
                    }
                }

                // Counted before the data row is added, so the next check sees the row count
                // including this one.
                itemCount++;

                // Campos existentes de catalogo directo
                DirectoryItem objectInList = gson.fromJson(results.getJSONObject(i).toString(), DirectoryItem.class);
                displayList.add(objectInList);
            }

            try {
                if ((!hasMore && (this.antiRequestMode == 0))
                        || itemCount == 0) {
                    ((MainActivity) requireActivity()).setAdState(4);
                    layoutHelper.applyFabMargins(fab, 4);
                    layoutHelper.applyLinearMargins(antiRequestLayout, 4);
                } else {
                    ((MainActivity) requireActivity()).setAdState(8);
                    layoutHelper.applyFabMargins(fab, 2);
                    layoutHelper.applyLinearMargins(antiRequestLayout, 2);
                }
            } catch (Exception e2) {
                // Nothing to do here
            }

            // Append path: rows are added to the adapter's list, then ResultTask runs on a one-off
            // single-thread executor with a main-looper handler and the old size as start index;
            // shutdown lets it finish and then releases the thread.
            if (this.resultsAdapter != null && this.resultsAdapter.getItemCount() > 0) {
                if (this.resultsAdapter.items != null) {
                    int auxiliaryCount = this.resultsAdapter.items.size();
                    this.resultsAdapter.items.addAll(displayList);
                    ExecutorService my_Executor = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());
                    my_Executor.execute(
                            new ResultTask(this.resultsAdapter,
                                    auxiliaryCount, handler, 0));
                    my_Executor.shutdown();
                }
                this.resultsAdapter.notifyDataSetChanged();
                this.skipNextLoad = false;
            } else {
                // First batch after a reload: a new adapter and a listener bound to whichever
                // layout manager is active, since the listener must track the manager the
                // RecyclerView actually uses.
                this.resultsAdapter = new DirectoryAdapter(this, context, displayList,
                        this.getActivity());
                recyclerView.setAdapter(resultsAdapter);
                EndlessScrollListener scrollListener;
                if (this.spanCount > 2) {
                    scrollListener = new EndlessScrollListener(gridLayoutManager) {
                        @Override
                        public void loadMore(int currentPage) {
                            updatePage(currentPage, total);
                        }
                    };
                } else {
                    scrollListener = new EndlessScrollListener(linearLayoutManager) {
                        @Override
                        public void loadMore(int currentPage) {
                            updatePage(currentPage, total);
                        }
                    };
                }
                // The previous listener is removed so only one listener triggers paging.
                if (this.directoryScrollListener != null) {
                    recyclerView.removeOnScrollListener(this.directoryScrollListener);
                }
                this.directoryScrollListener = scrollListener;
                recyclerView.addOnScrollListener(scrollListener);

                // Restore path: the listener's page is set to match the rows just fetched, grids
                // scroll in a posted task after layout while lists scroll directly, and pageSize
                // returns to 24 so later pages use normal offsets. resetSearchPrefs is then
                // called.
                if (this.prefs.getHasSearchFlag(this.isLatino) == 1) {
                    scrollListener.currentPage = this.pageSize / 24;
                    if (this.spanCount > 2) {
                        recyclerView.post(new UiUpdateTask(this, scrollPosition, 3));
                    } else {
                        linearLayoutManager.scrollToPosition(scrollPosition);
                    }
                    this.pageSize = 24;
                    // A restore deep into the list (past 24 rows) with placeholders enabled sets
                    // scrollRestored and ad state 4.
                    if (scrollPosition > 24 && (antiRequestMode == 0)) {
                        scrollRestored = true;
                        try {
                            ((MainActivity) requireActivity()).setAdState(4);
                            layoutHelper.applyFabMargins(fab, 4);
                            layoutHelper.applyLinearMargins(antiRequestLayout, 4);
                        } catch (Exception e2) {
                            // Nothing to do here
                        }
                    }
                    this.prefs.resetSearchPrefs();
                }
            }
            hideKeyboard();
        } catch (JSONException e) {
            setLoadingState(0);
            hideKeyboard();
        }
    }

    /**
     * The message at index 1 is shown with a Latino suffix; skipNextLoad is set so
     * asyncRequestCompleted shows no further snackbar until a new search clears it.
     */
    public final void showErrorSnackbar(ArrayList<Object> errorOutput) {
        try {
            if (getActivity() != null) {
                String extra = isLatino
                        ? " o no existe en idioma Latino (solo japonés)."
                        : "";
                Snackbar snackbar = Snackbar.make(requireActivity().findViewById(android.R.id.content),
                        errorOutput.get(1).toString() + extra, Snackbar.LENGTH_LONG);
                snackbar.show();
                skipNextLoad = true;
                hideKeyboard();
            }
        } catch (Exception e) {
            // Nothing to implement here
        }
    }

    /**
     * 0 hides the loading animation and shows the floating button; any other value does the
     * reverse.
     */
    public final void setLoadingState(int i) {
        if (i == 0) {
            loadingGif.setVisibility(View.INVISIBLE);
            fab.show();
        } else {
            loadingGif.setVisibility(View.VISIBLE);
            fab.hide();
        }
        hideKeyboard();
    }

    /**
     * Mode 0 resets every filter and the spinners, mode 1 shows the loading animation, and mode 2
     * keeps filters without the animation. All modes clear the rows and paging and fetch from
     * offset 0; without network a toast is shown and the list stays empty.
     */
    public final void reloadList(int i) {
        itemCount = 0;
        loadedItems = new ArrayList<>();
        if (i == 0) {
            resetFilters();
            applyFilterSpinners();
        }

        if (this.resultsAdapter != null) {
            this.resultsAdapter.clear();
        }

        this.offset = 0;
        this.lastOffsetPage = 0;

        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            inputManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
        AnalyticsTracker.track();

        if (imageCache.isNetworkAvailable(context)) {
            if (i != 2) {
                setLoadingState(1);
            }
            fetchDirectory();
        } else {
            setLoadingState(0);
            Toast.makeText(context, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void asyncRequestStarted(int type, int action) {
    }

    /**
     * Parses the response with an "end of results" message for an empty list. On success it stores
     * the response as the cached directory when defaultFilters is set, renders it and saves the
     * "mal", "aip" and, on the first page, "studios" values. On failure it shows a snackbar only
     * while no restore is pending and skipNextLoad is false. Any exception, including a null
     * searchView before the menu exists, ends the callback silently.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void asyncRequestCompleted(JSONObject jsonObject, int id, int type) {
        try {
            this.prefs.setCanFanImg(true);
            setLoadingState(0);
            ArrayList<Object> errorOutputDirectory = this.cacheHelper.parseResponse(String.valueOf(jsonObject),
                    1, "Ya no hay más directorios por cargar.");
            if (this.lastOffsetPage == 0) {
                this.searchView.setIconified(false);
            }
            if ((boolean) errorOutputDirectory.get(0)) {
                // Sin filtros se guarda la respuesta como directorio en caché
                if (this.defaultFilters) {
                    prefs.ensurePrefs();
                    prefs.myNeoPrefs.edit().putString(
                            PreferenceStore.directoryKeys[isLatino ? 1 : 0],
                            String.valueOf(jsonObject)).apply();
                }
                // Cleared before rendering so later pages never overwrite the cached first page.
                this.defaultFilters = false;
                handleResponse(errorOutputDirectory, 0);

                try {
                    String mal = this.cacheHelper.getJsonString(String.valueOf(jsonObject), "mal");
                    String aip = this.cacheHelper.getJsonString(String.valueOf(jsonObject), "aip");
                    this.prefs.putEncryptedPref(mal, 21);
                    this.prefs.putEncryptedPref(aip, 20);
                } catch (Exception ignored) {
                }

                if (this.lastOffsetPage == 0) {
                    String studios = this.cacheHelper.getJsonString(jsonObject.toString(), "studios");
                    if (!TextUtils.isEmpty(studios)) {
                        prefs.ensurePrefs();
                        prefs.myNeoPrefs.edit().putString("current_studios", studios).apply();
                    }
                }
            } else if ((rootView != null) && prefs.getHasSearchFlag(this.isLatino) == 0 && !this.skipNextLoad) {
                try {
                    if ((antiRequestMode == 0) && itemCount == 0) {
                        ((MainActivity) requireActivity()).setAdState(4);
                        layoutHelper.applyFabMargins(fab, 4);
                        layoutHelper.applyLinearMargins(antiRequestLayout, 4);
                    }
                } catch (Exception ignored) {
                }
                showErrorSnackbar(errorOutputDirectory);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void asyncRequestTryAgain(int callback, int intents, int time) {
        // Only informs the user; no new request is made here.
        Toast.makeText(this.context, R.string.msg_first_error_network, Toast.LENGTH_LONG).show();
    }

    /**
     * Every error hides the loader and shows the message; when both values and code are 429 (the
     * HTTP "too many requests" status), the message is also shown in a dialog.
     */
    @Override
    public final void asyncRequestWithError(String msg, int values, int code) {
        setLoadingState(0);
        Toast.makeText(this.context, msg, Toast.LENGTH_LONG).show();
        if ((values == 429) && (code == 429)) {
            new PreferenceStore(this.context, false);

            if (this.context == null) return;
            try {
                AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this.context);
                builder.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_8);
                builder.setTitle("¡Atención!");
                builder.setMessage(msg);
                builder.create().show();
            } catch (Exception ignored) {
            }
        }
    }

    // Método auxiliar para alternar la visibilidad de otros ítems menu cuando el menú de búsqueda se expande
    public final void setOtherMenuItemsVisible(Menu menu, MenuItem itemToIgnore, boolean visible) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem != itemToIgnore) {
                menuItem.setVisible(visible);
            }
        }
    }

    /**
     * With LA code 6 the inline panel is toggled, not only collapsed; reloadList(1) then refetches
     * with the loading animation.
     */
    public final void applySearch(boolean fromButton) {
        skipNextLoad = false;
        if (fromButton) {
            searchValue = searchText.getText().toString().trim();
        }
        if (prefs.matchesLaCode(6)) {
            toggleFilterPanel();
        }
        reloadList(1);
    }

    /**
     * Priority: a non-empty saved response with return flag 1 is shown, then the cached directory
     * when returnDir holds, no restore is pending and no filter is set. Otherwise the list is
     * fetched when online, and when offline savedResponse is parsed as is and a toast is shown.
     */
    public final void loadData(boolean returnDir) {
        if (this.prefs.getReturnFlag() == 1 && (this.savedResponse != null &&
                !this.savedResponse.equals(""))) {
            loadSavedList();
        } else if (!(!returnDir || prefs.getHasSearchFlag(this.isLatino) == 1) && this.defaultFilters) {
            prefs.ensurePrefs();
            this.savedResponse = prefs.myNeoPrefs.getString(
                    PreferenceStore.directoryKeys[isLatino ? 1 : 0], "");
            loadSavedList();
        } else if (this.imageCache.isNetworkAvailable(this.context)) {
            setLoadingState(1);
            fetchDirectory();
        } else {
            loadSavedList();
            setLoadingState(0);
            Toast.makeText(this.context, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the request filter list, then tries the preference cache before the network. For the
     * Latino directory genres 41 and 100 are prepended when missing. Example: an empty genre
     * becomes "41," and then "100,41,".
     */
    public final void fetchDirectory() {
        String directoryGenre = "";

        prefs.setCanFanImg(true);
        if (this.isLatino) {
            if (!containsGenre(this.genreValue, "41")) {
                this.genreValue = "41," + this.genreValue;
            }
            if (!this.genreValue.contains("100")) {
                this.genreValue = "100," + this.genreValue;
            }
        }

        // Index order 0 offset, 1 page size, 2 order, 3 genre, 4 year, 5 type, 6 status, 7 letter,
        // 8 search, 9 season, 10 excluded genre, 11 studio, 12 duration, 13 language; the cache
        // key and ApiRequestTask both depend on it.
        ArrayList<String> directoryFilter = new ArrayList<>(Arrays.asList((String.valueOf(this.offset)),
                (String.valueOf(this.pageSize)), (String.valueOf(this.orderByIndex)), this.genreValue,
                this.yearValue, this.typeValue, this.statusValue, String.valueOf(this.letterIndex),
                this.searchValue, this.seasonValue, this.notGenreValue, getStudioName(studioIndex),
                this.durationValue, this.languageValue));

        boolean loaded = false;

        if (imageLoader.isCacheEnabled()) {
            // The search part is lowercased so cached keys match regardless of case; other parts
            // are used verbatim. Example with defaults:
            // "pg_0_lim_24_ord_0_gen__yr__typ__stat__let_0_srch__seas__notg__stu_0_dur__lan_" when
            // the studio entry lacks "--".
            String extractedSearch = TextUtils.isEmpty(directoryFilter.get(8)) ? "" :
                    directoryFilter.get(8).toLowerCase();
            String currentFilter = "pg_" + directoryFilter.get(0) + "_lim_" + directoryFilter.get(1) +
                    "_ord_" + directoryFilter.get(2) +
                    "_gen_" + directoryFilter.get(3) +
                    "_yr_" + directoryFilter.get(4) +
                    "_typ_" + directoryFilter.get(5) +
                    "_stat_" + directoryFilter.get(6) +
                    "_let_" + directoryFilter.get(7) +
                    "_srch_" + extractedSearch +
                    "_seas_" + directoryFilter.get(9) +
                    "_notg_" + directoryFilter.get(10) +
                    "_stu_" + directoryFilter.get(11) +
                    "_dur_" + directoryFilter.get(12) +
                    "_lan_" + directoryFilter.get(13);

            // Busca una respuesta guardada para los mismos filtros
            prefs.ensurePrefs();
            // search_1 to search_50 are checked in order; the first entry stored under this key wins.
            for (int i = 1; i <= 50; i++) {
                String saved = prefs.myNeoPrefs.getString("search_" + i, "");
                // Entries are stored as key, then "|_filter_|", then the response, so the
                // separator in the prefix keeps one key from matching a longer one.
                if (!TextUtils.isEmpty(saved) && saved.startsWith(currentFilter + "|_filter_|")) {
                    directoryGenre = saved;
                    break;
                }
            }

            if (!TextUtils.isEmpty(directoryGenre)) {
                String[] finalResponse = directoryGenre.split("\\|_filter_\\|");

                // Only an entry with a response part is used; a parse failure leaves loaded false
                // and falls through to the network request.
                if (finalResponse.length >= 2) {
                    prefs.setCanFanImg(true);
                    setLoadingState(1);
                    String resultContent = finalResponse[1];
                    ArrayList<Object> errorOutputDirectory = cacheHelper.parseResponse(resultContent,
                            1, "Sin episodios recientes.");

                    if ((boolean) errorOutputDirectory.get(0)) {
                        loaded = true;
                        handleResponse(errorOutputDirectory, this.startPosition);
                    }
                    setLoadingState(0);
                }
            }
        }
        // The response returns through asyncRequestCompleted; the task is kept so cancelTask can
        // stop it.
        if (!loaded) {
            task = new ApiRequestTask(this, this.context, 10, 1,
                    this.offset, directoryFilter);
            task.execute();
        }
    }

    /**
     * Parses savedResponse and renders it at startPosition; a failed parse shows nothing and just
     * hides the loader.
     */
    public final void loadSavedList() {
        this.prefs.setCanFanImg(true);
        setLoadingState(1);
        ArrayList<Object> errorOutputDirectory = this.cacheHelper.parseResponse(this.savedResponse,
                1, "Sin episodios recientes.");

        if ((boolean) errorOutputDirectory.get(0)) {
            handleResponse(errorOutputDirectory, this.startPosition);
        }
        setLoadingState(0);
    }

    /**
     * Moves focus to antiRequestLayout (except on televisions, where that layout is made
     * unfocusable) so the search box loses it, then hides the keyboard for whatever view still
     * holds focus.
     */
    public final void hideKeyboard() {
        if (searchText != null) {
            searchText.clearFocus();
        }

        if (cacheHelper.isTelevision()) {
            antiRequestLayout.setFocusable(false);
        } else {
            antiRequestLayout.setFocusable(true);
            antiRequestLayout.requestFocus();
        }

        Activity activity = this.activity;
        View currentFocusView = activity.getCurrentFocus();
        if (currentFocusView != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Also clears the last* values so the next spinner pick counts as a change. searchText must
     * already exist, which requires onCreateOptionsMenu to have run.
     */
    public final void resetFilters() {
        searchValue = "";
        genreValue = "";
        notGenreValue = "";
        seasonValue = "";
        yearValue = "";
        statusValue = "";
        durationValue = "";
        languageValue = "";
        typeValue = "";
        orderByIndex = 0;
        letterIndex = 0;
        studioIndex = 0;

        lastGenreValue = "";
        lastNotGenreValue = "";
        lastSeasonValue = "";
        lastYearValue = "";
        lastStatusValue = "";
        lastDurationValue = "";
        lastLanguageValue = "";
        lastTypeValue = "";
        lastOrderBy = 0;
        lastLetter = 0;
        lastStudio = 0;

        searchText.setText("");
    }

    /**
     * Returns the part after "--" of the entry at index, for example "Name--12" gives "12", and
     * "0" for an empty entry or one without "--". The index must be inside studioList.
     */
    public final String getStudioName(int index) {
        String entry = studioList.get(index);

        return !TextUtils.isEmpty(entry) && entry.contains("--")
                ? entry.split("--")[1]
                : "0";
    }

    /**
     * Commas are added around both sides so only whole entries match: "3,41,7" contains 41, while
     * "141" does not.
     */
    private static boolean containsGenre(String genres, String id) {
        return ("," + genres + ",").contains("," + id + ",");
    }

    /**
     * The warning dialog appears once per instance; the list and all filter controls are hidden on
     * every call.
     */
    public final void showBlockedState() {
        if (!blockedShown) {
            new DialogHelper(context).showInstallWarningDialog(context);
            blockedShown = true;
        }
        recyclerView.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        filterButton.setVisibility(View.GONE);
        filterPanel.setVisibility(View.GONE);
        expandButton.setVisibility(View.GONE);
    }

}
