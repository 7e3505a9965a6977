/*
 * Shows the emission list in a RecyclerView and keeps it in step with the user's display settings
 * for section 3. onCreateView picks the source: a network request through ApiRequestTask, or a
 * direct ListLoadTask load when a stored response exists and either the return flag is set or the
 * hour is in the evening window. A successful request stores its JSON under "last_emissionn" and
 * then loads through fetchEmission, whose results reach onItemsLoaded; there, ad placeholder rows
 * are interleaved and a new adapter is installed. Opening the paint settings sets statusSettings
 * so that onResume re-reads colors and layout prefs, and pending tasks are cancelled on pause,
 * stop and destroy.
 */
package app.ui3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.GenericActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.SettingsActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import api.ApiRequestTask;
import api.ListLoadTask;
import app.dialog.DialogHelper;
import app.listeners.ActionClickListener;
import app.listeners.DialogCancelListener;
import app.model.EmissionItem;
import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.ui.EmissionAdapter;
import analytics.AnalyticsTracker;
import setup.AppSetup;

/**
 * The fragment is its own listener for clicks, editor actions, network request callbacks and
 * list-load callbacks, so every result path ends in one of its methods.
 */
public class EmissionFragment extends Fragment implements View.OnClickListener, EmissionAdapter.EmissionHost, TextView.OnEditorActionListener, ApiRequestTask.RequestListener, ListLoadTask.ListLoadListener {
    /**
     * In this class it is used only for the isOnline checks that choose between a network request
     * and a load without one.
     */
    public AppSetup asynchV2AsyncTask;
    public EmissionAdapter adapter;
    public AdController aux;
    /**
     * Holds the four section colors for sections 1–4 at indices 0–3. Index 0 colors the background
     * and index 2 the fab, while indices 1 and 3 feed the adapter. The value -999999 means the
     * user has not customised that color.
     */
    public final ArrayList<Integer> colors = new ArrayList<>();
    public Context context;
    /**
     * Holds the format value. A value of 2 or less gives a linear list, 3 gives a 2-span grid and
     * 4 or more gives a 3-span grid. It also decides how often ad placeholders are inserted.
     */
    public int columns = 0;
    public String emissionSearch;
    public DeviceHelper emissionHelper;
    /**
     * A value of 0 turns on ad placeholder rows, the full-width span lookup and the MainActivity
     * ad state calls.
     */
    public int emissionMode = -1;
    public FloatingActionButton fab;
    public GridLayoutManager gridLayoutManager;
    public GifImageView giv;
    /**
     * typeLayout, lastLayout and lastImageLayout are snapshots of the prefs that onResume compares
     * against, to detect changes made in the settings screen.
     */
    public int typeLayout = 0;
    public int lastLayout = 0;
    public String lastImageLayout = "";
    public LinearLayoutManager linearLayoutManager;
    /**
     * Ensures hideContent shows the install warning dialog at most once per fragment instance.
     */
    public boolean noticeShown = false;
    public PreferenceStore prefs;
    public RecyclerView recycler;
    public ListLoadTask requestPostAsyncTask;
    public View rootView;
    public MenuItem search;
    public EditText searchEditText;
    public SearchView searchView;
    /**
     * Set only when the paint item opens the settings, so onResume re-reads prefs only after a
     * visit there.
     */
    public boolean statusSettings = false;
    /**
     * Both task fields keep the latest task so that cancelTasks can stop it.
     */
    public ApiRequestTask asynchV2Task;

