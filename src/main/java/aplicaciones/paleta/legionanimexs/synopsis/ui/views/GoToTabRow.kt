/*
 * Draws a themed button holding a title and one arrow whose side and direction depend on
 * currentTab; a click runs the given action.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme

/**
 * Button that takes the user to another tab (currentTab is the tab it leads to: 0 information,
 * 1 episodes); the arrow points the way of that tab.
 */
@Composable
fun GoToTabRow(
    modifier: Modifier,
    colors: SynopsisTheme,
    title: String,
    currentTab: Int,
    action: () -> Unit
) {
    // The 8 dp padding is chained after the caller's modifier, so it applies inside whatever size
    // or padding the caller set.
    Button(
        onClick = action,
        modifier = modifier.padding(8.dp),
        colors = ButtonDefaults.buttonColors(containerColor = colors.tabs, contentColor = colors.tabsText)
    ) {
        // Exactly one arrow is drawn: 0 puts a back arrow before the text, and any other value,
        // such as 1 or -1, puts a forward arrow after it.
        if (currentTab == 0) Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        // Both arrows have a null description, so screen readers get only this title.
        Text(text = title, modifier = Modifier.padding(horizontal = 8.dp))
        // AutoMirrored icons flip in right-to-left layouts, so the arrows keep pointing toward the
        // start or end side.
        if (currentTab != 0) Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null)
    }
}
