/*
 * Builds and shows the popups behind the jigsaw menu buttons, reading and writing settings through
 * one PopupSlider instance and the "MisPreferencias" preferences. For the slice settings it loads
 * the stored values into PopupSlider fields and reflects them in the controls. It hands that same
 * PopupSlider to each control's listener, so all of them edit one shared object. The style gallery
 * builds its label rows and five icon frames in code and gives every frame a TabSelectListener
 * sharing one holder and one highlight drawable. The tapped view's id picks both the action and
 * the button that gets animated.
 */
package app.jigsaw.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.jigsaw.ImageSelectionActivity;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.SliceSizeDrag;

/**
 * Handles menu taps by view id. 0 slides the menu out, 1 opens the slice settings popup, 2 opens
 * the style gallery popup, 3 and 4 open nothing. Afterwards the tapped button plays a short nudge.
 */
public final class MenuClickListener implements View.OnClickListener {
    public final PopupSlider settings;
    public final Context context;
    public final int popupWidth;
    public final ImageSelectionActivity activity;
    public final int popupHeight;
    /**
     * Indexed by the tapped view's id for the closing animation, so it must hold a button for
     * every id that reaches onClick.
     */
    public final Button[] menuButtons;

    public MenuClickListener(PopupSlider settings, Context context, int popupWidth, ImageSelectionActivity activity, int popupHeight, Button[] menuButtons) {
        this.settings = settings;
        this.context = context;
        this.popupWidth = popupWidth;
        this.activity = activity;
        this.popupHeight = popupHeight;
        this.menuButtons = menuButtons;
    }

