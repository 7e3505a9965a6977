/*
 * Provides ready-made sample instances of the directory and favorites UI models, built from
 * literal values.
 */
package aplicaciones.paleta.legionanimexs.core.constants

import aplicaciones.paleta.legionanimexs.directory.ui.model.DirectoryModel
import aplicaciones.paleta.legionanimexs.favorites.ui.model.FavoriteOrMoreModel

object Examples {
    /**
     * idDirectory holds an image URL rather than a numeric id, and chapters and keyNomenclature
     * are both 1.
     */
    val directoryExample = DirectoryModel(
        idEntry = 1,
        idDirectory = "https://cdn.myanimelist.net/images/anime/1239/134810l.jpg",
        title = "Shin no Nakama ja Nai to Yuusha no Party wo Oidasareta node Henkyou de Slow Life suru Koto ni Shimashita 2nd Castellano",
        amount = "55.6K",
        imgMain = "nose.jpg",
        letter = "nose",
        alterTitle = "nosex2",
        chapters = 1,
        nLatino = ".jpg",
        keyNomenclature = 1,
        rated = "Ova",
        slugs = "nosex3"
    )
    /**
     * Reuses the same URL and title as directoryExample, and amount carries "Ova", the value used
     * for rated above.
     */
    val favoritesExample = FavoriteOrMoreModel(
        idEntry = 1,
        id = "https://cdn.myanimelist.net/images/anime/1239/134810l.jpg",
        title = "Shin no Nakama ja Nai to Yuusha no Party wo Oidasareta node Henkyou de Slow Life suru Koto ni Shimashita 2nd Castellano",
        amount = "Ova",
    )
}
