/*
 * Builds the contact form destination from a ContactUsModel decoded from the back stack entry.
 * When that model is a report, it seeds the form's view model with the model, its message and a
 * provider selection before showing ContactUsScreen. The view model comes from Hilt, scoped to the
 * current view model store owner, so its state and flag outlive recompositions of this
 * destination.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import aplicaciones.paleta.legionanimexs.contactus.ContactUsScreen
import aplicaciones.paleta.legionanimexs.contactus.ui.models.ContactUsModel
import aplicaciones.paleta.legionanimexs.contactus.ui.viewmodel.ContactUsViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.search.model.SelectionDialogModel

internal class ContactUsRouteContent(
    private val navController: NavHostController,
    private val appStateViewModel: AppStateViewModel,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val model = backStackEntry.toRoute<ContactUsModel>()
        val contactUsViewModel = hiltViewModel<ContactUsViewModel>()
        // The model's option value is used as the selected provider's position in the selection
        // dialog.
        model.option.let { provider ->
            // Prefill the form from the report once; the flag is cleared afterwards
            if (model.isReport && contactUsViewModel.isInitialized) {
                contactUsViewModel.contactUsModelState.value = model
                contactUsViewModel.commentsState.value = model.message
                // A positive option becomes a real selection whose id is one past its position;
                // for example, option 3 gives id "4" at position 3. Zero or a negative option
                // falls back to the placeholder entry with id "1" at position 0.
                val provName = if (provider > 0) {
                    SelectionDialogModel(
                        text = model.provider,
                        id = (provider + 1).toString(),
                        position = provider,
                    )
                } else {
                    SelectionDialogModel(
                        text = "Seleccione Proveedor",
                        id = "1",
                        position = 0,
                    )
                }
                contactUsViewModel.providerState.value = provName
                // Without clearing the flag, every recomposition would write the report values
                // back and overwrite anything the user has typed since.
                contactUsViewModel.isInitialized = false
            }
        }
        ContactUsScreen(contactUsViewModel, navController, appStateViewModel)
    }
}
