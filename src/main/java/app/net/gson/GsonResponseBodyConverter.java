/*
 * Deserialises a Retrofit ResponseBody with the Gson TypeAdapter. Content left after the first
 * JSON value causes a failure, and the body is closed whether reading succeeds or fails.
 */
package app.net.gson;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class GsonResponseBodyConverter<T> implements Converter {
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.adapter = typeAdapter;
    }

    @Override
    public final Object convert(Object obj) throws IOException {
        ResponseBody responseBody = (ResponseBody) obj;
        JsonReader newJsonReader = this.gson.newJsonReader(responseBody.charStream());
        try {
            Object read = this.adapter.read(newJsonReader);
            // Reading only one value would silently ignore trailing data, so the reader must be at
            // END_DOCUMENT. Otherwise a JsonIOException is thrown.
            if (newJsonReader.peek() == JsonToken.END_DOCUMENT) {
                return read;
            }
            throw new JsonIOException("JSON document was not fully consumed.");
        } finally {
            responseBody.close();
        }
    }
}
