/*
 * Reads the session flag from settings; the result may be null.
 */
package aplicaciones.paleta.legionanimexs.favorites.data

internal suspend fun FavoritesRepository.readHasSession() : Boolean?
= favoritesPreferences.settingsRepository.hasSession()
