/*
 * Shows a help screen about the video-provider controls as a scrollable list of entries, each with
 * a title, a description and an icon. On every composition the entries are built from fixed
 * Spanish texts, and some of them are kept only for one value of selectedTab. Each entry is drawn
 * by HelpProviderView. Two flows from AppStateViewModel are collected as state: one switches the
 * top bar, page background and row highlight between dark and light styling, and the other
 * supplies the background image. The back arrow pops the navigation back stack, and the callback
 * given to every row navigates to the FAQ route.
 */
package aplicaciones.paleta.legionanimexs.help

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Comment
import androidx.compose.material.icons.automirrored.filled.DirectionsRun
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.HighQuality
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.ScreenRotation
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.filled.Web
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.core.constants.Images
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.ui.theme.AppTheme
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.HelpProviderModel

/**
 * Renders the help list for the tab index the caller passes in. Of the 23 entries, six are kept
 * only when selectedTab is 0, one only when it is 1, and the other 16 have no takeIf and always
 * appear. So selectedTab 0 shows 22 rows, selectedTab 1 shows 17, and any other value, such as 2
 * or -1, shows just the 16 untagged ones. listOfNotNull removes the nulls that takeIf returns and
 * keeps the declared order. Entries with an empty title still appear and carry only a description
 * and an icon. Only the "Preguntas Frecuentes" entry passes a fourth constructor argument, true.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HelpProviderScreen(
        navController: NavController,
        appStateViewModel: AppStateViewModel,
        selectedTab: Int,
) {
    // Entries bound to a specific tab are dropped when another tab is selected.
    val helpProviders =
            listOfNotNull(
                    HelpProviderModel(
                            "Instrucciones",
                            "1 - Seleccione un proveedor de vídeo (FIRE-2 , F1S-TAPE ,etc)\n" +
                                    "2- Dentro del vídeo lo inicia y le preguntará de que forma reproducir\n" +
                                    "3- En la parte superior verá un icono de reproducir por si el proveedor no le inicia use mejor esa forma.\n\n" +
                                    "Nota: El que un proveedor desaparezca no es de nuestra voluntad, es porque se muere, expiró para el episodio seleccionado o deja de darnos servicio.",
                            Icons.Filled.Warning,
                    ).takeIf { selectedTab == 0 },
                    HelpProviderModel(
                            "¿Pantalla en negro?",
                            "Posibles soluciones:\n" +
                                    "1- Cambia de proveedor ya sea FIRE-2, F1S-TAPE\n" +
                                    "2-Sin salir de la pantalla del proveedor hacer recarga , es el icono a lado de rotar pantalla.\n" +
                                    "3-Borrar caché (no datos).\n" +
                                    "4-Cerrar y abre la app y/o Forzar Cierre\n" +
                                    "5.-Revisar la conexión a internet\n" +
                                    "6-Reiniciar dispositivo.\n" +
                                    "7-Abrir en navegador para corroborar si está funcional o no.\n\n" +
                                    "Usar la versión Full Clásica la puedes pedirla a nuestro mail de soporte: soporte@correo.example ",
                            Icons.Filled.Warning,
                    ).takeIf { selectedTab == 1 },
                    HelpProviderModel(
                            "Idioma",
                            "Para el doblaje vaya al apartado 'Directorio' filtrar por 'género' ahí encontrará opción 'Latino y Castellano'. En la versión Full Neo hay más series con doblaje",
                            Icons.Filled.Language,
                    ).takeIf { selectedTab == 0 },
                    HelpProviderModel(
                            "Calidad",
                            "Para opciones de cambio de calidad están disponibles en muy pocos proveedores. Normalmente lo verás en un icono engranaje ya sea en parte superior o inferior de la pantalla del proveedor.",
                            Icons.Filled.HighQuality,
                    ),
                    HelpProviderModel(
                            "Chromecast, T.V. y MirrorCast",
                            "Para ver en T.V. por DLNA o chromecast, es dentro de los proveedores como FIRE-2, F1S-TAPE, FMM-SB ,etc ahí podrá encontrar icono de televisión o de chromecast en parte superior una vez haya iniciado el vídeo",
                            Icons.Filled.LiveTv,
                    ),
                    HelpProviderModel(
                            "Reproductores",
                            "Dentro de algunos proveedores podrá reproducir ya sea de forma tanto nativa , con app externa de su preferencia , con la app Reproductor MX , así como la forma que otorga el proveedor. Solo es visible si se pudo encontrar el vídeo del proveedor",
                            Icons.Filled.PlayArrow,
                    ),
                    HelpProviderModel(
                            "Comentarios",
                            "En este icono podrá comentar sobre el episodio , no se cargan directamente en pantalla anterior para evitar spoilers o para aquellos usuarios que no deseen leer comentarios.",
                            Icons.AutoMirrored.Filled.Comment,
                    ).takeIf { selectedTab == 0 },
                    HelpProviderModel(
                            "Reportar Problema con Episodio",
                            "Sirve para comunicarnos si hay un problema con el episodio , proveedor (FIRE-2,F1S-TAPE) , etc.",
                            Icons.Filled.Flag,
                    ).takeIf { selectedTab == 0 },
                    HelpProviderModel(
                            "Descargar",
                            "Sirve para descargar el episodio si no puede en algún proveedor puede intentar en otro F0, FIRE-2, F1S-TAPE. Aunque no todos permiten la descarga dentro de la app pero si tienes instalado el navegador Brave entonces FMM-SB, F1S-BIN, FYUP y F6 también tendrán habilitada esta opción",
                            Icons.Filled.CloudDownload,
                    ),
                    HelpProviderModel(
                            "No Visto",
                            "Significa aún no ha marcado como 'Visto' el episodio , si le da click cambiará el icono. Recuerde que puede activar el visto automático desde 'Configuraciones' icono de engranaje del menú izquierdo.",
                            Icons.Filled.VisibilityOff,
                    ).takeIf { selectedTab == 0 },
                    HelpProviderModel(
                            "Episodio Visto",
                            "Significa aún marco como 'Visto' el episodio , si le da click cambiará el icono. Recuerde que puede des-activar el visto automático desde 'Configuraciones' icono de engranaje del menú izquierdo.",
                            Icons.Filled.Visibility,
                    ).takeIf { selectedTab == 0 },
                    HelpProviderModel(
                            "Refrescar",
                            "Sirve para volver a cargar las opciones (FIRE-2, F1S-BIN, etc), si le sale un T1 comunicarse directamente al mail.",
                            Images.refreshIcon,
                    ),
                    HelpProviderModel(
                            "Preguntas Frecuentes",
                            "Si su duda o problema no está en esta pantalla puede consutlar más información en Apartado de Preguntas Frecuentes ubicado en icono de ayuda del menú lateral izquierdo o haciendo click en el siguiente icono",
                            Icons.Filled.MoreVert,
                            true,
                    ),
                    HelpProviderModel(
                            "Chromecast",
                            "Icono de chromecast que aparece cuando se detecta el vídeo",
                            Icons.Filled.Cast,
                    ),
                    HelpProviderModel(
                            "",
                            "Icono para descargar ,solamente aprece si se detecto el vídeo que oculta el proveedor, puede descargar en memoria interna, sd o utilizar la descarga del proveedor, estaúltima por si en algun dad caso el proveedor empezará a hacer bloqueos o cambios de tecnología.",
                            Icons.Filled.FileDownload,
                    ),
                    HelpProviderModel(
                            "",
                            "Icono para enviar vídeo a smart tv, xbox one, roku u otro medio por medio de la app Web Video Cast siempre y cuando se encuentre el vídeo, en caso de no tener la app instalada lo enviará a descargar la app.",
                            Icons.Filled.LiveTv,
                    ),
                    HelpProviderModel(
                            "",
                            "Opción para rotar la pantalla de horizontal a vertical y viceversa",
                            Icons.Filled.ScreenRotation,
                    ),
                    HelpProviderModel("", "Opción para intentar volver a cargar el vídeo.", Images.refreshIcon),
                    HelpProviderModel(
                            "",
                            "Opción para salir del vídeo en caso de que el botón de regreso no funcione.",
                            Icons.AutoMirrored.Filled.DirectionsRun,
                    ),
                    HelpProviderModel(
                            "",
                            "Opción para intentar cambiar la calidad, el cambio dependerá si está disponible la calidad seleccionada para el vídeo así como si la adaptabilidad del proveedor lo permita.",
                            Icons.Filled.Settings,
                    ),
                    HelpProviderModel(
                            "",
                            "Opción para abrir con navegador web por si se presentan incompatiblidad de vídeo dentro de la app. Se requiere de usar navegador Brave",
                            Icons.Filled.Web,
                    ),
                    HelpProviderModel(
                            "",
                            "Opción para quitar la barra superior , es decir todos los iconos que aquí se describen.",
                            Icons.Filled.Close,
                    ),
                    HelpProviderModel(
                            "",
                            "Puede hacer scroll horizontal para ver los últimos iconos en el caso que no se aprecien a lo largo de su pantalla.",
                            Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    ),
            )

    // darkModeSource is collected with an explicit initial value of false. Until its first
    // emission arrives, the first frames use the light styling: the primary top-bar colors, a
    // white background and highlighted set to false. Every read of isDarkTheme below depends on
    // this one value, so the top bar, the background and the rows all switch together when the
    // flow emits.
    val isDarkTheme = appStateViewModel.darkModeSource.collectAsState(initial = false).value
    // alert is collected without an initial value, which means it already holds a current value.
    // That value is passed unchanged to BackgroundImageView on every recomposition, so a new
    // emission from alert redraws the background image.
    val backgroundBitmapSource = appStateViewModel.alert.collectAsState()

    // Scaffold places the TopAppBar above the content and hands the space the bar occupies to the
    // body lambda as contentPadding. The bar's back arrow calls popBackStack on the NavController
    // it was given, which returns to the previous destination. The title text is fixed, and the
    // bar colors come from AppTheme depending on isDarkTheme.
    Scaffold(
            topBar = {
                TopAppBar(
                        title = { Text(text = "Ayuda") },
                        navigationIcon = {
                            IconButton(onClick = { navController.popBackStack() }) {
                                // The arrow is passed to Icon with a null contentDescription, so
                                // the icon has no text label of its own. The surrounding
                                // IconButton supplies the click handling and the touch target.
                                Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                            }
                        },
                        colors =
                                if (isDarkTheme) AppTheme.surfaceTopAppBarColors()
                                else AppTheme.primaryTopAppBarColors(),
                )
            }
    ) { contentPadding ->
        Box(
                modifier =
                        Modifier.fillMaxSize()
                                .background(if (isDarkTheme) Color.Black else Color.White, shape = RectangleShape)
                                .padding(contentPadding),
                contentAlignment = Alignment.Center,
        ) {
            // Box draws its children in declaration order, so this background image goes in first
            // and the LazyColumn is drawn over it. The Box modifier applies background before
            // padding. As a result, the black or white fill covers the whole screen, including the
            // area behind the top bar, while only the children are inset by contentPadding. Both
            // children are centered by contentAlignment.
            BackgroundImageView(backgroundBitmapSource.value)
            // LazyColumn composes only the rows that are currently visible. This lets the list
            // scroll when all 22 tab-0 entries do not fit on the screen, and scrolling happens in
            // the foreground layer above the background image.
            LazyColumn {
                // Each entry becomes one HelpProviderView. The model's hasBelowIcon flag is passed
                // as showButton, and belowIcon is passed positionally in the slot that comes after
                // it. Every row receives the same callback, which navigates to Routes.Faq. The
                // rows are highlighted exactly when the dark theme is active. No key is supplied,
                // so the rows are identified by their position in the filtered list.
                items(
                        helpProviders,
                ) { item ->
                    HelpProviderView(
                            title = item.title,
                            description = item.description,
                            leftIcon = item.leftIcon,
                            showButton = item.hasBelowIcon,
                            item.belowIcon,
                            onBelowClick = { navController.navigate(Routes.Faq) },
                            highlighted = isDarkTheme,
                    )
                }
            }
        }
    }
}
