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
    private val favoriteUseCase: FavoriteUseCase,
    private val settingsUseCase: SettingsUseCase,
    private val resourceProvider: UResourceProvider
) : ViewModel() {

    // ── Messages and dialogs ──────────────────────────────────────────────────
    val snackBarViewModel     = SnackBarViewModel()
    val alertViewModel        = AlertViewModel()
    val confirmAlertViewModel = AlertViewModel()

    // ── Private state ─────────────────────────────────────────────────────────
    private val _blurState               = mutableStateOf(false)
    private val _isInitialized           = mutableStateOf(false)
    private val _isRefreshing            = mutableStateOf(false)
    private var _favoritesAndMoreModel   = mutableStateOf(FavoriteAndMoreModel())
    private val isBlurEnabled            = mutableIntStateOf(0)
    private val _requestModel            = mutableStateOf(DirectorySearchRequest())
    private val _isDroppableNeccesary    = mutableStateOf(false)   // trigger reload for Droppeds
    private val _isLast30SeensNeccesary  = mutableStateOf(true)    // trigger reload for Last30
    /**
     * Until the saved value loads, type 3 is in force, so a tap sends the item to Descartados.
     */
    private val _activeFormatType        = mutableIntStateOf(3)
    private val _isLoggedIn              = mutableStateOf(false)

    // ── Init ──────────────────────────────────────────────────────────────────
    init {
        _requestModel.value = DirectorySearchRequest()
        viewModelScope.launch {
            // The saved format type is read before the first load, so item taps use the stored
            // behaviour. The login check then runs on the IO dispatcher.
            _activeFormatType.intValue = favoriteUseCase.repository.retrieveSavedFormatType()
            setBlur()
            onFavoritesRequested(1, false)
            _isLoggedIn.value = withContext(Dispatchers.IO) { favoriteUseCase.repository.isLogged() }
        }
    }

    /**
     * Id -1 and position -1 mark "no item selected".
     */
    private var _selectedAnimeItem      = mutableStateOf(FavoriteOrMoreModel(id = -1))
    private var _selectedAnimePosition  = mutableIntStateOf(-1)

    // Generic StateFlows for reactive UI
    private val _favoritesStateFlow = MutableStateFlow<List<Any>>(emptyList())
    val favoritesStateFlow: StateFlow<List<Any>> = _favoritesStateFlow.asStateFlow()
    private val _formatsStateFlow   = MutableStateFlow<List<Any>>(emptyList())
    val formatsStateFlow: StateFlow<List<Any>>   = _formatsStateFlow.asStateFlow()

    // ── Public state accessors ────────────────────────────────────────────────
    fun setIsRefreshing(b: Boolean)                     { _isRefreshing.value = b }
    fun setFavoritesAndMoreModel(model: FavoriteAndMoreModel) { _favoritesAndMoreModel.value = model }
    fun getFavoritesAndMoreModel(): FavoriteAndMoreModel { return _favoritesAndMoreModel.value }
    fun getIsInitialized(): Boolean                     { return _isInitialized.value }
    private fun setBlurLevel(b: Boolean)                { _blurState.value = b }

    // ── Item selection (for delete / move) ───────────────────────────────────
    // Format type 2 ignores the selection, 1 asks first, any other removes right away
    // (type 3 sends the item to Descartados).
    fun onAnimeItemSelected(position: Int, item: FavoriteOrMoreModel) {
        if (_activeFormatType.intValue == 2) return
        if (_activeFormatType.intValue == 1) {
            _selectedAnimePosition.intValue = position
            _selectedAnimeItem.value = item
            val categories = listOf("Favoritos", "Siguiendo", "Ver Luego",
                "Terminados", "Últimos 30 Vistos", "Descartados")
            val title = resourceProvider.getString(R.string.alert_message)
            // Position is the category tab index, so it must be 0 to 5 to index categories.
            val msg = "¿Qué desea hacer con el anime ${item.name} de ${categories[position]}?"
            confirmAlertViewModel.showNotification(title, msg)
            return
        }
        removeItemFromList(position, item, _activeFormatType.intValue == 3)
    }

    // ── Confirm dialog result ─────────────────────────────────────────────────
    fun onConfirmActionRequest(isMoveAction: Boolean) {
        // A confirm with no pending selection (id or position -1) only closes the dialog.
        if (_selectedAnimePosition.intValue != -1 && _selectedAnimeItem.value.id != -1) {
            removeItemFromList(_selectedAnimePosition.intValue, _selectedAnimeItem.value, isMoveAction)
        }
        confirmAlertViewModel.hideNotification()
    }

    fun removeItemFromList(position: Int, item: FavoriteOrMoreModel, isMoveAction: Boolean) {
        // The pending selection is cleared first, so a later confirm finds the -1 markers and does
        // not remove the item a second time.
        _selectedAnimePosition.intValue = -1
        _selectedAnimeItem.value = FavoriteOrMoreModel(id = -1)
        setIsRefreshing(false)
        // Position 5 is Descartados itself, so an item there is only removed, never sent again to
        // Descartados.
        val msg = if (isMoveAction && position < 5) "Enviando a Descartados..." else "Removiendo..."
        snackBarViewModel.showMessage(msg)
        viewModelScope.launch {
            // The item is added to Descartados before it is deleted from its category, and only
            // then dropped from the in-memory list.
            if (isMoveAction && position < 5) favoriteUseCase.addItemToDroppd(item.id, position)
            favoriteUseCase.deleteFavoriteByIndex(item.id, position)
            removeFromCategory(position, item)
        }
    }

    /** Removes an item from the in-memory list for the given category position */
    private fun removeFromCategory(position: Int, item: FavoriteOrMoreModel) {
        val model = getFavoritesAndMoreModel()
        val updated = when (position) {
            // Items are matched by id, so every entry sharing that id leaves the list.
            0 -> model.copy(favorites  = ArrayList(model.favorites.filter  { it.id != item.id }))
            1 -> model.copy(follows    = ArrayList(model.follows.filter    { it.id != item.id }))
            2 -> model.copy(watchAfters= ArrayList(model.watchAfters.filter{ it.id != item.id }))
            3 -> model.copy(finisheds  = ArrayList(model.finisheds.filter  { it.id != item.id }))
            5 -> model.copy(droppeds   = ArrayList(model.droppeds.filter   { it.id != item.id }))
            else -> return  // position 4 = Últimos 30 Vistos, not managed here
        }
        setFavoritesAndMoreModel(updated)
        // Any removal marks Descartados as stale, so the next isNeccesaryReloadDroppedSection call
        // fetches it again.
        _isDroppableNeccesary.value = true
    }

    // ── Search / Filter ───────────────────────────────────────────────────────
    fun onQueryChanged(query: String) {
        viewModelScope.launch {
            _favoritesStateFlow.value = favoriteUseCase.searchFavorites(query)
        }
    }

    // ── Favorites request ─────────────────────────────────────────────────────
    fun onFavoritesRequested(page: Int, isSearching: Boolean) {
        setIsRefreshing(false)
        snackBarViewModel.showMessage("Cargando Favoritos y más...")
        viewModelScope.launch {
            setFavoritesAndMoreModel(favoriteUseCase.getFavoritesAndMore(page, isSearching))
            // Set only after the first model has been stored.
            _isInitialized.value = true
        }
    }

    // ── Theme import ──────────────────────────────────────────────────────────
    fun processFileContent(inputStream: InputStream, fileType: String) {
        // The whole stream is read line by line and each line ends up with "\n". Only text/plain
        // content is passed on as a theme.
        val content = try {
            val sb = StringBuilder()
            val br = BufferedReader(InputStreamReader(inputStream))
            var lineRead: String?
            while (br.readLine().also { lineRead = it } != null) sb.append(lineRead).append("\n")
            br.close()
            sb.toString()
        } catch (e: Exception) {
            e.printStackTrace(); "Error al leer el archivo"
        }
        if (fileType == "text/plain") {
            viewModelScope.launch(Dispatchers.IO) {
                settingsUseCase.importTheme(content)
            }
        }
    }

    // ── Favorites backup import ───────────────────────────────────────────────
    fun onImportFavoritesRequested(selectedUri: ByteArrayInputStream) {
        // _isLoggedIn stays false until the login check in init finishes, so an early import is
        // refused.
        if (!_isLoggedIn.value) {
            val title = resourceProvider.getString(R.string.alert_message)
            val msg   = "Para subir favoritos y más por favor inicia sesión. " +
                        "Si deseabas actualizar tu tema entonces proporciona un archivo .txt"
            alertViewModel.showNotification(title, msg)
            return
        }
        setIsRefreshing(false)
        snackBarViewModel.showMessage("Importando Favoritos y más...")
        viewModelScope.launch {
            // onFavoritesRequested starts its own coroutine, so blur comes back as soon as
            // importFavorites returns, not when the reload ends.
            setBlurLevel(false)
            favoriteUseCase.importFavorites(selectedUri)
            onFavoritesRequested(1, false)
            setBlurLevel(true)
        }
    }

    // ── Last30 / Dropped section loading ─────────────────────────────────────
    fun isNeccesaryReloadDroppedSection() {
        if (_isDroppableNeccesary.value) {
            setIsRefreshing(false)
            snackBarViewModel.showMessage("Cargando Descartados...")
            viewModelScope.launch {
                setFavoritesAndMoreModel(getFavoritesAndMoreModel().copy(droppeds = favoriteUseCase.getDroppeds()))
            }
            // The flag is cleared right away, before the launched load ends, so repeated calls
            // start no second load.
            _isDroppableNeccesary.value = false
        }
    }

    fun isNeccesaryReloadLast30SeensSection() {
        if (_isLast30SeensNeccesary.value) {
            // Cleared before launching, so repeated calls while the list loads start only one
            // fetch.
            _isLast30SeensNeccesary.value = false
            viewModelScope.launch {
                setFavoritesAndMoreModel(getFavoritesAndMoreModel().copy(last30Seens = favoriteUseCase.getLast30Seens()))
            }
        }
    }

    // ── Last30 item removal ───────────────────────────────────────────────────
    fun removeEpisodeFromList(item: LastSeenModel) {
        setIsRefreshing(false)
        snackBarViewModel.showMessage("Removiendo de Últimos 30 vistos ...")
        viewModelScope.launch {
            if (favoriteUseCase.deleteHistoricByUrl(item.link)) {
                // The flag is set again so that the next call really refetches the list instead of
                // returning early.
                _isLast30SeensNeccesary.value = true
                isNeccesaryReloadLast30SeensSection()
                snackBarViewModel.showMessage("Anime removido de Últimos 30 vistos.")
            } else {
                snackBarViewModel.showMessage("Ocurrió un error al borrar el Anime.")
            }
        }
    }

    // ── Format ────────────────────────────────────────────────────────────────
    fun updateFormatList(formatType: Int) {
        viewModelScope.launch {
            // The type is saved before it becomes active in memory.
            favoriteUseCase.saveFormatType(formatType)
            _activeFormatType.intValue = formatType
        }
    }

    // ── Export ────────────────────────────────────────────────────────────────
    fun continueExporting(context: Context) {
        viewModelScope.launch {
            favoriteUseCase.exportFavorites(context, buildExportRows(getFavoritesAndMoreModel()))
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────
    private suspend fun setBlur() {
        isBlurEnabled.intValue = favoriteUseCase.repository.retrieveSavedBlurLevel()
    }

    companion object {
        /** Picks a file name in Downloads that is not taken yet, adding a counter when needed. */
        @JvmStatic
        @Throws(IOException::class)
        fun generateExportFileName(context: Context, name: String, extension: String): String {
            // The date uses the yyyy-MM-dd pattern in the default locale.
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            // From API 29 on, taken names are looked up in MediaStore Downloads by display name.
            // Older releases check for files directly in the public Downloads directory.
            if (Build.VERSION.SDK_INT >= 29) {
                var index = 0
                var fileName: String
                do {
                    // The first try has no counter and later tries add " (1)", " (2)" and so on.
                    // With name "lista" and extension "csv", the names tried are lista_<date>.csv,
                    // then lista_<date> (1).csv.
                    fileName = if (index == 0) "${name}_$date.$extension" else "${name}_$date ($index).$extension"
                    index++
                    val uri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL)
                    val cursor = context.contentResolver.query(
                        uri, arrayOf("_id"), "_display_name=?", arrayOf(fileName), null
                    )
                    // A null cursor counts as "not taken", so the loop ends on that name. The use
                    // block closes the cursor after counting.
                    val exists = cursor?.use { it.count > 0 } ?: false
                } while (exists)
                return fileName
            }
            var fileName = "${name}_$date"
            var file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "$fileName.$extension"
            )
            // On older releases the counter also starts at 1 once the plain name is taken.
            var index = 1
            while (file.exists()) {
                fileName = "${name}_$date ($index)"
                file = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "$fileName.$extension"
                )
                index++
            }
            return "$fileName.$extension"
        }

        /** Builds a table with one column per category: a header row, then the names row by row. */
        @JvmStatic
        fun buildExportRows(data: FavoriteAndMoreModel): ArrayList<List<String>> {
            // Only the four exported categories set the row count; Descartados and Últimos 30
            // Vistos are not exported. With sizes 3, 5, 0 and 2 there are 5 name rows after the
            // header, and shorter columns are padded with "".
            val maxSize = listOf(
                data.favorites.size, data.follows.size, data.watchAfters.size, data.finisheds.size
            ).maxOrNull() ?: 0
            val rows = ArrayList<List<String>>()
            rows.add(listOf("Favoritos", "Siguiendo", "Ver Luego", "Terminados"))
            for (i in 0 until maxSize) {
                val row = ArrayList<String>()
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
