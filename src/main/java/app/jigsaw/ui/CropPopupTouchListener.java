/*
 * Turns touch events on the crop frame into a new position or size for it. ACTION_DOWN stores grip
 * offsets and edge distances in the shared CropPopup and picks a drag mode from the touched band.
 * Each ACTION_MOVE edits the frame's RelativeLayout params, applies them to the frame and
 * cropOverlay, and redraws cropImage from croppedBitmap. ACTION_UP writes cropImage's final left,
 * top and width back to the host. MOVE relies on values that only DOWN sets, so a gesture must
 * start with DOWN. Resizes keep the frame square by changing both sides together.
 */
package app.jigsaw.ui;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Moves or resizes the crop frame inside a cropWidth by cropHeight area and shows that region of
 * croppedBitmap in cropImage. host.dragMode holds the drag mode: 0 moves the frame, and 1 to 4
 * resize it from the top, right, bottom or left band.
 */
public final class CropPopupTouchListener implements View.OnTouchListener {
    /**
     * Shared with the rest of the crop popup: this listener reads screenWidth, cropWidth,
     * cropHeight, cropLayout and croppedBitmap from it and writes the drag state and the final
     * crop rectangle back.
     */
    public final CropPopup host;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Smallest allowed frame side, 30% of the screen width; e.g. 1080 px gives 324.
        int minSize = (this.host.screenWidth * 30) / 100;
        // The frame's largest side is the shorter side of the crop area.
        int maxSide = Math.min(this.host.cropWidth, this.host.cropHeight);
        // The touched view must sit in a RelativeLayout; its margins are its position inside the
        // crop area, and this one params object is changed and reapplied on every move.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float distance;
                // rightEdgeDistance and bottomEdgeDistance keep the non-negative distance from the touch to the right and
                // bottom edges. They let the right and bottom edges be tracked later.
                this.host.rightEdgeDistance = distance = view.getWidth() - event.getX();
                if (distance < 0.0f) {
                    this.host.rightEdgeDistance = distance * -1.0f;
                }
                this.host.bottomEdgeDistance = distance = view.getHeight() - event.getY();
                if (distance < 0.0f) {
                    this.host.bottomEdgeDistance = distance * -1.0f;
                }
                // Offsets from the raw screen touch to the view's left and top; adding them to a
                // later raw position gives new margins that keep the finger's grip point
                // unchanged.
                this.host.offsetX = view.getLeft() - event.getRawX();
                this.host.offsetY = view.getTop() - event.getRawY();
                // View-local touch point; within this listener it only chooses the band.
                this.host.touchX = event.getX();
                this.host.touchY = event.getY();
                // The view is split into eighths: touches near an edge's middle select that edge for resizing
                int eighth = view.getWidth() / 8;
                float inner = eighth * 2;
                float outer = eighth * 6;
                // Top band: x between 2/8 and 6/8 of the width, y in the top quarter. Height uses
                // the same width-based bounds because the frame is kept square. E.g. width 400
                // gives bounds 100 and 300, so a touch at (200, 40) picks mode 1.
                if (this.host.touchX > inner && this.host.touchY < inner && this.host.touchX < outer) {
                    this.host.dragMode = 1;
                    return true;
                }
                // Right band: x past 6/8, y in the middle half.
                if (this.host.touchX > outer && this.host.touchY > inner && this.host.touchY < outer) {
                    this.host.dragMode = 2;
                    return true;
                }
                // Bottom band: x in the middle half, y past 6/8.
                if (this.host.touchX > inner && this.host.touchX < outer && this.host.touchY > outer) {
                    this.host.dragMode = 3;
                    return true;
                }
                // Left band is x before 2/8 with y in the middle half. Corners and the centre
                // leave dragMode as it was, and ACTION_UP sets it to 0, so they move the frame.
                if (this.host.touchX >= inner || this.host.touchY <= inner || this.host.touchY >= outer) break;
                this.host.dragMode = 4;
                break;

            }
            case MotionEvent.ACTION_UP: {
                // Records the final left, top and width as cropLeft, cropOffsetY and cropSize,
                // which s_puzzle receives. Then resets to move mode.
                this.host.cropOffsetY = this.host.cropImage.getTop();
                this.host.cropLeft = this.host.cropImage.getLeft();
                this.host.dragMode = 0;
                this.host.cropSize = this.host.cropImage.getWidth();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (this.host.dragMode == 0) {
                    // Move mode keeps the size and moves the margins with the finger through the
                    // offsets stored on ACTION_DOWN.
                    params.leftMargin = (int)(event.getRawX() + this.host.offsetX);
                    params.topMargin = (int)(event.getRawY() + this.host.offsetY);
                    // Each margin is clamped so the frame stays inside the cropWidth by cropHeight
                    // area; e.g. cropWidth 720 and width 400 pull a left margin of 350 back to
                    // 320.
                    if (params.topMargin < 0) {
                        params.topMargin = 0;
                    }
                    if (params.topMargin + view.getHeight() > this.host.cropHeight) {
                        params.topMargin = this.host.cropHeight - view.getHeight();
                    }
                    if (params.leftMargin < 0) {
                        params.leftMargin = 0;
                    }
                    if (params.leftMargin + view.getWidth() > this.host.cropWidth) {
                        params.leftMargin = this.host.cropWidth - view.getWidth();
                    }
                    // The overlay receives the same params object, so frame and overlay share one
                    // position and size, and later edits to params reach both.
                    view.setLayoutParams(params);
                    this.host.cropOverlay.setLayoutParams(params);
                    // createBitmap cuts the frame's region out of croppedBitmap and throws
                    // IllegalArgumentException if that region leaves the bitmap, so the clamps
                    // above only suffice when croppedBitmap is at least cropWidth by cropHeight.
                    this.host.cropImage.setImageBitmap(Bitmap.createBitmap(this.host.croppedBitmap, params.leftMargin, params.topMargin, params.width, params.height));
                    return true;
                }
                if (this.host.dragMode == 1) {
                    // edgeShift is how far the top edge moved down. Each side then shrinks by
                    // edgeShift about a fixed centre: width 400 with edgeShift 20 moves left by 20
                    // and gives width 360.
                    this.host.edgeShift = (int)(event.getRawY() + this.host.offsetY);
                    // Subtracting the current top turns the finger's target top into a change from
                    // where the frame is now: dragging down gives a positive shift that shrinks
                    // the frame, dragging up a negative one that grows it.
                    this.host.edgeShift -= view.getTop();
                    // A drag that would go below minSize snaps the frame to minSize with no shift.
                    // E.g. minSize 324, width 340, edgeShift 20: 340 < 364, so it snaps.
                    if (view.getWidth() < minSize + this.host.edgeShift * 2) {
                        this.host.edgeShift = 0;
                        params.height = minSize;
                        params.width = minSize;
                    }
                    // Moving left and top margins by the shift while each side loses twice it
                    // keeps the centre in place; a shift of −15 moves both margins by −15 and
                    // grows each side by 30.
                    params.leftMargin += this.host.edgeShift;
                    params.height -= this.host.edgeShift * 2;
                    params.width -= this.host.edgeShift * 2;
                    // Width is capped at the smaller of cropWidth and cropHeight and height set equal, keeping the frame square.
                    if (params.width > maxSide) {
                        params.width = maxSide;
                        params.height = maxSide;
                    }
                    view.setLayoutParams(params);
                    // When the frame fills the whole width, edgeShift is zeroed so the vertical
                    // shift below is skipped too.
                    if (params.leftMargin < 0) {
                        params.leftMargin = 0;
                        if (params.leftMargin + params.width >= this.host.cropWidth) {
                            this.host.edgeShift = 0;
                        }
                    } else if (params.leftMargin + params.width > this.host.cropWidth && (params.leftMargin = this.host.cropWidth - params.width) <= 0) {
                        params.leftMargin = 0;
                        this.host.edgeShift = 0;
                    }
                    // The vertical shift matches the horizontal one, and topMargin is then clamped
                    // into the area as in move mode.
                    params.topMargin += this.host.edgeShift;
                    if (params.topMargin < 0) {
                        params.topMargin = 0;
                    }
                    if (params.topMargin + params.height > this.host.cropHeight) {
                        params.topMargin = this.host.cropHeight - params.height;
                    }
                    view.setLayoutParams(params);
                    this.host.cropOverlay.setLayoutParams(params);
                    this.host.cropImage.setImageBitmap(Bitmap.createBitmap(this.host.croppedBitmap, params.leftMargin, params.topMargin, params.width, params.height));
                    return true;
                }
                if (this.host.dragMode == 2) {
                    // The right edge is tracked through rightEdgeDistance, and cropLayout.getLeft() puts
                    // the margin in raw coordinates. E.g. left 0, margin 100, width 400, raw x
                    // 460, rightEdgeDistance 20 gives edgeShift 500 − 480 = 20.
                    this.host.edgeShift = (int)(event.getRawX() + this.host.rightEdgeDistance);
                    this.host.edgeShift = this.host.cropLayout.getLeft() + params.leftMargin + params.width - this.host.edgeShift;
                    // Same minimum-size snap as mode 1; here a positive shift means the finger
                    // moved left of the right edge.
                    if (view.getWidth() < minSize + this.host.edgeShift * 2) {
                        this.host.edgeShift = 0;
                        params.height = minSize;
                        params.width = minSize;
                    }
                    // Shifting the left margin by the same amount keeps the centre fixed, so
                    // pulling the right edge in also pulls the left edge in.
                    params.leftMargin += this.host.edgeShift;
                    params.width -= this.host.edgeShift * 2;
                    params.height -= this.host.edgeShift * 2;
                    if (params.width > maxSide) {
                        params.height = maxSide;
                        params.width = maxSide;
                    }
                    view.setLayoutParams(params);
                    if (params.leftMargin < 0) {
                        params.leftMargin = 0;
                        if (params.leftMargin + params.width >= this.host.cropWidth) {
                            params.leftMargin = this.host.cropWidth - params.width;
                            this.host.edgeShift = 0;
                        }
                    } else if (params.leftMargin + params.width > this.host.cropWidth && (params.leftMargin = this.host.cropWidth - params.width) <= 0) {
                        params.leftMargin = 0;
                        this.host.edgeShift = 0;
                    }
                    params.topMargin += this.host.edgeShift;
                    if (params.topMargin < 0) {
                        params.topMargin = 0;
                    }
                    if (params.topMargin + params.height > this.host.cropHeight) {
                        params.topMargin = this.host.cropHeight - params.height;
                    }
                    view.setLayoutParams(params);
                    this.host.cropOverlay.setLayoutParams(params);
                    this.host.cropImage.setImageBitmap(Bitmap.createBitmap(this.host.croppedBitmap, params.leftMargin, params.topMargin, params.width, params.height));
                    return true;
                }
                if (this.host.dragMode == 3) {
                    this.host.edgeShift = (int)(event.getRawY() + this.host.bottomEdgeDistance);
                    // The bottom edge is tracked the same way, using bottomEdgeDistance and cropLayout.getTop().
                    this.host.edgeShift = this.host.cropLayout.getTop() + params.topMargin + params.height - this.host.edgeShift;
                    // A positive shift here means the finger moved above the bottom edge; the rest
                    // matches mode 2.
                    if (view.getWidth() < minSize + this.host.edgeShift * 2) {
                        this.host.edgeShift = 0;
                        params.height = minSize;
                        params.width = minSize;
                    }
                    params.leftMargin += this.host.edgeShift;
                    params.width -= this.host.edgeShift * 2;
                    params.height -= this.host.edgeShift * 2;
                    if (params.width > maxSide) {
                        params.width = maxSide;
                        params.height = maxSide;
                    }
                    view.setLayoutParams(params);
                    if (params.leftMargin < 0) {
                        params.leftMargin = 0;
                        if (params.leftMargin + params.width >= this.host.cropWidth) {
                            params.leftMargin = this.host.cropWidth - params.width;
                            this.host.edgeShift = 0;
                        }
                    } else if (params.leftMargin + params.width > this.host.cropWidth && (params.leftMargin = this.host.cropWidth - params.width) <= 0) {
                        params.leftMargin = 0;
                        this.host.edgeShift = 0;
                    }
                    params.topMargin += this.host.edgeShift;
                    if (params.topMargin < 0) {
                        params.topMargin = 0;
                    }
                    if (params.topMargin + params.height > this.host.cropHeight) {
                        params.topMargin = this.host.cropHeight - params.height;
                    }
                    view.setLayoutParams(params);
                    this.host.cropOverlay.setLayoutParams(params);
                    this.host.cropImage.setImageBitmap(Bitmap.createBitmap(this.host.croppedBitmap, params.leftMargin, params.topMargin, params.width, params.height));
                    return true;
                }
                // Only the left band (mode 4) is left; any other dragMode does nothing on move.
                if (this.host.dragMode != 4) break;
                this.host.edgeShift = (int)(event.getRawX() + this.host.offsetX);
                // As in mode 1 but horizontal: the shift is how far the finger would move the left
                // edge from the frame's current left, e.g. a drag right by 25 gives 25, shrinking
                // each side by 50 and moving both margins by 25.
                this.host.edgeShift -= view.getLeft();
                if (view.getWidth() < minSize + this.host.edgeShift * 2) {
                    this.host.edgeShift = 0;
                    params.height = minSize;
                    params.width = minSize;
                }
                params.leftMargin += this.host.edgeShift;
                params.height -= this.host.edgeShift * 2;
                params.width -= this.host.edgeShift * 2;
                if (params.width > maxSide) {
                    params.width = maxSide;
                    params.height = maxSide;
                }
                view.setLayoutParams(params);
                // Horizontal and vertical clamping work as in mode 1.
                if (params.leftMargin < 0) {
                    params.leftMargin = 0;
                    if (params.leftMargin + params.width >= this.host.cropWidth) {
                        this.host.edgeShift = 0;
                    }
                } else if (params.leftMargin + params.width > this.host.cropWidth && (params.leftMargin = this.host.cropWidth - params.width) <= 0) {
                    params.leftMargin = 0;
                    this.host.edgeShift = 0;
                }
                params.topMargin += this.host.edgeShift;
                if (params.topMargin < 0) {
                    params.topMargin = 0;
                }
                if (params.topMargin + params.height > this.host.cropHeight) {
                    params.topMargin = this.host.cropHeight - params.height;
                }
                view.setLayoutParams(params);
                this.host.cropOverlay.setLayoutParams(params);
                this.host.cropImage.setImageBitmap(Bitmap.createBitmap(this.host.croppedBitmap, params.leftMargin, params.topMargin, params.width, params.height));
                return true;
            }
        }
        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this listener.
        return true;
    }

    public CropPopupTouchListener(CropPopup host) {
        this.host = host;
    }
}
