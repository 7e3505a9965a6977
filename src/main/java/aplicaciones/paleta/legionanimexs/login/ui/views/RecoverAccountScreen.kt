/*
 * Shows the password-recovery form for a given email; RecoverAccountScreen swaps between a
 * full-screen loader and the form based on the view model's loading flag. The form reads and
 * writes all editable state through LoginViewModel, including password, confirmation, verification
 * code, visibility flags and per-field error messages, while the email stays fixed to the
 * argument. Pressing the recovery button hands the model, context and NavController to
 * ForgotPasswordAction. Busy progress, snack-bar messages and alerts are then drawn from the same
 * model over the form.
 */
package aplicaciones.paleta.legionanimexs.login.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.ui.views.AlertView
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.login.ForgotPasswordAction
import aplicaciones.paleta.legionanimexs.login.ui.viewmodel.LoginViewModel
import aplicaciones.paleta.legionanimexs.navigation.views.BackButtonIcon
import aplicaciones.paleta.legionanimexs.ui.theme.ButtonColor
import aplicaciones.paleta.legionanimexs.core.constants.Images

/**
 * The email comes from the caller and is never edited here, while every other field value comes
 * from the model, so anything the model already holds is shown when the screen opens.
 */
@Composable
fun RecoverAccountScreen(
    email: String,
    model: LoginViewModel,
    navController: NavController
) {

    Box(modifier = Modifier.fillMaxSize()) {
        // loading replaces the whole form with the loader, whereas isBusy below only adds a
        // spinner above a form that stays visible.
        if (model.loading.value)
            NowLoading(modifier = Modifier.fillMaxSize())
        else
            RecoverAccountView(
                email = email,
                model = model,
                navController = navController
            )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecoverAccountView(
    email: String,
    model: LoginViewModel,
    navController: NavController
) {
    // Captured during composition for the recovery button's click callback, where LocalContext
    // cannot be read.
    val ctx = LocalContext.current
    //SE CREA EL BOX CONTENEDOR
    Box(
        modifier = Modifier.fillMaxSize()
    ) {

        //FONDO
        Image(
            painter = painterResource(id = R.drawable.fondo5),
            contentDescription = "fondo",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )

        // navigateUp leaves this screen for the previous destination in the NavController.
        BackButtonIcon { navController.navigateUp() }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(56.dp))

            if (model.isBusy.value)
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(60.dp)
                        .padding(bottom = 8.dp)
                )

            // The Card itself scrolls, so the form stays usable when the keyboard or a small
            // screen leaves less height than the fields need.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(
                        rememberScrollState()
                    ),
                shape = RoundedCornerShape(8.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
            ) {

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    //ICONO
                    Image(
                        painter = painterResource(id = Images.legionAnimeXsLogo),
                        contentDescription = "Logo",
                        modifier = Modifier
                            .width(200.dp)
                            .height(60.dp)
                    )
                    //CORREO
                    OutlinedTextField(
                        value = email,
                        onValueChange = {},
                        modifier = Modifier.fillMaxWidth(),
                        readOnly = true,
                        label = { Text(text = "Correo") },
                        isError = model.getEmailError(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
                    )

                    // The email field above is read-only and its onValueChange does nothing, so
                    // the address cannot be changed here. It can still show an error from the
                    // model, whose message appears below in red.
                    if (model.getEmailError()) {
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = model.emailErrorMessage.value,
                            modifier = Modifier.align(Alignment.Start),
                            color = Color.Red,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }

                    //CREDENCIAL
                    OutlinedTextField(
                        value = model.getPassword(),
                        onValueChange = { model.setPassword(it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(text = "Contraseña") },
                        //MUESTRA VISIBILIDAD DE LA CREDENCIAL
                        trailingIcon = {
                            IconButton(onClick = {
                                model.isSignInMode.value = !model.isSignInMode.value
                            }) {
                                // The two visibility flags are independent: isSignInMode controls
                                // only the password field and isRecoveryMode only the confirmation
                                // field. While a flag is true the text is shown plainly and the
                                // icon offers to hide it.
                                Icon(
                                    imageVector = if (model.isSignInMode.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                                    contentDescription = if (model.isSignInMode.value) stringResource(id = R.string.password_hide) else stringResource(id = R.string.password_show)
                                )
                            }
                        },
                        isError = model.getPasswordError(),
                        visualTransformation = if (model.isSignInMode.value) VisualTransformation.None else PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Next
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {}
                        ),
                    )

                    // Error text appears only while the model reports an error for the field, and
                    // its wording comes from the model's matching message state.
                    if (model.getPasswordError()) {
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = model.passwordErrorMessage.value,
                            modifier = Modifier.align(Alignment.Start),
                            color = Color.Red,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }

                    //CREDENCIAL DE CONFIRMACION
                    OutlinedTextField(
                        value = model.confirmPassword.value,
                        onValueChange = { model.confirmPassword.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(text = "Confirmar contraseña") },
                        //MUESTRA VISIBILIDAD DE LA CREDENCIAL DE CONFIRMACION
                        trailingIcon = {
                            IconButton(onClick = {
                                model.isRecoveryMode.value = !model.isRecoveryMode.value
                            }) {
                                // The confirmation field takes its error state from
                                // getGeneralError, so the general error message is the one shown
                                // beneath it.
                                Icon(
                                    imageVector = if (model.isRecoveryMode.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                                    contentDescription = if (model.isRecoveryMode.value) stringResource(id = R.string.password_hide) else stringResource(id = R.string.password_show)
                                )
                            }
                        },
                        isError = model.getGeneralError(),
                        visualTransformation = if (model.isRecoveryMode.value) VisualTransformation.None else PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Next
                        ),
                        keyboardActions = KeyboardActions(
                            onNext = {}
                        ),
                    )

                    // The code field after this block uses the default keyboard and ends the form
                    // with ImeAction.Done; what is typed is written straight into the model's
                    // verificationCode state.
                    if (model.getGeneralError()) {
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = model.generalErrorMessage.value,
                            modifier = Modifier.align(Alignment.Start),
                            color = Color.Red,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }

                    //CODIGO
                    OutlinedTextField(
                        value = model.verificationCode.value,
                        onValueChange = { model.verificationCode.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(text = "Código") },
                        keyboardOptions = KeyboardOptions(
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {}
                        ),
                    )

                    //BOTON DE RECUPERACION
                    Button(
                        onClick = {
                            ForgotPasswordAction(
                                model = model,
                                ctx = ctx,
                                navController = navController,
                            )
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = ButtonColor,
                            contentColor = Color.White
                        )
                    ) {
                        // The click hands over no field values directly: the entered password,
                        // confirmation and code reach ForgotPasswordAction only through the model
                        // passed with the context and NavController.
                        Text(text = "Recuperar cuenta")
                    }

                    Text(
                        text = stringResource(id = R.string.forgot_current_password),
                        modifier = Modifier.padding(8.dp)
                    )
                }
            }
        }

        // Declared after the form so it is drawn on top, aligned to the top edge; its third
        // argument is the model's darkMode, which reads false until the flow emits.
        SnackBarView(
            model.snackBar.message,
            Modifier.align(Alignment.TopCenter),
            model.darkMode.collectAsState(initial = false).value
        )

        // Shows the model's current alert message with an Aceptar button whose action hides the
        // alert; the trailing lambda is empty.
        AlertView(
            model.alert.getMessage(), "Aceptar",
            { model.alert.hide() }
        ) {}
    }

}
