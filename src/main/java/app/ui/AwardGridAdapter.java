/*
 * Binds a list of Award objects to a grid, where each cell shows the award's name and an image
 * that Glide loads from the award's URL. The constructor reads colour settings from
 * PreferenceStore2 once, and getView applies the text colour to every cell it binds. getView
 * reuses cell views through a BadgeViewHolder stored in the view's tag, so the child views are
 * looked up only when a view is first inflated. The cell count always follows the size of the list
 * that was passed in.
 */
package app.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import aplicaciones.paleta.legionanimexs.R;

import app.data.Award;
import com.bumptech.glide.Glide;
import app.settings.PreferenceStore2;

import java.util.ArrayList;

public final class AwardGridAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public ArrayList<Award> badges;
    public Context context;

    /**
     * Both colours start at -999999, and getView tests for this same value, so the layout's own
     * text colour stays whenever the stored colour still equals it.
     */
    public int textColor = -999999;
    public int imageColor = -999999;

    public PreferenceStore2 colores;

    public AwardGridAdapter(ArrayList<Award> coleccion, Context context) {
        this.context = context;
        this.badges = coleccion;
        // The inflater is fetched once here and reused by getView for every new cell.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        colores = new PreferenceStore2();
        colores.getColorByCategory(this.context, 3, 5); //Seen
        colores.getColorByCategory(this.context, 2, 5); //Back
        colores.getColorByCategory(this.context, 2, 5); //Back
        // Only the results for categories 4 and 5 are stored, and only textColor is read later, in
        // getView.
        textColor = colores.getColorByCategory(this.context, 4, 5);  //Texto
        imageColor = colores.getColorByCategory(this.context, 5, 5); //Iconos

        if (imageColor != -999999) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(imageColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public int getCount() {
        return badges.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final BadgeViewHolder holder;
        // A null convertView means there is nothing to recycle, so a new cell is inflated and its
        // holder is kept as the tag; otherwise the holder is read back from the tag and the
        // findViewById lookups are skipped.
        if (convertView == null) {
            holder = new BadgeViewHolder();
            convertView = this.inflater.inflate(R.layout.badge_item, null);
            holder.imageView = convertView.findViewById(R.id.ivBadgeImage);
            holder.nameView = convertView.findViewById(R.id.tvBadgeName);
            convertView.setTag(holder);
        } else {
            holder = (BadgeViewHolder) convertView.getTag();
        }

        // The name and visibility are set on every bind because a recycled cell still shows the
        // previous award.
        holder.nameView.setText(badges.get(position).getName());
        holder.nameView.setVisibility(View.VISIBLE);

        //Load img
        String imgURL = badges.get(position).getUrl();
        // Glide loads the URL into the cell's image view using the adapter's context, so a
        // recycled cell receives the new award's image.
        Glide.with(context)
                .load(imgURL)
                .into(holder.imageView);    //Load from URL

        if (textColor != -999999) {
            holder.nameView.setTextColor(textColor);
        }

        return convertView;
    }

    /*Data holder*/
    public final class BadgeViewHolder {
        public TextView nameView;
        public ImageView imageView;
    }
}
