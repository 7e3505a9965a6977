package aplicaciones.paleta.legionanimexs.recents.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Contiene las funciones lambda usadas en NotificationPermissionDialog.
 */

// Botón Aceptar
val acceptButtonText: @Composable RowScope.() -> Unit = {
    Text("Aceptar")
}

// Botón OK
val okButtonText: @Composable RowScope.() -> Unit = {
    Text("OK")
}

// Título del diálogo de solicitud de permiso
val permissionTitle: @Composable () -> Unit = {
    Text("Permiso de Notificaciones")
}

// Mensaje del diálogo de solicitud de permiso
val permissionBody: @Composable () -> Unit = {
    Text(
        "Si habilita el permiso de notificación podrás recibir información sobre tus animes favoritos, así como avisos importantes sobre la app entre otras cosas interesantes."
    )
}

// Título del diálogo de estado de permiso
val statusTitle: @Composable () -> Unit = {
    Text("Estado de Notificaciones")
}
