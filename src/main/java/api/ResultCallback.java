/*
 * Routes a JSON result back to its ApiRequestTask, recording a success or failure for every
 * request type except 21 and 25.
 */
package api;

import errors.RequestError;

import listeners.JsonListener;

import org.json.JSONObject;

public final class ResultCallback
		implements JsonListener {
	public final ApiRequestTask owner;

	@Override
	public final void onError(RequestError error) {

		final ApiRequestTask ob = owner;
		// A retry is tried only when the attempt is not 7, the type is not 23, 24, 27, 43, 45, 46,
		// 48 or 51, and the timeout is 15, 65 or 10 seconds. That path returns whether or not
		// handleError allows the retry, and every other case records the failure and reports a
		// final error.
		if (ob.attempt != 7) {
			final int requestType = ob.requestType;
			if (requestType != 23 &&
					requestType != 24 &&
					requestType != 27 && requestType != 43 && requestType !=
					45 && requestType != 46 && requestType != 48 && requestType !=
					51) {
				if (ob.timeoutSeconds == 15
						|| ob.timeoutSeconds == 65 || ob.timeoutSeconds == 10) {
					if (ApiRequestTask.handleError(ob, error, false)) {
						ApiRequestTask.retryRequest(owner);
					}
					return;
				}
			}
		}

		final int nn = ob.requestType;
		if (nn != 21 && nn != 25) {
			ob.recordOutcome(false);
		}
		ApiRequestTask.handleError(owner, error, true);
	}

	@Override
	public final void onResponse(JSONObject jSONObject) {
		ApiRequestTask apiTask = owner;
		if (apiTask.requestType != 21 && apiTask.requestType != 25) {
			apiTask.recordOutcome(true);
		}
		apiTask = owner;
		apiTask.listener.asyncRequestCompleted(jSONObject, apiTask.requestType, apiTask.requestExtra);
	}

	public ResultCallback(ApiRequestTask apiTask){
		super();
		this.owner = apiTask;
	}
}
