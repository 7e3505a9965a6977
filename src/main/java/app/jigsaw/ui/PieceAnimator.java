/*
 * Scatters and arranges jigsaw pieces by reading and writing the static arrays shared through
 * GamePlayActivity. layoutPieces places every piece, through shuffledOrder, into rows and puts the
 * filler view after the last column; it does nothing while restoring is set. animatePiece slides
 * one piece by a random offset, and PieceMoveListener then turns that temporary translation into
 * real layout margins once the animation ends.
 */
package app.jigsaw.ui;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.jigsaw.GamePlayActivity;

import java.util.Random;

public final class PieceAnimator {

    
    // Animates a piece to a random position
    public static void animatePiece(int index, int height, int offset,
                                    int topmargin, int level) {

        // Horizontal bound: level 2 gives 600, so x falls in 1..599; nextInt needs a positive
        // bound, so level must be at least 1.
        int maxShift = 100 * 3 * level;
        Random posibleshift = new Random();
        // shuffledOrder maps the slot index to a piece index, whose stored y sets the vertical
        // range; with height 800, offset 300, topmargin 50 and y 200, yMax is 850 and yMin 600.
        int yMax = offset + height
                - GamePlayActivity.piecePositions[GamePlayActivity.shuffledOrder.get(index)].y
                - topmargin;
        int yMin = height - GamePlayActivity.piecePositions[GamePlayActivity.shuffledOrder.get(index)].y;

        // Keeps the bound passed to nextInt positive; an empty range leaves yMax - 1 as the only
        // choice.
        if (yMin >= yMax)
            yMin = yMax - 1;

        int y = posibleshift.nextInt(yMax - yMin) + yMin;
        int x = posibleshift.nextInt(maxShift - 1) + 1;


        // create moving animation
        TranslateAnimation anim = new TranslateAnimation(0, x, 0, y);
        // A translation moves only the drawing, not the view's layout, so the listener commits the
        // final position afterwards.
        anim.setDuration(2000);
        // Raised first so the moving piece is drawn above its neighbours.
        GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(index)].bringToFront();
        GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(index)].startAnimation(anim);

        //When animation will end piece will move to new position
        anim.setAnimationListener(new PieceMoveListener(index, y, x));
    }

    /**
     * Holds the translation chosen by animatePiece so the piece can be re-laid where the animation
     * left it.
     */
    public static final class PieceMoveListener implements Animation.AnimationListener {

        public final int leftOffset;
        public final int pieceIndex;
        public final int topOffset;

        public PieceMoveListener(int pieceIndex, int topOffset, int leftOffset) {
            this.pieceIndex = pieceIndex;
            this.topOffset = topOffset;
            this.leftOffset = leftOffset;
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            animation.setFillEnabled(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // New margins are the view's current top and left plus the translated distance; a
            // piece at left 40 moved by x 250 gets leftMargin 290.
            params.topMargin = GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder
                    .get(pieceIndex)].getTop() + topOffset;
            params.leftMargin = GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder
                    .get(pieceIndex)].getLeft() + leftOffset;
            GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(pieceIndex)]
                    .setLayoutParams(params);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {

        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }
    }

    // Lays out the pieces in rows and places the filler view after them
    public static void layoutPieces(Context context, int i, int h, int top,
                                    int level) {
        if (!GamePlayActivity.restoring) {
            int x;
            int y;
            // Style 3 uses the first piece's height as the row height for all pieces; other styles
            // use piece i's height.
            int yap = (GamePlayActivity.pieceStyle == 3) ? GamePlayActivity.pieceHeights[0]
                    : GamePlayActivity.pieceHeights[i];
            // With h 500 and yap 120, four fit, capped to three, giving width 360 and spaceBetween
            // (500 - 360) / 4 = 35; fewer than 25 pieces force one.
            int maxPieceInRow = h / yap;
            int pieceInRow = (maxPieceInRow > 3) ? 3 : maxPieceInRow;
            pieceInRow = (GamePlayActivity.pieceCount < 25) ? 1 : pieceInRow;
            int width = yap * pieceInRow;
            int spaceBetween = (h - width) / (pieceInRow + 1);
            // Integer division truncates toward zero, so this holds only when width exceeds h and
            // h - width is not a multiple of pieceInRow + 1.
            if (h < width + (pieceInRow + 1) * spaceBetween) {
                pieceInRow -= 1;
                width = yap * pieceInRow;
                spaceBetween = (h - width) / (pieceInRow + 1);
            }
            int xe;
            int ye;
            int startX = level * 14 / 100;
            int startY = top + GamePlayActivity.margin;
            int c = 1;
            x = startX;
            ye = startY;
            // pieceInRow acts as the row count, each row holding size / pieceInRow + extra pieces;
            // 31 pieces in 3 rows give 11 per row.
            int extra = (GamePlayActivity.shuffledOrder.size() % pieceInRow == 0) ? 0
                    : 1;
            for (int j = 0; j < GamePlayActivity.shuffledOrder.size(); j++) {
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Pieces whose height differs from piece i's are shifted down by half the gap to
                // yap, centring them in the row.
                y = ye
                        + spaceBetween
                        + ((GamePlayActivity.pieceHeights[i] == GamePlayActivity.pieceHeights[GamePlayActivity.shuffledOrder
                        .get(j)]) ? 0
                        : (yap - GamePlayActivity.pieceHeights[GamePlayActivity.shuffledOrder
                        .get(j)]) / 2);
                p.topMargin = y;
                // Horizontal centring compares slotWidths with piece i's height and shifts by half
                // the gap to yap.
                p.leftMargin = x
                        + ((GamePlayActivity.pieceHeights[i] == GamePlayActivity.slotWidths[GamePlayActivity.shuffledOrder
                        .get(j)]) ? 0
                        : (yap - GamePlayActivity.slotWidths[GamePlayActivity.shuffledOrder
                        .get(j)]) / 2);
                GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(j)]
                        .setLayoutParams(p);
                // Position is recomputed from column number c times the step yap + level * i /
                // 100, not accumulated.
                x = (level * i / 100 + yap) * c + startX;
                c += 1;
                // Wraps after the last column; a single row never wraps.
                if (c > (GamePlayActivity.shuffledOrder.size() / pieceInRow)
                        + extra && pieceInRow > 1) {
                    c = 1;
                    ye = ye + yap + spaceBetween;
                    x = startX;
                }
            }
            // xe is the left edge just past the widest row, using the same column step.
            if (pieceInRow > 1)
                xe = ((GamePlayActivity.shuffledOrder.size() / pieceInRow) + extra)
                        * (level * i / 100 + yap)
                        + startX;
            else
                xe = (i * level / 100 + yap)
                        * (GamePlayActivity.shuffledOrder.size()) + startX;
            // The filler is placed at xe and the loop's final ye, one row lower if the last row
            // filled and wrapped.
            RelativeLayout.LayoutParams r = new RelativeLayout.LayoutParams(
                    (level * 2) / 100, 20);
            r.leftMargin = xe;
            r.topMargin = ye;
            ImageView ia = ((ImageView) ((Activity) (context))
                    .findViewById(R.id.relleno));
            ia.setLayoutParams(r);
        }
    }

}
