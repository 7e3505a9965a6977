/*
 * Decides where the recents list comes from, toggles an entry's seen state, fetches the
 * last-watched episode's navigation data and pads a list with placeholder items. Every operation
 * delegates storage and network work to RecentRepository or EpisodeLinkRepository. The only state
 * held is those two repositories; the placeholder spacing is read back from the stored format
 * preference.
 */
package aplicaciones.paleta.legionanimexs.recents.domain

import androidx.compose.runtime.snapshots.SnapshotStateList

import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.recents.data.RecentRepository
import aplicaciones.paleta.legionanimexs.recents.data.RecentsResponse
import aplicaciones.paleta.legionanimexs.recents.ui.model.RecentModel
import aplicaciones.paleta.legionanimexs.videoplayers.data.EpisodeLinkRepository
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeForProviders
import java.util.UUID

class RecentUseCase(
    val recentRepository: RecentRepository,
    val episodeLinkRepository: EpisodeLinkRepository,
) {

    /**
     * The repository's source string picks the branch; any value other than the four listed falls
     * back to an unwarned local read.
     */
    suspend operator fun invoke(force: Boolean): RecentsResponse = when (recentRepository.whereGetDataRecents(force)) {
        "api" -> recentRepository.getRecentsFromApi()
        "local" -> fromLocal(recentRepository.getRecentsFromLocal(), "")
        "localWithWarning" -> fromLocal(recentRepository.getRecentsFromLocal(true), "Favor de conectarse a una red.")
        "error" -> RecentsResponse.Error("Favor de conectarse a una red.")
        else -> fromLocal(recentRepository.getRecentsFromLocal(), "")
    }

    /** The stored list as a response; nothing stored is the same error as being offline. */
    private suspend fun fromLocal(recents: List<RecentModel>?, warning: String): RecentsResponse =
        recents?.let { RecentsResponse.Success(it, warning, recentRepository.recentsPreferences.settingsRepository.getMalParts(3, 0).fromExtraImg) }
            ?: RecentsResponse.Error("Favor de conectarse a una red.")

    suspend fun updateSeen(recent: RecentModel, idHistory: Int) = when {
        // Ids of zero or below are rejected, which includes the placeholders built in
        // addExtraContent with ids of -1.
        recent.id <= 0 || idHistory <= 0 -> GeneralResponse.Error("Error desconocido.")
        else -> {
            // The api path receives the toggled value, while the local path passes the model alone
            // and always reports success with an empty message.
            val seen = !recent.seen
            val update = when(recentRepository.whereUpdateSeen()){
                "api" -> recentRepository.updateSeenApi(recent.id, seen, recent)
                else -> {
                    recentRepository.updateSeenLocal(recent)
                    GeneralResponse.Success("")
                }
            }
            update
        }
    }

    suspend fun getNavDataFromLastVideo(): EpisodeForProviders {
        val navData = episodeLinkRepository.getMyLastVideoFromRecents()
        // The last-video flag is cleared only after its navigation data has been read.
        episodeLinkRepository.setLastVideoSeen(false)

        return navData
    }

    //region EXTRA CONTENT
    suspend fun updateExtraContent(recents: List<RecentModel>, index: Int): List<RecentModel> {
        // The index is saved first because addExtraContent reads the spacing back from the same
        // preference.
        recentRepository.recentsPreferences.setFormatView(index)
        return addExtraContent(recents)
    }

    suspend fun addExtraContent(recents: List<RecentModel>): List<RecentModel> {
        // Negative values, or values above 4, add no placeholders; for example, 4 with 13 entries
        // inserts placeholders before indices 0, 6 and 12, giving 16 items.
        val frequency = recentRepository.recentsPreferences.getFormatView()
        val recentList = SnapshotStateList<RecentModel>()
        recents.forEachIndexed { index, recentModel ->
            // Insert a placeholder item before every 6th (or 5th) entry, depending on the frequency
            if (frequency >= 0 && ((frequency == 4 && index % 6 == 0) || (frequency == 3 && index % 6 == 0) || (frequency < 3 && index % 5 == 0))){
                    // Each placeholder gets a random id, -1 numeric fields, viewType 1 and the
                    // date of the entry it precedes.
                    val extra = RecentModel(
                        UUID.randomUUID().toString(),
                        -1,
                        -1,
                        viewType = 1,
                        date = recentModel.date
                    )
                    recentList.add(extra)
            }

            //add standard content to list
            recentList.add(recentModel)
        }
        return recentList
    }
    //endregion

}
