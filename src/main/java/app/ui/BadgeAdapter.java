/*
 * Fills a list of earned badges for a BaseAdapter-backed view, each row showing a category label
 * and a bundled icon chosen by the badge's name. The constructor reads theme colours from
 * PreferenceStore2 once. getView reuses recycled rows through a holder kept in the view tag, maps
 * the name through two fixed string tables, and loads the chosen drawable with Glide. Names
 * outside the tables get the label "Desconocido" and the placeholder icon.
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

import java.util.ArrayList;

import app.settings.PreferenceStore2;
import com.bumptech.glide.Glide;
import app.data.Badge;

public final class BadgeAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Badge> badges;
    public LayoutInflater inflater;
    /**
     * -999999 stands for "no colour configured"; getView applies textColor only when the store
     * returned some other value.
     */
    public int textColor = -999999;
    public int tintColor = -999999;
    public PreferenceStore2 styler;

    public BadgeAdapter(ArrayList<Badge> badgeList, Context context){

        this.context = context;
        badges = badgeList;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        styler = new PreferenceStore2();
        final int rectangleColor = styler.getColorByCategory(this.context, 3, 5);
        final int txtColor = styler.getColorByCategory(this.context, 2, 5);
        final int titleColor = styler.getColorByCategory(this.context, 2, 5);
        // Rows use only this text colour; the tint is kept in tintColor when one is configured.
        textColor = styler.getColorByCategory(this.context, 4, 5);
        int tempTint = styler.getColorByCategory(this.context, 5, 5);
        if(tempTint != -999999){
            tintColor = tempTint;
            new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }

    }
    @Override
    public int getCount() {
        return badges.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Badge, so callers get an Integer back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BadgeViewHolder holder = null;
        View vi=convertView;
        // The first use of a row inflates the layout and caches its two views in a holder on the
        // tag; later calls take the holder back from the tag instead of looking the views up
        // again.
        if(convertView==null){
            holder = new BadgeViewHolder();
            vi = inflater.inflate(R.layout.badge_item, null);
            holder.iconView = vi.findViewById(R.id.ivBadgeImage);
            holder.nameView = vi.findViewById(R.id.tvBadgeName);

            vi.setTag(holder);
        } else {
            holder = (BadgeViewHolder)vi.getTag();
        }

        String val = "";
        // Exact, case-sensitive names map to a category: the six trivia milestones read
        // "Aciertos", the five year-club badges read "Años", and anything else reads
        // "Desconocido". The singular "1 Acierto en Trivia" is listed separately from the plural
        // forms. A null name throws NullPointerException from the switch.
        switch (badges.get(position).getName()){
            case "50 Aciertos en Trivia":
            case "1 Acierto en Trivia":
            case "1000 Aciertos en Trivia":
            case "5000 Aciertos en Trivia":
            case "100 Aciertos en Trivia":
            case "500 Aciertos en Trivia":
                val = ("Aciertos");
                break;
            case "2 Years Club":
            case "3 Years Club":
            case "4 Years Club":
            case "5 Years Club":
            case "1 Year Club":
                val = ("A\u00f1os");
                break;
            default:
                val = ("Desconocido");
                break;
        }
        holder.nameView.setText(val);

        holder.nameView.setVisibility(View.VISIBLE);

        final String url_icon = badges.get(position).getIcon();

        // 0 means no drawable matched, and it is replaced with the placeholder below; for example
        // "6 Years Club" matches no case and gets trivia_badge_placeholder.
        int out_res = 0;
        switch (badges.get(position).getName()){
            case "1 Acierto en Trivia":
                out_res = R.drawable.trivia_1;
                break;
            case "5 Years Club":
                out_res = R.drawable.badge_five_years;
                break;
            case "4 Years Club":
            out_res = R.drawable.badge_four_years;
            break;
            case "3 Years Club":
            out_res = R.drawable.badge_three_years;
            break;
            case "2 Years Club":
            out_res = R.drawable.badge_two_years;
            break;
            case "1 Year Club":
            out_res = R.drawable.badge_one_year;
            break;
            case "100 Aciertos en Trivia":
                out_res = R.drawable.trivia_100;
                break;
            case "500 Aciertos en Trivia":
                out_res = R.drawable.trivia_500;
                break;
            case "1000 Aciertos en Trivia":
                out_res = R.drawable.trivia_1000;
                break;
            case "5000 Aciertos en Trivia":
                out_res = R.drawable.trivia_5000;
                break;
            case "50 Aciertos en Trivia":
                out_res = R.drawable.trivia_50;
                break;
        }
        if(out_res == 0){
            out_res = R.drawable.trivia_badge_placeholder;
        }
        // The icon is a bundled resource id, so no network fetch is involved.
        Glide.with(context)
                .load(out_res)
                .into(holder.iconView);

        // When no colour is configured, the layout's own text colour stays.
        if(textColor != -999999){
            holder.nameView.setTextColor(textColor);
        }


        return vi;
    }

    /**
     * Per-row cache of the two views, stored as the row view's tag.
     */
    public final class BadgeViewHolder {
        public TextView nameView;
        public ImageView iconView;
    }
};
