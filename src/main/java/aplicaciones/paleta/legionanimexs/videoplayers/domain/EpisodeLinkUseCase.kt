/*
 * Serves the video player screen by sitting in front of EpisodeLinkRepository. It rejects
 * non-positive episode ids, checks connectivity before fetching links, and asks the repository
 * whether seen-state should be written remotely or locally. Several methods only forward to the
 * repository. canReport builds the report form from the loaded links, saves continue-watching
 * state first, and falls back to an empty ContactUsModel when nothing can be reported.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.domain

import android.content.Context
import android.text.TextUtils
import aplicaciones.paleta.legionanimexs.contactus.ui.models.ContactUsModel
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.videoplayers.data.EpisodeLinkRepository
import aplicaciones.paleta.legionanimexs.videoplayers.data.EpisodeLinkResponse
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeForProviders
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeLinksModel
import java.util.ArrayList

class EpisodeLinkUseCase(
    private val episodeLinkRepository: EpisodeLinkRepository,
    private val commonFunctions: UCommonFunctions
) {

    suspend fun updateSeen(episode: EpisodeForProviders, isSeen: Boolean): GeneralResponse {
        val episodeId = episode.episodeId
        // A non-positive id returns an Error before the repository is touched.
        if (episodeId <= 0) return GeneralResponse.Error("Error desconocido.")

        val whereUpdate = episodeLinkRepository.whereUpdateSeen()

        // Only the exact value "api" selects the remote update. Any other value writes locally,
        // and that path always returns Success. Both paths get the negation of isSeen, so passing
        // the current state flips it.
        return if (whereUpdate == "api") {
            episodeLinkRepository.updateSeenApi(episodeId, !isSeen, episode)
        } else {
            episodeLinkRepository.updateSeenLocal(episode, !isSeen)
            GeneralResponse.Success("")
        }
    }

    suspend fun fetchLinks(
        episodeId: Int,
        isSeen: Boolean,
        isLevelUp: Boolean,
        position: Int,
        lang: String,
        servers: List<String>
    ): EpisodeLinkResponse {
        // Offline calls return an Error and never reach the API fetch.
        return if (episodeLinkRepository.web.isConnected())
            episodeLinkRepository.getEpisodeLinksFromApi(
                episodeId, isLevelUp, position, lang, servers
            )
        else EpisodeLinkResponse.Error("Favor de conectarse a una red.")
    }

    suspend fun refreshEpisodeLinks() = episodeLinkRepository.updateTokens()

    suspend fun shouldShowAd(): Boolean = episodeLinkRepository.needToShowInterstitial()

    suspend fun hasFailed(): Boolean = episodeLinkRepository.haveToShowCMP()

    suspend fun savePlayerSelection(
        links: EpisodeLinksModel, episode: EpisodeForProviders, seen: Boolean, isLimit: Boolean
    ) = episodeLinkRepository.saveContinueWatching(links, episode, seen, isLimit)

    suspend fun goToEpisodeComments(episodeId: Int, context: Context) {
        // Nothing happens for non-positive ids or when the repository reports comments as
        // disabled. Otherwise the id is appended after the letter e in the comments path.
        if (episodeId <= 0) return

        if (episodeLinkRepository.commentsEnabled()) {
            val commentsUrl = "https://animesite.example/comentios/e$episodeId"
            commonFunctions.openCustomTab(context, commentsUrl)
        }
    }

    suspend fun canReport(
        option: String, enabledContinue: Boolean, enabledViewed: Boolean,
        links: EpisodeLinksModel, episode: EpisodeForProviders
    ): ContactUsModel {
        // Both early exits return a default ContactUsModel without saving anything. The second one
        // covers a lone player whose option is T1 in any letter case.
        if (links.players.isEmpty()) return ContactUsModel()
        if (links.players.size == 1 && links.players[0].option.equals("T1", ignoreCase = true))
            return ContactUsModel()
        // Continue-watching state is saved before the form is built, so it is kept even if the
        // user never sends the report.
        episodeLinkRepository.saveContinueWatching(links, episode, enabledContinue, enabledViewed)
        val episodeN = links.episode
        // Names from the links take priority, and the episode's own names are used only when the
        // link values are empty.
        val nameEpi = if (TextUtils.isEmpty(episodeN)) episode.episodeName else episodeN
        val animeName = links.anime
        val name = if (TextUtils.isEmpty(animeName)) episode.animeName else animeName
        val desc = "Anime $name  Ep. $nameEpi"
        val opciones = ArrayList<String>()
        // The placeholder takes index 0, so player i (counting from 1) sits at index i here,
        // matching position below.
        opciones.add("Seleccione Proveedor")
        val listaPlayers = links.players
        for (player in listaPlayers) {
            opciones.add(player.option)
        }
        // 1-based index of the last provider matching the selected option
        var cont2 = 0
        // If no provider matches, position stays 0, which points at the placeholder. For example,
        // with option "f1" and players A, F1, B, position becomes 2.
        var position = 0
        for (playerChild in listaPlayers) {
            cont2++
            if (option.equals(playerChild.option, ignoreCase = true)) position = cont2
        }
        var idioma = "Japonés"
        var idioma2 = "Latino/Castellano"
        // The check uses the links' anime name, not the fallback. "latino" is tested before
        // "castellano", so a name containing both gives Latino versus Japonés.
        if (animeName.contains("latino", ignoreCase = true)) {
            idioma = "Latino"
            idioma2 = "Japonés"
        } else if (animeName.contains("castellano", ignoreCase = true)) {
            idioma = "Castellano"
            idioma2 = "Japonés"
        }
        val tipoProblema = listOf (
            "No es el anime o temporada",
            "Textos/Audio desfasado",
            "Subtítulo incorrecto",
            "No es el episodio",
            "Dice $idioma pero está en $idioma2",
            "\nProveedor muestra texto: missing, takedown, unavailable, deleted o similar\n",
            "\nBurbuja, nopor u otro aviso no perteneciente de la app\n",
            "\nSolicitar 1 de los 3 grandes FIRE-2, F1S-TAPE, F1S-BIN\n",
            "\nSolicitar opción descarga FO, FIRE-2",
            "Solicitar Opening -Ending",
            "\nSolicitar Fondos y/o Rompecabezas\n",
            "\nNinguno de los anteriores (se le reenviará a Preguntas Frecuentes (Ayuda)\n"
        )
        return ContactUsModel(
            message = desc, isReport = true, option = position, provider = option, anime = name,
            episode = nameEpi, language = idioma, inverseLanguage = idioma2, options = opciones,
            incidences = tipoProblema, canReport = true
        )
    }
}
