/*
 * Key handler for the PopupSlider view: a fresh MENU press builds and shows the puzzle settings
 * popup, and a fresh BACK press dismisses the host's overlay popup. Building the popup reads piece
 * style, piece count, adjust and order settings from the MisPreferencias shared preferences into
 * the host, shows them in the widgets, and wires each widget to its own listener class that edits
 * the host. Only MENU is reported as consumed; BACK and other keys return false so default
 * handling still runs.
 */
package app.jigsaw.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import aplicaciones.paleta.legionanimexs.R;

import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.SliceSizeDrag;

public final class SettingsKeyListener implements View.OnKeyListener {
    public final PopupSlider host;
    /**
     * Popup size in pixels; height also scales the icons, as percentages of it.
     */
    public final int width;
    public final int height;
    public final Context context;

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Requiring repeat count 0 means a held key opens the popup only once.
        if (keyCode == KeyEvent.KEYCODE_MENU && keyEvent.getRepeatCount() == 0 && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Preferences are reread on each MENU press, so the popup opens with the last saved
            // values.
            SharedPreferences sharedPreferences = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
            View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.slice_size_popup, null);
            PopupWindow popupWindow = new PopupWindow(popupView, width, height);
            popupWindow.setAnimationStyle(R.style.animationName);
            // -1 is MATCH_PARENT, so the config layout fills the popup in both directions.
            popupView.findViewById(R.id.layout_popup_config).setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            int screenWidth = (height * 10) / 100;
            int strokeWidth = SliceSizeDrag.getGridColumnsForScreen(context);
            // One GradientDrawable with stroke colour -13312 and a transparent fill is set as
            // background on several views below, so a change to it shows on all of them.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(strokeWidth, -13312);
            gradientDrawable.setColor(Color.TRANSPARENT);
            LinearLayout linearLayout = (LinearLayout) popupView.findViewById(R.id.layBack);
            ImageView imageView = (ImageView) popupView.findViewById(R.id.cerrar);
            linearLayout.setBackgroundDrawable(gradientDrawable);
            imageView.setSoundEffectsEnabled(false);
            imageView.setOnClickListener(new DismissClickListener(popupWindow));
            // setTextSize takes sp here: 16 by default, 28 on large screens and 34 on extra-large
            // ones, so small and normal screens stay at 16.
            int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            int textSize = 16;
            if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                textSize = 28;
            } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                textSize = 34;
            }
            // Defaults when nothing is stored: style 0, 36 pieces, adjust 0 and order 1.
            int pieceStyle = sharedPreferences.getInt("estilo_pieza", 0);
            this.host.pieceCount = sharedPreferences.getInt("num_piezas", 36);
            TextView textView = (TextView) popupView.findViewById(R.id.textView1);
            textView.setTextSize(textSize);
            TextView countLabel = (TextView) popupView.findViewById(R.id.textView2);
            countLabel.setTextSize(textSize);
            countLabel.setText(String.valueOf(this.host.pieceCount));
            ((LinearLayout) popupView.findViewById(R.id.lSeekBar)).setBackgroundDrawable(gradientDrawable);
            SeekBar seekBar = (SeekBar) popupView.findViewById(R.id.seekBar1);
            // With max 70 and PieceCountSeekListener's buckets of ten, each stored count is placed
            // mid-bucket, e.g. 100 at 35, and positions 60 to 70 all mean 256.
            seekBar.setMax(70);
            // A stored count outside the seven sizes leaves the progress at its layout value while
            // the label still shows that count.
            switch (this.host.pieceCount) {
                case 16:
                    seekBar.setProgress(5);
                    break;
                case 36:
                    seekBar.setProgress(15);
                    break;
                case 64:
                    seekBar.setProgress(25);
                    break;
                case 100:
                    seekBar.setProgress(35);
                    break;
                case 144:
                    seekBar.setProgress(45);
                    break;
                case 196:
                    seekBar.setProgress(55);
                    break;
                case 256:
                    seekBar.setProgress(65);
                    break;
            }
            // Attached only after setProgress, so setting the starting position does not run the
            // listener and replace pieceCount with a bucket value.
            seekBar.setOnSeekBarChangeListener(new PieceCountSeekListener(host, countLabel, context));
            ImageView styleButton = (ImageView) popupView.findViewById(R.id.estilo_pieza);
            styleButton.setBackgroundDrawable(gradientDrawable);
            Drawable styleDrawable;
            // Style 0 gets a wider bound of 9% of height; every value other than 0 to 3 falls back
            // to estilo4.
            if (pieceStyle == 0) {
                styleDrawable = ContextCompat.getDrawable(this.context, R.drawable.estilo0);
                styleDrawable.setBounds(0, 0, (height * 9) / 100, (height * 7) / 100);
            } else if (pieceStyle == 1) {
                styleDrawable = ContextCompat.getDrawable(this.context, R.drawable.estilo1);
                styleDrawable.setBounds(0, 0, (height * 7) / 100, (height * 7) / 100);
            } else if (pieceStyle == 2) {
                styleDrawable = ContextCompat.getDrawable(this.context, R.drawable.estilo2);
                styleDrawable.setBounds(0, 0, (height * 7) / 100, (height * 7) / 100);
            } else if (pieceStyle == 3) {
                styleDrawable = ContextCompat.getDrawable(this.context, R.drawable.estilo3);
                styleDrawable.setBounds(0, 0, (height * 7) / 100, (height * 7) / 100);
            } else {
                styleDrawable = ContextCompat.getDrawable(this.context, R.drawable.estilo4);
                styleDrawable.setBounds(0, 0, (height * 7) / 100, (height * 7) / 100);
            }
            styleButton.setImageDrawable(styleDrawable);
            styleButton.setSoundEffectsEnabled(false);
            styleButton.setOnClickListener(new PieceStyleImageListener(host, sharedPreferences, context, height, styleButton));
            this.host.adjustSetting = sharedPreferences.getInt("num_ajuste", 0);
            Button adjustButton = (Button) popupView.findViewById(R.id.ajuste);
            adjustButton.setBackgroundDrawable(gradientDrawable);
            // setCompoundDrawables uses each drawable's existing bounds, so both check icons need
            // setBounds; they are shared by the adjust and order buttons.
            Drawable checkOff = ContextCompat.getDrawable(this.context, R.drawable.btn_check_off);
            Drawable checkOn = ContextCompat.getDrawable(this.context, R.drawable.btn_check_on);
            checkOff.setBounds(0, 0, (height * 7) / 100, (height * 7) / 100);
            checkOn.setBounds(0, 0, (height * 7) / 100, (height * 7) / 100);
            // Stored 0 shows the unchecked icon and any other value the checked one; the order
            // button below follows the same rule.
            if (this.host.adjustSetting == 0) {
                adjustButton.setCompoundDrawables(null, null, checkOff, null);
            } else {
                adjustButton.setCompoundDrawables(null, null, checkOn, null);
            }
            adjustButton.setSoundEffectsEnabled(false);
            adjustButton.setOnClickListener(new AdjustToggleListener(host, adjustButton, checkOn, checkOff, context));
            this.host.orderSetting = sharedPreferences.getInt("num_ordenar", 1);
            Button orderButton = (Button) popupView.findViewById(R.id.ordenar);
            orderButton.setBackgroundDrawable(gradientDrawable);
            if (this.host.orderSetting == 0) {
                orderButton.setCompoundDrawables(null, null, checkOff, null);
            } else {
                orderButton.setCompoundDrawables(null, null, checkOn, null);
            }
            orderButton.setSoundEffectsEnabled(false);
            // OrderToggleListener takes checkOff after context, unlike AdjustToggleListener, which
            // takes checkOn then checkOff.
            orderButton.setOnClickListener(new OrderToggleListener(host, orderButton, checkOn, context, checkOff));
            Button acceptButton = (Button) popupView.findViewById(R.id.aceptar);
            acceptButton.setBackgroundDrawable(gradientDrawable);
            acceptButton.setSoundEffectsEnabled(false);
            acceptButton.setOnClickListener(new ExitClickListener(host, popupWindow, context));
            // A focusable popup whose content view is focusable in touch mode lets that view
            // receive key presses for the key listener set on it.
            popupWindow.setFocusable(true);
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.showAtLocation(popupView, 0, 0, 0);
            popupWindow.getContentView().setOnKeyListener(new PopupDismissListener2(popupWindow));
            popupWindow.setFocusable(true);
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.showAtLocation(popupView, 0, 0, 0);
            popupWindow.getContentView().setOnKeyListener(new DismissKeyListener(popupWindow));
            // MENU is consumed so no other handler sees it.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0 && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // BACK closes the host's overlay popup but still falls through to return false, so the
            // event is not consumed.
            this.host.overlayPopup.dismiss();
        }
        return false;
    }

    public SettingsKeyListener(PopupSlider settings, Context context, int width, int height) {
        this.host = settings;
        this.context = context;
        this.width = width;
        this.height = height;
    }
}
