/*
 * Shows the help page in a video-capable WebView when a network connection exists at view
 * creation, and the bundled help text otherwise. The URL comes from a stored constant, with a
 * fixed address on devices older than Android 6. A WebViewClient keeps navigation inside the view
 * and hands mp4 links to an external player. A VideoChromeClient with an inline listener switches
 * the window into and out of fullscreen for HTML video. With the dark theme, the container and the
 * page are darkened where the WebView supports it.
 */
package app.ui2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.video.VideoEnabledWebView;

import java.util.Objects;

import app.player2.VideoChromeClientBase;
import app.settings.AdController;
import app.settings.PreferenceStore2;

public class FaqFragment extends Fragment {
    public VideoEnabledWebView webView;
    public VideoChromeClient chromeClient;
    public Context context;
    public TextView textView;
    public LinearLayout layout;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object survives configuration changes, but onCreateView still rebuilds the
        // view and reloads the page.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        context = getContext();
        textView = rootView.findViewById(R.id.tv_faq);
        layout = rootView.findViewById(R.id.ll_faq_text);
        textView.setText(textView.getText().toString());

        Activity activity = getActivity();
        Objects.requireNonNull(activity);
        // Forces the host activity into portrait each time this view is created.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        RelativeLayout webViewLayout = rootView.findViewById(R.id.rl_separation);
        AdController adsHandler = new AdController(context);
        adsHandler.applyMarginsScaled(webViewLayout, 4, false, 13);
        webView = rootView.findViewById(R.id.webview);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checked only once, at view creation: a connection lost later does not switch to the
        // offline text, and a null active network counts as offline.
        boolean isConnected = connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
        if (isConnected) {
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setJavaScriptEnabled(true);
            int version = Build.VERSION.SDK_INT;
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.setWebViewClient(new WebViewClient() {
                 @SuppressWarnings("deprecation")
                 @Override
                 public boolean shouldOverrideUrlLoading(WebView view, String rawUrl) {
                     // Links ending in .mp4 open in any installed video player as a new task. When
                     // no player exists the ActivityNotFoundException is ignored, and returning
                     // true still stops the WebView from loading the file itself.
                     if (rawUrl.endsWith(".mp4")) {
                         Intent intent = new Intent(Intent.ACTION_VIEW);
                         Uri data = Uri.parse(rawUrl);
                         intent.setDataAndType(data, "video/*");
                         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         try {
                             view.getContext().startActivity(intent);
                         } catch (ActivityNotFoundException ignored) {
                         }
                         return true;
                     }
                     // Every other link loads in this same WebView, starting from the top.
                     view.loadUrl(rawUrl);
                     view.scrollTo(0, 0);
                     return true;
                 }
                 @Override
                 public void onPageFinished(WebView view, String url) {
                     // Uses the field rather than the parameter; this client is attached only to
                     // that WebView, so each finished page resets to the top.
                     webView.scrollTo(0, 0);
                 }
             });

            View nonVideoLayout = rootView.findViewById(R.id.nonVideoLayout);
            ViewGroup videoLayout = rootView.findViewById(R.id.videoLayout);
            // Inflated without a parent and handed to the chrome client together with the normal
            // and video layouts.
            View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

            chromeClient = new VideoChromeClient(nonVideoLayout, videoLayout, loadingView, webView);
            chromeClient.fullscreenListener = new VideoChromeClientBase.FullscreenListener() {
                @Override
                public void onFullscreenChanged(boolean fullscreen) {
                    // Entering fullscreen hides the status bar, keeps the screen on and dims the
                    // system bars to low profile; leaving clears both flags and makes the system
                    // UI visible again.
                    if (fullscreen) {
                        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getActivity().getWindow().setAttributes(attrs);
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    } else {
                        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getActivity().getWindow().setAttributes(attrs);
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            };

            webView.setWebChromeClient(chromeClient);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            PreferenceStore2 preferenceStore2 = new PreferenceStore2();
            // The address comes from stored constant 3; below API 23 a fixed address replaces it.
            String url = preferenceStore2.getConstantValue(context, 3);

            if (version < Build.VERSION_CODES.M) {
                url = "http://faq.help-portal.example/";
            }
            webView.loadUrl(url);
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setBuiltInZoomControls(false);

            try {
                // Dark styling is skipped for URLs containing one specific substring, so those
                // pages keep their own colours.
                if (preferenceStore2.isDarkTheme(context) && !url.contains("fandom")) {
                    webViewLayout.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                    webView.setBackgroundColor(getResources().getColor(R.color.colorBlack));

                    // On API 29 and above the view opts into force dark and, where supported,
                    // algorithmic darkening, while FORCE_DARK is set on any version that supports
                    // it. Any exception in this block is ignored and stops the remaining dark
                    // settings.
                    if (version >= 29) {
                        webView.setForceDarkAllowed(true);
                        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                            WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), true);
                        }
                    }

                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                        WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                    }
                }
            } catch (Exception ignored) {}

            // When online, the offline text and its container are hidden and the WebView is shown;
            // offline reverses this without configuring or loading the WebView.
            textView.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
        }

        return rootView;
    }
}
