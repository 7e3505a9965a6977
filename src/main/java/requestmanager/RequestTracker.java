/*
 * Tracks requests and restarts unfinished ones on resume, beginning them at once or, while paused,
 * parking them in pendingRequests. Tracked requests are held weakly, while pending ones are
 * strongly referenced by the list.
 */
package requestmanager;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import request.Request;
import util.CollectionCopies;

public final class RequestTracker {
    public boolean isPaused;

    public final ArrayList pendingRequests = new ArrayList();

    public final Set<Request> requests;

    public RequestTracker() {
        this.requests = Collections.newSetFromMap(new WeakHashMap<Request, Boolean>());
    }


    /**
     * Returns true for null and for a request found in either collection; only then is it cleared,
     * and also recycled when b is true. An untracked request is left untouched and gives false.
     */
    public final boolean clearRequest(@Nullable Request request, boolean b) {
        if (request == null) {
            return true;
        }
        final boolean remove = this.requests.remove(request);
        final boolean remove2 = this.pendingRequests.remove(request);
        int n;
        if (!remove2 && !remove) {
            n = 0;
        } else {
            n = 1;
        }
        if (n != 0) {
            request.clear();
            if (b) {
                request.recycle();
            }
        }
        return n != 0;
    }
    public final void resumeRequests() {
        for (final Request request : CollectionCopies.copyOf(this.requests)) {
            // Completed or cancelled requests are skipped; every other one is cleared before it is
            // begun or parked.
            if (!request.isComplete() && !request.isCancelled()) {
                request.clear();
                if (!this.isPaused) {
                    request.begin();
                }
                else {
                    this.pendingRequests.add(request);
                }
            }
        }
    }
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        // Produces e.g. "requestmanager.RequestTracker@1b6d3586{numRequests=3, isPaused=false}".
        sb.append(super.toString());
        sb.append("{numRequests=");
        sb.append(this.requests.size());
        sb.append(", isPaused=");
        sb.append(this.isPaused);
        sb.append("}");
        return sb.toString();
    }
}
