/*
 * Lists trivia animes for the hangman game and offers a switch to restart it. onCreateView themes
 * the screen from stored section colors and hides the restart row depending on session info. It
 * fills the grid from cached JSON stored under the AnimeTag tag name, or, when that cache is
 * empty, requests the list through ApiClientFactory with a TagResponseCallback. Turning the switch
 * on opens a non-cancelable confirmation whose buttons hand off to AdsProblemListener or
 * ParentalCancelListener.
 */
package app.ui3;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.GenericActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;

import com.google.gson.Gson;

import java.util.ArrayList;

import app.ui.HangmanAnimeAdapter;
import app.model.AnimeEntry;
import dto.AnimeTag;
import app.cache.PrefsCache;
import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.listeners.AdsProblemListener;
import app.listeners.ParentalCancelListener;
import api.ApiClientFactory;

public class TagListActivity extends Fragment implements CompoundButton.OnCheckedChangeListener {

    public Context context;
    public final ArrayList<Integer> colors = new ArrayList<>();
    public RecyclerView animeList;
    public SwitchCompat restart;
    public LinearLayout generalBg;
    public AdController layoutHelper;
    public DeviceHelper dataHelper;
    public TextView restartLegend, animePicker;
    public PrefsCache prefs;
    public LinearLayout restartBg;
    public AnimeTag animeResponse;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only turning the switch on prompts, and turning it off does nothing here. Back presses
        // and outside taps cannot dismiss the dialog, so the user must choose one of the two
        // buttons, both of whose listeners get code 3.
        if (isChecked) {
            final AlertDialog.Builder alert = DialogFactory.create(context);
            alert.setPositiveButton(R.string.ok, new AdsProblemListener(this, 3));
            alert.setNegativeButton(R.string.cancel, new ParentalCancelListener(this, 3));
            alert.setTitle("Atención");
            alert.setCancelable(false);
            alert.setMessage(String.valueOf("¿En verdad deseas reiniciar el ahorcado?"));
            alert.create().show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The toolbar collapses only when the host is MainActivity; with any other host the
            // cast fails and the exception is swallowed.
            if (getActivity() != null) {
                ((MainActivity) getActivity()).collapseToolbar();
            }
        } catch (Exception ignore) {
        }

        View view = inflater.inflate(R.layout.activity_anime_list, container, false);
        context = getContext();
        PreferenceStore prefsHelper = new PreferenceStore(context, false);
        dataHelper = new DeviceHelper(context);
        layoutHelper = new AdController(context);
        prefs = new PrefsCache(context);

        generalBg = view.findViewById(R.id.general_bg);
        NestedScrollView nestedScrollView = view.findViewById(R.id.nestedScrollView);
        animePicker = view.findViewById(R.id.tvAnimePicker);
        animeList = view.findViewById(R.id.rvTriviaAnimeList);
        restart = view.findViewById(R.id.switch_restart);
        restartLegend = view.findViewById(R.id.tv_restart_legend);
        restartBg = view.findViewById(R.id.ll_restart);

        layoutHelper.applyMarginsScaled(nestedScrollView, 2, false, 18);

        restart.setOnCheckedChangeListener(this);

        // Index 0 of the session info is parsed as an integer, and any non-zero value hides the
        // restart row; a non-numeric string makes parseInt throw here.
        if (Integer.parseInt((String) prefsHelper.getSessionInfo().get(0)) != 0) {
            restartBg.setVisibility(View.GONE);
        }

        colors.clear();
        // Reads colors for sections 1 to 6. Index 0 colors both the screen and the restart row,
        // index 4 colors both text views, and -999999 skips either step.
        for (int i = 1; i <= 6; i++) {
            colors.add(prefsHelper.getSectionColor(i, 5));
        }

        if (colors.get(0) != -999999) {
            generalBg.setBackgroundColor(colors.get(0));
            restartBg.setBackgroundColor(colors.get(0));
        }

        if (colors.get(4) != -999999) {
            animePicker.setTextColor(colors.get(4));
            restartLegend.setTextColor(colors.get(4));
        }
        dataHelper.loadImageInto(generalBg);


        // A fresh AnimeTag is created only to read its tagName, which is the cache key for the
        // stored JSON.
        AnimeTag response = new AnimeTag();
        String encoded = prefs.getString(response.tagName);
        if (!TextUtils.isEmpty(encoded)) {
            Gson gson = new Gson();
            // Cached data is shown directly with no request made, and the parsed result is also
            // kept in animeResponse.
            animeResponse = gson.fromJson(encoded, AnimeTag.class);
            setupAnimeList(animeResponse.animes);
        } else {

            // With an empty cache the list comes from the API, and TagResponseCallback receives
            // this fragment to act on the response.
            ApiClientFactory
                    .getApi()
                    .getTriviaAnimes()
                    .enqueue(new TagResponseCallback(this));
        }
        return view;
    }

    @Override
    public void onResume() {
        // Runs before super.onResume; a host that is not a GenericActivity throws on the cast,
        // which is ignored, so ad settings apply only to that host type.
        try {
            ((GenericActivity) requireActivity()).applyAdSettings(4);
        } catch (Exception ignore) {
        }
        super.onResume();
    }

    /**
     * Each call builds a new adapter and a one-column vertical grid, replacing whatever animeList
     * showed before.
     */
    public final void setupAnimeList(ArrayList<AnimeEntry> data) {
        // Crear adaptador
        HangmanAnimeAdapter adapter = new HangmanAnimeAdapter(data,context);

        // Configurar RecyclerView
        animeList.setAdapter(adapter);
        animeList.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.VERTICAL, false));
    }
}
