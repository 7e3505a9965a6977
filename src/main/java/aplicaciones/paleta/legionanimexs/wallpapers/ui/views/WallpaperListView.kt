/*
 * Shows a scrollable list of wallpaper entries from the view model, narrowed by the current search
 * text, under a bold heading. WallpaperListView picks the entries to show and hands each one to
 * WallpaperItem, which draws it as a card. Tapping a card navigates to a photo collection route
 * with the entry's id, name and the highlighted flag. When nothing is left to show, a made-up
 * entry with id -1 and a Spanish error message goes through the same card, so it can also be
 * tapped.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.wallpapers.data.network.WallpaperAnimeApiModel
import aplicaciones.paleta.legionanimexs.wallpapers.ui.theme.WallpaperTheme
import aplicaciones.paleta.legionanimexs.wallpapers.ui.viewmodels.WallpapersViewModel

@Composable
fun WallpaperListView(
    colors: WallpaperTheme,
    model: WallpapersViewModel,
    navController: NavController,
    searchQuery: MutableState<String>,
    highlighted: Boolean
) {
    // This entry is rebuilt on every recomposition. If it is tapped, navigation receives id -1 and
    // the message text as the name.
    val emptyAnimeMessage = WallpaperAnimeApiModel(
        -1,
        name = "No se pudo cargar la lista. Intenta nuevamente m\u00e1s tarde.",
        alternativeName = ""
    )

    // Reading the state's value during composition makes the list recompose whenever the search
    // text changes.
    val query = searchQuery.value
    // An empty or whitespace-only query keeps the full list. Any other query is a case-insensitive
    // substring match on name or alternativeName; for example, "nar" matches "Naruto". A null
    // alternativeName gives null, and == true counts that as no match.
    val wallpapers = if (query.isBlank()) {
        model.animes
    } else {
        model.animes.filter { wallpaper ->
            wallpaper.name.contains(query, ignoreCase = true) ||
                wallpaper.alternativeName?.contains(query, ignoreCase = true) == true
        }
    }

    // The heading is always the first item, ahead of any entries.
    LazyColumn(modifier = Modifier.padding(8.dp)) {
        item {
            Text(
                text = stringResource(R.string.wallpaper_available_list),
                modifier = Modifier.padding(start = 5.dp, top = 5.dp, bottom = 5.dp),
                color = colors.texts,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp
            )
        }
        // No key is given, so each item is identified only by its position in the filtered list.
        items(wallpapers) { wallpaper ->
            WallpaperItem(
                colors = colors,
                anime = wallpaper,
                navController = navController,
                highlighted = highlighted
            )
        }
        // Placeholder entry with the error message when there is nothing to show
        if (wallpapers.isEmpty()) {
            // This appears both when model.animes is empty and when the query matches nothing, and
            // it shows the same message in both cases.
            item {
                WallpaperItem(
                    colors = colors,
                    anime = emptyAnimeMessage,
                    navController = navController,
                    highlighted = highlighted
                )
            }
        }
    }
}

@Composable
fun WallpaperItem(
    colors: WallpaperTheme,
    anime: WallpaperAnimeApiModel,
    navController: NavController,
    highlighted: Boolean
) {
    // The route carries the entry's id and name, and it passes highlighted through unchanged.
    Card(
        onClick = {
            navController.navigate(Routes.PhotoCollectionArgs(anime.id, anime.name, highlighted))
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
            .background(colors.card, RectangleShape)
            .border(1.dp, colors.cardBorder, RectangleShape),
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.cardText
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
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
                    color = colors.cardText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // The divider is drawn inside the card, below the name row.
            Divider(thickness = 1.dp, color = colors.divider)
        }
    }
}
