/*
 * Builds the episode screen where the user picks how to watch or download an episode. It shows a
 * header with the cover image and buttons, then the title, episode number and language picker,
 * then prev/next/synopsis controls and a row of episode actions, followed by one row per player
 * link. All episode data is read from the VideoPlayersViewModel. Local state only toggles the
 * search overlay and the downloader dialog. Player rows either open an external URL or go through
 * goToSelectedPlayer, and chosen downloaders are wrapped in a PlayerModel and sent through that
 * same method.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.text.TextUtils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.BrushActionButton
import aplicaciones.paleta.legionanimexs.core.ui.views.GeneralActionButtonView
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.navigation.views.BackButtonIcon
import aplicaciones.paleta.legionanimexs.search.theme.AdvancedSearchTheme
import aplicaciones.paleta.legionanimexs.search.views.SearchAnimeView
import aplicaciones.paleta.legionanimexs.core.utils.UTokens
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.PlayerModel
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.DownloaderModel
import aplicaciones.paleta.legionanimexs.videoplayers.ui.theme.VideoPlayersTheme
import aplicaciones.paleta.legionanimexs.videoplayers.ui.viewmodels.VideoPlayersViewModel

/**
 * showBackButton is passed as the tint flag to the back, search and custom-player buttons, not
 * only the back button; searchColors and autoCompleteViewModel are used only by the search
 * overlay.
 */
