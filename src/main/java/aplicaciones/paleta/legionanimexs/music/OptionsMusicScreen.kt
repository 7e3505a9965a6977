/*
 * Renders the music options screen: a scaffold whose top bar, refresh button and body follow a
 * loading flag, a dark-mode flag and a music theme read from the view models, around a lazy list
 * with a search field, a random-music button and one card per song. OptionsMusicScreen owns the
 * search state, meaning whether the field is open and what the query is, and passes both as
 * MutableState to OptionsMusicView. Because of this, opening the field from the top bar and
 * closing it from the list change the same values. The songs come from model.opedList and are
 * filtered by the query on every recomposition. Each card, drawn by LyricItem, navigates to the
 * media files route with its entry's id and name.
 */
package aplicaciones.paleta.legionanimexs.music

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import aplicaciones.paleta.legionanimexs.core.ui.views.RefreshFloatingActionButton
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.music.data.network.response.OpedListApiModel
import aplicaciones.paleta.legionanimexs.music.ui.theme.MusicTheme
import aplicaciones.paleta.legionanimexs.music.ui.viewmodel.MusicViewModel
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.search.views.SearchSimpleLyricsAnimeView
import aplicaciones.paleta.legionanimexs.ui.theme.AppTheme

/**
 * Draws one tappable song card whose tap pushes Routes.MediaFiles built from the entry's id and
 * name.
 */
@Composable
fun LyricItem(
    anime: OpedListApiModel,
    navController: NavController,
    colors: MusicTheme
) {
    // The card is filled twice with colors.card, once by the rectangular background modifier and
    // once by containerColor, and it gets a 1dp colors.cardBorder outline and 4dp elevation.
    Card(
        onClick = { navController.navigate(Routes.MediaFiles(anime.id, anime.name)) },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
            .background(
                color = colors.card,
                shape = RectangleShape
            )
            .border(1.dp, colors.cardBorder, RectangleShape),

        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.texts,
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp,
        )
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = anime.name,
                    color = colors.texts,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // The line under the name uses a fixed light gray instead of a theme color, so it
            // looks the same in every theme.
            Divider(thickness = 1.dp, color = Color.LightGray)
        }
    }
}
/**
 * The search flags are remembered here, above both the top bar and the list, because the top bar
 * opens the search field and the list closes it, and both must read the same state objects.
 */
@Composable
fun OptionsMusicScreen(
    navController: NavHostController,
    model: MusicViewModel,
    appStateViewModel: AppStateViewModel
) {
    val showSearchView = remember { mutableStateOf(false) }
    val searchQuery = remember { mutableStateOf("") }
    // Until darkModeSource emits, isDarkMode is false, so the first frame uses the primary top bar
    // colors and the light search and snackbar styles.
    val isDarkMode = appStateViewModel.darkModeSource.collectAsState(initial = false).value

    val currentTheme = appStateViewModel.musicThemeViewModel.state.collectAsState()
    val alert = appStateViewModel.alert.collectAsState()


    Scaffold(
        topBar = {
            // Mostrar TopAppBar solo si no estamos en modo búsqueda
            if (!showSearchView.value) {
                // The whole top bar leaves the scaffold while the search field is open, and the
                // search field then sits at the top of the list instead.
                TopAppBar(
                    title = titleLambda,
                    navigationIcon = {
                        IconButton(onClick = { navController.popBackStack() }, content = backIconLambda)
                    },
                    actions = {
                        // Botón de búsqueda - Solo mostrar si no estamos buscando
                        if (!showSearchView.value) {
                            IconButton(onClick = { showSearchView.value = true }, content = searchIconLambda)
                        }
                    },
                    colors = if (isDarkMode) {
                        AppTheme.surfaceTopAppBarColors()
                    } else {
                        AppTheme.primaryTopAppBarColors()
                    }
                )
            }
        },
        floatingActionButton = {
            if( model.isLoading.value == false){
                // The refresh button is only composed while not loading, so no second list request
                // can start from this screen while one is running; its color follows the theme's
                // fab color.
                RefreshFloatingActionButton(
                    onRefreshClick = { model.onLyricsAnimeListRequested() },
                    containerColor = currentTheme.value.fab
                )
            }
        },
        content = { innerPadding ->
            // Define el color de fondo basado en tu paleta
            val backgroundColor = currentTheme.value.background

            // Box principal que envuelve todo el contenido, incluyendo el LoadingView
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(backgroundColor)
                    .padding(innerPadding)
            ) {
                // La imagen de fondo está dentro, ocupando todo el espacio
                BackgroundImageView(alert.value)

                // Si está cargando, muestra el LoadingView SOBRE el fondo
                if (model.isLoading.value) {
                    // While loading, NowLoading replaces OptionsMusicView entirely, so the search
                    // field, random button and songs are not composed; the background image stays
                    // underneath because it is composed first.
                    NowLoading(Modifier.fillMaxSize())
                } else {
                    // Si no está cargando, muestra el contenido
                    OptionsMusicView(
                        colors = currentTheme.value,
                        model = model,
                        navController = navController,
                        showSearchView = showSearchView,
                        searchQuery = searchQuery,
                        isSearchEnabled = isDarkMode
                    )
                }
                // Composed last in the Box, the snackbar draws above the background, the loading
                // view and the list, pinned to the top center. It gets the same dark-mode flag
                // that OptionsMusicView receives as isSearchEnabled and passes on as isDark.
                SnackBarView(model.snackBarViewModel.message, Modifier.align(Alignment.TopCenter), isDarkMode)
            }
        }
    )
}


