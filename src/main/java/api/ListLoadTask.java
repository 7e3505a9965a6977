/*
 * Loads a cached list on a background thread and hands it to a ListLoadListener: type 1 reads
 * recent episodes, type 2 the airing list, and type 3 a wallpaper collection at the given offset.
 * In the parsed result, the first entry is a success flag and the second is a JSONArray; each
 * element is mapped with Gson to AnimeEntry, EmissionItem or Wall. onPreExecute calls
 * setCanFanImg(false) and onLoadStarted, and onPostExecute calls setCanFanImg(true) before
 * onItemsLoaded with the list, type and page.
 */
package api;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;

import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;

import app.model.AnimeEntry;
import app.model.EmissionItem;
import app.model.Wall;

public final class ListLoadTask extends AsyncTask {

	public final ListLoadListener listener;
	public int offset;
	public int type;
	public int page;
	public String filter;
    public WeakReference<Context> context;
	public PreferenceStore2 store;
	public DeviceHelper helper;

    public ListLoadTask(ListLoadListener listener, Context context, int type, int offset, int page) {
        this.context = new WeakReference<>(context);
        this.listener = listener;
        this.offset = offset;
        this.type = type;
        this.page = page;
        this.store = new PreferenceStore2();
        this.helper = new DeviceHelper(this.context.get());
    }

	/**
	 * Builds a type 2 task at offset 0 whose filter narrows the airing list by name.
	 */
	public ListLoadTask(ListLoadListener listener, Context context, int page, String filter) {
		this.context = new WeakReference<>(context);
		this.listener = listener;
		this.offset = 0;
		type = 2;
		this.page = page;
		this.filter = filter;
        this.store = new PreferenceStore2();
        this.helper = new DeviceHelper(this.context.get());
	}

	@Override
	@SuppressWarnings("unchecked")
	public final Object doInBackground(Object[] objectArray) {
		String json = null;
		ArrayList items = new ArrayList();
		ArrayList parsed = null;
		// Any other type leaves parsed null, so an empty list is returned.
		switch (type) {
			case 2:
				json = this.context.get().getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getString("last_emissionn", "");
				parsed = this.helper.parseResponse(json, 1,
						"De momento no hay en emisión.");
				break;
			case 3:
				json = store.getLastPhotoCollection(this.context.get(), offset);
				parsed = helper.parseJsonField("status", "wallpapers", json, 1, "Sin imagenes.");
				break;
			case 1:
				json = store.getLastRecent(this.context.get());
				parsed = this.helper.parseResponse(json, 1,
						"Sin episodios recientes.");
				break;
		}
		// A failed parse leaves items empty. An exception while mapping ends the loop but keeps
		// the entries already added, so a partial list is returned.
		if (parsed != null && (Boolean) parsed.get(0)) {
			items = new ArrayList();
			try {
				JSONArray entries = (JSONArray) parsed.get(1);
				Gson gson = new Gson();
				if (type == 1) {
					new AdController(this.context.get());
					json = store.getPrefValue(this.context.get(), 6);
					if (!TextUtils.isEmpty(json)) {
						json.equals("1");
					}
					int i = 0;
					for (; i < entries.length(); ++i) {
						if (entries.getJSONObject(i).getInt("kind_content") != 0) continue;
						json = String.valueOf(entries.getJSONObject(i));
						items.add(gson.fromJson(json, AnimeEntry.class));
					}
				} else if (type == 2) {
					for (int i = 0; i < entries.length(); ++i) {
						// A null or empty filter keeps every entry. Otherwise an entry is kept
						// when nombre, alternativo or japones contains the filter, ignoring case,
						// so the filter "one" keeps an entry named "One Piece".
						if (this.filter == null || this.filter.equals("")) {
							json = String.valueOf(entries.getJSONObject(i));
							items.add(gson.fromJson(json, EmissionItem.class));
							continue;
						}
						// A missing nombre, alternativo, japones or dayOfWeek key makes get throw
						// here, which stops the list at this entry.
						String nombre = entries.getJSONObject(i).get("nombre").toString();
						String alternativo = entries.getJSONObject(i).get("alternativo").toString();
						String japones = entries.getJSONObject(i).get("japones").toString();
						entries.getJSONObject(i).get("dayOfWeek").toString();
						if (!nombre.toLowerCase().contains(this.filter.toLowerCase())
								&& (alternativo == null || !alternativo.toLowerCase().contains(this.filter.toLowerCase()))
								&& (japones == null || !japones.toLowerCase().contains(this.filter.toLowerCase()))) continue;
						json = String.valueOf(entries.getJSONObject(i));
						items.add(gson.fromJson(json, EmissionItem.class));
					}
				} else if (type == 3) {
					int i = 0;
					while (i < entries.length()) {
						json = String.valueOf(entries.getJSONObject(i));
						items.add(gson.fromJson(json, Wall.class));
						++i;
					}
				}
			}
			catch (Exception exception) {
			}
		}
		return items;
	}

	@Override
	public final void onPostExecute(Object object) {
		// Runs on the UI thread with the list from doInBackground, which is never null because
		// every path returns an ArrayList.
		ArrayList filterValues = (ArrayList)object;
		this.store.setCanFanImg(this.context.get(), true);
		this.listener.onItemsLoaded(filterValues, this.type, this.page);
	}

	@Override
	public final void onPreExecute() {
		this.store.setCanFanImg(this.context.get(), false);
		listener.onLoadStarted();
	}

	public static interface ListLoadListener {

		/**
		 * Receives the list together with the task's type and page.
		 */
		public void onItemsLoaded(ArrayList list, int n, int n2);

		public void onLoadStarted();

	}
}
