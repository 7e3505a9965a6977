package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.media.SoundPool;
import android.util.SparseIntArray;

import aplicaciones.paleta.legionanimexs.jigsaw.ui.views.GamePlayActivity;

public class GameSound {
    public GamePlayActivity activity;
    public SoundPool soundPool;
    private final SparseIntArray streams = new SparseIntArray();
    public int soundIdA;
    public int soundIdC;
    public int soundIdB;
    // Detener la reproducción anterior del mismo sonido y reproducirlo de nuevo
    public final void playSound(int soundID) {
        soundPool.stop(streams.get(soundID));
        // Full volume on both channels, priority 1, no loop, normal rate.
        streams.put(soundID, soundPool.play(soundID, 1, 1, 1, 0, 1));
    }
}
