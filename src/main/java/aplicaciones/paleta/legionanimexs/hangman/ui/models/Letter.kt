/*
 * Holds one hangman letter slot, identified by id and position, with its correct value, the option
 * it came from and its letter.
 */
package aplicaciones.paleta.legionanimexs.hangman.ui.models

data class Letter(val id: Int,
                  val position:Int,
                  val correct: String,
                  val fromOption: Int,
                  val letter:String
                  ){
    /**
     * The secondary constructor sets fromOption to -1 and defaults correct and letter to empty
     * strings.
     */
    constructor(id:Int, position: Int,correct: String = "", letter: String=""):this(id, position, correct, -1, letter)
}
