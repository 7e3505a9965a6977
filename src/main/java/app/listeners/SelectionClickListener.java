package app.listeners;

import android.content.DialogInterface;

/**
 * Listener de selección "recuerda la opción" compartido por los diálogos multi-opción de la app.
 * Al pulsar una opción guarda su índice en el array que entrega cada llamador.
 */
public final class SelectionClickListener implements DialogInterface.OnClickListener {
    /**
     * The constructor keeps the caller's array itself, so the caller reads selected[0] after the
     * click.
     */
    public final int[] selected; // array compartido donde se guarda el indice del item elegido
    public final int kind;

    public SelectionClickListener(int[] selected, int kind) {
        this.kind = kind;
        this.selected = selected;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every kind stores the index the same way; kind only tells the instances apart.
        switch (kind) {
            case 0:
                selected[0] = which;
                break;
            case 1:
                selected[0] = which;
                break;
            case 2:
                selected[0] = which;
                break;
            case 3:
                selected[0] = which;
                break;
            default:
                selected[0] = which;
                break;
        }
    }
}
