package aplicaciones.paleta.legionanimexs.jigsaw.ui.views;

import android.app.AlertDialog;
import android.view.View;

import aplicaciones.paleta.legionanimexs.jigsaw.R;

import java.util.ArrayList;

/**
 * The delete button of a photo asks first; "No" only closes the dialog.
 */
public final class PhotoDeleteClickListener implements View.OnClickListener {
    public final ImageSelectionActivity activity;
    public final ArrayList<String> pictures;

    public PhotoDeleteClickListener(ImageSelectionActivity activity, ArrayList<String> pictures) {
        this.activity = activity;
        this.pictures = pictures;
    }

    @Override
    public final void onClick(View view) {
        // The button's id is the photo's index in pictures; the file name keys its stored data.
        String[] partes = pictures.get(view.getId()).split("/");
        String nombreFoto = partes[partes.length - 1];
        new AlertDialog.Builder(activity)
                .setMessage(R.string.jigsaw_eliminar)
                .setPositiveButton(R.string.action_ok, new PhotoDeleteConfirmListener(activity, nombreFoto))
                .setNegativeButton("No", null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
