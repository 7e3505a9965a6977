package app.ui3;

import android.os.Handler;
import android.webkit.ValueCallback;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.properties.SdkProperties;
import com.unity3d.services.core.webview.WebView;

import app.episodes.AnimeStore;
import app.episodes.StatusTransaction;
import io.realm.Realm;
import setup.AppSetup;

import java.util.ArrayList;
import java.util.Objects;

/**
 * taskType decides how target, payload and callback are cast. A combination that does not match
 * the type fails with ClassCastException when run.
 */
public final class TaskRunnable implements Runnable {
    public final int taskType;
    public final Object payload;
    public final Object target;
    public final Object callback;

    @Override
    public void run() {
        switch (this.taskType) {
        case 0: {
            DetailsFragment dataWriter = (DetailsFragment) this.target;
            AnimeStore animeStore = (AnimeStore) this.payload;
            Handler handler = (Handler) this.callback;
            int animeId = DetailsFragment.actualIdAnime;
            AppSetup appSetup = dataWriter.tu;
            Objects.requireNonNull(animeStore);
            // Single-element arrays let the transaction write results back. Status starts at 6 and
            // the strings start empty unless the transaction sets them.
            int[] status = new int[] { 6 };
            String[] model = new String[] { "" };
            String[] error = new String[] { "" };
            ArrayList<Object> results = new ArrayList<>();
            Realm realm = Realm.getDefaultInstance();

            // On a throw, the instance is closed and any close failure is attached as suppressed,
            // so the original throwable is rethrown. On success it is closed below.
            try {
                realm.executeTransaction(new StatusTransaction(animeStore, animeId, model, error, status, appSetup));
            } catch (Throwable thr) {
    if (realm != null) {
        try {
            realm.close();
        } catch (Throwable thr_close) {
            thr.addSuppressed(thr_close);
        }
    }
    throw thr;
}

            realm.close();
            results.add(status[0]);
            results.add(model[0]);
            results.add(error[0]);
            int state = (Integer) results.get(0);
            dataWriter.actualTitle = (String) results.get(1);
            // DetailsFragment.error is static, so it is shared by every DetailsFragment.
            DetailsFragment.error = (String) results.get(2);
            // The result reaches FragmentTask through the handler, so it runs on that handler's
            // thread.
            handler.post(new FragmentTask(dataWriter, state, 0));
            break;
        }
    case 1: {
        MediaSourceEventListener.EventDispatcher eventDispatcher = (MediaSourceEventListener.EventDispatcher) this.target;
        MediaSourceEventListener eventListener = (MediaSourceEventListener) this.payload;
        MediaLoadData mediaLoadData = (MediaLoadData) this.callback;
        MediaSourceEventListener.EventDispatcher.d(eventDispatcher, eventListener, mediaLoadData);
        break;
    }
    case 2: {
        VideoRendererEventListener.EventDispatcher eventDispatcher2 = (VideoRendererEventListener.EventDispatcher) this.target;
        Format format = (Format) this.payload;
        DecoderReuseEvaluation reuseEvaluation = (DecoderReuseEvaluation) this.callback;
        VideoRendererEventListener.EventDispatcher.i(eventDispatcher2, format, reuseEvaluation);
        break;
    }
    case 3: {
        IUnityAdsInitializationListener ads = (IUnityAdsInitializationListener) this.target;
        UnityAds.UnityAdsInitializationError error = (UnityAds.UnityAdsInitializationError) this.payload;
        String message = (String) this.callback;
        SdkProperties.a(ads, error, message);
        break;
    }
    // Every taskType other than 0 to 3 lands here.
    default: {
        WebView webView = (WebView) this.target;
        String string = (String) this.payload;
        ValueCallback<String> valueCallback = (ValueCallback<String>) this.callback;
        WebView.a(webView, string, valueCallback);
    }
    }
    }

    /**
     * The parameter order (target, payload, callback, taskType) differs from the field order.
     */
    public TaskRunnable(Object target, Object payload, Object callback, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
        this.callback = callback;
    }
}
