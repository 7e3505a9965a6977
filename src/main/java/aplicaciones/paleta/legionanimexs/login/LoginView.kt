/*
 * Draws the login screen over a full-screen background and sends each action to LoginViewModel,
 * which holds the field values, error flags, mode flags, loading flag and alerts. The card content
 * depends on the model's modes. Recovery mode shows only the email and the code request. Otherwise
 * the password fields, login button, mode toggles and Google and guest entries appear, with a
 * confirmation field added in register mode. Google sign-in goes through an activity-result
 * launcher. Its callback turns the account's ID token into a Firebase credential, then calls the
 * same loginRequested the email form uses. The loading overlay, snackbar and sync alert come last
 * in the Box, so they are drawn above the card.
 */
package aplicaciones.paleta.legionanimexs.login

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.ui.views.AlertView
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.login.ui.viewmodel.LoginViewModel
import aplicaciones.paleta.legionanimexs.login.ui.views.ForgotPasswordButton
import aplicaciones.paleta.legionanimexs.login.ui.views.RegisterButton
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.ui.theme.ColorPaletaRed
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.GoogleAuthProvider

/**
 * Login screen: log in, sign up (register mode), password recovery request (recovery mode), Google
 * sign-in and guest access. After a login that offers it, the sync alert asks whether to upload the
 * local favorites.
 */
