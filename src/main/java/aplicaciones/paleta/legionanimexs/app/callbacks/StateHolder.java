package aplicaciones.paleta.legionanimexs.app.callbacks;

/**
 * What a background task holds on to for its screen; the task casts it back to the holder its
 * screen hands in (MyVideosFragment.VideoFragmentHolder).
 */
public interface StateHolder {
}
