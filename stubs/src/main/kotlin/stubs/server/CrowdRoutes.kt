// Stand-in server: the network-measurement SDK's server (sdk.network's HiveApi, another company's),
// on Host.CROWD under api/v1: device registration, the device's configuration, measurement uploads
// and the caller's network details. What it is sent is kept in memory.
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser

object CrowdRoutes {
    /** Registrations received, by instance id. */
    val registrations = mutableMapOf<String, JsonObject>()

    /** Measurements uploaded, in arrival order. */
    val measurements = mutableListOf<JsonObject>()

    fun register(server: StandInServer) {
        server.route("POST", Host.CROWD, "api/v1/registration/timber") { request, _ ->
            val registration = request.json ?: return@route Response(400, "{}")
            val id = registration.get("instanceId")?.asString ?: return@route Response(400, "{}")
            synchronized(registrations) { registrations[id] = registration }
            StandInServer.json(JsonObject().apply { addProperty("success", true) })
        }

        // The configuration a device gets: the SDK's upload and fetch intervals; its background
        // tests stay off (no speed-test quota, no latency targets), as the SDK's defaults leave them.
        server.route("POST", Host.CROWD, "api/v1/configuration/timber") { request, _ ->
            request.json?.get("instanceId")?.asString ?: return@route Response(400, "{}")
            StandInServer.json(JsonObject().apply {
                addProperty("configurationFetchIntervalMinutes", 60)
                addProperty("uploadIntervalMinutesWifi", 30)
                addProperty("uploadIntervalMinutesMobile", 60)
            })
        }

        server.route("POST", Host.CROWD, "api/v1/measurement/timber") { request, _ ->
            val rows = runCatching { JsonParser.parseString(request.body).asJsonArray }.getOrNull()
                ?: return@route Response(400, "{}")
            synchronized(measurements) { rows.forEach { measurements += it.asJsonObject } }
            Response(200, "{\"received\":${rows.size()}}")
        }

        // The caller is on this machine: its address is the loopback one the server listens on.
        server.route("GET", Host.CROWD, "api/v1/network-info") { _, _ ->
            StandInServer.json(JsonObject().apply {
                addProperty("ipAddress", "127.0.0.1")
                addProperty("asn", 0)
                addProperty("asName", "")
                addProperty("countryCode", "")
            })
        }
    }
}
