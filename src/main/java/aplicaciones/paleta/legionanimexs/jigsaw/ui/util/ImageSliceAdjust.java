/*
 * Snaps dragged jigsaw pieces to their grid neighbours, locks finished groups at their home
 * positions and ends the game when every piece is placed. A piece is known by its grid index, row
 * * gridSize + column, and the groups list holds lists of indices that move together. The snap
 * methods form a fallback chain: snapRight tries right and then calls snapLeft, snapLeft calls
 * snapDown, snapDown calls snapUp, and snapUp ends with checkCornerAnchors. selectGroupOf and
 * selectTargetGroup fill currentGroup and targetGroup, which placePiece, mergeGroups and lockGroup
 * then read, so they must run first. Most board state is static on GamePlayActivity and shared
 * with this class: pieceViews, piecePositions, placedPieces, pieceCount and the mode flags.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import aplicaciones.paleta.legionanimexs.MainActivity;
import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.views.GamePlayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds the snap state for one board; once complete becomes true, placePiece, lockGroup,
 * checkCornerAnchors and every snap method return at once, so later snap calls on this instance no
 * longer move anything.
 */
public class ImageSliceAdjust {

    /**
     * Used for view lookups, resources, shared preferences and system services, and closed by
     * finishGame.
     */
    public final GamePlayActivity activity;
    public final HorizontalScrollView scrollView;
    public final RelativeLayout boardLayout, containerLayout;
    public final LinearLayout trayLayout;
    /**
     * snapTolerance is a pixel slack: it widens each reach test and is the unit of the offsets
     * used for shaped pieces. gridSize is the side of the square grid, so 36 pieces give 6.
     */
    public final int snapTolerance, gridSize, boardWidth, boardHeight;
    public final int screenWidth, screenHeight;
    public final GameSound sound;
    /**
     * Replaced on every animateTo call, so it only refers to the most recent slide.
     */
    public TranslateAnimation slideAnimation;
    /**
     * complete is set by placePiece when a merge anchors the group and by lockGroup. The four
     * corner flags are set by checkCornerAnchors and read by placePiece, which anchors any target
     * group that holds a corner whose flag is already set.
     */
    public boolean complete = false, topLeftPlaced, topRightPlaced, bottomLeftPlaced, bottomRightPlaced = false, mergeDone = false;
    /**
     * dragOffset adds slack to snapUp's reach test, is reset to 0 at the end of snapUp and is
     * recomputed by snapLeft. currentGroupIndex and targetGroupIndex are positions in groups,
     * written by the two select methods and used by mergeGroups.
     */
    public int lastPlacedIndex, dragOffset, currentGroupIndex, targetGroupIndex;
    /**
     * topMargin and leftMargin keep the dragged piece's margins from before the snap, so
     * placePiece can shift every other group member by the same amount.
     */
    public int topMargin, leftMargin, unusedPosition, unusedCount, unusedIndex, unusedOffset;
    public float touchX, touchY, dragStartX = 0, dragStartY = 0;

    // La lista groups contiene todas las listas de grupos de rompecabezas.
    // Cada lista de grupos representa piezas que se unen entre sí.
    public final ArrayList unplacedIds = new ArrayList();
    /**
     * A piece index is looked up in the first group that holds it, so an index must appear in only
     * one group for lookups and merges to hit the right list.
     */
    public ArrayList groups = new ArrayList();
    /**
     * Written by updateTouchBounds; checkCornerAnchors builds its own local rectangles of the same
     * name and does not read this field.
     */
    public Rect touchBounds;
    // Elija de currentGroup y targetGroup al seleccionar la pieza de destino para una posible combinación o snap en cadena.
    public Integer[] targetGroup, currentGroup;

    /**
     * Reads pieceCount statically, so GamePlayActivity.pieceCount must already hold the final
     * piece count when this object is built.
     */
    public ImageSliceAdjust(GamePlayActivity activity, int boardWidth, int boardHeight, int snapTolerance) {
        trayLayout = (LinearLayout) activity.findViewById(R.id.trayLayout);
        this.activity = activity;
        this.snapTolerance = snapTolerance;
        this.boardHeight = boardHeight;
        this.boardWidth = boardWidth;
        // The square root is cut to an int, so 36 gives 6 and a count that is not a perfect square
        // such as 40 also gives 6.
        this.gridSize = (int) Math.sqrt(GamePlayActivity.pieceCount);
        this.scrollView = activity.findViewById(R.id.scroll_view);
        this.boardLayout = activity.findViewById(R.id.parent_layout);
        this.containerLayout = activity.findViewById(R.id.containerLayout);
        // Screen size in raw pixels; snapLeft's reach test uses the width, and playSliceAnimation
        // and snapLeft use the height.
        this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        GameSound gameSound = new GameSound();
        gameSound.soundPool = null;
        gameSound.activity = activity;
        // Up to 16 sounds may play at once on stream type 3, the music stream; the three loaded
        // ids are played by checkCompletion for a plain snap, a locked group and the finished
        // puzzle.
        SoundPool pool = new SoundPool(16, 3, 100);
        gameSound.soundPool = pool;
        gameSound.soundIdA = pool.load(activity, R.raw.sonido_pieza, 1);
        gameSound.soundIdB = pool.load(activity, R.raw.sonido_grupo, 1);
        gameSound.soundIdC = pool.load(activity, R.raw.sonido_final, 1);
        sound = gameSound;
    }

