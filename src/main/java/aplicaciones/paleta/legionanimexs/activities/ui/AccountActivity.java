/*
 * Shows the signed-in user's profile in a tabbed pager, adding badge and award tabs when a full
 * profile is loaded. onCreate sets up preferences, a cache, the toolbar, ad banners and dark-theme
 * colours, then reads the session token and a cached user stored as JSON. With a cached user it
 * deserializes it and calls setupTabs(true); otherwise it requests the profile with a Bearer
 * header and hands this activity to AccountUserCallback. setupTabs picks between the three-tab
 * pager and a single profile tab, and PagerTabListener moves the pager when a tab is chosen.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import aplicaciones.paleta.legionanimexs.R;

import api.ApiClientFactory;

import app.listeners.AccountUserCallback;
import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.PreferenceStore;
import app.ui.TabPagerAdapter;
import app.ui2.AccountFragment;
import app.ui2.AwardsFragment;
import app.ui2.BadgesFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.cache.PrefsCache;

import app.data.UserProfile;

/**
 * Actividad de Cuenta (Perfil, Insignias, Premios)
 */
public class AccountActivity extends AppCompatActivity {

    /**
     * Public, so other classes can read and set these fields, including user, which setupTabs
     * reads.
     */
    public AdController adManager;
    public UserProfile user;
    public DeviceHelper toolbarStyler;
    public PrefsCache sessionCache;
    public Gson gson;

    public Context appContext;
    public PreferenceStore preferences;
    public String authToken;

    /**
     * Index of the only label in the one-tab layout.
     */
    public static final int ZERO = 0;

    /**
     * The same user object goes to every fragment; without access only the profile fragment is
     * built, matching the single label in setupTabs.
     */
    public final ArrayList<Fragment> createFragments(boolean isAccessGranted) {
        if (isAccessGranted) {
            return new ArrayList<>(Arrays.asList(
                    new AccountFragment(user),
                    new BadgesFragment(user),
                    new AwardsFragment(user)
            ));
        }
        return new ArrayList<Fragment>(Collections.singletonList(new AccountFragment(user)));
    }

    /**
     * The full pager needs both canShowAll and a non-null user; anything else gets one Perfil tab,
     * with a null user replaced by a blank profile carrying the session email so the fragment
     * never gets null.
     */
    public final void setupTabs(final boolean canShowAll) {
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);

        // Todas las pestañas solo con un usuario cargado
        if (canShowAll && user != null) {
            ArrayList<String> labels = new ArrayList<>(Arrays.asList("Perfil", "Insignias", "Premios"));
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(),
                    createFragments(true), labels);
            viewPager.setAdapter(adapter);

            // Any failure in the sizing, such as a missing status_bar_height resource, leaves the
            // pager's layout height unchanged.
            try {
                ViewGroup.LayoutParams tabsParams = tabLayout.getLayoutParams();
                ViewGroup.LayoutParams cardParams = findViewById(R.id.nestedScrollView).getLayoutParams();

                /* Obtener otros datos del sistema */
                Resources resources = getResources();
                float screenStatusBarHeight = (float) resources.getDimensionPixelSize(
                        resources.getIdentifier("status_bar_height", "dimen", "android"));
                // Space taken by the tab strip plus twice the card height; the pager gets the rest
                // of the screen.
                float totalHeightUsed = (float) (tabsParams.height + (cardParams.height * 2));

                ViewGroup.LayoutParams pagerParams = viewPager.getLayoutParams();
                DisplayMetrics dis = getResources().getDisplayMetrics();
                double screenRatio = (float) dis.heightPixels / dis.widthPixels;

                // Example: a 1080×1920 screen has ratio about 1.78, above 1.667, so with 150 px
                // tabs and a 300 px card the pager gets 1920 − 750 = 1170 px; a 1080×1800 screen
                // (ratio 1.667, not above) also loses the status bar height.
                pagerParams.height = (int) Math.round(screenRatio > 1.667
                        ? (dis.heightPixels - totalHeightUsed)
                        : (dis.heightPixels - totalHeightUsed - screenStatusBarHeight));

                viewPager.setLayoutParams(pagerParams);
            } catch (Exception ignored) { }

