package aplicaciones.paleta.legionanimexs.activities.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * Snackbar action of a finished download: opens the file in whichever app handles its MIME type.
 */
public final class ExternalLinkClickListener implements View.OnClickListener {

    public final Activity activity;
    public final String fileUrl;
    public final String mimeType;

    public ExternalLinkClickListener(Activity activity, String fileUrl, String mimeType) {
        this.activity = activity;
        this.fileUrl = fileUrl;
        this.mimeType = mimeType;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The download's content:// URI is readable by the chosen app only with this grant.
        intent.setDataAndType(Uri.parse(fileUrl), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No hay aplicación para abrir el archivo.", Toast.LENGTH_LONG).show();
        }
    }
}
