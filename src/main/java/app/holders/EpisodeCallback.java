package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import aplicaciones.paleta.legionanimexs.R;

/**
 * One episode row (layout item_episode) inside a group of ExpandableEpisodeAdapter; the same views as
 * FlatEpisodeAdapter's row.
 */
public final class EpisodeCallback extends ChildViewHolder {
    public TextView tvTitle, tvSeens, tvRelease;
    public ImageView ivDirectPlay, ivEyeSeen;
    public LinearLayout llRow;
    public CardView clRow;

    public EpisodeCallback(View item) {
        super(item);
        clRow = item.findViewById(R.id.cv_row);
        tvTitle = item.findViewById(R.id.tv_name);
        tvSeens = item.findViewById(R.id.tv_seens);
        tvRelease = item.findViewById(R.id.tv_release_date);
        ivDirectPlay = item.findViewById(R.id.iv_direct_play);
        llRow = item.findViewById(R.id.ll_row);
        ivEyeSeen = item.findViewById(R.id.iv_seen);
    }

    /**
     * Shows the eye icon found in view (the row, or the tapped icon itself) open when the episode
     * is seen and crossed out when it is not.
     */
    public void onSeen(boolean seen, View view) {
        ImageView eye = view.findViewById(R.id.iv_seen);
        if (eye != null) {
            eye.setImageResource(seen ? R.drawable.ic_visibility : R.drawable.ic_visibility_off);
        }
    }
}