            // Builds the tab strip from the adapter's pages, so the three tabs are not added by
            // hand.
            tabLayout.setupWithViewPager(viewPager);
        } else {
            List<String> labelsList = Arrays.asList("Perfil");
            ArrayList<String> labels = new ArrayList<>(labelsList);
            // Without setupWithViewPager in this branch, the single tab is added directly.
            tabLayout.addTab(tabLayout.newTab().setText(labels.get(ZERO)));

            // Email de la sesión como respaldo
            ArrayList<String> session = preferences.getSessionInfo();
            // Third session entry serves as the email whenever the session list is not empty.
            String fallbackEmail = session.size() > 0 ? session.get(2) : "";

            // Si user es null, se rellena con valores vacíos
            if (user == null) {
                user = new UserProfile();
                user.email = fallbackEmail;
                user.name = "";
                user.alias = "";
                user.avatar = "";
                user.country = "";
                user.wallet = "";
                user.created = "";
                user.hits = 0;
                user.misses = 0;
            }

            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(),
                    createFragments(false), labels);
            viewPager.setAdapter(adapter);
        }

        // Added in both branches; choosing a tab moves the pager to the same position.
        tabLayout.addOnTabSelectedListener(new PagerTabListener(viewPager));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        // Inicializar variables base
        appContext = getApplicationContext();
        preferences = new PreferenceStore(appContext, false);
        toolbarStyler = new DeviceHelper(appContext);
        gson = new Gson();
        sessionCache = new PrefsCache(appContext);

        // Token de sesión guardado
        authToken = sessionCache.getCached("AUTH_TOKEN", 6, "days");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarStyler.setupToolbar(toolbar, 24);
        try {
            setSupportActionBar(toolbar);
        } catch (Exception ignored) {
        }
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception ignored) {
        }

        // Configuración de Ads
        adManager = new AdController(this);
        adManager.setupBanners(this,
                findViewById(R.id.adView),
                findViewById(R.id.adViewInf),
                findViewById(R.id.unity_sup),
                findViewById(R.id.unity_inf),
                findViewById(R.id.apo_sup),
                findViewById(R.id.apo_inf));
        adManager.refreshBannerVisibility(6);
        // When the ad layout is not full size the activity finishes, but finish() does not stop
        // this method, so the rest of the setup still runs.
        if (!adManager.isLayoutFullSize(findViewById(R.id.rl_ad))) {
            finish();
        }

        LinearLayout rl_content_main = findViewById(R.id.rl_content_main);
        if (preferences.isThemeDark()) {
            rl_content_main.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        }
        try {
            // Repeats the @RequiresApi level because setNavigationBarColor exists only from
            // Lollipop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (preferences.isThemeDark()) {
                    getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorBlack));
                }
            }
        } catch (Exception ignored) {
        }

        // Lógica de carga
        if (authToken.equals("")) {
            // Only a toast: loading continues, so with no token the request below carries the bare
            // "Bearer " header.
            Toast.makeText(appContext, "No se pudo obtener datos", Toast.LENGTH_SHORT).show();
        }

        // Cache de Usuario
        String cachedUser = sessionCache.getCached("USER", 60, "mins");

        // An empty string means no usable cached user, so the profile is requested from the
        // server.
        if (!cachedUser.equals("")) {
            // Si hay caché, se usa
            user = gson.fromJson(cachedUser, UserProfile.class);
            setupTabs(true);
        } else {
            // Si no hay caché (o expiró), se piden los datos al servidor
            String headerToken = "Bearer " + authToken;

            ApiClientFactory.getApi()
                    .getProfile(headerToken)
                    .enqueue(new AccountUserCallback(this));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow closes the screen; super still handles the item and its result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
