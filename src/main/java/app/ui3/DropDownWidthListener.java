/*
 * Keeps the search field's suggestion drop-down as wide as the display minus 32 pixels,
 * recomputing it each time the observed view is laid out again.
 */
package app.ui3;

import android.view.View;

public final class DropDownWidthListener implements View.OnLayoutChangeListener{

    public final DirectoryFragment searchFragment;

    public DropDownWidthListener(DirectoryFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Raw pixels, not density units, because it is subtracted from widthPixels.
        final int margins = 32;
        int phoneWidth = searchFragment.requireActivity().getResources().getDisplayMetrics().widthPixels - margins;
        searchFragment.searchText.setDropDownWidth(phoneWidth);
    }
}
