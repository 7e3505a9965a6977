package aplicaciones.paleta.legionanimexs.splash.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.constants.Images
import aplicaciones.paleta.legionanimexs.ui.theme.primaryFontFamily
import aplicaciones.paleta.legionanimexs.ui.theme.secondaryFontFamily
import kotlinx.coroutines.delay

/**
 * Pantalla inicial de carga de la aplicación (Splash).
 *
 * Esta pantalla muestra un fondo estelar con efectos de transparencia y una
 * animación de escalado para el logo, para finalmente redirigir al usuario
 * de forma automática al flujo principal o a la pantalla de inicio de sesión.
 *
 * @param viewModel Modelo que decide la ruta de navegación según el estado de la sesión.
 * @param navController Controlador encargado de realizar la redirección final entre pantallas.
 */
@Composable
fun SplashScreen(viewModel: SplashViewModel, navController: NavController) {

    /**
     * Controla la opacidad del texto para que aparezca de forma progresiva.
     */
    val alphaAnim = remember { Animatable(0f) }

    /**
     * Estado interno del escalado del logo.
     */
    var scaleDown by remember {
        // Starting false makes the first frame show the icon at 4x, since animateFloatAsState
        // takes its first target as the initial value.
        mutableStateOf(false)
    }

    /**
     * Escalado animado del ícono usando una animación tween.
     */
    val scale by animateFloatAsState(
        targetValue = if (scaleDown) 1.5f else 4f,
        animationSpec = tween(1500),
        label = "escalado"
    )

    /**
     * Inicia las animaciones del ícono y del texto al cargar la pantalla.
     */
    LaunchedEffect(key1 = true) {
        // The flag starts false, so this toggle always sets it true and the branch below always
        // runs on first launch. The icon then shrinks from 4x to 1.5x over 1500 ms while the text
        // waits.
        scaleDown = !scaleDown
        if (scaleDown) {
            delay(1000)
            // animateTo suspends until the fade ends, so the timeline is: 1000 ms wait, 1900 ms
            // fade (done at about 2900 ms), 2000 ms hold, then navigation at about 4900 ms.
            alphaAnim.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 1900)
            )
        }

        /**
         * Finaliza el splash después de un tiempo y redirige según
         * el estado de autenticación o inicio.
         */
        delay(2000)
        // Reached only if the effect is still active. If the splash leaves composition first, the
        // coroutine is cancelled and no redirect happens. The constant key means the effect runs
        // once per entry into composition, not on recomposition.
        viewModel.goToMainOrLogin(navController)
    }

    // Reading alphaAnim.value here makes this composable recompose on every frame of the fade.
    SplashContent(alphaAnim.value, scale)
}

/**
 * Composable que construye el contenido visual del Splash.
 *
 * Incluye el fondo estelar, el ícono principal con animación de escala,
 * el nombre de la app y el texto inferior. El nivel de opacidad
 * del texto es controlado externamente para suavizar su aparición.
 *
 * @param alpha Valor de transparencia aplicado a los textos.
 * @param scale Factor de escalado aplicado al ícono central del splash.
 */
@Composable
fun SplashContent(alpha: Float, scale: Float) {

    /**
     * Contenedor principal de la pantalla Splash.
     *
     * Utiliza un fondo sólido y centra toda la composición
     * tanto horizontal como verticalmente.
     */
    Box(
        Modifier.fillMaxSize().background(Color.Black, shape = RectangleShape),
        contentAlignment = Alignment.Center
    ) {
        /**
         * Imagen de fondo estelar que ocupa toda la pantalla.
         *
         * Se utiliza ContentScale.FillBounds para evitar recortes
         * y garantizar una cobertura completa.
         */
        Image(
            painter = painterResource(id = R.drawable.fondo_estelar),
            contentDescription = "Fondo Estelar",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        /**
         * Columna que organiza verticalmente los elementos
         * visibles del splash.
         *
         * Agrupa el logotipo y el nombre de la app,
         * centrados en la pantalla.
         */
        Column(
            Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            /**
             * Ícono principal de la aplicación.
             *
             * Se escala dinámicamente para generar
             * el efecto de entrada visual.
             */
            Image(
                painter = painterResource(id = Images.mainIcon),
                contentDescription = "Icono de la app",
                modifier = Modifier.graphicsLayer{
                    // graphicsLayer scales only at draw time. Layout keeps the unscaled size, so
                    // at 4x the icon can draw over the spacer and the name text.
                    scaleX = scale
                    scaleY = scale
                },
                contentScale = ContentScale.Fit
            )

            // This gap is measured from the unscaled icon bounds, not the drawn size.
            Spacer(modifier = Modifier.size(8.dp))

            /**
             * Texto con el nombre de la aplicación.
             *
             * La transparencia se controla mediante [alpha]
             * para crear una transición suave.
             */
            Text(stringResource(R.string.app_name), modifier = Modifier.fillMaxWidth().alpha(alpha), color = Color.White, fontSize = 18.sp, fontFamily = secondaryFontFamily, textAlign = TextAlign.Center )
        }

        /**
         * Texto decorativo en la parte inferior de la pantalla.
         */
        Text(stringResource(R.string.http_status_418_text), modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(bottom = 16.dp).alpha(alpha), color = Color.White, fontSize = 14.sp, fontFamily = primaryFontFamily, textAlign = TextAlign.Center )
    }
}
