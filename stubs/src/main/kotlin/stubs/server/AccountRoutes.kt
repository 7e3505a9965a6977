// Stand-in server: accounts (log in, sign up, social log in, password recovery and change, sync,
// deletion), the dashboard's access token, profile, points for a watched video and the awards
// store, plus the background prefetch (recent updates) and the latest advice. Accounts, tokens,
// points and exchanges are kept in memory from what the app sends.
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID

object AccountRoutes {
    class Account(
        val email: String,
        var password: String,
        var name: String,
        var fullName: String,
        var provider: String,
    ) {
        var wallet = 0
        var hits = 0
        var misses = 0
        var syncJson = ""
        val awards = mutableListOf<Int>()
    }

    private val data: JsonObject by lazy { ServerData.load("account") }
    private val accounts = mutableMapOf<String, Account>()
    private val sessions = mutableMapOf<String, String>()
    private val dashTokens = mutableMapOf<String, String>()
    private val recoveryCodes = mutableMapOf<String, String>()

    @Synchronized fun account(email: String): Account? = accounts[email.lowercase()]

    @Synchronized fun recoveryCode(email: String): String? = recoveryCodes[email.lowercase()]

    @Synchronized fun reset() {
        accounts.clear(); sessions.clear(); dashTokens.clear(); recoveryCodes.clear()
    }

    /** The account whose session token the app sends in the "json" header. */
    private fun sessionAccount(request: Request): Account? {
        val header = request.header("json") ?: return null
        val token = runCatching {
            JsonParser.parseString(header).asJsonObject.get("token_session")?.asString
        }.getOrNull() ?: return null
        return sessions[token]?.let { accounts[it] }
    }

    /** The account whose dashboard token the app sends as "Authorization: Bearer <token>". */
    private fun dashAccount(request: Request): Account? {
        val token = request.header("Authorization")?.removePrefix("Bearer")?.trim() ?: return null
        return dashTokens[token]?.let { accounts[it] }
    }

    private fun startSession(account: Account, msg: String): Response {
        val token = UUID.randomUUID().toString()
        sessions[token] = account.email
        return StandInServer.ok(mapOf("msg" to msg, "token_s" to token, "iam" to 0, "tier" to null))
    }

    private fun dash(status: Int, message: String) =
        StandInServer.json(mapOf("status" to status, "message" to message))

    private fun awardList() = data.getAsJsonArray("awards").map { it.asJsonObject }

