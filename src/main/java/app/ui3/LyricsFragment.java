/*
 * Hosts a tabbed view for one soundtrack: a details page plus three LyricFragment pages titled
 * Japanese, Romaji and English. onCreateView themes the screen from stored colors and an optional
 * Base64 background, parses the "mediafile" argument into the static synopsis, and wires a
 * ViewPager to the TabLayout. The pager, synopsis and raw JSON are static, so classes such as
 * TabSelectionListener can reach them without a fragment reference, and onDestroyView releases the
 * pager.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import aplicaciones.paleta.legionanimexs.R;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;

import app.settings.AdController;
import app.settings.PreferenceStore2;
import app.model.SoundtrackInfo;

public class LyricsFragment extends Fragment implements View.OnClickListener {

    /**
     * Keeps the last JSON received, so an instance created without arguments reuses the value left
     * by an earlier one.
     */
    public static String mediaFile = "";
    public static SoundtrackInfo synopsis;
    public static ViewPager pager;
    public View view;
    public Context context;
    public TabLayout tabLayout;
    public NestedScrollView scrollView;
    public String backgroundPath = "";
    public ArrayList<Integer> colors = new ArrayList<>();
    public LinearLayout generalBg;
    public PreferenceStore2 prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lyrics, container, false);
        context = getContext();
        getActivity();
        prefs = new PreferenceStore2();

        prefs.getGeneralImage(context);
        backgroundPath = prefs.getLastImage(context);


        generalBg = view.findViewById(R.id.general_bg);
        tabLayout = view.findViewById(R.id.tabLayout);
        pager = view.findViewById(R.id.pager);
        scrollView = view.findViewById(R.id.nestedScrollView);

        AdController layoutHelper = new AdController(context);
        layoutHelper.applyMarginsScaled(scrollView, 2, false, 17);


        colors.clear();
        for (int i = 1; i <= 6; i++) {
            colors.add(prefs.getColorByCategory(context, i, 5));
        }

        prefs.getSeparationScreen(context);

        // Index 0 colors both the outer layout and the scroll view, index 5 the tab strip, and
        // index 3 the unselected tab text; -999999 skips each step.
        if (colors.get(0) != -999999) {
            generalBg.setBackgroundColor(colors.get(0));
            scrollView.setBackgroundColor(colors.get(0));
        }

        if (colors.get(5) != -999999) {
            tabLayout.setBackgroundColor(colors.get(5));
        }

        if (colors.get(3) != -999999) {
            // Selected tabs always use the ratingSelect resource color, whatever the stored
            // preferences.
            tabLayout.setTabTextColors(colors.get(3), getResources().getColor(R.color.ratingSelect));
        }

        if (prefs.getGeneralImage(context) == 1 && !TextUtils.isEmpty(backgroundPath = prefs.getLastImage(context))) {
            // Decoded inline with NO_WRAP, and a string that is not valid Base64 makes
            // Base64.decode throw, with nothing here to catch it.
            byte[] imageAsBytes = Base64.decode(backgroundPath, Base64.NO_WRAP);
            Bitmap bmp = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            Drawable dr = new BitmapDrawable(context.getResources(), bmp);
            generalBg.setBackground(dr);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            mediaFile = bundle.getString("mediafile");
        }

        Gson gson = new Gson();
        synopsis = gson.fromJson(mediaFile, SoundtrackInfo.class);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        FragmentManager manager = getChildFragmentManager();
        getActivity();
        LyricsPagerAdapter infoPagerAdapter = new LyricsPagerAdapter(manager);
        pager.setAdapter(infoPagerAdapter);
        tabLayout.setupWithViewPager(pager);
        // Adds a second tab listener that also moves the static pager to the tapped position.
        tabLayout.addOnTabSelectedListener(new TabSelectionListener());
        // The starting tab comes from a preference string, which must parse as an integer or
        // parseInt throws.
        pager.setCurrentItem(Integer.parseInt(prefs.getTabDefault(context)));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Nulls the static pager only if it still points at this view's pager, so a newer instance
        // that already replaced it keeps its own.
        if (pager == view.findViewById(R.id.pager)) {
            pager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }



    public final class LyricsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * getCount follows this array, so the titles and the getItem cases must stay in step.
         */
        public String[] titles = {"Detalles", "Japonés", "Romaji","Inglés"};

        public LyricsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the details page, and positions 1 to 3 each get a LyricFragment built
            // with the position number. Any other position returns null, which getCount keeps out
            // of range.
            switch (position) {
                case 0:
                    return new LyricsDetailFragment();
                case 1:
                    return new LyricFragment(1);
                case 2:
                    return new LyricFragment(2);
                case 3:
                    return new LyricFragment(3);
            }
            return null;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
