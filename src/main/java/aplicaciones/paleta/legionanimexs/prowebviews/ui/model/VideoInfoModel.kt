package aplicaciones.paleta.legionanimexs.prowebviews.ui.model

import kotlinx.serialization.Serializable

/**
 * Only player and originalUrl lack defaults, so kotlinx.serialization rejects input missing either
 * of them and fills every other absent key from its default here. Renaming a property changes its
 * serialized key, so input written under the old name decodes to the default. routeType is written
 * by enum constant name. All fields are val, so any state change needs copy(). Several option
 * fields start at -1 rather than 0, and typeVideo is the string "2", not a number.
 */
@Serializable
data class VideoInfoModel(
    val routeType: PlayerRouteType = PlayerRouteType.WEB,
    val player: String,
    val originalUrl: String,
    val animeName: String = "",
    val animeId: Int = 0,
    val episodeName: String = "",
    val episodeId: Int = 0,
    val nextEpisodeId: Int = 0,
    val currentUrl: String = "",
    val found: Boolean = false, //Video encontrado
    val videoUrl: String = "", //Link video no reproducido, a veces si reproducido
    val lastUrl: String = "", //Ultima url visitada a la que se intento entrar (Para validar)
    val castUrl: String = "", //Link video (Posterior formato previo de descarga intentado, para compatible MXPlayer)
    val allowIconsBar: Boolean = true, //Mostrar barra de iconos
    val directAskPlayWith: Boolean = true, //Realizar pregunta cuando encuentre el video
    val directAskDownloadWith: Boolean = false, //Realizar pregunta cuando encuentre el video
    val alwaysPlayWithOption: Int = -1, //Siempre reproducir con esta opcion
    val selectedOption: Int = -1, //Opcion seleccionada para reproducir
    val sorry: Int = 1, //Pedir disculpas, dar opcion de continuar buscando, es el valor del tipo de error
    val typeVideo: String = "2", //Tipo de video encontrado para el formato webView final
    val currentRotation: Int = 0, //Rotacion actual
    val userAgent: String = "", //Cambiar UA
    val extValid: Int = 0, //Respuesta de la url del video
    val showDialogReview: Int = 1, //Mostrar dialogo de review
    val passByVideoHtml: Int = 0, //Si ya paso por videoHtml
    val timesShowMoreOptions: Int = 0, //Las veces que vi el dialogo de mas opciones
    val passByOverFire: Boolean = false, //Si paso por over fireload
    val haveToReload: Int = 0, //Recarga pendiente
    val callReviewProvider: Int = -1, //Cargar un review del proveedor actual
    val isPossibleErrorNotCaptcha: Boolean = false,
    val operation: Int = 0,
    val acceleration: Boolean = false,
    val avoidDoubleSound: Boolean = false,
    val veces: Int = 0, //Las veces que se debe ejecutar un script
    val doAutomatic: Boolean = true, //Hacer ejecucion automatica
    val purpleIcons: Boolean = true, //Usar iconos morado o originales rojos
    val showBar: Boolean = false, //Mostrar barra
    val timeFireLoad: Int = 0, //Contador que dice cuanto tiempo estuvo sin conectarse a un player
    val showChromeCast: Boolean = false, //Mostrar opcion de chrome cast
    val showPlay: Boolean = false, //Mostrar opcion de reproducir
    val showDownload: Boolean = false, //Mostrar opcion de descarga
    val showWebCast: Boolean = false, //Mostrar opcion de web cast
    val showMxPlayer: Boolean = false, //Mostrar opcion de mxplayer
    val showOpenWeb: Boolean = false, //Mostrar opcion de abrir en la web
    val isProcessing: Boolean = false, //Procesando el vídeo
    val haveToEnableDomStorage: Boolean = false, //Habilitar DOM storage en el WebView
    val urlDetected: Boolean = false, //Se detectó una url de vídeo
    val captchaError: Boolean = false, //El proveedor pidió captcha
    val directVideo: Boolean = false, //El vídeo se cargó directo en el html propio
    val infoShareVideoData: String = "", //Url a compartir
    val videoId: String = "", //Id del vídeo (RANDOM)
    val saveFire: Boolean = false, //Guardar el vídeo del proveedor FIRE
    val needToSolveCaptcha: Int = 0, //El proveedor pide resolver captcha
)
