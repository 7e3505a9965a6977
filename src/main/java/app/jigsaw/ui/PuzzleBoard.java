/*
 * Keeps a square jigsaw's pieces as groups of piece indices in grupos, snaps a dropped group onto
 * matching neighbours or board corners, and animates each piece's layout margins into place. After
 * a drop the chain moveRight, moveLeft, moveDown, moveUp, checkCornerSnap runs one side at a time,
 * and waits 300 ms after a successful join before the next step. Each step reloads the dragged
 * piece's group into piezasGrupo with findGroupOf and the neighbour's into piezasGrupo2 with
 * findNeighborGroup, then mergeGroups replaces both groups with their union. Joining a locked
 * corner group or a placed piece sets finalGame, which playMoveSound reads to pick a sound and,
 * once every piece is placed, to schedule finPuzzle. Most piece data lives in static fields of
 * GamePlayActivity that this class reads, fills and finally nulls.
 */
package app.jigsaw.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.jigsaw.GamePlayActivity;

import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.settings.AdController;
import app.settings.PreferenceStore;
import api.ApiRequestTask;
import app.cache.PrefsCache;

public final class PuzzleBoard {

	public float downY;
	public TranslateAnimation moveAnimation;
	/**
	 * Piece indices of the group holding the piece under test, copied from grupos by findGroupOf;
	 * moveGroup, lockGroup, mergeGroups and the getGroup methods all read this snapshot.
	 */
	public Integer[] piezasGrupo;
	/**
	 * Piece indices of the neighbour group found by findNeighborGroup; moveGroup scans it for
	 * locked corners and placed pieces before moving anything.
	 */
	public Integer[] piezasGrupo2;
	/**
	 * Half-size target rectangle built by drawArea from a view's home position.
	 */
	public Rect dropArea;
	/**
	 * Corner latches set by checkCornerSnap when the group holding piece 0, lados-1 or
	 * lados*(lados-1) is locked; each corner is snapped at most once while its flag stays true.
	 */
	public boolean topLeftDone;
	public boolean topRightDone;
	public boolean r2Bottom;
	/**
	 * Margins of the dropped piece before moveGroup moves it; every other piece of its group is
	 * shifted by the same amount relative to these.
	 */
	public int prevLeft;
	public int prevTop;
	/**
	 * Position in grupos of the current group and of the neighbour group, needed by mergeGroups to
	 * remove both and insert their union.
	 */
	public int currentGroupIndex;
	public int neighborGroupIndex;
	public int groupLeft;
	public int groupTop;
	public int groupRight;
	public int groupBottom;
	public int dragIndex;
	/**
	 * Extra height allowed below the board in the moveUp reach test; moveLeft recomputes it and
	 * moveUp resets it to 0.
	 */
	public int extraOffset;
	public float downX;
	// Drag state of the touch listeners: the dragged group's height, the piece's left and top at
	// ACTION_DOWN, the vertical-drag latch and the tray scroll at the last drop.
	public int flags;
	public int dragDelta;
	public int animOffset;
	public boolean hintShown;
	public int lastScrollX;

	/**
	 * Once true, every move, join and corner method returns without work, and playMoveSound treats
	 * each call as a join into the finished board.
	 */
	public boolean finalGame = false;
	public boolean r3Right = false;
	public boolean startHelpBubbles = false;

	public float touchX = 0;
	public float touchY = 0;

	/**
	 * View ids of pieces not yet placed; lockGroup and moveGroup remove ids as pieces are placed,
	 * and playMoveSound uses the entries as pieceViews indices to raise them.
	 */
	public ArrayList<Integer> remainingPieces = new ArrayList<Integer>();
	/**
	 * Each inner list is one group of piece indices that move together; nuevo appends single-piece
	 * groups and mergeGroups combines two into one at the smaller index.
	 */
	public List<List<Integer>> grupos = new ArrayList();
	public LinearLayout mainLayout;
	public GamePlayActivity activity;
	public int pieceMargin;
	public int boardHeight;
	public int boardWidth;
	public int padding;
	/**
	 * Pieces per row and column; index i sits at row i / lados and column i % lados, so with lados
	 * 5 piece 7 has neighbours 2 above, 12 below, 6 left and 8 right.
	 */
	public int lados;
	public HorizontalScrollView scrollPiezas;
	public RelativeLayout contenedorPiezas;
	public RelativeLayout layoutPuzzle;
	public int screenWidth;
	public int screenHeight;
	public SoundManager soundPlayer;

	/**
	 * Reads views by id from the activity, so the activity's layout must already be set or
	 * findViewById returns null and later calls fail.
	 */
	public PuzzleBoard(GamePlayActivity activity, int width, int height, int margin) {
		this.mainLayout = (LinearLayout) activity.findViewById(R.id.mainLayout);
		this.activity = activity;

		this.pieceMargin = margin;
		this.boardHeight = height;
		this.boardWidth = width;
		this.padding = 0;
		// The cast truncates the square root: 25 pieces give 5, and 30 pieces also give 5, leaving
		// lados*lados below pieceCount.
		this.lados = (int)Math.sqrt(GamePlayActivity.pieceCount);

		this.scrollPiezas = (HorizontalScrollView) activity.findViewById(R.id.scrollPiezas);
		this.contenedorPiezas = (RelativeLayout) activity.findViewById(R.id.contenedorPiezas);
		this.layoutPuzzle = (RelativeLayout) activity.findViewById(R.id.layoutPuzzle);

		// Screen size in pixels bounds the moveLeft reach test and sets the free height used by
		// moveLeft and resizeBoard.
		this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		this.screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

		soundPlayer = new SoundManager(activity);
	}

	/**
	 * Mueve un grupo de piezas hasta la posicion indicada
	 * @param pieza en la que se ha dejado el dedo
	 * @param margenLeft posicion final en x
	 * @param margenTop posicion final en y
	 */
	public final void moveGroup(View view, int pieza, int margenLeft, int margenTop){
		// Does nothing once finalGame is set; otherwise aux becomes 1 when the neighbour group
		// touches a locked corner or, with adjustment 1, a placed piece, and then the whole group
		// goes home instead of to the given margins.
		if (!finalGame) {
			int aux = 0;
			// Corner indices follow from the side length: with 5 sides they are 0, 4, 20 and 24.
			int bordes = (int) Math.sqrt(GamePlayActivity.pieceCount);
			// el grupo vecino ya esta fijado en una esquina
			for (int i = 0; i < piezasGrupo2.length; i++){
				if ((piezasGrupo2[i]==0 && topLeftDone)
						|| (piezasGrupo2[i]==bordes-1 && topRightDone)
						|| (piezasGrupo2[i] == bordes*(bordes-1) && r2Bottom)
						|| (piezasGrupo2[i] == ((bordes*bordes)-1) && r3Right) ) {
					// Setting i to 500 ends the scan at the first corner hit for neighbour groups
					// of up to 501 pieces.
					i = 500;
					aux = 1;
				}
			}
			// This check only runs in adjustment mode 1, where joining anything already placed
			// also counts as reaching the board.
			if(GamePlayActivity.adjustment==1)
				for ( Integer pieza2 : piezasGrupo2 ) {
					if (GamePlayActivity.placedPieces.contains(pieza2)) {
						aux = 1;
					}
				}
			// The margins read here are still the pre-move values, because animatePiece only
			// writes new margins in onAnimationEnd after 200 ms.
			RelativeLayout.LayoutParams parametros = (RelativeLayout.LayoutParams)view.getLayoutParams();

			// The translate delta is target minus current margin: from left 100 to target 130 the
			// piece slides 30 pixels right.
			animatePiece(aux, pieza, margenLeft-parametros.leftMargin, margenTop-parametros.topMargin, margenLeft, margenTop);
			prevTop = parametros.topMargin;
			prevLeft = parametros.leftMargin;

			// Each other piece keeps its offset from the dropped one; its delta simplifies to
			// margenLeft-prevLeft, so a piece at left 40 goes to 70 when the dropped piece moves
			// from 100 to 130.
			for (int i = 0; i < piezasGrupo.length; i++){
				if(piezasGrupo[i] != pieza){
					pieza = piezasGrupo[i];
					RelativeLayout.LayoutParams parametros2 = (RelativeLayout.LayoutParams)GamePlayActivity.pieceViews[pieza].getLayoutParams();
					animatePiece(aux, pieza, (parametros2.leftMargin-(prevLeft-margenLeft))-parametros2.leftMargin, (parametros2.topMargin-(prevTop-margenTop))-parametros2.topMargin, parametros2.leftMargin-(prevLeft-margenLeft), parametros2.topMargin-(prevTop-margenTop));
				}
			}

			// Reaching the board marks every piece of the group placed and drops it from
			// remainingPieces, then sets finalGame so playMoveSound plays the board sound.
			if(aux == 1){
				for (int i = 0; i < piezasGrupo.length; i++){
					GamePlayActivity.placedPieces.add(GamePlayActivity.pieceViews[piezasGrupo[i]].getId());
					remainingPieces.remove(Integer.valueOf(GamePlayActivity.pieceViews[piezasGrupo[i]].getId()));
				}
				finalGame = true;
			}
			// Called after the animations start, so its bringToFront and end-of-game checks see
			// placedPieces already updated.
			playMoveSound();
		}
	}

