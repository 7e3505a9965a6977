package aplicaciones.paleta.legionanimexs.search.views

import aplicaciones.paleta.legionanimexs.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

// Content of the advanced search button.
val advancedSearchButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.btn_search),
    )
}
