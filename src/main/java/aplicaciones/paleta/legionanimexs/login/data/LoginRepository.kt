/*
 * Handles account operations against the login service: sign-in or sign-up, password change,
 * account deletion and recovery, dashboard access, reward points, profile loading and favorites
 * sync. Each public method runs its network call on Dispatchers.IO and maps the service's numeric
 * success code into a GeneralResponse, LoginResponse or ProfileResponse. Successful sign-in goes
 * through saveSession, which writes the token and flags into SharedSettingsRepository. After that,
 * doDahsboardLogin runs and may store an auth token there too. getPoints and getUserDashboard
 * later read the bearer and session state from those settings, so they only reach the network once
 * a session has been stored.
 */
package aplicaciones.paleta.legionanimexs.login.data

import aplicaciones.paleta.legionanimexs.core.data.preferences.FavoritesPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.NotificationPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.domain.repository.AnimeRepository
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.login.data.network.ProfileResponse
import aplicaciones.paleta.legionanimexs.login.data.network.request.AccessRequest
import aplicaciones.paleta.legionanimexs.login.data.network.request.LoginOrSignUpRequest
import aplicaciones.paleta.legionanimexs.login.data.network.request.MailRequest
import aplicaciones.paleta.legionanimexs.login.data.network.request.SyncFavoritesRequest
import aplicaciones.paleta.legionanimexs.login.data.network.response.LoginApiResponse
import aplicaciones.paleta.legionanimexs.login.data.network.response.LoginApiService
import aplicaciones.paleta.legionanimexs.login.data.network.response.LoginOrSingUpApiModel
import aplicaciones.paleta.legionanimexs.login.data.network.response.ProfileApiResponse
import aplicaciones.paleta.legionanimexs.login.data.network.response.SyncApiModel
import aplicaciones.paleta.legionanimexs.login.data.network.response.UserApiModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no mutable state of its own; all persisted session, profile and reward-try data lives in
 * the injected settings and preference objects.
 */
