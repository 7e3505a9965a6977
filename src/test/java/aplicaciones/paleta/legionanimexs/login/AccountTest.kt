package aplicaciones.paleta.legionanimexs.login

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import aplicaciones.paleta.legionanimexs.AppTestBase
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.core.utils.rewards.RewardedAdsHelper
import aplicaciones.paleta.legionanimexs.login.data.LoginResponse
import aplicaciones.paleta.legionanimexs.login.ui.viewmodel.LoginViewModel
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.navigation.viewmodel.NavigationViewModel
import aplicaciones.paleta.legionanimexs.navigation.viewmodel.PointsLoader
import aplicaciones.paleta.legionanimexs.recents.ui.model.RecentModel
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.AccountRoutes
import stubs.server.Host
import stubs.server.StandInServer

/**
 * Log in, sign up, Google sign-in, guest, password recovery, syncing favorites, my
 * account, log out, delete account, points for a rewarded video and the awards store, from the login
 * screen (reached by route) against the stand-in server; plus a wrong password, an empty email and an
 * exchange with too few points.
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
        waitFor("a session") { hasSession() }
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
        waitFor("the account") { AccountRoutes.account(email) != null }
        waitFor("a session") { hasSession() }
        assertEquals(password, AccountRoutes.account(email)!!.password)
    }

    @Test
    fun continueAsGuest() {
        launch(Routes.Login)
        waitForText("Continuar como invitado")
        click("Continuar como invitado")
        waitFor("leaving the login") { !screenText().contains("Continuar como invitado") }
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
        waitFor("a recovery code") { AccountRoutes.recoveryCode(email) != null }

        val newPassword = "nuevaclave77"
        compose.onAllNodes(hasText("Contraseña")).onFirst().performTextInput(newPassword)
        compose.onAllNodes(hasText("Confirmar contraseña")).onFirst().performTextInput(newPassword)
        compose.onAllNodes(hasText("Código")).onFirst().performTextInput(AccountRoutes.recoveryCode(email)!!)
        click("Recuperar cuenta")
        waitFor("the new password") { AccountRoutes.account(email)!!.password == newPassword }
    }

    @Test
    fun exchangeAnAwardInTheStore() {
        seedAccount()
        AccountRoutes.account(email)!!.wallet = 150
        logIn()
        waitFor("a session") { hasSession() }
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
        waitFor("a session") { hasSession() }
        scenario!!.close()

        launch(Routes.Store)
        waitForText("Insignia dorada")
        compose.onAllNodes(hasText("Canjear") and hasClickAction())[1].performClick()
        waitForText("No tienes puntos suficientes")
        assertTrue(AccountRoutes.account(email)!!.awards.isEmpty())
    }

    /** A ViewModel of the running activity, made by the app's Hilt factory. */
    private inline fun <reified T : ViewModel> activityViewModel(): T {
        var model: T? = null
        scenario!!.onActivity { model = ViewModelProvider(it)[T::class.java] }
        return model!!
    }

    /** Logs in through the login screen; the app then opens recents. */
    private fun logInToRecents() {
        seedAccount()
        logIn()
        waitFor("a session") { hasSession() }
        waitFor("recents") { screenText().contains("[Menu]") }
    }

    /** From recents, the drawer's header (the session's email) opens my account. */
    private fun openMyAccount() {
        compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("Menu") and hasClickAction()).onFirst().performClick()
        compose.onAllNodes(hasText(email) and hasClickAction()).onFirst().performClick()
        waitForText("Mi cuenta legionario")
    }

    @Test
    fun googleSignInWithoutFirebaseShowsTheMessage() {
        launch(Routes.Login)
        waitForText("Continuar como invitado")
        click("Iniciar sesión con Google")
        // The sign-in activity hands back an account; Firebase Auth (a stand-in) answers "not
        // signed in". (Without Play services' manifest entries the client throws before starting it,
        // with the same message.)
        scenario!!.onActivity { activity ->
            val shadow = shadowOf(activity)
            shadow.nextStartedActivityForResult?.let {
                shadow.receiveResult(it.intent, Activity.RESULT_OK,
                    Intent().putExtra("googleSignInAccount", GoogleSignInAccount.createDefault()))
            }
        }
        waitForText("No fue posible iniciar sesión con Google.")
        assertFalse(hasSession())
    }

    @Test
    fun syncFavoritesAfterLogIn() {
        logInToRecents()
        val useCase = activityViewModel<LoginViewModel>().loginUseCase
        // A favorite kept on this device before the login.
        runBlocking { useCase.repository.animeRepository.saveOrUpdateFavorite(true, RecentModel(id = 31, animeId = 7, name = "Kage Tantei")) }
        // The sync alert's "Sí" runs this; the alert is offered only in a valid region (integrity flag).
        val response = runBlocking { useCase.syncFavorites() }
        assertEquals("Favoritos sincronizados.", (response as LoginResponse.Success).message)
        assertTrue(AccountRoutes.account(email)!!.syncJson.replace(" ", "").contains("\"favorites\":[7]"))
    }

    @Test
    fun myAccountShowsTheProfileFromTheDashboard() {
        seedAccount()
        AccountRoutes.account(email)!!.wallet = 75
        logInToRecents()
        openMyAccount()
        waitForText("75")
        assertTrue(screenText().contains(email))
    }

    @Test
    fun logOutClearsTheSession() {
        logInToRecents()
        openMyAccount()
        waitForText(email)
        compose.onAllNodes(hasText("Cerrar sesión") and hasClickAction()).onFirst().performClick()
        click("Aceptar")
        waitForText("Continuar como invitado")
        assertFalse(hasSession())
        assertTrue(AccountRoutes.account(email) != null)
    }

    @Test
    fun deleteAccountReachesTheServerAndClearsTheSession() {
        logInToRecents()
        openMyAccount()
        waitForText("Eliminar cuenta para siempre")
        click("Eliminar cuenta para siempre")
        waitForText("Precaución")
        click("Aceptar")
        waitForText("Advertencia final")
        click("Borrar Usuario")
        // The screen closes while the deletion goes on (its ViewModel's steps run on after that):
        // wait for the server, then for the session, read off the main thread, then the login.
        eventually { AccountRoutes.account(email) == null }
        eventually { !background { MyApplication.current.settings.hasSession() } }
        waitForText("Continuar como invitado")
    }

    @Test
    fun rewardedVideoWithoutAnAdGivesNoPointsAndTheServerPaysAWatchedOne() {
        logInToRecents()
        val model = activityViewModel<NavigationViewModel>()
        scenario!!.onActivity { activity ->
            model.rewardedAdsHelper = RewardedAdsHelper(activity)
            // The drawer's "Vídeo x2 puntos" item (listed only in a valid region).
            val item = model.buildDrawerItems(isLoggedIn = true, regionValid = true, darkMode = true, isRecentScreen = false)
                .first { it.route == Routes.Points }
            model.onDrawerItemClick(item, activity, NavController(activity))
        }
        // Every ad network answers "no ad": nothing is watched, no points are asked for.
        compose.waitForIdle()
        assertFalse(model.alertViewModel.getMessage().showAlert)
        assertEquals(0, AccountRoutes.account(email)!!.wallet)

        // What a watched video runs: the server adds the points and the app shows them.
        runBlocking { PointsLoader(model).run() }
        assertEquals("Puntos", model.alertViewModel.getMessage().title)
        assertEquals(2, AccountRoutes.account(email)!!.wallet)
    }
}