@Composable
fun LoginView(model: LoginViewModel) {
    // Read from a CompositionLocal, so the screen uses whatever NavController the navigation host
    // provides. It is also the controller handed to every model call that navigates.
    val navController = LocalNavigationDefault.current
    val context = LocalContext.current
    // With initial = true, the snackbar is drawn in dark style until the darkMode flow emits its
    // first value.
    val isDark = model.darkMode.collectAsState(initial = true).value
    // One message for all three Google failure paths: building or launching the client, reading
    // the result, and a failed Firebase sign-in.
    val googleError = "No fue posible iniciar sesión con Google."

    // Google account → Firebase credential → social login (v1/login) with the account's data.
    val googleLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        try {
            // Task.result throws unless the sign-in task succeeded, for example when the account
            // picker is cancelled. That lands in the catch below.
            val account = GoogleSignIn.getSignedInAccountFromIntent(result.data).result
            // Only the ID token is passed. The null second argument means no access token.
            val credential = GoogleAuthProvider.getCredential(account.idToken, null)
            // The callback only reports success or failure. On success the Google account's data
            // is copied into the model before the login request is sent.
            model.signInWithGoogleCredential(credential) { success ->
                if (success) {
                    model.setEmail(account.email.orEmpty())
                    // account.id goes into firstName and displayName into lastName, as the code
                    // has it. orEmpty turns a missing value into an empty string.
                    model.firstName.value = account.id.orEmpty()
                    model.lastName.value = account.displayName.orEmpty()
                    // true marks a social login and carries the Google ID token. The email form
                    // passes false and an empty token instead.
                    model.loginRequested(navController, true, account.idToken.orEmpty())
                } else {
                    model.snackBar.showMessage(googleError)
                }
            }
        } catch (e: Exception) {
            model.snackBar.showMessage(googleError)
        }
    }

    // Box children stack in the order written. The background sits under everything, and the
    // overlays after the Column sit on top of the card.
    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(id = R.drawable.fondo5),
            contentDescription = "fondo",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // verticalScroll lets the card scroll when its content is taller than the screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(24.dp))
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // appHeaderLambda needs a ColumnScope receiver, so it is invoked with this
                    // inner Column's scope.
                    LoginScreenLambdas.appHeaderLambda(this)

                    // The field shows the model's value and sends each keystroke back through
                    // setEmail, so the text lives in the model and survives mode switches.
                    OutlinedTextField(
                        value = model.getEmail(),
                        onValueChange = { model.setEmail(it) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("login_email"),
                        label = LoginScreenLambdas.emailLabelLambda,
                        isError = model.getEmailError(),
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
                    )
                    // The message text is shown only while the model's error flag is set.
                    if (model.getEmailError()) {
                        ErrorText(model.emailErrorMessage.value)
                    }

                    // This branch replaces the whole password block, the login button, the mode
                    // toggles and the Google and guest entries.
                    if (model.getIsRecoveryMode()) {
                        // Recovery request: only the email is needed; the code arrives by mail.
                        Button(
                            onClick = { model.requestVerificationCode(context, navController) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 16.dp),
                            content = LoginScreenLambdas.sendRecoveryButtonLambda
                        )
                        // Clearing the flag brings back the else branch on the next recomposition,
                        // with the email already typed.
                        OutlinedButton(
                            onClick = { model.isRecoveryMode.value = false },
                            modifier = Modifier.fillMaxWidth(),
                            content = LoginScreenLambdas.backToSignInButtonLambda
                        )
                    } else {
                        // isSignInMode here only controls password visibility: true shows plain
                        // text, false masks it with dots.
                        OutlinedTextField(
                            value = model.getPassword(),
                            onValueChange = { model.setPassword(it) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("login_password"),
                            label = LoginScreenLambdas.passwordLabelLambda,
                            isError = model.getPasswordError(),
                            singleLine = true,
                            trailingIcon = {
                                IconButton(onClick = { model.isSignInMode.value = !model.isSignInMode.value }) {
                                    // The icon shows the next action: VisibilityOff while the text
                                    // is readable. A null description makes accessibility services
                                    // skip it.
                                    Icon(
                                        imageVector = if (model.isSignInMode.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                                        contentDescription = null
                                    )
                                }
                            },
                            visualTransformation = if (model.isSignInMode.value) VisualTransformation.None else PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
                        )
                        // Only register mode adds the confirmation field. It shares the visibility
                        // toggle with the password field and has no error flag of its own.
                        if (model.getIsRegisterMode()) {
                            OutlinedTextField(
                                value = model.confirmPassword.value,
                                onValueChange = { model.confirmPassword.value = it },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .testTag("login_confirm_password"),
                                label = { Text(text = "Confirmar contraseña") },
                                singleLine = true,
                                visualTransformation = if (model.isSignInMode.value) VisualTransformation.None else PasswordVisualTransformation(),
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
                            )
                        }
                        // Password errors show under the confirmation field when it is present.
                        if (model.getPasswordError()) {
                            ErrorText(model.passwordErrorMessage.value)
                        }

                        // validateInputs(false) checks the login or register form, while
                        // ForgotPasswordAction passes true. Only input that passes reaches
                        // loginRequested.
                        Button(
                            onClick = {
                                if (model.validateInputs(false)) {
                                    model.loginRequested(navController, false, "")
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 16.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = ColorPaletaRed, contentColor = Color.White)
                        ) {
                            // One button serves both modes. Only its label follows the register
                            // flag, and it sends the same loginRequested call either way.
                            Text(text = if (model.getIsRegisterMode()) "Registrarse" else "Iniciar sesión")
                        }

                        Spacer(modifier = Modifier.height(8.dp))
                        // Toggling register mode adds or removes the confirmation field and
                        // changes the main button's label.
                        RegisterButton(
                            onClick = { model.isRegisterMode.value = !model.isRegisterMode.value },
                            isRegistered = model.getIsRegisterMode(),
                            isEnabled = true,
                            modifier = Modifier.fillMaxWidth()
                        )
                        // Sets recovery mode, which hides this whole branch on the next
                        // recomposition.
                        ForgotPasswordButton(
                            onClick = { model.isRecoveryMode.value = true },
                            isButton = false
                        )

                        OutlinedButton(
                            onClick = {
                                try {
                                    // The options ask for the account's email, which the result
                                    // callback copies into the model.
                                    val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                        .requestEmail()
                                        .build()
                                    // A failure here is caught before the picker opens and
                                    // reported with the same message as a failed result.
                                    googleLauncher.launch(GoogleSignIn.getClient(context, options).signInIntent)
                                } catch (e: Exception) {
                                    model.snackBar.showMessage(googleError)
                                }
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(text = "Iniciar sesión con Google")
                        }

                        // Guest access skips validation and any login request. The model is only
                        // marked as a guest before going to Recents.
                        OutlinedButton(
                            onClick = {
                                model.setGuest()
                                navController.navigate(Routes.Recents)
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(text = "Continuar como invitado")
                        }
                        // Called with no arguments because this lambda has no receiver. It sits
                        // under the guest button.
                        LoginScreenLambdas.noPersistenceMessageLambda()
                    }
                }
            }
        }

        // Drawn after the Column, so while loading it covers the card.
        if (model.loading.value) {
            NowLoading(modifier = Modifier.fillMaxSize())
        }

        // TopCenter alignment places the snackbar at the top of the Box, over the background and
        // the card.
        SnackBarView(model.snackBar.message, Modifier.align(Alignment.TopCenter), isDark)

        // Offered after a login when the region allows it: upload the local favorites or go on.
        AlertView(
            model.syncAlert.getMessage(), "Sí",
            { model.syncFavorites(navController) },
            "No",
            {
                // "No" closes the alert and goes on to Recents without syncing. The trailing
                // lambda only hides the alert and stays on this screen.
                model.syncAlert.hide()
                navController.navigate(Routes.Recents)
            }
        ) { model.syncAlert.hide() }
    }
}

/**
 * A red small label with a 4dp gap above it. Both callers draw it only while the matching error
 * flag is set.
 */
@Composable
private fun ErrorText(message: String) {
    Spacer(modifier = Modifier.height(4.dp))
    Text(
        text = message,
        modifier = Modifier.fillMaxWidth(),
        color = Color.Red,
        style = MaterialTheme.typography.labelSmall
    )
}
