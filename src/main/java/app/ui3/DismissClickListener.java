/*
 * Closes one of the hangman dialogs. Kind 0 only dismisses the reveal dialog; any other kind stops
 * the wrong-answer sound if it is playing, dismisses the result dialog and finishes the host
 * activity.
 */
package app.ui3;

import android.media.MediaPlayer;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final int kind;
    public final HangmanFragment owner;

    public DismissClickListener(HangmanFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 ->
                    owner.revealDialog.dismiss();

            default -> {
                MediaPlayer mediaPlayer = owner.wrongSound;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    owner.wrongSound.stop();
                }
                owner.resultDialog.dismiss();
                owner.requireActivity().finish();
            }
        }
    }
}
