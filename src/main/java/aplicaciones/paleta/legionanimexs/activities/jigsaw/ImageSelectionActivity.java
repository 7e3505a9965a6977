package aplicaciones.paleta.legionanimexs.activities.jigsaw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import aplicaciones.paleta.legionanimexs.R;

import jigsaw.selection.DeletePuzzleListener;
import jigsaw.selection.NoOpDialogListener;

import imaging.Redimensionar_imagen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.jigsaw.ui.BackgroundStyler;
import app.jigsaw.ui.MenuClickListener;
import app.jigsaw.ui.PopupSlider;
import app.jigsaw.ui.ScoreDatabaseHelper;
import app.jigsaw.ui.SlideOutClickListener;
import app.jigsaw.ui.SlideOutKeyListener;

/**
 * Lists the images saved under the external "ajpk-tmp" folder as square thumbnails, marks solved
 * and in-progress puzzles, and opens the game, the image picker or the slide-in menu. Sizes are
 * integer percentages of the display.
 */
public class ImageSelectionActivity extends Activity
{ public static String imageName;
  public RelativeLayout progressLayout;
  public String strExistePath;
  public int width_screen;
  public int height_screen;
  public int int_pos;
  public int num_piezas;
  public int color_user;
  public int int_volver;
  public int size_frame;
  public SharedPreferences misPreferencias;
  public Intent i_load_game;

  public ImageSelectionActivity()
  {
    new ArrayList<>();
  }

  /**
   * Starts GamePlayActivity with the layout values as extras. When overwrite is false the image
   * name is whatever an earlier call stored, and may still be null.
   */
  public static void s_puzzle(Context cont, int num, int posX, int posY, int width, int height, int frameWidth, boolean overwrite, String img)
  {
    if (overwrite)
      imageName = img;

    Intent localIntent = new Intent(cont, GamePlayActivity.class);
    localIntent.putExtra("nombre_imagen", imageName);
    localIntent.putExtra("estilo", num);
    localIntent.putExtra("p_x", posX);
    localIntent.putExtra("p_y", posY);
    localIntent.putExtra("ancho", width);
    localIntent.putExtra("alto", height);
    localIntent.putExtra("ancho_recuadro", frameWidth);
    cont.startActivity(localIntent);
  }

