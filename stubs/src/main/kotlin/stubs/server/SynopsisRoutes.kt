// Stand-in server: paths of the synopsis, favorites and notifications part (anime details with
// episodes, mark all seen, rating, the user's lists, import, notifications) and the Jikan
// (MyAnimeList) extras, answered from the catalogue, resources/stand-in/synopsis.json and what
// each logged-in user has sent. v1/my_anime/2 and v1/my_episode are registered by BrowseRoutes,
// which records the lists and seen order here.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Lists, ratings and seen order kept per session token (favorites and seen: BrowseState). */
object SynopsisState {
    /** kind (2 following, 3 watch later, 4 finished, 5 dropped) -> anime ids, per token. */
    val lists = mutableMapOf<String, MutableMap<Int, MutableSet<Int>>>()
    /** Episode ids in the order they were marked seen, latest last, per token. */
    val seenOrder = mutableMapOf<String, MutableList<Int>>()
    /** anime id -> (token -> score). */
    val ratings = mutableMapOf<Int, MutableMap<String, Int>>()

    @Synchronized
    fun list(token: String, kind: Int): MutableSet<Int> =
        lists.getOrPut(token) { mutableMapOf() }.getOrPut(kind) { mutableSetOf() }

    /** A mark sent to v1/my_anime/2: kind 1 is kept by BrowseState, the others here. */
    @Synchronized
    fun markList(token: String, animeId: Int, kind: Int, on: Boolean, drop: Boolean) {
        if (kind != 1) {
            val set = list(token, kind)
            if (on) set += animeId else set -= animeId
        }
        if (drop) list(token, 5) += animeId
        // A removal asked for in Descartados takes the anime out of it, drop or not
        // (the favorites screen sends its tab + 1: Descartados is 6).
        if (!on && (kind == 5 || kind == 6)) list(token, 5) -= animeId
    }

    @Synchronized
    fun markSeen(token: String, episodeId: Int, on: Boolean) {
        val order = seenOrder.getOrPut(token) { mutableListOf() }
        order -= episodeId
        if (on) order += episodeId
    }

    @Synchronized
    fun clear() {
        lists.clear(); seenOrder.clear(); ratings.clear()
    }
}

object SynopsisRoutes {
    private val data: JsonObject by lazy { ServerData.load("synopsis") }
    /** Anime with openings/endings files (music part's data): they have OP/ED. */
    private val openings: JsonObject by lazy { ServerData.load("music").getAsJsonObject("openings") }

    fun register(server: StandInServer) {
        server.route("GET", Host.API, "v1/episodes/(\\d+)") { r, m -> episodes(r, m.groupValues[1].toInt()) }
        server.route("POST", Host.API, "v1/my_full_episode") { r, _ -> markAll(r) }
        server.route("POST", Host.API, "v1/rating") { r, _ -> rating(r) }
        server.route("GET", Host.API, "v1/my_anime_data/(\\d+)") { r, m -> myData(r, m.groupValues[1].toInt(), null) }
        server.route("GET", Host.API, "v1/my_episode_data/(\\d+)") { r, _ -> myData(r, 4, null) }
        server.route("POST", Host.API, "v1/search_my_anime_data/(\\d+)") { r, _ -> myData(r, 3, r.param("search") ?: "") }
        server.route("POST", Host.API, "v1/my_import") { r, _ -> import(r) }
        server.route("POST", Host.API, "v1/sync_notifs") { r, _ -> notifications(r) }
        server.route("POST", Host.API, "v1/check_notifs") { _, _ -> StandInServer.ok("Notificaciones verificadas.") }
        for (part in listOf("pictures", "characters", "videos", "recommendations")) {
            server.route("GET", Host.JIKAN, "(\\d+)/$part") { _, m -> jikan(m.groupValues[1], part) }
        }
    }

    private fun anime(): List<JsonObject> = ServerData.anime.map { it.asJsonObject }

    private fun str(o: JsonObject, field: String): String =
        o.get(field)?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun episodesOf(a: JsonObject): List<JsonObject> =
        a.getAsJsonArray("episodes")?.map { it.asJsonObject } ?: emptyList()

