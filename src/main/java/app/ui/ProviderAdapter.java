/*
 * Lists ProviderItems by name, colouring rows with optional values from PreferenceStore2 for
 * category 5. A tap on a row's card or parent layout forwards that item to the
 * ProviderItemListener given at construction. Each row keeps the item's id in a hidden text view
 * and hides its more icon.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import java.util.List;

import app.model.ProviderItem;
import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;

public final class ProviderAdapter
        extends RecyclerView.Adapter {
    public int backgroundColor = -999999;
    public int textColor = -999999;
    public int filterColor = -999999;
    /**
     * Receives the tapped ProviderItem; it is called from ProviderViewHolder.onClick with no null
     * check.
     */
    public ProviderItemListener listener;
    public Context context;
    public List<ProviderItem> items;
    public PreferenceStore2 settings;
    public DeviceHelper viewHelper;

    /**
     * Colours are read once here, so a change in preferences only shows in a new adapter. -999999
     * in any of them means that colour is not applied.
     */
    public ProviderAdapter(ProviderItemListener providerItemListener, Context context, List<ProviderItem> list) {
        this.listener = providerItemListener;
        this.context = context;
        this.items = list;
        this.settings = new PreferenceStore2();
        this.viewHelper = new DeviceHelper(context);
        this.settings.getColorByCategory(context, 3, 5);
        this.backgroundColor = this.settings.getColorByCategory(context, 2, 5);
        this.settings.getColorByCategory(context, 2, 5);
        this.textColor = this.settings.getColorByCategory(context, 4, 5);
        this.filterColor = this.settings.getColorByCategory(context, 5, 5);
        if (this.filterColor != -999999) {
            new PorterDuffColorFilter(this.filterColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_provider, viewGroup, false);
        this.viewHelper.makeFocusable(view);
        return new ProviderViewHolder(view);
    }

    @Override
    @SuppressLint(value={"RecyclerView"})
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The instanceof check makes any other holder type a no-op.
        if (viewHolder instanceof ProviderViewHolder) {
            ((ProviderViewHolder) viewHolder).moreIcon.setVisibility(View.GONE);
            ((ProviderViewHolder) viewHolder).briefView.setText(String.valueOf(this.items.get(position).getId()));
            ((ProviderViewHolder) viewHolder).titleView.setText(this.items.get(position).getName());
            ((ProviderViewHolder) viewHolder).briefView.setVisibility(View.GONE);
            if (this.backgroundColor != -999999) {
                ((ProviderViewHolder) viewHolder).parentLayout.setBackgroundColor(this.backgroundColor);
            }
            if (this.textColor != -999999) {
                ((ProviderViewHolder) viewHolder).titleView.setTextColor(this.textColor);
                ((ProviderViewHolder) viewHolder).briefView.setTextColor(this.textColor);
            }
            // The filter is applied even though the icon was just hidden, so it takes effect if
            // the icon is later made visible.
            if (this.filterColor != -999999) {
                ((ProviderViewHolder) viewHolder).moreIcon.setColorFilter(this.filterColor);
            }
            // Sets the focused and unfocused colours on the parent layout, using the custom
            // background when one is set.
            this.viewHelper.setFocusHighlight(((ProviderViewHolder) viewHolder).itemView, ((ProviderViewHolder) viewHolder).parentLayout, R.color.bg_chestnut, this.backgroundColor, R.color.colorWhite);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Implemented by the owner of the adapter to react to a chosen provider.
     */
    public interface ProviderItemListener {
        void onItemClick(ProviderItem providerItem);
    }

    public final class ProviderViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView titleView;
        public TextView briefView;
        public ImageView moreIcon;
        public CardView cardView;
        public View parentLayout;

        /**
         * Three views take clicks; the more icon is registered too, but onClick ignores it.
         */
        public ProviderViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.title);
            this.briefView = view.findViewById(R.id.brief);
            this.moreIcon = view.findViewById(R.id.more);
            this.cardView =  view.findViewById(R.id.cv_provider);
            this.parentLayout = view.findViewById(R.id.lyt_parent);
            this.parentLayout.setOnClickListener(this);
            this.moreIcon.setOnClickListener(this);
            this.cardView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            // getAdapterPosition is -1 while the holder is not bound to a current position, so
            // such clicks are dropped instead of indexing the list with -1.
            if (this.getAdapterPosition() >= 0) {
                boolean bl = view.getId() == R.id.cv_provider || view.getId() == R.id.lyt_parent;
                if (bl) {
                    listener.onItemClick(items.get(this.getAdapterPosition()));
                }
            }
        }
    }
}
