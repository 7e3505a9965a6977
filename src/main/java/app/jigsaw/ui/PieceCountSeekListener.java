/*
 * Turns the piece-count seek bar's progress into one of seven counts from 16 to 256, writes it to
 * the shared PopupSlider and the label on each change, and saves it under num_piezas only when the
 * user releases the thumb.
 */
package app.jigsaw.ui;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

public final class PieceCountSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView label;
    public final Context context;
    public final PopupSlider settings;

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.settings.pieceCount = progress;
        // Buckets of ten: 0–9 gives 16, 10–19 gives 36, and so on, with 60 and above giving 256;
        // e.g. progress 27 gives 64. Every progress from 0 up hits a bucket, so the raw value
        // stored first never stays.
        if (progress >= 0 && progress < 10) {
            this.settings.pieceCount = 16;
        } else if (progress > 9 && progress < 20) {
            this.settings.pieceCount = 36;
        } else if (progress > 19 && progress < 30) {
            this.settings.pieceCount = 64;
        } else if (progress > 29 && progress < 40) {
            this.settings.pieceCount = 100;
        } else if (progress > 39 && progress < 50) {
            this.settings.pieceCount = 144;
        } else if (progress > 49 && progress < 60) {
            this.settings.pieceCount = 196;
        } else if (progress > 59) {
            this.settings.pieceCount = 256;
        }
        this.label.setText(String.valueOf(this.settings.pieceCount));
    }

    public PieceCountSeekListener(PopupSlider settings, TextView textView, Context context) {
        this.settings = settings;
        this.label = textView;
        this.context = context;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.settings.saveIntCommit(context, "num_piezas", this.settings.pieceCount);
    }
}
