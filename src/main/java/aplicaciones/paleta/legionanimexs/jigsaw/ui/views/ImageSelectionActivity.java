/*
 * Lists the photos kept in the ajpk-tmp folder of external storage as square tiles, each with a
 * select button and a delete button, after a first tile that opens the system image chooser.
 * onCreate reads the screen size and the MisPreferencias settings, lays out the two scroll areas
 * and picks the background. It builds the list only when posicion is 0, and cargarSelectorImagenes
 * can be called again to rebuild it, as the delete confirmation does. Each tile is marked from two
 * stores keyed by file name and the current num_piezas: the Hechos table in SQLite and the
 * fotos_media preferences.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.ui.views;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import aplicaciones.paleta.legionanimexs.jigsaw.R;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.DataBaseSQLiteHelper;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.MainImagePageSetting;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectionActivity extends Activity {

    public static final int DEFAULT_VALUE;

    public Intent objetoIntent;
    public SharedPreferences preferencias;


    public int valor_scroll,tamMurallas,posicion;

    public RelativeLayout previsualizacion;
    public int num_piezas,ScreenWidth,ScreenHeight;

    public int color_fondo;

    static {
        DEFAULT_VALUE = 0;
    }


    /**
     * Walks the view tree depth first, detaching each background drawable's callback so drawables
     * no longer reference their views, and empties each group after its children are handled.
     * Exceptions from removeAllViews are swallowed, since some groups such as AdapterView refuse
     * it.
     */
    public static void recycleViewTree(View v)
    {
        if (v.getBackground() != null) v.getBackground().setCallback(null);
        if (v instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                recycleViewTree(((ViewGroup) v).getChildAt(i));
            }
            try {
                ((ViewGroup) v).removeAllViews();
            }
            catch (Exception e) {
                // Algunos ViewGroup no admiten quitar sus hijos; se ignora
            }
        }
    }


    public final void cargarSelectorImagenes()
    {
        ArrayList<String> pictures = new ArrayList<>();

        File targetDirector;

        // The folder is created when missing; if listing fails, listFiles gives null and the list
        // stays empty, leaving only the chooser tile.
        targetDirector = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/ajpk-tmp");

        if(!targetDirector.exists()) {targetDirector.mkdirs();}
        int targetSize = 0;
        if( targetDirector.isDirectory())
        {
            File[] files = targetDirector.listFiles();
            targetSize = files == null? 0:files.length;
            for(int i=0; i < targetSize; ++i )
            {
                pictures.add(files[i].getAbsolutePath());
            }
        }

        // Bottom gap under each tile, 4% of the screen width.
        int marginGrid = ScreenWidth*4/100;

        ViewGroup layout = null;
        layout = (LinearLayout)findViewById(R.id.contenedor_selec2);
        layout.removeAllViews();
        FrameLayout espacio = new FrameLayout(this);
        ImageView fotografia = new ImageView(this);
        Button botonFoto = new Button(this);

        espacio.setPadding(0, 0, 0, marginGrid);
        layout.addView(espacio);



        // Chooser tile: image and button share the tamMurallas size, and the button is added last
        // so it lies on top and takes the click.
        RelativeLayout.LayoutParams parametros = new RelativeLayout.LayoutParams(tamMurallas, tamMurallas);
        parametros.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        botonFoto.setBackgroundResource(R.drawable.marco_button);
        fotografia.setScaleType(ImageView.ScaleType.FIT_XY);
        fotografia.setAdjustViewBounds(true);
        fotografia.setImageResource(R.drawable.foto);
        espacio.addView(fotografia,parametros );
        espacio.addView(botonFoto,parametros);


        int sonido = preferencias.getInt("num_sonido", 1);
        if(sonido == 0) {
            botonFoto.setSoundEffectsEnabled(false);
        }

        botonFoto.setSoundEffectsEnabled(sonido != 0);


        // Hides both lists and shows the progress layout while the gallery is open;
        // onActivityResult shows them again.
        botonFoto.setOnClickListener(v -> {
            findViewById(R.id.contenedor_selec2).setVisibility(View.GONE);
            findViewById(R.id.contenedor_selec1).setVisibility(View.GONE);
            previsualizacion.setVisibility(View.VISIBLE);
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Request code 1; onActivityResult restores the lists for any code or result.
            startActivityForResult(Intent.createChooser(intent, "Seleccione una Imagen."), 1);
        });

        //Recuperamos todos los nombres de imagenes resueltas
        SharedPreferences FotosHechas = this.getSharedPreferences("fotos_media", MODE_PRIVATE);

        String nombre_foto="";
        // One tile per listed file. The loop index i serves as the position in pictures and as the
        // id of the tile's two buttons, so each id equals its path's index in the list handed to
        // the listeners. Files that fail to decode are skipped without a tile, and later ids still
        // match their paths.
        for (int i=0; i < targetSize; i++)
        {
            int fotoGanada = 0;
            String Splitter[] = pictures.get(i).split("/");

            Bitmap src = null;


            src = BitmapFactory.decodeFile(pictures.get(i));
            if (src == null) continue;

            // Decoded at full size, then scaled to a tamMurallas square, so non-square photos are
            // stretched.
            Bitmap foto = Bitmap.createScaledBitmap(src, tamMurallas, tamMurallas, true);


            RelativeLayout espacioLayout = new RelativeLayout(this);
            ImageView foto2 = new ImageView(this);
            Button botonFoto2 = new Button(this);
            RelativeLayout.LayoutParams parametroR1 = new RelativeLayout.LayoutParams(ScreenHeight*5/100,ScreenHeight*5/100);
            parametroR1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            RelativeLayout.LayoutParams parametroR = new RelativeLayout.LayoutParams(tamMurallas, tamMurallas);


            Button botonFoto3 = new Button(this);
            botonFoto3.setBackgroundResource(R.drawable.ic_close_red);
            espacioLayout.setPadding(0, 0, 0, marginGrid);
            // The delete button has a fixed 70 px size, with a 300 px left margin and a 70 px
            // right margin, independent of screen size.
            parametroR.height=70;
            parametroR.width=70;
            parametroR.setMargins(300,0,70,0);
            botonFoto3.setLayoutParams(parametroR);
            layout.addView(espacioLayout);
            espacioLayout.addView(foto2);
            espacioLayout.addView(botonFoto2,new RelativeLayout.LayoutParams(tamMurallas, tamMurallas));
            espacioLayout.addView(botonFoto3,parametroR);

            // The file's name without its folders is the key for both stores below.
            nombre_foto = Splitter[Splitter.length-1];


            // The column name is built from the piece count; e.g. num_piezas 36 reads column
            // nombre36 of the rows whose nombre equals the file name, and any row holding 1 marks
            // the photo as won. A new helper and database are opened and closed for each photo.
            String DBpieza = "nombre"+num_piezas;
            DataBaseSQLiteHelper DB2= new DataBaseSQLiteHelper(this);
            SQLiteDatabase db2=null;
            db2= DB2.getWritableDatabase();
            Cursor cur2;
            if(db2!=null){

                cur2 = db2.query("Hechos",new String[]{DBpieza},"nombre=?",new String[]{nombre_foto},null,null,null);
                if(cur2.moveToFirst())
                {
                    do {
                        int prueba = cur2.getInt(0);
                        if (prueba == 1) fotoGanada = 1;
                    } while (cur2.moveToNext());
                }
                cur2.close();
                db2.close();
            }

            // Draws the check_on mark over the thumbnail on a new bitmap of the same size and
            // config, then recycles the source mark, its scaled copy and the old thumbnail.
            if(fotoGanada==1)
            {
                Bitmap src2 = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.check_on));

                Bitmap trofeoPeq = Bitmap.createScaledBitmap(src2, tamMurallas, tamMurallas, true);

                Bitmap finalImagen = Bitmap.createBitmap(foto.getWidth(), foto.getHeight(), foto.getConfig());
                Canvas canvas = new Canvas(finalImagen);

                canvas.drawBitmap(foto, new Matrix(), null);
                canvas.drawBitmap(trofeoPeq, new Matrix(), null);

                if(src2 != null)	{	src2.recycle();	}
                if(trofeoPeq != null) 	{	trofeoPeq.recycle();	}

                foto.recycle();

                foto = finalImagen;
            }

            // Preferences key of the form name_pieces, e.g. foto.jpg_36. A stored 1 draws the
            // no_resuelto mark, on top of check_on if both apply, and the value is also passed to
            // the select listener.
            String nombre_foto_complete = nombre_foto+"_"+num_piezas;
            int marcadorComprobado = 0;
            marcadorComprobado = FotosHechas.getInt(nombre_foto_complete, 0);
            if(marcadorComprobado == 1)
            {
                Bitmap src2 = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.no_resuelto));

                Bitmap trofeoPeq = Bitmap.createScaledBitmap(src2, tamMurallas, tamMurallas, true);

                Bitmap finalImagen = Bitmap.createBitmap(foto.getWidth(), foto.getHeight(), foto.getConfig());
                Canvas canvas = new Canvas(finalImagen);

                canvas.drawBitmap(foto, new Matrix(), null);
                canvas.drawBitmap(trofeoPeq, new Matrix(), null);

                if(src2 != null)	{	src2.recycle();	}
                if(trofeoPeq != null) 	{	trofeoPeq.recycle();	}

                foto.recycle();

                foto = finalImagen;
            }

            foto2.setImageBitmap(foto);
            foto2.setScaleType(ImageView.ScaleType.FIT_XY);
            foto2.setAdjustViewBounds(true);





            botonFoto2.setBackgroundResource(R.drawable.marco_button);
            botonFoto2.setId(i);
            botonFoto3.setId(i);
            if(sonido == 0) {
                botonFoto2.setSoundEffectsEnabled(false);
                botonFoto3.setSoundEffectsEnabled(false);
            }
            botonFoto3.setOnClickListener(new PhotoDeleteClickListener(this,pictures));
            botonFoto2.setOnClickListener(new PhotoSelectClickListener(this, pictures, marcadorComprobado));



        }

        // Passed in by the starting intent; 1 posts a ScrollPreviewRunnable on scrollView2 after
        // 100 ms instead of running it now, so it runs after this method has returned and the new
        // tiles are in place.
        if(valor_scroll == 1)
        {
            ScrollView muestra =  (ScrollView) findViewById(R.id.scrollView2);
            final Handler handler = new Handler();
            handler.postDelayed(new ScrollPreviewRunnable( this, muestra), 100);
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Undoes the chooser tile's hiding for any request and result; the returned data is not
        // read here.
        previsualizacion.setVisibility(View.GONE);
        findViewById(R.id.contenedor_selec2).setVisibility(View.VISIBLE);
        findViewById(R.id.contenedor_selec1).setVisibility(View.VISIBLE);


    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pixel size of the display, the base for every layout size in this activity.
        ScreenWidth = getResources().getDisplayMetrics().widthPixels;
        ScreenHeight = getResources().getDisplayMetrics().heightPixels;

        setContentView(R.layout.home_image_selection);



        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Read only when the intent has extras; otherwise valor_scroll keeps its default 0.
            valor_scroll =  bundle.getInt("valor_scroll");

        }

        preferencias = getSharedPreferences("MisPreferencias",MODE_PRIVATE);
        // With no stored posicion, the default 1 leaves the photo list unbuilt.
        posicion = preferencias.getInt("posicion", 1);
        num_piezas= preferencias.getInt("num_piezas", 36);


        // Thumbnail side, 60% of the screen width, e.g. 648 px on a 1080 px wide screen.
        tamMurallas = (int)(ScreenWidth*60/100);
        previsualizacion = (RelativeLayout)findViewById(R.id.layProgressBar);
        previsualizacion.setVisibility(View.GONE);

        RelativeLayout contenedor2 = (RelativeLayout)findViewById(R.id.layoutBoton_menu);
        RelativeLayout.LayoutParams layoutParam;
        layoutParam = new RelativeLayout.LayoutParams(ScreenWidth*36/100, ScreenHeight*8/100);
        contenedor2.setLayoutParams(layoutParam);

        layoutParam = new RelativeLayout.LayoutParams(ScreenHeight*7/100, ScreenHeight*7/100);
        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        final int padding_left = ScreenWidth*2/100;
        final int padding_right = ScreenWidth*4/100;


        // Left scroll area: 32% of the width and 92% of the height below a 7% top margin.
        // padding_right (4%) ends up as its left padding and padding_left (2%) as its top padding.
        layoutParam = new RelativeLayout.LayoutParams((int)(ScreenWidth*32/100),ScreenHeight*92/100);
        layoutParam.topMargin = ScreenHeight*7/100;


        ScrollView opcion1 = (ScrollView)findViewById(R.id.scrollView1);
        opcion1.setPadding(padding_right,padding_left,0,0);
        opcion1.setLayoutParams(layoutParam);

        ScrollView opcion2 = (ScrollView)findViewById(R.id.scrollView2);
        opcion2.setPadding(padding_right,padding_left,padding_right,padding_left);

        // Right scroll area: 68% of the width, aligned right, as tall as its content.
        layoutParam = new RelativeLayout.LayoutParams((int)(ScreenWidth*68/100),RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        layoutParam.topMargin = ScreenWidth*2/100;

        opcion2.setLayoutParams(layoutParam);


        RelativeLayout contenedor7=(RelativeLayout)findViewById(R.id.layout1);
        // Background choice: -2 (unset) uses the fondo_claro drawable; 0, or any color with
        // posicion_color 0, uses the color from MainImagePageSetting; any other color darkens and
        // tints fondo_claro. Each branch leaves a fixed or derived value in color_fondo.
        color_fondo = preferencias.getInt("num_color_fondo", -2);
        int color_pos = preferencias.getInt("posicion_color", 0);

        if(color_fondo==-2){	contenedor7.setBackgroundResource(R.drawable.fondo_claro); color_fondo=-13740676;	}
        else if(color_fondo==0){
            int color_fondo2 = MainImagePageSetting.getBackgroundColor(this);
            contenedor2.setBackgroundColor(color_fondo2);
            contenedor7.setBackgroundColor(color_fondo2);
            color_fondo=-13312;
        }
        else if(color_pos==0){
            int color_fondo2 = MainImagePageSetting.getBackgroundColor(this);
            contenedor2.setBackgroundColor(color_fondo2);
            contenedor7.setBackgroundColor(color_fondo2);
            color_fondo=-13312;
        }

        else{
            SharedPreferences preferencias = getSharedPreferences("MisPreferencias",MODE_PRIVATE);
            int colores = preferencias.getInt("num_color_fondo", -2);
            if(colores!=0 && colores!=-2){
                // Darkens the stored color in HSV by multiplying saturation by 0.8 and value by
                // 0.5 while keeping the hue; e.g. (200, 1.0, 1.0) becomes (200, 0.8, 0.5).
                float[] hsv= new float[3];
                Color.colorToHSV(colores, hsv);
                hsv[1]  *= 0.8F;
                hsv[2]  *= 0.5F;
                hsv[0] *= 1.0F;
                colores = Color.HSVToColor(hsv);
            }
            color_fondo=colores;

            Drawable fondoFiltro = ContextCompat.getDrawable(this, R.drawable.fondo_claro);
            // SCREEN blending lightens the drawable with the darkened color instead of replacing
            // its pixels.
            fondoFiltro.setColorFilter(color_fondo, PorterDuff.Mode.SCREEN);
            contenedor7.setBackgroundDrawable(fondoFiltro);

            Drawable separadorImagen = ContextCompat.getDrawable(this, R.drawable.ic_menu_list);

            separadorImagen.setColorFilter(color_fondo, PorterDuff.Mode.SRC_IN);

        }

        if(posicion == 0) cargarSelectorImagenes();

    }
    @Override
    public final void onDestroy() {//Will be called when the activity will be destroyed

        super.onDestroy();

        // Runs after super.onDestroy, clearing the whole tree under layout1 before requesting a
        // garbage collection.
        recycleViewTree(findViewById(R.id.layout1));
        System.gc(); //call garbage to clear unused objects from memory.

    }
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        switch(keyCode)
        {
            // Back finishes the activity and then still passes the key to the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

}
