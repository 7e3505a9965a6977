package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import aplicaciones.paleta.legionanimexs.R;

import app.dialog.DialogHelper;
import app.dialog.MenuClickListener;
import app.dialog.ThemeClickListener;
import app.settings.DialogFactory;

import callbacks.AsyncRequestListener;

/**
 * Asks before an action; the answer reaches the listener through its DialogHelper: OK gives
 * onResult(1, tag), Cancel onResult(0, tag). The type is the action code of the dialog listeners,
 * whose tag for CONFIRM_TYPE_DELETE_VIDEO is "wantDeleteFile".
 */
public final class ConfirmAsker extends DialogFragment {
    public static final String TAG = "ConfirmAsker";
    public static final int CONFIRM_TYPE_DELETE_VIDEO = 5;

    public DialogHelper helper;
    public int type;

    /**
     * context must be the Activity the listener lives in.
     */
    public static ConfirmAsker newInstance(Context context, AsyncRequestListener listener, int type) {
        ConfirmAsker asker = new ConfirmAsker();
        asker.helper = new DialogHelper((Activity) context, listener);
        asker.type = type;
        return asker;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = DialogFactory.createBuilder(requireActivity());
        builder.setPositiveButton(R.string.ok, new ThemeClickListener(helper, type));
        builder.setNegativeButton(R.string.cancel, new MenuClickListener(helper, type));
        builder.setTitle(R.string.warning);
        builder.setMessage("\u00bfEst\u00e1 seguro desea eliminar este archivo?");
        return builder.create();
    }
}
