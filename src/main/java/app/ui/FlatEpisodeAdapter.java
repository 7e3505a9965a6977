/*
 * Shows episodes as RecyclerView rows with the episode name, release date, formatted view count
 * and a seen marker, coloured either from PreferenceStore section colours or from fixed colour
 * resources. The constructor reads the settings, hands ReloadTask this adapter, sessionValue,
 * keepSeen and a main-looper Handler on a background thread, and then loads the colours. Each
 * EpisodeViewHolder sends row clicks to EpisodesFragment.openEpisode, and a tap on the eye icon
 * runs a DispatchTask in the background. On television devices, DeviceHelper makes the rows
 * focusable and sets their focus highlight.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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

import app.episodes.AnimeStore;
import app.model.Episode;
import app.settings.DeviceHelper;
import app.settings.PreferenceStore;
import app.ui3.EpisodesFragment;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FlatEpisodeAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final List<Episode> episodes;
    public final boolean keepSeen;
    public final int spanCount;
    public final PreferenceStore settings;
    public final EpisodeActionListener listener;
    public final AnimeStore store;
    public final DeviceHelper tvManager;
    public final boolean compact;

    /**
     * Comes from settings.getStoredFlag(), and onBindViewHolder hides the direct-play button
     * unless this equals "1".
     */
    public final String accountType;
    /**
     * All four colours start at -999999, and each is applied in onBindViewHolder only when
     * updateColors returned a different value.
     */
    public int backColor = -999999;
    public int textColor = -999999;
    public int imageColor = -999999;
    public int seenColor = -999999;

    public interface EpisodeActionListener {
    }


    // Constructor para la lista
    @SuppressLint("NotifyDataSetChanged")
    public FlatEpisodeAdapter(EpisodeActionListener listener, Context context, List<Episode> episodes, int sessionValue, boolean compact, boolean keepSeen) {
        this.listener = listener;
        this.context = context;
        this.episodes = episodes;
        this.compact = compact;
        this.keepSeen = keepSeen;
        this.settings = new PreferenceStore(context, false);
        this.tvManager = new DeviceHelper(context);
        this.accountType = this.settings.getStoredFlag();
        this.store = new AnimeStore(context);
        // Parsed from the first entry of the session info, and a value that is not an integer
        // string throws NumberFormatException, which aborts construction.
        this.spanCount = Integer.parseInt(this.settings.getSessionInfo().get(0));
        // A new single-thread executor is made for each construction, and calling shutdown right
        // after execute still lets the submitted task finish before the thread ends. The Handler
        // is bound to the main looper, so any work posted to it runs on the UI thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new ReloadTask(this, sessionValue, keepSeen,  handler));
        executor.shutdown();
        // Colours are read before notifyDataSetChanged, so any bind it triggers already sees them.
        updateColors();
        notifyDataSetChanged();
    }

    /**
     * Re-reads the four section colours, and rows that are already bound keep their old colours
     * until they are bound again.
     */
    public void updateColors() {
        this.seenColor = this.settings.getSectionColor(3, 5);   //Seen
        this.backColor = this.settings.getSectionColor(2, 5);   //Back
        this.textColor = this.settings.getSectionColor(4, 5);   //Texto
        this.imageColor = this.settings.getSectionColor(5, 5);  //Icons
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against the parent so its layout params apply, but it is not
        // attached, because RecyclerView adds it itself. makeFocusable then prepares it for focus
        // navigation on television devices.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false);
        tvManager.makeFocusable(view);

        return new EpisodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Becomes 1 for a seen episode, so the television branch below picks seenColor instead of
        // backColor.
        int bgSeen = 0;
        ((EpisodeViewHolder) holder).tvTitle.setText("Episodio " + episodes.get(position).getName());
        ((EpisodeViewHolder) holder).tvRelease.setText(episodes.get(position).getReleaseDate());
        ((EpisodeViewHolder) holder).tvSeens.setText(tvManager.formatCountString(String.valueOf(episodes.get(position).getSeens())));
        // A null accountType makes equals throw a NullPointerException, which is caught here, so
        // the button keeps its current visibility.
        try {
            if (!this.accountType.equals("1")) {
                ((EpisodeViewHolder) holder).ivDirectPlay.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
        //SetColors
        if (backColor != -999999) {
            ((EpisodeViewHolder) holder).llRow.setBackgroundColor(backColor);
            ((EpisodeViewHolder) holder).clRow.setBackgroundColor(backColor);
        }
        if (textColor != -999999) {
            ((EpisodeViewHolder) holder).tvTitle.setTextColor(textColor);
            ((EpisodeViewHolder) holder).tvSeens.setTextColor(textColor);
            ((EpisodeViewHolder) holder).tvRelease.setTextColor(textColor);
        }
        if (imageColor != -999999) {
            ((EpisodeViewHolder) holder).ivDirectPlay.setColorFilter(imageColor);
        }

        // Both branches set the icon, the tint and the background on every bind, so a recycled
        // holder never keeps the other state. Example: a seen row with seenColor still at -999999
        // gets a colorPeriwinkleGray background and a colorPurpleHeart eye.
        if (episodes.get(position).getSeen()) {
            bgSeen = 1;
            ((EpisodeViewHolder) holder).ivEyeSeen.setImageResource(R.drawable.ic_visibility);
            if (seenColor != -999999) {
                ((EpisodeViewHolder) holder).llRow.setBackgroundColor(seenColor);
                ((EpisodeViewHolder) holder).clRow.setBackgroundColor(seenColor);
                ((EpisodeViewHolder) holder).ivEyeSeen.setColorFilter(imageColor);
            } else {
                ((EpisodeViewHolder) holder).ivEyeSeen.setColorFilter(context.getResources().getColor(R.color.colorPurpleHeart));
                ((EpisodeViewHolder) holder).llRow.setBackgroundColor(context.getResources().getColor(R.color.colorPeriwinkleGray));
                ((EpisodeViewHolder) holder).clRow.setBackgroundColor(context.getResources().getColor(R.color.colorPeriwinkleGray));
            }
        } else {
            // Custom or resource colours are chosen here by whether seenColor is set, not by
            // whether backColor is set.
            if (seenColor != -999999) {
                ((EpisodeViewHolder) holder).llRow.setBackgroundColor(backColor);
                ((EpisodeViewHolder) holder).clRow.setBackgroundColor(backColor);
                ((EpisodeViewHolder) holder).ivEyeSeen.setColorFilter(imageColor);
                ((EpisodeViewHolder) holder).ivEyeSeen.setImageResource(R.drawable.ic_visibility_off);
            } else {
                ((EpisodeViewHolder) holder).llRow.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                ((EpisodeViewHolder) holder).clRow.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                ((EpisodeViewHolder) holder).ivEyeSeen.setImageResource(R.drawable.ic_visibility_off);
                ((EpisodeViewHolder) holder).ivEyeSeen.setColorFilter(context.getResources().getColor(R.color.grey_medium));
            }
        }

        // Here color holds a colour value, while normalColor holds a colour resource id. Both go
        // to setFocusHighlight, with green_acent as the focus colour.
        if (this.tvManager.isTelevision()) {
            int color;
            int normalColor;
            if (bgSeen == 0) {
                color = this.backColor;
                normalColor = R.color.white;
            } else {
                color = this.seenColor;
                normalColor = R.color.colorPeriwinkleGray;
            }
            this.tvManager.setFocusHighlight(((EpisodeViewHolder) holder).itemView, ((EpisodeViewHolder) holder).llRow, R.color.green_acent, color, normalColor);
        }

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /*Data holder*/
    public final class EpisodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Gives code that receives the holder, such as DispatchTask, a reference to the enclosing
         * adapter.
         */
        public final FlatEpisodeAdapter adapter = FlatEpisodeAdapter.this;

        public ImageView ivDirectPlay;
        public LinearLayout llRow;
        public CardView clRow;
        public TextView tvTitle, tvSeens, tvRelease;
        public ImageView ivEyeSeen;

        public EpisodeViewHolder(View item) {
            super(item);
            clRow = item.findViewById(R.id.cv_row);
            tvTitle = item.findViewById(R.id.tv_name);
            tvSeens = item.findViewById(R.id.tv_seens);
            tvRelease = item.findViewById(R.id.tv_release_date);
            ivDirectPlay = item.findViewById(R.id.iv_direct_play);
            llRow = item.findViewById(R.id.ll_row);
            ivEyeSeen = item.findViewById(R.id.iv_seen);

            // All four views share this holder as their listener, and onClick tells them apart by
            // view id.
            llRow.setOnClickListener(this);
            clRow.setOnClickListener(this);
            ivEyeSeen.setOnClickListener(this);
            ivDirectPlay.setOnClickListener(this);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            // The position is negative (NO_POSITION) when the holder is no longer bound to an
            // item, and the click is then ignored.
            if (getAbsoluteAdapterPosition() < 0) return;
            switch (v.getId()) {
                case R.id.cv_row:
                case R.id.ll_row: {
                    ((EpisodesFragment) listener).openEpisode(episodes.get(getAbsoluteAdapterPosition()), 2);
                    break;
                }
                case R.id.iv_direct_play: {
                    ((EpisodesFragment) listener).openEpisode(episodes.get(getAbsoluteAdapterPosition()), 1);
                    break;
                }
                case R.id.iv_seen: {
                    @SuppressLint("NotifyDataSetChanged")
                    int position = getAbsoluteAdapterPosition();
                    Episode rowInfo = episodes.get(position);
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());
                    executor.execute(new DispatchTask(this, rowInfo, position, handler, 0));
                    executor.shutdown();
                    break;
                }
            }
        }

    }

}
