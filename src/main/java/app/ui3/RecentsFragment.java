/*
 * Shows the recent-episodes list in a RecyclerView and colors its background, labels and floating
 * buttons from stored section colors. onCreateView binds the views, records colors and layout
 * settings, builds the layout manager and calls checkRecentsCache. That method either starts an
 * ApiRequestTask or goes straight to a ListLoadTask. A successful request stores the raw JSON
 * under last_recentn, updates drawer items and starts fetchRecentsFeed. onItemsLoaded then inserts
 * rows with view types 1 and 2 and installs a new RecentAdapter. onResume compares the values
 * recorded before openSettings with the current settings and redoes only what changed, while
 * onPause, onStop and onDestroy cancel whichever tasks exist.
 */
package app.ui3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import analytics.AnalyticsTracker;
import api.ApiRequestTask;
import api.ListLoadTask;
import app.dialog.DialogHelper;
import app.dialog.MultiActionClickListener;
import app.listeners.DialogCancelListener;
import app.listeners.DismissDialogListener;
import app.model.AnimeEntry;
import app.model.NewsItem;
import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore2;
import app.settings.PreferenceStore;
import app.ui.ActionClickListener;
import app.ui.NotificationAdapter;
import app.ui.RecentAdapter;
import callbacks.AsyncRequestListener;
import setup.AppSetup;
import search.SearchSuggestions;

/**
 * Every task, dialog, adapter and view this class creates is given this instance as its listener,
 * so all results and clicks come back as callbacks on this object and share its fields.
 */
