package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import aplicaciones.paleta.legionanimexs.jigsaw.ui.views.GamePlayActivity;

/**
 * Drags a piece together with its group. Pieces start in the tray (parent_layout, inside the
 * scroll view); a piece dropped above the line under the board moves to the board layer
 * (placement_layout), a single piece dropped below it goes back to the tray. On the board a drop
 * tries to join a neighbour (ImageSliceAdjust.snapRight and the chain after it) or, with adjust
 * mode 1, to lock the group when it lies near its solved spot. Placed pieces take no touches.
 */
public final class PieceTouchListener implements View.OnTouchListener {

    public final GamePlayActivity activity;
    /**
     * Distances from the dragged piece's margins to its group's right, left, top and bottom edges,
     * taken at ACTION_DOWN, so MOVE can keep the whole group on screen by moving one piece.
     */
    public int groupRight, groupLeft, groupTop, groupBottom;
    /**
     * Position at ACTION_DOWN, so MOVE can tell a mostly vertical drag from a horizontal one.
     */
    public int startLeft, startTop;
    public boolean verticalDrag;

    public PieceTouchListener(GamePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (GamePlayActivity.placedPieces.contains(view.getId())) {
            return false;
        }

        ImageSliceAdjust board = activity.sliceAdjuster;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The line under the board that every drop check compares against.
        int line = board.boardHeight + GamePlayActivity.unitMargin;
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                activity.trayLayout.bringToFront();
                break;

            case MotionEvent.ACTION_DOWN:
                // Everything below reads board.currentGroup, so this lookup runs first.
                board.selectGroupOf(view.getId());
                if (view.getParent() == board.boardLayout) {
                    board.scrollView.bringToFront();
                    board.trayLayout.bringToFront();
                    view.bringToFront();
                } else {
                    for (Integer integer : board.currentGroup) {
                        GamePlayActivity.pieceViews[integer].bringToFront();
                    }
                }
                // Offset from the finger to the view's top-left corner, so the grab point stays
                // under the finger.
                board.dragStartX = view.getLeft() - event.getRawX();
                board.dragStartY = view.getTop() - event.getRawY();
                startLeft = view.getLeft();
                startTop = view.getTop();
                groupRight = board.getGroupRight() - layoutParams.leftMargin;
                groupLeft = layoutParams.leftMargin - board.getGroupLeft();
                groupTop = layoutParams.topMargin - board.getGroupTop();
                groupBottom = board.getGroupBottom() - layoutParams.topMargin;
                break;

            case MotionEvent.ACTION_UP:
                verticalDrag = false;
                activity.trayLayout.bringToFront();
                view.setLayoutParams(layoutParams);
                if (view.getParent() == board.boardLayout) {
                    // Dropped with its middle at or below the line: it stays in the tray, which is
                    // laid out again.
                    if (layoutParams.topMargin + view.getHeight() / 2 >= line) {
                        board.playSliceAnimation();
                        return true;
                    }
                    // Straddling the line: lifted until its bottom touches it.
                    if (layoutParams.topMargin + view.getHeight() > line) {
                        layoutParams.topMargin = line - GamePlayActivity.pieceHeights[view.getId()];
                    }
                    board.boardLayout.removeView(view);
                    activity.trayLayout.addView(view);
                    board.unplacedIds.add(view.getId());
                    // Tray margins include the scroll offset; the board layer's do not.
                    layoutParams.leftMargin = layoutParams.leftMargin - board.scrollView.getScrollX();
                    view.setLayoutParams(layoutParams);
                    // The cast selects remove(Object): the id, not the entry at that index.
                    GamePlayActivity.shuffledOrder.remove((Integer) view.getId());
                    board.playSliceAnimation();
                } else {
                    if ((board.currentGroup.length == 1)
                            && (layoutParams.topMargin + GamePlayActivity.pieceHeights[view.getId()] / 2) < line
                            && (layoutParams.topMargin + GamePlayActivity.pieceHeights[view.getId()]) > line) {
                        // A single piece with its middle above the line stays on the board, lifted
                        // until its bottom touches the line.
                        layoutParams.topMargin = line - GamePlayActivity.pieceHeights[view.getId()];
                        view.setLayoutParams(layoutParams);
                    } else if ((board.currentGroup.length == 1)
                            && (layoutParams.topMargin + GamePlayActivity.pieceHeights[view.getId()] / 2) > line) {
                        // A single piece dropped below the line goes back to the tray.
                        activity.trayLayout.removeView(view);
                        board.boardLayout.addView(view);
                        board.unplacedIds.remove((Integer) view.getId());
                        layoutParams.leftMargin = layoutParams.leftMargin + board.scrollView.getScrollX();
                        view.setLayoutParams(layoutParams);
                        if (GamePlayActivity.shuffledOrder.size() > 0) {
                            // It takes the tray slot of the first piece it overlaps, or the last.
                            Rect dropped = new Rect(layoutParams.leftMargin, layoutParams.topMargin,
                                    layoutParams.leftMargin + view.getWidth(), layoutParams.topMargin + view.getHeight());
                            for (int idx = 0; idx < GamePlayActivity.shuffledOrder.size(); idx++) {
                                View other = GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(idx)];
                                Rect otherRect = new Rect(other.getLeft(), other.getTop(),
                                        other.getLeft() + other.getWidth(), other.getTop() + other.getHeight());
                                if (dropped.intersect(otherRect)) {
                                    GamePlayActivity.shuffledOrder.add(idx, view.getId());
                                    break;
                                }
                            }
                            if (!GamePlayActivity.shuffledOrder.contains(view.getId())) {
                                GamePlayActivity.shuffledOrder.add(view.getId());
                            }
                            board.playSliceAnimation();
                        } else {
                            GamePlayActivity.shuffledOrder.add(view.getId());
                        }
                        return true;
                    }
                }
                // Try to lock this piece's group or join it to a neighbour.
                board.complete = false;
                if (GamePlayActivity.adjustMode == 1) {
                    board.updateTouchBounds(view);
                    // Half-size rectangle whose top-left sits at the piece's centre.
                    Rect r = new Rect(0, 0, view.getWidth() / 2, view.getHeight() / 2);
                    r.offsetTo(layoutParams.leftMargin + view.getWidth() / 2, layoutParams.topMargin + view.getHeight() / 2);
                    if (r.intersect(board.touchBounds)) {
                        board.lockGroup();
                        return true;
                    }
                }
                for (int id = 0; id < board.currentGroup.length; id++) {
                    board.snapRight(id, view.getId());
                }
                board.currentGroup = null;
                board.targetGroup = null;
                board.trayLayout.bringToFront();
                break;