@Composable
fun PlayersView(
    model: VideoPlayersViewModel,
    colors: VideoPlayersTheme,
    showBackButton: Boolean,
    searchColors: AdvancedSearchTheme,
    autoCompleteViewModel: AutoCompleteViewModel
) {
    val context = LocalContext.current
    val controller = LocalNavigationDefault.current
    // Orientation is read from LocalConfiguration, so rotating recomposes with a new weight.
    val isLandscape = (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE)
    // Weight of the language spinner against the episode label's fixed 8f: landscape gives it 1/9
    // of the row, portrait 2/10.
    val weight = if (isLandscape) 1f else 2f

    // Plain remember, not rememberSaveable, so these flags go back to their initial values if the
    // activity is recreated.
    val downloadersVisibility = remember { mutableStateOf(false) }
    val selectedDownloader = remember { mutableStateOf<DownloaderModel?>(null) }
    val searchVisible = remember { mutableStateOf(false) }

    Box(Modifier.fillMaxSize()) {
        // The 64dp bottom padding keeps the last rows from sitting under the banner that is
        // aligned to the bottom of the same Box.
        LazyColumn(
            Modifier
                .fillMaxSize()
                .background(colors.background)
                .padding(bottom = 64.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally) {

            // The whole header is one lazy item, so it scrolls as a single block above the player
            // rows.
            item {
                Box {
                    AsyncImageView(
                        Modifier
                            .fillMaxWidth()
                            .height(150.dp),
                        model.blurLevel.intValue,
                        model.episodeForProviders.imageName,
                        ContentScale.Crop,
                        model.isCompleted.value
                    )

                    // While the search overlay is open these buttons are removed, and the overlay
                    // drawn later in the Box takes their place on top.
                    if (!searchVisible.value) {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {

                            BackButtonIcon(
                                tinted = showBackButton,
                                onClick = { controller.popBackStack() }
                            )

                            Row {
                                // The click toggles searchVisible, so pressing it again closes the
                                // overlay; the overlay's back action also sets it to false.
                                GeneralActionButtonView(
                                    Icons.Default.Search,
                                    "Buscar",
                                    { searchVisible.value = !searchVisible.value },
                                    true,
                                    showBackButton
                                )

                                // Botón para abrir reproductor personalizado
                                BrushActionButton(
                                    controller,
                                    Routes.CustomVideoPlayers,
                                    true,
                                    showBackButton
                                )
                            }
                        }
                    }
                }

                // TextUtils.isEmpty is true for null or zero length, so the links' anime name wins
                // whenever it has any text; otherwise the provider episode's anime name is shown.
                Text(
                    text = if (!TextUtils.isEmpty(model.episodeLinks.anime)) {
                        model.episodeLinks.anime
                    } else {
                        model.episodeForProviders.animeName
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    color = colors.texts,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The label is the fixed prefix plus whatever resolveEpisode derives from the
                    // raw episode name.
                    Text(
                        text = "Episodio " + model.resolveEpisode(model.episodeForProviders.episodeName),
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .fillMaxWidth()
                            .weight(8f),
                        color = colors.texts,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )

                    LanguageSpinnerView(
                        episodeName = model.episodeForProviders.episodeName,
                        viewModel = model,
                        modifier = Modifier
                            .weight(weight = weight)
                            .height(58.dp)
                            .wrapContentHeight()
                    )
                }

                EpisodeControlsView(
                    colors,
                    model.episodeLinks.prev,
                    model.episodeLinks.next,
                    {
                        // The id is updated before the request, so the synopsis link, comment,
                        // refresh and seen actions below all refer to the episode being loaded.
                        model.episodeForProviders.episodeId = model.episodeLinks.prev
                        model.onEpisodeLinksRequested("", model.episodeLinks.prev, 0, true, false)
                    },
                    {
                        // Same steps as the previous-episode handler, but using the next link.
                        model.episodeForProviders.episodeId = model.episodeLinks.next
                        model.onEpisodeLinksRequested("", model.episodeLinks.next, 0, true, false)
                    },
                    {
                        // Synopsis is opened for the current anime and episode ids at click time,
                        // so after prev/next it follows the updated episodeId.
                        controller.navigate(
                            Routes.SynopsisArgs(
                                animeId = model.episodeForProviders.animeId,
                                episodeId = model.episodeForProviders.episodeId
                            )
                        )
                    }
                )

                // The provider count is the size of the current players list, so it changes
                // whenever episodeLinks is replaced.
                ProvidersQtyRow(
                    colors,
                    model.isSeen(),
                    model.episodeLinks.players.size,
                    {
                        // Refresh reloads the current episode id with the same arguments as
                        // prev/next, except that the fourth flag is false.
                        model.onEpisodeLinksRequested(
                            "", model.episodeForProviders.episodeId, 0, false, false
                        )
                    },
                    { model.commentEpisode(model.episodeForProviders.episodeId, context) },
                    { model.goToReport(controller) },
                    { downloadersVisibility.value = true },
                    { controller.navigate(Routes.InstructionsHelp(0)) },
                    { model.toggleSeen() }
                )
            }

            // One row per player link, in the order the view model holds them.
            items(model.episodeLinks.players) { playerModel ->
                val option = playerModel.option
                CurrentPlayerView(
                    colors,
                    option,
                    {
                        // The option is matched case-insensitively, so "frive" and "Frive" take
                        // this branch too.
                        val goFrive = playerModel.option.equals("FRIVE", ignoreCase = true)
                        if (goFrive) {
                            model.selectedOption.value = playerModel.option
                            // Only the first element returned by splitUrlPrefix for the player's
                            // name is used as the URL to open.
                            val extractedUrl = UTokens.splitUrlPrefix(playerModel.name)[0]
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(extractedUrl))
                            // The new-task flag allows the activity to be started from a context
                            // that is not itself an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        } else {
                            // Every other option is handed to the view model together with the nav
                            // controller, which handles the navigation.
                            model.goToSelectedPlayer(playerModel, controller)
                        }
                    })
            }
        }

        if (searchVisible.value) {
            // Drawn after the LazyColumn, so it sits above the list; the text it submits is passed
            // on as the directory search.
            SearchAnimeView(
                viewModel = autoCompleteViewModel,
                modifier = Modifier.fillMaxWidth(),
                onBackClick = { searchVisible.value = false },
                onNavigate = { controller.navigate(Routes.DirectoryArgs(search = it)) },
                colors = searchColors
            )
        }

        val adsModifier = Modifier
            .fillMaxWidth()
            .align(Alignment.BottomCenter)
        // The banner is aligned to the bottom center of the Box, over the padded end of the list.
        BannerManagerView(adsModifier, 0.dp, 0.dp)

        if (downloadersVisibility.value) {
            val downloaders = model.episodeLinks.downloaders
            // Keyed on model, context and controller, so the same lambda is reused across
            // recompositions unless one of them changes.
            val downloadersClick: (DownloaderModel) -> Unit = remember(model, context, controller) {
                { downloader ->
                    selectedDownloader.value = downloader
                    // The dialog is closed before navigating, so it is not shown again when this
                    // screen comes back.
                    downloadersVisibility.value = false
                    // Se abre la página del proveedor elegido (para descarga, su enlace de archivo)
                    model.goToSelectedPlayer(
                        PlayerModel(option = downloader.providerName, name = downloader.newUrl.ifBlank { downloader.originalUrl }),
                        controller
                    )
                }
            }
            // Composed only while downloadersVisibility is true, using the downloader list at that
            // moment.
            DownloaderSelectionDialog(downloaders, downloadersClick)
        }

    }

}
