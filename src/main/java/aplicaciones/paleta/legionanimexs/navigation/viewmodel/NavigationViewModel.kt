/*
 * Backs the app's navigation shell. It keeps session, region, notification count, font lists and
 * dark mode as StateFlows or Compose state, and builds the drawer and modal menus from them. It
 * also turns menu clicks into navigation, opened URLs, a share chooser or a rewarded ad. Startup
 * work and the longer tasks are handed to helper classes that receive this instance. Logout and
 * account deletion run under NonCancellable, then refresh the session flows through
 * checkUserSession before navigating to Login. rewardedAdsHelper is lateinit and must be assigned
 * before the Points item is clicked.
 */
package aplicaciones.paleta.legionanimexs.navigation.viewmodel

import android.content.Context
import android.content.Intent

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Comment
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.Help
import androidx.compose.material.icons.automirrored.filled.LibraryBooks
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.ControlPointDuplicate
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Extension
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PsychologyAlt
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material.icons.filled.RssFeed
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SentimentSatisfied
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Slideshow
import androidx.compose.material.icons.filled.Store
import androidx.compose.material.icons.filled.Update
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VpnLock
import androidx.compose.material.icons.filled.Wallpaper
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.contactus.ui.models.ContactUsModel
import aplicaciones.paleta.legionanimexs.core.constants.Images
import aplicaciones.paleta.legionanimexs.core.data.preferences.DarkModeRepository
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.SnackBarViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.core.utils.UResourceProvider
import aplicaciones.paleta.legionanimexs.core.utils.rewards.RewardedAdsHelper
import aplicaciones.paleta.legionanimexs.login.data.network.response.UserApiModel
import aplicaciones.paleta.legionanimexs.login.domain.LoginUseCase
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.navigation.models.DrawerItemModel
import aplicaciones.paleta.legionanimexs.notifications.domain.NotificationUseCase

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

/**
 * Hilt supplies the repositories and use cases. settings, loginUseCase and commonFunctions are
 * public, so code holding this instance can reach them, such as the helpers built below with
 * this@NavigationViewModel.
 */
