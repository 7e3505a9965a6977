/*
 * Gives position 0 and every 22nd position a three-column span when columns is 3, else every 21st
 * a two-column span; others span one.
 */
package app.ui3;

import androidx.recyclerview.widget.GridLayoutManager;

public final class DirectorySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final int columns;

    public DirectorySpanSizeLookup(int columns) {
        this.columns = columns;
    }

    @Override
    public final int getSpanSize(int pos) {
        if (this.columns == 3) {
            return (pos % 22 == 0 ? 3 : 1);
        } else {
            return (pos % 21 == 0 ? 2 : 1);
        }
    }
}
