/*
 * Shows the recents screen's menu of drawer items, either as a tinted full-screen overlay with the
 * menu centered on tablets or as a modal bottom sheet on other devices, both rendering
 * SheetMenuView with one shared click handler. A picked item is first passed to
 * NavigationViewModel.onDrawerItemClick inside a coroutine, and only when that returns true does a
 * route-specific follow-up run. onOptionSelected always runs afterwards.
 */
package aplicaciones.paleta.legionanimexs.recents.ui.views

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.core.constants.KindDevice
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.navigation.SheetMenuView
import aplicaciones.paleta.legionanimexs.navigation.models.DrawerItemModel
import aplicaciones.paleta.legionanimexs.navigation.theme.ModalNavigationTheme
import aplicaciones.paleta.legionanimexs.navigation.viewmodel.NavigationViewModel
import aplicaciones.paleta.legionanimexs.recents.ui.viewmodels.RecentViewModel
import aplicaciones.paleta.legionanimexs.ui.theme.DarkMenuColor
import aplicaciones.paleta.legionanimexs.ui.theme.LightMenuColor
import kotlinx.coroutines.launch

@Composable
fun RecentsModalMenu(
    colors: ModalNavigationTheme,
    isDark: Boolean,
    controller: NavController,
    context: Context,
    sheetState: SheetState,
    items: ArrayList<DrawerItemModel>,
    navigationViewModel: NavigationViewModel,
    viewModel: RecentViewModel,
    onDismiss: () -> Unit,
    onShowManga: () -> Unit,
    onFollowers: () -> Unit,
    onOptionSelected: () -> Unit,
    appStateViewModel: AppStateViewModel
) {

    val scope = rememberCoroutineScope()

    // The keys list every captured value, so the lambda is rebuilt when any of them changes
    // instead of keeping an old isDark or callback.
    val handleOptionSelected: (DrawerItemModel) -> Unit = remember(
        scope,
        navigationViewModel,
        context,
        controller,
        viewModel,
        appStateViewModel,
        isDark,
        onOptionSelected
    ) {
        { item ->
            scope.launch {
                if (navigationViewModel.onDrawerItemClick(item, context, controller)) {
                    when (item.route) {
                        Routes.WebContent -> onShowManga()
                        Routes.Followers -> onFollowers()
                        // Only an item whose text is exactly "Refrescar" forces a reload with
                        // true; any other Recents item does nothing here.
                        Routes.Recents -> if (item.text == "Refrescar") {
                            viewModel.onRecentsRequested(true)
                        }

                        // Passes the opposite of the current isDark, so each selection flips
                        // between dark and light.
                        Routes.ChangeTheme -> appStateViewModel.changeTheme(!isDark)
                    }
                }
                // Runs after onDrawerItemClick finishes, whether it returned true or false.
                onOptionSelected()
            }
        }
    }

    // The same 30% alpha menu color tints both the tablet backdrop and the sheet container.
    val color = (if (isDark) DarkMenuColor else LightMenuColor).copy(alpha = 0.30f)


    // sheetState and onDismiss are only used in the bottom-sheet branch.
    if (KindDevice.isTablet) {
        Box(
            modifier = Modifier.fillMaxSize()
                .background(
                    color = color
                ),
            contentAlignment = Alignment.Center
        ) {
            SheetMenuView(colors, items, handleOptionSelected)
        }

    } else {
        // onDismissRequest is wrapped in remember keyed on onDismiss, so the wrapper only changes
        // when onDismiss does.
        ModalBottomSheet(
            onDismissRequest = remember(onDismiss) { { onDismiss() } },
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            containerColor = color
        ) {
            SheetMenuView(colors, items, handleOptionSelected)
        }
    }

}
