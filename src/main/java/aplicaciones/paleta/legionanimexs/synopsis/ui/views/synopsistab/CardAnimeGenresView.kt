/*
 * Shows a card titled "Géneros" with a horizontal row of buttons, one for each genre of the
 * selected anime. A click turns the genre name into an id by searching the use case's filtered
 * genre list, then asks the view model to navigate to the directory with that id and a Latin flag.
 * The navigation controller is read from a composition local, so a provider of
 * LocalNavigationDefault must wrap this view.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab

import android.text.TextUtils

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel

import java.util.Locale

/**
 * Holds no state beyond the remembered click handlers, and the genres are read again from
 * model.synopsis.selectedAnime on each recomposition.
 */
@Composable
fun CardAnimeGenresView(model: SynopsisViewModel, colors: SynopsisTheme) {
    val navController = LocalNavigationDefault.current
    val elevation = CardDefaults.cardElevation(
        defaultElevation = 6.dp
    )
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.text
        ),
        elevation = elevation
    ) {
        Column (
            modifier = Modifier.padding(8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = "Géneros", color = colors.title, style = MaterialTheme.typography.h6)
            Spacer(modifier = Modifier.height(8.dp))
            LazyRow {
                // Each genre gets one button and a trailing spacer, so an empty genre list leaves
                // only the title and the spacer above the row.
                items(model.synopsis.selectedAnime.listOfGenres) { genreRaw ->
                    val onClick = remember(model, genreRaw, navController) {
                        {
                            // The handler is remembered per model, genre and controller, and is
                            // rebuilt only when one of these changes, while the filtered list is
                            // fetched again on every click.
                            val filtered = model.synopsisUseCase
                                .utils.getFilteredGenres(false)
                            // Lowercases with the default locale and trims every char up to a
                            // space, so " Acción " becomes "acción". Entries get the same
                            // treatment, which makes the match case-insensitive.
                            val genre = genreRaw.lowercase(Locale.getDefault()).trim { it <= ' ' }

                            // Genres containing "latino" skip the lookup and use the fixed id
                            // "41". Otherwise the first entry that contains the genre as a
                            // substring and has a dash wins, so list order decides between several
                            // matches: "acción-12" yields "12". With no match the id is the empty
                            // string.
                            val genreId = if (!genre.contains("latino")) {
                                filtered.firstNotNullOfOrNull { id ->
                                    val normalized = id.lowercase(Locale.getDefault()).trim { it <= ' ' }
                                    if (normalized.contains(genre) && !TextUtils.isEmpty(normalized) && normalized.contains(
                                            "-"
                                        )
                                    ) {
                                        // Entries have the form "name-id"; the id follows the dash
                                        normalized.split("-")
                                            .dropLastWhile { it.isEmpty() }
                                            .toTypedArray()[1]
                                    } else null
                                }.orEmpty()
                            } else "41"

                            // isLatin comes from the genre name, read when the button is clicked
                            // rather than when it is composed.
                            val isLatino = genre.contains("latino")
                            // from is always "3" here, and the view model performs the navigation
                            // with the passed controller.
                            model.navigateToDirectory(
                                Routes.DirectoryArgs(
                                    isLatin = isLatino,
                                    from = "3",
                                    genre = genreId
                                ), navController
                            )
                        }
                    }

                    // The label shows the genre text as given, before normalization.
                    Button(
                        onClick = onClick,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colors.button,
                            contentColor = colors.buttonText
                        ),
                        content = {
                            Text(text = genreRaw, color = colors.buttonText)
                        }
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                }
            }
        }
    }
}
