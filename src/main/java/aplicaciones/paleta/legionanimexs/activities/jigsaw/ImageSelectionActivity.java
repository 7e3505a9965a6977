/*
 * Lists the puzzle images saved in an "ajpk-tmp" folder on external storage as thumbnails, marks
 * each one as solved or saved-but-unsolved, and starts GamePlayActivity for the chosen one.
 * onCreate reads the screen size and the "MisPreferencias" values, sizes the layouts, picks the
 * background colouring and may ask for the storage permission. It then either builds the list
 * through loadImages or closes the screen, depending on the stored "posicion" value. Within the
 * list, the add tile opens an image picker whose result onActivityResult passes to
 * Redimensionar_imagen, and each image tile has play and delete buttons whose view ids index the
 * list of file paths. The Back key finishes the activity, and the Menu key slides in a popup panel
 * of five buttons.
 */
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

public class ImageSelectionActivity extends Activity
{ public static String imageName;
  /**
   * Shown while the image picker is open; onCreate and onActivityResult hide it again.
   */
  public RelativeLayout progressLayout;
  public String strExistePath;
  public int width_screen;
  public int height_screen;
  /**
   * Read from "posicion" with a default of 1; only 0 lets onCreate build the list, and any other
   * value finishes the activity.
   */
  public int int_pos;
  /**
   * Read from "num_piezas" with a default of 36; it forms part of both the database column name
   * and the preference key used to mark each thumbnail.
   */
  public int num_piezas;
  public int color_user;
  public int int_volver;
  /**
   * Side of the square thumbnails and of the status icons, set in onCreate to 60% of the screen
   * width.
   */
  public int size_frame;
  public SharedPreferences misPreferencias;
  public Intent i_load_game;

  public ImageSelectionActivity()
  {
    new ArrayList<>();
  }

  /**
   * Copies each argument unchanged into a GamePlayActivity extra, so posX, posY, width, height and
   * frameWidth must already be in the units the game screen expects.
   */
  public static void s_puzzle(Context cont, int num, int posX, int posY, int width, int height, int frameWidth, boolean overwrite, String img)
  {
    if (overwrite)
      imageName = img;

    Intent intent = new Intent(cont, GamePlayActivity.class);
    intent.putExtra("nombre_imagen", imageName);
    intent.putExtra("estilo", num);
    intent.putExtra("p_x", posX);
    intent.putExtra("p_y", posY);
    intent.putExtra("ancho", width);
    intent.putExtra("alto", height);
    intent.putExtra("ancho_recuadro", frameWidth);
    cont.startActivity(intent);
  }

