/*
 * Registers the app's destinations on the NavGraphBuilder that the NavHost hands over, mapping
 * each typed route class, or a model class serving as its own route, to composable content. The
 * constructor's context, controller and shared view models are handed down to the destinations.
 * Each content lambda builds a new destination object when it composes and calls it with the
 * lambda's AnimatedContentScope and NavBackStackEntry. A few routes instead take a ready content
 * lambda from a factory function.
 */
package aplicaciones.paleta.legionanimexs.navigation

import android.content.Context
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import aplicaciones.paleta.legionanimexs.contactus.ui.models.ContactUsModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.login.ui.viewmodel.AccessViewModel
import aplicaciones.paleta.legionanimexs.music.ui.model.MediaFileModel
import aplicaciones.paleta.legionanimexs.nativeplayer.NativePlayerViewModel
import aplicaciones.paleta.legionanimexs.notifications.ui.model.OpenedNotificationModel
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.PlayerRouteType
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel
import aplicaciones.paleta.legionanimexs.splash.ui.SplashViewModel
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeForProviders
import aplicaciones.paleta.legionanimexs.wallpapers.ui.models.PhotoCollectionModel
import kotlin.reflect.typeOf

/**
 * Builds the navigation graph: one destination per route, each drawn by its destination class.
 * NavigationContent passes an instance as the NavHost builder.
 */
