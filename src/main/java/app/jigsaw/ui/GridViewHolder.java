/*
 * Plain holder for label views, piece views and a selectedTab number.
 */
package app.jigsaw.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class GridViewHolder {
	public TextView[] labels;
	public ImageView[] pieces;
	public int selectedTab;
}
