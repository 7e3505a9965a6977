/*
 * Declares three fixed composable lambdas, each rendering one Spanish Text: the screen title, a
 * button label for a RowScope, and an empty-list message for a lazy list item.
 */
package aplicaciones.paleta.legionanimexs.myvideos

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val misVideosTitleLambda: @Composable () -> Unit = {
    Text("Mis Vídeos")
}

internal val buscarVideoButtonLambda: @Composable RowScope.() -> Unit = {
    Text("Buscar Video")
}

internal val noVideosMessageLambda: @Composable LazyItemScope.() -> Unit = {
    Text("No se encontraron videos, revisar hacer aceptado los permisos necesarios.")
}