class NavigationGraphBuilder(
    private val context: Context,
    private val navController: NavHostController,
    private val appStateViewModel: AppStateViewModel,
    private val autoCompleteViewModel: AutoCompleteViewModel,
    private val accessViewModel: AccessViewModel,
    private val nativePlayerViewModel: NativePlayerViewModel,
    private val splashViewModel: SplashViewModel
) : (NavGraphBuilder) -> Unit {

    /**
     * Only registers destinations. No content composes here, and each body below runs only when
     * the NavHost shows its route.
     */
    override fun invoke(builder: NavGraphBuilder) {
        // apply makes the builder the receiver of the composable calls. Inside each content
        // lambda, this is the AnimatedContentScope and it is the NavBackStackEntry, which is why
        // destinations are invoked as (this, it).
        builder.apply {
            // Inicio
            composable<Routes.Splash> { SplashDestination(splashViewModel, navController)(this, it) }
            // Recents gets the context so that its destination can create a RewardedAdsHelper
            // whenever its NavigationViewModel reports isInitialized.
            composable<Routes.Recents> { RecentsDestination(context, autoCompleteViewModel, appStateViewModel)(this, it) }
            composable<Routes.Emission> { EmissionRouteContent(navController, appStateViewModel)(this, it) }
            composable<Routes.Calendar> { CalendarRouteContent(navController, appStateViewModel)(this, it) }
            // DirectoryArgsRouteContent decodes search, studio, genre, from and isLatin from this
            // entry. AdvancedSearch below uses another class with the same two shared view models.
            composable<Routes.DirectoryArgs> { DirectoryArgsRouteContent(appStateViewModel, autoCompleteViewModel)(this, it) }
            composable<Routes.AdvancedSearch> { DirectoryRouteContent(appStateViewModel, autoCompleteViewModel)(this, it) }
            composable<Routes.FavoriteAndMore> { FavoriteAndMoreDestination(appStateViewModel, autoCompleteViewModel)(this, it) }
            composable<Routes.SynopsisArgs> { SynopsisDestination(appStateViewModel)(this, it) }

            // Notificaciones
            composable<Routes.NotificationCenter> { NotificationCenterDestination(context, navController, appStateViewModel)(this, it) }
            // OpenedNotificationModel is itself the route type, so its properties travel as this
            // destination's arguments, and it must be serializable for the type-safe composable
            // call.
            composable<OpenedNotificationModel> { NotificationDetailDestination(navController, appStateViewModel)(this, it) }

            // Cuenta
            composable<Routes.Login> { NavigationLoginScreen(it) }
            composable<Routes.MyAccount> { MyAccountDestination(appStateViewModel)(this, it) }
            // The RecoverAccount route carries the email, and the context lets the destination
            // build a UnityAdsManager when it first composes.
            composable<Routes.RecoverAccount> { RecoverAccountDestination(context, navController)(this, it) }
            composable<Routes.Store> { AwardsDestination(navController, appStateViewModel)(this, it) }

            // Vídeos
            composable<EpisodeForProviders> { VideoPlayersDestination(context, navController, appStateViewModel, autoCompleteViewModel)(this, it) }
            // typeMap pairs the PlayerRouteType type used in VideoInfoModel with NavType.EnumType,
            // so that value is written to and read from the route arguments as an enum.
            composable<VideoInfoModel>(
                typeMap = mapOf(typeOf<PlayerRouteType>() to NavType.EnumType(PlayerRouteType::class.java))
            ) { VideoInfoDestination(context, navController, nativePlayerViewModel)(this, it) }
            composable<Routes.InstructionsHelp> { InstructionsHelpRouteContent(navController, appStateViewModel)(this, it) }
            composable<Routes.MyVideos> { MyVideosDestination(navController, appStateViewModel)(this, it) }

            // Juegos
            composable<Routes.Hangman> { HangmanListRouteContent(navController, appStateViewModel)(this, it) }
            // Context is needed because HangmanQuestionRouteContent creates a UnityAdsManager for
            // its view model each time it is invoked.
            composable<Routes.HangmanQuestionArgs> { HangmanQuestionRouteContent(context, navController, appStateViewModel)(this, it) }
            // content receives the lambda that triviaRoute returns, so this route has no
            // destination class here. accessViewModel is shared with the Forum route below.
            composable<Routes.Trivia>(content = triviaRoute(accessViewModel, navController, appStateViewModel))
            composable<Routes.TriviaQuestion>(content = triviaQuestionRoute(navController, appStateViewModel))
            composable<Routes.JigsawResultsArgs> { JigsawResultsDestination(context, navController)(this, it) }

            // Música, fondos y páginas web
            composable<Routes.OptionsMusic> { OptionsMusicDestination(context, navController, appStateViewModel)(this, it) }
            composable<Routes.MediaFiles>(content = mediaFilesRoute(context, navController, appStateViewModel))
            // MediaFileModel is the route type itself, like PhotoCollectionModel further down.
            composable<MediaFileModel>(content = lyricsRoute(navController, appStateViewModel))
            composable<Routes.RandomMusic> { WebViewDestination(context, navController)(this, it) }
            composable<Routes.Wallpapers>(content = wallpaperListRoute(context, navController, appStateViewModel))
            composable<Routes.Jigsaws>(content = wallpaperListAltRoute(context, navController, appStateViewModel))
            composable<Routes.PhotoCollectionArgs>(content = photoCollectionRoute(context, navController, appStateViewModel))
            composable<PhotoCollectionModel>(content = photoViewRoute(context, navController, appStateViewModel))
            // Four news-style routes use separate content classes that differ in their arguments:
            // only Forum gets accessViewModel and only Sounds gets context.
            composable<Routes.CoAnime> { NewsRouteContent(navController, appStateViewModel)(this, it) }
            composable<Routes.Forum> { AccessNewsRouteContent(accessViewModel, navController, appStateViewModel)(this, it) }
            composable<Routes.Sounds> { NewsAdRouteContent(context, navController, appStateViewModel)(this, it) }
            composable<Routes.PrivacyPolicy> { NewsPlainRouteContent(navController, appStateViewModel)(this, it) }
            composable<Routes.WebContent> { WebContentDestination(context, navController, appStateViewModel)(this, it) }
            composable<Routes.Chat> { ChatDestination(context, navController)(this, it) }
            composable<Routes.Gratitude> { GratitudeRouteContent(navController, appStateViewModel)(this, it) }
            composable<ContactUsModel> { ContactUsRouteContent(navController, appStateViewModel)(this, it) }
            composable<Routes.Faq> { FaqDestination(navController)(this, it) }

            // Ajustes
            composable<Routes.Settings> { SettingsRouteContent(navController)(this, it) }
            // Each settings sub-screen builds its own SettingsViewModel for its back stack entry,
            // so values held in one are not shared with the main settings screen or the others.
            composable<Routes.CustomRecents> { RecentSettingsRouteContent(navController)(this, it) }
            composable<Routes.CustomEmission> { EmissionSettingsRouteContent(navController)(this, it) }
            composable<Routes.CustomDirectory> { DirectorySettingsRouteContent(navController)(this, it) }
            composable<Routes.CustomSynopsis> { SynopsisRouteContent(navController)(this, it) }
            // FavoriteSettingsComposable is called through with(...), and its invoke gets only the
            // back stack entry, unlike the (this, it) calls around it.
            composable<Routes.CustomFavorites> { with(FavoriteSettingsComposable(navController)) { invoke(it) } }
            composable<Routes.CustomVideoPlayers> { VideoPlayerSettingsRouteContent(navController)(this, it) }
        }
    }
}
