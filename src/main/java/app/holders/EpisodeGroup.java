package app.holders;

import android.view.View;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import aplicaciones.paleta.legionanimexs.R;

/**
 * Header of one block of episodes in ExpandableEpisodeAdapter (layout item_episode_group); a tap expands or
 * collapses the block.
 */
public final class EpisodeGroup extends GroupViewHolder {
    public TextView tvGroupTitle;

    public EpisodeGroup(View item) {
        super(item);
        tvGroupTitle = item.findViewById(R.id.tv_group_title);
    }

    public void setTitle(ExpandableGroup group) {
        tvGroupTitle.setText(group.getTitle());
    }
}
