/*
 * Binds a list of SoundtrackInfo into item_video rows, choosing title, subtitle, icon and the more
 * button from each item's kind_file. Theme colors are read once in the constructor and applied at
 * every bind. A row tap is routed through actionHandler, which must be a MediaFilesFragment, to
 * open a link or LyricsActivity. The more button gets a MediaMenuClickListener per bind, which
 * builds the options popup.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.LyricsActivity;

import com.balysv.materialripple.MaterialRippleLayout;

import java.util.List;
import java.util.Objects;

import app.settings.PreferenceStore2;
import app.model.SoundtrackInfo;
import app.ui3.MediaFilesFragment;

public final class MediaFileAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<SoundtrackInfo> items;
    public MediaActionHandler actionHandler;
    public MediaMenuHandler listener;
    public PreferenceStore2 themeHelper;
    /**
     * -999999 marks a color as unset; binding skips any color still holding it, so the layout's
     * own colors remain.
     */
    public int backgroundColor = -999999;
    public int textColor = -999999;
    public int tintColor = -999999;

    public interface MediaMenuHandler {
    }

    public interface MediaActionHandler {
    }

    public final class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail;
        public View parentLayout;
        public TextView title;
        public TextView brief;
        public ImageView moreButton;
        public MaterialRippleLayout rippleLayout;

        public MediaViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.image);
            title = v.findViewById(R.id.title);
            brief = v.findViewById(R.id.brief);
            moreButton = v.findViewById(R.id.more);
            parentLayout = v.findViewById(R.id.lyt_parent);
            rippleLayout = v.findViewById(R.id.mrl_general);
            parentLayout.setOnClickListener(this);
            // This listener on the more button is replaced at every bind by a
            // MediaMenuClickListener, so in practice only row taps reach onClick.
            moreButton.setOnClickListener(this);

        }
        @Override
        public final void onClick(final View view) {
            // getAdapterPosition() is negative while the holder has no adapter position, for
            // instance during removal, so such clicks are ignored.
            if(getAdapterPosition()>=0) {
                int id= view.getId();
                if (id==R.id.lyt_parent) {
                    SoundtrackInfo item = items.get(getAdapterPosition());
                    // actionHandler must be a MediaFilesFragment; any other type throws
                    // ClassCastException, and null fails at requireNonNull.
                    MediaFilesFragment fragment = (MediaFilesFragment) actionHandler;
                    Objects.requireNonNull(fragment);
                    // Kinds 2 and 4 open the full watch link, other kinds above 2 open the read
                    // link, and kinds 1 and below show the ad once and open LyricsActivity with
                    // the item's string form as the "mediafile" extra.
                    if (item.getKind_file() != 2 && item.getKind_file() != 4) {
                        if (item.getKind_file() > 2) {
                            fragment.openUrl(item.getRead_link());
                        } else {
                            fragment.showAdOnce();
                            Intent intent = new Intent(fragment.getActivity(), LyricsActivity.class);
                            intent.putExtra("mediafile", item.toString());
                            fragment.startActivity(intent);
                        }
                    } else {
                        fragment.openUrl(item.getWatch_link_full());
                    }
                }
            }
        }
    }

    /**
     * Reads theme colors from PreferenceStore2 with subcategory 5: category 2 gives the
     * background, 4 the text color and 5 the tint, and bind applies them to every row.
     */
    public MediaFileAdapter(MediaActionHandler mediaActionHandler, Context ctx, List<SoundtrackInfo> mmItems) {
        actionHandler = mediaActionHandler;
        context = ctx;
        items = mmItems;
        themeHelper = new PreferenceStore2();
        int colorCategory = 3;
        int colorSubcategory = 5;
        themeHelper.getColorByCategory(ctx, colorCategory, colorSubcategory);
        colorCategory = 2;
        colorSubcategory = 5;
        backgroundColor = themeHelper.getColorByCategory(ctx, colorCategory, colorSubcategory);
        colorCategory = 2;
        colorSubcategory = 5;
        themeHelper.getColorByCategory(ctx, colorCategory, colorSubcategory);

        colorCategory = 4;
        colorSubcategory = 5;
        this.textColor = themeHelper.getColorByCategory(ctx, colorCategory, colorSubcategory);
        colorCategory = 5;
        colorSubcategory = 5;
        this.tintColor = themeHelper.getColorByCategory(ctx, colorCategory, colorSubcategory);

        if (tintColor != -999999) {
            new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        String title = "";
        String brief = "";
        MediaViewHolder mediaViewHolder;

        if (holder instanceof MediaViewHolder) {
            mediaViewHolder = (MediaViewHolder) holder;
            // Holders are recycled, so the more button starts hidden on each bind and only the
            // branches below show it again.
            mediaViewHolder.moreButton.setVisibility(View.GONE);
            final SoundtrackInfo item = items.get(position);
            // Kinds 1 and below are tracks: the title joins name, file and number, so "Song", "OP"
            // and 3 become "Song - OP3", and the more button appears only when a TV-size or full
            // watch link exists.
            if (items.get(position).getKind_file() <= 1) {
                title = items.get(position).getName() + " - " + items.get(position).getFile() + items.get(position).getMusic_num();
                brief = items.get(position).getArtistName();
                mediaViewHolder.thumbnail.setImageResource(R.drawable.ic_music_note);
                if(!TextUtils.isEmpty(items.get(position).getWatch_link_tv_size()) || !TextUtils.isEmpty(items.get(position).getWatch_link_full())) {
                    mediaViewHolder.moreButton.setVisibility(View.VISIBLE);
                }
            } else if (items.get(position).getKind_file() >= 2) {
                title = items.get(position).getName();
                brief = items.get(position).getFile();
                mediaViewHolder.moreButton.setVisibility(View.VISIBLE);

                if(items.get(position).getKind_file()==2) {
                    mediaViewHolder.thumbnail.setImageResource(R.drawable.ic_music_note);
                } else if(items.get(position).getKind_file()==4) {
                    mediaViewHolder.thumbnail.setImageResource(R.drawable.ic_videocam);
                } else {
                    mediaViewHolder.thumbnail.setImageResource(R.drawable.ic_insert_drive_file);
                }
            }
            mediaViewHolder.title.setText(title);
            mediaViewHolder.brief.setText(brief);

            // A new listener per bind captures this bind's item and position, so the menu acts on
            // the row as it was bound.
            mediaViewHolder.moreButton.setOnClickListener(new MediaMenuClickListener(this, item,position));
            

            if (backgroundColor != -999999) {
                mediaViewHolder.rippleLayout.setBackgroundColor(backgroundColor);
                mediaViewHolder.parentLayout.setBackgroundColor(backgroundColor);
            }

            if (textColor != -999999) {
                mediaViewHolder.title.setTextColor(textColor);
                mediaViewHolder.brief.setTextColor(textColor);
            }

            if (tintColor != -999999) {
                mediaViewHolder.thumbnail.setColorFilter(tintColor);
                mediaViewHolder.moreButton.setColorFilter(tintColor);
            }
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The row is inflated without attaching it, leaving attachment to the RecyclerView.
        final View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video, viewGroup, false);
        RecyclerView.ViewHolder viewHolder = new MediaViewHolder(view);
        return viewHolder;
    }

    @Override
    public final int getItemCount() {
        // The count is read straight from the list given to the constructor, so that list must not
        // be null.
        return items.size();
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
