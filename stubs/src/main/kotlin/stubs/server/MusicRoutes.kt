// Stand-in server: openings/endings and their media files, wallpaper galleries, the supporters
// list and the contact form (music part). Data from resources/stand-in/music.json; wallpaper
// images are files under Host.FILES; suggestions sent are kept in memory.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object MusicRoutes {
    private val data: JsonObject by lazy { ServerData.load("music") }

    /** Suggestions and reports received through v1/suggestions, in arrival order. */
    val suggestions = mutableListOf<JsonObject>()

    @Synchronized fun reset() = suggestions.clear()

    /** Wallpaper paths in the data are relative to the files host. */
    private fun fileUrl(path: String) = if (path.isBlank()) "" else StandInServer.url(Host.FILES) + path

    fun register(server: StandInServer) {
        server.route("GET", Host.API, "v1/opeds") { _, _ -> StandInServer.ok(data.getAsJsonArray("opeds")) }

        server.route("GET", Host.API, "v1/openings/(\\d+)") { _, match ->
            val files = data.getAsJsonObject("openings").getAsJsonArray(match.groupValues[1])
                ?: return@route StandInServer.fail("Sin archivos para este anime.")
            StandInServer.ok(files)
        }

        server.route("GET", Host.API, "wallpapers/animes") { _, _ ->
            StandInServer.ok(data.getAsJsonArray("wallpaper_animes"))
        }

        server.route("GET", Host.API, "wallpapersByAnime") { request, _ ->
            val animeId = request.param("anime_id")?.toIntOrNull()
            val walls = JsonArray()
            data.getAsJsonArray("wallpapers").map { it.asJsonObject }
                .filter { it.get("anime_id").asInt == animeId }
                .forEach {
                    walls.add(JsonObject().apply {
                        addProperty("id", it.get("id").asInt)
                        addProperty("anime_id", it.get("anime_id").asInt)
                        addProperty("min", fileUrl(it.get("min").asString))
                        addProperty("full", fileUrl(it.get("full").asString))
                    })
                }
            if (walls.isEmpty) StandInServer.fail("Sin fondos para este anime.") else StandInServer.ok(walls)
        }

        server.route("GET", Host.DASHBOARD, "patreons") { _, _ ->
            StandInServer.json(JsonObject().apply { add("patreons", data.getAsJsonArray("patreons")) })
        }

        server.route("POST", Host.API, "v1/suggestions") { request, _ ->
            val body = request.json ?: return@route StandInServer.fail("Solicitud inválida.")
            if (request.param("apyki").isNullOrBlank()) return@route StandInServer.fail("Solicitud inválida.")
            val email = request.param("email").orEmpty()
            val comment = request.param("comment").orEmpty()
            if (email.isBlank() || comment.isBlank()) return@route StandInServer.fail("Faltan datos del comunicado.")
            synchronized(this) { suggestions += body }
            StandInServer.ok("Recibimos su mensaje, gracias por escribirnos.")
        }
    }
}