            case MotionEvent.ACTION_MOVE:
                // Follow the finger, then keep the piece inside the area it may move in.
                layoutParams.topMargin = (int) (event.getRawY() + board.dragStartY);
                layoutParams.leftMargin = (int) (event.getRawX() + board.dragStartX);
                if (view.getParent() != board.boardLayout) {
                    // On the board the group extents keep every piece on screen; a group of more
                    // than one piece stays above the line.
                    if (layoutParams.topMargin - groupTop < 0) {
                        layoutParams.topMargin = groupTop;
                    }
                    if (layoutParams.leftMargin - groupLeft < 0) {
                        layoutParams.leftMargin = groupLeft;
                    }
                    if (layoutParams.leftMargin + groupRight > board.screenWidth) {
                        layoutParams.leftMargin = board.screenWidth - groupRight;
                    }
                    if (board.currentGroup.length < 2) {
                        if (layoutParams.topMargin + groupBottom > board.screenHeight) {
                            layoutParams.topMargin = board.screenHeight - groupBottom;
                        }
                    } else if (layoutParams.topMargin + groupBottom > line) {
                        layoutParams.topMargin = line - groupBottom;
                    }
                } else if (layoutParams.topMargin < (board.boardHeight - GamePlayActivity.pieceHeights[view.getId()])) {
                    // In the tray but dragged above it: kept inside the visible part of the tray.
                    if ((layoutParams.leftMargin - board.scrollView.getScrollX()) < 0) {
                        layoutParams.leftMargin = board.scrollView.getScrollX();
                    }
                    if (layoutParams.topMargin < 0) {
                        layoutParams.topMargin = 0;
                    }
                    if ((layoutParams.leftMargin + view.getWidth() - board.scrollView.getScrollX()) > board.screenWidth) {
                        layoutParams.leftMargin = board.screenWidth - view.getWidth() + board.scrollView.getScrollX();
                    }
                } else {
                    // A piece leaves the tray only on a mostly vertical drag, or once such a drag
                    // has started; a horizontal drag scrolls the tray instead.
                    int xDir = Math.abs(layoutParams.leftMargin - startLeft);
                    int yDir = Math.abs(layoutParams.topMargin - startTop);
                    if ((xDir < yDir) || verticalDrag) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((layoutParams.leftMargin + view.getWidth() - board.scrollView.getScrollX()) > board.screenWidth) {
                            layoutParams.leftMargin = board.screenWidth - view.getWidth() + board.scrollView.getScrollX();
                        }
                        if ((layoutParams.leftMargin - groupLeft) < 0) {
                            layoutParams.leftMargin = groupLeft;
                        }
                        if ((layoutParams.topMargin + groupBottom) > board.screenHeight) {
                            layoutParams.topMargin = board.screenHeight - groupBottom;
                        }
                        verticalDrag = true;
                    } else {
                        break;
                    }
                }
                view.setLayoutParams(layoutParams);
                // getTop and getLeft still give the position before this layout request, so their
                // difference to the new margins is this step's movement, passed on to the group.
                int previousTop = view.getTop();
                int previousLeft = view.getLeft();
                if (board.currentGroup != null) {
                    for (int id = 0; id < board.currentGroup.length; id++) {
                        if (board.currentGroup[id] != view.getId()) {
                            RelativeLayout.LayoutParams groupParams = (RelativeLayout.LayoutParams)
                                    GamePlayActivity.pieceViews[board.currentGroup[id]].getLayoutParams();
                            groupParams.topMargin -= (previousTop - layoutParams.topMargin);
                            groupParams.leftMargin -= (previousLeft - layoutParams.leftMargin);
                            GamePlayActivity.pieceViews[board.currentGroup[id]].setLayoutParams(groupParams);
                        }
                    }
                }
                break;
        }
        return true;
    }
}
