/*
 * Renders one user's profile as a scrolling column. At the top, the avatar sits beside the name,
 * the email and a close-session button; below come an underlined delete link, the wallet balance
 * with a coin image, and a three-column table of total, hits and misses. Every colour choice flips
 * between white-on-black and black-on-white on the dark flag. The view only reads the UserApiModel
 * and reports the two button taps through its callbacks, leaving dialogs and account actions to
 * the caller.
 */
package aplicaciones.paleta.legionanimexs.login.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import aplicaciones.paleta.legionanimexs.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.login.data.network.response.UserApiModel
import aplicaciones.paleta.legionanimexs.ui.theme.ColorPaletaRed

// Botones
internal val profileButtonLabelLambda: @Composable RowScope.() -> Unit =
    { Text(text = stringResource(R.string.profile_label_button)) }

/**
 * Color.Unspecified makes Text fall back to its style and then to the surrounding content colour,
 * so inside a Button this label takes the button's content colour.
 */
internal val deleteAccountButtonLambda: @Composable RowScope.() -> Unit =
    {
        Text(
            text = "Eliminar Cuenta para Siempre",
            color = Color.Unspecified,
            fontWeight = FontWeight.Bold,
            )
    }

/**
 * Nothing is remembered here except the scroll position, so the values shown change only when the
 * caller passes a new profile.
 */
@Composable
fun ProfileView(
    dark: Boolean,
    profile: UserApiModel,
    onCloseSession: () -> Unit,
    onDeleteSession: () -> Unit
) {

    // The outer Column scrolls vertically, so the whole profile stays reachable when it is taller
    // than the pager page holding it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(if (dark) Color.Black else Color.White)
            .shadow(10.dp, RoundedCornerShape(8.dp))
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally) {

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {

            // Imagen de perfil
            Spacer(modifier = Modifier.height(16.dp))
            // The avatar has a fixed 120 dp size and the text Column is the only weighted child.
            // That Column therefore takes all the remaining row width, whatever its weight value.
            Row(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically) {
                // A null avatar is passed on as an empty string; the remaining arguments are
                // positional.
                AsyncImageView(
                    Modifier
                        .size(120.dp)
                        .padding(start = 20.dp),
                    0,
                    profile.avatar ?: "",
                    ContentScale.Crop,
                    true,
                    R.drawable.ic_users
                )
                Column(
                    modifier = Modifier
                        .weight(3f),
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    // Name and email are shown exactly as given, with no truncation or single-line
                    // limit.
                    Text(
                        text = profile.name,
                        color = if (dark) Color.White else Color.Black,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Spacer(modifier = Modifier.height(5.dp))
                    Text(
                        text = profile.email,
                        color = if (dark) Color.White else Color.Black,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Spacer(modifier = Modifier.height(5.dp))
                    // This button only reports the tap through onCloseSession; what closing the
                    // session does is up to the caller.
                    Button(
                        modifier = Modifier,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = ColorPaletaRed,
                            contentColor = Color.White),
                        onClick = { onCloseSession() },
                        content = {
                            Text(
                                text = stringResource(id = R.string.txt_logout_session),
                                fontSize = TextUnit(value = 16f, type = TextUnitType.Sp),
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier
                            )
                        }
                    )
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // A transparent container with underlined text makes the delete action read as a link
            // rather than a filled button, so it looks weaker than the red close-session button.
            val colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent
            )
            Button(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .padding(horizontal = 32.dp),
                colors = colors,
                onClick = { onDeleteSession() },
                content = {
                    Text(
                        text = stringResource(id = R.string.txt_delete_session),
                        fontSize = TextUnit(value = 14f, type = TextUnitType.Sp),
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier,
                        color = if (dark) Color.White else Color.Black,
                        textDecoration = TextDecoration.Underline
                    )
                }
            )
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = "Billetera",
                color = if (dark) Color.White else Color.Black,
                style = MaterialTheme.typography.bodyMedium
            )
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically) {
                // The wallet value is shown through toString with no number formatting.
                Text(
                    text = profile.wallet.toString(),
                    color = if (dark) Color.White else Color.Black,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.width(8.dp))
                // image
                Image(
                    modifier = Modifier.size(40.dp),
                    painter = painterResource(id = R.drawable.ic_coin_2),
                    contentDescription = "Coin"
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = "Métricas",
                fontWeight = FontWeight.ExtraBold,
                color = if (dark) Color.White else Color.Black,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(modifier = Modifier.height(6.dp))
            Column(
                modifier = Modifier.fillMaxWidth(1f)) {
                //head
                Row(
                    modifier = Modifier
                        .fillMaxWidth(1f),
                    horizontalArrangement = Arrangement.SpaceEvenly) {

                    // Header and value rows give every cell weight 1f, so the three columns split
                    // the width equally and each value sits under its header.
                    Text(
                        text = "Total",
                        color = if (dark) Color.White else Color.Black,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.weight(1f)
                    )
                    Text(
                        text = "Aciertos",
                        color = if (dark) Color.White else Color.Black,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.weight(1f)
                    )
                    Text(
                        text = "Errores",
                        color = if (dark) Color.White else Color.Black,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.weight(1f)
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth(1f),
                    horizontalArrangement = Arrangement.SpaceEvenly) {

                    // Total is derived here rather than read from the profile: 7 hits and 3 misses
                    // show 10 beside 7 and 3.
                    Text(
                        text = (profile.hits + profile.misses).toString(),
                        color = if (dark) Color.White else Color.Black,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.weight(1f)
                    )
                    Text(
                        text = profile.hits.toString(),
                        color = if (dark) Color.White else Color.Black,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.weight(1f)
                    )
                    Text(
                        text = profile.misses.toString(),
                        color = if (dark) Color.White else Color.Black,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
        // This spacer lies inside the scrolled area after the inner Column, so its bottom space
        // appears once the view is scrolled to the end.
        Spacer(modifier = Modifier.height(10.dp))
    }
}
