/*
 * Loads three fixed sound clips into one SoundPool and plays them by sound id. It keeps the last
 * stream for each sound, so replaying a clip restarts it rather than overlapping it.
 */
package app.jigsaw.ui;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

import aplicaciones.paleta.legionanimexs.R;

public final class SoundManager {
    public int acoplar_pieza_sound;
    public int acoplar_puzzle_sound;
    public Context context;
    public int final_puzzle_sound;
    public SoundPool soundPool;
    private final SparseIntArray streams = new SparseIntArray();

    public SoundManager(Context context) {
        this.soundPool = null;
        this.context = context;
        // The pool allows up to 16 simultaneous streams on stream type 3. The load ids stored
        // below are the values that playSound expects.
        this.soundPool = new SoundPool(16, 3, 100);
        this.acoplar_pieza_sound = this.soundPool.load(context, R.raw.acoplar_pieza, 1);
        this.acoplar_puzzle_sound = this.soundPool.load(context, R.raw.acoplar_puzzle, 1);
        this.final_puzzle_sound = this.soundPool.load(context, R.raw.final_puzzle, 1);
    }

    public final void playSound(int sound) {
        // Stops the stream last started for this sound before playing it again. A sound that has
        // never played looks up 0.
        this.soundPool.stop(this.streams.get(sound));
        this.streams.put(sound, this.soundPool.play(sound, 1.0f, 1.0f, 1, 0, 1.0f));
    }
}
