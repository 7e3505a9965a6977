/*
 * Shows a full-screen WebView for a URL passed in the launch intent, runs each resource request
 * through an ad-block check cached per URL, and decides each navigation itself, loading only URLs
 * that match its branches. JavaScript alert and confirm prompts become native dialogs, and file
 * chooser requests become an image picker whose result returns through onActivityResult. Downloads
 * pass a storage-permission check before DownloadHelper starts them; a receiver registered for the
 * activity's lifetime then looks up the finished file on a background task and offers to open it
 * in a snackbar. After loads, page HTML goes to a JavaScript bridge that asks playerResolver for
 * an error rule and, on the first match, warns and may send an API request. siteType, picked from
 * the start URL, changes image settings, page tweaks and navigation handling.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import aplicaciones.paleta.legionanimexs.R;

import com.google.android.material.snackbar.Snackbar;

import app.dialog.MultiActionClickListener;

import api.ApiRequestTask;

import browser.ActivityLauncher;
import browser.LinkMenuClickListener;

import app.settings.DialogFactory;

import handlers.MenuActionClickListener;

import app.player2.VideoProviderHandler;

import web.AdBlockFilter;
import web.DownloadHelper;
import web.UrlUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class MyAdBlocksWebViewActivity extends AppCompatActivity implements ActivityLauncher.Callback, View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener, DownloadListener, ApiRequestTask.RequestListener {
  public static final int INITIAL_STATE;
  
  /**
   * Built in onCreate; it receives the current URL after each load and title change, makes toasts,
   * and is handed to the context-menu listeners.
   */
  public ActivityLauncher controller;
  public CoordinatorLayout coordinatorLayout;
  
  //Popup menu.
  public PopupWindow popupWindow;
  public RelativeLayout arrowsLayout;
  /**
   * Enabled or disabled in onPageFinished from the WebView's history.
   */
  public AppCompatImageButton backButton, forwardButton;
  
  //Web.
  public WebView webView;
  /**
   * Both come from the "url" extra; url is also saved and restored with instance state, while
   * initialUrl is sent along in the API request from notifyPlayerResult.
   */
  public String url, initialUrl;
  /**
   * Pending callback of a page's file chooser, tied to request code 1; it is set to null after
   * each answer so it is answered only once.
   */
  public ValueCallback<Uri[]> filePathCallback;
  public LinearLayout loadingLayout;
  
  
  //Downloading.
  public DownloadManager downloadManager;
  /**
   * Kept so a download can restart later, after a permission grant or on return from the app
   * settings screen.
   */
  public String downloadUrl, downloadMimeType;
  /**
   * Registered in onCreate and unregistered in onDestroy.
   */
  public DownloadReceiver downloadReceiver = new DownloadReceiver();
  /**
   * Id of the most recent download; a newer download replaces it before the receiver and task
   * query it.
   */
  public long downloadId;
  
  /**
   * 0 by default, 1 or 2 when onCreate finds a matching substring in the start URL.
   */
  public int siteType = 0;
  /**
   * Read from the intent in onCreate; player is matched by requestHtml and passed to
   * findErrorRule, and all three go into the API request.
   */
  public String player = "";
  public String aid = "0";
  public String eid = "0";
  
  public VideoProviderHandler playerResolver;
  /**
   * Counts bridge matches; notifyPlayerResult acts only when this reaches 1.
   */
  public int loadCount = 0;
  
  static {
    INITIAL_STATE = 0;
  }
  
  /**
   * Puts each argument under the extra key that onCreate reads, then plays the opening transition.
   */
  public static void launch(Activity activity, @NonNull String url, @ColorInt int initialColor, @NonNull String player, @NonNull String aid, @NonNull String eid) {
    Intent intent = new Intent(activity, aplicaciones.paleta.legionanimexs.activities.ui.MyAdBlocksWebViewActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("clr", initialColor);
    intent.putExtra("player", player);
    intent.putExtra("aid", aid);
    intent.putExtra("eid", eid);
    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
  }
  
  /**
   * finish pauses the WebView again before it plays the closing animation.
   */
  public final void close() {
    webView.onPause();
    finish();
  }
  
  public final void copyToClipboard(String text) {
    ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
  }
  
  @Override
  public void onClick(View v) {
    // Every popup menu button only closes the popup.
    popupWindow.dismiss();
  }
  
  /**
   * Listener callbacks for the ApiRequestTask started in notifyPlayerResult; start, retry, error
   * and response are all ignored here.
   */
  @Override
  public final void asyncRequestStarted(int which, int attemptsMade) {
    
  }
  
  @Override
  public final void asyncRequestWithError(String errorMessage, int errorType, int which) {
  }
  
  @Override
  public final void asyncRequestTryAgain(int which, int attemptsMade, int maxAttempts) {
  }
  
  @Override
  public final void asyncRequestCompleted(JSONObject response, int responseType, int which) {
  }
  
  public final class ChromeClient extends WebChromeClient {
    
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
    }
    
    @Override
    public final void onReceivedTitle(WebView view, String title) {
      // Reports the view's current URL rather than the title, keeping the controller in step with
      // redirects.
      controller.updateUrl(view.getUrl());
    }
    
    /**
     * Returning true tells the WebView the app owns the prompt, so the page waits until result is
     * confirmed or cancelled.
     */
    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
      androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(MyAdBlocksWebViewActivity.this);
      dialog.setMessage(message).setPositiveButton(R.string.yes, new JsConfirmOkListener(result)).setNegativeButton(R.string.no, new JsConfirmCancelListener(result));
      
      Dialog alertDialog = dialog.create();
      // Touches outside do not dismiss the dialog; a button or the back key settles the result.
      alertDialog.setCanceledOnTouchOutside(false);
      // The back key counts as No.
      alertDialog.setOnCancelListener(dialogInterface -> result.cancel());
      alertDialog.show();
      
      return true;
    }
    
    /**
     * An alert has no choice to make, so cancelling with the back key confirms the result just as
     * the single button does.
     */
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MyAdBlocksWebViewActivity.this);
      builder.setMessage(message).setPositiveButton(R.string.yes, new JsAlertOkListener(result));
      
      Dialog alertDialog = builder.create();
      alertDialog.setCanceledOnTouchOutside(false);
      alertDialog.setOnCancelListener(dialogInterface -> result.confirm());
      alertDialog.show();
      return true;
    }
    
    /**
     * Any earlier callback still waiting is answered with null first, because the WebView expects
     * each one to get exactly one answer; the page's accepted types are not used and the picker
     * always asks for images.
     */
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
      if (MyAdBlocksWebViewActivity.this.filePathCallback != null) {
        MyAdBlocksWebViewActivity.this.filePathCallback.onReceiveValue(null);
        MyAdBlocksWebViewActivity.this.filePathCallback = null;
      }
      
      MyAdBlocksWebViewActivity.this.filePathCallback = filePathCallback;
      
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");
      startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), 1);
      
      return true;
    }
  }
  
  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }
  
  /**
   * Request code 2 is the return from the app settings screen, which normally reports a non-OK
   * result; so on that path the permission is checked again, e.g. the user grants storage and
   * presses back, the check passes and the stored download starts. A non-OK result for code 1
   * answers the chooser with null.
   */
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    
    if (RESULT_OK != resultCode) {
      if (requestCode == 2) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
          downloadId = DownloadHelper.startDownload(this, downloadUrl, downloadMimeType);
        } else {
          Toast.makeText(this, R.string.write_permission_denied_message, Toast.LENGTH_LONG).show();
        }
      } else if (requestCode == 1 && filePathCallback != null) {
        filePathCallback.onReceiveValue(null);
        filePathCallback = null;
      }
      return;
    }
    
    switch (requestCode) {
      case 1:
        if (null == filePathCallback) return;
        
        // parseResult exists only from API 21; below that the callback is cleared without being
        // answered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
          filePathCallback.onReceiveValue(results);
        }
        filePathCallback = null;
        break;
      case 0:
        break;
      case 2:
        downloadId = DownloadHelper.startDownload(this, downloadUrl, downloadMimeType);
  
        break;
    }
  }
  
  /**
   * Order matters: an open popup closes first, then page history is walked back, and only with no
   * history left does the activity close.
   */
  @Override
  public final void onBackPressed() {
    if (popupWindow.isShowing()) {
      popupWindow.dismiss();
    } else if (webView.canGoBack()) {
      webView.goBack();
    } else {
      webView.onPause();
      close();
    }
  }
  
  /**
   * Reads the extras, sets siteType, configures the WebView and popup menu, then opens the URL, a
   * fixed-up form of it, or a search for it.
   */
  @Override
  @SuppressWarnings("all")
  public final void onCreate(Bundle savedInstanceState) {
    
    super.onCreate(savedInstanceState);
    
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
    // Both actions reach downloadReceiver for as long as the activity lives.
    IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
    this.registerReceiver(downloadReceiver, intentFilter);
    
    playerResolver = new VideoProviderHandler(this);
    
    // launch always supplies this extra; the substring checks below need it to be non-null.
    initialUrl = url = getIntent().getStringExtra("url");
    
    player = getIntent().getStringExtra("player");
    aid = getIntent().getStringExtra("aid");
    eid = getIntent().getStringExtra("eid");
    
    // The first matching substring wins; a URL matching neither keeps siteType 0.
    if (url.contains("animeflv")) {
      siteType = 1;
    }
    
    else if (url.contains("fex.net")) {
      siteType = 2;
    }
    setContentView(R.layout.a_web_viewer);
    
    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.a_web_viewer_coordinatorlayout);
    
    final ProgressBar pb_progress = (ProgressBar) findViewById(R.id.a_web_viewer_pb);
    webView = (WebView) findViewById(R.id.a_web_viewer_wv);
    loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
    
    final WebSettings settings = webView.getSettings();
    
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setDisplayZoomControls(false);
    try {
      // Exposes the bridge to page scripts as window.HtmlViewer, which requestHtml calls.
      webView.addJavascriptInterface(new HtmlViewerBridge(), "HtmlViewer");
    } catch (Exception e) {
    }
    settings.setBuiltInZoomControls(true);
    settings.setSupportZoom(true);
    settings.setDomStorageEnabled(true);
    // Network images are blocked by default; siteType 1 lifts the block below and also allows
    // content URL access.
    settings.setBlockNetworkImage(true);
    settings.setJavaScriptEnabled(true);
    settings.setLoadsImagesAutomatically(false);
    
    if (siteType == 1) {
      settings.setAllowContentAccess(true);
      settings.setBlockNetworkImage(false);
    }
    
    else {
      settings.setAllowContentAccess(false);
    }
    
    // Long presses go to onCreateContextMenu, and downloads go to onDownloadStart.
    webView.setWebChromeClient(new ChromeClient());
    webView.setWebViewClient(new AdBlockWebViewClient());
    webView.setDownloadListener(this);
    webView.setOnCreateContextMenuListener(this);
    
    // popup webview menu
    final View popupLayout = LayoutInflater.from(this).inflate(R.layout.popup_menu, null);
    popupWindow = new PopupWindow(this);
    // A background drawable is set so that touches outside the popup can dismiss it.
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    popupWindow.setContentView(popupLayout);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
    
    arrowsLayout = (RelativeLayout) popupLayout.findViewById(R.id.popup_menu_rl_arrows);
    backButton = (AppCompatImageButton) popupLayout.findViewById(R.id.popup_menu_btn_back);
    forwardButton = (AppCompatImageButton) popupLayout.findViewById(R.id.popup_menu_btn_forward);
    // Every popup button goes to onClick, which only dismisses the popup.
    backButton.setOnClickListener(this);
    forwardButton.setOnClickListener(this);
    View refreshButton = popupLayout.findViewById(R.id.popup_menu_btn_refresh);
    refreshButton.setOnClickListener(this);
    View copyButton = popupLayout.findViewById(R.id.popup_menu_btn_copy_link);
    copyButton.setOnClickListener(this);
    View openButton = popupLayout.findViewById(R.id.popup_menu_btn_open_with_other_browser);
    openButton.setOnClickListener(this);
    View shareButton = popupLayout.findViewById(R.id.popup_menu_btn_share);
    shareButton.setOnClickListener(this);
    
    controller = new ActivityLauncher(MyAdBlocksWebViewActivity.this, this);
    String link = url;
    if (URLUtil.isValidUrl(link)) {
      openUrl(link);
    } else {
      if (TextUtils.isEmpty(link)) {
        controller.makeToast(getString(R.string.message_invalid_url)).show();
        close();
      } else {
        String address = link;
        if (!URLUtil.isHttpUrl(link) && !URLUtil.isHttpsUrl(link)) {
          address = "http://" + link;
        }
        
        try {
          UrlUtils.normalize(address);
        } catch (MalformedURLException e) {
          getString(R.string.loading);
        }
        
        if (URLUtil.isValidUrl(address)) {
          openUrl(address);
        } else {
          try {
            // URLEncoder turns the raw text into a query value, e.g. "a b" becomes "a+b".
            String query = "http://www.google.com/search?q=" + URLEncoder.encode(link, "UTF-8");
            query = UrlUtils.normalize(query);
            openUrl(query);
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            controller.makeToast(getString(R.string.message_invalid_url)).show();
            close();
          } catch (MalformedURLException e1) {
            getString(R.string.loading);
          }
        }
      }
    }
  }
  
  /**
   * The hit test on the last touched element picks the menu: links and phone numbers get three
   * items, email addresses three, and images four; any other type shows no menu. The title is the
   * hit's extra text, such as the link URL.
   */
  @Override
  public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    WebView.HitTestResult result = webView.getHitTestResult();
    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(getResources().getInteger(R.integer.vibrator_duration));
    int type = result.getType();
    String extra = result.getExtra();
    CharSequence[] items;
    DialogInterface.OnClickListener listener;
    switch (type) {
      case WebView.HitTestResult.PHONE_TYPE:
      case WebView.HitTestResult.SRC_ANCHOR_TYPE:
        items = new CharSequence[] {getString(R.string.copy_link), getString(R.string.copy_link_text), getString(R.string.save_link)};
        listener = new LinkMenuClickListener(controller, extra);
        break;
      case WebView.HitTestResult.EMAIL_TYPE:
        items = new CharSequence[] {getString(R.string.send_email), getString(R.string.copy_email), getString(R.string.copy_link_text)};
        listener = new MenuActionClickListener(controller, extra, 3);
        break;
      case WebView.HitTestResult.IMAGE_TYPE:
      case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
        items = new CharSequence[] {getString(R.string.copy_link), getString(R.string.save_link), getString(R.string.save_image), getString(R.string.open_image)};
        listener = new MultiActionClickListener(controller, extra, 3);
        break;
      default:
        return;
    }
    AlertDialog.Builder builder = DialogFactory.createBuilder(this);
    builder.setTitle(extra).setItems(items, listener).create();
    builder.show();
  }
  
  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Pairs with the registerReceiver call in onCreate; leaving it out would leak the receiver
    // past the activity.
    unregisterReceiver(downloadReceiver);
  }
  
  /**
   * The URL and MIME type are stored first so the permission-result and settings paths can restart
   * this download. Without permission a request goes out with code 0 and nothing downloads until
   * onRequestPermissionsResult. downloadManager is fetched here because the receiver and the
   * completion task use it.
   */
  @Override
  public final void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

    if(downloadManager == null) {
      downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    }
    
    downloadUrl = url;
    downloadMimeType = mimetype;
    boolean hasPermission = true;
    int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (checkPermission != PackageManager.PERMISSION_GRANTED) {
      String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
      ActivityCompat.requestPermissions(this, permission, 0);
      hasPermission = false;
    }
    
    if (hasPermission) {
      downloadId = DownloadHelper.startDownload(this, url, mimetype);
    }
  }
  
  /**
   * A grant starts the stored download. A denial where the system would no longer show a rationale
   * (from API 23) offers the settings screen with code 2, which onActivityResult handles; any
   * other denial does nothing.
   */
  @Override
  public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    switch (requestCode) {
      case 0:
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          downloadId = DownloadHelper.startDownload(this, downloadUrl, downloadMimeType);
        }
        
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
          new androidx.appcompat.app.AlertDialog.Builder(this).setTitle(R.string.write_permission_denied_title).setMessage(R.string.write_permission_denied_message).setNegativeButton
              (R.string.dialog_dismiss, null).setPositiveButton(R.string.dialog_settings, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
              Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
              Uri uri = Uri.fromParts("package", getPackageName(), null);
              intent.setData(uri);
              startActivityForResult(intent, 2);
            }
          }).show();
        }
        break;
    }
  }
  
  @Override
  public final void onRefresh() {
    webView.reload();
  }
  
  @Override
  public final void onRestoreInstanceState(Bundle savedInstanceState) {
    // Set before super so url holds the saved value before the rest of the restore runs; a missing
    // key gives null, since url is saved only when non-null.
    url = savedInstanceState.getString("url");
    super.onRestoreInstanceState(savedInstanceState);
  }
  
  @Override
  public final void onSaveInstanceState(Bundle outState) {
    if (url != null) {
      outState.putString("url", url);
    }
    super.onSaveInstanceState(outState);
  }
  
  public final void downloadImage(String imageUrl) {
    // Reuses the normal download path, with its permission check, assuming a JPEG MIME type and an
    // unknown zero length.
    onDownloadStart(imageUrl, null, null, "image/jpeg", 0);
  }
  
  /**
   * On completion it looks up the file for the stored downloadId and hands its URI and MIME type
   * to DownloadCompleteTask; a click on the download notification opens the system downloads list,
   * with a new task flag so it can start from the receiver's context.
   */
  public final class DownloadReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
        if (downloadManager != null) {
          Uri fileUri = downloadManager.getUriForDownloadedFile(downloadId);
          String mimeType = downloadManager.getMimeTypeForDownloadedFile(downloadId);
          // A failed or cancelled download has no file.
          if (fileUri != null) {
            new DownloadCompleteTask().execute(fileUri.toString(), mimeType);
          }
        }
      } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
        Intent openDownloads = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        openDownloads.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openDownloads);
      }
    }
  }
  
  /**
   * Takes {fileUri, mimeType} and returns {fileUri, fileName, mimeType}, querying DownloadManager
   * off the main thread; onPostExecute then shows the result on the main thread.
   */
  public final class DownloadCompleteTask extends AsyncTask<String, Void, String[]> {
    @WorkerThread
    @Nullable
    @Override
    public final String[] doInBackground(String[] params) {
      if (null == params || 2 != params.length) return null;
      
      String fileUrl = params[0];
      String mimeType = params[1];
      String fileName = "";
      
      DownloadManager.Query q = new DownloadManager.Query();
      q.setFilterById(downloadId);
      Cursor cursor = downloadManager.query(q);
      
      // An empty cursor or a status other than successful leaves fileName as "".
      if (cursor.moveToFirst()) {
        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        if (DownloadManager.STATUS_SUCCESSFUL == status) {
          fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
        }
      }
      cursor.close();
      return new String[] {fileUrl, fileName, mimeType};
    }
    
    @Override
    public final void onPostExecute(@Nullable String[] result) {
      // With an empty fileName the snackbar shows only the downloaded message; its action opens
      // the file through ExternalLinkClickListener with the stored URI and MIME type.
      if (null == result || 3 != result.length) return;
      
      String fileUrl = result[0];
      String fileName = result[1];
      String mimeType = result[2];
      
      Snackbar.make(coordinatorLayout, fileName + getString(R.string.downloaded_message), Snackbar.LENGTH_LONG).setDuration(getResources().getInteger(R
          .integer.snackbar_duration)).setAction(getString(R.string.open), new ExternalLinkClickListener(MyAdBlocksWebViewActivity.this, fileUrl, mimeType)).show();
    }
  }
  
  /**
   * Called from page JavaScript, not on the main thread; any exception is swallowed so page
   * scripts are not affected.
   */
  public final class HtmlViewerBridge {
    
    @JavascriptInterface
    public void showHTML(String html) {
      try {
        int result = playerResolver.findErrorRule(html, player);
        // A negative result means no rule matched; zero or more is passed on to
        // notifyPlayerResult.
        if (result >= 0) {
          notifyPlayerResult(MyAdBlocksWebViewActivity.this, result);
        }
      } catch (Exception e) {
        
      }
    }
  }
  
  public final class AdBlockWebViewClient extends WebViewClient {
    /**
     * Maps each requested URL string to its Boolean block decision; shouldInterceptRequest runs on
     * WebView worker threads, so every access locks the map.
     */
    public HashMap resultCache = new HashMap();
    
    @Override
    @SuppressWarnings("all")
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      boolean shouldBlock = false;
      boolean cached;
      synchronized (resultCache) {
        cached = resultCache.containsKey(url);
      }
      if (!cached) {
        try {
          // A malformed URL leaves shouldBlock false, and that false is cached, so the URL loads
          // normally from then on.
          shouldBlock = AdBlockFilter.isBlocked(UrlUtils.normalize(url));
        } catch (MalformedURLException e) {
        }
        synchronized (resultCache) {
          resultCache.put(url, shouldBlock);
        }
      } else {
        synchronized (resultCache) {
          shouldBlock = (Boolean) resultCache.get(url);
        }
      }
      
      final WebResourceResponse webResourceResponse;
      if (shouldBlock) {
        // A blocked request gets an empty plain-text body instead of reaching the network.
        webResourceResponse = new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream
            ("".getBytes()));
      } else {
        // The default implementation returns null, which lets the WebView load the resource
        // itself.
        webResourceResponse = super.shouldInterceptRequest(view, url);
      }
      return webResourceResponse;
    }
    
    
    /**
     * Returning true stops the WebView from loading the URL itself, so only branches that call
     * loadUrl load anything here. Branch order matters: a URL with the first host, "download" and
     * ".mp4" opens a video player and also loads in this view, while other ".mp4" URLs go only to
     * the player unless siteType is 2.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      if(url.contains("mediafire") && url.contains("download") && url.endsWith(".mp4")) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
          // With no app to play video the error is ignored and the page still loads below.
          view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
        view.loadUrl(url);
        return true;
      }
      
      else if (url.endsWith(".mp4")) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
          view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
        if(siteType == 2) {
          view.loadUrl(url);
        }
        return true;
      }
      
      else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith
          ("mmsto:")) {
        // Phone and messaging schemes go to the matching system app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
        return true;
      }
      
      else if (url.contains(".aspx") && url.contains("chomiku")) {
        // The default answer lets the WebView load this URL normally.
        return super.shouldOverrideUrlLoading(view, url);
      }
      
      else if(url.contains("playercdn.net") && url.contains(".mp4")) {
        // This and the following branches load their matching hosts inside this view; because the
        // method returns true, the explicit loadUrl is what loads them.
        view.loadUrl(url);
        return true;
      }
      
      else if(url.contains("drive.google.com/file") || url.contains("https://accounts.google.com/o/oauth2")) {
        view.loadUrl(url);
        return true;
      }
      
      else if(url.contains("amazonaws") || url.contains("cdproxy/templink")) {
        view.loadUrl(url);
        return true;
      }
      
      else if(url.contains("my.pcloud.com")) {
        view.loadUrl(url);
        return true;
      }
  
      else if(url.contains("oloadcdn.net") && url.contains(".mp4")) {
        view.loadUrl(url);
        return true;
      }
      
      else if(url.contains("jwpcdn.com/player")) {
        view.loadUrl(url);
        return true;
      }
      
      else if(url.contains("mediafire.com")) {
        view.loadUrl(url);
        return true;
      }
      
      // Any other navigation is blocked.
      return true;
      
    }
    
    /**
     * Sends page HTML to the bridge, hides page elements with injected scripts, drops the loading
     * overlay, and updates the back and forward arrows.
     */
    @Override
    @SuppressWarnings("all")
    public final void onPageFinished(WebView view, final String url) {
      try {
        requestHtml(0);
      } catch (Exception e) {
        
      }
      
      // Each script is sent as its own javascript: URL, so a missing element only makes that one
      // script fail in the page while the others still run.
      view.loadUrl("javascript:(function() { " + "document.getElementsByClassName('mgbox')[0].style.display='none'; " + "})()");
      view.loadUrl("javascript:(function() { " + "document.getElementsByClassName('mgbox')[1].style.display='none'; " + "})()");
      view.loadUrl("javascript:(function() { " + "document.getElementsByClassName('mgbox')[2].style.display='none'; " + "})()");
      view.loadUrl("javascript:(function() { " + "document.getElementsByClassName('comentarios')[0].style.display='none'; " + "})()");
      
      if(url.contains("mediafire")){
        try {
          view.loadUrl("javascript:(function() { " + "document.getElementsByClassName('m-ad')[0].style.display='none'; " + "})()");
          view.loadUrl("javascript:(function() { " + "document.getElementsByClassName('m-ad')[1].style.display='none'; " + "})()");
          view.loadUrl("javascript:(function() { " + "document.getElementsByClassName('m-ad')[2].style.display='none'; " + "})()");
          view.loadUrl("javascript:(function() { " + "document.getElementById('upsellBox').style.display='none';" + "})()");
          view.loadUrl("javascript:(function() { " + "document.getElementsByClassName('DLExtraInfo-wrap')[0].style.display='none'; " + "})()");
        } catch (Exception e) {
        
        }
      }
      
      // Only siteType 1 hides this widget.
      if (siteType == 1) {
        view.loadUrl("javascript:(function() { " + "document.getElementsByClassName('WdgtCn')[0].style.display='none'; " + "})()");
      }
      
      // Hides the loading overlay once a page finishes, which can be before the 5-second timer set
      // in openUrl runs out.
      runOnUiThread(() -> loadingLayout.setVisibility(View.GONE));
      
      view.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
      controller.updateUrl(url);
      
      // Show the arrows only when there is history to move through.
      boolean canGoBack = view.canGoBack();
      boolean canGoForward = view.canGoForward();
      if (!canGoBack && !canGoForward) {
        arrowsLayout.setVisibility(View.GONE);
      } else {
        arrowsLayout.setVisibility(View.VISIBLE);
        backButton.setEnabled(canGoBack);
        forwardButton.setEnabled(canGoForward);
      }
    }
    
    
    /**
     * Runs for every resource a page loads, so the HTML request and element hiding repeat many
     * times per page.
     */
    @Override
    public final void onLoadResource(WebView view, final String url) {
      
      try {
        requestHtml(1);
      } catch (Exception e) {
      
      }
  
      if(url.contains("mediafire")){
        try {
          view.loadUrl("javascript:(function() { " + "document.getElementsByClassName('m-ad')[0].style.display='none'; " + "})()");
          view.loadUrl("javascript:(function() { " + "document.getElementsByClassName('m-ad')[1].style.display='none'; " + "})()");
          view.loadUrl("javascript:(function() { " + "document.getElementsByClassName('m-ad')[2].style.display='none'; " + "})()");
          view.loadUrl("javascript:(function() { " + "document.getElementById('upsellBox').style.display='none';" + "})()");
          view.loadUrl("javascript:(function() { " + "document.getElementsByClassName('DLExtraInfo-wrap')[0].style.display='none'; " + "})()");
        } catch (Exception e) {
        
        }
      }
    }
  }
  
  /**
   * The parameter is a mode, not the field: 0 always sends the HTML, 1 sends it only when player
   * contains "FY", and any other value sends nothing. The page's inner HTML is wrapped in html
   * tags and passed to HtmlViewer.showHTML.
   */
  public final void requestHtml(int siteType) {
    try {
      if (siteType == 0) {
        webView.loadUrl("javascript:window.HtmlViewer.showHTML" +
            "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
      }
      
      else if (siteType == 1) {
        if (player.contains("FY")) {
          webView.loadUrl("javascript:window.HtmlViewer.showHTML" +
              "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
        }
      }
    } catch (Exception e) {
    
    }
  }
  
  /**
   * The loading overlay hides after 5000 ms even if the page is still loading; onPageFinished may
   * hide it sooner.
   */
  public final void openUrl(final String link) {
    webView.loadUrl(link);
    new Handler().postDelayed(() -> loadingLayout.setVisibility(View.GONE), 5000L);
    controller.updateUrl(link);
  }
  
  @Override
  public final void finish() {
    // The WebView is paused before the activity finishes; the closing transition mirrors the one
    // in launch.
    webView.onPause();
    super.finish();
    overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
  }
  
  /**
   * Only the first call acts, e.g. a first match with result 1 raises loadCount to 1, shows the
   * warning and sends an ApiRequestTask carrying aid, eid, player and initialUrl, with this
   * activity as its listener; a later match raises loadCount to 2 and does nothing. Any exception
   * is swallowed.
   */
  public static void notifyPlayerResult(MyAdBlocksWebViewActivity webViewActivity, int result) {
    try {
      webViewActivity.loadCount++;
      if(webViewActivity.loadCount == 1) {
        webViewActivity.playerResolver.showUnavailableWarning(result);
        if (result == 1) {
          int mType = 1;
          int method = 24;
          int reqType = 15;
          ArrayList arrayList = new ArrayList<>(Arrays.asList(webViewActivity.aid, webViewActivity.eid,
              webViewActivity.player, webViewActivity.initialUrl));
          ApiRequestTask task = new ApiRequestTask(webViewActivity, webViewActivity, reqType,
              method, mType, arrayList);
          task.execute();
        }
      }
    } catch (Exception e) {
    
    }
  }
}
