/*
 * Holds the state of the favorites and more screen and turns user actions into coroutine work on
 * viewModelScope. The UI reads Compose state fields (blur, loading, current data, pending
 * selection) and a StateFlow of search results. Several actions reset refreshing, post a snackbar
 * notice and then launch a suspend helper. Removal goes through onItemSelected, which, depending
 * on the stored remove option, ignores the tap, parks the item and opens the confirm dialog, or
 * removes it at once. onConfirmActionRequest later uses the parked item. The companion builds
 * export file names and the row table used for exports.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels

import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.SnackBarViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UResourceProvider
import aplicaciones.paleta.legionanimexs.directory.data.network.request.DirectorySearchRequest
import aplicaciones.paleta.legionanimexs.favorites.domain.FavoriteUseCase
import aplicaciones.paleta.legionanimexs.favorites.ui.model.FavoriteAndMoreModel
import aplicaciones.paleta.legionanimexs.favorites.ui.model.FavoriteOrMoreModel
import aplicaciones.paleta.legionanimexs.favorites.ui.model.LastSeenModel
import aplicaciones.paleta.legionanimexs.settings.domain.SettingsUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Manages Favorites and More: loading categories, removing or discarding items,
 * import/export, and "Últimos 30 Vistos" management.
 *
 * Category index mapping (matches UI tab order):
 *  0 = Favoritos  → .favorites
 *  1 = Siguiendo  → .follows
 *  2 = Ver Luego  → .watchAfters
 *  3 = Terminados → .finisheds
 *  4 = Últimos 30 Vistos
 *  5 = Descartados→ .droppeds
 */
