package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import aplicaciones.paleta.legionanimexs.jigsaw.R;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.views.GamePlayActivity;

import java.util.Random;

/**
 * Lays the shuffled pieces out in rows on the tray, and scatters them with random slide
 * animations.
 */
public class GameAnimationAndSetSlice {
    // Coloca las piezas barajadas en filas dentro de la bandeja
    public static void layoutSlices(Context context, int sizeIndex, int areaHeight, int areaTop, int screenWidth) {
        int pieceSize;
        int offset;
        // Nothing is laid out while GamePlayActivity.settingsShown is true.
        if (!GamePlayActivity.settingsShown) {
            int style = GamePlayActivity.pieceStyle;
            // Style 3 always uses the first height as the slot size, whatever sizeIndex is.
            if (style == 3) {
                pieceSize = GamePlayActivity.pieceHeights[0];
            } else {
                pieceSize = GamePlayActivity.pieceHeights[sizeIndex];
            }
            // The slot height must be non-zero. There are at most three rows, or fewer if fewer
            // fit. Under 25 pieces there is one row before the check below.
            int fitRows = areaHeight / pieceSize;
            int rows = 3;
            if (fitRows <= 3) {
                rows = fitRows;
            }
            int totalPieces = GamePlayActivity.pieceCount;
            int column = 1;
            if (totalPieces < 25) {
                rows = 1;
            }
            int rowsHeight = rows * pieceSize;
            // The leftover height is split into rows + 1 equal gaps. Example: area 300, slot 80
            // and 3 rows give (300 - 240) / 4 = 15.
            int gap = (areaHeight - rowsHeight) / (rows + 1);
            // With integer division this holds only when the rows are taller than the area and the
            // shortfall is not an exact multiple. In that case one row is dropped.
            if (areaHeight < rowsHeight + (rows + 1) * gap) {
                gap = (areaHeight - (pieceSize * (rows - 1))) / rows;
                rows--;
            }
            // Rows start at 14% of the screen width, e.g. 151 px on a 1080 px screen.
            int leftStart = (screenWidth * 14) / 100;
            int rowTop = areaTop + GamePlayActivity.unitMargin;
            int left = leftStart;
            int size = GamePlayActivity.shuffledOrder.size();
            // Columns per row round up: 25 pieces in 3 rows give 8 + 1 = 9. rows must be non-zero
            // here.
            int extraColumn = size % rows == 0 ? 0 : 1;
            for (int index = 0; index < size; index++) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                int[] heights = GamePlayActivity.pieceHeights;
                int top = rowTop + gap;
                // A piece smaller than the slot is centred. Example: slot 80 and piece 60 give an
                // offset of 10.
                if (heights[sizeIndex] != heights[GamePlayActivity.shuffledOrder.get(index)]) {
                    offset = (pieceSize - GamePlayActivity.pieceHeights[GamePlayActivity.shuffledOrder.get(index)]) / 2;
                } else {
                    offset = 0;
                }
                layoutParams.topMargin = top + offset;
                layoutParams.leftMargin = left + (GamePlayActivity.pieceHeights[sizeIndex] != GamePlayActivity.pieceWidths[GamePlayActivity.shuffledOrder.get(index)] ? (pieceSize - GamePlayActivity.pieceWidths[GamePlayActivity.shuffledOrder.get(index)]) / 2 : 0);
                GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(index)].setLayoutParams(layoutParams);
                // The column pitch is the slot plus sizeIndex percent of the screen width.
                left += pieceSize + (sizeIndex * screenWidth / 100);
                // Al completar una fila se pasa a la siguiente
                if (++column > (size / rows) + extraColumn && rows > 1) {
                    rowTop += pieceSize + gap;
                    left = leftStart;
                    column = 1;
                }
            }
            // With several rows the marker goes right of the last column. With one row, left
            // already points past the last piece.
            if (rows > 1) {
                pieceSize += (screenWidth * sizeIndex) / 100;
                left = leftStart + (((size / rows) + extraColumn) * pieceSize);
            }
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((screenWidth * 2) / 100, 20);
            layoutParams2.leftMargin = left;
            layoutParams2.topMargin = rowTop;
            ((Activity) context).findViewById(R.id.game_mark_anim_img).setLayoutParams(layoutParams2);
        }
    }
    public static void animateSlice(int i, int baseY, int rangeY, int pieceHeight, int spread) {
        Animation translateAnimation;
        int maxX = spread * 300;
        Random random = new Random();
        // The Y bounds are offsets from the piece's position, so it lands inside baseY .. baseY +
        // rangeY - pieceHeight.
        int maxY = rangeY + baseY - GamePlayActivity.piecePositions[GamePlayActivity.shuffledOrder.get(i)].y - pieceHeight;
        int minY = baseY - GamePlayActivity.piecePositions[GamePlayActivity.shuffledOrder.get(i)].y;
        // nextInt needs a positive bound, so minY is kept below maxY.
        if (minY >= maxY) {
            minY = maxY - 1;
        }
        int deltaY = random.nextInt(maxY - minY) + minY;
        // deltaX falls in 1 .. spread*300 - 1, so spread must be at least 1.
        maxX--;
        int deltaX = random.nextInt(maxX) + 1;
        translateAnimation = new TranslateAnimation(0.0F, deltaX, 0.0F, deltaY);
        translateAnimation.setDuration(2000);
        GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(i)].bringToFront();
        GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(i)].startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new animationListener(i, deltaY, deltaX));
    }
    /**
     * TranslateAnimation moves only the drawing, so when it ends the offsets are written into the
     * margins to keep the piece there. rm is the Y offset and lm the X offset.
     */
    public static class animationListener implements Animation.AnimationListener {
        public final int i, rm, lm;
        public animationListener(int i, int rm, int lm) {
            this.i = i;
            this.rm = rm;
            this.lm = lm;
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            animation.setFillEnabled(true);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = this.rm + GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(i)].getTop();
            layoutParams.leftMargin = this.lm + GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(i)].getLeft();
            GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(i)].setLayoutParams(layoutParams);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }
    }
}
