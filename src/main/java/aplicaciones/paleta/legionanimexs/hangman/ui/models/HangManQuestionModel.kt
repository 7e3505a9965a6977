/*
 * Holds one hangman question for the UI, with a default for every field so an empty instance can
 * be created before any data arrives.
 */
package aplicaciones.paleta.legionanimexs.hangman.ui.models

/**
 * number, correctOptions and playOptions are var so callers can reassign them after construction;
 * imageUrl defaults to a fixed remote image.
 */
data class HangManQuestionModel(val id:Int = -1,
                                var number:Int = 0,
                                val animeId:Int = -1,
                                val title:String = "",
                                val answer:String = "",
                                val imageUrl:String = "https://lh3.googleusercontent.com/ZAD6hRxBmnJQR_M7tkRHL-JJ5ozzUXFdoq4XEyoJtneyiIR4zIR9XthA74VFfEW0pc4=w80",
                                val status:String = "",
                                val answered:Boolean = false,
                                var correctOptions: List<Letter> = emptyList(),
                                var playOptions: List<Letter> = emptyList()
                                )
