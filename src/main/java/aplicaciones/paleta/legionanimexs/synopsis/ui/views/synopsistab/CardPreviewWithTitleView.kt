/*
 * Draws a titled card holding a horizontal, lazily composed row of preview tiles, each an image
 * with optional title and subtitle lines. The caller supplies the list and the view model. A tap
 * on a tile either goes back into the view model through setPreviewVisible or setAnimeId, or
 * leaves the app through an ACTION_VIEW intent built from the tile's full link.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.PreviewWithTitleModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel

/**
 * One MyAnimeList section (kind 0 pictures, 1 characters, 2 promo videos, 3 recommendations) as a
 * row of previews. Pictures and characters open the picture options; a promo video opens its
 * link; a recommendation stored here opens its synopsis, otherwise its MyAnimeList page.
 */
@Composable
fun CardPreviewWithTitleView(
    model: SynopsisViewModel,
    previews: List<PreviewWithTitleModel>,
    colors: SynopsisTheme,
    title: String,
    kind: Int
) {
    // Read here during composition because the click lambda runs later, outside composable scope,
    // and still needs a Context to start the activity.
    val context = LocalContext.current
    Card(
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        colors = CardDefaults.cardColors(containerColor = colors.card, contentColor = colors.text),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        // Inside the material3 Card content, the title and the row stack vertically with the title
        // on top.
        Text(title, modifier = Modifier.padding(8.dp), color = colors.title, style = MaterialTheme.typography.titleLarge)
        LazyRow {
            items(previews) { preview ->
                Column(
                    modifier = Modifier.width(110.dp).padding(4.dp).clickable {
                        // The branches are checked in order. Kind 3 with an id of 0 or below, kind
                        // 2, and any kind above 3 all fall through to the intent branch.
                        when {
                            kind <= 1 -> model.setPreviewVisible(true, preview)
                            kind == 3 && preview.id > 0 -> model.setAnimeId(preview.id.toString())
                            else -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(preview.linkFull)))
                        }
                    }
                ) {
                    // Every tile gets the same 102 by 136 dp image box, so images line up across
                    // the row. The blur radius and the flag are read from view-model state.
                    AsyncImageView(Modifier.size(102.dp, 136.dp), model.blurRadius.intValue, preview.linkPreview, useCoil = model.isBusy.value)
                    // Blank title or subtitle lines are skipped rather than drawn empty, so tiles
                    // with less text come out shorter.
                    if (preview.title.isNotBlank())
                        Text(preview.title, color = colors.text, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    if (preview.subTitle.isNotBlank())
                        Text(preview.subTitle, color = colors.description, maxLines = 1, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