    /**
     * Only the fab is handled here, even though the recycler also registers this listener. The fab
     * re-applies the layout and runs search(0), which clears the search text and requests fresh
     * data.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            applyLayout(0, true);
            search(0);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retaining the instance keeps the fields across configuration changes, which is why
        // onCreateView clears colors before refilling it.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.search_paint_and_calendar, menu);
        MenuItem findItem = menu.findItem(R.id.search);
        this.search = menu.findItem(R.id.search);
        // All search wiring sits in one try block. If any step throws, the menu stays inflated but
        // the search box is left partly or wholly unwired.
        try {
            SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
            this.searchView = (SearchView) this.search.getActionView();
            EditText editText = this.searchView.findViewById(R.id.search_src_text);
            this.searchEditText = editText;
            // Registering this fragment means a search submitted from the keyboard reaches
            // onEditorAction.
            editText.setOnEditorActionListener(this);
            if (searchManager != null) {
                this.searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
            }
            this.searchView.setIconifiedByDefault(false);
            this.searchView.setOnSearchClickListener(new ActionClickListener(this, 3));
            this.searchView.setOnSearchClickListener(new ClickDispatcher(this, menu, 3));
            // With kind 1, MultiCallback takes its default branch and makes the other menu items
            // visible again when the search view closes.
            this.searchView.setOnCloseListener(new MultiCallback(this, menu, 1));
            // Expanding the search item hides every other menu item and collapsing shows them
            // again. Returning true lets the expand or collapse go ahead.
            findItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    EmissionFragment emissionFragment = EmissionFragment.this;
                    emissionFragment.setOtherItemsVisible(menu, emissionFragment.search, true);
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    EmissionFragment emissionFragment = EmissionFragment.this;
                    emissionFragment.setOtherItemsVisible(menu, emissionFragment.search, false);
                    return true;
                }
            });
        } catch (Exception unused) {
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_emission, viewGroup, false);
        Context context2 = getContext();
        this.context = context2;
        this.prefs = new PreferenceStore(context2, false);
        this.emissionHelper = new DeviceHelper(this.context);
        this.lastLayout = this.prefs.getGeneralImg();
        this.lastImageLayout = this.prefs.getLastImg();
        this.aux = new AdController(this.context);
        this.emissionMode = this.prefs.getDistributionScreen();
        this.fab = this.rootView.findViewById(R.id.fab);
        this.aux.applyFabMargins(this.fab, 2);
        this.giv = this.rootView.findViewById(R.id.giv);
        this.recycler = this.rootView.findViewById(R.id.reciclador);
        this.aux.applyMarginsScaled(this.recycler, 1, false, 3);
        // Because the instance is retained, onCreateView can run again on the same object. Without
        // this clear, colors would grow past four entries and get(0) would keep returning stale
        // values.
        this.colors.clear();
        // Sections 1 to 4 map to indices 0 to 3.
        for (int i = 1; i < 5; i++) {
            this.colors.add(Integer.valueOf(this.prefs.getSectionColor(i, 3)));
        }
        this.columns = this.prefs.getFormatValue(3);
        this.typeLayout = this.prefs.getSeparationScreen();
        this.recycler.setOnClickListener(this);
        this.fab.setOnClickListener(this);
        this.asynchV2AsyncTask = new AppSetup();
        // Colour mode 0 applies only customised colors, since the layout is fresh and already
        // shows its defaults.
        applyLayout(0, true);
        this.emissionHelper.makeFocusable(this.fab);
        this.emissionHelper.setFocusColors(this.fab, R.color.green_acent, this.colors.get(2).intValue(), R.color.accent, true);
        this.prefs.ensurePrefs();
        boolean hasCachedList = !TextUtils.isEmpty(this.prefs.myNeoPrefs.getString("last_emissionn", ""));
        // This decides between a network fetch and reusing the stored list. With the return flag
        // at 1 and a stored list present, the block is skipped and the stored list loads.
        // Otherwise the stored list is reused only in the evening window. For example, with flag 0
        // and a stored list at 20:00, h is 20 and the stored list loads; at 10:00 a network
        // request starts.
        if (this.prefs.getReturnFlag() != 1 || !hasCachedList) {
            // A cached list is reused in the evening and early morning instead of fetching again
            boolean inEmissionHours = false;
            if (hasCachedList) {
                Date date = new Date(System.currentTimeMillis());
                // The pattern "k" gives the hour as 1–24, so midnight reads as 24, which is why
                // the range below runs to 24. If parsing fails, h stays -1, matches neither range
                // and the network path is taken.
                String hour = new SimpleDateFormat("k").format(date);
                int h = -1;
                try {
                    h = Integer.parseInt(hour);
                } catch (NumberFormatException unused) {
                }
                inEmissionHours = (h >= 0 && h <= 4) || (h >= 19 && h <= 24);
            }
            if (!inEmissionHours) {
                // When offline, the stored previous search is cleared and whatever ListLoadTask
                // can load is shown, along with a no-internet toast.
                if (!this.asynchV2AsyncTask.isOnline(this.context)) {
                    this.prefs.setPrevSearchEmission("");
                    fetchEmission(0);
                    Toast.makeText(this.context, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
                } else {
                    this.prefs.setPrevSearchEmission("");
                    setLoading(1);
                    startFetch(0);
                }
                // The early return stops the stored-list load below from also running after a
                // fetch has been started.
                return this.rootView;
            }
        }
        this.prefs.ensurePrefs();
        // The previous search text is restored so that the ListLoadTask started by fetchEmission
        // receives the same filter as before.
        this.emissionSearch = this.prefs.myNeoPrefs.getString("prev_search_emissionn", "");
        fetchEmission(0);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onPause, onStop and onDestroy all cancel pending tasks, so no task is left running once
        // the fragment leaves the foreground.
        cancelTasks();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the search and unspecified IME actions are accepted; any other action returns false
        // and gets default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_UNSPECIFIED) {
            return false;
        }
        this.emissionSearch = this.searchEditText.getText().toString().trim();
        // Mode 1 keeps the typed text and skips the network request, going straight to
        // fetchEmission(0).
        search(1);
        // Collapsing the search item fires onMenuItemActionCollapse, which shows the other menu
        // items again.
        this.search.collapseActionView();
        return true;
    }

    @Override
    @SuppressLint({"NonConstantResourceId"})
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The flag is reset on every selection, so it is true only when the last item chosen was
        // paint.
        this.statusSettings = false;
        int itemId = menuItem.getItemId();
        if (itemId != R.id.calendar) {
            if (itemId == R.id.paint) {
                this.statusSettings = true;
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                // Section 3 is the same section number used by this fragment's getSectionColor and
                // getFormatValue calls.
                intent.putExtra("section", 3);
                requireActivity().startActivity(intent);
                return true;
            }
        } else {
            // The calendar item opens GenericActivity and then falls through to the superclass,
            // whose return value is used.
            Intent intent = new Intent(getActivity(), GenericActivity.class);
            intent.putExtra("section", "calendar");
            startActivity(intent);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelTasks();
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public void onResume() {
        // The ad state and fab margins are restored on every resume, not only after a settings
        // visit.
        restoreNavigation();
        if (this.statusSettings) {
            boolean columnsChanged;
            boolean layoutChanged = false;
            boolean adapterChanged = false;
            // Indices 0 and 2 are drawn by applyLayout, so they mark the layout as changed.
            // Indices 1 and 3 are the adapter's colors. For example, changing section 2 gives
            // index 1, which only recolours the adapter.
            for (int section = 1; section < 5; section++) {
                if (this.colors.get(section - 1).intValue() != this.prefs.getSectionColor(section, 3)) {
                    int index = section - 1;
                    this.colors.set(index, this.prefs.getSectionColor(section, 3));
                    if (index == 0 || index == 2) {
                        layoutChanged = true;
                    }
                    if (index == 1 || index == 3) {
                        adapterChanged = true;
                    }
                }
            }
            // this.columns is not updated here. Because layoutChanged is also set, applyLayout(1, true)
            // re-reads it and rebuilds the layout manager before fetchEmission reloads.
            if (this.columns != this.prefs.getFormatValue(3)) {
                columnsChanged = true;
                layoutChanged = true;
                adapterChanged = true;
            } else {
                columnsChanged = false;
            }
            // A separation change only re-applies the recycler margins and needs no reload.
            if (this.typeLayout != this.prefs.getSeparationScreen()) {
                this.typeLayout = this.prefs.getSeparationScreen();
                this.aux.applyMarginsScaled(this.recycler, 1, false, 3);
            }
            // The layout is re-applied when the general image mode changed, or when it stays at 1
            // but the chosen image differs.
            if ((this.lastLayout == this.prefs.getGeneralImg() && this.lastLayout == 1 && !this.lastImageLayout.equals(this.prefs.getLastImg())) || this.lastLayout != this.prefs.getGeneralImg()) {
                layoutChanged = true;
            }
            if (layoutChanged) {
                // Colour mode 1 resets uncustomised colors to their defaults. The layout manager
                // is rebuilt only when the column count changed.
                applyLayout(1, columnsChanged);
            }
            if (adapterChanged) {
                // A column change reloads the whole list, because placeholder spacing and the
                // layout manager depend on it. Otherwise the existing adapter is recoloured in
                // place from sections 2 and 4.
                if (columnsChanged) {
                    fetchEmission(0);
                } else if (this.adapter != null) {
                    this.adapter.backgroundColor = this.adapter.settings.getSectionColor(2, 3);
                    this.adapter.textColor = this.adapter.settings.getSectionColor(4, 3);
                    this.adapter.notifyDataSetChanged();
                }
            }
            this.statusSettings = false;
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelTasks();
    }

    @Override
    public void asyncRequestStarted(int requestType, int requestExtra) {
    }

    @Override
    public void asyncRequestTryAgain(int requestType, int requestExtra, int loadLevel) {
        // A retry only shows a toast; the task itself is left to carry on.
        Toast.makeText(this.context, R.string.msg_first_error_network, Toast.LENGTH_LONG).show();
    }

    @Override
    public void asyncRequestCompleted(JSONObject response, int requestType, int requestExtra) {
        setLoading(0);
        // Element 0 of the parsed list is a Boolean success flag and element 1 is the message
        // shown on failure.
        ArrayList itemsFromJSON = this.emissionHelper.parseResponse(String.valueOf(response), 1, "De momento no hay en emisión.");
        if (((Boolean) itemsFromJSON.get(0)).booleanValue()) {
            String json = String.valueOf(response);
            this.prefs.ensurePrefs();
            // The raw response is stored before loading, which is what makes hasCachedList true on
            // the next onCreateView.
            this.prefs.myNeoPrefs.edit().putString("last_emissionn", json).apply();
            // Page 1 starts the list at the top instead of restoring the saved scroll position.
            fetchEmission(1);
        } else if (this.rootView != null) {
            restoreNavigation();
            Snackbar.make(requireActivity().findViewById(android.R.id.content), itemsFromJSON.get(1).toString(), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void asyncRequestWithError(String errorMessage, int requestType, int requestExtra) {
        setLoading(0);
        Toast.makeText(this.context, errorMessage, Toast.LENGTH_LONG).show();
        // On error the list falls back to fetchEmission(0), which also restores the saved scroll
        // position.
        fetchEmission(0);
        // The attention dialog appears only when both the request type and the extra equal 429.
        // Failures while building or showing it are swallowed.
        if (requestType == 429 && requestExtra == 429) {
            Context ctx = this.context;
            new PreferenceStore(ctx, false);
            AlertDialog.Builder builder;
            if (ctx != null) {
                try {
                    builder = DialogFactory.createBuilder(ctx);
                    builder.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_8);
                    builder.setTitle("¡Atención!");
                    builder.setMessage(errorMessage);
                    builder.create().show();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onItemsLoaded(ArrayList items, int type, int page) {
        // Only a type of 2 with a non-empty list is treated as a hit. Anything else shows the
        // not-found snackbar and restores the navigation state.
        if (type != 2 || items.size() <= 0) {
            try {
                if (getActivity() != null) {
                    Snackbar.make(requireActivity().findViewById(android.R.id.content), R.string.coincidences_not_found, Snackbar.LENGTH_LONG).show();
                }
            } catch (Exception unused) {
            }
            restoreNavigation();
        } else {
            ArrayList rows = new ArrayList(items.size());
            int index = 0;
            for (Object item : items) {
                if (this.emissionMode == 0) {
                    int columnCount = this.columns;
                    // In mode 0 a placeholder is inserted before every 21st item when there are 4
                    // columns, every 20th with 3 columns, or at the AdController frequency
                    // otherwise. For example, 45 items with 3 columns gain placeholders before
                    // items 0, 20 and 40, making 48 rows with placeholders at positions 0, 21 and
                    // 42. Those are exactly the positions EmissionSpanSizeLookup widens when the
                    // grid has 2 spans.
                    if (columnCount >= 0 && ((columnCount == 4 && index % 21 == 0) || ((columnCount == 3 && index % 20 == 0) || (columnCount < 3 && index % this.aux.getFrequencyLimit(columnCount, true) == 0)))) {
                        // Placeholder row for an ad
                        EmissionItem placeholder = new EmissionItem(0, "", "", 0, "", "");
                        placeholder.setView_type(1);
                        rows.add(placeholder);
                    }
                }
                index++;
                // Null items are kept as null rows, so the row count is always the item count plus
                // the placeholders.
                if (item != null) {
                    rows.add((EmissionItem) item);
                } else {
                    rows.add((EmissionItem) null);
                }
            }
            try {
                if (index != 0 || this.emissionMode != 0) {
                    ((MainActivity) requireActivity()).setAdState(8);
                    this.aux.applyFabMargins(this.fab, 2);
                } else {
                    ((MainActivity) requireActivity()).setAdState(4);
                    this.aux.applyFabMargins(this.fab, 4);
                }
            } catch (Exception unused2) {
            }
            int position;
            // Only a page-0 load restores the stored scroll position; every other page starts at
            // row 0.
            if (page == 0) {
                this.prefs.ensurePrefs();
                position = this.prefs.myNeoPrefs.getInt("prev_position_emission", 0);
            } else {
                position = 0;
            }
            // A new adapter is built on every load instead of updating the old one, so the adapter
            // field always refers to the rows currently shown.
            EmissionAdapter emissionAdapter = new EmissionAdapter(this, this.context, rows, getActivity());
            this.adapter = emissionAdapter;
            this.recycler.setAdapter(emissionAdapter);
            // The position is checked against the row count, and the scroll goes to whichever
            // layout manager applyLayout installed for the current columns value.
            if (position <= rows.size()) {
                if (this.columns > 2) {
                    this.gridLayoutManager.scrollToPosition(position);
                } else {
                    this.linearLayoutManager.scrollToPosition(position);
                }
            }
        }
        setLoading(0);
    }

    @Override
    public void onLoadStarted() {
        // The loading GIF appears and the fab hides while ListLoadTask works.
        setLoading(1);
    }

    /**
     * Called by EmissionAdapter with the tapped row, after it stored the position: the anime's
     * details replace this list.
     */
    public void onEmissionItemClick(EmissionItem item, int position) {
        // Any failure is swallowed, including requireActivity throwing when the fragment is
        // detached.
        try {
            // The current page is recorded as the previous page before the page is set to 98.
            this.prefs.setPrevPage(this.prefs.getPage());
            this.prefs.setPage(98);
            Fragment fragment = new DetailsFragment();
            Bundle args = new Bundle();
            args.putInt("id", item.getId());
            fragment.setArguments(args);
            requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } catch (Exception ignored) {
        }
    }

