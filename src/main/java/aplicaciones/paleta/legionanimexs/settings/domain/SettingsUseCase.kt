/*
 * Reads, writes, exports and imports the app's appearance and notification settings by delegating
 * to the section repositories and the shared settings store. A theme travels as a ThemeKeyValue
 * whose lists are positional: the i-th colour string belongs to the i-th key of themeColorKeys,
 * and the i-th int to the i-th entry of sectionNames. getAllValuesTheme and importTheme therefore
 * rely on both lists keeping their order. Section names are routed by prefix, and a name matching
 * no prefix reaches the recents preferences.
 */
package aplicaciones.paleta.legionanimexs.settings.domain

import androidx.compose.ui.graphics.Color

import aplicaciones.paleta.legionanimexs.core.constants.ColorKeys
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.directory.data.DirectoryRepository
import aplicaciones.paleta.legionanimexs.emission.data.EmissionRepository
import aplicaciones.paleta.legionanimexs.favorites.data.FavoritesRepository
import aplicaciones.paleta.legionanimexs.recents.data.RecentRepository
import aplicaciones.paleta.legionanimexs.settings.data.SettingsRepository
import aplicaciones.paleta.legionanimexs.settings.models.PickerColorModel
import aplicaciones.paleta.legionanimexs.settings.models.ThemeKeyValue
import aplicaciones.paleta.legionanimexs.settings.models.toLong

