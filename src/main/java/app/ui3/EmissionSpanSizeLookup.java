/*
 * Gives positions 0, 22, 44 and so on all three spans in a 3-span grid, or positions 0, 21, 42 and
 * so on both spans in any other grid, matching where EmissionFragment inserts its placeholder
 * rows. All other positions take one span.
 */
package app.ui3;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Lets every inserted ad row span the whole grid width.
 */
public final class EmissionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final int spanCount;

    public EmissionSpanSizeLookup(int i) {
        this.spanCount = i;
    }

    @Override
    public int getSpanSize(int i) {
        if (spanCount == 3) {
            if (i % 22 == 0) {
                return 3;
            }
        } else if (i % 21 == 0) {
            return 2;
        }
        return 1;
    }
}
