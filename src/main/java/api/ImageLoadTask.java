/*
 * Posts a device-tagged form request for one anime image on a background thread, choosing between
 * server 0 and server 1 from per-server success and failure counts kept in PreferenceStore2.
 * ImageLoadCallback receives the result, updates those counts through updateStatus and fills the
 * fragment's image views, so the counts steer the next task's choice of server. Nothing is sent
 * unless the can_fan_img preference is true.
 */
package api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class ImageLoadTask extends AsyncTask {

	public WeakReference<Context> context;
    /**
     * Must be an AnimeDetailFragment, since ImageLoadCallback casts it to one.
     */
    public Callback callback;
	public PreferenceStore2 store;
	public int timeout;
    public int mode;
    public int index;
	public String query;
	public DeviceHelper helper;
	public int server;

	/**
	 * After construction, timeout is 120 seconds, server is 0 and query is the given string;
	 * helper is built from the context passed in.
	 */
	public ImageLoadTask(Callback callback, Context context, int mode, int index, String query) {
		super();
		this.timeout = 65;
		this.server = 0;
		this.context = new WeakReference<>(context);
		this.callback = callback;
        this.query = "";
		this.timeout = 120;
		this.context = new WeakReference<>(context);
		this.callback = callback;
		this.mode = mode;
		this.index = index;
		store = new PreferenceStore2();
		helper = new DeviceHelper(this.context.get());
		this.query = query;
	}

	/**
	 * Counts a success (success true) or a failure for the current server. On success, a success
	 * count of 20 first makes the failure counter pass 0; failure mirrors this with the counters
	 * swapped.
	 */
	public static void updateStatus(ImageLoadTask imageLoadTask, boolean success) {
		// Both counts are read before any write, so each branch compares against, and passes on,
		// the value as it stood before this result.
		int successes = imageLoadTask.store.getTimesCount(imageLoadTask.context.get(), imageLoadTask.server, true);
		int failures = imageLoadTask.store.getTimesCount(imageLoadTask.context.get(), imageLoadTask.server, false);
		if (success) {
			if (successes == 20) {
				imageLoadTask.store.incrementTimes(imageLoadTask.context.get(), imageLoadTask.server, false, 0);
			}
			imageLoadTask.store.incrementTimes(imageLoadTask.context.get(), imageLoadTask.server, true, successes);
			return;
		}
		if (failures == 20) {
			imageLoadTask.store.incrementTimes(imageLoadTask.context.get(), imageLoadTask.server, true, 0);
		}
		imageLoadTask.store.incrementTimes(imageLoadTask.context.get(), imageLoadTask.server, false, failures);
	}

	/**
	 * The result is true exactly when the server has fewer than 20 failures and either the server
	 * is not 1 or it has fewer than 5 successes. For example, server 1 with 7 successes and 0
	 * failures is refused, while server 0 with 30 successes and 19 failures is allowed.
	 */
	public boolean isLoadAllowed(int server) {
        boolean allowed = false;
		int successes = this.store.getTimesCount(this.context.get(), server, true);
		int failures = this.store.getTimesCount(this.context.get(), server, false);
		if (successes < 5 || server != 1) {
			if (successes >= 20 && failures < 20) {
                allowed = true;
            }
			if (failures < 20) {
                allowed = true;
            }
		}
		return allowed;
	}

	@Override
	public final Object doInBackground(Object[] objectArray) {
		if (this.context.get().getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getBoolean("can_fan_img", false)) {
			// Server 0 is used only when server 1 is refused and server 0 is allowed; every other
			// case, including both being refused, picks server 1.
			if (!this.isLoadAllowed(1) && this.isLoadAllowed(0)) {
                this.server = 0;
            } else {
                this.server = 1;
            }
			String urlString = this.store.resolveUrl(this.context.get(), this.query, 5);
			// A positive timeout gives a client using it for connect, read and write. Otherwise the
			// default client.
			Request.Builder requestBuilder = new Request.Builder();
			FormBody.Builder form = new FormBody.Builder();
			OkHttpClient client = new OkHttpClient();
			if (this.timeout > 0) {
				long seconds = this.timeout;
				TimeUnit unit = TimeUnit.SECONDS;
				client = new OkHttpClient.Builder().connectTimeout(seconds, unit)
						.readTimeout(seconds, unit).writeTimeout(seconds, unit).build();
			}
			StringBuilder encodedData = new StringBuilder().append("android l3gi0n4N1mE ");
			String encoded = "";
			try {
				encoded = URLEncoder.encode("\u672c\u7269", "UTF-8");
			}
			catch (UnsupportedEncodingException unsupportedEncodingException) {
                unsupportedEncodingException.printStackTrace();
			}
			requestBuilder.header("User-Agent", encodedData.append(encoded).toString());
			Gson gson = new Gson();
			// Every parameter goes into one JSON string sent as the single form field json. It
			// holds the language code as token, the session token only when the account's second
			// entry is non-empty, fnews only when the flag equals 1, the chosen server, a try
			// count of 1 and the device info.
			HashMap paramMap = new HashMap();
			paramMap.put("token", Locale.getDefault().getLanguage());
			ArrayList account = this.store.getSearchAccount(this.context.get());
			if (!TextUtils.isEmpty((CharSequence)account.get(1))) {
				paramMap.put("token_session", account.get(1));
			}
			String newsFlag = this.store.getFlagF(this.context.get());
			if (!TextUtils.isEmpty(newsFlag) && newsFlag.equals("1")) {
				paramMap.put("fnews", newsFlag);
			}
			paramMap.put("server", this.server);
			paramMap.put("tries", 1);

			paramMap.putAll(this.helper.buildDeviceInfo());
			form.add("json", gson.toJson(paramMap));
			requestBuilder.tag("imageRequestTag");
			ApiRequestTask.enqueueBitmap(client, urlString, requestBuilder.post(form.build()), new ImageLoadCallback(this));
			return null;
		}
		// Both paths return null, so onPostExecute receives null.
		return null;
	}

	@Override
	public final void onPostExecute(Object object) {
        ArrayList filterValues = (ArrayList)object;
	}

	@Override
	public final void onPreExecute() {
    }

	public static  interface Callback {
	}

}
