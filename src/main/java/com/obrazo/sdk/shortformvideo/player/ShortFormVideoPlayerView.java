/*
 * Wraps a WebViewShortFormVideoPlayer that fills the frame, and sizes the frame to 16:9 when its
 * height is wrap_content. A NetworkReceiver callback plays the video on reconnect and pauses it on
 * disconnect. As a lifecycle observer, the view pauses on stop and tears down the WebView on
 * destroy. The user of this view must add it to a LifecycleOwner for these lifecycle calls to
 * arrive.
 */
package com.obrazo.sdk.shortformvideo.player;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.obrazo.sdk.youtube.utils.NetworkReceiver;

public class ShortFormVideoPlayerView extends FrameLayout implements NetworkReceiver.NetworkListener, DefaultLifecycleObserver {
    public final WebViewShortFormVideoPlayer player;

    public ShortFormVideoPlayerView(Context context) {
        super(context, null, 0);
        player = new WebViewShortFormVideoPlayer(context);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        this.addView(player, params);
        // Passes this view as the listener for network connect and disconnect callbacks; the
        // receiver itself is not kept in a field.
        new NetworkReceiver(this);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requires layout params, which a parent sets when it adds the view.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // Calculate the height of the parent view based on a 16:9 aspect ratio
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math truncates, so a width of 1080 gives 9 * 1080 / 16 = 607.
            int height = 9 * width / 16;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public final void onNetworkConnected() {
        player.playVideo();
    }

    @Override
    public final void onNetworkDisconnected() {
        player.pauseVideo();
    }

    @Override
    public final void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public final void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public final void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public final void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override
    public final void onStop(@NonNull LifecycleOwner owner) {
        // Playback is paused only here, because onPause is left empty, so video keeps playing
        // while the owner is paused but still started.
        player.pauseVideo();
    }

    @Override
    public final void onDestroy(@NonNull LifecycleOwner owner) {
        // Detaches the WebView before destroy() so the destroyed view is no longer in the
        // hierarchy; neither view should be used again after this.
        removeView(player);
        player.removeAllViews();
        player.destroy();
    }
}
