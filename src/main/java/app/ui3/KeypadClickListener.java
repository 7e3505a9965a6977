/*
 * Handles a tap on an answer slot in the hangman grid by returning its letter to the choice
 * keypad. letterSlots maps each answer position to the choice position its letter came from. The
 * tap restores that choice, blanks the slot in the static revealedLetters array and rebuilds the
 * answer adapter from that array.
 */
package app.ui3;

import android.view.View;

import java.util.Objects;

public final class KeypadClickListener implements View.OnClickListener {
    public final HangmanFragment.AnswerAdapter holder;
    public final int index;
    public final HangmanFragment.AnswerViewHolder input;

    public KeypadClickListener(HangmanFragment.AnswerAdapter holder, int index, HangmanFragment.AnswerViewHolder input) {
        this.holder = holder;
        this.index = index;
        this.input = input;
    }

    @Override
    public final void onClick(View v) {
        HangmanFragment.AnswerAdapter holder = this.holder;
        HangmanFragment.AnswerViewHolder input = this.input;
        HangmanFragment.revealIndex = index;
        Objects.requireNonNull(holder);

        boolean flag = false;
        // No letter is returned once adUnlocked is set, nor for an out-of-range slot, a blank
        // button or a space. For example, index 2 with letterSlots[2] = 5 and letter 'A' puts "A"
        // back at choiceLetters[5] and a space at revealedLetters[2].
        if (holder.owner.letterSlots.size() > index &&
                holder.owner.choiceLetters.size() > (Integer) holder.owner.letterSlots.get(index)
                && !holder.owner.adUnlocked) {
            flag = input.answerButton.getText().toString().trim().length() > 0
                    && (!String.valueOf(holder.letters[index])
                    .equals(" ")) && (String.valueOf(holder.letters[index]) != null);
        }
        if (flag) {
            holder.owner.choiceLetters.set((Integer) holder.owner.letterSlots
                    .get(index), String.valueOf(holder.letters[index]));
            holder.owner.choicesList.setAdapter(holder.owner.choiceAdapter);
            holder.owner.choiceAdapter.notifyDataSetChanged();
            input.answerButton.setText("");
            HangmanFragment.revealIndex = index;
            HangmanFragment.revealedLetters[HangmanFragment.revealIndex] = " ".charAt(0);
            holder.owner.answerAdapter = holder.owner.new AnswerAdapter(HangmanFragment.revealedLetters, holder.context);
            holder.owner.answerList.setAdapter(holder.owner.answerAdapter);
            holder.owner.answerAdapter.notifyDataSetChanged();
        }
    }
}