  /**
   * Returns a new bitmap with the same size and config as the input, with the check icon drawn at
   * the top-left corner. The icon is scaled to a size_frame square, so on the size_frame
   * thumbnails from loadImages it spans the whole tile. The input bitmap is recycled, so callers
   * must use only the returned one.
   */
  public final Bitmap putChecked(Bitmap bitmap) {
    Bitmap checkIcon = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.check_on));
    int i = this.size_frame;
    Bitmap scaledIcon = Bitmap.createScaledBitmap(checkIcon, i, i, true);
    Bitmap marked = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    Canvas canvas = new Canvas(marked);
    canvas.drawBitmap(bitmap, new Matrix(), null);
    canvas.drawBitmap(scaledIcon, new Matrix(), null);
    if (checkIcon != null) {
      checkIcon.recycle();
    }
    if (scaledIcon != null) {
      scaledIcon.recycle();
    }
    bitmap.recycle();

    return marked;
  }

  /**
   * Walks the tree depth first: it detaches each background's drawable callback, recurses into
   * every child, and only then removes the group's children, so the loop still sees every child
   * before the removal.
   */
  public final void releaseViews(View view)
  {
    if (view.getBackground() != null) {
      view.getBackground().setCallback(null);
    }
    if ((view instanceof ViewGroup)) {
      for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
        releaseViews(((ViewGroup)view).getChildAt(i));
      try {
        ((ViewGroup)view).removeAllViews();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * True when any "Hechos" row whose nombre equals name holds 1 in the given column;
   * false for no rows or no database. The column name comes from the caller.
   */
  public final boolean existe(String column, String name) {
    boolean bool = false;
    ScoreDatabaseHelper dbHelper = new ScoreDatabaseHelper(this);
    // The database and cursor are closed only inside this branch, and the column argument is used
    // directly as the projection.
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    if (db != null) {
      Cursor cursor = db.query("Hechos", new String[] { column }, "nombre=?", new String[] { name }, null, null, null);
      // The loop does not stop at the first match; any row holding 1 is enough to return true.
      if (cursor.moveToFirst())
        do {
          if (cursor.getInt(0) == 1)
            bool = true;
        }
        while (cursor.moveToNext());
      cursor.close();
      db.close();
    }
    return bool;
  }

  /**
   * Same steps as putChecked with the unsolved icon; the input bitmap is also recycled here.
   */
  public final Bitmap notChecked(Bitmap bitmap) {
    Bitmap unsolvedIcon = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.no_resuelto));
    int i = this.size_frame;
    Bitmap scaledIcon = Bitmap.createScaledBitmap(unsolvedIcon, i, i, true);
    Bitmap marked = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    Canvas canvas = new Canvas(marked);
    canvas.drawBitmap(bitmap, new Matrix(), null);
    canvas.drawBitmap(scaledIcon, new Matrix(), null);
    if (unsolvedIcon != null) {
      unsolvedIcon.recycle();
    }
    if (scaledIcon != null) {
      scaledIcon.recycle();
    }
    bitmap.recycle();

    return marked;
  }

  /**
   * Rebuilds the right-hand column from scratch. The add-image tile always comes first, followed
   * by one tile for each file in the folder that decodes to a bitmap.
   */
  public final void loadImages()
  {
    int int_selected = 0;
    List imagePaths = new ArrayList();
    // The folder is created when it is missing; an empty folder leaves only the add tile in the
    // column.
    File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ajpk-tmp");
    if (!(folder.exists()))
      folder.mkdirs();

    if (folder.isDirectory()) {
      File[] files = folder.listFiles();
      // A null listing, for example from an unreadable folder, counts as zero files, so neither
      // loop runs.
      if (files == null)
        int_selected = 0;
      else
        int_selected = files.length;

      for (int j = 0; j < int_selected; j++) {
        imagePaths.add(files[j].getAbsolutePath());
      }
    }
    // Bottom padding under each tile is 4% of the screen width; for a width of 1080 this is 4320 /
    // 100 = 43 px with integer division.
    int padding_iz = width_screen * 4 / 100;
    LinearLayout imageColumn = (LinearLayout)findViewById(R.id.contenedor_selec2);
    imageColumn.removeAllViews();
    int soundOff = 0;
    FrameLayout addImageFrame = new FrameLayout(this);
    final ImageView addImageView = new ImageView(this);
    final Button addImageButton = new Button(this);

    addImageFrame.setPadding(0, 0, 0, padding_iz);
    imageColumn.addView(addImageFrame);
    RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(this.size_frame, this.size_frame);
    frameParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    addImageButton.setBackgroundResource(R.drawable.marco_button);
    addImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    addImageView.setAdjustViewBounds(true);
    addImageView.setImageResource(R.drawable.foto);
    addImageFrame.addView(addImageView, frameParams);
    addImageFrame.addView(addImageButton, frameParams);
    // A stored 0 silences the click sound on this button and, through soundOff, on every tile
    // button created below.
    int activado_sonido = misPreferencias.getInt("num_sonido", 1);
    if (activado_sonido == 0)
    {
      soundOff = 1;
      addImageButton.setSoundEffectsEnabled(false);
    }
    addImageButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        ((LinearLayout)ImageSelectionActivity.this.findViewById(R.id.contenedor_selec2)).setVisibility(View.GONE);
        ((LinearLayout)ImageSelectionActivity.this.findViewById(R.id.contenedor_selec1)).setVisibility(View.GONE);
        ImageSelectionActivity.this.progressLayout.setVisibility(View.VISIBLE);

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        // Request code 1; the chosen image comes back through onActivityResult, which also
        // restores the views hidden above.
        ImageSelectionActivity.this.startActivityForResult(Intent.createChooser(intent, "Seleccione una Imagen."), 1);
      }
    });
    SharedPreferences photoPrefs = getSharedPreferences("fotos_media", Context.MODE_PRIVATE);
    // j is both the list index and the button id. A file that fails to decode is skipped but still
    // uses up its index, so ids stay equal to positions in imagePaths.
    for (int j = 0; j < int_selected; j++)
    {
      String[] pathParts = ((String)imagePaths.get(j)).split("/");

      Bitmap loadedImage = BitmapFactory.decodeFile((String)imagePaths.get(j));
      if (loadedImage == null)
        continue;
      // Scaled straight to a size_frame square, so the image's aspect ratio is not kept.
      Bitmap thumbnail = Bitmap.createScaledBitmap(loadedImage, this.size_frame, this.size_frame, true);
      RelativeLayout tile = new RelativeLayout(this);
      ImageView thumbImageView = new ImageView(this);
      Button playButton = new Button(this);
      RelativeLayout.LayoutParams cornerParams = new RelativeLayout.LayoutParams(this.height_screen * 5 / 100, this.height_screen * 5 / 100);
      cornerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(this.size_frame, this.size_frame);

      Button delete_button = new Button(this);
      delete_button.setBackgroundResource(R.drawable.ic_close_red);
      tile.setPadding(0, 0, 0, padding_iz);
      // The delete button has a fixed size of 70 px by 70 px and a 300 px left margin, whatever
      // the screen size.
      deleteParams.height = 70;
      deleteParams.width = 70;
      deleteParams.setMargins(300, 0, 70, 0);
      delete_button.setLayoutParams(deleteParams);
      imageColumn.addView(tile);
      tile.addView(thumbImageView);
      tile.addView(playButton, new RelativeLayout.LayoutParams(this.size_frame, this.size_frame));
      tile.addView(delete_button, deleteParams);

      String fileName = pathParts[(pathParts.length - 1)];
      // The column is "nombre" followed by the piece count; for example, "nombre36" is checked
      // against the file's last path segment when num_piezas is 36.
      if (existe(new StringBuilder("nombre").append(String.valueOf(this.num_piezas)).toString(), fileName))
      {
        thumbnail = putChecked(thumbnail);
      }
      // 1 marks a puzzle that was started and saved but not solved
      int estado = photoPrefs.getInt(new StringBuilder(String.valueOf(fileName)).append("_").append(String.valueOf(this.num_piezas)).toString(), 0);
      if (estado == 1)
      {
        thumbnail = notChecked(thumbnail);
      }
      thumbImageView.setImageBitmap(thumbnail);
      thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
      thumbImageView.setAdjustViewBounds(true);
      playButton.setBackgroundResource(R.drawable.marco_button);
      // Ids equal the list index so the listeners can find their file through getId(); they must
      // stay in step with imagePaths.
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
        public final void onClick(View view)
        {
          // The id gives the position in imagePaths. Only the bare file name is passed to
          // DeletePuzzleListener, and nothing happens until the user confirms.
          String[] pathParts = ((String)imagePaths.get(view.getId())).split("/");
          ImageSelectionActivity activity = ImageSelectionActivity.this;
          String fileName = pathParts[(pathParts.length - 1)];
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setMessage((String)activity.getResources().getText(R.string.eliminar)).setPositiveButton((String)activity.getResources().getText(R.string.ok), new DeletePuzzleListener(activity, fileName)).setNegativeButton("No", new NoOpDialogListener()).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
      });
      playButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          SharedPreferences.Editor editor = ImageSelectionActivity.this.misPreferencias.edit();
          ImageSelectionActivity.this.misPreferencias.getInt("num_piezas", 36);
          ImageSelectionActivity.this.i_load_game = new Intent(ImageSelectionActivity.this, GamePlayActivity.class);
          // Unlike s_puzzle, this passes the full file path as "nombre_imagen" and the fixed style
          // -2.
          ImageSelectionActivity.this.i_load_game.putExtra("nombre_imagen", (String)imagePaths.get(view.getId()));
          ImageSelectionActivity.this.i_load_game.putExtra("estilo", -2);
          // The value of estado comes from the loop pass that created this button, so each tile
          // asks the game to load a saved state only when its own key held 1.
          if (estado == 1)
            ImageSelectionActivity.this.i_load_game.putExtra("para_cargar", 1);
          else
            ImageSelectionActivity.this.i_load_game.putExtra("para_cargar", 0);

          // The scroll offset is stored so that a later start with "valor_scroll" set to 1 can
          // return to the same place.
          editor.putInt("posicion_frame", ((ScrollView)ImageSelectionActivity.this.findViewById(R.id.scrollView2)).getScrollY());
          editor.commit();
          ImageSelectionActivity.this.startActivity(ImageSelectionActivity.this.i_load_game);
          ImageSelectionActivity.this.finish();
        }
      });
    }
    // The 100 ms delay gives the new tiles time to be laid out before the scroll; int_volver is
    // reset to 0 afterwards, so a later rebuild does not jump again.
    if (this.int_volver == 1)
    {
      final ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView2);
      new Handler().postDelayed(new Runnable()
      {
        @Override
        public final void run()
        {
          scrollView.scrollTo(0, ImageSelectionActivity.this.misPreferencias.getInt("posicion_frame", 0));
          ImageSelectionActivity.this.int_volver = 0;
        }
      }
              , 100L);
    }
  }

  /**
   * Every result is passed to the resizer together with the screen width, whatever its request or
   * result code. The containers and the progress layout are then restored to their state before
   * the picker was opened.
   */
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    Redimensionar_imagen resizer = new Redimensionar_imagen(this);
    resizer.onActivityResult(requestCode, resultCode, data, this.width_screen);
    this.progressLayout.setVisibility(View.GONE);
    findViewById(R.id.contenedor_selec2).setVisibility(View.VISIBLE);
    findViewById(R.id.contenedor_selec1).setVisibility(View.VISIBLE);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int padding_iz;
    this.width_screen = getResources().getDisplayMetrics().widthPixels;
    this.height_screen = getResources().getDisplayMetrics().heightPixels;
    setContentView(R.layout.home_image_selection);
    Bundle bundle = getIntent().getExtras();
    if (bundle != null)
    {
      // Set from "valor_scroll"; 1 makes loadImages restore the saved scroll position.
      this.int_volver = bundle.getInt("valor_scroll");
    }
    this.misPreferencias = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
    this.int_pos = this.misPreferencias.getInt("posicion", 1);
    this.num_piezas = this.misPreferencias.getInt("num_piezas", 36);
    // For example, a width of 1080 px gives a 648 px thumbnail.
    this.size_frame = (this.width_screen * 60 / 100);
    this.progressLayout = ((RelativeLayout)findViewById(R.id.layProgressBar));
    this.progressLayout.setVisibility(View.GONE);
    RelativeLayout menuLayout = (RelativeLayout)findViewById(R.id.layoutBoton_menu);
    // The menu bar is 36% of the width and 8% of the height; its button is a square 7% of the
    // height, centred inside it.
    menuLayout.setLayoutParams(new RelativeLayout.LayoutParams(this.width_screen * 36 / 100, this.height_screen * 8 / 100));
    RelativeLayout.LayoutParams menuButtonParams = new RelativeLayout.LayoutParams(this.height_screen * 7 / 100, this.height_screen * 7 / 100);
    menuButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

    Button menu_button = new Button(this);
    menu_button.setBackgroundResource(R.drawable.ic_menu_list);
    menuLayout.addView(menu_button);
    menu_button.setLayoutParams(menuButtonParams);

    int activado_sonido = this.misPreferencias.getInt("num_sonido", 1);
    if (activado_sonido == 0)
    {
      menu_button.setSoundEffectsEnabled(false);
    }
    menu_button.setOnClickListener(new EmptyClickListener());
    // The same 4% side padding as in loadImages, plus 2% at the top; for a width of 1080 this is
    // 43 px and 21 px.
    padding_iz = this.width_screen * 4 / 100;
    int padding_su = this.width_screen * 2 / 100;
    // The left scroll view takes 32% of the width and the right one 68%, so together they fill the
    // screen width.
    RelativeLayout.LayoutParams leftScrollParams = new RelativeLayout.LayoutParams(this.width_screen * 32 / 100, this.height_screen * 92 / 100);
    leftScrollParams.topMargin = (this.height_screen * 7 / 100);
    ScrollView leftScroll = (ScrollView)findViewById(R.id.scrollView1);
    leftScroll.setPadding(padding_iz, padding_su, 0, 0);
    leftScroll.setLayoutParams(leftScrollParams);
    ScrollView rightScroll = (ScrollView)findViewById(R.id.scrollView2);
    rightScroll.setPadding(padding_iz, padding_su, padding_iz, padding_su);
    RelativeLayout.LayoutParams rightScrollParams = new RelativeLayout.LayoutParams(this.width_screen * 68 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
    rightScrollParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    rightScrollParams.topMargin = (this.width_screen * 2 / 100);
    rightScroll.setLayoutParams(rightScrollParams);
    RelativeLayout background = (RelativeLayout)findViewById(R.id.layout1);
    // -2 is the default and selects the light background drawable; in that branch and in the tint
    // branches, color_user is replaced by a fixed colour value.
    this.color_user = this.misPreferencias.getInt("num_color_fondo", -2);
    int num_color = this.misPreferencias.getInt("posicion_color", 0);
    Drawable image;
    int band = 0;
    if (this.color_user == -2)
    {
      background.setBackgroundResource(R.drawable.fondo_claro);
      menu_button.setBackgroundResource(R.drawable.ic_menu_list_purple);
      this.color_user = -13740676;
    }
    else if (this.color_user == 0)
    {
      band = BackgroundStyler.getBackgroundColorTint(this);
      menuLayout.setBackgroundColor(band);
      background.setBackgroundColor(band);
      this.color_user = -13312;
    }
    else
    {
      // A stored "posicion_color" of 0 gets the same tinted background as a stored colour of 0.
      if (num_color == 0)
      {
        band = BackgroundStyler.getBackgroundColorTint(this);
        menuLayout.setBackgroundColor(band);
        background.setBackgroundColor(band);
        this.color_user = -13312;
      }
      else
      {
        this.color_user = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getInt("num_color_fondo", -2);
        if ((this.color_user != 0) && (this.color_user != -2))
        {
          // Keeps the hue and lowers saturation and brightness; for example, a colour with
          // saturation 1.0 and value 1.0 becomes 0.8 and 0.5.
          float[] hsv = new float[3];
          Color.colorToHSV(this.color_user, hsv);
          hsv[1] *= 0.8F;
          hsv[2] *= 0.5F;
          hsv[0] *= 1.0F;
          this.color_user = Color.HSVToColor(hsv);
        }
        image = ContextCompat.getDrawable(this, R.drawable.fondo_claro);
        // SCREEN lightens the background drawable with the colour, while SRC_IN repaints only the
        // opaque shape of the menu icon.
        image.setColorFilter(this.color_user, PorterDuff.Mode.SCREEN);
        background.setBackgroundDrawable(image);
        image = ContextCompat.getDrawable(this, R.drawable.ic_menu_list);
        image.setColorFilter(this.color_user, PorterDuff.Mode.SRC_IN);
        menu_button.setBackgroundDrawable(image);
      }
    }
    // Runtime permission requests exist only from API 23 onwards; older versions skip this block.
    int BuildVersion = Build.VERSION.SDK_INT;
    // The request is asynchronous, so the list below is built without waiting for the answer.
    if ((BuildVersion >= 23) &&
            (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED))
    {
      shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE");
      requestPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 0);
    }

    // Only a stored "posicion" of 0 shows the list; any other value closes the screen right after
    // it is set up.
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
    // Frees the whole view tree starting at the root layout, after the superclass call.
    View root = findViewById(R.id.layout1);
    releaseViews(root);
    System.gc();
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    // Both paths still fall through to super.onKeyDown.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      finish();
    }
    else if (keyCode == KeyEvent.KEYCODE_MENU)
    {
      // The popup covers the whole screen, while its visible panel is 36% of the width plus 1 px.
      PopupSlider menu = new PopupSlider();
      final int screenWidth = this.width_screen;
      final int screenHeight = this.height_screen;
      LayoutInflater inflater = (LayoutInflater)getSystemService("layout_inflater");
      View menuView = inflater.inflate(R.layout.drawer_game_menu, null);
      menu.mainPopup = new PopupWindow(menuView, screenWidth, screenHeight);
      menu.anchorLayout = ((RelativeLayout)menuView.findViewById(R.id.layoutMenu));
      menu.anchorLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth * 36 / 100 + 1, screenHeight));
      SharedPreferences prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
      // The panel colour is derived from the stored background colour, with the same -2 default
      // used in onCreate.
      menu.anchorLayout.setBackgroundColor(BackgroundStyler.darkenColor(prefs.getInt("num_color_fondo", -2)));
      // Buttons are squares 7% of the screen height, placed every 14% of the height. For a height
      // of 1920 px they are 134 px, with top margins of 0, 268, 536, 804 and 1072.
      final int spacing = screenHeight * 14 / 100;
      final int sonido = prefs.getInt("num_sonido", 1);
      final String[] iconNames = { "icon_back_1", "icon_config2_1", "icon_copa0_1", "icon_juegos_1", "icon_rate_1" };
      final Button[] buttons = new Button[5];
      for (int l = 0; l < 5; l++)
      {
        buttons[l] = new Button(this);
        buttons[l].setId(l);
        final RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(screenHeight * 7 / 100, screenHeight * 7 / 100);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        buttonParams.topMargin = (spacing * l);
        menu.anchorLayout.addView(buttons[l], buttonParams);
        // Each drawable is looked up by its name in iconNames at run time, so the names must match
        // drawables in this package.
        buttons[l].setBackgroundResource(getResources().getIdentifier(iconNames[l], "drawable", getPackageName()));
        if (sonido == 0)
        {
          buttons[l].setSoundEffectsEnabled(false);
        }
        // Ids 0 to 4 follow the icon order in iconNames, and each listener gets the whole
        // button array.
        buttons[l].setOnClickListener(new MenuClickListener(menu, this, screenWidth, this, screenHeight, buttons));
      }
      ImageView closeView = (ImageView)menuView.findViewById(R.id.imageView1);
      if (sonido == 0)
        closeView.setSoundEffectsEnabled(false);

      closeView.setOnClickListener(new SlideOutClickListener(menu, screenWidth));
      // Slides the panel in from its own width off the left edge to 0 over 300 ms; fillAfter keeps
      // it at the final position.
      TranslateAnimation slideIn = new TranslateAnimation(-screenWidth * 36 / 100, 0.0F, 0.0F, 0.0F);
      slideIn.setDuration(300L);
      slideIn.setFillAfter(true);
      menu.anchorLayout.startAnimation(slideIn);
      // Focus is needed so that key presses reach the content view's key listener, which is set
      // after the popup is shown.
      menu.mainPopup.setFocusable(true);
      menu.mainPopup.getContentView().setFocusableInTouchMode(true);
      // The panel is raised by 8% of screen height.
      menu.mainPopup.showAtLocation(menuView, Gravity.CENTER_HORIZONTAL, 0, -screenHeight * 8 / 100);

      menu.mainPopup.getContentView().setOnKeyListener(new SlideOutKeyListener(menu, screenWidth));
    }
    return super.onKeyDown(keyCode, event);
  }
}
