package aplicaciones.paleta.legionanimexs.activities.jigsaw;

import android.view.View;

/**
 * The slide-in menu opens from the menu key in ImageSelectionActivity, not this button.
 */
public final class EmptyClickListener implements View.OnClickListener {
    // The menu button on this screen has no action.
    @Override
    public final void onClick(View view)
    {
    }
}
