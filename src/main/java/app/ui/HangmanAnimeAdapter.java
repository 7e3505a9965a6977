/*
 * Shows a list of AnimeEntry names, applying optional colours read from PreferenceStore2 for
 * category 5. Clicks are handled by a HangmanClickListener built around each view holder, which
 * also carries the shared item list.
 */
package app.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import java.util.ArrayList;

import app.cache.PrefsCache;
import app.model.AnimeEntry;
import app.settings.PreferenceStore2;

public final class HangmanAnimeAdapter
        extends RecyclerView.Adapter {
    /**
     * Static, so it is shared by every adapter instance and replaced with a new PrefsCache each
     * time a view holder is created.
     */
    public static PrefsCache cache;
    public int backgroundColor = -999999;
    public int textColor = -999999;
    public int filterColor = -999999;
    public String label = null;
    public ArrayList<AnimeEntry> items;
    public Context context;
    public PreferenceStore2 settings;

    /**
     * The raw ArrayList is stored in a typed field; elements that are not AnimeEntry will fail
     * with a cast error when bound.
     */
    public HangmanAnimeAdapter(ArrayList items, Context context) {
        this.items = items;
        this.context = context;
        this.settings = new PreferenceStore2();
        this.settings.getColorByCategory(context, 3, 5);
        // Each colour is -999999 when no custom value applies, and bind skips it in that case.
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
        Context context = viewGroup.getContext();
        cache = new PrefsCache(context);
        return new AnimeViewHolder(LayoutInflater.from(context).inflate(R.layout.anime_item, viewGroup, false), this.items);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        AnimeViewHolder animeViewHolder = (AnimeViewHolder) viewHolder;
        AnimeEntry animeEntry = this.items.get(position);
        animeViewHolder.titleView.setText(animeEntry.getName());
        // The background colour goes to both the parent layout and the card so the row shows a
        // single colour.
        if (this.backgroundColor != -999999) {
            animeViewHolder.parentLayout.setBackgroundColor(this.backgroundColor);
            animeViewHolder.cardView.setBackgroundColor(this.backgroundColor);
        }
        if (this.textColor != -999999) {
            animeViewHolder.titleView.setTextColor(this.textColor);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public static final class AnimeViewHolder
            extends RecyclerView.ViewHolder {
        public LinearLayout parentLayout;
        public CardView cardView;
        public ArrayList<AnimeEntry> items;
        public TextView titleView;

        /**
         * Keeps a reference to the adapter's list, not a copy, so the click listener sees later
         * changes to it.
         */
        public AnimeViewHolder(@NonNull View view, ArrayList<AnimeEntry> items) {
            super(view);
            this.parentLayout = view.findViewById(R.id.lyt_parent);
            this.cardView = view.findViewById(R.id.cv_ahorcado);
            this.items = items;
            view.setOnClickListener(new HangmanClickListener(this));
            this.titleView = view.findViewById(R.id.animeName);
        }
    }
}
