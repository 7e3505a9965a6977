/*
 * Routes a JSON result back to its ApiRequestTask, but with its own retry rules and a caching
 * step. Successful first directory pages of type 1 are stored in preferences under a key built
 * from the saved search parameters. Every response, cached or not, is then passed to the task's
 * listener.
 */
package api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;

import errors.RequestError;

import java.util.ArrayList;

import listeners.JsonListener;

import org.json.JSONObject;

import text.KeyNames;

public final class TriviaResultCallback implements JsonListener {

	public final ApiRequestTask owner;
	/**
	 * Holds the request's positional parameters; the caching step reads entries 0 to 13 as
	 * strings.
	 */
	public final ArrayList savedParams;

	@Override
	public final void onError(RequestError error) {
		final ApiRequestTask ob = owner;
        final int requestType = ob.requestType;
		// request types 35 to 39 leave errors unreported
		if (requestType < 35 || requestType > 39) {
			if (requestType != 6 && requestType != 7 && requestType != 26 && requestType != 48 && ob.attempt != 7) {
				int timeout = ob.timeoutSeconds;
				// Types 35 to 39 are skipped entirely. A type 0 request without auth, with a
				// non-empty cached recent list and a session that reports valid, skips the retry
				// and falls through to a recorded failure and final error. Any other case that
				// meets the timeout rule is retried when handleError allows it.
				if ((timeout == 15 || timeout == 65 || timeout == 10)
					&& (ob.requiresAuth != 0
					|| requestType != 0
					|| TextUtils.isEmpty(ob.settings.getLastRecent(ob.contextRef.get()))
					|| !owner.userSession.isValid())) {
					if (ApiRequestTask.handleError(owner, error, false)) {
						ApiRequestTask.retryRequest(owner);
					}
					return;
				}
			}
			ApiRequestTask apiTask = owner;
			int type = apiTask.requestType;
			if (type != 21 && type != 25) {
				apiTask.recordOutcome(false);
			}
			ApiRequestTask.handleError(owner, error, true);
		}
	}

	@Override
	public final void onResponse(JSONObject json) {
		ApiRequestTask apiTask = owner;
		int type = apiTask.requestType;
		if (type != 21 && type != 25) {
			apiTask.recordOutcome(true);
		}
		// Only the first page (entry 0 is "0") of 24 items (entry 1 is "24") is cached, and only
		// when the parse reports success.
		if (owner.requestType == 1 && !TextUtils.isEmpty((CharSequence)savedParams.get(1)) && !TextUtils.isEmpty((CharSequence)savedParams.get(0))) {
			if (((String)savedParams.get(1)).equals("24") && ((String)savedParams.get(0)).equals("0")) {
				if (((Boolean)new DeviceHelper(owner.contextRef.get()).parseResponse(String.valueOf(json), 1, "Ya no hay m\u00e1s directorios por cargar.").get(0)).booleanValue()) {
					// The key joins entries 0 to 13 with labels, with the search text lowercased
					// and empty when absent. For example, page 0, limit 24 and order "a" start it
					// as pg_0_lim_24_ord_a_gen_.
					String searchKey = !TextUtils.isEmpty((CharSequence)savedParams.get(8)) ? ((String)savedParams.get(8)).toLowerCase() : "";
					StringBuilder stringBuilder = new StringBuilder("pg_");
					stringBuilder.append((String)savedParams.get(0));
					stringBuilder.append("_lim_");
					stringBuilder.append((String)savedParams.get(1));
					stringBuilder.append("_ord_");
					stringBuilder.append((String)savedParams.get(2));
					stringBuilder.append("_gen_");
					stringBuilder.append((String)savedParams.get(3));
					stringBuilder.append("_yr_");
					stringBuilder.append((String)savedParams.get(4));
					stringBuilder.append("_typ_");
					stringBuilder.append((String)savedParams.get(5));
					stringBuilder.append("_stat_");
					stringBuilder.append((String)savedParams.get(6));
					stringBuilder.append("_let_");
					stringBuilder.append((String)savedParams.get(7)).append("_srch_").append(searchKey).append("_seas_");
					stringBuilder.append((String)savedParams.get(9));
					stringBuilder.append("_notg_");
					stringBuilder.append((String)savedParams.get(10));
					stringBuilder.append("_stu_");
					stringBuilder.append((String)savedParams.get(11));
					stringBuilder.append("_dur_");
					stringBuilder.append((String)savedParams.get(12));
					stringBuilder.append("_lan_");
					stringBuilder.append((String)savedParams.get(13));
					searchKey = stringBuilder.toString();
					PreferenceStore2 settings = owner.settings;
					Context context = owner.contextRef.get();
					String response = String.valueOf(json);
					// store the response under the next search slot, tagged with its filter key
					SharedPreferences.Editor editor = context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).edit();
					if (!TextUtils.isEmpty(response)) {
						String trimmed = response.trim();
						// Each cached page takes the slot after usage counter 6 and stores that
						// slot back as the counter, so slots run 1, 2, 3. The stored value is the
						// key, the |_filter_| marker and the trimmed response.
						int slot = settings.getUsageCount(context, 6) + 1;
						settings.setTimes(context, slot, 6);
						editor.putString(KeyNames.concat("search_", slot), searchKey + "|_filter_|" + trimmed);
						editor.apply();
					}
				}
			}
		}
		owner.listener.asyncRequestCompleted(json, owner.requestType, owner.requestExtra);
	}

	public TriviaResultCallback(ApiRequestTask apiTask, ArrayList arrayList) {
		super();
		this.owner = apiTask;
		this.savedParams = arrayList;
	}
}
