/*
 * A spinner that opens a single-choice dialog and shows the chosen label as its only item.
 * setOptions sets the starting label and index; performClick shows the dialog with that index
 * preselected; onClick stores each tapped item at once; and onCancel, run whenever the dialog is
 * cancelled, redisplays the stored label and reports its index with the anchor view.
 */
package aplicaciones.paleta.legionanimexs.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import app.listeners.DialogCancelListener;
import app.listeners.CancelClickListener;

import java.util.List;

import app.settings.DialogFactory;

public class SingleSpinnerAdapter extends AppCompatSpinner implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    public static final int NONE;
    public List<String> options;
    public SingleSpinnerResultListener callback;
    public String selectedText;
    public int selectedIndex;
    public View anchor;

    static {
        NONE = 0;
    }

    public SingleSpinnerAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * An index above 0 replaces defaultText with that item; otherwise defaultText is shown and
     * index 0 is preselected, e.g. index 0 shows the default text while item 0 is highlighted in
     * the dialog.
     */
    public final void setOptions(List<String> items, String defaultText, View anchor, SingleSpinnerResultListener callback, int index) {

        this.options = items;
        this.callback = callback;
        this.anchor = anchor;
        if (index > 0) {
            defaultText = items.get(index);
        }
        this.selectedText = defaultText;
        this.selectedIndex = index > 0 ? index : 0;

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{defaultText});
        setAdapter(adapter);
    }


    @Override
    public final void onCancel(DialogInterface dialog) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{selectedText});
        setAdapter(adapter);
        callback.onSelected(selectedIndex, this.anchor);
    }

    @Override
    public final boolean performClick() {
        AlertDialog.Builder builder = DialogFactory.createBuilder(getContext());

        builder.setSingleChoiceItems(options.toArray(new CharSequence[options.size()]), selectedIndex, this);
        builder.setNegativeButton("Cancelar", CancelClickListener.CANCEL);
        builder.setPositiveButton(android.R.string.ok, DialogCancelListener.CANCEL);
        builder.setOnCancelListener(this);
        builder.show();
        return true;
    }

    /**
     * Only records the tap; the displayed text and the callback change when onCancel runs.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        selectedText = options.get(which);
        selectedIndex = which;
    }


    /**
     * Receives the selected index and the anchor view passed to setOptions.
     */
    public interface SingleSpinnerResultListener {
        void onSelected(int selected, View anchor);
    }

}
