/*
 * Provides top-level composable lambdas for a trivia dialog: two that emit nothing, and two bold,
 * 20 sp, white labels for moving to the next question or leaving the game.
 */
package aplicaciones.paleta.legionanimexs.trivia.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Emits no UI, so passing it fills a required composable slot while leaving that area blank.
 */
@kotlin.jvm.JvmField
val emptyDialogContent: @Composable () -> Unit = {
}
@kotlin.jvm.JvmField
val emptyDialogSecondContent: @Composable () -> Unit = {
}
@kotlin.jvm.JvmField
val nextQuestionText: @Composable RowScope.() -> Unit = {
    Text(
         text = "Siguiente Pregunta", 
         color = Color.White, 
         fontSize = 20.sp, 
         fontWeight = FontWeight.Bold,
    )
}
@kotlin.jvm.JvmField
val exitGameText: @Composable RowScope.() -> Unit = {
    Text(
         text = "Salir del Juego", 
         color = Color.White, 
         fontSize = 20.sp, 
         fontWeight = FontWeight.Bold,
    )
}
