/*
 * Loads the cover image for one list item and stores it back on that item. type selects the model
 * class: 1 emission, 2 directory, 3 anime, 4 featured, 5 episode. Each accessor also checks the
 * item's class and falls through to a default when the two disagree. load counts the attempt,
 * notifies the listener and hands the request to a shared pool. run downloads the image off the
 * main thread, then posts to the main looper to set the image and call the listener, or to show a
 * placeholder when the download failed.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import aplicaciones.paleta.legionanimexs.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callbacks.BitmapListener;
import app.loader.ImageLoader;
import app.model.AnimeEntry;
import app.model.DirectoryItem;
import app.model.EmissionItem;
import app.model.EpisodeItem;
import app.model.FeaturedItem;

public final class ImageRequest implements ImageLoader.Task {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    public final int flags;
    public final int type;
    public final Object item;
    public final Context context;
    /**
     * The placeholder is shown only while the attempt number is below this value, so 0 or less
     * never shows it.
     */
    public final int threshold;
    public final int width;
    /**
     * load increments this when a listener is present, and it is passed to showPlaceholder as the
     * attempt number.
     */
    public int retryCount;
    /**
     * For types 2 and 4 this address is used before the item's own URL; it also serves as the
     * download address when the item yields none.
     */
    public final String fallbackUrl;
    public final BitmapListener listener;

    public ImageRequest(int type, Object item, Context context, int threshold, int width, int retryCount, String fallbackUrl, int flags, final BitmapListener listener) {
        this.flags = flags;
        this.type = type;
        this.item = item;
        this.context = context;
        this.threshold = threshold;
        this.width = width;
        this.retryCount = retryCount;
        this.fallbackUrl = fallbackUrl;
        this.listener = listener;
    }

    /**
     * Returns 0 when type and item class disagree, for example type 3 with an EmissionItem. For
     * type 5 the episode's aid is returned.
     */
    public final int getItemId() {
        if (type == 3) {
            if (item instanceof AnimeEntry) {
                return ((AnimeEntry)item).getAnimeId();
            }
        }
        if (type == 1) {
            if (item instanceof EmissionItem) {
                return ((EmissionItem)item).getId();
            }
        }
        if (type == 2) {
            if (item instanceof DirectoryItem) {
                return ((DirectoryItem)item).getId();
            }
        }
        if (type == 4) {
            if (item instanceof FeaturedItem) {
                return ((FeaturedItem)item).getId();
            }
        }
        if (type == 5) {
            if (item instanceof EpisodeItem) {
                return ((EpisodeItem)item).getAid();
            }
        }
        return 0;
    }

    public final String getItemImageUrl() {
        if (type == 3) {
            if (item instanceof AnimeEntry) {
                return ((AnimeEntry)item).getImgUrl();
            }
        }
        if (type == 1) {
            if (item instanceof EmissionItem) {
                return ((EmissionItem)item).getImgUrl();
            }
        }
        // Types 2 and 4 share this branch, which prefers a non-empty fallbackUrl. Either item
        // class is accepted for either type, so type 2 with a FeaturedItem still returns that
        // item's URL.
        if (type != 2 && type != 4) {
            if (type == 5) {
                if (item instanceof EpisodeItem) {
                    return ((EpisodeItem)item).getImgUrl();
                }
            }
        }
        else {
            if (!TextUtils.isEmpty(this.fallbackUrl)) {
                return this.fallbackUrl;
            }
            if (item instanceof DirectoryItem) {
                return ((DirectoryItem)item).getImgUrl();
            }
            if (item instanceof FeaturedItem) {
                return ((FeaturedItem)item).getImgUrl();
            }
        }
        // An empty string means no URL was found, and run then falls back to fallbackUrl.
        return "";
    }

    /**
     * With threshold 3, attempts 0 to 2 show the placeholder and attempt 3 does not. Any
     * exception, including one from a null listener, is caught and ignored.
     */
    public final void showPlaceholder(final int attempt) {
        try {
            if (this.item != null) {
                if (threshold > 0) {
                    if (attempt < threshold) {
                        // The bundled folder icon replaces the item's image, and then the listener
                        // receives null to mark the failure.
                        this.setItemImage(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.anime_folder_icon));
                        this.listener.onBitmap(null);
                    }
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * An item whose class does not match type is left unchanged.
     */
    public final void setItemImage(final Bitmap bitmap) {
        if (type == 3) {
            if (item instanceof AnimeEntry) {
                ((AnimeEntry)item).setImage(bitmap);
                return;
            }
        }
        if (type == 1) {
            if (item instanceof EmissionItem) {
                ((EmissionItem)item).setImage(bitmap);
                return;
            }
        }
        if (type == 2) {
            if (item instanceof DirectoryItem) {
                ((DirectoryItem)item).setImage(bitmap);
                return;
            }
        }
        if (this.type == 4) {
            if (item instanceof FeaturedItem) {
                ((FeaturedItem)item).setImage(bitmap);
                return;
            }
        }
        if (this.type == 5) {
            if (item instanceof EpisodeItem) {
                ((EpisodeItem)item).setImage(bitmap);
            }
        }
    }

    /**
     * retryCount grows only when a listener is present. The work itself is always handed to a shared
     * executor whose idle threads are reused and end on their own.
     */
    public final void load() {
        if (listener != null) {
            ++this.retryCount;
            listener.onRequestDone();
        }
        EXECUTOR.execute(this);
    }

    /**
     * Downloads the item's image (the fallback address when it has none), keeps it on the item and
     * hands it to the listener on the main thread; a failed download shows the placeholder.
     */
    @Override
    public final void run() {
        // If the item yields no URL, fallbackUrl is tried instead; if that is empty as well, it is
        // still passed to the loader as it is.
        String url = getItemImageUrl();
        if (TextUtils.isEmpty(url)) {
            url = this.fallbackUrl;
        }
        Bitmap bitmap = null;
        try {
            // A new loader is made for each request. The blocking get() runs on the pool thread,
            // and any error from it leaves bitmap null.
            ImageLoader loader = new ImageLoader(this.context);
            bitmap = loader.picasso.load(loader.resolveUrl(url, false)).get();
        } catch (Exception ignored) {
        }
        final Bitmap result = bitmap;
        // Item updates and listener calls happen on the main thread, after the download has
        // finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    // retryCount is read when this posted code runs, so a load() called in the
                    // meantime is counted.
                    showPlaceholder(retryCount);
                    return;
                }
                setItemImage(result);
                if (listener != null) {
                    listener.onBitmap(result);
                }
            }
        });
    }
}
