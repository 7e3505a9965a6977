/*
 * Builds and enqueues a DownloadManager request that saves a link into the public Downloads
 * folder. The extension decides whether the file is treated as an image or a video, and progress
 * and failure are reported through toasts. buildFileName supplies the sanitized name used as the
 * request title, and DownloadClickListener reuses it.
 */
package app.settings;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.Toast;

public final class Downloader {
    public DownloadManager downloadManager;

    public void startDownload(Activity activity, Context context, String agent, String link, String name, String chapter, String ext) {
        try {
            // The saved file name joins name and chapter with no separator, while the title from
            // buildFileName puts an underscore between them.
            String filename = (name + chapter).replaceAll("[;\\/:*?\"<>|&']", "").replace(" ", "_").replace("-", "_");
            if (!TextUtils.isEmpty(ext)) {
                filename = filename + "." + ext;
            } else {
                filename = filename + ".mp4";
            }
            String title = buildFileName(name + "_" + chapter, ext);
            Toast.makeText(context, "Iniciando proceso de descarga.", Toast.LENGTH_LONG).show();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));
            String tipo = "Video";
            // Any extension containing "jpg" is sent as a JPEG image; every other extension,
            // including an empty one, is sent as MP4 video.
            if (!TextUtils.isEmpty(ext) && ext.contains("jpg")) {
                request.setMimeType("image/jpeg");
                tipo = "Imagen";
            } else {
                request.setMimeType("video/mp4");
            }
            request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(link));
            request.addRequestHeader("User-Agent", agent);
            request.setDescription("Descargando " + chapter + "...");
            request.setTitle(title);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(1);
            Toast.makeText(context, tipo + " se guardará en carpeta Downloads o Descargas", Toast.LENGTH_LONG).show();
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
            DownloadManager manager = (DownloadManager) activity.getSystemService("download");
            if (manager != null) {
                manager.enqueue(request);
            }
            Toast.makeText(context, "Descargando archivo", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context, "Error desconocido al descargar archivo", Toast.LENGTH_LONG).show();
        }
    }

    public String buildFileName(String name, String ext) {
        // Removes the listed characters, then turns spaces and hyphens into underscores, and a
        // null or empty ext gives .mp4. For example, "A-B C?" with mkv becomes A_B_C.mkv.
        String sanitized = name.replaceAll("[;\\/:*?\"<>|&']", "").replace(" ", "_").replace("-", "_");
        if (TextUtils.isEmpty(ext)) {
            return sanitized + ".mp4";
        }
        return sanitized + "." + ext;
    }
}
