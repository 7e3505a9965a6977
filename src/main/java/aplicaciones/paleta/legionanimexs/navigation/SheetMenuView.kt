/*
 * Lays out the sheet menu as a three-column grid of SheetMenuItem tiles over the theme background,
 * one tile per entry in list, each forwarding its item to onClick.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.navigation.models.DrawerItemModel
import aplicaciones.paleta.legionanimexs.navigation.theme.ModalNavigationTheme
import java.util.ArrayList

@Composable
fun SheetMenuView(
    colors: ModalNavigationTheme,
    list: ArrayList<DrawerItemModel>,
    onClick: (DrawerItemModel) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
    ) {
        Column {
            // The three fixed columns share the width left after 15 dp padding on each side and
            // two 15 dp gaps between them.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(15.dp),
                verticalArrangement = Arrangement.spacedBy(15.dp),
                horizontalArrangement = Arrangement.spacedBy(15.dp)
            ) {
                // Items are added in list order without keys, so they are tracked by position; an
                // empty list leaves just the background.
                list.forEach { drawerItem ->
                    item {
                        // with makes SheetMenuItem the receiver, while item supplies the
                        // LazyGridItemScope that its invoke extension needs.
                        with(SheetMenuItem(
                            onClick = {
                                onClick(it)
                            },
                            drawerItem, colors
                        )) { invoke() }
                    }
                }
            }
        }
    }
}
