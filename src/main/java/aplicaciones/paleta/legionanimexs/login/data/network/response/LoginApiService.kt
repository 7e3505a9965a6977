/*
 * Wraps the login, account and dashboard network calls behind suspend functions that each return
 * an ApiConnection or ApiConnectionString, so callers get a result value rather than an exception.
 * Each method switches to the IO dispatcher, makes one call on loginApi or dashboardApi, and maps
 * the Retrofit-style response through the same chain. A non-2xx code becomes Failed with that
 * code, and a missing or mistyped body becomes "Sin Respuesta". A parsed body becomes Connected.
 * Exceptions are mapped by type to fixed messages, except IOException, whose text comes from UWeb.
 * No state is shared between calls, so they can run in any order.
 */
package aplicaciones.paleta.legionanimexs.login.data.network.response

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.domain.ApiResponse
import aplicaciones.paleta.legionanimexs.core.domain.DashboardApiResponse
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.login.data.DashBoardLoginApiInterface
import aplicaciones.paleta.legionanimexs.login.data.LoginApiInterface
import aplicaciones.paleta.legionanimexs.login.data.network.request.AccessRequest
import aplicaciones.paleta.legionanimexs.login.data.network.request.LoginOrSignUpRequest
import aplicaciones.paleta.legionanimexs.login.data.network.request.MailRequest
import aplicaciones.paleta.legionanimexs.login.data.network.request.SyncFavoritesRequest

import com.google.gson.JsonSyntaxException

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * loginApi serves the account calls and dashboardApi serves the dashboard calls; web is used only
 * to turn an IOException into a user-facing message.
 */
