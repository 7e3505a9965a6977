/*
 * Shows the media-files screen. onCreate builds the toolbar and ad banners through DeviceHelper
 * and AdController, closes the screen when the ad layout check fails, and darkens the navigation
 * bar under the dark theme. On first creation it places a MediaFilesFragment into content_frame,
 * with the "id" extra copied into the fragment's arguments. loadAds can be called later to try an
 * interstitial and, when that returns true, set the banners up again.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import aplicaciones.paleta.legionanimexs.R;

import app.ui3.MediaFilesFragment;

import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;

import com.google.android.gms.ads.AdView;

import java.util.Objects;

/**
 * Hosts a MediaFilesFragment for the "id" extra, with banner ads and a dark-theme navigation bar.
 */
public class MediaFilesActivity extends AppCompatActivity {

    public PreferenceStore2 sessionManager;
    public DeviceHelper activityHelper;
    public AdController adHelper;

    /**
     * Rebuilds the six banner views only when the interstitial call reports true; otherwise the
     * existing banners stay as they are.
     */
    public final void loadAds() {
        boolean isLoaded = adHelper.tryShowInterstitial(this, 5);
        if (isLoaded) {
            adHelper.setupBanners(this, (AdView)findViewById(R.id.adView), (AdView)findViewById(R.id.adViewInf), (RelativeLayout)findViewById(R.id.unity_sup), (RelativeLayout)findViewById(R.id.unity_inf), (RelativeLayout)findViewById(R.id.apo_sup), (RelativeLayout)findViewById(R.id.apo_inf));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_files);
        activityHelper = new DeviceHelper(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        activityHelper.setupToolbar(toolbar, 15);
        try { setSupportActionBar(toolbar); } catch (Exception e) {  }

        try { if(getSupportActionBar() != null) { getSupportActionBar().setDisplayHomeAsUpEnabled(true); } } catch (Exception e) {  }

        adHelper = new AdController(this);
        sessionManager = new PreferenceStore2();

        adHelper.setupBanners(this, (AdView)findViewById(R.id.adView), (AdView)findViewById(R.id.adViewInf), (RelativeLayout)findViewById(R.id.unity_sup), (RelativeLayout)findViewById(R.id.unity_inf), (RelativeLayout)findViewById(R.id.apo_sup), (RelativeLayout)findViewById(R.id.apo_inf));
        adHelper.refreshBannerVisibility(16);
        // When the rl_ad layout is not reported as full size the activity finishes, though the
        // rest of onCreate still runs to the end.
        if(!adHelper.isLayoutFullSize((RelativeLayout)findViewById(R.id.rl_ad))) { finish(); }

        try {
            // setNavigationBarColor exists only from API 21 on, so the call is guarded by the
            // version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(sessionManager.isDarkTheme(this)){ getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorBlack)); }
            }
        } catch(Exception e) {  }

        // After a recreation the FragmentManager restores the fragment itself, so adding it again
        // here would stack a second copy over it.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // Throws when the intent carries no extras; with extras but no "id" key, Bundle.getInt
            // yields 0 and that 0 is passed on.
            Bundle bundle = Objects.requireNonNull(getIntent().getExtras());
            args.putInt("id", bundle.getInt("id"));
            Fragment fragment = new MediaFilesFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen, and the event still goes on to the superclass
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() { super.onResume(); }

}
