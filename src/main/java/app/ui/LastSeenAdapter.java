/*
 * Shows recently watched episodes as cards in a RecyclerView, one row per EpisodeItem, in one of
 * three layouts chosen by layoutType. Each bind reloads slot 6 colors and the image mode from
 * PreferenceStore, fills the anime and episode names, then loads the cover by the same route as
 * the emission list: a stored bitmap, a BitmapLoadTask on a new executor, Picasso, or the
 * ImageRequest fallback. A per-item getRecorrido flag keeps the cover from loading twice. Clicks
 * and long presses on the card go to the host, which must be a FavoriteFragment, and removeItem
 * deletes a row and clears saved slot 5.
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
import app.callbacks.BitmapListener;
import app.episodes.AnimeStore;
import app.image.ImageRequest;
import app.loader.ImageLoader;
import app.model.EpisodeItem;
import app.ui2.FavoriteFragment;

public final class LastSeenAdapter extends RecyclerView.Adapter {
    public final LastSeenHost host;
    public final Context appContext;
    public final List<EpisodeItem> items;
    public final PreferenceStore settings;
    public final DeviceHelper cardStyler;
    public final AnimeStore colorHelper;
    public final ImageLoader picassoWrapper;
    public final int layoutType;
    public int imageLoadMode;
    public int loadCount = 0;


    public LastSeenAdapter(LastSeenHost host, Context ctx, List<EpisodeItem> items) {
        this.loadCount = 0;
        this.host = host;
        // The given context is kept as passed, not reduced to its application context, and the
        // helpers below are built from it.
        this.appContext = ctx;
        this.items = items;
        this.settings = new PreferenceStore(appContext, false);
        this.cardStyler = new DeviceHelper(appContext);
        this.colorHelper = new AnimeStore(appContext);
        this.picassoWrapper = new ImageLoader(appContext);
        // The layout format is read for slot 4, while the colors in onBindViewHolder use slot 6.
        this.layoutType = settings.getFormatValue(4);
        this.imageLoadMode = settings.getOptimizationShow();
    }

    /**
     * Same fallback as the emission list but with ImageRequest type 5 and the item's url; the
     * position check in onBitmap keeps a recycled holder from taking another row's cover.
     */
    public final void loadRecorridoIcon(int position, LastSeenViewHolder holder,String url) {
        try {
            items.get(position).setRecorrido(true);
            holder.image.setImageResource(R.drawable.anime_folder_icon);
            (new ImageRequest(5, items.get(position), appContext, items.size(), position, loadCount, url, 1, new BitmapListener() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    if (holder.getAbsoluteAdapterPosition() != position) {
                        return;
                    }
                    if (bitmap != null) {
                        holder.image.setImageBitmap(bitmap);
                    } else {
                        holder.image.setImageResource(R.drawable.anime_folder_icon);
                    }

                }

                @Override
                public void onRequestDone() {
                    // Completed request count, passed as loadCount to later requests.
                    ++loadCount;
                }
            })).load();
        } catch (Exception ignored) {
        }

    }


    public final void loadImageWithPicasso(final LastSeenViewHolder holder, final String url, final EpisodeItem item) {
        if (!TextUtils.isEmpty(url)) {
            // Cache-only first; on a miss, mode 2 retries plainly and other modes retry with fit()
            // and LastSeenThumbnailCallback.
            picassoWrapper.picasso.load(picassoWrapper.buildRequest(url,false)).error(R.drawable.anime_folder_icon).networkPolicy(NetworkPolicy.OFFLINE).fit().placeholder(R.drawable.anime_folder_icon).into(holder.image, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    if (imageLoadMode == 2) {
                        try {
                            picassoWrapper.picasso.load(picassoWrapper.buildRequest(url,false)).placeholder(R.drawable.anime_folder_icon).error(R.drawable.anime_folder_icon).into(holder.image);
                        } catch (Exception ignored) {
                        }
                    } else {
                        try {
                            picassoWrapper.picasso.load(picassoWrapper.buildRequest(url,false)).error(R.drawable.anime_folder_icon).fit().placeholder(R.drawable.anime_folder_icon).into(holder.image, new LastSeenThumbnailCallback(LastSeenAdapter.this, holder, item));
                        } catch (Exception ignored) {
                        }
                    }

                }
            });
        }
    }

    /**
     * Writes false through setCanFanImg; no adapter field changes.
     */
    public final void reloadSettings() {
        settings.setCanFanImg(false);
        settings.isImageShow();
    }

    /**
     * Removes from the shared list before notifying, then marks items.size() rows from position
     * onward as changed so later rows rebind with their new positions for clicks. An out-of-range
     * position throws from remove before any notify, and the last step clears slot 5 with an empty
     * string.
     */
    public final void removeItem(int position) {
        items.remove(position);
        this.notifyItemRemoved(position);
        this.notifyItemRangeChanged(position, items.size());
        settings.saveLastSlot("",5);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Always safe to cast, because onCreateViewHolder builds only LastSeenViewHolder.
        LastSeenViewHolder lastSeenHolder = (LastSeenViewHolder) holder;

        lastSeenHolder.animeName.setText(items.get(position).getAnimeName());
        lastSeenHolder.episodeName.setText("Episodio "+items.get(position).getEpisodeName());

        // Re-read on every bind, so a changed preference shows on the next bound row; -999999
        // means keep the layout's color.
        int backgroundColor = settings.getSectionColor(2, 6);
        int textColor = settings.getSectionColor(4, 6);

        if(backgroundColor != -999999) lastSeenHolder.card.setBackgroundColor(backgroundColor);

        if (textColor!= - 999999) {
            lastSeenHolder.animeName.setTextColor(textColor);
            lastSeenHolder.episodeName.setTextColor(textColor);
        }
        imageLoadMode = settings.getOptimizationShow();
        if(settings.isImageShow()) {
            // Same order as EmissionAdapter.bindImage: a stored bitmap first, then a single load
            // per item guarded by getRecorrido. Here BitmapLoadTask takes the position before the
            // holder.
            try {
                if (items != null && items.size() > 0 && position < items.size()) {
                    EpisodeItem item = items.get(position);
                    String imageUrl;
                    if (item.getImage() != null) {
                        Bitmap bitmap = item.getImage();
                        if (bitmap != null) {
                            lastSeenHolder.image.setImageBitmap(bitmap);
                        }
                    } else if (!items.get(position).getRecorrido()) {
                        imageUrl = item.getImgUrl();
                        if (imageLoadMode != 0 && imageLoadMode != 1) {
                            if (imageLoadMode == 2) {
                                loadImageWithPicasso(lastSeenHolder, imageUrl, item);
                            }
                        } else {
                            try {
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                Handler handler = new Handler(Looper.getMainLooper());
                                executor.execute(new BitmapLoadTask(this, item, handler, position, lastSeenHolder, imageUrl));
                                executor.shutdown();
                            } catch (Exception e) {
                                // On scheduling failure the flag is cleared; mode 0 retries
                                // through loadRecorridoIcon with the item's url, mode 1 through
                                // Picasso.
                                items.get(position).setRecorrido(false);
                                if (imageLoadMode == 0) {
                                    loadRecorridoIcon(position, lastSeenHolder,imageUrl);
                                } else {
                                    loadImageWithPicasso(lastSeenHolder, imageUrl, item);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // Runs on every bind, including when images are off, and applies the focus colors to the
        // whole item view.
        cardStyler.setFocusColors(lastSeenHolder.itemView,R.color.bg_chestnut,backgroundColor,R.color.white,false);

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View itemView = null;
        // Layout types outside 0 to 4 leave itemView null for the holder.
        switch (this.layoutType) {
            case 0:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_last_seen, parent, false);

                break;
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_last_seen_as_list, parent, false);
                break;
            case 2:
            case 3:
            case 4:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_last_seen_as_square, parent, false);
                break;

            default:
                break;
        }

        cardStyler.makeFocusable(itemView);
        return new LastSeenViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * The click and long-click listeners are set on the card view alone.
     */
    public final class LastSeenViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView image;
        public TextView animeName;
        public TextView episodeName;
        public CardView card;


        public LastSeenViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_preview);
            animeName = itemView.findViewById(R.id.tv_anime);
            episodeName = itemView.findViewById(R.id.tv_episode);
            card = itemView.findViewById(R.id.card);
            card.setOnClickListener(this);
            card.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(getAbsoluteAdapterPosition()>=0) {
                // Only the card has this listener, so the id check holds for every call; a short
                // click sends false as isActionRequest.
                if (v.getId() == R.id.card) {
                    ((FavoriteFragment) host).onEpisodeAction(items.get(getAbsoluteAdapterPosition()), getAbsoluteAdapterPosition(), false);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press sends true as isActionRequest.
            if(getAbsoluteAdapterPosition()>=0) {
                ((FavoriteFragment) host).onEpisodeAction(items.get(getAbsoluteAdapterPosition()), getAbsoluteAdapterPosition(), true);
            }
            // Returning true consumes the long press, so the regular click does not also fire
            // after it.
            return true;
        }
    }

    /**
     * The holder casts host to FavoriteFragment to call onEpisodeAction instead of calling through
     * this interface.
     */
    public interface LastSeenHost {
        void onEpisodeAction(EpisodeItem item, int position, boolean isActionRequest);
    }
}
