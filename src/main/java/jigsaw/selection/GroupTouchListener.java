/*
 * Drags a whole group of puzzle pieces by moving the touched view and shifting each other member's
 * margins by the same step. On touch-down the board fills its group list and this class stores the
 * group's edge distances from the touched piece on the board. Move events use them to clamp the
 * group. Touch-up compares the group's vertical middle with the line at boardHeight + margin to
 * choose between the scrolling saved area and the puzzle layout, reparents the group if needed,
 * tries to lock it and clears the group list. All gesture state lives on activity.boardModel, so
 * DOWN has to come before MOVE and UP.
 */
package jigsaw.selection;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import aplicaciones.paleta.legionanimexs.activities.jigsaw.GamePlayActivity;

import app.jigsaw.ui.PuzzleBoard;

// Touch listener for dragging a group of pieces.
public final class GroupTouchListener implements View.OnTouchListener {

    /**
     * Source of boardModel, which is read afresh on every event rather than cached here.
     */
    public final GamePlayActivity activity;

    public GroupTouchListener(GamePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (GamePlayActivity.placedPieces.contains(view.getId())) {
            return false;
        }

        PuzzleBoard board = activity.boardModel;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        switch (event.getAction()) {
            // A cancelled gesture only restores the puzzle layout's stacking; margins and the
            // group list are left as they are.
            case MotionEvent.ACTION_CANCEL:
                board.layoutPuzzle.bringToFront();
                break;

            case MotionEvent.ACTION_DOWN:
                // The group lookup comes first because the loop below and every later MOVE and UP
                // read board.piezasGrupo.
                board.findGroupOf(view.getId());
                // bring the selected piece to the front
                if (view.getParent() == board.contenedorPiezas) {
                    board.scrollPiezas.bringToFront();
                    board.mainLayout.bringToFront();
                }

                // These are offsets from the finger to the piece's corner, and MOVE adds them to
                // the raw finger position to get new margins; a piece at left 300 touched at raw x
                // 340 gives downX -40.
                board.downX = view.getLeft() - event.getRawX();
                board.downY = view.getTop() - event.getRawY();

                // Determine how much the piece can be dragged.
                board.dragDelta = view.getLeft();
                board.animOffset = view.getTop();
                // keep the parent from taking over the gesture
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // Members are raised in list order, so the last one listed ends up on top.
                for (Integer integer : board.piezasGrupo) {
                    GamePlayActivity.pieceViews[integer].bringToFront();
                }
                // compute the permissible displacement
                board.groupRight = board.getGroupRight() - layoutParams.leftMargin;
                // groupTop briefly holds the group's top before becoming a distance, and flags
                // becomes the group's height. For example, a group spanning 100 to 260 with
                // topMargin 180 gives flags 160, groupTop 80 and groupBottom 80.
                board.groupLeft = layoutParams.leftMargin - board.getGroupLeft();
                board.groupTop = board.getGroupTop();
                int groupBottom = board.getGroupBottom();
                board.flags = groupBottom - board.groupTop;
                board.groupTop = layoutParams.topMargin - board.groupTop;
                board.groupBottom = groupBottom - layoutParams.topMargin;
                break;

            // Touch-up decides where the group ends up, using bottom as the line between the board
            // and the saved area below it.
            case MotionEvent.ACTION_UP:
                board.hintShown = false;
                board.layoutPuzzle.bringToFront();
                int bottom = board.boardHeight + GamePlayActivity.margin;
                if (view.getParent() == board.contenedorPiezas) {
                    int topMargin = layoutParams.topMargin;
                    // Subtracting the stored distance turns it back into the group's top edge for
                    // the current margin, and adding flags / 2 gives the group's middle; topMargin
                    // 180 with groupTop 80 and flags 160 gives top 100 and middle 180, which lies
                    // above a line at 600, so the group goes to the board.
                    int groupTop = topMargin - board.groupTop;
                    if (groupTop + board.flags / 2 < bottom) {
                        // Most of the group lies above the saved area: move it to the board.
                        int shift;
                        if (groupTop + board.flags > bottom) {
                            // keep the lowest piece of the group above the saved area
                            int newTop = board.boardHeight + GamePlayActivity.margin - board.flags + board.groupTop;
                            // With the line at 600, flags 160 and groupTop 80, newTop is 520, so the
                            // group spans 440 to 600. Every other piece is moved up by the same
                            // shift.
                            shift = topMargin - newTop;
                            layoutParams.topMargin = newTop;
                        } else {
                            shift = 0;
                        }
                        // The compound assignment converts the touched piece's margin out of
                        // scrolled saved-area coordinates and keeps the result; prevLeft rebuilds
                        // the old margin, so each other member moves left by exactly the scroll
                        // offset. With scroll 300 and margin 700 the piece lands at 400 and
                        // prevLeft is 700.
                        int leftMargin = layoutParams.leftMargin -= board.scrollPiezas.getScrollX();
                        board.prevLeft = board.scrollPiezas.getScrollX() + leftMargin;
                        board.hintShown = true;
                        // Move all of the pieces into the appropriate region.
                        for (int id = 0; id < board.piezasGrupo.length; id++) {
                            // The touched view is only reparented here, because its own margins
                            // were already set above; only the other members take the shift and
                            // the scroll correction.
                            if (board.piezasGrupo[id] == view.getId()) {
                                board.contenedorPiezas.removeView(view);
                                board.layoutPuzzle.addView(view);
                                board.remainingPieces.add(view.getId());
                            } else {
                                board.contenedorPiezas.removeView(GamePlayActivity.pieceViews[board.piezasGrupo[id]]);
                                board.layoutPuzzle.addView(GamePlayActivity.pieceViews[board.piezasGrupo[id]]);
                                board.remainingPieces.add(board.piezasGrupo[id]);
                                RelativeLayout.LayoutParams memberParams = (RelativeLayout.LayoutParams)
                                        GamePlayActivity.pieceViews[board.piezasGrupo[id]].getLayoutParams();
                                memberParams.topMargin -= shift;
                                memberParams.leftMargin -= (board.prevLeft - layoutParams.leftMargin);
                                GamePlayActivity.pieceViews[board.piezasGrupo[id]].setLayoutParams(memberParams);
                            }
                        }
                    } else {
                        // The middle is at or below the line; if the top edge still sits above it,
                        // the group is pushed down until its top meets the line, and each member
                        // moves by the same offset.
                        if (groupTop < bottom) {
                            // keep the top piece of the group inside the saved area
                            int newTop = board.boardHeight + GamePlayActivity.margin + board.groupTop;
                            int offset = newTop - topMargin;
                            layoutParams.topMargin = newTop;
                            for (int id = 0; id < board.piezasGrupo.length; id++) {
                                if (board.piezasGrupo[id] != view.getId()) {
                                    RelativeLayout.LayoutParams memberParams = (RelativeLayout.LayoutParams) GamePlayActivity.pieceViews[board.piezasGrupo[id]].getLayoutParams();
                                    memberParams.topMargin += offset;
                                    memberParams.leftMargin = memberParams.leftMargin;
                                    GamePlayActivity.pieceViews[board.piezasGrupo[id]].setLayoutParams(memberParams);
                                }
                            }
                        }
                        board.lastScrollX = board.scrollPiezas.getScrollX();
                    }
                    // The touched view's margins are applied once, after whichever branch changed
                    // them.
                    view.setLayoutParams(layoutParams);
                } else {
                    int topMargin = layoutParams.topMargin;
                    int groupTop = topMargin - board.groupTop;
                    // On the board the test is reversed: a middle below the line sends the group
                    // to the saved area.
                    if (groupTop + board.flags / 2 > bottom) {
                        // Most of the group lies in the saved area: move it there.
                        int shift;
                        if (groupTop < bottom) {
                            // keep the top piece of the group inside the saved area
                            int newTop = board.boardHeight + GamePlayActivity.margin + board.groupTop;
                            shift = topMargin - newTop;
                            layoutParams.topMargin = newTop;
                        } else {
                            shift = 0;
                        }
                        // Adding the scroll offset converts the margin to saved-area coordinates,
                        // and prevLeft again rebuilds the old margin, so the loop adds the scroll
                        // offset to each other member; scroll 300 and margin 400 give 700.
                        int leftMargin = layoutParams.leftMargin = board.scrollPiezas.getScrollX() + layoutParams.leftMargin;
                        board.prevTop = layoutParams.topMargin;
                        board.prevLeft = leftMargin - board.scrollPiezas.getScrollX();
                        for (int id = 0; id < board.piezasGrupo.length; id++) {
                            if (board.piezasGrupo[id] == view.getId()) {
                                board.layoutPuzzle.removeView(view);
                                board.contenedorPiezas.addView(view);
                                // The Integer cast makes remove take the id as a value, not as an
                                // index.
                                if (board.remainingPieces.contains((Integer) view.getId())) {
                                    board.remainingPieces.remove((Integer) view.getId());
                                }
                            } else {
                                board.layoutPuzzle.removeView(GamePlayActivity.pieceViews[board.piezasGrupo[id]]);
                                board.contenedorPiezas.addView(GamePlayActivity.pieceViews[board.piezasGrupo[id]]);
                                if (board.remainingPieces.contains(board.piezasGrupo[id])) {
                                    board.remainingPieces.remove(board.piezasGrupo[id]);
                                }
                                RelativeLayout.LayoutParams memberParams = (RelativeLayout.LayoutParams)
                                        GamePlayActivity.pieceViews[board.piezasGrupo[id]].getLayoutParams();
                                memberParams.topMargin -= shift;
                                memberParams.leftMargin -= (board.prevLeft - layoutParams.leftMargin);
                                GamePlayActivity.pieceViews[board.piezasGrupo[id]].setLayoutParams(memberParams);
                            }
                        }
                    } else if (groupTop + board.flags > bottom) {
                        // keep the lowest piece of the group above the saved area
                        int newTop = board.boardHeight + GamePlayActivity.margin - board.flags + board.groupTop;
                        // The group stays on the board but overhangs the line: offset is how far
                        // the touched piece rises, and each other member rises by the same amount.
                        int offset = topMargin - newTop;
                        layoutParams.topMargin = newTop;

                        for (int id = 0; id < board.piezasGrupo.length; id++) {
                            if (board.piezasGrupo[id] != view.getId()) {
                                RelativeLayout.LayoutParams memberParams = (RelativeLayout.LayoutParams) GamePlayActivity.pieceViews[board.piezasGrupo[id]].getLayoutParams();
                                memberParams.topMargin -= offset;
                                memberParams.leftMargin = memberParams.leftMargin;
                                GamePlayActivity.pieceViews[board.piezasGrupo[id]].setLayoutParams(memberParams);
                            }
                        }
                    }

                    view.setLayoutParams(layoutParams);
                }
                board.finalGame = false;
                // Lock attempts run only when the activity's adjustment value is 1; otherwise the
                // group goes straight to moveRight.
                if (GamePlayActivity.adjustment == 1) {
                    board.drawArea(view);
                    // The test rectangle is half the piece's size, with its top-left corner at the
                    // piece's centre; a 200 by 160 piece at margins 100, 50 gives 200,130 to
                    // 300,210. Rect.intersect shrinks r in place, and r is not used afterwards.
                    Rect r = new Rect(0, 0, view.getWidth() / 2, view.getHeight() / 2);
                    r.offsetTo(layoutParams.leftMargin + view.getWidth() / 2, layoutParams.topMargin + view.getHeight() / 2);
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

                // Clearing the group list ends the gesture state, so the next DOWN must run
                // findGroupOf before MOVE reads piezasGrupo again.
                board.piezasGrupo = null;
                board.piezasGrupo2 = null;
                // Bring the layout forward.
                board.mainLayout.bringToFront();
                break;

            case MotionEvent.ACTION_MOVE:
                // Follow the finger; the drag point shall be kept inside the game area.
                layoutParams.topMargin = (int) (event.getRawY() + board.downY);
                layoutParams.leftMargin = (int) (event.getRawX() + board.downX);
                // Off the saved area the four stored distances clamp the whole group to the
                // screen; for example, groupLeft 50 and a computed leftMargin of 30 give 50, which
                // puts the group's left edge at 0.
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
                    if ((layoutParams.topMargin + board.groupBottom) > board.screenHeight - board.padding) {
                        layoutParams.topMargin = board.screenHeight - board.padding - board.groupBottom;
                    }
                } else if ((layoutParams.topMargin < (board.boardHeight - GamePlayActivity.pieceHeights[view.getId()]))) {
                    // drag allowed restricted to actual position of piecesScroll
                    if ((layoutParams.leftMargin - board.scrollPiezas.getScrollX() - board.groupLeft) < 0) {
                        layoutParams.leftMargin = board.scrollPiezas.getScrollX() + board.groupLeft;
                    }
                    if (layoutParams.topMargin - board.groupTop < 0) {
                        layoutParams.topMargin = board.groupTop;
                    }
                    // Margins in the saved area are in scrolled coordinates, so the limit adds the
                    // scroll offset back; with scroll 300, screenWidth 1080 and groupRight 150,
                    // leftMargin stops at 1230.
                    if ((layoutParams.leftMargin + board.groupRight - board.scrollPiezas.getScrollX()) > board.screenWidth) {
                        layoutParams.leftMargin = board.screenWidth - board.groupRight + board.scrollPiezas.getScrollX();
                    }
                } else {
                    // Lower in the saved area, only the group's left edge and the screen bottom
                    // less padding are enforced.
                    if ((layoutParams.leftMargin - board.groupLeft) < 0) {
                        layoutParams.leftMargin = board.groupLeft;
                    }
                    if ((layoutParams.topMargin + board.groupBottom) > board.screenHeight - board.padding) {
                        layoutParams.topMargin = board.screenHeight - board.padding - board.groupBottom;
                    }
                }
                // update the layout parameters
                view.setLayoutParams(layoutParams);
                // view.getTop and getLeft still report the last layout pass, because
                // setLayoutParams only requests a new layout, so the differences below are this
                // frame's step; prevTop 300 and a new topMargin of 320 move each other member down
                // by 20.
                board.prevTop = view.getTop();
                board.prevLeft = view.getLeft();

                // Each member except the touched view is moved by the same step, which keeps the
                // group's shape.
                for (int id = 0; id < board.piezasGrupo.length; id++) {
                    if (board.piezasGrupo[id] != view.getId()) {
                        RelativeLayout.LayoutParams memberParams = (RelativeLayout.LayoutParams)
                                GamePlayActivity.pieceViews[board.piezasGrupo[id]].getLayoutParams();
                        memberParams.topMargin -= (board.prevTop - layoutParams.topMargin);
                        memberParams.leftMargin -= (board.prevLeft - layoutParams.leftMargin);
                        GamePlayActivity.pieceViews[board.piezasGrupo[id]].setLayoutParams(memberParams);
                    }
                }
                break;
        }
        return true;
    }
}
