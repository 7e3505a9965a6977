package aplicaciones.paleta.legionanimexs.synopsis

import android.app.Application
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.core.view.children
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.DaggerMyApplication_HiltComponents_SingletonC
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.core.data.preferences.EpisodesPreferences
import aplicaciones.paleta.legionanimexs.core.domain.repository.AnimeRepository
import aplicaciones.paleta.legionanimexs.core.domain.repository.EpisodeSeenRepository
import aplicaciones.paleta.legionanimexs.core.ui.models.GeneralOption
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.news.waitWhileWorking
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel
import aplicaciones.paleta.legionanimexs.wallpapers.waitForSavedImage
import java.time.Duration
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.BrowseState
import stubs.server.SynopsisState

/**
 * The synopsis of an anime with its episodes, its marks, seen episodes and its rating,
 * its MyAnimeList extras, the way on to related anime and the directory, its wallpapers and OP/ED.
 */
class SynopsisTest : AppTestBase() {

    private val token = "token-sinopsis"

    @Before
    fun clearMarks() {
        BrowseState.clear()
        SynopsisState.clear()
    }

    /** Logged in, as login stores the session (off the main thread, where a DataStore write can stall). */
    private fun logIn() = background {
        MyApplication.current.settings.setSession(1, "legionario@example.com", token, "")
    }

    private val component
        get() = MyApplication.current.generatedComponent() as DaggerMyApplication_HiltComponents_SingletonC.SingletonCImpl

    /** Icon buttons without a label (the list marks, the rating stars), in screen order. */
    private fun unlabelledButtons(): List<SemanticsNode> {
        val unlabelled = SemanticsMatcher("no label") {
            !it.config.contains(SemanticsProperties.Text) && !it.config.contains(SemanticsProperties.ContentDescription)
        }
        return compose.onAllNodes(hasClickAction() and unlabelled).fetchSemanticsNodes()
    }

    /** Runs the node's click action (the synopsis card lays its buttons out at zero size here). */
    private fun clickNode(node: SemanticsNode) {
        compose.onAllNodes(SemanticsMatcher("id ${node.id}") { it.id == node.id }).onFirst()
            .performSemanticsAction(SemanticsActions.OnClick)
    }

    @Test
    fun synopsisShowsTheAnimeAndItsEpisodes() {
        launch(Routes.SynopsisArgs(animeId = 1))
        waitForText("Un joven espadachín recorre el reino")
        assertTrue(screenText().contains("Espada del Viento"))
        compose.onAllNodes(hasText("Episodios") and hasClickAction()).onFirst().performClick()
        waitForText("0/3")
    }

    /** The saved ascending order turns a short list (no groups) round from the server's order. */
    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    fun savedOrderAppliesToAShortList() {
        background { component.dataStoreProvider.get().edit { it[EpisodesPreferences.orderSeenKey] = true } }
        launch(Routes.SynopsisArgs(animeId = 1))
        waitForText("Un joven espadachín recorre el reino")
        compose.onAllNodes(hasText("Episodios") and hasClickAction()).onFirst().performClick()
        waitForText("Episodio 1")
        val episodes = screenText().lines().filter { it.startsWith("Episodio ") }
        assertEquals(listOf("Episodio 3", "Episodio 2", "Episodio 1"), episodes)
    }

    @Test
    fun markAsFavoriteReachesTheServer() {
        logIn()
        launch(Routes.SynopsisArgs(animeId = 1))
        waitForText("Un joven espadachín recorre el reino")
        // The first mark of the card is Favorito.
        clickNode(unlabelledButtons().first())
        waitForText("Favorito exitoso")
        assertTrue(BrowseState.isFavorite(token, 1))
    }

    @Test
    fun listMarksReachTheServerAndTheDevice() {
        logIn()
        launch(Routes.SynopsisArgs(animeId = 1))
        waitForText("Un joven espadachín recorre el reino")
        // The card's marks after Favorito: Siguiendo, Terminado, Ver luego.
        clickNode(unlabelledButtons()[1])
        waitForText("Seguido exitoso")
        clickNode(unlabelledButtons()[2])
        waitForText("Terminado exitoso")
        clickNode(unlabelledButtons()[3])
        waitForText("Ver Luego exitoso")
        assertTrue(listOf(2, 3, 4).all { 1 in SynopsisState.list(token, it) })
        val anime = AnimeRepository(component.provideRealmProvider.get()).findAnimeById(1)!!
        assertTrue(anime.follow && anime.finished && anime.watchAfter && !anime.favorite && anime.dropped != 1)
    }

