/*
 * Holds fixed composable lambdas for the trivia question screen: a Trivia title, a back arrow icon
 * and a white submit label, each exposed through JvmField as a plain static field.
 */
package aplicaciones.paleta.legionanimexs.trivia.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import aplicaciones.paleta.legionanimexs.navigation.views.BackArrowIcon

@kotlin.jvm.JvmField
val questionTitleText: @Composable () -> Unit = {
    Text(
         text = "Trivia",
    )
}
@kotlin.jvm.JvmField
val questionBackIcon: @Composable () -> Unit = {
    BackArrowIcon()
}
/**
 * The RowScope receiver means it can only be invoked inside a Row scope, such as a Material
 * button's content slot.
 */
@kotlin.jvm.JvmField
val submitAnswerText: @Composable RowScope.() -> Unit = {
    Text(
         text = "Enviar Respuesta", 
         color = Color.White,
    )
}
