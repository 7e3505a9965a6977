/*
 * A spinner that opens a multi-choice dialog instead of a dropdown and shows the chosen labels as
 * its only item. setOptions must run first: it fills the option labels, the per-option keys in
 * pair mode, and the shared checked array from a comma-separated default. performClick builds the
 * dialog over that array, onClick mirrors each toggle into it, and the Clear and All buttons
 * rewrite it, cancel the dialog and reopen it. Every cancel runs onCancel, which rebuilds the
 * display text and passes the comma-joined keys of the checked options, with the anchor view, to
 * the callback.
 */
package aplicaciones.paleta.legionanimexs.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.settings.DialogFactory;

public class MultiChoiceSpinnerAdapter extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {
    public String placeholder;
    public List<String> options;
    /**
     * Keys parsed from the options in pair mode, at the same positions as the labels; left empty
     * otherwise.
     */
    public ArrayList values;
    /**
     * One flag per option, shared by setOptions, the dialog and onCancel.
     */
    public boolean[] checked;
    public MultiChoiceResultListener callback;
    public View anchor;
    /**
     * 1 when options arrive as label-key pairs; onCancel then reports the parsed keys instead of
     * 1-based positions.
     */
    public int pairMode = 0;

    public MultiChoiceSpinnerAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * In pair mode every option must contain '-', or split("-")[1] throws, and the caller's list
     * is rewritten in place to bare labels.
     */
    public final void setOptions(List<String> options, String selectAll, View anchor, MultiChoiceResultListener callback, int pairIndexed, String defaultText) {
        this.placeholder = selectAll;
        this.callback = callback;
        this.anchor = anchor;
        ArrayList keys = new ArrayList();
        // Shows the placeholder when there is no default; with a default the text is built from
        // the matched labels instead.
        String selectedItems = selectAll;
        checked = new boolean[options.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = false;
        }
        boolean hasDefault = false;
        ArrayList<String> confDefault = null;
        if (!TextUtils.isEmpty(defaultText)) {
            // For example "2,5" becomes ["2","5"], matched against keys; spaces are not trimmed,
            // so " 5" would not match.
            confDefault = new ArrayList<>(Arrays.asList(defaultText.split(",")));
            hasDefault = true;
            selectedItems = "";
        }
        for (int n = 0; n < options.size(); n++) {
            // Outside pair mode an option's key is its 1-based position, e.g. the third option has
            // key "3".
            int keyValue = n+1;
            String key = String.valueOf(keyValue);
            String value = options.get(n);
            // In pair mode each option is written as "label-key"
            if (pairIndexed==1) {
                // For example "Action-7" yields key "7" and label "Action".
                key = String.valueOf(options.get(n).split("-")[1]);
                options.set(n, options.get(n).split("-")[0]);
                value = options.get(n);
                keys.add(key);
            }

            if (hasDefault && confDefault != null && confDefault.size() > 0) {
                for (int i = 0; i < confDefault.size(); i++) {
                    if (confDefault.get(i).equals(key)) {
                        checked[n] = true;
                        selectedItems += value + ", ";
                        // Removing the matched entry lets each default key check at most one
                        // option.
                        confDefault.remove(i);
                        break;
                    }
                }
            }
        }

        // Drops the trailing ", "; if no default key matched, the text stays empty and the spinner
        // shows a blank item.
        if (hasDefault && selectedItems.length() > 2) {
            selectedItems = selectedItems.substring(0, selectedItems.length() - 2);
        }

        this.pairMode = pairIndexed;
        this.options = options;
        this.values = keys;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{selectedItems});
        setAdapter(adapter);
    }

    /**
     * options and checked must already be set by setOptions.
     */
    @Override
    public final boolean performClick() {

        AlertDialog.Builder builder = DialogFactory.createBuilder(getContext());
        builder.setMultiChoiceItems(options.toArray(new CharSequence[options.size()]), checked, this);

        builder.setNeutralButton("Todos", new MultiChoiceSelectAllListener());
        builder.setNegativeButton("Limpiar", new MultiChoiceClearListener());
        builder.setPositiveButton(android.R.string.ok, new MultiChoiceDismissListener());

        builder.setOnCancelListener(this);

        AlertDialog dialog = builder.create();
        dialog.show();

        // getButton only returns the buttons once the dialog is shown; replacing their click
        // listeners keeps the builder's listeners from running and the dialog from closing by
        // itself.
        Button nButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < MultiChoiceSpinnerAdapter.this.options.size(); i++) {
                    checked[i] = false;
                }
                // Cancelling runs onCancel, so the callback receives an empty key string before
                // the dialog reopens with every box cleared.
                dialog.cancel();
                performClick();
            }
        });

        Button nButton2 = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        nButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < MultiChoiceSpinnerAdapter.this.options.size(); i++) {
                    checked[i] = true;
                }
                // With all flags set, onCancel shows the placeholder and reports empty keys, then
                // the dialog reopens fully checked.
                dialog.cancel();
                performClick();
            }
        });
        return true;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            checked[which] = true;
        } else {
            checked[which] = false;
        }
    }

    /**
     * allSelected is true when at least one option is unchecked. Example without pair mode:
     * options A, B, C with B and C checked give the text "B, C" and the keys "2,3".
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        final StringBuffer sb = new StringBuffer();
        final StringBuffer sbKeys = new StringBuffer();
        String selectedItems = "";
        String selectedKeys = "";
        boolean allSelected = false;
        for (int i = 0; i < options.size(); i++) {
            if (checked[i]) {
                sb.append(options.get(i));
                sb.append(", ");
                if (pairMode == 1) {
                    sbKeys.append(String.valueOf(values.get(i)));
                } else {
                    int keyValue = i+1;
                    sbKeys.append(String.valueOf(keyValue));
                }
                sbKeys.append(",");
            } else {
                allSelected = true;
            }
        }

        // With every option checked the placeholder is shown and no keys are reported
        if (allSelected) {
            selectedItems = sb.toString();
            selectedKeys = sbKeys.toString();
            // When nothing is checked both strings are empty, so no trimming happens and empty
            // text and keys are reported; otherwise the keys lose their one trailing comma.
            if (selectedItems.length() > 2) {
                selectedItems = selectedItems.substring(0, selectedItems.length() - 2);
                selectedKeys = selectedKeys.substring(0, selectedKeys.length() - 1);
            }
        } else {
            selectedItems = placeholder;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{selectedItems});
        setAdapter(adapter);

        // The callback must have been set by setOptions; it gets the same anchor view passed
        // there.
        callback.onPairSelected(anchor, selectedKeys);
    }

    /**
     * Receives the anchor view and the comma-joined keys of the checked options, or an empty
     * string.
     */
    public interface MultiChoiceResultListener {
        void onPairSelected(View anchor, String str);
    }
}
