/*
 * Draws one clickable row for a related anime: a fixed 66 by 88 dp image from AsyncImageView on
 * the left, then a column with an optional title above the name. The caller supplies the texts,
 * theme colors, image settings and click callback, and the composable keeps no state of its own.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme

@Composable
fun AnimeRelatedView(
    blurRadius: Int, colors: SynopsisTheme, title: String, name: String, urlImage: String,
    isBusy: Boolean, preview: Int, onClick:()->Unit
)
{
    // Padding comes before clickable in the modifier chain, so the 16 dp side and 8 dp vertical
    // margins sit outside the touch and ripple area; swapping the two would make the margins
    // clickable as well.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 16.dp,
                vertical = 8.dp
            )
            .clickable {onClick ()},
        verticalAlignment = Alignment.CenterVertically
    ) {
        // isBusy is forwarded as useCoil and preview as the placeholder resource, while blurRadius
        // and urlImage are passed by position, so their order must match AsyncImageView's
        // parameters.
        AsyncImageView(
            modifier = Modifier
                .size(66.dp, 88.dp),
            blurRadius, urlImage, useCoil = isBusy, placeholderRes = preview
        )

        Spacer(modifier = Modifier.width(16.dp))

        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center
        ) {
            // A blank or whitespace-only title drops the title line entirely, leaving only the
            // name centered beside the image.
            if (title.isNotBlank())
            {
                Text(
                    text = title,
                    color = colors.text,
                    style = MaterialTheme.typography.titleLarge,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            Text(
                text = name,
                color = colors.description,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.fillMaxWidth(),
            )
        }

        Spacer(modifier = Modifier.weight(1f))
    }
}
