/*
 * A spinner that opens a multi-choice dialog over a list of labels and shows the chosen labels as
 * its only item. setOptions must run first; it checks the options named in a comma-separated
 * default and sets the display text. performClick builds the dialog over the shared checked array,
 * onClick mirrors toggles into it, and the Clear and All buttons rewrite it, cancel the dialog and
 * reopen it. Each cancel runs onCancel, which rebuilds the display text and passes the checked
 * labels, joined by commas, to the callback.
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

import app.listeners.CancelClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.settings.DialogFactory;

public class MultiSpinnerAdapter extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {
    public static final int NONE;
    /**
     * Serves both as the placeholder and as the display text when no default is given.
     */
    private static final String NO_SELECTION = "Todos";
    public List<String> options;
    public boolean[] checked;
    public MultiSpinnerResultListener callback;
    public String placeholder;

    static {
        NONE = 0;
    }

    public MultiSpinnerAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Every element of items must be a String, as each is cast when matched; the list is kept by
     * reference as options.
     */
    public final void setOptions(List items, MultiSpinnerResultListener callback, String defaultText) {
        this.options = items;
        this.placeholder = NO_SELECTION;
        this.callback = callback;
        checked = new boolean[options.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = false;
        }
        boolean hasDefault = false;
        ArrayList<String> confDefault = null;
        String selectedItems = NO_SELECTION;

        if (!TextUtils.isEmpty(defaultText)) {
            // Default entries are compared to labels, not positions: "A,B" checks options A and B,
            // while "A, B" leaves B unchecked because of the space.
            confDefault = new ArrayList<String>(Arrays.asList(defaultText.split(",")));
            hasDefault = true;
            selectedItems = "";
        }
        for (int n = 0; n < items.size(); n++) {
            int keyValue = n+1;
            String key = String.valueOf(keyValue);
            String value = (String) items.get(n);

            if (hasDefault && confDefault != null && confDefault.size() > 0) {
                for (int i = 0; i < confDefault.size(); i++) {
                    if (confDefault.get(i).equals(value)) {
                        checked[n] = true;
                        selectedItems += value + ", ";
                        // Removing the matched entry lets each default label check at most one
                        // option, so a repeated label is only checked as often as the default
                        // repeats it.
                        confDefault.remove(i);
                        break;
                    }
                }
            }
        }

        // Drops the trailing ", "; if nothing matched, the spinner shows a blank item.
        if (hasDefault && selectedItems.length() > 2) {
            selectedItems = selectedItems.substring(0, selectedItems.length() - 2);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[]{selectedItems});
        setAdapter(adapter);
    }

    @Override
    public final boolean performClick() {

        AlertDialog.Builder builder = DialogFactory.createBuilder(getContext());
        builder.setMultiChoiceItems(options.toArray(new CharSequence[options.size()]), checked, this);

        builder.setNeutralButton("Todos", new MultiSpinnerSelectAllListener());
        builder.setNegativeButton("Limpiar", new MultiSpinnerClearListener());
        builder.setPositiveButton(android.R.string.ok, CancelClickListener.OK);

        builder.setOnCancelListener(this);

        AlertDialog dialog = builder.create();
        dialog.show();

        // getButton only returns buttons once the dialog is shown; the new listeners replace the
        // builder's, so the dialog does not close by itself and is cancelled and reopened instead.
        Button nButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < MultiSpinnerAdapter.this.options.size(); i++) {
                    checked[i] = false;
                }
                // Cancelling runs onCancel, which reports an empty string before the dialog
                // reopens cleared.
                dialog.cancel();
                performClick();
            }
        });

        Button nButton2 = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        nButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < MultiSpinnerAdapter.this.options.size(); i++) {
                    checked[i] = true;
                }
                // With every flag set, onCancel shows the placeholder and reports an empty string.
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

    @Override
    public final void onCancel(DialogInterface dialog) {
        final StringBuffer sb = new StringBuffer();
        String selectedItems = "";
        String selectedKeys = "";
        // allSelected becomes true as soon as one option is unchecked.
        boolean allSelected = false;
        for (int i = 0; i < options.size(); i++) {
            if (checked[i]) {
                sb.append(options.get(i));
                sb.append(", ");
            } else {
                allSelected = true;
            }
        }

        // With every option checked the placeholder is shown and no values are reported
        if (allSelected) {
            selectedItems = sb.toString();
            if (selectedItems.length() > 2) {
                selectedItems = selectedItems.substring(0, selectedItems.length() - 2);
            }
            // For example checked labels A and C give the text "A, C" and the reported value
            // "A,C"; a ", " inside a label is collapsed the same way.
            selectedKeys = selectedItems.replace(", ", ",");
        } else {
            selectedItems = placeholder;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[]{selectedItems});
        setAdapter(adapter);

        // The callback must have been set by setOptions.
        callback.onSelectionChanged(selectedKeys);
    }

    /**
     * Receives the checked labels joined by commas, or an empty string.
     */
    public interface MultiSpinnerResultListener {
        void onSelectionChanged(String str);
    }
}
