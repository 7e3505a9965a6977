/*
 * Shows a lyrics fragment inside a screen with a toolbar, ad banners and optional dark styling.
 * onCreate sets up the toolbar with an up arrow, hands six banner views to AdController and closes
 * the screen when the ad layout check fails. On first creation it copies the "mediafile" extra
 * into a new LyricsFragment placed in content_frame, then applies background colours read through
 * PreferenceStore2.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import aplicaciones.paleta.legionanimexs.R;

import java.util.Objects;

import app.ui3.LyricsFragment;

import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;

public class LyricsActivity extends AppCompatActivity {

    public PreferenceStore2 themeUtils;
    public AdController adManager;
    public DeviceHelper toolbarHelper;

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics);

        toolbarHelper = new DeviceHelper(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is configured by DeviceHelper before it becomes the action bar, so the up
        // arrow enabled below is added to the already configured toolbar.
        toolbarHelper.setupToolbar(toolbar, 16);
        try {
            setSupportActionBar(toolbar);
        } catch (Exception e) {
        }
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
        }
        adManager = new AdController(this);
        themeUtils = new PreferenceStore2();

        // All six banner slots are passed together so the controller can decide which of them to
        // fill or hide.
        adManager.setupBanners(this,
                findViewById(R.id.adView),
                findViewById(R.id.adViewInf),
                findViewById(R.id.unity_sup),
                findViewById(R.id.unity_inf),
                findViewById(R.id.apo_sup),
                findViewById(R.id.apo_inf));

        adManager.refreshBannerVisibility(17);

        // finish() only schedules the close, so the rest of onCreate still runs and the lookups
        // below must still find their views.
        boolean okSize = adManager.isLayoutFullSize(findViewById(R.id.rl_ad));
        if (!okSize) {
            finish();
        }
        ConstraintLayout contentFrame = findViewById(R.id.content_frame);
        if (themeUtils.isDarkTheme(this)) {
            contentFrame.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        }

        try {
            // Window.setNavigationBarColor exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (themeUtils.isDarkTheme(this)) {
                    Window window = getWindow();
                    int color = ContextCompat.getColor(this, R.color.colorBlack);
                    window.setNavigationBarColor(color);
                }
            }
        } catch (Exception e) {
            // color nav
        }

        // After a recreation the fragment manager restores the existing fragment, so building a
        // new one here would replace it and lose its restored state.
        if (savedInstanceState == null) {

            Bundle args = new Bundle();
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // Launching this screen without any extras throws NullPointerException here; a missing
            // "mediafile" key only puts null into the arguments.
            Objects.requireNonNull(extras);
            args.putString("mediafile", extras.getString("mediafile"));

            Fragment fragment = new LyricsFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment).commit();
        }

        RelativeLayout rlContent = findViewById(R.id.rl_content_main);
        // The value -999999 is treated as "no colour", and then the layout keeps its own
        // background.
        int colorFondo = themeUtils.getColorByCategory(this, 0, 5);
        if (colorFondo != -999999) {
            rlContent.setBackgroundColor(colorFondo);
        }


    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