public class RecentsFragment extends Fragment
        implements RecentAdapter.RecentListener, AsyncRequestListener, View.OnClickListener,
        TextView.OnEditorActionListener, ListLoadTask.ListLoadListener, ApiRequestTask.RequestListener, NotificationAdapter.ItemClickListener, AnimeFilterDialog.OnFilterSetListener, MenuSheetFragment.SelectionListener, View.OnLongClickListener {
    /**
     * Zero: the loop start, the session value that means signed out, the fallback settings section
     * and the default scroll position.
     */
    public static final int  DEFAULT_VALUE = 0;
    
    /**
     * dataHolder answers the isReady and isWithin time checks and cacheHolder answers hasInternet;
     * onCreateView creates both fresh each time the view is built.
     */
    public AppSetup dataHolder;
    public AppSetup cacheHolder;
    public Context context;
    public  FragmentActivity activity;
    public  PreferenceStore settings;
    /**
     * openSettings sets this before leaving for SettingsActivity, and onResume compares settings
     * only while it is true and clears it afterwards; onOptionsItemSelected clears it first, so
     * only the paint item leaves it set.
     */
    public boolean settingsOpened = false;
    /**
     * Each of these three fields holds only the most recently started task of its kind, which is
     * the one cancelTasks can reach.
     */
    public ListLoadTask refreshTask;
    public ApiRequestTask moduleTask;
    public ApiRequestTask loadTask;
    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Copy of getSectionColor(1..6, 1) in slots 0..5, filled by bindViews. In updateLayout, slot 0
     * is the background and label fill, slot 4 is the label text and slot 5 is the FAB tint;
     * onResume compares it with current settings to find what changed.
     */
    public final ArrayList<Integer> colorSettings = new ArrayList<>();
    public FloatingActionButton fabMain;
    public FloatingActionButton  fabSearch;
    public FloatingActionButton  fabRefresh;
    public FloatingActionButton  fabMenu;
    public FloatingActionButton fabPaint;
    public FloatingActionButton  fabLat;
    public FloatingActionButton  fabFaq;
    public GifImageView loadingGif;
    public AutoCompleteTextView searchText;
    public RecentAdapter recentsAdapter;
    public  DeviceHelper themeManager;
    public TextView labelSearch;
    public TextView labelRefresh;
    public TextView labelMenu;
    public TextView labelFaq;
    public TextView labelPaint;
    public TextView labelLat;
    /**
     * Value of getFormatValue(1) when the layout was last built. Above 2 it selects a grid: 3 maps
     * to 2 spans and anything higher maps to 3; the same test picks the scroll target in
     * onItemsLoaded.
     */
    public int columns = 0;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;
    public AdController layoutHelper;
    /**
     * getSeparationScreen value when the RecyclerView margins were last applied; onResume
     * reapplies margins when it differs.
     */
    public int lastMode = 0;
    /**
     * Whether the secondary FAB menu is open. bindViews sets it to false, and refresh reads it and
     * flips it.
     */
    public Boolean expanded;
    public DialogHelper updateHelper;
    /**
     * Keys read from the modules JSON object in updateNavigation. The array index of each key is
     * what putEncryptedPref receives, so reordering or inserting entries changes the stored slot
     * each value lands in.
     */
    public  final String[] moduleKeys = {
            "mip", "sip", "pip", "iip", "cip", "con_to", "fro", "tda", "wv_tda", "flv", "ptg", "pbl", "moe", "sai", "eio", "eip",
            "cod", "ovh", "ovm", "hop", "aip",
            "mal", "ovd", "oir", "cha", "him", "fwd", "fhd", "lsn", "man", "shv"
    };
    /**
     * getGeneralImg and getLastImg values recorded in onCreateView; onResume compares them to
     * decide whether the background image step must run again.
     */
    public int lastLayoutMode = 0;
    public String lastLanguage = "";
    public MenuItem searchItem;
    /**
     * getDistributionScreen value. A value of 0 enables the periodic view type 1 rows in
     * onItemsLoaded and the matching full-width spans in updateLayout.
     */
    public int contentType = -1;
    /**
     * Lets hideContentOnce show the install warning once per fragment instance, and the instance
     * is retained across configuration changes.
     */
    public boolean dialogShown = false;

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResume() {
        // The whole body sits in the try so that a failure still reaches super.onResume at the
        // end.
        try {
            if (settingsOpened) {
                boolean backupSets = false;
                boolean isPainted = false;
                // Compares section colors 1..6 with slots 0..5. Slots 0 and 5 (background, FAB
                // tint) need updateLayout, while slots 1..4 only need the adapter to repaint.
                // Example: a change to section 3 updates slot 2 and sets isPainted only.
                for (int i = 1; i < 7; i++) {
                    if (colorSettings.get(i - 1) != settings.getSectionColor(i, 1)) {
                        colorSettings.set((i - 1), settings.getSectionColor(i, 1));
                        if ((i - 1) == 0 || (i - 1) == 5)
                            backupSets = true;
                        if ((i - 1) >= 1 && (i - 1) <= 4)
                            isPainted = true;
                    }
                }

                boolean needsLayout = false;
                // A new column count sets all three flags: the layout manager must be rebuilt, the
                // colors reapplied and the list reloaded so the inserted rows line up with the new
                // span rules.
                if (columns != settings.getFormatValue(1)) {
                    backupSets = true;
                    isPainted = true;
                    needsLayout = true;
                }

                // A changed getGeneralImg needs updateLayout. When it is unchanged and equal to 1,
                // a different getLastImg also needs it, because updateLayout ends with
                // loadImageInto on the background layout.
                if (lastLayoutMode != settings.getGeneralImg()) {
                    backupSets = true;
                } else
                    //comprobar switch y idioma, aquí
                if (lastLayoutMode == 1 && lastLayoutMode == settings.getGeneralImg() && !lastLanguage.equals(settings.getLastImg()))
                    backupSets = true;
                // Type 1 lets updateLayout put back resource defaults for any slot now holding the
                // -999999 marker.
                if (backupSets)
                    updateLayout(1, needsLayout);
                // The stored mode is updated before the margins are reapplied, so the next resume
                // compares against the new value.
                if (lastMode != settings.getSeparationScreen()) {
                    lastMode = settings.getSeparationScreen();
                    layoutHelper.applyMarginsScaled(recyclerView, 1, true, 1);
                }
                
                // With a rebuilt layout manager the feed is reloaded with param 0, and
                // onItemsLoaded then creates a new adapter. Otherwise the current adapter rereads
                // its colors and redraws every row.
                if (isPainted) {
                    if (needsLayout)
                        fetchRecentsFeed(0);
                    else {
                        recentsAdapter.loadColors();
                        recentsAdapter.notifyDataSetChanged();
                    }
                }
                
                settingsOpened = false;

                // Forces onCreateOptionsMenu to run again, so the suggestion adapter and search
                // view are rebuilt after the settings change.
                requireActivity().invalidateOptionsMenu();
            }

        } catch (Exception ignored) {
        }
        super.onResume();
    }

    /**
     * Retaining the instance keeps fields such as colorSettings, dialogShown and the tasks across
     * configuration changes, while onCreateView rebuilds the views. The options menu flag is what
     * makes onCreateOptionsMenu run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens outside the try, so a view is returned even when setup fails partway
        // through.
        rootView = inflater.inflate(R.layout.fragment_recents, container, false);
        try {
            // The order matters. settings and layoutHelper must exist before bindViews, which
            // reads colors and applies margins. bindViews must run before setClickListeners and
            // updateLayout, which both use the bound views.
            context = getContext();
            settings = new PreferenceStore(context, false);
            activity = getActivity();
            dataHolder = new AppSetup();
            cacheHolder = new AppSetup();
            themeManager = new DeviceHelper(context);
            layoutHelper = new AdController(context);
            lastLayoutMode = settings.getGeneralImg();
            lastLanguage = settings.getLastImg();
            contentType = settings.getDistributionScreen();
            bindViews(rootView);
            setClickListeners();
            updateLayout(0, true);
            themeManager.makeFocusable(fabMain);
            // The focus color uses slot 5, so it matches the FAB tint applied by updateLayout just
            // before.
            themeManager.setFocusColors(fabMain, R.color.green_acent, colorSettings.get(5), R.color.accent, true);

            updateHelper = new DialogHelper(activity, this);
            // Ocultar el indicador de carga y comprobar la caché de recientes
            try {
                setLoading(0);
                checkRecentsCache();
            } catch (Exception ignored) {
            }

            settings.ensurePrefs();
            // The details flag defaults to 1, so on the first run the about-this-update dialog is
            // shown and 0 is written back. It then stays at 0, so that dialog appears only once.
            int show = settings.myNeoPrefs.getInt("update_mode", -1);
            settings.ensurePrefs();
            int intro = settings.myNeoPrefs.getInt("update_details_showed_dwn_dos", 1);
            if (intro == 1)
                settings.myNeoPrefs.edit().putInt("update_details_showed_dwn_dos", 0).apply();
            // The details dialog takes priority. updateHelper.showUpdateDialog runs only once the
            // details dialog has been seen, and only when update_mode is above 0 (its default is
            // -1).
            if (intro == 1) {
                Activity dialogActivity = updateHelper.activity;
                if (dialogActivity != null) {
                    AlertDialog.Builder ad = DialogFactory.createBuilder(dialogActivity);
                    ad.setPositiveButton(R.string.ok, DialogCancelListener.UPDATE_DETAILS_OK);
                    ad.setTitle(R.string.about_this_update);
                    ad.setMessage(R.string.about_update_message);
                    ad.create().show();
                }
            } else if (show > 0)
                updateHelper.showUpdateDialog(show, context);
        } catch (Exception ignored) {
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        try {
            // Dispatches by view id. FAQ opens settings section 10, refresh toggles and reloads,
            // search opens the filter dialog, paint goes through openSettings, menu opens the
            // drawer, lat opens the directory with the isLatino flag, and the main FAB either
            // refreshes or opens the bottom sheet.
            int id = v.getId();
            if(id==R.id.fab_faq){
                Intent i = new Intent(getActivity(), SettingsActivity.class);
                i.putExtra("section", 10);
                startActivity(i);
            }else if (id == R.id.fab_refresh)
                refresh();
            else if (id == R.id.fab_search) {
                showRecentsMenu();
            } else if (id == R.id.fab_paint)
                openSettings();
            else if (id == R.id.fab_menu) {
                MainActivity currentActivity;
                // If the host is not a MainActivity the cast throws, and a toast tells the user to
                // open the drawer from the toolbar icon instead.
                try {
                    currentActivity = (MainActivity) requireActivity();
                    Objects.requireNonNull(currentActivity);
                } catch (Exception e) {
                    Toast.makeText(context, "No fue posible abrir el men\u00fa, Por favor oprima el icono de 3 rayitas del lado superior izquierdo.", Toast.LENGTH_SHORT).show();
                    return;
                }
                currentActivity.drawerLayout.openDrawer(Gravity.LEFT);
            } else if (id == R.id.fab_lat)
                openSearch("", true);
            else if (id == R.id.fab) {
                // With matchesLaCode(6) the main FAB reloads directly, in line with the refresh
                // icon set in updateLayout. Otherwise the sheet opens, and the user's pick comes
                // back through onSelected.
                if (settings.matchesLaCode(6))
                    refresh();
                else {
                    MenuSheetFragment bottomSheetDialogFragment = new MenuSheetFragment();
                    bottomSheetDialogFragment.show(getChildFragmentManager(), "dialog_fragment_menu");
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Registered only on fabMain and only when matchesLaCode(6). Returning false means the
        // long press is not reported as consumed.
        try {
            int id = v.getId();
            if (id == R.id.fab)
                refresh();
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelTasks();
    }

    /**
     * onPause, onStop and onDestroy all cancel, so nothing from an old request reaches the
     * callbacks after the fragment leaves the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelTasks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTasks();
    }

    /**
     * Skips null fields, so it can run before any load has started. cancel(true) asks each task to
     * stop even if it is already running.
     */
    public void cancelTasks() {
        try {
            if (loadTask != null)
                loadTask.cancel(true);
            if (refreshTask != null)
                refreshTask.cancel(true);
            if (moduleTask != null)
                moduleTask.cancel(true);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        try {
            // Cleared first; the paint item sets it again through openSettings, and every other
            // item goes to the superclass.
            settingsOpened = false;
            int id = item.getItemId();
            if (id == R.id.paint) {
                openSettings();
                return true;
            }
        } catch (Exception ignored) {
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows or hides every menu item except the given one, compared by reference. Expanding search
     * uses it to hide the rest of the toolbar, and collapsing or closing uses it to bring the
     * items back.
     */
    public void setOtherItemsVisible(Menu menu, MenuItem item, boolean visible) {
        try {
            for (int i = DEFAULT_VALUE; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                if (menuItem != item)
                    menuItem.setVisible(visible);
            }
        } catch (Exception ignored) {
        }
    }

    @SuppressLint({"CutPasteId", "SetTextI18n"})
    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull MenuInflater inflater) {
        try {
            inflater.inflate(R.menu.search_and_paint, menu);
            final MenuItem item = menu.findItem(R.id.search);
            searchItem = menu.findItem(R.id.search);
            SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) searchItem.getActionView();
            // searchText is the SearchView's own text field. Its editor actions come to
            // onEditorAction, and openSearch later reads it through searchItem.
            searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            searchText.setOnEditorActionListener(this);
            // Suggestions and searchable info need both the search service and an attached
            // activity. Without them only the expand and collapse listener below is installed.
            if (searchManager != null && getActivity() != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
                searchView.setIconifiedByDefault(false);
                final SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
                searchAutoComplete.setDropDownBackgroundResource(android.R.color.background_light);
                // One-element arrays let the anonymous adapter write these values. They are read
                // again from getSectionColor(1, 10) and (2, 10) for each row, and a value equal to
                // -999999 leaves the layout's own color in place.
                final int[] consFontColor = {-999999};
                final int[] consBackColor = {-999999};
                String[] searchSuggestions = SearchSuggestions.getSuggestions(getContext(), false);
                ArrayAdapter<String> newsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.my_search_view, R.id.item, searchSuggestions) {
                    @NonNull
                    @Override
                    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                        consBackColor[0] = settings.getSectionColor(1, 10);
                        consFontColor[0] = settings.getSectionColor(2, 10);

                        View view = super.getView(position, convertView, parent);
                        TextView textView = view.findViewById(R.id.item);
                        if (consFontColor[0] != -999999)
                            textView.setTextColor(consFontColor[0]);
                        if (consBackColor[0] != -999999)
                            textView.setBackgroundColor(consBackColor[0]);
                        return view;
                    }
                };
                searchAutoComplete.setAdapter(newsAdapter);

                // The drop-down takes the anchor's width after every layout pass, so the
                // suggestion list stays as wide as the search box.
                View dropDownAnchor = searchView.findViewById(searchText.getDropDownAnchor());

                if (dropDownAnchor != null) {
                    dropDownAnchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // calculate drop down width from the result of layout
                            double dropDownWidth = right - left;
                            // set the width
                            searchText.setDropDownWidth((int) dropDownWidth);
                        }
                    });
                }
                // Picking a suggestion logs a SELECT_CONTENT event with item id "0" and name
                // Search, and stores the query as the search_anime user property. It then opens
                // the directory with that query.
                searchAutoComplete.setOnItemClickListener((parent, view, position, id) -> {
                    final String queryString = (String) parent.getItemAtPosition(position);
                    if (queryString != null) {
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        new PreferenceStore2();
                        String id_m = String.valueOf(0);
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id_m);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Search");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        firebaseAnalytics.setUserProperty("search_anime", queryString);
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        openSearch(queryString, false);
                    }
                });
                // Clicking the search icon is handled by ActionClickListener, which gets this
                // fragment, the menu and 1. Closing shows the other items again and returns false
                // so the default close behavior still runs.
                searchView.setOnSearchClickListener(new ActionClickListener(this, menu, 1));
                searchView.setOnCloseListener(() -> {
                    setOtherItemsVisible(menu, searchItem, true);
                    return false;
                });
            }
            // Expanding hides every other menu item and collapsing shows them again. Returning
            // true allows the action view to expand and collapse.
            item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    setOtherItemsVisible(menu, searchItem, true);
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    setOtherItemsVisible(menu, searchItem, false);

                    return true;
                }
            });
        } catch (Exception ignored) {
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("NonConstantResourceId")
    public void openSearch(String search, boolean isLatino) {
        try {
            // Collapses the search view first, so the toolbar items are restored before the
            // content is replaced.
            searchItem.collapseActionView();
            Fragment fragment = new DirectoryFragment();

            // The same Bundle object is attached before it is filled, so the puts below still
            // reach the DirectoryFragment. isLatino is present only when true.
            Bundle args = new Bundle();
            fragment.setArguments(args);

            args.putString("search", search);
            if (isLatino)
                args.putBoolean("isLatino", true);

            // Replaces content_frame without adding a back-stack entry and then sets page title 1.
            // When the fragment is detached, nothing happens.
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commit();

                ((MainActivity) getActivity()).setPageTitle(1);
            }

        } catch (Exception ignored) {
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateLayout(int type, boolean definition) {
        try {
            if (definition) {
                recyclerView.setHasFixedSize(true);
                linearLayoutManager = new LinearLayoutManager(context);
                columns = settings.getFormatValue(1);
                // 3 columns give a 2-span grid, and 4 or more give a 3-span grid; 2 or fewer use
                // the linear manager.
                if (columns > 2) {
                    int finalSpan = columns == 3 ? 2 : 3;
                    gridLayoutManager = new GridLayoutManager(context, columns == 3 ? 2 : 3, GridLayoutManager.VERTICAL, false);
                    // The row at position 1 (when contentType is 0) or position 0 (otherwise)
                    // spans the full width. When contentType is 0, index is position - 1, and
                    // indices divisible by 22 (3 spans) or 21 (2 spans) also span the row. Example
                    // with 3 spans: position 23 gives index 22, so the span is 3.
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if ((position == 1 && contentType == 0)
                                    || (position == 0 && contentType != 0))
                                return finalSpan;
                            // La cabecera ocupa la primera posición
                            int index = position > 0 ? position - 1 : position;
                            // These moduli match the insertion rule in onItemsLoaded: a view type
                            // 1 row every 21 items for 4 columns and every 20 for 3. Each inserted
                            // row therefore lands on a full-width slot, and a change to either
                            // rule must be made in both places.
                            if (finalSpan == 3)
                                return contentType == 0 && index % 22 == 0 ? 3 : 1;
                            return contentType == 0 && index % 21 == 0 ? 2 : 1;
                        }
                    });
                    recyclerView.setLayoutManager(gridLayoutManager);
                }
                else recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setNestedScrollingEnabled(false);
            }
            LinearLayout mLayout= rootView.findViewById(R.id.general_bg);
            
            // Slot 0 fills the background and the six label backgrounds. The periwinkle default is
            // used only with type 1, so the first build keeps the layout's own colors.
            if (colorSettings.get(0) != -999999) {
                mLayout.setBackgroundColor(colorSettings.get(0));
                labelRefresh.setBackgroundColor(colorSettings.get(0));
                labelSearch.setBackgroundColor(colorSettings.get(0));
                labelMenu.setBackgroundColor(colorSettings.get(0));
                labelFaq.setBackgroundColor(colorSettings.get(0));
                labelPaint.setBackgroundColor(colorSettings.get(0));
                labelLat.setBackgroundColor(colorSettings.get(0));
            } else if (type == 1 && colorSettings.get(0) == -999999) {
                mLayout.setBackgroundColor(getResources().getColor(R.color.colorPeriwinkleGray));
                labelRefresh.setBackgroundColor(getResources().getColor(R.color.colorPeriwinkleGray));
                labelSearch.setBackgroundColor(getResources().getColor(R.color.colorPeriwinkleGray));
                labelMenu.setBackgroundColor(getResources().getColor(R.color.colorPeriwinkleGray));
                labelFaq.setBackgroundColor(getResources().getColor(R.color.colorPeriwinkleGray));
                labelPaint.setBackgroundColor(getResources().getColor(R.color.colorPeriwinkleGray));
                labelLat.setBackgroundColor(getResources().getColor(R.color.colorPeriwinkleGray));
            }
            // Slot 4 is the text color of the six labels, with black as the type 1 default.
            if (colorSettings.get(4) != -999999) {
                labelRefresh.setTextColor(colorSettings.get(4));
                labelSearch.setTextColor(colorSettings.get(4));
                labelMenu.setTextColor(colorSettings.get(4));
                labelFaq.setTextColor(colorSettings.get(4));
                labelPaint.setTextColor(colorSettings.get(4));
                labelLat.setTextColor(colorSettings.get(4));
            } else if (type == 1 && colorSettings.get(4) == -999999) {
                labelRefresh.setTextColor(getResources().getColor(R.color.colorBlack));
                labelSearch.setTextColor(getResources().getColor(R.color.colorBlack));
                labelMenu.setTextColor(getResources().getColor(R.color.colorBlack));
                labelFaq.setTextColor(getResources().getColor(R.color.colorBlack));
                labelPaint.setTextColor(getResources().getColor(R.color.colorBlack));
                labelLat.setTextColor(getResources().getColor(R.color.colorBlack));
            }
            // Slot 5 tints all seven floating buttons, with the accent color as the type 1
            // default.
            if (colorSettings.get(5) != -999999) {
                fabMain.setBackgroundTintList(ColorStateList.valueOf(colorSettings.get(5)));
                fabSearch.setBackgroundTintList(ColorStateList.valueOf(colorSettings.get(5)));
                fabRefresh.setBackgroundTintList(ColorStateList.valueOf(colorSettings.get(5)));
                fabMenu.setBackgroundTintList(ColorStateList.valueOf(colorSettings.get(5)));
                fabFaq.setBackgroundTintList(ColorStateList.valueOf(colorSettings.get(5)));
                fabPaint.setBackgroundTintList(ColorStateList.valueOf(colorSettings.get(5)));
                fabLat.setBackgroundTintList(ColorStateList.valueOf(colorSettings.get(5)));

            } else if (type == 1 && colorSettings.get(5) == -999999) {
                fabMain.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.accent)));
                fabSearch.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.accent)));
                fabRefresh.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.accent)));
                fabMenu.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.accent)));
                fabFaq.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.accent)));
                fabPaint.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.accent)));
                fabLat.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.accent)));
            }
            // With matchesLaCode(6) the main FAB shows the refresh icon, because onClick and
            // onLongClick then make it reload. The inner try keeps a failure here from skipping
            // the image step.
            try {
                if (settings.matchesLaCode(6))
                    fabMain.setImageResource(R.drawable.ic_refresh_white_24dp);
            } catch (Exception ignored) {
            }
            // The background layout goes to themeManager last. onResume calls updateLayout again
            // when getGeneralImg or getLastImg changes, so that this step runs again.
            themeManager.loadImageInto(mLayout);
        } catch (Exception ignored) {
        }
    }

    public void updateNavMenu() {
        // Parses slot 0 of the session info as an int, and any non-zero value counts as signed in.
        // There is no try here, so a value that does not parse throws to the caller; in
        // updateNavigation that exception is caught.
        boolean sessionOn = Integer.parseInt((String) settings.getSessionInfo().get(0)) != DEFAULT_VALUE;
        ((MainActivity) requireActivity()).navigationView.getMenu().findItem(R.id.nav_wall).setVisible(true);
        // Signed out hides the manga and domain items. Signed in shows manga, and shows domain
        // only with matchesLaCode(5); this branch never hides domain.
        if (!sessionOn) {
            ((MainActivity) requireActivity()).navigationView.getMenu().findItem(R.id.nav_manga).setVisible(false);
            ((MainActivity) requireActivity()).navigationView.getMenu().findItem(R.id.nav_domain).setVisible(false);
        } else {
            ((MainActivity) requireActivity()).navigationView.getMenu().findItem(R.id.nav_manga).setVisible(true);
            if (settings.matchesLaCode(5))
                ((MainActivity) requireActivity()).navigationView.getMenu().findItem(R.id.nav_domain).setVisible(true);
        }

        // The family-protection prompt appears only when getUpdateTime(11) returns exactly 1 and
        // family mode is off, and setUpdateTime(11) is called before the dialog opens.
        if (settings.getUpdateTime(11) == 1L && !settings.isFamilyFriendly()) {
            settings.setUpdateTime(11);
            askFamilyProtection();
        }
    }

    public void updateNavigation(String param, boolean isJson) {
        try {
            settings.ensurePrefs();
            SharedPreferences prefs = settings.myNeoPrefs;
            // All drawer changes happen only while the iam preference is 0, which is also its
            // default.
            int access = prefs.getInt("iam", DEFAULT_VALUE);
            if (access == 0) {
                // With isJson, param is the raw response. A field f equal to "1" is saved under f
                // and shows the news and fan-group items. Without it, a stored flag of "1" from
                // getStoredFlag does the same.
                String showNewsTab = isJson ? themeManager.getJsonString(param, "f") : "";
                String newsStatus = settings.getStoredFlag();
                if (isJson && showNewsTab != null && showNewsTab.equals("1") && activity != null) {
                    settings.ensurePrefs();
                    prefs = settings.myNeoPrefs;
                    prefs.edit().putString("f", showNewsTab).apply();

                    ((MainActivity) requireActivity()).navigationView.getMenu().findItem(R.id.nav_news).setVisible(true);
                    updateNavMenu();
                    ((MainActivity) requireActivity()).navigationView.getMenu().findItem(R.id.nav_fan_group).setVisible(true);
                } else if (newsStatus.equals("1") && activity != null) {
                    ((MainActivity) requireActivity()).navigationView.getMenu().findItem(R.id.nav_news).setVisible(true);
                    updateNavMenu();
                    ((MainActivity) requireActivity()).navigationView.getMenu().findItem(R.id.nav_fan_group).setVisible(true);
                }
                String modules = isJson ? themeManager.getJsonString(param, "modules") : "";
                // Copies each present module key into putEncryptedPref under that key's index in
                // moduleKeys. Keys that are absent leave their slots unchanged.
                if (isJson && !TextUtils.isEmpty(modules)) {
                    JSONObject json = new JSONObject(modules);
                    for (int i = DEFAULT_VALUE; i < moduleKeys.length; i++) {
                        if (json.has(moduleKeys[i]))
                            settings.putEncryptedPref(json.getString(moduleKeys[i]), i);

                    }
                }

                // Stored value 6 must equal "1" to show the forum item.
                String showForo = settings.getPrefValue(6);
                if (!TextUtils.isEmpty(showForo) && showForo.equals("1") && activity != null) {
                    ((MainActivity) requireActivity()).navigationView.getMenu().findItem(R.id.nav_foro).setVisible(true);
                }

                String musicTab = settings.getPrefValue(12);
                if (!TextUtils.isEmpty(musicTab) && activity != null) {
                    // On API 23 and up any value of 1 or more shows the music item, while older
                    // versions need exactly 1. Example: "2" shows it on API 23 but not on API 21.
                    // A non-numeric value throws, and the catch then skips the chat step.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Integer.parseInt(musicTab) >= 1)
                            || (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Integer.parseInt(musicTab) == 1)) {
                        ((MainActivity) requireActivity()).navigationView.getMenu().findItem(R.id.nav_music).setVisible(true);
                    }
                }


                String chat = settings.getPrefValue(24);
                // The chat value must contain a pipe, and only the text before the first pipe is
                // parsed. For example, "1|x" shows the chat item and "0|x" does not.
                if (!TextUtils.isEmpty(chat) && activity != null && chat.contains("|") && Integer.parseInt(chat.split("\\|")[0]) == 1)
                    ((MainActivity) requireActivity()).navigationView.getMenu().findItem(R.id.nav_chat).setVisible(true);
            }

        } catch (Exception ignored) {
        }
    }

    public void openSettings() {
        // Marks that onResume must compare settings when the user comes back.
        settingsOpened = true;
        Intent i = new Intent(getActivity(), SettingsActivity.class);
        i.putExtra("section", 1);
        requireActivity().startActivity(i);
    }

    public void setLoading(int status) {
        try {
            // 0 makes the GIF INVISIBLE, so it keeps its space, and shows fabMain. Any other value
            // shows the GIF and hides fabMain.
            if (status == 0) {
                loadingGif.setVisibility(View.INVISIBLE);
                fabMain.show();
            } else {
                loadingGif.setVisibility(View.VISIBLE);
                fabMain.hide();
            }
        } catch (Exception ignored) {
        }
    }

    public void loadRecents(int param) {
        try {
            // param is passed to ApiRequestTask: refresh and onSelected pass 5, and
            // checkRecentsCache passes 10. setUpdateTime(4) stamps this load, and
            // checkRecentsCache compares that stamp against one hour.
            settings.setCanFanImg(false);
            settings.setUpdateTime(4);
            loadTask = new ApiRequestTask(this, context, param);
            loadTask.execute();
            ArrayList<String> sessionInfo = settings.getSessionInfo();
            // When signed in with a non-empty second session field, a second request is sent with
            // slot 2 of the session info as its only parameter. It is sent only if
            // getUpdateTime(6) is 1 or not within one day.
            if (Integer.parseInt(sessionInfo.get(0)) != DEFAULT_VALUE && !TextUtils.isEmpty(sessionInfo.get(1))) {
                if (settings.getUpdateTime(6) == 1L || !dataHolder.isWithin(settings.getUpdateTime(6), 1, "dias")) {
                    ArrayList<String> matrix = new ArrayList<>(Collections.singletonList(sessionInfo.get(2)));
                    moduleTask = new ApiRequestTask(this, context, 37, 21, 21, matrix);
                    moduleTask.execute();
                }
            }

        } catch (Exception ignored) {
        }
    }

    public void showRecentsMenu() {
        // The dialog is told it came from recents. It is shown in the child fragment manager, and
        // the chosen filters come back through onFiltersSet.
        AnimeFilterDialog filterDialog = new AnimeFilterDialog();
        Bundle processDirection = new Bundle();
        String BACK_DIRECTORIO = "recents";
        processDirection.putString("from_fragment", BACK_DIRECTORIO);
        filterDialog.setArguments(processDirection);
        filterDialog.show(getChildFragmentManager(), "dialog_fragment");
    }

    public void refresh() {
        // Reapplies the layout, then checks the connection. Online, it toggles the secondary FAB
        // menu (skipped with matchesLaCode(6)) and reloads with type 5. Because fab_refresh inside
        // the open menu also calls this method, tapping it closes the menu and reloads.
        updateLayout(0, true);
        AnalyticsTracker.track();
        if (cacheHolder.hasInternet(context)) {
            if (!settings.matchesLaCode(6)) {
                // Opening the menu hides the list, and closing it shows the list again. The FAQ
                // button and label appear only when getStoredFlag is "1", but closing hides them
                // in any case.
                if (!expanded) {
                    fabSearch.show();
                    fabRefresh.show();
                    fabMenu.show();
                    fabPaint.show();
                    fabLat.show();
                    if (settings.getStoredFlag().equals("1")) {
                        fabFaq.show();
                        labelFaq.setVisibility(View.VISIBLE);
                    }

                    recyclerView.setVisibility(View.GONE);
                    labelSearch.setVisibility(View.VISIBLE);
                    labelRefresh.setVisibility(View.VISIBLE);
                    labelMenu.setVisibility(View.VISIBLE);
                    labelPaint.setVisibility(View.VISIBLE);
                    labelLat.setVisibility(View.VISIBLE);
                    expanded = true;
                } else {
                    fabSearch.hide();
                    fabRefresh.hide();
                    fabMenu.hide();
                    fabFaq.hide();
                    fabPaint.hide();
                    fabLat.hide();
                    labelSearch.setVisibility(View.GONE);
                    labelRefresh.setVisibility(View.GONE);
                    labelMenu.setVisibility(View.GONE);
                    labelFaq.setVisibility(View.GONE);
                    labelPaint.setVisibility(View.GONE);
                    labelLat.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    expanded = false;
                }
            }
            setLoading(1);
            loadRecents(5);
        } else {
            // Offline, the loader is hidden and a toast is shown, and the menu state is left as it
            // was.
            setLoading(0);
            Toast.makeText(context, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Nothing is done here, because callers show the loader themselves before calling execute.
     */
    @Override
    public void asyncRequestStarted(int requestType, int id) {}

    @Override
    public void asyncRequestCompleted(JSONObject result, int requestType, int id) {
        try {
            DeviceHelper StatusVerificator = new DeviceHelper(context);
            // Type 21 responses go to applyProStatus and then reload the ads. Every other response
            // is parsed by parseResponse with "Sin episodios recientes." as its message; slot 0 is
            // the success flag and slot 1 is the error text.
            if (requestType == 21) {
                layoutHelper.applyProStatus(result.toString());
                ((MainActivity) requireActivity()).reloadAds();
            } else {
                ArrayList<Object> items = StatusVerificator.parseResponse(String.valueOf(result), 1, "Sin episodios recientes.");
                boolean isOk = (boolean) items.get(0);
                // On success the raw JSON is stored under last_recentn, which checkRecentsCache
                // checks later. The drawer is then updated from the same JSON, and
                // fetchRecentsFeed runs with 1 instead of the 0 used on the cache paths.
                if (isOk) {
                    settings.ensurePrefs();
                    settings.myNeoPrefs.edit().putString("last_recentn", String.valueOf(result)).apply();
                    updateNavigation(String.valueOf(result), true);
                    fetchRecentsFeed(1);
                } else {
                    // On failure the error text is shown in a Snackbar on the activity content,
                    // but only while the view exists and the fragment is attached.
                    if (rootView != null) {
                        setLoading(0);
                        String errorDescription = items.get(1).toString();
                        if (getActivity() != null) {
                            Snackbar.make(requireActivity().findViewById(android.R.id.content), errorDescription, Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void asyncRequestWithError(String errorMessage, int requestType, int id) {
        try {
            // Any failure except type 21 hides the loader and falls back to fetchRecentsFeed(0).
            // The error toast appears only while dataHolder is not ready.
            if (requestType != 21) {
                setLoading(0);
                if (!dataHolder.isReady())
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                fetchRecentsFeed(DEFAULT_VALUE);
            }
            // A 429 with id 429 also shows a dialog with the server message. Because 429 is not
            // 21, the fallback load above has already run.
            if (requestType == 429 && id == 429) {
                Context ctx = context;
                PreferenceStore pref = new PreferenceStore(ctx, false);
                if (ctx != null) {
                    AlertDialog.Builder ad = DialogFactory.createBuilder(ctx);
                    ad.setPositiveButton(R.string.ok, DialogCancelListener.RATE_LIMIT_OK);
                    ad.setTitle("\u00a1Atenci\u00f3n!");
                    ad.setMessage(errorMessage);
                    ad.create().show();
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void asyncRequestTryAgain(int requestType, int id, int retryCount) {
        try {
            // Shows the same network toast on every retry, whatever the retry count.
            Toast.makeText(context, getString(R.string.msg_first_error_network), Toast.LENGTH_LONG).show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResult(int mode, String cause) {
        try {
            // With cause contentNotAvaliable, mode 1 opens the store. With any other cause, the
            // cache check runs again unless mode is 1.
            if (cause.equals("contentNotAvaliable")) {
                if (mode == 1)
                    themeManager.openStore(getActivity());
            } else {
                if (mode != 1)
                    checkRecentsCache();
            }
        } catch (Exception ignored) {
        }
    }

    public void fetchRecentsFeed(int param) {
        try {
            // Starts a ListLoadTask with 1, 0 and param. onLoadStarted shows the loader, and
            // onItemsLoaded receives the list.
            refreshTask = new ListLoadTask(this, context, 1, 0, param);
            refreshTask.execute();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onLoadStarted() {
        setLoading(1);
    }

    public void askFamilyProtection() {
        // The dialog cannot be cancelled, so the user must pick a button. OK goes to
        // ActionDialogListener with mode 0.
        AlertDialog.Builder ad = DialogFactory.createBuilder(context);
        ad.setPositiveButton(R.string.ok, new ActionDialogListener(this, 0));
        ad.setNegativeButton(R.string.cancel, DismissDialogListener.FAMILY_PROTECTION_CANCEL);
        ad.setCancelable(false);
        ad.setTitle("Configurando...");
        ad.setMessage("\u00bfEres padre de familia y deseas activar la Proteci\u00f3n Familiar con fin de evitar se lean o consulten temas que pueden afectarle?");
        ad.create().show();
    }

    public void askPassword() {
        // The field is plain visible text. OK hands it to MultiActionClickListener with mode 2,
        // and cancel goes to ActionDialogListener with mode 1.
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        TextView input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        ad.setView(input);
        ad.setTitle("");
        ad.setMessage("Favor de asignar una contrase\u00f1a");
        ad.setPositiveButton(R.string.ok, new MultiActionClickListener(this, input, 2));
        ad.setNegativeButton(R.string.cancel, new ActionDialogListener(this, 1));
        ad.show();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onItemsLoaded(final ArrayList results, int loadMode, int dataClass) {
        try {
            // dataClass 0 updates the drawer from stored values only, without JSON.
            if (dataClass == 0)
                updateNavigation("", false);
            // Only loadMode 1 with a non-empty list rebuilds the adapter; in every other case only
            // the loader is hidden.
            if (loadMode == 1 && results.size() > 0) {
                ArrayList<AnimeEntry> finalResults = new ArrayList<>(results.size());
                int pose = 0;
                Iterator<?> iterator = results.iterator();
                while (iterator.hasNext()) {
                    Object mutateObject = iterator.next();
                    // A view type 1 row is inserted before an item at index pose when contentType
                    // is 0 and pose is a multiple of 21 (4 columns), 20 (3 columns) or
                    // getFrequencyLimit(columns, true) (fewer than 3). Example for 4 columns and
                    // 45 items: type 1 rows go at list positions 0, 23 and 45.
                    if (contentType == 0 && columns >= 0 && ((columns == 4 && pose % 21 == 0) || (columns == 3 && pose % 20 == 0) || (columns < 3 && pose % layoutHelper.getFrequencyLimit(columns, true) == 0))) {
                                    AnimeEntry item = new AnimeEntry(0, "", 0, "", "", "", 0, "", "", false, false, 0, 0);
                                    item.setView_type(1);
                                    finalResults.add(item);
                    }

                    // A single view type 2 row goes right after that first inserted row, or first
                    // when none is inserted. This is the header that updateLayout gives a full
                    // span.
                    if (pose == 0) {
                                    AnimeEntry item = new AnimeEntry(0, "", 0, "", "", "", 0, "", "", false, false, 0, 0);
                                    item.setView_type(2);
                                    finalResults.add(item);
                    }

                    pose++;
                    finalResults.add((AnimeEntry) mutateObject);
                }

                // A new adapter is built on each load, which is why onResume reloads instead of
                // repainting when the column count changes.
                recentsAdapter = new RecentAdapter(this, context, finalResults, getActivity());
                recyclerView.setAdapter(recentsAdapter);
                int scroll = 0;
                // The saved prev_position_recent is restored only for dataClass 0, and a value
                // larger than the list size is ignored. The manager is chosen with the same
                // columns > 2 test that updateLayout uses.
                if (dataClass == 0) {
                    settings.ensurePrefs();
                    scroll = settings.myNeoPrefs.getInt("prev_position_recent", 0);
                }

                if (scroll <= finalResults.size()) {
                    if (columns > 2)
                        gridLayoutManager.scrollToPosition(scroll);
                    else linearLayoutManager.scrollToPosition(scroll);
                }
            }
            // Reached on every path that does not throw, so the loader is hidden after any
            // completed load.
            setLoading(0);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles the search key and IME_NULL, such as a hardware Enter. Analytics are logged only
        // for a non-empty query, but openSearch runs even with an empty string, and the event is
        // reported as consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            try {
                String query = searchText.getText().toString().trim();
                if (!TextUtils.isEmpty(query)) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    new PreferenceStore2();
                    String id = String.valueOf(0);
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Search");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                    firebaseAnalytics.setUserProperty("search_anime", query);
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
                openSearch(query, false);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }


    public void setClickListeners() {
        try {
            // Every button goes through onClick. The long click is set only on fabMain and only
            // with matchesLaCode(6), in line with the icon swap in updateLayout.
            recyclerView.setOnClickListener(this);
            if (settings.matchesLaCode(6))
                fabMain.setOnLongClickListener(this);
            fabMain.setOnClickListener(this);
            fabSearch.setOnClickListener(this);
            fabRefresh.setOnClickListener(this);
            fabMenu.setOnClickListener(this);
            fabFaq.setOnClickListener(this);
            fabPaint.setOnClickListener(this);
            fabLat.setOnClickListener(this);
        } catch (Exception ignored) {
        }
    }

    public void bindViews(View rootView) {
        try {
            fabMain = rootView.findViewById(R.id.fab);
            loadingGif = rootView.findViewById(R.id.giv);
            recyclerView = rootView.findViewById(R.id.reciclador);
            // Needs settings and layoutHelper to exist already. Margins are applied with false
            // here, while onResume reapplies them with true.
            layoutHelper.applyMarginsScaled(recyclerView, 1, false, 1);

            // Cleared first because the list is a final field on a retained instance. Rebuilding
            // the view would otherwise append a second set of six slots after stale ones.
            colorSettings.clear();
            for (int i = 1; i < 7; i++)
                colorSettings.add(settings.getSectionColor(i, 1));
            columns = settings.getFormatValue(1);
            lastMode = settings.getSeparationScreen();
            layoutHelper.applyFabMargins(fabMain, 1);
            fabSearch = rootView.findViewById(R.id.fab_search);
            fabPaint = rootView.findViewById(R.id.fab_paint);
            fabLat = rootView.findViewById(R.id.fab_lat);
            fabRefresh = rootView.findViewById(R.id.fab_refresh);
            fabMenu = rootView.findViewById(R.id.fab_menu);
            fabFaq = rootView.findViewById(R.id.fab_faq);
            labelSearch = rootView.findViewById(R.id.tv_fb_search);
            labelRefresh = rootView.findViewById(R.id.tv_fb_refresh);
            labelMenu = rootView.findViewById(R.id.tv_fb_menu);
            labelFaq = rootView.findViewById(R.id.tv_fb_faq);
            labelPaint = rootView.findViewById(R.id.tv_fb_paint);
            labelLat = rootView.findViewById(R.id.tv_fb_lat);

            // All secondary buttons and labels start GONE with expanded false, the state refresh
            // expects before its first toggle.
            fabSearch.setVisibility(View.GONE);
            fabRefresh.setVisibility(View.GONE);
            fabMenu.setVisibility(View.GONE);
            fabPaint.setVisibility(View.GONE);
            fabLat.setVisibility(View.GONE);
            fabFaq.setVisibility(View.GONE);
            labelSearch.setVisibility(View.GONE);
            labelRefresh.setVisibility(View.GONE);
            labelMenu.setVisibility(View.GONE);
            labelFaq.setVisibility(View.GONE);
            labelPaint.setVisibility(View.GONE);
            labelLat.setVisibility(View.GONE);
            expanded = false;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onItemAction(NewsItem videoItem, int action) {
    }

    public void openItem(AnimeEntry item, int action) {
        try {
            // Actions 1 and 2 open VideoPlayerFragment with the episode id, anime id and seen
            // flag. Action 3 opens DetailsFragment with the anime id under "id". Any other action
            // does nothing.
            if (action == 1 || action == 2 || action == 3) {
                int prevPage;
                // kind_content 2 with action 1 or 2 shows the pro upgrade dialog instead of
                // navigating.
                if (action != 3 && item.getKind_content() == 2)
                    updateHelper.showProUpgradeDialog();
                else {
                    // Page becomes 96 for playback or 98 for details. Only details also set
                    // prevOrigin to -1 and store the anime id with setLastId.
                    prevPage = action == 3 ? 98 : 96;
                    settings.setCanFanImg(false);
                    settings.setPage(prevPage);
                    settings.setPrevPage(DEFAULT_VALUE);
                    if(action==3) {
                        settings.setPrevOrigin(-1);
                        settings.setLastId(item.getAnimeId());
                    }
                    AnalyticsTracker.track();
                    Fragment fragment = action == 3 ? new DetailsFragment() : new VideoPlayerFragment();
                    Bundle args = new Bundle();

                    if (action != 3) {
                        args.putInt("id", item.getId());
                        args.putInt("anime_id", item.getAnimeId());
                        args.putBoolean("seen", item.getSeen());
                    } else
                        args.putInt("id", item.getAnimeId());
                    fragment.setArguments(args);
                    requireActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, fragment)
                            .commit();
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onFiltersSet(ArrayList<String> fields) {
        try {
            // Reads fields by fixed index 2 through 13, so the list needs at least 14 entries.
            // Otherwise get throws and the catch skips the navigation. Indices 0 and 1 are not
            // read here.
            searchItem.collapseActionView();
            Fragment fragment = new DirectoryFragment();

            Bundle args = new Bundle();
            fragment.setArguments(args);

            args.putString("orderBy", fields.get(2));
            args.putString("genre", fields.get(3));
            args.putString("year", fields.get(4));
            args.putString("type", fields.get(5));
            args.putString("status", fields.get(6));
            args.putString("letter", fields.get(7));
            args.putString("search", fields.get(8));
            args.putString("season", fields.get(9));
            args.putString("not_genre", fields.get(10));
            args.putString("studio", fields.get(11));
            args.putString("duration", fields.get(12));
            args.putString("language", fields.get(13));
            args.putBoolean("from_advanced", true);

            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commit();

                ((MainActivity) getActivity()).setPageTitle(1);
            }

        } catch (Exception ignored) {
        }
    }

    public void hideContentOnce() {
        // The install warning appears at most once per fragment instance, but the list and main
        // FAB are hidden on every call.
        if (!dialogShown) {
            new DialogHelper(context).showInstallWarningDialog(context);
            dialogShown = true;
        }
        recyclerView.setVisibility(View.GONE);
        fabMain.setVisibility(View.GONE);
    }

    @Override
    public void onSelected(int position) {
        try {
            // Positions 25 to 29 are local actions: 25 reloads like refresh without the menu
            // toggle, 26 opens the filter dialog, 27 opens settings through openSettings, 28 opens
            // settings section 0 and 29 opens section 10. Position 0 does nothing.
            if (position >= 25 && position < 30) {
                if (position == 25) {
                    updateLayout(0, true);
                    AnalyticsTracker.track();
                    if (cacheHolder.hasInternet(context)) {
                        setLoading(1);
                        loadRecents(5);
                    } else {
                        setLoading(0);
                        Toast.makeText(context, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
                    }
                } else if (position == 26) showRecentsMenu();
                else if (position == 27) openSettings();
                else {
                    Intent i = new Intent(getActivity(), SettingsActivity.class);
                    i.putExtra("section", (position == 29 ? 10 : DEFAULT_VALUE));
                    startActivity(i);
                }
            } else if (position != DEFAULT_VALUE) {
                MainActivity mainActivity = (MainActivity) requireActivity();
                mainActivity = Objects.requireNonNull(mainActivity);
                // Positions 1 to 24 index NAV_IDS directly, and element 0 is nav_home. Example:
                // position 1 performs nav_directory and position 24 performs nav_jigsaw.
                if (position >= 1 && position <= 24) {
                    final int[] NAV_IDS = {
                            R.id.nav_home, R.id.nav_directory, R.id.nav_slideshow, R.id.nav_latino, R.id.nav_favorites,
                            R.id.nav_notification, R.id.nav_session, R.id.nav_my_videos, R.id.nav_manga, R.id.nav_music,
                            R.id.nav_news, R.id.nav_wall, R.id.nav_foro, R.id.nav_chat, R.id.nav_fan_group,
                            R.id.nav_share, R.id.nav_trivia, R.id.nav_ahorcado, R.id.nav_games, R.id.nav_stickers,
                            R.id.nav_send, R.id.nav_store, R.id.nav_point, R.id.nav_privacy_politic, R.id.nav_jigsaw
                    };

                    if (mainActivity.navigationView != null) {
                        mainActivity.navigationView.getMenu().performIdentifierAction(NAV_IDS[position], 0);
                    }

                }else if (position == 30) {
                    // Position 30 clicks the theme-change view in MainActivity.
                    mainActivity.findViewById(R.id.iv_change_theme).performClick();
                } else if (position >= 31) {
                    // 32 opens nav_shop, while 31 and every value above 32 open nav_profile.
                    if (mainActivity.navigationView != null) {
                        mainActivity.navigationView.getMenu().performIdentifierAction(position == 32 ? R.id.nav_shop : R.id.nav_profile, 0);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void checkRecentsCache() {
        try {
            // With a return flag other than 1, a network load of type 10 starts if last_recentn is
            // empty, dataHolder is not ready, or the getUpdateTime(4) stamp from loadRecents is
            // not within 1 hour. Offline, it falls back to fetchRecentsFeed(0) with a toast. In
            // every other case, fetchRecentsFeed(0) builds the list without a request.
            if (settings.getReturnFlag() != 1) {
                settings.ensurePrefs();
                String recents = settings.myNeoPrefs.getString("last_recentn", "");
                if (TextUtils.isEmpty(recents) || !dataHolder.isReady() || !dataHolder.isWithin(settings.getUpdateTime(4), 1, "hrs")) {
                    if (cacheHolder.hasInternet(context)) {
                        setLoading(1);
                        loadRecents(10);
                    } else {
                        fetchRecentsFeed(0);
                        Toast.makeText(context, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
                    }
                } else fetchRecentsFeed(0);
            } else fetchRecentsFeed(0);
        } catch (Exception ignored) {
        }
    }

}
