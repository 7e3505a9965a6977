/*
 * Copies every emitted notification count into the view model's notificationCountFlow.
 */
package aplicaciones.paleta.legionanimexs.navigation.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class NotificationCountCollector (private val viewModel: NavigationViewModel) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        viewModel.notificationCountFlow.value = value
    }

}
