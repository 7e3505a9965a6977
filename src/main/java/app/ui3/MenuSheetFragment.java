/*
 * Builds a bottom sheet holding a four-column grid of menu entries from parallel icon, section and
 * order arrays, filters some entries by stored preferences, and tints the background from saved
 * section colors. The parent fragment must implement SelectionListener: onCreate casts it and
 * onDetach drops the reference. onCreateDialog builds the view and the BottomSheetBehavior, and
 * onStart relies on that behavior to open the sheet fully expanded, so onCreateDialog must run
 * first.
 */
package app.ui3;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import app.model.MenuEntry;
import app.settings.PreferenceStore;
import app.ui.ModalMenuAdapter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * Bottom sheet con el menú principal (opciones en grid).
 */
public class MenuSheetFragment extends BottomSheetDialogFragment implements ModalMenuAdapter.ModalMenuListener, View.OnClickListener {
    public SelectionListener listener;
    /**
     * Section colors read in onCreateDialog; index 0 holds the first section and drives the
     * background.
     */
    public final ArrayList<Integer> colors = new ArrayList<>();
    public BottomSheetBehavior behavior;
    public PreferenceStore settings;
    public View sheetView;
    /**
     * style and count are the arguments for reading section colors; count is an exclusive bound,
     * so the defaults read sections 1 to 5, and a from_fragment argument switches to style 6 with
     * sections 1 to 4.
     */
    public int style = 2;
    public int count = 6;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = getParentFragment();
        // A parent that does not implement SelectionListener fails here at once; a null parent
        // casts without error and leaves listener null.
        try {
            listener = (SelectionListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment + " must implement OnPlayerSelectionSetListener");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog modalBottomSheet = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        sheetView = View.inflate(getContext(), R.layout.bottom_menu_sheet_neo, null);
        Context context = getContext();
        settings = new PreferenceStore(context, false);
        ArrayList<MenuEntry> data = new ArrayList<>();

        // iconos, orden and the menu_modal_options string array are indexed by the same i as ids,
        // so each needs at least as many entries as ids, in the same order; each group of four ids
        // shares one section card.
        int[] iconos = {R.drawable.ic_update, R.drawable.ic_search_purple, R.drawable.jigsaw, R.drawable.ic_language, // Generales
                R.drawable.ic_favorite, R.drawable.ic_bell, R.drawable.ic_account, R.drawable.ic_videocam, // Perfil
                R.drawable.ic_bookmark, R.drawable.ic_music_note, R.drawable.ic_rss_feed, R.drawable.ic_wallpaper, // Interesting
                R.drawable.ic_record_voice_over, R.drawable.ic_comment, R.drawable.ic_fan_group, R.drawable.ic_store, // Social
                R.drawable.ic_trivia, R.drawable.ic_hanged_man, R.drawable.ic_games, R.drawable.ic_sticker, // Games
                R.drawable.ic_settings, R.drawable.ic_help_outline, R.drawable.ic_menu_send, R.drawable.ic_local_grocery_store, // Others
                R.drawable.ic_menu_home, R.drawable.ic_menu_slideshow, R.drawable.ic_moon, R.drawable.ic_brush_black, // Populares
                R.drawable.ic_menu_ondemand_video, R.drawable.ic_menu_share, R.drawable.ic_point_double, R.drawable.ic_vpn_lock};  // Ultimos

        int[] ids = {R.id.cv_general_data, R.id.cv_general_data, R.id.cv_general_data, R.id.cv_general_data, // Generales
                R.id.cv_personal_data, R.id.cv_personal_data, R.id.cv_personal_data, R.id.cv_personal_data, // Personales
                R.id.cv_interesting_data, R.id.cv_interesting_data, R.id.cv_interesting_data, R.id.cv_interesting_data, // Interesantes
                R.id.cv_social_data, R.id.cv_social_data, R.id.cv_social_data, R.id.cv_social_data, // Social
                R.id.cv_games_data, R.id.cv_games_data, R.id.cv_games_data, R.id.cv_games_data, // Games
                R.id.cv_others_data, R.id.cv_others_data, R.id.cv_others_data, R.id.cv_others_data, // Others
                R.id.cv_popular_data, R.id.cv_popular_data, R.id.cv_popular_data, R.id.cv_popular_data, // Populares
                R.id.cv_last_data, R.id.cv_last_data, R.id.cv_last_data, R.id.cv_last_data}; // Ultimos

        String flag = settings.getStoredFlag();
        // The first session value must parse as an integer, or NumberFormatException stops the
        // dialog from being built; a nonzero value changes the seventh entry's order key from 6 to
        // 31.
        int sessionState = Integer.parseInt((String) settings.getSessionInfo().get(0));
        int[] orden = {25, 26, 24, 3, 4, 5, sessionState != 0 ? 31 : 6, 7,
                8, 9, 10, 11, 12, 13, 14, 32,
                16, 17, 18, 19,
                28, 29, 20, 21,
                0, 1, 30, 27,
                2, 15, 22, 23};
        for (int i = 0; i < ids.length; i++) {
            // show marks an entry as gated; in practice it holds for the jigsaw, games, sticker,
            // grocery, hangman and double-point icons and for every entry in the interesting and
            // social sections.
            boolean show = iconos[i] == R.drawable.jigsaw || iconos[i] == R.drawable.ic_games || iconos[i] == R.drawable.ic_sticker ||
                    iconos[i] == R.drawable.ic_local_grocery_store || iconos[i] == R.drawable.ic_hanged_man ||
                    ids[i] == R.id.cv_interesting_data || ids[i] == R.id.cv_social_data || iconos[i] == R.drawable.ic_point_double ||
                    ids[i] == R.id.cv_games || ids[i] == R.id.cv_stickers || ids[i] == R.id.cv_sounds || ids[i] == R.id.cv_ahorcado || ids[i] == R.id.cv_shop || ids[i] == R.id.cv_jigsaw;
            // Only the jigsaw entry carries the apply mark.
            boolean hasApplyMark = iconos[i] == R.drawable.jigsaw;
            String menuText = getResources().getStringArray(R.array.menu_modal_options)[i];

            // Gated entries titled "manga" (case ignored) are added only when sessionState is
            // nonzero, other gated entries only when the flag equals "1", and ungated entries
            // always. A gated "manga" entry with sessionState 0 fails all three tests and is
            // dropped.
            if (show && menuText.equalsIgnoreCase("manga") && sessionState != 0)
                data.add(new MenuEntry(orden[i], menuText, iconos[i], hasApplyMark));
            else if (!menuText.equalsIgnoreCase("manga") && show && (!TextUtils.isEmpty(flag) && flag.equals("1")))
                data.add(new MenuEntry(orden[i], menuText, iconos[i], hasApplyMark));
            else if (!show)
                data.add(new MenuEntry(orden[i], menuText, iconos[i], hasApplyMark));
        }

        GridLayoutManager layout = new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false);
        RecyclerView reciclador = sheetView.findViewById(R.id.reciclador);
        reciclador.setLayoutManager(layout);
        ModalMenuAdapter modalMenuAdapter = new ModalMenuAdapter(this, context, data);
        reciclador.setAdapter(modalMenuAdapter);
        reciclador.setNestedScrollingEnabled(false);
        reciclador.setOnClickListener(this);
        LinearLayout general_bg = sheetView.findViewById(R.id.general_bg);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) general_bg.getLayoutParams();
        // The background is set to the full system display height, so the expanded sheet covers
        // the screen instead of wrapping the grid.
        params.height = Resources.getSystem().getDisplayMetrics().heightPixels;
        general_bg.setLayoutParams(params);

        modalBottomSheet.setContentView(sheetView);
        // The sheet view has a parent only after setContentView, so the behavior can only be taken
        // from it at this point.
        behavior = BottomSheetBehavior.from((View) sheetView.getParent());

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("from_fragment")) { style = 6; count = 5; }
        // With the default count of 6 the loop reads five colors, for sections 1 through 5; with
        // from_fragment it reads four.
        for (int i = 1; i < count; i++) colors.add(settings.getSectionColor(i, style));

        LinearLayout general = sheetView.findViewById(R.id.general_bg);
        // -999999 marks an unset color, in which case the layout's own background is kept.
        if (colors.get(0) != -999999)
            general.setBackgroundColor(colors.get(0));

        return modalBottomSheet;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Expands the sheet on every start, using the behavior created in onCreateDialog.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onClick(View v) {}

    public interface SelectionListener {
        /**
         * Metodo para recibir seleccion
         */
        void onSelected(int item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach stops the sheet from holding the parent after it is
        // gone.
        listener = null;
    }
}
