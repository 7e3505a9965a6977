/*
 * Bridges a WebView page to native UI: JavaScript alert and confirm calls become non-cancellable
 * AlertDialogs whose buttons settle the JsResult, and file-input requests launch an image-only
 * ACTION_GET_CONTENT picker through the injected launchers. The pending page callback waits in one
 * of two fields, set by onShowFileChooser or openFileChooser, until onFileChosen receives the
 * launcher's ActivityResult, hands the Uri back and clears both fields.
 */
package aplicaciones.paleta.legionanimexs.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog

class MyWebChromeClient(
    val context: Context,
    val fileChooserLauncher: ActivityResultLauncher<Intent>,
    val fileChooserLauncherLollipop: ActivityResultLauncher<Intent>
) : WebChromeClient() {

    /**
     * Holds the single-Uri callback from openFileChooser until onFileChosen answers it.
     */
    private var filePathCallbackNormal: ValueCallback<Uri>? = null
    private var filePathCallbackLollipop: ValueCallback<Array<Uri>>? = null

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setMessage(message)
        alertDialogBuilder.setPositiveButton("Yes") { _, _ ->
            result?.confirm()
        }
        // Back and outside taps are ignored, so the dialog closes only through Yes, which confirms
        // result and lets the page's alert call return.
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.show()
        return true
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setMessage(message)
        alertDialogBuilder.setPositiveButton("Yes") { _, _ ->
            result?.confirm()
        }
        alertDialogBuilder.setNegativeButton("No") { _, _ ->
            result?.cancel()
        }
        // With no cancel path, the page's confirm call resolves only through Yes (true) or No
        // (false).
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.show()
        return true
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // Maneja la selección de archivos para Android 5.0+
        filePathCallbackLollipop?.onReceiveValue(null)
        // An earlier unanswered request gets null first, so it is not left pending when it is
        // replaced.
        filePathCallbackLollipop = filePathCallback

        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            setType("image/*")
        }

        fileChooserLauncherLollipop.launch(intent)
        // Returning true tells WebView that this client will invoke filePathCallback itself.
        return true
    }

    // Método para cargar el seleccionador de archivos
    fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
        openFileChooser(uploadMsg, "")
    }

    // Método para cargar el seleccionador de archivos con un tipo aceptado
    fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
        filePathCallbackNormal = uploadMsg
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            setType("image/*")
        }
        fileChooserLauncher.launch(intent)
    }

    /** A launcher's result: the picked file, or none when cancelled, goes back to the page that asked. */
    fun onFileChosen(result: ActivityResult) {
        // A cancelled pick, or a result with no data Intent, yields null.
        val uri = result.data?.data?.takeIf { result.resultCode == Activity.RESULT_OK }
        filePathCallbackLollipop?.onReceiveValue(uri?.let { arrayOf(it) })
        filePathCallbackNormal?.onReceiveValue(uri)
        // Both fields are cleared so a later result cannot reach an already answered callback.
        filePathCallbackLollipop = null
        filePathCallbackNormal = null
    }
}
