/*
 * Holds one notification record; its text fields may be null, while its numeric fields are
 * declared non-nullable.
 */
package aplicaciones.paleta.legionanimexs.notifications.data.network.response

data class NotificationApiModel(
    val date: Long,
    val idEpisode: Int,
    val idAnime: Int,
    val title: String?,
    val body: String?,
    val sentAt: String?,
    val kind: Int,
    val topic: String?,
    val link: String?
)
