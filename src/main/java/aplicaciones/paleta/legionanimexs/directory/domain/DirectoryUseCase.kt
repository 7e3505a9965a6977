/*
 * Resolves a directory search into a DirectoriesResponse by asking the repository which source to
 * use, then reading from local storage or the API to match. Alongside that, the class saves the
 * list layout setting and turns a flat result list into a display list with placeholder rows. It
 * also tells whether a search request still holds only default values.
 */
package aplicaciones.paleta.legionanimexs.directory.domain

import android.text.TextUtils

import androidx.compose.runtime.snapshots.SnapshotStateList

import aplicaciones.paleta.legionanimexs.directory.data.DirectoriesResponse
import aplicaciones.paleta.legionanimexs.directory.data.DirectoryRepository
import aplicaciones.paleta.legionanimexs.directory.data.network.request.DirectorySearchRequest
import aplicaciones.paleta.legionanimexs.directory.ui.model.DirectoryModel

class DirectoryUseCase(
    private val repository: DirectoryRepository
) {

    /**
     * Every call passes isRecent = true. The two local keys differ only in the final flag, "api"
     * fetches the page given by request.page, and any unrecognized key falls back to a plain local
     * read, so only "error" returns without calling the repository again.
     */
    suspend operator fun invoke(
        request: DirectorySearchRequest,
        clearSource: Boolean,
        isTV: Boolean,
    ): DirectoriesResponse {
        // The repository decides which source the directory is read from
        when (repository.whereGetDataDirectories(isRecent = true,request,clearSource,isTV)) {
            "localWithWarning" -> return repository.getDirectoryFromLocal(
                request,
                clearSource,
                isTV,
                true
            )

            "local" -> return repository.getDirectoryFromLocal(
                request,
                clearSource,
                isTV,
                false
            )

            "error" -> return DirectoriesResponse.Error("Favor de conectarse a una red.")

            "api" -> return repository.getDirectoriesFromApi(
                request,
                clearSource,
                isTV,
                request.page
            )

            else -> return repository.getDirectoryFromLocal(request, clearSource, isTV, false)
        }
    }

    // Layout format of the directory list, stored for the next visit
    suspend fun updateFormatList(format: Int) {
        repository.settings.setFormatView(format)
    }

    // Inserts a placeholder item before the first entry and before every block of 24 entries
    fun insertPlaceholders(objects: List<DirectoryModel>): SnapshotStateList<DirectoryModel> {
        val newArray = SnapshotStateList<DirectoryModel>()
        // Example: 50 entries get placeholders before the 1st, 25th and 49th entries, giving 53
        // items; an empty input returns an empty list.
        var count = 0
        objects.forEach { category ->
            if (count == 0 || count % 24 == 0) {
                newArray.add(DirectoryModel(id = -1, viewType = 1))
            }
            newArray.add(category)
            count++
        }
        return newArray
    }

    /**
     * True only when page, order, limit, letter and studio hold the values tested here and every
     * text filter is null or empty, since TextUtils.isEmpty accepts both.
     */
    fun isDefaultSearch(searchRequest: DirectorySearchRequest):Boolean{
        return searchRequest.page == 0 && searchRequest.orderBy == "0" && searchRequest.limit == 24 &&
                TextUtils.isEmpty(searchRequest.search) && TextUtils.isEmpty(searchRequest.genre) &&
                TextUtils.isEmpty(searchRequest.notGenre) && TextUtils.isEmpty(searchRequest.season) &&
                TextUtils.isEmpty(searchRequest.year) && TextUtils.isEmpty(searchRequest.status) &&
                TextUtils.isEmpty(searchRequest.duration) && TextUtils.isEmpty(searchRequest.language) &&
                TextUtils.isEmpty(searchRequest.type) && searchRequest.letter == "0" && searchRequest.studio == "0"

    }
}
