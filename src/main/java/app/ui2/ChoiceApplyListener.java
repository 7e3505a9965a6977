/*
 * Dialog click handler that sends a status change for one item, using the choice label at a
 * one-based index, then closes the dialog.
 */
package app.ui2;

import android.content.DialogInterface;

import app.model.FeaturedItem;

public final class ChoiceApplyListener implements DialogInterface.OnClickListener {
    public final FavoriteFragment host;
    public final int index;
    public final FeaturedItem item;
    public final String[] choices;
    public final int kind;

    public ChoiceApplyListener(FavoriteFragment host, int index, FeaturedItem item, String[] choices, int kind) {
        this.host = host;
        this.index = index;
        this.item = item;
        this.choices = choices;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Because of index - 1, index must be 1 to choices.length. The which argument is ignored,
        // and the final argument is 3.
        host.sendStatusChange(index, item, choices[index - 1], kind, 0, null, 3);
        dialog.cancel();
    }
}
