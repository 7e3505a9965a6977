/*
 * Holds the theme state for every screen and the optional background image, and keeps them in step
 * with the stored dark-mode flag. Each screen's theme lives in its own holder object created here.
 * This class writes those holders' flows directly. It picks a dark or light base theme from a
 * Boolean and then lays custom colors from settings over it with copy. The dark-mode flow from
 * DarkModeRepository drives all of this: init starts one collector that resets every holder on
 * each emission, and each public load...Theme function starts another that also applies saved
 * colors and, for four screens, the saved layout format. saveDarkMode stores a new mode, deletes
 * saved colors and sets the base themes, while cancelChangeTheme restarts the global collector.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import aplicaciones.paleta.legionanimexs.contactus.ui.theme.ContactUsTheme
import aplicaciones.paleta.legionanimexs.contactus.ui.theme.ContactUsThemeViewModel
import aplicaciones.paleta.legionanimexs.core.constants.ColorKeys
import aplicaciones.paleta.legionanimexs.core.constants.KindDevice
import aplicaciones.paleta.legionanimexs.core.data.preferences.DarkModeRepository
import aplicaciones.paleta.legionanimexs.core.data.preferences.DirectoriesPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.EmissionsPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.FavoritesPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.RecentsPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.ui.theme.GeneralTheme
import aplicaciones.paleta.legionanimexs.core.ui.theme.GeneralThemeViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.core.utils.UResourceProvider
import aplicaciones.paleta.legionanimexs.directory.ui.theme.DirectoryTheme
import aplicaciones.paleta.legionanimexs.directory.ui.theme.DirectoryThemeViewModel
import aplicaciones.paleta.legionanimexs.emission.ui.theme.EmissionTheme
import aplicaciones.paleta.legionanimexs.emission.ui.theme.EmissionThemeViewModel
import aplicaciones.paleta.legionanimexs.favorites.ui.theme.FavoriteTheme
import aplicaciones.paleta.legionanimexs.favorites.ui.theme.FavoriteThemeViewModel
import aplicaciones.paleta.legionanimexs.gratitude.ui.theme.GratitudeTheme
import aplicaciones.paleta.legionanimexs.gratitude.ui.theme.GratitudeThemeViewModel
import aplicaciones.paleta.legionanimexs.hangman.ui.theme.HangmanTheme
import aplicaciones.paleta.legionanimexs.hangman.ui.theme.HangmanThemeViewModel
import aplicaciones.paleta.legionanimexs.music.ui.theme.MusicTheme
import aplicaciones.paleta.legionanimexs.music.ui.theme.MusicThemeViewModel
import aplicaciones.paleta.legionanimexs.myvideos.ui.theme.MyVideosTheme
import aplicaciones.paleta.legionanimexs.myvideos.ui.theme.MyVideosThemeViewModel
import aplicaciones.paleta.legionanimexs.navigation.theme.DrawerNavigationTheme
import aplicaciones.paleta.legionanimexs.navigation.theme.ModalNavigationTheme
import aplicaciones.paleta.legionanimexs.navigation.theme.NavigationThemeViewModel
import aplicaciones.paleta.legionanimexs.notifications.ui.theme.NotificationsTheme
import aplicaciones.paleta.legionanimexs.notifications.ui.theme.NotificationsThemeViewModel
import aplicaciones.paleta.legionanimexs.recents.ui.theme.RecentsTheme
import aplicaciones.paleta.legionanimexs.recents.ui.theme.RecentsThemeViewModel
import aplicaciones.paleta.legionanimexs.search.theme.AdvancedSearchTheme
import aplicaciones.paleta.legionanimexs.search.theme.AdvancedSearchThemeViewModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisThemeViewModel
import aplicaciones.paleta.legionanimexs.trivia.ui.theme.TriviaTheme
import aplicaciones.paleta.legionanimexs.trivia.ui.theme.TriviaThemeViewModel
import aplicaciones.paleta.legionanimexs.videoplayers.ui.theme.VideoPlayersTheme
import aplicaciones.paleta.legionanimexs.videoplayers.ui.theme.VideoPlayersThemeVideModel
import aplicaciones.paleta.legionanimexs.wallpapers.ui.theme.WallpaperTheme
import aplicaciones.paleta.legionanimexs.wallpapers.ui.theme.WallpaperThemeViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Hilt injects the preference stores and helpers. The theme holders below are created by this
 * class itself, so every reader that gets this ViewModel instance shares the same holders and sees
 * the same writes.
 */
