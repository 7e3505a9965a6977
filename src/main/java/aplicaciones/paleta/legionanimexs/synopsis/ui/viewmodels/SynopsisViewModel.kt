/*
 * Drives the anime synopsis screen, keeping its data in Compose state and flows that the UI reads
 * and writes directly. Most UI handlers change state at once, often show a snackbar notice, and
 * then launch the slower work in viewModelScope through suspend helpers reached from here. The
 * whole screen model lives in one SynopsisModel that is replaced through copy(). Episode lists
 * longer than 50 are split into titled groups published through episodeGroups. Ordering, searching
 * and seen-marking must regroup or refilter after each change. The four MyAnimeList sections are
 * fetched one after another in a fixed chain.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.ui.models.GeneralOption
import aplicaciones.paleta.legionanimexs.core.ui.models.Studio
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.SnackBarViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UImages
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.jigsaw.domain.JigsawUseCase
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.synopsis.data.PreviewWithTitleResponse
import aplicaciones.paleta.legionanimexs.synopsis.domain.SynopsisUseCase
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.AleatoryAnimeModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.EpisodeModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.PreviewWithTitleModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.SelectedAnime
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.SynopsisModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.TitleModel
import aplicaciones.paleta.legionanimexs.wallpapers.ui.models.PhotoCollectionModel
import aplicaciones.paleta.legionanimexs.wallpapers.ui.models.ValidWallpaper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SynopsisViewModel @Inject constructor(
    val synopsisUseCase: SynopsisUseCase,
    val jigsawUseCase: JigsawUseCase,
    val time: UTime,
    val images: UImages
) : ViewModel() {
    val isRefreshEnabled = mutableStateOf(false)
    val isPreviewVisible = mutableStateOf(false)
    val isRegionValid = mutableStateOf(false)
    val snackBar = SnackBarViewModel()
    val alert = AlertViewModel()
    /**
     * Assigned from outside. While it is null, showAdIfSuccessful loads no interstitial.
     */
    var adsManager: UnityAdsManager? = null
    val isLoading = mutableStateOf(false)
    val isAdAllowed = mutableStateOf(false)
    val blurRadius = mutableIntStateOf(0)
    /**
     * Holds the whole screen model. Changes go through setSynopsis with a copy so that Compose
     * sees a new value. setAnimeId is the one place that changes selectedAnime.id in place.
     */
    private val synopsisState = mutableStateOf(SynopsisModel(selectedAnime = SelectedAnime(0, "")))
    var synopsis: SynopsisModel
        /**
         * The property's default JVM accessors would be named getSynopsis/setSynopsis and clash
         * with the explicit methods below, so they are renamed.
         */
        @JvmName("synopsisValue") get() = synopsisState.value
        @JvmName("synopsisValue") set(value) { synopsisState.value = value }
    val isProcessing = mutableStateOf(false)
    val isInitial = mutableStateOf(true)
    val isBusy = mutableStateOf(false)
    val isPending = mutableStateOf(false)
    val isBlockedByAge = mutableStateOf(false)
    val isSaving = mutableStateOf(false)
    val isEpisodeLocked = mutableStateOf(false)
    val selectedTab = mutableIntStateOf(0)
    val loadCount = mutableIntStateOf(0)
    val isRefreshing = mutableStateOf(false)
    val selectedEpisodeId = mutableIntStateOf(0)
    val isRatingBusy = mutableStateOf(false)
    val orderAscending = mutableStateOf(false)
    /**
     * The empty preview. setPreviewVisible(false, …) puts back this same value.
     */
    val previewState = mutableStateOf(PreviewWithTitleModel(0, 0, "", "", "", "", -1))
    val recommendations = mutableStateOf<List<AleatoryAnimeModel>>(emptyList())
    val expandedTab = mutableIntStateOf(1)

    /**
     * Starts loading as soon as Hilt creates the ViewModel. Nothing here waits for that coroutine.
     */
    init {
        viewModelScope.launch {
            loadInitialState()
        }
    }

    /**
     * Filled only by groupEpisodes, which replaces the whole list on each call.
     */
    private val episodeGroupsFlow = MutableStateFlow<List<TitleModel>>(emptyList())
    val episodeGroups: StateFlow<List<TitleModel>> = episodeGroupsFlow.asStateFlow()
    /**
     * Holds the index of the open episode group, or null when none is open. selectEpisodeGroup
     * switches it.
     */
    val pendingAction = mutableStateOf<Any?>(null)
    val searchQuery = mutableStateOf("")
    /**
     * Written by filterEpisodes. It holds the full episode list when the query is blank, otherwise
     * the episodes whose name equals the query.
     */
    val filteredEpisodes = mutableStateOf<List<EpisodeModel>>(emptyList())


    suspend fun checkRegionValidity(){
        isRegionValid.value = synopsisUseCase.episodesRepository.favoritesPreferences.settingsRepository.isValidRegion()
    }
    /**
     * Any exception, or an empty result, leaves the current list untouched, so the UI never drops
     * to an empty recommendations row.
     */
    suspend fun loadRecommendations() {
        try {
            val list = synopsisUseCase.selectRandomRecommendation()

            if (list.isNotEmpty()) {
                recommendations.value = list
            }
        }
        catch (e: Exception) {
            // a failed request keeps the current recommendations
        }
    }

    /**
     * Marks the episode seen only when the automatic-seen setting is on. Because show is true, an
     * episode that is already seen is not switched back.
     */
    suspend fun toggleSeenIfSaved(episode: EpisodeModel){
        val isSaved = synopsisUseCase.episodesRepository.favoritesPreferences.settingsRepository.getAutomaticSeen()
        if (isSaved){
            setEpisodeSeen(episode,true)
        }
    }
    suspend fun loadBlur() {
        blurRadius.intValue = synopsisUseCase.episodesRepository.favoritesPreferences.settingsRepository.getBlur()
    }
    // Back on screen (e.g. from the synopsis colours), the blur setting is read again.
    fun onLifecycleEvent(event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) viewModelScope.launch { loadBlur() }
    }

    fun setLoading(state: Boolean) {
        isLoading.value = state
    }

    /**
     * Does nothing until setAdAllowed(true). Otherwise the preferences call decides whether this
     * request earns an interstitial.
     */
    suspend fun showAdIfSuccessful() {
        if (!isAdAllowed.value) {
            return
        }
        if (synopsisUseCase.episodesRepository.episodesPreferences.getTimesSynopsisRequested()) {
            adsManager?.loadInterstitial()
        }
    }

    fun getSynopsis(): SynopsisModel {
        return synopsis
    }

    fun setSynopsis(newSynopsis: SynopsisModel) {
        synopsis = newSynopsis
    }

    /**
     * Types 1 to 4 map, in order, to favorite, follow, watchAfter and finished. Any other type is
     * ignored without a notice.
     */
    fun toggleListStatus(
        type: Int
    ) {
        if (type in 1..4) {
            val selected = synopsis.selectedAnime
            val currentStates = listOf(
                selected.favorite, selected.follow, selected.watchAfter, selected.finished
            )
            val names = listOf("Favoritos", "Siguiendo", "Lista de Espera", "Terminados")
            // Example: type 2 with follow true gives newState false and the notice "Removiendo de
            // Siguiendo por favor espere.".
            val currentState = currentStates[type - 1]
            val newState = !currentState
            val message = if (newState) "Agregando a " else "Removiendo de "
            val info = "$message  ${names[type - 1]} por favor espere."
            snackBar.showNotice(info)
            // The id is read before launching, so the coroutine works on the anime selected at the
            // time of the tap.
            val animeId = synopsis.selectedAnime.id
            viewModelScope.launch {
                toggleFavoriteAndMore(animeId, type, newState)
            }
        }
    }

    // Splits the episodes into titled groups of 50, the odd remainder forming its own group
    fun groupEpisodes(episodes: List<EpisodeModel>, asc: Boolean) {
        val episodeGroups = mutableListOf<TitleModel>()
        // Example: 120 episodes give remainder 20, so the groups are 20, 50 and 50 items in
        // descending mode, and 50, 50 and 20 in ascending mode.
        val remainder = episodes.size % 50

        // Descending walks the list from index 0. The remainder group is closed first, while range
        // is still 0. After that, every 50 items close a group. Each label runs from the batch's
        // last item name to its first.
        if (!asc) {
            var first = ""
            var range = 0
            var counter = 0
            // first is set only when counter is 1 and falls through to the final else, so it
            // always holds the first name of the current batch.
            var batch = ArrayList<EpisodeModel>()

            for (i in episodes.indices) {
                val item = episodes[i]
                batch.add(item)
                counter += 1

                // Closes a short last batch. If counter is exactly 50 on the last item, the next
                // branch closes it instead.
                if (counter != 50 && i == episodes.lastIndex) {
                    episodeGroups.add(TitleModel("Del ${item.name} al $first", batch))
                } else if (counter == 50) {
                    episodeGroups.add(TitleModel("Del ${item.name} al $first", batch))
                    // A fresh list is needed because the closed group keeps a reference to the old
                    // batch.
                    batch = ArrayList()
                    counter = 0
                } else if (remainder > 0 && range == 0 && counter == remainder) {
                    if (counter == 1) {
                        episodeGroups.add(TitleModel("Episodio ${item.name}", batch))
                    } else {
                        episodeGroups.add(TitleModel("Del ${item.name} al $first", batch))
                    }
                    counter = 0
                    batch = ArrayList()
                    range += 1
                } else {
                    if (counter == 1) {
                        first = item.name
                    }
                }
            }
        } else {
            var first = ""
            var range = 0
            var counter = 0
            var batch = ArrayList<EpisodeModel>()

            // Ascending walks the same stored list from its end. The order is reversed without
            // changing synopsis.episodes, and the short remainder batch is closed last, at index
            // 0.
            for (j in episodes.size - 1 downTo 0) {
                val item = episodes[j]
                batch.add(item)
                counter += 1

                // Example: 120 episodes reach j == 0 with counter 20 and give "Del <first> al
                // <item 0>". A lone leftover with remainder 1 gives "Episodio <name>" instead.
                if (counter != 50 && j == 0) {
                    if (remainder == 1 && counter == 1) {
                        episodeGroups.add(TitleModel("Episodio ${item.name}", batch))
                    } else {
                        episodeGroups.add(TitleModel("Del $first al ${item.name}", batch))
                    }
                } else if (counter == 50) {
                    // Here first comes before the last item name, the reverse of the descending
                    // labels.
                    episodeGroups.add(TitleModel("Del $first al ${item.name}", batch))
                    counter = 0
                    batch = ArrayList()
                } else if (remainder > 0 && range == (episodes.size / 50) && counter == remainder) {
                    if (counter == 1) {
                        episodeGroups.add(TitleModel("Episodio ${item.name} ", batch))
                    } else {
                        episodeGroups.add(TitleModel("Del $first al ${item.name}", batch))
                    }
                    counter = 0
                    batch = ArrayList()
                    range += 1
                } else {
                    if (counter == 1) {
                        first = item.name
                    }
                }
            }
        }

        // The new list is published in one assignment, so collectors never see partial groups.
        episodeGroupsFlow.value = episodeGroups
    }

    fun onPreviewAction(
        action: Int,
        context: Context
    ) {
        val preview = previewState.value
        // Only preview kinds 0 and 1 (and the reset value -1) allow actions. Higher kinds do
        // nothing.
        if (previewState.value.kind <= 1) {
            val linkFull = preview.linkFull
            val linkPreview = preview.linkPreview
            // Action 1 builds a jigsaw. Kind 0 uses the full link; any other kind uses the preview
            // link for both sizes.
            if (action == 1) {
                val photo = PhotoCollectionModel(
                    id = 0,
                    animeId = getSynopsis().selectedAnime.id,
                    min = linkPreview,
                    full = if (preview.kind == 0) linkFull else linkPreview
                )
                viewModelScope.launch {
                    createJigsaw(context, photo)
                }
            } else if (action == 2) {
                // Action 2 opens the full link with whatever app handles ACTION_VIEW.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkFull)))
            } else {
                // Any other action saves the preview image to the gallery, keeping the preview's
                // id.
                val photo = PhotoCollectionModel(
                    id = preview.id,
                    animeId = getSynopsis().selectedAnime.id,
                    min = linkPreview,
                    full = linkPreview
                )
                var url = photo.full
                if (url.isBlank()) {
                    url = photo.min
                }
                // A blank url shows a notice and closes the preview. The invalid wallpaper then
                // stops the save.
                val wallpaper = if (url.isBlank()) {
                    snackBar.showMessage("Imagen no existente.")
                    setPreviewVisible(false, null)
                    ValidWallpaper(false, url, "")
                } else {
                    ValidWallpaper(true, url, "")
                }
                if (wallpaper.valid) {
                    viewModelScope.launch {
                        saveAtGallery(wallpaper, context)
                    }
                }
            }
        }
    }

    /**
     * Kind 0 to 3 selects pictures, characters, promo or recommendations. Any other value also
     * requests recommendations.
     */
    suspend fun callMyAnimeList(
        kind: Int
    ) {
        val malId = synopsis.selectedAnime.malId
        val id = synopsis.selectedAnime.id

        val response = when (kind) {
            0 -> synopsisUseCase.getMyAnimeListData(malId, id, "pictures", 0)

            1 -> synopsisUseCase.getMyAnimeListData(malId, id, "characters", 1)

            2 -> synopsisUseCase.getMyAnimeListData(malId, id, "promo", 2)

            else -> synopsisUseCase.getMyAnimeListData(malId, id, "recommendations", 3)
        }

        when (response) {
            is PreviewWithTitleResponse.Success -> {
                val data = response.previewWithTitle
                // An empty result leaves that section of the synopsis as it was.
                if (data.isNotEmpty()) {
                    when (kind) {
                        0 -> setSynopsis(getSynopsis().copy(pictures = data))

                        1 -> setSynopsis(getSynopsis().copy(characters = data))

                        2 -> setSynopsis(getSynopsis().copy(promotionals = data))

                        else -> setSynopsis(getSynopsis().copy(recommendations = data))
                    }
                }
                // Success and Error both move on to the next kind, so one failed section does not
                // stop the chain.
                callNextMal(kind + 1, response.fromApi)
            }

            is PreviewWithTitleResponse.Error -> {
                callNextMal(kind + 1, response.fromApi)
            }
        }
    }

    private suspend fun callNextMal(kind: Int, warning: Boolean) {
        // Only kinds 1 to 3 go on. Starting at 0 runs four requests in a row (0, 1, 2, 3) and
        // stops when kind reaches 4. The recursion never goes deeper than four calls.
        if (kind in 1..<4) {

            // When the response came from the API rather than a stored copy, the next request
            // waits one second.
            if (warning){
                delay(1000L)
            }

            callMyAnimeList(kind)
        }
    }

    fun updateSettingTab() {
        viewModelScope.launch {
            onUpdateSettingTabRequested()
        }
    }

    fun updateEpisodeSeen(episode: EpisodeModel) {
        setAdAllowed(false)
        // The notice describes the state being switched to, taken from the episode's current seen
        // flag.
        val msg = "Marcando como ${if (episode.seen) "No Visto" else "Visto"}"
        snackBar.showNotice(msg)
        viewModelScope.launch {
            onUpdateEpisodeSeenRequested(episode)
        }
    }

    fun refreshEpisodeList() {
        // Switches itself off first, so later calls do nothing until isRefreshEnabled is set true
        // again.
        if (isRefreshEnabled.value) {
            isRefreshEnabled.value = false
            snackBar.showNotice("Actualizando....")
            viewModelScope.launch {
                onEpisodeListRequested()
            }
        }
    }

    fun getOrderAscending(): Boolean {
        return orderAscending.value
    }

    fun toggleOrder() {
        val currentList = synopsis.episodes

        // Above 50 episodes the stored order is kept and only orderAsc flips. groupEpisodes then
        // walks the list the other way. Lists of 50 or fewer are reversed in place, since they are
        // shown without groups.
        if (currentList.size > 50) {
            setSynopsis(
                getSynopsis().copy(
                    orderAsc = !getSynopsis().orderAsc
                )
            )
            orderAscending.value = getSynopsis().orderAsc
            groupEpisodes(
                getSynopsis().episodes,
                getOrderAscending()
            )
        } else {
            val reversed = getSynopsis().episodes.reversed()
            setSynopsis(
                getSynopsis().copy(
                    episodes = reversed.toMutableList(),
                    orderAsc = !getSynopsis().orderAsc
                )
            )
            orderAscending.value = getSynopsis().orderAsc
        }
        // An active search is run again so that filteredEpisodes follows the new order.
        if (getSearchQuery().isNotBlank()) {
            filterEpisodes()
        }
        // The UI state has already changed when the new order is saved.
        viewModelScope.launch {
            onChangeOrderByRequested()
        }
    }

    private suspend fun onChangeOrderByRequested(
    ) {
        changeOrderBy()

    }

    fun setEpisodeSeen(episode: EpisodeModel, show: Boolean) {
        // With show false the episode always switches. With show true only an unseen episode
        // switches, so it becomes seen and never back. The switch flips the stored episode with
        // the same id, not the argument's flag.
        if (!episode.seen || !show) {
            setSynopsis(
                getSynopsis().copy(
                    episodes = getSynopsis().episodes.map {
                        if (it.id == episode.id) it.copy(seen = !it.seen) else it
                    }.toMutableList()
                )
            )

            // Groups exist only for lists over 50, so only those need rebuilding.
            if (getSynopsis().episodes.size > 50) {
                groupEpisodes(
                    getSynopsis().episodes,
                    getOrderAscending()
                )
            }
        }
    }

    fun getSearchQuery(): String {
        return searchQuery.value
    }

    private fun filterEpisodes() {
        val result = mutableListOf<EpisodeModel>()
        filteredEpisodes.value = result
        // The match is a case-insensitive equality on the whole name, not a substring search.
        val newList =
            if (getSearchQuery().isBlank()) getSynopsis().episodes else getSynopsis().episodes
                .filter {
                    it.name.equals(getSearchQuery(), ignoreCase = true)
                }
        filteredEpisodes.value = newList
        // A result over 50 is grouped in the current order.
        if (filteredEpisodes.value.size > 50) {
            orderAscending.value = getSynopsis().orderAsc
            groupEpisodes(filteredEpisodes.value, getOrderAscending())
        } else {
            // A short result taken from a long list is reversed by hand in ascending mode, because
            // long lists are never reversed in storage.
            if (getOrderAscending() && getSynopsis().episodes.size > 50) {
                filteredEpisodes.value = filteredEpisodes.value.reversed()
            }
        }
    }

    fun searchNewValue(text: String) {
        setSearchQuery(text)
        filterEpisodes()
    }

    fun getIsBusy(): Boolean {
        return isBusy.value
    }

    fun setSearchQuery(text: String) {
        searchQuery.value = text
    }

    /**
     * Clears the search and ignores ids that do not parse as an Int. The id is set inside
     * selectedAnime without a copy, and then loading starts with isOnCreate true.
     */
    fun setAnimeId(id: String) {
        searchQuery.value = ""
        val toInt = id.toIntOrNull()
        if (toInt != null) {
            getSynopsis().selectedAnime.id = toInt
            loadAnimeDetails(toInt, false, true)
        }
    }

    /**
     * The sequel id goes through its string form, so it reaches setAnimeId's parse and load.
     */
    fun onClickSequels() = setAnimeId(synopsis.selectedAnime.sequelId.toString())

    fun onClickSpinOffs() = setAnimeId(synopsis.selectedAnime.prequelId.toString())

    fun onClickStudio(studio: Studio, navController: NavController) =
        navigateToDirectory(Routes.DirectoryArgs(studio = studio.id.toString(), from = "3", isLatin = isRefreshing.value), navController)

    /**
     * Does nothing when the anime has no MyAnimeList url.
     */
    fun navigateToComments(context: Context) {
        val url = synopsis.selectedAnime.malUrl
        if (url.isNotBlank()) context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun getRegionValid(): Boolean {
        return isRegionValid.value
    }

    fun navigateToEpisode(navController: NavController) {
        val episodes = getSynopsis().episodes
        val episode = episodes.firstOrNull{
            it.id == selectedEpisodeId.intValue
        }
        // id and favorite are always sent back. episode and seen are added only when
        // selectedEpisodeId matches a stored episode.
        var info = mapOf(
            "id" to getSynopsis().selectedAnime.id,
            "favorite" to getSynopsis().selectedAnime.favorite)

        if (episode == null) {

        }
        else {
           info = mapOf(
               "id" to getSynopsis().selectedAnime.id,
               "favorite" to getSynopsis().selectedAnime.favorite,
               "episode" to selectedEpisodeId.intValue,
               "seen" to episode.seen)
        }
        // The result goes to the previous screen's savedStateHandle under "updatedAnimeData"
        // before popping. With no previous entry, nothing is stored but the pop still happens.
        navController.previousBackStackEntry?.savedStateHandle?.set("updatedAnimeData", info)
        navController.popBackStack()
    }

    fun goToEpisode(
        episode: EpisodeModel,
        navController: NavController,
        context: Context
    ) {
        val title = context.getString(R.string.short_title)
        val message = "Este es el episodio ${episode.name} del anime. \n\n"
        synopsis.selectedAnime.genres.equals("ecch", ignoreCase = true)
        // The checks run in order: region, locked anime, then age. The first one that fails shows
        // its alert and stops navigation.
        val isRegionValid = getRegionValid()
        if (!isRegionValid){
            alert.show(
                title,
                message+ context.getString(R.string.invalid_region_msg)
            )
            return
        }

        if (isEpisodeLocked.value) {
            val tip = context.getString(R.string.anime_locked_tip)
            alert.show(title, tip)
            return
        }

        // The age block applies only to anime that is not family friendly.
        if(!synopsis.selectedAnime.isFamilyFriendly && isBlockedByAge.value){
            val err = context.getString(R.string.blocked_age_title)
            val msg = context.getString(R.string.blocked_age)
            alert.show(err, msg)
            return
        }

        viewModelScope.launch {
            goToEpisodeOrIsNotFamilyFriendly(episode, navController)
        }
    }

    fun markAllEpisodes(action: String) {
        setAdAllowed(false)
        // Only the exact string "Visto" marks everything seen. Any other action marks everything
        // unseen.
        val state = action == "Visto"
        val msg =
            "Marcando todos como ${if (state) "Visto" else "No Visto"}"
        snackBar.showNotice(msg)
        viewModelScope.launch { onMarkAllAsRequested(state) }
    }

    fun setAdAllowed(allowed: Boolean) {
        isAdAllowed.value = allowed
    }

    fun setRatingBusy(busy: Boolean) {
        isRatingBusy.value = busy
    }

    fun loadAnimeDetails(
        id: Int,
        forceRefresh: Boolean,
        isOnCreate: Boolean
    ) {
        setAdAllowed(false)
        snackBar.showNotice("Cargando....")
        viewModelScope.launch {
            onAnimeDetailsRequested(forceRefresh, id, isOnCreate)
        }
    }

    fun getPreviewState(): PreviewWithTitleModel {
        return previewState.value
    }

    fun setPreviewVisible(
        visible: Boolean,
        previewWithTitle: PreviewWithTitleModel?
    ) {
        // Showing with a null preview keeps the current preview. Hiding always resets it to the
        // empty model.
        if (visible) {
            if (previewWithTitle != null) {
                previewState.value = previewWithTitle
            }
        } else {
            previewState.value = PreviewWithTitleModel(0, 0, "", "", "", "", -1)
        }
        isPreviewVisible.value = visible
    }

    fun sendRating(
        value: Int
    ) {
        setAdAllowed(false)
        setRatingBusy(false)
        val msg = "Enviando calificación."
        snackBar.showNotice(msg)
        viewModelScope.launch {
            setRating(value)
        }
    }

    fun setExpandedTab(value: Int) {
        expandedTab.intValue = value
    }

    // A second tap on the open group closes it.
    fun selectEpisodeGroup(index: Int) {
        pendingAction.value = if (pendingAction.value == index) null else index
    }
    fun onOptionSelected(
        option: GeneralOption,
        context: Context,
        navController: NavController
    ) {
        val id = option.id
        // Option 1 opens the photo collection directly when named "Fondos" (any case). Otherwise
        // it starts a wallpaper search. Option 2 opens its link, and every other id goes to the
        // media files screen.
        if (id == 1) {
            if (!option.name.equals("Fondos", ignoreCase = true)) {
                setAdAllowed(false)
                snackBar.showNotice("Buscando Galería")
                viewModelScope.launch {
                    onWallpaperRequested(navController)
                }
            } else {
                navController.navigate(
                    Routes.PhotoCollectionArgs(
                        getSynopsis().selectedAnime.id,
                        getSynopsis().selectedAnime.name,
                        false
                    )
                )
            }
        } else if (id == 2) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(option.link)))
        } else {
            navController.navigate(
                Routes.MediaFiles(
                    getSynopsis().selectedAnime.id, getSynopsis().selectedAnime.name
                )
            )
        }
    }

    fun navigateToDirectory(dir: Routes.DirectoryArgs, controller: NavController) {
        val curr = controller.currentBackStackEntry?.destination?.route.orEmpty()
        controller.navigate(dir) {
            launchSingleTop = true
            restoreState = true
            // Pops up to the current route, which stays on the stack, and saves its state.
            // launchSingleTop avoids a duplicate directory on top, and restoreState brings back
            // state saved for that destination.
            popUpTo(curr) {
                saveState = true
            }
        }
    }


}
