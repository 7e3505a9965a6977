/*
 * Draws a half-transparent black layer over the whole screen with an alert centred on it, whose
 * only button tries to open the system cast settings screen. A remembered flag links the two
 * alerts: a failed launch sets it, and every way out of the second alert clears it and calls
 * onDismiss.
 */
package aplicaciones.paleta.legionanimexs.prowebviews.ui.views

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape

/**
 * Muestra el diálogo de Mirror Cast sobre un fondo oscurecido.
 * Si la acción no se puede completar, se muestra un segundo diálogo de aviso.
 * @param context Contexto usado por la acción del botón
 * @param onDismiss Acción cuando se cierra el diálogo
 */
@Composable
fun MirrorCastDialog(context: Context, onDismiss: () -> Unit) {

    // Kept with remember so that a failure survives recomposition. It starts false, so only the
    // first alert is drawn until a launch throws.
    var showDialogEror by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f), RectangleShape),
        contentAlignment = Alignment.Center
    ){
        AlertDialog(
            onDismissRequest = { onDismiss() },
            confirmButton = {
                Button(onClick = {
                    try {
                        // Started with the given context and no extra flags. Any exception it
                        // throws, such as when no activity handles the action, is caught below
                        // instead of crashing.
                        context.startActivity(Intent(Settings.ACTION_CAST_SETTINGS))
                        // Only reached when startActivity returns without throwing, so the caller
                        // is told to close the dialog only after the settings screen was
                        // requested.
                        onDismiss()
                    } catch (e: Exception) {
                        // onDismiss is not called here, so the first alert stays and the second
                        // alert is drawn over it.
                        showDialogEror = true
                    }
                }) {
                    openSettingsButtonText()
                }
            },
            dismissButton = null,
            title = { mirrorCastTitle() },
            text = { mirrorCastDescription() }
        )
        if (showDialogEror) {
            AlertDialog(
                onDismissRequest = {
                    showDialogEror = false
                    onDismiss()
                },
                confirmButton = {
                    Button(onClick = {
                        showDialogEror = false
                        onDismiss()
                    }) {
                        acceptButtonText()
                    }
                },
                dismissButton = null,
                title = { unsupportedTitle() },
                text = { unsupportedMessage() }
            )
        }
    }

}