@HiltViewModel
class AppStateViewModel @Inject constructor(
    private val settings: SharedSettingsRepository,
    private val recents: RecentsPreferences,
    private val emission: EmissionsPreferences,
    private val directories: DirectoriesPreferences,
    private val favoritesPreferences: FavoritesPreferences,
    private val darkModeRepository: DarkModeRepository,
    private val resourceProvider: UResourceProvider,
    private val commonFunctions: UCommonFunctions
) : ViewModel() {
    /**
     * Holds the background image decoded by loadImage. It stays null until then, and also when no
     * image is to be shown.
     */
    private val mutableAlert = MutableStateFlow<Bitmap?>(null)
    /**
     * Read-only view for the UI; only loadImage writes the underlying flow.
     */
    val alert = mutableAlert.asStateFlow()

    /**
     * Source of the stored dark-mode flag. loadThemeSetting and each load...Theme function collect
     * it separately, so every collector reacts on its own to each value.
     */
    val darkModeSource = darkModeRepository.darkModeFlow
    /**
     * Written only inside loadThemeSetting's collector. saveDarkMode does not touch it, so it
     * changes when that collector receives a value, not when the mode is saved.
     */
    private val mutableDarkMode = MutableStateFlow(false)
    /**
     * Read-only view for flow readers; it reads false until the first value arrives.
     */
    val darkMode = mutableDarkMode.asStateFlow()

    /**
     * Estados globales
     */

    val alertViewModel = AlertViewModel()
    /**
     * Per-screen theme holders. Their flows are written from several coroutines (saveDarkMode,
     * loadThemeSetting and every load...Theme collector), so the last write wins. Values are
     * either replaced whole or changed with update and copy.
     */
    val generalThemeViewModel = GeneralThemeViewModel()
    val advancedSearchThemeViewModel = AdvancedSearchThemeViewModel()
    val recentsThemeViewModel = RecentsThemeViewModel()
    val emissionThemeViewModel = EmissionThemeViewModel()
    val directoryThemeViewModel = DirectoryThemeViewModel()
    val contactUsThemeViewModel = ContactUsThemeViewModel()
    val favoriteThemeViewModel = FavoriteThemeViewModel()
    val gratitudeThemeViewModel = GratitudeThemeViewModel()
    val hangmanThemeViewModel = HangmanThemeViewModel()
    val musicThemeViewModel = MusicThemeViewModel()
    val myVideosThemeViewModel = MyVideosThemeViewModel()
    val notificationsThemeViewModel = NotificationsThemeViewModel()
    val synopsisThemeViewModel = SynopsisThemeViewModel()
    val navigationThemeViewModel = NavigationThemeViewModel()
    val triviaThemeViewModel = TriviaThemeViewModel()
    val videoPlayersThemeViewModel = VideoPlayersThemeVideModel()
    val wallpaperThemeViewModel = WallpaperThemeViewModel()
    /**
     * Compose-readable copy of the mode. saveDarkMode sets it as soon as the mode is stored, and
     * loadThemeSetting sets it on each emission. The setter is private, so outside code changes it
     * only through saveDarkMode or changeTheme.
     */
    var darkModeState by mutableStateOf(false)
        private set

    /**
     * Collector job started by cancelChangeTheme. The collector launched from init is not kept
     * here, so cancelling this job never stops that one.
     */
    private var reloadThemeJob: Job? = null

    /**
     * Starts two independent coroutines, one for ads and theme and one for the background image,
     * so neither waits for the other.
     */
    init {
        viewModelScope.launch {
            settings.updateAds()
            // Runs only after updateAds has finished. loadThemeSetting does not return while the
            // flow stays active, so code placed after it in this block would not run.
            loadThemeSetting()
        }
        viewModelScope.launch { loadImage() }
    }
    /**
     * Fondo de las pantallas: la imagen guardada en ajustes (base64), si se muestra.
     */
    private suspend fun loadImage() {
        val image = settings.getImageBase64()
        // Returns early, leaving alert as it was, when the image is switched off or the stored
        // string is blank. The string is read before the flag is checked.
        if (!settings.getImageShow() || image.isBlank()) return
        // With Base64.DEFAULT, line breaks in the stored text are accepted. Text that is not valid
        // Base64 makes decode throw IllegalArgumentException, which nothing here catches.
        val bytes = Base64.decode(image, Base64.DEFAULT)
        // decodeByteArray reads the whole array from offset 0 and returns null for bytes it cannot
        // decode, so such data leaves alert null.
        mutableAlert.value = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
    /**
     * Pantalla grande manejada con control remoto (TV): elige las vistas con foco (KindDevice.isTablet)
     * y el diseño TV del directorio.
     */
    fun isTelevision(): Boolean = commonFunctions.isTelevision()

    /**
     * Lógica del tema
     */
    fun saveDarkMode(isDark: Boolean) {
        // The work runs in a new coroutine, so saveDarkMode returns before anything is stored or
        // any theme changes, and callers cannot wait for it.
        viewModelScope.launch {
            // The mode is stored first. If darkModeFlow then emits it, the running collectors
            // (loadThemeSetting and any load...Theme) set the same themes again.
            darkModeRepository.saveDarkmode(isDark)
            darkModeState = isDark
            // Every color key in the list is deleted, and each deletion is awaited before the base
            // themes below are set. A mode switch therefore drops those saved per-screen colors
            // instead of carrying them into the new mode.
            clearAllColorsKeys()

            // Each holder gets the plain dark or light variant. No custom colors are applied here;
            // only the load...Theme collectors apply them.
            generalThemeViewModel.mutableTheme.value = if (isDark) GeneralTheme.Dark else GeneralTheme.Light
            advancedSearchThemeViewModel.mutableTheme.value = if (isDark) AdvancedSearchTheme.dark else AdvancedSearchTheme.light
            navigationThemeViewModel.modalThemeState.value = if (isDark) ModalNavigationTheme.dark else ModalNavigationTheme.light
            navigationThemeViewModel.drawerThemeState.value = if (isDark) DrawerNavigationTheme.dark else DrawerNavigationTheme.light

            contactUsThemeViewModel.mutableState.value = if (isDark) ContactUsTheme.darkTheme else ContactUsTheme.lightTheme
            synopsisThemeViewModel.themeState.value = if (isDark) SynopsisTheme.darkTheme else SynopsisTheme.lightTheme

            favoriteThemeViewModel.mutableTheme.value = if (isDark) FavoriteTheme.dark else FavoriteTheme.light
            // The light variant is kept in a local first, which gives the same result as choosing
            // GratitudeTheme.LIGHT directly.
            val currentGratitudeTheme = GratitudeTheme.LIGHT // Define una base
            gratitudeThemeViewModel.mutableTheme.value = if (isDark) GratitudeTheme.DARK else currentGratitudeTheme
            directoryThemeViewModel.themeState.value = if (isDark) DirectoryTheme.DarkTheme else DirectoryTheme.LightTheme
            emissionThemeViewModel.mutableTheme.value = if (isDark) EmissionTheme.darkTheme else EmissionTheme.lightTheme
            recentsThemeViewModel.mutableTheme.value = if (isDark) RecentsTheme.darkTheme else RecentsTheme.lightTheme
            triviaThemeViewModel.mutableState.value = if (isDark) TriviaTheme.dark else TriviaTheme.light
            videoPlayersThemeViewModel.mutableTheme.value = if (isDark) VideoPlayersTheme.dark else VideoPlayersTheme.light
            musicThemeViewModel.mutableState.value = if (isDark) MusicTheme.dark else MusicTheme.light
            wallpaperThemeViewModel.mutableState.value = if (isDark) WallpaperTheme.darkTheme else WallpaperTheme.lightTheme
            myVideosThemeViewModel.mutableState.value = if (isDark) MyVideosTheme.darkTheme else MyVideosTheme.lightTheme
            notificationsThemeViewModel.mutableTheme.value = if (isDark) NotificationsTheme.dark else NotificationsTheme.light
            hangmanThemeViewModel.mutableState.value = if (isDark) HangmanTheme.dark else HangmanTheme.light
        }
    }

    private suspend fun clearAllColorsKeys() {
        // Keys of the saved colors for recents, emission, directory, favorites, general,
        // navigation, search, synopsis and video player screens. A key left out of this list keeps
        // its saved color after a mode switch.
        val keysToDelete = listOf(
            ColorKeys.RecentsBg.key, // 1. Recents
            ColorKeys.RecentsCard.key,
            ColorKeys.RecentsSeenCard.key,
            ColorKeys.RecentsText.key,
            ColorKeys.RecentsIcons.key,
            ColorKeys.RecentsFab.key,
            ColorKeys.EmissionBg.key,   // 2. Emission
            ColorKeys.EmissionCard.key,
            ColorKeys.EmissionText.key,
            ColorKeys.EmissionFab.key,
            ColorKeys.DirectoryBg.key, // 3. Directory
            ColorKeys.DirectoryCard.key,
            ColorKeys.DirectoryText.key,
            ColorKeys.DirectoryFab.key,
            ColorKeys.FavoritesBg.key, // 5. Favorites
            ColorKeys.FavoritesCard.key,
            ColorKeys.FavoritesTabs.key,
            ColorKeys.FavoritesText.key,
            ColorKeys.GeneralBar.key, // 6. General
            ColorKeys.GeneralText.key,
            ColorKeys.GeneralIcons.key,
            ColorKeys.NavigationBg.key, // 7. Navigation
            ColorKeys.NavigationText.key,
            ColorKeys.NavigationIcons.key,
            ColorKeys.SearchBg.key, // 8. Search
            ColorKeys.SearchText.key,
            ColorKeys.SynopsisBg.key, // 9. Synopsis
            ColorKeys.SynopsisCard.key,
            ColorKeys.SynopsisSeenCard.key,
            ColorKeys.SynopsisText.key,
            ColorKeys.SynopsisIcons.key,
            ColorKeys.SynopsisFab.key,
            ColorKeys.VideoPlayerBg.key, // 10. VideoPlayer
            ColorKeys.VideoPlayerCard.key,
            ColorKeys.VideoPlayerText.key,
            ColorKeys.VideoPlayerIcons.key,
            ColorKeys.VideoPlayerBar.key
        )
        // Se recorre la lista y se eliminan los colores guardados uno por uno
        keysToDelete.forEach { key ->
            settings.deleteColor(key)
        }
    }

    /**
     * Passes the Boolean unchanged as saveDarkMode's isDark. The outer launch only calls
     * saveDarkMode, which starts its own coroutine, so both return at once.
     */
    fun changeTheme(isLight: Boolean) {
        viewModelScope.launch { saveDarkMode(isLight) }
    }

    /**
     * Cancels the job from the previous call first, so repeated calls never leave more than one
     * extra collector running. A fresh collector then sets every theme for each value the flow
     * gives it.
     */
    fun cancelChangeTheme() {
        reloadThemeJob?.cancel()
        reloadThemeJob = viewModelScope.launch { loadThemeSetting() }
        // Runs right after the launch; it does not wait for the new collector to apply anything.
        alertViewModel.hide()
    }

    /**
     * Reapplies the persisted mode to every screen theme and to both darkMode holders. collect
     * keeps running until its job is cancelled; cancelChangeTheme cancels the one it started
     * before, so at most one of its collectors runs beside the one started in init.
     */
    private suspend fun loadThemeSetting() {
        darkModeSource.collect { isDark ->
            mutableDarkMode.value = isDark
            darkModeState = isDark
            // Recomputed on every emission, although isTelevision takes no mode argument.
            // Whichever collector ran last sets the value.
            KindDevice.isTablet = isTelevision()
            // These assignments replace each theme whole and apply no custom colors. Colors that a
            // screen collector applied are therefore overwritten until that collector sees its
            // next emission.
            generalThemeViewModel.apply {
                mutableTheme.value = if (isDark) GeneralTheme.Dark else GeneralTheme.Light
            }
            advancedSearchThemeViewModel.apply {
                mutableTheme.value = if (isDark) AdvancedSearchTheme.dark else AdvancedSearchTheme.light
            }
            navigationThemeViewModel.apply {
                modalThemeState.value = if (isDark) ModalNavigationTheme.dark else ModalNavigationTheme.light
                drawerThemeState.value = if (isDark) DrawerNavigationTheme.dark else DrawerNavigationTheme.light
            }

            contactUsThemeViewModel.apply {
                mutableState.value = if (isDark) ContactUsTheme.darkTheme else ContactUsTheme.lightTheme
            }
            synopsisThemeViewModel.apply {
                themeState.value = if (isDark) SynopsisTheme.darkTheme else SynopsisTheme.lightTheme
            }

            favoriteThemeViewModel.apply {
                mutableTheme.value = if (isDark) FavoriteTheme.dark else FavoriteTheme.light
            }
            gratitudeThemeViewModel.apply {
                mutableTheme.value = if (isDark) GratitudeTheme.DARK else GratitudeTheme.LIGHT
            }
            directoryThemeViewModel.apply {
                themeState.value = if (isDark) DirectoryTheme.DarkTheme else DirectoryTheme.LightTheme
            }
            emissionThemeViewModel.apply {
                mutableTheme.value = if (isDark) EmissionTheme.darkTheme else EmissionTheme.lightTheme
            }
            recentsThemeViewModel.apply {
                mutableTheme.value = if (isDark) RecentsTheme.darkTheme else RecentsTheme.lightTheme
            }
            triviaThemeViewModel.apply {
                mutableState.value = if (isDark) TriviaTheme.dark else TriviaTheme.light
            }
            videoPlayersThemeViewModel.apply {
                mutableTheme.value = if (isDark) VideoPlayersTheme.dark else VideoPlayersTheme.light
            }
            musicThemeViewModel.apply {
                mutableState.value = if (isDark) MusicTheme.dark else MusicTheme.light
            }
            wallpaperThemeViewModel.apply {
                mutableState.value = if (isDark) WallpaperTheme.darkTheme else WallpaperTheme.lightTheme
            }
            myVideosThemeViewModel.apply {
                mutableState.value = if (isDark) MyVideosTheme.darkTheme else MyVideosTheme.lightTheme
            }
            notificationsThemeViewModel.apply {
                mutableTheme.value = if (isDark) NotificationsTheme.dark else NotificationsTheme.light
            }
            hangmanThemeViewModel.apply {
                mutableState.value = if (isDark) HangmanTheme.dark else HangmanTheme.light
            }
        }
    }
    /**
     * Copies the saved recents layout format into the holder. The inequality check only skips a
     * write that MutableStateFlow would ignore anyway, because it drops values equal to the
     * current one.
     */
    private suspend fun updateRecentsFormat() {
        val format = recents.getFormatView()
        if (recentsThemeViewModel.counter.value != format) {
            recentsThemeViewModel.mutableCounter.value = format
        }
    }

    /**
     * Same pattern for emission: viewType is compared and mutableViewType is written.
     */
    private suspend fun updateEmissionFormat() {
        val format = emission.getFormatView()
        if (emissionThemeViewModel.viewType.value != format) {
            emissionThemeViewModel.mutableViewType.value = format
        }
    }

    /**
     * Same pattern for favorites: count is compared and mutableCount is written.
     */
    private suspend fun updateFavoritesFormat() {
        val format = favoritesPreferences.getFormatView()
        if (favoriteThemeViewModel.count.value != format) {
            favoriteThemeViewModel.mutableCount.value = format
        }
    }

    /**
     * Same pattern for the directory: spanCount is compared and spanCountState is written.
     */
    private suspend fun updateDirectoryFormat() {
        val format = directories.getFormatView()
        if (directoryThemeViewModel.spanCount.value != format) {
            directoryThemeViewModel.spanCountState.value = format
        }
    }
    /**
     * Does not return while darkModeSource keeps emitting, so the caller's coroutine must be
     * cancelled to stop it. For each value it applies the general, search and navigation themes
     * with their colors, then the variant themes, then the saved recents format and the recents
     * colors.
     */
    suspend fun loadRecentsTheme() {
        darkModeSource.collect { isDark ->
            loadGeneralAndSearchTheme(isDark)
            applyThemeVariants(isDark)
            updateRecentsFormat()
            // The recents theme is not reset in this collector. These colors are laid over
            // whatever recents theme the holder has, which was last set whole by saveDarkMode or
            // loadThemeSetting.
            applyCustomColorsByTheme(
                listOf("recents_bg", "recents_cv", "recents_seen", "recents_text", "recents_icons", "recents_fab"),
                "recents"
            )
        }
    }
    /**
     * Follows the same sequence as loadRecentsTheme with the emission format and colors. The
     * emission theme itself is not reset here either.
     */
    suspend fun loadEmissionTheme() {
        darkModeSource.collect { isDark ->
            loadGeneralAndSearchTheme(isDark)
            applyThemeVariants(isDark)
            updateEmissionFormat()
            applyCustomColorsByTheme(
                listOf("emission_bg", "emission_cv", "emission_text", "emission_fab"), "emission"
            )
        }
    }
    /**
     * Follows the same sequence with the directory span count and directory colors. The directory
     * theme is not reset in this collector.
     */
    suspend fun loadDirectoryTheme() {
        darkModeSource.collect { isDark ->
            loadGeneralAndSearchTheme(isDark)
            applyThemeVariants(isDark)
            updateDirectoryFormat()
            applyCustomColorsByTheme(
                listOf("directory_bg", "directory_cv", "directory_text", "directory_fab"), "directory"
            )
        }
    }
    /**
     * Here the favorites colors go onto a fresh base. applyThemeVariants has just reset the
     * favorites theme, so colors from an earlier emission are cleared before the saved ones are
     * applied again.
     */
    suspend fun loadFavoritesTheme() {
        darkModeSource.collect { isDark ->
            loadGeneralAndSearchTheme(isDark)
            applyThemeVariants(isDark)
            updateFavoritesFormat()
            applyCustomColorsByTheme(
                listOf("favorites_bg", "favorites_cv", "favorites_tabs", "favorites_text"), "favorites"
            )
        }
    }
    /**
     * Applies only the shared general, search and navigation themes with their colors, plus the
     * variant themes. It loads no screen format and no screen-specific colors.
     */
    suspend fun loadNavigationTheme(){
        darkModeSource.collect { isDark ->
            loadGeneralAndSearchTheme(isDark)
            applyThemeVariants(isDark)
        }
    }
    /**
     * As in loadFavoritesTheme, the synopsis colors go onto the synopsis theme that
     * applyThemeVariants has just reset.
     */
    suspend fun loadSynopsisTheme() {
        darkModeSource.collect { isDark ->
            loadGeneralAndSearchTheme(isDark)
            applyThemeVariants(isDark)
            applyCustomColorsByTheme(
                listOf(
                    "synopsis_bg", "synopsis_cv", "synopsis_seen",
                    "synopsis_text", "synopsis_icons", "synopsis_fab"
                ),
                "synopsis"
            )
        }
    }
    /**
     * The video player keys use the videos_ prefix but are sent under the themeType "videoplayer".
     * The video player theme is not reset in this collector.
     */
    suspend fun loadVideosTheme() {
        darkModeSource.collect { isDark ->
            loadGeneralAndSearchTheme(isDark)
            applyThemeVariants(isDark)
            applyCustomColorsByTheme(
                listOf(
                    "videos_bg", "videos_cv","videos_text",
                    "videos_icons", "videos_bar"
                ),
                "videoplayer"
            )
        }
    }

    /**
     * Funciones compartidas
     */

    private suspend fun loadGeneralAndSearchTheme(isDark: Boolean) {
        // Base themes are set before their colors are applied. The overlays copy from the current
        // value, so doing them in the other order would let these assignments wipe the custom
        // colors.
        generalThemeViewModel.mutableTheme.value = if (isDark) GeneralTheme.Dark else GeneralTheme.Light
        advancedSearchThemeViewModel.mutableTheme.value = if (isDark) AdvancedSearchTheme.dark else AdvancedSearchTheme.light
        navigationThemeViewModel.modalThemeState.value = if (isDark) ModalNavigationTheme.dark else ModalNavigationTheme.light
        navigationThemeViewModel.drawerThemeState.value = if (isDark) DrawerNavigationTheme.dark else DrawerNavigationTheme.light
        // Three overlay passes, each reading its keys from settings one after another. A key with
        // no saved color leaves its fields at the base value just set.
        applyCustomColorsByTheme(
            listOf("general_bar", "general_text", "general_icons"), "general"
        )
        applyCustomColorsByTheme(
            listOf("search_bg", "search_text"), "search"
        )
        // For each key, the navigation branch updates both the modal and the drawer theme.
        applyCustomColorsByTheme(
            listOf("navigation_bg", "directory_cv", "navigation_text", "navigation_icons"), "navigation"
        )
    }

    /**
     * Resets to plain dark or light the themes that have no color branch in
     * applyCustomColorsByTheme, plus favorites and synopsis. It leaves the general, search,
     * navigation, directory, emission, recents and video player themes untouched.
     */
    private fun applyThemeVariants(isDark: Boolean) {
        contactUsThemeViewModel.apply {
            mutableState.value = if (isDark) ContactUsTheme.darkTheme else ContactUsTheme.lightTheme
        }
        favoriteThemeViewModel.apply {
            mutableTheme.value = if (isDark) FavoriteTheme.dark else FavoriteTheme.light
        }
        gratitudeThemeViewModel.apply {
            mutableTheme.value = if (isDark) GratitudeTheme.DARK else GratitudeTheme.LIGHT
        }
        hangmanThemeViewModel.apply {
            mutableState.value = if (isDark) HangmanTheme.dark else HangmanTheme.light
        }
        musicThemeViewModel.apply {
            mutableState.value = if (isDark) MusicTheme.dark else MusicTheme.light
        }
        myVideosThemeViewModel.apply {
            mutableState.value = if (isDark) MyVideosTheme.darkTheme else MyVideosTheme.lightTheme
        }
        notificationsThemeViewModel.apply {
            mutableTheme.value = if (isDark) NotificationsTheme.dark else NotificationsTheme.light
        }
        synopsisThemeViewModel.apply {
            themeState.value = if (isDark) SynopsisTheme.darkTheme else SynopsisTheme.lightTheme
        }
        triviaThemeViewModel.apply {
            mutableState.value = if (isDark) TriviaTheme.dark else TriviaTheme.light
        }
        wallpaperThemeViewModel.apply {
            mutableState.value = if (isDark) WallpaperTheme.darkTheme else WallpaperTheme.lightTheme
        }
    }

    /**
     * For each key, reads the saved color string, skips it when blank, parses it and updates the
     * fields that key maps to in the holder chosen by themeType. Each key is its own update.
     * Example: "emission_fab" saved as "#FF0000" parses to Color(0xFFFF0000), and the emission
     * theme becomes a copy with only fab changed.
     */
    private suspend fun applyCustomColorsByTheme(keys: List<String>, themeType: String) {
        for (key in keys) {
            val colorInt = settings.getColor(key, true)
            // A blank string means no custom color is saved, so the key is skipped and its fields
            // keep their current values.
            if (colorInt.isBlank()) continue
            // parseColor accepts #RRGGBB, #AARRGGBB or a color name, and throws
            // IllegalArgumentException on any other text. A six-digit value gets full alpha, so
            // "#00FF00" becomes opaque green.
            val colorValue = androidx.compose.ui.graphics.Color(android.graphics.Color.parseColor(colorInt))
            // A themeType with no branch does nothing. Inside a branch, a key that is not listed
            // falls to else and the theme comes back unchanged. update applies the lambda to the
            // current value and retries if another writer changes the flow in between.
            when (themeType) {
                "directory" -> directoryThemeViewModel.themeState.update { currentTheme ->
                    when (key) {
                        "directory_bg" -> currentTheme.copy(background = colorValue)
                        "directory_text" -> currentTheme.copy(title = colorValue, subTitle = colorValue, seens = colorValue, textOverImage = colorValue)
                        "directory_cv" -> currentTheme.copy(card = colorValue)
                        "directory_fab" -> currentTheme.copy(fab = colorValue)
                        else -> currentTheme
                    }
                }
                "emission" -> emissionThemeViewModel.mutableTheme.update { currentTheme ->
                    when (key) {
                        "emission_bg" -> currentTheme.copy(background = colorValue)
                        "emission_text" -> currentTheme.copy(title = colorValue, subTitle = colorValue, seens = colorValue, textOverImage = colorValue)
                        "emission_cv" -> currentTheme.copy(card = colorValue)
                        "emission_fab" -> currentTheme.copy(fab = colorValue)
                        else -> currentTheme
                    }
                }
                "favorites" -> favoriteThemeViewModel.mutableTheme.update { currentTheme ->
                    when (key) {
                        "favorites_bg" -> currentTheme.copy(background = colorValue)
                        "favorites_text" -> currentTheme.copy(texts = colorValue)
                        "favorites_cv" -> currentTheme.copy(card = colorValue)
                        "favorites_tabs" -> currentTheme.copy(fab = colorValue, tabs = colorValue)
                        else -> currentTheme
                    }
                }
                "general" -> generalThemeViewModel.mutableTheme.update { currentTheme ->
                    when (key) {
                        "general_bar" -> currentTheme.copy(bar = colorValue)
                        "general_icons" -> currentTheme.copy(navIcon = colorValue, actionIcon = colorValue)
                        "general_text" -> currentTheme.copy(title = colorValue)
                        else -> currentTheme
                    }
                }
                "navigation" -> {
                    // The modal theme changes first and the drawer theme second, each in its own
                    // update, so a reader can briefly see one changed and not the other.
                    navigationThemeViewModel.modalThemeState.update { currentTheme ->
                        when (key) {
                            "navigation_bg" -> currentTheme.copy(card = colorValue, background = colorValue)
                            "navigation_text" -> currentTheme.copy(texts = colorValue)
                            "navigation_icons" -> currentTheme.copy(tintIcons = colorValue)
                            else -> currentTheme
                        }
                    }
                    // The drawer maps the same keys to more fields than the modal: navigation_text
                    // also sets headerText and headerSubtitle, and navigation_icons also sets
                    // headerIcons.
                    navigationThemeViewModel.drawerThemeState.update { currentTheme ->
                        when (key) {
                            "navigation_bg" -> currentTheme.copy(headerBackground = colorValue, background = colorValue)
                            "navigation_icons" -> currentTheme.copy(tintIcons = colorValue, headerIcons = colorValue)
                            "navigation_text" -> currentTheme.copy(texts = colorValue, headerText = colorValue, headerSubtitle = colorValue)
                            else -> currentTheme
                        }
                    }
                }
                "recents" -> recentsThemeViewModel.mutableTheme.update { currentTheme ->
                    when (key) {
                        "recents_bg" -> currentTheme.copy(background = colorValue)
                        "recents_text" -> currentTheme.copy(date = colorValue, title = colorValue, subTitle = colorValue, seens = colorValue, extra = colorValue, tipText = colorValue)
                        "recents_cv" -> currentTheme.copy(card = colorValue, tip = colorValue)
                        "recents_seen" -> currentTheme.copy(cardSeen = colorValue)
                        "recents_icons" -> currentTheme.copy(tintIcons = colorValue, divider = colorValue, tipLeftIcon = colorValue, tipRightIcon = colorValue)
                        "recents_fab" -> currentTheme.copy(fab = colorValue)
                        else -> currentTheme
                    }
                }
                "search" -> advancedSearchThemeViewModel.mutableTheme.update { currentTheme ->
                    when (key) {
                        "search_bg" -> currentTheme.copy(background = colorValue)
                        "search_text" -> currentTheme.copy(suggestionText = colorValue)
                        else -> currentTheme
                    }
                }
                "synopsis" -> synopsisThemeViewModel.themeState.update { currentTheme ->
                    when (key) {
                        "synopsis_bg" -> currentTheme.copy(background = colorValue)
                        "synopsis_text" -> currentTheme.copy(title = colorValue, text = colorValue, description = colorValue, link = colorValue, tabs = colorValue)
                        "synopsis_cv" -> currentTheme.copy(card = colorValue)
                        "synopsis_seen" -> currentTheme.copy(cardSeen = colorValue)
                        "synopsis_icons" -> currentTheme.copy(infoIcons = colorValue, activeIcons = colorValue, inactiveIcons = colorValue, ratingButton = colorValue)
                        "synopsis_fab" -> currentTheme.copy(button = colorValue, buttonText = colorValue, tabsText = colorValue, ratingBar = colorValue)
                        else -> currentTheme
                    }
                }
                "videoplayer" -> videoPlayersThemeViewModel.mutableTheme.update { currentTheme ->
                    when (key) {
                        "videos_bg" -> currentTheme.copy(background = colorValue)
                        "videos_text" -> currentTheme.copy(barText = colorValue, texts = colorValue, controlsText = colorValue)
                        "videos_cv" -> currentTheme.copy(controlsBackground = colorValue)
                        "videos_bar" -> currentTheme.copy(barBackground = colorValue)
                        "videos_icons" -> currentTheme.copy(barIcon = colorValue, tintIcons = colorValue, divider = colorValue)
                        else -> currentTheme
                    }
                }
            }
        }
    }
}
