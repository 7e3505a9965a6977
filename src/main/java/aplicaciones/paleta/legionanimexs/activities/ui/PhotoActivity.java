/*
 * Full-screen viewer for one image, whose URL comes from the "url" extra and is loaded with
 * Picasso into the central ImageView. The options menu can save the image, set it as wallpaper,
 * share it through Picasso targets, or hand it to DeviceHelper.saveImageFromUrl; every option
 * except sharing first asks DeviceHelper for storage permission. loadAdsOnce shows ads at most
 * once per instance. A broadcast receiver, registered in onCreate and removed in onDestroy, reacts
 * to DownloadManager completion with a dialog, a toast and, when online, an interstitial.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import aplicaciones.paleta.legionanimexs.R;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import app.listeners.DismissDialogListener;
import app.listeners.MultiActionClickListener;
import app.listeners.SaveImageTarget;
import app.listeners.ShareImageTarget;
import app.listeners.WallpaperTarget;

import java.util.ArrayList;

import app.loader.ImageLoader;

import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;

public class PhotoActivity extends AppCompatActivity {

    public PreferenceStore2 sessionManager;
    public DeviceHelper activityHelper;
    public AdController adHelper;
    /**
     * Self-reference set in onCreate; the download receiver uses it to reach the connectivity
     * service.
     */
    public PhotoActivity activity;

    /**
     * Stays empty unless the intent carries the "url" extra.
     */
    public String imageUrl = "";
    /**
     * Index 0 names the image URL extra and index 1 the name extra.
     */
    public String[] extraKeys = { "url", "name" };
    /**
     * Screen width in pixels, filled at the end of onCreate and passed to
     * DeviceHelper.onActivityResult.
     */
    public int screenWidth;
    /**
     * Starts at 0 and becomes 1 once loadAdsOnce has run, and it stays 1 for the rest of this
     * instance.
     */
    public int adLoaded = 0;
    public Menu menu;
    public static final int noDownloadId = 0;
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // getLongExtra returns -1 when the broadcast carries no download id.
            long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (noDownloadId == downloadID) {

                AlertDialog.Builder adb = new AlertDialog.Builder(PhotoActivity.this);
                adb.setTitle("Descarga Completada");
                adb.setMessage("Podrá ver la imagen en su carpeta Descargas")
                        .setPositiveButton("Aceptar", DismissDialogListener.INSTANCE).setCancelable(false);
                adb.create().show();
                Toast.makeText(PhotoActivity.this, "Descarga Completada, podrá ver la imagen en su carpeta Descargas", Toast.LENGTH_SHORT).show();

                ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // A connecting network also counts as online, so the interstitial is tried while a
                // connection is still being set up.
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if(isConnected) { adHelper.tryShowInterstitial(PhotoActivity.this, 0); }

            }
        }
    };
    ArrayList<Drawable> hugeSafeHolderOrdered = new ArrayList<>();

    /**
     * The first call from a menu action sets adLoaded to 1. A user who saves and then shares
     * triggers the interstitial and banner setup only on the save.
     */
    public final void loadAdsOnce(){
        if(adLoaded == 0) {
            adLoaded = 1;
            // The result is not used; the banners are set up either way.
            boolean isLoaded = adHelper.tryShowInterstitial(this, 6);
            adHelper.setupBanners(this, (AdView)findViewById(R.id.adView), (AdView)findViewById(R.id.adViewInf), (RelativeLayout)findViewById(R.id.unity_sup), (RelativeLayout)findViewById(R.id.unity_inf), (RelativeLayout)findViewById(R.id.apo_sup), (RelativeLayout)findViewById(R.id.apo_inf));
            adHelper.refreshBannerVisibility(19);
        }
    }

    @Override
    public final void onActivityResult ( int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        activityHelper.onActivityResult(requestCode, resultCode, data, screenWidth);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is set before setContentView so the layout is inflated without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo);
        activity = this;
        activityHelper = new DeviceHelper(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        activityHelper.setupToolbar(toolbar, 21);
        try { setSupportActionBar(toolbar); } catch (Exception e) {  }
        try { if(getSupportActionBar() != null) { getSupportActionBar().setDisplayHomeAsUpEnabled(true); } } catch (Exception e) {  }

        adHelper = new AdController(activity);
        adHelper.setupBanners(this, (AdView)findViewById(R.id.adView), (AdView)findViewById(R.id.adViewInf), (RelativeLayout)findViewById(R.id.unity_sup), (RelativeLayout)findViewById(R.id.unity_inf), (RelativeLayout)findViewById(R.id.apo_sup), (RelativeLayout)findViewById(R.id.apo_inf));
        adHelper.refreshBannerVisibility(19);
        // Closes the viewer when the rl_ad layout is not reported as full size; onCreate still
        // continues to its end.
        if(!adHelper.isLayoutFullSize((RelativeLayout)findViewById(R.id.rl_ad))) { finish(); }

        sessionManager = new PreferenceStore2();

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_content_main);
        if(sessionManager.isDarkTheme(this)){
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(sessionManager.isDarkTheme(PhotoActivity.this)){ getWindow().setNavigationBarColor(ContextCompat.getColor(PhotoActivity.this, R.color.colorBlack)); }
            }
        } catch(Exception e) {  }

        final ImageView imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setOnClickListener(new MultiActionClickListener(this, 2));
        adHelper.applyMarginsScaled(imageView, 7, false, 19);
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // The containsKey checks keep imageUrl at its empty default when the extra is missing.
            if(extras.containsKey(extraKeys[0])) {
                imageUrl = getIntent().getStringExtra(extraKeys[0]);
            }
            if(extras.containsKey(extraKeys[1])) {
                String name = getIntent().getStringExtra(extraKeys[1]);
            }
        }
        // Must stay paired with unregisterReceiver in onDestroy: without the unregister the
        // receiver leaks, and without this register the unregister call throws.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The folder icon shows while the image loads and also when loading fails.
        new ImageLoader(this).picasso.load(imageUrl).placeholder(R.drawable.anime_folder_icon).error(R.drawable.anime_folder_icon).into(imageView);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public final void onDestroy() { super.onDestroy(); unregisterReceiver(downloadReceiver); }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both jigsaw items share one branch through fall-through.
            case R.id.jigsaw:
            case R.id.jigsaw_normal:
                if(activityHelper.requestStoragePermission(PhotoActivity.this)){
                    activityHelper.saveImageFromUrl(imageUrl, this);
                }
            return true;
            case R.id.own_jigsaw:
                if(activityHelper.requestStoragePermission(PhotoActivity.this)){
                    activityHelper.saveImageFromUrl(imageUrl, this);
                }
            return true;
            // Picasso delivers the bitmap to the target asynchronously, and the target does the
            // saving.
            case R.id.save_image:
                if(activityHelper.requestStoragePermission(PhotoActivity.this)){
                    loadAdsOnce();
                    Picasso.get().load(imageUrl).into(new SaveImageTarget(this));
                }
            return true;
            case R.id.set_wallpaper:
                if(activityHelper.requestStoragePermission(PhotoActivity.this)){
                    loadAdsOnce();
                    Picasso.get().load(imageUrl).into(new WallpaperTarget(this));
                }
            return true;
            // Sharing skips the storage permission check that saving and setting the wallpaper
            // require.
            case R.id.share_picture:
                loadAdsOnce();
                String url = imageUrl;
                Picasso.get().load(url).into(new ShareImageTarget(this, this));
            return true;
            // Unlike the other items, the up arrow breaks out of the switch so the superclass
            // still receives the event.
            case android.R.id.home:
                finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menux) {
        super.onCreateOptionsMenu(menux);
        // Stores the menu reference before the photo menu is inflated into it.
        this.menu = menux;
        getMenuInflater().inflate(R.menu.photo, menu);
        return true;
    }

    @Override
    public final void onResume() { super.onResume(); }

}