	/**
	 * Sends every piece of the current group to its home position and counts it placed; used by
	 * checkCornerSnap once a corner piece lands near home.
	 */
	public final void lockGroup() {
		if (!finalGame) {
			for (Integer pieza : piezasGrupo) {
				RelativeLayout.LayoutParams parametros = (RelativeLayout.LayoutParams)GamePlayActivity.pieceViews[pieza].getLayoutParams();
				// Distance from the current margin to home, so the slide ends exactly at
				// piecePositions.
				int distanceLeft = GamePlayActivity.piecePositions[pieza].x - parametros.leftMargin;
				int distanceTop = GamePlayActivity.piecePositions[pieza].y - parametros.topMargin;
				remainingPieces.remove(Integer.valueOf(GamePlayActivity.pieceViews[pieza].getId()));
				// Skips ids already in placedPieces, so locking a group twice leaves no duplicate
				// that would break the size test in playMoveSound.
				if (!GamePlayActivity.placedPieces.contains(GamePlayActivity.pieceViews[pieza].getId()))
					GamePlayActivity.placedPieces.add(GamePlayActivity.pieceViews[pieza].getId());
				// With forzar 1 the zero margins are ignored and the end margins come from
				// piecePositions.
				animatePiece(1, pieza, distanceLeft, distanceTop, 0, 0);
			}
			finalGame = true;
			playMoveSound();
		}
	}

