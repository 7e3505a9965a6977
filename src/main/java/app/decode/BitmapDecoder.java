/*
 * Helpers that turn a response into a result. decodeBitmap buffers the whole body and decodes it
 * into a Bitmap. markResponseError drains an error response body and labels the error with a
 * status code. scheduleCallback runs a CallbackTask on the shared background executor. Failures
 * come back as RequestResult or RequestError objects rather than being thrown, so callers must
 * check what they get.
 */
package app.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.Objects;
import java.util.logging.Logger;

import buffer.ByteSource;
import buffer.DataBuffer;
import buffer.StreamUtils;

import errors.RequestError;

import executors.ExecutorSingleton;

import http.ItemClickListener;

import requests.RequestEntry;
import requests.RequestResult;

public final class BitmapDecoder
{


    /**
     * Reads the whole response body into memory, then decodes it with the requested config. An
     * IOException while reading is returned as an error whose detail describes the exception.
     * Failed decoding is reported as a corrupt image: errorCode 0, "parseError".
     */
    public static RequestResult decodeBitmap(ItemClickListener itemClickListener,Bitmap.Config config)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Starts empty so bytes is definitely assigned after the try; on a read failure the method
        // returns before bytes is used.
        byte[] bytes = new byte[0];
        try
        {
            ByteSource source = itemClickListener.body.source();
            Logger logger = StreamUtils.logger;
            DataBuffer buffer = new DataBuffer();
            Objects.requireNonNull(source, "source == null");
            buffer.writeAll(source);
            // After writeAll has copied the source to its end, readByteArray yields the complete
            // body as one array.
            bytes = buffer.readByteArray();
        } catch (IOException e)
        {
            e.printStackTrace();
            RequestError readError = new RequestError(itemClickListener);
            readError.errorCode = 0;
            readError.errorDetail = String.valueOf(e);
            return new RequestResult(readError);
        }

        // The config is applied only once reading has succeeded, just before decoding.
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // BitmapFactory returns null for data it cannot decode, including a zero-length body, so
        // an empty response ends up as a parseError.
        if (bitmap == null)
        {
            //解码错误
            RequestError markError = new RequestError(itemClickListener);
            markError.errorCode = 0;
            markError.errorDetail = "parseError";
            return new RequestResult(markError);
        } else
        {
            RequestResult bitmapResult = new RequestResult(bitmap);
            return bitmapResult;
        }
    }

    /**
     * cached is only checked for null, and a null value throws before any body is read. The same
     * error object is mutated and returned, with errorCode set to code and a fixed
     * responseFromServerError detail.
     */
    public static RequestError markResponseError(RequestError error, RequestEntry cached, int code)
    {
        Objects.requireNonNull(cached);
        try
        {
            // Each link is checked in turn, so a missing response, body or source skips draining
            // instead of throwing.
            if (error
                    .response != null && error
                    .response.body != null && error
                    .response.body.source() != null)
            {
                ByteSource source = error
                        .response.body
                        .source();
                Logger logger = StreamUtils.logger;
                DataBuffer buffer = new DataBuffer();
                Objects.requireNonNull(source, "source == null");
                buffer.writeAll(source);
                buffer.consume();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        error.errorCode = code;
        error.errorDetail = "responseFromServerError";
        return error;
    }

    /**
     * The three values go straight into a new CallbackTask, which runs on the background executor
     * and not on the calling thread.
     */
    public static void scheduleCallback(long timeoutMs, long delayMs, long periodMs)
    {
        Runnable r = new CallbackTask(timeoutMs, delayMs, periodMs);
        ExecutorSingleton.getInstance().pools.backgroundExecutor.execute(r);
    }

}