  /**
   * Returns a copy of the bitmap with the check overlay drawn at the top-left corner, scaled to a
   * size_frame square. The argument is recycled, so callers must use only the returned bitmap.
   */
  public final Bitmap putChecked(Bitmap paramBitmap) {
    Bitmap localBitmap1 = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.check_on));
    int i = this.size_frame;
    Bitmap localBitmap2 = Bitmap.createScaledBitmap(localBitmap1, i, i, true);
    Bitmap localBitmap3 = Bitmap.createBitmap(paramBitmap.getWidth(), paramBitmap.getHeight(), paramBitmap.getConfig());
    Canvas localCanvas = new Canvas(localBitmap3);
    localCanvas.drawBitmap(paramBitmap, new Matrix(), null);
    localCanvas.drawBitmap(localBitmap2, new Matrix(), null);
    if (localBitmap1 != null) {
      localBitmap1.recycle();
    }
    if (localBitmap2 != null) {
      localBitmap2.recycle();
    }
    paramBitmap.recycle();

    return localBitmap3;
  }

  /**
   * Walks the tree depth-first, detaching background drawable callbacks so drawables stop
   * referencing views. Children are visited before removeAllViews empties their parent.
   */
  public final void releaseViews(View paramView)
  {
    if (paramView.getBackground() != null) {
      paramView.getBackground().setCallback(null);
    }
    if ((paramView instanceof ViewGroup)) {
      for (int i = 0; i < ((ViewGroup)paramView).getChildCount(); i++)
        releaseViews(((ViewGroup)paramView).getChildAt(i));
      // Some ViewGroup subclasses reject removeAllViews; the exception is dropped so the rest of
      // the teardown still runs.
      try {
        ((ViewGroup)paramView).removeAllViews();
      } catch (Exception localException) {
      }
    }
  }

  /**
   * True when any "Hechos" row whose nombre equals paramString2 holds 1 in column paramString1;
   * false for no rows or no database. The column name comes from the caller.
   */
  public final boolean existe(String paramString1, String paramString2) {
    boolean bool = false;
    ScoreDatabaseHelper localScoreDatabaseHelper = new ScoreDatabaseHelper(this);
    SQLiteDatabase localSQLiteDatabase = localScoreDatabaseHelper.getWritableDatabase();
    if (localSQLiteDatabase != null) {
      Cursor localCursor = localSQLiteDatabase.query("Hechos", new String[] { paramString1 }, "nombre=?", new String[] { paramString2 }, null, null, null);
      if (localCursor.moveToFirst())
        do {
          if (localCursor.getInt(0) == 1)
            bool = true;
        }
        while (localCursor.moveToNext());
      localCursor.close();
      localSQLiteDatabase.close();
    }
    return bool;
  }

  /**
   * Same as putChecked with the unsolved overlay; it also recycles its argument.
   */
  public final Bitmap notChecked(Bitmap paramBitmap) {
    Bitmap localBitmap1 = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.no_resuelto));
    int i = this.size_frame;
    Bitmap localBitmap2 = Bitmap.createScaledBitmap(localBitmap1, i, i, true);
    Bitmap localBitmap3 = Bitmap.createBitmap(paramBitmap.getWidth(), paramBitmap.getHeight(), paramBitmap.getConfig());
    Canvas localCanvas = new Canvas(localBitmap3);
    localCanvas.drawBitmap(paramBitmap, new Matrix(), null);
    localCanvas.drawBitmap(localBitmap2, new Matrix(), null);
    if (localBitmap1 != null) {
      localBitmap1.recycle();
    }
    if (localBitmap2 != null) {
      localBitmap2.recycle();
    }
    paramBitmap.recycle();

    return localBitmap3;
  }

  /**
   * Rebuilds the thumbnail column from scratch: an add-image tile first, then one tile per file.
   * Tile order follows listFiles, which guarantees no order.
   */
  public final void loadImages()
  {
    int int_selected = 0;
    List localList = new ArrayList();
    File localFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ajpk-tmp");
    if (!(localFile.exists()))
      localFile.mkdirs();

    if (localFile.isDirectory()) {
      File[] files = localFile.listFiles();
      // listFiles returns null on an I/O error or when the path is not a directory; that is
      // treated as zero images.
      if (files == null)
        int_selected = 0;
      else
        int_selected = files.length;

      for (int j = 0; j < int_selected; j++) {
        localList.add(files[j].getAbsolutePath());
      }
    }
    // 4% of screen width, e.g. 1080 px gives 43 after integer division.
    int padding_iz = width_screen * 4 / 100;
    LinearLayout localLinearLayout1 = (LinearLayout)findViewById(R.id.contenedor_selec2);
    localLinearLayout1.removeAllViews();
    int soundOff = 0;
    FrameLayout localFrameLayout = new FrameLayout(this);
    final ImageView localImageView = new ImageView(this);
    final Button localButton = new Button(this);

    localFrameLayout.setPadding(0, 0, 0, padding_iz);
    localLinearLayout1.addView(localFrameLayout);
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(this.size_frame, this.size_frame);
    localLayoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    localButton.setBackgroundResource(R.drawable.marco_button);
    localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    localImageView.setAdjustViewBounds(true);
    localImageView.setImageResource(R.drawable.foto);
    localFrameLayout.addView(localImageView, localLayoutParams1);
    localFrameLayout.addView(localButton, localLayoutParams1);
    int activado_sonido = misPreferencias.getInt("num_sonido", 1);
    if (activado_sonido == 0)
    {
      soundOff = 1;
      localButton.setSoundEffectsEnabled(false);
    }
    localButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramView)
      {
        ((LinearLayout)ImageSelectionActivity.this.findViewById(R.id.contenedor_selec2)).setVisibility(View.GONE);
        ((LinearLayout)ImageSelectionActivity.this.findViewById(R.id.contenedor_selec1)).setVisibility(View.GONE);
        // The lists hidden above stay hidden, and the progress layout shown, until
        // onActivityResult reverses this, whatever the picker returns.
        ImageSelectionActivity.this.progressLayout.setVisibility(View.VISIBLE);

        Intent localIntent = new Intent();
        localIntent.setType("image/*");
        localIntent.setAction("android.intent.action.GET_CONTENT");
        // Request code 1; onActivityResult hands every code to Redimensionar_imagen.
        ImageSelectionActivity.this.startActivityForResult(Intent.createChooser(localIntent, "Seleccione una Imagen."), 1);
      }
    });
    SharedPreferences localSharedPreferences = getSharedPreferences("fotos_media", Context.MODE_PRIVATE);
    for (int j = 0; j < int_selected; j++)
    {
      String[] arrayOfString = ((String)localList.get(j)).split("/");

      Bitmap loadedImage = BitmapFactory.decodeFile((String)localList.get(j));
      if (loadedImage == null)
        continue;
      // Every thumbnail is forced to a size_frame square whatever the file's aspect ratio, so the
      // overlays from putChecked and notChecked cover it exactly.
      Bitmap localBitmap3 = Bitmap.createScaledBitmap(loadedImage, this.size_frame, this.size_frame, true);
      RelativeLayout localRelativeLayout = new RelativeLayout(this);
      ImageView thumbImageView = new ImageView(this);
      Button playButton = new Button(this);
      RelativeLayout.LayoutParams localRelativeLayout1 = new RelativeLayout.LayoutParams(this.height_screen * 5 / 100, this.height_screen * 5 / 100);
      localRelativeLayout1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      RelativeLayout.LayoutParams localRelativeLayout2 = new RelativeLayout.LayoutParams(this.size_frame, this.size_frame);

      Button delete_button = new Button(this);
      delete_button.setBackgroundResource(R.drawable.ic_close_red);
      localRelativeLayout.setPadding(0, 0, 0, padding_iz);
      localRelativeLayout2.height = 70;
      localRelativeLayout2.width = 70;
      localRelativeLayout2.setMargins(300, 0, 70, 0);
      delete_button.setLayoutParams(localRelativeLayout2);
      localLinearLayout1.addView(localRelativeLayout);
      localRelativeLayout.addView(thumbImageView);
      localRelativeLayout.addView(playButton, new RelativeLayout.LayoutParams(this.size_frame, this.size_frame));
      localRelativeLayout.addView(delete_button, localRelativeLayout2);

      // The file name alone, without directories, keys both the solved lookup and the saved-state
      // preference.
      String str = arrayOfString[(arrayOfString.length - 1)];
      if (existe(new StringBuilder("nombre").append(String.valueOf(this.num_piezas)).toString(), str))
      {
        localBitmap3 = putChecked(localBitmap3);
      }
      // 1 marks a puzzle that was started and saved but not solved
      int estado = localSharedPreferences.getInt(new StringBuilder(String.valueOf(str)).append("_").append(String.valueOf(this.num_piezas)).toString(), 0);
      // Checked after the solved mark, so for a puzzle with both, the unsolved overlay is drawn
      // over the check.
      if (estado == 1)
      {
        localBitmap3 = notChecked(localBitmap3);
      }
      thumbImageView.setImageBitmap(localBitmap3);
      thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
      thumbImageView.setAdjustViewBounds(true);
      playButton.setBackgroundResource(R.drawable.marco_button);
      // Ids equal the list index so the listeners can find their file through getId(); they must
      // stay in step with localList.
      playButton.setId(j);
      delete_button.setId(j);
      if (soundOff != 0)
      {
        playButton.setSoundEffectsEnabled(false);
        delete_button.setSoundEffectsEnabled(false);
      }

      delete_button.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View paramView)
        {
          String[] arrayOfString = ((String)localList.get(paramView.getId())).split("/");
          ImageSelectionActivity localAjpkMenu = ImageSelectionActivity.this;
          String str = arrayOfString[(arrayOfString.length - 1)];
          AlertDialog.Builder localBuilder = new AlertDialog.Builder(localAjpkMenu);
          localBuilder.setMessage((String)localAjpkMenu.getResources().getText(R.string.eliminar)).setPositiveButton((String)localAjpkMenu.getResources().getText(R.string.ok), new DeletePuzzleListener(localAjpkMenu, str)).setNegativeButton("No", new NoOpDialogListener()).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
      });
      playButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View paramView)
        {
          SharedPreferences.Editor localEditor = ImageSelectionActivity.this.misPreferencias.edit();
          ImageSelectionActivity.this.misPreferencias.getInt("num_piezas", 36);
          ImageSelectionActivity.this.i_load_game = new Intent(ImageSelectionActivity.this, GamePlayActivity.class);
          // Passes the full path; para_cargar is 1 only for a tile whose saved state was 1.
          ImageSelectionActivity.this.i_load_game.putExtra("nombre_imagen", (String)localList.get(paramView.getId()));
          ImageSelectionActivity.this.i_load_game.putExtra("estilo", -2);
          if (estado == 1)
            ImageSelectionActivity.this.i_load_game.putExtra("para_cargar", 1);
          else
            ImageSelectionActivity.this.i_load_game.putExtra("para_cargar", 0);

          // commit writes synchronously, so the offset is stored before this activity finishes; it
          // is restored when the screen is reopened with valor_scroll 1.
          localEditor.putInt("posicion_frame", ((ScrollView)ImageSelectionActivity.this.findViewById(R.id.scrollView2)).getScrollY());
          localEditor.commit();
          ImageSelectionActivity.this.startActivity(ImageSelectionActivity.this.i_load_game);
          ImageSelectionActivity.this.finish();
        }
      });
    }
    if (this.int_volver == 1)
    {
      final ScrollView localScrollView = (ScrollView)findViewById(R.id.scrollView2);
      // Delayed so the scroll runs after the new tiles are laid out; ScrollView clamps the offset
      // to its content height, which is still small before layout.
      new Handler().postDelayed(new Runnable()
      {
        @Override
        public final void run()
        {
          localScrollView.scrollTo(0, ImageSelectionActivity.this.misPreferencias.getInt("posicion_frame", 0));
          // Cleared so a later reload of the list does not jump again.
          ImageSelectionActivity.this.int_volver = 0;
        }
      }
              , 100L);
    }
  }

  @Override
  public final void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    Redimensionar_imagen localRedimensionar_imagen = new Redimensionar_imagen(this);
    // Runs for every result, cancelled picks included; the progress layout is then hidden and both
    // lists shown again in all cases.
    localRedimensionar_imagen.onActivityResult(paramInt1, paramInt2, paramIntent, this.width_screen);
    this.progressLayout.setVisibility(View.GONE);
    findViewById(R.id.contenedor_selec2).setVisibility(View.VISIBLE);
    findViewById(R.id.contenedor_selec1).setVisibility(View.VISIBLE);
  }

  @Override
  public final void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    int padding_iz;
    this.width_screen = getResources().getDisplayMetrics().widthPixels;
    this.height_screen = getResources().getDisplayMetrics().heightPixels;
    setContentView(R.layout.home_image_selection);
    Bundle bundle = getIntent().getExtras();
    if (bundle != null)
    {
      // A missing extra reads as 0, leaving the saved scroll position unused.
      this.int_volver = bundle.getInt("valor_scroll");
    }
    this.misPreferencias = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
    // Any value other than 0, including the default 1, closes the screen at the end of onCreate.
    this.int_pos = this.misPreferencias.getInt("posicion", 1);
    this.num_piezas = this.misPreferencias.getInt("num_piezas", 36);
    // Thumbnail side: 60% of screen width, e.g. 1080 px gives 648.
    this.size_frame = (this.width_screen * 60 / 100);
    this.progressLayout = ((RelativeLayout)findViewById(R.id.layProgressBar));
    this.progressLayout.setVisibility(View.GONE);
    RelativeLayout localRelativeLayout = (RelativeLayout)findViewById(R.id.layoutBoton_menu);
    localRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(this.width_screen * 36 / 100, this.height_screen * 8 / 100));
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(this.height_screen * 7 / 100, this.height_screen * 7 / 100);
    localLayoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

    Button menu_button = new Button(this);
    menu_button.setBackgroundResource(R.drawable.ic_menu_list);
    localRelativeLayout.addView(menu_button);
    menu_button.setLayoutParams(localLayoutParams1);

    int activado_sonido = this.misPreferencias.getInt("num_sonido", 1);
    if (activado_sonido == 0)
    {
      menu_button.setSoundEffectsEnabled(false);
    }
    menu_button.setOnClickListener(new EmptyClickListener());
    padding_iz = this.width_screen * 4 / 100;
    int padding_su = this.width_screen * 2 / 100;
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(this.width_screen * 32 / 100, this.height_screen * 92 / 100);
    localLayoutParams2.topMargin = (this.height_screen * 7 / 100);
    ScrollView localScrollView1 = (ScrollView)findViewById(R.id.scrollView1);
    localScrollView1.setPadding(padding_iz, padding_su, 0, 0);
    localScrollView1.setLayoutParams(localLayoutParams2);
    ScrollView localScrollView2 = (ScrollView)findViewById(R.id.scrollView2);
    localScrollView2.setPadding(padding_iz, padding_su, padding_iz, padding_su);
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(this.width_screen * 68 / 100, -2);
    localLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    localLayoutParams3.topMargin = (this.width_screen * 2 / 100);
    localScrollView2.setLayoutParams(localLayoutParams3);
    RelativeLayout localRelativeLayout2 = (RelativeLayout)findViewById(R.id.layout1);
    // -2 is the unset default and selects the light background; 0 selects the tint from
    // BackgroundStyler. In those cases, and when posicion_color is 0, color_user is replaced by a
    // fixed color.
    this.color_user = this.misPreferencias.getInt("num_color_fondo", -2);
    int num_color = this.misPreferencias.getInt("posicion_color", 0);
    Drawable image;
    int band = 0;
    if (this.color_user == -2)
    {
      localRelativeLayout2.setBackgroundResource(R.drawable.fondo_claro);
      menu_button.setBackgroundResource(R.drawable.ic_menu_list_purple);
      this.color_user = -13740676;
    }
    else if (this.color_user == 0)
    {
      band = BackgroundStyler.getBackgroundColorTint(this);
      localRelativeLayout.setBackgroundColor(band);
      localRelativeLayout2.setBackgroundColor(band);
      this.color_user = -13312;
    }
    else
    {
      if (num_color == 0)
      {
        band = BackgroundStyler.getBackgroundColorTint(this);
        localRelativeLayout.setBackgroundColor(band);
        localRelativeLayout2.setBackgroundColor(band);
        this.color_user = -13312;
      }
      else
      {
        this.color_user = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getInt("num_color_fondo", -2);
        if ((this.color_user != 0) && (this.color_user != -2))
        {
          float[] arrayOfFloat = new float[3];
          Color.colorToHSV(this.color_user, arrayOfFloat);
          // Darkens the chosen color: saturation to 80% and brightness to half, e.g. V 1.0 becomes
          // 0.5; hue unchanged.
          arrayOfFloat[1] *= 0.8F;
          arrayOfFloat[2] *= 0.5F;
          arrayOfFloat[0] *= 1.0F;
          this.color_user = Color.HSVToColor(arrayOfFloat);
        }
        image = ContextCompat.getDrawable(this, R.drawable.fondo_claro);
        // SCREEN lightens the background with the color; SRC_IN keeps the menu icon's shape but
        // fills it with the color.
        image.setColorFilter(this.color_user, PorterDuff.Mode.SCREEN);
        localRelativeLayout2.setBackgroundDrawable(image);
        image = ContextCompat.getDrawable(this, R.drawable.ic_menu_list);
        image.setColorFilter(this.color_user, PorterDuff.Mode.SRC_IN);
        menu_button.setBackgroundDrawable(image);
      }
    }
    int BuildVersion = Build.VERSION.SDK_INT;
    // The request is asynchronous, so the list below is built without waiting for the answer.
    if ((BuildVersion >= 23) &&
            (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED))
    {
      shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE");
      requestPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 0);
    }

    if (this.int_pos == 0)
    {
      loadImages();
    }
    else
    {
      finish();
    }
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    View localView = findViewById(R.id.layout1);
    // Detaches drawable callbacks across the whole layout so they no longer reference the
    // destroyed views.
    releaseViews(localView);
    System.gc();
  }

  @Override
  public final boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
    // Both paths still fall through to super.onKeyDown.
    if (paramInt == KeyEvent.KEYCODE_BACK)
    {
      finish();
    }
    else if (paramInt == KeyEvent.KEYCODE_MENU)
    {
      // Builds a full-screen popup whose left panel slides in from off-screen.
      PopupSlider localPopupSlider = new PopupSlider();
      final int screenWidth = this.width_screen;
      final int screenHeight = this.height_screen;
      LayoutInflater localLayoutInflater = (LayoutInflater)getSystemService("layout_inflater");
      View localView = localLayoutInflater.inflate(R.layout.drawer_game_menu, null);
      localPopupSlider.mainPopup = new PopupWindow(localView, screenWidth, screenHeight);
      localPopupSlider.anchorLayout = ((RelativeLayout)localView.findViewById(R.id.layoutMenu));
      localPopupSlider.anchorLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth * 36 / 100 + 1, screenHeight));
      SharedPreferences localSharedPreferences = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
      localPopupSlider.anchorLayout.setBackgroundColor(BackgroundStyler.darkenColor(localSharedPreferences.getInt("num_color_fondo", -2)));
      // Buttons are stacked 14% of height apart, each 7% square; with 1920 px that is 268 px
      // spacing and 134 px buttons.
      final int spacing = screenHeight * 14 / 100;
      final int sonido = localSharedPreferences.getInt("num_sonido", 1);
      final String[] arrayOfString = { "icon_back_1", "icon_config2_1", "icon_copa0_1", "icon_juegos_1", "icon_rate_1" };
      final Button[] arrayOfButton = new Button[5];
      for (int l = 0; l < 5; l++)
      {
        arrayOfButton[l] = new Button(this);
        arrayOfButton[l].setId(l);
        final RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(screenHeight * 7 / 100, screenHeight * 7 / 100);
        localLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        localLayoutParams.topMargin = (spacing * l);
        localPopupSlider.anchorLayout.addView(arrayOfButton[l], localLayoutParams);
        // Icons are looked up by name; getIdentifier returns 0 for a missing name.
        arrayOfButton[l].setBackgroundResource(getResources().getIdentifier(arrayOfString[l], "drawable", getPackageName()));
        if (sonido == 0)
        {
          arrayOfButton[l].setSoundEffectsEnabled(false);
        }
        // Ids 0 to 4 follow the icon order in arrayOfString, and each listener gets the whole
        // button array.
        arrayOfButton[l].setOnClickListener(new MenuClickListener(localPopupSlider, this, screenWidth, this, screenHeight, arrayOfButton));
      }
      ImageView localImageView = (ImageView)localView.findViewById(R.id.imageView1);
      if (sonido == 0)
        localImageView.setSoundEffectsEnabled(false);

      localImageView.setOnClickListener(new SlideOutClickListener(localPopupSlider, screenWidth));
      // Starts the panel 36% of width to the left and slides it to 0 in 300 ms; fillAfter keeps it
      // at the end position.
      TranslateAnimation localTranslateAnimation = new TranslateAnimation(-screenWidth * 36 / 100, 0.0F, 0.0F, 0.0F);
      localTranslateAnimation.setDuration(300L);
      localTranslateAnimation.setFillAfter(true);
      localPopupSlider.anchorLayout.startAnimation(localTranslateAnimation);
      // Focus lets the content view receive key events for SlideOutKeyListener.
      localPopupSlider.mainPopup.setFocusable(true);
      localPopupSlider.mainPopup.getContentView().setFocusableInTouchMode(true);
      // The panel is raised by 8% of screen height.
      localPopupSlider.mainPopup.showAtLocation(localView, Gravity.CENTER_HORIZONTAL, 0, -screenHeight * 8 / 100);

      localPopupSlider.mainPopup.getContentView().setOnKeyListener(new SlideOutKeyListener(localPopupSlider, screenWidth));
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
}
