/*
 * Shows one of six user lists (favourites, follows, watch-later, finished, last seen episodes,
 * dropped) in a RecyclerView, chosen by the "index_data" argument. List JSON comes from the
 * fragment arguments, from preference slots, from an ApiRequestTask callback, or from loadData on
 * a background executor. loadJson and refreshList turn the six JSONArray fields into an
 * AnimeAdapter, or into a LastSeenAdapter for section 4. A removal goes from onAnimeAction or
 * onEpisodeAction to sendStatusChange, which updates local data on a thread and starts a request;
 * asyncRequestCompleted then drops the row. State is shared with FavoritesFragment through its
 * static flags usingCachedFavorites and refreshPending.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import com.google.android.material.snackbar.Snackbar;

import analytics.AnalyticsTracker;

import api.ApiRequestTask;

import app.episodes.AnimeStore;
import app.episodes.EpisodeStatusUpdate;
import app.listeners.ConfirmClickListener;
import app.listeners.DialogCancelListener;
import app.listeners.DismissDialogListener;
import app.model.EpisodeItem;
import app.model.FeaturedItem;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.ui.AnimeAdapter;
import app.ui.LastSeenAdapter;
import app.ui.TaskRunnable;
import app.ui.UiUpdateTask;
import app.ui3.DetailsFragment;
import app.ui3.FavoritesFragment;
import app.ui3.VideoPlayerFragment;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the listener for both adapters and for ApiRequestTask, so every request it starts
 * reports back to the callbacks below on this instance.
 */
public class FavoriteFragment extends Fragment implements AnimeAdapter.AnimeListener, ApiRequestTask.RequestListener, LastSeenAdapter.LastSeenHost { public FavoriteFragment() { }
    @Override
    public void asyncRequestStarted(int responseCode, int currentAttempt) { }
    @Override
    public void asyncRequestTryAgain(int responseCode, int currentAttempt, int totalAttempts) { }

