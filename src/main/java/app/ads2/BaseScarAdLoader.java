/*
 * Builds and starts an ad load from query info and ad metadata. loadAd wraps the stored query info
 * and the metadata's ad string into an AdRequest and passes it, with the caller's listener, to the
 * subclass's loadAdRequest. When queryInfo is null it reports a missing-query-info error to the
 * error handler and no load starts.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;

import scar.AdMetadata;
import scar.LoadListener;
import scar.ShowableAd;
import scarerrors.AdErrors;
import scarerrors.ErrorHandler;

public abstract class BaseScarAdLoader implements ShowableAd {
    public Context context;
    public AdMetadata adConfig;
    public QueryInfo queryInfo;
    public ErrorHandler errorHandler;

    public BaseScarAdLoader(final Context context, final AdMetadata adConfig, final QueryInfo queryInfo, final ErrorHandler errorHandler) {
        this.context = context;
        this.adConfig = adConfig;
        this.queryInfo = queryInfo;
        this.errorHandler = errorHandler;
    }

    /**
     * A null queryInfo is the only case that skips the load. adConfig must be non-null on both
     * paths, because each one reads it.
     */
    public final void loadAd(final LoadListener loadListener) {
        if (this.queryInfo != null) {
            this.loadAdRequest(loadListener, new AdRequest.Builder().setAdInfo(new AdInfo(this.queryInfo, this.adConfig.adString)).build());
            return;
        }
        this.errorHandler.handleError(AdErrors.missingQueryInfo(this.adConfig));
    }

    public abstract void loadAdRequest(final LoadListener p0, final AdRequest p1);
}
