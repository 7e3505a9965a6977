/*
 * Google Mobile Ads banner listener that reports load outcomes to AdAnalytics and records them
 * through the host AdController's settings with setLal: 1 on load, 0 or -2 on failure. Click, open
 * and close events do nothing.
 */
package app.settings;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public final class BannerAdListener extends AdListener {
    public final AdController host;
    public final AdAnalytics analytics;
    public final RelativeLayout container;
    public final AdView adView;

    public BannerAdListener(AdController adController, AdAnalytics analytics, RelativeLayout relativeLayout, int i, AdView adView) {
        this.host = adController;
        this.analytics = analytics;
        this.container = relativeLayout;
        this.adView = adView;
    }

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdOpened() {
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        this.analytics.logAdState(-1);
        // 0 is written first and then replaced by -2 when the error code is 1, so setLal gets two
        // calls in that case.
        this.host.settings.setLal(0);
        if (loadAdError.getCode() == 1) {
            this.host.settings.setLal(-2);
        }
        AdView adView2 = this.adView;
        if (adView2 != null) {
            adView2.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAdLoaded() {
        this.analytics.logAdState(1);
        this.host.settings.setLal(1);
        RelativeLayout relativeLayout = this.container;
        if (relativeLayout != null) {
            // On success the container is hidden, not the ad view; on failure only the ad view is
            // hidden.
            relativeLayout.setVisibility(View.GONE);
        }
    }
}
