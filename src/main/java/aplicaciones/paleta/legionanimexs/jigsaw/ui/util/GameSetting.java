package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import aplicaciones.paleta.legionanimexs.jigsaw.R;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.views.GamePlayActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the settings and image preview popups, and writes the choices to the "MisPreferencias"
 * preferences.
 */
public class GameSetting {
    public final SharedPreferences almacen;
    public int imageStyle, adjustMode, soundEnabled, pieceCount, sortMode, screenWidth = 0, screenHeight = 0;
    public final int helpEnabled;
    public PopupWindow popup;
    /**
     * This is static and replaced by every new instance. The static iconos method uses it, so a
     * GameSetting must have been built first.
     */
    public static Context context;

    public GameSetting(Context ct){
        context = ct;
        almacen = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // Sound defaults to on (1). Help is read once and stays fixed for this instance.
        soundEnabled = almacen.getInt("num_sonido", 1);
        helpEnabled = almacen.getInt("num_ayuda", 0);
        // The screen size is captured once, and both popups are sized to it.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }
    // Iconos
    public static void iconos(ImageView img1, ImageView img2, ImageView img3, ImageView img4, ImageView img5) {
        // Establecemos el color del icono
        img1.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        img2.setColorFilter(ContextCompat.getColor(context, R.color.pressed_color), android.graphics.PorterDuff.Mode.MULTIPLY);
        img3.setColorFilter(ContextCompat.getColor(context, R.color.pressed_color), android.graphics.PorterDuff.Mode.MULTIPLY);
        img4.setColorFilter(ContextCompat.getColor(context, R.color.pressed_color), android.graphics.PorterDuff.Mode.MULTIPLY);
        img5.setColorFilter(ContextCompat.getColor(context, R.color.pressed_color), android.graphics.PorterDuff.Mode.MULTIPLY);
    }
    // Ventana de configuración
    public final void showGameSettings() {
        // Use the current width/height.
        View selectionViews = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ventana_configuracion, null);
        popup = new PopupWindow(selectionViews, screenWidth, screenHeight);
        popup.setAnimationStyle(R.style.JigsawPopupAnimation);
        selectionViews.findViewById(R.id.settings_popup).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        ImageView closeSettings = selectionViews.findViewById(R.id.expand_popup_exit_btn);
        closeSettings.setSoundEffectsEnabled(false);
        // Click codes tell the shared listener which action to take: 0 closes and 7 applies.
        closeSettings.setOnClickListener(new SettingClickListener(this, 0));

        // Tamaño de los textos
        int textSize;
        // SIZE_LARGE gets 28, and SIZE_XLARGE gets 34.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            textSize = 28;// Dispositivos grandes
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
            textSize = 34;// Dispositivos muy grandes
        }else{
            textSize = 16;// Dispositivos normales
        }

        // Obtenemos el número de piezas y estilo elegido y mostrarlo
        SharedPreferences pref = almacen;
        // When nothing is stored, style 0 and 36 pieces are assumed.
        int estilo_elegido = pref.getInt("estilo_pieza", 0);
        pieceCount = pref.getInt("num_piezas", 36);
        // Imagenes de estilo
        ImageView clasico = selectionViews.findViewById(R.id.img_estilo_clasico);
        ImageView puzzle = selectionViews.findViewById(R.id.img_estilo_puzzle);
        ImageView cuadrado = selectionViews.findViewById(R.id.img_estilo_cuadrado);
        ImageView triangulo = selectionViews.findViewById(R.id.img_estilo_triangulo);
        ImageView redondo = selectionViews.findViewById(R.id.img_estilo_redondo);
        // Número de piezas
        TextView num_pieza = selectionViews.findViewById(R.id.num_piezas);
        Button btn_ver_imagen = selectionViews.findViewById(R.id.btn_imangen);
        Button salir_juego_anterior = selectionViews.findViewById(R.id.btn_menu_principal);
        num_pieza.setTextSize(textSize);
        num_pieza.setText(String.valueOf(pieceCount));
        // SeekBar para elegir número de piezas en el juego
        SeekBar numeroPiezas = selectionViews.findViewById(R.id.seekBar_num_pieza);
        // Progress 0..70 runs in bands of ten, each band one square piece count from 16 to 256. A
        // stored count puts the thumb at the middle of its band.
        numeroPiezas.setMax(70);

