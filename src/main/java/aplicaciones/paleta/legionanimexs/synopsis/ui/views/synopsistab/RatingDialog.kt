/*
 * Draws a full-screen rating overlay where a half-transparent black backdrop centers a card with a
 * title bar, five tappable stars and a submit button. RatingDialog owns the chosen star count as
 * remembered state and passes it down to StarRating. StarRating only reports taps through its
 * callback, and the updated count then recomposes the stars. Pressing submit hands the current
 * count to onSubmit, and SynopsisTheme supplies every color except the white text and the fixed
 * gradient pair.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme

import kotlin.math.cos
import kotlin.math.sin

/**
 * Stateless star row: it draws whatever rating it is given and reports taps upward. Star i is
 * filled when i <= rating, so rating 3 fills stars 1 to 3 and outlines 4 and 5. Rating 0 or any
 * negative value leaves all five outlined, and any value above 5 fills them all.
 */
@Composable
fun StarRating(rating: Int, onRatingChanged: (Int) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
        // Stars are numbered 1 to 5, so a tap reports a count rather than an index, and tapping
        // the already-chosen star reports the same value again instead of clearing it.
        for (i in 1..5) {
            val icon = if (i <= rating) Icons.Default.Star else Icons.Outlined.Star
            val color = if (i <= rating) colorResource(R.color.star_icon) else colorResource(R.color.star_icon_shadow)

            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = color,
                modifier = Modifier
                    .size(40.dp)
                    .clickable { onRatingChanged(i) }
            )
        }
    }
}

@Composable
fun RatingDialog(
    onSubmit: (stars: Int) -> Unit,
    colors: SynopsisTheme
) {
    // Starts at 0 and survives recomposition, so onSubmit receives 0 if the user presses submit
    // before tapping any star.
    var rating by remember { mutableIntStateOf(0) }

    // The dimming backdrop fills the whole screen, and the card is centered inside it.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.Black.copy(alpha = 0.5f)), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.card, shape = RectangleShape),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        shape = RectangleShape,
                        color = colors.ratingBar,
                    )
                    .padding(all = 10.dp)
            ) {
                Text(
                    stringResource(R.string.rate),
                    color = Color.White,
                    fontSize = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }

            Spacer(modifier = Modifier.height(40.dp))

            // The callback writes the tapped value back into rating, which is the only way the
            // stars change.
            StarRating(rating = rating, onRatingChanged = { rating = it })
            Spacer(modifier = Modifier.height(60.dp))

            // An angle of 0 degrees gives a horizontal left-to-right gradient; other values rotate
            // the gradient axis around the button's center.
            val gradientAngle = 0f
            val gradientColors = listOf(
                Color(0xFF9474D5),
                Color(0xFFFD71B8)
            )

            // The button's height and rounded clip come first in the chain, so the gradient and
            // the background fill are both cut to the rounded shape. Click handling is applied
            // after the horizontal padding.
            Row(
                modifier = Modifier
                    .height(40.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .then(
                        Modifier.drawBehind {
                            // Degradado lineal según el ángulo indicado
                            val angleRad = Math.toRadians(gradientAngle.toDouble())
                            // The gradient runs between center minus (x, y) and center plus (x,
                            // y). At 0 degrees cos is 1 and sin is 0, so on a 200-pixel-wide
                            // button x is 100 and y is 0. The gradient therefore spans the full
                            // width at mid-height.
                            val x = cos(angleRad).toFloat() * size.width / 2f
                            val y = sin(angleRad).toFloat() * size.height / 2f
                            drawRect(
                                brush = Brush.linearGradient(
                                    colors = gradientColors,
                                    start = center - Offset(x, y),
                                    end = center + Offset(x, y)
                                )
                            )
                        }
                    )
                    .background(
                        color = colors.ratingButton,
                        shape = RectangleShape
                    )
                    .padding(horizontal = 40.dp)
                    .clickable { onSubmit(rating) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    stringResource(R.string.submit),
                    color = Color.White,
                )
            }
            // Bottom spacing mirrors the 40 dp gap above the stars.
            Spacer(modifier = Modifier.height(40.dp))
        }
    }
}
