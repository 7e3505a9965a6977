/*
 * Renders one notification as a Material 3 card in Jetpack Compose, with a bell icon, the title
 * and message, an optional link button and an optional close button. Colors come from the passed
 * NotificationsTheme and the text from the OpenedNotificationModel. Both actions go to
 * NotificationViewModel: the link calls goTo with the notification, context and navController, and
 * the close button calls removeNotification. GoToTextModel decides whether the link shows and what
 * it says, while the notification's kind decides whether the close button appears.
 */
package aplicaciones.paleta.legionanimexs.notifications.ui.views

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.notifications.ui.model.GoToTextModel
import aplicaciones.paleta.legionanimexs.notifications.ui.model.OpenedNotificationModel
import aplicaciones.paleta.legionanimexs.notifications.ui.theme.NotificationsTheme
import aplicaciones.paleta.legionanimexs.notifications.ui.viewmodels.NotificationViewModel

/**
 * Keeps no remembered state, so each recomposition draws only from its parameters, and the caller
 * must pass new models for any change to show.
 */
@Composable
fun NotificationCard(
    colors: NotificationsTheme,
    notification: OpenedNotificationModel,
    model: GoToTextModel,
    navController: NavController,
    viewModel: NotificationViewModel,
    context: Context
) {

    // Side margins come from the margin_card dimension resource, and the 8dp top padding sets this
    // card apart from whatever is drawn above it.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.margin_card))
            .padding(top = 8.dp),
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.text
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Pinned to the top of the row rather than centered, so the bell stays beside the
            // title when the message wraps over several lines.
            Icon(
                imageVector = Icons.Filled.Notifications,
                contentDescription = "Bell",
                modifier = Modifier
                    .align(Alignment.Top)
                    .padding(start = 16.dp),
                tint = colors.iconLeft
            )
            // The weight of 1f gives the text all the width left after the bell and close icons,
            // which pushes the close button to the right edge and makes long text wrap instead of
            // crowding the icons.
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = notification.title,
                    modifier = Modifier
                        .padding(bottom = 4.dp)
                        .padding(start = 16.dp),
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = notification.message,
                    modifier = Modifier
                        .padding(start = 16.dp),
                    style = MaterialTheme.typography.bodyMedium
                )
                // The link is drawn only when visibility is true, and tapping it hands the
                // navigation decision to the view model.
                if(model.visibility) {
                    TextButton(
                        onClick = {
                            viewModel.goTo(notification, context, navController)
                        },
                        modifier = Modifier
                            .padding(start = 16.dp),
                    ) {
                        Text(
                            text = model.text,
                            color = colors.link,
                            style = MaterialTheme.typography.labelLarge
                        )
                    }
                } else {
                    Spacer(modifier = Modifier.width(8.dp))
                }
            }
            // A notification whose kind equals 99 gets no close button and cannot be dismissed
            // from this card, while every other kind can be removed through removeNotification.
            if(notification.kind != 99) {
                IconButton(
                    onClick = {
                        viewModel.removeNotification(notification)
                    },
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                ) {
                    // The iconRight tint lets the close icon be colored apart from the bell, which
                    // uses iconLeft.
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "Close",
                        tint = colors.iconRight,
                    )
                }
            }
        }
    }
}
