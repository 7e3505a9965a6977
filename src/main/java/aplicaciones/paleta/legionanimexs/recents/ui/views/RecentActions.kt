package aplicaciones.paleta.legionanimexs.recents.ui.views

import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.recents.ui.model.RecentModel
import aplicaciones.paleta.legionanimexs.recents.ui.viewmodels.RecentViewModel

/** Marcado desde los íconos de un reciente: 0 visto, 1 favorito (como los avisos del SnackBar). */
const val UPSERT_RECENT_SEEN = 0
const val UPSERT_RECENT_FAVORITE = 1

/**
 * Clic en un reciente: abre la sinopsis del anime, o con play el episodio (o el aviso si no está
 * disponible).
 */
class RecentClickAction(
    private val viewModel: RecentViewModel,
    private val model: RecentModel,
    private val controller: NavController,
    private val play: Boolean = false
) : () -> Unit {
    override fun invoke() {
        if (play) {
            viewModel.goToEpisodeOrSynopsis(model, controller)
        } else {
            controller.navigate(Routes.SynopsisArgs(animeId = model.animeId, episodeId = model.id))
        }
    }
}

/**
 * Marca o desmarca un reciente como visto o favorito.
 */
class RecentToggleAction(
    private val viewModel: RecentViewModel,
    private val model: RecentModel,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            UPSERT_RECENT_SEEN -> viewModel.toggleSeen(model)
            UPSERT_RECENT_FAVORITE -> viewModel.toggleFavoriteOrGoToLogin(model)
        }
    }
}
