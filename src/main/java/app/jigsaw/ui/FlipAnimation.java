/*
 * Rotates a view around its vertical axis using a 3D Camera, pivoting on a fixed centre point and
 * moving the angle linearly from fromDegrees to toDegrees as interpolatedTime runs.
 */
package app.jigsaw.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {
    /**
     * Created in initialize, which the animation framework calls before any transformation;
     * applyTransformation depends on it being set.
     */
    public Camera camera;
    public final float fromDegrees;
    public final float toDegrees;
    public final float centerX;
    public final float centerY;

    public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        float fromDegrees = this.fromDegrees;
        float toDegrees = this.toDegrees;
        Matrix matrix = transformation.getMatrix();
        Camera camera = this.camera;
        float centerX = this.centerX;
        float centerY = this.centerY;
        camera.save();
        // At interpolatedTime 0.5, a flip from 0 to -90 degrees is at -45 degrees.
        camera.rotateY((fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime)));
        camera.getMatrix(matrix);
        camera.restore();
        // Translating by the negative centre first and back afterwards makes the rotation pivot on
        // (centerX, centerY) instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
    }
}
