/*
 * Shows the user's favorites in a tabbed pager and lets them search, filter, export and re-theme
 * that list. onCreateView chooses between a network fetch through loadFavorites, the stored copy,
 * or an offline fallback. asyncRequestCompleted and asyncRequestWithError then pass the resulting
 * JSON string to setupPager, which builds a new TabsPagerAdapter on every call. The latest payload
 * is kept in raw_data and ultimo_respaldo, so search and export can reuse it without fetching
 * again. Colors, shape and background image are snapshotted at creation and compared again in
 * onResume after settings returns, and any pending request is cancelled on pause, stop and
 * destroy.
 */
package app.ui3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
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
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.SettingsActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;
import api.ApiRequestTask;
import callbacks.AsyncRequestListener;
import converter.DataConverter;
import app.dialog.DialogHelper;
import app.dialog.MenuClickListener;
import app.dialog.VideoMenuClickListener;
import app.episodes.AnimeStore;
import episodes.AppCloseListener;
import app.export.StreamExporter;
import app.listeners.DialogCancelListener;
import setup.AppSetup;
import sheet.ExportSheet;
import ui.AppClickListener;
import app.ui.TabsPagerAdapter;

public class FavoritesFragment extends Fragment implements ApiRequestTask.RequestListener,
        TextView.OnEditorActionListener, View.OnClickListener,
        AnimeFilterDialog.OnFilterSetListener, AsyncRequestListener {

    /**
     * Payload of the most recent successful response, whether it was filtered or not.
     */
    public String raw_data = "";
    /**
     * Static, so it outlives this instance; set when onCreateView reuses the stored list instead
     * of fetching, and cleared by any successful response.
     */
    public static boolean usingCachedFavorites;
    public View rootView;
    public DeviceHelper dataHelper;
    public TabLayout tabLayout;
    public PreferenceStore2 appPreferences;
    public Context context;
    public ViewPager viewPager;
    public TabsPagerAdapter pagerAdapter;
    /**
     * Search text handed to each new TabsPagerAdapter; onFiltersSet clears it.
     */
    public String busqueda_actual;
    public ApiRequestTask requestTask;
    /**
     * Set only by the paint item, so onResume knows it is returning from settings and must re-read
     * the appearance preferences.
     */
    public boolean ejecutado_desde_configuracion = false;
    /**
     * Static flag raised in onResume after returning from settings.
     */
    public static boolean refreshPending;
    /**
     * Four colors, slot i-1 holding category i: slot 0 paints the background, slot 2 the tabs and
     * fab, slot 3 the time text.
     */
    public ArrayList<Integer> colores = new ArrayList<>();
    public MenuItem searchMenuItem;
    public SearchView searchView;
    /**
     * Snapshots of shape and spacing at creation, compared in onResume to detect changes made in
     * settings.
     */
    public int previa_forma = 0;
    public int previa_separacion = 0;
    public FloatingActionButton fab;
    public AdController layoutHelper;
    /**
     * Guard that lets an interstitial show at most once; it survives recreation through
     * onSaveInstanceState.
     */
    public int ads_clicks = 0;

    /**
     * Fetch mode chosen in onCreateView and passed to TabsPagerAdapter.
     */
    public int display = 0;
    /**
     * Update code of the last setupPager call; onEditorAction refuses to search when it is 4.
     */
    public int orig = 0;
    /**
     * Image setting last applied; applyColors refreshes it and onResume compares against it.
     */
    public int previa_imagen = 0;
    public LinearLayout h_separacion;
    public TextView timeText;
    /**
     * Account settings; entry 0, parsed as an int, decides whether favorites are fetched at all
     * and which export path runs.
     */
    public ArrayList<String> configuraciones;
    /**
     * ultimo_respaldo is the last unfiltered payload, which search and export prefer over the
     * stored favorite; previa_ruta is the Base64 background image last applied.
     */
    public String ultimo_respaldo = "", previa_ruta = "";

    public EditText searchEditText;

    public AppSetup o_conexion;
    public AppSetup o_fav_p;

    /**
     * Handles a finished request by parsing it and either rebuilding the pager or showing the
     * error message.
     */
    @Override
    public final void asyncRequestCompleted(JSONObject response, int rt, int tRequest) {
        try {
            boolean desde_red = false;
            DeviceHelper dataHelper = new DeviceHelper(context);
            String andyConstsString = String.valueOf(response);
            // parseResponse yields a list whose entry 0 is a success flag and entry 1 is either
            // the payload or a message to show.
            ArrayList<Object> results = dataHelper.parseResponse(andyConstsString, 0, "Sin contenido");
            if ((boolean) results.get(0)) {
                usingCachedFavorites = false;
                // A tRequest of 0 may be filtered or not; any other value is treated as a plain
                // reload, kept only in memory and shown without the watched time.
                if (tRequest == 0) {
                    results.toString();
                    raw_data = results.get(1).toString();
                    // 28 is the filtered request started from the filter dialog
                    if (rt != 28) {
                        // Only unfiltered results are persisted and refresh update time 2, so
                        // applying a filter never overwrites the stored favorites.
                        desde_red = true;
                        ultimo_respaldo = results.get(1).toString();
                        appPreferences.setLastFavorite(context, results.get(1).toString(), 1);
                        appPreferences.setUpdateTime(context, 2);
                        showWatchedTime(raw_data);
                    } else if (ads_clicks == 0) {
                        ads_clicks = 1;
                        try {
                            ((MainActivity) requireActivity()).showInterstitialAd(4);
                            selectMainTab();
                        } catch (Exception e) {
                            selectMainTab();
                        }
                    }
                    setupPager(raw_data, tRequest, desde_red);
                } else {
                    raw_data = results.get(1).toString();
                    ultimo_respaldo = results.get(1).toString();
                    setupPager(raw_data, tRequest, false);
                }

            } else if (rootView != null) {
                String msg = results.get(1).toString();
                if (getActivity() != null) {
                    Snackbar.make(
                            requireActivity().findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Shows a wait toast only in extended mode, the same mode that makes loadFavorites use url 15.
     */
    @Override
    public final void asyncRequestStarted(int url, int tRequest) {
        if (o_fav_p.isExtendedMode()) {
            Toast.makeText(context, "Obteniendo Favoritos, por favor espere", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears the search text so the filtered pager is not narrowed further, then starts a filtered
     * request.
     */
    @Override
    public final void onFiltersSet(ArrayList<String> filser_selected_list) {
        selectMainTab();
        busqueda_actual = "";
        loadFavorites(filser_selected_list, true);
    }

    @Override
    public final void asyncRequestWithError(String msgError, int reqC, int errorCode) {
        // 14 is the code loadFavorites passes for an unfiltered load; when that load fails, the
        // pager falls back to the stored favorite, trying slot -1 first and slot 1 when it is
        // empty.
        if (reqC == 14) {
            String data = appPreferences.getLastFavorite(context, -1);
            if (TextUtils.isEmpty(data))
                data = appPreferences.getLastFavorite(context, 1);
            setupPager(data, errorCode, false);
            showWatchedTime(data);
        }
        try {
            Toast.makeText(context, msgError, Toast.LENGTH_LONG).show();
            // When both codes are 429, a blocking dialog repeats the message as well as the toast.
            if (reqC == 429 && (errorCode == 429)) {
                Context context = this.context;
                new PreferenceStore(context, false);
                if (context != null) {
                    AlertDialog.Builder alertDialog = DialogFactory.createBuilder(context);
                    alertDialog.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_ERROR);
                    alertDialog.setTitle("¡Atención!");
                    alertDialog.setMessage(msgError);
                    alertDialog.create().show();
                }
            }
        } catch (Exception ignored) {}
    }

    @Override
    public final void asyncRequestTryAgain(int reqCode, int errorCode, int tentativas) {

    }

    /**
     * Starts a request with this fragment as its listener: con_filtro selects code 28 with the
     * filter list, otherwise code 14. The fan-image flag is switched off here, and setupPager
     * switches it back on once the pager is rebuilt.
     */
    public final void loadFavorites(ArrayList<String> filters, boolean con_filtro) {
        int url = o_fav_p.isExtendedMode() ? 15 : 8;
        appPreferences.setCanFanImg(context, false);
        if (!con_filtro)
            requestTask = new ApiRequestTask(this, context, url, 14, 0);
        else if (con_filtro) {
            requestTask = new ApiRequestTask(this, context, url, 28, 0, filters);
        }
        requestTask.execute();
    }


    @Override
    public final void onClick(View v) {
        try {
            // The fab opens the filter dialog as a child fragment and passes
            // from_fragment=favorites in its arguments.
            if (v.getId() == R.id.fab) {
                AnimeFilterDialog animeFilterDialog = new AnimeFilterDialog();
                Bundle args = new Bundle();
                args.putString("from_fragment", "favorites");
                animeFilterDialog.setArguments(args);
                animeFilterDialog.show(getChildFragmentManager(), "dialog_fragment");
            }
        } catch (Exception ignored) {}
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as raw_data and ads_clicks across configuration
        // changes; the options-menu flag makes onCreateOptionsMenu run.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @SuppressLint({"CutPasteId", "SetTextI18n"})
    @Override
    public final void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.download_search_and_paint, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.search);

        this.searchMenuItem = menu.findItem(R.id.search);
        try {
            SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);

            searchView = (SearchView) this.searchMenuItem.getActionView();
            // The search field's own editor listener sends the search key to onEditorAction.
            searchEditText = searchView.findViewById(R.id.search_src_text);
            searchEditText.setOnEditorActionListener(this);

            if (searchManager != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            }
            searchView.setIconifiedByDefault(false);
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            searchView.setOnSearchClickListener(new AppClickListener(this, menu, 2));
            searchView.setOnCloseListener(new AppCloseListener(this, menu, 1));
            // While the search box is expanded, every other menu item is hidden; collapsing it
            // shows them again.
            searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    setOtherItemsVisible(menu, FavoritesFragment.this.searchMenuItem, false);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    setOtherItemsVisible(menu, FavoritesFragment.this.searchMenuItem, true);
                    return true;
                }
            });
        } catch (Exception ignored) {}
        // A failure during wiring leaves the menu inflated without the search listeners.
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean excel_guardado = false;
        // Cleared on every selection, so only the paint item leaves it set for onResume.
        ejecutado_desde_configuracion = false;
        switch (item.getItemId()) {
            case R.id.paint:

                ejecutado_desde_configuracion = true;

                // Opens settings at section 6; on return, onResume re-reads the appearance
                // preferences.
                Intent i = new Intent(getActivity(), SettingsActivity.class);
                i.putExtra("section", 6);

                requireActivity().startActivity(i);

                return true;

            case R.id.download:
                try {
                    dataHelper.requestStoragePermission(getActivity());

                    Date d = new Date();
                    String date;

                    // File names end in today's date in year-month-day form, so exports made on
                    // the same day get the same names.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    date = formatter.format(d);

                    String file_name = "Favoritos_" + date;
                    String file_name2 = "Tema_Legion_" + date;
                    String file_name3 = "myanimelist_from_legion_" + date;

                    DataConverter convert_data = new DataConverter();
                    // A nonzero entry 0 exports right away from the last payload or the stored
                    // favorite; zero hands the work to a background export task that reads the
                    // local AnimeStore and is given a main-looper handler.
                    int cuenta = Integer.parseInt(configuraciones.get(0));

                    if (cuenta != 0) {
                        String data = TextUtils.isEmpty(ultimo_respaldo)
                                ? appPreferences.getLastFavorite(context, 1) : ultimo_respaldo;

                        // A spreadsheet failure only leaves excel_guardado false; the theme and
                        // XML exports still run, and the dialog reports the result of each.
                        try {
                            if (!TextUtils.isEmpty(data)) {
                                ArrayList<Object> coder = convert_data.createExportObjects();
                                convert_data.fillSheet(data, (ExportSheet) coder.get(1));
                                excel_guardado = convert_data.saveExcel((StreamExporter) coder.get(0), file_name);
                            }

                        } catch (Exception e) {

                        }
                        boolean mal_tema_legion = convert_data.saveTheme(file_name2, context);
                        boolean sin_futuros = convert_data.saveMyAnimeListXml(data, file_name3);

                        showSavedFilesDialog(file_name, file_name3, file_name2, excel_guardado, mal_tema_legion, sin_futuros);
                    } else {
                        AnimeStore favoriteDBHelper = new AnimeStore(context);
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        Handler handler = new Handler(Looper.getMainLooper());
                        executor.execute(new MyAnimeListExportTask(this, favoriteDBHelper, convert_data, file_name, file_name2, file_name3, handler));
                        // shutdown lets the queued task finish and then ends the single thread
                        // instead of interrupting it.
                        executor.shutdown();
                    }

                } catch (Exception ignored) {

                }

                return true;

            case R.id.upload:
                try {
                    dataHelper.requestStoragePermission(getActivity());
                    // The warning dialog shows only when consumeFirstTimeFlag returns 1 for flag
                    // 11; otherwise the file picker opens directly.
                    if (appPreferences.consumeFirstTimeFlag(context, 11) == 1) {
                        FragmentActivity activity = getActivity();
                        DialogHelper dialogHelper = new DialogHelper(activity, this);
                        if (activity != null) {
                            AlertDialog.Builder alertDialog = DialogFactory.createBuilder(activity);
                            alertDialog.setPositiveButton(R.string.ok, new MenuClickListener(dialogHelper, 2));
                            alertDialog.setNegativeButton(R.string.cancel, new VideoMenuClickListener(dialogHelper, 4));
                            alertDialog.setTitle(R.string.warning);
                            alertDialog.setMessage("Esta opción le permitirá subir su Tema Legión es decir formas y colores ( NO Favoritos , NO Seguido, etc) o algún otro que le hayan compartido, el cual debe ser un archivo de texto (.txt)");
                            alertDialog.create().show();
                        }

                    } else {
                        openFilePicker();
                    }
                } catch (Exception e) {

                }


                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Builds the view, restores state, paints the theme, then decides whether to fetch, reuse
        // the stored list or fall back offline.
        View v = inflater.inflate(R.layout.fragment_favorite, container, false);

        raw_data = "";
        rootView = v;
        context = getContext();

        o_conexion = new AppSetup();
        o_fav_p = new AppSetup();
        AppSetup o_respaldo = new AppSetup();

        appPreferences = new PreferenceStore2();
        dataHelper = new DeviceHelper(context);

        // The welcome dialog appears only when first-time flag 9 returns 1.
        if (appPreferences.consumeFirstTimeFlag(context, 9) == 1) {
            Context context = this.context;
            new PreferenceStore(context, false);
            if (context != null) {
                try {
                    AlertDialog.Builder alertDialog = DialogFactory.createBuilder(context);
                    alertDialog.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_WELCOME);
                    alertDialog.setTitle("Bienvenido a Favoritos y Más");
                    alertDialog.setMessage("Aquí podrá consultar sus últimos 30 episodios vistos, series que marcó como favoritos, terminados,etc\n\nRecuerda que si das clic largo en alguno se enviará a Descartados de tu lista, puedes cambiar esta configuración así como formas y colores desde el icono de pincel ubicado en el lado superior derecho.");
                    alertDialog.create().show();
                } catch (Exception ignored) {}
            }
        }

        if (savedInstanceState != null) {
            // Restores the interstitial guard so that recreation does not show another ad.
            ads_clicks = savedInstanceState.getInt("ads_clicks");
        }

        previa_imagen = appPreferences.getGeneralImage(context);
        previa_ruta = appPreferences.getLastImage(context);

        layoutHelper = new AdController(context);
        fab = v.findViewById(R.id.fab);
        viewPager = v.findViewById(R.id.pager);

        // Keeps five pages alive on each side of the current one, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(5);

        tabLayout = v.findViewById(R.id.tabs);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        h_separacion = v.findViewById(R.id.ll_separation);
        tabLayout.setSmoothScrollingEnabled(true);
        timeText = v.findViewById(R.id.tv_time);

        (layoutHelper).applyMarginsScaled(h_separacion, 3, false, 4);

        colores.clear();
        // Reads categories 1 to 4 into slots 0 to 3.
        for (int i = 1; i < 5; i++) {
            colores.add(appPreferences.getColorByCategory(context, i, 6));
        }
        previa_forma = appPreferences.getFormat(context, 4);
        previa_separacion = appPreferences.getSeparationScreen(context);

        (layoutHelper).applyFabMargins(fab, 4);
        fab.setOnClickListener(this);
        // With from 0, only colors that differ from the default marker are applied; defaults are
        // repainted only when onResume calls with 1.
        applyColors(0, true);

        dataHelper.makeFocusable(fab);

        // The fab's focus colors use slot 2, the same color as its tint.
        dataHelper.setFocusColors(fab,
                R.color.green_acent,
                colores.get(2),
                R.color.accent,
                true);

        configuraciones = appPreferences.getSearchAccount(context);

        // Fan images stay disabled until the pager below has been set up.
        appPreferences.setCanFanImg(context, false);
        boolean interrumpido = false;
        appPreferences.setCanFanImg(context, false);

        o_respaldo.isWithinPeriod(appPreferences.getTimeUpdate(context, 2), 1, "dias");

        // With an account: when online, a fetch runs if update time 2 equals 1 or falls outside a
        // one-day period; otherwise the string stored under last_favoriten is reused when present,
        // else a fetch runs. When offline, a toast is shown and the stored data is loaded at the
        // end.
        if (Integer.parseInt(configuraciones.get(0)) != 0) {
            int case_fetch = 0;

            if (o_conexion.isConnected(context)) {
                if (o_conexion.isConnected(context) && (appPreferences.getTimeUpdate(context, 2) == 1 ||
                        !o_respaldo.isWithinPeriod(appPreferences.getTimeUpdate(context, 2), 1, "dias"))) {
                    loadFavorites(null, false);
                    case_fetch = 1;

                } else {
                    if (!TextUtils.isEmpty(context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getString("last_favoriten", ""))) {
                        usingCachedFavorites = true;
                        case_fetch = 2;
                    } else {
                        loadFavorites(null, false);
                        case_fetch = 1;
                    }
                }
            } else {
                Toast.makeText(context, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
                interrumpido = true;
            }

            display = case_fetch;
            // 0= interrumpido, 1= se recarga, 2=respaldo
        } else {
            display = 0;
            // Without an account nothing is fetched and the filter fab is hidden.
            fab.setVisibility(View.GONE);
        }

        if (usingCachedFavorites) {
            showWatchedTime(appPreferences.getLastFavorite(context, 1));
        }

        // The first adapter gets empty data and the chosen display; in the fetch and offline cases
        // setupPager later replaces it.
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), "", 0, display, busqueda_actual);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabSelectListener(this));

        // Restores the tab last saved through setPrevOrigin.
        viewPager.setCurrentItem(appPreferences.getPrevOrigin(context));

        appPreferences.setCanFanImg(context, true);

        // Offline start uses the same fallback order as asyncRequestWithError: slot -1, then slot
        // 1.
        if (interrumpido) {
            String data = appPreferences.getLastFavorite(context, -1);
            if (TextUtils.isEmpty(data))
                data = appPreferences.getLastFavorite(context, 1);
            setupPager(data, 0, false);
            showWatchedTime(data);
        }

        return v;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Runs on the search key or on IME_NULL, which includes a hardware enter, and rebuilds the
        // pager over the last unfiltered payload, or the stored favorite when there is none, with
        // busqueda_actual as the search text.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_NULL) {

            busqueda_actual = searchEditText.getText().toString().trim();

            // Update code 4 cannot be searched; the toast explains why.
            if (orig != 4) {

                String data = TextUtils.isEmpty(ultimo_respaldo)
                        ? appPreferences.getLastFavorite(context, 1) : ultimo_respaldo;
                try {

                    if (pagerAdapter != null) {
                        pagerAdapter = null;
                    }
                    int veces = (orig == 4) ? 1 : 0;

                    // Saving orig as the previous origin keeps the user on the same tab after the
                    // adapter is replaced.
                    appPreferences.setPrevOrigin(context, orig);
                    pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), data, veces, display, busqueda_actual);
                    viewPager.setAdapter(pagerAdapter);
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(appPreferences.getPrevOrigin(context));

                } catch (Exception ignored) {

                }

            } else {
                Toast.makeText(context, "Lo sentimos la búsqueda no puede aplicar a 30 últimos vistos", Toast.LENGTH_LONG).show();
            }
            // Collapsing the search also restores the other menu items through the expand
            // listener.
            searchMenuItem.collapseActionView();
            return true;
        }
        return false;
    }

    @Override
    public final void onResult(int importType, String path) {
        // Import type 1 continues to the file picker; other types are ignored.
        if (importType == 1) {
            openFilePicker();
        }
    }

    @Override
    public final void onResume() {
selectMainTab();
        // Runs only on return from settings; each appearance preference is compared with its
        // snapshot to decide what must be repainted.
        if (ejecutado_desde_configuracion) {
            refreshPending = true;

            int guardateme = 0;

            // Copies changed colors into colores; only changes in slot 0 or slot 2 (background,
            // tabs and fab) force a repaint.
            for (int i = 1; i < 5; i++) {
                if (colores.get(i - 1) != appPreferences.getColorByCategory(context, i, 6)) {
                    colores.set(i - 1, appPreferences.getColorByCategory(context, i, 6));

                    if (i - 1 == 0 || i - 1 == 2) {
                        guardateme = 1;
                    }
                }
            }

            boolean esmalt = false;

            // A shape change forces a repaint and is passed on as forma.
            if (previa_forma != appPreferences.getFormat(context, 4)) {
                guardateme = 1;
                esmalt = true;
            }

            // Switching the image setting always repaints; when the image stays on, a changed
            // Base64 string also repaints.
            if (previa_imagen != appPreferences.getGeneralImage(context)) {
                guardateme = 1;
            } else {
                if (previa_imagen == 1) {
                    if (previa_imagen == appPreferences.getGeneralImage(context) &&
                            !previa_ruta.equals(appPreferences.getLastImage(context))) {
                        guardateme = 1;
                    }
                }
            }

            if (guardateme != 0) {
                // Calling with 1 also resets slots still at the default marker to built-in colors,
                // and refreshes previa_imagen and previa_ruta.
                applyColors(1, esmalt);
            }

            // Spacing changes are applied separately from the color repaint.
            if (previa_separacion != appPreferences.getSeparationScreen(context)) {
                previa_separacion = appPreferences.getSeparationScreen(context);
                (layoutHelper).applyMarginsScaled(h_separacion, 3, false, 4);
            }
            ejecutado_desde_configuracion = false;
        }
        super.onResume();

    }

    @Override
    public final void onDestroy() {
        try {
            cancelRequest();
        } catch (Exception ignored) {}
        super.onDestroy();

    }

    /**
     * Saves the interstitial guard for onCreateView to restore.
     */
    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("ads_clicks", ads_clicks);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStop() {
        try {
            cancelRequest();
        } catch (Exception ignored) {}
        super.onStop();
    }

    /**
     * Cancels any pending request whenever the fragment leaves the foreground; onStop and
     * onDestroy repeat the call, and cancelRequest tolerates a null task.
     */
    @Override
    public final void onPause() {
        try {
            cancelRequest();
        } catch (Exception ignored) {}
        super.onPause();
    }

    /**
     * Asks the host activity for a file of any type with request code 44, so the result goes to
     * the activity's onActivityResult, not to this fragment.
     */
    public final void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        getActivity().startActivityForResult(intent, 44);
    }

    /**
     * Replaces the adapter with one built from data, using update as the mode and as the new orig,
     * display 1 and no search text; it then returns to the stored tab and turns fan images back
     * on. Any exception leaves the previous pager in place.
     */
    public final void setupPager(String data, int update, boolean viene_de_red) {
        try {
            if (pagerAdapter != null) {
                pagerAdapter = null;
            }
            orig = update;

            pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), data, update, 1, "");
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(appPreferences.getPrevOrigin(context));

            appPreferences.setCanFanImg(context, true);

        } catch (Exception ignored) {}
    }

    public final void cancelRequest() {
        try {

            if (requestTask != null) {
                requestTask.cancel(true);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Items are compared by identity, so only the exact item passed in keeps its visibility.
     */
    public final void setOtherItemsVisible(Menu menu, MenuItem item, boolean visibility) {

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item2 = menu.getItem(i);

            if (item2 != item) {
                item2.setVisible(visibility);
            }
        }
    }

    /**
     * Paints the background, tabs, fab and time text from colores. Slots still at the marker are
     * left alone when from is 0, and reset to built-in colors when from is 1, with the accent
     * color for the fab. A general image of 1 with a non-empty Base64 string then replaces the
     * background color with that bitmap.
     */
    public final void applyColors(int from, boolean forma) {

        LinearLayout mLayout = rootView.findViewById(R.id.general_bg);

        // -999999 marks a color left at its default value
        int actual = colores.get(0);
        if (actual != -999999) {

            mLayout.setBackgroundColor(colores.get(0));

        } else if (from == 1) {
            if (actual == -999999) {

                mLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));

            }
        }

        // tabLayout & fab
        if (colores.get(2) != -999999) {
            tabLayout.setBackgroundColor(colores.get(2));
            fab.setBackgroundTintList(ColorStateList.valueOf(colores.get(2)));
        } else if (from == 1) {
            if (colores.get(2) == -999999) {
                tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPurpleHeart));
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.accent)));
            }
        }

        if (colores.get(3) != -999999) {
            timeText.setTextColor(colores.get(3));

        } else if (from == 1) {
            if (colores.get(3) == -999999) {

                timeText.setTextColor(getResources().getColor(R.color.colorBlack));

            }
        }

        // The assignments refresh the snapshots that onResume compares against, even when no image
        // is drawn.
        if (((previa_imagen = appPreferences.getGeneralImage(context)) == 1) &&
                (!TextUtils.isEmpty(previa_ruta = appPreferences.getLastImage(context)))) {
            byte[] decodedString = Base64.decode(previa_ruta, Base64.NO_WRAP);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            mLayout.setBackground(new BitmapDrawable(context.getResources(), decodedByte));
        }
    }


    /**
     * Builds the result message from three flags, treating mal_tema true as the theme file having
     * been saved. Example: excel true, mal_tema true, sin_futuros false lists both saved files
     * plus the note that the XML could not be generated.
     */
    public final void showSavedFilesDialog(String file_name, String file_name3, String file_name2, boolean excel, boolean mal_tema, boolean sin_futuros) {
        // Información de archivo salvado en descargas
        Context context = this.context;

        new PreferenceStore(context, false);

        if (context != null) {

            try {

                AlertDialog.Builder alertDialog = DialogFactory.createBuilder(context);
                alertDialog.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_4);
                String mensaje="", title ="Archivos Guardados";

                String mensaje_excel = "El archivo excel ha sido guardado en Descargas con el nombre "
                        + file_name;

                String mensaje_tema = "El archivo de texto ha sido guardado en Descargas con el nombre "
                        + file_name2;

                String mensaje_futuros = "El archivo xml para MyAnimeList ha sido guardado en Descargas con el nombre "
                        + file_name3
                        + " para saber como exportar consulte en Foro bajo la etiqueta Reglas la publicación 'Como Exportar Archivo Legión a MyAnimeList'";
                if (!excel && mal_tema) {
                    title = "Atención";
                    mensaje = mensaje_tema + "\n\nSin embargo no fue posible guardar archivo excel Favoritos";

                } else if (!mal_tema && excel) {
                    title = "Atención";
                    mensaje = mensaje_excel + "\n\nSin embargo no fue posible guardar archivo de texto Tema Legión";
                } else if (mal_tema && !excel || !excel) {
                    title = "Upss";
                    mensaje = "Hubo un error al guardar archivo Favoritos así como Tema Legión";
                } else {
                    if (sin_futuros) {
                        mensaje = mensaje_excel + "\n\n" + mensaje_tema + "\n\n" + mensaje_futuros;
                    } else {
                        mensaje = mensaje_excel + "\n\n" + mensaje_tema + "\n\n El archivo xml para myanimelist no pudo ser generado, revisa tengas iniciada sesión para poder generar este archivo.";
                    }
                }

                alertDialog.setTitle(title);
                alertDialog.setMessage(mensaje);
                alertDialog.create().show();
            } catch (Exception ignored) {}
        }

        // A successful spreadsheet save can trigger the one interstitial allowed per instance
        // state.
        if (ads_clicks == 0 && excel) {
            ads_clicks = 1;
            try {
                ((MainActivity) requireActivity()).showInterstitialAd(1);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reads the time field of the payload into the header; invalid JSON or a missing field leaves
     * the previous text.
     */
    public final void showWatchedTime(String jSon) {
        try {
            JSONObject jsonObject = new JSONObject(jSon);
            String time = jsonObject.getString("time");
            timeText
                    .setText("Aprox. has visto " + time + " de anime");
        } catch (Exception ignored) {}


    }

    /**
     * Sets ad state 4 on the host when it is a MainActivity; any other host, or a detached
     * fragment, is ignored.
     */
    public final void selectMainTab() {

        try {
            ((MainActivity) requireActivity()).setAdState(4);
        } catch (Exception ignored) {}

    }
}