    @Test
    fun ratingIsSentWhenLoggedIn() {
        logIn()
        launch(Routes.SynopsisArgs(animeId = 2))
        waitForText("Hoshi no Gakuen")
        val before = unlabelledButtons().map { it.id }.toSet()
        compose.onAllNodes(hasContentDescription("Edit")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        waitForText("Calificar")
        val stars = unlabelledButtons().filter { it.id !in before }
        clickNode(stars[3])
        compose.onAllNodes(hasText("Enviar", substring = true) and hasClickAction()).onFirst().performClick()
        waitForText("Calificación guardada")
        compose.waitUntil(10_000) { SynopsisState.ratings[2]?.get(token) != null }
    }

    @Test
    fun ratingWithoutLoginIsRefused() {
        launch(Routes.SynopsisArgs(animeId = 2))
        waitForText("Hoshi no Gakuen")
        val before = unlabelledButtons().map { it.id }.toSet()
        compose.onAllNodes(hasContentDescription("Edit")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        waitForText("Calificar")
        clickNode(unlabelledButtons().filter { it.id !in before }[4])
        compose.onAllNodes(hasText("Enviar", substring = true) and hasClickAction()).onFirst().performClick()
        waitForText("iniciar sesión")
        assertTrue(SynopsisState.ratings[2].isNullOrEmpty())
    }

    /** A tall window, so the episodes tab lays out every card of the anime. */
    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    fun markAnEpisodeSeenThenAllSeen() {
        logIn()
        clickEyeOfEpisode2()
        waitForText("Marcado")
        eventually { BrowseState.isSeen(token, 102) }

        // With a session, marking all reaches the server and is kept on this device.
        compose.onAllNodes(hasText("Marcar todos como vistos") and hasClickAction()).onFirst().performClick()
        waitForText("Todos los episodios marcados como vistos.")
        assertTrue(listOf(101, 103).all { BrowseState.isSeen(token, it) })
        val seen = EpisodeSeenRepository(component.provideRealmProvider.get())
        assertTrue(listOf(101, 102, 103).all { seen.findEpisodeSeenById(it)?.seen == true })
    }

    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    fun seenWithoutSessionIsRefusedByTheServer() {
        clickEyeOfEpisode2()
        waitForText("Inicia sesión para guardar tus vistos.")
        assertFalse(screenText().contains("Marcado"))
    }

    /** Opens anime 1's episodes and taps the eye button of episode 2's card (its first unlabelled button). */
    private fun clickEyeOfEpisode2() {
        launch(Routes.SynopsisArgs(animeId = 1))
        waitForText("Un joven espadachín recorre el reino")
        compose.onAllNodes(hasText("Episodios") and hasClickAction()).onFirst().performClick()
        waitForText("Episodio 2")
        val card = hasText("Episodio 2") and hasClickAction()
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(card)).onFirst().performClick()
    }

    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    fun sequelRandomRecommendationAndGenreLeadOn() {
        // What the prefetch of recent updates keeps as recommendations ("id--malId--title").
        launch()
        background { component.dataStoreProvider.get().edit { it[stringPreferencesKey("recommendns")] = "3--0--Tetsu no Yoru" } }
        scenario!!.close()

        launch(Routes.SynopsisArgs(animeId = 1))
        waitForText("Un joven espadachín recorre el reino")
        clickText("Kage Tantei")
        waitForText("Un detective que puede hablar con las sombras")
        clickText("Tetsu no Yoru")
        waitForText("Pilotos de robots defienden la última ciudad")
        // Its genre Mecha opens the directory filtered by it.
        clickText("Mecha")
        waitForText("Tetsu no Yoru")
        eventually { !screenText().contains("Pilotos de robots") && !screenText().contains("Kaze no Ken") }
    }

    private fun clickText(text: String) {
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    /** The app's NavHostController, as MainActivity remembers it (read off its composition's slots). */
    private fun navController(): NavHostController {
        var found: NavHostController? = null
        scenario!!.onActivity { activity ->
            fun views(v: View): Sequence<View> = sequenceOf(v) + ((v as? ViewGroup)?.children?.flatMap { views(it) } ?: emptySequence())
            val wrapped = views(activity.window.decorView).firstNotNullOf { it.getTag(androidx.compose.ui.R.id.wrapped_composition_tag) }
            fun field(o: Any, name: String): Any = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)!!
            found = (field(field(field(wrapped, "original"), "slotTable"), "slots") as Array<*>).filterIsInstance<NavHostController>().first()
        }
        return found!!
    }

    /** The synopsis screen's ViewModel (kept by its back stack entry). */
    private fun synopsisModel(nav: NavHostController): SynopsisViewModel {
        var model: SynopsisViewModel? = null
        scenario!!.onActivity { model = ViewModelProvider(nav.currentBackStackEntry!!)[SynopsisViewModel::class.java] }
        return model!!
    }

    /**
     * The MyAnimeList cards and the options card are offered only with the region flag the
     * integrity check keeps (never set by this stand-in): what those cards run is called on the
     * screen's own ViewModel.
     */
    @Test
    fun myAnimeListExtrasAndTheirPreviewActions() {
        launch(Routes.SynopsisArgs(animeId = 1))
        waitForText("Un joven espadachín recorre el reino")
        assertFalse(screenText().contains("Personajes"))
        val model = synopsisModel(navController())
        scenario!!.onActivity { model.viewModelScope.launch { model.callMyAnimeList(0) } }
        // The sections are asked for a second apart (a pause on the main looper's clock).
        eventually { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); model.synopsis.promotionals.isNotEmpty() }
        assertEquals(2, model.synopsis.pictures.size)
        assertEquals("Kaze, Ren", model.synopsis.characters[0].title)
        assertEquals("PV 1", model.synopsis.promotionals[0].title)
        // A recommendation is an anime of the app's own id table.
        eventually { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); model.synopsis.recommendations.isNotEmpty() }
        assertEquals(listOf(5 to "Kage Tantei"), model.synopsis.recommendations.map { it.id to it.title })

