/*
 * One advice notice as carried in AdviceApiResponse; only url is declared nullable, and deleted_at
 * is typed Any.
 */
package aplicaciones.paleta.legionanimexs.splash.data.network.response

data class Advice(
    val id: Int,
    val title: String,
    val body: String,
    val is_active: String,
    val created_at: String,
    val updated_at: String,
    val deleted_at: Any,
    val is_default: Int,
    val url: String?
)
