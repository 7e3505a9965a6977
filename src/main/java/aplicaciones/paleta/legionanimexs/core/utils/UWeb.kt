package aplicaciones.paleta.legionanimexs.core.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import aplicaciones.paleta.legionanimexs.core.domain.ApiAnyResponse

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.Call
import retrofit2.HttpException

/**
 * Network helpers: the connection state and the message shown for a failed call.
 */
class UWeb(val context: Context) {

    /**
     * True when the active network reaches the internet.
     */
    fun isConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * The message shown to the user for a failed call.
     */
    fun errorMessage(e: Exception): String = when (e) {
        is UnknownHostException -> "Sin conexión a internet."
        is SocketTimeoutException -> "El servidor tardó demasiado en responder."
        is HttpException -> "Error del servidor (${e.code()})."
        is IOException -> "No fue posible conectar con el servidor."
        else -> "Ocurrió un error inesperado."
    }

    /**
     * Runs [call]. The pair holds the reply's response payload and its success value, or the
     * error message and -1 when the call fails.
     */
    fun execute(call: Call<ApiAnyResponse>): Pair<Any, Int> = try {
        val response = call.execute()
        val body = response.body()
        if (response.isSuccessful && body != null) Pair(body.response, body.success)
        else Pair(errorMessage(HttpException(response)), -1)
    } catch (e: Exception) {
        Pair(errorMessage(e), -1)
    }
}