	/**
	 * Slides one piece by (deltaX, deltaY) over 200 ms, then writes the final margins; with forzar
	 * 1 those margins are the piece's home position and a scale animation follows, otherwise they
	 * are mrgLeft and mrgTop.
	 */
	public final void animatePiece(final int forzar,final int index, int deltaX, int deltaY,int mrgLeft,int mrgTop) {
		int x,y;
		if (forzar==1) {
			x = GamePlayActivity.piecePositions[index].x;
			y = GamePlayActivity.piecePositions[index].y;
		}else{
			x = mrgLeft;
			y = mrgTop;
		}
		// TranslateAnimation only moves the drawing; the layout stays put until the listener
		// writes the margins.
		moveAnimation = new TranslateAnimation(0,deltaX,0,deltaY);
		moveAnimation.setDuration(200);
		GamePlayActivity.pieceViews[index].startAnimation(moveAnimation);
		final int x1 = x;
		final int y1 = y;
		// The listener is set after startAnimation, which still works because the animation begins
		// on the next frame.
		moveAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				// The animation is cleared before the margins change so the view does not draw at
				// the old offset plus the translate.
				GamePlayActivity.pieceViews[index].setAnimation(null);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)GamePlayActivity.pieceViews[index].getLayoutParams();
				params.leftMargin = x1;
				params.topMargin = y1;
				GamePlayActivity.pieceViews[index].setLayoutParams(params);
				// The scale animation marks only pieces sent home, such as groups locked at a
				// corner.
				if (forzar == 1) {
					GamePlayActivity.pieceViews[index].startAnimation(AnimationUtils.loadAnimation(activity,R.anim.scale));
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}
		});
	}

	public final void drawArea(View v) {
		// The rectangle is half the view's size and starts at the centre of its home position: a
		// 100x100 view with home (20, 30) gives (70, 80)-(120, 130).
		this.dropArea = new Rect(0, 0, v.getWidth() / 2, v.getHeight() / 2);
		this.dropArea.offsetTo(GamePlayActivity.piecePositions[v.getId()].x+(v.getWidth()/2), GamePlayActivity.piecePositions[v.getId()].y+(v.getHeight()/2));
	}

	/**
	 * Each call appends a new group holding one piece, which later joins grow through mergeGroups.
	 */
	public final void nuevo(int numero) {
		ArrayList<Integer> grupo = new ArrayList();
		grupo.add(numero);
		grupos.add(grupo);
	}

	/**
	 * Runs once every piece is placed: records the score, clears the saved game, may trigger an ad
	 * and a request, tears down the board views and shows the finish popup.
	 */
	public final void finPuzzle(){
		Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(500);

		// pieceViews is nulled here, so no piece view may be touched after this point in the
		// method.
		GamePlayActivity.restoring =true;

		//Quitar referencia a las vistas de las piezas
		GamePlayActivity.pieceViews = null;

		// storage.context is reused below for the database helper and shared preferences.
		GameStorage storage = new GameStorage(activity);
		activity.elapsedTime = activity.clock.getElapsedTime(activity);
		// The raw elapsed value is divided with long truncation and its sign flipped: -83500
		// becomes 83.
		activity.elapsedTime = activity.elapsedTime / 1000L * -1L;
		String tiempo = activity.clock.showTime(activity.elapsedTime);
		String imageName = GamePlayActivity.imageName;
		int style = GamePlayActivity.style;
		String piezas = String.valueOf(GamePlayActivity.pieceCount);
		int tiempoActual = (int) activity.elapsedTime;
		// Both branches delete the same saved-game key, such as "cat_25"; only the preference file
		// differs by style, -1 using "puzzles_media" and any other value "fotos_media".
		if (style == -1) {
			storage.deleteSavedGame(imageName + "_" + piezas);
			storage.removePreference(imageName + "_" + piezas, "puzzles_media");
		}
		if (style != -1) {
			storage.deleteSavedGame(imageName + "_" + piezas);
			storage.removePreference(imageName + "_" + piezas, "fotos_media");
		}

		//Guardar en la BD
		SQLiteDatabase db = new ScoreDatabaseHelper(storage.context).getWritableDatabase();
		// The column name carries the piece count, so 25 pieces mark "nombre25" for this image.
		String columna = "nombre" + piezas;
		if (db != null) {
			// Counting rows for the image decides between update and insert.
			Cursor cursor = db.query("Hechos", new String[]{"nombre"}, "nombre=?", new String[]{imageName}, null, null, null);
			int filas = cursor.getCount();
			cursor.close();
			// Exactly one row updates that row; zero rows, or more than one, insert a new row.
			if (filas == 1) {
				ContentValues values = new ContentValues();
				values.put(columna, "1");
				db.update("Hechos", values, "nombre=?", new String[]{imageName});
			} else {
				ContentValues values = new ContentValues();
				values.put("nombre", imageName);
				values.put(columna, 1);
				db.insertOrThrow("Hechos", null, values);
			}
			db.close();
		}
		SQLiteClosable db2 = new ScoreDatabaseHelper(storage.context).getWritableDatabase();
		if (db2 != null) {
			db2.close();
		}

		//Guarda estadistica local
		SharedPreferences sharedPrefs = storage.context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// A per-size completion counter keyed by the piece count string, such as "25", starting
		// from 0.
		sharedPrefs.edit().putInt(piezas, sharedPrefs.getInt(piezas, 0) + 1).commit();
		SharedPreferences cronoPrefs = storage.context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// A stored 0 means no best time yet, so the first finish always becomes the best.
		int mejorTiempo = cronoPrefs.getInt("crono" + piezas, 0);
		// With a stored best of 120 and a current time of 95, 95 is written; a current 130 leaves
		// 120.
		if (mejorTiempo == 0 || tiempoActual < mejorTiempo) {
			cronoPrefs.edit().putInt("crono" + piezas, tiempoActual).commit();
		}

		int nuevoMejorTiempo = cronoPrefs.getInt("crono" + piezas, 0);
		// mejorTiempo was read before the write, so tiempoPrevio shows the old best and
		// tiempoMejor the possibly new one.
		String tiempoPrevio = activity.clock.showTime(mejorTiempo);
		String tiempoMejor = activity.clock.showTime(nuevoMejorTiempo);

		//Pone el crono a cero
		activity.clock.showTime(0L);

		// moveCount 0 is the only case that runs the ad block, and it is set to 1 first, so a
		// later finish with moveCount still 1 skips it.
		if (activity.moveCount == 0) {
			activity.moveCount = 1;
			AdController adController = activity.controlar_ads;
			int anuncioMostrado;
			// With slot value 3 the SDK is initialized if needed and counted as shown; any other
			// value loads an interstitial only when the SDK is already initialized.
			try {
				if (adController.settings.getSlotTwoValue() == 3) {
					if (UnityAds.isInitialized()) {
						adController.loadUnityInterstitial(activity);
					} else {
						adController.initUnityAds(activity);
					}
					anuncioMostrado = 1;
				} else if (!UnityAds.isInitialized()) {
					anuncioMostrado = 0;
				} else {
					adController.loadUnityInterstitial(activity);
					anuncioMostrado = 1;
				}
			} catch (Exception e) {
				anuncioMostrado = 0;
			}
			if (anuncioMostrado != 0) {
				PreferenceStore preferenceStore = new PreferenceStore(activity.selfRef);
				// The first session entry is parsed as an integer user id; a value of 0 skips the
				// token refresh and request.
				String userId = preferenceStore.getSessionInfo().get(0);

				// parseInt sits outside the try, so a non-numeric id throws out of finPuzzle; from
				// playMoveSound that exception is caught and dropped.
				if (Integer.parseInt(userId)!=0) {
					String tok = new PrefsCache(activity).getFresh("AUTH_TOKEN", 6, "days");

					if(!TextUtils.isEmpty(tok)) {
						preferenceStore.setTokTriv(tok);
					}

					new ApiRequestTask(activity, activity.selfRef, 30, 46, 1, null).execute();
				}
			}
		}

		// layout1 is emptied and its background cleared at the end, leaving the popup as the
		// visible content.
		RelativeLayout layout1 = (RelativeLayout) activity.findViewById(R.id.layout1);
		layout1.removeAllViews();
		// Clearing the shared static piece state means no move method may run after this until the
		// activity rebuilds it.
		GamePlayActivity.pieceViews = null;
		GamePlayActivity.pieceHeights = null;
		GamePlayActivity.pieceWidths = null;
		GamePlayActivity.piecePositions = null;
		GamePlayActivity.slotWidths = null;
		GamePlayActivity.placedPieces = null;
		GamePlayActivity.shuffledOrder = null;

		//Ventana de fin de puzzle
		PopupSlider finishPopup = new PopupSlider();
		int ancho = activity.screenWidth;
		int alto = activity.screenHeight;
		int tamImagen = activity.boardWidth;
		View popupView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.game_finish_congress, null);
		// The popup spans the whole screen, taking the activity's screen size in pixels.
		finishPopup.overlayPopup = new PopupWindow(popupView, ancho, alto);
		finishPopup.overlayPopup.setAnimationStyle(R.style.animationName);
		SharedPreferences preferencias = activity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		ImageView imagePuzzle = (ImageView) popupView.findViewById(R.id.imagePuzzle);
		ImageView btCopa = (ImageView) popupView.findViewById(R.id.bt_copa);
		TextView tvPuzzleBox = (TextView) popupView.findViewById(R.id.tvPuzzleBox);
		TextView tvCurrentTime = (TextView) popupView.findViewById(R.id.tvCurrentTime);
		TextView tvBestTime = (TextView) popupView.findViewById(R.id.tvBestTime);
		TextView tvPreBestTime = (TextView) popupView.findViewById(R.id.tvPreBestTime);
		TextView tvCurrBestTime = (TextView) popupView.findViewById(R.id.tvCurrBestTime);
		((Button) popupView.findViewById(R.id.btnReset)).setOnClickListener(new NudgeClickListener(activity));
		((Button) popupView.findViewById(R.id.btnOk)).setOnClickListener(new DialogCloseListener(finishPopup, activity));
		Resources resources = activity.getResources();
		// The resource lookup is only used when style is -1; other styles read imagePath as a file
		// path instead.
		int identifier = resources.getIdentifier(GamePlayActivity.imagePath, "drawable", activity.getPackageName());
		Resources resources1 = activity.getResources();
		Bitmap bitmap;
		if (GamePlayActivity.style == -1) {
			bitmap = BitmapFactory.decodeResource(resources1, identifier);
		} else {
			bitmap = BitmapFactory.decodeFile(GamePlayActivity.imagePath);
		}
		// A failed decode leaves the preview image empty instead of stopping the popup.
		if (bitmap != null) {
			imagePuzzle.setImageBitmap(Bitmap.createScaledBitmap(bitmap, tamImagen, tamImagen, true));
		}
		String.valueOf(GamePlayActivity.pieceStyle);
		// The count shown comes from the "num_piezas" preference, defaulting to 25, not from
		// GamePlayActivity.pieceCount.
		finishPopup.pieceCount = preferencias.getInt("num_piezas", 25);
		tvPuzzleBox.setText(finishPopup.pieceCount + " ");
		tvCurrentTime.setText(tiempo + " ");
		tvCurrBestTime.setText(tiempoMejor + " ");
		tvPreBestTime.setText(tiempoPrevio + " ");
		tvBestTime.setText(tiempoMejor + " ");
		finishPopup.overlayPopup.setFocusable(true);
		finishPopup.overlayPopup.getContentView().setFocusableInTouchMode(true);
		// The vertical offset is the negative screen width, passed together with horizontal
		// centring.
		finishPopup.overlayPopup.showAtLocation(popupView, Gravity.CENTER_HORIZONTAL, 0, -ancho);
		// The dismiss and back-key listeners get the popup and activity, so they can react to
		// closing it.
		finishPopup.overlayPopup.setOnDismissListener(new GameDismissListener(finishPopup, activity));
		finishPopup.overlayPopup.getContentView().setOnKeyListener(new SettingsKeyListener(finishPopup, activity, ancho, alto));
		layout1.setBackgroundColor(0);
	}

	/**
	 * Chooses the sound after a join: the plain join sound while finalGame is false, the board
	 * sound while pieces remain, or the finish sound followed by finPuzzle once every piece is
	 * placed.
	 */
	public final void playMoveSound() {
		if (finalGame == true) {
			// Pieces still unplaced are raised above the board pieces so they stay visible and can
			// be picked up.
			for (int i = 0; i < remainingPieces.size(); i++) {
				GamePlayActivity.pieceViews[remainingPieces.get(i)].bringToFront(); //Trae todo al primer plano
			}
			// The game ends when placedPieces reaches pieceCount, so a duplicate entry there would
			// end it early.
			if (GamePlayActivity.placedPieces.size() == GamePlayActivity.pieceCount) {
				// Removes every piece view from the tray container before the finish sequence.
				for (int i = 0; i < GamePlayActivity.shuffledOrder.size(); i++) {
					contenedorPiezas.removeView(GamePlayActivity.pieceViews[GamePlayActivity.shuffledOrder.get(i)]);
				}
				// Sound is on unless "num_sonido" is 0; a missing key defaults to 1, which plays
				// it.
				if (soundPlayer.context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getInt("num_sonido", 1) != 0) {
					soundPlayer.playSound(soundPlayer.final_puzzle_sound);
				}

				// The 1400 ms delay lets the last animations and the finish sound play before
				// finPuzzle clears the views.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Any exception from finPuzzle is caught and dropped, so a failure there
						// leaves the board without the popup.
						try {
							finPuzzle();
						} catch (Exception e) {
						}
					}
				}, 1400);

			}else{
				if (soundPlayer.context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getInt("num_sonido", 1) != 0) {
					soundPlayer.playSound(soundPlayer.acoplar_puzzle_sound);
				}
			}
		}else{
			if (soundPlayer.context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getInt("num_sonido", 1) != 0) {
				soundPlayer.playSound(soundPlayer.acoplar_pieza_sound);
			}
		}
	}

	/**
	 * Intenta acoplar la pieza con la de arriba y despues comprueba las esquinas
	 */
	public final void moveUp(int piezaGrupo, int pieza) {
		// Last join step: tries the piece above, then runs checkCornerSnap, waiting 300 ms after a
		// join so the 200 ms slide has written its margins.
		if (finalGame == false) {
			findGroupOf(pieza);
			Point sizePieza1 = new Point();
			Point sizePieza2 = new Point();
			boolean match = false;
			findGroupOf(pieza);
			// A neighbour already in the same group needs no join: with lados 5 and piece 7, piece
			// 2 must belong to another group.
			if (!Arrays.asList(piezasGrupo).contains(piezasGrupo[piezaGrupo] - lados)) {
				int aux = piezasGrupo[piezaGrupo];
				int aux2 = lados;
				// las piezas de la fila superior no tienen vecina arriba
				boolean detenerLados = false;
				// Indices 0 to lados-1 are the top row, which has no piece above.
				for (int m = 0; m < aux2; m++) {
					if (aux == m) {
						detenerLados = true;
					}
				}
				if (detenerLados == false) {
					// Lowest point of the group if this piece sat under its upper neighbour; the
					// join is refused when that falls past the board height plus margins and
					// extraOffset.
					sizePieza1.x = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo] - lados].getBottom();
					sizePieza1.x += GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]].getHeight();
					if (sizePieza1.x <= this.boardHeight + GamePlayActivity.margin + this.pieceMargin + this.extraOffset) {
						// Joins only when the piece's top edge rectangle and the neighbour's
						// bottom edge rectangle, both from PieceRects for the current style,
						// intersect.
						if (PieceRects.topRect(piezasGrupo[piezaGrupo],
								GamePlayActivity.pieceStyle).intersect(
								PieceRects.bottomRect(piezasGrupo[piezaGrupo] - lados,
										GamePlayActivity.pieceStyle))) {
							// The neighbour group must be loaded before moveGroup, which scans
							// piezasGrupo2 to decide whether the join reaches the board.
							findNeighborGroup(piezasGrupo[piezaGrupo] - lados);
							// Style 1 puts the piece directly under its neighbour; styles 3 and
							// others pick the offset by the piece's view tag, and a tag with no
							// case leaves the target at (0, 0).
							if (GamePlayActivity.pieceStyle == 1) {
								View pieza1 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo] - lados];
								sizePieza2.x = pieza1.getLeft();
								sizePieza2.y = pieza1.getBottom();
							} else if (GamePlayActivity.pieceStyle == 3) {
								View pieza1 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]];
								View pieza2 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo] - lados];
								int aux4 = this.pieceMargin;
								switch ((Integer) pieza1.getTag()) {
								case 0:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getBottom();
									break;
								case 1:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getBottom();
									break;
								case 2:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getBottom();
									break;
								case 3:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getBottom();
									break;
								case 4:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getBottom() - aux4;
									break;
								case 5:
									sizePieza2.x = pieza2.getLeft() + aux4;
									sizePieza2.y = pieza2.getBottom() - aux4;
									break;
								case 6:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getBottom() - aux4;
									break;
								case 7:
									sizePieza2.x = pieza2.getLeft() - aux4;
									sizePieza2.y = pieza2.getBottom() - aux4;
									break;
								}
							} else {
								View pieza1 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]];
								View pieza2 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo] - lados];
								int aux4 = this.pieceMargin;
								switch ((Integer) pieza1.getTag()) {
								case 4:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getBottom() - aux4;
									break;
								// Centres this piece under a narrower or wider neighbour:
								// neighbour left 200, this width 120, neighbour width 100 gives x
								// 190.
								case 5:
									sizePieza2.x = pieza2.getLeft() - (pieza1.getWidth() - pieza2.getWidth()) / 2;
									sizePieza2.y = pieza2.getBottom() - aux4;
									break;
								case 6: {
									int aux7 = pieza2.getLeft();
									aux7 += (pieza2.getWidth() - pieza1.getWidth()) / 2;
									sizePieza2.x = aux7;
									sizePieza2.y = pieza2.getBottom() - aux4;
									break;
								}
								case 7:
									sizePieza2.x = pieza2.getRight() - pieza1.getWidth();
									sizePieza2.y = pieza2.getBottom() - aux4;
									break;
								case 8:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getBottom() - aux4;
									break;
								case 9:
									sizePieza2.x = pieza2.getRight() - pieza1.getWidth();
									sizePieza2.y = pieza2.getBottom() - aux4;
									break;
								case 10:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getBottom() - aux4;
									break;
								case 11:
									sizePieza2.x = pieza2.getLeft() - (pieza1.getWidth() - pieza2.getWidth()) / 2;
									sizePieza2.y = pieza2.getBottom() - aux4;
									break;
								case 12: {
									int aux5 = pieza2.getLeft();
									aux5 += (pieza2.getWidth() - pieza1.getWidth()) / 2;
									sizePieza2.x = aux5;
									sizePieza2.y = pieza2.getBottom() - aux4;
									break;
								}
								case 13:
									sizePieza2.x = pieza2.getRight() - pieza1.getWidth();
									sizePieza2.y = pieza2.getBottom() - aux4;
									break;
								}
							}
							// Moves the whole group so this piece lands at the computed spot,
							// before the groups merge.
							moveGroup(GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]],piezasGrupo[piezaGrupo], sizePieza2.x,sizePieza2.y);
							// Merging after the move keeps piezasGrupo holding only the moving
							// group while moveGroup runs.
							mergeGroups(piezasGrupo[piezaGrupo] - lados);
							match = true;
						}
					}
				}
			}
			// On a join the corner check waits 300 ms, after the 200 ms slide has updated the
			// layout params it reads.
			if (match == true) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						checkCornerSnap(pieza);
					}
				}, 300);
			} else {
				checkCornerSnap(pieza);
			}
			// Resets the extra height that moveLeft may have set for this chain.
			extraOffset = 0;
		}
	}

	/**
	 * Intenta acoplar la pieza con la de abajo y sigue con la de arriba
	 */
	public final void moveDown(final int piezaGrupo,final int pieza) {
		// Third join step: tries the piece below, then moveUp with the same arguments.
		if (finalGame == false) {
			findGroupOf(pieza);
			Point sizePieza1 = new Point();
			Point sizePieza2 = new Point();
			boolean match = false;
			findGroupOf(pieza);
			// piezaGrupo is a position within piezasGrupo, so piezasGrupo[piezaGrupo] is the piece
			// tested against its lower neighbour.
			if (!Arrays.asList(piezasGrupo).contains(piezasGrupo[piezaGrupo] + lados)) {
				int aux = piezasGrupo[piezaGrupo];
				int aux2 = lados;
				// las piezas de la fila inferior no tienen vecina abajo
				boolean detenerLados = false;
				// Indices lados*lados-lados to lados*lados-1 form the bottom row: 20 to 24 when
				// lados is 5.
				for (int m = 1; m < aux2 + 1; m++) {
					if (aux == (aux2 * aux2) - m) {
						detenerLados = true;
					}
				}
				if (detenerLados == false) {
					// Top this piece would have above its lower neighbour; a value above
					// -pieceMargin keeps it on screen.
					sizePieza1.x = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]+lados].getTop()- GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]].getHeight();
					if (sizePieza1.x>= 0 - this.pieceMargin) {
						if (PieceRects.bottomRect(
								piezasGrupo[piezaGrupo],GamePlayActivity.pieceStyle).intersect(
								PieceRects.topRect(piezasGrupo[piezaGrupo]+ lados,GamePlayActivity.pieceStyle))) {
							findNeighborGroup(piezasGrupo[piezaGrupo] + lados);
							if (GamePlayActivity.pieceStyle == 1) {
								View pieza1 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]+lados];
								// One cell height, taken from the board width: 1000 pixels over 5
								// sides gives 200, so the piece sits a full cell above its
								// neighbour.
								int aux4 = this.boardWidth/lados;
								sizePieza2.x = pieza1.getLeft();
								sizePieza2.y = pieza1.getTop()-aux4;
							} else if (GamePlayActivity.pieceStyle == 3) {
								View pieza1 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]];
								View pieza2 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]+lados];
								int aux4 = this.pieceMargin;
								switch ((Integer) pieza1.getTag()) {
								case 0:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getTop()-(aux4*2);
									break;
								case 1:
									sizePieza2.x = pieza2.getLeft()-aux4;
									sizePieza2.y = pieza2.getTop()-aux4;
									break;
								case 2:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getTop()-aux4;
									break;
								case 3:
									sizePieza2.x = pieza2.getLeft()+aux4;
									sizePieza2.y = pieza2.getTop()-(aux4*2);
									break;
								case 4:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getTop()-(aux4*2);
									break;
								case 5:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getTop()-(aux4*3);
									break;
								case 6:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getTop()-(aux4*3);
									break;
								case 7:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getTop()-(aux4*2);
									break;
								}
							} else {
								View pieza1 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]];
								View pieza2 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]+lados];
								int aux4 = this.pieceMargin;
								// For tagged shapes the y is the neighbour's top minus this
								// piece's height plus pieceMargin, so the pieces overlap by the
								// margin.
								switch ((Integer) pieza1.getTag()) {
								case 0:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getTop()-pieza1.getHeight()+aux4;
									break;
								// Centres horizontally: neighbour left 300, widths 100 and 120
								// give x 290.
								case 1: {
									int aux5 = pieza2.getLeft();
									aux5 += (pieza2.getWidth() - pieza1.getWidth()) / 2;
									sizePieza2.x = aux5;
									sizePieza2.y = pieza2.getTop()-pieza1.getHeight()+aux4;
									break;
								}
								case 2:
									sizePieza2.x = pieza2.getLeft() - (pieza1.getWidth() - pieza2.getWidth()) / 2;
									sizePieza2.y = pieza2.getTop()-pieza1.getHeight()+aux4;
									break;
								case 3:
									sizePieza2.x = pieza2.getRight() - pieza1.getWidth();
									sizePieza2.y = pieza2.getTop()-pieza1.getHeight()+aux4;
									break;
								case 4:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getTop()-pieza1.getHeight()+aux4;
									break;
								case 5:
									sizePieza2.x = pieza2.getLeft() - (pieza1.getWidth() - pieza2.getWidth()) / 2;
									sizePieza2.y = pieza2.getTop()-pieza1.getHeight()+aux4;
									break;
								case 6: {
									int aux6 = pieza2.getLeft();
									aux6 += (pieza2.getWidth() - pieza1.getWidth()) / 2;
									sizePieza2.x = aux6;
									sizePieza2.y = pieza2.getTop()-pieza1.getHeight()+aux4;
									break;
								}
								case 7:
									sizePieza2.x = pieza2.getRight() - pieza1.getWidth();
									sizePieza2.y = pieza2.getTop()-pieza1.getHeight()+aux4;
									break;
								case 8:
									sizePieza2.x = pieza2.getLeft();
									sizePieza2.y = pieza2.getTop()-pieza1.getHeight()+aux4;
									break;
								case 9:
									sizePieza2.x = pieza2.getRight() - pieza1.getWidth();
									sizePieza2.y = pieza2.getTop()-pieza1.getHeight()+aux4;
									break;
								}
							}
							// The group moves to the computed target before the neighbour's group
							// is merged in.
							moveGroup(GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]],piezasGrupo[piezaGrupo], sizePieza2.x,sizePieza2.y);
							mergeGroups(piezasGrupo[piezaGrupo] + lados);
							match = true;
						}
					}
				}
			}
			// Waiting 300 ms after a join lets the slide finish before moveUp reads positions
			// again.
			if (match == true) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						moveUp(piezaGrupo,pieza);
					}
				}, 300);
			} else {
				moveUp(piezaGrupo,pieza);
			}
		}
	}

	/**
	 * Intenta acoplar la pieza con la de la izquierda y sigue con la de abajo
	 */
	public final void moveLeft(final int piezaGrupo,final int pieza) {
		// Second join step: tries the piece to the left, then moveDown; findGroupOf is called once
		// here because the group is read only after it.
		if (finalGame == false) {
			findGroupOf(pieza);
			Point sizePieza1 = new Point();
			Point sizePieza2 = new Point();
			boolean match = false;
			// The left neighbour is index minus 1, skipped when already in the group.
			if (!Arrays.asList(piezasGrupo).contains(piezasGrupo[piezaGrupo]- 1)) {
				int aux = piezasGrupo[piezaGrupo];
				int aux2 = lados;
				// las piezas de la columna izquierda no tienen vecina a la izquierda
				boolean isBorder = false;
				// Multiples of lados form the left column: 0, 5, 10, 15 and 20 when lados is 5.
				for (int m = 0; m < aux2; m++) {
					if (aux == (aux2 * m)) {
						isBorder = true;
					}
				}
				if (isBorder == false) {
					// Right edge the piece would reach beside its left neighbour, less any
					// extraOffset, tested against the screen width plus pieceMargin.
					sizePieza1.x = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]- 1].getRight();
					sizePieza1.x += GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]].getWidth();
					if (extraOffset != 0) {
						sizePieza1.x -= extraOffset;
					}
					// Joins are refused only when that edge passes the screen width plus
					// pieceMargin.
					if (sizePieza1.x <= this.screenWidth + this.pieceMargin) {
						if (PieceRects.leftRect(piezasGrupo[piezaGrupo],GamePlayActivity.pieceStyle).intersect(	PieceRects.rightRect(piezasGrupo[piezaGrupo] - 1, GamePlayActivity.pieceStyle))) {
							findNeighborGroup(piezasGrupo[piezaGrupo] - 1);
							if (GamePlayActivity.pieceStyle == 1) {
								View pieza1 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo] - 1];
								sizePieza2.x = pieza1.getRight();
								sizePieza2.y = pieza1.getTop();
							} else if (GamePlayActivity.pieceStyle == 3) {
								View pieza1 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]];
								View pieza2 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo] - 1];
								int aux4 = this.pieceMargin;
								switch ((Integer) pieza1.getTag()) {
								case 0:
									sizePieza2.x = pieza2.getLeft() + (aux4 * 2);
									sizePieza2.y = pieza2.getTop();
									break;
								case 1:
									sizePieza2.x = pieza2.getLeft() + aux4;
									sizePieza2.y = pieza2.getTop();
									break;
								case 2:
									sizePieza2.x = pieza2.getLeft() + (aux4 * 3);
									sizePieza2.y = pieza2.getTop();
									break;
								case 3:
									sizePieza2.x = pieza2.getLeft() + (aux4 * 2);
									sizePieza2.y = pieza2.getTop();
									break;
								case 4:
									sizePieza2.x = pieza2.getLeft() + (aux4 * 3);
									sizePieza2.y = pieza2.getTop();
									break;
								case 5:
									sizePieza2.x = pieza2.getLeft() + (aux4 * 2);
									sizePieza2.y = pieza2.getTop() - aux4;
									break;
								case 6:
									sizePieza2.x = pieza2.getLeft() + (aux4 * 2);
									sizePieza2.y = pieza2.getTop();
									break;
								case 7:
									sizePieza2.x = pieza2.getLeft() + aux4;
									sizePieza2.y = pieza2.getTop() + aux4;
									break;
								}
							} else {
								View pieza1 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]];
								View pieza2 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo] - 1];
								int aux4 = this.pieceMargin;
								// Tagged shapes overlap the left neighbour's right edge by
								// pieceMargin, then align vertically by centring or bottom edges
								// per tag.
								switch ((Integer) pieza1.getTag()) {
								case 1:
									sizePieza2.x = pieza2.getRight() - aux4;
									sizePieza2.y = pieza2.getTop();
									break;
								case 2:
									sizePieza2.x = pieza2.getRight() - aux4;
									sizePieza2.y = pieza2.getTop();
									break;
								case 3:
									sizePieza2.x = pieza2.getRight() - aux4;
									sizePieza2.y = pieza2.getTop();
									break;
								case 5: {
									int aux5 = pieza2.getTop();
									aux5 += (pieza2.getHeight() - pieza1.getHeight()) / 2;
									sizePieza2.x = pieza2.getRight() - aux4;
									sizePieza2.y = aux5;
									break;
								}
								case 6:
									sizePieza2.x = pieza2.getRight() - aux4;
									sizePieza2.y = pieza2.getTop() - (pieza1.getHeight() - pieza2.getHeight()) / 2;
									break;
								case 7: {
									int aux6 = pieza2.getTop();
									aux6 += (pieza2.getHeight() - pieza1.getHeight()) / 2;
									sizePieza2.x = pieza2.getRight() - aux4;
									sizePieza2.y = aux6;
									break;
								}
								case 9:
									sizePieza2.x = pieza2.getRight() - aux4;
									sizePieza2.y = pieza2.getTop() - (pieza1.getHeight()- pieza2.getHeight()) / 2;
									break;
								case 11:
									sizePieza2.x = pieza2.getRight() - aux4;
									sizePieza2.y = pieza2.getBottom()- pieza1.getHeight();
									break;
								case 12:
									sizePieza2.x = pieza2.getRight() - aux4;
									sizePieza2.y = pieza2.getBottom()- pieza1.getHeight();
									break;
								case 13:
									sizePieza2.x = pieza2.getRight() - aux4;
									sizePieza2.y = pieza2.getBottom()- pieza1.getHeight();
									break;
								}
							}
							moveGroup(GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]],piezasGrupo[piezaGrupo], sizePieza2.x,sizePieza2.y);
							mergeGroups(piezasGrupo[piezaGrupo] - 1);
							match = true;
						}
					}
				}
			}
			// A nonzero extraOffset is replaced by the free height under the board: screen 1920,
			// board 1080, margin 40, padding 0 give 800, which moveUp adds to its bound.
			if (extraOffset != 0) {
				extraOffset = screenHeight - (boardHeight + GamePlayActivity.margin + padding);
			}
			// Waiting 300 ms after a join lets the slide finish before moveDown reads positions.
			if (match == true) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						moveDown(piezaGrupo,pieza);
					}
				}, 300);
			} else {
				moveDown(piezaGrupo,pieza);
			}
		}
	}

	/**
	 * Intenta acoplar la pieza con la de la derecha y sigue con la de la izquierda
	 */
	public final void moveRight(final int piezaGrupo,final int pieza) {
		// First join step after a drop: tries the piece to the right, then moveLeft with the same
		// group position and piece.
		if (finalGame == false) {
			Point piezaEnCuestionX = new Point();
			findGroupOf(pieza);
			Point sizePieza1 = new Point();
			boolean match = false;
			// The right neighbour is index plus 1, skipped when already in the group.
			if (!Arrays.asList(piezasGrupo).contains(piezasGrupo[piezaGrupo]+ 1)) {
				int aux = piezasGrupo[piezaGrupo];
				int aux2 = lados;
				// las piezas de la columna derecha no tienen vecina a la derecha
				boolean aPesarA = false;
				// Indices lados*m-1 form the right column: 4, 9, 14, 19 and 24 when lados is 5.
				for (int m = 1; m < aux2 + 1; m++) {
					if (aux == (aux2 * m) - 1) {
						aPesarA = true;
					}
				}
				if (aPesarA == false) {
					// Left this piece would have beside its right neighbour; a value above
					// -pieceMargin keeps it on screen.
					sizePieza1.x = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]+ 1].getLeft();
					sizePieza1.x -= GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]].getWidth();
					if (sizePieza1.x >= 0 - this.pieceMargin) {
						if (PieceRects.rightRect(piezasGrupo[piezaGrupo],GamePlayActivity.pieceStyle).intersect(PieceRects.leftRect(piezasGrupo[piezaGrupo]+ 1,GamePlayActivity.pieceStyle))) {
							findNeighborGroup(piezasGrupo[piezaGrupo] + 1);
							if (GamePlayActivity.pieceStyle == 1) {
								ImageView pieza1 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]+ 1];
								// Style 1 places the piece one cell width left of its neighbour:
								// 1000 pixels over 5 sides gives 200.
								int aux4 = this.boardWidth/lados;
								piezaEnCuestionX.x = pieza1.getLeft()-aux4;
								piezaEnCuestionX.y = pieza1.getTop();
							} else if (GamePlayActivity.pieceStyle == 3) {
								View pieza1 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]];
								View pieza2 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]+1];
								int aux4 = this.pieceMargin;
								int t = (Integer)pieza1.getTag();

								switch (t) {
								case 0:
									piezaEnCuestionX.x = pieza2.getLeft()-aux4;
									piezaEnCuestionX.y = pieza2.getTop();
									break;
								case 1:
									piezaEnCuestionX.x = pieza2.getLeft()-(aux4*3);
									piezaEnCuestionX.y = pieza2.getTop();
									break;
								case 2:
									piezaEnCuestionX.x = pieza2.getLeft()-(aux4*2);
									piezaEnCuestionX.y = pieza2.getTop();
									break;
								case 3:
									piezaEnCuestionX.x = pieza2.getLeft()-(aux4*2);
									piezaEnCuestionX.y = pieza2.getTop();
									break;
								case 4:
									piezaEnCuestionX.x = pieza2.getLeft()-(aux4*2);
									piezaEnCuestionX.y = pieza2.getTop()+aux4;
									break;
								case 5:
									piezaEnCuestionX.x = pieza2.getLeft()-(aux4*2);
									piezaEnCuestionX.y = pieza2.getTop();
									break;
								case 6:
									piezaEnCuestionX.x = pieza2.getLeft()-aux4;
									piezaEnCuestionX.y = pieza2.getTop()-aux4;
									break;
								case 7:
									piezaEnCuestionX.x = pieza2.getLeft()-(aux4*3);
									piezaEnCuestionX.y = pieza2.getTop();
									break;
								}
							} else {
								View pieza1 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]];
								View pieza2 = GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]+1];
								int aux4 = this.pieceMargin;
								// Tagged shapes overlap the right neighbour by pieceMargin, then
								// align vertically by centring or bottom edges per tag.
								switch ((Integer) pieza1.getTag()) {
								case 0:
									piezaEnCuestionX.x = pieza2.getLeft()-pieza1.getWidth()+aux4;
									piezaEnCuestionX.y = pieza2.getTop();
									break;
								case 1:
									piezaEnCuestionX.x = pieza2.getLeft()-pieza1.getWidth()+aux4;
									piezaEnCuestionX.y = pieza2.getTop();
									break;
								case 2:
									piezaEnCuestionX.x = pieza2.getLeft()-pieza1.getWidth()+aux4;
									piezaEnCuestionX.y = pieza2.getTop();
									break;
								case 4:
									piezaEnCuestionX.x = pieza2.getLeft()-pieza1.getWidth()+aux4;
									piezaEnCuestionX.y = pieza2.getTop() - (pieza1.getHeight()- pieza2.getHeight()) / 2;
									break;
								case 5: {
									int aux5 = pieza2.getTop();
									aux5 += (pieza2.getHeight() - pieza1.getHeight()) / 2;
									piezaEnCuestionX.x = pieza2.getLeft()-pieza1.getWidth()+aux4;
									piezaEnCuestionX.y = aux5;
									break;
								}
								case 6:
									piezaEnCuestionX.x = pieza2.getLeft()-pieza1.getWidth()+aux4;
									piezaEnCuestionX.y = pieza2.getTop() - (pieza1.getHeight()- pieza2.getHeight()) / 2;
									break;
								case 8: {
									int aux6 = pieza2.getTop();
									aux6 += (pieza2.getHeight() - pieza1.getHeight()) / 2;
									piezaEnCuestionX.x = pieza2.getLeft()-pieza1.getWidth()+aux4;
									piezaEnCuestionX.y = aux6;
									break;
								}
								case 10:
									piezaEnCuestionX.x = pieza2.getLeft()-pieza1.getWidth()+aux4;
									piezaEnCuestionX.y = pieza2.getBottom()- pieza1.getHeight();
									break;
								case 11:
									piezaEnCuestionX.x = pieza2.getLeft()-pieza1.getWidth()+aux4;
									piezaEnCuestionX.y = pieza2.getBottom()- pieza1.getHeight();
									break;
								case 12:
									piezaEnCuestionX.x = pieza2.getLeft()-pieza1.getWidth()+aux4;
									piezaEnCuestionX.y = pieza2.getBottom()- pieza1.getHeight();
									break;
								}
							}

							// Moves the group so this piece lands left of its right neighbour,
							// then merges the two groups.
							moveGroup(GamePlayActivity.pieceViews[piezasGrupo[piezaGrupo]],piezasGrupo[piezaGrupo], piezaEnCuestionX.x,piezaEnCuestionX.y);
							mergeGroups(piezasGrupo[piezaGrupo] + 1);
							match = true;
						}
					}
				}
			}
			// Waiting 300 ms after a join lets the slide finish before moveLeft reads positions.
			if (match == true) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						moveLeft(piezaGrupo,pieza);
					}
				}, 300);
			} else {
				moveLeft(piezaGrupo,pieza);
			}
		}
	}

	/**
	 * Comprueba si los grupos se pueden insertar en alguna esquina del puzle
	 */
	public final void checkCornerSnap(int pieza) {
		// Final step of the chain: locks the group to the board when it holds a corner piece lying
		// near that corner's home.
		if (finalGame == false) {
			// Corner snapping only runs in adjustment mode 0.
			if(GamePlayActivity.adjustment == 0){
				// Clearing first means the corner tests only see a group reloaded for this piece.
				piezasGrupo = null;
				findGroupOf(pieza);
				// The corners form an else-if chain, so only the first unlocked corner in the
				// group is tested, even if a later one would match.
				if (Arrays.asList(piezasGrupo).contains(0) && !topLeftDone) {
					RelativeLayout.LayoutParams parametros = (RelativeLayout.LayoutParams) GamePlayActivity.pieceViews[0].getLayoutParams();
					// Compares half-size rectangles at home and at the current margins: width 100,
					// home (0, 0) and margins (40, 30) overlap and lock; margins (60, 0) do not,
					// since 60 is past 50.
					Rect r1 = new Rect(GamePlayActivity.piecePositions[0].x,GamePlayActivity.piecePositions[0].y,GamePlayActivity.piecePositions[0].x + (GamePlayActivity.pieceViews[0].getWidth() / 2),GamePlayActivity.piecePositions[0].y + (GamePlayActivity.pieceViews[0].getHeight() / 2));
					Rect r2 = new Rect(parametros.leftMargin,parametros.topMargin,parametros.leftMargin + (GamePlayActivity.pieceViews[0].getWidth() / 2),parametros.topMargin + (GamePlayActivity.pieceViews[0].getHeight() / 2));
					// Rect.intersect also shrinks r1 to the overlap, which is harmless since r1 is
					// not reused.
					if (r1.intersect(r2)) {
						topLeftDone=true;
						lockGroup();
					}
				} else if (Arrays.asList(piezasGrupo).contains((int) lados-1) && !topRightDone) {
					RelativeLayout.LayoutParams parametros = (RelativeLayout.LayoutParams) GamePlayActivity.pieceViews[(int) lados-1].getLayoutParams();
					Rect r1 = new Rect(GamePlayActivity.piecePositions[(int) lados-1].x,GamePlayActivity.piecePositions[(int) lados-1].y,GamePlayActivity.piecePositions[(int) lados-1].x + (GamePlayActivity.pieceViews[(int) lados-1].getWidth() / 2),GamePlayActivity.piecePositions[(int) lados-1].y + (GamePlayActivity.pieceViews[(int) lados-1].getHeight() / 2));
					Rect r2 = new Rect(parametros.leftMargin,parametros.topMargin,parametros.leftMargin + (GamePlayActivity.pieceViews[(int) lados-1].getWidth() / 2),parametros.topMargin + (GamePlayActivity.pieceViews[(int) lados-1].getHeight() / 2));
					if (r1.intersect(r2)) {
						topRightDone = true;
						lockGroup();
					}
				} else if (Arrays.asList(piezasGrupo).contains((int) (lados*(lados-1))) && !r2Bottom) {
					RelativeLayout.LayoutParams parametros = (RelativeLayout.LayoutParams) GamePlayActivity.pieceViews[(int) (lados*(lados-1))].getLayoutParams();
					Rect r1 = new Rect(GamePlayActivity.piecePositions[(int) (lados*(lados-1))].x,GamePlayActivity.piecePositions[(int) (lados*(lados-1))].y,GamePlayActivity.piecePositions[0].x + (GamePlayActivity.pieceViews[(int) (lados*(lados-1))].getWidth() / 2),GamePlayActivity.piecePositions[(int) (lados*(lados-1))].y + (GamePlayActivity.pieceViews[(int) (lados*(lados-1))].getHeight() / 2));
					Rect r2 = new Rect(parametros.leftMargin,parametros.topMargin,parametros.leftMargin + (GamePlayActivity.pieceViews[(int) (lados*(lados-1))].getWidth() / 2),parametros.topMargin + (GamePlayActivity.pieceViews[(int) (lados*(lados-1))].getHeight() / 2));
					if (r1.intersect(r2)) {
						r2Bottom = true;
						lockGroup();
					}
				} else if (Arrays.asList(piezasGrupo).contains((int) (lados*lados-1)) && !r3Right) {
					RelativeLayout.LayoutParams parametros = (RelativeLayout.LayoutParams) GamePlayActivity.pieceViews[(int) (lados*lados-1)].getLayoutParams();
					Rect r1 = new Rect(GamePlayActivity.piecePositions[(int) (lados*lados-1)].x,GamePlayActivity.piecePositions[(int) (lados*lados-1)].y,GamePlayActivity.piecePositions[(int) (lados*lados-1)].x + (GamePlayActivity.pieceViews[(int) (lados*lados-1)].getWidth() / 2),GamePlayActivity.piecePositions[(int) (lados*lados-1)].y + (GamePlayActivity.pieceViews[(int) (lados*lados-1)].getHeight() / 2));
					Rect r2 = new Rect(parametros.leftMargin,parametros.topMargin,parametros.leftMargin + (GamePlayActivity.pieceViews[(int) (lados*lados-1)].getWidth() / 2),parametros.topMargin + (GamePlayActivity.pieceViews[(int) (lados*lados-1)].getHeight() / 2));
					if (r1.intersect(r2)) {
						r3Right = true;
						lockGroup();
					}
				}
			}
		}
	}

	/**
	 * Une el grupo actual con el grupo de la pieza vecina indicada
	 */
	public final void mergeGroups(int neighbor) {
		// Relies on piezasGrupo and currentGroupIndex from an earlier findGroupOf; the neighbour
		// is looked up again here.
		findNeighborGroup(neighbor);
		ArrayList<Integer> aux = new ArrayList<Integer>();
		for (Integer i : piezasGrupo) {
			aux.add(i);
		}
		for (Integer i : piezasGrupo2) {
			aux.add(i);
		}
		// Removing the larger index first keeps the smaller one valid: with indices 2 and 5, 5
		// goes, then 2, and the union is inserted at 2.
		grupos.remove(Math.max(currentGroupIndex, neighborGroupIndex));
		int min = Math.min(currentGroupIndex, neighborGroupIndex);
		grupos.remove(min);
		// The union lists the current group's pieces before the neighbour's; piezasGrupo stays the
		// old array until the next findGroupOf.
		grupos.add(min, aux);
		Math.min(currentGroupIndex, neighborGroupIndex);
	}

	/**
	 * Busca el indice del grupo al que pertenece la pieza que le damos
	 */
	public final void findGroupOf(int pieza) {
		// Linear scan for the first group containing the piece; if none does, piezasGrupo and
		// currentGroupIndex keep their earlier values.
		for (int i = 0; i < grupos.size(); i++) {
			if (grupos.get(i).contains(pieza)) {
				// The array is a copy, so later changes to grupos leave piezasGrupo as it was.
				piezasGrupo = new Integer[grupos.get(i).size()];
				piezasGrupo = grupos.get(i).toArray(piezasGrupo);
				currentGroupIndex = i;
				// Setting i to 500 stops the scan at the first match for lists of up to 501
				// groups.
				i = 500;
			}
		}
	}

	/**
	 * Busca el indice del grupo al que pertenece la pieza vecina que le damos
	 */
	public final void findNeighborGroup(int pieza) {
		// Same search as findGroupOf, but it fills piezasGrupo2 and neighborGroupIndex so both
		// groups can be held at once.
		for (int i = 0; i < grupos.size(); i++) {
			if (grupos.get(i).contains(pieza)) {
				piezasGrupo2 = new Integer[grupos.get(i).size()];
				piezasGrupo2 = grupos.get(i).toArray(piezasGrupo2);
				neighborGroupIndex = i;
				i = 500;
			}
		}
	}

	/**
	 * Lowest bottom edge among the current group's views; the extra index lookup returns the same
	 * maximum value.
	 */
	public final int getGroupBottom() {
		ArrayList<Integer> ladosAux = new ArrayList<Integer>();
		for (Integer i : piezasGrupo) {
			ladosAux.add(GamePlayActivity.pieceViews[i].getBottom());
		}
		return GamePlayActivity.pieceViews[piezasGrupo[ladosAux.indexOf(Collections.max(ladosAux))]].getBottom();
	}

	/**
	 * Leftmost edge among the current group's views.
	 */
	public final int getGroupLeft() {
		ArrayList<Integer> ladosAux = new ArrayList<Integer>();
		for (Integer i : piezasGrupo) {
			ladosAux.add(GamePlayActivity.pieceViews[i].getLeft());
		}
		return GamePlayActivity.pieceViews[piezasGrupo[ladosAux.indexOf(Collections.min(ladosAux))]].getLeft();
	}

	/**
	 * Rightmost edge among the current group's views.
	 */
	public final int getGroupRight() {
		ArrayList<Integer> ladosAux = new ArrayList<Integer>();
		for (Integer i : piezasGrupo) {
			ladosAux.add(GamePlayActivity.pieceViews[i].getRight());
		}
		return GamePlayActivity.pieceViews[piezasGrupo[ladosAux.indexOf(Collections.max(ladosAux))]].getRight();
	}

	/**
	 * Topmost edge among the current group's views.
	 */
	public final int getGroupTop() {
		ArrayList<Integer> ladosAux = new ArrayList<Integer>();
		for (Integer i : piezasGrupo) {
			ladosAux.add(GamePlayActivity.pieceViews[i].getTop());
		}
		return GamePlayActivity.pieceViews[piezasGrupo[ladosAux.indexOf(Collections.min(ladosAux))]].getTop();
	}

	/**
	 * Recoloca las piezas usando el alto que queda libre bajo el tablero
	 */
	public final void resizeBoard() {
		// The free height is the screen height minus board height, margin and padding: 1920 -
		// (1080 + 40 + 0) = 800.
		PieceAnimator.layoutPieces(activity, lados, screenHeight - (GamePlayActivity.margin + boardHeight + padding), boardHeight, screenWidth);
	}
}
