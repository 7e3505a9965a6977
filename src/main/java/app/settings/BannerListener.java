/*
 * Wortise banner listener that AdLoadTask attaches for an AdManager. It keeps a reference to that
 * manager, but every callback, including load failure, is empty, so banner events change no state.
 */
package app.settings;

import androidx.annotation.NonNull;

import com.wortise.ads.AdError;
import com.wortise.ads.banner.BannerAd;

public final class BannerListener implements BannerAd.Listener {
    public final AdManager loader;

    public BannerListener(AdManager adManager) {
        this.loader = adManager;
    }

    @Override
    public final void onBannerClicked(@NonNull BannerAd bannerAd) {
    }

    @Override
    public final void onBannerFailedToLoad(@NonNull BannerAd bannerAd, @NonNull AdError adError) {
    }

    @Override
    public final void onBannerLoaded(@NonNull BannerAd bannerAd) {
    }
}
