/*
 * Maps a slice index to pixel margins and sizes for the jigsaw board, returning each result as a
 * new android.graphics.Point built from units the caller passes in. The two offset methods add one
 * or two unit lengths to a shared default offset. The two span methods multiply a single unit by
 * 2, 3, 4 or 6. getSliceGapTotal sums the static GamePlayActivity.sliceWidths for a column count.
 * No method keeps state, and only getSliceGapTotal reads shared data.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.graphics.Point;

import aplicaciones.paleta.legionanimexs.jigsaw.ui.views.GamePlayActivity;

public class SliceDivision {

    /*
        Each slice has a definitive x and y margin offset that'll determine it's relative
        position to the grid. Because this offset is defined by the numbers of the slices that go before, depending on the index of the slice, the offset is different. This creats different cases for each one of the slices' offset parameters.
    */
    public static Point getSliceOffset(int currPiece, int defaultOffset, int largestSliceUnit, int smallestSliceUnit) {
        // Both margins start at 0, so an index outside 0 to 13 skips every case and yields (0, 0),
        // not the default offset. For example, index 1 with defaultOffset 10, largestSliceUnit 30
        // and smallestSliceUnit 20 gives x = 10 + 20 * 2 = 50 and y = 10 + 30 = 40. Cases 0 and
        // 13, 1 and 12, 2 and 11, 3 and 10, 4 and 9, and also 7 and 8, produce the same point.
        int marX = 0;
        int marY = 0;

        /* Depending on the piece that is requesting an offset, it'll need to get diferrent parameters
            in order to calculate the margin. */
        switch (currPiece) {
            case 0:
                marX = defaultOffset + largestSliceUnit;
                marY = defaultOffset + smallestSliceUnit;
                break;
            case 1:
                marX = defaultOffset + smallestSliceUnit * 2;
                marY = defaultOffset + largestSliceUnit;
                break;
            case 2:
                marX = defaultOffset + largestSliceUnit * 2;
                marY = defaultOffset + smallestSliceUnit;
                break;
            case 3:
                marX = defaultOffset + smallestSliceUnit;
                marY = defaultOffset + largestSliceUnit;
                break;
            case 4:
                marX = defaultOffset + smallestSliceUnit;
                marY = defaultOffset + largestSliceUnit + largestSliceUnit;
                break;
            case 5:
                marX = defaultOffset + largestSliceUnit * 2;
                marY = defaultOffset + smallestSliceUnit * 2;
                break;
            case 6:
                marX = defaultOffset + smallestSliceUnit * 2;
                marY = defaultOffset + largestSliceUnit + largestSliceUnit;
                break;
            case 7:
                marX = defaultOffset + largestSliceUnit;
                marY = defaultOffset + smallestSliceUnit * 2;
                break;
            case 8:
                marX = defaultOffset + largestSliceUnit;
                marY = defaultOffset + smallestSliceUnit * 2;
                break;
            case 9:
                marX = defaultOffset + smallestSliceUnit;
                marY = defaultOffset + largestSliceUnit + largestSliceUnit;
                break;
            case 10:
                marX = defaultOffset + smallestSliceUnit;
                marY = defaultOffset + largestSliceUnit;
                break;
            case 11:
                marX = defaultOffset + largestSliceUnit + largestSliceUnit;
                marY = defaultOffset + smallestSliceUnit;
                break;
            case 12:
                marX = defaultOffset + smallestSliceUnit * 2;
                marY = defaultOffset + largestSliceUnit;
                break;
            case 13:
                marX = defaultOffset + largestSliceUnit;
                marY = defaultOffset + smallestSliceUnit;
                break;
        }

        Point offset = new Point();
        offset.x = marX;
        offset.y = marY;
        return offset;
    }

    /**
     * Takes its arguments in a different order from getSliceOffset: smallestSliceUnit comes before
     * defaultOffset and largestSliceUnit comes last, so the two calls' argument lists are not
     * interchangeable. Each axis gets defaultOffset plus smallestSliceUnit, largestSliceUnit or
     * their sum. For y, slices 0 to 3 use smallestSliceUnit, 4 to 9 use the sum, and 10 to 13 use
     * largestSliceUnit. An unlisted index returns (0, 0).
     */
    public static Point getSliceEdgeOffset(int slice, int smallestSliceUnit, int defaultOffset, int largestSliceUnit) {
        int marX = 0;
        int marY = 0;

        /* Depending on the piece that is requesting an offset, it'll need to get diferrent parameters
            in order to calculate the margin. */
        switch (slice) {
            // With defaultOffset 10, largestSliceUnit 30 and smallestSliceUnit 20, slice 0 sits at
            // (40, 30) and slice 5 at (60, 60). Slices 1 and 2, 5 and 6, and 11 and 12 share a
            // point.
            case 0:
                marX = defaultOffset + largestSliceUnit;
                marY = defaultOffset + smallestSliceUnit;
                break;
            case 1:
                marX = defaultOffset + largestSliceUnit + smallestSliceUnit;
                marY = defaultOffset + smallestSliceUnit;
                break;
            case 2:
                marX = defaultOffset + largestSliceUnit + smallestSliceUnit;
                marY = defaultOffset + smallestSliceUnit;
                break;
            case 3:
                marX = defaultOffset + smallestSliceUnit;
                marY = defaultOffset + smallestSliceUnit;
                break;
            case 4:
                marX = defaultOffset + largestSliceUnit;
                marY = defaultOffset + largestSliceUnit + smallestSliceUnit;
                break;
            case 5:
                marX = defaultOffset + largestSliceUnit + smallestSliceUnit;
                marY = defaultOffset + largestSliceUnit + smallestSliceUnit;
                break;
            case 6:
                marX = defaultOffset + largestSliceUnit + smallestSliceUnit;
                marY = defaultOffset + largestSliceUnit + smallestSliceUnit;
                break;
            case 7:
                marX = defaultOffset + smallestSliceUnit;
                marY = defaultOffset + largestSliceUnit + smallestSliceUnit;
                break;
            case 8:
                marX = defaultOffset + largestSliceUnit;
                marY = defaultOffset + largestSliceUnit + smallestSliceUnit;
                break;
            case 9:
                marX = defaultOffset + smallestSliceUnit;
                marY = defaultOffset + largestSliceUnit + smallestSliceUnit;
                break;
            case 10:
                marX = defaultOffset + largestSliceUnit;
                marY = defaultOffset + largestSliceUnit;
                break;
            case 11:
                marX = defaultOffset + largestSliceUnit + smallestSliceUnit;
                marY = defaultOffset + largestSliceUnit;
                break;
            case 12:
                marX = defaultOffset + largestSliceUnit + smallestSliceUnit;
                marY = defaultOffset + largestSliceUnit;
                break;
            case 13:
                marX = defaultOffset + smallestSliceUnit;
                marY = defaultOffset + largestSliceUnit;
                break;
        }

        Point offset = new Point();
        offset.x = marX;
        offset.y = marY;
        return offset;
    }

    /**
     * Covers only slices 0 to 7, each a 2 by 3 or 3 by 2 block of pieceUnit, so every listed slice
     * has an area of six square units. Slices 8 and above get (0, 0). With pieceUnit 50, slice 0
     * gives (100, 150) and slice 1 gives (150, 100).
     */
    public static Point getSliceSpan(int slice, int pieceUnit) {
        int pieceX = 0;
        int pieceY = 0;

        switch (slice) {
            case 0:
                pieceX = 2 * pieceUnit;
                pieceY = 3 * pieceUnit;
                break;
            case 1:
                pieceX = 3 * pieceUnit;
                pieceY = 2 * pieceUnit;
                break;
            case 2:
                pieceX = 3 * pieceUnit;
                pieceY = 2 * pieceUnit;
                break;
            case 3:
                pieceX = 2 * pieceUnit;
                pieceY = 3 * pieceUnit;
                break;
            case 4:
                pieceX = 3 * pieceUnit;
                pieceY = 2 * pieceUnit;
                break;
            case 5:
                pieceX = 2 * pieceUnit;
                pieceY = 3 * pieceUnit;
                break;
            case 6:
                pieceX = 2 * pieceUnit;
                pieceY = 3 * pieceUnit;
                break;
            case 7:
                pieceX = 3 * pieceUnit;
                pieceY = 2 * pieceUnit;
                break;
        }

        Point offset = new Point();
        offset.x = pieceX;
        offset.y = pieceY;
        return offset;
    }

    /**
     * Covers slices 0 to 13 with sides of 3, 4 or 6 units. As in getSliceOffset, slice i and slice
     * 13 minus i match for i from 0 to 4, and 7 matches 8. With pieceUnit 50, slice 6 gives (300,
     * 300) and slice 4 gives (200, 300). Any other index returns (0, 0).
     */
    public static Point getSliceGridSpan(int slice, int pieceUnit) {
        int pieceX = 0;
        int pieceY = 0;

        switch (slice) {
            case 0:
                pieceX = 3 * pieceUnit;
                pieceY = 3 * pieceUnit;
                break;
            case 1:
                pieceX = 6 * pieceUnit;
                pieceY = 4 * pieceUnit;
                break;
            case 2:
                pieceX = 4 * pieceUnit;
                pieceY = 3 * pieceUnit;
                break;
            case 3:
                pieceX = 4 * pieceUnit;
                pieceY = 4 * pieceUnit;
                break;
            case 4:
                pieceX = 4 * pieceUnit;
                pieceY = 6 * pieceUnit;
                break;
            case 5:
                pieceX = 4 * pieceUnit;
                pieceY = 4 * pieceUnit;
                break;
            case 6:
                pieceX = 6 * pieceUnit;
                pieceY = 6 * pieceUnit;
                break;
            case 7:
                pieceX = 3 * pieceUnit;
                pieceY = 4 * pieceUnit;
                break;
            case 8:
                pieceX = 3 * pieceUnit;
                pieceY = 4 * pieceUnit;
                break;
            case 9:
                pieceX = 4 * pieceUnit;
                pieceY = 6 * pieceUnit;
                break;
            case 10:
                pieceX = 4 * pieceUnit;
                pieceY = 4 * pieceUnit;
                break;
            case 11:
                pieceX = 4 * pieceUnit;
                pieceY = 3 * pieceUnit;
                break;
            case 12:
                pieceX = 6 * pieceUnit;
                pieceY = 4 * pieceUnit;
                break;
            case 13:
                pieceX = 3 * pieceUnit;
                pieceY = 3 * pieceUnit;
                break;
        }

        Point offset = new Point();
        offset.x = pieceX;
        offset.y = pieceY;
        return offset;
    }

    // Gives the add up total of both sides of the slices into which it is being cut the board in one axis.
    public static int getSliceGapTotal(int column) {
        // Reads the first four entries of GamePlayActivity.sliceWidths, so that array must hold at
        // least four values before this runs. For any other column count the total is
        // sliceWidths[0] + sliceWidths[3] plus (sliceWidths[1] + sliceWidths[2]) times (column / 2
        // - 1), using integer division. Widths 10, 20, 30, 40 with 6 columns give 10 + 40 + 20 * 2
        // + 30 * 2 = 150. The general formula gives the same sum as the special case when column
        // is 4. An odd count rounds down, so 5 behaves like 4, and 2 gives only sliceWidths[0] +
        // sliceWidths[3].
        int defaultSlices = 4;
        int total;
        if (column == defaultSlices) {
            total = GamePlayActivity.sliceWidths[0] + GamePlayActivity.sliceWidths[1] + GamePlayActivity.sliceWidths[2] + GamePlayActivity.sliceWidths[3];
        } else {
            int firstTermTupple = GamePlayActivity.sliceWidths[0] + GamePlayActivity.sliceWidths[3];
            int secondTermTupple = GamePlayActivity.sliceWidths[1] * ((column / 2) - 1);
            int thirdTermTupple = GamePlayActivity.sliceWidths[2] * (column / 2 - 1);
            total = firstTermTupple + secondTermTupple + thirdTermTupple;
        }
        return total;
    }
}
