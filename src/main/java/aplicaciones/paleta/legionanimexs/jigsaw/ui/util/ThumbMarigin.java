/*
 * Computes touch-test rectangles for four zones of one view in GamePlayActivity.pieceViews. Each
 * is placed from the view's RelativeLayout leftMargin and topMargin and its current width and
 * height. Every zone spans the middle half of the piece across its axis. The left and right zones
 * meet at the horizontal midpoint, and the top and bottom zones meet at the vertical midpoint. For
 * side 1 or 3 the outward extension is half the smaller of the width and height quarters; any
 * other side value adds none.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.graphics.Rect;
import android.widget.RelativeLayout;

import aplicaciones.paleta.legionanimexs.jigsaw.ui.views.GamePlayActivity;

/*
* This class. has the thumb margin definitions
 */
public class ThumbMarigin {
    /*
    These thumb margin definitions will provide the areas for the thumbs to effectively determine if there interaction is
    over piece or not.
    There are four parts to a piece: left, right, top and bottom.
    For sides 1 and 3 the outer edge of each part is extended by a small correction.
    */
    public static Rect getRightThumbBounds(int pn, int side) {
        // The cast needs the piece view's layout params to be RelativeLayout.LayoutParams. Before
        // layout, getWidth and getHeight report 0, which leaves a zero-size rectangle at the
        // view's margins.
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) GamePlayActivity.pieceViews[pn].getLayoutParams();
        int width = GamePlayActivity.pieceViews[pn].getWidth();
        int height = GamePlayActivity.pieceViews[pn].getHeight();
        int leftMargin = lp.leftMargin;
        int topMargin = lp.topMargin;
        int interXCorrection;
        int widthFourth = width / 4;
        int heightFourth = height / 4;
        if (side == 1 || side == 3)
            interXCorrection = Math.min(widthFourth, heightFourth) / 2;
        else
            interXCorrection = 0;

        // A 200 by 120 piece at margins (100, 50) with side 1 has quarters 50 and 30 and a
        // correction of min(50, 30) / 2 = 15, giving (200, 80, 315, 140).
        return new Rect(leftMargin + widthFourth * 2,
            topMargin + heightFourth, leftMargin + width + interXCorrection,
            topMargin + heightFourth * 3);
    }

    /**
     * Mirror of getRightThumbBounds, covering the left half and extending past the left edge
     * instead.
     */
    public static Rect getLeftThumbBounds(int pn, int side) {
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) GamePlayActivity.pieceViews[pn].getLayoutParams();
        int width = GamePlayActivity.pieceViews[pn].getWidth();
        int height = GamePlayActivity.pieceViews[pn].getHeight();
        int leftMargin = lp.leftMargin;
        int topMargin = lp.topMargin;
        int interXCorrection;
        int widthFourth = width / 4;
        int heightFourth = height / 4;
        if (side == 1 || side == 3)
            interXCorrection = Math.min(widthFourth, heightFourth) / 2;
        else
            interXCorrection = 0;

        // The same 200 by 120 piece gives (85, 80, 200, 140). Rect.contains excludes the right
        // edge, so a touch at x = 200 falls in the right zone, not this one.
        return new Rect(leftMargin - interXCorrection,
            topMargin + heightFourth, leftMargin + widthFourth * 2,
            topMargin + heightFourth * 3);
    }

    public static Rect getBottomThumbBounds(int pieceN, int side) {
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) GamePlayActivity.pieceViews[pieceN].getLayoutParams();
        int width = GamePlayActivity.pieceViews[pieceN].getWidth();
        int height = GamePlayActivity.pieceViews[pieceN].getHeight();
        int leftMargin = lp.leftMargin;
        int topMargin = lp.topMargin;
        int interYCorrection;
        int widthFourth = width / 4;
        int heightFourth = height / 4;
        if (side == 1 || side == 3)
            interYCorrection = Math.min(heightFourth, widthFourth) / 2;
        else
            interYCorrection = 0;

        // The same piece gives (150, 110, 250, 185), with the 15 px correction added below the
        // bottom edge.
        return new Rect(leftMargin + widthFourth,
            topMargin + heightFourth * 2, leftMargin + widthFourth * 3,
            topMargin + height + interYCorrection);
    }

    public static Rect getTopThumbBounds(int pieceN, int side) {
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) GamePlayActivity.pieceViews[pieceN].getLayoutParams();
        int width = GamePlayActivity.pieceViews[pieceN].getWidth();
        int height = GamePlayActivity.pieceViews[pieceN].getHeight();
        int leftMargin = lp.leftMargin;
        int topMargin = lp.topMargin;
        int interYCorrection;
        int widthFourth = width / 4;
        int heightFourth = height / 4;
        if (side == 1 || side == 3)
            interYCorrection = Math.min(heightFourth, widthFourth) / 2;
        else
            interYCorrection = 0;

        // The same piece gives (150, 35, 250, 110), sharing y = 110 with the bottom zone.
        return new Rect(leftMargin + widthFourth,
            topMargin - interYCorrection, leftMargin + widthFourth * 3,
            topMargin + heightFourth * 2);
    }
}