    public void search(int mode) {
        // Mode 0 clears the search text so that the full list is requested. Any other mode keeps
        // the text.
        if (mode == 0) {
            this.emissionSearch = "";
        }
        EmissionAdapter emissionAdapter = this.adapter;
        if (emissionAdapter != null) {
            // The current rows are emptied at once, so stale items vanish while the new load runs.
            try {
                emissionAdapter.settings.setCanFanImg(false);
                if (emissionAdapter.items != null) {
                    emissionAdapter.items.clear();
                    emissionAdapter.notifyDataSetChanged();
                }
            } catch (Exception unused) {
            }
        }
        AnalyticsTracker.track();
        // When offline, the method loads without a request, shows the no-internet toast and
        // returns before startFetch.
        if (!this.asynchV2AsyncTask.isOnline(this.context)) {
            setLoading(0);
            fetchEmission(0);
            Toast.makeText(this.context, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
            return;
        }
        setLoading(1);
        startFetch(mode);
    }

    public void startFetch(int mode) {
        // The saved position is reset to 0, so the next page-0 load starts at the top.
        this.prefs.setPrevPositionEmission(0);
        if (mode == 0) {
            this.prefs.setCanFanImg(false);
            // The request takes one parameter, the current search text.
            ArrayList params = new ArrayList(Collections.singletonList(this.emissionSearch));
            ApiRequestTask launchMain = new ApiRequestTask(this, this.context, 10, 2, mode, params);
            this.asynchV2Task = launchMain;
            launchMain.execute(new Void[0]);
            return;
        }
        // Any mode other than 0 skips the network request and only reloads through ListLoadTask.
        fetchEmission(0);
    }

    public void fetchEmission(int page) {
        // The task receives the page and the current search text. Only the newest task is kept in
        // the field that cancelTasks uses.
        ListLoadTask launchMain = new ListLoadTask(this, this.context, page, this.emissionSearch);
        this.requestPostAsyncTask = launchMain;
        launchMain.execute(new Void[0]);
    }

    public void restoreNavigation() {
        try {
            // Only mode 0 touches the ad state. If the host is not a MainActivity, the failed cast
            // is caught and nothing changes.
            if (this.emissionMode == 0) {
                ((MainActivity) requireActivity()).setAdState(4);
                this.aux.applyFabMargins(this.fab, 4);
            }
        } catch (Exception unused) {
        }
    }

    public void hideContent() {
        if (!this.noticeShown) {
            new DialogHelper(this.context).showInstallWarningDialog(this.context);
            this.noticeShown = true;
        }
        // Hiding the recycler and fab leaves the loading GIF as the only content this fragment
        // controls.
        this.recycler.setVisibility(View.GONE);
        this.fab.setVisibility(View.GONE);
    }

    public void cancelTasks() {
        // cancel(true) may interrupt a running task. Null fields, where no task was started, are
        // skipped.
        try {
            AsyncTask asyncTask = this.asynchV2Task;
            if (asyncTask != null) {
                asyncTask.cancel(true);
            }
            AsyncTask asyncTask2 = this.requestPostAsyncTask;
            if (asyncTask2 != null) {
                asyncTask2.cancel(true);
            }
        } catch (Exception unused) {
        }
    }

    public void setOtherItemsVisible(Menu menu, MenuItem menuItem, boolean visible) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // The comparison is by reference, so the given item itself keeps its visibility and
            // every other item is switched.
            if (item != menuItem) {
                item.setVisible(visible);
            }
        }
    }

    /**
     * When rebuildLayout is true, the layout manager is rebuilt from the format value. With
     * colorMode == 1, uncustomised colors are reset to defaults; colorMode == 0 leaves them as they
     * are.
     */
    public void applyLayout(int colorMode, boolean rebuildLayout) {
        if (rebuildLayout) {
            this.recycler.setHasFixedSize(true);
            this.linearLayoutManager = new LinearLayoutManager(this.context);
            // This is the only place columns is refreshed from the prefs.
            int formatValue = this.prefs.getFormatValue(3);
            this.columns = formatValue;
            if (formatValue <= 2) {
                this.recycler.setLayoutManager(this.linearLayoutManager);
            } else {
                // A format value of 3 gives 2 spans and any larger value gives 3 spans.
                int spanCount = formatValue == 3 ? 2 : 3;
                GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this.context, spanCount, GridLayoutManager.VERTICAL, false);
                this.gridLayoutManager = gridLayoutManager2;
                // The span lookup is installed only in mode 0, because only then do placeholder
                // rows exist to widen.
                if (this.emissionMode == 0) {
                    gridLayoutManager2.setSpanSizeLookup(new EmissionSpanSizeLookup(spanCount));
                }
                this.recycler.setLayoutManager(this.gridLayoutManager);
            }
            this.recycler.setNestedScrollingEnabled(false);
        }
        // -999999 marks a color the user has not customised
        LinearLayout linearLayout = this.rootView.findViewById(R.id.general_bg);
        if (this.colors.get(0).intValue() != -999999) {
            linearLayout.setBackgroundColor(this.colors.get(0).intValue());
        } else if (colorMode == 1 && this.colors.get(0).intValue() == -999999) {
            linearLayout.setBackgroundColor(getResources().getColor(R.color.colorPeriwinkleGray));
        }
        if (this.colors.get(2).intValue() != -999999) {
            this.fab.setBackgroundTintList(ColorStateList.valueOf(this.colors.get(2).intValue()));
        } else if (colorMode == 1 && this.colors.get(2).intValue() == -999999) {
            this.fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.accent)));
        }
        this.emissionHelper.loadImageInto(linearLayout);
    }

    public void setLoading(int state) {
        // State 0 hides the GIF and shows the fab; any other value shows the GIF and hides the
        // fab.
        if (state == 0) {
            this.giv.setVisibility(View.INVISIBLE);
            this.fab.show();
            return;
        }
        this.giv.setVisibility(View.VISIBLE);
        this.fab.hide();
    }
}
