/*
 * Shows a string array as rows of the my_search_view layout and colors each row's R.id.item label.
 * On every getView call it reads a background color and a text color from a new PreferenceStore2.
 * It writes them into slot 0 of the two arrays and applies each one unless it holds the sentinel.
 */
package app.ui3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import aplicaciones.paleta.legionanimexs.R;
import app.settings.PreferenceStore2;

public final class ColoredArrayAdapter extends ArrayAdapter<String> {
    public final int[] backgroundColors;
    public final int[] textColors;
    public final AnimeFilterDialog owner;

    public ColoredArrayAdapter(AnimeFilterDialog owner, Context context, String[] items, int[] backgroundColors, int[] textColors) {
        super(context, R.layout.my_search_view, R.id.item, items);
        this.owner = owner;
        this.backgroundColors = backgroundColors;
        this.textColors = textColors;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PreferenceStore2 store = new PreferenceStore2();
        // The constructor keeps the caller's arrays, not copies, so this overwrites index 0 of the
        // arrays the caller passed in. It happens again for each row bound.
        this.backgroundColors[0] = store.getColorByCategory(this.owner.context, 1, 10);
        this.textColors[0] = store.getColorByCategory(this.owner.context, 2, 10);
        // The base adapter inflates or reuses the row and puts the item's text into R.id.item.
        // Coloring is applied to that label only afterwards.
        View itemView = super.getView(position, convertView, parent);
        TextView label = itemView.findViewById(R.id.item);
        int[] colors = this.textColors;
        // -999999 means no color was chosen
        if (colors[0] != -999999) {
            label.setTextColor(colors[0]);
        }

        colors = this.backgroundColors;
        if (colors[0] != -999999) {
            label.setBackgroundColor(colors[0]);
        }

        return itemView;
    }
}
