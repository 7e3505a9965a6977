/*
 * Spinner adapter that shows each LabelIndex as one of three variants, latino, castellano or
 * subtitulado, each with a flag icon. The closed spinner (getView) shows short strings and is made
 * focusable with focus colors. The dropdown (getDropDownView) shows full names and, on a
 * dark-themed television, uses a TV selector background. Both reuse convertView through a
 * LanguageViewHolder kept in the view's tag, and both use the colors read once by the constructor.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aplicaciones.paleta.legionanimexs.R;

import java.util.List;

import app.settings.DeviceHelper;
import app.settings.PreferenceStore;
import app.model.LabelIndex;

public final class LanguageSpinnerAdapter extends BaseAdapter {
    public Context context;
    public List<LabelIndex> items;
    public final PreferenceStore settings;
    /**
     * Answers isTelevision for the dropdown background and sets up focus behaviour on the closed
     * view.
     */
    public final DeviceHelper layoutHelper;

    /**
     * -999999 means no color was found; each color is applied only when it differs from that.
     */
    public int backgroundColor = -999999;
    public int textColor = -999999;

    public static final class LanguageViewHolder {
        public ImageView flagImage;
        public TextView label;

        public LinearLayout container;

        public LanguageViewHolder() {

        }

        /**
         * Caches the three view lookups so a recycled row skips findViewById; the result is stored
         * as the row's tag.
         */
        public static LanguageSpinnerAdapter.LanguageViewHolder fromView(View view) {
            LanguageSpinnerAdapter.LanguageViewHolder holder = new LanguageSpinnerAdapter.LanguageViewHolder();
            holder.flagImage = view.findViewById(R.id.imgFlag);
            holder.label = view.findViewById(R.id.textCountry);
            holder.container =  view.findViewById(R.id.ll_country);
            return holder;
        }
    }
    public LanguageSpinnerAdapter(Context context, List<LabelIndex> items) {
        this.items = items;
        this.context = context;
        this.settings = new PreferenceStore(context, false);
        this.layoutHelper = new DeviceHelper(context);

        loadColors();
    }

    /**
     * These fields are set only here, from the constructor, so later preference changes are not
     * picked up by this adapter.
     */
    public void loadColors() {
        backgroundColor = settings.getSectionColor(1,4);
        textColor = settings.getSectionColor(4,4);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an item if the list is reordered.
        return (long)position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its holder in its tag, so only a fresh row is inflated
        // and given a holder.
        if(convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.spinner_language_item, parent, false);
            convertView.setTag(LanguageSpinnerAdapter.LanguageViewHolder.fromView(convertView));

        }

        LanguageSpinnerAdapter.LanguageViewHolder holder = (LanguageSpinnerAdapter.LanguageViewHolder)convertView.getTag();
        String label = (items.get(position).label);


        // "LAT" is tested before "CA", so a label containing both counts as latino, and a label
        // with neither falls to subtitulado. For example, "CAST" gives castellano and "SUB" gives
        // subtitulado.
        if(label.contains("LAT")){
            holder.label.setText(R.string.latino);
            holder.flagImage.setImageResource(R.drawable.laicon_folder);
        }else if(label.contains("CA")){
            holder.label.setText(R.string.castellano);
            holder.flagImage.setImageResource(R.drawable.es_flag);
        }else{
            holder.label.setText(R.string.subtitulado);
            holder.flagImage.setImageResource(R.drawable.jp_flag);
        }

        //Apply colors
        if (backgroundColor != -999999) {
            holder.container.setBackgroundColor(backgroundColor);
            holder.label.setBackgroundColor(backgroundColor);
        }

        if (textColor != -999999) {
            holder.label.setTextColor(textColor);
        }

        //Alternative bg for TV
        if(layoutHelper.isTelevision() && settings.isThemeDark()){
            // Runs after the color steps, so on a dark-themed TV the selector drawable replaces
            // the label's background color.
            holder.label.setBackgroundResource(R.drawable.spinner_selector_tv);
        }


        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.spinner_language_item, parent, false);
            convertView.setTag(LanguageSpinnerAdapter.LanguageViewHolder.fromView(convertView));
        }

        LanguageSpinnerAdapter.LanguageViewHolder holder = (LanguageSpinnerAdapter.LanguageViewHolder)convertView.getTag();
        String label =(items.get(position).label);
        // Same mapping as the dropdown, but with the short abbrev_ strings for the closed spinner.
        if(label.contains("LAT")){
            holder.label.setText(R.string.abrev_lat);
            holder.flagImage.setImageResource(R.drawable.laicon_folder);
        }else if(label.contains("CA")){
            holder.label.setText(R.string.abrev_esp);
            holder.flagImage.setImageResource(R.drawable.es_flag);
        }else{
            holder.label.setText(R.string.abrev_sub);
            holder.flagImage.setImageResource(R.drawable.jp_flag);
        }

        //Apply colors
        if (backgroundColor != -999999) {
            holder.label.setBackgroundColor(backgroundColor);
            holder.container.setBackgroundColor(backgroundColor);
        }

        if (textColor != -999999) {
            holder.label.setTextColor(textColor);
        }

        // Focus setup runs on every call, recycled or not, so a reused row keeps the same focus
        // behaviour.
        layoutHelper.makeFocusable(holder.container);
        layoutHelper.setFocusColors(holder.container, R.color.bg_chestnut, R.color.accent, R.color.colorPurpleHeart,false);

        return convertView;
    }
}