    private fun malId(a: JsonObject): Int =
        a.get("mal_id")?.asInt?.takeIf { it > 0 } ?: data.getAsJsonObject("mal_ids").get(str(a, "id"))?.asInt ?: 0

    private fun names(table: String, ids: JsonArray?): String =
        ids?.mapNotNull { data.getAsJsonObject(table).get(it.asString)?.asString }?.joinToString(", ") ?: ""

    private fun kinds(token: String?, animeId: Int): Map<String, Boolean> = mapOf(
        "favorite" to BrowseState.isFavorite(token, animeId),
        "follow" to (token != null && animeId in SynopsisState.list(token, 2)),
        "watch_after" to (token != null && animeId in SynopsisState.list(token, 3)),
        "finished" to (token != null && animeId in SynopsisState.list(token, 4)),
    )

    /** The average of the catalogue rating and the users' scores, rounded. */
    private fun ratingAvg(a: JsonObject): Int {
        val scores = synchronized(SynopsisState) { SynopsisState.ratings[a.get("id").asInt]?.values?.toList() ?: emptyList() }
        val all = scores.map { it.toDouble() } + a.get("rating").asDouble
        return Math.round(all.average()).toInt()
    }

    private fun episodeItems(token: String?, a: JsonObject) = episodesOf(a).map { e ->
        mapOf(
            "id" to e.get("id").asInt,
            "name" to str(e, "name"),
            "release_date" to str(e, "release_date"),
            "seens" to e.get("seens").asInt,
            "seen" to BrowseState.isSeen(token, e.get("id").asInt),
        )
    }

    private fun episodes(request: Request, animeId: Int): Response {
        val a = ServerData.animeById(animeId) ?: return StandInServer.fail("El anime no existe.")
        val token = BrowseState.session(request)
        val studios = a.getAsJsonArray("studios")
        val sequels = data.getAsJsonObject("sequels")
        val sequel = sequels.get("$animeId")?.asInt?.let { ServerData.animeById(it) }
        val prequel = sequels.entrySet().firstOrNull { it.value.asInt == animeId }?.key?.toInt()?.let { ServerData.animeById(it) }
        val info = mutableMapOf<String, Any?>(
            "id" to animeId,
            "name" to str(a, "name"),
            "alternative_name" to str(a, "alternative_name"),
            "japanese_name" to str(a, "japanese_name"),
            "synopsis" to str(a, "synopsis"),
            "season" to str(a, "season"),
            "duration" to "${a.get("duration").asInt} min.",
            "prequel_id" to (prequel?.get("id")?.asInt ?: 0),
            "sequel_id" to (sequel?.get("id")?.asInt ?: 0),
            "seens" to a.get("seens").asInt,
            "rating" to ratingAvg(a),
            "start_date" to str(a, "start_date"),
            "end_date" to str(a, "end_date"),
            "next_episode_date" to 0L,
            "kind_content" to a.get("kind_content").asInt,
            "prequel" to (prequel?.let { str(it, "name") } ?: ""),
            "prequel_ext_cover" to (prequel?.let { str(it, "extCover") } ?: ""),
            "prequelCdnImg" to prequel?.let { StandInServer.url(Host.FILES) + str(it, "img") },
            "sequel" to (sequel?.let { str(it, "name") } ?: ""),
            "sequel_ext_cover" to (sequel?.let { str(it, "extCover") } ?: ""),
            "sequelCdnImg" to sequel?.let { StandInServer.url(Host.FILES) + str(it, "img") },
            "genres" to names("genres", a.getAsJsonArray("genres")),
            "status" to str(a, "status"),
            "type" to str(a, "type"),
            "img_large_url" to StandInServer.url(Host.FILES) + str(a, "img"),
            "ext" to str(a, "ext"),
            "extCover" to str(a, "extCover"),
            "mal_id" to malId(a),
            "studios" to (studios?.joinToString(",") { it.asString } ?: ""),
            "img_extra" to str(a, "img_extra"),
            "pos_extra" to a.get("pos_extra").asInt,
            "has_oped" to if (openings.has("$animeId")) 1 else 0,
            "last_episode_date" to 0L,
        ) + kinds(token, animeId)
        return StandInServer.json(JsonObject().apply {
            addProperty("success", 1)
            add("response", StandInServer.gson.toJsonTree(mapOf("anime" to info, "episodes" to episodeItems(token, a))))
            addProperty("sai", 0)
            addProperty("shv", "")
            addProperty("him", "")
            addProperty("cha", "")
            addProperty("mal", 0)
        })
    }

