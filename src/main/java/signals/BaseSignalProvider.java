/*
 * Both members work on a shared CollectionResult. reportUnsupported stores a formatted error and
 * completes the callback. SignalResultRunnable reads a result and sends a non-empty signal map to
 * the listener as JSON, otherwise the error message as a failure, otherwise an empty string.
 */
package signals;

import java.util.Map;

import org.json.JSONObject;

import callbacks.CompletionCallback;
import results.CollectionResult;

public abstract class BaseSignalProvider implements SignalProvider {
    public final void reportUnsupported(String msg, CompletionCallback cb, CollectionResult res) {
        res.errorMessage = String.format("Operation Not supported: %s.", msg);
        cb.complete();
    }

    public  final class SignalResultRunnable implements Runnable {
        public SignalCollectionListener listener;
        public CollectionResult result;

        public SignalResultRunnable(SignalCollectionListener l, CollectionResult r) {
            this.listener = l;
            this.result = r;
        }

        @Override
        public final void run() {
            Map<String, String> map = (Map) this.result.signalMap;
            // A non-empty map wins even if an error message was also set.
            if (map.size() > 0) {
                String json = new JSONObject(map).toString();
                this.listener.onSignalsCollected(json);
                return;
            }

            String msg = (String) this.result.errorMessage;
            if (msg == null) {
                this.listener.onSignalsCollected("");
            } else {
                this.listener.onSignalsCollectionFailed(msg);
            }
        }
    }
}
