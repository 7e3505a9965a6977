package aplicaciones.paleta.legionanimexs.recents.domain

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.exoplayer.p

import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.recents.data.RecentRepository
import aplicaciones.paleta.legionanimexs.recents.data.RecentsResponse
import aplicaciones.paleta.legionanimexs.recents.ui.model.RecentModel
import aplicaciones.paleta.legionanimexs.videoplayers.data.EpisodeLinkRepository
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeForProviders

class RecentUseCase(
    private val repository: RecentRepository,
    private val episodeLinkRepository: EpisodeLinkRepository,
) {

    /**
     * Any unrecognised source falls back to local data. "error" returns a response without calling
     * the repository.
     */
    suspend operator fun invoke(force: Boolean): Any = when (repository.whereGetDataRecents(force)) {
        "api" -> repository.getRecentsFromApi()
        "local" -> repository.getRecentsFromLocal()
        "localWithWarning" -> repository.getRecentsFromLocal(true)
        "error" -> RecentsResponse.Error("Favor de conectarse a una red.")
        else -> repository.getRecentsFromLocal()
    }

    suspend fun updateSeen(recent: RecentModel, idHistory: Int) = when {
        // Non-positive ids are rejected before any repository call, so the -1 placeholders built
        // below never reach it.
        recent.id <= 0 || idHistory <= 0 -> GeneralResponse.Error("Error desconocido.")
        else -> {
            val seen = !recent.seen
            val update = when(repository.whereUpdateSeen()){
                "api" -> repository.updateSeenApi(recent.id, seen, recent)
                else -> {
                    repository.updateSeenLocal(recent)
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
        // The index is saved before the list is rebuilt.
        repository.recentsPreferences.saveIndex(index)
        return addExtraContent(recents)
    }

    private suspend fun addExtraContent(recents: List<RecentModel>): List<RecentModel> {
        val frequency = repository.recentsPreferences.getAdsFrequency()
        val recentList = SnapshotStateList<RecentModel>()
        // Frequency 3 or 4 puts a placeholder at indices 0, 6, 12…; 0 to 2 uses 0, 5, 10…; other
        // values add none. With frequency 4, twelve entries become fourteen.
        recents.forEachIndexed { index, recentModel ->
            // Insert a placeholder item before every 6th (or 5th) entry, depending on the frequency
            if (frequency >= 0 && ((frequency == 4 && index % 6 == 0) || (frequency == 3 && index % 6 == 0) || (frequency < 3 && index % 5 == 0))){
                    // The placeholder takes the date of the entry that follows it.
                    val extra = RecentModel(
                        p.j("toString(...)"),
                        -1,
                        -1,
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
