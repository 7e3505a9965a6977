/*
 * Carries an opened notification's data; only title and message are required, and the other fields
 * default to zero or an empty link.
 */
package aplicaciones.paleta.legionanimexs.notifications.ui.model

import kotlinx.serialization.Serializable

/**
 * The generated serializer encodes and decodes instances, and decoding uses the defaults when a
 * field is absent.
 */
@Serializable
data class OpenedNotificationModel(
    var id: Long = 0,
    val title: String,
    val message: String,
    var kind: Int = 0,
    var episodeId: Int = 0,
    var animeId: Int = 0,
    var link: String = ""
)
