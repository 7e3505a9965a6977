// Stand-in server: the Bradania network-test SDK's server (its configuration, the IP location,
// the speed test servers with their download and upload paths) and its logger, which keeps the
// results it is sent, by kind (logS, logC, logPM, ...), in memory.
package stubs.server

import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.util.Base64
import java.util.zip.GZIPInputStream

object BradaniaRoutes {
    private val data by lazy { ServerData.load("bradania") }

    /** The apps that asked for the config. */
    val configRequests = mutableListOf<String>()

    /** The results the logger took, decoded, by kind. */
    val logs = mutableMapOf<String, MutableList<String>>()

    fun register(server: StandInServer) {
        val base = { StandInServer.url(Host.BRADANIA) }
        server.route("GET", Host.BRADANIA, "config") { request, _ ->
            synchronized(configRequests) { configRequests += request.query["app"] ?: "" }
            val port = base().substringAfter("127.0.0.1:").substringBefore('/')
            val text = data.get("config").toString()
                .replace("{host}", "127.0.0.1").replace("{port}", port).replace("{base}", base())
            StandInServer.json(JsonParser.parseString(text))
        }
        server.route("GET", Host.BRADANIA, "location") { _, _ -> StandInServer.json(data.get("location")) }
        server.route("GET", Host.BRADANIA, "servers") { _, _ ->
            StandInServer.json(data.getAsJsonArray("servers").map { it.asJsonObject }
                .map { mapOf("name" to it.get("name").asString, "host" to base() + it.get("path").asString) })
        }
        server.route("GET", Host.BRADANIA, "speedtest/download") { request, _ ->
            val size = (request.query["bytes"]?.toIntOrNull() ?: 1048576).coerceIn(0, 8 * 1048576)
            Response(200, "", "application/octet-stream", ByteArray(size))
        }
        server.route("POST", Host.BRADANIA, "speedtest/upload") { request, _ ->
            StandInServer.json(mapOf("bytes" to request.body.length))
        }
        server.route("POST", Host.BRADANIA, "logger/(\\w+)") { request, match ->
            val encoded = request.json?.get("d")?.asString ?: return@route Response(400, "{\"error\":\"no payload\"}")
            val text = GZIPInputStream(ByteArrayInputStream(Base64.getDecoder().decode(encoded))).readBytes().toString(Charsets.UTF_8)
            synchronized(logs) { logs.getOrPut(match.groupValues[1]) { mutableListOf() } += text }
            StandInServer.json(mapOf("status" to 1))
        }
    }
}
