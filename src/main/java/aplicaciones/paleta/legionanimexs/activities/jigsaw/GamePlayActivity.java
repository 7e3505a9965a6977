/*
 * Runs one jigsaw game. It picks the source image, which is a drawable, a stored file, or a photo
 * that it rotates, crops and writes to external storage. It sizes a square board to the screen and
 * cuts the image into pieceCount piece views by blending crops with scaled shape templates for the
 * chosen piece style. onCreate drives this in a fixed order: preferences and extras, an optional
 * saved row, bitmap preparation, cutting, layout, then either restoring saved positions and groups
 * or starting a fresh PuzzleBoard and dealing shuffled pieces. Leaving with back stores positions,
 * groups and elapsed time in the Partidas table and sets a flag in preferences.
 */
package aplicaciones.paleta.legionanimexs.activities.jigsaw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import aplicaciones.paleta.legionanimexs.R;

import api.ApiRequestTask;

import app.jigsaw.ui.BackgroundStyler;
import app.jigsaw.ui.BitmapUtils;
import app.jigsaw.ui.PieceAnimator;
import app.jigsaw.ui.PuzzleBoard;
import app.jigsaw.ui.ScoreDatabaseHelper;
import app.jigsaw.ui.SliceSettingsPopup;

import app.settings.AdController;

import jigsaw.selection.GroupTouchListener;
import jigsaw.selection.PieceTouchListener;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.CreateImageSlices;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.SliceDivision;

import setup.AppSetup;

import org.json.JSONObject;

/**
 * Static fields outlive this instance and are shared by every instance; onCreate reassigns them,
 * so they describe whichever game was created last.
 */
public class GamePlayActivity extends Activity implements ApiRequestTask.RequestListener
{
	public AdController controlar_ads;
	public GamePlayActivity selfRef;
	public String originalName = "";
	public int moveCount = 0;

	private static final String PREFERENCES_NAME = "MisPreferencias";
	/**
	 * Folder under the external storage root where saveRotatedPhoto writes prepared photos; the
	 * temp path in that method spells out the same folder literally.
	 */
	private static final String GAME_FOLDER = "/ajpk-tmp";
	
	/**
	 * Set by restoreLayout when the piece at index 0, gridSize-1, (gridSize-1)*gridSize or
	 * gridSize*gridSize-1 sits exactly on its solved spot, then copied into the board model; on a
	 * 6x6 grid those indexes are 0, 5, 30 and 35.
	 */
	public boolean cornerTopLeft;
	public boolean cornerTopRight;
	public boolean cornerBottomLeft;
	public boolean cornerBottomRight = false;
	/**
	 * Timer reading taken from clock on pause, stop and leaving, or loaded from a saved row;
	 * onResume offsets the chronometer by it and saveGame stores it.
	 */
	public long elapsedTime;

	/**
	 * Encoded groups from the pos_grupos column: comma-separated entries, each a run of
	 * three-digit piece numbers as written by saveGame.
	 */
	public String savedGroups;

	/**
	 * Piece shape selector from preferences or the saved row; onCreate handles 0 to 4, each with
	 * its own templates and overlap.
	 */
	public static int pieceStyle;
	/**
	 * Last path segment of imagePath, or the sequential name given by saveRotatedPhoto; joined
	 * with pieceCount it forms the save key.
	 */
	public static String imageName;
	public static String imagePath;
	/**
	 * Saved left and top margins, one comma-terminated list each, index-aligned with pieceViews.
	 */
	public String savedXs;
	public String savedYs;
	/**
	 * Image source mode from the intent: -1 loads a drawable named by imagePath, -2 a stored file,
	 * -3 and -4 a photo scaled or cropped to a square; after saveRotatedPhoto runs it is -2.
	 */
	public static int style;
	public static int adjustment;
	/**
	 * 1 lays pieces out in a tray and gives them PieceTouchListener; any other value animates them
	 * in and gives them GroupTouchListener.
	 */
	public static int sortMode;
	/**
	 * Pieces per row and column, the truncated square root of pieceCount, so 36 gives 6.
	 */
	public int gridSize;
	/**
	 * Overlap in pixels between neighbouring pieces; it also shrinks the board and is passed to
	 * PuzzleBoard. It is 0 for square pieces.
	 */
	public int pieceStep;
	public int boardHeight;
	public static int pieceCount;
	/**
	 * Board width in pixels; in the square-piece branch it briefly holds one cell's width while
	 * pieces are cut.
	 */
	public int boardWidth;
	public RelativeLayout piecesLayout;
	/**
	 * One view per piece in solved order; the array index equals the view id and the index into
	 * the parallel arrays, while the tag holds the template index.
	 */
	public static ImageView[] pieceViews;
	public Bitmap[] tileBitmaps;
	/**
	 * Per-piece heights and widths, filled as each piece is cut, whereas pieceWidths and
	 * tileHeights hold one entry per template.
	 */
	public static int[] pieceHeights;
	public static int[] pieceWidths;
	public static int[] slotWidths;
	public int column;
	/**
	 * Solved top-left of each piece; after the layout loop in onCreate it includes offsetX and
	 * margin, so it compares directly with layout margins.
	 */
	public static Point[] piecePositions;
	public PuzzleBoard boardModel;
	public CreateImageSlices geometry;
	public int[] tileHeights;
	public int pieceIndex;
	public Bitmap sourceBitmap;
	public Bitmap pieceBitmap;
	public Bitmap croppedBitmap;
	public Bitmap scaledBitmap;
	public Canvas canvas;
	public Paint paint;
	public int pieceSpan;
	public Point tilePoint;
	/**
	 * How far a style's pieces reach beyond one cell, as a share of cell width; used only in the
	 * loop that fits the board to the screen.
	 */
	public int verticalOffset;
	public int screenWidth;
	public int screenHeight;
	/**
	 * Top margin of the board: 1% of the screen width, replaced by offsetX on screens narrower
	 * than 65% of their height.
	 */
	public static int margin;
	public static int offsetX;
	public Resources resources;
	/**
	 * 1 when the intent asks to continue a saved game; saveGame also uses it to decide whether to
	 * delete the old row first.
	 */
	public static int loadSaved = 0;
	public int counter;
	public RelativeLayout puzzleLayout;
	public int delayMs;
	/**
	 * Screen width as a percentage of height, e.g. 1080x1920 gives 56.
	 */
	public static int widthPercent; 
	public ImageView configButton;
	public AppSetup clock;
	/**
	 * Reset to false in onCreate; when true, returnToSelection skips saving and the config button
	 * and menu key show the size popup.
	 */
	public static boolean restoring;
	public RelativeLayout containerLayout;
	public HorizontalScrollView piecesScroll;
	public Intent intent;
	public String tilePrefix;

	/**
	 * Indexes of pieces found on their solved spot during restore.
	 */
	public static ArrayList<Integer> placedPieces;
	/**
	 * Random permutation of piece indexes; restore removes pieces already on the board, and
	 * dealing reads piece heights through it.
	 */
	public static ArrayList<Integer> shuffledOrder;

