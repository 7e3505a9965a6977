/*
 * Email check outcome; validateEmail pairs isError false with an empty errorMsg.
 */
package aplicaciones.paleta.legionanimexs.login.ui.model

data class EmailValidationResult(
    val isError: Boolean,
    val errorMsg: String
)
