/*
 * Builds the two full-screen settings popups of the puzzle game and writes each choice into the
 * "MisPreferencias" shared preferences. The constructor stores the context in a static field,
 * opens the preferences and reads the sound flag, the help flag and the display size.
 * showSettingPopup wires toggles for sound and help, a second palette popup for the background
 * colour, and a button that closes it and opens showSizePopup. showSizePopup edits piece count,
 * piece style, adjust and sort flags, and its accept button closes it and calls
 * BackgroundStyler.restartActivity. Both methods keep the open window in the shared popup field,
 * which their close handlers dismiss.
 */
package app.jigsaw.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.jigsaw.GamePlayActivity;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.SliceSizeDrag;

/**
 * Settings popups of the puzzle game: general settings and piece size/style.
 */
public final class SliceSettingsPopup {
    /**
     * Static, so it holds the context from the latest constructor call and is read by other
     * classes such as ColorPickTouchListener, which casts it to Activity to find the config
     * button; the palette therefore needs this to be an Activity.
     */
    public static Context appContext;
    /**
     * Loaded from "posicion_color" (default 0) each time the theme button is pressed; it picks the
     * light button's drawable and is passed to BackgroundStyler.applyBackgroundStyle when a
     * palette colour is touched.
     */
    public int colorPosition;
    /**
     * Read from "num_ayuda" with default 0 and flipped between 0 and 1 by the help button; while
     * it is 0, showSettingPopup shows the puzzle preview image.
     */
    public int helpEnabled;
    /**
     * Read from "num_sonido" with default 1; 0 draws the sound button with white_button, any other
     * value with round_button.
     */
    public int soundEnabled;
    /**
     * The window currently open; both show methods overwrite it, and the close, key and accept
     * handlers dismiss whatever it holds when they run, not the window that existed when they were
     * attached.
     */
    public PopupWindow popup;
    /**
     * Replaced with the display's pixel size in the constructor; popup sizes and margins below are
     * percentages of these two values.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;

    /**
     * Tints the selected piece-style image yellow and the other four white.
     */
    public static void highlightSelected(SliceSettingsPopup self, ImageView image, ImageView image1,
            ImageView image2, ImageView image3, ImageView image4
    ) {
        // MULTIPLY tints the image while keeping its dark outlines; the first image is the
        // selected one, so callers pass the clicked view first and the other four in any order.
        image.setColorFilter(ContextCompat.getColor(appContext,  R.color.yellow), PorterDuff.Mode.MULTIPLY);
        image1.setColorFilter(ContextCompat.getColor(appContext, R.color.white), PorterDuff.Mode.MULTIPLY);
        image2.setColorFilter(ContextCompat.getColor(appContext, R.color.white), PorterDuff.Mode.MULTIPLY);
        image3.setColorFilter(ContextCompat.getColor(appContext, R.color.white), PorterDuff.Mode.MULTIPLY);
        image4.setColorFilter(ContextCompat.getColor(appContext, R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Setup settings popup window that shows in middle of screen
     */
    public final void showSettingPopup(final int imageWidth, final int imageHeight) {

        LayoutInflater layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.game_slice_setting_popup, null);
        popup = new PopupWindow(
                popupView,
                screenWidth, screenHeight);

        popup.setAnimationStyle(R.style.animationName);

        ImageView closePopup = (ImageView) popupView.findViewById(R.id.cerrar);
        final Button sound = (Button) popupView.findViewById(R.id.sonido);
        final Button help = (Button) popupView.findViewById(R.id.imagenFondo);
        final Button theam = (Button) popupView.findViewById(R.id.colorFondo);
        final Button reset1 = (Button) popupView.findViewById(R.id.reset);

        closePopup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }

        });

        /***
         * Sound ON/OFF Button
         */

