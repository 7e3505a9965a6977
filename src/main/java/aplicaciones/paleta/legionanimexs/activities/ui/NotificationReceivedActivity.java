/*
 * Shows a received push notification. The push_* extras of the launching intent, or of a later one
 * through onNewIntent, are renamed by buildPushBundle and handed to a fresh NotificationsFragment
 * in content_frame. On creation it also sets up banners and, for a signed-in account whose stored
 * update time calls for it, sends request 37 with the account value. The reply to that request,
 * code 21, goes to AdController.applyProStatus, and the banners are then set up again.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import aplicaciones.paleta.legionanimexs.R;

import com.google.android.gms.ads.AdView;

import api.ApiRequestTask;

import java.util.ArrayList;
import java.util.Arrays;

import app.ui3.NotificationsFragment;

import setup.AppSetup;

import org.json.JSONObject;

import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;

public class NotificationReceivedActivity extends AppCompatActivity implements ApiRequestTask.RequestListener {

    public DeviceHelper activityHelper;
    /**
     * Banner position code handed to refreshBannerVisibility in onCreate.
     */
    public int adPosition = 18;
    public AdController adHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_received);
        activityHelper = new DeviceHelper(this);
        Bundle args;
        PreferenceStore2 sessionManager = new PreferenceStore2();
        ArrayList<String> UserInfo = sessionManager.getSearchAccount(this);
        AppSetup globalStaticData = new AppSetup();
        // The first entry from getSearchAccount is parsed as an int flag and the second is the
        // value sent with the request; a non-numeric first entry throws here.
        int authenticated = Integer.parseInt(UserInfo.get(0));
        // The request goes out only when the flag is nonzero, the second entry is non-empty, and
        // the stored time for slot 6 is either 1 or outside a one-day span as judged by
        // isWithinTimeSpan.
        if (authenticated != 0 && !TextUtils.isEmpty(UserInfo.get(1)) && ((sessionManager.getTimeUpdate(this, 6) == 1) || (!globalStaticData.isWithinTimeSpan(sessionManager.getTimeUpdate(this, 6), 1, "dias")))) {
            ArrayList<String> params = new ArrayList<>(Arrays.asList(UserInfo.get(1)));
            // The 21 passed here is the code that asyncRequestCompleted switches on.
            new ApiRequestTask(this, this, 37, 21, 21, params).execute();
        }
        adHelper = new AdController(this);
        adHelper.setupBanners(this, (AdView)findViewById(R.id.adView), (AdView)findViewById(R.id.adViewInf), (RelativeLayout)findViewById(R.id.unity_sup), (RelativeLayout)findViewById(R.id.unity_inf), (RelativeLayout)findViewById(R.id.apo_sup), (RelativeLayout)findViewById(R.id.apo_inf));
        adHelper.refreshBannerVisibility(adPosition);

        Toolbar toolbar = findViewById(R.id.toolbar);
        activityHelper.setupToolbar(toolbar, 13);
        try { setSupportActionBar(toolbar); } catch (Exception e) { Log.e("TEAMPS", "Error in set support action bar."); }

        args = buildPushBundle(getIntent());
        Fragment fragment = new NotificationsFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public final void asyncRequestStarted(int requestCode, int retryCount) {}

    @Override
    public final void asyncRequestCompleted(JSONObject jsonObject, int requestCode, int retryCount) {
        switch (requestCode) {
            case 21:
                AdController adMob = new AdController(this);
                // A separate AdController applies the status from the raw JSON text; the banners
                // are then rebuilt through the existing adHelper.
                adMob.applyProStatus(jsonObject.toString());
                adHelper.setupBanners(this, (AdView)findViewById(R.id.adView), (AdView)findViewById(R.id.adViewInf), (RelativeLayout)findViewById(R.id.unity_sup), (RelativeLayout)findViewById(R.id.unity_inf), (RelativeLayout)findViewById(R.id.apo_sup), (RelativeLayout)findViewById(R.id.apo_inf));
            break;
            default: break;
        }
    }

    @Override
    public final void asyncRequestWithError(String responseRawString, int requestCode, int retryCount) {}

    @Override
    public final void asyncRequestTryAgain(int requestCode, int retryCount, int responseCode) {}

    @Override
    public final void onResume() { super.onResume(); }

    /**
     * Copies the six push_* extras into the keys the fragment receives: title, msg, kind, id_ep,
     * id_anime and link. getExtras() is dereferenced directly, so the intent must carry extras; a
     * missing key just stores null.
     */
    public final Bundle buildPushBundle(Intent intent) {
        Bundle bundle = new Bundle();
        String push_title = intent.getExtras().getString("push_title");
        String push_message = intent.getExtras().getString("push_message");
        String push_link = intent.getStringExtra("push_link");
        String push_kind = intent.getExtras().getString("push_kind");
        String push_idEp = intent.getExtras().getString("push_idEp");
        String push_idAnime = intent.getExtras().getString("push_idAnime");
        bundle.putString("title", push_title);
        bundle.putString("msg", push_message);
        bundle.putString("kind", push_kind);
        bundle.putString("id_ep", push_idEp);
        bundle.putString("id_anime", push_idAnime);
        bundle.putString("link", push_link);
        return bundle;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String push_title = intent.getExtras().getString("push_title");
            Bundle args = buildPushBundle(intent);
            Fragment fragment = new NotificationsFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

}
