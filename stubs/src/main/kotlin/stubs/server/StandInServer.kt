// Stand-in for the app's servers (main API, dashboard API and Jikan), which can't be had here.
// It listens on a free port of this machine and answers the paths the app's Retrofit interfaces
// name, from the data files in resources/stand-in/ and the state it keeps of what it is sent.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class Request(
    val method: String,
    /** Path below the host's prefix, without leading slash or query: "v2/login". */
    val path: String,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: String,
) {
    /** The body as JSON, when it is JSON. */
    val json: JsonObject? by lazy {
        runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()
    }

    /** The body as a form (application/x-www-form-urlencoded). */
    val form: Map<String, String> by lazy { parseForm(body) }

    /** A value from the JSON body, the form or the query, in that order. */
    fun param(name: String): String? {
        val fromJson = json?.get(name)?.takeIf { !it.isJsonNull }?.let {
            if (it.isJsonPrimitive) it.asString else it.toString()
        }
        return fromJson ?: form[name] ?: query[name]
    }

    fun header(name: String): String? =
        headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value
}

class Response(
    val status: Int,
    val body: String,
    val contentType: String = "application/json",
    /** What is sent: the body's text, or the bytes of a file (media served on Host.FILES). */
    val bytes: ByteArray = body.toByteArray(Charsets.UTF_8),
)

/** One of the hosts; the app's base URL for it is [StandInServer.url] of it. */
enum class Host(val prefix: String) { API("api"), DASHBOARD("dash"), JIKAN("jikan"), FILES("files"), BRADANIA("bradania"), CROWD("crowd") }

object StandInServer {
    val gson = Gson()
    private class Route(val method: String, val host: Host, val pattern: Regex, val handle: (Request, MatchResult) -> Response)
    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null

    /** Each part of the app registers its paths here. */
    private val parts: List<(StandInServer) -> Unit> = listOf(
        StartRoutes::register,
        BrowseRoutes::register,
        AccountRoutes::register,
        SynopsisRoutes::register,
        GamesRoutes::register,
        VideoRoutes::register,
        MusicRoutes::register,
        SettingsRoutes::register,
        BradaniaRoutes::register,
        CrowdRoutes::register,
    )

    /** Registers [path] (a regex; groups are handed to [handle]) for [method] on [host]. */
    fun route(method: String, host: Host, path: String, handle: (Request, MatchResult) -> Response) {
        routes += Route(method, host, Regex(path), handle)
    }

    /** Main API reply: {"success":1,"response":payload}. */
    fun ok(payload: Any?): Response =
        json(JsonObject().apply { addProperty("success", 1); add("response", gson.toJsonTree(payload)) })

    /** Main API error: any other success value, with the message as response. */
    fun fail(message: String): Response =
        json(JsonObject().apply { addProperty("success", 0); addProperty("response", message) })

    fun json(element: JsonElement, status: Int = 200) = Response(status, gson.toJson(element))
    fun json(value: Any?, status: Int = 200) = Response(status, gson.toJson(value))

    @Synchronized
    fun start(port: Int = 0): Int {
        server?.let { return it.address.port }
        if (routes.isEmpty()) parts.forEach { it(this) }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { exchange -> serve(exchange) }
        s.start()
        server = s
        return s.address.port
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Base URL of [host], ending in "/". */
    fun url(host: Host): String = "http://127.0.0.1:${start()}/${host.prefix}/"

    private fun serve(exchange: HttpExchange) {
        val response = try {
            val uri = exchange.requestURI
            val full = uri.rawPath.trimStart('/')
            val prefix = full.substringBefore('/')
            val host = Host.values().firstOrNull { it.prefix == prefix }
            val path = URLDecoder.decode(full.substringAfter('/', ""), "UTF-8").trimEnd('/')
            val request = Request(
                exchange.requestMethod,
                path,
                parseForm(uri.rawQuery ?: ""),
                exchange.requestHeaders.mapValues { it.value.firstOrNull() ?: "" },
                exchange.requestBody.readBytes().toString(Charsets.UTF_8),
            )
            routes.firstNotNullOfOrNull { route ->
                if (route.host != host || !route.method.equals(request.method, true)) null
                else route.pattern.matchEntire(path)?.let { route.handle(request, it) }
            } ?: (if (host == Host.FILES) file(path) else null) ?: Response(404, "{\"error\":\"not found\"}")
        } catch (e: Exception) {
            Response(500, gson.toJson(mapOf("error" to e.toString())))
        }
        val bytes = response.bytes
        exchange.responseHeaders.add("Content-Type", response.contentType)
        exchange.sendResponseHeaders(response.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }
}

/** Host.FILES: the files under resources/stand-in/files/, by path. */
private fun file(path: String): Response? {
    val stream = StandInServer::class.java.getResourceAsStream("/stand-in/files/$path") ?: return null
    val type = when (path.substringAfterLast('.').lowercase()) {
        "png" -> "image/png"
        "jpg", "jpeg" -> "image/jpeg"
        "mp4" -> "video/mp4"
        "m3u8" -> "application/vnd.apple.mpegurl"
        "html" -> "text/html"
        else -> "application/octet-stream"
    }
    return Response(200, "", type, stream.use { it.readBytes() })
}

internal fun parseForm(text: String): Map<String, String> =
    text.split('&').filter { it.contains('=') }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }
