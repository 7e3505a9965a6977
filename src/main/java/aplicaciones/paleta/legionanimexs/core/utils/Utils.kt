/*
 * Supplies the genre catalogue as "Label-number" strings, plus a search variant that removes the
 * exact-match option and the "Latino y Castellano" entry by position.
 */
package aplicaciones.paleta.legionanimexs.core.utils

import javax.inject.Singleton

@Singleton
object Utils {

    /**
     * A new list is built on each call; every entry has a single hyphen, which comes just before
     * its number, and the 44 entries keep this fixed order.
     */
    fun getGenres(): ArrayList<String> {
        return arrayListOf(
            "Buscar exactamente con géneros seleccionados-100", // 0
            "Acción-1",
            "Artes Marciales-11",
            "Aventuras-21",
            "Carreras-31",
            "Ciencia Ficción-2",
            "Comedia-12",
            "Demencia-22",
            "Demonios-32",
            "Deportes-3",
            "Donghua-45",
            "Drama-13",
            "Ecchi-23",
            "Escolares-33",
            "Espacial-4",
            "Fantasía-14",
            "Harem-24",
            "Historico-34",
            "Infantil-5",
            "Isekai-43",
            "Josei-15",
            "Juegos-25",
            "Latino y Castellano-41",
            "Magia-35",
            "Mecha-6",
            "Militar-16",
            "Misterio-26",
            "Música-36",
            "Parodia-7",
            "Policía-17",
            "Psicológico-27",
            "Recuentos de la vida-37",
            "Romance-8",
            "Samurai-18",
            "Seinen-28",
            "Shoujo-38",
            "Shounen-9",
            "Sobrenatural-19",
            "Superpoderes-29",
            "Suspenso-39",
            "Terror / Gore-10",
            "Vampiros-20",
            "Yaoi-30",
            "Yuri-40"
        )
    }

    fun getFilteredGenres(isForSearch: Boolean): ArrayList<String> {
        val genres = ArrayList(getGenres()) // copia para no afectar la lista original

        // The removals use fixed positions, so adding or reordering entries in getGenres changes
        // which entry index 21 removes; the search list has 42 entries.
        if (isForSearch) {
            genres.removeAt(0) // elimina "Buscar exactamente con géneros seleccionados-100"
            genres.removeAt(21) // elimina "Latino y Castellano-41" (índice 21 después del primer remove)
        }

        return genres
    }

}
