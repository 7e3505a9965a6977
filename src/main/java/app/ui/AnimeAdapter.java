/*
 * Binds a list of FeaturedItem entries into RecyclerView cards and forwards taps and long presses
 * to the listener, which must be a FavoriteFragment. A stored format preference picks the card
 * layout. Each card's image comes from one of several sources: the bitmap already kept on the
 * item, a worker-thread AnimeLoadTask that checks AnimeStore and posts an ImageUpdateTask back to
 * the main thread, an ImageRequest through loadImageFallback, or Picasso through
 * loadImageWithPicasso. Those tasks read and write the adapter's loadMode, loadCount and items.
 * Each item's recorrido_img flag marks a load that has started or finished, so later binds show
 * the folder icon instead of loading again.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.settings.DeviceHelper;
import app.settings.PreferenceStore;
import app.episodes.AnimeStore;
import app.image.ImageRequest;
import app.model.FeaturedItem;
import app.ui2.FavoriteFragment;
import app.callbacks.BitmapListener;
import app.loader.ImageLoader;

public final class AnimeAdapter extends RecyclerView.Adapter {
    public final AnimeAdapter.AnimeListener listener;
    public final Context context;
    public List<FeaturedItem> items;
    public final PreferenceStore settings;
    public final AnimeStore imageCache;
    public final DeviceHelper displayHelper;
    public final ImageLoader imageLoader;
    /**
     * Holds the constructor argument plus one, and is passed unchanged as the tab index on every
     * click and long press.
     */
    public final int kindIndex;
    public final int layoutType;
    /**
     * Counts finished ImageRequest loads and the AnimeStore saves started by ImageLoadCallback.
     * That callback saves only while the count is below 4, and the count is also handed to each
     * new ImageRequest.
     */
    public int loadCount = 0;
    /**
     * -999999 is a sentinel for "no custom colour". Binds skip setBackgroundColor and setTextColor
     * while a field still holds it.
     */
    public int defaultBackground = -999999;
    public int defaultTextColor = -999999;
    /**
     * Selects how a missing image is fetched: 0 and 1 check the store first, then use ImageRequest
     * (0) or Picasso (1); 2 goes straight to Picasso. ImageUpdateTask sets it to -1 after a store
     * hit, and each bind reloads it from settings.
     */
    public int loadMode;
    /**
     * Comma-separated preference 21. The first part is a "n|x" flag, and the later parts are
     * reversed URL prefixes picked by each item's posExtra.
     */
    public String[] urlParts;
    /**
     * Set only when preference 21 has at least three parts and its first part is "n|x" with n
     * equal to 1 or 2.
     */
    public boolean useUrlParts = false;

    public AnimeAdapter(AnimeAdapter.AnimeListener listener, Context context, List<FeaturedItem> items, int kindIndex) {
        this.listener = listener;
        this.context = context;
        this.items = items;
        this.kindIndex = kindIndex +1;
        this.settings = new PreferenceStore(context, false);
        this.imageCache = new AnimeStore(context);
        this.displayHelper = new DeviceHelper(context);
        this.imageLoader = new ImageLoader(context);
        // The layout type is read once, so a changed format setting takes effect only in a new
        // adapter.
        this.layoutType = this.settings.getFormatValue(4);
        this.loadMode = this.settings.getOptimizationShow();
        // Example: "1|x,p,q" splits into urlParts ["1|x","p","q"]. The first part splits into
        // ["1","x"], quality2 is 1, so useUrlParts becomes true.
        String extra = this.settings.getPrefValue(21);
        if (!TextUtils.isEmpty(extra) && extra.contains(",")) {
            this.urlParts = extra.split(",");
            if (this.urlParts.length >= 3 && this.urlParts[0].contains("|")) {
                String[] quality = this.urlParts[0].split("\\|");
                if (quality.length == 2) {
                    int quality2 = Integer.parseInt(quality[0]);
                    if (quality2 >= 1 && quality2 <= 2) {
                        this.useUrlParts = true;
                    }
                }
            }
        }

        // These calls overwrite the sentinel initialisers, so the sentinel checks during binding
        // depend on what getSectionColor returns.
        this.defaultBackground = this.settings.getSectionColor(2, 6);
        this.defaultTextColor = this.settings.getSectionColor(4, 6);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;
        // Type 0 inflates the grid card and 1 the list row; types 2, 3 and 4 share the square
        // card.
        switch (this.layoutType) {
            case 0:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_favorite, parent, false);
                break;
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_favorite_as_list, parent, false);
                break;
            case 2:
            case 3:
            case 4:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_favorite_as_square, parent, false);
                break;
        }

        this.displayHelper.makeFocusable(itemView);
        return new AnimeViewHolder(itemView);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final AnimeViewHolder viewHolder = (AnimeViewHolder) holder;
        viewHolder.nameView.setText(items.get(position).getNombre());

        if (this.defaultBackground != -999999) {
            viewHolder.cardView.setBackgroundColor(this.defaultBackground);
        }

        if (this.defaultTextColor != -999999) {
            viewHolder.nameView.setTextColor(this.defaultTextColor);
        }

        // The badge colour follows the type, ignoring case: "anime" is blue, "ova" orange,
        // anything else purple. With no type, GONE hides the badge so it takes no space.
        if (!TextUtils.isEmpty(items.get(position).getTipo())) {
            viewHolder.typeView.setVisibility(View.VISIBLE);
            viewHolder.typeView.setText(items.get(position).getTipo());
            if ((items.get(position)).getTipo().equalsIgnoreCase("anime")) {
                viewHolder.typeView.setBackgroundResource(R.color.colorDodgerBlue);
            } else if ((items.get(position)).getTipo().equalsIgnoreCase("ova")) {
                viewHolder.typeView.setBackgroundResource(R.color.colorOrangePeel);
            } else {
                viewHolder.typeView.setBackgroundResource(R.color.colorPurpleHeart);
            }
        } else {
            viewHolder.typeView.setVisibility(View.GONE);
        }

        // Reloading on every bind makes a settings change apply to the next row. It also replaces
        // the -1 that ImageUpdateTask may have set.
        this.loadMode = this.settings.getOptimizationShow();
        if (this.settings.isImageShow()) {
            try {
                // Guards against a position outside the current list.
                if (this.items != null && this.items.size() > 0 && position < this.items.size()) {
                    final FeaturedItem anime = this.items.get(position);
                    // A bitmap already stored on the item is reused, so no load starts.
                    if (anime.getImage() != null) {
                        Bitmap cachedImage = anime.getImage();
                        if (cachedImage != null) {
                            viewHolder.imageView.setImageBitmap(cachedImage);
                        }
                    } else if (!this.items.get(position).isRecorrido_img()) {
                        String imageUrl = anime.getImgUrl();
                        String extraUrl = anime.getImgExtra();
                        int urlIndex = anime.getPosExtra();
                        boolean isExtraImage = false;

                        // The stored prefix is kept reversed
                        if (urlIndex >= 2 && this.useUrlParts && urlIndex < this.urlParts.length &&
                                !TextUtils.isEmpty(extraUrl) && !TextUtils.isEmpty(this.urlParts[urlIndex])) {
                            // Example: urlParts[2] = "cba", imgExtra = "/1.jpg" and posExtra = 2
                            // give "abc/1.jpg". Index 0 is the flag part, so the index must be at
                            // least 2.
                            imageUrl = new StringBuffer(this.urlParts[urlIndex]).reverse().toString() + extraUrl;
                            isExtraImage = true;
                        }

                        // Modes 0 and 1 consult AnimeStore off the main thread first; mode 2 skips
                        // it. Any other mode starts no load on this bind.
                        if (this.loadMode == 0 || this.loadMode == 1) {
                            try {
                                // Each bind gets its own single-thread executor. shutdown still
                                // lets the submitted task run, and the thread ends after it.
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                // A main-looper handler makes the ImageUpdateTask that
                                // AnimeLoadTask posts touch views on the UI thread.
                                Handler handler = new Handler(Looper.getMainLooper());
                                final String finalImageUrl = imageUrl;
                                final boolean finalIsExtraImage = isExtraImage;
                                executor.execute(new AnimeLoadTask(
                                        this, anime, handler, position, viewHolder, finalImageUrl, finalIsExtraImage
                                ));
                                executor.shutdown();
                            } catch (Exception e) {
                                // If the task cannot be submitted, the load runs directly from
                                // here in the path the mode selects.
                                this.items.get(position).setRecorrido_img(false);
                                if (this.loadMode == 0) {
                                    this.loadImageFallback(position, viewHolder, imageUrl, isExtraImage);
                                } else {
                                    this.loadImageWithPicasso(viewHolder, imageUrl, isExtraImage, anime);
                                }
                            }
                        } else if (this.loadMode == 2) {
                            this.loadImageWithPicasso(viewHolder, imageUrl, isExtraImage, anime);
                        }
                    } else {
                        // A load already started for this item: the folder icon replaces the
                        // recycled card's previous picture.
                        viewHolder.imageView.setImageResource(R.drawable.anime_folder_icon);
                    }
                }
            } catch (Exception e) {
            }
        }

        // Runs for every row, including rows whose image load was skipped or failed.
        this.displayHelper.setFocusColors(viewHolder.itemView, R.color.bg_chestnut, this.defaultBackground, R.color.white, false);
    }
    /**
     * Marks the item as started before loading, so a rebind during the request shows the folder
     * icon instead of starting a second request.
     */
    public final void loadImageFallback(final int position, final AnimeViewHolder holder, String imageUrl, boolean isExtraImage) {
        try {
            this.items.get(position).setRecorrido_img(true);
            holder.imageView.setImageResource(R.drawable.anime_folder_icon);
            String requestUrl = "";
            // Only an extra-image URL is passed on; otherwise the request gets an empty string.
            if (isExtraImage) {
                requestUrl = imageUrl;
            }

          final ImageRequest request = new ImageRequest(4, this.items.get(position), this.context, this.items.size(), position, this.loadCount, requestUrl, 1, new BitmapListener() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    // If the holder has been recycled to another position, the result is dropped
                    // so it cannot land on the wrong card.
                    if (holder.getAbsoluteAdapterPosition() != position) {
                        return;
                    }
                    if (bitmap != null) {
                        holder.imageView.setImageBitmap(bitmap);
                    } else {
                        holder.imageView.setImageResource(R.drawable.anime_folder_icon);
                    }

                }

                @Override
                public void onRequestDone() {
                    AnimeAdapter adapter = AnimeAdapter.this;
                    // Runs when the request finishes, whether or not a bitmap arrived.
                    adapter.loadCount = 1+ adapter.loadCount;
                }
            });
            request.load();
        } catch (Exception e) {
        }

    }

    /**
     * The first attempt reads only Picasso's caches (NetworkPolicy.OFFLINE). onError then retries
     * with the network allowed.
     */
    public final void loadImageWithPicasso(final AnimeAdapter.AnimeViewHolder holder, final String imageUrl, final boolean isExtraImage, final FeaturedItem anime) {
        // An empty URL starts nothing and leaves the holder's current image.
        if (!TextUtils.isEmpty(imageUrl)) {
            this.imageLoader.picasso.load(this.imageLoader.resolveUrl(imageUrl, isExtraImage)).error(R.drawable.anime_folder_icon).networkPolicy(NetworkPolicy.OFFLINE).fit().placeholder(R.drawable.anime_folder_icon).into(holder.imageView, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    // Mode 2 retries without fit or a callback, so the bitmap is not kept on the
                    // item. Other modes use ImageLoadCallback, which stores it on the item and
                    // possibly in AnimeStore.
                    if (AnimeAdapter.this.loadMode == 2) {
                        try {
                            AnimeAdapter.this.imageLoader.picasso.load(AnimeAdapter.this.imageLoader.resolveUrl(imageUrl, isExtraImage)).placeholder(R.drawable.anime_folder_icon).error(R.drawable.anime_folder_icon).into(holder.imageView);
                        } catch (Exception ex) {
                        }
                    } else {
                        try {
                            AnimeAdapter.this.imageLoader.picasso.load(AnimeAdapter.this.imageLoader.resolveUrl(imageUrl, isExtraImage)).error(R.drawable.anime_folder_icon).fit().placeholder(R.drawable.anime_folder_icon).into(holder.imageView, new ImageLoadCallback(AnimeAdapter.this, holder, anime));
                        } catch (Exception ex) {
                        }
                    }

                }
            });
        }

    }

    /**
     * notifyItemRangeChanged rebinds the rows after the removed one so their positions, used by
     * click handling, are refreshed.
     */
    public void removeItem(int position) {
        this.items.remove(position);
        this.notifyItemRemoved(position);
        this.notifyItemRangeChanged(position, this.items.size());
        this.settings.saveLastSlot("", 1);
    }

    public void resetSettings() {
        this.settings.setCanFanImg(false);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * isActionRequest is false for a click and true for a long press.
     */
    public interface AnimeListener {
        void onAnimeAction(FeaturedItem item, int position, boolean isActionRequest, int tabIndex);
    }

    public final class AnimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView nameView;
        public ImageView imageView;
        public TextView typeView;
        public CardView cardView;

        public AnimeViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.imagen);
            this.nameView = itemView.findViewById(R.id.nombre);
            this.typeView = itemView.findViewById(R.id.tipo);
            this.cardView = itemView.findViewById(R.id.cv_row);
            // The listeners sit on the CardView, so taps outside it in the item view do nothing.
            this.cardView.setOnClickListener(this);
            this.cardView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A negative position means the holder is no longer bound to a row, and the tap is
            // ignored.
            if (this.getAbsoluteAdapterPosition() >= 0) {
                ((FavoriteFragment) AnimeAdapter.this.listener).onAnimeAction(AnimeAdapter.this.items.get(this.getAbsoluteAdapterPosition()), this.getAbsoluteAdapterPosition(), false, AnimeAdapter.this.kindIndex);
            }

        }

        @Override
        public boolean onLongClick(View view) {
            if (this.getAbsoluteAdapterPosition() >= 0) {
                ((FavoriteFragment) AnimeAdapter.this.listener).onAnimeAction(AnimeAdapter.this.items.get(this.getAbsoluteAdapterPosition()), this.getAbsoluteAdapterPosition(), true, AnimeAdapter.this.kindIndex);
            }

            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}
