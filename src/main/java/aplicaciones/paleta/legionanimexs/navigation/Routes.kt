/*
 * Defines the app's screen destinations as serializable types nested in Routes. Screens that need
 * no input are data objects and carry no fields. Screens that need input are data classes whose
 * properties are serialized together with the route. Defaults let a caller build a route with only
 * the values that differ, while properties without defaults must always be supplied.
 */
package aplicaciones.paleta.legionanimexs.navigation

import kotlinx.serialization.Serializable

/**
 * Routes is an ordinary class with no members of its own. The nested types are not inner, so they
 * are referenced as Routes.Splash and so on without creating a Routes instance.
 */
class Routes {

    /**
     * A data object is a single instance with generated equality and toString, so any two
     * references to Routes.Splash compare equal.
     */
    @Serializable
    data object Splash

    @Serializable
    data object Store

    @Serializable
    data object Sounds

    @Serializable
    data object Settings

    @Serializable
    data object Donation

    @Serializable
    data object Calendar

    @Serializable
    data object Points

    @Serializable
    data object Gratitude

    @Serializable
    data object Wallpapers

    @Serializable
    data object Followers

    @Serializable
    data object CustomVideoPlayers

    @Serializable
    data object OptionsMusic

    @Serializable
    data object ChangeTheme

    @Serializable
    data object RandomMusic

    @Serializable
    data object CustomEmission

    @Serializable
    data object CustomDirectory

    @Serializable
    data object CustomSynopsis

    @Serializable
    data object CustomRecents

    @Serializable
    data object CustomFavorites

    @Serializable
    data object Login

    @Serializable
    data object Stickers

    @Serializable
    data object Jigsaws

    @Serializable
    data object PrivacyPolicy

    @Serializable
    data object NotificationCenter

    @Serializable
    data object MoreApps

    @Serializable
    data object Share

    @Serializable
    data object Forum

    @Serializable
    data object Chat

    @Serializable
    data object AdvancedSearch

    @Serializable
    data object Recents

    @Serializable
    data object Faq

    @Serializable
    data object Emission

    @Serializable
    data object Versioning

    @Serializable
    data object FavoriteAndMore

    @Serializable
    data object MyVideos

    @Serializable
    data object RateUs

    @Serializable
    data object CoAnime

    @Serializable
    data object Games

    @Serializable
    data object MyAccount

    @Serializable
    data object Hangman

    @Serializable
    data object Trivia

    /**
     * With no argument the route is InstructionsHelp(option = 0).
     */
    @Serializable
    data class InstructionsHelp(val option: Int = 0)

    /**
     * All three properties are required. Difficulty is a plain String, so this type does not limit
     * which values it may hold.
     */
    @Serializable
    data class TriviaQuestion(
        val animeId: Int,
        val title: String,
        val difficulty: String
    )

    @Serializable
    data class HangmanQuestionArgs(
        val animeId: Int,
        val title: String
    )

    /**
     * Every property has a default, so SynopsisArgs() is valid and yields animeId 0, isLatin false
     * and episodeId 0.
     */
    @Serializable
    data class SynopsisArgs(
        val animeId: Int = 0,
        val isLatin: Boolean = false,
        val episodeId: Int = 0
    )

    /**
     * Studio defaults to the string "0" rather than an empty string like search, genre and from,
     * so DirectoryArgs() still carries studio = "0".
     */
    @Serializable
    data class DirectoryArgs(
        val search: String = "",
        val studio: String = "0",
        val genre: String = "",
        val from: String = "",
        val isLatin: Boolean = false
    )

    /**
     * Time is kept as preformatted text, defaulting to "00:00". Uri is nullable and stays null
     * when not given, so readers must handle its absence.
     */
    @Serializable
    data class JigsawResultsArgs(
        val time: String = "00:00",
        val pieces: Int = 0,
        val uri: String? = null
    )

    /**
     * The email has no default, so this route cannot be built without one.
     */
    @Serializable
    data class RecoverAccount(
        val email: String
    )

    /**
     * Ruta para visualizar contenido web.
     *
     * @param url La URL del contenido.
     * @param title El título del contenido (opcional).
     */
    @Serializable
    data class WebContent(
        val url: String,
        val title: String = "Manga"
    )

    /**
     * Ruta para visualizar colecciones de fotos.
     *
     * @param animeId ID del anime.
     * @param title Título del anime.
     */
    @Serializable
    data class PhotoCollectionArgs(
        val animeId: Int,
        val title: String,
        val isJigsaw: Boolean = false
    )

    /**
     * Ruta para mostrar los archivos multimedia de un anime.
     *
     * @param animeId El ID del anime.
     * @param title El título del anime.
     */
    @Serializable
    data class MediaFiles(
        val animeId: Int,
        val title: String
    )
}
