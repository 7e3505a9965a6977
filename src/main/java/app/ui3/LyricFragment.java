/*
 * Shows one language's lyrics from the static LyricsFragment.synopsis, and only when
 * LyricsFragment.mediaFile is non-empty. The language is saved in onSaveInstanceState and read
 * back in onCreate, so an instance recreated through the no-argument constructor recovers it.
 * Colours come from six category values; index 1 sets the background and index 3 the text, and
 * -999999 leaves the layout default.
 */
package app.ui3;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import aplicaciones.paleta.legionanimexs.R;

import java.util.ArrayList;

import app.model.SoundtrackInfo;
import app.settings.PreferenceStore2;

public final class LyricFragment extends Fragment {
    // 1 = Japanese, 2 = romaji, 3 = English
    public int language;
    public Context context;
    public ArrayList<Integer> colors = new ArrayList<>();
    public TextView lyricView;
    public View rootView;

    /**
     * The system uses this constructor when it recreates the fragment, so the language must come
     * from the saved state.
     */
    public LyricFragment() {
    }

    public LyricFragment(int i) {
        this.language = i;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            // The current language is passed as the default, so a bundle without the key keeps
            // whatever the constructor set.
            this.language = bundle.getInt("language", this.language);
        }
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("language", this.language);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_specific_lyric, viewGroup, false);
        this.context = getContext();
        PreferenceStore2 prefs = new PreferenceStore2();
        this.lyricView = this.rootView.findViewById(R.id.tv_lyric_language);
        if (!TextUtils.isEmpty(LyricsFragment.mediaFile)) {
            SoundtrackInfo info = LyricsFragment.synopsis;
            int i = this.language;
            // A language outside 1–3 leaves the text view as the layout defines it.
            if (i == 1) {
                this.lyricView.setText(info.getLyric_jp());
            } else if (i == 2) {
                this.lyricView.setText(info.getLyric_romaji());
            } else if (i == 3) {
                this.lyricView.setText(info.getLyric_english());
            }
        }
        // The list is cleared first because the retained instance can run onCreateView more than
        // once, and appending would shift the indices read below.
        this.colors.clear();
        for (int i2 = 1; i2 <= 6; i2++) {
            this.colors.add(Integer.valueOf(prefs.getColorByCategory(this.context, i2, 5)));
        }
        int intValue = this.colors.get(0).intValue();
        LinearLayout linearLayout = this.rootView.findViewById(R.id.ll_specific);
        if (this.colors.get(1).intValue() != -999999) {
            linearLayout.setBackgroundColor(this.colors.get(1).intValue());
        }
        if (this.colors.get(3).intValue() != -999999) {
            this.lyricView.setTextColor(this.colors.get(3).intValue());
        }
        return this.rootView;
    }


}