    private fun markAll(request: Request): Response {
        val token = BrowseState.session(request) ?: return StandInServer.fail("Inicia sesión para guardar tus vistos.")
        val a = request.param("anime_id")?.toIntOrNull()?.let { ServerData.animeById(it) }
            ?: return StandInServer.fail("Anime no válido.")
        val seen = request.param("seen") == "1"
        synchronized(BrowseState) {
            val set = BrowseState.seenEpisodes.getOrPut(token) { mutableSetOf() }
            episodesOf(a).forEach { e ->
                val id = e.get("id").asInt
                if (seen) set += id else set -= id
                SynopsisState.markSeen(token, id, seen)
            }
        }
        val msg = if (seen) "Todos los episodios marcados como vistos." else "Todos los episodios marcados como no vistos."
        return StandInServer.ok(mapOf("msg" to msg, "episodes" to episodeItems(token, a)))
    }

    private fun rating(request: Request): Response {
        val token = BrowseState.session(request) ?: return StandInServer.fail("Para calificar es necesario iniciar sesión.")
        val a = request.param("anime_id")?.toIntOrNull()?.let { ServerData.animeById(it) }
            ?: return StandInServer.fail("Anime no válido.")
        val score = request.param("score")?.toIntOrNull()?.takeIf { it in 1..10 }
            ?: return StandInServer.fail("Calificación no válida.")
        synchronized(SynopsisState) {
            SynopsisState.ratings.getOrPut(a.get("id").asInt) { mutableMapOf() }[token] = score
        }
        return StandInServer.ok(mapOf("msg" to "Calificación guardada.", "ratingAvg" to ratingAvg(a)))
    }

    private fun listItem(a: JsonObject) = mapOf(
        "id" to a.get("id").asInt,
        "name" to str(a, "name"),
        "tipo" to str(a, "type"),
        "extCover" to str(a, "extCover"),
        "mal" to malId(a).toString(),
        "img_extra" to str(a, "img_extra"),
        "pos_extra" to a.get("pos_extra").asInt,
        "imgUrl" to str(a, "img"),
    )

    /**
     * The user's lists. 3: every list and the last seen, 5: only Descartados, 4: only the last 30
     * seen episodes; a search keeps the anime whose name contains it.
     */
    private fun myData(request: Request, page: Int, search: String?): Response {
        val token = BrowseState.session(request) ?: return StandInServer.fail("Favor de iniciar sesión.")
        fun items(ids: Collection<Int>) = ids.mapNotNull { ServerData.animeById(it) }
            .filter { search.isNullOrBlank() || str(it, "name").contains(search, true) }
            .map { listItem(it) }
        val favorites = synchronized(BrowseState) { BrowseState.favorites[token]?.toList() ?: emptyList() }
        val seenIds = synchronized(SynopsisState) { SynopsisState.seenOrder[token]?.toList() ?: emptyList() }
            .filter { BrowseState.isSeen(token, it) }.reversed().take(30)
        val seens = seenIds.mapNotNull { id ->
            anime().firstNotNullOfOrNull { a -> episodesOf(a).firstOrNull { it.get("id").asInt == id }?.let { a to it } }
        }.map { (a, e) ->
            mapOf(
                "animeId" to a.get("id").asInt, "extCover" to str(a, "extCover"), "anime_name" to str(a, "name"),
                "episode_id" to e.get("id").asInt, "episode_name" to str(e, "name"),
                "img_extra" to str(a, "img_extra"), "pos_extra" to a.get("pos_extra").asInt, "mal" to malId(a).toString(),
            )
        }
        val minutes = seenIds.sumOf { id ->
            anime().firstOrNull { a -> episodesOf(a).any { it.get("id").asInt == id } }?.get("duration")?.asInt ?: 0
        }
        val all = page == 3
        val response = mapOf(
            "time" to "${minutes / 60} h ${minutes % 60} min",
            "favorites" to if (all) items(favorites) else emptyList(),
            "follows" to if (all) items(SynopsisState.list(token, 2)) else emptyList(),
            "watch_afters" to if (all) items(SynopsisState.list(token, 3)) else emptyList(),
            "finisheds" to if (all) items(SynopsisState.list(token, 4)) else emptyList(),
            "seens" to if (page == 3 || page == 4) seens else emptyList(),
            "droppeds" to if (all || page == 5) items(SynopsisState.list(token, 5)) else emptyList(),
        )
        return StandInServer.ok(response)
    }

