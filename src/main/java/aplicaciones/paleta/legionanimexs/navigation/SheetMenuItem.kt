/*
 * Draws one tile of the sheet menu: a card with the item's icon above its centered label, coloured
 * from a ModalNavigationTheme, that reports the item through onClick when tapped. Its invoke is an
 * extension on LazyGridItemScope, so it can only be called from inside a lazy grid item, as
 * SheetMenuView does.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.navigation.models.DrawerItemModel
import aplicaciones.paleta.legionanimexs.navigation.theme.ModalNavigationTheme

class SheetMenuItem(
    private val onClick: (DrawerItemModel) -> Unit,
    private val drawerItem: DrawerItemModel,
    private val theme: ModalNavigationTheme
) {

    @Composable
    operator fun LazyGridItemScope.invoke() {
        // Height is fixed at 90 dp: the 8 dp padding on top and bottom, the 38 dp icon and the 8
        // dp spacer use 62 dp, leaving 28 dp for the label.
        Card(
            modifier = Modifier
                .fillMaxWidth(1f / 3)
                .height(90.dp)
                .shadow(
                    elevation = 18.dp,
                    shape = RoundedCornerShape(10.dp),
                    ambientColor = Color.White,
                    spotColor = Color.White
                )
                .clickable {
                    // Passes back this tile's model, so one callback shared by all tiles can tell
                    // which was tapped.
                    onClick(drawerItem)
                },
            colors = CardDefaults.cardColors(
                containerColor = theme.card,
                contentColor = theme.texts
            ), elevation = CardDefaults.cardElevation(
                defaultElevation = 10.dp
            )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // No content description, so accessibility services read only the label below; the
                // tint comes from the theme rather than the card's content color.
                Icon(
                    drawerItem.icon,
                    contentDescription = null,
                    modifier = Modifier.size(38.dp),
                    tint = theme.tintIcons
                )
                Spacer(Modifier.height(8.dp))
                // No color is set, so the label takes theme.texts from the card's contentColor.
                Text(
                    text = drawerItem.text,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
