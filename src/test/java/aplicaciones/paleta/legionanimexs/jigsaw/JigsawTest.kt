package aplicaciones.paleta.legionanimexs.jigsaw

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.jigsaw.ui.views.GamePlayActivity
import aplicaciones.paleta.legionanimexs.navigation.Routes
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.GamesRoutes

/**
 * A wallpaper opens the crop picker, whose accept starts the game on the cropped
 * picture; every piece is dragged from the tray to its place through the game's own touch listener;
 * the finished game returns to MainActivity with the `route` extra (jigsaw_results_screen?time=..
 * &pieces=..&uri=..), whose results screen shows the time and pieces, and the completion is
 * reported to the stand-in server.
 */
class JigsawTest : AppTestBase() {

    private val token = "token-rompecabezas"

    @Before
    fun signIn() {
        GamesRoutes.reset()
        background { MyApplication.current.settings.setSession(1, "rompecabezas@example.com", "", token) }
    }

    @Test
    fun jigsawFromAWallpaperIsPlayedToItsResults() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The picker's accept button (id 0x7f0a00c6 in its pinned layout).
        openPicker().findViewById<View>(2131361990).performClick()
        val gameIntent = shadowOf(app).nextStartedActivity
        assertEquals(GamePlayActivity::class.java.name, gameIntent.component!!.className)

        Robolectric.buildActivity(GamePlayActivity::class.java, gameIntent).setup()
        // The pieces take touches once they are laid out in the tray.
        idleFor(600)
        assertEquals(36, GamePlayActivity.pieceCount)
        for (i in 0 until GamePlayActivity.pieceCount) {
            val piece = GamePlayActivity.pieceViews[i]
            val target = GamePlayActivity.piecePositions[i]
            val x = piece.left.toFloat()
            val y = piece.top.toFloat()
            touch(piece, MotionEvent.ACTION_DOWN, x, y)
            // Up out of the tray first (a sideways drag scrolls the tray), then onto its place.
            touch(piece, MotionEvent.ACTION_MOVE, x, target.y.toFloat())
            touch(piece, MotionEvent.ACTION_MOVE, target.x.toFloat(), target.y.toFloat())
            touch(piece, MotionEvent.ACTION_UP, target.x.toFloat(), target.y.toFloat())
            idleFor(500)
        }
        idleFor(1500)
        assertTrue("placed: ${GamePlayActivity.placedPieces}", GamePlayActivity.gameFinished)

        // The game asks for MainActivity with CLEAR_TOP and SINGLE_TOP: Android hands the intent to
        // the MainActivity under it.
        val results = shadowOf(app).nextStartedActivity
        assertEquals(aplicaciones.paleta.legionanimexs.MainActivity::class.java.name, results.component!!.className)
        scenario!!.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, results) }
        waitForText("¡Rompecabezas Completado!")
        waitForText("Tiempo: 00:")
        waitForText("Piezas: 36")
        compose.waitUntil(20_000) { GamesRoutes.score(token)?.jigsaws == 1 }
        assertEquals(1, GamesRoutes.score(token)!!.points)
    }

    @Test
    fun aJoinedPairDraggedTowardsTheTrayStaysUnderTheFinger() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        openPicker().findViewById<View>(2131361990).performClick()
        val game = Robolectric.buildActivity(GamePlayActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idleFor(600)
        // Two middle pieces of the second row are dropped on their places, where they join.
        for (i in intArrayOf(7, 8)) {
            val piece = GamePlayActivity.pieceViews[i]
            val target = GamePlayActivity.piecePositions[i]
            touch(piece, MotionEvent.ACTION_DOWN, piece.left.toFloat(), piece.top.toFloat())
            touch(piece, MotionEvent.ACTION_MOVE, piece.left.toFloat(), target.y.toFloat())
            touch(piece, MotionEvent.ACTION_MOVE, target.x.toFloat(), target.y.toFloat())
            touch(piece, MotionEvent.ACTION_UP, target.x.toFloat(), target.y.toFloat())
            idleFor(500)
        }
        val board = game.sliceAdjuster
        assertTrue("groups: ${board.groups}", board.groups.any { (it as List<*>).containsAll(listOf(7, 8)) })
        // The pair is dragged down until its bottom lies just below the board's last row, above
        // the line under the board that a group may not cross.
        val piece = GamePlayActivity.pieceViews[8]
        val x = piece.left.toFloat()
        touch(piece, MotionEvent.ACTION_DOWN, x, piece.top.toFloat())
        val bottom = board.groupBottom - piece.top
        val y = board.boardHeight + 1 - bottom
        touch(piece, MotionEvent.ACTION_MOVE, x, y.toFloat())
        assertEquals(y, (piece.layoutParams as RelativeLayout.LayoutParams).topMargin)
    }

    @Test
    fun draggingACropSideToItsMiddleLeavesTheSmallestCrop() {
        // The picker's crop square (id 0x7f0a018f in its pinned layout), laid out in the popup.
        val crop = openPicker().findViewById<View>(2131362191)
        val side = crop.width
        val smallest = crop.resources.displayMetrics.widthPixels * 30 / 100
        assertTrue("side $side", side > 2 * smallest)
        // The top edge is dragged down to the middle: each side moves in by that much.
        touch(crop, MotionEvent.ACTION_DOWN, side / 2f, side / 16f)
        touch(crop, MotionEvent.ACTION_MOVE, side / 2f, side / 16f + (side + 1) / 2)
        assertEquals(smallest, crop.layoutParams.width)
        assertEquals(smallest, crop.layoutParams.height)
    }

    @Test
    fun theGamesButtonOfTheSelectionMenuLeavesTheMenuOpen() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val selection = Robolectric.buildActivity(
            aplicaciones.paleta.legionanimexs.activities.jigsaw.ImageSelectionActivity::class.java).setup().get()
        selection.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        val menu = shadowOf(app).latestPopupWindow!!
        // The slide-in menu's buttons have their index as id; 3 is the games icon.
        menu.contentView.findViewById<View>(3).performClick()
        assertTrue(menu.isShowing)
    }

    /** Opens the crop picker on the first wallpaper of an anime and returns its content. */
    private fun openPicker(): View {
        launch(Routes.PhotoCollectionArgs(animeId = 1, title = "Kaze no Ken", isJigsaw = true))
        val photo = hasContentDescription("Vista previa") and hasClickAction()
        compose.waitUntil(20_000) { compose.onAllNodes(photo).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(photo).onFirst().performClick()

        val app = ApplicationProvider.getApplicationContext<Application>()
        // The picker is a PopupWindow over the activity, shown once the image has been fetched.
        compose.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).latestPopupWindow?.isShowing == true
        }
        return shadowOf(app).latestPopupWindow!!.contentView
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}
