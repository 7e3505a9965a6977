package aplicaciones.paleta.legionanimexs.login

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.navigation.Routes
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.server.AccountRoutes
import stubs.server.Host
import stubs.server.StandInServer

/**
 * Jobs 7, 8, 10, 11 and 17: log in, sign up, guest, password recovery and the awards store, from the
 * login screen (reached by route) against the stand-in server; plus a wrong password, an empty
 * email and an exchange with too few points.
 */
class AccountTest : AppTestBase() {

    private val email = "legionario@example.com"
    private val password = "clave12345"

    @Before
    fun clearAccounts() {
        AccountRoutes.reset()
    }

    /** An account the server already has, as if made on another device. */
    private fun seedAccount() {
        val connection = URL(StandInServer.url(Host.API) + "v2/sign_up").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write("""{"email":"$email","password":"$password"}""".toByteArray()) }
        assertEquals(200, connection.responseCode)
        connection.disconnect()
    }

    private fun click(text: String) {
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    }

    private fun type(tag: String, text: String) {
        compose.onNode(hasTestTag(tag)).performTextInput(text)
    }

    private fun logIn() {
        launch(Routes.Login)
        waitForText("Continuar como invitado")
        type("login_email", email)
        type("login_password", password)
        click("Iniciar sesión")
    }

    private fun hasSession(): Boolean = runBlocking { MyApplication.current.settings.hasSession() }

    @Test
    fun logInWithEmailAndPassword() {
        seedAccount()
        logIn()
        compose.waitUntil(20_000) { hasSession() }
    }

    @Test
    fun wrongPasswordShowsTheServerMessage() {
        seedAccount()
        launch(Routes.Login)
        waitForText("Continuar como invitado")
        type("login_email", email)
        type("login_password", "otraclave99")
        click("Iniciar sesión")
        waitForText("Correo o contraseña incorrectos.")
        assertTrue(!hasSession())
    }

    @Test
    fun emptyEmailIsRejectedBeforeAnyRequest() {
        launch(Routes.Login)
        waitForText("Continuar como invitado")
        type("login_password", password)
        click("Iniciar sesión")
        waitForText("Este campo es requerido.")
        assertTrue(AccountRoutes.account("") == null && !hasSession())
    }

    @Test
    fun signUpCreatesTheAccount() {
        launch(Routes.Login)
        waitForText("Continuar como invitado")
        click("Registrarse")
        waitForText("Confirmar contraseña")
        type("login_email", email)
        type("login_password", password)
        type("login_confirm_password", password)
        compose.onAllNodes(hasText("Registrarse") and hasClickAction())[0].performClick()
        compose.waitUntil(20_000) { AccountRoutes.account(email) != null }
        compose.waitUntil(20_000) { hasSession() }
        assertEquals(password, AccountRoutes.account(email)!!.password)
    }

    @Test
    fun continueAsGuest() {
        launch(Routes.Login)
        waitForText("Continuar como invitado")
        click("Continuar como invitado")
        compose.waitUntil(20_000) { !screenText().contains("Continuar como invitado") }
        assertTrue(!hasSession())
    }

    @Test
    fun recoverPasswordWithTheMailedCode() {
        seedAccount()
        launch(Routes.Login)
        waitForText("Continuar como invitado")
        click("¿Olvidaste tu contraseña?")
        type("login_email", email)
        click("Enviar recuperación")
        waitForText("Código")
        compose.waitUntil(10_000) { AccountRoutes.recoveryCode(email) != null }

        val newPassword = "nuevaclave77"
        compose.onAllNodes(hasText("Contraseña")).onFirst().performTextInput(newPassword)
        compose.onAllNodes(hasText("Confirmar contraseña")).onFirst().performTextInput(newPassword)
        compose.onAllNodes(hasText("Código")).onFirst().performTextInput(AccountRoutes.recoveryCode(email)!!)
        click("Recuperar cuenta")
        compose.waitUntil(20_000) { AccountRoutes.account(email)!!.password == newPassword }
    }

    @Test
    fun exchangeAnAwardInTheStore() {
        seedAccount()
        AccountRoutes.account(email)!!.wallet = 150
        logIn()
        compose.waitUntil(20_000) { hasSession() }
        scenario!!.close()

        launch(Routes.Store)
        waitForText("Insignia dorada")
        compose.onAllNodes(hasText("Canjear") and hasClickAction())[1].performClick()
        waitForText("Premio canjeado")
        assertEquals(50, AccountRoutes.account(email)!!.wallet)
        assertEquals(listOf(2), AccountRoutes.account(email)!!.awards)
    }

    @Test
    fun exchangeWithTooFewPointsIsRefused() {
        seedAccount()
        logIn()
        compose.waitUntil(20_000) { hasSession() }
        scenario!!.close()

        launch(Routes.Store)
        waitForText("Insignia dorada")
        compose.onAllNodes(hasText("Canjear") and hasClickAction())[1].performClick()
        waitForText("No tienes puntos suficientes")
        assertTrue(AccountRoutes.account(email)!!.awards.isEmpty())
    }
}
