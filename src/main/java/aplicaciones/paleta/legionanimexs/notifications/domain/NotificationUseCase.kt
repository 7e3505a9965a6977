package aplicaciones.paleta.legionanimexs.notifications.domain

import aplicaciones.paleta.legionanimexs.notifications.data.NotificationCenterRepository
import kotlinx.coroutines.flow.Flow

class NotificationUseCase(
    val centerRepository: NotificationCenterRepository
) {
    // Cuenta de notificaciones guardadas, se actualiza al agregar o eliminar
    fun getNotificationCount(): Flow<Int> =
        centerRepository.notificationsRepository.getNotificationCount()
}
