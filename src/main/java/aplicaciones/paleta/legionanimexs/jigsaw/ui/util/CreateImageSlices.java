package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

/**
 * Picks the template of each piece from its place in the grid, row by row. For the styles with 14
 * templates (0, 2 and 4) the top row is 0, 1, 2, 1, 2, ..., 3; the inner rows alternate between
 * 4, 5, 6, 5, 6, ..., 7 and 8, 6, 5, 6, 5, ..., 9; the bottom row is 10, 11, 12, 11, 12, ..., 13.
 * So the first row's widths add up as SliceDivision.getSliceGapTotal counts them, and the knobs
 * of neighbours alternate. Style 3 (triangles) lays its 3 x 2 and 2 x 3 templates as a
 * checkerboard of half-cell units, with knobs pointing right or down except in the last column
 * (left) and the bottom row (up).
 */
public class CreateImageSlices {

    public final int getSliceIndex(int style, int pieceCount, int index) {
        int grid = (int) Math.sqrt(pieceCount);
        int row = index / grid;
        int column = index % grid;

        if (style == 3) {
            if ((row + column) % 2 == 0) {
                return column == grid - 1 ? 2 : 1;
            } else {
                return row == grid - 1 ? 3 : 0;
            }
        }

        boolean first = column == 0;
        boolean last = column == grid - 1;
        // Inner columns alternate starting with the second one.
        boolean odd = column % 2 == 1;
        if (row == 0) {
            return first ? 0 : last ? 3 : odd ? 1 : 2;
        } else if (row == grid - 1) {
            return first ? 10 : last ? 13 : odd ? 11 : 12;
        } else if (row % 2 == 1) {
            return first ? 4 : last ? 7 : odd ? 5 : 6;
        } else {
            return first ? 8 : last ? 9 : odd ? 6 : 5;
        }
    }

    /**
     * Style 3: each cell is two units wide and only last-column pieces (template 2) reach one
     * unit to the left, so the previous piece's x is its cell.
     */
    public final int getPieceX(int pieceUnit, int previousWidth, int previousX, int slice) {
        int cell = previousX + pieceUnit * 2;
        return slice == 2 ? cell - pieceUnit : cell;
    }

    /**
     * Style 3: only bottom-row pieces (template 3) reach one unit up, so the y of the piece above
     * is its cell.
     */
    public final int getPieceY(int pieceUnit, int aboveHeight, int aboveY, int slice) {
        int cell = aboveY + pieceUnit * 2;
        return slice == 3 ? cell - pieceUnit : cell;
    }
}
