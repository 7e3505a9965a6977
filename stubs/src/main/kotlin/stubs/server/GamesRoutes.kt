// Stand-in server: the games of the dashboard API (hangman's anime list and image puzzles, trivia
// questions and sessions, jigsaw completion). Questions and puzzles come from resources/stand-in/
// games.json; answers are checked against that data and scores are kept in memory per token.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object GamesRoutes {
    class Score {
        var hits = 0
        var misses = 0
        var points = 0
        var jigsaws = 0
        val answered = mutableSetOf<Int>()
    }

    private val data: JsonObject by lazy { ServerData.load("games") }
    private val scores = mutableMapOf<String, Score>()

    @Synchronized fun score(token: String): Score? = scores[token]

    @Synchronized fun reset() = scores.clear()

    private fun token(request: Request): String? =
        request.header("Authorization")?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }

    private fun objects(name: String) = data.getAsJsonArray(name).map { it.asJsonObject }

    private fun status(status: Int, message: String) =
        StandInServer.json(JsonObject().apply { addProperty("status", status); addProperty("message", message) })

    private fun unauthorized() = StandInServer.json(
        JsonObject().apply { addProperty("status", 0); addProperty("message", "No autorizado.") }, 401
    )

    private fun questionsFor(request: Request): List<JsonObject> {
        val animeId = request.param("anime_id")?.toIntOrNull()
        val difficulty = request.param("difficulty")
        return objects("questions").filter {
            it.get("anime_id").asInt == animeId && (difficulty == null || it.get("difficulty").asString == difficulty)
        }
    }

    /** Whether the answer sent for a question is right: is_correct must match the server's data. */
    private fun isRight(questionId: Int, isCorrect: Int): Boolean {
        val question = objects("questions").firstOrNull { it.get("id").asInt == questionId } ?: return false
        return isCorrect == 1 && question.getAsJsonArray("answers").any { it.asJsonObject.get("is_correct").asInt == 1 }
    }

    fun register(server: StandInServer) {
        server.route("GET", Host.DASHBOARD, "trivia/animes") { _, _ ->
            StandInServer.json(JsonObject().apply { addProperty("status", 1); add("animes", data.getAsJsonArray("animes")) })
        }
        server.route("GET", Host.DASHBOARD, "puzzles/image-puzzles") { request, _ ->
            val animeId = request.param("anime_id")?.toIntOrNull()
            val anime = objects("animes").firstOrNull { it.get("id").asInt == animeId }
                ?: return@route status(0, "Anime no encontrado.")
            val questions = JsonArray().apply {
                // A puzzle's picture is a file under Host.FILES.
                objects("puzzles").filter { it.get("anime_id").asInt == animeId }.forEach { puzzle ->
                    val picture = puzzle.get("image_url").asString
                    add(puzzle.deepCopy().apply { if (picture.isNotBlank()) addProperty("image_url", StandInServer.url(Host.FILES) + picture) })
                }
            }
            StandInServer.json(JsonObject().apply {
                addProperty("status", 1); addProperty("anime", anime.get("name").asString); add("questions", questions)
            })
        }
        server.route("POST", Host.DASHBOARD, "puzzles/participate") { request, _ ->
            val token = token(request) ?: return@route unauthorized()
            val questionId = request.param("question_id")?.toIntOrNull()
            objects("puzzles").firstOrNull { it.get("id").asInt == questionId }
                ?: return@route status(0, "Pregunta no encontrada.")
            val withReward = request.param("with_reward") == "true"
            synchronized(this) {
                val score = scores.getOrPut(token) { Score() }
                if (!score.answered.add(questionId!!)) return@route status(0, "Ya respondiste esta pregunta.")
                score.hits++
                if (withReward) score.points++
            }
            status(1, if (withReward) "¡Respuesta Correcta! +1 punto" else "¡Respuesta Correcta!")
        }
        server.route("GET", Host.DASHBOARD, "trivia/questions") { request, _ ->
            StandInServer.json(JsonObject().apply {
                addProperty("status", 1)
                add("questions", JsonArray().apply { questionsFor(request).forEach { add(it) } })
            })
        }
        server.route("GET", Host.DASHBOARD, "trivia/participate") { request, _ ->
            val token = token(request) ?: return@route unauthorized()
            val answered = synchronized(this) { scores.getOrPut(token) { Score() }.answered.toSet() }
            val next = questionsFor(request).firstOrNull { it.get("id").asInt !in answered }
                ?: return@route status(0, "Completaste todas las preguntas")
            StandInServer.json(JsonObject().apply { addProperty("status", 1); add("question", next) })
        }
        server.route("POST", Host.DASHBOARD, "trivia/participate") { request, _ ->
            val token = token(request) ?: return@route unauthorized()
            val questionId = request.param("question_id")?.toIntOrNull()
                ?: return@route status(0, "Pregunta no encontrada.")
            val right = isRight(questionId, request.param("is_correct")?.toIntOrNull() ?: -1)
            synchronized(this) {
                val score = scores.getOrPut(token) { Score() }
                score.answered += questionId
                if (right) { score.hits++; score.points++ } else score.misses++
            }
            if (right) status(1, "¡Respuesta Correcta!") else status(0, "Respuesta Incorrecta.")
        }
        server.route("POST", Host.DASHBOARD, "jigsaw/participate") { request, _ ->
            val token = token(request) ?: return@route unauthorized()
            synchronized(this) { scores.getOrPut(token) { Score() }.apply { jigsaws++; points++ } }
            status(1, "¡Rompecabezas Completado!")
        }
    }
}
