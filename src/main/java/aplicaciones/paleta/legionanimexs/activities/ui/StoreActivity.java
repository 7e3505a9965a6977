/*
 * Opens the award store once the user profile is known. onCreate enqueues the award list request
 * at once, then takes the user from the cache, from a profile request made with the stored token,
 * or, when neither exists, only shows a sign-in toast. setupTabs builds the pager and its single
 * tab from userInfo and category.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import aplicaciones.paleta.legionanimexs.R;

import api.ApiClientFactory;

import app.cache.PrefsCache;
import app.data.UserProfile;
import app.listeners.StoreResponseCallback;
import app.listeners.UserResponseCallback;
import app.settings.DeviceHelper;
import app.ui.SeasonPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import model.AwardsResponse;

/**
 * Award store. The user (cached an hour under "USER", else fetched with the session token) is
 * needed before the store page opens; the award list is refreshed into the cache meanwhile.
 */
public class StoreActivity extends AppCompatActivity {

    public PrefsCache cache;
    public UserProfile userInfo;
    public AwardsResponse profile;
    public String category = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new DeviceHelper(this).setupToolbar(toolbar, 24);
        toolbar.setTitle("Tienda");
        try { setSupportActionBar(toolbar); } catch (Exception ignored) { }
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception ignored) { }

        cache = new PrefsCache(getApplicationContext());
        String authToken = cache.getCached("AUTH_TOKEN", 6, "days");
        // The award request does not wait for the user; StoreResponseCallback gets this activity
        // and handles the result itself.
        ApiClientFactory.getApi().getAwards().enqueue(new StoreResponseCallback(this));

        String cachedUser = cache.getCached("USER", 60, "mins");
        // TextUtils.isEmpty treats null and empty alike, so an absent or empty cache entry falls
        // through to the token.
        if (!TextUtils.isEmpty(cachedUser)) {
            userInfo = new Gson().fromJson(cachedUser, UserProfile.class);
            setupTabs();
        } else if (!TextUtils.isEmpty(authToken)) {
            // The header is Bearer, a space and the token; UserResponseCallback gets this
            // activity.
            ApiClientFactory.getApi().getProfile("Bearer " + authToken).enqueue(new UserResponseCallback(this));
        } else {
            // With no user and no token no tabs are built, and the screen stays empty under the
            // toolbar.
            Toast.makeText(getApplicationContext(), "Favor de iniciar sesión", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * One page: the store of userInfo.
     */
    public final void setupTabs() {
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // The adapter gets userInfo and category as they are at this call, so userInfo must be set
        // before setupTabs runs.
        viewPager.setAdapter(new SeasonPagerAdapter(getSupportFragmentManager(), 1, userInfo, category));
        tabLayout.addTab(tabLayout.newTab().setText("Premios"));
        // Selecting the tab moves the pager through PagerTabListener.
        tabLayout.addOnTabSelectedListener(new PagerTabListener(viewPager));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
