package app.loader;

import android.content.Context;
import android.text.TextUtils;

import app.settings.PreferenceStore2;

import com.squareup.picasso.Picasso;

/**
 * Image loading for the old screens: one Picasso for the whole process, and the full address of
 * an image path the server sends.
 */
public final class ImageLoader {

    private static Picasso shared;

    public final Context context;
    public final Picasso picasso;
    public final Picasso requestManager;

    /**
     * A unit of image work run on a background thread.
     */
    public interface Task extends Runnable {
    }

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (ImageLoader.class) {
            if (shared == null) {
                shared = new Picasso.Builder(this.context).build();
            }
        }
        this.picasso = shared;
        this.requestManager = shared;
    }

    /**
     * A complete address (fullUrl, or one that starts with http) is kept; a path is put after the
     * app's base address.
     */
    public final String resolveUrl(String url, boolean fullUrl) {
        if (TextUtils.isEmpty(url) || fullUrl || url.startsWith("http")) {
            return url;
        }
        return new PreferenceStore2().resolveUrl(context, url, 0);
    }

    public final String buildRequest(String url, boolean fullUrl) {
        return resolveUrl(url, fullUrl);
    }

    public final String buildUrl(String url, boolean fullUrl) {
        return resolveUrl(url, fullUrl);
    }

    public final String buildImageUrl(String url, boolean fullUrl) {
        return resolveUrl(url, fullUrl);
    }
}
