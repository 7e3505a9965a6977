/*
 * Lists the playback options of the VideoPlayerFragment, one row per ProviderItem, showing its
 * name and its option code with a quality note. A tap anywhere on a row stores that option in the
 * player, loads its preview and calls playEpisode(0). Colors are read from PreferenceStore2 once
 * in the constructor, and layoutHelper adds focus handling to each row. The listener must be the
 * VideoPlayerFragment itself, because onClick casts it to that type.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import java.util.ArrayList;
import java.util.List;

import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;
import app.model.ProviderItem;
import app.ui3.VideoPlayerFragment;

public final class PlayerProviderAdapter extends RecyclerView.Adapter{
    public PorterDuffColorFilter colorFilter;
    public List<ProviderItem> items;
    public PreferenceStore2 settings;
    public ProviderListener listener;
    public DeviceHelper layoutHelper;
    public Context context;


    public int backgroundColor = -999999;
    public int textColor = -999999;
    /**
     * Each color stays -999999 when none is found, and bind applies a color only when it differs
     * from that.
     */
    public int filterColor = -999999;


    public interface ProviderListener {
    }

    public PlayerProviderAdapter(ProviderListener listener, Context context, List<ProviderItem> items) {
        this.listener = listener;
        this.context = context;
        this.items = items;
        this.settings = new PreferenceStore2();
        this.layoutHelper = new DeviceHelper(context);

        loadColors();

    }


    /**
     * filterColor becomes colorFilter for the more icon, while backgroundColor and textColor are
     * used directly in bind.
     */
    public void loadColors() {
        settings.getColorByCategory(context, 1, 4);
        filterColor = settings.getColorByCategory(context, 5, 4);

        backgroundColor = settings.getColorByCategory(context, 3, 4);
        textColor = settings.getColorByCategory(context, 4, 4);

        if(filterColor!= -999999) {
            colorFilter = new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public final class ProviderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView title, brief;
        public LinearLayout parentLayout;
        public ImageView moreIcon;
        public CardView card;

        public ProviderViewHolder(final View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            brief =itemView.findViewById(R.id.brief);
            parentLayout = itemView.findViewById(R.id.lyt_parent);
            moreIcon = itemView.findViewById(R.id.more);
            card = itemView.findViewById(R.id.cv_provider);


            // The row, card, layout and more icon share this one handler, so the result is the
            // same whichever child takes the touch.
            itemView.setOnClickListener(this);
            card.setOnClickListener(this);
            parentLayout.setOnClickListener(this);
            moreIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // -1 means the holder has no adapter position, and the tap is ignored.
            if (getAdapterPosition() >= 0) {
                ProviderItem item = PlayerProviderAdapter.this.items.get(getAdapterPosition());
                VideoPlayerFragment player = (VideoPlayerFragment) PlayerProviderAdapter.this.listener;
                ArrayList servers = player.options;
                // Only switch provider when servers are loaded and the player accepts a change
                if (servers != null && servers.size() > 0 && player.canPlay) {
                    // The tapped option is stored before playEpisode runs, and loadPreview is
                    // given the display name.
                    player.selectedOption = item.getOption();
                    player.loadPreview(item.getName());
                    // playEpisode clears canPlay itself, so further taps are ignored until the
                    // player sets the flag back.
                    player.playEpisode(0);
                }
            }

        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {

        // Inflates the cardview when row is created
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_provider, parent, false);

        // Each row is made focusable once, when created, not on every bind.
        layoutHelper.makeFocusable(view);

        ProviderViewHolder mViewHolder = new ProviderViewHolder(view);

        return mViewHolder;
    }


    // class is binded with each component
    @SuppressLint("RecyclerView")
    @Override
    public void
    onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                     final @SuppressLint("RecyclerView") int position)
    {


        ((ProviderViewHolder) holder).brief.setText(items.get(position).getName());


        // option builds the title line, while brief already shows the name.
        String option = items.get(position).getOption();

        // The tests run in order, and only the first match adds a suffix: "F1C" anywhere, then
        // exactly "F1S-CLIP", then "F3" anywhere, then "FHD" anywhere. For example, "FHD-F3" meets
        // the "F3" test first and gets " - 144 a 720p". "F1S-CLIP2" fails the exact test, holds no
        // other code, and stays unchanged.
        if(items.get(position).getOption().contains("F1C")){
            option += " - Mejor Calidad";
            ((ProviderViewHolder) holder).title.setText(option);
        }else if(items.get(position).getOption().equals("F1S-CLIP")){
            option += " - 360 a 1080p";
        }else if(items.get(position).getOption().contains("F3")){
            option += " - 144 a 720p";
        }else if(items.get(position).getOption().contains("FHD")){
            option += " - 480 a 1080p";
        }


        ((ProviderViewHolder) holder).title.setText(option);


        //Apply colors
        if (filterColor != -999999) {
            ((ProviderViewHolder) holder).moreIcon.setColorFilter(colorFilter);
        }

        if (backgroundColor != -999999) {
            ((ProviderViewHolder) holder).parentLayout.setBackgroundColor(backgroundColor);
        }

        if (textColor != -999999) {
            ((ProviderViewHolder) holder).title.setTextColor(textColor);
            ((ProviderViewHolder) holder).brief.setTextColor(textColor);
        }

        // Focus highlighting for the row is handed to layoutHelper, which is given the row, its
        // layout and backgroundColor among its colors.
        layoutHelper.setFocusHighlight(((ProviderViewHolder) holder).itemView, ((ProviderViewHolder) holder).parentLayout, R.color.bg_chestnut, backgroundColor, R.color.colorWhite);



    }

    @Override
    public void
    onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int
    getItemCount()
    {
        return items.size();
    }
}
