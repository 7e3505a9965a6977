// Stand-in server: paths of the video part (providers of an episode, its language versions, the
// report of a dead provider) and, on Host.FILES, the provider pages and a short media file the
// provider links point at. Data: resources/stand-in/video.json and the catalogue.
package stubs.server

import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/** Dead providers the app has reported (v1/condition_provider), in order. */
object VideoState {
    val reports = mutableListOf<Map<String, String>>()

    @Synchronized
    fun clear() = reports.clear()
}

object VideoRoutes {
    private val data: JsonObject by lazy { ServerData.load("video") }

    fun register(server: StandInServer) {
        server.route("POST", Host.API, "v2/episode_links/(\\d+)/4/0") { _, match ->
            episodeLinks(match.groupValues[1].toInt())
        }
        server.route("POST", Host.API, "v2/episode_links_lang/(\\d+)/(.+)/4") { _, match ->
            episodeLinksLang(match.groupValues[1].toInt(), match.groupValues[2])
        }
        server.route("POST", Host.API, "v1/condition_provider") { request, _ -> conditionProvider(request) }
        server.route("GET", Host.FILES, "video/page/(stream|nostream|deleted)/(\\d+)") { _, match ->
            page(match.groupValues[1], match.groupValues[2].toInt())
        }
        // The episode id in the path is ignored: every media link gets the same ten seconds of
        // silence from shortMp4, not that episode's video.
        server.route("GET", Host.FILES, "video/media/(\\d+)\\.mp4") { _, _ ->
            Response(200, "", "video/mp4", shortMp4)
        }
    }

    private fun episodes(anime: JsonObject): List<JsonObject> =
        anime.getAsJsonArray("episodes")?.map { it.asJsonObject } ?: emptyList()

    /** The anime holding [episodeId] and the episode, or null. */
    private fun findEpisode(episodeId: Int): Pair<JsonObject, JsonObject>? =
        ServerData.anime.map { it.asJsonObject }.firstNotNullOfOrNull { anime ->
            episodes(anime).firstOrNull { it.get("id").asInt == episodeId }?.let { anime to it }
        }

    private fun episodeLinks(episodeId: Int): Response {
        val (anime, episode) = findEpisode(episodeId) ?: return StandInServer.fail("No se encontró el episodio.")
        return StandInServer.json(JsonObject().apply {
            addProperty("success", 1)
            add("response", StandInServer.gson.toJsonTree(links(anime, episode)))
        })
    }

    /** The episode named [episodeName] of [animeId] (another language version); langId is its id. */
    private fun episodeLinksLang(animeId: Int, episodeName: String): Response {
        val anime = ServerData.animeById(animeId) ?: return StandInServer.fail("No se encontró el anime.")
        val episode = episodes(anime).firstOrNull { it.get("name").asString == episodeName }
            ?: return StandInServer.fail("El episodio $episodeName no está disponible en este idioma.")
        return StandInServer.json(JsonObject().apply {
            addProperty("success", 1)
            add("response", StandInServer.gson.toJsonTree(links(anime, episode)))
            addProperty("langId", episode.get("id").asInt)
        })
    }

    /** The reply's payload: {type, players, next, prev, episode, anime, ovh, ovm, lang, ovd, hop, oir, nao}. */
    private fun links(anime: JsonObject, episode: JsonObject): Map<String, Any?> {
        val episodeId = episode.get("id").asInt
        val list = episodes(anime)
        val index = list.indexOfFirst { it.get("id").asInt == episodeId }
        val files = StandInServer.url(Host.FILES)
        val noProviders = data.getAsJsonArray("no_providers").any { it.asInt == episodeId }
        val players = if (noProviders) emptyList() else data.getAsJsonArray("players").map { it.asJsonObject }.map {
            val page = it.get("page").asString
            val url = if (page == "media") "${files}video/media/$episodeId.mp4" else "${files}video/page/$page/$episodeId"
            // "2-" tells the app the rest is the link as it is.
            mapOf("option" to it.get("option").asString, "name" to "2-$url")
        }
        return mapOf(
            "type" to 1,
            "players" to players,
            "next" to (list.getOrNull(index + 1)?.get("id")?.asInt ?: 0),
            "prev" to (list.getOrNull(index - 1)?.get("id")?.asInt ?: 0),
            "episode" to episode.get("name").asString,
            "anime" to anime.get("name").asString,
            "ovh" to data.get("blocked_domains").asString,
            "ovm" to "",
            "lang" to (data.getAsJsonObject("languages").get(anime.get("id").asString)?.asString ?: ""),
            "ovd" to "",
            "oir" to data.get("error_status").asString,
        )
    }

