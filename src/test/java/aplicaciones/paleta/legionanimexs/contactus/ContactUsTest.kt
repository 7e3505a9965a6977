/*
 * Fills and submits the suggestions form, then checks what the stub's MusicRoutes recorded. setUp
 * clears that record, grants fine location, opens the form by its route and types the email, so
 * each test is left with only the comment and the send. The denial test takes the permission back
 * after setUp to reach the prompt that offers sending without location. MusicRoutes.suggestions is
 * read under a lock on MusicRoutes in every check.
 */
package aplicaciones.paleta.legionanimexs.contactus

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.news.clickText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.MusicRoutes

/** The contact form (suggestions), sent to v1/suggestions, and its required comment. */
class ContactUsTest : AppTestBase() {

    @Before
    fun setUp() {
        // Clearing first lets single() and isEmpty() below see only what this test sends.
        MusicRoutes.reset()
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        launch(CONTACT_US)
        waitForText("Correo electrónico")
        type("Correo electrónico", "fan@example.com")
    }

    /**
     * A field is found by its hint text together with a set-text action, so plain text with the
     * same words is not matched.
     */
    private fun type(hint: String, text: String) {
        compose.onNode(hasSetTextAction() and hasText(hint)).performTextInput(text)
    }

    @Test
    fun suggestionIsSent() {
        type("Comentarios", "Me gustaría ver más películas.")

        clickText("Enviar", scroll = true)

        waitForText("Gracias por su comunicado")
        waitForText("Recibimos su mensaje, gracias por escribirnos.")
        val sent = synchronized(MusicRoutes) { MusicRoutes.suggestions.single() }
        assertEquals("fan@example.com", sent.get("email").asString)
        assertEquals("Me gustaría ver más películas.", sent.get("comment").asString)
        // The test never types a country, so only its presence is checked, not its value.
        assertTrue(sent.get("country").asString.isNotBlank())
    }

    /** A new user, never asked for location: the form offers to send without it. */
    @Test
    fun withoutLocationPermissionTheFormCanSendWithoutIt() {
        // Denied after setUp granted it and before Enviar, so the send finds the permission
        // missing and shows the prompt.
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        type("Comentarios", "Falta el episodio 3.")

        clickText("Enviar", scroll = true)
        waitForText("Permita el acceso a la ubicación")
        clickText("Enviar sin ubicación")

        waitForText("Gracias por su comunicado")
        assertEquals("Falta el episodio 3.", synchronized(MusicRoutes) { MusicRoutes.suggestions.single() }.get("comment").asString)
    }

    @Test
    fun emptyCommentIsNotSent() {
        clickText("Enviar", scroll = true)

        // A blank comment stops at the validation message, and the stub records nothing.
        waitForText("Favor de proporcionar un comentario.")
        assertTrue(synchronized(MusicRoutes) { MusicRoutes.suggestions.isEmpty() })
    }

    companion object {
        /** The form's route: ContactUsModel with its defaults (the drawer's "Sugerencias"). */
        const val CONTACT_US = "aplicaciones.paleta.legionanimexs.contactus.ui.models.ContactUsModel"
    }
}