    @Override
    public void asyncRequestCompleted(JSONObject json, int kindRequest, int numberRequest) {
        canInteract = true;
        try {
            DeviceHelper DeviceHelper = new DeviceHelper(context);
            ArrayList<Object> response = DeviceHelper.parseResponse(String.valueOf(json), 0, "Sin contenido");
            if ((boolean) response.get(0)) {
                prefs.setCanFanImg(true);
                // Clearing the shared flag marks that server data has replaced the cached copy;
                // onResume and setUserVisibleHint check this flag before fetching the seen list
                // again.
                FavoritesFragment.usingCachedFavorites = false;
                if (kindRequest == 3) {
                    animeAdapter.removeItem(numberRequest);
                } else if (kindRequest == 12) {
                    episodeAdapter.removeItem(numberRequest);
                } else if (kindRequest == 14) {
                    if (numberRequest == 0) {
                        loadJson(response.get(1).toString(), numberRequest, tabIndex);
                    } else {
                        loadJson(response.get(1).toString(), numberRequest, tabIndex);
                    }
                } else if (numberRequest != 0) {
                    loadJson(response.get(1).toString(), numberRequest, tabIndex);
                }
            } else if (rootView != null) {
                showSnackbar(response.get(1).toString());
            }
        } catch (Exception e) {
            // If parsing or removal throws, the matching adapter is redrawn so the rows on screen
            // match its current items.
            if (kindRequest == 3) {
                animeAdapter.notifyDataSetChanged();
            } else if (kindRequest == 12) {
                episodeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void asyncRequestWithError(String errorMessage, int requestType, int requestExtra) {
        canInteract = true;
        if (requestType == 429 && requestExtra == 429) {
            Context detailsContext = context;
            new PreferenceStore(detailsContext, false);
            // The context is null before onCreateView, and no dialog is built then.
            if (detailsContext != null) {
                try {
                    AlertDialog.Builder alertDialog = DialogFactory.createBuilder(detailsContext);
                    alertDialog.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_8);
                    alertDialog.setTitle("\u00a1Atención!");
                    alertDialog.setMessage(errorMessage);
                    alertDialog.create().show();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public View rootView;
    public Context context;
    /**
     * Holds the JSON read from a preference slot in onCreateView. While it stays empty, onResume
     * rebuilds through loadData rather than refreshList.
     */
    public String cachedJson = "";
    public RecyclerView recyclerView;
    public LastSeenAdapter episodeAdapter;
    public AnimeAdapter animeAdapter;
    public LinearLayoutManager linearLayoutManager;
    public TextView qtyText;
    @SuppressWarnings("rawtypes")
    public ApiRequestTask task;
    /**
     * Case-insensitive substring filter on each entry's "name" in the anime sections; while empty,
     * every entry is shown and loadJson may cache the seen list.
     */
    public String searchText = "";
    /**
     * The six arrays are picked by section number in the switches: 0 favorites, 1 follows, 2
     * watchAfters, 3 finisheds, 4 seens, 5 droppeds.
     */
    public JSONArray favorites;
    public JSONArray follows;
    public JSONArray watchAfters;
    public JSONArray finisheds;
    public JSONArray droppeds;
    public JSONArray seens;
    public boolean loaded = false;

    /**
     * Holds the colours from getSectionColor(1..4, 6), stored at index number minus one; index 0
     * is the background and index 3 the count text colour.
     */
    public final ArrayList<Integer> itemCounts = new ArrayList<>();

    /**
     * Format value 4 from the preferences: above 2 gives a grid, and 2 or less gives a linear
     * list.
     */
    public int columnCount = 0;
    /**
     * Cleared while a removal dialog or request is open, so a tap that would open a detail screen
     * is ignored until a callback sets it again.
     */
    public boolean canInteract = true;
    /**
     * One flag per section index 0 to 5. sendStatusChange sets index tabIndex minus one, and the
     * next loadJson redraws the first set flag it checks and clears that flag.
     */
    public final boolean[] pendingRequests = { false, false, false, false, false, false };
    public PreferenceStore prefs;
    public int lastPosition = 0;
    public int tabIndex = DEFAULT_TAB;
    public AnimeStore dbHelper;
    public ArrayList<String> statusList;
    /**
     * When true, loadJson does not write the seen list to slot 5.
     */
    public boolean fromFilter = false;
    public static final int DEFAULT_TAB = 0;
    /**
     * Set by setUserVisibleHint for the seen tab while cached favourites are in use; onCreateView
     * then fetches the seen list if slot 5 is empty.
     */
    public boolean pendingSeenRefresh = false;


    /**
     * With resetLayout, the layout manager is rebuilt from format value 4: 3 gives a 2-column
     * grid, 4 or more a 3-column grid, and 2 or less the linear list. linearLayoutManager is
     * recreated even for a grid because restoreScrollPosition scrolls through it in list mode.
     * Mode 1 is used from onResume, where an uncustomised colour falls back to white or black;
     * with mode 0, such a colour is left as the layout sets it.
     */
    public final void applyLayout(int mode, boolean resetLayout) {
        if (resetLayout) {
            recyclerView.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(context);
            columnCount = prefs.getFormatValue(4);

            if (columnCount > 2) {
                int spanCount = columnCount == 3 ? 2 : 3;
                GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
            } else {
                recyclerView.setLayoutManager(linearLayoutManager);
            }

            recyclerView.setNestedScrollingEnabled(false);
        }

        // -999999 marks a colour the user has not customised
        LinearLayout generalBg = rootView.findViewById(R.id.general_bg);
        // itemCounts must already hold four entries, so onCreateView fills it before its first
        // call here.
        int bg = itemCounts.get(0);
        if (bg != -999999) {
            generalBg.setBackgroundColor(bg);
        } else if (mode == 1 && itemCounts.get(0) == -999999) {
            generalBg.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }

        int text = itemCounts.get(3);
        if (text != -999999) {
            qtyText.setTextColor(text);
        } else if (mode == 1 && itemCounts.get(3) == -999999) {
            qtyText.setTextColor(getResources().getColor(R.color.colorBlack));
        }
    }

    /**
     * An object payload replaces all six lists when requestId is 0 or less, but only seens when it
     * is positive. A bare array payload replaces only seens. The cached path passes -1, so the
     * seen list is not written back to the slot it was read from. After parsing, one pending
     * section is redrawn; otherwise requestId 1 shows section 4, and a requestId of 0 or less
     * builds the adapter for the given section.
     */
    public final void loadJson(String json, int requestId, int section) {
        try {
            JSONTokener parser = new JSONTokener(json);
            // Reads the top-level value first to choose between an object holding every list and a
            // bare array of seen episodes.
            Object root = parser.nextValue();

            if (root instanceof JSONObject) {
                JSONObject lists = new JSONObject(json);
                if (requestId <= 0) {
                    favorites = lists.getJSONArray("favorites");
                    follows = lists.getJSONArray("follows");
                    watchAfters = lists.getJSONArray("watch_afters");
                    finisheds = lists.getJSONArray("finisheds");
                    droppeds = lists.getJSONArray("droppeds");
                }
                seens = lists.getJSONArray("seens");
            } else if (root instanceof JSONArray) {
                seens = new JSONArray(json);
            }

            if (!fromFilter && requestId >= 0 && TextUtils.isEmpty(searchText)) {
                prefs.saveLastSlot(seens.toString(), 5);
            }

            // Only one pending section is redrawn per call, in the order 0, 1, 2, 3, 5. If
            // sections 0 and 2 are both flagged, only 0 is redrawn and 2 waits for the next load.
            if (pendingRequests[0]) {
                refreshList(0);
                pendingRequests[0] = false;
            } else if (pendingRequests[1]) {
                refreshList(1);
                pendingRequests[1] = false;
            } else if (pendingRequests[2]) {
                refreshList(2);
                pendingRequests[2] = false;
            } else if (pendingRequests[3]) {
                refreshList(3);
                pendingRequests[3] = false;
            } else if (pendingRequests[5]) {
                refreshList(5);
                pendingRequests[5] = false;
            } else {
                if (requestId > 0) {
                    if (requestId == 1) {
                        refreshList(4);
                    }
                } else {
                    ArrayList<EpisodeItem> episodeItems = new ArrayList<>();
                    ArrayList<FeaturedItem> animeItems = new ArrayList<>();
                    JSONArray snapshot = null;
                    int count = 0;

                    switch (section) {
                        case 0:
                            snapshot = favorites;
                            break;
                        case 1:
                            snapshot = follows;
                            break;
                        case 2:
                            snapshot = watchAfters;
                            break;
                        case 3:
                            snapshot = finisheds;
                            break;
                        case 4:
                            snapshot = seens;
                            break;
                        case 5:
                            snapshot = droppeds;
                            break;
                        default:
                            break;
                    }

                    if (snapshot != null) {
                        if (section == 4) {
                            // Each seen entry needs "episode_id" and "anime_id" as integer text,
                            // plus "anime_name", "episode_name" and "extCover"; a missing key ends
                            // the whole load in the JSONException catch.
                            for (int i = 0; i < snapshot.length(); i++) {
                                episodeItems.add(new EpisodeItem(
                                        Integer.parseInt(snapshot.getJSONObject(i).get("episode_id").toString()),
                                        Integer.parseInt(snapshot.getJSONObject(i).get("anime_id").toString()),
                                        snapshot.getJSONObject(i).get("anime_name").toString(),
                                        snapshot.getJSONObject(i).get("episode_name").toString(),
                                        null,
                                        snapshot.getJSONObject(i).get("extCover").toString()));
                            }
                            episodeAdapter = new LastSeenAdapter(this, context, episodeItems);
                            recyclerView.setAdapter(episodeAdapter);
                        } else {
                            for (int i = 0; i < snapshot.length(); i++) {
                                String nombreJson = snapshot.getJSONObject(i).get("name").toString();
                                // Example: searchText "nar" keeps "Naruto" and drops "Bleach",
                                // because both sides are lowercased before the substring check.
                                if (TextUtils.isEmpty(searchText) || nombreJson.toLowerCase().contains(searchText.toLowerCase())) {
                                    animeItems.add(new FeaturedItem(
                                            Integer.parseInt(snapshot.getJSONObject(i).get("id").toString()),
                                            snapshot.getJSONObject(i).get("name").toString(),
                                            null,
                                            snapshot.getJSONObject(i).get("extCover").toString(),
                                            section + 1,
                                            snapshot.getJSONObject(i).get("img_extra").toString(),
                                            Integer.parseInt(snapshot.getJSONObject(i).get("pos_extra").toString()),
                                            snapshot.getJSONObject(i).get("tipo").toString()));
                                    count++;
                                }
                            }
                            animeAdapter = new AnimeAdapter(this, context, animeItems, section);
                            recyclerView.setAdapter(animeAdapter);
                        }
                        // When nothing matched or the section is 4, the count falls back to the
                        // full array length. A search with no hits among 10 favourites still shows
                        // "Tienes 10 Favoritos".
                        if (count == 0) {
                            count = snapshot.length();
                        }
                    }
                    updateCountText(section, count);
                    // The list passed here is the one now in the adapter; its size limits which
                    // saved position may be restored.
                    restoreScrollPosition(section == 4 ? episodeItems : animeItems);
                }
            }
        } catch (JSONException ignored) {

        }

        try {
            // Runs even when parsing failed.
            if (prefs.getPrevOrigin() > 0 && !loaded) {
                loaded = true;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.sub_fragment_favorite, viewGroup, false);
        context = getContext();
        prefs = new PreferenceStore(context, false);
        dbHelper = new AnimeStore(context);
        recyclerView = rootView.findViewById(R.id.reciclador);
        qtyText = rootView.findViewById(R.id.tv_qty);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        
        for (int i = 1; i < 5; i++) {
            itemCounts.add(prefs.getSectionColor(i, 6));
        }
        columnCount = prefs.getFormatValue(4);
        applyLayout(0, true);

        if (getArguments() != null) {
            tabIndex = getArguments().getInt("index_data");
            fromFilter = getArguments().getBoolean("from_filter");
            boolean hasJsonData = !TextUtils.isEmpty(getArguments().getString("json_data"));
            if (!TextUtils.isEmpty(getArguments().getString("search_data"))) {
                searchText = getArguments().getString("search_data");
            }
            int kindOperation = getArguments().getInt("kind_operation");
            
            statusList = prefs.getSessionInfo();
            boolean isConnected;
            if (Integer.parseInt(statusList.get(0)) != 0) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                isConnected = connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();

                if (isConnected && kindOperation != 0) {
                    // pendingSeenRefresh can only be true here if setUserVisibleHint ran before
                    // the view was created.
                    if (pendingSeenRefresh && prefs.isLastSlotEmpty(5)) {
                        startRequest(1);
                    } else if (kindOperation == 1 && hasJsonData) {
                        loadJson(getArguments().getString("json_data"), getArguments().getInt("number_request_data"), getArguments().getInt("index_data"));
                    } else if (kindOperation == 2) {
                        // The seen tab prefers its own slot 5 and falls back to slot 1, which
                        // holds the full object; every other tab reads slot 1.
                        if (tabIndex == 4) {
                            if (!TextUtils.isEmpty(prefs.getLastSlot(5))) {
                                cachedJson = prefs.getLastSlot(5);
                            } else {
                                cachedJson = prefs.getLastSlot(1);
                            }
                        } else {
                            cachedJson = prefs.getLastSlot(1);
                        }
                        ArrayList<Object> result = new ArrayList<>(); 
                        result.add(true);
                        result.add(cachedJson);
                        loadJson(cachedJson, -1, getArguments().getInt("index_data"));
                        FavoritesFragment.usingCachedFavorites = true;
                    }
                } else {
                    loadJson(getArguments().getString("json_data"), getArguments().getInt("number_request_data"), getArguments().getInt("index_data"));
                }
            } else {
                loadData(getArguments().getInt("index_data"));
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            cancelTask();
            if (animeAdapter != null) animeAdapter.resetSettings();
            if (episodeAdapter != null) episodeAdapter.reloadSettings();
        } catch (Exception ignored) {

        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            cancelTask();
            if (animeAdapter != null) animeAdapter.resetSettings();
            if (episodeAdapter != null) episodeAdapter.reloadSettings();
        } catch (Exception ignored) {

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Work is done only when the shared refreshPending flag is set. Colour positions 0, 2 and
        // 3 are applied by applyLayout, and positions 1 and 3 mark an item change.
        if (FavoritesFragment.refreshPending) {
            // Position 1 is compared but only marks an item change, since applyLayout never reads
            // it.
            boolean backgroundChanged = false;
            boolean itemsChanged = false;
            for (int i = 1; i < 5; i++) {
                int position = i - 1;
                if (itemCounts.get(position) != prefs.getSectionColor(i, 6)) {
                    itemCounts.set(position, prefs.getSectionColor(i, 6));
                    if (position == 0 || position == 2 || position == 3) {
                        backgroundChanged = true;
                    }
                    if (position == 1 || position == 3) {
                        itemsChanged = true;
                    }
                }
            }
            // Verificar si hubo cambio en columnas y unificar los trues
            boolean layoutChangedHere = false;
            // A changed column format forces a new layout manager, new colours and rebuilt rows.
            if (columnCount != prefs.getFormatValue(4)) {
                layoutChangedHere = true;
                backgroundChanged = true;
                itemsChanged = true;
            }

            if (backgroundChanged) { applyLayout(1, layoutChangedHere); }
            if (itemsChanged) {
                // After a format change the old adapter's rows are cleared and the list is
                // rebuilt. It is rebuilt through loadData when nothing was cached, through slot 5
                // or a new request for the cached seen tab, and otherwise from the in-memory
                // arrays.
                if (layoutChangedHere) {
                    if (tabIndex != 4) {
                        if (animeAdapter != null) {
                            try {
                                animeAdapter.settings.setCanFanImg(false);
                                if (animeAdapter.items != null) { animeAdapter.items.clear(); animeAdapter.notifyDataSetChanged(); }
                            } catch (Exception ignored) { }
                        }
                    }
                    if (tabIndex == 4) {
                        if (episodeAdapter != null) {
                            try {
                                episodeAdapter.settings.setCanFanImg(false);
                                episodeAdapter.settings.isImageShow();
                                if (episodeAdapter.items != null) { episodeAdapter.items.clear(); episodeAdapter.notifyDataSetChanged(); }
                            } catch (Exception ignored) { }
                        }
                    }
                    try {
                        if (TextUtils.isEmpty(cachedJson)) {
                            loadData(tabIndex);
                        } else {
                            if (tabIndex == 4 && FavoritesFragment.usingCachedFavorites) {
                                if (prefs.isLastSlotEmpty(5)) {
                                    startRequest(1);
                                } else {
                                    seens = new JSONArray(prefs.getLastSlot(5));
                                    refreshList(tabIndex);
                                }
                            } else {
                                refreshList(tabIndex);
                            }
                        }
                    } catch (Exception ignored) {

                    }
                } else {
                    // Without a format change only colours differ: the anime adapter takes
                    // settings positions 2 and 4 as its background and text colours, then redraws.
                    if (tabIndex != 4) {
                        if (animeAdapter != null) {
                            animeAdapter.defaultBackground = animeAdapter.settings.getSectionColor(2, 6);
                            animeAdapter.defaultTextColor = animeAdapter.settings.getSectionColor(4, 6);
                            animeAdapter.notifyDataSetChanged();
                        }
                    }
                    if (tabIndex == 4) {
                        if (episodeAdapter != null) episodeAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        try {
            cancelTask();
            if (animeAdapter != null) animeAdapter.resetSettings();
            if (episodeAdapter != null) episodeAdapter.reloadSettings();
        } catch (Exception ignored) {

        }
        super.onStop();
    }

    /**
     * Kind 0 starts the request with code 14 and kind 1 with code 18, and each passes its kind as
     * the request number. Any other kind starts nothing. The image flag stays off until a
     * successful completion sets it back.
     */
    public final void startRequest(int kind) {
        prefs.setCanFanImg(false);
        if (kind == 0) {
            task = new ApiRequestTask(this,
                    context,
                    8,
                    14,
                    kind);
            task.execute();
        } else if (kind == 1) {
            task = new ApiRequestTask(this,
                    context,
                    8,
                    18,
                    kind);
            task.execute();
        }
    }

    /**
     * Tab 4 reads slot 5 on a single-thread executor and posts the episode rows to the main thread
     * through the listeners' TaskRunnable. A bad entry stops the loop, but the rows built before
     * it are still posted. Tabs 0 to 5 hand the work and a main-thread Handler to
     * app.ui.TaskRunnable. Any other tab does nothing. shutdown lets the queued job finish and
     * then ends the thread.
     */
    public final void loadData(int tab) {
        if (tab == 4) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            // The last seen episodes stored in slot 5 become the rows of the episode list.
            executor.execute(() -> {
                ArrayList<EpisodeItem> episodeItems = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(prefs.getLastSlot(5));
                    for (int i = 0; i < array.length(); i++) {
                        episodeItems.add(new EpisodeItem(
                                Integer.parseInt(array.getJSONObject(i).get("episode_id").toString()),
                                Integer.parseInt(array.getJSONObject(i).get("anime_id").toString()),
                                array.getJSONObject(i).get("anime_name").toString(),
                                array.getJSONObject(i).get("episode_name").toString(),
                                null,
                                array.getJSONObject(i).get("extCover").toString()));
                    }
                } catch (Exception ignored) {
                }
                handler.post(new app.listeners.TaskRunnable(this, episodeItems, 3));
            });
            executor.shutdown();
        } else if (tab >= 0 && tab <= 5) {
            ExecutorService[] executors = { Executors.newSingleThreadExecutor() };
            Handler handler = new Handler(Looper.getMainLooper());
            executors[0].execute(new TaskRunnable(this, tab, handler, 3));
            executors[0].shutdown();
        }

        try {
            if (prefs.getPrevOrigin() > 0 && !loaded) {
                loaded = true;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAnimeAction(FeaturedItem item, int position, boolean isActionRequest, int tabIndex) {
        int removeFavoritesLimit = prefs.getRemoveFavoritesLimit();
        if (isActionRequest && removeFavoritesLimit != 2) {
            canInteract = false;
            String[] options = {"Favoritos", "Siguiendo", "Ver Luego", "Terminados", "Últimos 30 Vistos", "Descartados"};

            if (removeFavoritesLimit == 1) {
                AlertDialog.Builder alertDialog = DialogFactory.createBuilder(context);
                alertDialog.setPositiveButton("Remover Definitivamente", new ChoiceResetListener(this, tabIndex, item, options, position));
                alertDialog.setNeutralButton(R.string.cancel, DismissDialogListener.cancelSlot11);
                alertDialog.setNegativeButton("Enviar a Descartado", new ChoiceApplyListener(this, tabIndex, item, options, position));
                alertDialog.setTitle(R.string.warning);
                alertDialog.setMessage("¿Qué desea hacer con el anime " + item.getNombre() + " de " + options[tabIndex - 1] + "?");
                alertDialog.create().show();
            } else {
                sendStatusChange(tabIndex, item, options[tabIndex - 1], position, 0, null, removeFavoritesLimit);
            }
        } else if (!isActionRequest && canInteract) {
            prefs.setLastPositionFavorite(position);
            openDetail(item.getId(), 95, 1, 0);
        }
    }

    /**
     * For type 0, tabIndex runs from 1 to 6 and picks both the pending flag and the list being
     * changed; limit 3 sets the reset flag. The request is sent when tabIndex is 1 or the session
     * value is non-zero, and the row is then removed later by asyncRequestCompleted with kind 3.
     * Otherwise the row is removed at once and interaction resumes. Any non-zero type handles a
     * seen episode the same way, with kind 12.
     */
    public final void sendStatusChange(int tabIndex, FeaturedItem item, String tabName, int position, int type, EpisodeItem episodeItem, int removeFavoritesLimit) {
        if (type == 0) {
            pendingRequests[tabIndex - 1] = true;

            boolean reset = removeFavoritesLimit == 3;
            Thread thread = new Thread(new PageUpdateTask(this, tabIndex, item, reset));
            thread.start();

            if (tabIndex == 1 || Integer.parseInt(statusList.get(0)) != 0) {
                if (reset) {
                    if (tabIndex != 6) {
                        // Tab 6 is the dropped list itself, so a reset there is reported as a
                        // removal.
                        showSnackbar("Enviando a Descartados ...");
                    } else {
                        showSnackbar("Removiendo ...");
                    }
                } else {
                    showSnackbar("Removiendo de " + tabName + " ...");
                }

                // The server receives the anime id, "0", the tab number and the reset flag, all as
                // text.
                @SuppressWarnings("rawtypes") ArrayList parameters = new ArrayList<>(Arrays.asList(
                        String.valueOf(item.getId()),
                        String.valueOf(0),
                        String.valueOf(tabIndex),
                        String.valueOf(reset)));

                task = new ApiRequestTask(this,
                        context,
                        38,
                        3,
                        position,
                        parameters);
                task.execute();
            } else {
                animeAdapter.removeItem(position);
                canInteract = true;
            }
        } else {
            // The episode is marked as not seen in the local store.
            Thread thread = new Thread(() -> {
                // The Realm instance is opened and closed on the worker thread, because Realm
                // instances cannot cross threads.
                try (Realm realm = Realm.getDefaultInstance()) {
                    realm.executeTransaction(new EpisodeStatusUpdate(dbHelper, episodeItem.getEid()));
                }
            });
            thread.start();

            if (Integer.parseInt(statusList.get(0)) != 0) {
                showSnackbar("Removiendo de Últimos 30 vistos ...");
                @SuppressWarnings("rawtypes") ArrayList parameters = new ArrayList<>(Arrays.asList(
                        String.valueOf(episodeItem.getEid()),
                        String.valueOf(0)));

                task = new ApiRequestTask(this,
                        context,
                        38,
                        12,
                        position,
                        parameters);
                task.execute();
            } else {
                episodeAdapter.removeItem(position);
                canInteract = true;
            }
        }
    }

    @Override
    public void onEpisodeAction(EpisodeItem lastSeenItem, int position, boolean isActionRequest) {
        int removeFavoritesLimit = prefs.getRemoveFavoritesLimit();
        if (isActionRequest && removeFavoritesLimit != 2) {
            canInteract = false;
            if (removeFavoritesLimit == 1) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setPositiveButton(R.string.ok, new ConfirmClickListener(this, position, lastSeenItem, 1));
                alertDialog.setNegativeButton(R.string.cancel, DismissDialogListener.cancelSlot12);
                alertDialog.setTitle(R.string.warning);
                alertDialog.setMessage("¿Está seguro deseas remover el episodio " + lastSeenItem.getEpisodeName() + " del anime " + lastSeenItem.getAnimeName() + " de los Últimos 30 vistos?");
                alertDialog.create().show();
            } else {
                sendStatusChange(-1, null, "Últimos 30 vistos", position, 1, lastSeenItem, removeFavoritesLimit);
            }
        } else if (!isActionRequest && canInteract) {
            prefs.setLastPositionFavorite(position);
            openDetail(lastSeenItem.getEid(), 96, 2, lastSeenItem.getAid());
        }
    }

    /**
     * Attached to the activity's content view, so it still shows while this fragment's view is
     * being replaced. It does nothing once the fragment is detached.
     */
    public final void showSnackbar(String message) {
        try {
            if (getActivity() != null) {
                Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception ignored) { }
    }

    /**
     * Rebuilds the adapter from the arrays in memory, without touching any preference slot or
     * request. The count is the full array length, so 3 search hits out of 10 follows still show
     * "Estás siguiendo 10 series". An array that was never loaded leaves the screen unchanged.
     */
    public final void refreshList(int section) {
        try {
            JSONArray array = null;
            switch (section) {
                case 0: array = favorites; break;
                case 1: array = follows; break;
                case 2: array = watchAfters; break;
                case 3: array = finisheds; break;
                case 4: array = seens; break;
                case 5: array = droppeds; break;
            }
            if (array != null) {
                ArrayList<EpisodeItem> episodeItems = null;
                ArrayList<FeaturedItem> animeItems = null;
                if (section == 4) {
                    episodeItems = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        episodeItems.add(new EpisodeItem(
                                Integer.parseInt(array.getJSONObject(i).get("episode_id").toString()),
                                Integer.parseInt(array.getJSONObject(i).get("anime_id").toString()),
                                array.getJSONObject(i).get("anime_name").toString(),
                                array.getJSONObject(i).get("episode_name").toString(),
                                null,
                                array.getJSONObject(i).get("extCover").toString()));
                    }
                } else {
                    animeItems = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        String name = array.getJSONObject(i).get("name").toString();
                        if (TextUtils.isEmpty(searchText) || name.toLowerCase().contains(searchText.toLowerCase())) {
                            animeItems.add(new FeaturedItem(
                                    Integer.parseInt(array.getJSONObject(i).get("id").toString()),
                                    array.getJSONObject(i).get("name").toString(),
                                    null,
                                    array.getJSONObject(i).get("extCover").toString(),
                                    section,
                                    array.getJSONObject(i).get("img_extra").toString(),
                                    Integer.parseInt(array.getJSONObject(i).get("pos_extra").toString()),
                                    array.getJSONObject(i).get("tipo").toString()));
                        }
                    }
                }
                if (section != 4) {
                    animeAdapter = new AnimeAdapter(this, context, animeItems, section);
                    recyclerView.setAdapter(animeAdapter);
                    animeAdapter.notifyDataSetChanged();
                } else {
                    episodeAdapter = new LastSeenAdapter(this, context, episodeItems);
                    recyclerView.setAdapter(episodeAdapter);
                    episodeAdapter.notifyDataSetChanged();
                }
                updateCountText(section, array.length());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing happens unless the stored flag is "1". The preferences record the page, previous
     * page 3, this tab as origin and the id; restoreScrollPosition later compares that origin when
     * the user comes back. Kind 1 opens DetailsFragment, and any other kind opens
     * VideoPlayerFragment with the anime id and the seen flag.
     */
    public final void openDetail(int id, int page, int kind, int aid) {
        try {
            if (prefs.getStoredFlag().equals("1")) {
                AnalyticsTracker.trackNavigation();
                prefs.setPage(page);
                prefs.setPrevPage(3);
                prefs.setPrevOrigin(tabIndex);
                prefs.setLastId(id);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                Fragment fragment;
                if (kind == 1) {
                    fragment = new DetailsFragment();
                } else {
                    fragment = new VideoPlayerFragment();
                    bundle.putInt("anime_id", aid);
                    bundle.putBoolean("seen", true);
                }
                fragment.setArguments(bundle);
                requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        } catch (Exception e) { }
    }

    @SuppressWarnings("rawtypes")
    public final void cancelTask() {
        try {
            if (task != null) {
                task.cancel(true);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The position is restored only when returning to the tab that opened the detail screen, and
     * the saved value is cleared in every case, so it is used once. Example: opening row 7 from
     * tab 2 and coming back scrolls tab 2 to row 7, while tab 0 ignores it and clears it. A grid
     * posts the scroll so it runs after layout.
     */
    public final void restoreScrollPosition(List<?> items) {
        if (prefs.getPrevOrigin() == tabIndex) {
            prefs.ensurePrefs();
            lastPosition = prefs.myNeoPrefs.getInt("last_position_favorite", 0);
            if (lastPosition <= items.size()) {
                if (columnCount > 2) {
                    recyclerView.post(new UiUpdateTask(this, lastPosition, 2));
                } else {
                    linearLayoutManager.scrollToPosition(lastPosition);
                }
                lastPosition = 0;
            }
        }
        prefs.setLastPositionFavorite(0);
    }

    /**
     * The seen list shows no count, and a section outside 0 to 5 keeps the previous text.
     */
    public final void updateCountText(int section, int count) {
        if (section == 4) {
            qtyText.setVisibility(View.GONE);
        } else {
            qtyText.setVisibility(View.VISIBLE);
            if (section == 0) {
                qtyText.setText("Tienes " + count + " Favoritos");
            } else if (section == 1) {
                qtyText.setText("Estás siguiendo " + count + " series");
            } else if (section == 2) {
                qtyText.setText("Tienes " + count + " series pendientes");
            } else if (section == 3) {
                qtyText.setText("Has finalizado " + count + " series");
            } else if (section == 5) {
                qtyText.setText("Has descartado " + count + " series");
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            pendingSeenRefresh = false;
            try {
                int index = getArguments().getInt("index_data");
                if (index == 4) {
                    if (FavoritesFragment.usingCachedFavorites) {
                        pendingSeenRefresh = true;
                        if (prefs != null && context != null && prefs.isLastSlotEmpty(5)) {
                            startRequest(1);
                        }
                    }
                } else if (index == 5) {
                    if (prefs != null && context != null && prefs.isLastSlotEmpty(1)) {
                        if (Integer.parseInt(statusList.get(0)) != 0) {
                            startRequest(0);
                        } else {
                            loadData(getArguments().getInt("index_data"));
                        }
                    }
                }
            } catch (Exception ignored) { }
        }
    }
}
