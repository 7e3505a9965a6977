package api;

import android.graphics.Bitmap;

import errors.RequestError;

import listeners.BitmapListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an image download into the owner's JSON listener calls. Success becomes a fixed success
 * object; failure becomes a string code.
 */
public final class ImageStatusCallback implements BitmapListener {

	public final ApiRequestTask owner;

	@Override
	public final void onError(RequestError error) {
		// Only HTTP 403 gets its own code; every other error is reported as "normal".
		String string = error.code == 403 ? "403" : "normal";
		ApiRequestTask apiTask = owner;
		apiTask.listener.asyncRequestWithError(string, apiTask.requestType, apiTask.requestExtra);
	}

	@Override
	public final void onResponse(Bitmap bitmap) {
		JSONObject jsonObject = null;
		try {
			// The literal is constant JSON. If parsing ever failed, the listener would get null.
			jsonObject = new JSONObject("{\"success\":\"1\",\"response\":\"ok\"}");
		} catch (JSONException e) {
			// ignored
		}
		ApiRequestTask apiTask = owner;
		apiTask.listener.asyncRequestCompleted(jsonObject, apiTask.requestType, apiTask.requestExtra);
	}

	public ImageStatusCallback(ApiRequestTask apiTask) {
		super();
		this.owner = apiTask;
	}
}