    /**
     * json_sync is the app's import: {"success":"1","response":[{mal,name,kind}]} with
     * MyAnimeList statuses as kind. Each entry is matched by MAL id or name.
     */
    private fun import(request: Request): Response {
        val token = BrowseState.session(request) ?: return StandInServer.fail("Favor de iniciar sesión.")
        val entries = runCatching {
            JsonParser.parseString(request.param("json_sync") ?: "").asJsonObject.getAsJsonArray("response")
        }.getOrNull() ?: return StandInServer.fail("El archivo no tiene el formato de exportación.")
        var imported = 0
        for (entry in entries.map { it.asJsonObject }) {
            val mal = str(entry, "mal").toIntOrNull() ?: 0
            val name = str(entry, "name")
            val a = anime().firstOrNull { (mal > 0 && malId(it) == mal) || (name.isNotBlank() && str(it, "name").equals(name, true)) }
                ?: continue
            val id = a.get("id").asInt
            when (str(entry, "kind")) {
                "Watching" -> synchronized(BrowseState) { BrowseState.favorites.getOrPut(token) { mutableSetOf() } += id }
                "On-Hold" -> SynopsisState.markList(token, id, 2, true, false)
                "Plan to Watch" -> SynopsisState.markList(token, id, 3, true, false)
                "Completed" -> SynopsisState.markList(token, id, 4, true, false)
                "Dropped" -> SynopsisState.markList(token, id, 5, true, false)
                else -> continue
            }
            imported++
        }
        if (imported == 0) return StandInServer.fail("No se encontraron animes para importar.")
        return StandInServer.ok("Se importaron $imported animes.")
    }

    /** The general notifications, then one per favorite anime for its latest episode. */
    private fun notifications(request: Request): Response {
        val token = BrowseState.session(request)
        val list = data.getAsJsonArray("notifications").toMutableList<Any>()
        val favorites = synchronized(BrowseState) { token?.let { BrowseState.favorites[it]?.toList() } ?: emptyList() }
        for (id in favorites) {
            val a = ServerData.animeById(id) ?: continue
            val e = episodesOf(a).maxByOrNull { str(it, "release_date") } ?: continue
            list += mapOf(
                "date" to 0L, "idEpisode" to e.get("id").asInt, "idAnime" to id,
                "title" to "Episodio ${str(e, "name")} de ${str(a, "name")} disponible",
                "body" to "Ya puedes ver el nuevo episodio.", "sentAt" to "${str(e, "release_date")} 18:00:00",
                "kind" to 1, "topic" to "${id}episodes", "link" to "",
            )
        }
        return StandInServer.ok(list)
    }

    /** Jikan v4 shapes: {"data": ...}; image paths become URLs of the files host. */
    private fun jikan(malId: String, part: String): Response {
        val entry = data.getAsJsonObject("jikan").getAsJsonObject(malId)
            ?: return StandInServer.json(JsonObject().apply { addProperty("status", 404); addProperty("message", "Resource does not exist") }, 404)
        val text = entry.get(part).toString().replace("\"img/", "\"${StandInServer.url(Host.FILES)}img/")
        return StandInServer.json(JsonObject().apply { add("data", JsonParser.parseString(text)) })
    }
}
