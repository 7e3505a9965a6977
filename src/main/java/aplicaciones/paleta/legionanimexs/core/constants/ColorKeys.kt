/*
 * Declares a closed set of color slots, each a singleton that carries one fixed string key.
 * Because the class is sealed, a `when` over ColorKeys can cover every slot without an else
 * branch. Keys are built from a screen prefix and a role suffix such as bg, text, icons, fab, bar,
 * tabs, seen or cv.
 */
package aplicaciones.paleta.legionanimexs.core.constants

/**
 * The key is the only state and is fixed per object. Two slots are equal only when they are the
 * same object.
 */
sealed class ColorKeys(val key: String) {

    data object DirectoryBg : ColorKeys(key = "directory_bg")
    data object DirectoryText : ColorKeys(key = "directory_text")
    data object DirectoryFab : ColorKeys(key = "directory_fab")
    /**
     * Card slots use the suffix "cv" instead of "card", so DirectoryCard resolves to
     * "directory_cv".
     */
    data object DirectoryCard : ColorKeys(key = "directory_cv")

    data object SynopsisBg : ColorKeys(key = "synopsis_bg")
    data object SynopsisSeenCard : ColorKeys(key = "synopsis_seen")
    data object SynopsisText : ColorKeys(key = "synopsis_text")
    data object SynopsisIcons : ColorKeys(key = "synopsis_icons")
    data object SynopsisFab : ColorKeys(key = "synopsis_fab")
    data object SynopsisCard : ColorKeys(key = "synopsis_cv")

    /**
     * Video player slots use the prefix "videos_" rather than the object name, so VideoPlayerBar
     * gives "videos_bar".
     */
    data object VideoPlayerBg : ColorKeys(key = "videos_bg")
    data object VideoPlayerBar : ColorKeys(key = "videos_bar")
    data object VideoPlayerText : ColorKeys(key = "videos_text")
    data object VideoPlayerIcons : ColorKeys(key = "videos_icons")
    data object VideoPlayerCard : ColorKeys(key = "videos_cv")

    data object NavigationBg : ColorKeys(key = "navigation_bg")
    data object NavigationIcons : ColorKeys(key = "navigation_icons")
    data object NavigationText : ColorKeys(key = "navigation_text")

    data object SearchBg: ColorKeys(key = "search_bg")
    data object SearchText : ColorKeys(key = "search_text")

    data object GeneralBar : ColorKeys(key = "general_bar")
    data object GeneralIcons: ColorKeys(key = "general_icons")
    data object GeneralText: ColorKeys(key = "general_text")


    data object RecentsBg : ColorKeys(key = "recents_bg")
    data object RecentsCard : ColorKeys(key = "recents_cv")
    /**
     * Seen-card slots end in "_seen" with no "cv", as in SynopsisSeenCard.
     */
    data object RecentsSeenCard : ColorKeys(key = "recents_seen")
    data object RecentsFab : ColorKeys(key = "recents_fab")
    data object RecentsText : ColorKeys(key = "recents_text")
    data object RecentsIcons : ColorKeys(key = "recents_icons")


    data object EmissionBg : ColorKeys(key = "emission_bg")
    data object EmissionText : ColorKeys(key = "emission_text")
    data object EmissionCard : ColorKeys(key = "emission_cv")
    data object EmissionFab : ColorKeys(key = "emission_fab")

    data object FavoritesBg : ColorKeys(key = "favorites_bg")
    data object FavoritesTabs : ColorKeys(key = "favorites_tabs")
    data object FavoritesCard : ColorKeys(key = "favorites_cv")
    data object FavoritesText : ColorKeys(key = "favorites_text")
}
