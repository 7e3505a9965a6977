/*
 * Starts WebView downloads for two screens, chosen by kind: 0 for DomainActivity, any other value
 * for GalleryActivity, which also handles data: URLs itself. Both branches follow the same path:
 * check storage permissions, announce the download, build a DownloadManager request carrying the
 * page's cookies and user agent, then choose the destination. When scanFatVolumes returns null or
 * an empty string the file goes to the public Downloads folder; otherwise it goes to the app
 * directory on the second external volume, or, when no such volume exists, DownloadUtils starts
 * the download instead. The resulting id is stored in the activity's downloadId.
 */
package app.listeners;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import aplicaciones.paleta.legionanimexs.activities.ui.DomainActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.GalleryActivity;

import app.settings.MountPointScanner;

import java.io.File;

import app.settings.DownloadUtils;

/**
 * Clase que se encarga de inicializar la descarga
 */
public final class DownloadStartListener implements DownloadListener {

    /**
     * Must be a DomainActivity when kind is 0 and a GalleryActivity otherwise; the cast happens
     * per download, so a mismatch throws ClassCastException only then.
     */
    public final AppCompatActivity activity;
    public final int kind;

    public DownloadStartListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Called by the WebView for each download; contentLength is not read, while contentDisposition
     * and mimeType only feed file-name guessing and the request's MIME type.
     */
    @Override
    public final void onDownloadStart(final String url, final String userAgent,
                                      final String contentDisposition, final String mimeType,
                                      final long contentLength) {
        switch (kind){
            case 0:
                final DomainActivity domainActivity = (DomainActivity)activity;
                // Permisos de Almacenamiento
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && (ContextCompat.checkSelfPermission(domainActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(domainActivity,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    // Missing either storage permission on API 23 and above ends this download
                    // here with a toast and a permission request; nothing is queued for this URL.
                    Toast.makeText(domainActivity,"Es necesario autorizar permisos de almacenamiento en configuraciones > aplicaciones > legi\u00f3n anime > permisos.",Toast.LENGTH_LONG).show();
                    domainActivity.checkStoragePermission();

                } else {
                    Toast.makeText(domainActivity, "Iniciando proceso de descarga.", Toast.LENGTH_LONG).show();

                    domainActivity.showMessage("Iniciando proceso de descarga, Revisa tu administrador de carga.");

                    // An empty or null result sends the file to Downloads; any other value only
                    // switches to the per-volume logic below, as its text is only tested for
                    // emptiness.
                    String sdcardPath = new MountPointScanner().scanFatVolumes();
                    // Stays false on both the Downloads and SD paths, which end with this method's
                    // own enqueue.
                    boolean valid = false;
                    String externalMemory = "";

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                    request.setMimeType(mimeType);
                    // Cookies the WebView holds for the URL go with the request, and the page's
                    // user agent is forwarded, so the server sees the same session and browser as
                    // the page.
                    String cookies = CookieManager.getInstance().getCookie(url);
                    request.addRequestHeader("cookie", cookies);
                    request.addRequestHeader("User-Agent", userAgent);

                    request.setDescription("Descargando Archivo..");

                    // The same guessed name serves as the notification title and as the file name
                    // on every destination path; e.g. a URL ending in clip.mp4 with no disposition
                    // gives clip.mp4.
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    if (TextUtils.isEmpty(sdcardPath)) {
                        Toast.makeText(domainActivity, "Archivo se guardar\u00e1 en carpeta Downloads o Descargas", Toast.LENGTH_LONG).show();
                        // Guardando archivos en carpeta Downloads
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                URLUtil.guessFileName(url, contentDisposition, mimeType));
                    } else {
                        // Buscando la ruta de SD
                        File[] externalMemories = ContextCompat.getExternalFilesDirs(domainActivity, null);
                        String value1;
                        // The primary volume comes first in getExternalFilesDirs. With one entry
                        // or none, DownloadUtils starts the download and valid stops this
                        // request from being enqueued too.
                        if (externalMemories == null || externalMemories.length <= 1 || externalMemories[1] == null){
                            // The manager is looked up only when the activity has none stored, and
                            // it is kept on the activity before DownloadUtils runs.
                            if (domainActivity.downloadManager == null) {
                                domainActivity.downloadManager = (DownloadManager) domainActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                            }
                            domainActivity.downloadId = DownloadUtils.enqueueDownload(domainActivity, url, URLUtil.guessFileName(url, contentDisposition, mimeType));
                            valid = true;
                        }else{

                            File file = externalMemories[1];
                            // The second entry is the app directory on a secondary volume, for
                            // example /storage/1A2B-3C4D/Android/data/x/files.
                            value1 = externalMemories[1].toString();

                            // /storage
                            int pos1 = value1.indexOf("/");
                            // /storage/xxxx-xxxx
                            int pos2 =  value1.indexOf("/",pos1+1);
                            int pos3 =  value1.indexOf("/",pos2+1);

                            // Keeps the text up to and including the third slash: with
                            // /storage/1A2B-3C4D/Android/data/x/files, pos1 is 0, pos2 is 8, pos3
                            // is 18 and the result is /storage/1A2B-3C4D/.
                            externalMemory = value1.substring(pos1,pos3+1);
                            File  sdcardfile = new File(externalMemory);

                            Toast.makeText(domainActivity, "Video se guardar\u00e1 en SD "+ value1, Toast.LENGTH_LONG).show();

                            // The file is placed directly in that app directory, not in the volume
                            // root computed above, and the toast shows the full directory path.
                            request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(externalMemories[1]),
                                    URLUtil.guessFileName(url, contentDisposition, mimeType)));
                        }
                    }
                    // Reached on the Downloads and SD paths; when getSystemService returns null,
                    // no request is queued and downloadId keeps its previous value.
                    if (!valid) {
                        DownloadManager dm = (DownloadManager) domainActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                        if (dm != null) {
                            domainActivity.downloadId = dm.enqueue(request);
                        }
                    }
                    Toast.makeText(domainActivity, "Descargando archivo", Toast.LENGTH_LONG).show();
                }
                break;
            // Any kind other than 0 treats the activity as a GalleryActivity.
            default:
                final GalleryActivity galleryActivity = (GalleryActivity)activity;
                // Las URL data: se procesan aparte
                if (url.startsWith("data:")) {
                    // data: URLs carry their content inline, so they are handed to saveDataUrl
                    // before any permission check and never reach DownloadManager.
                    galleryActivity.saveDataUrl(url);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && (ContextCompat.checkSelfPermission(galleryActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(galleryActivity,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    // The remaining path repeats branch 0 step by step with galleryActivity in
                    // place of domainActivity; keep both branches in step when changing either.
                    Toast.makeText(galleryActivity,"Es necesario autorizar permisos de almacenamiento en configuraciones > aplicaciones > legi\u00f3n anime > permisos.",Toast.LENGTH_LONG).show();
                    galleryActivity.checkStoragePermission();
                } else {
                    Toast.makeText(galleryActivity, "Iniciando proceso de descarga.", Toast.LENGTH_LONG).show();

                    galleryActivity.showMessage("Iniciando proceso de descarga, Revisa tu administrador de carga.");

                    String sdcardPath = new MountPointScanner().scanFatVolumes();
                    boolean valid = false;
                    String externalMemory = "";

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                    request.setMimeType(mimeType);
                    String cookies = CookieManager.getInstance().getCookie(url);
                    request.addRequestHeader("cookie", cookies);
                    request.addRequestHeader("User-Agent", userAgent);

                    request.setDescription("Descargando Archivo..");

                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    if (TextUtils.isEmpty(sdcardPath)) {
                        Toast.makeText(galleryActivity, "Archivo se guardar\u00e1 en carpeta Downloads o Descargas", Toast.LENGTH_LONG).show();
                        // Guardando archivos en carpeta Downloads
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                URLUtil.guessFileName(url, contentDisposition, mimeType));
                    } else {
                        // Buscando la ruta de SD
                        File[] externalMemories = ContextCompat.getExternalFilesDirs(galleryActivity, null);
                        String value;
                        // Same fallback rule as branch 0: a missing array, a single entry or a
                        // null second entry hands the download to DownloadUtils and sets valid.
                        if (externalMemories == null || externalMemories.length <= 1 || externalMemories[1] == null){
                            if (galleryActivity.downloadManager == null) {
                                galleryActivity.downloadManager =
                                        (DownloadManager) galleryActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                            }
                            galleryActivity.downloadId = DownloadUtils.enqueueDownload(galleryActivity, url, URLUtil.guessFileName(url, contentDisposition, mimeType));
                            valid = true;
                        }else {

                            File file1 = externalMemories[1];
                            value = externalMemories[1].toString();

                            // /storage
                            int pos1 = value.indexOf("/");
                            // /storage/xxxx-xxxx
                            int pos2 =  value.indexOf("/",pos1+1);
                            int pos3 =  value.indexOf("/",pos2+1);

                            // Same slash cut as branch 0, e.g.
                            // /storage/1A2B-3C4D/Android/data/x/files gives /storage/1A2B-3C4D/.
                            externalMemory = value.substring(pos1,pos3+1);
                            File  sdcardfile = new File(externalMemory);

                            Toast.makeText(galleryActivity, "Video se guardar\u00e1 en SD "+ value, Toast.LENGTH_LONG).show();

                            request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(externalMemories[1]),
                                    URLUtil.guessFileName(url, contentDisposition, mimeType)));
                        }
                    }
                    if (!valid) {
                        DownloadManager downloadManager1 =
                                (DownloadManager) galleryActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                        if (downloadManager1 != null) {
                            // Stores the id only when the service is present, mirroring branch 0.
                            galleryActivity.downloadId = downloadManager1.enqueue(request);
                        }
                    }
                    Toast.makeText(galleryActivity, "Descargando archivo", Toast.LENGTH_LONG).show();
                }
        }
    }
}
