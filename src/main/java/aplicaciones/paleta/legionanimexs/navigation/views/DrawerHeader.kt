/*
 * Builds the top section of a navigation drawer: a row with the app image and four action icons, a
 * welcome line, and a clickable row that shows either a login prompt or the user's email. Every
 * action is a callback from the caller, so the header keeps no state of its own beyond one
 * remembered click lambda. Colours come from the passed theme object plus a three-colour gradient
 * from resources, while isDark and count only pick an icon and the badge text.
 */
package aplicaciones.paleta.legionanimexs.navigation.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Help
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PersonOutline
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.cos
import kotlin.math.sin

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.navigation.theme.DrawerNavigationTheme

@Composable
fun DrawerHeader(
    userEmail: String,
    onToggleTheme: () -> Unit,
    onSettingsClick: () -> Unit,
    onInfoClick: () -> Unit,
    onNotificationsClick: () -> Unit,
    onLoginOrMyAccountClick: (String) -> Unit,
    colors: DrawerNavigationTheme,
    isDark: Boolean,
    count: Int
) {
    // Resolved here because colorResource is composable; the drawBehind lambda runs at draw time
    // and can only read this captured list.
    val gradientColors = listOf(
        colorResource(R.color.degraded_blue_1),
        colorResource(R.color.degradate_purple_1),
        colorResource(R.color.degraded_pink_1)
    )
    // Height is the minimum intrinsic height of the children. In the modifier chain the gradient
    // is drawn first and the headerBackground colour is painted over it, so the gradient shows
    // only where that colour is translucent.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .then(
                // Degradado diagonal a 225 grados detrás del encabezado
                Modifier.drawBehind {
                    // At 225 degrees cos and sin are both about -0.7071. For a 300 by 200 header,
                    // offsetX is about -106 and offsetY about -71, so the gradient starts near the
                    // lower right (center plus 106, 71) and ends near the upper left.
                    val angleRad = Math.toRadians(225.0)
                    val offsetX = (cos(angleRad) * size.width / 2).toFloat()
                    val offsetY = (sin(angleRad) * size.height / 2).toFloat()
                    drawRect(
                        brush = Brush.linearGradient(
                            colors = gradientColors,
                            start = Offset(center.x - offsetX, center.y - offsetY),
                            end = Offset(center.x + offsetX, center.y + offsetY)
                        )
                    )
                }
            )
            .background(colors.headerBackground)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Fixed at 48dp and clipped to a circle, so the image keeps its size whatever the
            // drawer width.
            Image(
                painter = painterResource(id = R.drawable.ic_lagerttav),
                contentDescription = "App Icon",
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
            )
            Spacer(modifier = Modifier.width(12.dp))
            // Weight 1f gives this row all the width left after the image and its 12dp spacer, and
            // Arrangement.End pushes the icons to the right edge.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.End
            ) {
                HeaderIconButton(onInfoClick, Icons.AutoMirrored.Filled.Help, "Info", colors.headerIcons)
                Spacer(Modifier.width(16.dp))
                HeaderIconButton(onSettingsClick, Icons.Default.Settings, "Settings", colors.headerIcons)
                Spacer(Modifier.width(16.dp))
                // Shows the mode the tap switches to, a sun while dark and a moon while light;
                // this is the only header icon given a rotation.
                HeaderIconButton(
                    onToggleTheme,
                    if (isDark) Icons.Default.LightMode else Icons.Default.DarkMode,
                    "Theme Toggle",
                    colors.headerIcons,
                    rotation = 220f
                )
                Spacer(Modifier.width(16.dp))
                BadgedBox(
                    badge = {
                        if (count > 0) {
                            Badge {
                                // Caps the label at two characters: 5 shows "5", while 10 or 12
                                // shows "9+".
                                Text(if (count > 9) "9+" else "$count")
                            }
                        }
                    }
                ) {
                    HeaderIconButton(onNotificationsClick, Icons.Default.Notifications, "Notifications", colors.headerIcons)
                }
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(stringResource(R.string.welcome), color = colors.headerText, textAlign = TextAlign.Start)
        Spacer(modifier = Modifier.height(8.dp))

        // Keyed on both the email and the callback so the click lambda is rebuilt when either
        // changes; without the keys a stale email would be passed after login or logout.
        val onLoginOrMyAccountClickRemember = remember(userEmail, onLoginOrMyAccountClick) {
            { onLoginOrMyAccountClick(userEmail) }
        }

        // The whole row is the tap target, and the email it passes may be blank, leaving the
        // caller to decide between login and account.
        Row(
            modifier = Modifier.clickable(onClick = onLoginOrMyAccountClickRemember),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = if (userEmail.isBlank()) {
                    stringResource(R.string.title_login)
                } else {
                    userEmail
                },
                modifier = Modifier.weight(9f),
                color = colors.headerSubtitle,
                fontSize = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.width(8.dp))
            Icon(
                imageVector = if (!userEmail.isBlank()) {
                    Icons.Filled.PersonOutline
                } else {
                    Icons.AutoMirrored.Filled.Login
                },
                contentDescription = if (!userEmail.isBlank()) {
                    stringResource(R.string.title_my_account)
                } else {
                    stringResource(R.string.title_login)
                },
                modifier = Modifier.weight(1f),
                tint = colors.headerIcons
            )
        }
    }
}
