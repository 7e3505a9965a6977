/*
 * Builds a suggestion request from the form's text fields plus the provider, incidence and report
 * flag held in a ContactUsModel. It then hands the request to the repository and returns whatever
 * the repository gives back, unchanged.
 */
package aplicaciones.paleta.legionanimexs.contactus.domain

import aplicaciones.paleta.legionanimexs.contactus.data.SuggestionRepository
import aplicaciones.paleta.legionanimexs.contactus.data.network.SuggestionRequest
import aplicaciones.paleta.legionanimexs.contactus.ui.models.ContactUsModel
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions

class ContactUsUseCase(
	private val repository: SuggestionRepository,
	private val commonFunctions: UCommonFunctions
) {
	suspend fun submitSuggestion(
		title: String,
		message: String,
		contact: String,
		reference: String?,
		model: ContactUsModel
	) : Any {

		// A null or blank reference is sent as "0", so the minute field is never blank.
		val ref = if (reference.isNullOrBlank()) "0" else reference
		val provider = model.provider
		val incidence = model.incidence
		val isReport = model.isReport
		// The version sent is the third entry of the version info.
		val version = commonFunctions.getVersionInfo()[2]

		// The title fills email, contact fills both country and deviceCountry, and other is always
		// 1.
		val request = SuggestionRequest(
			email = title,
			comment = message,
			country = contact,
			other = 1,
			option = provider,
			incidence = incidence,
			minute = ref,
			isReport = isReport,
			versionReport = version,
			deviceCountry = contact
		)

		return repository.sendSuggestionToApi(request)
	}
}
