// Stand-in server: paths of the browse part (recents, airing, directory, calendar) and the seen /
// favorite marks sent from them, answered from the catalogue (resources/stand-in/catalogue.json)
// and the marks each logged-in user has sent.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Marks kept per session token (the token_session of the app's "json" header). */
object BrowseState {
    val favorites = mutableMapOf<String, MutableSet<Int>>()
    val seenEpisodes = mutableMapOf<String, MutableSet<Int>>()

    /** The session token of the request, or null when nobody is logged in. */
    fun session(request: Request): String? {
        val header = request.header("json") ?: return null
        val json = runCatching { JsonParser.parseString(header).asJsonObject }.getOrNull() ?: return null
        return json.get("token_session")?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() }
    }

    @Synchronized
    fun isFavorite(token: String?, animeId: Int) = token != null && favorites[token]?.contains(animeId) == true

    @Synchronized
    fun isSeen(token: String?, episodeId: Int) = token != null && seenEpisodes[token]?.contains(episodeId) == true

    @Synchronized
    fun clear() {
        favorites.clear()
        seenEpisodes.clear()
    }
}

object BrowseRoutes {
    private val typeNames = listOf("Anime", "OVA", "Película", "Extra Legión")
    private val statusNames = listOf("En emisión", "Finalizado", "Próximamente")
    private val seasonNames = listOf("Primavera", "Verano", "Otoño", "Invierno")
    private val letters = listOf("Todas") + ('A'..'Z').map { "$it" } + ('0'..'9').map { "$it" } + "."

    /** Studios as the app stores them: "Name--id" joined with commas. */
    private const val STUDIOS = "Todos--0,Toei Animation--1,A-1 Pictures--9,Studio Pierrot--11,Madhouse--13," +
        "Bones--22,Wit Studio--23,Sunrise--45,ufotable--47,Kyoto Animation--48"

    fun register(server: StandInServer) {
        for (method in listOf("GET", "POST")) {
            server.route(method, Host.API, "v1/recents") { request, _ -> recents(request) }
            server.route(method, Host.API, "v1/emissions") { _, _ -> emissions() }
            server.route(method, Host.API, "v1/directories") { request, _ -> directories(request) }
        }
        server.route("POST", Host.API, "v1/my_episode") { request, _ -> markSeen(request) }
        server.route("POST", Host.API, "v1/my_anime/2") { request, _ -> markFavorite(request) }
        server.route("GET", Host.DASHBOARD, "events") { request, _ -> events(request) }
    }

    private fun anime(): List<JsonObject> = ServerData.anime.map { it.asJsonObject }

    private fun imageUrl(anime: JsonObject) = StandInServer.url(Host.FILES) + anime.get("img").asString

    private fun ints(anime: JsonObject, field: String): List<Int> =
        anime.getAsJsonArray(field)?.map { it.asInt } ?: emptyList()

    private fun str(anime: JsonObject, field: String): String =
        anime.get(field)?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun episodes(anime: JsonObject): List<JsonObject> =
        anime.getAsJsonArray("episodes")?.map { it.asJsonObject } ?: emptyList()

    /**
     * Latest episodes first. f is 0 and the modules carry no ovh/ovm, so the reply never passes
     * the app's integrity check.
     */
    private fun recents(request: Request): Response {
        val token = BrowseState.session(request)
        val items = anime().flatMap { a -> episodes(a).map { a to it } }
            .sortedWith(compareByDescending<Pair<JsonObject, JsonObject>> { it.second.get("release_date").asString }
                .thenByDescending { it.second.get("id").asInt })
            .map { (a, e) ->
                mapOf(
                    "id" to e.get("id").asInt,
                    "anime_id" to a.get("id").asInt,
                    "name" to str(a, "name"),
                    "seens" to e.get("seens").asInt,
                    "ext" to str(a, "ext"),
                    "extCover" to str(a, "extCover"),
                    "img_url" to imageUrl(a),
                    "episode" to str(e, "name"),
                    "date" to str(e, "release_date"),
                    "favorite" to BrowseState.isFavorite(token, a.get("id").asInt),
                    "seen" to BrowseState.isSeen(token, e.get("id").asInt),
                    "kind_content" to a.get("kind_content").asInt,
                    "mal_id" to a.get("mal_id").asInt,
                    "mal" to "",
                    "img_extra" to str(a, "img_extra"),
                    "pos_extra" to a.get("pos_extra").asInt,
                )
            }
        val modules = mapOf(
            "sai" to 0, "eio" to 0, "shv" to "", "pbl" to "", "him" to "", "cha" to "", "mal" to "",
            "ptg" to 0, "man" to "", "vrs" to 0,
        )
        return StandInServer.json(JsonObject().apply {
            addProperty("success", 1)
            add("response", StandInServer.gson.toJsonTree(items))
            addProperty("f", 0)
            add("modules", StandInServer.gson.toJsonTree(modules))
        })
    }

