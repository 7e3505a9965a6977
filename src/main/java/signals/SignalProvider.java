/*
 * Contract for collecting signals into a caller-supplied CollectionResult and reporting completion
 * through a CompletionCallback, either for a given app id or by default.
 */
package signals;

import android.content.Context;

import callbacks.CompletionCallback;
import results.CollectionResult;

public interface SignalProvider {
    void collectSignals(Context context, String appId, boolean useRemoteMeta, CompletionCallback callback, CollectionResult result);
    void collectDefaultSignals(Context context, boolean useRemoteMeta, CompletionCallback callback, CollectionResult result);
}
