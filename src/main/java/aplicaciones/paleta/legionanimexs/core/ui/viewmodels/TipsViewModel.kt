/*
 * Decides whether a tip dialog should appear and what text it carries, using settings and state
 * stored in TipsPreferences. getTips reads the frequency setting and the stored timer. It then
 * returns one of three things: a pending advice parsed from JSON, a default advice text, or a
 * random "title--body" entry from getArrayTip. Along the way it updates the timer, the advice read
 * flag and the last-read index. loadTips runs getTips in the background and publishes the result
 * in tipFlow, while onRemoveTip, called with a dismissed Tip, may raise an alert or mark the
 * advice read, which changes what the next getTips returns.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.data.preferences.TipsPreferences
import aplicaciones.paleta.legionanimexs.core.ui.models.Tip
import aplicaciones.paleta.legionanimexs.core.utils.UResourceProvider
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class TipsViewModel(
    private val repository: TipsPreferences,
    private val application: Application,
    private val time: UTime,
    private val resourceProvider: UResourceProvider
) : ViewModel() {

    /**
     * Holds null until the first loadTips finishes, then the Tip built by getTips.
     */
    val tipFlow = MutableStateFlow<Tip?>(null)
    /**
     * Alerts raised by onRemoveTip go through this instance.
     */
    val alertModel = AlertViewModel()

    // Índice aleatorio distinto del último leído (hasta 3 reintentos)
    private fun pickRandomIndex(n: Int, lastRead: Int, iteration: Int): Int {
        val num = Random().nextInt(n - 1)
        if (num != lastRead) return num
        if (iteration < 3) return pickRandomIndex(n, lastRead, iteration + 1)
        return if (lastRead == 0) 1 else 0
    }

    /**
     * Stored tips are one string with entries separated by ",,", and empty entries left by a
     * trailing separator are dropped. When nothing is stored (TextUtils.isEmpty also covers null),
     * the built-in list is used, with each entry written as "title--body".
     */
    suspend fun getArrayTip(): Array<String> {
        val tipsx = repository.getTips()
        return if (!TextUtils.isEmpty(tipsx)) {
            tipsx.split(",,").dropLastWhile { it.isEmpty() }.toTypedArray()
        } else {
            arrayOf(
                "Ayuda--Si gusta puede apoyarnos compartiendo la app así como leer el apartado de preguntas frecuentes ubicado en icono de ayuda del menú lateral izquierdo.",
                "¿Sabías qué..?--Naruto Shippuden en doblaje latino solamente llego hasta el 112 y ninguna productora se interesó en continuarlo.",
                "Cambia el diseño--Desde el icono de pincel puedes cambiar formas y colores para cada sección",
                "Audio Latino--En Directorio filtrando por género encontrarás Latino y Castellano",
                "Guarda tu información--Si inicia sesión y acepta la sincronización podrá mantener tus Favoritos y más respaldados.",
                "Cambio de calidad--F3, Frive  te permitirán el cambio.",
                "Los Top o Mejores--Si vas a Directorio y filtrar por Orden -> Mejor Calificado o Más Visito podrás hacer tus tops, recuerda que también lo puedes combinar con otros filtros como año, temporada, género, etc.",
                "Categorías--Están en el apartado de Directorio debajo del botón de Ocultar Filtros verá una etiqueta que dice Género",
                "Notificaciones--En la sección Mis Notificaciones podrá ver las notificaciones generales que llegan a la app así como las que recibe por episodios de anime Favorito.",
                "¿No llegan notificaciones de Favoritos?--Intentar re-instalar actualizaciones de google play services luego reiniciar dispositivo posteriormente volver a marcar el favorito del cual desea ser notificado.",
                "¿Cuándo sale x película?--Es necesario para la comunidad tener el dvd el cual tarda aproximadamente hasta 6 meses o más en salir.",
                "¿Problemas con descargas?--Revisar no tener activado modo ahorrador de batería o limitador pues este puede bloquear descargas, en caso de usar con advanced downloader manager verificar aceptar permisos de almacenamiento en esa app. Otro caso pudiera ser el proveedor seleccionado , lo que puede hacer es intentar otro como F0 mega, F1S-BIN ,etc.",
                "Transmitir a T.V--Dentro de los proveedores una vez detectado el enlace o reproduciendo vídeo saldrá el icono de una televisión , este le pedirá instalar una app externa que hará toda la magia para ver en tv dlna, xbox one, roku y otros.",
                "Series Prohibidas--Algunas series no pueden estar en el cátalogo informativo ya sea por normas de la tienda o requisiciones de esta u otras entidades.",
                "¿La app se cierra inmeditamente?--Pruebe cambiando el Tipo de Optimizado (imagen) desde configuraciones (icono engrane del menú lateral izquierdo).",
                "¿Sabías qué (comentarios)...?--Puede comentar tanto por serie como episodio, en el icono que parece un mensaje de conversación.",
                "¿Problemas con vídeo?--=== Recomendaciones ===\nPuede hacer alguna de las siguientes operaciones:\n\nRevisar tener la app en versión 1.1.6.5 o superior\nUsar los dns de Google (son mejores para vídeos)\nUsar app de vídeo externa por medio del icono de play morado de la parte superior.\nIntentar con otro proveedor de vídeo como F1S-BIN,F1S-TAPE,F0 (mega) etc.\nBajar la calidad al vídeo ya sea 480,360 o 144p (Leer pregunta #2 del apartado de preguntas frecuentes)\nActualizar la app Chrome así como también borrar temporales de la misma y reiniciar el teléfono.\nVariar entre el reproductor nativo, el del proveedor y con app externa.\nBorrar temporales de su dispositivo android y borrar cache de la app.\nRevisar que su dispositivo no esté en modo limitador (ahorro de batería) o que tenga suficiente batería ya que ciertos dispositivos android a veces limita los vídeos cuando se presentan esas condiciones.\n\nSi el problema persiste revise su conexión a red que no hayan usuarios haciendo operaciones que afecten la visualización de vídeos como son múltiples descargas o pesadas, servicios de streaming alto,etc.\n\nRecuerde que hay un icono de banderita para informarnos si un proveedor marca algún mensaje de no existente o similar.\n\nNota: En caso de que le salga un T1 en vez de F1S-BIN, F3, etc favor de contactar directamente al mail de soporte para darle seguimiento, por tienda no es posible dar un seguimiento correcto.",
                "Fechas de próximos episodios--Estás son aproximadas, normalmente se basa en que sale 1 vez por semana en Japón pero por factores externos como ciclones, virus, programas especiales pueden retrasar o cambiar su fecha."
            )
        }
    }

    suspend fun getTips(): Tip {
        val context = application.applicationContext
        val frequency = repository.getTipsFrecuency()

        // Frequency 1 checks a one-day period and 2 a seven-day period; any other value uses 0
        // days.
        val periodDays = when (frequency) {
            1 -> 1
            2 -> 7
            else -> 0
        }

        var showTips = 0
        val timeTips = repository.getTimeTips()

        // Determinar si toca mostrar un tip según la frecuencia configurada
        if (frequency != 0 && timeTips != 1L &&
            UTime.isWithinPeriod(periodDays, timeTips, "dias")
        ) {
            // The tip stays hidden only when frequency is nonzero, the stored value is not the
            // special 1 and the stored time is still inside the period. Every other case restarts
            // the timer and shows the tip, so frequency 0 shows one on every call.
            showTips = 0
        } else {
            repository.setTimeTips()
            showTips = 1
        }
        // Frequency 3 always passes this gate; whether it really shows is settled later by the
        // advice read flag.
        if (frequency == 3) showTips = 1

        var title = ""
        var info = context.getString(R.string.tips_title)
        var tip = "Tip del Día"
        var tipType = "advice"
        var url = ""

        // Fase 1: si hay un advice pendiente en repository, se devuelve ese
        if (showTips == 1 && !repository.getReadAdvice() &&
            !TextUtils.isEmpty(repository.getAdvice())
        ) {
            val adviceTip = repository.getAdvice()
            if (!TextUtils.isEmpty(adviceTip)) {
                try {
                    // A parse failure is swallowed. The defaults (heading "Tip del Día", body from
                    // tips_title) and any fields already read stay in place, and the advice branch
                    // still returns.
                    val adviceJson = JSONObject(adviceTip)
                    tip = adviceJson.getString("title")
                    info = adviceJson.getString("body")
                    // getString yields the text "null" for a JSON null, so that value is filtered
                    // out like an empty url.
                    if (adviceJson.has("url") && !TextUtils.isEmpty(adviceJson.getString("url")) &&
                        adviceJson.getString("url") != "null"
                    ) {
                        url = adviceJson.getString("url")
                    }
                    // With frequency 3 the advice stays unread and keeps appearing until
                    // onRemoveTip marks it read. Other frequencies mark it read at once, so it is
                    // shown a single time.
                    if (frequency == 3) tipType = "advice" else repository.setReadAdvice(true)
                } catch (e: JSONException) {
                }
            }
            // showTips is always 1 here, since the branch condition required it.
            return Tip(showTips == 1, tip, info, tipType, url, frequency)
        }

        // Fase 2: con frecuencia 3 o mayor solo se muestra el advice por defecto
        if (frequency == 3 && repository.getReadAdvice()) {
            // For frequency 3 this point is reached only when the advice was already read or is
            // empty; a read advice hides the tip.
            showTips = 0
        }
        // Frequencies above 2 never use the tip list and return the default advice text with type
        // "advice".
        if (frequency >= 3) {
            return Tip(showTips == 1, tip, info, tipType, url, frequency)
        }

        // Fase 3: construir arrays de tips y title desde "pregunta--respuesta"
        val tips = getArrayTip()
        val tipAnswers = arrayOfNulls<String>(tips.size)  // info (respuestas)
        val tipQuestions = arrayOfNulls<String>(tips.size)  // title (preguntas)

        // t counts kept entries. Only entries that split into exactly two parts are kept, packed
        // at the front, so slots from t onward stay null. For example "A--B" is kept, while "A--"
        // (its empty tail is dropped) and "A--B--C" are skipped.
        var t = 0
        for (item in tips) {
            val parts = item.split("--").dropLastWhile { it.isEmpty() }
            if (parts.size == 2) {
                tipAnswers[t] = parts[1]  // respuesta -> info
                tipQuestions[t] = parts[0]  // pregunta -> title
                t++
            }
        }

        // Fase 4: elegir un tip al azar distinto del último leído
        val lastRead = repository.getLastReadTip()
        // A negative last read index, or fewer than two kept tips, selects entry 0.
        val n = if (lastRead >= 0 && t >= 2) {
            // For example, with t = 5 and lastRead = 2, draws repeat until an index other than 2
            // comes up, within the retry limit.
            pickRandomIndex(t, lastRead, 0)
        } else {
            0
        }
        // The full array size, not the kept count t, is stored along with the chosen index.
        repository.setLastReadTip(n, tipAnswers.size)

        // When no entry was kept, slot 0 is null and both the heading and the body become empty
        // strings.
        title = tipQuestions[n] ?: ""
        // Index 0 is labelled "help" and any other index "tip"; in the built-in list, entry 0 is
        // the help entry.
        tipType = if (n == 0) "help" else "tip"
        tip = tipAnswers[n] ?: ""

        // The question is passed as the heading and the answer as the body, in the same order the
        // advice branch uses.
        return Tip(showTips == 1, title, tip, tipType, url, frequency)
    }

    fun loadTips() {
        // getTips reads preferences, so it runs on the IO dispatcher; setting a StateFlow value
        // from that thread is allowed.
        viewModelScope.launch(Dispatchers.IO) {
            tipFlow.value = getTips()
        }
    }

    fun onRemoveTip(tip: Tip) {
        viewModelScope.launch {
            val timeTips = repository.getTimeTips()
            // The stored timer value 1 is what triggers the tips-disabled alert.
            if (timeTips == 1L) {
                alertModel.show(
                    resourceProvider.getString2(R.string.tips_disabled),
                    resourceProvider.getString2(R.string.tips_disabled_1)
                )
            }
            // Marking a frequency-3 advice as read makes the next getTips hide the tip at the
            // check made before the list is built.
            if (tip.frequency == 3 && tip.type == "advice") {
                repository.setReadAdvice(true)
            }
        }
    }
}