    private fun listItem(a: JsonObject) = mutableMapOf<String, Any>(
        "id" to a.get("id").asInt,
        "img_url" to imageUrl(a),
        "nombre" to str(a, "name"),
        "japones" to str(a, "japanese_name"),
        "alternativo" to str(a, "alternative_name"),
        "visitas" to a.get("seens").asInt,
        "ext" to str(a, "ext"),
        "tipo" to str(a, "type"),
        "img_extra" to str(a, "img_extra"),
        "pos_extra" to a.get("pos_extra").asInt,
    )

    /** Anime on air, with the day of the week their episodes come out. */
    private fun emissions(): Response =
        StandInServer.ok(anime().filter { str(it, "status") == "En emisión" }.map { a ->
            listItem(a).apply { put("dayOfWeek", a.get("day_of_week").asInt) }
        })

    /** A filter value: comma-separated names or 1-based indices into [names]. */
    private fun matchesNamed(value: String, names: List<String>, actual: String): Boolean {
        val wanted = value.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        if (wanted.isEmpty()) return true
        return wanted.any { w -> w.equals(actual, true) || w.toIntOrNull()?.let { names.getOrNull(it - 1) == actual } == true }
    }

    private fun directories(request: Request): Response {
        // The app sends page as an offset: limit × its page number.
        val page = request.param("page")?.toIntOrNull() ?: 0
        val limit = request.param("limit")?.toIntOrNull() ?: 24
        val genres = (request.param("genre") ?: "").split(",").mapNotNull { it.trim().toIntOrNull() }
        val notGenres = (request.param("not_genre") ?: "").split(",").mapNotNull { it.trim().toIntOrNull() }
        val years = (request.param("year") ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
        val search = (request.param("search") ?: "").trim()
        val studios = (request.param("studio") ?: "0").split(",").mapNotNull { it.trim().toIntOrNull() }.filter { it != 0 }
        // "0" (the request's default) and "Todas" mean every letter; a number is a 1-based index
        // into the app's letter list, anything else the letter itself.
        val letter = (request.param("letter") ?: "0").let { l ->
            if (l == "0") "" else l.toIntOrNull()?.let { letters.getOrNull(it - 1) } ?: l
        }.takeIf { it != "Todas" && it.isNotEmpty() }
        val durations = (request.param("duration") ?: "").split(",").mapNotNull { it.trim().toIntOrNull() }
        val languages = (request.param("language") ?: "").split(",").mapNotNull { it.trim().toIntOrNull() }
        // 100 asks for every selected genre; 41 is the Latin audio mark, not a catalogue genre.
        val exact = 100 in genres
        val latino = 41 in genres
        val plainGenres = genres.filter { it != 100 && it != 41 }

        val found = anime().filter { a ->
            val animeGenres = ints(a, "genres")
            val names = listOf(str(a, "name"), str(a, "alternative_name"), str(a, "japanese_name"))
            val minutes = a.get("duration").asInt
            (plainGenres.isEmpty() || if (exact) animeGenres.containsAll(plainGenres) else plainGenres.any { it in animeGenres }) &&
                (!latino || a.get("latino").asBoolean) &&
                notGenres.none { it in animeGenres } &&
                (years.isEmpty() || a.get("year").asString in years) &&
                matchesNamed(request.param("type") ?: "", typeNames, str(a, "type")) &&
                matchesNamed(request.param("status") ?: "", statusNames, str(a, "status")) &&
                matchesNamed(request.param("season") ?: "", seasonNames, str(a, "season")) &&
                (search.isEmpty() || names.any { it.contains(search, true) }) &&
                (studios.isEmpty() || ints(a, "studios").any { it in studios }) &&
                (letter == null || str(a, "name").startsWith(letter, true)) &&
                (durations.isEmpty() || durations.any { d ->
                    when (d) { 1 -> minutes <= 15; 2 -> minutes in 16..30; else -> minutes > 30 }
                }) &&
                (languages.isEmpty() || a.get("language").asInt in languages)
        }
        // Order ids are the app's sort options, 1-based; "0" is the default (latest added first).
        val sorted = when (request.param("orderBy")?.toIntOrNull() ?: 0) {
            1 -> found.sortedBy { a -> a.get("year").asInt }
            2, 5 -> found.sortedByDescending { a -> a.get("seens").asInt }
            3 -> found.sortedByDescending { a -> a.get("year").asInt }
            4 -> found.sortedBy { a -> str(a, "name").lowercase() }
            6 -> found.sortedByDescending { a -> str(a, "name").lowercase() }
            7 -> found.sortedByDescending { a -> a.get("rating").asDouble }
            8 -> found.sortedBy { a -> a.get("rating").asDouble }
            10 -> found.sortedBy { a -> a.get("id").asInt }
            else -> found.sortedByDescending { a -> a.get("id").asInt }
        }
        val pageItems = sorted.drop(page).take(limit)
        // Nothing (more) to show: success 0 with an empty message, which the app words itself.
        if (pageItems.isEmpty()) return StandInServer.json(JsonObject().apply {
            addProperty("success", 0)
            addProperty("response", "")
        })
        return StandInServer.json(JsonObject().apply {
            addProperty("success", 1)
            add("response", StandInServer.gson.toJsonTree(pageItems.map { a ->
                listItem(a).apply {
                    put("kind_content", a.get("kind_content").asInt)
                    put("mal", "")
                }
            }))
            addProperty("studios", STUDIOS)
            addProperty("from", page)
            addProperty("num", sorted.size.toString())
        })
    }

    private fun markSeen(request: Request): Response {
        val token = BrowseState.session(request) ?: return StandInServer.fail("Inicia sesión para guardar tus vistos.")
        val episodeId = request.param("episode_id")?.toIntOrNull() ?: return StandInServer.fail("Episodio no válido.")
        if (ServerData.anime.none { a -> episodes(a.asJsonObject).any { it.get("id").asInt == episodeId } })
            return StandInServer.fail("Episodio no válido.")
        synchronized(BrowseState) {
            val seen = BrowseState.seenEpisodes.getOrPut(token) { mutableSetOf() }
            if (request.param("status") == "1") seen += episodeId else seen -= episodeId
        }
        SynopsisState.markSeen(token, episodeId, request.param("status") == "1")
        return StandInServer.ok("Guardado.")
    }

    private fun markFavorite(request: Request): Response {
        val token = BrowseState.session(request) ?: return StandInServer.fail("Inicia sesión para guardar tus favoritos.")
        val animeId = request.param("anime_id")?.toIntOrNull()?.takeIf { ServerData.animeById(it) != null }
            ?: return StandInServer.fail("Anime no válido.")
        // kind 1 is the favorites list; the other lists (and Descartados) are kept by SynopsisState.
        val kind = request.param("kind")?.toIntOrNull() ?: 1
        synchronized(BrowseState) {
            val favorites = BrowseState.favorites.getOrPut(token) { mutableSetOf() }
            if (kind == 1) { if (request.param("status") == "1") favorites += animeId else favorites -= animeId }
        }
        SynopsisState.markList(token, animeId, kind, request.param("status") == "1", request.param("is_drop") == "true")
        return StandInServer.ok("Guardado.")
    }

    /** Episodes released on a date: "yyyy-MM" gives the month, "yyyy-MM-dd" the day. */
    private fun events(request: Request): Response {
        val date = request.query["date"] ?: ""
        val events = JsonArray()
        for (a in anime()) for (e in episodes(a)) {
            val released = e.get("release_date").asString
            if (date.isNotEmpty() && released.startsWith(date)) events.add(JsonObject().apply {
                addProperty("id", e.get("id").asInt)
                addProperty("starts_at", "$released 18:00:00")
                addProperty("title", str(a, "name"))
                addProperty("number", e.get("name").asString.toIntOrNull() ?: 0)
            })
        }
        return StandInServer.json(JsonObject().apply {
            addProperty("status", 1)
            add("events", events)
        })
    }
}