	/**
	 * Saves the game when appropriate, starts the image selection screen and closes this one.
	 */
	public final void returnToSelection() {
		int go = 0;

		// Three outcomes: a non-drawable image that is not restoring is saved under imageName with
		// fotos_media flags; a non-drawable image while restoring gets an intent but go stays 0,
		// so nothing starts; a drawable image (style -1) is saved under imagePath with
		// puzzles_media flags unless restoring, and always navigates.
		if (style != -1 && !restoring) {
			// The clock is read before saveGame because the row stores elapsedTime.
			elapsedTime = clock.getElapsedTime(this);
			saveGame(imageName, "fotos_media");
			intent = new Intent(this,ImageSelectionActivity.class);
			go = 1;
		} else if (style != -1 && restoring) {	
			intent = new Intent(this, ImageSelectionActivity.class);
		} else {
			if (!restoring) { 
				elapsedTime = clock.getElapsedTime(this);
				saveGame(imagePath, "puzzles_media");
				intent = new Intent(this,  ImageSelectionActivity.class);
			} else if (style == -1) {
				intent = new Intent(this, ImageSelectionActivity.class);
			} else {
				intent = new Intent(this,  ImageSelectionActivity.class);
			}
			go = 1;
		}

		if (go != 0) {
			RelativeLayout linear = (RelativeLayout) findViewById(R.id.layout1);

			// The board layout is hidden and emptied before the next screen starts.
			linear.setVisibility(View.GONE);
			linear.removeAllViews(); 

			intent.putExtra("valor_scroll", 1);
			startActivity(intent);
		}
		
		// Every branch finishes, including the one that starts nothing.
		GamePlayActivity.this.finish();
	}
	/**
	 * Returns a new filtered bitmap rotated by angle; createBitmap fits the rotated bounds, so 90
	 * or 270 swaps width and height.
	 */
	public final Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}
	
	/**
	 * Prepares a photo for play: undoes EXIF rotation, optionally crops or scales it to a square,
	 * writes it as a JPEG under a new sequential name, and switches style to -2. Does nothing when
	 * style is already -2.
	 */
	public final void saveRotatedPhoto() {
		ExifInterface exif = null;
		int orientation;
		if (style != -2) { 
			try {
				exif = new ExifInterface(imagePath);
			} catch (IOException e) {
				Log.e("IOException--??", e.toString());
				e.printStackTrace();
			}

			// If EXIF could not be read, exif stays null and the image counts as upright; any
			// orientation other than the three rotations leaves the bitmap as it is.
			orientation = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,	ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_270:
					sourceBitmap = rotateBitmap(sourceBitmap, 270);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					sourceBitmap = rotateBitmap(sourceBitmap, 180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					sourceBitmap = rotateBitmap(sourceBitmap, 90);
				break;
			}
			
			// Crop data from the selection screen in its display pixels: p_x and p_y are the
			// square's corner, ancho and alto the displayed image size, ancho_recuadro the
			// square's side.
			final Bundle extras = getIntent().getExtras();
			int p_x = extras.getInt("p_x", 0);
			int p_y = extras.getInt("p_y", 0);
			int alto = extras.getInt("alto", 0);
			int ancho = extras.getInt("ancho", 0);
			int ancho_recuadro = extras.getInt("ancho_recuadro", 0);

			// -3 squeezes the whole photo into a boardWidth square, which can change its
			// proportions; -4 crops a square first and then scales it.
			if (style == -3) { 
				sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, boardWidth, boardWidth, true);
			} else if (style == -4) {			
				// Display pixels map to bitmap pixels by the ratio of bitmap size to displayed
				// size: a 2000x1500 photo shown at 1000x750 with the square at (200,100) and side
				// 600 gives pos_x 400, pos_y 200 and side 1200.
				int pos_x = ( p_x * sourceBitmap.getWidth() ) / ancho ;
				int pos_y = ( p_y * sourceBitmap.getHeight() ) / alto ;
				int ancho_ = ( ancho_recuadro * sourceBitmap.getWidth() ) / ancho ;

				// The side shrinks so the square stays inside the bitmap on both axes; with p_y
				// 300 in that example pos_y is 600, 600+1200 exceeds 1500 by 300, and the side
				// becomes 900.
				if (pos_x + ancho_ > sourceBitmap.getWidth()) { 
					int dif = (pos_x + ancho_) - sourceBitmap.getWidth();
					ancho_ = ancho_ - dif;
				}
				if (pos_y + ancho_ > sourceBitmap.getHeight()) { 	
					int dif = (pos_y + ancho_) - sourceBitmap.getHeight();
					ancho_ = ancho_ - dif;
				}

				sourceBitmap = Bitmap.createBitmap(sourceBitmap, pos_x, pos_y, ancho_ , ancho_ );
				sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, boardWidth, boardWidth, true);
			}  
			
			// num_nombre is a running counter: reading 7 names the file img_007 with the .smg
			// suffix and stores 8; commit writes synchronously, so the next call sees the new
			// value.
			SharedPreferences sp = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			int num = sp.getInt("num_nombre", 1);
			GamePlayActivity.imageName = "img_00" + String.valueOf(num) + ".smg";
			SharedPreferences.Editor ely = sp.edit();
			ely.putInt("num_nombre", num + 1);
			ely.commit();

			String filename = imageName;

			File path = new File(Environment.getExternalStorageDirectory() .getAbsolutePath() +  GAME_FOLDER);

			// The result of mkdirs is not checked; a failed write only shows up as a logged
			// exception below.
			path.mkdirs();

			File file = new File(path, filename);
			
			// An existing file with the same name is replaced.
			if (file.exists ()) file.delete (); 
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// Stored as JPEG at quality 100 whatever the suffix; BitmapFactory.decodeFile
				// detects the format from content, not the name.
				sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Deletes the temporary file in the same folder, if present, once the prepared image
			// is written; only the outcome is logged.
			String tempPath = Environment.getExternalStorageDirectory() + "/ajpk-tmp/tmp.smg";
			File f = new File(tempPath);
			if(f.exists())
			{
				if(f.delete()){
					Log.e("-->", "Deleted SuccessFully:"+tempPath);
				}else{
					Log.e("-->", "no Dalete File:"+tempPath);
				}
			}

			// For -3 and -4 imagePath keeps pointing at the source photo; for other photo styles
			// it now points at the file just written.
			if (style != -4 && style != -3) { 
				imagePath =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/ajpk-tmp/" + imageName;
			}

			// From here on the game counts as a stored image, which decides how returnToSelection
			// saves it.
			style = -2;
		}
  
	}  
	/**
	 * Walks a view tree depth first, detaching each background drawable's callback and emptying
	 * each ViewGroup after its children. Any exception is swallowed, leaving the rest of the tree
	 * as it is.
	 */
	public final void releaseViewTree(View v) {  
		try {
			if (v.getBackground() != null) {
	    		v.getBackground().setCallback(null);
			}  
			if (v instanceof ViewGroup) {
		    	for (int i = 0 ; i < ((ViewGroup) v).getChildCount() ; i++) { 
			        releaseViewTree(((ViewGroup) v).getChildAt(i));
			    }
			    try {
			    	((ViewGroup) v).removeAllViews();
			    }
			    catch (Exception e) {
			    	Log.e("error--??" , e.toString());
			    }
			}
		} 
		catch (Exception e) {
		}
	}
	/**
	 * Reloads settings, piece margins, groups and elapsed time from the Partidas row keyed by
	 * imageName and pieceCount, for example pic.jpg_36. For stored images it first decodes
	 * imagePath into a boardWidth square; if decoding fails sourceBitmap stays null, which
	 * onCreate checks.
	 */
	public final void loadSavedGame() {
		if (style == -2) { 
			sourceBitmap = BitmapFactory.decodeFile(imagePath);		
			if (sourceBitmap != null) {
				sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, boardWidth, boardWidth, true);
			}
		}
		
		ScoreDatabaseHelper d = new ScoreDatabaseHelper(GamePlayActivity.this); 
		SQLiteDatabase sdb = d.getWritableDatabase();
		if (null != sdb) {  
			Cursor cursor = sdb.query("Partidas", new String[] { "estilo", "ajuste", "ordenar", "posicion_x", "posicion_y", "grupos", "pos_grupos", "tiempo" }, "nombre=?", new String[] { GamePlayActivity.imageName + "_"+ pieceCount }, null, null, null);

			// Every matching row is read in turn, each overwriting the last; no match leaves the
			// fields untouched.
			if (cursor.moveToFirst()) {
				for (int j = 0; j < cursor.getCount(); j++) {
					pieceStyle = cursor.getInt(0);
					adjustment = cursor.getInt(1);
					// The saved piece style, adjustment and sort mode replace the preference
					// values onCreate read earlier.
					sortMode = cursor.getInt(2);
					savedXs = cursor.getString(3);
					savedYs = cursor.getString(4);
					cursor.getInt(5);
					savedGroups = cursor.getString(6);
					  
					elapsedTime = cursor.getLong(7);

					cursor.moveToNext();
				}
			} 
			cursor.close();
			sdb.close();
		}
	}
	/**
	 * Releases the game layout's view tree so its background drawables stop referencing the
	 * destroyed views.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();

		releaseViewTree(findViewById(R.id.layout1)); 
		
		System.gc();
	}
	@Override
	public final void onStop() {
		super.onStop();
		// onStop and onPause both refresh elapsedTime so onResume and any later save use the
		// latest reading.
		elapsedTime = clock.getElapsedTime(this);

	}
	@Override
	public final void onPause() {
		super.onPause(); 
		elapsedTime = clock.getElapsedTime(this);  
	}
	@Override
	public final void onResume() {
		super.onResume();
		// Restart the hidden game timer from the stored elapsed time
		long time = elapsedTime;
		Chronometer chronometer = (Chronometer) findViewById(R.id.chronometer1);
		if (chronometer != null) {
			chronometer.setVisibility(View.GONE);
			// On a first start elapsedTime is 0 unless loadSavedGame filled it.
			chronometer.setBase(SystemClock.elapsedRealtime() + time);
			chronometer.start();
		}
	}
	/**
	 * Writes the current game to Partidas under name_pieceCount and sets a flag with the same key
	 * in the sp_name preferences. Positions are each piece view's live left and top; groups come
	 * from boardModel.grupos, encoded so restoreLayout can parse them.
	 */
	public final void saveGame(String name, String sp_name) {
		List<List<Integer>> square = this.boardModel.grupos; 
		StringBuilder pX = new StringBuilder(); 
		StringBuilder pY = new StringBuilder(); 
		StringBuilder jgx = new StringBuilder(); 

		// Copy x positions
		for (int i = 0; i < pieceCount; i++) {
			// Each value is followed by a comma, e.g. 12,188,364, and split in restoreLayout drops
			// the trailing empty entry.
			pX.append(pieceViews[i].getLeft()).append(",");
		}
		String x = pX.toString();
		pX.delete(0, pieceCount-1);

		// Copy y positions 
		for (int i = 0; i < pieceCount; i++) {
			pY.append(pieceViews[i].getTop()).append(",");
		}
		String y = pY.toString();
    	
		// Each group becomes its members as zero-padded three-digit numbers plus a comma: [3, 12,
		// 105] is written as 003012105, and a lone 7 as 007.
		for (int i = 0; i < square.size(); i++) {
			Integer data[] = new Integer[square.get(i).size()];
			square.get(i).toArray(data);
			for (int j = 0; j < data.length; j++) {
				// The fixed three-digit width means piece numbers must stay below 1000 to parse
				// back.
				if (data[j] < 10) {
					jgx.append("00" + data[j]);
				} else if (data[j] > 9 && data[j] < 100) {
					jgx.append("0" + data[j]);
				} else
					jgx.append(data[j]);
			}
			jgx.append(",");
    	    
		}
		String jg = jgx.toString();

		ScoreDatabaseHelper d = new ScoreDatabaseHelper(GamePlayActivity.this);

		SQLiteDatabase sdb = d.getWritableDatabase();
		if (null != sdb) {
			
			// A continued game replaces its old row; a new game only inserts, so saving the same
			// key again without loading adds another row.
			if (GamePlayActivity.loadSaved == 1) {
				sdb.delete("Partidas", "nombre=?", new String[] { name + "_" + pieceCount});
			}
			
			// grupos stores the number of groups and pos_grupos the encoded string; elapsedTime is
			// what the caller read from the clock just before.
			sdb.execSQL("INSERT INTO Partidas " + "(estilo, ajuste, ordenar , nombre , posicion_x , posicion_y , grupos , pos_grupos , tiempo) "
					+ "VALUES (?,?,?,?,?,?,?,?,?)",
					new Object[] { pieceStyle, adjustment, sortMode, name + "_" + pieceCount, x, y, square.size(), jg, elapsedTime });
			sdb.close();
		}
		
		SharedPreferences sp = getSharedPreferences(sp_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor ely = sp.edit();
		
		
		// The flag is written even when the database could not be opened.
		ely.putInt(name + "_" + pieceCount , 1);
		ely.commit();

	}	

	/**
	 * Rebuilds a saved game on top of freshly cut pieces: parses savedGroups into the board model,
	 * moves each piece to its saved margins and records which pieces sit on their solved spot. It
	 * must run after onCreate has shifted piecePositions by offsetX and margin, since saved
	 * margins are compared with those absolute values.
	 */
	public final void restoreLayout() {
		List<List<Integer>> Square = this.boardModel.grupos; 
	 
		// Square brackets are stripped before splitting, so bracketed lists parse too.
		String[] jgx = savedGroups.replaceAll("\\[", "").replaceAll("\\]", "").split(",");
		String temp = "";
		for (int i = 0; i < jgx.length; i++) {
			// Entries longer than three characters are cut into three-digit members, 003012105
			// giving 3, 12 and 105; an entry of up to three characters, such as 007, is parsed
			// whole as one piece.
			if (jgx[i].length() > 3) {
				List<Integer> square = new ArrayList<Integer>();
				int sub = jgx[i].length()/3;

				for (int j = 0; j < sub; j++) {
					char[] c = { jgx[i].charAt(j * 3), jgx[i].charAt((j * 3) + 1), jgx[i].charAt((j * 3) + 2) };
	    		
					temp = String.valueOf(c[0]) + String.valueOf(c[1]) + String.valueOf(c[2]);
					square.add(Integer.parseInt(temp));  
				} 
				// Groups are appended to the board model's current list, the same list assigned
				// back at the end.
				Square.add(square);
			} else {
				List<Integer> s = new ArrayList<Integer>();
				s.add(Integer.parseInt(jgx[i]));
				Square.add(s);
			}  
		} 

		String[] xPos = savedXs.replaceAll("\\[", "").replaceAll("\\]", "").split(",");

		String[] yPos = savedYs.replaceAll("\\[", "").replaceAll("\\]", "").split(",");
  
		// xPos drives the loop, so yPos needs at least as many entries; a value that fails to
		// parse only skips that piece.
		for (int i = 0; i < xPos.length; i++) { 

			try {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = Integer.parseInt(xPos[i]);
				lp.topMargin = Integer.parseInt(yPos[i]);
				
				pieceViews[i].setLayoutParams(lp);
				
				// A piece whose saved top lies above boardHeight moves from piecesLayout into
				// puzzleLayout and leaves shuffledOrder, so only the remaining pieces are laid
				// out.
				if (lp.topMargin < boardHeight) { 		
					piecesLayout.removeView(pieceViews[i]);
					
					puzzleLayout.addView(pieceViews[i]);
	
					// Integer.valueOf makes this remove by value; remove(int) would remove by
					// position.
					shuffledOrder.remove(Integer.valueOf(i));
				} 
				// Only an exact match with the solved position counts as placed; the four corner
				// indexes also set their flags.
				if (lp.leftMargin == piecePositions[i].x
						&& lp.topMargin == piecePositions[i].y) {
					placedPieces.add(i);
					if (i == 0) {
						cornerTopLeft = true;
					}
					if (i == (gridSize - 1)) {
						cornerTopRight = true;
					}
					if (i == ((gridSize - 1) * gridSize)) {
						cornerBottomLeft = true;
					}
					if (i == ((gridSize * gridSize) - 1)) {
						cornerBottomRight = true;
					}
				}
			}

			catch (NumberFormatException nfe) {
				Log.e("NumberFormat--??", nfe.toString());
			}
		} 
		
		final PuzzleBoard puzzleBoardRef1 = this.boardModel;
		puzzleBoardRef1.grupos = Square;
		puzzleBoardRef1.topLeftDone = this.cornerTopLeft;
		puzzleBoardRef1.topRightDone = this.cornerTopRight;
		puzzleBoardRef1.r2Bottom = this.cornerBottomLeft;
		puzzleBoardRef1.r3Right = this.cornerBottomRight;
	}

	/**
	 * Sets up a game in a fixed order: ads and screen size, preferences and extras, board sizing,
	 * an optional saved row, image loading, cutting pieces for the chosen style, freeing bitmaps,
	 * placing board and pieces, restoring or dealing them, wiring the config buttons, and
	 * attaching touch listeners after a delay.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.game_play_setting);
		
		this.selfRef = this;

		/////ADMOB////
		
		controlar_ads = new AdController(this);
		controlar_ads.setupAdmobBanner(this, (AdView) findViewById(R.id.adViewInf), (RelativeLayout) findViewById(R.id.unity_inf), (RelativeLayout) findViewById(R.id.apo_inf));

		
		controlar_ads.refreshBannerVisibility(19);
		controlar_ads.applyMarginsScaled(findViewById(R.id.lay1), 4, false, 19); 
		
		
		/////// Screen Dimensions /////////
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
   
		SharedPreferences sp = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
  
		adjustment = sp.getInt("num_ajuste", 0);
		pieceStyle = sp.getInt("estilo_pieza", 0);
		// pieceCount defaults to 36, a 6x6 grid.
		pieceCount = sp.getInt("num_piezas", 36);
		
		int showImage = sp.getInt("num_ayuda", 0);
		
		final Bundle extras = getIntent().getExtras();
		
		// Extras are read without a null check, so this screen must be started with them.
		loadSaved = extras.getInt("para_cargar");
		imagePath = extras.getString("nombre_imagen");
		sortMode = sp.getInt("num_ordenar", 1);
		style = extras.getInt("estilo", -1);
	 
		// originalName keeps the path as first received, before saveRotatedPhoto may change
		// imagePath.
		if (TextUtils.isEmpty(originalName)) originalName = imagePath;

		piecePositions = new Point[pieceCount];
		restoring = false;
		// The root is truncated, so a count that is not a perfect square yields a grid of fewer
		// cells than pieceCount.
		gridSize = (int) Math.sqrt(pieceCount);
		widthPercent = (screenWidth * 100) / screenHeight;

		ImageView banner = (ImageView) findViewById(R.id.banerAlternativo);
		banner.setVisibility(View.GONE);
		// Above 16 pieces the alternative banner collapses to zero height and a border colour is
		// applied.
		if (pieceCount > 16) {
			banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
			BackgroundStyler.applyBannerBorder(this, sp.getInt("num_color_fondo", -2));
		}
		
		///// Get Image name ////
		final String[] pathName = imagePath.split("/");
		// /x/y/pic.jpg gives pic.jpg.
		imageName = pathName[pathName.length - 1];

		///// Image margin ///////
		margin = (screenWidth * 1) / 100;

		///// Set resources
		resources = getResources();
		
		///// Puzzle board size
		int percentage = 98;
		// On wider screens, e.g. 1200x1600 giving 75, square pieces use 94% of the width instead
		// of 98%.
		if (widthPercent > 65 && pieceStyle == 1) {
			percentage = 94; // amoldar  tamaño pantalla de vertical mas probable a la cuadricula
		}
		boardWidth = (screenWidth * percentage) / 100;

		int pieceWidth = boardWidth	/ gridSize;
		if (pieceStyle == 0) {
			// With a 176-pixel cell verticalOffset is 105 for style 0, 58 for style 2, 88 for
			// styles 3 and 4, and 0 otherwise.
			verticalOffset = (int) ((pieceWidth * 60) / 100);
		} else if (pieceStyle == 2) {
			verticalOffset = (int) ((pieceWidth * 33) / 100);
		} else if (pieceStyle == 3) {
			verticalOffset = (int) ((pieceWidth * 50) / 100);
		} else if (pieceStyle == 4) { 
			verticalOffset = (int) ((pieceWidth * 50) / 100);
		} else {
			verticalOffset = 0;
		}

		
		// Shrinks the board one percent at a time until a piece row fits under it. At 1080x1920
		// with 36 style 0 pieces the board is 1058 and the margin 10; 176+105+10=291 is below
		// 1920-1068=852, so nothing changes and rounding gives 1056. pieceWidth is not recomputed
		// inside the loop.
		while (pieceWidth + verticalOffset + margin >= screenHeight - (boardWidth + 0 + margin)) {
			percentage = percentage - 1;
			boardWidth = (screenWidth * percentage) / 100;
			 
		}
		
		// Board width must hold a whole number of cells
		boardWidth = boardWidth / gridSize * gridSize;
		boardHeight = boardWidth;
		pieceViews = new ImageView[pieceCount];
		// A saved game overrides style settings and elapsed time before cutting; a stored image
		// that cannot be decoded closes the activity at once.
		if(loadSaved == 1) {
			loadSavedGame();
			if (style == -2 && sourceBitmap == null) {
				finish();
				return;
			}
		}

		// pieceHeights and slotWidths are per piece; pieceWidths and tileHeights hold 14 template
		// entries, of which style 3 uses 8.
		GamePlayActivity.pieceHeights = new int[pieceCount];
		GamePlayActivity.slotWidths = new int[pieceCount];
		GamePlayActivity.pieceWidths = new int[14];
		this.tileHeights = new int[14];

		// -1 decodes a drawable whose resource name is imagePath; -2 in a new game decodes the
		// stored file; -2 on reload was already decoded by loadSavedGame; anything else is a photo
		// passed through saveRotatedPhoto.
		if (style == -1) {
			sourceBitmap = BitmapFactory.decodeResource(resources,getResources().getIdentifier(imagePath, "drawable",	getPackageName()));
		} else if (style == -2 && loadSaved == 0) { 
			sourceBitmap = BitmapFactory.decodeFile(imagePath);
			if(sourceBitmap != null)
			{
				sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, boardWidth, boardHeight, true);
			}
			else
			{
				// If decoding fails the image is read again through BitmapUtils from originalName.
				sourceBitmap = BitmapUtils.decodeFile(originalName);
			}
			
		} else if (style != -2) {
			sourceBitmap = BitmapUtils.decodeFile(imagePath);
			 
			saveRotatedPhoto();

		}  
		// Style 0: 14 templates are scaled to cell-based sizes, the image is scaled to the board
		// they make up, and each piece is a crop blended with its template.
		if (pieceStyle == 0) {
			// Resizing the tiles bitmaps
			tileBitmaps = new Bitmap[14];
			this.scaledBitmap = null;
			geometry = new CreateImageSlices();

			pieceWidth = boardWidth / gridSize;
 
			// pieceWidthA is 37% of a cell, rounded: 176 gives 65.
			double temp = Math.round(pieceWidth * 37f / 100f);
			int pieceWidthA = (int) temp;
			
			// Grids above 8 per side use a different template set.
			if(gridSize > 8) tilePrefix = "pieza_0_p_";
			else tilePrefix = "pieza_0_";

			for (this.counter = 0; this.counter < 14; counter = counter + 1) {
				tileBitmaps[counter] = BitmapUtils.getRotatedPieceBitmap(this, counter, tilePrefix);
			}

			// Assuming all tiles have same ratio as tile0
			double temp1 = Math.round((float) (pieceWidthA + pieceWidth) * tileBitmaps[0].getHeight() / tileBitmaps[0].getWidth());
			// pieceRatio comes from template 0's aspect ratio: for a square template, 65+176 gives
			// 241 and pieceRatio is 241-176 = 65.
			int pieceRatio = (int) (temp1 - pieceWidth);
			
			for (this.counter = 0; this.counter < 14; counter = counter + 1) {
				this.tilePoint = new Point();
				this.tilePoint = SliceDivision.getSliceOffset(counter, pieceWidth, pieceWidthA, pieceRatio);
				this.scaledBitmap = Bitmap.createScaledBitmap(tileBitmaps[counter], this.tilePoint.x, this.tilePoint.y, true);
				tileBitmaps[counter] = this.scaledBitmap;
				GamePlayActivity.pieceWidths[counter] = this.tilePoint.x;
				tileHeights[counter] = this.tilePoint.y;
			}
			
			double temp2 = pieceRatio;
			// Neighbours overlap by pieceRatio plus pieceWidthA, 130 in the square-template
			// example.
			this.pieceStep = (int) (temp2 + temp);

			// Adjusting board size to the overlapping pieces. SliceDivision adds up the template
			// widths it reads from the current game's sliceWidths, so it is handed these.
			aplicaciones.paleta.legionanimexs.jigsaw.ui.views.GamePlayActivity.sliceWidths = GamePlayActivity.pieceWidths;
			final int baseWidth = SliceDivision.getSliceGapTotal(gridSize);
			// Each of the gridSize-1 seams overlaps by pieceStep, so that much comes off the
			// summed widths; the board stays square.
			this.boardWidth = baseWidth - ((gridSize - 1) * this.pieceStep);
			this.boardHeight = this.boardWidth;
			
			sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, this.boardWidth, this.boardWidth, true);
			// Drawing new pieces from the resized bitmap
			column = 0;
			// Pieces are cut row by row; column counts pieces in the current row and restarts at 1
			// when a row is full.
			for (this.counter = 0; this.counter < pieceCount; counter = counter + 1) {
			
				// getSliceIndex picks the template for this grid slot; the piece bitmap and crop
				// take that template's size.
				this.pieceIndex = geometry.getSliceIndex(0, pieceCount, counter);
				this.pieceBitmap = Bitmap.createBitmap(GamePlayActivity.pieceWidths[this.pieceIndex], tileHeights[this.pieceIndex], Bitmap.Config.ARGB_8888);
				this.canvas = new Canvas(this.pieceBitmap);

				piecePositions[counter] = new Point(0, 0);
				
				if (column > gridSize - 1 || column == 0) {
					piecePositions[counter].x = 0;
					column = 1;
				} else {
					// A piece starts where its left neighbour ends minus the overlap: previous x
					// plus previous width minus pieceStep.
					piecePositions[counter].x = piecePositions[counter - 1].x + slotWidths[counter - 1] - this.pieceStep;
					column = column + 1;
				}

				if (counter < gridSize) {

					piecePositions[counter].y = 0;
				} else {

					// Lower rows start at the bottom of the piece above minus the overlap, using
					// the height stored when that piece was cut.
					piecePositions[counter].y = column == 0 ? 0 : piecePositions[counter - gridSize].y + pieceHeights[counter - gridSize] - this.pieceStep;
				}
				  
				// Crop position plus template size must stay inside the scaled image, or
				// createBitmap throws.
				this.croppedBitmap = Bitmap.createBitmap(sourceBitmap, piecePositions[counter].x, piecePositions[counter].y, GamePlayActivity.pieceWidths[this.pieceIndex], tileHeights[this.pieceIndex]);
				GamePlayActivity.pieceHeights[counter] = tileHeights[this.pieceIndex];
				GamePlayActivity.slotWidths[counter] = GamePlayActivity.pieceWidths[this.pieceIndex];

				// The crop is drawn first, then the template with MULTIPLY: colours multiply and
				// the result alpha is the product of both, so transparent template areas cut the
				// outline and the template's shading tints the image.
				this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
				this.canvas.drawBitmap(this.croppedBitmap, 0, 0, null);
				this.canvas.drawBitmap(tileBitmaps[this.pieceIndex], 0, 0, this.paint);

				pieceViews[counter] = new ImageView(this);
				pieceViews[counter].setImageBitmap(this.pieceBitmap);
				// The tag holds the template index; the view id set later holds the piece index.
				pieceViews[counter].setTag(Integer.valueOf(this.pieceIndex));
			}

			// Only the last scaled template is recycled here; the whole template array is recycled
			// after the style branches.
			if (scaledBitmap != null) {
				scaledBitmap.recycle();
			}
		} else if (pieceStyle == 1) { // Same size square pieces 

			// Calculate offsets
			this.pieceStep = 0;

			// Resize original bitmap to adjusted board size
			sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, boardWidth, boardHeight, true);

			// Set the modified cell size
			this.boardWidth = boardWidth / gridSize;

			// Style 1 has no overlap; boardWidth holds one cell while cutting, e.g. 1056/6 = 176,
			// and pieces sit at (column*176, row*176).
			column = 0;
			int yPos = 0;
			int xPos = 0;
			// Cuts square pieces from the board image
			BitmapUtils pieceDrawer = new BitmapUtils(this);
			
			for (this.counter = 0; this.counter < pieceCount; counter = counter + 1) {
				// Set column to zero to go back to the beginning of the row
				if (column > gridSize - 1) {
					column = 0;
					yPos = yPos + boardWidth;
				}
				xPos = column * boardWidth;

				pieceViews[counter] = new ImageView(this);
				// Chop bitmap image to contain exactly one piece
				pieceViews[counter].setImageBitmap(pieceDrawer.overlayReliefBitmap(sourceBitmap, xPos, yPos, boardWidth));

				// Set position of the piece (will be mixed later)
				piecePositions[counter] = new Point(xPos, yPos);

				column = column + 1;

				pieceHeights[counter] = boardWidth;
				GamePlayActivity.slotWidths[counter] = boardWidth;
			}

			// Restores the full board width: 176*6 = 1056.
			this.boardWidth = boardWidth * gridSize;
		} else if (pieceStyle == 2) { 

			// Style 2 follows the style 0 flow with other template sizes and overlap.
			tileBitmaps = new Bitmap[14];
			column = 0;
			scaledBitmap = null;

			pieceWidth = boardWidth / gridSize;
			this.pieceSpan = pieceWidth;
			// With a 176-pixel cell, pieceWidthA rounds 8.8 to 9 and pieceWidthB is
			// round(228.8)-176 = 53, so pieceStep becomes 62.
			double temp3 = Math.round(pieceWidth * 5f / 100f);
			int pieceWidthA = (int) temp3;
			double temp4 = Math.round(pieceWidth * 130f / 100f);
			double temp5 = pieceWidth;
			int pieceWidthB = (int) (temp4 - temp5); 
			
			if(gridSize > 8) tilePrefix = "pieza_2_50_";
			else tilePrefix = "pieza_2_100_";

			for (this.counter = 0; this.counter < 14; counter = counter + 1) {

				tileBitmaps[counter] = BitmapUtils.loadPieceBitmap(this, counter, tilePrefix);
				tilePoint = new Point();
				tilePoint = SliceDivision.getSliceEdgeOffset(counter, pieceWidthA, this.pieceSpan, pieceWidthB);
				scaledBitmap = Bitmap.createScaledBitmap(tileBitmaps[counter], this.tilePoint.x, this.tilePoint.y, true);
				tileBitmaps[counter] = scaledBitmap;
				GamePlayActivity.pieceWidths[counter] = tilePoint.x;
				tileHeights[counter] = tilePoint.y;
			}

			geometry = new CreateImageSlices();
			this.pieceStep = (pieceWidthB + pieceWidthA);

			// Puzzle's base board adjusted to the overlapping pieces (template widths handed to
			// SliceDivision as above)
			aplicaciones.paleta.legionanimexs.jigsaw.ui.views.GamePlayActivity.sliceWidths = GamePlayActivity.pieceWidths;
			final int baseWidth = SliceDivision.getSliceGapTotal(gridSize);
			// Width and height come from the same sum and overlap, so the board stays square.
			boardWidth = baseWidth - ((gridSize - 1) * this.pieceStep);

			final int baseHeight = SliceDivision.getSliceGapTotal(gridSize);
			boardHeight = baseHeight - ((gridSize - 1) * this.pieceStep);

			sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, this.boardWidth, this.boardHeight, true);
 
			for (this.counter = 0; this.counter < pieceCount; counter = counter + 1) {

				piecePositions[counter] = new Point(0, 0);
	 
				this.pieceIndex = geometry.getSliceIndex(2, pieceCount, counter);

				this.pieceBitmap = Bitmap.createBitmap(GamePlayActivity.pieceWidths[this.pieceIndex], tileHeights[this.pieceIndex], Bitmap.Config.ARGB_8888);
				this.canvas = new Canvas(this.pieceBitmap);
				if (column > gridSize - 1 || column == 0) {
					piecePositions[counter].x = 0;
					column = 1;
				} else {
					piecePositions[counter].x = piecePositions[counter - 1].x + slotWidths[counter - 1] - this.pieceStep;
					column = column + 1;
				}

				if (counter < gridSize) {
					piecePositions[counter].y = 0;
				} else {

					piecePositions[counter].y = column == 0 ? 0 : piecePositions[counter - gridSize].y + pieceHeights[counter - gridSize] - this.pieceStep;
				}
  
				this.croppedBitmap = Bitmap.createBitmap(sourceBitmap, piecePositions[counter].x, piecePositions[counter].y, GamePlayActivity.pieceWidths[this.pieceIndex], tileHeights[this.pieceIndex]);
				GamePlayActivity.pieceHeights[counter] = tileHeights[this.pieceIndex];
				GamePlayActivity.slotWidths[counter] = GamePlayActivity.pieceWidths[this.pieceIndex];

				this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
				this.canvas.drawBitmap(this.croppedBitmap, 0, 0, null);
				this.canvas.drawBitmap(tileBitmaps[this.pieceIndex], 0, 0, this.paint);
				pieceViews[counter] = new ImageView(this);
				pieceViews[counter].setImageBitmap(this.pieceBitmap);
				pieceViews[counter].setTag(Integer.valueOf(this.pieceIndex));
			}

			if (scaledBitmap != null) {
				scaledBitmap.recycle();
			}
		} else if (pieceStyle == 3) { 

			// Style 3 uses 8 templates and places pieces through geometry.getPieceX and getPieceY
			// instead of a fixed overlap.
			tileBitmaps = new Bitmap[8];
			column = 0;
			scaledBitmap = null;
			// Modify board size for this style

			boardWidth = (boardWidth / (gridSize * 2)) * (gridSize * 2);
			// The board was rounded down to a multiple of twice the grid, so pieceSpan, half a
			// cell, is whole: 1056 with 6 per side gives 88.
			this.pieceSpan = boardWidth / (gridSize * 2);
			this.boardHeight = boardWidth;

			for (this.counter = 0; this.counter < 8; counter = counter + 1) {
				tileBitmaps[counter] = BitmapUtils.getPieza3rBitmap(this, counter);

				tilePoint = new Point();
				tilePoint = SliceDivision.getSliceSpan(counter, this.pieceSpan);
				scaledBitmap = Bitmap.createScaledBitmap(
						tileBitmaps[counter], this.tilePoint.x,
						this.tilePoint.y, true);
				tileBitmaps[counter] = scaledBitmap;
				GamePlayActivity.pieceWidths[counter] = tilePoint.x;
				tileHeights[counter] = tilePoint.y;
			}

			geometry = new CreateImageSlices();
			this.pieceStep = this.pieceSpan;

			sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, this.boardWidth, this.boardHeight, true);

			for (this.counter = 0; this.counter < pieceCount; counter = counter + 1) {

				piecePositions[counter] = new Point(0, 0);
				this.pieceIndex = geometry.getSliceIndex(3, pieceCount, counter);

				this.pieceBitmap = Bitmap.createBitmap(GamePlayActivity.pieceWidths[this.pieceIndex] , tileHeights[this.pieceIndex], Bitmap.Config.ARGB_8888);
				this.canvas = new Canvas(this.pieceBitmap);

				if (column > gridSize - 1 || column == 0) {

					piecePositions[counter].x = 0;
					column = 1;
				} else {

					piecePositions[counter].x = geometry.getPieceX(this.pieceSpan, slotWidths[counter - 1], piecePositions[counter - 1].x, this.pieceIndex);
					column = column + 1;
				}

				if (counter < gridSize) {

					piecePositions[counter].y = 0;
				} else {

					piecePositions[counter].y = geometry.getPieceY(this.pieceSpan, pieceHeights[counter - gridSize], piecePositions[counter - gridSize].y, this.pieceIndex);
				}

				this.croppedBitmap = Bitmap.createBitmap(sourceBitmap, piecePositions[counter].x, piecePositions[counter].y, GamePlayActivity.pieceWidths[this.pieceIndex], tileHeights[this.pieceIndex]);
				GamePlayActivity.pieceHeights[counter] = tileHeights[this.pieceIndex];
				GamePlayActivity.slotWidths[counter] = GamePlayActivity.pieceWidths[this.pieceIndex];
	
				this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
				this.canvas.drawBitmap(this.croppedBitmap, 0, 0, null);
				this.canvas.drawBitmap(tileBitmaps[this.pieceIndex], 0, 0, this.paint);

				pieceViews[counter] = new ImageView(this);
				pieceViews[counter].setImageBitmap(this.pieceBitmap);
				pieceViews[counter].setTag(Integer.valueOf(this.pieceIndex));
			}

			if (scaledBitmap != null) {
				scaledBitmap.recycle();
			}
		} else if (pieceStyle == 4) {

			// Resizing the tiles bitmaps 
			tileBitmaps = new Bitmap[14];
			 
			scaledBitmap = null;

			geometry = new CreateImageSlices();

			for (this.counter = 0; this.counter < 14; counter = counter + 1) {
				tileBitmaps[counter] = BitmapUtils.getPieza4Bitmap(this, counter, gridSize);
			}

			// Style 4 splits the board into total3 equal units: for gridSize 6, total is 2, total2
			// is 19 and total3 is 8+19-5 = 22, so a 1056 board gives a unit of 48 and stays 1056;
			// gridSize 8 gives total3 30.
			int total = (gridSize - 2) / 2;
			int total2 = total * 6 + 7;
			int total3 = total * 4 + total2 - (gridSize - 1);
			int mod = boardWidth / total3;
			
			this.pieceStep = (mod);
			
	    	// The board is rounded down to whole units and may shrink slightly.
	    	boardWidth = this.pieceStep * total3;
	        boardHeight = this.pieceStep * total3;
	        
	        for (this.counter = 0; this.counter < 14; counter = counter + 1) { 
	   
				tilePoint = new Point();
				// Template sizes are given in units of pieceStep, which is also the overlap used
				// below.
				tilePoint = SliceDivision.getSliceGridSpan(counter, this.pieceStep);
				
				scaledBitmap = Bitmap.createScaledBitmap(tileBitmaps[counter], this.tilePoint.x, this.tilePoint.y, true);
				tileBitmaps[counter] = scaledBitmap;
				GamePlayActivity.pieceWidths[counter] = tilePoint.x;
				tileHeights[counter] = tilePoint.y;
			} 
	         
			sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, this.boardWidth, this.boardHeight, true);
			column = 0;
			for ( counter = 0; counter < pieceCount; counter = counter + 1) {
		 
				this.pieceIndex = geometry.getSliceIndex( 4 ,pieceCount, counter);

				// Drawing new pieces from the resized bitmap		
				
				this.pieceBitmap = Bitmap.createBitmap(GamePlayActivity.pieceWidths[this.pieceIndex], tileHeights[this.pieceIndex], Bitmap.Config.ARGB_8888);
				this.canvas = new Canvas(this.pieceBitmap); 
				
				piecePositions[counter] = new Point(0,  0);
				
				 
				if (column > gridSize - 1 || column == 0) {

					piecePositions[counter].x = 0;
					column = 1;
				} else {
					piecePositions[counter].x = piecePositions[counter - 1].x + slotWidths[counter - 1] - this.pieceStep;
					column = column + 1;
				}

				if (counter < gridSize) {

					piecePositions[counter].y = 0;
				} else {

					piecePositions[counter].y = column == 0 ? 0 : piecePositions[counter - gridSize].y + pieceHeights[counter - gridSize] - this.pieceStep;
				}
						   
				this.croppedBitmap = Bitmap.createBitmap(sourceBitmap, piecePositions[counter].x, piecePositions[counter].y, GamePlayActivity.pieceWidths[this.pieceIndex], tileHeights[this.pieceIndex]);
				GamePlayActivity.pieceHeights[counter] = tileHeights[this.pieceIndex];
				GamePlayActivity.slotWidths[counter] = GamePlayActivity.pieceWidths[this.pieceIndex];
				
				this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
				this.canvas.drawBitmap(this.croppedBitmap, 0, 0, null);
				this.canvas.drawBitmap(tileBitmaps[ this.pieceIndex ], 0, 0, this.paint);
				pieceViews[counter] = new ImageView(this);
				pieceViews[counter].setImageBitmap(this.pieceBitmap);
				pieceViews[counter].setTag(Integer.valueOf(this.pieceIndex));
			} 
			if (scaledBitmap != null) {
				scaledBitmap.recycle();
			}
			
		}			
	
		// After cutting, the source image and all templates are recycled; pieces keep their own
		// bitmaps. Style 1 never fills tileBitmaps, hence the style check.
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
		}

		if(pieceStyle != 1) {
			for (int m = 0; m < tileBitmaps.length; m++) {
				if (tileBitmaps[m] != null) tileBitmaps[m].recycle(); 
			}
		}
		// Center the puzzle

		offsetX = (screenWidth - boardWidth) / 2;
		
		// offsetX centres the board, e.g. (1080-1056)/2 = 12; on narrow screens the top margin
		// takes the same value.
		if (widthPercent < 65) {
			margin = offsetX;
		}

		// Combine pieces layout and puzzle layout in a horizontalScrollView
		piecesScroll = (HorizontalScrollView) findViewById(R.id.scrollPiezas);

		// In sortMode 1 a gesture whose down event lies above boardHeight in the scroll view is
		// consumed, so the view does not scroll; the flag holds for the rest of that gesture.
		if (sortMode == 1) {
			piecesScroll.setOnTouchListener(new View.OnTouchListener() {
				public boolean touched = false;
				
				@Override
				public final boolean onTouch(View v, MotionEvent ev) {
					if (ev.getAction() == MotionEvent.ACTION_DOWN) {
						if((int) ev.getY() >= boardHeight) {
							this.touched = false;
						} else {
							this.touched = true;
						}
					}

					if (this.touched) {
						return true;
					} else {
						return false;
					}
				}
			});
		}
		

		piecesScroll.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// This layout is put inside the horizontal scroll view layout
		piecesLayout = (RelativeLayout) findViewById(R.id.contenedorPiezas);
		containerLayout = (RelativeLayout) findViewById(R.id.layoutContenedor); 

		// Layout element containing all puzzle pieces
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				boardWidth, boardHeight);
		// The container takes the board's size, placed margin from the top and offsetX from the
		// left.
		layoutParams.topMargin = margin;
		layoutParams.leftMargin = offsetX;
		containerLayout.setLayoutParams(layoutParams);

		// Layout element containing all the piece list
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// puzzleLayout spans the screen width; restoreLayout moves pieces into it.
		puzzleLayout = (RelativeLayout) findViewById(R.id.layoutPuzzle);
		puzzleLayout.setLayoutParams(rl);

		// Add pieces
		for (this.counter = 0; this.counter < pieceCount; counter = counter + 1) {
			RelativeLayout.LayoutParams pieceParams = new RelativeLayout.LayoutParams(	RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// From here piecePositions hold absolute margins, and every piece first appears at its
			// solved spot in piecesLayout.
			piecePositions[counter].x = piecePositions[counter].x + offsetX;
			piecePositions[counter].y = piecePositions[counter].y + margin;
			pieceParams.leftMargin = piecePositions[counter].x;
			pieceParams.topMargin = piecePositions[counter].y;
			piecesLayout.addView(pieceViews[counter], pieceParams);
			// View ids equal piece indexes, starting at 0.
			pieceViews[counter].setId(counter);
		} 

		placedPieces = new ArrayList<Integer>();
		shuffledOrder = new ArrayList<Integer>();

		// Height left below the board: 1920-(12+1056) = 852 in the running example.
		final int offset = screenHeight
				- (margin + this.boardHeight + 0);

		// Load piece values if saved from before
		// ---------------------------------------

		if (loadSaved == 1) {

			// On reload the board model gets no nuevo calls; restoreLayout fills its groups and
			// corners instead.
			boardModel = new PuzzleBoard(this, boardWidth,
					boardHeight, this.pieceStep);

			// Shuffling after every add still ends in a random order of all indexes 0 to
			// pieceCount-1.
			int j = 0;
			while (j < piecePositions.length) {
				shuffledOrder.add(j);
				Collections.shuffle(shuffledOrder);
				j = j + 1;
			}

			restoreLayout();

			if (sortMode == 1) {

				PieceAnimator.layoutPieces(this, gridSize, offset,
						boardHeight, screenWidth);
			}
		} else {

			boardModel = new PuzzleBoard(this, boardWidth,
					boardHeight, this.pieceStep);

			// In a new game every piece is registered with the board model one by one.
			for (int i = 0; i < pieceCount; i++) {
				boardModel.nuevo(i);
			}
			
			for (int i = 0; i < piecePositions.length; i++) {
				shuffledOrder.add(i);
				Collections.shuffle(shuffledOrder);
			}

			if (sortMode == 1) {
				PieceAnimator.layoutPieces(this, gridSize, offset,
						boardHeight, screenWidth);
			} else {

				// Calls animatePiece for each index with the board's bottom edge, the free height
				// below and the height of the piece at that slot of shuffledOrder.
				for (int i = 0; i < pieceCount; i++) {
					PieceAnimator.animatePiece(i, margin
							+ boardHeight, offset,
							GamePlayActivity.pieceHeights[shuffledOrder
									.get(i)], gridSize);
				}

				// A 40x100 filler view sits at the board's bottom edge, gridSize*300 pixels right
				// of the top row's last piece, 1800 for a 6x6 grid.
				RelativeLayout.LayoutParams ghostParams = new RelativeLayout.LayoutParams(40, 100);
				ghostParams.leftMargin = piecePositions[gridSize - 1].x + ((gridSize * 100) * 3);
				ghostParams.topMargin = margin + boardHeight;
				ImageView ghost = (ImageView) findViewById(R.id.relleno);
				ghost.setLayoutParams(ghostParams);		

			}
		} 
		// Add background resource
		BackgroundStyler.showImageBackground(this, showImage, boardWidth, boardHeight);
		
		// Game timer
		this.clock = new AppSetup();

		int num_color = sp.getInt("num_color_fondo", -2);

		// Both config buttons are squares of 8% of the screen width, 2% below the board, the
		// second 100 pixels further right; at 1080 wide that is 86 pixels, 21 below.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 8 / 100, screenWidth * 8 / 100);
		params.topMargin = margin + boardHeight + (screenWidth * 2) / 100 ;
		params.leftMargin = (screenWidth * 2) / 100;
		
		ImageView config_especial = (ImageView) findViewById(R.id.botonConfig);
				 
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(screenWidth * 8 / 100, screenWidth * 8 / 100);
		params3.topMargin = margin + boardHeight + (screenWidth * 2) / 100 ;
		params3.leftMargin = (screenWidth * 2) / 100 + 100;
		
		
		ImageView config_especial_img = (ImageView) findViewById(R.id.botonConfig2);
				  
		config_especial.setLayoutParams(params);
		config_especial_img.setLayoutParams(params3);
		
		// This button always opens the size popup.
		config_especial_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) { 
				Animation animation1 = new TranslateAnimation( 0 , 22 , 0 , 0);
				animation1.setDuration(150);
				animation1.setInterpolator(new LinearInterpolator());
				
				// configButton is assigned further down, before any click can happen, so both
				// buttons animate the first config button.
				configButton.startAnimation(animation1); 
				SliceSettingsPopup popupMenu = new SliceSettingsPopup(GamePlayActivity.this);

				popupMenu.showSizePopup();
			}		

		});  
		
		// num_color -2 and 0 select two gradient drawables; any other value is a colour darkened
		// by BackgroundStyler.
		if (num_color == -2) {
			config_especial.setBackgroundResource(R.drawable.degra_copa_final_claro);  
		} else if (num_color == 0) {
			config_especial.setBackgroundResource(R.drawable.degra_copa_final);
		} else {
			config_especial.setBackgroundColor(BackgroundStyler.darkenColor(num_color));
		}
		
		
		config_especial.setSoundEffectsEnabled(false);
		this.configButton = config_especial;
		config_especial.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) { 
				Animation animation1 = new TranslateAnimation( 0 , 22 , 0 , 0);
				animation1.setDuration(150);
				animation1.setInterpolator(new LinearInterpolator());
				configButton.startAnimation(animation1); 
				 
				SliceSettingsPopup popupMenu = new SliceSettingsPopup(GamePlayActivity.this);
				// While restoring only the size popup is offered; otherwise the settings popup
				// gets the board size, retried with the width for both sides if it throws.
				if (restoring) {
					popupMenu.showSizePopup();
				} else {
					try {
						popupMenu.showSettingPopup(boardWidth, boardHeight);
					} catch (Exception e) {
						popupMenu.showSettingPopup(boardWidth, boardWidth);
					}
					
				}
			}

		});

		// Touch listeners are attached only after this delay, so pieces cannot be dragged before
		// it: 500 ms for the tray layout, 2000 ms for animated dealing.
		if (sortMode == 1) {
			delayMs = 500;
		} else {
			delayMs = 2000;
		}
 
		// Create puzzle piece listeners
		new Handler().postDelayed(new Runnable() {
			@Override
			public final void run() {
			    // Each piece gets its own listener instance, chosen by sortMode.
			    if (pieceViews != null) {
			    	int i = 0;
	    	        while (i < pieceCount) {
	    	      	  if (sortMode == 1) {
	    	      		pieceViews[i].setOnTouchListener(new PieceTouchListener(GamePlayActivity.this)); 
	    	      	  } else {
	    	      		pieceViews[i].setOnTouchListener(new GroupTouchListener(GamePlayActivity.this));
	    	      	  }
	    	      	  i ++;
	    	        } 
			    }
			}
		}, delayMs);
	}
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press of the menu key opens the same popups as the config button and consumes
		// the event.
		if (keyCode == android.view.KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {

			SliceSettingsPopup popupMenu = new SliceSettingsPopup(GamePlayActivity.this);
			if (restoring) {
				popupMenu.showSizePopup();
			} else {
				popupMenu.showSettingPopup(boardWidth, boardHeight);
			}
			return true;
		}

		// Back saves and leaves through returnToSelection, then the event still reaches the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToSelection();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The request listener callbacks are empty, so any request outcome is ignored.
	 */
	@Override
	public final void asyncRequestTryAgain(final int activityId, final int requestId,  final int timeLimitInSeconds) {

	}

	@Override
	public final void asyncRequestCompleted(final JSONObject response, final int activityId, final  int requestId) {

	}
	@Override
	public final void asyncRequestStarted(final int activityId, final int requestId) {

	}
	@Override
	public final void asyncRequestWithError(final String error, final int activityId, final int requestId) {

	}
}
