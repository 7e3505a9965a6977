/*
 * Gathers many unrelated deferred actions behind one Runnable: the constructor stores two untyped
 * arguments and a kind, and run casts them to the types that kind expects. If the kind and the
 * argument types do not match, the ClassCastException appears only when run executes, not at
 * construction. Kind 0 sets an optimization preference from device memory and free storage, and
 * kinds 1 to 3 save or show entry lists. Kinds 4 to 6 attach an overlay, set a background or load
 * shared preferences, and kind 7 onward forward player and ad events to the dispatcher or listener
 * passed as first.
 */
package app.listeners;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import com.unity3d.services.ads.operation.show.ShowOperationState;

import app.settings.PreferenceStore;
import app.ui.DirectoryAdapter;
import app.ui.EmissionAdapter;
import app.ui.LastSeenAdapter;
import app.ui2.FavoriteFragment;
import overlay.OverlayLayoutListener;
import overlay.OverlayView;

import java.util.Collections;
import java.util.List;

/**
 * Runnable compartido: cada llamador entrega dos argumentos y {@code kind} elige el cuerpo que se ejecuta.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch of run; 14 and above, and any negative value, all reach the default Unity
     * Ads branch.
     */
    public final int kind;
    /**
     * Its type depends on kind, for example MainActivity for 0, DirectoryAdapter for 1 and
     * OverlayView for 4, and it is cast without any prior type check.
     */
    public final Object first;
    /**
     * Unused by kinds 0 and 9; for the other kinds it is the payload or host cast in run, such as
     * a List, an Activity, a Context or an event value.
     */
    public final Object second;

    public TaskRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Ajusta la optimización según la RAM total y el espacio libre.
                MainActivity activity = (MainActivity) this.first;
                Context context = activity.self;
                // Any exception while reading memory or storage is swallowed here, and the
                // optimization setting is left as it was.
                try {
                    PreferenceStore installPrefs = new PreferenceStore(context);
                    // Nothing happens after the first time (firstTimeKeys[3], "is_first_ram").
                    if (installPrefs.consumeFirstTime(3) != 1) {
                        break;
                    } else {
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                        if (am == null) {
                            break;
                        } else {
                            am.getMemoryInfo(memoryInfo);
                            // Total RAM is converted from bytes to mebibytes by dividing by
                            // 1048576 (1024 * 1024); for example, 3221225472 bytes gives 3072.
                            long RAM_MEMORY_M = memoryInfo.totalMem / 1048576L;
                            android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
                            // Free external storage is measured in the same unit: available blocks
                            // times block size, divided by 1048576.
                            long storageMemory = (stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) / 1048576L;
                            // There are three outcomes: storage of 60 or less, or RAM under 1500,
                            // stores 2; otherwise RAM from 1500 to 1999 stores 1; RAM of 2000 or
                            // more stores nothing. For example, 1800 RAM with 500 free gives 1,
                            // and 1200 RAM gives 2 whatever the storage.
                            if (storageMemory > 60 && RAM_MEMORY_M >= 1500) {
                                if (RAM_MEMORY_M < 2000) {
                                    installPrefs.setOptimizationShow(1);
                                    break;
                                }
                            } else {
                                installPrefs.setOptimizationShow(2);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // Every path of kind 0 ends here or at an earlier break, so control never falls
                // through into case 1.
                break;
            case 1:
                DirectoryAdapter directoryAdapter = (DirectoryAdapter) this.first;
                List list = (List) this.second;
                // Collections.singletonList wraps the whole list as the only element of a
                // one-element list before it is saved.
                directoryAdapter.searchState.saveEntries(Collections.singletonList(list), 2, 0);
                break;
            case 2:
                EmissionAdapter emissionAdapter = (EmissionAdapter) this.first;
                List item = (List) this.second;
                // Wraps the list the same way as kind 1, but passes 1 instead of 2 as the middle
                // argument.
                emissionAdapter.colorHelper.saveEntries(Collections.singletonList(item), 1, 0);
                break;
            case 3:
                FavoriteFragment favoriteFragment = (FavoriteFragment) this.first;
                List item2 = (List) this.second;
                // Replaces the fragment's adapter with one built on the given list and then sets
                // it on the RecyclerView, so the view shows only this new list.
                favoriteFragment.episodeAdapter = new LastSeenAdapter(favoriteFragment, favoriteFragment.context, item2);
                favoriteFragment.episodeAdapter.notifyDataSetChanged();
                favoriteFragment.episodeAdapter.notifyDataSetChanged();
                favoriteFragment.recyclerView.setAdapter(favoriteFragment.episodeAdapter);
                break;
            case 4:
                OverlayView overlayView = (OverlayView) this.first;
                Activity activity2 = (Activity) this.second;
                // The overlay is added to the window's decor view, which is the top-level view, so
                // it is drawn above the activity's content. The overlay must not already have a
                // parent, or addView throws.
                final ViewGroup activityRootView = (ViewGroup) activity2.getWindow().getDecorView();
                activityRootView.addView(overlayView);
                overlayView.setVisibility(View.VISIBLE);
                Animation fadeIn = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.fade_in);
                overlayView.startAnimation(fadeIn);
                // The layout listener is registered after the overlay is attached, so it sees the
                // layout passes of the attached content view.
                ViewTreeObserver viewTreeObserver = overlayView.contentView.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new OverlayLayoutListener(overlayView));
                break;
            case 5:
                Drawable[] ds = (Drawable[]) this.first;
                LinearLayout linearLayout = (LinearLayout) this.second;
                // Only the first element is used, and a null there leaves the current background
                // unchanged.
                if (ds[0] != null) {
                    linearLayout.setBackground(ds[0]);
                }
                break;
            case 6:
                PreferenceStore preferenceStore = (PreferenceStore) this.first;
                final Context context2 = (Context) this.second;
                // Loads the private preference file MyNeoPreference and the app's default
                // preferences into the store's two fields.
                preferenceStore.myNeoPrefs = context2.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE);
                preferenceStore.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context2);
                break;
            case 7:
                // Kinds 7 through 13 and default hand the second argument to the object named in
                // the cast, through its public member that reports the same event.
                ((AudioRendererEventListener.EventDispatcher) this.first).enabled((DecoderCounters) this.second);
                break;
            case 8:
                ((AudioRendererEventListener.EventDispatcher) this.first).audioCodecError((Exception) this.second);
                break;
            case 9:
                // A failed preparation ends the helper; its error callback is private to it.
                ((DownloadHelper) this.first).release();
                break;
            case 10:
                ((VideoRendererEventListener.EventDispatcher) this.first).enabled((DecoderCounters) this.second);
                break;
            case 11:
                ((VideoRendererEventListener.EventDispatcher) this.first).videoSizeChanged((VideoSize) this.second);
                break;
            case 12:
                ((VideoRendererEventListener.EventDispatcher) this.first).videoCodecError((Exception) this.second);
                break;
            case 13:
                // A new surface texture gives the spherical view's listener a new video surface.
                ((SphericalGLSurfaceView.VideoSurfaceListener) this.first).onVideoSurfaceCreated(new Surface((SurfaceTexture) this.second));
                break;
            // Any kind not matched above ends up here, and the String in second is passed to the
            // state's listener as the Unity Ads show-start event.
            default:
                ShowOperationState state = (ShowOperationState) this.first;
                state.listener.onUnityAdsShowStart((String) this.second);
                break;
        }
    }
}
