package aplicaciones.paleta.legionanimexs.core.constants

/**
 * Whether LevelPlay is ready to show ads (set once its init succeeds, read by the banner view).
 */
object LevelPlayState {
    var isPlaying: Boolean = false
}
