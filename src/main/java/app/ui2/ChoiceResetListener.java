/*
 * Dialog click handler that sends the same status change as ChoiceApplyListener, except that the
 * final argument is 0, then cancels the dialog.
 */
package app.ui2;

import android.content.DialogInterface;

import app.model.FeaturedItem;

public final class ChoiceResetListener implements DialogInterface.OnClickListener {
    public final FavoriteFragment host;
    public final int index;
    public final FeaturedItem item;
    public final String[] choices;
    public final int kind;

    public ChoiceResetListener(FavoriteFragment host, int index, FeaturedItem item, String[] choices, int kind) {
        this.host = host;
        this.index = index;
        this.item = item;
        this.choices = choices;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Because of index - 1, index must run from 1 to choices.length; which is ignored.
        host.sendStatusChange(index, item, choices[index - 1], kind, 0, null, 0);
        dialog.cancel();
    }
}
