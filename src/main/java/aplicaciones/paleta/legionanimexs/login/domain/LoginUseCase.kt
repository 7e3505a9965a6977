/*
 * Validates login, sign-up, recovery and sync input, then passes each valid request to
 * LoginRepository and returns its GeneralResponse or LoginResponse unchanged. Failed checks never
 * reach the repository; they come back as error responses that carry the messages from the
 * companion validators. The dashboard token path reads the stored session from repository.settings
 * and calls the repository only when a refresh is due. The companion functions keep no state, so
 * they can be called without an instance.
 */
package aplicaciones.paleta.legionanimexs.login.domain

import android.util.Patterns

import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.login.data.LoginRepository
import aplicaciones.paleta.legionanimexs.login.data.LoginResponse
import aplicaciones.paleta.legionanimexs.login.data.network.request.LoginOrSignUpRequest
import aplicaciones.paleta.legionanimexs.login.data.network.request.MailRequest
import aplicaciones.paleta.legionanimexs.login.data.network.request.SyncFavoritesRequest
import aplicaciones.paleta.legionanimexs.login.ui.model.EmailValidationResult
import aplicaciones.paleta.legionanimexs.login.ui.model.PasswordValidationResult

import java.security.SecureRandom

/**
 * The repository is public and gives access to its settings and animeRepository, which
 * getAuthTokenDashboard and syncFavorites read.
 */
class LoginUseCase(
    val repository: LoginRepository,
    private val time: UTime,
) {
    /**
     * The password is checked first. On success, the email, password and name go to
     * repository.changePassword, and its response is returned as is. Email and name are not
     * validated here.
     */
    suspend fun loginOrSignUp(email: String, password: String, name: String): GeneralResponse {
        val result = validatePassword(password)

        if (result.isError) return GeneralResponse.Error(result.errorMsg)

        val loginOrSignUpRequest = LoginOrSignUpRequest(email, password, name)

        return repository.changePassword(loginOrSignUpRequest)
    }

    suspend fun getAuthTokenDashboard(): GeneralResponse {

        val userSession = repository.settings.getSession()
        // A null token becomes empty, so the blank checks below treat a missing token and an empty
        // one the same way.
        val authToken = userSession.authToken.orEmpty()

        // A new token is requested only for a known email whose stored token is missing or older than six days
        val doNotExists = !userSession.email.isNullOrBlank() &&
                (authToken.isBlank() || !UTime.isWithinPeriod(6, userSession.authTime, "days"))

        return if (doNotExists) repository.doDahsboardLogin(userSession.email.orEmpty())
        else {
            // Reached when no refresh is due. A stored non-blank token is wrapped as Success. For
            // example, a blank email with no token gives Error.
            with(authToken) {
                if (isNotBlank()) GeneralResponse.Success(this)
                else GeneralResponse.Error("Not exists.")
            }
        }
    }

    suspend fun register(
        email: String,
        password: String,
        type: Int,
        rememberMe: Boolean,
        idUser: String?,
        nameUser: String?,
        tokenUser: String?
    ): LoginResponse {
        // Branches are tried in order, so a bad email is rejected for every type before type is
        // looked at.
        return when {
            email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> LoginResponse.Error("Datos incorrectos.")
            type <= 1 -> {
                // Rejects passwords shorter than eight characters: seven characters fail and eight
                // pass, the same limit validatePassword uses.
                if (password.length <= 7) LoginResponse.Error("Datos incorrectos.")
                else {
                    val usu = randomString().let { txt -> if (txt.isEmpty()) randomString() else txt }

                    return repository.loginOrSignUp(
                        LoginOrSignUpRequest(email, password, usu, "normal"),
                        type,
                        rememberMe
                    )
                }
            }
            else -> {
                // For types above 1 the caller's password is ignored and a random string fills the
                // second request slot. A null token, id or user name is sent as an empty string.
                val name = randomString()

                repository.loginOrSignUp(
                    LoginOrSignUpRequest(
                        email, name, tokenUser.orEmpty(),
                        "facebook", idUser.orEmpty(), nameUser.orEmpty()
                    ),
                    type, rememberMe
                )
            }
        }
    }

    suspend fun sendMailRequest(email: String): GeneralResponse {
        val result = validateEmail(email)

        if (result.isError) return GeneralResponse.Error(result.errorMsg)

        val mailRequest = MailRequest(email)

        return repository.recoverAccount(mailRequest)
    }

    suspend fun syncFavorites(): LoginResponse {

        // A null or blank payload stops here, so an empty sync request is never sent.
        val json = repository.animeRepository.getMyFavoriteAndMore()

        return if (json.isNullOrBlank()) LoginResponse.Error("No hay datos nuevos para sincronizar.")
        else {
            val request = SyncFavoritesRequest(json)

            repository.syncFavorites(request)
        }
    }

    companion object {
        fun validateEmail(email: String): EmailValidationResult {

            // An empty email gets the required-field message; any other email must match the
            // platform email pattern.
            return if (email.isEmpty()) EmailValidationResult(true, "Este campo es requerido.")
            else if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                EmailValidationResult(true, "Email inválido.")
            } else EmailValidationResult(false, "")
        }

        fun validatePassword(password: String): PasswordValidationResult {
            return if (password.isEmpty()) PasswordValidationResult(true, "Este campo es requerido.")
            else if (password.length <= 7) PasswordValidationResult(true, "Contraseña inválida al menos 8 caracteres.")
            else PasswordValidationResult(false, "")
        }

        // Eight characters from code points 32..127, skipping whitespace
        fun randomString(): String {
            // The do-while redraws any whitespace character, such as a space drawn as 32, so each
            // call returns exactly eight characters.
            val random = SecureRandom()
            val builder = StringBuilder()
            repeat(8) {
                var character: Char
                do {
                    character = (random.nextInt(96) + 32).toChar()
                } while (character.isWhitespace())
                builder.append(character)
            }
            return builder.toString()
        }
    }
}
