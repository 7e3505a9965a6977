package aplicaciones.paleta.legionanimexs.navigation.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

// Labels shown inside the two TextButtons of the manga dialog
object MangaDialogLambdas {
    /**
     * The lambdas are held once in this object, so every composition of the dialog reuses the same
     * instances.
     */
    val firstButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(2131952123))
    }

    val secondButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(2131951693))
    }
}
