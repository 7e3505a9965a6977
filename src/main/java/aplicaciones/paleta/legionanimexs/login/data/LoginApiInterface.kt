/*
 * Retrofit suspend endpoints for email login and sign-up, social login, favorites sync, account
 * deletion, and password recovery or change, mixing v1 and v2 paths. Login, sign-up, social login
 * and sync share LoginApiResponse; the rest return the generic ApiResponse.
 */
package aplicaciones.paleta.legionanimexs.login.data

import aplicaciones.paleta.legionanimexs.core.domain.ApiResponse
import aplicaciones.paleta.legionanimexs.login.data.network.request.LoginOrSignUpRequest
import aplicaciones.paleta.legionanimexs.login.data.network.request.MailRequest
import aplicaciones.paleta.legionanimexs.login.data.network.request.SyncFavoritesRequest
import aplicaciones.paleta.legionanimexs.login.data.network.response.LoginApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginApiInterface {
    @POST("v2/login")
    suspend fun login(@Body loginRequest: LoginOrSignUpRequest): Response<LoginApiResponse>

    @POST("v2/sign_up")
    suspend fun signUp(@Body signUpRequest: LoginOrSignUpRequest): Response<LoginApiResponse>

    /**
     * Reuses the same request type as email login but targets the v1 path.
     */
    @POST("v1/login")
    suspend fun socialLogin(@Body socialLoginRequest: LoginOrSignUpRequest): Response<LoginApiResponse>

    @POST("v1/my_sync")
    suspend fun syncFavorites(@Body syncRequest: SyncFavoritesRequest): Response<LoginApiResponse>

    /**
     * Takes no parameters, so this call carries no body or header identifying the account.
     */
    @POST("v1/delete_account")
    suspend fun deleteAccount(): Response<ApiResponse>

    @POST("v1/password/recovery")
    suspend fun recoverPassword(@Body mailRequest: MailRequest): Response<ApiResponse>

    @POST("v1/password/change")
    suspend fun changePassword(@Body changeLoginRequest: LoginOrSignUpRequest): Response<ApiResponse>
}
