/*
 * Transition that does nothing and returns false, plus a factory that hands out the shared
 * INSTANCE for any image source; both shared objects are exposed as static fields.
 */
package app.transition;

import loading.ImageSource;

public final class NoTransition<R> implements Transition<R>
{
    public static final NoTransition<?> INSTANCE = new NoTransition<>();
    public static final NoTransition.NoTransitionFactory FACTORY = new NoTransition.NoTransitionFactory<>();

    @Override
    public final boolean transition(Object current, Transition.ViewAdapter adapter) {
        // Returns false without touching the adapter, whereas CrossFadeTransition sets the
        // drawable and returns true.
        return false;
    }

    public static final class NoTransitionFactory<R> implements TransitionFactory<R>
    {
        @Override
        public final Transition build(ImageSource dataSource)
        {
            return INSTANCE;
        }
    }
}