    @Override
    public void onClick(View v) {
        // Constructed on every tap before any branch runs; the instance itself is not kept.
        new SliceSettingsPopup(context);
        // Each case builds its popup from scratch on every tap; nothing from an earlier open is
        // reused.
        switch (v.getId()) {
            case 0:
                // Slides the menu out over popupWidth and dismisses it; the nudge animation below
                // still runs on the tapped button.
                settings.slideOutAndDismiss(popupWidth);
                break;
            case 1: {
                // Show settings
                View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.game_slice_style_setting, null);
                // Sized by the width and height given to the constructor, unlike the full-screen
                // gallery in case 2.
                PopupWindow window = new PopupWindow(popupView, popupWidth, popupHeight);
                // Uses the same animation style as the gallery in case 2.
                window.setAnimationStyle(R.style.animationName);
                // CropPopup reads this same "MisPreferencias" file.
                SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
                // Each open reloads these values from preferences. Missing keys give adjust 0,
                // style 0, 36 pieces and position 1.
                settings.adjustSetting = prefs.getInt("num_ajuste", 0);
                int pieceStyle = prefs.getInt("estilo_pieza", 0);
                settings.pieceCount = prefs.getInt("num_piezas", 36);
                settings.positionSetting = prefs.getInt("posicion", 1);
                ((ImageView) popupView.findViewById(R.id.imgBack)).setOnClickListener(new PopupDismissListener(window));
                // A snapshot of the count as loaded, taken before the seek bar listener is
                // attached, so it holds the opening value even if pieceCount is changed later.
                settings.savedPieceCount = settings.pieceCount;
                TextView countText = (TextView) popupView.findViewById(R.id.textView2);
                countText.setText(String.valueOf(settings.pieceCount));
                SeekBar seekBar = (SeekBar) popupView.findViewById(R.id.seekBar1);
                // Stored counts are squares of even sides from 4 to 16, and progress is 5 times
                // the side minus 15. So 36 (side 6) maps to 15 and 256 (side 16) maps to 65. Any
                // other count leaves the bar where the layout put it.
                seekBar.setMax(70);
                switch (settings.pieceCount) {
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
                // Attached after the initial progress is set, so placing the thumb does not reach
                // the listener.
                seekBar.setOnSeekBarChangeListener(new PieceCountSeekListener(settings, countText, context));
                ImageView styleImage = (ImageView) popupView.findViewById(R.id.estilo_pieza);
                styleImage.setPadding(5, 5, 5, 5);
                // the bounded drawable is shown in styleImage
                if (pieceStyle == 0) {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.estilo0);
                    drawable.setBounds(0, 0, (popupHeight * 9) / 100, (popupHeight * 7) / 100);
                    styleImage.setImageDrawable(drawable);
                } else if (pieceStyle == 1) {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.estilo1);
                    int size = (popupHeight * 7) / 100;
                    drawable.setBounds(0, 0, size, size);
                    styleImage.setImageDrawable(drawable);
                } else if (pieceStyle == 2) {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.estilo2);
                    int size = (popupHeight * 7) / 100;
                    drawable.setBounds(0, 0, size, size);
                    styleImage.setImageDrawable(drawable);
                } else if (pieceStyle == 3) {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.estilo3);
                    int size = (popupHeight * 7) / 100;
                    drawable.setBounds(0, 0, size, size);
                    styleImage.setImageDrawable(drawable);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.estilo4);
                    int size = (popupHeight * 7) / 100;
                    drawable.setBounds(0, 0, size, size);
                    styleImage.setImageDrawable(drawable);
                }
                // Click sounds are off for the style image and for the adjust, order and sound
                // buttons whatever the stored sound preference is.
                styleImage.setSoundEffectsEnabled(false);
                styleImage.setOnClickListener(new PieceStyleImageListener(settings, prefs, context, popupHeight, styleImage));
                Button adjustButton = (Button) popupView.findViewById(R.id.ajuste);
                // Adjust 0 shows white_button and any other value shows round_button. The order
                // button below uses the opposite mapping, with round_button only for 0.
                if (settings.adjustSetting == 0) {
                    adjustButton.setBackgroundResource(R.drawable.white_button);
                } else {
                    adjustButton.setBackgroundResource(R.drawable.round_button);
                }
                adjustButton.setSoundEffectsEnabled(false);
                // Each toggle receives the same settings object, so its changes land in the fields
                // loaded above.
                adjustButton.setOnClickListener(new AdjustButtonListener(settings, adjustButton, context));
                // The order setting defaults to 1 and is kept in orderSetting.
                settings.orderSetting = prefs.getInt("num_ordenar", 1);
                LinearLayout orderLayout = (LinearLayout) popupView.findViewById(R.id.layOrder);
                Button orderButton = (Button) popupView.findViewById(R.id.ordenar);
                if (settings.orderSetting == 0) {
                    orderButton.setBackgroundResource(R.drawable.round_button);
                } else {
                    orderButton.setBackgroundResource(R.drawable.white_button);
                }
                orderButton.setSoundEffectsEnabled(false);
                orderButton.setOnClickListener(new OrdenarToggleListener(settings, orderButton, context));
                LinearLayout soundLayout = (LinearLayout) popupView.findViewById(R.id.laySound);
                Button soundButton = (Button) popupView.findViewById(R.id.sonido);
                // Sound defaults to 1. Only an exact 0 shows white_button, and the raw value goes
                // to SoundToggleListener.
                int sound = prefs.getInt("num_sonido", 1);
                if (sound == 0) {
                    soundButton.setBackgroundResource(R.drawable.white_button);
                } else {
                    soundButton.setBackgroundResource(R.drawable.round_button);
                }
                soundButton.setPadding(5, 5, 5, 5);
                soundButton.setSoundEffectsEnabled(false);
                soundButton.setOnClickListener(new SoundToggleListener(settings, sound, soundButton, context));
                // Runs when the settings popup closes, whether by the back arrow or by the Back
                // key.
                window.setOnDismissListener(new SelectionDismissListener(settings, activity, context));
                // Focus on the window, and on its content view in touch mode, is what lets the key
                // listener set below receive the Back key.
                window.setFocusable(true);
                window.getContentView().setFocusableInTouchMode(true);
                // Gravity 0 with offsets 0,0 places the popup at the top-left corner.
                window.showAtLocation(popupView, 0, 0, 0);
                // Attached after showAtLocation, on the content view that was made focusable.
                window.getContentView().setOnKeyListener(new PopupBackKeyListener(window));
                break;
            }
            // Builds the gallery entirely in code: seven label rows and five icon frames, all
            // sized as percentages of the screen.
            case 2: {
                // The gallery takes the full screen size in pixels and ignores the popupWidth and
                // popupHeight fields.
                int popupWidthLocal = context.getResources().getDisplayMetrics().widthPixels;
                int popupHeightLocal = context.getResources().getDisplayMetrics().heightPixels;
                // Holds the label and icon views that every TabSelectListener shares.
                GridViewHolder holder = new GridViewHolder();
                SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.create_function_popup, null);
                // WRAP_CONTENT, replaced right below by the full screen size in pixels.
                final PopupWindow window = new PopupWindow(popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                window.setWidth(popupWidthLocal);
                window.setHeight(popupHeightLocal);
                window.setAnimationStyle(R.style.animationName);
                RelativeLayout rightLayout = (RelativeLayout) popupView.findViewById(R.id.contenedorLBotones);
                // The right column is 36% of the width and full height; a 1080-pixel-wide screen
                // gives 388.
                rightLayout.setLayoutParams(new RelativeLayout.LayoutParams((popupWidthLocal * 36) / 100, RelativeLayout.LayoutParams.MATCH_PARENT));
                // The bottom padding is 2% of the height, which gives 38 on a 1920-pixel screen.
                rightLayout.setPadding(0, 0, 0, (popupHeightLocal * 2) / 100);
                Button closeButton = (Button) popupView.findViewById(R.id.cerrar);
                LinearLayout iconLayout = (LinearLayout) popupView.findViewById(R.id.lBotones);
                LinearLayout textLayout = (LinearLayout) popupView.findViewById(R.id.layoutTextos);
                // The close button is a square 7% of the screen height, 134 pixels on a 1920-pixel
                // screen.
                RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((popupHeightLocal * 7) / 100, (popupHeightLocal * 7) / 100);
                closeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                closeButton.setLayoutParams(closeParams);
                // Only a stored 0 silences the icon frames; the close button is silenced either
                // way.
                int soundCheck = prefs.getInt("num_sonido", 1);
                closeButton.setSoundEffectsEnabled(false);
                // The close button only dismisses; this popup saves nothing here.
                closeButton.setOnClickListener(new PopupDismissListener(window));
                // Seven label rows and five style icons; selectedTab 0 matches the highlight given
                // to the first frame below.
                holder.labels = new TextView[7];
                holder.pieces = new ImageView[5];
                holder.selectedTab = 0;
                FrameLayout[] labelFrame = new FrameLayout[7];
                FrameLayout[] numberFrame = new FrameLayout[5];
                // One shared highlight: an opaque stroke, with its width from SliceSizeDrag, over
                // a transparent fill. Every TabSelectListener receives this same instance together
                // with the whole frame array.
                GradientDrawable selectedBackground = new GradientDrawable();
                selectedBackground.setStroke(SliceSizeDrag.getGridScaleForLayout(context), 0xffffcc00);
                selectedBackground.setColor(0);
                // The masked screenLayout is the screen size class. The three branches differ only
                // in label text size: 28, 34, otherwise 16.
                int layoutSizeCheck = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
                if (layoutSizeCheck == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    // Each label frame takes the width left over beside the 36% column and 12% of
                    // the height. On 1080x1920 that is 692x230, with a 108-pixel left text
                    // padding.
                    for (int i = 0; i < 7; i++) {
                        labelFrame[i] = new FrameLayout(context);
                        holder.labels[i] = new TextView(context);
                        holder.labels[i].setTextSize(28.0f);
                        holder.labels[i].setTextColor(Color.WHITE);
                        holder.labels[i].setGravity(Gravity.CENTER_VERTICAL);
                        holder.labels[i].setPadding((popupWidthLocal * 10) / 100, 0, 0, 0);
                        labelFrame[i].addView(holder.labels[i]);
                        // The rows stack in textLayout as LinearLayout children, so the seven rows
                        // take 84% of the height in total.
                        textLayout.addView(labelFrame[i], new LinearLayout.LayoutParams(popupWidthLocal - ((popupWidthLocal * 36) / 100), (popupHeightLocal * 12) / 100));
                    }
                    for (int i = 0; i < 5; i++) {
                        RelativeLayout.LayoutParams paramCheck = new RelativeLayout.LayoutParams((popupHeightLocal * 15) / 100, (popupHeightLocal * 15) / 100);
                        // Icons are squares 15% of the screen height.
                        paramCheck.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        numberFrame[i] = new FrameLayout(context);
                        // Frames and their images get ids 0 to 4, matching the index whose estilo_
                        // image is set after the loops.
                        numberFrame[i].setId(i);
                        if (soundCheck == 0) {
                            numberFrame[i].setSoundEffectsEnabled(false);
                        }
                        // Frames are added to iconLayout in index order, so the on-screen order
                        // matches ids 0 to 4.
                        iconLayout.addView(numberFrame[i], paramCheck);
                        holder.pieces[i] = new ImageView(context);
                        // The padding is 3% of the width on each side, 32 pixels at 1080.
                        holder.pieces[i].setPadding((popupWidthLocal * 3) / 100, (popupWidthLocal * 3) / 100, (popupWidthLocal * 3) / 100, (popupWidthLocal * 3) / 100);
                        numberFrame[i].addView(holder.pieces[i]);
                        holder.pieces[i].setId(i);
                        // Only the first frame starts highlighted.
                        if (i == 0) {
                            numberFrame[0].setBackgroundDrawable(selectedBackground);
                        }
                        // Each frame gets its own listener, but all of them share the holder, the
                        // highlight and the frame array.
                        numberFrame[i].setOnClickListener(new TabSelectListener(holder, selectedBackground, numberFrame, popupHeightLocal, textLayout, context));
                    }
                } else if (layoutSizeCheck == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    for (int i = 0; i < 7; i++) {
                        labelFrame[i] = new FrameLayout(context);
                        holder.labels[i] = new TextView(context);
                        holder.labels[i].setTextSize(34.0f);
                        holder.labels[i].setTextColor(Color.WHITE);
                        holder.labels[i].setGravity(Gravity.CENTER_VERTICAL);
                        holder.labels[i].setPadding((popupWidthLocal * 10) / 100, 0, 0, 0);
                        labelFrame[i].addView(holder.labels[i]);
                        textLayout.addView(labelFrame[i], new LinearLayout.LayoutParams(popupWidthLocal - ((popupWidthLocal * 36) / 100), (popupHeightLocal * 12) / 100));
                    }
                    for (int i = 0; i < 5; i++) {
                        RelativeLayout.LayoutParams paramCheck = new RelativeLayout.LayoutParams((popupHeightLocal * 15) / 100, (popupHeightLocal * 15) / 100);
                        paramCheck.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        numberFrame[i] = new FrameLayout(context);
                        numberFrame[i].setId(i);
                        if (soundCheck == 0) {
                            numberFrame[i].setSoundEffectsEnabled(false);
                        }
                        iconLayout.addView(numberFrame[i], paramCheck);
                        holder.pieces[i] = new ImageView(context);
                        holder.pieces[i].setPadding((popupWidthLocal * 3) / 100, (popupWidthLocal * 3) / 100, (popupWidthLocal * 3) / 100, (popupWidthLocal * 3) / 100);
                        numberFrame[i].addView(holder.pieces[i]);
                        holder.pieces[i].setId(i);
                        if (i == 0) {
                            numberFrame[0].setBackgroundDrawable(selectedBackground);
                        }
                        numberFrame[i].setOnClickListener(new TabSelectListener(holder, selectedBackground, numberFrame, popupHeightLocal, textLayout, context));
                    }
                } else {
                    for (int i = 0; i < 7; i++) {
                        labelFrame[i] = new FrameLayout(context);
                        holder.labels[i] = new TextView(context);
                        holder.labels[i].setTextSize(16.0f);
                        holder.labels[i].setTextColor(Color.WHITE);
                        holder.labels[i].setGravity(Gravity.CENTER_VERTICAL);
                        holder.labels[i].setPadding((popupWidthLocal * 10) / 100, 0, 0, 0);
                        labelFrame[i].addView(holder.labels[i]);
                        textLayout.addView(labelFrame[i], new LinearLayout.LayoutParams(popupWidthLocal - ((popupWidthLocal * 36) / 100), (popupHeightLocal * 12) / 100));
                    }
                    for (int i = 0; i < 5; i++) {
                        RelativeLayout.LayoutParams paramCheck = new RelativeLayout.LayoutParams((popupHeightLocal * 15) / 100, (popupHeightLocal * 15) / 100);
                        paramCheck.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        numberFrame[i] = new FrameLayout(context);
                        numberFrame[i].setId(i);
                        if (soundCheck == 0) {
                            numberFrame[i].setSoundEffectsEnabled(false);
                        }
                        iconLayout.addView(numberFrame[i], paramCheck);
                        holder.pieces[i] = new ImageView(context);
                        holder.pieces[i].setPadding((popupWidthLocal * 3) / 100, (popupWidthLocal * 3) / 100, (popupWidthLocal * 3) / 100, (popupWidthLocal * 3) / 100);
                        numberFrame[i].addView(holder.pieces[i]);
                        holder.pieces[i].setId(i);
                        if (i == 0) {
                            numberFrame[0].setBackgroundDrawable(selectedBackground);
                        }
                        numberFrame[i].setOnClickListener(new TabSelectListener(holder, selectedBackground, numberFrame, popupHeightLocal, textLayout, context));
                    }
                }
                // Set after the branches because every branch fills pieces[0..4]; which drawable
                // each index gets is fixed here, not per screen size.
                holder.pieces[0].setImageResource(R.drawable.estilo_0);
                holder.pieces[1].setImageResource(R.drawable.estilo_1);
                holder.pieces[2].setImageResource(R.drawable.estilo_2);
                holder.pieces[3].setImageResource(R.drawable.estilo_3);
                holder.pieces[4].setImageResource(R.drawable.estilo_4);
                PopupWindow popupWindow = window;
                // Focusable in touch mode and focusable together let DismissOnKeyListener receive
                // keys; the listener is attached after the popup is shown.
                popupWindow.getContentView().setFocusableInTouchMode(true);
                popupWindow.setFocusable(true);
                // Centered horizontally at the top, covering the whole screen because its size
                // equals the display.
                popupWindow.showAtLocation(popupView, Gravity.CENTER_HORIZONTAL, 0, 0);
                popupWindow.getContentView().setOnKeyListener(new DismissOnKeyListener(popupWindow));
                break;
            }
            // Id 3, and any id without a case, opens nothing but still gets the nudge below.
            case 3:
                break;
        }
        // Moves the button 22 pixels right and down over 150 ms, then it returns to place.
        Animation anim = new TranslateAnimation(0.0f, 22.0f, 0.0f, 22.0f);
        anim.setDuration(150L);
        anim.setInterpolator(new LinearInterpolator());
        // The animation changes only drawing; the button's layout position and hit area stay put.
        menuButtons[v.getId()].startAnimation(anim);
    }
}
