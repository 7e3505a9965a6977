/*
 * Outcome of a notifications fetch: Success carries the converted list plus a warning that
 * defaults to empty, and Error carries a message.
 */
package aplicaciones.paleta.legionanimexs.notifications.data

import aplicaciones.paleta.legionanimexs.notifications.ui.model.OpenedNotificationModel

sealed class NotificationsResponse {
    data class Success(
        val notifications: List<OpenedNotificationModel>,
        val warning: String = ""
    ) : NotificationsResponse()

    data class Error(
        val message: String
    ) : NotificationsResponse()

}
