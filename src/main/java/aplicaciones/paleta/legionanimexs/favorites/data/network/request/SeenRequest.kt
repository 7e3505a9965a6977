/*
 * The snake_case property name is itself the JSON key.
 */
package aplicaciones.paleta.legionanimexs.favorites.data.network.request

data class SeenRequest(
    val episode_id: Int,
    val status: Int
)