    /**
     * Moves the dragged piece to the snap margin and shifts every other member of currentGroup by
     * the same offset. If the target group is anchored, each member goes to its home position in
     * piecePositions instead, and the group is marked placed. Needs currentGroup and targetGroup
     * to be selected first.
     */
    public final void placePiece(ImageView puzzleSlice, int slicePosition, int snapMarginLeft, int snapMarginTop) {
        if (!complete) {
            int merge = 0;
            int grid = (int) Math.sqrt(GamePlayActivity.pieceCount);
            // Se fija el grupo si el destino contiene una esquina ya colocada
            for (int i = 0; i < targetGroup.length; i++) {
                int piece = targetGroup[i];
                if (piece == 0 && topLeftPlaced
                        || piece == grid - 1 && topRightPlaced
                        || piece == (grid - 1) * grid && bottomLeftPlaced
                        || piece == grid * grid - 1 && bottomRightPlaced) {
                    merge = 1;
                    i = 500;
                }
            }
            // In adjust mode 1 a target group that already holds a placed piece also anchors the
            // move, so pieces join the finished area at once.
            if (GamePlayActivity.adjustMode == 1) {
                for (Integer integer : targetGroup) {
                    if (GamePlayActivity.placedPieces.contains(integer)) {
                        merge = 1;
                    }
                }
            }
            RelativeLayout.LayoutParams params;
            params = (RelativeLayout.LayoutParams) puzzleSlice.getLayoutParams();
            // The translation is the gap between the snap margin and the current margin; with
            // merge set, animateTo ignores the given target and ends at the home position.
            animateTo(merge, slicePosition, snapMarginLeft - params.leftMargin, snapMarginTop - params.topMargin, snapMarginLeft, snapMarginTop);
            // These margins are read before any slide ends, because animateTo only writes the new
            // margins when the 200 ms animation finishes.
            topMargin = params.topMargin;
            leftMargin = params.leftMargin;
            // Each other member keeps its place relative to the dragged piece. If the dragged
            // piece moves from left 100 to 140, the shift is 40, so a member at left 20 ends at 20
            // - (100 - 140) = 60.
            for (int i = 0; i < currentGroup.length; i++) {
                if (currentGroup[i] != slicePosition) {
                    slicePosition = currentGroup[i];
                    // slicePosition is reused here to hold the index of each group member as it is
                    // moved.
                    params = (RelativeLayout.LayoutParams) GamePlayActivity.pieceViews[slicePosition].getLayoutParams();
                    int affectedMarginLeft = params.leftMargin;
                    int affectedTargetLeft = affectedMarginLeft - (leftMargin - snapMarginLeft);
                    int affectedMarginTop = params.topMargin;
                    int affectedTargetTop = affectedMarginTop - (topMargin - snapMarginTop);
                    animateTo(merge, slicePosition, affectedTargetLeft - affectedMarginLeft, affectedTargetTop - affectedMarginTop, affectedTargetLeft, affectedTargetTop);
                }
            }
            // The cast to Integer makes remove drop the id by value instead of treating it as a
            // list position.
            if (merge == 1) {
                for (int i = 0; i < currentGroup.length; i++) {
                    GamePlayActivity.placedPieces.add(GamePlayActivity.pieceViews[currentGroup[i]].getId()); // add to done list
                    int pieceId = GamePlayActivity.pieceViews[currentGroup[i]].getId();
                    unplacedIds.remove((Integer) pieceId);
                }
                complete = true;
            }
            // Called in both cases, so a plain snap plays the piece sound and an anchored one
            // plays the group or final sound.
            checkCompletion();
        }
    }

