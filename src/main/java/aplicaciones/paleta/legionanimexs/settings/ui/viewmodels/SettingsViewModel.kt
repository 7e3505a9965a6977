/*
 * Holds the settings screen's state as Compose state holders and copies stored preferences into
 * them. On creation, init resolves the shared labels, launches loadSettings in a coroutine and
 * fills colorsByGroup with color-picker models built from the theme defaults. loadSettings then
 * reads the preference repositories and the use case into the fields and runs each picker through
 * settingsUseCase.getColorsTheme for the current dark-mode value. Most setters write the visible
 * state at once and persist in a viewModelScope coroutine. Some delegate to action objects that
 * are handed this view model, and dialog and alert visibility lives in MutableState flags and
 * AlertViewModel/SnackBarViewModel instances.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.data.preferences.DarkModeRepository
import aplicaciones.paleta.legionanimexs.core.data.preferences.EpisodesPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.NotificationPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.data.preferences.VideoPlayersPreferences
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.ui.theme.GeneralColor
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.SnackBarViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UResourceProvider
import aplicaciones.paleta.legionanimexs.directory.ui.theme.DirectoryColors
import aplicaciones.paleta.legionanimexs.emission.ui.theme.EmissionColors
import aplicaciones.paleta.legionanimexs.favorites.ui.theme.FavoriteColors
import aplicaciones.paleta.legionanimexs.navigation.theme.DrawerNavigationColors
import aplicaciones.paleta.legionanimexs.recents.ui.theme.RecentsColor
import aplicaciones.paleta.legionanimexs.search.theme.AdvancedSearchColors
import aplicaciones.paleta.legionanimexs.settings.domain.SettingsUseCase
import aplicaciones.paleta.legionanimexs.settings.models.PickerColorModel
import aplicaciones.paleta.legionanimexs.settings.models.toLong
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisColor
import aplicaciones.paleta.legionanimexs.videoplayers.ui.theme.VideoPlayersColor
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Hilt supplies the repositories and the use case. settingsUseCase and episodesPreferences are
 * public, and the other dependencies are exposed read-only near the end of the class.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val darkModeRepository: DarkModeRepository,
    val settingsUseCase: SettingsUseCase,
    private val settings: SharedSettingsRepository,
    private val videos: VideoPlayersPreferences,
    private val notifications: NotificationPreferences,
    val episodesPreferences: EpisodesPreferences,
    private val resourceProvider: UResourceProvider,
) : ViewModel() {



    /**
     * getProcessing() returns its current value.
     */
    val processing = mutableStateOf(false)
    /**
     * setNotifAll sets it to false before each request and then to true only when
     * markNotifications returns GeneralResponse.Success.
     */
    val notificationsBusy = mutableStateOf(false)
    val isSaving = mutableStateOf(false)

    /**
     * familyFriendlyConfirmed(enabled) sets it to true, and setFamilyFriendly and hideFamilyDialog
     * set it back to false.
     */
    val darkModeEnabled = mutableStateOf(false)

    /**
     * hideEasterDialog() sets it to false.
     */
    val isLoadingImage = mutableStateOf(false)
    /**
     * Hidden through dismissSuccess() or hideSuccessAlert().
     */
    val successAlert = AlertViewModel()
    /**
     * Hidden through dismissError() or hideErrorAlert().
     */
    val errorAlert = AlertViewModel()
    /**
     * setNotifAll uses showNotice for the waiting text and for a successful reply, and showMessage
     * for an error reply.
     */
    val snackBar = SnackBarViewModel()

    /**
     * loadSettings takes only its first value, so the pickers are colored for the dark-mode state
     * at load time.
     */
    val darkModeFlow = darkModeRepository.darkModeFlow

    /**
     * Filled from settings.getFamilyFriendly(), and it is the same state object that
     * familyFriendly returns.
     */
    val notifGeneral = mutableStateOf(false)
    /**
     * Holds the stored background value as text. It becomes "" when the image is removed and
     * uri.toString() once a new image is saved.
     */
    val imageBackground = mutableStateOf("")











    fun dismissSuccess() = successAlert.hide()
    fun dismissError() = errorAlert.hide()






    /**
     * Loaded from settings.getAutomaticSeen() and written by setAutomaticSeen.
     */
    val automaticSeen = mutableStateOf(false)
    val videoAutoPlay = mutableStateOf(false)         // VideoPlayersPreferences.getGoToLastVideo()
    /**
     * loadSettings fills it from episodesPreferences.getOrderSeen().
     */
    val episodesFlag = mutableStateOf(false)           // EpisodesPreferences.getEpisodesFlag()

    /**
     * Mirrors videos.getIconsProvider(), and setIconsProvider writes both the state and the
     * preference.
     */
    val iconsProvider = mutableStateOf(false)
    /**
     * Loaded from settings.getImageShow() and written by setImageShow.
     */
    val goToLastVideo = mutableStateOf(false)
    /**
     * setNotifAll does not copy its argument here. It re-reads this value from notifications after
     * the server call.
     */
    val notifAll = mutableStateOf(false)
    val notifFavorites = mutableStateOf(false)
    /**
     * Written by setNotifGeneral, which toggleNotifTips forwards to.
     */
    val notifTips = mutableStateOf(false)

    /**
     * setFavoriteProvider writes the same index to this state and to the preference.
     */
    val videoPlayerStyle = mutableIntStateOf(0)         // VideoPlayersPreferences.getFavoriteProvider()
    /**
     * Stored and shown values differ by one. A stored 0 shows as 1, and setFavoriteOptionPlay(3)
     * stores 2.
     */
    val videoSeekStep = mutableIntStateOf(0)             // VideoPlayersPreferences.getAlwaysPlayWith()+1

    /**
     * Loaded from episodesPreferences.getTabSynopsis() and written by setTabSynopsis.
     */
    val episodesSpacing = mutableIntStateOf(0)          // EpisodesPreferences.getEpisodesSpacing()
    /**
     * Receives the Int returned by settings.hasBackgroundImage() in loadSettings.
     */
    val fontSize = mutableIntStateOf(0)

    /**
     * Loaded from settingsUseCase.recentRepository.tips.getTipsStyle() and written by setTips.
     */
    val tipsStyle = mutableIntStateOf(0)

    /**
     * Holds 3 until loadSettings replaces it with favoritesRepository.getRemoveFavoriteOption().
     * setRemoveFavorite writes it afterwards.
     */
    val sortMode = mutableIntStateOf(3)

    /* ---------- tab "Colores" -------------------------------------------------------------------------------------------------------------------- */
    val recentsTheme = mutableIntStateOf(0)

    /**
     * Like directoryTheme and favoritesTheme, it starts at 4 until loadSettings reads
     * settingsUseCase.loadSectionValue for its group key.
     */
    val emissionTheme = mutableIntStateOf(4)

    val directoryTheme = mutableIntStateOf(4)

    val favoritesTheme = mutableIntStateOf(4)




    /** Clave lógica para identificar cada grupo */
    val recentColorsKey = "recentColors"
    /**
     * Each key has two roles: it names a group inside colorsByGroup, and it is passed as the
     * section name to settingsUseCase.loadSectionValue and orderSeenRecents. Renaming one breaks
     * the match between the UI groups and the stored values.
     */
    val emissionColorsKey = "emissionColors"
    val directoryColorsKey = "directoryColors"
    val generalColorsKey = "generalColors"
    val navigationColorsKey = "navigationColors"
    val searchColorsKey = "searchColors"
    val favoriteColorsKey = "favoriteColors"
    val synopsisColorsKey = "synopsisColors"
    val videoPlayersGroupKey = "videoPlayersGroup"

    /**
     * Only this class can replace the instance. showLocationAlert shows it, and
     * cancelLocationAlert and hideLocationAlert hide it.
     */
    var locationAlert = AlertViewModel()
        private set

    /**
     * Filled by getLocationReport() from settings.getLocationReport().
     */
    val reportCount = mutableStateOf(0)

    // ----------  Mapas que se construyen en init ----------
    val colorsByGroup = mutableStateMapOf<String, LinkedHashMap<String, MutableState<PickerColorModel>>>()


    /**
     * colorsByGroup maps each group key to an insertion-ordered map from section id to that
     * section's picker state. The linkedMapOf order is the order in which a group's sections are
     * listed and recolored.
     */
    init {

        // These labels recur in several groups, so each is resolved once here and reused. Labels
        // used only once are resolved inline in the entries.
        val colorLabelScreen   = resourceProvider.getString2(R.string.color_label_screen)
        val colorLabelCard     = resourceProvider.getString2(R.string.color_label_card)
        val colorLabelSeen     = resourceProvider.getString2(R.string.color_label_seen)
        val colorLabelTabs     = resourceProvider.getString2(R.string.color_label_tabs)
        val colorLabelText     = resourceProvider.getString2(R.string.color_label_text)
        val colorLabelIcons    = resourceProvider.getString2(R.string.color_label_icons)
        val colorLabelFab      = resourceProvider.getString2(R.string.color_label_fab)
        val colorLabelFabSmall = resourceProvider.getString2(R.string.color_label_fab_small)
        // This coroutine is launched before colorsByGroup is filled below. getAllColors, near the
        // end of loadSettings, walks whatever groups the map holds when it runs.
        viewModelScope.launch {
            loadSettings()
        }
        /* --------------------------------------------------------------------------------
         * 5. Inicializar TODOS los mapas de colores
         * ------------------------------------------------------------------------------*/

        colorsByGroup.putAll(mapOf(
            // 5.1 Recents
            recentColorsKey to linkedMapOf(
                "recents_bg" to mutableStateOf(
                    PickerColorModel(
                        "recents_bg",
                        RecentsColor.Screen.value.toLong(),
                        RecentsColor.ScreenDark.value.toLong(),
                        previous = colorLabelScreen
                    )
                ),
                "recents_cv" to mutableStateOf(
                    PickerColorModel(
                        "recents_cv",
                        RecentsColor.Card.value.toLong(),
                        RecentsColor.CardDark.value.toLong(),
                        previous = colorLabelCard
                    )
                ),
                "recents_seen" to mutableStateOf(
                    PickerColorModel(
                        "recents_seen",
                        RecentsColor.CardSeen.value.toLong(),
                        RecentsColor.CardSeenDark.value.toLong(),
                        previous = colorLabelSeen
                    )
                ),
                "recents_text" to mutableStateOf(
                    PickerColorModel(
                        "recents_text",
                        RecentsColor.Title.value.toLong(),
                        RecentsColor.TitleDark.value.toLong(),
                        previous = colorLabelText
                    )
                ),
                "recents_icons" to mutableStateOf(
                    PickerColorModel(
                        "recents_icons",
                        RecentsColor.Icons.value.toLong(),
                        RecentsColor.IconsDark.value.toLong(),
                        previous = colorLabelIcons,
                        next = resourceProvider.getString2(R.string.color_label_little_icons)
                    )
                ),
                "recents_fab" to mutableStateOf(
                    PickerColorModel(
                        "recents_fab",
                        RecentsColor.Fab.value.toLong(),
                        RecentsColor.FabDark.value.toLong(),
                        previous = resourceProvider.getString2(R.string.color_label_recents_fab),
                        next = colorLabelFabSmall
                    )
                )
            ),

            // 5.2 Emission
            emissionColorsKey to linkedMapOf(
                "emission_bg" to mutableStateOf(
                    PickerColorModel(
                        "emission_bg",
                        EmissionColors.Screen.instance.color,
                        EmissionColors.ScreenDark.instance.color,
                        previous = colorLabelScreen
                    )
                ),
                "emission_cv" to mutableStateOf(
                    PickerColorModel(
                        "emission_cv",
                        EmissionColors.Card.instance.color,
                        EmissionColors.CardDark.instance.color,
                        previous = colorLabelCard
                    )
                ),
                "emission_text" to mutableStateOf(
                    PickerColorModel(
                        "emission_text",
                        EmissionColors.Title.instance.color,
                        EmissionColors.TitleDark.instance.color,
                        previous = colorLabelText
                    )
                ),
                "emission_fab" to mutableStateOf(
                    PickerColorModel(
                        "emission_fab",
                        EmissionColors.Fab.instance.color,
                        EmissionColors.FabDark.instance.color,
                        previous = colorLabelFab,
                        next = colorLabelFabSmall
                    )
                )
            ),

            // 5.3 Directory
            directoryColorsKey to linkedMapOf(
                "directory_bg" to mutableStateOf(
                    PickerColorModel(
                        "directory_bg",
                        DirectoryColors.Screen.colorValue,
                        DirectoryColors.ScreenDark.colorValue,
                        previous = colorLabelScreen
                    )
                ),
                "directory_cv" to mutableStateOf(
                    PickerColorModel(
                        "directory_cv",
                        DirectoryColors.Card.colorValue,
                        DirectoryColors.CardDark.colorValue,
                        previous = colorLabelCard
                    )
                ),
                "directory_text" to mutableStateOf(
                    PickerColorModel(
                        "directory_text",
                        DirectoryColors.Title.colorValue,
                        DirectoryColors.TitleDark.colorValue,
                        previous = colorLabelText
                    )
                ),
                "directory_fab" to mutableStateOf(
                    PickerColorModel(
                        "directory_fab",
                        DirectoryColors.Fab.colorValue,
                        DirectoryColors.FabDark.colorValue,
                        previous = colorLabelFab,
                        next = colorLabelFabSmall
                    )
                )
            ),

            // 5.4 General
            generalColorsKey to linkedMapOf(
                "general_bar" to mutableStateOf(
                    PickerColorModel(
                        "general_bar",
                        GeneralColor.Bar.value,
                        GeneralColor.BarDark.value,
                        previous = resourceProvider.getString2(R.string.color_label_bar)
                    )
                ),
                "general_text" to mutableStateOf(
                    PickerColorModel(
                        "general_text",
                        GeneralColor.BarTitle.value,
                        GeneralColor.BarTitleDark.value,
                        previous = resourceProvider.getString2(R.string.color_label_bar_texts)
                    )
                ),
                "general_icons" to mutableStateOf(
                    PickerColorModel(
                        "general_icons",
                        GeneralColor.BarNavIcon.value,
                        GeneralColor.BarNavIconDark.value,
                        previous = resourceProvider.getString2(R.string.color_label_bar_icons)
                    )
                )
            ),

            // 5.5 Navigation
            navigationColorsKey to linkedMapOf(
                "navigation_bg" to mutableStateOf(
                    PickerColorModel(
                        "navigation_bg",
                        DrawerNavigationColors.Background.color,
                        DrawerNavigationColors.BackgroundDark.color,
                        previous = colorLabelScreen
                    )
                ),
                "navigation_text" to mutableStateOf(
                    PickerColorModel(
                        "navigation_text",
                        DrawerNavigationColors.Texts.color,
                        DrawerNavigationColors.TextsDark.color,
                        previous = colorLabelText
                    )
                ),
                "navigation_icons" to mutableStateOf(
                    PickerColorModel(
                        "navigation_icons",
                        DrawerNavigationColors.Icons.color,
                        DrawerNavigationColors.IconsDark.color,
                        previous = colorLabelIcons,
                        next = resourceProvider.getString2(R.string.color_label_navigation_icons)
                    )
                )
            ),

            // 5.6 Search
            searchColorsKey to linkedMapOf(
                "search_bg" to mutableStateOf(
                    PickerColorModel(
                        "search_bg",
                        AdvancedSearchColors.SuggestionBackground.color,
                        AdvancedSearchColors.SuggestionBackgroundDark.color,
                        previous = colorLabelScreen
                    )
                ),
                "search_text" to mutableStateOf(
                    PickerColorModel(
                        "search_text",
                        AdvancedSearchColors.SuggestionText.color,
                        AdvancedSearchColors.SuggestionTextDark.color,
                        previous = colorLabelText
                    )
                )
            ),

            // 5.7 Favorites
            favoriteColorsKey to linkedMapOf(
                "favorites_bg" to mutableStateOf(
                    PickerColorModel(
                        "favorites_bg",
                        FavoriteColors.Screen.value.toLong(),
                        FavoriteColors.ScreenDark.value.toLong(),
                        previous = colorLabelScreen
                    )
                ),
                "favorites_cv" to mutableStateOf(
                    PickerColorModel(
                        "favorites_cv",
                        FavoriteColors.Card.value.toLong(),
                        FavoriteColors.CardDark.value.toLong(),
                        previous = colorLabelCard
                    )
                ),
                "favorites_tabs" to mutableStateOf(
                    PickerColorModel(
                        "favorites_tabs",
                        FavoriteColors.Tabs.value.toLong(),
                        FavoriteColors.TabsDark.value.toLong(),
                        previous = colorLabelTabs
                    )
                ),
                "favorites_text" to mutableStateOf(
                    PickerColorModel(
                        "favorites_text",
                        FavoriteColors.Title.value.toLong(),
                        FavoriteColors.TitleDark.value.toLong(),
                        previous = colorLabelText
                    )
                )
            ),

            // 5.8 Synopsis
            synopsisColorsKey to linkedMapOf(
                "synopsis_bg" to mutableStateOf(
                    PickerColorModel(
                        "synopsis_bg",
                        SynopsisColor.Screen.colorValue,
                        SynopsisColor.ScreenDark.colorValue,
                        previous = colorLabelScreen
                    )
                ),
                "synopsis_cv" to mutableStateOf(
                    PickerColorModel(
                        "synopsis_cv",
                        SynopsisColor.Card.colorValue,
                        SynopsisColor.CardDark.colorValue,
                        previous = colorLabelCard
                    )
                ),
                "synopsis_seen" to mutableStateOf(
                    PickerColorModel(
                        "synopsis_seen",
                        SynopsisColor.CardSeen.colorValue,
                        SynopsisColor.CardSeenDark.colorValue,
                        previous = colorLabelSeen
                    )
                ),
                "synopsis_text" to mutableStateOf(
                    PickerColorModel(
                        "synopsis_text",
                        SynopsisColor.Title.colorValue,
                        SynopsisColor.TitleDark.colorValue,
                        previous = colorLabelText
                    )
                ),
                "synopsis_icons" to mutableStateOf(
                    PickerColorModel(
                        "synopsis_icons",
                        SynopsisColor.ActiveIcons.colorValue,
                        SynopsisColor.ActiveIconsDark.colorValue,
                        previous = colorLabelIcons,
                        next = resourceProvider.getString2(R.string.color_label_synopsis_active_icons)
                    )
                ),
                "synopsis_fab" to mutableStateOf(
                    PickerColorModel(
                        "synopsis_fab",
                        SynopsisColor.Tabs.colorValue,
                        SynopsisColor.TabsDark.colorValue,
                        previous = colorLabelFab,
                        next = resourceProvider.getString2(R.string.color_label_synopsis_tabs)
                    )
                )
            ),

            // 5.9 VideoPlayers
            videoPlayersGroupKey to linkedMapOf(
                "videos_bg" to mutableStateOf(
                    PickerColorModel(
                        "videos_bg",
                        VideoPlayersColor.Screen.color,
                        VideoPlayersColor.ScreenDark.color,
                        previous = colorLabelScreen
                    )
                ),
                "videos_bar" to mutableStateOf(
                    PickerColorModel(
                        "videos_bar",
                        VideoPlayersColor.OptionsBarBackground.color,
                        VideoPlayersColor.OptionsBarBackgroundDark.color,
                        previous = resourceProvider.getString2(R.string.color_label_bar_videoplayers)
                    )
                ),
                "videos_cv" to mutableStateOf(
                    PickerColorModel(
                        "videos_cv",
                        VideoPlayersColor.ControlsRowAndList.color,
                        VideoPlayersColor.ControlsRowAndListDark.color,
                        previous = resourceProvider.getString2(R.string.color_label_videoplayers_cv)
                    )
                ),
                "videos_text" to mutableStateOf(
                    PickerColorModel(
                        "videos_text",
                        VideoPlayersColor.Texts.color,
                        VideoPlayersColor.TextsDark.color,
                        previous = colorLabelText
                    )
                ),
                "videos_icons" to mutableStateOf(
                    PickerColorModel(
                        "videos_icons",
                        VideoPlayersColor.Icons.color,
                        VideoPlayersColor.IconsDark.color,
                        previous = colorLabelIcons,
                        next = resourceProvider.getString2(R.string.color_label_videoplayers_icons)
                    )
                )
            )
        ))
    }

    /**
     * Copies stored values into the state fields one after another: switches and indices first,
     * then the section theme indices, then the picker colors, then the background and the report
     * count. Each step awaits its source before the next begins.
     */
    suspend fun loadSettings() {
        // The Int from hasBackgroundImage() is stored as the font size value.
        fontSize.intValue = settings.hasBackgroundImage()
        goToLastVideo.value = settings.getImageShow()
        notifGeneral.value = settings.getFamilyFriendly()
        automaticSeen.value = settings.getAutomaticSeen()
        iconsProvider.value = videos.getIconsProvider()
        videoAutoPlay.value = videos.getGoToLastVideo()
        videoPlayerStyle.intValue = videos.getFavoriteProvider()
        // Shifted up by one here, and setFavoriteOptionPlay shifts it back down before storing.
        videoSeekStep.intValue = videos.getAlwaysPlayWith() + 1
        // The new-anime flag feeds notifAll, index 1 notifFavorites and index 0 notifTips.
        notifAll.value = notifications.getNotificationAllNewEmission()
        notifFavorites.value = notifications.getNotification(1)
        notifTips.value = notifications.getNotification(0)
        // The tab value drives episodesSpacing, and the order-seen flag drives episodesFlag.
        episodesSpacing.intValue = episodesPreferences.getTabSynopsis()
        episodesFlag.value = episodesPreferences.getOrderSeen()
        // Each section index is read with the same key that names its group in colorsByGroup.
        recentsTheme.intValue = settingsUseCase.loadSectionValue(recentColorsKey)
        emissionTheme.intValue = settingsUseCase.loadSectionValue(emissionColorsKey)
        directoryTheme.intValue = settingsUseCase.loadSectionValue(directoryColorsKey)
        favoritesTheme.intValue = settingsUseCase.loadSectionValue(favoriteColorsKey)
        // tipsStyle and sortMode are read through repositories reached from the use case instead
        // of from the injected preferences.
        tipsStyle.intValue = settingsUseCase.recentRepository.tips.getTipsStyle()
        sortMode.intValue = settingsUseCase.favoritesRepository.getRemoveFavoriteOption()
        // Recoloring needs a single Boolean, so first() takes the current dark-mode value. Later
        // changes to the flow do not recolor the pickers unless getAllColors is called again.
        getAllColors(darkModeFlow.first())
        // getLaCode() supplies the stored background value that removeImageBackground and
        // saveImageToDataStore later overwrite.
        imageBackground.value =  settings.getLaCode()
        getLocationReport()
    }


    /**
     * The enable argument goes only to markNotifications. The visible switch changes only after
     * the call returns, when it is reloaded from storage.
     */
    fun setNotifAll(enable: Boolean) {
        // The flag is cleared first and then tells whether the server agreed; the switch follows
        // the stored choice and the server's answer is shown.
        notificationsBusy.value = false
        snackBar.showNotice("Espere un momento por favor, se está procesando la solicitud")

        viewModelScope.launch {
            val response = settingsUseCase.markNotifications(enable)
            // Success leaves this flag true, and an error leaves it false as set above.
            notificationsBusy.value = response is GeneralResponse.Success
            notifAll.value = notifications.getNotificationAllNewEmission()
            // Both GeneralResponse branches are listed, and each one shows the server's message.
            when (response) {
                is GeneralResponse.Success -> snackBar.showNotice(response.message)
                is GeneralResponse.Error -> snackBar.showMessage(response.message)
            }
        }

    }
    /**
     * The switch changes before the write completes, and nothing here reverts it if
     * setGoToLastVideo fails.
     */
    fun setGoToLastVideo(enable: Boolean) {
        videoAutoPlay.value = enable
        viewModelScope.launch {
            videos.setGoToLastVideo(enable)
        }

    }
    /**
     * Updates notifTips on screen and sends the value to settingsUseCase.calificationFlow, which
     * is where it is persisted.
     */
    fun setNotifGeneral(enable: Boolean) {
        notifTips.value = enable
        viewModelScope.launch {
            settingsUseCase.calificationFlow(enable)
        }

    }

    fun setIconsProvider(enable: Boolean) {
        iconsProvider.value = enable
        viewModelScope.launch {
            videos.setIconsProvider(enable)
        }
    }

    /**
     * optionPlay is the shown, one-based value. For example, 2 is shown as 2 and stored as 1 by
     * setAlwaysPlayWith.
     */
    fun setFavoriteOptionPlay(optionPlay: Int){
        videoSeekStep.intValue = optionPlay
        viewModelScope.launch {
        videos.setAlwaysPlayWith(optionPlay - 1)
        }
    }

    fun setTips(tipsValue: Int) {
        tipsStyle.intValue = tipsValue
        viewModelScope.launch {
            // The value is read back from tipsStyle inside the coroutine, which was set from
            // tipsValue just above.
            settingsUseCase.setTipsStyle(tipsStyle.intValue)
        }

    }
    /**
     * The index is stored unchanged, with no shift, unlike setFavoriteOptionPlay.
     */
    fun setFavoriteProvider(providerIndex: Int) {
        videoPlayerStyle.intValue = providerIndex
        viewModelScope.launch {
            videos.setFavoriteProvider(providerIndex)
        }

    }



    /**
     * The state changes at once, and settingsUseCase.notifFavorites does the persisting.
     */
    fun setNotifFavorites(enable: Boolean) {
        notifFavorites.value = enable
        viewModelScope.launch {
            settingsUseCase.notifFavorites(enable)
        }

    }


    /**
     * The coroutine receives show directly, so setting goToLastVideo after the launch does not
     * change what is persisted.
     */
    fun setImageShow(show: Boolean) {
        viewModelScope.launch {
            settingsUseCase.imageShow(show)
        }
        goToLastVideo.value = show
    }


    fun setRemoveFavorite(favoriteId: Int) {
        // The same Int becomes sortMode, the field that loadSettings fills from
        // favoritesRepository.getRemoveFavoriteOption().
        sortMode.intValue = favoriteId
        viewModelScope.launch {
            // The use case receives the same Int that was just put into sortMode.
            settingsUseCase.removeFavorite(favoriteId)
        }


    }

    fun setTabSynopsis(synopsisValue: Int) {
        episodesSpacing.intValue = synopsisValue
        viewModelScope.launch {
            episodesPreferences.setTabSynopsis(synopsisValue)
        }

    }

    /**
     * Persists through settingsUseCase.automaticSeen instead of the settings repository it was
     * loaded from.
     */
    fun setAutomaticSeen(enable: Boolean) {
        automaticSeen.value = enable
        viewModelScope.launch {
            settingsUseCase.automaticSeen(enable)
        }

    }


    fun setOrderSeen(enable: Boolean) {
        // updateOrderSeenUC folds the order-seen choice into the current recents section index,
        // and the result replaces recentsTheme before it is persisted.
        recentsTheme.intValue = settingsUseCase.updateOrderSeenUC(recentsTheme.intValue, enable)
        viewModelScope.launch {
            // Stored under recentColorsKey, the key loadSettings uses to read recentsTheme back.
            settingsUseCase.orderSeenRecents(recentsTheme.intValue,recentColorsKey)
        }

    }


    /**
     * Persists the format and shows it in the section's state.
     */
    fun updateFormat(format: Int, group: String) {
        viewModelScope.launch {
            // applyUpdateFormat takes the group before the format, the reverse of this method's
            // parameter order.
            applyUpdateFormat(this@SettingsViewModel, group, format)
        }

    }

    /**
     * Works only on the in-memory picker and persists nothing. An unknown group or section leaves
     * every state unchanged.
     */
    fun resetColor(group: String, section: String) {

        colorsByGroup[group]?.get(section)?.let { state ->
            val current = state.value

            // Only pickedColor is replaced, with previousColor. The other fields stay as they are.
            state.value = current.copy(pickedColor = current.previousColor)
        }
    }

    /**
     * Updates only the picked color in memory, and an unknown group or section does nothing.
     * confirmColor is what stores a color.
     */
    fun setColor(newColor: Long, group: String, section: String) {
        colorsByGroup[group]?.get(section)?.let { state ->
            state.value = state.value.copy(pickedColor = newColor)
        }
    }

    /**
     * Confirma el color [hex] elegido por el usuario para la sección del grupo.
     */
    fun confirmColor(group: String, hex: String, section: String) {
        // Stores the hex string through the use case. colorsByGroup is not changed here.
        viewModelScope.launch {
            settingsUseCase.updateColorInGroup(group, section, hex)
        }

    }

    /** Restaura el color por defecto de la sección del grupo. */
    fun defaultColor(group: String, section: String) {
        // Restores the stored default only. The picker in colorsByGroup keeps its current value
        // until the colors are loaded again.
        viewModelScope.launch {
            settingsUseCase.defaultColorInGroup(group, section)
        }
    }

    fun easterConfirmed(password: String) {
        viewModelScope.launch {
            // The action object receives this view model and the password, and invoking it runs
            // the work inside this coroutine.
            EasterConfirmedAction(this@SettingsViewModel, password)()
        }
    }

    fun familyFriendlyConfirmed(password: String, enabled: Boolean) {
        viewModelScope.launch {
            // The overload with a password passes the requested state first, then this view model,
            // then the password.
            FamilyFriendlyConfirmedAction(enabled, this@SettingsViewModel, password)()
        }
    }


    /**
     * Replaces every picker model in the group with the model returned by getColorsTheme for the
     * given mode. An unknown group does nothing.
     */
    suspend fun getColorsForGroup(group: String, darkMode: Boolean) {
        colorsByGroup[group]?.values?.forEach { it.value = settingsUseCase.getColorsTheme(darkMode, it.value) }
    }

    suspend fun getAllColors(darkMode: Boolean) {
        // The groups are processed one after another, and each waits for its getColorsTheme calls
        // to finish.
        colorsByGroup.keys.forEach {
            getColorsForGroup(it, darkMode)
        }

    }

    suspend fun getLocationReport() {
        reportCount.value = settings.getLocationReport()
    }


    fun getProcessing(): Boolean = processing.value

    /**
     * Muestra el mensaje explicativo de la alerta de ubicación.
     */
    fun showLocationAlert() {
        val title =
            resourceProvider.getString2(R.string.alert_first_title)

        // The two body strings are joined with a newline into one message.
        val body = resourceProvider.getString2(R.string.alert_first_body1) +
                "\n" + resourceProvider.getString2(R.string.alert_first_body2)

        locationAlert.show(title, body)
    }


    /**
     * Guarda el recuento de reportes y oculta la alerta explicativa.
     */
    fun cancelLocationAlert(daysRemaining: Int) {
        // The alert is hidden right after the coroutine is launched, without waiting for the
        // action to store daysRemaining.
        viewModelScope.launch {
            CancelLocationAlertAction(this@SettingsViewModel, daysRemaining)()
        }
        locationAlert.hide()

    }


    /** Elimina la imagen de “wallpaper de fondo”. */
    fun removeImageBackground() {
        viewModelScope.launch {
            RemoveImageBackgroundAction(this@SettingsViewModel)()
        }
        // The field is cleared right after the coroutine is launched, so the screen drops the
        // image before the removal action finishes.
        imageBackground.value = ""
    }

    /**
     * imageBackground is updated only after the save action returns, so it keeps the old value
     * while saving and does not change if the action throws.
     */
    fun saveImageToDataStore(context: Context, uri: Uri) {
        viewModelScope.launch {
            SaveImageToDataStoreAction(this@SettingsViewModel, uri, context)()
            imageBackground.value = uri.toString()
        }
    }

    /**
     * These getters expose private constructor dependencies read-only, for example to the action
     * objects that receive this view model.
     */
    val sharedSettingsRepository: SharedSettingsRepository get() = settings
    val videoPlayersPreferences: VideoPlayersPreferences get() = videos
    val notificationPreferences: NotificationPreferences get() = notifications
    /**
     * Returns the notifGeneral object itself, so a write through either name is seen through the
     * other.
     */
    val familyFriendly: MutableState<Boolean> get() = notifGeneral

    /** The state the family-friendly dialog asks the password for. */
    private var familyFriendlyRequested = false

    /** Opens the family-friendly dialog for the requested state. */
    fun familyFriendlyConfirmed(enabled: Boolean) {
        // The requested state is kept for setFamilyFriendly, and darkModeEnabled goes up for the
        // password dialog.
        familyFriendlyRequested = enabled
        darkModeEnabled.value = true
    }

    /**
     * Uses the state saved by familyFriendlyConfirmed(enabled). Without that earlier call the
     * stored request is false, so the password is checked for disabling.
     */
    fun setFamilyFriendly(password: String) {
        darkModeEnabled.value = false
        familyFriendlyConfirmed(password, familyFriendlyRequested)
    }

    fun hideFamilyDialog() {
        darkModeEnabled.value = false
    }

    /**
     * Only lowers isLoadingImage, and any work started by easterConfirmed continues.
     */
    fun hideEasterDialog() {
        isLoadingImage.value = false
    }

    fun hideSuccessAlert() = dismissSuccess()
    fun hideErrorAlert() = dismissError()
    /**
     * Unlike cancelLocationAlert, this hides the alert without storing anything.
     */
    fun hideLocationAlert() = locationAlert.hide()

    fun toggleNotifAll(enable: Boolean) = setNotifAll(enable)
    fun toggleNotifFavorites(enable: Boolean) = setNotifFavorites(enable)
    /**
     * The tips switch goes through setNotifGeneral, which updates notifTips and calls
     * settingsUseCase.calificationFlow.
     */
    fun toggleNotifTips(enable: Boolean) = setNotifGeneral(enable)

}