class LoginRepository(
    private val apiService: LoginApiService,
    val settings: SharedSettingsRepository,
    private val notificationPreferences: NotificationPreferences,
    private val favoritesPreferences: FavoritesPreferences,
    val animeRepository: AnimeRepository,
    private val uTime: UTime

) {

    /**
     * Returns the server message after persisting the session, or an empty string without touching
     * any storage when the payload is not a JSON object map.
     */
    private suspend fun saveSession(
        response: Any?,
        email: String,
        rememberMe: Boolean,
    ): String {
        // A new Gson instance is built on every call, so no parser configuration is shared with
        // other methods.
        val gson = Gson()

        if (response !is Map<*, *>) return ""

        // The payload is typed only as Any?, so the untyped map is serialized back to JSON and
        // parsed again to obtain a typed LoginOrSingUpApiModel.
        val jsonTree = gson.toJson(response)
        val model = gson.fromJson(jsonTree, LoginOrSingUpApiModel::class.java)

        // The message is read before any storage writes, so it is returned unchanged whatever
        // those writes do.
        val msg = model.msg
        model.iam?.let { iam ->
            if (iam.toInt() == 1) {
                settings.doIam()
            }
        }

        // session storage mode depends on rememberMe
        val mode = if (!rememberMe) 1 else 2

        // For example, rememberMe=true gives mode 2, and a missing tier is stored as an empty
        // string rather than null.
        settings.setSession(mode, email, model.token, model.tier ?: "")
        // Favorites sections 1 and 5 are reset only after the new session is stored, once per
        // successful login.
        favoritesPreferences.resetFavoritesSection(
            1
        )
        favoritesPreferences.resetFavoritesSection(
            5
        )
        return msg
    }


    /**
     * Uses the same mapping as deleteAccount and recoverAccount: codes -1 and 0 become errors
     * carrying the server message, 1 becomes success, and any other code gives the fixed ".-."
     * error.
     */
    suspend fun changePassword(
        request: LoginOrSignUpRequest
    ): GeneralResponse {
        return withContext(Dispatchers.IO) {

            when (val response = apiService.changePassword(request)) {
                is ApiConnectionString.Connected -> {

                    return@withContext when (response.success) {
                        -1 -> GeneralResponse.Error(response.message)
                        0 -> GeneralResponse.Error(response.message)
                        1 -> GeneralResponse.Success(response.message)
                        else -> GeneralResponse.Error(".-.")

                    }
                }

                is ApiConnectionString.Failed -> {
                    return@withContext GeneralResponse.Error(response.error)

                }
            }

        }
    }

    /**
     * Sends no request body, so the target account is determined by the service client alone.
     */
    suspend fun deleteAccount(): GeneralResponse {
        return withContext(Dispatchers.IO) {

            when (val response = apiService.deleteAccount()) {
                is ApiConnectionString.Connected -> {

                    return@withContext when (response.success) {
                        -1 -> GeneralResponse.Error(response.message)
                        0 -> GeneralResponse.Error(response.message)
                        1 -> GeneralResponse.Success(response.message)
                        else -> GeneralResponse.Error(".-.")

                    }
                }

                is ApiConnectionString.Failed -> {
                    return@withContext GeneralResponse.Error(response.error)

                }
            }

        }
    }


    /**
     * Unlike the other network methods, this one catches any exception and turns it into a fixed
     * error message instead of letting it propagate.
     */
    suspend fun doDahsboardLogin(code: String): GeneralResponse {
        val request = AccessRequest(code)

        return withContext(Dispatchers.IO) {
            try {

                when (val response = apiService.doDashBoardLogin(request)) {
                    is ApiConnectionString.Connected -> {

                        return@withContext when (response.success) {
                            -1 -> GeneralResponse.Error(response.message)
                            0 -> GeneralResponse.Error(response.message)
                            1 -> {
                                // On success the service's message field carries the token, so a
                                // blank message leaves any stored auth token untouched while still
                                // reporting success.
                                if (response.message.isNotBlank()) {
                                    settings.setAuthTokenSession(response.message)
                                }
                                GeneralResponse.Success(response.message)
                            }

                            else -> GeneralResponse.Error(".-.")
                        }
                    }

                    is ApiConnectionString.Failed -> {
                        return@withContext GeneralResponse.Error(response.error)
                    }
                }
            } catch (e: Exception) {
                return@withContext GeneralResponse.Error("Error desconocido.")
            }
        }
    }

    /**
     * Checks run in a fixed order: remaining reward tries first, then a non-blank bearer, then an
     * active session. So a user with no tries left gets the exhausted message even when not logged
     * in.
     */
    suspend fun getPoints(): GeneralResponse {
        val errorMsg =
            "No fue posible aplicar monedas, revise haber iniciado sesión así como participado alguna vez en trivia"
        return withContext(Dispatchers.IO) {
            val bearer = settings.getBearer()
            val hasTries = settings.rewardsTries(
                uTime
            )
            if (!hasTries) return@withContext GeneralResponse.Error("Puntos legión recompensados agotados por el momento, vuelva más tarde.")

            if (bearer.isBlank()) return@withContext GeneralResponse.Error("Favor de iniciar sesión.")
            if (!settings.hasSession()) return@withContext GeneralResponse.Error("Favor de iniciar sesión.")

            when (val response = apiService.getPoints(bearer)) {

                is ApiConnectionString.Connected -> {
                    // Codes -1, 0 and any unexpected value all return the same local errorMsg, and
                    // the server's message is dropped; only code 1 passes the server text through.
                    return@withContext when (response.success) {
                        -1 -> GeneralResponse.Error(errorMsg)
                        0 -> GeneralResponse.Error(errorMsg)
                        1 -> GeneralResponse.Success(response.message)
                        else -> GeneralResponse.Error(errorMsg)

                    }
                }

                is ApiConnectionString.Failed -> {
                    return@withContext GeneralResponse.Error(response.error)
                }
            }
        }

    }

    /**
     * Unlike the ApiConnectionString methods, this uses ApiConnection, whose data field holds
     * either an error string or a ProfileApiResponse depending on the success code.
     */
    suspend fun getUserDashboard(): ProfileResponse {

        return withContext(Dispatchers.IO) {
            val bearer = settings.getBearer()
            // A blank bearer or missing session returns "--" without any network call.
            if (bearer.isBlank()) return@withContext ProfileResponse.Error("--")
            if (!settings.hasSession()) return@withContext ProfileResponse.Error("--")

            when (val response = apiService.getUserDashboard(bearer)) {
                is ApiConnection.Connected -> {
                    return@withContext when (response.success) {
                        -1 -> ProfileResponse.Error(response.data as String)
                        0 -> ProfileResponse.Error(response.data as String)
                        1 -> {
                            val data = response.data as ProfileApiResponse
                            // A server status of 1 refreshes the cached profile JSON in settings.
                            // Any other status still ends in success, using the fallback chain
                            // below.
                            return@withContext if (data.status == 1) {
                                settings.setProfile(
                                    data.user
                                )
                                ProfileResponse.Success(
                                    data.user
                                )
                            } else {
                                // The fallback first tries the cached profile from the last
                                // successful status-1 response.
                                val localProfile = settings.getProfile()
                                if (localProfile.isNotBlank()) {
                                    val profileData: UserApiModel = Gson().fromJson(
                                        localProfile,
                                        object : TypeToken<UserApiModel>() {}.type
                                    )
                                    ProfileResponse.Success(
                                        profileData
                                    )
                                } else {
                                    // With no cached profile, a placeholder built from the session
                                    // email, with an empty name, null fields, zero counters and
                                    // empty lists, is returned as success.
                                    val email = settings.getSession().email
                                    ProfileResponse.Success(
                                        UserApiModel(
                                            name = "",
                                            email = email,
                                            avatar = null,
                                            alias = null,
                                            country = null,
                                            badges = listOf(),
                                            wallet = 0,
                                            hits = 0,
                                            misses = 0,
                                            awards = listOf()
                                        )
                                    )
                                }


                            }


                        }

                        else -> ProfileResponse.Error(".-.")

                    }
                }

                is ApiConnection.Failed -> {
                    return@withContext ProfileResponse.Error(response.error)
                }
            }
        }

    }

    /**
     * The mode value is passed through to the service unchanged to choose between its login and
     * sign-up handling.
     */
    suspend fun loginOrSignUp(
        request: LoginOrSignUpRequest,
        mode: Int,
        rememberEmail: Boolean,
    ): LoginResponse {
        // This mutates the caller's request object, and it only ever sets the flag to 1, never
        // clearing a value already set.
        if (notificationPreferences.getNotificationAllNewEmission()) request.notifyAllNewAnimes = 1

        return withContext(Dispatchers.IO) {

            when (val response = apiService.loginOrSignUp(request, mode)) {
                is ApiConnection.Connected -> {
                    return@withContext when (response.success) {
                        -1 -> LoginResponse.Error(response.data as String)
                        0 -> LoginResponse.Error(response.data as String)
                        1 -> {
                            val data = response.data as LoginApiResponse
                            // Region validity is read before saveSession writes new settings, so
                            // the returned flag reflects the state before this login.
                            val canFetch = settings.isValidRegion()
                            val email = request.email

                            val msg = saveSession(
                                data.response,
                                email,
                                rememberEmail
                            )
                            // The email is sent as the dashboard access code. The dashboard result
                            // is discarded, so sign-in reports success even if this call fails,
                            // though it may have stored an auth token.
                            doDahsboardLogin(email)
                            LoginResponse.Success(
                                msg, canFetch
                            )
                        }

                        else -> LoginResponse.Error(".-.")

                    }
                }

                is ApiConnection.Failed -> {
                    return@withContext LoginResponse.Error(response.error)
                }
            }
        }
    }


    /**
     * Follows the same success-code mapping as changePassword.
     */
    suspend fun recoverAccount(
        request: MailRequest
    ): GeneralResponse {
        return withContext(Dispatchers.IO) {
            when (val response = apiService.recoverAccount(request)) {
                is ApiConnectionString.Connected -> {
                    return@withContext when (response.success) {
                        -1 -> GeneralResponse.Error(response.message)
                        0 -> GeneralResponse.Error(response.message)
                        1 -> GeneralResponse.Success(response.message)
                        else -> GeneralResponse.Error(".-.")
                    }
                }

                is ApiConnectionString.Failed -> {
                    return@withContext GeneralResponse.Error(response.error)
                }
            }
        }
    }

    /**
     * Applies the same notification flag rule as loginOrSignUp but does not write any session
     * data, and it always reports canFetch as false.
     */
    suspend fun syncFavorites(request: SyncFavoritesRequest): LoginResponse {
        if (notificationPreferences.getNotificationAllNewEmission()) request.notifyAllNewAnimes = 1
        return withContext(Dispatchers.IO) {
            when (val response = apiService.syncFavorites(
                request = request
            )) {
                is ApiConnection.Connected -> {
                    return@withContext when (response.success) {
                        -1 -> LoginResponse.Error(response.data as String)
                        0 -> LoginResponse.Error(response.data as String)
                        1 -> {
                            val data = response.data as LoginApiResponse
                            val gson = Gson()

                            // As in saveSession, a map payload is converted to the typed model
                            // through a JSON round trip. Any other payload shape gives an empty
                            // message but still counts as success.
                            val msg = if (data.response is Map<*, *>) {
                                val jsonTree = gson.toJson(data.response)
                                val syncModel = gson.fromJson(jsonTree, SyncApiModel::class.java)
                                syncModel.msg
                            } else ""
                            LoginResponse.Success(
                                msg, false
                            )
                        }

                        else -> LoginResponse.Error(".-.")
                    }
                }

                is ApiConnection.Failed -> {
                    return@withContext LoginResponse.Error(response.error)
                }
            }
        }
    }
}
