/*
 * Renders a list of awards as a three-column grid of cells, each showing the award's image loaded
 * from its URL above its centered name. The outer column paints a black or white background
 * depending on the highlighted flag and adds a shadow. The grid inside it lays out one item per
 * award.
 */
package aplicaciones.paleta.legionanimexs.login.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.awards.data.network.response.AwardApiModel
import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView

@Composable
fun AwardsView(awards: List<AwardApiModel>, highlighted: Boolean) {

    // The fill uses RectangleShape while the shadow uses an 8dp rounded shape; highlighted set to
    // true gives black and false gives white.
    Column(
        Modifier
            .fillMaxWidth()
            .background(
                if (highlighted) Color.Black else Color.White,
                RectangleShape,
            )
            .shadow(10.dp, RoundedCornerShape(8.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // GridCells.Fixed(3) splits the width into three equal columns, so seven awards give rows
        // of 3, 3 and 1, with 12dp gaps between rows and between columns.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.padding(
                start = 8.dp,
                top = 16.dp,
                end = 8.dp,
                bottom = 12.dp
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // One grid cell per award: image above its name
            awards.forEach { awardModel ->
                item {

                    Column(
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 5.dp), horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        // The image box is fixed at 94 by 85 dp, and ContentScale.Crop fills it by
                        // trimming whatever overflows the box's aspect ratio.
                        AsyncImageView(
                            Modifier
                                .width(94.dp)
                                .height(85.dp),
                            0,
                            urlImage = awardModel.url,
                            contentScale = ContentScale.Crop,
                            useCoil = true
                        )

                        // fillMaxWidth lets the name span the whole cell, so TextAlign.Center
                        // keeps it centered under the image even when it wraps.
                        Text(
                            text = awardModel.name,
                            Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center
                        )

                    }

                }
            }
        }

    }

}
