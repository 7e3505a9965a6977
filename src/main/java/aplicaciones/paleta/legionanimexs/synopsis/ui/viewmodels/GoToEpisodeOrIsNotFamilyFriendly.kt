/*
 * Handles a tap on an episode: it marks the episode seen if saved, then builds the provider route
 * arguments from that episode and the selected anime, turns refresh on, and navigates.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels

import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.synopsis.ui.model.EpisodeModel
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeForProviders

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

suspend fun SynopsisViewModel.goToEpisodeOrIsNotFamilyFriendly(
    episode: EpisodeModel,
    navController: NavController
) {
    toggleSeenIfSaved(episode)

    val selected = getSynopsis().selectedAnime
    // The name is URL-encoded as UTF-8, so spaces become '+' and reserved characters are escaped.
    val encodedName = URLEncoder.encode(selected.name, StandardCharsets.UTF_8.toString())
    // The CDN image URL goes into the route as is, without encoding.
    val encodedImage = selected.imgUrlCdn

    val forProviders = EpisodeForProviders(
        episodeName = episode.name,
        animeName = encodedName,
        imageName = encodedImage,
        episodeId = episode.id,
        animeId = selected.id,
        fromRecents = false
    )

    isRefreshEnabled.value = true
    navController.navigate(forProviders)
}
