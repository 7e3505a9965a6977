/*
 * Drags one puzzle piece together with any group the board reports, moves pieces out of the
 * scrolling saved area below the line at boardHeight + margin, and moves single pieces back into
 * it. DOWN fills board.piezasGrupo and stores the group's edge distances. MOVE clamps the touched
 * piece with them and shifts the other members by the same step. UP reparents, clamps or reorders
 * the piece, then tries to lock it and clears the group. The saved area's order is kept in
 * GamePlayActivity.shuffledOrder: a piece is removed from it when it leaves and inserted into it
 * when it returns.
 */
package jigsaw.selection;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import aplicaciones.paleta.legionanimexs.activities.jigsaw.GamePlayActivity;

import app.jigsaw.ui.PuzzleBoard;

// Touch listener for dragging a piece together with its group.
public final class PieceTouchListener implements View.OnTouchListener {

    public final GamePlayActivity activity;

    public PieceTouchListener(GamePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Pieces already placed take no part in dragging; returning false leaves the event
        // unconsumed by this listener.
        if (GamePlayActivity.placedPieces.contains(view.getId())) {
            return false;
        }

        PuzzleBoard board = activity.boardModel;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                board.layoutPuzzle.bringToFront();
                break;

            case MotionEvent.ACTION_DOWN:
                // Everything below reads board.piezasGrupo, so this lookup has to run first in
                // the gesture.
                board.findGroupOf(view.getId());
                // bring the selected piece to the front
                if (view.getParent() == board.contenedorPiezas) {
                    // A piece in the saved area raises the scroll container, then the main layout,
                    // then itself, so it ends up above both.
                    board.scrollPiezas.bringToFront();
                    board.mainLayout.bringToFront();
                    view.bringToFront();
                } else {
                    // On the board each group member is raised in list order, so the whole group
                    // stays above the other pieces.
                    for (Integer integer : board.piezasGrupo) {
                        GamePlayActivity.pieceViews[integer].bringToFront();
                    }
                }

                // These are offsets from the finger to the piece's corner, and MOVE adds them to
                // the raw coordinates to get new margins.
                board.downX = view.getLeft() - event.getRawX();
                board.downY = view.getTop() - event.getRawY();

                // Determine how much the piece can be dragged.
                board.dragDelta = view.getLeft();
                // dragDelta and animOffset keep the start position; in the lower saved area MOVE
                // compares against them to tell horizontal drags from vertical ones.
                board.animOffset = view.getTop();
                // These four hold the distances from the dragged piece's margins to the group's
                // right, left, top and bottom edges, so MOVE can clamp the whole group by moving
                // one piece. For example, a group right edge of 400 and a leftMargin of 250 give
                // groupRight 150, so with screenWidth 1080 the leftMargin stops at 930.
                board.groupRight = board.getGroupRight() - layoutParams.leftMargin;
                board.groupLeft = layoutParams.leftMargin - board.getGroupLeft();
                board.groupTop = layoutParams.topMargin - board.getGroupTop();
                board.groupBottom = board.getGroupBottom() - layoutParams.topMargin;
                break;

            case MotionEvent.ACTION_UP:
                board.hintShown = false;
                board.layoutPuzzle.bringToFront();
                // The margins set during MOVE are applied again before the checks below read them.
                view.setLayoutParams(layoutParams);
                int bottom = board.boardHeight + GamePlayActivity.margin;

                if (view.getParent() == board.contenedorPiezas) {
                    // If the piece is dropped near the bottom of the screen and
                    // outside of the game play area, leave it at the bottom.
                    if (layoutParams.topMargin + view.getHeight() / 2 >= bottom) {
                        // A piece dropped with its middle at or below the line stays in the saved
                        // area; this return skips locking and leaves piezasGrupo set until the
                        // next DOWN.
                        board.resizeBoard();
                        return true;
                    }
                    // The middle is above the line but the bottom is below it, so the piece is
                    // lifted until its bottom meets the line; boardHeight 600, margin 20 and piece
                    // height 150 give topMargin 470.
                    if (layoutParams.topMargin + view.getHeight() > bottom) {
                        // Ensure the drop position is within the game play area.
                        layoutParams.topMargin = board.boardHeight + GamePlayActivity.margin - GamePlayActivity.pieceHeights[view.getId()];
                    }

                    // Leaving the saved area, the piece is reparented to the puzzle layout,
                    // counted as remaining and dropped from the saved-area order.
                    board.contenedorPiezas.removeView(view);
                    board.layoutPuzzle.addView(view);
                    board.remainingPieces.add(view.getId());

                    // Subtracting the scroll offset converts saved-area coordinates to layout
                    // coordinates; scroll 300 and margin 700 give 400.
                    layoutParams.leftMargin = layoutParams.leftMargin - board.scrollPiezas.getScrollX();
                    layoutParams.topMargin = layoutParams.topMargin;
                    view.setLayoutParams(layoutParams);
                    // The cast removes the id by value rather than by position.
                    GamePlayActivity.shuffledOrder.remove((Integer) view.getId());
                    // resizeBoard runs after the order entry is gone, and UP then goes on to the
                    // lock attempt.
                    board.resizeBoard();
                } else {
                    // Only a single piece can leave the board here; a group skips both branches
                    // and goes straight to the lock attempt.
                    if ((board.piezasGrupo.length == 1) &&
                            (layoutParams.topMargin + GamePlayActivity.pieceHeights[view.getId()] / 2) < board.boardHeight + GamePlayActivity.margin &&
                            (layoutParams.topMargin + GamePlayActivity.pieceHeights[view.getId()]) > board.boardHeight + GamePlayActivity.margin) {
                        // With its middle above the line and its bottom below it, the single piece
                        // is lifted so that it rests on the line.
                        layoutParams.topMargin = board.boardHeight + GamePlayActivity.margin - GamePlayActivity.pieceHeights[view.getId()];
                        view.setLayoutParams(layoutParams);
                    } else if ((board.piezasGrupo.length == 1) && (layoutParams.topMargin + GamePlayActivity.pieceHeights[view.getId()] / 2) > board.boardHeight + GamePlayActivity.margin) {
                        // If the piece being dragged is a singleton and it's dropped
                        // on the save area, move it there.
                        board.layoutPuzzle.removeView(view);
                        board.contenedorPiezas.addView(view);
                        if (board.remainingPieces.contains((Integer) view.getId())) {
                            board.remainingPieces.remove((Integer) view.getId());
                        }
                        // Adding the scroll offset converts layout coordinates to saved-area
                        // coordinates, which reverses the step used when a piece leaves.
                        layoutParams.leftMargin = layoutParams.leftMargin + board.scrollPiezas.getScrollX();
                        layoutParams.topMargin = layoutParams.topMargin;
                        view.setLayoutParams(layoutParams);

                        // If the saved area holds other pieces, the returning piece is inserted
                        // before the first one whose bounds it overlaps, or appended otherwise; if
                        // it holds none, the piece is simply appended.
                        if (GamePlayActivity.shuffledOrder.size()>0) {
                            // determine the index of pieces overlapping the view
                            int l = layoutParams.leftMargin;
                            int t = layoutParams.topMargin;
                            int r = l + view.getWidth();
                            int b = t + view.getHeight();
                            Rect myRect = new Rect(l, t, r, b);

                            // Insert the piece at the appropriate index.
                            for (int idx = 0; idx < GamePlayActivity.shuffledOrder.size(); idx++) {
                                int pl = GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(idx)].getLeft();
                                int pt = GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(idx)].getTop();
                                int pr = GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(idx)].getLeft() + GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(idx)].getWidth();
                                int pb = GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(idx)].getTop() + GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(idx)].getHeight();
                                Rect entryRect = new Rect(pl, pt, pr, pb);
                                // Rect.intersect changes myRect only when it returns true, so the
                                // test bounds stay intact until the first overlap is found.
                                if (myRect.intersect(entryRect)) {
                                    GamePlayActivity.shuffledOrder.add(idx, view.getId());
                                    idx = 500;
                                }
                            }
                            // The contains check catches the case with no overlap and appends the
                            // id at the end.
                            if (!GamePlayActivity.shuffledOrder.contains(view.getId())) {
                                GamePlayActivity.shuffledOrder.add(view.getId());
                            }
                            // Update the positions of the pieces.
                            board.resizeBoard();
                        } else {
                            GamePlayActivity.shuffledOrder.add(view.getId());
                        }
                        // This return skips locking and leaves piezasGrupo set until the next
                        // DOWN.
                        return true;
                    }
                }
                // Try to lock this piece to a neighbor.
                board.finalGame = false;
                if(GamePlayActivity.adjustment==1)
                {
                    board.drawArea(view);

                    Rect r = new Rect(0, 0, view.getWidth()/2, view.getHeight()/2);
                    // The test rectangle is half the piece's size, with its top-left corner at the
                    // piece's centre; a 200 by 160 piece at margins 100, 50 gives 200,130 to
                    // 300,210.
                    r.offsetTo(layoutParams.leftMargin + view.getWidth()/2, layoutParams.topMargin + view.getHeight()/2);
                    // Try locking in a neighbor.
                    if (r.intersect(board.dropArea)) {
                        // A successful lock returns before moveRight and before the group list is
                        // cleared.
                        board.lockGroup();
                        return true;
                    }
                }
                // moveRight is called once for each index of the group list, always with the
                // touched piece's id.
                for (int id = 0; id < board.piezasGrupo.length; id++) {
                    board.moveRight(id, view.getId());
                }

                // MOVE checks piezasGrupo for null because it is cleared here at the end of each
                // gesture that gets this far.
                board.piezasGrupo = null;
                board.piezasGrupo2 = null;
                // Bring the layout forward.
                board.mainLayout.bringToFront();
                break;

            case MotionEvent.ACTION_MOVE:
                // Follow the finger, then keep the piece inside the area it may move in.
                layoutParams.topMargin = (int) (event.getRawY() + board.downY);
                layoutParams.leftMargin = (int) (event.getRawX() + board.downX);
                // Off the saved area the stored distances clamp the whole group to the screen's
                // left, top and right edges.
                if (view.getParent() != board.contenedorPiezas) {
                    if (layoutParams.topMargin - board.groupTop < 0) {
                        layoutParams.topMargin = board.groupTop;
                    }
                    if (layoutParams.leftMargin - board.groupLeft < 0) {
                        layoutParams.leftMargin = board.groupLeft;
                    }
                    if (layoutParams.leftMargin + board.groupRight > board.screenWidth) {
                        layoutParams.leftMargin = board.screenWidth - board.groupRight;
                    }
                    // Single pieces may go down to the screen bottom less padding, while groups of
                    // two or more stay above the line; boardHeight 600, margin 20 and groupBottom
                    // 150 cap topMargin at 470.
                    if (board.piezasGrupo.length < 2) {
                        if (layoutParams.topMargin + board.groupBottom > board.screenHeight - board.padding) {
                            layoutParams.topMargin = board.screenHeight - board.padding - board.groupBottom;
                        }
                    } else if (layoutParams.topMargin + board.groupBottom > board.boardHeight + GamePlayActivity.margin) {
                        layoutParams.topMargin = board.boardHeight + GamePlayActivity.margin - board.groupBottom;
                    }
                } else if ((layoutParams.topMargin < (board.boardHeight - GamePlayActivity.pieceHeights[view.getId()]))) {
                    // In the upper saved area only this view's own width is kept within the
                    // visible scrolled strip, and its top is kept at zero or more.
                    if ((layoutParams.leftMargin - board.scrollPiezas.getScrollX()) < 0) {
                        layoutParams.leftMargin = board.scrollPiezas.getScrollX();
                    }
                    if (layoutParams.topMargin < 0) {
                        layoutParams.topMargin = 0;
                    }
                    if ((layoutParams.leftMargin + view.getWidth() - board.scrollPiezas.getScrollX()) > board.screenWidth) {
                        layoutParams.leftMargin = board.screenWidth - view.getWidth() + board.scrollPiezas.getScrollX();
                    }
                } else {
                    // Leave the saved area only on a mostly vertical drag, or
                    // once such a drag has already started.
                    int xDir = Math.abs(layoutParams.leftMargin - board.dragDelta);
                    int yDir = Math.abs(layoutParams.topMargin - board.animOffset);
                    // A mainly horizontal move, with no drag yet started, breaks out before
                    // setLayoutParams and leaves the piece where it is; moving 40 sideways and 10
                    // down gives xDir 40 against yDir 10.
                    if ((xDir < yDir) || board.hintShown) {
                        // Once the drag turns vertical, the parent is stopped from intercepting,
                        // and hintShown keeps later frames in this branch even if they turn
                        // horizontal; UP clears it.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((layoutParams.leftMargin + view.getWidth() - board.scrollPiezas.getScrollX()) > board.screenWidth) {
                            layoutParams.leftMargin = board.screenWidth - view.getWidth() + board.scrollPiezas.getScrollX();
                        }
                        if ((layoutParams.leftMargin - board.groupLeft) < 0) {
                            layoutParams.leftMargin = board.groupLeft;
                        }
                        if ((layoutParams.topMargin + board.groupBottom) > board.screenHeight - board.padding) {
                            layoutParams.topMargin = board.screenHeight - board.padding - board.groupBottom;
                        }
                        board.hintShown = true;
                    } else {
                        break;
                    }
                }
                // Either way, update the layout parameters.
                view.setLayoutParams(layoutParams);
                // getTop and getLeft still report the last layout pass, so the differences below
                // are this frame's step; prevTop 300 and a new topMargin of 320 move each other
                // member down by 20.
                board.prevTop = view.getTop();
                board.prevLeft = view.getLeft();
                // Each member except the touched view is moved by the same step, which keeps the
                // group's shape.
                if (board.piezasGrupo != null) {
                    for (int id = 0; id < board.piezasGrupo.length; id++) {
                        if (board.piezasGrupo[id] != view.getId()) {
                            RelativeLayout.LayoutParams memberParams = (RelativeLayout.LayoutParams)
                                    GamePlayActivity.pieceViews[board.piezasGrupo[id]].getLayoutParams();
                            memberParams.topMargin -= (board.prevTop - layoutParams.topMargin);
                            memberParams.leftMargin -= (board.prevLeft - layoutParams.leftMargin);
                            GamePlayActivity.pieceViews[board.piezasGrupo[id]].setLayoutParams(memberParams);
                        }
                    }
                }
                break;
        }
        return true;
    }
}