    fun register(server: StandInServer) {
        server.route("POST", Host.API, "v2/login") { r, _ ->
            synchronized(this) {
                val email = r.param("email").orEmpty().lowercase()
                val account = accounts[email]
                when {
                    account == null -> StandInServer.fail("El correo no está registrado.")
                    account.password != r.param("password") -> StandInServer.fail("Correo o contraseña incorrectos.")
                    else -> startSession(account, "Bienvenido ${account.email}")
                }
            }
        }
        server.route("POST", Host.API, "v2/sign_up") { r, _ ->
            synchronized(this) {
                val email = r.param("email").orEmpty().lowercase()
                val password = r.param("password").orEmpty()
                when {
                    email.isBlank() || password.length < 8 -> StandInServer.fail("Datos incorrectos.")
                    accounts.containsKey(email) -> StandInServer.fail("El correo ya está registrado.")
                    else -> {
                        val account = Account(email, password, r.param("name").orEmpty(), r.param("full_name").orEmpty(),
                            r.param("provider_id").orEmpty())
                        accounts[email] = account
                        startSession(account, "Cuenta creada, bienvenido ${account.email}")
                    }
                }
            }
        }
        server.route("POST", Host.API, "v1/login") { r, _ ->
            synchronized(this) {
                val email = r.param("email").orEmpty().lowercase()
                if (email.isBlank()) return@synchronized StandInServer.fail("Datos incorrectos.")
                val account = accounts.getOrPut(email) {
                    Account(email, r.param("password").orEmpty(), r.param("name").orEmpty(),
                        r.param("full_name").orEmpty(), r.param("provider_id").orEmpty())
                }
                startSession(account, "Bienvenido ${account.email}")
            }
        }
        server.route("POST", Host.API, "v1/password/recovery") { r, _ ->
            synchronized(this) {
                val email = r.param("email").orEmpty().lowercase()
                if (!accounts.containsKey(email)) return@synchronized StandInServer.fail("El correo no está registrado.")
                recoveryCodes[email] = (100000..999999).random().toString()
                StandInServer.ok("Se envió un código de verificación a su correo.")
            }
        }
        server.route("POST", Host.API, "v1/password/change") { r, _ ->
            synchronized(this) {
                val email = r.param("email").orEmpty().lowercase()
                val account = accounts[email]
                val code = recoveryCodes[email]
                val password = r.param("password").orEmpty()
                when {
                    account == null -> StandInServer.fail("El correo no está registrado.")
                    code == null || code != r.param("token") -> StandInServer.fail("Código de verificación incorrecto.")
                    password.length < 8 -> StandInServer.fail("Contraseña inválida al menos 8 caracteres.")
                    else -> {
                        account.password = password
                        recoveryCodes.remove(email)
                        StandInServer.ok("Contraseña actualizada.")
                    }
                }
            }
        }
        server.route("POST", Host.API, "v1/my_sync") { r, _ ->
            synchronized(this) {
                val account = sessionAccount(r) ?: return@synchronized StandInServer.fail("Favor de iniciar sesión.")
                account.syncJson = r.param("json_sync").orEmpty()
                StandInServer.ok(mapOf("msg" to "Favoritos sincronizados."))
            }
        }
        server.route("POST", Host.API, "v1/delete_account") { r, _ ->
            synchronized(this) {
                val account = sessionAccount(r) ?: return@synchronized StandInServer.fail("Favor de iniciar sesión.")
                accounts.remove(account.email)
                sessions.values.removeAll { it == account.email }
                dashTokens.values.removeAll { it == account.email }
                StandInServer.ok("Cuenta eliminada.")
            }
        }
        server.route("GET", Host.API, "v1/recent_updates") { _, _ ->
            val updates = data.getAsJsonObject("updates").deepCopy()
            updates.addProperty("success", 1)
            updates.addProperty("response",
                ServerData.anime.joinToString(",") { it.asJsonObject.get("name")?.asString.orEmpty() })
            StandInServer.json(updates)
        }

        server.route("GET", Host.DASHBOARD, "avisos/ultimo") { _, _ ->
            StandInServer.json(JsonObject().apply {
                addProperty("status", 1)
                add("aviso", data.getAsJsonObject("advice"))
            })
        }
        server.route("POST", Host.DASHBOARD, "access") { r, _ ->
            synchronized(this) {
                val account = accounts[r.param("email").orEmpty().lowercase()]
                if (account == null) StandInServer.json(mapOf("status" to 0, "token" to ""))
                else {
                    val token = UUID.randomUUID().toString()
                    dashTokens[token] = account.email
                    StandInServer.json(mapOf("status" to 1, "token" to token))
                }
            }
        }
        server.route("GET", Host.DASHBOARD, "user/profile") { r, _ ->
            synchronized(this) {
                val account = dashAccount(r) ?: return@synchronized StandInServer.json(
                    mapOf("status" to 0, "message" to "No autorizado."), 401)
                val owned = awardList().filter { it.get("id").asInt in account.awards }
                StandInServer.json(JsonObject().apply {
                    addProperty("status", 1)
                    add("user", StandInServer.gson.toJsonTree(mapOf(
                        "name" to account.name, "email" to account.email, "avatar" to null,
                        "alias" to account.name, "country" to null,
                        "badges" to emptyList<Any>(), "wallet" to account.wallet,
                        "hits" to account.hits, "misses" to account.misses,
                    )).asJsonObject.apply { add("awards", StandInServer.gson.toJsonTree(owned)) })
                })
            }
        }
        server.route("POST", Host.DASHBOARD, "ads/view") { r, _ ->
            synchronized(this) {
                val account = dashAccount(r) ?: return@synchronized dash(0, "Favor de iniciar sesión.")
                val points = data.get("adPoints").asInt
                account.wallet += points
                dash(1, "Se agregaron $points puntos, ahora tienes ${account.wallet}.")
            }
        }
        server.route("GET", Host.DASHBOARD, "awards") { _, _ ->
            StandInServer.json(JsonObject().apply { add("awards", data.getAsJsonArray("awards")) })
        }
        server.route("POST", Host.DASHBOARD, "awards/exchange") { r, _ ->
            synchronized(this) {
                val account = dashAccount(r) ?: return@synchronized dash(0, "Favor de iniciar sesión.")
                val id = r.param("award_id")?.toIntOrNull()
                val award = awardList().firstOrNull { it.get("id").asInt == id }
                    ?: return@synchronized dash(0, "El premio no existe.")
                val price = award.get("price").asInt
                when {
                    award.get("limited").asInt == 1 && id in account.awards -> dash(0, "Ya canjeaste este premio.")
                    account.wallet < price -> dash(0, "No tienes puntos suficientes: necesitas $price y tienes ${account.wallet}.")
                    else -> {
                        account.wallet -= price
                        account.awards += id!!
                        dash(1, "Premio canjeado, te quedan ${account.wallet} puntos.")
                    }
                }
            }
        }
    }
}
