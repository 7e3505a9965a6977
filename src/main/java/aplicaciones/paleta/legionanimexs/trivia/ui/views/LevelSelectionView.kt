/*
 * Shows a level picker: a bold title line, then a card holding a row of tappable level boxes. The
 * selected level is kept in remembered local state, which starts on the first entry. Each tap
 * moves the highlight and reports the chosen level's zero-based position to the caller through
 * onLevelSelected.
 */
package aplicaciones.paleta.legionanimexs.trivia.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.trivia.ui.theme.TriviaTheme

/**
 * Stateless box. The caller supplies the size, colors and click action, so all selection logic
 * stays in LevelSelectionView.
 */
@Composable
fun LevelItem(
    modifier: Modifier,
    text: String,
    backgroundColor: Color,
    textColor: Color,
    onClick: () -> Unit
) {
    // Background and clickable share the same modifier chain, so the colored area and the touch
    // target cover the same bounds the caller sized.
    Box(
        modifier = modifier
            .background(backgroundColor)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = textColor)
    }
}

@Composable
fun LevelSelectionView(
    theme: TriviaTheme,
    onLevelSelected: (Int) -> Unit
) {
    // String resource ids serve both as display text and as the identity of each level; their
    // order defines the index passed to onLevelSelected.
    val levels = listOf(R.string.str_level1, R.string.str_level2, R.string.str_level3)
    // Holds the selected resource id, not an index. It survives recomposition but is not seeded
    // from the caller, so the first level is highlighted on first display.
    val selectedLevel = remember { mutableStateOf(levels[0]) }
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row (
            modifier = Modifier
                .fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ){
            // Indents the title by the base dimension resource.
            Spacer(
                modifier = Modifier
                    .width(dimensionResource(id = R.dimen.base))
            )
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(id = R.string.str_level),
                    color = theme.texts,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        Card(
            modifier = Modifier
                .fillMaxSize()
                .padding(5.dp),
            shape = RoundedCornerShape(3.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        ) {
            // Fixed 60dp strip on the theme background that the level boxes fill from left to
            // right.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .background(theme.background)
                    .height(60.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) on every item splits the row width equally; with three ids each box
                // gets one third.
                for (level in levels) {
                    val text: String = stringResource(id = level)
                    // The selected box uses theme.lvlBox with white text, and the others are white
                    // with black text.
                    val backgroundColor =
                        if (selectedLevel.value == level) theme.lvlBox else Color.White
                    val textColor = if (selectedLevel.value == level) Color.White else Color.Black
                    // The click updates local state first so the highlight moves, then reports the
                    // position. Tapping the third entry sets selectedLevel to R.string.str_level3
                    // and calls onLevelSelected(2).
                    LevelItem(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        text = text,
                        backgroundColor = backgroundColor,
                        textColor = textColor,
                        onClick = {
                            selectedLevel.value = level
                            onLevelSelected(levels.indexOf(level))
                        }
                    )
                }
            }
        }
    }
}
