package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.media.SoundPool;

import aplicaciones.paleta.legionanimexs.jigsaw.ui.views.GamePlayActivity;

public class GameSound {
    public GamePlayActivity activity;
    public SoundPool soundPool;
    public int soundIdA;
    public int soundIdC;
    public int soundIdB;
    // Reproducir un sonido y detenerlo
    public final void playSound(int soundID) {
        // Full volume on both channels, priority 1, no loop, normal rate.
        soundPool.play(soundID, 1, 1, 1, 0, 1);
        soundPool.stop(soundID);
    }
}