    private fun conditionProvider(request: Request): Response {
        val report = listOf("anime_id", "episode_id", "player", "video_url").associateWith { request.param(it) ?: "" }
        if (report["player"].isNullOrEmpty()) return StandInServer.fail("Proveedor no válido.")
        synchronized(VideoState) { VideoState.reports += report }
        return StandInServer.ok("Gracias, revisaremos el proveedor ${report["player"]}.")
    }

    /** A provider's page: one that plays the media file, one with no video, one saying it was deleted. */
    private fun page(kind: String, episodeId: Int): Response {
        val media = "${StandInServer.url(Host.FILES)}video/media/$episodeId.mp4"
        val body = when (kind) {
            "stream" -> "<video controls autoplay src=\"$media\"></video>"
            "nostream" -> "<p>Cargando reproductor...</p>"
            else -> "<h1>Sorry</h1><p>The video you are looking for was deleted.</p>"
        }
        val html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Episodio $episodeId</title></head>" +
            "<body>$body<script src=\"https://anuncios.example/banner.js\"></script></body></html>"
        return Response(200, html, "text/html; charset=utf-8")
    }

    /**
     * A short media file: an MP4 (ISO BMFF) with one track of ten seconds of silence, 8 kHz mono
     * 16-bit PCM ('sowt'), made here so no binary file is kept.
     */
    val shortMp4: ByteArray by lazy {
        val rate = 8000
        val samples = rate * 10
        val ftyp = box("ftyp") { writeBytes("isom"); writeInt(0x200); writeBytes("isomiso2mp41") }
        fun moov(mdatOffset: Int) = box("moov") {
            write(box("mvhd") {
                writeInt(0); writeInt(0); writeInt(0); writeInt(1000); writeInt(samples * 1000 / rate)
                writeInt(0x00010000); writeShort(0x0100); write(ByteArray(10)); matrix(); write(ByteArray(24)); writeInt(2)
            })
            write(box("trak") {
                write(box("tkhd") {
                    writeInt(3); writeInt(0); writeInt(0); writeInt(1); writeInt(0); writeInt(samples * 1000 / rate)
                    write(ByteArray(8)); writeShort(0); writeShort(0); writeShort(0x0100); writeShort(0); matrix(); writeInt(0); writeInt(0)
                })
                write(box("mdia") {
                    write(box("mdhd") { writeInt(0); writeInt(0); writeInt(0); writeInt(rate); writeInt(samples); writeShort(0x55C4); writeShort(0) })
                    write(box("hdlr") { writeInt(0); writeInt(0); writeBytes("soun"); write(ByteArray(12)); writeBytes("SoundHandler"); writeByte(0) })
                    write(box("minf") {
                        write(box("smhd") { writeInt(0); writeShort(0); writeShort(0) })
                        write(box("dinf") { write(box("dref") { writeInt(0); writeInt(1); write(box("url ") { writeInt(1) }) }) })
                        write(box("stbl") {
                            write(box("stsd") {
                                writeInt(0); writeInt(1)
                                write(box("sowt") {
                                    write(ByteArray(6)); writeShort(1); writeShort(0); writeShort(0); writeInt(0)
                                    writeShort(1); writeShort(16); writeShort(0); writeShort(0); writeInt(rate shl 16)
                                })
                            })
                            write(box("stts") { writeInt(0); writeInt(1); writeInt(samples); writeInt(1) })
                            write(box("stsc") { writeInt(0); writeInt(1); writeInt(1); writeInt(samples); writeInt(1) })
                            write(box("stsz") { writeInt(0); writeInt(2); writeInt(samples) })
                            write(box("stco") { writeInt(0); writeInt(1); writeInt(mdatOffset) })
                        })
                    })
                })
            })
        }
        val moovSize = moov(0).size
        val mdat = box("mdat") { write(ByteArray(samples * 2)) }
        ftyp + moov(ftyp.size + moovSize + 8) + mdat
    }

    private fun DataOutputStream.matrix() =
        intArrayOf(0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000).forEach { writeInt(it) }

    private fun box(type: String, content: DataOutputStream.() -> Unit): ByteArray {
        val body = ByteArrayOutputStream().also { DataOutputStream(it).content() }.toByteArray()
        return ByteArrayOutputStream().also {
            DataOutputStream(it).apply { writeInt(body.size + 8); writeBytes(type); write(body) }
        }.toByteArray()
    }
}
