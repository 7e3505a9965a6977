/*
 * Shows the details screen for one anime as a two-tab pager (information and episodes) filled from
 * a network request. onCreateView inflates the layout, applies stored colors and margins, and
 * takes the anime id from the arguments or from the last stored id. It then starts a TaskRunnable
 * on a single background thread, passing this fragment, an AnimeStore and a main-thread Handler.
 * Results come back through the ApiRequestTask.RequestListener callbacks: a successful response
 * stores the episodes payload, several encrypted preferences and the title, and every completed
 * response rebuilds the tabs. Static fields hold the current id, pager and episode state shared
 * across instances, and the pending request is cancelled on pause, stop and destroy.
 */
package app.ui3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.FbCommentsActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.SettingsActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import api.ApiRequestTask;
import app.episodes.AnimeStore;
import app.listeners.DialogCancelListener;
import app.ui.TabPagerAdapter;
import analytics.AnalyticsTracker;
import setup.AppSetup;

public class DetailsFragment extends Fragment implements View.OnClickListener, ApiRequestTask.RequestListener {

    public PreferenceStore pref;
    public Context ctx;
    public View v;
    /**
     * Holds six section colors, with index i for section i+1, all read with the same second
     * argument 5; onResume compares against these to detect changes.
     */
    public final ArrayList<Integer> colorList = new ArrayList<>();
    /**
     * Set only when the paint item opens SettingsActivity, so onResume re-reads colors and spacing
     * on return; any other menu selection clears it first.
     */
    public boolean isSettingsOpen = false;
    /**
     * Last seen separation-screen setting, kept so onResume reapplies margins only when it
     * changed.
     */
    public int actualScreenConfig = 0;
    public boolean isLatinoVersion = false;
    public String actualTitle = "";
    public AdController scaler;
    public TabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;
    /**
     * Guards the one-time TabLayout wiring in setupTabs; later calls only refresh the adapter.
     */
    public boolean isInitTab = false;
    /**
     * Latest request, kept so the lifecycle callbacks can cancel it.
     */
    public ApiRequestTask loadTask;
    public LinearLayout bg;
    public AppSetup tu;
    /**
     * Static, so every instance shares it; each onCreateView overwrites it with the id being
     * shown.
     */
    public static int actualIdAnime;
    public NestedScrollView nestedScrollView;
    /**
     * Static and shared; onDestroyView clears it only when it still points at this instance's
     * pager.
     */
    public static ViewPager viewPager;
    public static boolean needReloadInfo = false;
    public static boolean needReloadEpisodes = false;
    /**
     * Raw episodes payload from the last successful response, emptied whenever a view is created.
     */
    public static String episodesArray = "";
    public static boolean isLoadingEpisodes = false;
    public static boolean isReloadPending;
    public static String actualIDAnime = "";
    // Read by EpisodesFragment (array form of the episodes) and written by TaskRunnable (stored status).
    public static boolean useArrayJson;
    public static String episodesJson = "", error = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance survives configuration changes, so fields such as colorList and
        // isInitTab persist while onCreateView runs again on a fresh view.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getActivity() != null) {
            ((MainActivity) getActivity()).expandToolbar();
            ((MainActivity) getActivity()).unlockOrientation();
            ((MainActivity) getActivity()).parallaxImage.setImageResource(R.drawable.anime_folder_icon);
        }
        v = inflater.inflate(R.layout.fragment_details, container, false);
        ctx = getContext();
        pref = new PreferenceStore(ctx, false);
        // Clears a payload left by a previously shown anime before the new request refills it.
        episodesArray = "";
        if (getActivity() != null)
            ((MainActivity) getActivity()).setPageTitle(pref.getPage());
        bg = v.findViewById(R.id.general_bg);
        tabLayout = v.findViewById(R.id.tabLayout);
        viewPager = v.findViewById(R.id.pager);
        nestedScrollView = v.findViewById(R.id.nestedScrollView);
        int bottomMargin = 15;

        int sideMarginScreenPercent = 2;
        scaler = new AdController(ctx);
        scaler.applyMarginsScaled(nestedScrollView, sideMarginScreenPercent, false, bottomMargin);
        colorList.clear();
        // Sections 1 to 6 map to indexes 0 to 5; applyColorSettings reads only indexes 0, 3 and 5.
        for (int i = 1; i <= 6; i++) {
            colorList.add(pref.getSectionColor(i, 5));
        }
        actualScreenConfig = pref.getSeparationScreen();
        // Option 0 applies only custom colors, so sections without one keep the layout defaults.
        applyColorSettings(0);
        Bundle extraDetail = this.getArguments();
        // A Bundle without an "id" key yields 0 here; with no arguments at all, the stored
        // "last_idn" is used, also defaulting to 0.
        if (extraDetail != null)
            actualIdAnime = extraDetail.getInt("id");
        else {
            pref.ensurePrefs();
            actualIdAnime = pref.myNeoPrefs.getInt("last_idn", 0);
        }
        if (extraDetail != null && extraDetail.containsKey("isLatino"))
            isLatinoVersion = extraDetail.getBoolean("isLatino");
        AnimeStore db = new AnimeStore(ctx);
        tu = new AppSetup();
        // One thread is enough because a single task is queued.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // ---------- inicia nuevo hilo para la carga en segundo plano
        executor.execute(new TaskRunnable(this, db, handler, 0));
        // Already-queued work still runs; the thread ends once the task finishes and no further
        // tasks are accepted.
        executor.shutdown();
        return v;
    }

    @Override
    public void onDestroyView() {
        // Another DetailsFragment may already have stored its own pager in the static field, so
        // only this instance's pager is cleared.
        if (v != null && viewPager == v.findViewById(R.id.pager))
            viewPager = null;
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onPause, onStop and onDestroy all cancel, which is harmless because cancelLoadTask
        // tolerates a null or already-cancelled task.
        cancelLoadTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelLoadTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelLoadTask();
    }

    @Override
    public void onResume() {
        // requireActivity throws when detached, so the ad update is skipped rather than crashing.
        try {
            ((MainActivity) requireActivity()).setAdState(15);
        } catch (Exception ignored) {

        }
        if (isSettingsOpen) {
            // Both reload flags are set on every return from settings, even when no value changed.
            needReloadInfo = true;
            needReloadEpisodes = true;
            boolean refreshLayout = false;
            for (int j = 1; j <= 6; j++) {
                int pos = j - 1;
                if (colorList.get(pos) != pref.getSectionColor(j, 5)) {
                    colorList.set(pos, pref.getSectionColor(j, 5));
                    // Only indexes 0, 3 and 5 affect the views that applyColorSettings paints, so
                    // other color changes skip the refresh.
                    if (pos == 0 || pos == 5 || pos == 3)
                        refreshLayout = true;
                }
            }
            if (refreshLayout)
                applyColorSettings(1);

            if (actualScreenConfig != pref.getSeparationScreen()) {
                actualScreenConfig = pref.getSeparationScreen();
                int bottomMargin = 15;
                int sideMarginScreenPercent = 2;
                scaler.applyMarginsScaled(nestedScrollView, sideMarginScreenPercent, false, bottomMargin);
            }
            isSettingsOpen = false;
        }
        int transparency = 0x40;
        int colorF = ((MainActivity) requireActivity()).toolbarColor;
        int reversedColor = colorF & 0x00ffffff;
        // The toolbar color keeps its RGB and takes 0x40 as alpha, e.g. 0xFF3366CC becomes
        // 0x003366CC | 0x40000000 = 0x403366CC.
        int colorRev = reversedColor | (transparency << 24);
        ((MainActivity) requireActivity()).toolbar.setBackgroundColor(colorRev);
        super.onResume();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        isSettingsOpen = false;
        switch (item.getItemId()) {
            case R.id.share:
                // The title is set only after a successful response, so sharing does nothing
                // before the details load.
                if (!TextUtils.isEmpty(actualTitle)) {
                    DeviceHelper appUtils = new DeviceHelper(ctx);
                    appUtils.checkDeepLinks();
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String prefKey = DialogFactory.buildShareKey(1, actualIdAnime);
                    // The title becomes a lowercase slug, e.g. "Naruto: Shippuden" becomes
                    // "Naruto:_Shippuden", then "naruto:_shippuden", then "naruto_shippuden",
                    // giving "...?msg=naruto_shippuden&v=".
                    String prefValue = "http://app-share.example?msg=" +
                            actualTitle.replaceAll(
                                    " ",
                                    "_"
                            ).toLowerCase().replaceAll("[^a-zA-Z0-9_]+",
                                    ""
                            ) + "&v=";

                    String URL = pref.buildUrl(actualIdAnime,
                            0, prefKey, prefValue, "a");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Portal Nube (Usa Google Play Store para descargar la aplicación.)");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, URL + "\n" + " Ve Anime " + " " + actualTitle + " en portal nube");
                    startActivity(Intent.createChooser(shareIntent, "Share via"));
                }
                return true;
            case R.id.paint:
                isSettingsOpen = true;
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                intent.putExtra("section", 5);
                requireActivity().startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @SuppressLint({"CutPasteId", "SetTextI18n"})
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The share item appears only when the stored flag is exactly "1"; otherwise only paint is
        // offered.
        if (pref.getStoredFlag().equals(("1")))
            inflater.inflate(R.menu.share_and_paint, menu);
        else inflater.inflate(R.menu.paint, menu);
    }

    @Override
    public void asyncRequestStarted(int taskId, int idQuery) {

    }

    @Override
    public void asyncRequestCompleted(JSONObject response, int taskId, int idQuery) {
        DeviceHelper appUtils = new DeviceHelper(ctx);
        // Element 0 of the returned list is the success boolean; element 1 is the payload on
        // success or the message to show on failure.
        ArrayList<Object> tmp = appUtils.parseResponse(String.valueOf(response), 0, "De momento no hay capítulos.");
        if ((boolean) tmp.get(0)) {
            try {
                // Stored before validation, so the payload is kept even if the checks below throw.
                episodesArray = tmp.get(1).toString();
                JSONObject jsonObject = new JSONObject(tmp.get(1).toString());
                // A payload without an "episodes" array throws here and jumps to the catch, which
                // skips the loading flag, the preference writes and the title.
                jsonObject.getJSONArray("episodes");
                isLoadingEpisodes = false;
                // Each non-empty response field is stored encrypted under its own numeric key;
                // empty or missing fields leave the stored value untouched.
                int key = 21;
                String mal = appUtils.getJsonString(String.valueOf(response), "mal");
                if (!TextUtils.isEmpty(mal)) {
                    pref.putEncryptedPref(mal, key);
                }
                key = 30;
                String shv = appUtils.getJsonString(String.valueOf(response), "shv");
                if (!TextUtils.isEmpty(shv)) {
                    pref.putEncryptedPref(shv, key);
                }
                key = 24;
                String cha = appUtils.getJsonString(String.valueOf(response), "cha");
                if (!TextUtils.isEmpty(cha)) {
                    pref.putEncryptedPref(cha, key);
                }
                key = 25;
                String hin = appUtils.getJsonString(String.valueOf(response), "him");
                if (!TextUtils.isEmpty(hin)) {
                    pref.putEncryptedPref(hin, key);
                }
                actualTitle = new JSONObject(jsonObject.get("anime").toString()).get("name").toString();
            } catch (Exception ignored) {

            }
        } else if (v != null) {
            String message = tmp.get(1).toString();
            try {
                if (getActivity() != null)
                    Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
            } catch (Exception ignored) {

            }
        }
        // Runs on both success and failure, so the tabs are built even when no episodes arrived.
        setupTabs();
    }

    @Override
    public void asyncRequestWithError(String message, int code, int detailCode) {
        // The toast always appears; the extra dialog is added only when both codes are 429.
        Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
        // 429: demasiadas solicitudes
        if (code == 429 && detailCode == 429) {
            Context context = ctx;
            new PreferenceStore(context, false);
            if (context != null) {
                try {
                    AlertDialog.Builder builder = DialogFactory.createBuilder(context);
                    builder.setPositiveButton(R.string.ok, DialogCancelListener.INSTANCE);
                    builder.setTitle("¡Atención!");
                    builder.setMessage(message);
                    builder.create().show();
                } catch (Exception ignored) {

                }
            }
        }
    }

    @Override
    public void asyncRequestTryAgain(int taskId, int idQuery, int attempt) {
        // Shown on each retry attempt the task reports.
        Toast.makeText(ctx, R.string.msg_first_error_network, Toast.LENGTH_LONG).show();
    }


    public void loadDetails() {
        // Cleared before each new request for the current id.
        pref.setCanFanImg(false);
        String[] args = {String.valueOf(actualIdAnime)};
        ArrayList<String> tasks = new ArrayList<>();
        tasks.addAll(Arrays.asList(args));
        // The task calls back into this fragment through the listener methods above; keeping the
        // reference lets cancelLoadTask stop it.
        loadTask = new ApiRequestTask(this, ctx, 10, 9, 0, tasks);
        loadTask.execute();
    }

    //-------- INICIA TABLAYOUT-----------------------------------
    public void setupTabs() {
        try {
            // Each call discards the old adapter and builds fresh child fragments, so the tabs
            // always reflect the latest loaded data.
            if (pagerAdapter != null) {
                pagerAdapter = null;
            }
            ArrayList<String> titulos = new ArrayList<>(Arrays.asList("Información", "Episodios"));
            ArrayList<Fragment> fragments = new ArrayList<>(Arrays.asList(
                    new AnimeDetailFragment(),
                    new EpisodesFragment()));
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titulos);
            viewPager.setAdapter(pagerAdapter);
            // Wiring the TabLayout and adding the listener happen only once, which prevents
            // duplicate listeners on reloads.
            if (!isInitTab) {
                isInitTab = true;
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Keeps the pager in step with a tapped tab.
                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            } else pagerAdapter.notifyDataSetChanged();

            // The stored tab position picks the starting page: 0 is information and 1 is episodes,
            // in list order.
            int pos = pref.getTabSynopsis();
            viewPager.setCurrentItem(pos);
        } catch (Exception ignored) {
        }
    }

    //-------- TERMINA TABLAYOUT

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab_comment) {
            Intent intent = new Intent(getActivity(), FbCommentsActivity.class);
            // The comment thread key prefixes the id with "a", e.g. id 123 gives "a123".
            intent.putExtra("comment", "a" + actualIdAnime);
            startActivity(intent);
        }
    }

    //para abrir detalles de un anime en un fragment
    public void openAnimeDetails(int id) {
        // Ids of zero or below are ignored; a valid one replaces this screen with a new instance
        // that keeps the language flag.
        if (id > 0) {
            try {
                Fragment detailFragment = new DetailsFragment();
                Bundle animeBundle = new Bundle();
                animeBundle.putInt("id", id);
                animeBundle.putBoolean("isLatino", isLatinoVersion);
                detailFragment.setArguments(animeBundle);
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, detailFragment).commit();
            } catch (Exception ignored) {

            }
        }
    }

    //función para filtrar anime por géneros o estudio
    public void openFilteredList(String Value, int type) {
        try {
            Fragment directoryFragment = new DirectoryFragment();
            Bundle animeBundle = new Bundle();
            // Type 0 filters by genre; any other value filters by studio and also collapses the
            // toolbar.
            if (type == 0)
                animeBundle.putString("genre", Value);
            else {
                animeBundle.putString("studio", Value);
                ((MainActivity) requireActivity()).collapseToolbar();
            }
            animeBundle.putBoolean("isLatino", isLatinoVersion);

            directoryFragment.setArguments(animeBundle);

            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, directoryFragment).commit();
        } catch (Exception ignored) {

        }
    }

    //cancelar el loader del fragment
    public void cancelLoadTask() {
        try {
            // Copies the field once so the null check and the cancel act on the same task.
            ApiRequestTask tmp = loadTask;
            if (tmp != null)
                tmp.cancel(true);
        } catch (Exception ignored) {

        }
    }



    public void applyColorSettings(int option) {
        // A stored value of -999999 means no custom color: option 0 leaves the view unchanged and
        // option 1 applies the resource default. Index 0 paints both the background and the scroll
        // view.
        if (colorList.get(0) != -999999) {
            bg.setBackgroundColor(colorList.get(0));
            nestedScrollView.setBackgroundColor(colorList.get(0));
        } else if (option == 1) {
            if (colorList.get(0) == -999999) {
                bg.setBackgroundColor(getResources().getColor(R.color.grey_bg));
                nestedScrollView.setBackgroundColor(getResources().getColor(R.color.grey_bg));
            }
        }
        if (colorList.get(5) != -999999)
            tabLayout.setBackgroundColor(colorList.get(5));
        else if (option == 1) {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPurpleHeart));
        }
        // Index 3 sets only the normal tab text color; the selected color is always the
        // ratingSelect resource.
        if (colorList.get(3) != -999999)
            tabLayout.setTabTextColors(colorList.get(3), getResources().getColor(R.color.ratingSelect));
        else if (option == 1) {
            tabLayout.setTabTextColors(getResources().getColor(R.color.colorWhite), getResources().getColor(R.color.ratingSelect));
        }
        new DeviceHelper(ctx).loadImageInto(bg);
    }

    public void retryLoadIfOnline() {
        AnalyticsTracker.track();
        boolean isnet = tu.isNetworkAvailable(ctx);
        if (isnet) {
            pref.ensurePrefs();
            // The missing-key default of -3 keeps the ad reload from running unless "lal" is
            // stored as exactly -1.
            if (pref.myNeoPrefs.getInt("lal", -3) == -1) {
                try {
                    ((MainActivity) requireActivity()).reloadAds();
                    ((MainActivity) requireActivity()).setAdState(15);
                } catch (Exception ignored) {

                }
            }
            loadDetails();
        } else {
            // Offline, only a toast is shown and no request is made.
            Toast.makeText(ctx, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
        }
    }


}
