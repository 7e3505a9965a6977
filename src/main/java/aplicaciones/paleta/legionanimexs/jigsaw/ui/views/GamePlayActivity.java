/*
 * Builds and runs one jigsaw game screen. onCreate decodes the image from the intent URI and,
 * through prepareImageFile, can rotate it, crop it and save a copy. It then fits a square board
 * and a row of pieces below it to the screen, and cuts the image into gridSize × gridSize pieces
 * for the chosen piece style by multiplying each crop with a scaled mask bitmap. Each piece view
 * is added at its solved position. After that the screen either restores a saved game or deals a
 * new shuffled one. On a restore, loadSavedGame runs before the cutting so the saved style is
 * used, and restoreSavedPieces runs after the views exist. Most game state is held in public
 * static fields, which any class can read and which outlive a single instance of this activity;
 * piece touch listeners are attached only after a delay, and the lifecycle methods stop and
 * restart the timer.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import aplicaciones.paleta.legionanimexs.jigsaw.R;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.CreateBitmap;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.CreateImageSlices;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.DataBaseSQLiteHelper;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.GameAnimationAndSetSlice;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.GameSetting;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.GameTimer;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.ImageSliceAdjust;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.MainImagePageSetting;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.PieceTouchListener;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.SliceDivision;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class GamePlayActivity extends Activity {

    /**
     * Width as a percentage of height; 1080 × 1920 gives 56. When it is above 65 and the style is
     * 1, the board starts at 94 % of the width instead of 98 %. When it is below 65, the top
     * margin is set equal to the side margin.
     */
    public static int screenRatio;
    /**
     * Top margin of the board, also added to every solved y. It starts as 1 % of the screen width
     * and is replaced by offsetX when screenRatio is under 65.
     */
    public static int unitMargin;
    /**
     * Left margin that centres the board, (screenWidth - boardWidth) / 2, also added to every
     * solved x.
     */
    public static int offsetX;
    /**
     * Value 1 lays the pieces out with layoutSlices and blocks scrolling for touches that start
     * over the board. Any other value animates the pieces one by one and uses a longer touch
     * delay. The value comes from preferences and is overwritten by a saved game.
     */
    public static int orderMode;
    public static String imagePath = "test";
    public static String fileName;
    public static int pieceCount;
    /**
     * Height and width of the mask used by each piece index. They are filled in by the cutting
     * loops and used to chain the positions of the next row and column.
     */
    public static int[] pieceHeights;
    /**
     * Sized per mask shape rather than per piece: 14 slots, of which style 3 uses 8. Indexed by
     * the value getSliceIndex returns.
     */
    public static int[] sliceWidths;
    public static int[] pieceWidths;
    public static int loadSaved;
    /**
     * -3 scales the whole image to a square, and -4 crops the square the user chose. -2 means the
     * image is already prepared, so prepareImageFile returns at once. Any other value is saved to
     * a new file without cropping.
     */
    public static int displayStyle;
    /**
     * Styles 0, 2, 3 and 4 cut pieces with mask bitmaps that overlap by differing amounts; style 1
     * cuts plain square tiles.
     */
    public static int pieceStyle;
    /**
     * Solved top-left corner of each piece. Once onCreate has finished, these are piecesLayout
     * coordinates with offsetX and unitMargin already added.
     */
    public static Point[] piecePositions;
    public static ImageView[] pieceViews;
    /**
     * Indexes of the pieces that sit exactly on their solved position.
     */
    public static ArrayList placedPieces;
    /**
     * Random permutation of the piece indexes. On a restore, the pieces that already lie over the
     * board are removed from it.
     */
    public static ArrayList<Integer> shuffledOrder;
    public static ArrayList overlayPieceIds;
    public static boolean gameFinished;
    public static Bitmap[] pieceBitmaps, pieceTemplates;
    public static ImageView[] pieceLayers;
    public static int adjustMode;
    public static boolean settingsShown;
    public static View bg;
    public static ImageView[] pieces;
    public static int[] pieceGridOrderNumbers;
    public static boolean hasSwipedUp;
    public RelativeLayout trayLayout;
    public RelativeLayout piecesLayout;
    public RelativeLayout boardFrame;
    public HorizontalScrollView scrollView;
    public Bitmap[] sliceBitmaps;
    public Bitmap imageBitmap;
    public Bitmap croppedBitmap;
    public Bitmap pieceBitmap;
    public Paint paint;
    public Canvas canvas;
    public Point sliceSize;
    public Bitmap tempBitmap;
    public ImageView menuButton;
    /**
     * Pieces per row and per column: the truncated square root of pieceCount, so 36 gives 6.
     */
    public int gridSize;
    public ImageSliceAdjust sliceAdjuster;
    public long elapsedTime;
    public int screenWidth;
    public int screenHeight;
    public int boardWidth;
    public int boardHeight;
    public int pieceSize;
    /**
     * Pixels by which neighbouring pieces overlap. Each next x or y is the previous one plus that
     * piece's size minus gap.
     */
    public int gap;
    /**
     * Extra height of a masked piece beyond its cell, as a share of the cell size. It is used only
     * to reserve room for a row of pieces under the board.
     */
    public int overlap;
    public int delayMillis;
    public String slicePrefix;
    public Uri imageUri;
    public GameTimer timer;
    /**
     * Set by restoreSavedPieces when a corner piece is already in place, then copied to
     * sliceAdjuster.
     */
    public boolean firstPlaced;
    public boolean topRightPlaced;
    public boolean bottomLeftPlaced;
    public boolean bottomRightPlaced = false;
    /**
     * Takes the first image path this instance sees; it is assigned only while still empty.
     */
    public String cachePath = "";
    /**
     * Loop counters kept as fields and shared by all the loops in onCreate, so each loop resets
     * them before use.
     */
    public int index;
    public int sliceIndex;
    public int columnIndex;
    public int[] sliceHeights;
    public GamePlayActivity activity;
    /**
     * Saved piece margins and group list, each a bracketed, comma-separated string from the
     * Partidas row.
     */
    public String xPositions, yPositions, groupPositions;
    public CreateImageSlices sliceCreator;

    /**
     * Returns a new bitmap rotated by the given degrees with filtering; the source bitmap is not
     * modified.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Tears down depth-first: children are released before the group removes them, and every
     * exception is swallowed so the teardown keeps going.
     */
    public static void releaseView(View view) {
        try {
            // Clearing the drawable callback stops the background from holding a reference to the
            // view.
            if (view.getBackground() != null)
                view.getBackground().setCallback(null);

            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    releaseView(((ViewGroup) view).getChildAt(i));
                try {
                    ((ViewGroup) view).removeAllViews();
                } catch (Exception error) {
                    error.toString();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Makes imageBitmap match the EXIF orientation and the crop the user chose. It then writes the
     * result as a JPEG under a new numbered name in the ajpk-tmp folder of external storage, and
     * sets displayStyle to -2 so later calls return at once.
     */
    public final void prepareImageFile() {
        ExifInterface exif = null;
        if (displayStyle == -2) return;

        try {
            // EXIF is read from imagePath, the path part of the intent URI. If that cannot be
            // opened, exif stays null, orientation becomes 0 and no rotation is applied.
            exif = new ExifInterface(imagePath);
        } catch (IOException error) {
            error.toString();
        }

        try {
            int orientation = (exif != null) ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : 0;
            // Only the three pure rotations are handled; any other EXIF value leaves the bitmap
            // unchanged.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    imageBitmap = rotateBitmap(imageBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    imageBitmap = rotateBitmap(imageBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    imageBitmap = rotateBitmap(imageBitmap, 270);
                    break;
            }
        } catch (final Exception ignored) {
        }

        Bundle extras2 = getIntent().getExtras();
        // Selection in preview coordinates: p_x and p_y give its corner, ancho and alto give the
        // preview size, and ancho_recuadro gives the side of the square.
        int posX = extras2.getInt("p_x", 0);
        int posY = extras2.getInt("p_y", 0);
        int height = extras2.getInt("alto", 0);
        int width = extras2.getInt("ancho", 0);
        int boxWidth = extras2.getInt("ancho_recuadro", 0);
        if (displayStyle == -3) {
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, boardWidth, boardWidth, true);
        } else if (displayStyle == -4) {
            // crop the square the user selected, clamped to the image bounds
            int x = imageBitmap.getWidth() * posX / width;
            int y = imageBitmap.getHeight() * posY / height;
            // Scales preview coordinates to bitmap pixels. For example, a 2000 × 1500 bitmap shown
            // in a 1000 × 750 preview, with posX 100, posY 50 and a 500 box, gives x 200, y 100
            // and size 1000.
            int size = imageBitmap.getWidth() * boxWidth / width;
            // Shrinks the side by its overflow so the square stays inside the bitmap. With x 1200
            // and size 1000 on a 2000-wide bitmap, size becomes 800. The y check can shrink it
            // again, so the result fits both axes.
            if ((x + size) > imageBitmap.getWidth()) size -= (x + size) - imageBitmap.getWidth();
            if ((y + size) > imageBitmap.getHeight())
                size -= (y + size) - imageBitmap.getHeight();
            imageBitmap = Bitmap.createBitmap(imageBitmap, x, y, size, size);
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, boardWidth, boardWidth, true);
        }
        SharedPreferences preferences = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // num_nombre is a running counter kept in preferences. Each call writes a fresh name and
        // increments the counter: the first call writes img_001.smg, and counter 12 writes
        // img_0012.smg.
        int numName = preferences.getInt("num_nombre", 1);
        fileName = "img_00" + numName + ".smg";
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("num_nombre", numName + 1);
        editor.apply();
        // This local copy shadows the static field for the rest of the method.
        String fileName = GamePlayActivity.fileName;
        Bitmap bitmap = imageBitmap;
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ajpk-tmp");
        tempDir.mkdirs();
        File tempFile = new File(tempDir, fileName);
        // Deleting an existing file of the same name lets the new JPEG replace it.
        if (tempFile.exists()) tempFile.delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tempFile);
            // Written as a quality-100 JPEG. If writing throws, the partly written file is
            // deleted; the stream is closed in every case.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception error) {
            tempFile.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Any leftover tmp.smg in the same folder is removed.
        String tempFilePath = Environment.getExternalStorageDirectory() + "/ajpk-tmp/tmp.smg";
        File f = new File(tempFilePath);
        if (f.exists()) f.delete();
        // For squared or cropped images imagePath keeps its old value; every other style points it
        // at the file just written.
        if (displayStyle != -4 && displayStyle != -3) {
            imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ajpk-tmp/" + fileName;
        }
        displayStyle = -2;
    }

    /**
     * Loads the saved game whose nombre is fileName + "_" + pieceCount, such as img_003.smg_36. It
     * fills the style, adjust, order, position, group and time fields. If several rows match, the
     * last row's values remain; if none match, the fields keep their current values.
     */
    public final void loadSavedGame() {
        // An image that is already prepared is scaled to a square of the current board width.
        if (displayStyle == -2)
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, boardWidth, boardWidth, true);
        DataBaseSQLiteHelper dbHelper = new DataBaseSQLiteHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            Cursor c = db.query("Partidas", new String[]{"estilo", "ajuste", "ordenar", "posicion_x", "posicion_y", "grupos", "pos_grupos", "tiempo"}, "nombre=?", new String[]{fileName + "_" + GamePlayActivity.pieceCount}, null, null, null);
            if (c.moveToFirst()) {
                do {
                    pieceStyle = c.getInt(0);
                    adjustMode = c.getInt(1);
                    orderMode = c.getInt(2);
                    xPositions = c.getString(3);
                    yPositions = c.getString(4);
                    c.getInt(5);
                    groupPositions = c.getString(6);
                    elapsedTime = c.getLong(7);
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }
    }

    /**
     * Rebuilds piece groups, margins, the set of pieces over the board, the set of placed pieces
     * and the corner flags from the strings loadSavedGame read. It needs pieceViews and
     * piecePositions in layout coordinates and sliceAdjuster already created, which is why
     * onCreate calls it only after those steps.
     */
    public final void restoreSavedPieces() {
        ArrayList sliceGroups = sliceAdjuster.groups;
        // Strips the brackets and splits on commas, so "[003004005,7]" yields "003004005" and "7".
        String[] groupArray = groupPositions.replaceAll("\\[", "").replaceAll("\\]", "").split(",");
        for (int i = 0; i < groupArray.length; i++) {
            // An entry longer than three characters is read as three-digit chunks, so "003004005"
            // becomes the group [3, 4, 5]. Shorter entries become a one-piece group. Digits after
            // the last full chunk are dropped.
            if (groupArray[i].length() > 3) {
                // groups are stored as concatenated three-digit piece numbers
                ArrayList sliceGroup = new ArrayList();
                for (int j = 0; j < groupArray[i].length() / 3; j++) {
                    // Start of the j-th three-digit chunk, 3 × j.
                    int digitIndex = j + j + j;
                    String number = String.valueOf(groupArray[i].charAt(digitIndex)) + String.valueOf(groupArray[i].charAt(digitIndex + 1)) + groupArray[i].charAt(digitIndex + 2);
                    sliceGroup.add(Integer.parseInt(number));
                }
                // Appended to the list sliceAdjuster already holds; that list is assigned back to
                // sliceAdjuster at the end.
                sliceGroups.add(sliceGroup);
            } else {
                ArrayList sliceGroup = new ArrayList();
                sliceGroup.add(Integer.parseInt(groupArray[i]));
                sliceGroups.add(sliceGroup);
            }
        }
        String[] xPositionsArray = xPositions.replaceAll("\\[", "").replaceAll("\\]", "").split(",");
        String[] yPositionsArray = yPositions.replaceAll("\\[", "").replaceAll("\\]", "").split(",");
        // Each saved index k moves pieceViews[k] to its saved margins. An entry that fails to
        // parse is skipped by the catch, and that piece stays where onCreate put it.
        for (int k = 0; k < xPositionsArray.length; k++) {
            try {
                RelativeLayout.LayoutParams pieceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                pieceParams.leftMargin = Integer.parseInt(xPositionsArray[k]);
                pieceParams.topMargin = Integer.parseInt(yPositionsArray[k]);
                pieceViews[k].setLayoutParams(pieceParams);
                // A top margin smaller than boardHeight means the piece lies over the board. It is
                // moved from piecesLayout to trayLayout and taken out of the shuffle.
                if (pieceParams.topMargin < boardHeight) {
                    piecesLayout.removeView(pieceViews[k]);
                    trayLayout.addView(pieceViews[k]);
                    // The Integer cast makes this remove the value k, not the element at position
                    // k.
                    shuffledOrder.remove((Integer) k);
                }
                // A piece counts as placed only on an exact match with its solved position. In a 6
                // × 6 grid the corner indexes checked are 0, 5, 30 and 35.
                if (pieceParams.leftMargin == piecePositions[k].x && pieceParams.topMargin == piecePositions[k].y) {
                    placedPieces.add(k);
                    if (k == 0) firstPlaced = true;
                    if (k == gridSize - 1) topRightPlaced = true;
                    if (k == gridSize * (gridSize - 1)) bottomLeftPlaced = true;
                    if (k == gridSize * gridSize - 1) bottomRightPlaced = true;
                }
            } catch (NumberFormatException numberFormatException) {
                numberFormatException.toString();
            }
        }
        sliceAdjuster.groups = sliceGroups;
        sliceAdjuster.topLeftPlaced = firstPlaced;
        sliceAdjuster.topRightPlaced = topRightPlaced;
        sliceAdjuster.bottomLeftPlaced = bottomLeftPlaced;
        sliceAdjuster.bottomRightPlaced = bottomRightPlaced;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);
        activity = this;
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        SharedPreferences preferences = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        adjustMode = preferences.getInt("num_ajuste", 0);
        pieceStyle = preferences.getInt("estilo_pieza", 0);
        // Defaults when no preference is stored: 36 pieces, style 0 and adjust mode 0.
        pieceCount = preferences.getInt("num_piezas", 36);
        int helpColor = preferences.getInt("num_ayuda", 0);
        Bundle extras = getIntent().getExtras();
        loadSaved = extras.getInt("para_cargar");
        // Only the path part of the URI is kept; it feeds the EXIF read and fileName.
        imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
        imagePath = imageUri.getPath();
        try {
            InputStream imageStream = this.getContentResolver().openInputStream(imageUri);
            try {
                imageBitmap = BitmapFactory.decodeStream(imageStream);
            } finally {
                try {
                    imageStream.close();
                } catch (IOException ignored) {
                }
            }
        } catch (FileNotFoundException error) {
            // If the image cannot be opened, the activity closes before any layout is built.
            finish();
            return;
        }
        orderMode = preferences.getInt("num_ordenar", 1);
        displayStyle = extras.getInt("estilo", -1);
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = imagePath;
        }
        piecePositions = new Point[pieceCount];
        settingsShown = false;
        // Truncated square root; 36 gives 6 and 100 gives 10.
        gridSize = (int) Math.sqrt(pieceCount);
        screenRatio = screenWidth * 100 / screenHeight;
        ImageView settingsLauncher = this.findViewById(R.id.settings_launcher);
        settingsLauncher.setVisibility(View.GONE);
        // With more than 16 pieces, the settings launcher is collapsed to zero height and the
        // border for num_color_fondo is applied.
        if (pieceCount > 16) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            settingsLauncher.setLayoutParams(params);
            int colorCode = preferences.getInt("num_color_fondo", -2);
            MainImagePageSetting.applyBorder(colorCode, this);
        }
        String[] split = GamePlayActivity.imagePath.split("/");
        // The last path segment becomes fileName, the prefix of the key loadSavedGame looks up.
        fileName = split[split.length - 1];
        unitMargin = screenWidth / 100;
        getResources();
        int boardSize;
        // For example, a 1080-wide screen at 98 % gives boardWidth 1058, and 6 × 6 pieces give a
        // 176 px cell.
        if (screenRatio > 65 && pieceStyle == 1) {
            boardSize = 94;
        } else {
            boardSize = 98;
        }
        boardWidth = screenWidth * boardSize / 100;
        int basePieceSize = boardWidth / gridSize;
        if (pieceStyle == 0) {
            // Style 0 on a 176 px cell gives an overlap of 105. Styles 3 and 4 give 88, style 2
            // gives 58, and style 1 gives 0.
            overlap = basePieceSize * 60 / 100;
        } else if (pieceStyle == 2) {
            overlap = basePieceSize * 33 / 100;
        } else if (pieceStyle == 3) {
            overlap = basePieceSize * 50 / 100;
        } else if (pieceStyle == 4) {
            overlap = basePieceSize * 50 / 100;
        } else overlap = 0;
        // Height needed for one row of pieces plus a margin. With the numbers above and unitMargin
        // 10 it is 291; on a 1920 px screen the space below the board is 852, so no shrinking
        // happens.
        int totalHeight = basePieceSize + overlap + unitMargin;
        int remainingHeight = screenHeight - (boardWidth + unitMargin);

        // shrink the board until a row of pieces fits below it
        while (totalHeight >= remainingHeight) {
            // Each pass takes 1 % of the screen width off the board. totalHeight is not
            // recomputed, so the loop ends once the space below the board exceeds it.
            boardSize--;
            boardWidth = screenWidth * boardSize / 100;
            remainingHeight = screenHeight - (boardWidth + unitMargin);
        }
        // Rounds both sides down to a multiple of gridSize so every cell is a whole number of
        // pixels; 1058 becomes 1056.
        boardHeight = boardWidth / gridSize * gridSize;
        boardWidth = boardWidth / gridSize * gridSize;
        pieceViews = new ImageView[pieceCount];
        // Runs after board sizing, so a saved pieceStyle read here drives the cutting below, while
        // the board size used the overlap of the style from preferences.
        if (loadSaved == 1) loadSavedGame();
        pieceHeights = new int[pieceCount];
        pieceWidths = new int[pieceCount];
        sliceWidths = new int[14];
        sliceHeights = new int[14];
        // For a new game with displayStyle -2 the image is only scaled. For a restore with -2,
        // loadSavedGame has already scaled it. Any other value goes through prepareImageFile.
        if (!(displayStyle == -2 && loadSaved == 0)) {
            if (displayStyle != -2) prepareImageFile();
        } else {
            if (imageBitmap != null) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(imageBitmap, boardWidth, boardHeight, true);
                imageBitmap = scaledBitmap;
            }
        }
        if (pieceStyle == 0) {
            sliceBitmaps = new Bitmap[14];
            tempBitmap = null;
            sliceCreator = new CreateImageSlices();
            int innerSize = boardWidth / gridSize;
            // sliceOffset is 37 % of a cell: round(176 × 0.37) = 65.
            double offset = Math.round((double) (innerSize * 37.0f / 100.0f));
            int sliceOffset = (int) offset;
            if (gridSize > 8) {
                // Grids wider than 8 load a separate set of mask images.
                slicePrefix = "pieza_" + pieceStyle + "_p_";
            } else {
                slicePrefix = "pieza_" + pieceStyle + "_";
            }
            for (index = 0; index < 14; index++) {
                sliceBitmaps[index] = CreateBitmap.loadPieceRotation(this, index, slicePrefix);
            }
            // Extra height a mask gains when scaled to a width of cell + sliceOffset while keeping
            // its aspect ratio. A square mask gives 241 - 176 = 65.
            int offsetY = (int) ((double) Math.round((double) ((float) (innerSize + sliceOffset) * sliceBitmaps[0].getHeight() / sliceBitmaps[0].getWidth())) - innerSize);
            for (index = 0; index < 14; index++) {
                sliceSize = new Point();
                sliceSize = SliceDivision.getSliceOffset(index, innerSize, sliceOffset, offsetY);
                tempBitmap = Bitmap.createScaledBitmap(sliceBitmaps[index], sliceSize.x, sliceSize.y, true);
                sliceBitmaps[index] = tempBitmap;
                sliceWidths[index] = sliceSize.x;
                sliceHeights[index] = sliceSize.y;
            }
            // gap is offsetY + offset, 130 in the square example. The board side is then
            // SliceDivision's total minus one gap for each of the gridSize - 1 inner seams, and
            // the image is rescaled to that side.
            gap = (int) (offsetY + offset);
            boardWidth = SliceDivision.getSliceGapTotal(gridSize) - ((gridSize - 1) * gap);
            boardHeight = boardWidth;
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, boardWidth, boardWidth, true);
            columnIndex = 0;
            // Walks the pieces in row-major order. columnIndex counts 1..gridSize within a row,
            // and a value past gridSize starts a new row at x 0. Each x chains from the left
            // neighbour and each y from the piece gridSize places earlier, both minus gap, so the
            // masks overlap.
            for (index = 0; index < pieceCount; index++) {
                sliceIndex = sliceCreator.getSliceIndex(0, pieceCount, index);
                pieceBitmap = Bitmap.createBitmap(sliceWidths[sliceIndex], sliceHeights[sliceIndex], Bitmap.Config.ARGB_8888);
                canvas = new Canvas(pieceBitmap);
                piecePositions[index] = new Point(0, 0);
                if (columnIndex > gridSize - 1 || columnIndex == 0) {
                    piecePositions[index].x = 0;
                    columnIndex = 1;
                } else {
                    piecePositions[index].x = piecePositions[index - 1].x + pieceWidths[index - 1] - gap;
                    columnIndex++;
                }
                if (index < gridSize) {
                    piecePositions[index].y = 0;
                } else {
                    piecePositions[index].y = columnIndex == 0 ? 0 : piecePositions[index - gridSize].y + pieceHeights[index - gridSize] - gap;
                }
                // Crops the image area the mask will cover at the piece's solved position; widths
                // and heights come from the mask shape, not the cell.
                croppedBitmap = Bitmap.createBitmap(imageBitmap, piecePositions[index].x, piecePositions[index].y, sliceWidths[sliceIndex], sliceHeights[sliceIndex]);
                pieceHeights[index] = sliceHeights[sliceIndex];
                pieceWidths[index] = sliceWidths[sliceIndex];
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // MULTIPLY multiplies both colour and alpha. The mask's transparent areas cut the
                // piece outline out of the crop, and its shading darkens the image.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                canvas.drawBitmap(croppedBitmap, 0, 0, null);
                canvas.drawBitmap(sliceBitmaps[sliceIndex], 0, 0, paint);
                pieceViews[index] = new ImageView(this);
                pieceViews[index].setImageBitmap(pieceBitmap);
                // The tag records which mask shape the piece uses.
                pieceViews[index].setTag(sliceIndex);
            }
            // Recycles the last scaled mask; all masks are recycled again after the branches.
            if (tempBitmap != null) tempBitmap.recycle();
        } else if (pieceStyle == 2) {
            sliceBitmaps = new Bitmap[14];
            columnIndex = 0;
            tempBitmap = null;
            pieceSize = boardWidth / gridSize;
            // For a 176 px cell, sliceOffset2 is round(8.8) = 9 and sliceOffset4 is 229 - 176 =
            // 53, which gives a gap of 62.
            int sliceOffset2 = (int) Math.round((double) (pieceSize * 5.0f / 100.0f));
            int sliceOffset4 = (int) Math.round((double) (pieceSize * 130.0f / 100.0f)) - pieceSize;
            if (gridSize > 8) {
                slicePrefix = "pieza_" + pieceStyle + "_50_";
            } else {
                slicePrefix = "pieza_" + pieceStyle + "_100_";
            }
            index = 0;
            while (index < 14) {
                sliceBitmaps[index] = CreateBitmap.loadIndexedPiece(this, index, slicePrefix);
                sliceSize = new Point();
                sliceSize = SliceDivision.getSliceEdgeOffset(index, sliceOffset2, pieceSize, sliceOffset4);
                tempBitmap = Bitmap.createScaledBitmap(sliceBitmaps[index], sliceSize.x, sliceSize.y, true);
                sliceBitmaps[index] = tempBitmap;
                sliceWidths[index] = sliceSize.x;
                sliceHeights[index] = sliceSize.y;
                index++;
            }
            sliceCreator = new CreateImageSlices();
            gap = sliceOffset2 + sliceOffset4;
            boardWidth = SliceDivision.getSliceGapTotal(gridSize) - ((gridSize - 1) * gap);
            boardHeight = SliceDivision.getSliceGapTotal(gridSize) - ((gridSize - 1) * gap);
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, boardWidth, boardHeight, true);
            for (index = 0; index < pieceCount; index++) {
                piecePositions[index] = new Point(0, 0);
                sliceIndex = sliceCreator.getSliceIndex(2, pieceCount, index);
                pieceBitmap = Bitmap.createBitmap(sliceWidths[sliceIndex], sliceHeights[sliceIndex], Bitmap.Config.ARGB_8888);
                canvas = new Canvas(pieceBitmap);
                if (columnIndex > gridSize - 1 || columnIndex == 0) {
                    piecePositions[index].x = 0;
                    columnIndex = 1;
                } else {
                    piecePositions[index].x = piecePositions[index - 1].x + pieceWidths[index - 1] - gap;
                    columnIndex++;
                }
                if (index < gridSize) {
                    piecePositions[index].y = 0;
                } else {
                    piecePositions[index].y = columnIndex == 0 ? 0 : piecePositions[index - gridSize].y + pieceHeights[index - gridSize] - gap;
                }
                croppedBitmap = Bitmap.createBitmap(imageBitmap, piecePositions[index].x, piecePositions[index].y, sliceWidths[sliceIndex], sliceHeights[sliceIndex]);
                pieceHeights[index] = sliceHeights[sliceIndex];
                pieceWidths[index] = sliceWidths[sliceIndex];
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                canvas.drawBitmap(croppedBitmap, 0, 0, null);
                canvas.drawBitmap(sliceBitmaps[sliceIndex], 0, 0, paint);
                pieceViews[index] = new ImageView(this);
                pieceViews[index].setImageBitmap(pieceBitmap);
                pieceViews[index].setTag(sliceIndex);
            }
            if (tempBitmap != null) tempBitmap.recycle();
        } else if (pieceStyle == 3) {
            sliceBitmaps = new Bitmap[8];
            columnIndex = 0;
            tempBitmap = null;
            // The board is rounded down to a multiple of twice gridSize, and pieceSize is half a
            // cell: 1056 / 12 = 88 for a 6 × 6 grid. gap is set to that half cell.
            boardWidth = boardWidth / (gridSize * 2) * (gridSize * 2);
            pieceSize = boardWidth / (gridSize * 2);
            boardHeight = boardWidth;
            for (index = 0; index < 8; index++) {
                sliceBitmaps[index] = CreateBitmap.loadPiece3r(this, index);
                sliceSize = new Point();
                sliceSize = SliceDivision.getSliceSpan(index, pieceSize);
                tempBitmap = Bitmap.createScaledBitmap(sliceBitmaps[index], sliceSize.x, sliceSize.y, true);
                sliceBitmaps[index] = tempBitmap;
                sliceWidths[index] = sliceSize.x;
                sliceHeights[index] = sliceSize.y;
            }
            sliceCreator = new CreateImageSlices();
            gap = pieceSize;
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, boardWidth, boardHeight, true);
            for (index = 0; index < pieceCount; index++) {
                piecePositions[index] = new Point(0, 0);
                sliceIndex = sliceCreator.getSliceIndex(3, pieceCount, index);
                pieceBitmap = Bitmap.createBitmap(sliceWidths[sliceIndex], sliceHeights[sliceIndex], Bitmap.Config.ARGB_8888);
                canvas = new Canvas(pieceBitmap);
                if (columnIndex > gridSize - 1 || columnIndex == 0) {
                    piecePositions[index].x = 0;
                    columnIndex = 1;
                } else {
                    // In this style the next x and y come from CreateImageSlices, using the
                    // neighbour's size, its position and the mask shape.
                    piecePositions[index].x = sliceCreator.getPieceX(pieceSize, pieceWidths[index - 1], piecePositions[index - 1].x, sliceIndex);
                    columnIndex++;
                }
                if (index < gridSize) {
                    piecePositions[index].y = 0;
                } else {
                    piecePositions[index].y = sliceCreator.getPieceY(pieceSize, pieceHeights[index - gridSize], piecePositions[index - gridSize].y, sliceIndex);
                }
                croppedBitmap = Bitmap.createBitmap(imageBitmap, piecePositions[index].x, piecePositions[index].y, sliceWidths[sliceIndex], sliceHeights[sliceIndex]);
                pieceHeights[index] = sliceHeights[sliceIndex];
                pieceWidths[index] = sliceWidths[sliceIndex];
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                canvas.drawBitmap(croppedBitmap, 0, 0, null);
                canvas.drawBitmap(sliceBitmaps[sliceIndex], 0, 0, paint);
                pieceViews[index] = new ImageView(this);
                pieceViews[index].setImageBitmap(pieceBitmap);
                pieceViews[index].setTag(sliceIndex);
            }
            if (tempBitmap != null) tempBitmap.recycle();
        } else if (pieceStyle == 4) {
            sliceBitmaps = new Bitmap[14];
            tempBitmap = null;
            sliceCreator = new CreateImageSlices();
            for (index = 0; index < 14; index++) {
                sliceBitmaps[index] = CreateBitmap.loadPiece4(this, index, gridSize);
            }
            int factor = (gridSize - 2) / 2;
            // For gridSize 6: factor is 2 and pieceSpan is 8 + 19 - 5 = 22. A 1056 board stays
            // 1056, with a gap and unit of 48.
            int pieceSpan = factor * 4 + (factor * 6 + 7) - (gridSize - 1);
            boardWidth = boardWidth / pieceSpan * pieceSpan;
            gap = boardWidth / pieceSpan;
            boardHeight = boardWidth;
            for (index = 0; index < 14; index++) {
                sliceSize = new Point();
                sliceSize = SliceDivision.getSliceGridSpan(index, gap);
                tempBitmap = Bitmap.createScaledBitmap(sliceBitmaps[index], sliceSize.x, sliceSize.y, true);
                sliceBitmaps[index] = tempBitmap;
                sliceWidths[index] = sliceSize.x;
                sliceHeights[index] = sliceSize.y;
            }
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, boardWidth, boardHeight, true);
            columnIndex = 0;
            for (index = 0; index < pieceCount; index++) {
                sliceIndex = sliceCreator.getSliceIndex(4, pieceCount, index);
                pieceBitmap = Bitmap.createBitmap(sliceWidths[sliceIndex], sliceHeights[sliceIndex], Bitmap.Config.ARGB_8888);
                canvas = new Canvas(pieceBitmap);
                piecePositions[index] = new Point(0, 0);
                if (columnIndex > gridSize - 1 || columnIndex == 0) {
                    piecePositions[index].x = 0;
                    columnIndex = 1;
                } else {
                    piecePositions[index].x = piecePositions[index - 1].x + pieceWidths[index - 1] - gap;
                    columnIndex++;
                }
                if (index < gridSize) {
                    piecePositions[index].y = 0;
                } else {
                    piecePositions[index].y = columnIndex == 0 ? 0 : piecePositions[index - gridSize].y + pieceHeights[index - gridSize] - gap;
                }
                croppedBitmap = Bitmap.createBitmap(imageBitmap, piecePositions[index].x, piecePositions[index].y, sliceWidths[sliceIndex], sliceHeights[sliceIndex]);
                pieceHeights[index] = sliceHeights[sliceIndex];
                pieceWidths[index] = sliceWidths[sliceIndex];
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                canvas.drawBitmap(croppedBitmap, 0, 0, null);
                canvas.drawBitmap(sliceBitmaps[sliceIndex], 0, 0, paint);
                pieceViews[index] = new ImageView(this);
                pieceViews[index].setImageBitmap(pieceBitmap);
                pieceViews[index].setTag(sliceIndex);
            }
            if (tempBitmap != null) tempBitmap.recycle();
        } else if (pieceStyle == 1) {
            gap = 0;
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, boardWidth, boardHeight, true);
            // boardWidth temporarily holds the tile side, 1056 / 6 = 176, and is multiplied back
            // after the loop.
            boardWidth /= gridSize;
            columnIndex = 0;
            CreateBitmap bitmapCreator = new CreateBitmap(this);
            int offsetY2 = 0;
            for (index = 0; index < pieceCount; index++) {
                // After gridSize tiles, the column resets and y moves down one tile.
                if (columnIndex > gridSize - 1) {
                    columnIndex = 0;
                    offsetY2 += boardWidth;
                }
                // This local offsetX shadows the static field inside the loop.
                int offsetX = columnIndex * boardWidth;
                pieceViews[index] = new ImageView(this);
                pieceViews[index].setImageBitmap(bitmapCreator.cropWithOverlay(imageBitmap, offsetX, offsetY2, boardWidth));
                piecePositions[index] = new Point(offsetX, offsetY2);
                columnIndex++;
                pieceHeights[index] = boardWidth;
                pieceWidths[index] = boardWidth;
            }
            boardWidth *= gridSize;
        }
        int pieceArrayLength;
        // The full image and the masks are recycled once the pieces are cut. Styles other than 1
        // drew each piece into its own ARGB bitmap. Style 1 has no masks, so it skips the mask
        // loop.
        if (imageBitmap != null) imageBitmap.recycle();
        if (pieceStyle != 1) {
            index = 0;
            pieceArrayLength = sliceBitmaps.length;
            while (index < pieceArrayLength) {
                Bitmap sliceBitmap = sliceBitmaps[index];
                if (sliceBitmap != null) sliceBitmap.recycle();
                index++;
            }
        }
        // For example, (1080 - 1056) / 2 = 12, and on a narrow screen the top margin becomes 12 as
        // well.
        offsetX = (screenWidth - boardWidth) / 2;
        if (screenRatio < 65) {
            unitMargin = offsetX;
        }
        scrollView = this.findViewById(R.id.scroll_view);
        if (orderMode == 1) {
            // swallow touches that start on the board so the tray does not scroll
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                private boolean touchingBoard = false;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        int touchY = (int) event.getY();
                        if (touchY >= boardHeight) {
                            touchingBoard = false;
                        } else {
                            touchingBoard = true;
                        }
                    }
                    if (touchingBoard) return true;
                    else return false;
                }
            });
        }
        scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        piecesLayout = this.findViewById(R.id.parent_layout);
        boardFrame = this.findViewById(R.id.frame_layout);
        RelativeLayout.LayoutParams boardParams = new RelativeLayout.LayoutParams(boardWidth, boardHeight);
        boardParams.topMargin = unitMargin;
        boardParams.leftMargin = offsetX;
        boardFrame.setLayoutParams(boardParams);
        RelativeLayout.LayoutParams trayParams = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        trayLayout = this.findViewById(R.id.placement_layout);
        trayLayout.setLayoutParams(trayParams);
        for (index = 0; index < pieceCount; index++) {
            RelativeLayout.LayoutParams pieceParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Shifts the solved positions into layout coordinates. setId makes each view's id
            // equal its piece index.
            piecePositions[index].x += offsetX;
            piecePositions[index].y += unitMargin;
            pieceParams2.leftMargin = piecePositions[index].x;
            pieceParams2.topMargin = piecePositions[index].y;
            piecesLayout.addView(pieceViews[index], pieceParams2);
            pieceViews[index].setId(index);
        }
        placedPieces = new ArrayList();
        overlayPieceIds = new ArrayList();
        shuffledOrder = new ArrayList();
        // Screen height left below the board, used to lay out the pieces.
        int availableHeight = screenHeight - (boardHeight + unitMargin);
        if (loadSaved == 1) {
            sliceAdjuster = new ImageSliceAdjust(this, boardWidth, boardHeight, gap);
            // Shuffling after each add still ends in a random permutation of all indexes.
            for (index = 0; index < piecePositions.length; index++) {
                shuffledOrder.add(index);
                Collections.shuffle(shuffledOrder);
            }
            restoreSavedPieces();
            if (orderMode == 1) {
                GameAnimationAndSetSlice.layoutSlices(this, gridSize, availableHeight, boardHeight, screenWidth);
            }
        } else {
            sliceAdjuster = new ImageSliceAdjust(this, boardWidth, boardHeight, gap);
            for (index = 0; index < pieceCount; index++) {
                // In a new game, every piece starts in its own group.
                sliceAdjuster.addSingletonGroup(index);
            }
            for (index = 0; index < piecePositions.length; index++) {
                shuffledOrder.add(index);
                Collections.shuffle(shuffledOrder);
            }
            if (orderMode == 1) {
                GameAnimationAndSetSlice.layoutSlices(this, gridSize, availableHeight, boardHeight, screenWidth);
            } else {
                for (index = 0; index < pieceCount; index++) {
                    int pieceIndex = (Integer) shuffledOrder.get(index);
                    // Slot index is dealt piece shuffledOrder[index]; its height sizes the slot.
                    GameAnimationAndSetSlice.animateSlice(index, boardHeight + unitMargin, availableHeight, pieceHeights[pieceIndex], gridSize);
                }
                RelativeLayout.LayoutParams scrollSlotParams = new RelativeLayout.LayoutParams(40, 100);
                // Puts the 40 × 100 view 300 px per column beyond the top-right piece's solved x
                // and just below the board. A 6 × 6 grid puts it 1800 px beyond.
                int scrollSlotOffset = piecePositions[gridSize - 1].x + (300 * gridSize);
                scrollSlotParams.leftMargin = scrollSlotOffset;
                scrollSlotParams.topMargin = boardHeight + unitMargin;
                View scrollSlot = this.findViewById(R.id.dummy_view);
                scrollSlot.setLayoutParams(scrollSlotParams);
            }
        }
        MainImagePageSetting.applyBackground(this, helpColor, boardWidth, boardHeight);
        timer = new GameTimer();
        int colorCode = preferences.getInt("num_color_fondo", -2);
        // Both buttons are squares 8 % of the screen width, set 2 % of the width below the board;
        // the second is 100 px further right.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(screenWidth * 8 / 100, screenWidth * 8 / 100);
        buttonParams.topMargin = screenWidth * 2 / 100 + boardHeight + unitMargin;
        buttonParams.leftMargin = screenWidth * 2 / 100;
        menuButton = this.findViewById(R.id.menu_button);
        RelativeLayout.LayoutParams buttonParams2 = new RelativeLayout.LayoutParams(screenWidth * 8 / 100, screenWidth * 8 / 100);
        buttonParams2.topMargin = screenWidth * 2 / 100 + boardHeight + unitMargin;
        buttonParams2.leftMargin = screenWidth * 2 / 100 + 100;
        ImageView menuButton2 = this.findViewById(R.id.menu_button2);
        menuButton.setLayoutParams(buttonParams);
        menuButton2.setLayoutParams(buttonParams2);
        menuButton2.setOnClickListener(new ButtonClickListener(this, 0));
        // -2 uses the default background and 0 the plain one; any other stored colour is darkened
        // for the button.
        if (colorCode == -2) {
            menuButton.setBackgroundResource(R.drawable.menu_button_background);
        } else if (colorCode == 0) {
            menuButton.setBackgroundResource(R.drawable.menu_button_background_plain);
        } else {
            menuButton.setBackgroundColor(MainImagePageSetting.darkenColor(colorCode));
        }
        menuButton.setSoundEffectsEnabled(false);
        this.menuButton.setOnClickListener(new ButtonClickListener(this, 1));
        if (orderMode == 1) {
            // Touch listeners wait 500 ms after layoutSlices and 2000 ms after the animated deal.
            delayMillis = 500;
        } else {
            delayMillis = 2000;
        }
        // The pieces take touches only after this delay, once they are laid out in the tray.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // onDestroy can null pieceViews before this runs, so the check stops the loop from
                // dereferencing a cleared array.
                if (pieceViews != null) {
                    for (int i = 0; i < pieceCount; i++) {
                        pieceViews[i].setOnTouchListener(new PieceTouchListener(GamePlayActivity.this));
                    }
                }
            }
        }, delayMillis);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears background callbacks and child views under the root layout.
        releaseView(this.findViewById(R.id.main_layout));
        // The static array is cleared only when its views belong to this instance, so a newer
        // instance's pieces are left alone.
        if (pieceViews != null && pieceViews.length > 0 && pieceViews[0] != null && pieceViews[0].getContext() == this)
            pieceViews = null;
        System.gc();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the first press of the menu key. It shows the game settings if
        // settingsShown is set, and the preview of the image otherwise.
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            GameSetting gameSetting = new GameSetting(this);
            if (settingsShown) gameSetting.showGameSettings();
            else gameSetting.showImagePreview(boardWidth, boardHeight, imageUri);
            return true;
        } else {
            // Back finishes the activity, then the event still goes to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) finish();
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The elapsed time returned by GameTimer is kept so onResume can restart from it.
        elapsedTime = timer.stopChronometer(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Chronometer chronometer = this.findViewById(R.id.cronometro);
        if (chronometer != null) {
            chronometer.setVisibility(View.GONE);
            // Chronometer reads elapsedRealtime() minus its base, so this base starts its reading
            // at the negative of elapsedTime. It is started while hidden.
            chronometer.setBase(SystemClock.elapsedRealtime() + elapsedTime);
            chronometer.start();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The time is stopped and stored again on stop, overwriting the value taken in onPause.
        elapsedTime = timer.stopChronometer(this);
    }
}
