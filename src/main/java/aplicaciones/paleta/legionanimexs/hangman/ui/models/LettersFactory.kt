package aplicaciones.paleta.legionanimexs.hangman.ui.models

/**
 * Letters offered as random options, and the text a letter slot stands for.
 */
class LettersFactory {
    val letters: List<String> = ('A'..'Z').map { it.toString() } + "Ñ"

    /**
     * An empty slot gives an empty string.
     */
    fun getCharacter(letter: Letter?): String {
        return letter?.letter ?: ""
    }
}
