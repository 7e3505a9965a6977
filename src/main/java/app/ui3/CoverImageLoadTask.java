/*
 * Builds a cover file name from a number and the first name part, then asks the fragment's
 * loadCoverImage to load that file into the given view.
 */
package app.ui3;

import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Objects;

public final class CoverImageLoadTask implements Runnable {
    public final AnimeDetailFragment owner;
    public final String[] parts;
    public final int prefix;
    public final ImageView image;
    public final int size;

    public CoverImageLoadTask(AnimeDetailFragment owner, String[] parts, int prefix, ImageView image, int size) {
        this.owner = owner;
        this.parts = parts;
        this.prefix = prefix;
        this.image = image;
        this.size = size;
    }

    @Override
    public final void run() {
        AnimeDetailFragment fragment = this.owner;
        String[] names = this.parts;
        int number = this.prefix;
        ImageView target = this.image;
        int imageSize = this.size;
        // Throws NullPointerException before any work when no fragment was given.
        Objects.requireNonNull(fragment);
        String fileName;
        // For example, prefix 12 with parts[0] "cover" gives "12.cover". A null or empty first
        // part gives "". parts must hold at least one element.
        if (!TextUtils.isEmpty(names[0])) {
            StringBuilder builder = new StringBuilder();
            builder.append(number);
            builder.append(".");
            builder.append(names[0]);
            fileName = builder.toString();
        } else {
            fileName = "";
        }

        // The number is also passed on its own next to the file name, together with the size and
        // false.
        fragment.loadCoverImage(target, fileName, number, imageSize, false);
    }
}
