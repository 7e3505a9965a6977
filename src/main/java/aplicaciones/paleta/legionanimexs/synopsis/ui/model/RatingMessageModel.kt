/*
 * Carries a message and an integer rating average, both optional through constructor defaults.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.model

data class RatingMessageModel(val msg: String = "", val ratingAvg: Int = 0)
