/*
 * Owns one Wortise interstitial or one Wortise banner for a context. The two-argument constructor
 * starts the interstitial path; the three-argument one starts the banner path and uses the given
 * RelativeLayout to hold the banner. Each constructor has a one-shot background executor post an
 * AdLoadTask to a main-thread Handler, so ad objects are created after construction returns.
 */
package app.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.wortise.ads.AdSize;
import com.wortise.ads.banner.BannerAd;
import com.wortise.ads.interstitial.InterstitialAd;

import callbacks.AdManagerListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdManager {
    public final Context context;
    public InterstitialAd interstitialAd;
    public BannerAd bannerAd;
    /**
     * Set only by the banner constructor; loadBanner and showBanner add the banner to it and make
     * it visible.
     */
    public RelativeLayout bannerContainer;

    public AdManager(Context context, AdManagerListener callback) {
        this.context = context;
        try {
            // Startup work runs on a background thread and posts the interstitial load back through
            // a main-thread handler.
            Handler handler = new Handler(Looper.getMainLooper());
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> handler.post(new AdLoadTask(this, 0)));
            // shutdown lets the single queued task finish and then releases the thread.
            executor.shutdown();
        } catch (Exception unused) {
        }
    }

    public AdManager(Context context, RelativeLayout relativeLayout, AdManagerListener callback) {
        this.bannerContainer = relativeLayout;
        this.context = context;
        try {
            // Startup work runs on a background thread and posts the banner load back through a
            // main-thread handler.
            Handler handler = new Handler(Looper.getMainLooper());
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> handler.post(new AdLoadTask(this, 1)));
            executor.shutdown();
        } catch (Exception unused) {
        }
    }

    /**
     * True when a loaded interstitial was shown.
     */
    public final boolean showInterstitial() {
        // Returns false and starts no load when no interstitial exists or the SDK reports it
        // unavailable.
        if (this.interstitialAd == null || !this.interstitialAd.isAvailable()) {
            return false;
        }
        this.interstitialAd.showAd();
        return true;
    }

    public final void showBanner() {
        try {
            BannerAd bannerAd2 = this.bannerAd;
            // With no banner yet, this builds and loads one instead of showing, so the first call
            // only starts loading.
            if (bannerAd2 == null) {
                loadBanner();
                return;
            }
            bannerAd2.setVisibility(View.VISIBLE);
            RelativeLayout relativeLayout = this.bannerContainer;
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.VISIBLE);
                this.bannerContainer.setGravity(Gravity.CENTER);
            }
        } catch (Exception unused) {
        }
    }

    public final void loadBanner() {
        try {
            // The new banner is stored before it is added and loaded, so if a later step throws,
            // the field keeps a banner whose loadAd was never called.
            this.bannerAd = new BannerAd(this.context);
            this.bannerAd.setAdSize(AdSize.HEIGHT_50);
            this.bannerAd.setAdUnitId("YOUR_WORTISE_BANNER_UNIT_ID");
            this.bannerAd.setVisibility(View.VISIBLE);
            this.bannerContainer.addView(this.bannerAd);
            this.bannerContainer.setVisibility(View.VISIBLE);
            this.bannerAd.loadAd();
        } catch (Exception unused) {
        }
    }
}
