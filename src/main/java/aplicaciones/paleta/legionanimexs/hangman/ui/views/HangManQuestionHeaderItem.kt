package aplicaciones.paleta.legionanimexs.hangman.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.hangman.ui.theme.HangmanTheme
import coil.compose.AsyncImagePainter

/**
 * Header item with the banner, title and preview image. The title and painter are fixed when the
 * item is built, so a new question needs a new instance to show new values.
 */
class HangManQuestionHeaderItem(
    private val title: String,
    private val theme: HangmanTheme,
    private val imagePainter: AsyncImagePainter
) {

    @Composable
    fun LazyGridItemScope.Content() {
        Column(
            modifier = Modifier.fillMaxWidth(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // The banner spans the full item width above the title.
            BannerManagerView(
                modifier = Modifier.fillMaxWidth(1f))
            Text(
                text = title,
                modifier = Modifier.padding(bottom = 16.dp),
                color = theme.texts,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // The question's painter: "Preguntar a amigos" shares what it has loaded. The fixed
            // 150dp height keeps the item's height the same whether or not an image has loaded.
            Image(
                painter = imagePainter,
                contentDescription = "Vista previa",
                modifier = Modifier.height(150.dp)
            )
            Spacer(Modifier.height(8.dp))
        }
    }
}
