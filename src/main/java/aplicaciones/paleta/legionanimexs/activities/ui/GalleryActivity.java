/*
 * Shows an image search for an anime in a WebView and saves pictures from it. onCreate loads the
 * search, hooks a download listener and registers the WebView for a context menu, so a long press
 * on an image then offers one save item. saveDataUrl decodes an inline data: image and writes it
 * under a time-stamped name in Downloads, reporting the outcome by toast, while
 * checkStoragePermission requests the storage permissions.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import aplicaciones.paleta.legionanimexs.R;

import app.listeners.DialogCancelListener;
import app.listeners.DownloadStartListener;
import app.listeners.SaveImageMenuListener;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Image gallery of an anime with no wallpapers of its own: an image search for "anime_name" in a
 * WebView, titled "name". Images are saved from a long press (SaveImageMenuListener) or as
 * downloads (DownloadStartListener kind 1); inline data: images are written to Downloads here.
 */
public class GalleryActivity extends AppCompatActivity {

    public WebView webView;
    public DownloadManager downloadManager;
    public long downloadId;

    public final void showMessage(String message) {
        AlertDialog.Builder dialog = DialogFactory.newBuilder(this);
        dialog.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_0);
        dialog.setTitle(R.string.warning);
        dialog.setMessage(message);
        dialog.create().show();
    }

    /**
     * From API 23 this asks for the storage permissions and returns false: the user saves again
     * once they are granted.
     */
    public final boolean checkStoragePermission() {
        // Below API 23 storage permissions are granted at install, so it returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            Toast.makeText(this, "Cuando autorice vuelva a oprimir el botón", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Writes a data: URL ("data:image/png;base64,...") to the public Downloads folder.
     */
    public final void saveDataUrl(String url) {
        try {
            // For data:image/png;base64,AAAA the comma is the split point: header becomes
            // image/png;base64, type image/png, extension png, and the part after the comma is
            // Base64-decoded. A URL with no comma makes substring throw, which lands in the
            // failure toast.
            int comma = url.indexOf(',');
            String header = url.substring(5, comma);
            String type = header.split(";")[0];
            // A type with no slash, as in data:;base64,... where type is empty, falls back to png.
            String extension = type.contains("/") ? type.substring(type.indexOf('/') + 1) : "png";
            // Without ;base64 the payload is percent-encoded text, so it is URL-decoded and stored
            // as the string's bytes in the platform charset.
            byte[] data = header.endsWith(";base64") ? Base64.decode(url.substring(comma + 1), Base64.DEFAULT)
                    : Uri.decode(url.substring(comma + 1)).getBytes();
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            folder.mkdirs();
            // The millisecond time gives a new name to saves made in different milliseconds, and
            // try-with-resources closes the stream even when the write fails.
            try (FileOutputStream out = new FileOutputStream(new File(folder, "imagen_" + System.currentTimeMillis() + "." + extension))) {
                out.write(data);
            }
            Toast.makeText(this, "Imagen Descargada Exitosamente.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "Lo sentimos.. no fue posible descargar.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manga);
        Toolbar toolbar = findViewById(R.id.toolbar);
        String title = getIntent().getStringExtra("name");
        new DeviceHelper(this).setModernToolbar(toolbar, title != null ? title : "");
        try { setSupportActionBar(toolbar); } catch (Exception ignored) { }
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception ignored) { }

        String animeName = getIntent().getStringExtra("anime_name");
        webView = findViewById(R.id.webview);
        // A long press on an image offers to save it.
        registerForContextMenu(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new DownloadStartListener(this, 1));
        // A missing anime_name gives an empty search; Uri.encode escapes spaces and symbols so the
        // whole name stays one query parameter.
        webView.loadUrl("https://www.google.com/search?tbm=isch&q=" + Uri.encode(animeName != null ? animeName : ""));
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        WebView.HitTestResult result = webView.getHitTestResult();
        // The save item is added only when the pressed element is an image or a linked image;
        // other long presses add nothing.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.setHeaderTitle("Descargar");
            // The listener keeps this hit result, so it saves the image that was pressed.
            menu.add(0, 1, 0, "Guardar - Descargar Imagen").setOnMenuItemClickListener(new SaveImageMenuListener(this, result));
        }
    }

    @Override
    public final void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