    /**
     * Sends every member of currentGroup to its home position, adds each view id to placedPieces
     * once and removes it from unplacedIds, then marks this object complete.
     */
    public final void lockGroup() {
        if (!complete) {
            int centerMarginLeft, centerMarginTop, topMargin, leftMargin;

            for (int groupIndex : currentGroup) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) GamePlayActivity.pieceViews[groupIndex].getLayoutParams();
                Point center = GamePlayActivity.piecePositions[groupIndex];
                centerMarginLeft = center.x;
                centerMarginTop = center.y;
                topMargin = params.topMargin;
                leftMargin = params.leftMargin;
                Integer pieceId = GamePlayActivity.pieceViews[groupIndex].getId();
                // pieceId is an Integer, so this is removal by value, not by position.
                unplacedIds.remove(pieceId);
                // The contains check keeps an id from being added twice when the group was partly
                // placed already.
                if (!GamePlayActivity.placedPieces.contains(GamePlayActivity.pieceViews[groupIndex].getId())) {
                    GamePlayActivity.placedPieces.add(GamePlayActivity.pieceViews[groupIndex].getId()); // add to done list
                }
                // done is 1, so the target margins passed as 0 are ignored and the home position
                // from piecePositions is used.
                animateTo(1, groupIndex, centerMarginLeft - leftMargin, centerMarginTop - topMargin, 0, 0);
            }
            complete = true;
            checkCompletion();
        }
    }

    /**
     * Slides one piece by the given deltas over 200 ms and then writes its end margins. A view
     * animation only moves the drawing, so the listener must copy the end point into the layout
     * params or the piece would return to its old spot. With done set to 1 the end point is the
     * piece's home position and a scale-up animation follows.
     */
    public final void animateTo(final int done, final int pieceIndex, int translateDeltaX, int translateDeltaY, int targetLeft, int targetTop) {

        // Fixed before the animation starts and kept final so the listener can read them when the
        // slide ends.
        final int endX, endY;
        if (done == 1) {
            Point center = GamePlayActivity.piecePositions[pieceIndex];
            endX = center.x;
            endY = center.y;
        } else {
            endX = targetLeft;
            endY = targetTop;
        }
        slideAnimation = new TranslateAnimation(0, translateDeltaX, 0, translateDeltaY);
        slideAnimation.setDuration(200);
        GamePlayActivity.pieceViews[pieceIndex].startAnimation(slideAnimation);
        slideAnimation.setAnimationListener(
                new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        // Clears the finished translation before the new margins are applied.
                        GamePlayActivity.pieceViews[pieceIndex].setAnimation(null);
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) GamePlayActivity.pieceViews[pieceIndex].getLayoutParams();
                        params.leftMargin = endX;
                        params.topMargin = endY;
                        GamePlayActivity.pieceViews[pieceIndex].setLayoutParams(params);
                        if (done == 1) {
                            // Plays only for anchored pieces, giving visible feedback that the
                            // piece is locked.
                            Animation scaleUp = AnimationUtils.loadAnimation(activity, R.anim.scale_up);
                            GamePlayActivity.pieceViews[pieceIndex].startAnimation(scaleUp);
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                }
        );
    }

    /**
     * Builds a rectangle half the view's width and height, placed at the piece's home position
     * plus half its size. A 100x80 view at home (10,20) gives (60,60)-(110,100). The view id is
     * used as the index into piecePositions.
     */
    public final void updateTouchBounds(View v) {
        touchBounds = new Rect();
        touchBounds.top = 0;
        touchBounds.left = 0;
        touchBounds.bottom = v.getHeight() / 2;
        touchBounds.right = v.getWidth() / 2;
        touchBounds.offsetTo(
                GamePlayActivity.piecePositions[v.getId()].x + (v.getWidth() / 2),
                GamePlayActivity.piecePositions[v.getId()].y + (v.getHeight() / 2));
    }

    /**
     * Every piece can start in its own one-item group; mergeGroups later joins these lists.
     */
    public final void addSingletonGroup(int pieceIndex) {
        ArrayList pieceIndices = new ArrayList();
        pieceIndices.add(pieceIndex);
        groups.add(pieceIndices);
    }

    /**
     * Vibrates for 500 ms, formats the play time, clears the static board state and opens the
     * results route in MainActivity.
     */
    public final void finishGame() {
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);
        GamePlayActivity.gameFinished = true;
        GamePlayActivity.pieceViews = null;
        // The stopped value is divided by 1000 and multiplied by -1; the result is then read as
        // whole seconds.
        activity.elapsedTime = GameTimer.stopChronometer(activity) / 1000L * -1L;
        int h = 0;
        int seconds = (int) (activity.elapsedTime);

        // aux is the count of whole minutes and seconds % 60 the leftover seconds. Seg pads the
        // minutes to two digits and Min is the separator, with a zero when the seconds are below
        // 10.
        int aux = (int) (seconds / 60.0f);
        String Seg = "";
        if (aux < 10) {
            Seg = "0";
        }
        String Min = "";
        if (seconds % 60 < 10) {
            Min = ":0";
        } else {
            Min = ":";
        }
        int minutes = seconds % 60;
        String TempsTrans = "";
        // Under an hour the text is mm:ss, so 75 seconds give 01:15. Otherwise it is h:mm:ss, so
        // 3725 seconds give aux 62, h 1 and 1:02:05.
        if (aux < 60) {
            TempsTrans = Seg + aux + Min + minutes;
        } else {
            h = aux / 60;
            int hourMinutes = aux % 60;
            TempsTrans = h + ":" + (hourMinutes < 10 ? "0" : "") + hourMinutes + Min + minutes;
        }

        // Empties the thumbnail layout and nulls every static piece array, so the next game starts
        // without stale views or lists.
        RelativeLayout principal = activity.findViewById(R.id.layoutMiniImg);
        principal.removeAllViews();
        GamePlayActivity.pieceViews = null;
        GamePlayActivity.pieceLayers = null;
        GamePlayActivity.pieceBitmaps = null;
        GamePlayActivity.piecePositions = null;
        GamePlayActivity.pieceTemplates = null;
        GamePlayActivity.placedPieces = null;
        GamePlayActivity.overlayPieceIds = null;
        // Obtener número de piezas desde las preferencias compartidas
        SharedPreferences preferencias = activity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // 36 is used when no piece count was saved, as the game itself does.
        int numero_de_piezas = preferencias.getInt("num_piezas", 36); // Por defecto 36

        // Codificar la ruta
        String encodedPath = Uri.encode(activity.imageUri.toString());

        // The route carries the formatted time, the saved piece count and the encoded image URI as
        // query parameters.
        String route = "jigsaw_results_screen?time=" +
                TempsTrans +
                "&pieces=" +
                numero_de_piezas +
                "&uri=" +
                encodedPath;

        // Iniciar pantalla de resultados
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("route", route);
        // With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task is brought forward
        // with the activities above it cleared, and it receives the intent instead of a new
        // instance being made; the game activity then finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Plays the piece sound for a plain snap and the group sound for an anchored group. When every
     * piece is placed, it removes the overlay views, plays the final sound and calls finishGame
     * after a delay. Sound only plays when the num_sonido preference is not 0; it defaults to 1.
     */
    public final void checkCompletion() {
        if (complete) {
            //Mover todas las piezas situadas al final del arbol visual
            for (int i = 0; i < unplacedIds.size(); i++)
                GamePlayActivity.pieceViews[(int) unplacedIds.get(i)].bringToFront();
            // The puzzle counts as solved when the number of placed ids equals pieceCount.
            if (GamePlayActivity.placedPieces.size() == GamePlayActivity.pieceCount) {

                // Each id in overlayPieceIds indexes a view in pieceViews, which is taken off the
                // board before the game ends.
                for (int i = 0; i < GamePlayActivity.overlayPieceIds.size(); i++) {
                    ImageView piceAux = GamePlayActivity.pieceViews[(int) GamePlayActivity.overlayPieceIds.get(i)];
                    boardLayout.removeView(piceAux);
                }
                SharedPreferences preferencias = sound.activity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
                int habilitar_sonido = preferencias.getInt("num_sonido", 1);
                if (habilitar_sonido != 0) {
                    sound.playSound(sound.soundIdC);
                }
                // new Handler() binds to the calling thread's looper, so this must run on the UI
                // thread. The 1400 ms delay lets the final sound and animations play before
                // finishGame tears the board down.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishGame();
                    }
                }, 1400);
            } else {
                // Group locked but pieces still missing: play the group sound only.
                SharedPreferences preferencias = sound.activity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
                int habilitar_sonido = preferencias.getInt("num_sonido", 1);
                if (habilitar_sonido != 0) {
                    sound.playSound(sound.soundIdB);
                }
            }
        } else {
            // The group is not anchored: play the single-piece snap sound.
            SharedPreferences preferencias = sound.activity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
            //Verificar preferencia de sonido
            int habilitar_sonido = preferencias.getInt("num_sonido", 1);
            if (habilitar_sonido != 0) {
                //Comprobar si hay sonido
                sound.playSound(sound.soundIdA);
            }
        }
    }

    /**
     * The top margin is the space left below the board. With a screen height of 1920, unitMargin
     * 100 and boardHeight 1000 it is 820; it is passed on with the grid size and the screen width.
     */
    public final void playSliceAnimation() {
        final int boardTopMargin = screenHeight - (GamePlayActivity.unitMargin + boardHeight);
        GameAnimationAndSetSlice.layoutSlices(activity, gridSize, boardTopMargin,
                boardHeight, screenWidth);
    }

    /**
     * Tries to join the piece at position i of the dragged group to the piece directly above it. i
     * indexes currentGroup and pieceIndex is the dragged piece. With no snap it checks the corner
     * anchors at once, and it always resets dragOffset at the end.
     */
    public final void snapUp(int i, int pieceIndex) {
        if (!complete) {
            selectGroupOf(pieceIndex);
            Point snapMargin = new Point();
            selectGroupOf(pieceIndex);
            boolean validSnap = false;
            // The upper neighbour has index currentGroup[i] - gridSize; if it is already in the
            // same group there is nothing to join.
            if (!Arrays.asList(currentGroup).contains(currentGroup[i] - gridSize)) {
                // Las piezas de la fila superior no tienen vecino arriba
                boolean topRow = false;
                // Indices 0 to gridSize - 1 form the top row.
                for (int jj = 0; jj < gridSize; jj++) {
                    if (currentGroup[i] == jj) {
                        topRow = true;
                        break;
                    }
                }
                if (!topRow) {
                    // Reach test: the neighbour's bottom plus this piece's height must not pass
                    // unitMargin + boardHeight + snapTolerance + dragOffset. Bottom 900, height
                    // 150, unitMargin 50, board 1000, tolerance 10 and offset 0 give 1050 <= 1060,
                    // which passes.
                    if (GamePlayActivity.pieceViews[currentGroup[i] - gridSize].getBottom()
                            + GamePlayActivity.pieceViews[currentGroup[i]].getHeight() <=
                            (GamePlayActivity.unitMargin + boardHeight + snapTolerance + dragOffset)) {
                        // The snap happens only when this piece's top rectangle overlaps the
                        // neighbour's bottom rectangle, both computed for the current pieceStyle.
                        if ((ThumbMarigin.getTopThumbBounds(currentGroup[i], GamePlayActivity.pieceStyle)).
                                intersect(ThumbMarigin.getBottomThumbBounds(currentGroup[i] - gridSize, GamePlayActivity.pieceStyle))) {
                            // Selects the neighbour's group so placePiece can test whether it is
                            // anchored.
                            selectTargetGroup(currentGroup[i] - gridSize);
                            // Style 1 snaps straight under the neighbour; style 3 and the other
                            // styles read an Integer shape code from the view tag and offset the
                            // margin by the tolerance or by half the size difference. A tag that
                            // no case lists leaves snapMargin at (0,0).
                            switch (GamePlayActivity.pieceStyle) {
                                case 1: {
                                    ImageView destination = GamePlayActivity.pieceViews[currentGroup[i] - gridSize];
                                    snapMargin = new Point();
                                    snapMargin.x = destination.getLeft();
                                    snapMargin.y = destination.getBottom();
                                    break;
                                }
                                case 3: {
                                    ImageView shapeReference = GamePlayActivity.pieceViews[currentGroup[i]];
                                    ImageView destination = GamePlayActivity.pieceViews[currentGroup[i] - gridSize];
                                    snapMargin = new Point();
                                    switch ((int) shapeReference.getTag()) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3: {
                                            snapMargin.x = destination.getLeft();
                                            snapMargin.y = destination.getBottom();
                                            break;
                                        }
                                        case 4:
                                        case 6: {
                                            snapMargin.x = destination.getLeft();
                                            // Tags 4 and 6 sit one tolerance higher, tag 5 also
                                            // one tolerance right and tag 7 one tolerance left.
                                            snapMargin.y = destination.getBottom() - snapTolerance;
                                            break;
                                        }
                                        case 5: {
                                            snapMargin.x = destination.getLeft() + snapTolerance;
                                            snapMargin.y = destination.getBottom() - snapTolerance;
                                            break;
                                        }
                                        case 7: {
                                            snapMargin.x = destination.getLeft() - snapTolerance;
                                            snapMargin.y = destination.getBottom() - snapTolerance;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                default: {
                                    ImageView shapeReference = GamePlayActivity.pieceViews[currentGroup[i]];
                                    ImageView destination = GamePlayActivity.pieceViews[currentGroup[i] - gridSize];
                                    snapMargin = new Point();
                                    switch ((int) shapeReference.getTag()) {
                                        case 4:
                                        case 8:
                                        case 10: {
                                            snapMargin.x = destination.getLeft();
                                            snapMargin.y = destination.getBottom() - snapTolerance;
                                            break;
                                        }
                                        case 5:
                                        case 11: {
                                            // Centres a wider shape on the neighbour: a 130 px
                                            // piece above a 100 px neighbour gets x = left - 15.
                                            snapMargin.x = destination.getLeft()
                                                    - (shapeReference.getWidth() - destination.getWidth()) / 2;
                                            snapMargin.y = destination.getBottom() - snapTolerance;
                                            break;
                                        }
                                        case 6:
                                        case 12: {
                                            snapMargin.x = destination.getLeft()
                                                    + (destination.getWidth() - shapeReference.getWidth()) / 2;
                                            snapMargin.y = destination.getBottom() - snapTolerance;
                                            break;
                                        }
                                        case 7:
                                        case 9:
                                        case 13: {
                                            // Right-aligns the piece with the neighbour's right
                                            // edge.
                                            snapMargin.x = destination.getRight() - shapeReference.getWidth();
                                            snapMargin.y = destination.getBottom() - snapTolerance;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            // placePiece must run before mergeGroups, because it reads
                            // currentGroup and targetGroup as two separate groups and the merge
                            // rebuilds the list.
                            placePiece(GamePlayActivity.pieceViews[currentGroup[i]], currentGroup[i],
                                    snapMargin.x, snapMargin.y);
                            mergeGroups(currentGroup[i] - gridSize);
                            // The corner check waits 300 ms so the 200 ms slides have ended and
                            // the new margins, which checkCornerAnchors reads, have been written.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkCornerAnchors(pieceIndex);
                                }
                            }, 300);
                            validSnap = true;
                        }
                    }
                }
            }
            // No snap: the piece may still have been dropped on its corner spot, so that is
            // checked at once.
            if (!validSnap) {
                checkCornerAnchors(pieceIndex);
            }
            dragOffset = 0;
        }
    }

    /**
     * Tries to join the piece to the one directly below. A successful snap returns early;
     * otherwise it falls back to snapUp with the same arguments.
     */
    public final void snapDown(int i, int pieceIndex) {
        if (!complete) {
            selectGroupOf(pieceIndex);
            Point snapMargin = new Point();
            selectGroupOf(pieceIndex);
            // The lower neighbour has index currentGroup[i] + gridSize; a neighbour already in the
            // group is skipped.
            if (!Arrays.asList(currentGroup).contains(currentGroup[i] + gridSize)) {
                // Las piezas de la fila inferior no tienen vecino abajo
                boolean bottomRow = false;
                // The bottom row holds gridSize*gridSize - gridSize to gridSize*gridSize - 1, so
                // 30 to 35 for a 6x6 grid.
                for (int jj = 1; jj < gridSize + 1; jj++) {
                    if (currentGroup[i] == gridSize * gridSize - jj) {
                        bottomRow = true;
                        break;
                    }
                }
                if (!bottomRow) {
                    // Reach test: there must be room for this piece above the neighbour, within
                    // snapTolerance of the layout's top.
                    if (GamePlayActivity.pieceViews[currentGroup[i] + gridSize].getTop()
                            - GamePlayActivity.pieceViews[currentGroup[i]].getHeight() >= 0 - snapTolerance) {
                        if ((ThumbMarigin.getBottomThumbBounds(currentGroup[i], GamePlayActivity.pieceStyle)).
                                intersect(ThumbMarigin.getTopThumbBounds(currentGroup[i] + gridSize, GamePlayActivity.pieceStyle))) {
                            selectTargetGroup(currentGroup[i] + gridSize);
                            switch (GamePlayActivity.pieceStyle) {
                                case 1: {
                                    ImageView destination = GamePlayActivity.pieceViews[currentGroup[i] + gridSize];
                                    // Plain pieces are square cells of boardWidth / gridSize, so a
                                    // 900 px board with 6 columns puts the piece 150 px above the
                                    // neighbour's top.
                                    int pieceSize = boardWidth / gridSize;
                                    snapMargin = new Point();
                                    snapMargin.x = destination.getLeft();
                                    snapMargin.y = destination.getTop() - pieceSize;
                                    break;
                                }
                                case 3: {
                                    ImageView shapeReference = GamePlayActivity.pieceViews[currentGroup[i]];
                                    ImageView destination = GamePlayActivity.pieceViews[currentGroup[i] + gridSize];
                                    snapMargin = new Point();
                                    switch ((int) shapeReference.getTag()) {
                                        case 1: {
                                            snapMargin.x = destination.getLeft() - snapTolerance;
                                            snapMargin.y = destination.getTop() - snapTolerance;
                                            break;
                                        }
                                        case 2: {
                                            snapMargin.x = destination.getLeft();
                                            snapMargin.y = destination.getTop() - snapTolerance;
                                            break;
                                        }
                                        case 3: {
                                            snapMargin.x = destination.getLeft() + snapTolerance;
                                            // Shaped style 3 pieces are lifted by one to three
                                            // tolerances according to their tag.
                                            snapMargin.y = destination.getTop() - snapTolerance * 2;
                                            break;
                                        }
                                        case 0:
                                        case 4:
                                        case 7: {
                                            snapMargin.x = destination.getLeft();
                                            snapMargin.y = destination.getTop() - snapTolerance * 2;
                                            break;
                                        }
                                        case 5:
                                        case 6: {
                                            snapMargin.x = destination.getLeft();
                                            snapMargin.y = destination.getTop() - snapTolerance * 3;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                default: {
                                    ImageView shapeReference = GamePlayActivity.pieceViews[currentGroup[i]];
                                    ImageView destination = GamePlayActivity.pieceViews[currentGroup[i] + gridSize];
                                    snapMargin = new Point();
                                    switch ((int) shapeReference.getTag()) {
                                        case 1:
                                        case 6: {
                                            snapMargin.x = destination.getLeft()
                                                    + (destination.getWidth() - shapeReference.getWidth()) / 2;
                                            // The piece's bottom overlaps the neighbour by one
                                            // tolerance, and x centres the piece when the widths
                                            // differ.
                                            snapMargin.y = destination.getTop()
                                                    - shapeReference.getHeight() + snapTolerance;
                                            break;
                                        }
                                        case 2:
                                        case 5: {
                                            snapMargin.x = destination.getLeft()
                                                    - (shapeReference.getWidth() - destination.getWidth()) / 2;
                                            snapMargin.y = destination.getTop()
                                                    - shapeReference.getHeight() + snapTolerance;
                                            break;
                                        }
                                        case 3:
                                        case 7:
                                        case 9: {
                                            snapMargin.x = destination.getRight() - shapeReference.getWidth();
                                            snapMargin.y = destination.getTop()
                                                    - shapeReference.getHeight() + snapTolerance;
                                            break;
                                        }
                                        case 0:
                                        case 4:
                                        case 8: {
                                            snapMargin.x = destination.getLeft();
                                            snapMargin.y = destination.getTop()
                                                    - shapeReference.getHeight() + snapTolerance;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            placePiece(GamePlayActivity.pieceViews[currentGroup[i]], currentGroup[i],
                                    snapMargin.x, snapMargin.y);
                            mergeGroups(currentGroup[i] + gridSize);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkCornerAnchors(pieceIndex);
                                }
                            }, 300);
                            // Returning here skips the snapUp fallback, which would otherwise try
                            // a second join.
                            return;
                        }
                    }
                }
            }
            // Nothing joined below, so the upper neighbour is tried next.
            snapUp(i, pieceIndex);
        }
    }

    /**
     * Tries to join the piece to its left neighbour. It recomputes dragOffset when that is
     * non-zero, then either schedules the corner check after a snap or falls back to snapDown.
     */
    public final void snapLeft(int i, int pieceIndex) {
        if (!complete) {
            selectGroupOf(pieceIndex);
            Point snapMargin = new Point();
            boolean okToSnapLeft = true, validSnap = false;
            //Validar No snap desde el modelo de piezas
            if (Arrays.asList(currentGroup).contains(currentGroup[i] - 1)) {
                okToSnapLeft = false;
            }
            if (okToSnapLeft == true) {
                for (int jj = 0; jj < gridSize; jj++) {
                    // Las piezas de la primera columna no tienen vecino a la izquierda
                    if (currentGroup[i] == gridSize * jj) {
                        okToSnapLeft = false;
                        break;
                    }
                }
            }
            if (okToSnapLeft == true) {
                // Reach test: the neighbour's right edge plus this piece's width, less dragOffset,
                // must fit within screenWidth + snapTolerance.
                if (GamePlayActivity.pieceViews[currentGroup[i] - 1].getRight()
                        + GamePlayActivity.pieceViews[currentGroup[i]].getWidth()
                        - dragOffset <= screenWidth + snapTolerance) {

                    if ((ThumbMarigin.getLeftThumbBounds(currentGroup[i], GamePlayActivity.pieceStyle)).
                            intersect(ThumbMarigin.getRightThumbBounds(currentGroup[i] - 1, GamePlayActivity.pieceStyle))) {
                        selectTargetGroup(currentGroup[i] - 1);
                        switch (GamePlayActivity.pieceStyle) {
                            case 1: {
                                ImageView destination = GamePlayActivity.pieceViews[currentGroup[i] - 1];
                                snapMargin = new Point();
                                snapMargin.x = destination.getRight();
                                snapMargin.y = destination.getTop();
                                break;
                            }
                            case 3: {
                                ImageView shapeReference = GamePlayActivity.pieceViews[currentGroup[i]];
                                ImageView destination = GamePlayActivity.pieceViews[currentGroup[i] - 1];
                                snapMargin = new Point();
                                switch ((int) shapeReference.getTag()) {
                                    case 0:
                                    case 3:
                                    case 6: {
                                        // Style 3 places the piece from the neighbour's left edge
                                        // plus one to three tolerances, and some tags also shift y
                                        // by one tolerance.
                                        snapMargin.x = 2 * snapTolerance + destination.getLeft();
                                        snapMargin.y = destination.getTop();
                                        break;
                                    }
                                    case 1: {
                                        snapMargin.x = destination.getLeft() + snapTolerance;
                                        snapMargin.y = destination.getTop();
                                        break;
                                    }
                                    case 2:
                                    case 4: {
                                        snapMargin.x = 3 * snapTolerance + destination.getLeft();
                                        snapMargin.y = destination.getTop();
                                        break;
                                    }
                                    case 5: {
                                        snapMargin.x = 2 * snapTolerance + destination.getLeft();
                                        snapMargin.y = destination.getTop() - snapTolerance;
                                        break;
                                    }
                                    case 7: {
                                        snapMargin.x = destination.getLeft() + snapTolerance;
                                        snapMargin.y = destination.getTop() + snapTolerance;
                                        break;
                                    }
                                }
                                break;
                            }
                            default: {
                                ImageView shapeReference = GamePlayActivity.pieceViews[currentGroup[i]];
                                ImageView destination = GamePlayActivity.pieceViews[currentGroup[i] - 1];
                                snapMargin = new Point();
                                switch ((int) shapeReference.getTag()) {
                                    case 1:
                                    case 2:
                                    case 3: {
                                        // Other styles overlap the neighbour's right edge by one
                                        // tolerance and align y by the height difference or the
                                        // bottom edges.
                                        snapMargin.x = destination.getRight() - snapTolerance;
                                        snapMargin.y = destination.getTop();
                                        break;
                                    }
                                    case 5:
                                    case 7: {
                                        snapMargin.x = destination.getRight() - snapTolerance;
                                        snapMargin.y = destination.getTop()
                                                + (destination.getHeight() - shapeReference.getHeight()) / 2;
                                        break;
                                    }
                                    case 6:
                                    case 9: {
                                        snapMargin.x = destination.getRight() - snapTolerance;
                                        snapMargin.y = destination.getTop()
                                                - (shapeReference.getHeight() - destination.getHeight()) / 2;
                                        break;
                                    }
                                    case 11:
                                    case 12:
                                    case 13: {
                                        snapMargin.x = destination.getRight() - snapTolerance;
                                        snapMargin.y = destination.getBottom() - shapeReference.getHeight();
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        // Set before placePiece so the delayed corner check below is chosen
                        // whatever the merge does.
                        validSnap = true;
                        placePiece(GamePlayActivity.pieceViews[currentGroup[i]], currentGroup[i],
                                snapMargin.x, snapMargin.y);
                        mergeGroups(currentGroup[i] - 1);
                    }
                }
            }
            // Reajustar el desplazamiento de arrastre respecto al borde inferior del tablero
            if (dragOffset != 0) {
                int screenBottom = GamePlayActivity.unitMargin + boardHeight;
                dragOffset = screenHeight - screenBottom;
            }
            if (validSnap == true) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkCornerAnchors(pieceIndex);
                    }
                }, 300);
            } else {
                // No left snap: try the neighbour below and then the one above.
                snapDown(i, pieceIndex);
            }
        }
    }

    /**
     * First step of the snap chain: tries the right neighbour, returns after a snap and otherwise
     * goes on to snapLeft.
     */
    public final void snapRight(int i, int pieceIndex) {
        if (!complete) {
            Point snapMargin = new Point();
            selectGroupOf(pieceIndex);
            //Validar No snap desde el modelo de piezas
            if (!Arrays.asList(currentGroup).contains(currentGroup[i] + 1)) {
                // Las piezas de la última columna no tienen vecino a la derecha
                boolean rightColumn = false;
                // gridSize*jj - 1 gives the last column, so 5, 11 and so on up to 35 for a 6x6
                // grid.
                for (int jj = 1; jj < gridSize + 1; jj++) {
                    if (currentGroup[i] == gridSize * jj - 1) {
                        rightColumn = true;
                        break;
                    }
                }
                if (!rightColumn) {
                    // Reach test: the neighbour's left edge minus this piece's width must be at
                    // least -snapTolerance, so the piece fits to its left.
                    if (GamePlayActivity.pieceViews[currentGroup[i] + 1].getLeft()
                            - GamePlayActivity.pieceViews[currentGroup[i]].getWidth() >= 0 - snapTolerance) {
                        if ((ThumbMarigin.getRightThumbBounds(currentGroup[i], GamePlayActivity.pieceStyle)).
                                intersect(ThumbMarigin.getLeftThumbBounds(currentGroup[i] + 1, GamePlayActivity.pieceStyle))) {
                            selectTargetGroup(currentGroup[i] + 1);
                            switch (GamePlayActivity.pieceStyle) {
                                case 1: {
                                    ImageView destination = GamePlayActivity.pieceViews[currentGroup[i] + 1];
                                    int pieceSize = boardWidth / gridSize;
                                    snapMargin = new Point();
                                    // Plain cells are boardWidth / gridSize wide, so the piece
                                    // ends exactly one cell left of the neighbour.
                                    snapMargin.x = destination.getLeft() - pieceSize;
                                    snapMargin.y = destination.getTop();
                                    break;
                                }
                                case 3: {
                                    ImageView shapeReference = GamePlayActivity.pieceViews[currentGroup[i]];
                                    ImageView destination = GamePlayActivity.pieceViews[currentGroup[i] + 1];
                                    // snapMargin is not renewed in this style, so a tag that no
                                    // case lists keeps the (0,0) made at the start of the method.
                                    switch ((int) shapeReference.getTag()) {
                                        case 0: {
                                            snapMargin.x = destination.getLeft() - snapTolerance;
                                            snapMargin.y = destination.getTop();
                                            break;
                                        }
                                        case 1: {
                                            snapMargin.x = destination.getLeft() - 3 * snapTolerance;
                                            snapMargin.y = destination.getTop();
                                            break;
                                        }
                                        case 2:
                                        case 5: {
                                            snapMargin.x = destination.getLeft() - 2 * snapTolerance;
                                            snapMargin.y = destination.getTop();
                                            break;
                                        }
                                        case 3: {
                                            snapMargin.x = destination.getLeft() - 2 * snapTolerance;
                                            snapMargin.y = destination.getTop();
                                            break;
                                        }
                                        case 4: {
                                            snapMargin.x = destination.getLeft() - 2 * snapTolerance;
                                            snapMargin.y = destination.getTop() + snapTolerance;
                                            break;
                                        }
                                        case 6: {
                                            snapMargin.x = destination.getLeft() - snapTolerance;
                                            snapMargin.y = destination.getTop() - snapTolerance;
                                            break;
                                        }
                                        case 7: {
                                            snapMargin.x = destination.getLeft() - 3 * snapTolerance;
                                            snapMargin.y = destination.getTop();
                                            break;
                                        }
                                    }
                                    break;
                                }
                                default: {
                                    ImageView shapeReference = GamePlayActivity.pieceViews[currentGroup[i]];
                                    ImageView destination = GamePlayActivity.pieceViews[currentGroup[i] + 1];
                                    snapMargin = new Point();
                                    switch ((int) shapeReference.getTag()) {
                                        case 0:
                                        case 1:
                                        case 2: {
                                            // The piece's right edge overlaps the neighbour's left
                                            // edge by one tolerance, and y is centred or
                                            // bottom-aligned by tag.
                                            snapMargin.x = destination.getLeft() - shapeReference.getWidth() + snapTolerance;
                                            snapMargin.y = destination.getTop();
                                            break;
                                        }
                                        case 5:
                                        case 8: {
                                            snapMargin.x = destination.getLeft() - shapeReference.getWidth() + snapTolerance;
                                            snapMargin.y = destination.getTop()
                                                    + (destination.getHeight() - shapeReference.getHeight()) / 2;
                                            break;
                                        }
                                        case 6:
                                        case 4: {
                                            snapMargin.x = destination.getLeft() - shapeReference.getWidth() + snapTolerance;
                                            snapMargin.y = destination.getTop()
                                                    - (shapeReference.getHeight() - destination.getHeight()) / 2;
                                            break;
                                        }
                                        case 10:
                                        case 11:
                                        case 12:
                                            snapMargin.x = destination.getLeft() - shapeReference.getWidth() + snapTolerance;
                                            snapMargin.y = destination.getBottom() - shapeReference.getHeight();
                                            break;
                                    }
                                    break;
                                }
                            }
                            placePiece(GamePlayActivity.pieceViews[currentGroup[i]], currentGroup[i],
                                    snapMargin.x, snapMargin.y);
                            mergeGroups(currentGroup[i] + 1);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkCornerAnchors(pieceIndex);
                                }
                            }, 300);
                            return;
                        }
                    }
                }
            }
            // No right snap: continue with the rest of the chain.
            snapLeft(i, pieceIndex);
        }
    }

    /**
     * In adjust mode 0, locks the dragged group once one of its corner pieces lies close enough to
     * its home spot. Corners are checked in the order top-left, top-right, bottom-left and
     * bottom-right, and the else-if chain means only one is tried per call.
     */
    public final void checkCornerAnchors(int pieceIndex) {
        if (!complete) {
            if (GamePlayActivity.adjustMode == 0) {
                // Cleared and reselected because the delayed call can run after merges have
                // changed groups; selectGroupOf must find the piece, or currentGroup stays null.
                currentGroup = null;
                selectGroupOf(pieceIndex);
                if (Arrays.asList(currentGroup).contains(0) && !topLeftPlaced) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            GamePlayActivity.pieceViews[0].getLayoutParams();
                    // Compares the top-left quarter of the home spot with the top-left quarter at
                    // the current margins. For a 100x100 piece at home (0,0), margins (40,30)
                    // overlap (0,0)-(50,50) and lock the group, but margins (50,0) only touch the
                    // edge and do not.
                    Rect touchBounds = new Rect(
                            GamePlayActivity.piecePositions[0].x,
                            GamePlayActivity.piecePositions[0].y,
                            GamePlayActivity.piecePositions[0].x + (GamePlayActivity.pieceViews[0].getWidth() / 2),
                            GamePlayActivity.piecePositions[0].y + (GamePlayActivity.pieceViews[0].getHeight() / 2));
                    if (touchBounds.intersect(
                            new Rect(params.leftMargin,
                                    params.topMargin,
                                    params.leftMargin + (GamePlayActivity.pieceViews[0].getWidth() / 2),
                                    params.topMargin + (GamePlayActivity.pieceViews[0].getHeight() / 2)))) {
                        // The flag is set before lockGroup, so later snaps onto this group see an
                        // anchored corner in placePiece.
                        topLeftPlaced = true;
                        lockGroup();
                    }
                } else if (Arrays.asList(currentGroup).contains(gridSize - 1) && !topRightPlaced) {
                    // The top-right corner has index gridSize - 1, which is 5 in a 6x6 grid.
                    int topRightIndex = gridSize - 1;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            GamePlayActivity.pieceViews[topRightIndex].getLayoutParams();
                    Rect touchBounds = new Rect(
                            GamePlayActivity.piecePositions[topRightIndex].x,
                            GamePlayActivity.piecePositions[topRightIndex].y,
                            GamePlayActivity.piecePositions[topRightIndex].x + (GamePlayActivity.pieceViews[topRightIndex].getWidth() / 2),
                            GamePlayActivity.piecePositions[topRightIndex].y + (GamePlayActivity.pieceViews[topRightIndex].getHeight() / 2));
                    if (touchBounds.intersect(
                            new Rect(params.leftMargin,
                                    params.topMargin,
                                    params.leftMargin + (GamePlayActivity.pieceViews[topRightIndex].getWidth() / 2),
                                    params.topMargin + (GamePlayActivity.pieceViews[topRightIndex].getHeight() / 2)))) {
                        topRightPlaced = true;
                        lockGroup();
                    }
                } else if (Arrays.asList(currentGroup).contains((gridSize - 1) * gridSize) && !bottomLeftPlaced) {
                    // The bottom-left corner starts the last row: (gridSize - 1) * gridSize, which
                    // is 30 in a 6x6 grid.
                    int bottomLeftIndex = (gridSize - 1) * gridSize;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            GamePlayActivity.pieceViews[bottomLeftIndex].getLayoutParams();
                    Rect touchBounds = new Rect(
                            GamePlayActivity.piecePositions[bottomLeftIndex].x,
                            GamePlayActivity.piecePositions[bottomLeftIndex].y,
                            GamePlayActivity.piecePositions[0].x + (GamePlayActivity.pieceViews[bottomLeftIndex].getWidth() / 2),
                            GamePlayActivity.piecePositions[bottomLeftIndex].y + (GamePlayActivity.pieceViews[bottomLeftIndex].getHeight() / 2));
                    if (touchBounds.intersect(
                            new Rect(params.leftMargin,
                                    params.topMargin,
                                    params.leftMargin + (GamePlayActivity.pieceViews[bottomLeftIndex].getWidth() / 2),
                                    params.topMargin + (GamePlayActivity.pieceViews[bottomLeftIndex].getHeight() / 2)))) {
                        bottomLeftPlaced = true;
                        lockGroup();
                    }
                } else if (Arrays.asList(currentGroup).contains(gridSize * gridSize - 1) && !bottomRightPlaced) {
                    // The bottom-right corner is the last index, gridSize * gridSize - 1, which is
                    // 35 in a 6x6 grid.
                    int bottomRightIndex = gridSize * gridSize - 1;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            GamePlayActivity.pieceViews[bottomRightIndex].getLayoutParams();
                    Rect touchBounds = new Rect(
                            GamePlayActivity.piecePositions[bottomRightIndex].x,
                            GamePlayActivity.piecePositions[bottomRightIndex].y,
                            GamePlayActivity.piecePositions[bottomRightIndex].x + (GamePlayActivity.pieceViews[bottomRightIndex].getWidth() / 2),
                            GamePlayActivity.piecePositions[bottomRightIndex].y + (GamePlayActivity.pieceViews[bottomRightIndex].getHeight() / 2));
                    if (touchBounds.intersect(
                            new Rect(params.leftMargin,
                                    params.topMargin,
                                    params.leftMargin + (GamePlayActivity.pieceViews[bottomRightIndex].getWidth() / 2),
                                    params.topMargin + (GamePlayActivity.pieceViews[bottomRightIndex].getHeight() / 2)))) {
                        bottomRightPlaced = true;
                        lockGroup();
                    }
                }
            }
        }
    }

    /**
     * Joins the current group with the group of targetPieceIndex into one list placed at the
     * smaller of the two positions. The two groups must differ, since the same position would be
     * removed twice.
     */
    public final void mergeGroups(int targetPieceIndex) {
        selectTargetGroup(targetPieceIndex);
        ArrayList newGroup = new ArrayList(Arrays.asList(currentGroup));
        newGroup.addAll(Arrays.asList(targetGroup));
        // The int cast makes these removals by position. The higher one is removed first so the
        // lower position still points at the right list: groups at 2 and 5 are removed as 5 and
        // then 2, and the merged list goes in at 2.
        groups.remove((int) Math.max(currentGroupIndex, targetGroupIndex));
        groups.remove((int) Math.min(currentGroupIndex, targetGroupIndex));
        groups.add(Math.min(currentGroupIndex, targetGroupIndex), newGroup);
    }

    /**
     * Copies the first group that holds pieceIndex into currentGroup and records its position; if
     * no group holds it, both fields keep their old values. Setting i to 500 ends the loop.
     */
    public final void selectGroupOf(int pieceIndex) {
        for (int i = 0; i < groups.size(); i++)
            if (((List) groups.get(i)).contains(pieceIndex)) {
                currentGroup = new Integer[((List) groups.get(i)).size()];
                currentGroup = (Integer[]) ((List) groups.get(i)).toArray(currentGroup);
                currentGroupIndex = i;
                i = 500;
            }
    }

    /**
     * Same search as selectGroupOf, but it fills targetGroup and targetGroupIndex.
     */
    public final void selectTargetGroup(int pieceIndex) {
        for (int i = 0; i < groups.size(); i++)
            if (((List) groups.get(i)).contains(pieceIndex)) {
                targetGroup = new Integer[((List) groups.get(i)).size()];
                targetGroup = (Integer[]) ((List) groups.get(i)).toArray(targetGroup);
                targetGroupIndex = i;
                i = 500;
            }
    }

    /**
     * Returns the lowest bottom edge among the current group's views; the matching view is found
     * again by position, so its bottom equals that maximum. An empty group makes Collections.max
     * throw NoSuchElementException.
     */
    public final int getGroupBottom() {
        ArrayList bottoms = new ArrayList();
        for (Integer groupPieceIndex : currentGroup)
            bottoms.add(GamePlayActivity.pieceViews[groupPieceIndex.intValue()].getBottom());
        return GamePlayActivity.pieceViews[currentGroup[bottoms.indexOf(Collections.max(bottoms))]].getBottom();
    }

    /**
     * Returns the leftmost left edge of the current group, found as the minimum of all its views'
     * left edges.
     */
    public final int getGroupLeft() {
        ArrayList lefts = new ArrayList();
        for (Integer groupPieceIndex : currentGroup)
            lefts.add(GamePlayActivity.pieceViews[groupPieceIndex.intValue()].getLeft());
        return GamePlayActivity.pieceViews[currentGroup[lefts.indexOf(Collections.min(lefts))]].getLeft();
    }

    /**
     * Returns the rightmost right edge of the current group, found as the maximum of all its
     * views' right edges.
     */
    public final int getGroupRight() {
        ArrayList rights = new ArrayList();
        for (Integer groupPieceIndex : currentGroup)
            rights.add(GamePlayActivity.pieceViews[groupPieceIndex.intValue()].getRight());
        return GamePlayActivity.pieceViews[currentGroup[rights.indexOf(Collections.max(rights))]].getRight();
    }

    /**
     * Returns the highest top edge of the current group; together with the other three methods it
     * gives the group's bounding box.
     */
    public final int getGroupTop() {
        ArrayList tops = new ArrayList();
        for (Integer groupPieceIndex : currentGroup)
            tops.add(GamePlayActivity.pieceViews[groupPieceIndex.intValue()].getTop());
        return GamePlayActivity.pieceViews[currentGroup[tops.indexOf(Collections.min(tops))]].getTop();
    }
}