class SettingsUseCase(
    val settingsRepository: SettingsRepository,
    val recentRepository: RecentRepository,
    val emissionRepository: EmissionRepository,
    val directoryRepository: DirectoryRepository,
    val favoritesRepository: FavoritesRepository,
    private val settings: SharedSettingsRepository
) {
    // The order matches the color list of an exported theme.
    private val themeColorKeys = listOf(
        ColorKeys.RecentsBg,
        ColorKeys.RecentsCard,
        ColorKeys.RecentsSeenCard,
        ColorKeys.RecentsText,
        ColorKeys.RecentsIcons,
        ColorKeys.RecentsFab,
        ColorKeys.EmissionBg,
        ColorKeys.EmissionCard,
        ColorKeys.EmissionText,
        ColorKeys.EmissionFab,
        ColorKeys.DirectoryBg,
        ColorKeys.DirectoryCard,
        ColorKeys.DirectoryText,
        ColorKeys.DirectoryFab,
        ColorKeys.FavoritesBg,
        ColorKeys.FavoritesCard,
        ColorKeys.FavoritesTabs,
        ColorKeys.FavoritesText,
        ColorKeys.GeneralBar,
        ColorKeys.GeneralText,
        ColorKeys.GeneralIcons,
        ColorKeys.NavigationBg,
        ColorKeys.NavigationText,
        ColorKeys.NavigationIcons,
        ColorKeys.SearchBg,
        ColorKeys.SearchText,
        ColorKeys.SynopsisBg,
        ColorKeys.SynopsisCard,
        ColorKeys.SynopsisSeenCard,
        ColorKeys.SynopsisText,
        ColorKeys.SynopsisIcons,
        ColorKeys.SynopsisFab,
        ColorKeys.VideoPlayerBg,
        ColorKeys.VideoPlayerCard,
        ColorKeys.VideoPlayerText,
        ColorKeys.VideoPlayerIcons,
        ColorKeys.VideoPlayerBar,
    )

    /**
     * Positional partner of the exported section values; each name is resolved by prefix, so
     * "directory" matches the "director" branch.
     */
    private val sectionNames = listOf("emission", "directory", "favorite", "recents")

    /**
     * Builds an export snapshot: 37 colour strings read with the false flag, then four format
     * values in sectionNames order, then the stored image; formats receives the strings and colors
     * the ints.
     */
    suspend fun getAllValuesTheme(): ThemeKeyValue {
        val colors = ArrayList<String>()
        val values = ArrayList<Int>()
        themeColorKeys.forEach { colorKey ->
            colors.add(settings.getColor(colorKey.key, false))
        }
        sectionNames.forEach { sectionName ->
            values.add(loadSectionValue(sectionName))
        }

        val image = settings.getImageBase64()

        return ThemeKeyValue(
            formats = colors,
            colors = values,
            image = image
        )
    }

    /**
     * Uses the item's dark value as the fallback when isSelected, else its light value; a stored
     * colour for the key overrides dark and value, while light always keeps the fallback.
     */
    suspend fun getColorsTheme(
        isSelected: Boolean,
        colorItem: PickerColorModel
    ): PickerColorModel {

        val lightTextColor = colorItem.light
        val darkTextColor = colorItem.dark

        val themeColors = getThemeColors(colorItem.key)

        val colorsModel = if (isSelected) darkTextColor else lightTextColor

        // Example: with no stored hex for the key, getThemeColors gives null, so dark and value
        // both equal the chosen fallback.
        val colorValue = themeColors?.toLong() ?: colorsModel

        return colorItem.copy(
            light = colorsModel,
            dark = colorValue,
            value = colorValue
        )
    }

    /**
     * A null name becomes an empty string, which matches no prefix and so reads the recents
     * format.
     */
    suspend fun loadSectionValue(sectionName: String?): Int = when {
        (sectionName ?: "").startsWith("emission") -> {
            emissionRepository.settings.getFormatView()
        }

        (sectionName ?: "").startsWith("director") -> {
            directoryRepository.settings.getFormatView()
        }

        (sectionName ?: "").startsWith("favorite") -> {
            favoritesRepository.getFormatView()
        }

        else -> {
            recentRepository.recentsPreferences.getFormatView()
        }
    }

    /**
     * Reads through settingsRepository.sharedSettings with the true flag, unlike the export path,
     * which uses the private settings store with false.
     */
    suspend fun getThemeColors(key: String): Color? {
        val sharedSettings = settingsRepository.sharedSettings

        val colorHex = sharedSettings.getColor(key, true)

        // A blank entry means no stored colour and gives null; a non-blank string that Android's
        // parseColor cannot read makes it throw IllegalArgumentException.
        return if (colorHex.isNotBlank()) Color(android.graphics.Color.parseColor(colorHex))
        else {
            null
        }
    }

    /**
     * Inverse of getAllValuesTheme: formats may hold at most 37 entries and colors at most four,
     * since each index looks up themeColorKeys or sectionNames and a longer list throws
     * IndexOutOfBoundsException.
     */
    suspend fun importTheme(theme: ThemeKeyValue) {
        theme.formats.forEachIndexed { index, color ->
            if (color.isNotBlank()) settings.saveColor(
                color,
                themeColorKeys[index].key
            )
        }
        // Negative section values count as absent and leave the current format unchanged.
        theme.colors.forEachIndexed { index, value ->
            if (value >= 0) {
                updateSectionItem(value, sectionNames[index])
            }
        }
        // A blank image leaves the stored image as it is.
        if (theme.image.isNotBlank()) settings.saveImage(theme.image)
    }

    /**
     * Same prefix routing as loadSectionValue, so a value read for a name is written back to the
     * same store.
     */
    suspend fun updateSectionItem(sectionItem: Int, sectionName: String) {
        when {
            sectionName.startsWith("emission") -> emissionRepository.settings.setFormatView(
                sectionItem
            )

            sectionName.startsWith("director") -> directoryRepository.settings.setFormatView(
                sectionItem
            )

            sectionName.startsWith("favorite") -> {
                favoritesRepository.updateFormat(sectionItem)
            }

            else -> recentRepository.recentsPreferences.setFormatView(sectionItem)
        }
    }

    /** Asks the server to notify every new anime; its answer, or its refusal. */
    suspend fun markNotifications(enable: Boolean): GeneralResponse =
        settingsRepository.configNotificationForNewAnime(enable)

    /** General notifications (kind 0). */
    suspend fun calificationFlow(enable: Boolean) =
        settingsRepository.notifications.setNotification(enable, 0)

    /** Notifications of favorites (kind 1) and the topics of each favorite. */
    suspend fun notifFavorites(enable: Boolean) {
        settingsRepository.notifications.setNotification(enable, 1)
        // Runs after the kind 1 flag is stored, so the flag is already saved if the subscription
        // throws.
        favoritesRepository.subscribeEpisodesNotification(enable)
    }

    suspend fun setTipsStyle(tipsStyle: Int) = recentRepository.tips.setTipsStyle(tipsStyle)

    suspend fun imageShow(show: Boolean) = settings.setImageShow(show)

    suspend fun removeFavorite(mode: Int) = favoritesRepository.setRemoveFavorite(mode)

    suspend fun automaticSeen(enable: Boolean) = settings.setAutomaticSeen(enable)

    /** The recents section value with the seen-last order flag set or cleared. */
    fun updateOrderSeenUC(section: Int, enable: Boolean): Int =
        if (enable) section or ORDER_SEEN else section and ORDER_SEEN.inv()

    /**
     * Pairs with updateOrderSeenUC: the caller passes the section value with ORDER_SEEN already
     * set or cleared, and the name picks the store.
     */
    suspend fun orderSeenRecents(section: Int, sectionName: String) = updateSectionItem(section, sectionName)

    suspend fun updateColorFormat(format: Int, group: String) = updateSectionItem(format, group)

    /** Stores the colour of one section of a group under the section's key. */
    suspend fun updateColorInGroup(group: String, section: String, hex: String) = settings.saveColor(hex, section)

    /**
     * Removes the colour saved under the section key, the same key that updateColorInGroup writes.
     */
    suspend fun defaultColorInGroup(group: String, section: String) = settings.deleteColor(section)

    private companion object {
        // Bit 8 of a recents section value; for example, setting it on 3 gives 0x103 (259), and
        // clearing it from 259 gives 3 again, leaving the low bits intact.
        const val ORDER_SEEN = 0x100
    }
}
