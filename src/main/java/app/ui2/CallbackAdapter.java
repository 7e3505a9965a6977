package app.ui2;

import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;

import com.unity3d.services.core.webview.bridge.WebViewBridgeInterface;

import app.player2.VideoChromeClientBase;

/**
 * One callback class serving several unrelated interfaces. Each method casts target to the type
 * its interface needs, so target must match the interface the instance is registered under. A
 * mismatch throws ClassCastException. The datatransport, Cast, Wortise and bottom-sheet callbacks
 * merged in here, and the video list's click (MyVideosFragment sets its own), stay with their
 * owners, which run them themselves.
 */
public final class CallbackAdapter implements
        VideoChromeClientBase.FullscreenListener,
        WebViewCompat.WebMessageListener {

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
    public void onPostMessage(@NonNull WebView view, @NonNull WebMessageCompat message, @NonNull Uri sourceOrigin, boolean isMainFrame, @NonNull JavaScriptReplyProxy replyProxy) {
        ((WebViewBridgeInterface) target).onHandleCallback(view, message, sourceOrigin, isMainFrame, replyProxy);
    }

}
