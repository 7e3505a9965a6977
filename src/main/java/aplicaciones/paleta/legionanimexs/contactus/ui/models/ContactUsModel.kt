/*
 * Holds the contact form's mutable, serializable state, with Spanish default text for the title
 * and languages; option and incidence start at -1 and both lists start empty.
 */
package aplicaciones.paleta.legionanimexs.contactus.ui.models

import kotlinx.serialization.Serializable

@Serializable
data class ContactUsModel(
	var title: String = "Sugerencias",
	var message: String = "",
	var isReport: Boolean = false,
	var option: Int = -1,
	var provider: String = "",
	var anime: String = "",
	var episode: String = "",
	var language: String = "Japonés",
	var inverseLanguage: String = "Latino/Castellano",
	var options: List<String> = emptyList(),
	var incidences: List<String> = emptyList(),
	var incidence: Int = -1,
	var canReport: Boolean = false
)
