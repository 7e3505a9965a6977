/*
 * Tracks start, stop and destroy state and forwards each change to its registered callbacks, and a
 * callback added later is at once told the current state. Callbacks are held only weakly, so one
 * that nothing else references can drop out of the set without removeListener.
 */
package requestmanager;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import util.CollectionCopies;

public final class LifecycleRegistry implements LifecycleListener {
    public final Set<LifecycleCallbacks> listeners = Collections.newSetFromMap(new WeakHashMap<LifecycleCallbacks, Boolean>());

    public boolean destroyed;

    public boolean started;

    @Override
    public final void addListener(@NonNull LifecycleCallbacks callback) {
        this.listeners.add(callback);
        // Destroyed wins over started, and a registry never started reports onStop, e.g. adding a
        // callback before any onStart gives onStop.
        if (this.destroyed) {
            callback.onDestroy();
        } else if (this.started) {
            callback.onStart();

        } else {
            callback.onStop();
        }
    }

    public final void onDestroy() {
        // Nothing resets destroyed, so from here on every new listener gets onDestroy even if
        // onStart is called again.
        this.destroyed = true;
        // Dispatch walks what CollectionCopies.copyOf returns rather than the live set.
        final Iterator<LifecycleCallbacks> iterator = CollectionCopies.copyOf(this.listeners).iterator();
        while (iterator.hasNext()) {
            ((LifecycleCallbacks)iterator.next()).onDestroy();
        }
    }

    public final void onStart() {
        this.started = true;
        final Iterator<LifecycleCallbacks> iterator = CollectionCopies.copyOf(this.listeners).iterator();
        while (iterator.hasNext()) {
            ((LifecycleCallbacks)iterator.next()).onStart();
        }
    }

    public final void onStop() {
        this.started = false;
        final Iterator<LifecycleCallbacks> iterator = CollectionCopies.copyOf(this.listeners).iterator();
        while (iterator.hasNext()) {
            ((LifecycleCallbacks)iterator.next()).onStop();
        }
    }

    @Override
    public final void removeListener(@NonNull LifecycleCallbacks callback) {
        this.listeners.remove(callback);
    }
}
