/*
 * Shows a full-screen popup in which the user frames a square crop of a gallery bitmap before
 * accepting it. mostrarSelectorFotosGaleria reads context, ScreenWidth and ScreenHeight, so the
 * caller must set them first. It then sizes the photo for portrait (vertical true) or landscape
 * and places the crop square over the middle of the photo's longer side. It also wires the touch,
 * button, accept and dismiss listeners, each of which receives this object. The listeners share
 * state through the public fields: DetectarZonaTocada records where a touch started and which edge
 * zone it hit, and saveDragState stores the crop square's final offset and size after a drag.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.ui.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import aplicaciones.paleta.legionanimexs.jigsaw.R;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.SliceSizeDrag;

public class GalleryPhotoPicker {

    public ImageView fotoRompecabezas;
    public ImageView marcoFoto;
    public RelativeLayout marcoRompecabezas;
    public RelativeLayout rompecabezas;
    public ImageView avance;
    public ImageView fotoGanada;
    public Bitmap foto_scalada;
    public Context context;
    public int margen;
    public int separacion;
    public Button cancelar;
    public Button siguiente;
    public Button aceptar;

    public int ScreenWidth,ScreenHeight,ScaledWidth,ScaledHeight;
    public SliceSizeDrag tamDiapo;

    /**
     * Top-left corner of the crop square inside the scaled photo, in pixels, and the square's
     * side; set at setup and again by saveDragState.
     */
    public int offsetY,offsetX,TamFoto;
    /**
     * 0 for no edge zone, 1 to 4 for the top, right, bottom and left middle zones, as set by
     * DetectarZonaTocada.
     */
    public int touchZone;

    public float dX,dY,tamVerticalArrastre,tamHorizontalTocado;
    public float touchX,touchY;
    public int arriba;


    public final void mostrarSelectorFotosGaleria(final Bitmap bMap, final Boolean vertical)
    {
        int ScaledSize;

        Context context = this.context;
        tamDiapo = new SliceSizeDrag();
        arriba = -4;

        // Portrait uses 92% of the screen width and caps the height at 90% of the screen,
        // rescaling the width to keep the aspect ratio; landscape uses the full width. Example:
        // screen 1000x1800, bitmap 800x1200, vertical: width 920, height 1200*920/800 = 1380,
        // under the cap of 1620, so no rescale.
        ScaledWidth = ScreenWidth;
        if(vertical) ScaledWidth=ScreenWidth*92/100;
        ScaledHeight = bMap.getHeight()*ScaledWidth / bMap.getWidth();
        if(vertical)
            if(ScaledHeight > (ScreenHeight*90/100)){
                ScaledHeight = ScreenHeight*90/100;
                ScaledWidth = bMap.getWidth()*ScaledHeight / bMap.getHeight();
            }
        // The crop square's side is the width in portrait and the height in landscape; in the
        // example above, 920.
        if(vertical) ScaledSize = ScaledWidth; else ScaledSize = ScaledHeight;
        // This square, possibly stretched copy only feeds the avance image below; foto_scalada is
        // replaced by the aspect-correct version further on, so avance must be set before that.
        foto_scalada = Bitmap.createScaledBitmap(bMap,ScaledSize,ScaledSize,true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.gallery_image_crop, new FrameLayout(context), false);

        fotoRompecabezas = (ImageView)popupView.findViewById(R.id.imgTransfarant2);
        marcoFoto = (ImageView)popupView.findViewById(R.id.imgTransfarant1);
        marcoRompecabezas = (RelativeLayout)popupView.findViewById(R.id.layMain);
        rompecabezas = (RelativeLayout)popupView.findViewById(R.id.layout_cuadrado);
        avance = (ImageView)popupView.findViewById(R.id.im_cuadrado);
        fotoGanada = (ImageView)popupView.findViewById(R.id.im_hv);
        siguiente = (Button)popupView.findViewById(R.id.oscuro);
        cancelar = (Button)popupView.findViewById(R.id.button2);
        aceptar = (Button)popupView.findViewById(R.id.button3);


        View linearTmp = popupView.findViewById(R.id.telonNegro);
        RelativeLayout.LayoutParams parametros = new RelativeLayout.LayoutParams(ScaledWidth, ScaledHeight);
        linearTmp.setLayoutParams(parametros);

        // The grid scale from SliceSizeDrag becomes equal padding on all four sides of the puzzle
        // square, which starts hidden.
        int rejilla = SliceSizeDrag.getGridScaleForLayout(context);
        rompecabezas.setVisibility(View.GONE);
        rompecabezas.setPadding(rejilla, rejilla, rejilla, rejilla);
        parametros = new RelativeLayout.LayoutParams(ScaledSize, ScaledSize);
        if(vertical)
            parametros.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
        else
            parametros.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        if(vertical) parametros.topMargin= ScreenHeight*5/100;
        rompecabezas.setLayoutParams(parametros);
        avance.setImageBitmap(foto_scalada);
        if(!vertical) avance.setLayoutParams(new RelativeLayout.LayoutParams(ScaledSize, ScaledSize));



        parametros = new RelativeLayout.LayoutParams(ScaledWidth, ScaledHeight);
        if(vertical)
            parametros.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
        else
            parametros.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        if(vertical) parametros.topMargin= ScreenHeight*5/100;
            marcoRompecabezas.setLayoutParams(parametros);

        fotoGanada.setLayoutParams(new RelativeLayout.LayoutParams(ScaledWidth, ScaledHeight));

        // Aspect-correct scaled photo, the source for both the full preview and the crop.
        foto_scalada = Bitmap.createScaledBitmap(bMap,ScaledWidth,ScaledHeight,true);

        fotoGanada.setImageBitmap(foto_scalada);

        // El recorte cuadrado se centra sobre el lado más largo de la foto
        parametros = new RelativeLayout.LayoutParams(ScaledSize, ScaledSize);
        // Half the difference between the long and short sides centres the square; in the example
        // (1380-920)/2 = 230, so the crop starts 230 px from the top and offsetY is 230. The crop
        // assumes the longer side is the height in portrait and the width in landscape, since a
        // negative margin would make createBitmap throw.
        int margin;
        if(vertical) margin = (ScaledHeight-ScaledWidth)/2;
        else margin = (ScaledWidth-ScaledHeight)/2;
        if(vertical) {
            parametros.topMargin = margin;
            offsetY = margin;
            offsetX = 0;
            TamFoto = ScaledWidth;
        }
        else {
            parametros.leftMargin = margin;
            offsetX = margin;
            offsetY = 0;
            TamFoto = ScaledHeight;
        }
        fotoRompecabezas.setLayoutParams(parametros);
        int left = vertical?0:parametros.leftMargin;
        int top = vertical?parametros.topMargin:0;

        // Cuts the initial square out of the aspect-correct photo at the same offset the view is
        // placed at, so the shown crop lines up with the preview beneath it.
        fotoRompecabezas.setImageBitmap(Bitmap.createBitmap(foto_scalada, left, top, ScaledSize, ScaledSize));



        // Large and extra-large screens both get the marco_xl frame drawable; every other size
        // gets marco.
        int size = (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK);

        if (size == Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            marcoFoto.setBackgroundResource(context.getResources().getIdentifier("marco_xl", "drawable", context.getPackageName()));
        }
        else if(size == Configuration.SCREENLAYOUT_SIZE_XLARGE){
            marcoFoto.setBackgroundResource(context.getResources().getIdentifier("marco_xl", "drawable", context.getPackageName()));
        }
        else {
            marcoFoto.setBackgroundResource(context.getResources().getIdentifier("marco", "drawable", context.getPackageName()));
        }
        // The frame shares the crop view's layout params, so it sits exactly over the crop square.
        marcoFoto.setLayoutParams(parametros);


        fotoRompecabezas.setOnTouchListener(new GalleryPhotoTouchListener(this, vertical));


        // The popup is stretched to the whole screen and made focusable so it receives key and
        // touch input.
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ScreenWidth);
        popup.setHeight(ScreenHeight);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.showAtLocation(popupView, Gravity.TOP, 0, 0);
        popup.setOnDismissListener(new GalleryPhotoDismissListener(this));

        // Only landscape resizes the cancel text: 18 sp on large, 24 sp on extra-large and 14 sp
        // on other screens.
        if(!vertical)
        {
            int tipo = (context.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK);

            switch(tipo) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    cancelar.setTextSize(18);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    cancelar.setTextSize(24);
                    break;
                default:
                    cancelar.setTextSize(14);
                    break;
            }


        }

        // The same listener class serves cancelar and siguiente, told apart by the code 0 or 1.
        cancelar.setOnClickListener(new GalleryPhotoButtonListener(this, 0));
        int anchoAvance = vertical?ScreenWidth*24/100:ScreenWidth*26/100;
        int altoAvance = vertical?ScreenWidth*16/100:ScreenWidth*18/100;

        parametros = new RelativeLayout.LayoutParams(anchoAvance, altoAvance);
        parametros.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        siguiente.setOnClickListener(new GalleryPhotoButtonListener(this, 1));
        // The accept listener gets the popup and the original, unscaled bitmap rather than
        // foto_scalada.
        aceptar.setOnClickListener(new GalleryPhotoAcceptListener(this, popup, bMap));

        // Sound setting read from MisPreferencias; 0 silences the click sounds of the three
        // buttons, while any other value or a missing key leaves them on.
        SharedPreferences preferencias = context.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
        int sonido = preferencias.getInt("num_sonido", 1);
        if(sonido == 0) {
            cancelar.setSoundEffectsEnabled(false);
            siguiente.setSoundEffectsEnabled(false);
            aceptar.setSoundEffectsEnabled(false);
        }

    }
    /**
     * Records the start of a touch on the crop view. It stores the distances from the touch to the
     * view's right and bottom edges, the offset between the view's top-left and the raw screen
     * point, and the touch point itself, then classifies the point into touchZone.
     */
    public final void DetectarZonaTocada(MotionEvent event, View view)
    {

        //Guardamos distancias del punto tocado a los bordes de la vista
        tamHorizontalTocado = Math.abs((view.getWidth()-(event.getX())));
        tamVerticalArrastre = Math.abs(view.getHeight()-(event.getY()));
        dX = (view.getLeft()-event.getRawX());
        dY = (view.getTop()-event.getRawY());
        //Obtenemos punto tocado
        touchX = event.getX();
        touchY = event.getY();
        // La vista se divide en 8 partes por lado para ubicar la zona tocada
        int tam16 = view.getWidth()/8;
        //Superior Central
        if(touchX>2*tam16 && touchX<6*tam16 && touchY<2*tam16){
            touchZone = 1;
        }else if (touchX>6*tam16 && touchY>2*tam16 && touchY<6*tam16){	//Derecha Central
            touchZone = 2;
        }
        else if (touchX>2*tam16 && touchX<6*tam16 && touchY>6*tam16){//Inferior Central
            touchZone = 3;
        }
        else if (touchX<2*tam16 && touchY>2*tam16 && touchY<6*tam16){//Izquierda Central
            touchZone = 4;
        }
        else touchZone=0;

    }
    /**
     * Stores the crop square's position and size once a drag ends and clears touchZone. Portrait
     * reads the margins from the given layout params; landscape reads fotoRompecabezas's laid-out
     * position and width.
     */
    public final void saveDragState(View view,RelativeLayout.LayoutParams layoutParams, Boolean vertical)
    {
        if(vertical){
            //Datos primeto del layout corresponde al margen
            offsetY = layoutParams.topMargin;
            offsetX = layoutParams.leftMargin;
            TamFoto = view.getWidth();
        }else{
            offsetY = fotoRompecabezas.getTop();
            offsetX = fotoRompecabezas.getLeft();
            TamFoto = fotoRompecabezas.getWidth();
        }
        touchZone = 0;
    }

}
