/*
 * Queues a file download through the Android DownloadManager, using a file name built from the
 * anime and episode names plus an optional extension. The main path shows a toast and attaches the
 * WebView cookies for the URL and the given user agent. It then saves into the public Downloads
 * directory. If any exception escapes that path, devices below Android Q retry with a plainer
 * request on a new main-thread coroutine, while newer devices only get an error toast.
 */
package aplicaciones.paleta.legionanimexs.core.utils

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.CookieManager
import android.widget.Toast

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UDownloads {

    companion object {
        /**
         * Switches to the main dispatcher because a Toast must be shown from the main thread, so
         * callers on any dispatcher can use it.
         */
        suspend fun showToast(context: Context, message: String) = withContext(Dispatchers.Main) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    suspend fun downloadInternal(context: Context, userAgent: String, url: String, animeName: String, episodeName: String, extension: String?) {

        val joinedName = animeName + "_" + episodeName
        // Example: "One: Piece" and "Ep 1-2" join to "One: Piece_Ep 1-2", the colon is stripped,
        // then spaces and hyphens become underscores, giving "One_Piece_Ep_1_2".
        val strippedName = joinedName.replace("[;/:*?\"<>|&']".toRegex(), "")
        val baseFileName = strippedName.replace(" ", "_").replace("-", "_")
        // A null or empty extension defaults to ".mp4"; otherwise a dot is prepended, so pass the
        // extension without one ("jpg" gives ".jpg").
        val finalFileName = "$baseFileName${if (extension.isNullOrEmpty())".mp4" else ".$extension"}"

        try {

            showToast(context, "Iniciando proceso de descarga.")

            val request = DownloadManager.Request(Uri.parse(url))

            // Any extension containing "jpg" is declared image/jpeg; every other value, null
            // included, is declared video/mp4 whatever the real content.
            if (!extension.isNullOrEmpty() && extension.contains("jpg")) {
                request.setMimeType("image/jpeg")
            } else {
                request.setMimeType("video/mp4")
            }

            // Copies the cookies the WebView holds for this URL, so the download request carries
            // the same session; getCookie returns null when none are stored.
            val cookies = CookieManager.getInstance().getCookie(url)
            request.addRequestHeader("cookie", cookies)
            request.addRequestHeader("User-Agent", userAgent)
            request.setDescription("Descargando $episodeName...")
            request.setTitle(finalFileName)

            // Only called below Q, where it lets the media scanner index the finished file.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                request.allowScanningByMediaScanner()
            }

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // A failure here or in any earlier step of the try block jumps to the catch block.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, finalFileName)
            request.setAllowedOverMetered(true)
            request.setAllowedOverRoaming(true)

            // With a safe cast, a missing service skips the enqueue silently, yet the success
            // toast below is still shown.
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
            downloadManager?.enqueue(request)

            showToast(context, "Se guardará en Descargas o Downloads")

        } catch (_: Exception) {

            // Fallback download without cookies or headers
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Runs in a new scope not tied to the caller, so downloadInternal returns before
                // this block finishes; the handler turns any exception inside it into the
                // storage-permission toast.
                CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, _ ->
                    Toast.makeText(context, "Error al descargar archivo, revisa tener permiso de almacenamiento activado.", Toast.LENGTH_LONG).show()
                }) {
                    val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

                    val request = DownloadManager.Request(Uri.parse(url)).apply {
                        setTitle("Descargando $finalFileName")
                        setDescription("Descargando archivo...")
                        setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        // Unlike the main path, this request limits the download to Wi-Fi and
                        // mobile networks and sends no cookie or user-agent header.
                        setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, finalFileName)
                        } else {
                            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, finalFileName)
                        }
                    }

                    downloadManager.enqueue(request)
                    showToast(context, "Descarga iniciada: $finalFileName")
                }
            }else {
                // On Q and later there is no retry, only this message.
                showToast(context, "Error al descargar archivo, revisa tener permiso de almacenamiento activado.")
            }
        }
    }
}
