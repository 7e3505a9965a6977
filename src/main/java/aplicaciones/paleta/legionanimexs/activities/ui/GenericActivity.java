/*
 * Hosts one content screen chosen by the launching intent: the "section" extra picks a calendar,
 * profile, hangman, ranking or gratitude fragment, and with no such extra a question fragment is
 * built from the id, name, lvl and withImage extras. onCreate first maps the section to a toolbar
 * action code and an adMode, then binds the banner views through AdController and applies the dark
 * theme. Last, on a fresh start only, it places the fragment in content_frame. adMode is state
 * that loadAds reads later, and applyAdSettings lets callers change banner visibility after
 * creation.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import aplicaciones.paleta.legionanimexs.R;

import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;

import app.ui2.ProfileFragment;
import app.ui2.RankingFragment;

import app.ui3.CalendarFragment;
import app.ui3.HangmanFragment;
import app.ui3.GratitudeFragment;
import app.ui3.QuestionFragment;

import java.util.Objects;

public class GenericActivity extends AppCompatActivity {

    /**
     * Passed to tryShowInterstitial by loadAds; onCreate lowers it to 3 for any non-empty section
     * other than calendar, profile, ahorcado and gratitude, and again for ranking.
     */
    public int adMode = 6;
    public PreferenceStore2 preferences;
    public AdController adManager;
    public DeviceHelper uiHelper;
    /**
     * Filled only for the ahorcado section; a non-empty value makes onCreate title the toolbar
     * with it through setModernToolbar.
     */
    public String animeName = "";

    /**
     * Needs onCreate to have run first, since adManager is created there; it tries an interstitial
     * with the current adMode and then rebinds the banners.
     */
    public final void loadAds(){
        adManager.tryShowInterstitial(this,adMode);
        bindAdViews();
    }

    public final void bindAdViews(){
        // Hands all six banner slots of the layout to AdController in one call, then refreshes
        // their visibility with flag 9.
        adManager.setupBanners(this,
                findViewById(R.id.adView), findViewById(R.id.adViewInf),
                findViewById(R.id.unity_sup), findViewById(R.id.unity_inf),
                findViewById(R.id.apo_sup), findViewById(R.id.apo_inf)
        );
        adManager.refreshBannerVisibility(9);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        // 18 is the toolbar action kept when there is no section extra or the section is empty.
        int action = 18;
        uiHelper = new DeviceHelper(this);
        // The section is read on every creation, so a restore sets up the same toolbar and adMode.
            if(getIntent().hasExtra("section") ){
                String section = Objects.requireNonNull(getIntent().getExtras()).getString("section");
                if(!TextUtils.isEmpty(section)) {
                    if(section.equals("calendar")){
                        action = 22;
                    }else if(section.equals("profile")){
                        action = 24;
                    }else if(section.equals("ahorcado")){
                        animeName = Objects.requireNonNull(getIntent().getExtras()).getString("anime_name");
                        action = 23;
                    }else if(section.equals("gratitude")){
                        action = 27;
                    }else{
                        // Any other non-empty section, ranking included, lands here: section
                        // "ranking" gives action 25 and adMode 3.
                        action = 25; adMode = 3;
                    }
                }
            }
        Toolbar toolbar = findViewById(R.id.toolbar);
        if(action == 23 && !TextUtils.isEmpty(animeName)){uiHelper.setModernToolbar(toolbar,animeName);}
        else{uiHelper.setupToolbar(toolbar, action);}

        // A failure to set the action bar is swallowed; the up button is then enabled only if an
        // action bar exists.
        try{setSupportActionBar(toolbar);}catch (Exception ignored){}
        try{
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }catch (Exception ignored){}

        adManager = new AdController(this);
        preferences = new PreferenceStore2();
        bindAdViews();
        // If AdController reports rl_ad as not full size the activity is finished, but the rest of
        // onCreate still runs before that takes effect.
        if (!adManager.isLayoutFullSize(findViewById(R.id.rl_ad))) { finish(); }

        RelativeLayout any_layout = findViewById(R.id.rl_content_main);
        if(preferences.isDarkTheme(this)){
            any_layout.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        }
        try {
            // Setting the navigation bar color needs API 21 or later; the dark-theme black is
            // applied only there, and any error is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (preferences.isDarkTheme(this)) {
                    getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorBlack));
                }
            }
        }catch (Exception ignore){}

        // After recreation the fragment manager restores the fragment already in content_frame, so
        // it is built only on a fresh start.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            if( (getIntent().hasExtra("section")) ){
                String section = Objects.requireNonNull(getIntent().getExtras()).getString("section");
                if(!TextUtils.isEmpty(section)) {
                    // Stays null for a section not listed below, and then nothing is placed in
                    // content_frame.
                    Fragment fragment = null;
                    if(section.equals("calendar")){
                        fragment = new CalendarFragment();
                    }else if(section.equals("ahorcado")){
                        // Only the hangman screen gets arguments from the intent; the other
                        // section fragments receive an empty bundle.
                        int a_id = Objects.requireNonNull(getIntent().getExtras()).getInt("anime_id");
                        String a_name = Objects.requireNonNull(getIntent().getExtras()).getString("anime_name");
                        arguments.putInt("anime_id", a_id);
                        arguments.putString("anime_name", a_name);
                        fragment = new HangmanFragment();
                    }else if(section.equals("profile")){
                        fragment = new ProfileFragment();
                    }else if(section.equals("ranking")){
                        adMode = 3;
                        fragment = new RankingFragment();
                    }else if(section.equals("gratitude")){
                        fragment = new GratitudeFragment();
                    }
                    if (fragment != null) {
                        fragment.setArguments(arguments);
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }
                }
            } else {
                // Without a section extra the intent must still carry extras, or requireNonNull
                // throws; missing keys fall back to the Bundle defaults 0, null and false.
                int id = Objects.requireNonNull(getIntent().getExtras()).getInt("id");
                String name = Objects.requireNonNull(getIntent().getExtras()).getString("name");
                String lvl = Objects.requireNonNull(getIntent().getExtras()).getString("lvl");
                boolean withImage = Objects.requireNonNull(getIntent().getExtras()).getBoolean("withImage");
                arguments.putInt("id", id);
                arguments.putString("name", name);
                arguments.putString("lvl", lvl);
                arguments.putBoolean("withImage", withImage);
                Fragment fragment = new QuestionFragment();
                fragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation just closes the activity, and super is still called for every
                // item.
                finish(); break;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void applyAdSettings(int flag){
        adManager.refreshBannerVisibility(flag);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
