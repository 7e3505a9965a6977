/*
 * Shows PreviewItem cards, each with a title and an image loaded through ImageLoader. The mode
 * given at construction decides how the image URL is trimmed and what a tap does. Taps on the card
 * or on the image go through one handler, which calls into the hosting AnimeDetailFragment.
 * Binding and tap handling each catch their own failures, so a bad item leaves its row blank or
 * makes its tap do nothing instead of crashing the list.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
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

import app.loader.ImageLoader;
import app.model.PreviewItem;
import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;
import app.ui3.AnimeDetailFragment;
import app.ui3.DetailsFragment;

import java.util.List;

public final class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<PreviewItem> items;
    public ItemListener listener;
    /**
     * Fixed when the adapter is built. It is read in two places: binding strips the URL query in
     * mode 1, and the tap handler picks its action from it.
     */
    public int mode;
    public ImageLoader imageLoader;
    public DeviceHelper cardHelper;
    /**
     * Filled from color category 5. -999999 means no color is set.
     */
    public int tint = -999999;
    public PreferenceStore2 settings;

    /**
     * The card and the preview image share this one handler, so both taps lead to the same action.
     */
    public final class PreviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView subtitleView;
        public TextView additionalText;
        public ImageView previewImage;

        public PreviewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.title);
            this.subtitleView = view.findViewById(R.id.subtitle);
            this.additionalText = view.findViewById(R.id.aditional_text);
            this.previewImage = view.findViewById(R.id.iv_preview);
            ((CardView) view.findViewById(R.id.cv_row)).setOnClickListener(this);
            this.previewImage.setOnClickListener(this);
        }

        @Override
        @SuppressLint({"NonConstantResourceId"})
        public final void onClick(View view) {
            if (getAbsoluteAdapterPosition() >= 0) {
                switch (view.getId()) {
                    case R.id.cv_row:
                    case R.id.iv_preview:
                        ItemListener listener = PreviewAdapter.this.listener;
                        PreviewItem it = PreviewAdapter.this.items.get(getAbsoluteAdapterPosition());
                        int mode = PreviewAdapter.this.mode;
                        // The listener must be an AnimeDetailFragment. Any failure from here on,
                        // including this cast, is caught and the click does nothing.
                        AnimeDetailFragment fragment = (AnimeDetailFragment) listener;
                        try {
                            // Mode 0 titles the preview "Portada" plus the 1-based index, e.g.
                            // index 2 gives "Portada 3". Mode 1 uses the item title. Mode 2 opens
                            // the link with an external viewer. Mode 3 opens the item's anime in the
                            // parent fragment. Other modes do nothing.
                            if (mode <= 1) {
                                String title = mode == 0 ? "Portada " + (it.index + 1) : it.title;
                                fragment.showImageOptions(it.link, it.imageUrl, title, mode);
                            } else if (mode == 2) {
                                fragment.requireActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(it.link)));
                            } else if (mode == 3) {
                                DetailsFragment parentFragment = (DetailsFragment) fragment.getParentFragment();
                                if (parentFragment != null) {
                                    parentFragment.openAnimeDetails(it.index);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Has no methods. The tap handler reaches the host by casting this reference.
     */
    public interface ItemListener {
    }

    /**
     * i becomes the mode, with 0 to 3 as the values the tap handler acts on.
     */
    public PreviewAdapter(ItemListener itemListener, Context context, List<PreviewItem> list, int i) {
        this.listener = itemListener;
        this.context = context;
        this.items = list;
        this.mode = i;
        this.settings = new PreferenceStore2();
        this.cardHelper = new DeviceHelper(context);
        this.imageLoader = new ImageLoader(context);
        this.settings.getColorByCategory(this.context, 3, 5);
        this.settings.getColorByCategory(this.context, 2, 5);
        this.settings.getColorByCategory(this.context, 2, 5);
        this.settings.getColorByCategory(this.context, 4, 5);
        this.tint = this.settings.getColorByCategory(this.context, 5, 5);
        if (this.tint != -999999) {
            new PorterDuffColorFilter(this.tint, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_preview_with_title, viewGroup, false);
        // If the focus setup fails, the row is still created, just without it.
        try {
            this.cardHelper.makeFocusable(inflate);
        } catch (Exception unused) {
        }
        return new PreviewHolder(inflate);
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint({"RecyclerView"}) int i) {
        PreviewHolder previewHolder = (PreviewHolder) viewHolder;
        try {
            previewHolder.additionalText.setVisibility(View.GONE);
            // The index is written into the subtitle, but the subtitle is then hidden.
            previewHolder.subtitleView.setText(String.valueOf(this.items.get(i).index));
            previewHolder.titleView.setText(this.items.get(i).title);
            previewHolder.subtitleView.setVisibility(View.GONE);

            // A recycled row must not keep the previous item's picture, nor get it from a load
            // still running.
            this.imageLoader.requestManager.cancelRequest(previewHolder.previewImage);
            previewHolder.previewImage.setImageDrawable(null);
            String imageUrl = this.items.get(i).imageUrl;
            // Only mode 1 drops the query: "a.jpg?w=2" becomes "a.jpg". Other modes load the URL
            // as it is.
            if (this.mode == 1 && imageUrl.contains("?")) {
                imageUrl = imageUrl.split("\\?")[0];
            }
            // An empty URL leaves the image empty after the reset above, with no placeholder.
            if (this.imageLoader != null && !TextUtils.isEmpty(imageUrl)) {
                ImageLoader imageLoader = this.imageLoader;
                // The folder icon shows while the image loads. A different folder icon replaces it
                // if the load fails.
                imageLoader.requestManager.load(imageLoader.resolveUrl(imageUrl, true)).placeholder(R.drawable.anime_folder_icon).error(R.drawable.laicon_folder).into(previewHolder.previewImage);
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