        // A stored count that is not in this list leaves the progress unchanged.
        switch (pieceCount) {
            case 16:
                numeroPiezas.setProgress(5);
                break;
            case 36:
                numeroPiezas.setProgress(15);
                break;
            case 64:
                numeroPiezas.setProgress(25);
                break;
            case 100:
                numeroPiezas.setProgress(35);
                break;
            case 144:
                numeroPiezas.setProgress(45);
                break;
            case 196:
                numeroPiezas.setProgress(55);
                break;
            case 256:
                numeroPiezas.setProgress(65);
                break;
        }
        numeroPiezas.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progreso, boolean fromUser) {
                // Progress is never negative, so a band always matches and this raw value is
                // always replaced. Example: 27 gives 64.
                pieceCount = progreso;
                if (progreso >= 0 && progreso < 10) {
                    pieceCount = 16;
                } else if (progreso > 9 && progreso < 20) {
                    pieceCount = 36;
                } else if (progreso > 19 && progreso < 30) {
                    pieceCount = 64;
                } else if (progreso > 29 && progreso < 40) {
                    pieceCount = 100;
                } else if (progreso > 39 && progreso < 50) {
                    pieceCount = 144;
                } else if (progreso > 49 && progreso < 60) {
                    pieceCount = 196;
                } else if (progreso > 59) {
                    pieceCount = 256;
                }
                num_pieza.setText(String.valueOf(pieceCount));
            }
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // The count is written only when the thumb is released, so dragging does not save
                // each step.
                saveInt(pieceCount, "num_piezas");
            }
        });

        // Resaltar el estilo elegido
        if (estilo_elegido == 0) {
            clasico.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else if (estilo_elegido == 1) {
            puzzle.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else if (estilo_elegido == 2) {
            cuadrado.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else if (estilo_elegido == 3) {
            triangulo.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            // Any stored style above 3 highlights the round style.
            redondo.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        clasico.setSoundEffectsEnabled(false);
        // Each listener gets the tapped view first, then the other four, and its style code.
        clasico.setOnClickListener(new PieceStyleClickListener(this, clasico, puzzle, cuadrado, triangulo, redondo, 0));
        puzzle.setOnClickListener(new PieceStyleClickListener(this, puzzle, clasico, cuadrado, triangulo, redondo, 1));
        cuadrado.setOnClickListener(new PieceStyleClickListener(this, cuadrado, puzzle, clasico, triangulo, redondo, 2));
        triangulo.setOnClickListener(new PieceStyleClickListener(this, triangulo, clasico, cuadrado, puzzle, redondo, 3));
        redondo.setOnClickListener(new PieceStyleClickListener(this, redondo, clasico, cuadrado, puzzle, triangulo, 4));
        // Config. Ajuste
        adjustMode = almacen.getInt("num_ajuste", 0);
        // Value 0 shows the grey button and any other value the blue one. Sound and sort follow
        // the same rule.
        if (adjustMode == 0) {
            btn_ver_imagen.setBackgroundResource(R.drawable.li_btn_gris);
        } else {
            btn_ver_imagen.setBackgroundResource(R.drawable.li_btn_azul);
        }
        // Evitamos el ruido del clic de nuestros botones
        btn_ver_imagen.setSoundEffectsEnabled(false);
        // The button listener codes are 0 for sound, 2 for this button and 3 for sort.
        btn_ver_imagen.setOnClickListener(new SettingButtonListener(this, btn_ver_imagen, 2));
        // Config. Cambiar el orden de las piezas
        sortMode = almacen.getInt("num_ordenar", 1);
        // Sort defaults to 1, while adjust defaults to 0.
        if (sortMode == 0) {
            salir_juego_anterior.setBackgroundResource(R.drawable.li_btn_gris);
        } else {
            salir_juego_anterior.setBackgroundResource(R.drawable.li_btn_azul);
        }
        salir_juego_anterior.setSoundEffectsEnabled(false);
        salir_juego_anterior.setOnClickListener(new SettingButtonListener(this, salir_juego_anterior, 3));
        Button btn_aplicar = selectionViews.findViewById(R.id.btn_aplicar);

        btn_aplicar.setSoundEffectsEnabled(false);
        btn_aplicar.setOnClickListener(new SettingClickListener(this, 7));

        // Focus lets the content view receive key events. They go to the key listener with code 1,
        // and with code 0 in the preview.
        popup.setFocusable(true);
        popup.getContentView().setFocusableInTouchMode(true);
        popup.showAtLocation(selectionViews, Gravity.NO_GRAVITY, 0, 0);
        popup.getContentView().setOnKeyListener(new SettingKeyListener(this, 1));

    }
    // Ventana con la imagen
    public final void showImagePreview(int imageWidth, int imageHeight, Uri imgUri) {
        // Crear una ventana emergente
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Usar el ancho / altura actuales.
        View selectionView = inflator.inflate(R.layout.ventana_imagen, null);
        int selectionWidth = screenWidth;
        int selectionHeight = screenHeight;

        // La ventana emergente saltará un tamaño de "(selectionWidth, selectionHeight)"
        popup = new PopupWindow(selectionView, selectionWidth, selectionHeight);
        popup.setAnimationStyle(R.style.JigsawPopupAnimation);

        ImageView btnSalirImg = selectionView.findViewById(R.id.expand_popup_exit_btn);
        Button btnSound = selectionView.findViewById(R.id.btn_sound_img); // Sound
        Button btnAyuda = selectionView.findViewById(R.id.help_button_img);// Ayuda
        Button btnContinuar = selectionView.findViewById(R.id.btn_continuar_img);

        btnSalirImg.setOnClickListener(new SettingClickListener(this, 1));

        // Set up the image based on the sound options selected
        if (soundEnabled == 0) {
            btnSound.setBackgroundResource(R.drawable.li_btn_gris);
        } else {
            btnSound.setBackgroundResource(R.drawable.li_btn_azul);
        }

        // Evitamos el ruido del clic de nuestros botones
        btnSound.setSoundEffectsEnabled(false);
        btnSound.setOnClickListener(new SettingButtonListener(this, btnSound, 0));

        // Leer el tamaño del texto del botón "Ayuda"
        ContextCompat.getDrawable(context, R.drawable.btn_white_nor);
        btnAyuda.setPadding(5, 0, 5, 0);
        btnAyuda.setTextSize(10);
        Drawable icono = ContextCompat.getDrawable(context, R.drawable.ic_settings_white);
        // The icon side is 7% of the screen height, e.g. 134 px on 1920. Bounds must be set
        // because setCompoundDrawables draws drawables at their current bounds.
        int medida = (screenHeight * 7) / 100;
        icono.setBounds(0, 0, medida, medida);
        btnAyuda.setCompoundDrawables(null, null, icono, null);
        btnAyuda.setSoundEffectsEnabled(false);
        btnAyuda.setOnClickListener(new SettingClickListener(this, 2));

        // Configuración del botón "Seguir jugando" o continuar
        btnContinuar.setSoundEffectsEnabled(false);
        btnContinuar.setOnClickListener(new SettingClickListener(this, 3));
        // Añadimos la imagen a la ventana emergente
        ImageView selectedImage = selectionView.findViewById(R.id.expand_popup_img_view_pie);
        // The image is shown only while help is 0. Otherwise the popup has buttons only.
        if (helpEnabled == 0) {
            selectedImage.setAdjustViewBounds(true);
            selectedImage.setScaleType(ImageView.ScaleType.FIT_XY);
            int imagenPreview = context.getResources().getIdentifier(GamePlayActivity.imagePath, "drawable", context.getPackageName());
            final Resources res = context.getResources();
            Bitmap pieceBitmap = null;
            // displayStyle -1 means imagePath names a bundled drawable. Any other value reads the
            // image from imgUri.
            if (GamePlayActivity.displayStyle == -1) {
                // Coge la imágen desde el paquete de aplicación
                pieceBitmap = BitmapFactory.decodeResource(res, imagenPreview);
            } else {
                try (InputStream input = context.getContentResolver().openInputStream(imgUri)) {
                    pieceBitmap = BitmapFactory.decodeStream(input);
                } catch (IOException e) {
                    // Sin imagen, no se muestra la vista previa
                }
            }
            // The bitmap is null when decoding fails or the file is missing. The preview is then
            // left empty but still animated.
            if(pieceBitmap != null) {
                // The image is shown at half the given size, e.g. 800x600 becomes 400x300.
                Bitmap scaledPiece = Bitmap.createScaledBitmap(pieceBitmap, imageWidth / 2, imageHeight / 2, true);
                selectedImage.setImageBitmap(scaledPiece);
            }
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.grow_and_shrink_5_percent);
            selectedImage.startAnimation(animation);
            selectedImage.setSoundEffectsEnabled(false);
            selectedImage.setOnClickListener(new SettingClickListener(this, 4));
        }
        popup.setFocusable(true);
        popup.getContentView().setFocusableInTouchMode(true);
        // The popup is centred horizontally and raised by 8% of the screen height, e.g. 153 px on
        // 1920.
        popup.showAtLocation(selectionView, Gravity.CENTER_HORIZONTAL, 0, - ((screenHeight*8)/100));
        popup.getContentView().setOnKeyListener(new SettingKeyListener(this, 0));

    }

    // Guardar cada vez que se ejecute alguna opción
    public final void saveInt(int nunEntero, String NunKey) {
        // Guardar los cambios del ajuste en el juego
        SharedPreferences.Editor editor = almacen.edit();
        // apply() updates the in-memory value at once and writes to disk in the background, so
        // reads right after see the new value.
        editor.putInt(NunKey, nunEntero);
        editor.apply();
    }

}
