/*
 * Binds JsonDumpable items to item_video rows. At construction it reads colors from a
 * PreferenceStore2, keeping only the category 5 color. Each bind hides the row's more button, then
 * ends inside a catch block, so rows show the layout's own content for every item.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import app.model.JsonDumpable;
import app.settings.PreferenceStore2;

import com.balysv.materialripple.MaterialRippleLayout;

import java.util.List;

public final class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<JsonDumpable> items;
    public PreferenceStore2 colorStore;
    /**
     * Read from color category 5, with -999999 meaning not set. Binding does not apply it to rows.
     */
    public int tintColor = -999999;

    public final class VideoHolder extends RecyclerView.ViewHolder {
        public View parentLayout;
        public ImageView moreButton;

        /**
         * The image, title, brief and ripple views are looked up but not kept. Only the more
         * button and the parent layout stay as fields.
         */
        public VideoHolder(View view) {
            super(view);
            ImageView imageView = view.findViewById(R.id.image);
            TextView titleView = view.findViewById(R.id.title);
            TextView briefView = view.findViewById(R.id.brief);
            this.moreButton = view.findViewById(R.id.more);
            this.parentLayout = view.findViewById(R.id.lyt_parent);
            MaterialRippleLayout rippleLayout = view.findViewById(R.id.mrl_general);
        }
    }

    public VideoAdapter(Context context, List<JsonDumpable> list) {
        this.context = context;
        this.items = list;
        this.colorStore = new PreferenceStore2();
        this.colorStore.getColorByCategory(this.context, 3, 5);
        this.colorStore.getColorByCategory(this.context, 2, 5);
        this.colorStore.getColorByCategory(this.context, 2, 5);
        this.colorStore.getColorByCategory(this.context, 4, 5);
        this.tintColor = this.colorStore.getColorByCategory(this.context, 5, 5);
        if (this.tintColor != -999999) {
            new PorterDuffColorFilter(this.tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new VideoHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video, viewGroup, false));
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint({"RecyclerView"}) int i) {
        VideoHolder videoHolder = (VideoHolder) viewHolder;
        try {
            // The more button is hidden first, so it is hidden on every row whatever happens
            // after.
            videoHolder.moreButton.setVisibility(View.GONE);
            JsonDumpable item = this.items.get(i);
            // the item type offers nothing to bind, so binding always stops here
            throw new NullPointerException();
        } catch (Exception unused) {
        }
    }

    @Override
    public final int getItemCount() {
        // One row is created for each item in the shared list, even though every row shows only
        // layout defaults.
        return this.items.size();
    }
}
