/*
 * Builds the app's Material 3 theme. It picks a color scheme from the dark flag and the platform
 * version, tints the status bar and sets light or dark system bar icons to match, then wraps
 * content in MaterialTheme with the shared Typography.
 */
package aplicaciones.paleta.legionanimexs.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

private val DarkColorScheme = darkColorScheme(
    primary = DarkPrimary,
    onPrimary = Color.White,
    secondary = DarkSecondary,
    tertiary = DarkTertiary,

)

private val LightColorScheme = lightColorScheme(

    primary = LightPrimary,
    onPrimary = Color.White,
    secondary = PrimaryTopBar,
    onSecondary = Color.White,
    tertiary = LightTertiary,
    onTertiary = Color.White,
    background = Color.White,
    onBackground = Color(0xFF1C1B1F),
    surface = Color(0xFFE6E1E5),
    onSurface = Color(0xFF1C1B1F),

)

@Composable
fun Theme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // Dynamic colors win on Android 12 and later when enabled. For example, dynamicColor=true on
    // API 33 with darkTheme=false gives dynamicLightColorScheme, while older devices fall through
    // to the static schemes.
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }
    val view = LocalView.current
    // Skipped in layout previews, where the view's context is not an Activity with a real window.
    if (!view.isInEditMode) {
        // SideEffect reruns after each successful recomposition, so the bars follow theme changes.
        SideEffect {

            val window = (view.context as Activity).window
            window.statusBarColor = colorScheme.primary.toArgb()
            WindowCompat.getInsetsController(window, view)?.let {
                // Light-appearance bars draw dark icons, so they are enabled only on the light
                // theme to keep contrast.
                it.isAppearanceLightStatusBars = !darkTheme
                it.isAppearanceLightNavigationBars = !darkTheme
            }

        }
    }
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
