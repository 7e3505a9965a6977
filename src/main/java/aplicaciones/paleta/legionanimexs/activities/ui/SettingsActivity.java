package aplicaciones.paleta.legionanimexs.activities.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import aplicaciones.paleta.legionanimexs.R;

import app.settings.DeviceHelper;
import app.ui2.SettingsFragment;

/**
 * Hosts the SettingsFragment of the "section" extra (0, the default, is every section).
 */
public class SettingsActivity extends AppCompatActivity {

    public DeviceHelper toolbarHelper;
    public Toolbar toolbar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        toolbarHelper = new DeviceHelper(this);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Configuraciones");
        setupToolbar();
        try { setSupportActionBar(toolbar); } catch (Exception ignored) { }
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception ignored) { }

        // On a restore the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putInt("section", getIntent().getIntExtra("section", 0));
            SettingsFragment fragment = new SettingsFragment();
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    /**
     * Colours the toolbar with the theme, again after the fragment changes the theme.
     */
    public final void setupToolbar() {
        toolbarHelper.setupToolbar(toolbar, 0);
    }

    /**
     * Request 2 is the background image the fragment's dialog picks; it is stored scaled to the
     * screen width.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new DeviceHelper(this).onActivityResult(requestCode, resultCode, data, getResources().getDisplayMetrics().widthPixels);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
