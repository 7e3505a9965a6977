/*
 * Maps each SDK server operation onto a fixed path under one base URL and hands it to
 * HiveApiClient, which performs the HTTP exchange. Every call returns a Result rather than
 * throwing. The network-info call uses GET, and the other calls POST JSON, except the chunk
 * upload, which posts raw bytes.
 */
package sdk.network.data.remote.network

import androidx.annotation.Keep
import sdk.data.DeviceRegistration
import sdk.data.model.network.NetworkInfo
import sdk.network.data.remote.model.ConfigurationRequestDto
import sdk.network.data.remote.model.RegistrationSuccessDto
import sdk.network.data.remote.model.RemoteConfigurationDto

@Keep
internal object HiveApi {

    /** The SDK's server; the setting crowd.api.url points it elsewhere (the stand-in server on this machine). */
    private val BASE_URL = System.getProperty("crowd.api.url") ?: "https://api.example/api/v1"

    fun getNetworkInfo(): Result<NetworkInfo> {
        return HiveApiClient.get("$BASE_URL/network-info", NetworkInfo::class.java)
    }

    fun getConfiguration(requestDto: ConfigurationRequestDto): Result<RemoteConfigurationDto> {
        return HiveApiClient.post("$BASE_URL/configuration/timber", requestDto, RemoteConfigurationDto::class.java)
    }

    /**
     * The server's reply is returned as plain text and is not JSON-decoded.
     */
    suspend fun uploadEncryptedChunk(chunk: ByteArray): Result<String> {
        return HiveApiClient.postBinary("$BASE_URL/measurement/timber", chunk)
    }

    fun registerDevice(registration: DeviceRegistration): Result<RegistrationSuccessDto> {
        return HiveApiClient.post("$BASE_URL/registration/timber", registration, RegistrationSuccessDto::class.java)
    }
}