@HiltViewModel
class FavoritesViewModel @Inject constructor(
    val favoriteUseCase: FavoriteUseCase,
    val settingsUseCase: SettingsUseCase,
    val resourceProvider: UResourceProvider
) : ViewModel() {

    // ── Messages and dialogs ──────────────────────────────────────────────────
    val snackBarViewModel     = SnackBarViewModel()
    /**
     * General alert, used for the login-required import message and closed by deleteJson.
     */
    val alertViewModel        = AlertViewModel()
    /**
     * Separate dialog for the move-or-remove question, so it never collides with the general
     * alert.
     */
    val confirmAlertViewModel = AlertViewModel()

    // ── State ─────────────────────────────────────────────────────────────────
    /** True while a request is running; the screen shows the loading view meanwhile. */
    val blurEnabled              = mutableStateOf(false)
    /**
     * Read from the repository in setBlur; stays 0 until init's first coroutine step runs.
     */
    val blurLevel                = mutableIntStateOf(0)
    /**
     * Exposed through getLoadingFlag; nothing in this class writes it.
     */
    val loadingFlag              = mutableStateOf(false)
    /**
     * Every removal, import and dropped reload sets this to false before launching, so a
     * pull-to-refresh indicator does not stay on top of the snackbar notice.
     */
    private val _isRefreshing    = mutableStateOf(false)
    /**
     * Whole category model. Updates replace it with a copy, so Compose sees a new value.
     */
    private val favoriteDataState = mutableStateOf(FavoriteAndMoreModel())
    /**
     * Only the search text is changed here, by searchJsonRaw; the other request fields keep their
     * defaults.
     */
    val searchRequest            = mutableStateOf(DirectorySearchRequest())
    /** Advanced search inside favorites goes to the server, so it needs a session. */
    val isAdvancedSearchEnabled  = mutableStateOf(false)
    /**
     * Remove option. It starts at 3 (remove and send to Descartados) until init reads the stored
     * value.
     */
    private val _activeFormatType = mutableIntStateOf(3)
    /**
     * Filled once in init from hasSession(). Import refuses to run while it is false.
     */
    private val _isLoggedIn       = mutableStateOf(false)

    /**
     * Pending selection for the confirm dialog. Id -1 and position -1 mean nothing is pending.
     */
    private var _selectedAnimeItem      = mutableStateOf(FavoriteOrMoreModel(id = -1))
    private var _selectedAnimePosition  = mutableIntStateOf(-1)

    // Search suggestions
    val favoritesFlow = MutableStateFlow<FavoritesState>(FavoritesState.Data(emptyList()))
    /**
     * Read-only view of favoritesFlow. It starts as an empty Data list, so the UI has a value
     * before any query.
     */
    val favoritesStateFlow: StateFlow<FavoritesState> = favoritesFlow.asStateFlow()

    // ── Init ──────────────────────────────────────────────────────────────────
    init {
        // These steps run in sequence in one coroutine, so loadFavorites only starts after the
        // remove option, blur and session flag are set.
        viewModelScope.launch {
            // The saved remove option is read before the first load, so item taps use the stored
            // behaviour. The login check then runs on the IO dispatcher.
            _activeFormatType.intValue = favoriteUseCase.repository.getRemoveFavoriteOption()
            setBlur()
            _isLoggedIn.value = withContext(Dispatchers.IO) { favoriteUseCase.repository.hasSession() }
            isAdvancedSearchEnabled.value = _isLoggedIn.value
            // Until this load completes, favoriteData holds the default empty model.
            loadFavorites(false, 1)
        }
    }

    // ── Public state accessors ────────────────────────────────────────────────
    fun setRefreshing(b: Boolean)                      { _isRefreshing.value = b }
    fun setFavoriteData(model: FavoriteAndMoreModel)   { favoriteDataState.value = model }
    fun getFavoriteData(): FavoriteAndMoreModel        { return favoriteDataState.value }
    val favoriteData: FavoriteAndMoreModel @JvmName("favoriteDataValue") get() = favoriteDataState.value
    fun getLoadingFlag(): Boolean                      { return loadingFlag.value }
    fun setBlurEnabled(b: Boolean)                     { blurEnabled.value = b }

    // ── Item selection (for delete / move) ───────────────────────────────────
    // Option 2 ignores the selection, 1 asks first, any other removes right away
    // (3 sends the item to Descartados).
    fun onItemSelected(position: Int, item: FavoriteOrMoreModel) {
        // Option 2: taps do nothing and the selection stays unchanged.
        if (_activeFormatType.intValue == 2) return
        if (_activeFormatType.intValue == 1) {
            _selectedAnimePosition.intValue = position
            _selectedAnimeItem.value = item
            // Indexed by tab position, in the same order as the class's index mapping; a position
            // above 5 would throw.
            val categories = listOf("Favoritos", "Siguiendo", "Ver Luego",
                "Terminados", "Últimos 30 Vistos", "Descartados")
            val title = resourceProvider.getString2(R.string.alert_message)
            val msg = "¿Qué desea hacer con el anime ${item.name} de ${categories[position]}?"
            confirmAlertViewModel.show(title, msg)
            return
        }
        // Any option other than 1 or 2 removes right away; only 3 counts as a move, so for example
        // 0 or 4 removes without moving.
        removeItem(position, item, _activeFormatType.intValue == 3)
    }

    // ── Confirm dialog result ─────────────────────────────────────────────────
    fun onConfirmActionRequest(isMoveAction: Boolean) {
        // Both sentinels must be set. A second confirm after removeItem has cleared them only
        // hides the dialog.
        if (_selectedAnimePosition.intValue != -1 && _selectedAnimeItem.value.id != -1) {
            removeItem(_selectedAnimePosition.intValue, _selectedAnimeItem.value, isMoveAction)
        }
        confirmAlertViewModel.hide()
    }

    private fun removeItem(position: Int, item: FavoriteOrMoreModel, isMoveAction: Boolean) {
        // The selection is cleared before launching, so a repeated confirm cannot remove the same
        // item twice.
        _selectedAnimePosition.intValue = -1
        _selectedAnimeItem.value = FavoriteOrMoreModel(id = -1)
        setRefreshing(false)
        // Position 5 is already Descartados, so a move there shows "Removiendo..." instead.
        val msg = if (isMoveAction && position < 5) "Enviando a Descartados..." else "Removiendo..."
        snackBarViewModel.showNotice(msg)
        viewModelScope.launch {
            removeItemFromList(position, item, isMoveAction)
        }
    }

    /** Removes an item from the in-memory list for the given category position */
    fun removeItemFromCategory(position: Int, item: FavoriteOrMoreModel) {
        val model = getFavoriteData()
        val updated = when (position) {
            // Filtering by id drops every entry with that id, duplicates included; if the id is
            // absent the copy equals the original.
            0 -> model.copy(favorites  = model.favorites.filter  { it.id != item.id })
            1 -> model.copy(follows    = model.follows.filter    { it.id != item.id })
            2 -> model.copy(watchAfters= model.watchAfters.filter{ it.id != item.id })
            3 -> model.copy(finisheds  = model.finisheds.filter  { it.id != item.id })
            5 -> model.copy(droppeds   = model.droppeds.filter   { it.id != item.id })
            else -> return  // position 4 = Últimos 30 Vistos, not managed here
        }
        // Reached only for positions 0–3 and 5; any other position returns earlier and the state
        // is left untouched.
        setFavoriteData(updated)
    }

    // ── Search / Filter ───────────────────────────────────────────────────────
    fun onQueryChanged(query: String) {
        viewModelScope.launch {
            filterFavoriteNames(query)
        }
    }

    /** Advanced search inside favorites: the server searches the user's lists. */
    fun searchJsonRaw(query: String) {
        // Only the search field is replaced, so filters set before stay in the request.
        searchRequest.value = searchRequest.value.copy(search = query)
        snackBarViewModel.showNotice("Cargando Favoritos y más...")
        viewModelScope.launch {
            loadFavorites(true, 2)
        }
    }

    // ── Theme import ──────────────────────────────────────────────────────────
    fun processFileContent(inputStream: InputStream, fileType: String) {
        // The try covers only reading. A failure shows "Error al leer el archivo" and returns
        // before any parsing.
        val content = try {
            val sb = StringBuilder()
            // use closes the reader, and with it the stream, even when readLine throws.
            BufferedReader(InputStreamReader(inputStream)).use { br ->
                var lineRead: String?
                while (br.readLine().also { lineRead = it } != null) sb.append(lineRead).append("\n")
            }
            // Each line is followed by "\n", so for example "a\nb" read without a trailing newline
            // becomes "a\nb\n".
            sb.toString()
        } catch (e: Exception) {
            e.printStackTrace(); snackBarViewModel.showMessage("Error al leer el archivo"); return
        }
        // Only plain-text content is passed on, to the String overload on the IO dispatcher; other
        // types are read and then dropped.
        if (fileType == "text/plain") {
            viewModelScope.launch(Dispatchers.IO) {
                processFileContent(content)
            }
        }
    }

    // ── Favorites backup import ───────────────────────────────────────────────
    fun importDataFull(content: String) {
        // toByteArray uses UTF-8, so the stream holds the string's UTF-8 bytes.
        onImportFavoritesRequested(ByteArrayInputStream(content.toByteArray()))
    }

    fun onImportFavoritesRequested(selectedUri: ByteArrayInputStream) {
        // A backup import without a session only shows this alert, which also points users who
        // meant a theme to a .txt file.
        if (!_isLoggedIn.value) {
            val title = resourceProvider.getString2(R.string.alert_message)
            val msg   = "Para subir favoritos y más por favor inicia sesión. " +
                        "Si deseabas actualizar tu tema entonces proporciona un archivo .txt"
            alertViewModel.show(title, msg)
            return
        }
        setRefreshing(false)
        snackBarViewModel.showNotice("Importando Favoritos y más...")
        viewModelScope.launch {
            importFavoritesStream(selectedUri)
        }
    }

    /**
     * Only closes the general alert; no data is deleted here.
     */
    fun deleteJson() {
        alertViewModel.hide()
    }

    // ── Last30 / Dropped section loading ─────────────────────────────────────
    fun reloadDroppedSection() {
        // Same order as the other reloads: clear refreshing, post the notice, then launch the
        // work.
        setRefreshing(false)
        snackBarViewModel.showNotice("Cargando Descartados...")
        viewModelScope.launch {
            isNeccesaryReloadDroppedSection()
        }
    }

    fun reloadLast30Section() {
        // Unlike the dropped reload, this one shows no notice and keeps the refreshing flag as it
        // is.
        viewModelScope.launch {
            isNeccesaryReloadLast30SeensSection()
        }
    }

    // ── Last30 item removal ───────────────────────────────────────────────────
    fun removeFromLast30(item: LastSeenModel) {
        // Last-seen entries use LastSeenModel and their own path, not removeItem's position-based
        // flow.
        setRefreshing(false)
        snackBarViewModel.showNotice("Removiendo de Últimos 30 vistos ...")
        viewModelScope.launch {
            removeEpisodeFromList(item)
        }
    }

    // ── Format ────────────────────────────────────────────────────────────────
    fun updateFormat(formatType: Int) {
        viewModelScope.launch {
            updateFormatList(formatType)
        }
    }

    // ── Export ────────────────────────────────────────────────────────────────
    fun exportFavorites(context: Context) {
        viewModelScope.launch {
            continueExporting(context)
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────
    suspend fun setBlur() {
        // Suspends on the repository read. Callers must be in a coroutine, which is why init calls
        // it inside launch.
        blurLevel.intValue = favoriteUseCase.repository.getBlur()
    }

    /**
     * Same effect as setBlur.
     */
    suspend fun loadBlurLevel() {
        setBlur()
    }

    companion object {
        /** Picks a file name in Downloads that is not taken yet, adding a counter when needed. */
        @JvmStatic
        @Throws(IOException::class)
        fun generateExportFileName(context: Context, name: String, extension: String): String {
            // The date uses the device locale, so file names from one day share a prefix such as
            // "name_<date>".
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            // From API 29 on, the Downloads collection is queried through MediaStore, because
            // direct file paths are used only on older versions.
            if (Build.VERSION.SDK_INT >= 29) {
                var index = 0
                var fileName: String
                do {
                    // The counter grows until a name is free: "name_<date>.ext", then "name_<date>
                    // (1).ext", "(2)", and so on.
                    fileName = if (index == 0) "${name}_$date.$extension" else "${name}_$date ($index).$extension"
                    index++
                    val uri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL)
                    val cursor = context.contentResolver.query(
                        uri, arrayOf("_id"), "_display_name=?", arrayOf(fileName), null
                    )
                    // A null cursor counts as "not found", so the current name is accepted.
                    val exists = cursor?.use { it.count > 0 } ?: false
                } while (exists)
                return fileName
            }
            // Before API 29 the public Downloads folder is checked with File.exists, with the same
            // naming scheme starting at (1).
            var fileName = "${name}_$date"
            var file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "$fileName.$extension"
            )
            var index = 1
            // Loops until a name is free; only a File object is built, nothing is created on disk.
            while (file.exists()) {
                fileName = "${name}_$date ($index)"
                file = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "$fileName.$extension"
                )
                index++
            }
            // Returns just the file name with extension, not a path.
            return "$fileName.$extension"
        }

        /** Builds a table with one column per category: a header row, then the names row by row. */
        @JvmStatic
        fun buildExportRows(data: FavoriteAndMoreModel): ArrayList<List<String>> {
            // The row count follows the longest of the four lists; if all are empty only the
            // header row is returned.
            val maxSize = listOf(
                data.favorites.size, data.follows.size, data.watchAfters.size, data.finisheds.size
            ).maxOrNull() ?: 0
            val rows = ArrayList<List<String>>()
            // There are four columns only; droppeds are not part of the export table.
            rows.add(listOf("Favoritos", "Siguiendo", "Ver Luego", "Terminados"))
            for (i in 0 until maxSize) {
                val row = ArrayList<String>()
                // Shorter lists are padded with "". For example, with 3 favorites and 1 follow,
                // the Siguiendo column is empty in the second and third data rows.
                row.add(data.favorites.getOrNull(i)?.name ?: "")
                row.add(data.follows.getOrNull(i)?.name ?: "")
                row.add(data.watchAfters.getOrNull(i)?.name ?: "")
                row.add(data.finisheds.getOrNull(i)?.name ?: "")
                rows.add(row)
            }
            return rows
        }
    }
}