        if(soundEnabled == 0){
            // The initial drawable mirrors the stored flag; the click handler flips the field and
            // the drawable together and persists the new value right away.
            sound.setBackgroundResource(R.drawable.white_button);
        }else{
            sound.setBackgroundResource(R.drawable.round_button);
        }
        sound.setSoundEffectsEnabled(false);
        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(soundEnabled == 0){
                    sound.setBackgroundResource(R.drawable.round_button);
                    soundEnabled = 1;
                    saveInt("num_sonido", soundEnabled);
                }else{
                    sound.setBackgroundResource(R.drawable.white_button);
                    soundEnabled = 0;
                    saveInt("num_sonido", soundEnabled);
                }
            }
        });

        /***
         * Help/Image ON/OFF Button
         */
        if(helpEnabled == 0){
            help.setBackgroundResource(R.drawable.white_button);
        }else{
            help.setBackgroundResource(R.drawable.round_button);
        }
        help.setSoundEffectsEnabled(false);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(helpEnabled == 0){
                    helpEnabled = 1;
                    help.setBackgroundResource(R.drawable.round_button);
                }else{
                    helpEnabled = 0;
                    help.setBackgroundResource(R.drawable.white_button);
                }
                // Runs after the flag is flipped, so BackgroundStyler receives the new value
                // together with the image size given to showSettingPopup; the choice is then saved
                // under "num_ayuda".
                BackgroundStyler.showImageBackground(appContext, helpEnabled, imageWidth, imageHeight);
                saveInt("num_ayuda", helpEnabled);
            }
        });
        ContextCompat.getDrawable(appContext, R.drawable.ic_close);

        theam.setPadding(5, 0, 5, 0);
        theam.setTextSize(10);
        Drawable img = ContextCompat.getDrawable(appContext, R.drawable.btn_colores);
        // setCompoundDrawables draws at the bounds already set on the drawable, so a square 7% of
        // screen height is set first, e.g. 7 * 1920 / 100 = 134 px on a 1920 px tall screen.
        img.setBounds(0, 0, 7 * screenHeight / 100, 7 * screenHeight / 100);
        theam.setCompoundDrawables(null, null, img, null);

        /***
         * Background theam Change Button
         */
        theam.setSoundEffectsEnabled(false);
        theam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-read on every press, so the light button's drawable follows the value stored
                // at that moment rather than at construction.
                colorPosition = prefs.getInt("posicion_color", 0);
                LayoutInflater layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View popupView = layoutInflater.inflate(R.layout.background_theam_popup, null);
                // A second full-screen popup holding the colour palette and three preset theme
                // buttons; it is shown before the settings popup is dismissed at the end of this
                // handler.
                final PopupWindow popupTheam = new PopupWindow(
                        popupView,
                        screenWidth, screenHeight);

                popupTheam.setAnimationStyle(R.style.animationName);
                RelativeLayout layoutColores = (RelativeLayout) popupView.findViewById(R.id.layoutColores);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                layoutColores.setLayoutParams(params1);
                RelativeLayout.LayoutParams lpCerrar = new RelativeLayout.LayoutParams(
                        7 * screenHeight / 100, 7 * screenHeight / 100);
                lpCerrar.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                lpCerrar.topMargin = 2 * screenWidth / 100;
                Button cerrarPopup = (Button) popupView.findViewById(R.id.cerrar);
                cerrarPopup.setLayoutParams(lpCerrar);
                cerrarPopup.setSoundEffectsEnabled(false);
                cerrarPopup.setOnClickListener(new DismissClickListener2(popupTheam));

                RelativeLayout.LayoutParams lpColor = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpColor.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                lpColor.topMargin = 9 * screenHeight / 100;
                Bitmap originalImage = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.colores);
                // The palette is scaled to 14% of screen width by 65% of screen height;
                // ColorPickTouchListener samples this same scaled bitmap, and because the view
                // wraps its content at that size, touch coordinates land on matching bitmap
                // pixels.
                Bitmap dest = Bitmap.createScaledBitmap(originalImage, 14 * screenWidth / 100, 65 * screenHeight / 100, true);

                final ImageView colorImage = new ImageView(appContext);
                colorImage.setLayoutParams(lpColor);
                colorImage.setImageBitmap(dest);
                colorImage.setScaleType(ImageView.ScaleType.FIT_XY);
                layoutColores.addView(colorImage);
                // Only the scaled copy is displayed and sampled, so the decoded full-size palette
                // is released once that copy exists.
                if (originalImage != null) {
                    originalImage.recycle();
                }
                colorImage.setOnTouchListener(new ColorPickTouchListener(SliceSettingsPopup.this, dest));

                ImageView cancelTheam = (ImageView) popupView.findViewById(R.id.imageView1);
                cancelTheam.setSoundEffectsEnabled(false);
                cancelTheam.setOnClickListener(new DismissButtonClickListener(popupTheam));

                RelativeLayout.LayoutParams lpClaro = new RelativeLayout.LayoutParams(
                        14 * screenWidth / 100, 7 * screenHeight / 100);
                lpClaro.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                // The three preset buttons share one size, 14% of width by 7% of height, and stack
                // centred at 74% (dark), 81% (default) and 88% (light) of screen height, each 7%
                // apart so they sit edge to edge.
                lpClaro.topMargin = 88 * screenHeight / 100;

                Button claro = (Button) popupView.findViewById(R.id.claro);
                // 0 selects fondo_claro, any other value fondo_claro_p_2.
                if (colorPosition == 0) {
                    claro.setBackgroundResource(R.drawable.fondo_claro);
                } else {
                    claro.setBackgroundResource(R.drawable.fondo_claro_p_2);
                }
                claro.setLayoutParams(lpClaro);

                claro.setSoundEffectsEnabled(false);
                claro.setOnClickListener(new LightThemeClickListener(SliceSettingsPopup.this, claro));

                RelativeLayout.LayoutParams lpOscuro = new RelativeLayout.LayoutParams(
                        14 * screenWidth / 100, 7 * screenHeight / 100);
                lpOscuro.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                lpOscuro.topMargin = 74 * screenHeight / 100;

                Button oscuro = (Button) popupView.findViewById(R.id.oscuro);
                oscuro.setLayoutParams(lpOscuro);
                oscuro.setSoundEffectsEnabled(false);
                oscuro.setOnClickListener(new DarkThemeClickListener(SliceSettingsPopup.this));

                RelativeLayout.LayoutParams lpDefecto = new RelativeLayout.LayoutParams(
                        14 * screenWidth / 100, 7 * screenHeight / 100);
                lpDefecto.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                lpDefecto.topMargin = 81 * screenHeight / 100;

                Button defecto = (Button) popupView.findViewById(R.id.defecto);
                defecto.setLayoutParams(lpDefecto);
                defecto.setSoundEffectsEnabled(false);
                defecto.setOnClickListener(new DefaultThemeClickListener(SliceSettingsPopup.this));
                // Focus plus focusable-in-touch-mode lets the content view receive key events, so
                // DismissKeyListener can close this popup on MENU or BACK.
                popupTheam.setFocusable(true);
                popupTheam.getContentView().setFocusableInTouchMode(true);
                popupTheam.showAtLocation(popupView, Gravity.CENTER_HORIZONTAL, 0, -8 * screenHeight / 100);
                popupTheam.getContentView().setOnKeyListener(new DismissKeyListener(popupTheam));

                // Only the palette popup stays on screen; the popup field still refers to the
                // dismissed settings window.
                popup.dismiss();
            }
        });

        /**
         * Reset button opens the piece size popup
         */
        reset1.setSoundEffectsEnabled(false);
        reset1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The window is dismissed before the field is cleared, and showSizePopup then
                // assigns a new window to the same field.
                popup.dismiss();
                popup = null;
                showSizePopup();
            }

        });

        /**
         * Preview of the puzzle image, shown while help is off
         */
        final ImageView imagenPreview = (ImageView) popupView.findViewById(R.id.imgPuzzleImage);
        // imagePath is used as a drawable resource name when GamePlayActivity.style is -1 and as a
        // file path otherwise; the resource id is looked up in both cases but only used in the
        // first.
        if (helpEnabled == 0) {
            imagenPreview.setAdjustViewBounds(true);
            imagenPreview.setScaleType(ImageView.ScaleType.FIT_XY);

            String imagePath = GamePlayActivity.imagePath;
            int id = appContext.getResources().getIdentifier(imagePath, "drawable", appContext.getPackageName());
            // is it from resources or from a file
            Bitmap originalImage = null;
            if(GamePlayActivity.style == -1){
                originalImage = BitmapFactory.decodeResource(appContext.getResources(), id);
            }else{
                originalImage = BitmapFactory.decodeFile(imagePath);
            }

            // If decoding returns null the preview gets no bitmap, but the animation and the
            // tap-to-close handler are still attached; a decoded image is shown at half the given
            // size, e.g. 800 by 600 becomes 400 by 300.
            if(originalImage != null){
                Bitmap dest = Bitmap.createScaledBitmap(originalImage, imageWidth / 2, imageHeight/ 2, true);
                imagenPreview.setImageBitmap(dest);
            }
            Animation translate = AnimationUtils.loadAnimation(appContext, R.anim.animation_on2);
            imagenPreview.startAnimation(translate);
            imagenPreview.setSoundEffectsEnabled(false);
            imagenPreview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }

            });
        }


        // Focus is set before showAtLocation because PopupWindow applies a focus change only when
        // the window is next shown or updated; without it the key listener below would receive no
        // BACK or MENU events.
        popup.setFocusable(true);
        popup.getContentView().setFocusableInTouchMode(true);
        // The popup is raised by 8% of screen height from the top-centre position; on a 1920 px
        // screen the offset is -8 * 1920 / 100 = -153 after integer truncation.
        popup.showAtLocation(popupView, Gravity.CENTER_HORIZONTAL, 0, -8 * screenHeight / 100);

        popup.getContentView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the first ACTION_DOWN of MENU or BACK closes the popup and is consumed;
                // repeats, key-up events and other keys return false and pass on.
                if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    popup.dismiss();
                    return true;
                }
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    popup.dismiss();
                    return true;
                }
                return false;
            }

        });

    }

    /**
     * Setup setting popup window
     */
    public final void showSizePopup() {
        // Values are read from preferences on every call, so reopening the popup shows whatever
        // was last saved.
        LayoutInflater layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.slice_size_popup, null);
        int fontSize = 0;
        popup = new PopupWindow(
                popupView,
                screenWidth, screenHeight);
        popup.setAnimationStyle(R.style.animationName);

        LinearLayout layPopUpConfig = (LinearLayout) popupView.findViewById(R.id.layout_popup_config);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        );
        layPopUpConfig.setLayoutParams(params);
        int heightBar = 10 * screenHeight / 100;


        SliceSizeDrag.getGridColumnsForScreen(appContext);

        final LinearLayout layBack = (LinearLayout) popupView.findViewById(R.id.layBack);
        ImageView closePopup = (ImageView) popupView.findViewById(R.id.cerrar);
        closePopup.setSoundEffectsEnabled(false);
        closePopup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }

        });

        // SMALL and undefined size classes fall to the default of 16 alongside NORMAL; LARGE uses
        // 28 and XLARGE 34, applied as the piece-count text size.
        switch (appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {

            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            default:
                fontSize = 16;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                fontSize = 28;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                fontSize = 34;
                break;
        }
        // Defaults when nothing is stored: sort on (1), style 0, 36 pieces, and further down
        // adjust off (0); the local sieve holds the style index.
        sortMode = prefs.getInt("num_ordenar", 1);
        int sieve = prefs.getInt("estilo_pieza", 0);

        pieceCount = prefs.getInt("num_piezas", 36);

        final ImageView estiloPieza1 = (ImageView) popupView.findViewById(R.id.estilo_pieza);
        final ImageView estiloPieza2 = (ImageView) popupView.findViewById(R.id.estilo_pieza1);
        final ImageView estiloPieza3 = (ImageView) popupView.findViewById(R.id.estilo_pieza2);
        final ImageView estiloPieza4 = (ImageView) popupView.findViewById(R.id.estilo_pieza3);
        final ImageView estiloPieza5 = (ImageView) popupView.findViewById(R.id.estilo_pieza4);

        final TextView txtPieceCount;

        txtPieceCount = (TextView) popupView.findViewById(R.id.textView2);
        final Button ordenar = (Button) popupView.findViewById(R.id.ordenar);
        Button aceptar = (Button) popupView.findViewById(R.id.aceptar);
        final Button ajuste = (Button) popupView.findViewById(R.id.ajuste);
        txtPieceCount.setTextSize(fontSize);
        txtPieceCount.setText(String.valueOf(pieceCount));
        SeekBar seekbar = (SeekBar) popupView.findViewById(R.id.seekBar1);
        // Progress runs from 0 to 70 in seven bands of ten, each mapped to a square piece count:
        // 16, 36, 64, 100, 144, 196 and 256 are grids of 4x4, 6x6 up to 16x16.
        seekbar.setMax(70);

        // The stored count is placed in the middle of its band, e.g. 100 gives progress 35 inside
        // 30..39; a count not in the list leaves the bar at its layout default. The listener is
        // attached afterwards, so this does not rewrite pieceCount.
        switch (pieceCount) {
            case 16:
                seekbar.setProgress(5);
                break;
            case 36:
                seekbar.setProgress(15);
                break;
            case 64:
                seekbar.setProgress(25);
                break;
            case 100:
                seekbar.setProgress(35);
                break;
            case 144:
                seekbar.setProgress(45);
                break;
            case 196:
                seekbar.setProgress(55);
                break;
            case 256:
                seekbar.setProgress(65);
                break;

        }

        /*
         * Implement Slide Bar with SeekBar
         */
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // The count is saved only when a drag ends; moving the thumb updates just the
                // field and the label.
                saveInt("num_piezas", pieceCount);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int position,
                                          boolean arg2) {
                // Every position from 0 to 70 falls in one band, so the raw position assigned
                // first is replaced; e.g. 23 lies in 20..29 and gives 64, and 70 gives 256.
                pieceCount = position;
                if(position >= 0 && position < 10){
                    pieceCount = 16;
                }else if(position > 9 && position < 20){
                    pieceCount = 36;
                }else if(position > 19 && position < 30){
                    pieceCount = 64;
                }else if(position > 29 && position < 40){
                    pieceCount = 100;
                }else if(position > 39 && position < 50){
                    pieceCount = 144;
                }else if(position > 49 && position < 60){
                    pieceCount = 196;
                }else if(position > 59){
                    pieceCount = 256;
                }
                txtPieceCount.setText(String.valueOf(pieceCount));
            }
        });

        // Styles 0 to 3 tint the matching image yellow and any other stored value tints the fifth;
        // the rest stay untinted until a click calls highlightSelected.
        if (sieve == 0) {
            estiloPieza1.setColorFilter(ContextCompat.getColor(appContext, R.color.yellow ), PorterDuff.Mode.MULTIPLY);
        } else if (sieve == 1) {
            estiloPieza2.setColorFilter(ContextCompat.getColor(appContext,  R.color.yellow), PorterDuff.Mode.MULTIPLY);
        } else if (sieve == 2) {
            estiloPieza3.setColorFilter(ContextCompat.getColor(appContext,  R.color.yellow), PorterDuff.Mode.MULTIPLY);
        }else if (sieve == 3) {
            estiloPieza4.setColorFilter(ContextCompat.getColor(appContext,  R.color.yellow), PorterDuff.Mode.MULTIPLY);
        }else{
            estiloPieza5.setColorFilter(ContextCompat.getColor(appContext,  R.color.yellow), PorterDuff.Mode.MULTIPLY);
        }

        /**
         * Piece style selection
         */
        estiloPieza1.setSoundEffectsEnabled(false);
        // Each style handler retints all five images with the clicked one first and saves its
        // index 0..4 under "estilo_pieza"; only this first image has its click sound turned off.
        estiloPieza1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SliceSettingsPopup.highlightSelected(SliceSettingsPopup.this, estiloPieza1, estiloPieza2, estiloPieza3, estiloPieza4, estiloPieza5);
                saveInt("estilo_pieza", 0);
            }
        });
        estiloPieza2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SliceSettingsPopup.highlightSelected(SliceSettingsPopup.this, estiloPieza2, estiloPieza1, estiloPieza3, estiloPieza4, estiloPieza5);
                saveInt("estilo_pieza", 1);
            }
        });

        estiloPieza3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SliceSettingsPopup.highlightSelected(SliceSettingsPopup.this, estiloPieza3, estiloPieza2, estiloPieza1, estiloPieza4, estiloPieza5);
                saveInt("estilo_pieza", 2);
            }
        });

        estiloPieza4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SliceSettingsPopup.highlightSelected(SliceSettingsPopup.this, estiloPieza4, estiloPieza1, estiloPieza3, estiloPieza2, estiloPieza5);
                saveInt("estilo_pieza", 3);
            }
        });

        estiloPieza5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prefs.getInt("estilo_pieza", 4);
                SliceSettingsPopup.highlightSelected(SliceSettingsPopup.this, estiloPieza5, estiloPieza1, estiloPieza3, estiloPieza2, estiloPieza4);
                saveInt("estilo_pieza", 4);
            }
        });

        // 0 means off and draws white_button; the click flips the field and the drawable and saves
        // "num_ajuste" immediately.
        adjustMode = prefs.getInt("num_ajuste", 0);

        /***
         * Set Shape Adjust ON/OFF Button
         */
        if (adjustMode == 0) {
            ajuste.setBackgroundResource(R.drawable.white_button);
        } else {
            ajuste.setBackgroundResource(R.drawable.round_button);
        }
        ajuste.setSoundEffectsEnabled(false);
        ajuste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (adjustMode == 0) {
                    adjustMode = 1;
                    ajuste.setBackgroundResource(R.drawable.round_button);
                } else {
                    adjustMode = 0;
                    ajuste.setBackgroundResource(R.drawable.white_button);
                }
                saveInt("num_ajuste", adjustMode);
            }
        });

        /***
         * Set sorting ON/OFF Button
         */
        if (sortMode == 0) {
            ordenar.setBackgroundResource(R.drawable.white_button);
        } else {
            ordenar.setBackgroundResource(R.drawable.round_button);
        }

        // Same toggle pattern for "num_ordenar", whose default of 1 means sorting starts on when
        // nothing is stored.
        ordenar.setSoundEffectsEnabled(false);
        ordenar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sortMode == 0) {
                    ordenar.setBackgroundResource(R.drawable.round_button);
                    sortMode = 1;
                    saveInt("num_ordenar", sortMode);
                } else {
                    ordenar.setBackgroundResource(R.drawable.white_button);
                    sortMode = 0;
                    saveInt("num_ordenar", sortMode);
                }
            }
        });

        /**
         * Accept button closes the popup and restarts with the selected options
         */
        aceptar.setSoundEffectsEnabled(false);
        aceptar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each control has already saved its own value, so accepting only closes the
                // popup, clears the field and calls BackgroundStyler.restartActivity with the
                // shared context.
                popup.dismiss();
                popup = null;
                BackgroundStyler.restartActivity(appContext);
            }

        });


        popup.setFocusable(true);
        popup.getContentView().setFocusableInTouchMode(true);
        // NO_GRAVITY at 0,0 places this full-screen popup at the top-left corner, unlike the
        // settings popup, which is raised by 8% of screen height.
        popup.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

        popup.getContentView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    popup.dismiss();
                    return true;
                }
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    popup.dismiss();
                    return true;
                }
                return false;
            }

        });

    }

    /**
     * Opened in the constructor on "MisPreferencias" in private mode; every read in this class and
     * every saveInt goes through it.
     */
    public SharedPreferences prefs;
    public int sortMode;
    public int adjustMode;
    /**
     * Number of puzzle pieces; once the slider moves it is one of the seven band values.
     */
    public int pieceCount;

    /**
     * Only the sound and help flags and the display size are read here; the colour position and
     * the size-popup values are read later, when their popups open.
     */
    public SliceSettingsPopup(Context context) {
        appContext = context;
        prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        soundEnabled = prefs.getInt("num_sonido", 1);
        helpEnabled = prefs.getInt("num_ayuda", 0);

        screenWidth = appContext.getResources().getDisplayMetrics().widthPixels;
        screenHeight = appContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Save to Shared Preferences
     */
    public final void saveInt(String path, int value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later getInt on prefs sees the value immediately.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(path, value);
        editor.apply();
    }

}