class LoginApiService(private val loginApi: LoginApiInterface,
                      private val dashboardApi: DashBoardLoginApiInterface,
                      private val web: UWeb) {

    /**Pedido de login**/
    suspend fun loginOrSignUp(oldAccount:LoginOrSignUpRequest,option:Int): ApiConnection = withContext(Dispatchers.IO) {
        // withContext(Dispatchers.IO) keeps the blocking network work off the caller's thread, and
        // the value of the try or catch branch taken becomes the function's result.
        try {
            // 0 y 1 eligen la llamada; cualquier otro valor usa la tercera
            val response = when (option) {
                0 -> loginApi.signUp(oldAccount)
                1 -> loginApi.login(oldAccount)
                else -> loginApi.socialLogin(oldAccount)
            }
            // isSuccessful covers only 2xx codes; a 404, for example, yields Failed("Error en la
            // respuesta: 404", 0) without reading the body.
            if (response.isSuccessful) {
                // as? returns null both when the body is absent and when it is not a
                // LoginApiResponse, so both cases end in "Sin Respuesta".
                val body = response.body() as? LoginApiResponse
                if (body != null) {
                    // On success 1 the whole body travels to the caller. Any other success value
                    // keeps that number but passes only body.response, which must hold a String.
                    // Anything else throws ClassCastException, and the final catch turns that into
                    // the generic message.
                    if (body.success == 1) {
                        ApiConnection.Connected(body.success, body)
                    }else {
                        ApiConnection.Connected(body.success, body.response as String)
                    }
                } else {
                    ApiConnection.Failed("Sin Respuesta", 0)
                }
            } else {
                ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
            }
        } catch (e: IOException) {
            ApiConnection.Failed( web.errorMessage(e), 0)
        } catch (e: JsonSyntaxException) {
            // Gson throws JsonSyntaxException when the payload cannot be parsed into the expected
            // response type.
            ApiConnection.Failed("No se pudo procesar la información.", 0)
        } catch (e: Exception) {
            ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
        }
    }

    /**Pedido de recuperar cuenta**/
    suspend fun recoverAccount(mail: MailRequest): ApiConnectionString = withContext(Dispatchers.IO) {
        try {
            // The server's success value and response text are passed through unchanged, without
            // checking success, so the caller must decide from that number whether recovery
            // worked.
            val response = loginApi.recoverPassword(mail)
            if (response.isSuccessful) {
                val body = response.body() as? ApiResponse
                if (body != null) {
                    ApiConnectionString.Connected(body.success, body.response)
                } else {
                    ApiConnectionString.Failed("Sin Respuesta")
                }
            } else {
                ApiConnectionString.Failed("Error en la respuesta: ${response.code()}")
            }
        } catch (e: IOException) {
            ApiConnectionString.Failed( web.errorMessage(e))
        } catch (e: JsonSyntaxException) {
            ApiConnectionString.Failed("No se pudo procesar la información.")
        } catch (e: Exception) {
            ApiConnectionString.Failed("Hubo un error, intente nuevamente por favor.")
        }
    }

    /**Pedido de cambiar contraseña**/
    suspend fun changePassword(changePassword: LoginOrSignUpRequest):ApiConnectionString = withContext(Dispatchers.IO) {
        try {
            // This uses the same request type as loginOrSignUp, and the server's verdict is
            // forwarded as is, as in recoverAccount.
            val response = loginApi.changePassword(changePassword)
            if (response.isSuccessful) {
                val body = response.body() as? ApiResponse
                if (body != null) {
                    ApiConnectionString.Connected(body.success, body.response)
                } else {
                    ApiConnectionString.Failed("Sin Respuesta")
                }
            } else {
                ApiConnectionString.Failed("Error en la respuesta: ${response.code()}")
            }
        } catch (e: IOException) {
            ApiConnectionString.Failed( web.errorMessage(e))
        } catch (e: JsonSyntaxException) {
            ApiConnectionString.Failed("No se pudo procesar la información.")
        } catch (e: Exception) {
            ApiConnectionString.Failed("Hubo un error, intente nuevamente por favor.")
        }
    }

    /**Pedido de borrar cuenta**/
    suspend fun deleteAccount():ApiConnectionString = withContext(Dispatchers.IO) {
        try {
            // The call takes no arguments here, so any account identification must already be
            // carried by loginApi itself.
            val response = loginApi.deleteAccount()
            if (response.isSuccessful) {
                val body = response.body() as? ApiResponse
                if (body != null) {
                    ApiConnectionString.Connected(body.success, body.response)
                } else {
                    ApiConnectionString.Failed("Sin Respuesta")
                }
            } else {
                ApiConnectionString.Failed("Error en la respuesta: ${response.code()}")
            }
        } catch (e: IOException) {
            ApiConnectionString.Failed( web.errorMessage(e))
        } catch (e: JsonSyntaxException) {
            ApiConnectionString.Failed("No se pudo procesar la información.")
        } catch (e: Exception) {
            ApiConnectionString.Failed("Hubo un error, intente nuevamente por favor.")
        }
    }

    /**Pedido de login para dashboard**/
    suspend fun doDashBoardLogin(request: AccessRequest): ApiConnectionString = withContext(Dispatchers.IO) {
        try {
            // The access request goes to the dashboard API rather than the login API.
            val response = dashboardApi.requestAccess(request)
            if (response.isSuccessful) {
                val body = response.body() as? AccessResponse
                if (body != null) {
                    // The status and token are forwarded unchanged. The token is the string a
                    // caller would later pass to getPoints or getUserDashboard, which both take a
                    // token.
                    ApiConnectionString.Connected(body.status, body.token)
                } else {
                    ApiConnectionString.Failed("Sin Respuesta")
                }
            } else {
                ApiConnectionString.Failed("Error en la respuesta: ${response.code()}")
            }
        } catch (e: IOException) {
            ApiConnectionString.Failed( web.errorMessage(e))
        } catch (e: JsonSyntaxException) {
            ApiConnectionString.Failed("No se pudo procesar la información.")
        } catch (e: Exception) {
            ApiConnectionString.Failed("Hubo un error, intente nuevamente por favor.")
        }
    }

    /**Pedido de puntos para dashboard**/
    suspend fun getPoints(token:String): ApiConnectionString = withContext(Dispatchers.IO) {
        try {
            // The token is the only input, and the server's message text is what reaches the
            // caller.
            val response = dashboardApi.postAdView(token)
            if (response.isSuccessful) {
                val body = response.body() as? DashboardApiResponse
                if (body != null) {
                    // The status is normalised: 1 stays 1 and every other value becomes 0. For
                    // example, a status of 2 yields Connected(0, message), so callers only need to
                    // test for 1.
                    if (body.status==1){
                        ApiConnectionString.Connected(1, body.message)
                    }else{
                        ApiConnectionString.Connected(0, body.message)
                    }
                } else {
                    ApiConnectionString.Failed("Sin Respuesta")
                }
            } else {
                ApiConnectionString.Failed("Error en la respuesta: ${response.code()}")
            }
        } catch (e: IOException) {
            ApiConnectionString.Failed( web.errorMessage(e))
        } catch (e: JsonSyntaxException) {
            ApiConnectionString.Failed("No se pudo procesar la información.")
        } catch (e: Exception) {
            ApiConnectionString.Failed("Hubo un error, intente nuevamente por favor.")
        }
    }

    /**Pedido de sincronizar los favoritos**/
    suspend fun syncFavorites(request: SyncFavoritesRequest): ApiConnection = withContext(Dispatchers.IO) {
        try {
            // This follows the same mapping as loginOrSignUp, so a non-1 success again requires
            // body.response to be a String.
            val response = loginApi.syncFavorites(request)

            if (response.isSuccessful) {
                val body = response.body() as? LoginApiResponse
                if (body != null) {
                    if (body.success == 1) {
                        ApiConnection.Connected(body.success, body)
                    } else {
                        ApiConnection.Connected(body.success, body.response as String)
                    }
                } else {
                    ApiConnection.Failed("Sin Respuesta", 0)
                }
            } else {
                ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
            }

        } catch (e: IOException) {
            ApiConnection.Failed(web.errorMessage(e), 0)
        } catch (e: JsonSyntaxException) {
            ApiConnection.Failed("No se pudo procesar la información.", 0)
        } catch (e: Exception) {
            ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
        }
    }

    /**Pedido para obtener datos del usuario en su dashboard**/
    suspend fun getUserDashboard(accessToken: String): ApiConnection = withContext(Dispatchers.IO) {
        try {
            // The access token is passed straight to fetchProfile, and the parsed
            // ProfileApiResponse is expected back.
            val response = dashboardApi.fetchProfile(accessToken)

            if (response.isSuccessful) {
                val body = response.body() as? ProfileApiResponse
                if (body != null) {
                    // Only status 1 keeps the profile object. Any other status drops the body and
                    // returns Connected(0, "Sin datos."), so the server's own details for that
                    // case are not passed on.
                    if (body.status == 1) {
                        ApiConnection.Connected(body.status, body)
                    } else {
                        ApiConnection.Connected(0, "Sin datos.")
                    }
                } else {
                    ApiConnection.Failed("Sin Respuesta", 0)
                }
            } else {
                ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
            }

        } catch (e: IOException) {
            ApiConnection.Failed( web.errorMessage(e), 0)
        } catch (e: JsonSyntaxException) {
            ApiConnection.Failed("No se pudo procesar la información.", 0)
        } catch (e: Exception) {

            // This has the same fallback as the other methods: every remaining exception becomes
            // Failed with code 0.
            ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
        }
    }


}
