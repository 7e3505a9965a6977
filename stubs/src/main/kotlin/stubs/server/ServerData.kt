// Stand-in server's data: the files in resources/stand-in/ (anime, episodes, ...) and the state it
// keeps of what the app sends (accounts, favorites, seen episodes, ...), in memory.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object ServerData {
    /** resources/stand-in/<name>.json, parsed. */
    fun load(name: String): JsonObject {
        val stream = ServerData::class.java.getResourceAsStream("/stand-in/$name.json")
            ?: error("no stand-in data $name")
        return stream.reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
    }

    /** The shared catalogue: anime and their episodes. */
    val catalogue: JsonObject by lazy { load("catalogue") }
    val anime: JsonArray get() = catalogue.getAsJsonArray("anime")
    fun animeById(id: Int): JsonObject? = anime.map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id }
}