        // A character's preview opens it on MyAnimeList.
        scenario!!.onActivity { model.setPreviewVisible(true, model.synopsis.characters[0]) }
        clickText("Ver Info en MyAnimeList")
        scenario!!.onActivity {
            assertEquals("https://myanimelist.net/character/9001", shadowOf(it).nextStartedActivity.dataString)
        }
        // A picture (no MyAnimeList page) is saved to the gallery, then becomes a jigsaw.
        scenario!!.onActivity { model.setPreviewVisible(true, model.synopsis.pictures[0]) }
        waitForText("Guardar Imagen")
        assertFalse(screenText().contains("Ver Info en MyAnimeList"))
        clickText("Guardar Imagen")
        val resolver = shadowOf(ApplicationProvider.getApplicationContext<Application>().contentResolver)
        waitWhileWorking { resolver.insertStatements.isNotEmpty() }
        assertEquals("Pictures/legion_anime_fondos", resolver.insertStatements[0].contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        waitForSavedImage()
        scenario!!.onActivity { model.setPreviewVisible(true, model.synopsis.pictures[0]) }
        clickText("Hacer Rompecabezas")
        waitForText("Procesando imagen.")
    }

    /** A synopsis seen online is read from the device when the network is gone. */
    @Test
    fun synopsisSeenOnlineIsShownOffline() {
        launch(Routes.SynopsisArgs(animeId = 5))
        waitForText("Un detective que puede hablar con las sombras")
        scenario!!.close()

        launch(Routes.SynopsisArgs(animeId = 1))
        waitForText("Un joven espadachín recorre el reino")
        val manager = ApplicationProvider.getApplicationContext<Application>().getSystemService(ConnectivityManager::class.java)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance())
        clickText("Kage Tantei")
        waitForText("Favor de conectarse a una red.")
        waitForText("Un detective que puede hablar con las sombras")
    }

    /** The options card (region flag, see above): the anime's wallpapers, then its OP/ED files. */
    @Test
    fun wallpapersAndOpeningsOfTheAnime() {
        launch(Routes.SynopsisArgs(animeId = 1))
        waitForText("Un joven espadachín recorre el reino")
        val nav = navController()
        val model = synopsisModel(nav)
        val options = model.synopsis.moreOptions
        scenario!!.onActivity { model.onOptionSelected(options.first { it.id == 1 }, it, nav) }
        eventually { onMain { nav.currentBackStackEntry!!.destination.hasRoute(Routes.PhotoCollectionArgs::class) } }
        assertEquals(1, onMain { nav.currentBackStackEntry!!.toRoute<Routes.PhotoCollectionArgs>().animeId })

        scenario!!.onActivity { nav.popBackStack(); model.onOptionSelected(options.first { it.id == 3 }, it, nav) }
        waitForText("Viento Azul")
    }

    /** Without wallpapers at the server, the gallery option searches images on the web. */
    @Test
    fun galleryWithoutWallpapersSearchesTheWeb() {
        launch(Routes.SynopsisArgs(animeId = 3))
        waitForText("Pilotos de robots defienden la última ciudad")
        val nav = navController()
        val model = synopsisModel(nav)
        scenario!!.onActivity { model.onOptionSelected(GeneralOption(1, "Galería", ""), it, nav) }
        eventually { onMain { nav.currentBackStackEntry!!.destination.hasRoute(Routes.WebContent::class) } }
        val page = onMain { nav.currentBackStackEntry!!.toRoute<Routes.WebContent>() }
        assertEquals("Galería", page.title)
        assertTrue(page.url.startsWith("https://www.google.com/search?q=Tetsu+no+Yoru+anime+wallpaper"))
    }

    private fun <T> onMain(block: () -> T): T {
        var result: T? = null
        scenario!!.onActivity { result = block() }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }
}
