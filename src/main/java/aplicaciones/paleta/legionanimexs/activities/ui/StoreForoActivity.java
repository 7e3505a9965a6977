/*
 * Hosts one web section picked by the intent: the section number sets the toolbar style and title
 * and is passed on to a WebFragment. The fragment is added only when there is no saved state,
 * since the fragment manager restores it otherwise.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import aplicaciones.paleta.legionanimexs.R;

import app.settings.DeviceHelper;
import app.ui2.WebFragment;

/**
 * Hosts the WebFragment of the "section" extra: 0 news, 11 store, 12 forum. For the store and the
 * forum the fragment handles the toolbar's home and exit items.
 */
public class StoreForoActivity extends AppCompatActivity {

    public int section = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        // Default 0 opens news when the extra is absent.
        section = getIntent().getIntExtra("section", 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new DeviceHelper(this).setupToolbar(toolbar, section);
        // Any section other than 0 and 11, such as 12 or an unknown number, is titled Foro.
        toolbar.setTitle(section == 0 ? "Noticias" : section == 11 ? "Tienda" : "Foro");
        try { setSupportActionBar(toolbar); } catch (Exception ignored) { }
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception ignored) { }

        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putInt("section", section);
            Fragment fragment = new WebFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    /**
     * News (section 0) has no fragment menu: home closes it here.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // For other sections the item falls through to super, whose result is returned.
        if (section == 0 && item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
