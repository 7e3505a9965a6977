/*
 * Serialises an object to a JSON request body. The Gson TypeAdapter writes into an in-memory Okio
 * buffer, and the buffer's bytes are wrapped as application/json with UTF-8.
 */
package app.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.ByteString;

import retrofit2.Converter;

public final class GsonRequestBodyConverter<T> implements Converter {
    public static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    public static final Charset CHARSET = Charset.forName("UTF-8");
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.adapter = typeAdapter;
    }

    @Override
    public final Object convert(Object t) throws IOException {
        Buffer buffer = new Buffer();
        // The writer encodes as UTF-8, which matches the charset declared in MEDIA_TYPE.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(buffer.outputStream(), CHARSET);
        JsonWriter newJsonWriter = this.gson.newJsonWriter(outputStreamWriter);
        this.adapter.write(newJsonWriter, (T) t);
        // Closing the JsonWriter flushes the characters through the OutputStreamWriter into the
        // buffer. This must happen before readByteString, or the body could miss trailing bytes.
        newJsonWriter.close();
        MediaType mediaType = MEDIA_TYPE;
        ByteString byteString = buffer.readByteString();
        return RequestBody.create(mediaType, byteString);
    }
}
