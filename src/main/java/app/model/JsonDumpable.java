/*
 * Serializes itself to JSON with Gson in toString; it has no fields, so the result is {}.
 */
package app.model;

import com.google.gson.GsonBuilder;

public final class JsonDumpable {
    @Override
    public final String toString() {
        return new GsonBuilder().create().toJson(this, JsonDumpable.class);
    }
}
