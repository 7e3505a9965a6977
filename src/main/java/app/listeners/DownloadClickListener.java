/*
 * Routes a web view's download start to the screen that owns it, chosen by kind. Kind 0 checks the
 * storage permission, then queues the file with DownloadUtils and keeps the returned id on the
 * MangaActivity. Any other kind hands the url, user agent and the static series and episode names
 * to that activity's helper, which shows the download choices.
 */
package app.listeners;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import aplicaciones.paleta.legionanimexs.activities.ui.MangaActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.ProVideoActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.ProWebViewActivity;

import app.settings.DownloadUtils;

/**
 * Downloads a web view starts: kind 0 a MangaActivity file goes straight to the Downloads folder,
 * kind 1 (ProVideoActivity) and 2 (ProWebViewActivity) a video offers the download choices.
 */
public final class DownloadClickListener implements DownloadListener {
    /**
     * The activity must be the type that matches kind, because onDownloadStart casts it without
     * checking.
     */
    public final Activity activity;
    public final int kind;

    public DownloadClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        switch (kind) {
            case 0: {
                MangaActivity manga = (MangaActivity) activity;
                // When requestStoragePermission returns false, this call queues nothing and shows
                // no message.
                if (manga.toolbarHelper.requestStoragePermission(manga)) {
                    manga.showMessage("Iniciando proceso de descarga, Revisa tu administrador de carga.");
                    // The file name comes from URLUtil.guessFileName, using the url, the
                    // Content-Disposition header and the MIME type. The activity keeps the
                    // returned download id.
                    manga.downloadId = DownloadUtils.enqueueDownload(manga, url, URLUtil.guessFileName(url, contentDisposition, mimeType));
                }
                break;
            }
            case 1:
                ((ProVideoActivity) activity).actionHelper.showDownloadDialog(url, userAgent, ProVideoActivity.serieName, ProVideoActivity.episodio, activity);
                break;
            // Every kind other than 0 and 1 lands here, so the activity must be a
            // ProWebViewActivity.
            default:
                ((ProWebViewActivity) activity).viewerHelper.showDownloadDialog(url, userAgent, ProWebViewActivity.animeName, ProWebViewActivity.episodeName, activity);
        }
    }
}
