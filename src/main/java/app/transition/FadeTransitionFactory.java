/*
 * Chooses a transition per image source. Images from the memory cache appear with no animation,
 * and every other source gets a cross-fade of the configured duration with cross-fade disabled.
 */
package app.transition;

import android.graphics.drawable.Drawable;

import loading.ImageSource;

/**
 * 淡进淡出过渡
 */
public final class FadeTransitionFactory implements TransitionFactory<Drawable>
{
    public final int duration;
    /**
     * Created on the first non-memory build and reused for every later call, so all such images
     * share one instance.
     */
    public  CrossFadeTransition transition;

    public FadeTransitionFactory(int duration)
    {
        this.duration = duration;
    }

    @Override
    public final Transition build(ImageSource dataSource)
    {
        Transition result;
        if (dataSource == ImageSource.MEMORY_CACHE)
        {
            result = NoTransition.INSTANCE;
        } else
        {
            if (transition == null)
            {
                transition = new CrossFadeTransition(duration,false);
            }
            result = transition;
        }
        return result;
    }


}
