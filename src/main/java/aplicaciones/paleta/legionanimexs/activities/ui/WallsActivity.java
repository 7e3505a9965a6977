package aplicaciones.paleta.legionanimexs.activities.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import api.ApiRequestTask;
import api.ListLoadTask;

import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;
import app.ui.ExploreAdapter;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * The wallpapers of one anime ("id", "name"). The collection cached for the id is shown, else
 * fetched (request 41) and cached. With "is_jigsaw" 1 a tapped wallpaper opens as a jigsaw
 * puzzle (mode 1); otherwise it opens in PhotoActivity (ExploreAdapter does both).
 */
public class WallsActivity extends AppCompatActivity implements ExploreAdapter.ExploreListener,
        ListLoadTask.ListLoadListener, ApiRequestTask.RequestListener {

    public int mode = 0;
    public int animeId = 0;
    public AdController adManager;
    public DeviceHelper deviceHelper;
    public WallHelper wallHelper;
    public Activity applyTarget = this;
    public RecyclerView wallList;

    /**
     * Opens a wallpaper as a jigsaw puzzle once storage may be written.
     */
    public static final class WallHelper {
        public final DeviceHelper deviceHelper;

        public WallHelper(DeviceHelper deviceHelper) {
            this.deviceHelper = deviceHelper;
        }

        public final boolean isAllowed(Activity activity) {
            return deviceHelper.requestStoragePermission(activity);
        }

        public final void applyWall(String url, Activity target) {
            deviceHelper.saveImageFromUrl(url, target);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        animeId = getIntent().getIntExtra("id", 0);
        mode = getIntent().getIntExtra("is_jigsaw", 0);
        deviceHelper = new DeviceHelper(this);
        wallHelper = new WallHelper(deviceHelper);
        adManager = new AdController(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        String name = getIntent().getStringExtra("name");
        deviceHelper.setModernToolbar(toolbar, name != null ? name : "");
        try { setSupportActionBar(toolbar); } catch (Exception ignored) { }
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception ignored) { }

        wallList = new RecyclerView(this);
        wallList.setLayoutManager(new GridLayoutManager(this, 2));
        ((ViewGroup) findViewById(R.id.content_frame)).addView(wallList,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (new PreferenceStore2().getLastPhotoCollection(this, animeId).isEmpty()) {
            new ApiRequestTask(this, this, 17, 41, 0,
                    new ArrayList<>(Collections.singletonList(String.valueOf(animeId)))).execute();
        } else {
            new ListLoadTask(this, this, 3, animeId, 0).execute();
        }
    }

    public final void showInterstitial() {
        adManager.tryShowInterstitial(this, 3);
    }

    @Override
    public final void onItemsLoaded(ArrayList list, int type, int page) {
        if (list.isEmpty()) {
            Toast.makeText(this, "Sin imagenes.", Toast.LENGTH_SHORT).show();
        }
        wallList.setAdapter(new ExploreAdapter(this, this, list));
    }

    @Override
    public final void onLoadStarted() { }

    /**
     * Status 1 caches the collection under the id, then lists it.
     */
    @Override
    public final void asyncRequestCompleted(JSONObject response, int requestType, int requestExtra) {
        if (deviceHelper.getJsonString(response.toString(), "status").equals("1")) {
            new PreferenceStore2().setLastPhotoCollection(this, response.toString(), animeId);
            new ListLoadTask(this, this, 3, animeId, 0).execute();
        } else {
            Toast.makeText(this, "Sin imagenes.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void asyncRequestStarted(int requestType, int requestExtra) { }

    @Override
    public final void asyncRequestWithError(String errorMessage, int requestType, int requestExtra) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void asyncRequestTryAgain(int requestType, int requestExtra, int loadLevel) { }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
