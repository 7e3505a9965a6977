/*
 * Episode record with anime and episode names, image URL, seen and resume flags, and a nullable
 * time.
 */
package aplicaciones.paleta.legionanimexs.core.ui.models

data class MyLastVideo(
    val msg: String,
    val id: Int,
    val animeId: Int,
    val seen: Boolean,
    val resumeContent: Boolean,
    val time: Float?,
    val animeName: String,
    val episodeName: String,
    val imgUrl: String
)
