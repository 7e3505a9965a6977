/*
 * A raw Comparator whose kind picks the order. Kind 0 compares StringPair first values ignoring
 * case, and every other kind, BY_SEGMENT included, delegates to the start-then-end-then-divisor
 * order of SlowMotionData.Segment. Arguments of any other type throw ClassCastException.
 */
package app.ui2;

import com.google.android.exoplayer2.metadata.mp4.SlowMotionData;

import java.util.Comparator;

import app.model.StringPair;

public final class SortComparator implements Comparator {
    public static final SortComparator BY_NAME = new SortComparator(0);
    public static final SortComparator BY_SEGMENT = new SortComparator(1);

    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // default is listed first but runs only for kinds other than 0.
        switch (kind) {
            default:
                SlowMotionData.Segment a = (SlowMotionData.Segment) o1;
                SlowMotionData.Segment b = (SlowMotionData.Segment) o2;
                return SlowMotionData.Segment.BY_START_THEN_END_THEN_DIVISOR.compare(a, b);
            case 0:
                StringPair stringPair1 = (StringPair) o1;
                StringPair stringPair2 = (StringPair) o2;
                return stringPair1.first.compareToIgnoreCase(stringPair2.first);
        }
    }
}
