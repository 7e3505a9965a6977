package app.ui2;

import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.unity3d.services.core.webview.bridge.WebViewBridgeInterface;

import app.player2.VideoChromeClientBase;
import app.ui.EpisodeAdapter;

/**
 * One callback class serving several unrelated interfaces. Each method casts target to the type
 * its interface needs, so target must match the interface the instance is registered under. A
 * mismatch throws ClassCastException.
 */
public final class CallbackAdapter implements
        EpisodeAdapter.ItemClickListener,
        VideoChromeClientBase.FullscreenListener,
        SynchronizationGuard.CriticalSection,
        ListenerSet.Event,
        AccessibilityViewCommand,
        WebViewCompat.WebMessageListener,
        OnUserEarnedRewardListener {

    public final Object target;
    public final int kind;

    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * target must be a WebFragment. This applies the same window flag changes as the FAQ
     * fullscreen listener.
     */
    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        WebFragment fragment = (WebFragment) target;
        if (fullscreen) {
            WindowManager.LayoutParams attrs = fragment.getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            fragment.getActivity().getWindow().setAttributes(attrs);
            fragment.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else {
            WindowManager.LayoutParams attrs = fragment.getActivity().getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            fragment.getActivity().getWindow().setAttributes(attrs);
            fragment.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public Object execute() {
        // Only execute reads kind. Kind 2 expects an EventStore, kind 3 an Uploader, and any other
        // value a WorkInitializer.
        switch (kind) {
            default:
                return WorkInitializer.a((WorkInitializer) target);
            case 2:
                return ((EventStore) target).cleanUp();
            case 3:
                return Uploader.i((Uploader) target);
        }
    }

    @Override
    public void invoke(Object o) {
        CastPlayer.o((CastPlayer) target, (Player.Listener) o);
    }

    @Override
    public void onPostMessage(@NonNull WebView view, @NonNull WebMessageCompat message, @NonNull Uri sourceOrigin, boolean isMainFrame, @NonNull JavaScriptReplyProxy replyProxy) {
        ((WebViewBridgeInterface) target).onHandleCallback(view, message, sourceOrigin, isMainFrame, replyProxy);
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        com.wortise.ads.rewarded.modules.a_2.a((com.wortise.ads.rewarded.modules.a_2) target, rewardItem);
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) target, view, arguments);
    }
}
