/*
 * Lifecycle source that calls onStart on each callback as it is added and keeps no reference to
 * it, so removal has nothing to undo.
 */
package requestmanager;

import androidx.annotation.NonNull;

public final class StartOnAttachListener implements LifecycleListener {
    @Override
    public final void addListener(@NonNull final LifecycleCallbacks lifecycleCallbacks) {
        lifecycleCallbacks.onStart();
    }

    @Override
    public final void removeListener(@NonNull final LifecycleCallbacks lifecycleCallbacks) {
    }
}
