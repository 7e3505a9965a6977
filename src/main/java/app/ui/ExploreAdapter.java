/*
 * Shows a grid of wallpaper thumbnails and turns a tap into either opening the photo screen or
 * applying the wallpaper, depending on the hosting WallsActivity's mode. Thumbnails first load
 * from Picasso's cache only, and ImageFallbackCallback retries over the network when that fails.
 * The listener passed in must be that WallsActivity, because the click handler casts it and reads
 * its mode, animeId, wallHelper and applyTarget. On TV, cells get extra padding, focusability and
 * a focus highlight through DeviceHelper.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.PhotoActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.WallsActivity;

import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.picasso.NetworkPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;
import app.model.Wall;
import app.loader.ImageLoader;

public final class ExploreAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<Wall> items = new ArrayList<>();
    public ImageLoader imageHelper;
    
    public DeviceHelper styler;
    public ExploreListener listener;

    public interface ExploreListener {

    }

    public ExploreAdapter(ExploreListener listener, Context context, List<Wall> items) {
        this.listener = listener;
        this.context = context;
        this.items = items;
        this.styler = new DeviceHelper(context);
        imageHelper = new ImageLoader(context);

    }

    public final class ExploreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public LinearLayout parent;
        public MaterialRippleLayout rippleLayout;

        public ExploreViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            parent = itemView.findViewById(R.id.lyt_parent);
            rippleLayout = itemView.findViewById(R.id.mrl_parent);

            // On TV each cell gets 8-pixel padding (setPadding takes pixels) and, with the dark
            // theme on, a black background.
            if (styler.isTelevision()) {
                parent.setPadding(8, 8, 8, 8);
                if(new PreferenceStore2().isDarkTheme(context)){
                    parent.setBackgroundColor(Color.BLACK);
                }
            }

            // All three layers share one handler, so a tap is handled whichever layer receives it.
            itemView.setOnClickListener(this);
            rippleLayout.setOnClickListener(this);
            parent.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Taps are ignored when there is no listener or when the position is NO_POSITION,
            // which happens while the holder is being removed or rebound.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                Wall item = items.get(getAdapterPosition());
                int pos = getAbsoluteAdapterPosition();

                WallsActivity walls = ((WallsActivity) listener);
                String url = item.getUrl();
                // Mode 0 always shows the interstitial and then opens PhotoActivity with the image
                // URL and anime id. Any other mode applies the wallpaper, but only when wallHelper
                // allows it.
                if (walls.mode == 0) {
                    walls.showInterstitial();
                    Intent intent = new Intent(walls, PhotoActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("anime_id", walls.animeId);
                    walls.startActivity(intent);
                } else if (walls.wallHelper.isAllowed(walls)) {
                    // Roughly one time in three, show the interstitial first
                    int showAd;
                    try {
                        // nextInt(15)+65 ranges from 65 to 79. Five of those fifteen values (66,
                        // 69, 72, 75, 78) are multiples of 3, so the ad shows with probability
                        // exactly 1/3.
                        if ((new Random().nextInt(15) + 65) % 3 == 0) {
                            showAd = 1;
                        } else {
                            showAd = 0;
                        }
                    } catch (Exception e) {
                        showAd = 0;
                    }
                    if (showAd != 0) {
                        walls.showInterstitial();
                    }
                    // The wallpaper is applied whether or not the ad was shown; when isAllowed is
                    // false, the tap does nothing.
                    walls.wallHelper.applyWall(url, walls.applyTarget);
                }

            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids shift when items move.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_explore, parent, false);
        ExploreViewHolder vh = new ExploreViewHolder(view);
            
            styler.makeFocusable(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ExploreViewHolder exploreHolder = (ExploreViewHolder) holder;
        Wall c = items.get(position);

            // The resolved address is also handed to the fallback callback, so the retry loads the
            // same URL.
            final String urlImage = imageHelper.resolveUrl(c.getUrl(), true);
            
            // NetworkPolicy.OFFLINE makes Picasso use only its caches. A cache miss ends in
            // ImageFallbackCallback.onError, which reloads the image from the network.
            imageHelper.picasso
                    .load(urlImage)
                    .placeholder(R.drawable.anime_folder_icon)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .fit()
                    .error(R.drawable.laicon_folder)
                    .into(exploreHolder.imageView, new ImageFallbackCallback(this, urlImage, exploreHolder));


        // Applies DeviceHelper's focus highlight to the cell, the same helper EpisodeRowUpdater
        // uses for episode rows.
        this.styler.setFocusHighlight(exploreHolder.itemView, exploreHolder.parent, R.color.bg_chestnut, R.color.colorBlack, R.color.colorWhite);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    
}
