/*
 * Handles a context-menu click that saves the item under a WebView long-press to the public
 * Downloads folder through DownloadManager. The hit test result and the owning DomainActivity are
 * captured when the menu item is built; on click, storage permissions are checked first, and only
 * with both granted is the URL validated and a download enqueued.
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

import aplicaciones.paleta.legionanimexs.activities.ui.DomainActivity;

/**
 * Clase que se encarga de escuchar la acción de descarga
 */
public final class DownloadMenuItemListener implements MenuItem.OnMenuItemClickListener {

    public final DomainActivity activity;
    public final WebView.HitTestResult hitTestResult;

    public DownloadMenuItemListener(DomainActivity activity, WebView.HitTestResult hitTestResult) {
        this.activity = activity;
        this.hitTestResult = hitTestResult;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        final WebView.HitTestResult hitTestResult = this.hitTestResult;

        // Download the image
        final String downloadUrl = hitTestResult.getExtra();
        // Permisos de Almacenamiento
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // Reached on API 23 and above when either read or write storage permission is missing;
            // nothing is queued, so after granting the user must pick the item again.
            Toast.makeText(activity,"Es necesario autorizar permisos de almacenamiento en configuraciones > aplicaciones > legi\u00f3n anime > permisos.",Toast.LENGTH_LONG).show();
            activity.checkStoragePermission();
        }else {
            // The URL comes from getExtra of the hit test result; when it is null or not a valid
            // URL, the else branch shows the failure toast.
            if (URLUtil.isValidUrl(downloadUrl)) {
                final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Every image is saved in Downloads under a file name guessed from its URL.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        URLUtil.guessFileName(downloadUrl, null, null));
                final DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);
                // The success toast appears once the request is queued, before the file has
                // actually arrived.
                Toast.makeText(activity, "Imagen Descargada Exitosamente.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, "Lo sentimos.. no fue posible descargar.", Toast.LENGTH_LONG).show();
            }
        }

        // Returning false leaves the click unconsumed, so normal menu item handling still runs.
        return false;
    }
}
