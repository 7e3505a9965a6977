/*
 * Holds a response payload whose type depends on the constructor mode. fillResponse turns the
 * JSON-object form into an object holding a success code and a response array built from the list.
 */
package app.settings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse {
    public Object data;

    // Mode 1 leaves data unset, mode 2 holds a byte buffer, every other mode a JSON object.
    public JsonResponse(int i) {
        switch (i) {
            case 1:
                return;
            case 2:
                this.data = new byte[8];
                return;
            default:
                this.data = new JSONObject();
                return;
        }
    }

    /**
     * Requires the JSONObject mode: mode 2 fails the cast and mode 1 meets a null, and the
     * JSONException handlers catch neither.
     */
    public final void fillResponse(int i, ArrayList arrayList) {
        try {
            ((JSONObject) this.data).put("success", i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            ((JSONObject) this.data).put("response", new JSONArray(arrayList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
