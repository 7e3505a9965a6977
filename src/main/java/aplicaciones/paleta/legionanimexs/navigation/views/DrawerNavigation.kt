/*
 * Builds the contents of the navigation drawer. A header with account, theme, settings, info and
 * notification actions comes first. Below it is one DrawerItem for each entry the view model
 * builds from the current login, region and theme flags. The notification count comes from the
 * view model's flow and feeds the header's count. When the drawer is enabled and open, the panel
 * takes the full width and a hidden anchor takes focus, so key navigation starts inside the
 * drawer. Otherwise the panel is 320dp wide.
 */
package aplicaciones.paleta.legionanimexs.navigation.views

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.navigation.theme.DrawerNavigationTheme
import aplicaciones.paleta.legionanimexs.navigation.models.DrawerItemModel
import aplicaciones.paleta.legionanimexs.navigation.viewmodel.NavigationViewModel
import aplicaciones.paleta.legionanimexs.ui.theme.FocusAnchorTextColor

@Composable
fun DrawerNavigation(
    enabled: Boolean,
    colors: DrawerNavigationTheme,
    isDark: Boolean,
    model: NavigationViewModel,
    regionValid: Boolean,
    isLoggedIn: Boolean,
    userEmail: String,
    onNavigate: (DrawerItemModel) -> Unit,
    onToggleTheme: () -> Unit,
    onSettingsClick: () -> Unit,
    onInfoClick: () -> Unit,
    onNotificationsClick: () -> Unit,
    onLoginOrMyAccountClick: (String) -> Unit,
    state: DrawerState,
){
    // collectAsState recomposes this drawer each time notificationCount emits a new value.
    val notificationCount by model.notificationCount.collectAsState()
    val interactionSource = remember { MutableInteractionSource() }
    val firstItemFocus = remember { FocusRequester() }

    // The list is rebuilt only when isLoggedIn, regionValid or isDark changes, because those are
    // the remember keys. The fourth argument is always false here.
    val items by remember(isLoggedIn, regionValid, isDark) {
        derivedStateOf {
            model.buildDrawerItems(
                isLoggedIn,
                regionValid,
                isDark,
                false
            )
        }
    }

    // The effect is keyed on state.isOpen, so it runs on every open or close change. The anchor
    // Text that firstItemFocus is attached to is composed only under the same enabled-and-open
    // condition, so both checks must stay in sync.
    LaunchedEffect(state.isOpen) {
        if (enabled && state.isOpen) {
            firstItemFocus.requestFocus()
        }
    }

    val widthModifier = if (enabled && state.isOpen) {
        Modifier.fillMaxWidth()
    } else {
        Modifier.width(320.dp)
    }

    Column(
        modifier = Modifier
            .fillMaxHeight()
            .then(widthModifier)
            .background(colors.background)
            .verticalScroll(rememberScrollState())
    ) {
        if (enabled && state.isOpen) {
            // Empty focusable element that receives focus when the drawer opens
            Text(
                text = "",
                color = FocusAnchorTextColor,
                modifier = Modifier
                    .padding(0.dp)
                    .focusRequester(firstItemFocus)
                    .focusable(interactionSource = interactionSource)
            )
        }
        DrawerHeader(
            userEmail = userEmail,
            onToggleTheme = onToggleTheme,
            onSettingsClick = onSettingsClick,
            onInfoClick = onInfoClick,
            onNotificationsClick = onNotificationsClick,
            onLoginOrMyAccountClick = onLoginOrMyAccountClick,
            colors = colors,
            isDark = isDark,
            count = notificationCount
        )
        // Each click lambda captures its own item, so onNavigate receives the exact entry that was
        // tapped.
        items.forEach { item ->
            DrawerItem(
                text = item.text,
                imageVector = item.icon,
                colors = colors,
                onClick = { onNavigate(item) }
            )
        }
    }
}
