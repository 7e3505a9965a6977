/*
 * Compresses a string as UTF-8 gzip, encodes it in Base64 and wraps it in a one-field JSON object.
 */
package com.bradania.android.sdk.encoding;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * The body of an upload: the results gzipped and in Base64, as {"d": ...}.
 */
public final class PayloadEncoder {
    private PayloadEncoder() {
    }

    public static String encode(String data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the gzip stream writes its trailer, which is why the bytes are read only
            // after this block.
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(data.getBytes(StandardCharsets.UTF_8));
            }
            // NO_WRAP keeps line breaks out of the encoded text, and checked failures are rethrown
            // unchecked.
            return new JSONObject().put("d", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
