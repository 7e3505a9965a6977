/*
 * Spinner adapter over plain strings, where mode picks the color category read from
 * PreferenceStore2 and, for mode 5, the text sizes. Each getView and getDropDownView call inflates
 * a fresh spinner_item and ignores convertView. It then fills and colors that item's tv_element.
 */
package app.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aplicaciones.paleta.legionanimexs.R;

import java.util.List;

import app.settings.PreferenceStore2;

public final class StringSpinnerAdapter extends BaseAdapter {

    public Context context;
    public List<String> items;

    public int backgroundColor = -999999;
    public int textColor = -999999;

    /**
     * Passed as the second argument to getColorByCategory; mode 5 is the only value that also
     * changes text size.
     */
    public int mode;

    public PreferenceStore2 settings;

    public StringSpinnerAdapter(Context context, List<String> items, int mode){
        this.items = items;
        this.context = context;
        this.mode = mode;
        this.settings = new PreferenceStore2();

        applyColors(mode);
    }

    /**
     * The background category is 2 for mode 5 and 1 for every other mode, including 4, and text
     * always uses category 4. For example, mode 3 gives getColorByCategory(context, 1, 3) for the
     * background.
     */
    public void applyColors(int mode) {

        int type = 1;

        if(mode != 4){

            if(mode == 5){
                type = 2;
            }
        }

        backgroundColor = settings.getColorByCategory(context, type,mode);
        textColor = settings.getColorByCategory(context, 4, mode);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.spinner_item, null);
        ((TextView) view.findViewById(R.id.tv_element)).setText(items.get(position));


        // Mode 5 dropdown rows use 16sp, against 14sp in its closed view.
        if(mode == 5){
            ((TextView) view.findViewById(R.id.tv_element)).setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        }

        if (backgroundColor != -999999) {
            ((TextView) view.findViewById(R.id.tv_element)).setBackgroundColor(backgroundColor);
        }

        if (textColor != -999999) {
            ((TextView) view.findViewById(R.id.tv_element)).setTextColor(textColor);
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.spinner_item, null);
        ((TextView) view.findViewById(R.id.tv_element)).setText(items.get(position));



        if(mode == 5){
            ((TextView) view.findViewById(R.id.tv_element)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }


        //Apply colors
        if (backgroundColor != -999999) {
            ((TextView) view.findViewById(R.id.tv_element)).setBackgroundColor(backgroundColor);
        }

        if (textColor != -999999) {
            ((TextView) view.findViewById(R.id.tv_element)).setTextColor(textColor);
        }

        // getView returns the bare TextView, detached from its inflated parent first, because
        // Android will not add a view that already has a parent to another one. If tv_element is
        // the layout's root, it has no parent and is returned as is.
        TextView textView = view.findViewById(R.id.tv_element);
        if (textView.getParent() != null) {
            ((ViewGroup) textView.getParent()).removeView(textView);
        }
        return textView;
    }
}
