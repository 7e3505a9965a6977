/*
 * Handles a tap on one letter of the hangman choice grid. It shares state with HangmanFragment
 * through the static revealedLetters and revealIndex fields and the fragment's letterSlots,
 * choiceLetters and adapters. If the current answer slot is blank, it plays a click, writes the
 * letter there and records the tapped position in letterSlots. It then advances revealIndex, marks
 * the choice as used and rebuilds both grids. Otherwise it shows a toast.
 */
package app.ui3;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.R;

public final class LetterClickListener implements View.OnClickListener {
    public final HangmanFragment.ChoiceAdapter grid;
    public final int position;

    public LetterClickListener(HangmanFragment.ChoiceAdapter grid, int position) {
        this.grid = grid;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        HangmanFragment fragment = this.grid.owner;
        int index = this.position;
        if (fragment.tickSound != null) {
            fragment.tickSound.release();
        }
        // The previous player is released before a new one is created, so repeated taps never hold
        // more than one MediaPlayer.
        fragment.tickSound = MediaPlayer.create(fragment.context, R.raw.click);
        // trim removes every char up to a space, so a slot holding '\0' or ' ' counts as empty.
        if (String.valueOf(HangmanFragment.revealedLetters[HangmanFragment.revealIndex]).trim().length() == 0 && HangmanFragment.revealIndex < fragment.letterSlots.size() + 1) {
            MediaPlayer player = fragment.tickSound;
            if (player != null && player.isPlaying()) {
                fragment.tickSound.stop();
            }

            if (fragment.prefs.getBoolean("sounds", true)) {
                fragment.tickSound.start();
            }

            char letter = this.grid.choices.get(index).charAt(0);
            int slot = HangmanFragment.revealIndex;
            // letterSlots maps each answer slot to the choice position that filled it. For
            // example, with revealIndex 2 and size 2 the position is appended; with size 3 slot 2
            // is overwritten.
            if (slot < fragment.letterSlots.size()) {
                fragment.letterSlots.set(slot, index);
            } else {
                fragment.letterSlots.add(index);
            }

            HangmanFragment.revealedLetters[HangmanFragment.revealIndex] = letter;
            int nextIndex = HangmanFragment.revealIndex + 1;
            // revealIndex stops at the last slot. With five answer chars, filling slot 4 leaves
            // the index at 4, so that slot is no longer blank and later taps reach the toast
            // branch.
            if (nextIndex < fragment.answerChars.length) {
                HangmanFragment.revealIndex = nextIndex;
            }

            fragment.answerAdapter = fragment.new AnswerAdapter(HangmanFragment.revealedLetters, this.grid.context);
            fragment.answerList.setAdapter(fragment.answerAdapter);
            fragment.answerAdapter.notifyDataSetChanged();
            // The used choice is replaced by the literal string "null" before the grid adapter is
            // rebuilt from choiceLetters.
            fragment.choiceLetters.set(index, "null");
            fragment.choiceAdapter = fragment.new ChoiceAdapter(fragment.choiceLetters, this.grid.context, this.grid.activity);
            fragment.choicesList.setAdapter(fragment.choiceAdapter);
            fragment.choiceAdapter.notifyDataSetChanged();
        } else {
            Context toastContext;
            String message;
            // An index beyond letterSlots.size() selects the empty_fields message. Any other
            // rejected tap gets select_any_letter.
            if (HangmanFragment.revealIndex >= fragment.letterSlots.size() + 1) {
                toastContext = this.grid.context;
                message = "" + fragment.getString(R.string.empty_fields);
            } else {
                toastContext = this.grid.context;
                message = "" + fragment.getString(R.string.select_any_letter);
            }

            Toast.makeText(toastContext, message, Toast.LENGTH_SHORT).show();
        }
    }
}
