/*
 * Shows a bottom sheet where the user picks anime filters (genres, excluded genres, season, year,
 * status, type, duration, language, sort order, initial letter, studio and a text search) and
 * passes them to the parent fragment as a list of strings. onCreate takes the parent fragment as
 * the result listener. onCreateDialog builds the views, option lists and colours, fills the
 * selection fields from the arguments or from shared preferences, and calls refreshSpinners to
 * show them. The spinner callbacks write each new choice back into the public fields. The buttons
 * call applyFilters, which either resets every field or, when online, sends a 14-item list to the
 * listener and dismisses the sheet.
 */
package app.ui3;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.adapters.MultiChoiceSpinnerAdapter;
import aplicaciones.paleta.legionanimexs.adapters.MultiSpinnerAdapter;
import aplicaciones.paleta.legionanimexs.adapters.SingleSpinnerAdapter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore2;
import app.listeners.MultiActionClickListener;
import app.listeners.MultiEditorActionListener;
import setup.AppSetup;
import search.SearchSuggestions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Implements the spinner, click and editor listener interfaces, so the spinners and buttons all
 * call back into this one object, and all selection state lives in its fields.
 */
public class AnimeFilterDialog extends BottomSheetDialogFragment implements
        View.OnClickListener,
        MultiChoiceSpinnerAdapter.MultiChoiceResultListener,
        MultiSpinnerAdapter.MultiSpinnerResultListener,
        SingleSpinnerAdapter.SingleSpinnerResultListener,
        TextView.OnEditorActionListener {


    /**
     * The defaults 3 and 24 are the values kept for favorites; for every other caller
     * onCreateDialog sets orderBy to 0 before reading arguments.
     */
    public int orderBy = 3;
    public int pageSize = 24;
    /**
     * Each *Cache field mirrors its selection field: the spinner callbacks copy in a new value
     * when it differs, and applyFilters(0) resets them all.
     */
    public int orderByCache = 3;
    public int letter = 0;
    public int letterCache = 0;
    public int studio = 0;
    public int studioCache = 0;
    /**
     * Multi-choice selections are kept as the strings the adapters report; an empty string means
     * no filter on that field.
     */
    public String season = "";
    public String genre = "";
    public String notGenre = "";
    public String year = "";
    public String status = "";
    public String type = "";
    public String search = "";
    public String duration = "";
    public String language = "";
    public String durationCache = "";
    public String languageCache = "";
    /**
     * Read from the "from_fragment" argument; whether it contains "favorites" or "directory"
     * decides the sort options and where the starting selections come from.
     */
    public String fromFragment = "";
    public String seasonCache = "";
    public String genreCache = "";
    public String notGenreCache = "";
    public String yearCache = "";
    public String statusCache = "";
    public String typeCache = "";
    public SearchView searchView;
    public OnFilterSetListener listener;
    public BottomSheetBehavior behavior;
    public MultiChoiceSpinnerAdapter statusSpinner, typeSpinner, durationSpinner, languageSpinner, genreSpinner, notGenreSpinner, seasonSpinner;
    public SingleSpinnerAdapter letterSpinner, orderBySpinner, studioSpinner;
    public TableLayout languageTable;
    public MultiSpinnerAdapter yearSpinner;
    public List<String> types, statuses, durations, languages, orderOptions, letters, seasons;
    public ArrayList studios, notGenres, genres, years;
    /**
     * Each entry has the form "name--id": the part before "--" is shown in the studio spinner and
     * the part after it is sent as the studio filter, so indexes here line up with studios.
     */
    public List<String> studioIds;
    public AutoCompleteTextView searchText;
    public Button filterButton, clearButton;
    public PreferenceStore2 settings;
    public AppSetup network;
    public DeviceHelper styler;
    public Context context;
    public View contentView;
    /**
     * Filled in onCreateDialog with colorCount - 1 colours; index 0 colours the background and
     * index colorIndexB colours the buttons.
     */
    public ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Passed as the third argument to getColorByCategory. Any from_fragment argument switches it
     * to 6 and colorCount to 5, so the loop adds four colours instead of five.
     */
    public int colorIndexA = 2;
    public int colorCount = 6;
    public int colorIndexB = 2;

    /**
     * Sent as the first item of the filter list and as the analytics item id.
     */
    public static final int NO_VALUE = 0;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Takes the listener from the parent fragment. A parent of the wrong type throws, with a
     * clearer message. A missing parent casts to null without an exception, and applyFilters then
     * skips the callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment parentFragment = getParentFragment();
        // The parent fragment must implement the callback interface
        try {
            listener = (OnFilterSetListener) parentFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(parentFragment.toString()
                    + " must implement OnPlayerSelectionSetListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment no longer holds the parent; applyFilters checks for
        // null before calling it.
        this.listener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the whole sheet. onStart depends on behavior, which is assigned here.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        contentView = View.inflate(getContext(), R.layout.bottom_search_sheet, null);

        context = getContext();
        settings = new PreferenceStore2();
        styler = new DeviceHelper(context);
        network = new AppSetup();

        LinearLayout bgLayout = contentView.findViewById(R.id.general_bg);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgLayout.getLayoutParams();
        // Makes the content as tall as the device screen in pixels, so the expanded sheet fills
        // the display.
        params.height = Resources.getSystem().getDisplayMetrics().heightPixels;
        bgLayout.setLayoutParams(params);

        dialog.setContentView(contentView);
        // The parent view exists only after setContentView, so this line has to come after it.
        behavior = BottomSheetBehavior.from((View) contentView.getParent());




        Bundle bundle = getArguments();
        // Any caller that passes from_fragment also switches the colour category and the colour
        // count.
        if (bundle != null && bundle.containsKey("from_fragment")) {
            fromFragment = bundle.getString("from_fragment");
            colorIndexA = 6;
            colorCount = 5;
        }

        // SearchManager
        SearchManager searchManager = (SearchManager) Objects.requireNonNull(getActivity()).getSystemService(Context.SEARCH_SERVICE);
        // Setup the search view
        this.searchView = contentView.findViewById(R.id.editTextSearch);
        // Uses the SearchView's inner text field, looked up by the appcompat id, to read the query
        // and handle editor actions.
        this.searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);

        this.searchText.setOnEditorActionListener(this);
        // get search metadata
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
        // keep the search bar expanded
        searchView.setIconifiedByDefault(false);

        searchView.setOnClickListener(new SearchFocusListener(this, 0));
        // default text to enter in the searchbox
        searchView.setQueryHint("Buscar anime");
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // set the light background to the search list
        searchAutoComplete.setDropDownBackgroundResource(android.R.color.background_light);


        // Single-entry arrays handed to ColoredArrayAdapter; the same -999999 value is what the
        // colour checks below treat as no colour set.
        int[] to = {-999999};
        int[] from = {-999999};

        String[] suggestionItems = SearchSuggestions.getSuggestions(getContext(),false);

        // TV devices get a plain ArrayAdapter whose row layout follows the dark theme; other
        // devices get ColoredArrayAdapter.
        if(styler.isTelevision()){
            searchAutoComplete.setAdapter(new ArrayAdapter<>(context,settings.isDarkTheme(context)? R.layout.my_search_view_tv_dark:R.layout.my_search_view_tv,suggestionItems));
        }else{
            ColoredArrayAdapter adapter = new ColoredArrayAdapter(this,getActivity(),suggestionItems,from,to);
            searchAutoComplete.setAdapter(adapter);

        }

        // listen for layout changes of the drop down anchor
        View view = searchView.findViewById(searchText.getDropDownAnchor());
        if (view != null) {
            view.addOnLayoutChangeListener(new LayoutChangeListener(this));

        }
        // set the onItemClickListener to the auto complete searchbox
        searchAutoComplete.setOnItemClickListener(new SuggestionClickListener(this, searchAutoComplete));
        // searchAutoComplete and searchText are the same view, found by the same id, so this
        // replaces the editor listener set earlier; on TV, the SearchEditorActionListener set
        // below replaces it again.
        searchAutoComplete.setOnEditorActionListener(new MultiEditorActionListener(this, 1));
        searchView.setOnSearchClickListener(new MultiActionClickListener(this, 7));
        // The sheet has no other items to show again; the SearchView's own close handling runs.
        searchView.setOnCloseListener(() -> false);


        if(styler.isTelevision()){
            styler.makeFocusable(searchText);
            styler.setFocusColors(searchText,R.color.green_acent,R.color.colorAmber,R.color.colorAmber,false);
            searchText.setOnClickListener(new SearchFocusListener(this,1));
            searchText.setOnEditorActionListener(new SearchEditorActionListener(this));
        }
        clearButton =  contentView.findViewById(R.id.bn_clear);
        filterButton =  contentView.findViewById(R.id.bn_filter);


        // Lists the years from the current year down to 1981 inclusive, newest first, so a current
        // year Y gives Y - 1980 entries.
        years = new ArrayList<>();
        int this_year = Calendar.getInstance().get(Calendar.YEAR);
        while (this_year >= 1981) {
            years.add(String.valueOf(this_year));
            this_year--;
        }

        statuses = Arrays.asList("En emisión", "Finalizado", "Próximamente");
        durations = Arrays.asList("Corto (1 - 15 min.)", "Promedio (16 -30 min.)", "Largo (más de 31 min.)");
        languages = Arrays.asList("Subtitulado (audio japonés o inglés)", "Donghua (audio chino)", "Latino y Castellano");
        settings.getFlagF(context);
        settings.getSearchAccount(context);

        types = Arrays.asList("Anime", "OVA", "Película");


        // For favorites only
        if (!TextUtils.isEmpty(fromFragment) && fromFragment.contains("favorites")) {
            String[] options = {"Fecha (Menor a Mayor)", "Recientemente vistos por otros", "Fecha (Mayor a Menor)","A-Z","Más Visitado", "Z-A", "Mejor Calificación",  "Peor Calificación", "Últimos Agregados en app", "Primeros Agregados en app", "Mis Primeros guardados", "Mis Últimos guardados"};
            orderOptions = Arrays.asList(options);


        } else {
            String[] options = {"Fecha (Menor a Mayor)", "Recientemente vistos por otros", "Fecha (Mayor a Menor)","A-Z","Más Visitado", "Z-A", "Mejor Calificación",  "Peor Calificación", "Últimos Agregados en app", "Primeros Agregados en app"};
            orderOptions = Arrays.asList(options);

        }

        // Index 0, "Todas", means no letter filter; the letter field stores an index into this
        // list.
        String[] listL = {"Todas", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "."};
        letters = Arrays.asList(listL);
        // Studio names are the text before "--"; keeping the same order as studioIds lets one
        // index serve both lists.
        studioIds = DialogFactory.getStudios(context);
        ArrayList<String> names = new ArrayList<>();
        for(int i = 0; i< studioIds.size(); i++ ){
            names.add(studioIds.get(i).split("--")[0]);
        }

        studios = names;

        //Cast Spinners according to design
        genreSpinner = contentView.findViewById(R.id.ms_genre);
        notGenreSpinner = contentView.findViewById(R.id.ms_not_genre);
        seasonSpinner = contentView.findViewById(R.id.ms_season);
        yearSpinner = contentView.findViewById(R.id.ms_year);
        statusSpinner = contentView.findViewById(R.id.ms_status);
        typeSpinner = contentView.findViewById(R.id.ms_type);
        durationSpinner = contentView.findViewById(R.id.ms_duration);
        languageSpinner = contentView.findViewById(R.id.ms_language);
        orderBySpinner = contentView.findViewById(R.id.ss_orderby);
        letterSpinner = contentView.findViewById(R.id.ss_letter);
        studioSpinner = contentView.findViewById(R.id.ss_studio);
        languageTable = contentView.findViewById(R.id.tl_language);

        //Cast Colors
        for(int i=1; i< colorCount; i++){
            colors.add(settings.getColorByCategory(context,i,colorIndexA));
        }

        clearButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);


        LinearLayout linearLayout = contentView.findViewById(R.id.general_bg);
        // Needs at least one colour, and index colorIndexB (2) needs at least three; both settings
        // give four or five.
        if(colors.get(0) != -999999){
            linearLayout.setBackgroundColor(colors.get(0));
        }

        if(colors.get(colorIndexB) != -999999){
            //Button color Background
            ColorFilter colorFilter = new PorterDuffColorFilter(colors.get(colorIndexB), PorterDuff.Mode.SRC_ATOP);
            Drawable clearButtonDrawable = clearButton.getBackground().getCurrent();
            clearButtonDrawable.setColorFilter(colorFilter);
            filterButton.getBackground().getCurrent().setColorFilter(colorFilter);
        }

        styler.makeFocusable(filterButton);
        styler.setFocusColors(filterButton,R.color.green_acent,colors.get(colorIndexB),R.drawable.button_tag_with_state,false);
        styler.makeFocusable(clearButton);
        styler.setFocusColors(clearButton,R.color.green_acent,colors.get(colorIndexB),R.drawable.button_tag_with_state,false);


        ArrayList<String> receivedList = new ArrayList<>();


        //Flag set when filters were restored from shared preferences
        boolean shouldReplace = false;

        // For favorites, only the first non-empty argument among search, genre and studio is used.
        // Saved preferences are restored only when none of them is given.
        if (!TextUtils.isEmpty(fromFragment) && fromFragment.contains("favorites")) {
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("search"))) {
                search = bundle.getString("search");
                searchText.setText(search);
            } else if (bundle != null && !TextUtils.isEmpty(bundle.getString("genre"))) {
                genre = bundle.getString("genre");

            } else if (bundle != null && !TextUtils.isEmpty(bundle.getString("studio"))) {
                studio = DialogFactory.indexOfStudio(bundle.getString("studio"),studioIds);
            } else {
                SharedPreferences cache3 = context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE);
                //Check if filters were applied
                if (cache3.getInt(PreferenceStore2.searchKeys[0], 0) == 1) {
                    SharedPreferences watchHistory = context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE);

                    // Values are read in a fixed order and then read back by index: 0 order, 1
                    // genre, 2 year, 3 type, 4 status, 5 search, 6 offset, 7 position, 8
                    // directory, 9 letter, 10 season, 11 excluded genres, 12 studio, 13 duration,
                    // 14 language.
                    ArrayList<String> list = new ArrayList<>();
                    list.add(String.valueOf(watchHistory.getInt("prev_ordern", 0)));
                    list.add(watchHistory.getString("prev_genren", ""));
                    list.add(watchHistory.getString("prev_yearn", ""));
                    list.add(watchHistory.getString("prev_typen", ""));
                    list.add(watchHistory.getString("prev_statusn", ""));
                    list.add(watchHistory.getString("prev_searchn", ""));
                    list.add(String.valueOf(watchHistory.getInt("prev_offset", 0)));
                    list.add(String.valueOf(watchHistory.getInt("prev_position", 0)));
                    list.add(watchHistory.getString("last_directoryn", ""));
                    list.add(String.valueOf(watchHistory.getInt("prev_lettern", 0)));
                    list.add(watchHistory.getString("prev_seasonn", ""));
                    list.add(watchHistory.getString("prev_not_genren", ""));
                    list.add(String.valueOf(watchHistory.getInt("prev_studion", 0)));
                    list.add(watchHistory.getString("prev_durationn", ""));
                    list.add(watchHistory.getString("prev_languagen", ""));


                    orderBy = Integer.parseInt(list.get(0));
                    genre = list.get(1);
                    year = list.get(2);
                    type = list.get(3);
                    status = list.get(4);
                    search = list.get(5);
                    // pageSize is restored from the stored "prev_offset" value.
                    pageSize = Integer.parseInt(list.get(6));
                    int position = Integer.parseInt(list.get(7));
                    String lastDirectory = list.get(8);
                    letter = Integer.parseInt(list.get(9));
                    studio = Integer.parseInt(list.get(12));
                    season = list.get(10);
                    notGenre = list.get(11);
                    duration = list.get(13);
                    language = list.get(14);
                    shouldReplace =true;
                }
            }
            // Runs after the fields are seeded, so the spinners open showing the restored or
            // passed-in choices.
            refreshSpinners();
            if (!shouldReplace && orderBy == 3 && pageSize == 24 && TextUtils.isEmpty(search) && TextUtils.isEmpty(genre)
                    && TextUtils.isEmpty(notGenre) && TextUtils.isEmpty(season) && TextUtils.isEmpty(year)
                    && TextUtils.isEmpty(status) && TextUtils.isEmpty(duration) && TextUtils.isEmpty(language)) {
                TextUtils.isEmpty(type);
            }
        }else{
            // Outside favorites, sorting starts at index 0 unless the arguments set an order.
            orderBy=0;
            // fromFragment can be non-empty only when the bundle was non-null, so the bundle reads
            // below do not need a null check. Each non-empty argument sets its field on its own.
            if(!TextUtils.isEmpty(fromFragment) && fromFragment.contains("directory")){

                if (!TextUtils.isEmpty(bundle.getString("search"))) {
                    search = bundle.getString("search");
                    searchText.setText(search);
                }

                 if (!TextUtils.isEmpty(bundle.getString("genre"))) {
                    genre = bundle.getString("genre");
                }


                 if (!TextUtils.isEmpty(bundle.getString("studio"))) {
                    studio = DialogFactory.indexOfStudio(bundle.getString("studio"),studioIds);
                }

                 if (!TextUtils.isEmpty(bundle.getString("orderBy"))) {
                    // parseInt throws NumberFormatException if the "orderBy" argument is not a
                    // plain integer; the same holds for "letter" below.
                    orderBy = Integer.parseInt(bundle.getString("orderBy"));
                }

                 if (!TextUtils.isEmpty(bundle.getString("year"))) {
                    year = bundle.getString("year");
                }

                 if (!TextUtils.isEmpty(bundle.getString("type"))) {
                    type = bundle.getString("type");
                }

                 if (!TextUtils.isEmpty(bundle.getString("status"))) {
                    status = bundle.getString("status");
                }

                 if (!TextUtils.isEmpty(bundle.getString("letter"))) {
                    letter = Integer.parseInt(bundle.getString("letter"));
                }


                 if (!TextUtils.isEmpty(bundle.getString("season"))) {
                    season = bundle.getString("season");
                }


                 if (!TextUtils.isEmpty(bundle.getString("not_genre"))) {
                    notGenre = bundle.getString("not_genre");
                }

                 if (!TextUtils.isEmpty(bundle.getString("duration"))) {
                    duration = bundle.getString("duration");
                }

                 if (!TextUtils.isEmpty(bundle.getString("language"))) {
                    language = bundle.getString("language");
                }

                // INVISIBLE hides the language spinner and table but keeps their space in the
                // layout.
                if(bundle.containsKey("isLatino") && bundle.getBoolean("isLatino")){
                    languageSpinner.setVisibility(View.INVISIBLE);
                    languageTable.setVisibility(View.INVISIBLE);
                }
            }
            refreshSpinners();
        }


        return dialog;
    }






    @Override
    public void onStart() {
        super.onStart();
        // Opens the sheet fully expanded instead of at the peek height; behavior was set in
        // onCreateDialog.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }


    /**
     * The single-choice spinners (order, letter, studio) report a list index, which is stored as
     * is.
     */
    @Override
    public void onSelected(final int p, final View view) {
        switch (view.getId()) {
            case R.id.ss_orderby:
                this.orderBy = p;
                if (orderByCache != p) {
                    orderByCache = p;
                }

                break;
            case R.id.ss_letter:
                this.letter = p;
                if (letterCache != p) {
                    letterCache = p;
                }
                break;
            case R.id.ss_studio:
                this.studio = p;
                if (studioCache != p) {
                    studioCache = p;
                }
                break;
        }
    }


    /**
     * Clear resets the selections and leaves the sheet open. Filter first reads the trimmed query,
     * so text typed without pressing search is still applied.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn_clear:
                applyFilters(0);
                break;
            case R.id.bn_filter:
                search = searchText.getText().toString().trim();
                if (!TextUtils.isEmpty(search)) {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    new PreferenceStore2();
                    String msg = search;
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(NO_VALUE));
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Search");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                    // Only a non-empty query is logged, as the "search_anime" user property
                    // together with a SELECT_CONTENT event.
                    mFirebaseAnalytics.setUserProperty("search_anime", msg);
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                }

                applyFilters(1);
                break;
        }
    }

    /**
     * Action 0 resets all selections and redraws the spinners; action 1 sends them; any other
     * value does nothing.
     */
    public void applyFilters(int action) {
        ArrayList<String> list = new ArrayList<>();
        if (action == 0) {
            search = "";
            genre = "";
            notGenre = "";
            season = "";
            this.year = "";
            status = "";
            duration = "";
            language = "";
            type = "";

            // Resets the sort order to the same starting value onCreateDialog uses for this caller
            // (3 for favorites, 0 otherwise). pageSize is left unchanged.
            if (!TextUtils.isEmpty(fromFragment) && fromFragment.contains("favorites")) {
                orderBy = 3;
                this.orderByCache = 3;
            } else {
                orderBy = 0;
                this.orderByCache = 0;
            }
            letter = 0;
            studio = 0;


            genreCache = "";
            notGenreCache = "";
            seasonCache = "";
            yearCache = "";
            statusCache = "";
            durationCache = "";
            languageCache = "";
            typeCache = "";
            letterCache = 0;
            studioCache = 0;
            searchText.setText("");
            refreshSpinners();

        }

        if (action == 1) {
            // When offline, a toast is shown and the sheet stays open with its selections kept.
            if (network.isConnected(context)) {
                if (listener != null) {
                    // The 14 items are NO_VALUE, pageSize, orderBy, genre, year, type, status,
                    // letter, search, season, notGenre, studio id, duration and language. The
                    // studio id is the text after "--", so "Name--42" gives "42"; an entry without
                    // "--" gives "0".
                    list = new ArrayList(Arrays.asList(String.valueOf(NO_VALUE), String.valueOf(this.pageSize), String.valueOf(orderBy), genre, this.year, type, status, String.valueOf(letter), search, season, notGenre, !TextUtils.isEmpty(studioIds.get(studio)) && studioIds.get(studio).contains("--")? studioIds.get(studio).split("--")[1]:"0", duration, language));
                    listener.onFiltersSet(list);
                }

           // The sheet closes whenever the device is online, even with no listener to receive the
           // list.
           dismiss();

            } else {
               Toast.makeText(context,R.string.msg_has_not_internet,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The year spinner is the only MultiSpinnerAdapter, so its string always goes into year.
     */
    @Override
    public void onSelectionChanged(String selectedItems) {
        year = selectedItems;
        if (!yearCache.equals(selectedItems)) {
            yearCache = year;
        }

    }

    /**
     * The view id tells which multi-choice spinner changed; each one's string goes into its own
     * field and cache.
     */
    @Override
    public void onPairSelected(View view, String selectedItems) {

        switch (view.getId()) {
            case R.id.ms_season:
                season = selectedItems;
                if (!seasonCache.equals(season)) {
                    seasonCache = season;
                }
                break;
            case R.id.ms_genre:
                genre = selectedItems;
                if (!genreCache.equals(genre)) {
                    genreCache = genre;
                }
                break;
            case R.id.ms_not_genre:
                notGenre = selectedItems;
                if (!notGenreCache.equals(notGenre)) {
                    notGenreCache = notGenre;
                }
                break;
            case R.id.ms_status:
                status = selectedItems;
                if (!statusCache.equals(status)) {
                    statusCache = status;
                }
                break;
            case R.id.ms_type:
                type = selectedItems;
                if (!typeCache.equals(type)) {
                    typeCache = type;
                }
                break;
             case R.id.ms_duration:
                this.duration = selectedItems;
                if (!durationCache.equals(duration)) {
                    durationCache = duration;
                }
                break;

             case R.id.ms_language:
                this.language = selectedItems;
                if (!languageCache.equals(language)) {
                    languageCache = language;
                }
                break;


        }


    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts the keyboard's search action and action id 0. It only stores the trimmed query
        // and closes the suggestion list; the filters are sent only by the Filter button.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == 0) {

            try {
                search = searchText.getText().toString().trim();
                searchText.dismissDropDown();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Hides the soft keyboard using the search field's window token; nothing happens if the input
     * service is unavailable.
     */
    public void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }

    }


    /**
     * Gets the 14-item string list built in applyFilters; item positions are fixed, so receiver
     * and sender must keep the same order.
     */
    public interface OnFilterSetListener {
        void onFiltersSet(ArrayList<String> config);

    }


    // Loads the option lists and current selections into all spinners
    public void refreshSpinners() {
        // Reloads the genre lists each call, with ordering set by the family-friendly setting. It
        // needs context, settings, the option lists and the spinner views, so it can run only
        // after onCreateDialog has set them. The current field values are passed in as each
        // spinner's preselection.
        boolean forceOrdering = settings.isFamilyFriendly(context);
        genres = (ArrayList) DialogFactory.getGenres(forceOrdering,false);
        notGenres = (ArrayList) DialogFactory.getNotGenres(false);
        seasons = Arrays.asList("Primavera", "Verano", "Otoño", "Invierno");
        genreSpinner.setOptions(genres, "Todos", genreSpinner, this, 1, this.genre);
        notGenreSpinner.setOptions(notGenres, "Ninguno", notGenreSpinner, this, 1, this.notGenre);
        seasonSpinner.setOptions(seasons, "Todas", seasonSpinner, this, 0, this.season);
        yearSpinner.setOptions(this.years, this, this.year);
        statusSpinner.setOptions(this.statuses, "Todos", statusSpinner, this, 0, this.status);
        typeSpinner.setOptions(this.types, "Todos", typeSpinner, this, 0, this.type);
        durationSpinner.setOptions(this.durations, "Todos", durationSpinner, this, 0, this.duration);
        languageSpinner.setOptions(this.languages, "Todos", languageSpinner, this, 0, this.language);
        orderBySpinner.setOptions(this.orderOptions, "Por defecto", orderBySpinner, this, orderBy);
        letterSpinner.setOptions(this.letters, "Todas", letterSpinner, this, this.letter);
        studioSpinner.setOptions(this.studios,"Todos", studioSpinner, this, this.studio);
    }
}
