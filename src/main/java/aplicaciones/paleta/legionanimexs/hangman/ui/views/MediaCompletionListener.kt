package aplicaciones.paleta.legionanimexs.hangman.ui.views

import android.media.MediaPlayer

/**
 * Frees the player once its sound has finished.
 */
class MediaCompletionListener(private val player: MediaPlayer, private val kind: Int) :
    MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        player.release()
    }
}