@HiltViewModel
class NavigationViewModel @Inject constructor(
    val settings: SharedSettingsRepository,
    val loginUseCase: LoginUseCase,
    darkModeRepository: DarkModeRepository,
    val commonFunctions: UCommonFunctions,
    private val resourceProvider: UResourceProvider,
    private val notificationUseCase: NotificationUseCase,
) : ViewModel() {
    /**
     * Assigned from outside after construction. Its only use here is the Points click, which
     * throws UninitializedPropertyAccessException if it has not been set by then.
     */
    lateinit var rewardedAdsHelper: RewardedAdsHelper

    val darkMode = darkModeRepository.darkModeFlow
    /**
     * The mutable backing flow is public so that writers given this instance, such as
     * NotificationCountCollector(this), can update it. Readers should use notificationCount. The
     * count starts at 0.
     */
    val notificationCountFlow = MutableStateFlow(0)
    val notificationCount: StateFlow<Int> = notificationCountFlow
    /**
     * Starts true and nothing in this class changes it.
     */
    val isInitialized = mutableStateOf(true)

    /**
     * Stays false until checkUserSession runs, so the drawer first shows the Login entry.
     */
    val isLoggedInFlow = MutableStateFlow(false)

    val isLoggedIn: StateFlow<Boolean> = isLoggedInFlow

    /**
     * Holds the session email, or an empty string when there is no session.
     */
    val userNameFlow = MutableStateFlow("")
    val userName: StateFlow<String> = userNameFlow

    val firebaseAuth: FirebaseAuth = Firebase.auth
    val isDialogShown = mutableStateOf(false)
    /**
     * There are two separate alert models so a plain alert and a confirm dialog can be hidden on
     * their own. goFrom hides this one; goFromConfirm and dismissConfirmDialogAlert hide
     * confirmAlertViewModel.
     */
    val alertViewModel = AlertViewModel()
    val confirmAlertViewModel = AlertViewModel()
    val snackBarViewModel = SnackBarViewModel()

    /**
     * Stays false until checkRegionValidity writes it, so every needsRegion item is filtered out
     * of the menus until then.
     */
    private val regionValidFlow = MutableStateFlow(false)
    val regionValid: StateFlow<Boolean> = regionValidFlow

    /**
     * Both font lists start empty and are replaced whole by checkMangaFonts and checkSocialFonts.
     */
    private val mangaFontsFlow = MutableStateFlow(emptyList<String>())
    val mangaFonts: StateFlow<List<String>> = mangaFontsFlow

    private val socialFontsFlow = MutableStateFlow(emptyList<String>())
    val socialFonts: StateFlow<List<String>> = socialFontsFlow
    /**
     * Category id passed to settings.getAniFonts in checkMangaFonts.
     */
    val mangaCategoryId = 29

    /**
     * Property initializers and init blocks run in declaration order. So isRegionCheckPending,
     * userProfile and isDashboardPending, declared below, are assigned only after this launch call
     * is made.
     */
    init {
        viewModelScope.launch {
            NavigationViewModelInit(this@NavigationViewModel).run()
        }
    }

    /**
     * Starts true so the first checkRegionAgain(true) performs the check, and every later call
     * skips it.
     */
    val isRegionCheckPending = mutableStateOf(true)
    /**
     * Empty placeholder profile with blank strings, empty lists and zero counts. It is shown until
     * a loaded profile is assigned.
     */
    val userProfile = mutableStateOf(
        UserApiModel(
            "",
            "",
            "",
            "",
            "",
            emptyList(),
            0,
            0,
            0,
            emptyList()
        )
    )
    /**
     * One-shot guard for showUserDashboard.
     */
    private val isDashboardPending = mutableStateOf(true)

    suspend fun checkSocialFonts() {
        socialFontsFlow.value = settings.getSocialFonts()
    }

    //aqui llegan las notificaciones agregadas o eliminadas
    suspend fun getNotifications() {
        // collect suspends for as long as the flow keeps emitting, so callers should run this in
        // its own coroutine. Each emitted count is handed to NotificationCountCollector(this).
        notificationUseCase.getNotificationCount()
            .collect(NotificationCountCollector(this))
    }

    suspend fun checkMangaFonts() {
        mangaFontsFlow.value = settings.getAniFonts(mangaCategoryId)
    }

    /**
     * Runs the check only when it is still pending and recheck is true. The flag is cleared after
     * the check returns, so a check that throws leaves it pending and a later call retries. For
     * example, a first call with true checks and clears the flag, a second call with true does
     * nothing, and a call with false never checks.
     */
    suspend fun checkRegionAgain(recheck: Boolean) {
        if (isRegionCheckPending.value && recheck) {
            checkRegionValidity()
            isRegionCheckPending.value = false
        }
    }

    /**
     * Writes the repository answer to regionValidFlow, which buildDrawerItems callers use to hide
     * needsRegion items.
     */
    suspend fun checkRegionValidity() {
        val result = settings.isValidRegion()
        regionValidFlow.value = result
    }

    /**
     * getSession is called only when hasSession is true. Without a session the user name is reset
     * to an empty string, so a stale email never remains after logout.
     */
    suspend fun checkUserSession() {
        val hasSession = settings.hasSession()
        isLoggedInFlow.value = hasSession
        userNameFlow.value = if (!hasSession) "" else settings.getSession().email
    }

    fun deleteUser(context: Context, navController: NavController) {
        // Leaving the screen clears this ViewModel (its scope is the screen's back stack entry):
        // NonCancellable lets the steps after the first popBackStack still run.
        viewModelScope.launch(NonCancellable) {
            // The steps run in sequence: deletion, then logout, then the session refresh, then
            // navigation. If AccountDeletion throws, none of the later steps run.
            AccountDeletion(this@NavigationViewModel, context, navController).run()
            UserLogout(this@NavigationViewModel, context, navController)()
            // Refreshing isLoggedIn before navigating makes the rebuilt menu show Login instead of
            // the logout entry.
            checkUserSession()
            navController.navigate(Routes.Login)
        }
    }

    /**
     * The index picks which font URL FontUrlOpener opens. The work runs in viewModelScope, so it
     * is cancelled if this ViewModel is cleared.
     */
    fun getFontUrl(fontIndex: Int, navController: NavController) {
        viewModelScope.launch {
            FontUrlOpener(this@NavigationViewModel, fontIndex, navController).run()
        }
    }

    /**
     * Builds the full list in a fixed order, then filters it. The order of the result is the
     * display order, because filter keeps it. isRecentScreen chooses which menu is being built:
     * true checks availableInModal and false checks availableInDrawer.
     */
    fun buildDrawerItems(
        isLoggedIn: Boolean,
        regionValid: Boolean,
        darkMode: Boolean,
        isRecentScreen: Boolean
    ): List<DrawerItemModel> {

        // When logged in, the entry is labelled logout but routes to MyAccount. onDrawerItemClick
        // redirects MyAccount to Login whenever the user is not logged in.
        val loginText = if (isLoggedIn) {
            DrawerItemModel(
                resourceProvider.getString2(R.string.logout),
                Routes.MyAccount,
                Icons.AutoMirrored.Filled.ExitToApp
            )
        } else {
            DrawerItemModel(
                resourceProvider.getString2(R.string.login),
                Routes.Login,
                Icons.AutoMirrored.Filled.Login
            )
        }

        // "Refrescar" and "Recientes" share Routes.Recents, and "Sugerencias" uses a
        // ContactUsModel instance as its route. Clicks on them are told apart only by that route
        // value. Example: "Refrescar" sets availableInDrawer false and availableInModal true, so
        // it appears only when isRecentScreen is true.
        val items = listOf(
            DrawerItemModel(
                "Refrescar", Routes.Recents, Icons.Filled.Update,
                availableInDrawer = false, availableInModal = true
            ),
            DrawerItemModel(
                "Búsqueda Avandaza", Routes.AdvancedSearch, Icons.Filled.Search,
                availableInDrawer = false, availableInModal = true
            ),
            DrawerItemModel(
                "Recientes", Routes.Recents, Icons.Filled.Home
            ),
            DrawerItemModel(
                "En Emisión", Routes.Emission, Icons.Filled.VideoLibrary
            ),
            DrawerItemModel(
                "Directorio", Routes.DirectoryArgs(), Icons.Filled.Slideshow
            ),
            DrawerItemModel(
                "Favoritos y más", Routes.FavoriteAndMore, Images.favoriteIcon
            ),
            DrawerItemModel(
                "Dir. Latino", Routes.DirectoryArgs(isLatin = true), Icons.Filled.Language
            ),
            DrawerItemModel(
                "Mis Notificaciones", Routes.NotificationCenter, Icons.Filled.Notifications,
                availableInModal = true
            ), loginText, DrawerItemModel(
                "Vídeo x2 puntos", Routes.Points, Icons.Filled.ControlPointDuplicate, needsRegion = true
            ), DrawerItemModel(
                "Ahorcado", Routes.Hangman, Icons.Filled.PsychologyAlt, needsRegion = true
            ),
            DrawerItemModel(
                "Trivia", Routes.Trivia, Icons.Filled.GpsFixed, needsRegion = true
            ),
            DrawerItemModel(
                "Música", Routes.OptionsMusic, Icons.Filled.MusicNote, needsRegion = true
            ),
            DrawerItemModel("Fondos", Routes.Wallpapers, Icons.Filled.Wallpaper, needsRegion = true),
            DrawerItemModel("Rompecabezas", Routes.Jigsaws, Icons.Filled.Extension, needsRegion = true),
            DrawerItemModel("Foro,Encuestas", Routes.Forum, Icons.Filled.RecordVoiceOver, needsRegion = true),
            DrawerItemModel(
                "Manga", Routes.WebContent, Icons.AutoMirrored.Filled.LibraryBooks, needsRegion = true
            ),
            DrawerItemModel("Noticias CoAnime", Routes.CoAnime, Icons.Filled.RssFeed, needsRegion = true),
            DrawerItemModel("Mis Vídeos", Routes.MyVideos, Icons.Filled.Videocam),

            DrawerItemModel(
                "Sugerencias", ContactUsModel(), Icons.AutoMirrored.Filled.Send
            ),

            DrawerItemModel(
                "Apóyanos", Routes.Donation, Icons.AutoMirrored.Filled.Help, needsRegion = true,
            ),
            DrawerItemModel(
                "Grupo de Seguidores", Routes.Followers, Icons.Filled.Group, needsRegion = true,
            ),
            DrawerItemModel(
                "Chat", Routes.Chat, Icons.AutoMirrored.Filled.Comment, needsRegion = true,
            ),
            DrawerItemModel(
                "Tienda", Routes.Store, Icons.Filled.Store, needsRegion = true,
            ),
            DrawerItemModel("Sonidos Random", Routes.Sounds, Icons.Filled.Radio, needsRegion = true),
            DrawerItemModel(
                "Faq", Routes.Faq, Icons.AutoMirrored.Filled.Help,
                availableInDrawer = false, availableInModal = true
            ),
            DrawerItemModel(
                "Configuraciones", Routes.Settings, Icons.Filled.Settings,
                availableInDrawer = false, availableInModal = true
            ),
            DrawerItemModel(
                "Tema Oscuro/Luz",
                Routes.ChangeTheme,
                if (darkMode) Icons.Filled.LightMode else Icons.Filled.DarkMode,
                availableInDrawer = false, availableInModal = true
            ),
            DrawerItemModel(
                "Compartir", Routes.Share, Icons.Filled.Share, needsRegion = true
            ),
            DrawerItemModel(
                "Califícanos", Routes.RateUs, Icons.Filled.SentimentSatisfied, needsRegion = true
            ),
            DrawerItemModel(
                "Otras Apps", Routes.MoreApps, Icons.Filled.Apps, needsRegion = true
            ),
            DrawerItemModel(
                "Política de Privacidad", Routes.PrivacyPolicy, Icons.Filled.VpnLock
            ),
            DrawerItemModel(
                "Agradecimientos", Routes.Gratitude, Icons.Filled.Bolt
            ),
        ).filter { item ->
            // hide region-restricted items outside a valid region and items not meant for this menu
            !(item.needsRegion && !regionValid
                    || if (isRecentScreen) !item.availableInModal
            else !item.availableInDrawer)
        }
        // && binds tighter than ||, so an item is dropped if it needs a region that is not valid,
        // or if the flag for the current menu is false. Example: with regionValid false, "Trivia"
        // is dropped in both menus. On the drawer, "Configuraciones" is dropped because
        // availableInDrawer is false.
        return items
    }

    /**
     * SocialUrlOpener receives the context so it can open the chosen social link.
     */
    fun getSocialUrl(socialIndex: Int, context: Context) {
        viewModelScope.launch {
            SocialUrlOpener(this@NavigationViewModel, socialIndex, context).run()
        }
    }

    fun showUserDashboard() {
        // The flag is cleared before launching, so repeated calls, such as from recomposition,
        // start only one UserDashboardLoader. It is never reset, so later calls do nothing even if
        // that load failed.
        if (isDashboardPending.value) {
            isDashboardPending.value = false
            viewModelScope.launch {
                UserDashboardLoader(this@NavigationViewModel)()
            }
        }
    }

    fun logout(context: Context, navController: NavController) {
        // NonCancellable keeps the logout steps running if leaving the screen clears this
        // ViewModel. Both alerts are hidden after UserLogout returns, then the session is
        // refreshed before navigating to Login.
        viewModelScope.launch(NonCancellable) {
            UserLogout(this@NavigationViewModel, context, navController)()
            confirmAlertViewModel.hide()
            alertViewModel.hide()

            checkUserSession()
            navController.navigate(Routes.Login)
        }
    }

    fun goFrom() {
        alertViewModel.hide()
    }

    fun goFromConfirm() {
        confirmAlertViewModel.hide()
    }

    fun dismissConfirmDialogAlert() {
        confirmAlertViewModel.hide()
    }

    /**
     * Returns true only for routes listed in routeWithActions; every other branch returns false,
     * including the external-link branches.
     */
    fun onDrawerItemClick(option: DrawerItemModel, context: Context, navController: NavController): Boolean {
        // These routes need a login: when isLoggedIn is false at click time, navigation goes to
        // Login instead.
        val isLoginRoute = listOf(Routes.MyAccount, Routes.Forum)
        // Maps routes to actions that run in place of navigation. The WebContent and Followers
        // actions launch their font load and return true at once, without waiting for it to
        // finish. Recents and ChangeTheme do nothing here beyond returning true.
        val routeWithActions = listOf<Pair<Any, () -> Boolean>>(Routes.WebContent to {
            viewModelScope.launch {
                checkMangaFonts()
            }
            true
        },
            Routes.Followers to {
                viewModelScope.launch {
                    checkSocialFonts()
                }
                true
            }, Routes.Recents to {
                true
            }, Routes.ChangeTheme to {
                true
            }, Routes.Points to {
                // PointsLoader is launched from the callback given to showRewarded, so it runs
                // only if and when the helper calls it back.
                rewardedAdsHelper.showRewarded {
                    viewModelScope.launch { PointsLoader(this@NavigationViewModel).run() }
                }
                true
            })

        val selectedRoute = option.route
        return when {
            isLoginRoute.contains(selectedRoute) -> {
                navController.navigate(
                    when {
                        !isLoggedIn.value -> Routes.Login
                        else -> selectedRoute
                    }
                )
                false
            }

            // Routes are matched by equality. The first call that follows cannot throw
            // NoSuchElementException, because this membership check just passed.
            routeWithActions.map { it.first }.contains(selectedRoute) -> {
                routeWithActions.first { it.first == selectedRoute }.second.invoke()
            }

            else -> {
                when (selectedRoute) {
                    Routes.Donation -> commonFunctions.openUrl(
                        context, "https://www.patreon.com/bePatron?u=00000000"
                    )

                    Routes.MoreApps -> commonFunctions.openUrl(
                        context,
                        "https://play.google.com/store/apps/developer?id=Example+Developer"
                    )

                    Routes.Share -> {
                        // A plain-text ACTION_SEND wrapped in createChooser, so the user picks the
                        // target app each time.
                        val sendIntent = Intent().apply {
                            action = Intent.ACTION_SEND
                            type = "text/plain"
                            putExtra(Intent.EXTRA_SUBJECT, "Legión Anime")
                            putExtra(
                                Intent.EXTRA_TEXT,
                                "Prueba app Legión Anime para estar al día de tus series favoritas. https://app.example"
                            )
                        }
                        val shareIntent = Intent.createChooser(sendIntent, "Share via")
                        context.startActivity(shareIntent)
                    }

                    Routes.Versioning -> commonFunctions.openUrl(
                        context,
                        "https://docs.google.com/document/d/DOCUMENT_ID/edit?usp=sharing"
                    )

                    Routes.Games -> commonFunctions.openUrl(context, "https://app.example/games")
                    Routes.Stickers -> commonFunctions.openUrl(
                        context, "https://app.example/stickers"
                    )


                    Routes.RateUs -> {
                        try {
                            // Only the first element of the version list is passed to
                            // openMarketListing. An empty list does nothing, and any exception is
                            // caught so the click simply has no effect.
                            val latest = commonFunctions.getVersionInfo()
                            if (!latest.isEmpty()) {
                                commonFunctions.openMarketListing(context, latest[0])
                            }
                        } catch (ex: Exception) {
                        }
                    }

                    else -> {
                        // Every route not matched above is passed to navigate as it is, including
                        // argument objects such as Routes.DirectoryArgs.
                        navController.navigate(selectedRoute)
                    }
                }
                false
            }
        }

    }
}
