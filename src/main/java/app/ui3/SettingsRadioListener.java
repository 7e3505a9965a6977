/*
 * Records which of four radio buttons is checked on a QuestionFragment as selectedIndex 0 to 3;
 * any other button id leaves the index unchanged.
 */
package app.ui3;

import android.widget.RadioGroup;

import aplicaciones.paleta.legionanimexs.R;

public final class SettingsRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final QuestionFragment settingsFragment;

    public SettingsRadioListener (QuestionFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.rb_one){
            settingsFragment.selectedIndex = 0;
        } else if (i == R.id.rb_two) {
            settingsFragment.selectedIndex = 1;
        } else if (i == R.id.rb_three) {
            settingsFragment.selectedIndex = 2;
        } else if (i == R.id.rb_four) {
            settingsFragment.selectedIndex = 3;
        }
    }
}
