/*
 * Carries a validation outcome: an error flag, its message and a go-to-FAQ flag.
 */
package aplicaciones.paleta.legionanimexs.contactus.ui.models

data class ContactUsValidationResult(
	var isError: Boolean,
	var errorMsg: String,
	var goToFaq: Boolean
)
