/*
 * Renders one award as a card with an optional corner badge, a cropped image, the name, the price
 * beside a coin icon and an exchange button. Data flows one way: AwardModel fields are only read
 * for drawing, and the only output is the onExchangeClick callback, fired by the button. The name
 * and price take their colour from the passed GratitudeTheme, while the badge and button use
 * colour resources. Nothing is remembered here, so the card is drawn entirely from its arguments
 * on each recomposition.
 */
package aplicaciones.paleta.legionanimexs.awards.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.awards.ui.model.AwardModel
import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.gratitude.ui.theme.GratitudeTheme

/**
 * The index is not used for layout here; it is passed unchanged as the second argument of
 * AsyncImageView. Because onExchangeClick is the last parameter, callers can supply it as a
 * trailing lambda, as AwardsGridView does.
 */
@Composable
fun AwardItemView(
    colors: GratitudeTheme,
    award: AwardModel,
    index: Int,
    onExchangeClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { },
        shape = RoundedCornerShape(5.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 5.dp),
    ) {
        // The Box stacks its children, so the badge and the content Column share the same top-left
        // origin. The badge is declared first, so the Column draws above it wherever the two
        // overlap.
        Box(modifier = Modifier.fillMaxWidth()) {
            // Only limited 1 shows the badge. Every other value shows the card without it.
            if (award.limited == 1) {
                // The background comes before the padding in the chain, so the coloured rectangle
                // covers the 10 dp by 4 dp padding around the label as well as the label itself.
                Text(
                    text = stringResource(R.string.new_item),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .background(colorResource(R.color.best_color), RectangleShape)
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    color = colorResource(R.color.text_on_best),
                    style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold)
                )
            }
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The padding comes after height(120.dp), so it sits inside that 120 dp. The image
                // gets 100 dp with a 20 dp strip above it at the top of the card.
                // ContentScale.Crop fills that area and clips whatever overflows.
                AsyncImageView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp)
                        .padding(top = 20.dp)
                        .align(Alignment.CenterHorizontally),
                    index, award.url, ContentScale.Crop
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 5.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // minLines = 2 gives a one-line name the same height as a two-line name. This
                    // keeps the price row and the button at the same offset in cards whose names
                    // differ in length by up to two lines.
                    Text(
                        text = award.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(5.dp),
                        color = colors.title,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        minLines = 2
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 5.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The price is shown with plain toString and no grouping or formatting, so
                        // a price of 1500 appears as "1500".
                        Text(
                            text = award.price.toString(),
                            color = colors.title,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Image(
                            painterResource(R.drawable.coin),
                            contentDescription = "Coin",
                            modifier = Modifier.size(32.dp)
                        )
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    // The callback is handed straight to onClick, so every press calls it once
                    // with no extra checks here. The button fills the card width, and its bottom
                    // gap comes from a dimension resource.
                    Button(
                        onClick = onExchangeClick,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = dimensionResource(R.dimen.checklist_button_horizontal_bot)),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colorResource(R.color.featured_buttons)
                        ),
                        contentPadding = ButtonDefaults.ContentPadding,
                        content = awardButtonContent
                    )
                }
            }
        }
    }
}
