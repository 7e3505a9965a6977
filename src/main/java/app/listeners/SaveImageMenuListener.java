/*
 * Context-menu action for a GalleryActivity WebView hit. An inline data: image is passed to
 * saveDataUrl; otherwise the URL is queued with DownloadManager once storage permissions are
 * present, and if they are missing the activity is asked to request them.
 */
package app.listeners;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import aplicaciones.paleta.legionanimexs.activities.ui.GalleryActivity;

public final class SaveImageMenuListener implements MenuItem.OnMenuItemClickListener {
    public final GalleryActivity activity;

    public final WebView.HitTestResult hitResult;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        String extra = hitResult.getExtra();
        // A data: URI carries the image inline, so it goes to saveDataUrl instead of
        // DownloadManager.
        if (extra.startsWith("data:")) {
            activity.saveDataUrl(extra);
        } else {
            // Before M, permissions are granted at install time, so this check runs only on M or
            // later. Missing either the write or the read permission blocks the download.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ((ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))) {
                Toast.makeText(activity, "Es necesario autorizar permisos de almacenamiento en configuraciones > aplicaciones > legión anime > permisos.", Toast.LENGTH_LONG).show();
                activity.checkStoragePermission();
            } else {
                // An extra that is not a valid URL shows the failure toast and queues nothing.
                if (URLUtil.isValidUrl(extra)) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(extra));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Every download uses a file name guessed from its URL in the public Downloads
                    // folder.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(extra, null, null));
                    DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    dm.enqueue(request);
                    // The success toast appears as soon as the request is queued, before the
                    // download finishes or could fail.
                    Toast.makeText(activity, "Imagen Descargada Exitosamente.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "Lo sentimos.. no fue posible descargar.", Toast.LENGTH_LONG).show();
                }
            }
        }
        // Returning false means the click is not reported as consumed, so normal menu handling
        // goes on.
        return false;
    }

    public SaveImageMenuListener(GalleryActivity activity, WebView.HitTestResult hitResult) {
        this.activity = activity;
        this.hitResult = hitResult;
    }
}
