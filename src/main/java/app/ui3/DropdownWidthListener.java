/*
 * On every layout change of the view it is attached to, sets the owning fragment's search dropdown
 * to the display width less 32 pixels. Kind 0 casts the fragment to RecentsFragment and any other
 * kind casts it to VideoPlayerFragment, so the kind must match the fragment passed in. The margin
 * is raw pixels, not density-scaled: on a 1080-pixel-wide display the dropdown becomes 1048 pixels
 * wide.
 */
package app.ui3;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Sets the search dropdown list width to the screen width minus a small margin.
 */
public final class DropdownWidthListener implements View.OnLayoutChangeListener {
    public final Fragment fragment;
    public final int kind;

    public DropdownWidthListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0:
                RecentsFragment recentsFragment = (RecentsFragment) fragment;
                DisplayMetrics displayMetrics2 = recentsFragment.requireActivity().getResources().getDisplayMetrics();
                recentsFragment.searchText.setDropDownWidth(displayMetrics2.widthPixels - 32);
                return;
            default:
                VideoPlayerFragment videoPlayerFragment = (VideoPlayerFragment) fragment;
                DisplayMetrics displayMetrics = videoPlayerFragment.requireActivity().getResources().getDisplayMetrics();
                videoPlayerFragment.searchText.setDropDownWidth(displayMetrics.widthPixels - 32);
        }
    }
}
