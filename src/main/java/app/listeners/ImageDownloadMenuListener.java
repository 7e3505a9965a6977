package app.listeners;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import aplicaciones.paleta.legionanimexs.activities.ui.MangaActivity;

/**
 * Listener del ítem de menú "descargar imagen" sobre una imagen de un WebView.
 * Toma la URL de la imagen desde {@link android.webkit.WebView.HitTestResult#getExtra()} y la
 * descarga vía {@link DownloadManager}, pidiendo los permisos de almacenamiento si faltan.
 */
public final class ImageDownloadMenuListener implements MenuItem.OnMenuItemClickListener {
    public final MangaActivity activity;
    public final WebView.HitTestResult hitResult;

    public ImageDownloadMenuListener(MangaActivity activity, WebView.HitTestResult hitResult) {
        this.activity = activity;
        this.hitResult = hitResult;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        WebView.HitTestResult hitResult = this.hitResult;
        String DownloadImageURL = hitResult.getExtra();
        // Runtime permissions exist from API 23, so older devices skip the check. A result other
        // than 0 (PERMISSION_GRANTED) counts as missing.
        if (Build.VERSION.SDK_INT >= 23 && (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0 || ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != 0)) {
            Toast.makeText(activity, "Es necesario autorizar permisos de almacenamiento en configuraciones > aplicaciones > legión anime > permisos.", Toast.LENGTH_LONG).show();
            activity.requestStoragePermission();
            // Every branch returns false, so the click is never reported as consumed.
            return false;
        } else if (URLUtil.isValidUrl(DownloadImageURL)) {
            DownloadManager.Request mRequest = new DownloadManager.Request(Uri.parse(DownloadImageURL));
            mRequest.allowScanningByMediaScanner();
            mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Every download goes to the public Downloads folder under a name guessed from its URL.
            mRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(DownloadImageURL, null, null));
            ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(mRequest);
            // This toast appears once the request is queued, before the download has finished.
            Toast.makeText(activity, "Imagen Descargada Exitosamente.", Toast.LENGTH_LONG).show();
            return false;
        } else {
            Toast.makeText(activity, "Lo sentimos.. no fue posible descargar.", Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
