package listeners;

import errors.RequestError;

import org.json.JSONObject;

/**
 * Told, on the main thread, of a request's JSON object reply or of its failure.
 */
public interface JsonListener {
    void onResponse(JSONObject response);

    void onError(RequestError error);
}