/**
 * Lays out three fixed header items (search field or spacer, random-music button, heading)
 * followed by the song cards, and all state it changes belongs to the caller.
 */
@Composable
fun OptionsMusicView(
    colors: MusicTheme,
    model: MusicViewModel,
    navController: NavHostController,
    showSearchView: MutableState<Boolean>,
    searchQuery: MutableState<String>,
    isSearchEnabled: Boolean
) {
    // This text becomes the name of the placeholder card, so it is shown exactly where a song name
    // would be.
    val internalErrorMessage = "No se pudo cargar la lista de música. Intenta nuevamente más tarde."

    // Built with id -1 so it can never equal a real list entry; it is only rendered when
    // the song list is empty.
    val dummyElement = OpedListApiModel(
        id = -1,
        name = internalErrorMessage,
        alternativeName = ""

    )

    // Filtrar por nombre principal y nombre alternativo
    val filteredList = if (searchQuery.value.isBlank()) {
        // A blank query, including one made only of spaces, shows the whole list unchanged.
        model.opedList
    } else {
        // Matching is a case-insensitive substring test on name or alternativeName, and for
        // example the query "nar" keeps an entry named "Naruto". A null alternativeName yields
        // null, which the == true check treats as no match. The query is used as typed, so a
        // trailing space narrows the match until submitting trims it.
        model.opedList.filter { anime ->
            anime.name.contains(searchQuery.value, ignoreCase = true) ||
                    (anime.alternativeName?.contains(searchQuery.value, ignoreCase = true) == true)
        }
    }

    // Headers and songs scroll together in one lazy list, and the filtered list above is
    // recomputed on each recomposition instead of being remembered.
    LazyColumn(modifier = Modifier
        .fillMaxSize()
        .padding(4.dp)) {
        item {
            if (showSearchView.value) {
                // Submitting trims the query and closes the field, but the query itself is kept,
                // so the list stays filtered after the field is hidden. Back also only hides the
                // field and leaves the current query in place; clear empties the query.
                SearchSimpleLyricsAnimeView(
                    model = model,
                    query = searchQuery.value,
                    modifier = Modifier.fillMaxWidth(),
                    onBackClick = { showSearchView.value = false },
                    onSearchFinished = {
                        searchQuery.value = searchQuery.value.trim()
                        showSearchView.value = false
                    },
                    onQueryChanged = { newValue -> searchQuery.value = newValue },
                    onClearQuery = { searchQuery.value = "" },
                    isDark = isSearchEnabled
                )
            } else {
                // While the field is hidden, a 50dp spacer takes its slot at the top of the list.
                Spacer(Modifier.height(50.dp))
            }
        }
        item {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(5.dp),
                shape = RoundedCornerShape(3.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ){
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) stretches the single box across the row and fillMaxHeight gives
                    // it the full 60dp, so the whole colored strip is the tap target for
                    // Routes.RandomMusic.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .background(colors.button)
                            .clickable(onClick = { navController.navigate(Routes.RandomMusic) }),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "Música Random",
                            color = Color.White,
                        )
                    }

                }
            }
        }
        item {
            // The heading uses the theme's text color, while the random button's label is fixed
            // white on the theme's button color.
            Text(
                text = "Seleccione una canción:",
                modifier = Modifier.padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 0.dp),
                color = colors.texts,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // An empty song list, from a failed load, shows one placeholder card instead of an
        // empty list.
        if (model.opedList.isEmpty()) {
            item {
                LyricItem(dummyElement, navController, colors)
            }
        } else {
            // Emptiness is checked on the unfiltered list, so a query with no matches shows no
            // song cards and no placeholder, while the header items stay. Cards are given no keys,
            // so they are tracked by position as the filter changes.
            items(filteredList) { anime ->
                LyricItem(
                    anime = anime,
                    navController = navController,
                    colors = colors
                )
            }
        }
    }
}
