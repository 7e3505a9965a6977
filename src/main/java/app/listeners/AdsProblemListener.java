package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import app.ui3.GratitudeFragment;
import app.ui3.QuestionFragment;
import app.ui3.TagListActivity;
import app.ui3.TriviaLevelsFragment;

/**
 * Buttons of several dialogs; code fixes the owner's type: 1 an int[] holding the chosen item of
 * a single-choice list, 2 SettingsFragment (notice, closes), 3 TagListActivity (restart the
 * hangman), 4 GratitudeFragment (go to Patreon), 5 QuestionFragment (leave the game), 6
 * TriviaLevelsFragment (restart not confirmed).
 */
public final class AdsProblemListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int code;

    public AdsProblemListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (code) {
            case 1:
                ((int[]) owner)[0] = which;
                break;
            case 3: {
                TagListActivity fragment = (TagListActivity) owner;
                // A guest's hangman answers are cached one per puzzle.
                SharedPreferences preferences = fragment.prefs.preferences;
                SharedPreferences.Editor editor = preferences.edit();
                for (String key : preferences.getAll().keySet()) {
                    if (key.startsWith("AUTH_PUZZLE_CACHE_TAG_")) {
                        editor.remove(key);
                    }
                }
                editor.apply();
                fragment.restart.setChecked(false);
                Toast.makeText(fragment.context, "Ahorcado reiniciado", Toast.LENGTH_LONG).show();
                break;
            }
            case 4:
                ((GratitudeFragment) owner).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.patreon.com/bePatron?u=00000000")));
                break;
            case 5:
                dialog.cancel();
                ((QuestionFragment) owner).requireActivity().finish();
                break;
            case 6:
                dialog.cancel();
                ((TriviaLevelsFragment) owner).restartSwitch.setChecked(false);
                break;
            default:
                dialog.cancel();
        }
    }
}
