/*
 * Fades from whatever an ImageTarget's ImageView currently shows to a new Drawable, by wrapping
 * both in a TransitionDrawable started for the given duration. It expects current to be a Drawable
 * and the adapter to be an ImageTarget whose view is an ImageView; other types fail with
 * ClassCastException.
 */
package app.transition;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import targets.ImageTarget;

public final class CrossFadeTransition implements Transition
{
    public final int duration;
    public final boolean crossFadeEnabled;

    public CrossFadeTransition(int duration,boolean crossFadeEnabled)
    {
        this.duration = duration;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    @Override
    public final boolean transition(Object current, Transition.ViewAdapter adapter)
    {
        Drawable drawable = (Drawable) current;
        ImageTarget target = (ImageTarget) adapter;
        //获取原来的drawable
        Drawable previous = ((ImageView) target.view).getDrawable();
        // With no previous drawable, a ColorDrawable of color 0 (fully transparent) becomes the
        // first layer, so the image fades in from nothing.
        Drawable start = previous == null ? new ColorDrawable(0) : previous;
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{start, drawable});
        // With cross-fade off, the first layer stays drawn while the second fades in over it; with
        // it on, the first layer also fades out.
        transitionDrawable.setCrossFadeEnabled(crossFadeEnabled);
        transitionDrawable.startTransition(duration);
        target.setDrawable(transitionDrawable);
        // Returns true because this transition has placed the drawable on the target itself.
        return true;
    }
}
