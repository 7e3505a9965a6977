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

/**
 * Builds a list from responses cached in preferences, with no network call, and passes it to the
 * listener. Type 1 is recent episodes, 2 emissions, 3 wallpapers.
 */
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
	 * Emission-list constructor: type 2, offset 0, and entries filtered by name.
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
		Object object2 = null;
		ArrayList arrayList = new ArrayList();
		ArrayList arrayList2 = null;
		// Any other type leaves arrayList2 null, so an empty list is returned.
		switch (type) {
			case 2:
				object2 = this.context.get().getSharedPreferences("MyNeoPreference", 0).getString("last_emissionn", "");
				arrayList2 = this.helper.parseResponse((String) object2, 1,
						"De momento no hay en emisión.");
				break;
			case 3:
				// For wallpapers, offset selects which cached photo collection is read.
				object2 = store.getLastPhotoCollection(this.context.get(), offset);
				arrayList2 = helper.parseJsonField("status", "wallpapers", (String) object2, 1, "Sin imagenes.");
				break;
			case 1:
				object2 = store.getLastRecent(this.context.get());
				arrayList2 = this.helper.parseResponse((String) object2, 1,
						"Sin episodios recientes.");
				break;
		}
		// Element 0 is the success flag and element 1 the JSON array. On failure the list stays
		// empty.
		if (arrayList2 != null && (Boolean) arrayList2.get(0)) {
			arrayList = new ArrayList();
			// Any parse exception ends the loop; items added before it are still returned.
			try {
				JSONArray jSONArray = (JSONArray) arrayList2.get(1);
				Gson gson = new Gson();
				int n = type;
				if (n == 1) {
					new AdController(this.context.get());
					object2 = store.getPrefValue(this.context.get(), 6);
					if (!TextUtils.isEmpty((CharSequence)object2)) {
						((String) object2).equals("1");
					}
					int n2 = 0;
					for (; n2 < jSONArray.length(); ++n2) {
						// Only entries with kind_content 0 become AnimeEntry items.
						if (jSONArray.getJSONObject(n2).getInt("kind_content") != 0) continue;
						object2 = String.valueOf(jSONArray.getJSONObject(n2));
						arrayList.add(gson.fromJson((String) object2, AnimeEntry.class));
					}
				} else if (n == 2) {
					for (int n3 = 0; n3 < jSONArray.length(); ++n3) {
						// A null or empty filter keeps every entry.
						if (this.filter == null || this.filter.equals("")) {
							object2 = String.valueOf(jSONArray.getJSONObject(n3));
							arrayList.add(gson.fromJson((String) object2, EmissionItem.class));
							continue;
						}
						String nombre = jSONArray.getJSONObject(n3).get("nombre").toString();
						String alternativo = jSONArray.getJSONObject(n3).get("alternativo").toString();
						String japones = jSONArray.getJSONObject(n3).get("japones").toString();
						jSONArray.getJSONObject(n3).get("dayOfWeek").toString();
						// Case-insensitive substring match on nombre, alternativo or japones; the
						// filter "NAR" matches "Naruto".
						if (!nombre.toLowerCase().contains(this.filter.toLowerCase())
								&& (alternativo == null || !alternativo.toLowerCase().contains(this.filter.toLowerCase()))
								&& (japones == null || !japones.toLowerCase().contains(this.filter.toLowerCase()))) continue;
						object2 = String.valueOf(jSONArray.getJSONObject(n3));
						arrayList.add(gson.fromJson((String) object2, EmissionItem.class));
					}
				} else if (n == 3) {
					int n6 = 0;
					while (n6 < jSONArray.length()) {
						object2 = String.valueOf(jSONArray.getJSONObject(n6));
						arrayList.add(gson.fromJson((String) object2, Wall.class));
						++n6;
					}
				}
			}
			catch (Exception exception) {
			}
		}
		return arrayList;
	}

	@Override
	public final void onPostExecute(Object object) {
		ArrayList filterValues = (ArrayList)object;
		// Re-enables image loading, which was cleared in onPreExecute, before notifying the
		// listener.
		this.store.setCanFanImg(this.context.get(), true);
		this.listener.onItemsLoaded(filterValues, this.type, this.page);
	}

	@Override
	public final void onPreExecute() {
		// Image requests are held off while the list loads.
		this.store.setCanFanImg(this.context.get(), false);
		listener.onLoadStarted();
	}

	/**
	 * onItemsLoaded receives the list, the load type and the page number.
	 */
	public static interface ListLoadListener {

		public void onItemsLoaded(ArrayList list, int n, int n2);

		public void onLoadStarted();

	}
}
