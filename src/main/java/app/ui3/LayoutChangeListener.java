/*
 * Resizes the search dropdown after every layout change of the view it watches. The width is the
 * screen width in raw pixels minus 32 pixels, not dp, so a 1080-pixel screen gives 1048.
 * getActivity must be non-null when the change fires.
 */
package app.ui3;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AutoCompleteTextView;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final AnimeFilterDialog owner;

    public LayoutChangeListener(AnimeFilterDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        DisplayMetrics displayMetrics = owner.getActivity().getResources().getDisplayMetrics();
        AutoCompleteTextView searchText = owner.searchText;
        int dropDownWidth = displayMetrics.widthPixels - 32;
        searchText.setDropDownWidth(dropDownWidth);
    }
}
