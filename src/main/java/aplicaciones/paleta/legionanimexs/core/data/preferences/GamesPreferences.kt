/*
 * Caches hangman and trivia question lists as Gson JSON strings in a Preferences DataStore, each
 * paired with a millisecond timestamp of its last write, keyed by anime id and, for trivia, also
 * by genre. Getters read one snapshot through first() and return "" for a missing list or 1 for a
 * missing timestamp. The clear method wipes all entries of one game by key-name prefix.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

@Singleton
class GamesPreferences(
    private val dataStore: DataStore<Preferences>,
    val sharedSettingsRepository: SharedSettingsRepository
) {
    suspend fun clearHangmanAnimeOrTriviaQuestions(isHangman: Boolean) {
        dataStore.edit { preferences ->
            val timePrefixKey =
                if (isHangman) "time_update_hangman_questions_anime_"
                else "time_update_trivia_questions_anime_"
            // filter builds a new list before forEach, so removing keys never mutates the
            // collection being iterated; the time prefix runs first but the two prefixes never
            // overlap because both checks use startsWith.
            preferences.asMap().keys
                .filter { it.name.startsWith(timePrefixKey) }
                .forEach { preferences.remove(it) }

            val prefixKey =
                if (isHangman) "hangman_questions_anime_" else "trivia_questions_anime_"
            preferences.asMap().keys
                .filter { it.name.startsWith(prefixKey) }
                .forEach { preferences.remove(it) }

            // The cached trivia anime list is dropped on both branches, so clearing hangman data
            // also discards it.
            preferences.remove(lastTriviaAnimeListKey)
        }
    }


    /**
     * Each call replaces the previous JSON stored for this id.
     */
    suspend fun setLastHangManQuestionsAnime(data: List<*>, id: Int) {
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey("hangman_questions_anime_$id")] =
                Gson().toJson(data)
        }
    }

    suspend fun getLastHangManQuestionsAnime(id: Int): String {
        // An empty string means nothing is cached, so it must be checked before any JSON parsing.
        return dataStore.data.first()[stringPreferencesKey("hangman_questions_anime_$id")] ?: ""
    }

    suspend fun setTimeHangManQuestionsAnime(id: Int) {
        dataStore.edit { preferences ->
            preferences[longPreferencesKey("time_update_hangman_questions_anime_$id")] =
                System.currentTimeMillis()
        }
    }

    suspend fun getTimeHangManQuestionsAnime(id: Int): Long {
        // The fallback of 1 lets an id that was never stamped read as a tiny epoch value instead
        // of null.
        return dataStore.data.first()[longPreferencesKey("time_update_hangman_questions_anime_$id")]
            ?: 1
    }

    suspend fun setLastTriviaQuestionsAnime(data: List<*>, id: Int, genre: String) {
        // For example id 5 and genre "action" give "trivia_questions_anime_5_action", which the
        // trivia clear prefix matches.
        val key = stringPreferencesKey("trivia_questions_anime_${id}_$genre")
        dataStore.edit { preferences ->
            preferences[key] = Gson().toJson(data)
        }
    }

    suspend fun getLastTriviaQuestionsAnime(id: Int, genre: String): String {
        return dataStore.data.first()[stringPreferencesKey("trivia_questions_anime_${id}_$genre")]
            ?: ""
    }

    suspend fun setTimeTriviaQuestionsAnime(id: Int, genre: String) {
        dataStore.edit { preferences ->
            preferences[longPreferencesKey("time_update_trivia_questions_anime_${id}_$genre")] =
                System.currentTimeMillis()
        }
    }

    suspend fun getTimeTriviaQuestionsAnime(id: Int, genre: String): Long {
        return dataStore.data.first()[longPreferencesKey("time_update_trivia_questions_anime_${id}_$genre")]
            ?: 1
    }

    suspend fun setLastTriviaAnimeList(data: List<*>) {
        dataStore.edit { preferences ->
            preferences[lastTriviaAnimeListKey] = Gson().toJson(data)
        }
    }

    suspend fun getLastTriviaAnimeList(): String {
        return dataStore.data.first()[lastTriviaAnimeListKey] ?: ""
    }

    companion object {
        /**
         * Shared by the setter, the getter and the clear method so all three use the same key.
         */
        val lastTriviaAnimeListKey = stringPreferencesKey("last_trivia_anime_list")
    }
}
