/*
 * Handles the item chosen in a download dialog, where the clicked index decides what happens to
 * the video link. Index 0 hands the link to an external download app, trying two package names and
 * then offering a dialog. Index 1 delegates to Downloader.startDownload. Index 2 builds its own
 * DownloadManager request aimed at a Descargas folder on a second storage volume, or falls back to
 * DownloadUtils.enqueueDownload. Index 3 opens the link in any browser. Any other index does
 * nothing, and every field is set once by the constructor and only read on click.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import aplicaciones.paleta.legionanimexs.R;

import app.listeners.BackgroundImageListener;
import app.listeners.DismissDialogListener;

import java.io.File;
import java.util.Objects;

public final class DownloadClickListener implements DialogInterface.OnClickListener {
    public final DeviceHelper helper;
    public final String url;
    public final Activity activity;
    public final String userAgent;
    public final String title;
    public final String episode;
    public final String extension;

    public DownloadClickListener(DeviceHelper deviceHelper, String link, Activity activity, String agent, String name, String chapter, String ext) {
        helper = deviceHelper;
        url = link;
        this.activity = activity;
        userAgent = agent;
        title = name;
        episode = chapter;
        extension = ext;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        DeviceHelper deviceHelper = helper;
        String link = url;
        String agent = userAgent;
        String name = title;
        String chapter = episode;
        String ext = extension;
        // A null helper fails here with NullPointerException before any branch runs, since every
        // branch goes through it.
        Objects.requireNonNull(deviceHelper);
        Downloader downloader = new Downloader();
        if (i == 0) {
            Intent intent = new Intent("android.intent.action.VIEW");
            // startActivity throws ActivityNotFoundException when no app with that package handles
            // the intent; control then moves to the second package and, if that also fails, to the
            // install prompt.
            try {
                intent.setPackage("com.dv.adm");
                intent.setDataAndType(Uri.parse(link), "video/mp4");
                deviceHelper.context.startActivity(intent);
            } catch (Exception e) {
                try {
                    intent.setPackage("com.dv.adm.pay");
                    intent.setDataAndType(Uri.parse(link), "video/mp4");
                    deviceHelper.context.startActivity(intent);
                } catch (Exception e2) {
                    // Reached only when neither package accepts the intent.
                    AlertDialog.Builder builder = DialogFactory.createDialogBuilder(deviceHelper.context);
                    builder.setPositiveButton(R.string.ok, new BackgroundImageListener(deviceHelper, 7));
                    builder.setNegativeButton(R.string.cancel, DismissDialogListener.cancelSlot22);
                    builder.setTitle(R.string.warning);
                    builder.setMessage("Opción recomendada por algunos usuarios al instalar la app solamente vuelve a darle click a este botón,¿ deseas instalarla para ejecutar las descargas ?");
                    builder.create().show();
                }
            }
        } else if (i == 1) {
            deviceHelper.requestStoragePermission(activity);
            downloader.startDownload(activity, deviceHelper.context, agent, link, name, chapter, ext);
        } else if (i == 2) {
            deviceHelper.requestStoragePermission(activity);
            Context context = deviceHelper.context;
            try {
                // fileName joins name and chapter with no separator and is used only for the SD
                // destination, while downloadTitle joins them with an underscore. For name "Show:
                // A", chapter "Ep 1" and an empty ext, fileName is Show_AEp_1.mp4 and the title is
                // Show_A_Ep_1.mp4.
                String fileName = (name + chapter).replaceAll("[;\\/:*?\"<>|&']", "").replace(" ", "_").replace("-", "_");
                if (!TextUtils.isEmpty(ext)) {
                    fileName = fileName + "." + ext;
                } else {
                    fileName = fileName + ".mp4";
                }
                String downloadTitle = downloader.buildFileName(name + "_" + chapter, ext);
                // The scanner's result only decides whether the SD path is tried;
                // TextUtils.isEmpty treats both null and an empty string as no mount point.
                String installId = new MountPointScanner().scanFatVolumes();
                Toast.makeText(context, "Iniciando proceso de descarga.", Toast.LENGTH_LONG).show();
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));
                request.setMimeType("video/mp4");
                request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(link));
                request.addRequestHeader("User-Agent", agent);
                request.setDescription("Descargando " + chapter + "...");
                request.setTitle(downloadTitle);
                request.allowScanningByMediaScanner();
                // 1 is the platform value that keeps the notification visible while the download
                // runs and after it completes.
                request.setNotificationVisibility(1);
                // Without a second storage volume the file is handed to the plain downloader instead.
                boolean enqueueRequest = true;
                // No SD card mount point skips the SD path: a toast is shown and the request is
                // still enqueued with no destination set.
                if (!TextUtils.isEmpty(installId)) {
                    // Index 1 is the first secondary volume, and ContextCompat may return null for
                    // it when that volume is not available.
                    File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(context, null);
                    if (externalFilesDirs.length <= 1 || externalFilesDirs[1] == null) {
                        if (downloader.downloadManager == null) {
                            downloader.downloadManager = (DownloadManager) activity.getSystemService("download");
                        }
                        DownloadUtils.enqueueDownload(context, link, downloadTitle);
                        enqueueRequest = false;
                    } else {
                        // The app-specific subpath is cut out of the secondary volume's path,
                        // leaving the volume root, and Descargas/ is appended, so the file lands
                        // in Descargas at the top level of the card.
                        Uri downloadsDir = Uri.parse(("file://" + externalFilesDirs[1].toString()).replace("Android/data/aplicaciones.paleta.legionanimexs/files", "") + "Descargas/");
                        Uri destination = Uri.withAppendedPath(downloadsDir, fileName);
                        request.setDestinationUri(destination);
                        Toast.makeText(context, "Video se guardará en SD/Descargas/", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Error al descargar en SD, No se encontró ruta valida.", Toast.LENGTH_LONG).show();
                }
                // This is false only when the request was handed to DownloadUtils, so the same
                // link is not enqueued twice.
                if (enqueueRequest) {
                    DownloadManager downloadManager = (DownloadManager) activity.getSystemService("download");
                    if (downloadManager != null) {
                        downloadManager.enqueue(request);
                    }
                }
            } catch (Exception e4) {
                // Any exception in this branch, such as a bad link or a failed enqueue, ends in
                // one generic toast instead of escaping the click handler.
                Toast.makeText(context, "Error desconocido al descargar archivo", Toast.LENGTH_LONG).show();
            }
        } else if (i == 3) {
            try {
                // With no package set, the system picks any app that can view the link; if none
                // can, a toast is shown.
                deviceHelper.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(link)));
            } catch (Exception e5) {
                Toast.makeText(deviceHelper.context, "No se encontró aplicación comptaible de tipo navegador por favor instalar uno", Toast.LENGTH_LONG).show();
            }
        }
    }
}
