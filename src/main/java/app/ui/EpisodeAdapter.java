/*
 * Shows a list of string pairs as video rows in a RecyclerView, styled with colors read from
 * preferences. Tapping a row goes to an ItemClickListener. The "more" button, and on a television
 * a long click, opens a popup whose choices are handled by a PopupMenuActionListener of kind 0.
 * The constructor calls loadStyle once to load three colors and an icon filter. A value of -999999
 * marks a color as not set, and each bind skips the styling for any color that is unset.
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
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import app.model.StringPair;
import app.settings.DeviceHelper;
import app.settings.PreferenceStore;
import app.ui2.CallbackAdapter;
import app.ui2.MyVideosFragment;
import app.ui2.MyVideosFragment.VideoFragmentHolder;

import java.util.List;

public final class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ItemClickListener listener;
    public PopupListener menuListener;
    /**
     * The value -999999 means no color is configured; every use of a color field first checks
     * against it.
     */
    public int bottomColor = -999999;
    public final Context context;
    /**
     * Stays null until loadStyle finds an accent color. The bind code uses it only when
     * accentColor is set, which is exactly when it has been built.
     */
    public PorterDuffColorFilter colorFilter;
    public final DeviceHelper layoutHelper;
    /**
     * The caller's list is stored as given, so later changes to it show up once the RecyclerView
     * is notified.
     */
    public final List<StringPair> items;
    public final PreferenceStore styleReader;
    public int accentColor = -999999;
    public int topColor = -999999;

    public EpisodeAdapter(Context context, List<StringPair> items) {
        this.topColor = -999999;
        this.bottomColor = -999999;
        this.accentColor = -999999;
        this.items = items;
        this.context = context;
        this.styleReader = new PreferenceStore(context,false);
        this.layoutHelper = new DeviceHelper(context);
        // Must run after styleReader is assigned, because loadStyle reads from it.
        loadStyle();
    }

    /**
     * Reads section colors 1, 2 and 3, each with argument 8. Section 1 is the row background,
     * section 2 the text color and section 3 the icon tint. Calling it again refreshes the fields,
     * but rows already bound keep their old colors until they are bound again.
     */
    public final void loadStyle() {
        this.topColor = this.styleReader.getSectionColor(1, 8);
        this.bottomColor = this.styleReader.getSectionColor(2, 8);
        this.accentColor = this.styleReader.getSectionColor(3, 8);
        final int accentColor = this.accentColor;
        if (accentColor != -999999) {
            // SRC_ATOP paints the accent color only where the icon is drawn, so the icon keeps its
            // shape while taking the new color.
            this.colorFilter = new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        // onCreateViewHolder always builds a VideoViewHolder, so this check passes for every
        // holder this adapter creates.
        if (viewHolder instanceof VideoViewHolder) {
            final VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
            final StringPair stringPair = this.items.get(position);
            videoViewHolder.titleView.setText(stringPair.first);
            videoViewHolder.brief.setText(stringPair.second);
            final int topColor = this.topColor;
            if (topColor != -999999) {
                videoViewHolder.parentLayout.setBackgroundColor(topColor);
            }
            if (accentColor != -999999) {
                videoViewHolder.more.setColorFilter(colorFilter);
                videoViewHolder.icon.setColorFilter(colorFilter);
            }
            final int bottomColor = this.bottomColor;
            if (bottomColor != -999999) {
                videoViewHolder.titleView.setTextColor(bottomColor);
                // The title and the brief text take the same bottom color.
                videoViewHolder.brief.setTextColor(this.bottomColor);
            }
             // Runs on every bind, even when topColor is still -999999, in which case that value
             // is passed on as is.
             this.layoutHelper.setFocusHighlight(viewHolder.itemView, videoViewHolder.parentLayout, R.color.bg_chestnut, this.topColor, R.color.colorWhite);
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video, viewGroup, false);
        VideoViewHolder videoviewholder = new VideoViewHolder(view);
        // Every new row goes through makeFocusable before it is returned.
        this.layoutHelper.makeFocusable(view);
        return videoviewholder;
    }

    @Override
    public final int getItemCount() {
        // The row count follows the size of the shared list, one row per pair.
        return this.items.size();
    }

    public interface ItemClickListener {
        void onItemClick(long id, View view, EpisodeAdapter adapter, int position);
    }

    public interface PopupListener {
        void onMenuClick(View view, int position);
    }

    /**
     * Click handling is wired to the parent layout, the card and the more button. Long click is
     * wired to the card only.
     */
    public final class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public View parentLayout;
        public TextView titleView;
        public TextView brief;
        public ImageView icon;
        public ImageView more;
        public CardView cardView;

        public VideoViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.image);
            this.titleView = view.findViewById(R.id.title);
            this.brief = view.findViewById(R.id.brief);
            this.more = view.findViewById(R.id.more);
            this.cardView = view.findViewById(R.id.cv_row);
            this.parentLayout = view.findViewById(R.id.lyt_parent);
            this.parentLayout.setOnClickListener(this);
            this.cardView.setOnClickListener(this);
            this.cardView.setOnLongClickListener(this);
            this.more.setOnClickListener(this);
        }

        @Override
        @SuppressLint({"NonConstantResourceId"})
        public final void onClick(View view) {
            // The absolute position is NO_POSITION (-1) while a row is being removed or is not yet
            // laid out. The check below drops such clicks.
            int position = this.getAbsoluteAdapterPosition();

            if (position >= 0) {
                StringPair pair = EpisodeAdapter.this.items.get(position);
                // The card and the parent layout both lead to the item listener; the more button
                // leads to the popup.
                switch (view.getId()) {
                  case R.id.cv_row:
                   case R.id.lyt_parent:
                      ItemClickListener itemListener = EpisodeAdapter.this.listener;
                        if (itemListener != null) {
                            // The listener plays the row's video.
                            itemListener.onItemClick(getItemId(), view, EpisodeAdapter.this, position);
                          return;
                      } 
                    // With no item listener set, a row tap does nothing.
                    break;
                    case R.id.more:
                        // menuListener only decides whether the popup appears. Its choices are
                        // handled by the PopupMenuActionListener that showPopupMenu installs.
                        if (EpisodeAdapter.this.menuListener == null) {
                            return;
                        }
                        showPopupMenu(EpisodeAdapter.this, view, pair, position);
                        break;
                }
            }

        }

        @Override
        public final boolean onLongClick(View view) {
           // The long-click menu is shown only when layoutHelper reports a television; on other
           // devices the long click falls through.
           if (EpisodeAdapter.this.layoutHelper.isTelevision()) {
              int position = this.getAbsoluteAdapterPosition();
                if (position >= 0 && EpisodeAdapter.this.menuListener != null) {
                    StringPair pair = EpisodeAdapter.this.items.get(position);
                    showPopupMenu(EpisodeAdapter.this, view, pair, position);
                    return true;
                }
            }

           // Returns false when no menu was shown, so the long click is not reported as consumed.
           return false;
        }
    }

    /**
     * Builds a popup anchored at the tapped view. The click listener is set before the menu is
     * inflated and shown, so every item has it from the start.
     */
    public static void showPopupMenu(EpisodeAdapter adapter, View anchorView, StringPair stringPair, int position) {
        final PopupMenu popupMenu = new PopupMenu((Context)adapter.context, anchorView);
        // Kind 0 makes the listener treat the adapter as an EpisodeAdapter and the payload as a
        // StringPair. The anchor view lets it find the hosting fragment.
        popupMenu.setOnMenuItemClickListener(new PopupMenuActionListener(adapter, anchorView, stringPair, position, 0));
        popupMenu.inflate(R.menu.menu_more_video);
        popupMenu.show();
    }
}
