/*
 * Builds a scrolling contact form whose inputs read from and write back to state holders on the
 * view model, so each keystroke or selection updates the model and the next recomposition shows
 * it. Email and country inputs are always shown. The model's isReport flag then chooses between a
 * free-text comments box and a report section. That section has a minute field and two
 * single-choice lists filled from the model's options and incidences. The send button does no
 * checking or sending itself; it only invokes the caller's requestPermissionOrSendReport callback.
 */
package aplicaciones.paleta.legionanimexs.contactus.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.contactus.ui.theme.ContactUsTheme
import aplicaciones.paleta.legionanimexs.contactus.ui.viewmodel.ContactUsViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.search.views.singleSelectField

/**
 * showDialogState and isAgentState are not used for layout here; they are passed unchanged to both
 * selection lists as highlighted and focusable, so the caller controls those two lists together.
 */
@Composable
fun ContactUsView(
    colors: ContactUsTheme,
    model: ContactUsViewModel,
    navController: NavController,
    showDialogState: Boolean,
    isAgentState: Boolean,
    requestPermissionOrSendReport: () -> Unit
) {
    // verticalScroll comes before padding, so the 16 dp side margins sit inside the scrolling
    // area. Scrolling keeps the taller report variant reachable on short screens.
    Column (
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {

        // The banner spans the full width above the title and takes no data from the model.
        BannerManagerView(Modifier.fillMaxWidth())

        // The heading is read from the model's contact-us data on each recomposition, at a fixed
        // 40 sp.
        Text(
            model.getContactUsModel().title, color = colors.title,
            fontSize = 40.sp, fontFamily = FontFamily.Default,
            modifier = Modifier
                .padding(vertical = 16.dp)
                .align(Alignment.CenterHorizontally)
        )
        // contact us
        RoundedInputField(
            colors = colors,
            value = model.emailState.value,
            onValueChange = { model.emailState.value = it },
            hint = stringResource(R.string.correo_electr_nico),
            options = KeyboardOptions(keyboardType = KeyboardType.Email)
        )

        // The country field passes no maxLength, so RoundedInputField accepts text of any length
        // here.
        RoundedInputField(
            colors = colors,
            value = model.countryState.value,
            onValueChange = { model.countryState.value = it },
            hint = stringResource(R.string.country),
            options = KeyboardOptions(keyboardType = KeyboardType.Text)
        )

        // an incident report asks for minute, provider and incidence instead of comments
        if (!model.getContactUsModel().isReport) {
            // This is the only multi-line input. It is 150 dp tall and starts text at the left
            // edge instead of using the ambient style.
            RoundedInputField(
                colors = colors,
                value = model.commentsState.value,
                onValueChange = { model.commentsState.value = it },
                hint = stringResource(R.string.comments),
                modifier = Modifier.height(150.dp),
                singleLine = false,
                style = TextStyle(textAlign = TextAlign.Start),
                options = KeyboardOptions(keyboardType = KeyboardType.Text)
            )
        } else {

            // maxLength 6 makes RoundedInputField drop any edit longer than six characters; with
            // 123456 entered, typing a seventh digit leaves the field at 123456. The number
            // keyboard only suggests digits to the input method.
            RoundedInputField(
                colors = colors,
                value = model.minuteState.value,
                onValueChange = { model.minuteState.value = it },
                hint = "Minuto aproximado de la incidencia:",
                options = KeyboardOptions(keyboardType = KeyboardType.Number),
                maxLength = 6
            )

            Spacer(modifier = Modifier.height(10.dp))
            Text("Proveedor que presenta la incidencia:", color = colors.text, modifier=Modifier.fillMaxWidth())
            Spacer(modifier = Modifier.height(5.dp))
            // The Row lets weight(1f) stretch the selector across the width. Its 8 dp top padding
            // adds to the 5 dp spacer above, leaving a 13 dp gap under the label.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
            ) {

                // A confirmed provider is stored in providerState and passed back as selectedItem,
                // so the field shows the choice on the next recomposition.
                singleSelectField(
                    modifier = Modifier.weight(1f),
                    theme    = colors.advancedTheme,
                    label     = "",
                    completeList    = model.getContactUsModel().options,
                    defaultText = "Seleccione proveedor",
                    selectedPosition = 0,
                    onSelectionConfirmed = { model.providerState.value = it },
                    selectedItem = model.providerState.value,
                    highlighted = showDialogState,
                    focusable = isAgentState
                )

            }

            Spacer(modifier = Modifier.height(10.dp))
            Text("Incidencia o detalle:", color = colors.text, modifier=Modifier.fillMaxWidth())
            Spacer(modifier = Modifier.height(5.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
            ) {

                // This list mirrors the provider list but writes incidenceState and allows two
                // lines, so longer incidence text is not cut to one line.
                singleSelectField(
                    modifier = Modifier.weight(1f),
                    theme    = colors.advancedTheme,
                    label     = "",
                    completeList    = model.getContactUsModel().incidences,
                    defaultText = "Seleccione Incidencia",
                    selectedPosition = 0,
                    onSelectionConfirmed = { model.incidenceState.value = it },
                    selectedItem = model.incidenceState.value,
                    maxLines = 2,
                    highlighted = showDialogState,
                    focusable = isAgentState
                )

            }
        }

        Spacer(modifier = Modifier.height(16.dp))
        // Any check of the entered values has to happen inside the callback, because the click
        // handler here calls it with no condition.
        Button(
            onClick = {
                requestPermissionOrSendReport()
            },
            modifier = Modifier
                .padding(vertical = 10.dp)
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally),
            shape = RectangleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = colors.button,
                contentColor = colors.buttonText
            )
        ) {
            // The button label comes from a string resource, unlike the hard-coded report labels
            // above.
            Text(stringResource(id = R.string.send_report))
        }
    }
}
