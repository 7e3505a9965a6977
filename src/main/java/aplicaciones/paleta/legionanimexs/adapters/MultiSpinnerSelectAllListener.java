package aplicaciones.paleta.legionanimexs.adapters;

import android.content.DialogInterface;

public final class MultiSpinnerSelectAllListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

    }
}
