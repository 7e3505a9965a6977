/*
 * Shows the details of one soundtrack taken from LyricsFragment's static fields: artist, file and
 * number, title, and optional where-to-buy, lyrics, TV-size and full-version entries. onCreateView
 * hides every optional section and returns early when no song is set. Otherwise it reveals only
 * the sections whose value is non-empty, applies stored category colours and registers the
 * fragment as click listener. onClick opens lyrics and purchase links directly. The two version
 * entries go through showLinkChoice, which either opens the watch link or offers a watch/download
 * dialog whose accept button is handled by DialogActionListener.
 */
package app.ui3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import aplicaciones.paleta.legionanimexs.R;

import app.listeners.DismissDialogListener;
import app.listeners.SelectionClickListener;
import app.model.SoundtrackInfo;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore2;

import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;

public class LyricsDetailFragment extends Fragment implements View.OnClickListener {


    public Context context;
    public PreferenceStore2 themeHelper;
    public DeviceHelper appUtils;

    /* VARIABLES DE LA VISTA*/
    public static final int DEFAULT_INT = 0;
    public View rootView;
    public LinearLayout generalLayout, playLayout, musicNameLayout, whereBuyLayout, readLyricsLayout, readLyricsRvLayout;
    public CardView generalCard, playCard;
    public MaterialRippleLayout tvVersionRipple, fullVersionRipple;
    public TextView typeLabel, artistNameText, musicNameText, whereBuyText, readLyricsText, artistLegend, musicLegend, whereBuyLegend, readLyricsLegend, fullVersionLegend, tvVersionLegend;
    public ImageView artistIcon, musicIcon, readLyricsIcon, tvVersionIcon, fullVersionIcon,whereBuyIcon;

    /*VARIABLES PRIVADAS DE LA CLASE*/
    public SoundtrackInfo song;
    /**
     * Holds six colours for categories 1 to 6 at indexes 0 to 5; it is rebuilt on each
     * onCreateView.
     */
    public ArrayList<Integer> colors = new ArrayList<>();




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so song and the other fields keep their
        // values when the view is recreated.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lyrics_details, container, false);
        rootView = view;
        context = getContext();

        /* Si hay un archivo seleccionado, tomar la cancion*/
        if (!TextUtils.isEmpty(LyricsFragment.mediaFile)) {
            // Without a selected file, song is not reassigned: it stays null on first creation or
            // keeps the value from an earlier view of this retained instance.
            song = LyricsFragment.synopsis;

        }

        /* INICIALIZACION DE CLASES*/
        themeHelper = new PreferenceStore2();
        appUtils = new DeviceHelper(context);

        /* INICIALIZACION DE VISTAS DE LA INTERFAZ*/
        generalCard = view.findViewById(R.id.cv_general_data);
        playCard = view.findViewById(R.id.cv_play_data);
        tvVersionRipple = view.findViewById(R.id.mrl_tv_version);
        fullVersionRipple = view.findViewById(R.id.mrl_full_version);
        generalLayout = view.findViewById(R.id.ll_general_data);
        playLayout = view.findViewById(R.id.ll_play_data);
        musicNameLayout = view.findViewById(R.id.ll_music_name);
        whereBuyLayout = view.findViewById(R.id.ll_where_buy_name);
        readLyricsLayout = view.findViewById(R.id.ll_read_lyrics);
        readLyricsRvLayout = view.findViewById(R.id.ll_read_lyrics_rv);
        artistIcon = view.findViewById(R.id.iv_artist_name);
        musicIcon = view.findViewById(R.id.iv_music_name);
        whereBuyIcon = view.findViewById(R.id.iv_where_buy);
        readLyricsIcon = view.findViewById(R.id.iv_read_lyrics);
        tvVersionIcon = view.findViewById(R.id.iv_tv_version);
        fullVersionIcon = view.findViewById(R.id.iv_full_version);
        tvVersionLegend = view.findViewById(R.id.tv_version_tv_legend);
        fullVersionLegend = view.findViewById(R.id.tv_version_full_legend);
        typeLabel = view.findViewById(R.id.tv_type);
        artistLegend = view.findViewById(R.id.tv_legend_artist_name);
        artistNameText = view.findViewById(R.id.tv_artist_name);
        musicLegend = view.findViewById(R.id.tv_legend_music_name);
        musicNameText = view.findViewById(R.id.tv_music_name);
        whereBuyLegend = view.findViewById(R.id.tv_legend_where_buy);
        whereBuyText = view.findViewById(R.id.tv_where_buy_name);
        readLyricsLegend = view.findViewById(R.id.tv_legend_read_lyrics);
        readLyricsText = view.findViewById(R.id.tv_read_lyrics);

        /* HIDE DEFAULT VISIBILITY*/
        whereBuyLayout.setVisibility(View.GONE);
        readLyricsLayout.setVisibility(View.GONE);
        readLyricsRvLayout.setVisibility(View.GONE);
        tvVersionIcon.setVisibility(View.GONE);
        fullVersionIcon.setVisibility(View.GONE);
        tvVersionLegend.setVisibility(View.GONE);
        fullVersionLegend.setVisibility(View.GONE);
        fullVersionRipple.setVisibility(View.GONE);
        tvVersionRipple.setVisibility(View.GONE);
        whereBuyText.setVisibility(View.GONE);

        // The optional sections were hidden before this check, so a missing song leaves them all
        // hidden; the early return also skips colours and listeners, so nothing on screen reacts
        // to taps.
        if (song == null) {
            return view;
        }

        /* SET Y DEFINICION DE LABELS DINAMICAS*/
        artistNameText.setText(song.getArtistName());
        // File and number are joined with one space; for example, file "X" with number 2 gives "X
        // 2".
        typeLabel.setText(song.getFile() + " " + song.getMusic_num());
        musicNameText.setText(song.getName());

        /* MOSTRAR WHERE TO BUY SI ESTA DISEÑADO*/
        if(!TextUtils.isEmpty(song.getWhere_to_buy())){
            // Each optional block is shown only when its value is non-empty; null and "" both keep
            // the hidden defaults set above.
            whereBuyLayout.setVisibility(View.VISIBLE);
            whereBuyText.setVisibility(View.VISIBLE);
            whereBuyText.setText(song.getWhere_to_buy());
        }
        /* MOSTRAR READ LYRICS SI ESTA DISEÑADO*/
        if(!TextUtils.isEmpty(song.getRead_link())){
            // The lyrics entry displays the raw link text, and tapping it opens that same link in
            // onClick.
            readLyricsLayout.setVisibility(View.VISIBLE);
            readLyricsRvLayout.setVisibility(View.VISIBLE);
            readLyricsText.setText(song.getRead_link());
        }

        /* MOSTRAR VERSION TV SI ESTA DISEÑADO*/
        if(!TextUtils.isEmpty(song.getWatch_link_tv_size())){
            // The TV-size entry needs only the watch link to appear; whether a download is offered
            // is decided later in showLinkChoice.
            tvVersionRipple.setVisibility(View.VISIBLE);
            tvVersionIcon.setVisibility(View.VISIBLE);
            tvVersionLegend.setVisibility(View.VISIBLE);
        }
        /* MOSTRAR VERSION COMPLETA SI ESTA DISEÑADO*/
        if(!TextUtils.isEmpty(song.getWatch_link_full())){
            fullVersionRipple.setVisibility(View.VISIBLE);
            fullVersionIcon.setVisibility(View.VISIBLE);
            fullVersionLegend.setVisibility(View.VISIBLE);
        }


        /* DEFINIR COLORES*/
        colors.clear();
        // Category i is stored at index i - 1, so i = 1 fills colors.get(0) and i = 6 fills
        // colors.get(5).
        for (int i = 1; i<= 6;i++){

            colors.add(themeHelper.getColorByCategory(context,i,5));

        }

        /* APLICAR EL COLOR AL PRIMER CONTENEDOR*/
        if (colors.get(0) != -999999) {
            // An entry equal to -999999 skips its tint and leaves the layout's own colours; index
            // 0 colours both cards.
            int color = colors.get(0);
            generalCard.setBackgroundColor(color);
            playCard.setBackgroundColor(color);
        }

        /* DEFINIR COLOR DE FONDO A LAS SECCIONES*/
        if (colors.get(1)!= -999999){
            // Index 1 tints section backgrounds, index 3 tints text and index 4 tints icons, each
            // checked on its own so any subset may apply.
            tintLayouts(colors.get(1));
        }
        /* DEFINIR COLOR DE TEXTO A LOS CONTENIDOS*/
        if (colors.get(3)!= -999999){
            tintTexts(colors.get(3));
        }
        /* DEFINIR COLOR A LOS ICONOS*/
        if (colors.get(4)!= -999999){

            tintIcons(colors.get(4));
        }


        /* LISTENERS ASIGNADOS A LAS VISTAS*/
        try {
            // An exception while registering is swallowed, and any registrations after the failing
            // one are skipped.
            fullVersionRipple.setOnClickListener(this);
            tvVersionRipple.setOnClickListener(this);
            whereBuyText.setOnClickListener(this);
            readLyricsText.setOnClickListener(this);
            tvVersionIcon.setOnClickListener(this);
            tvVersionLegend.setOnClickListener(this);
            fullVersionIcon.setOnClickListener(this);
            fullVersionLegend.setOnClickListener(this);
        }catch (Exception ignored){}

        return view;
    }

    /**
     * Dispatches by view id. The ripple, icon and legend of each version share one case, so
     * tapping any of them triggers the same choice. Links are read from LyricsFragment.synopsis at
     * click time, not from the song field.
     */
    @Override
    public void onClick(View v) {

        Intent intent;

        switch (v.getId()){

            case R.id.tv_version_tv_legend:
            case R.id.mrl_tv_version:
            case R.id.iv_tv_version:
                showLinkChoice(LyricsFragment.synopsis.getWatch_link_tv_size(), LyricsFragment.synopsis.getDwn_link_tv_size(), song);
                break;
            case R.id.tv_version_full_legend:
            case R.id.mrl_full_version:
            case R.id.iv_full_version:
                showLinkChoice(LyricsFragment.synopsis.getWatch_link_full(), LyricsFragment.synopsis.getDwn_link_full(), song);
                break;
            // Lyrics and purchase entries open their link directly with an ACTION_VIEW intent and
            // never offer the choice dialog.
            case R.id.tv_read_lyrics:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LyricsFragment.synopsis.getRead_link()));
                startActivity(intent);
                break;
            case R.id.tv_where_buy_name:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LyricsFragment.synopsis.getWhere_to_buy()));
                startActivity(intent);
                break;

        }


    }

    /**
     * Opens watchLink straight away when there is no download link; otherwise it asks the user to
     * choose between watching and downloading.
     */
    public void showLinkChoice(String watchLink, String downloadLink, SoundtrackInfo soundtrack){

        if (TextUtils.isEmpty(downloadLink)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(watchLink));
            startActivity(intent);
        }else {

            // One-element array given to both dialog listeners as a shared holder for the chosen
            // index; it starts at DEFAULT_INT to match the pre-checked item.
            int[] position = {DEFAULT_INT};

            // Index 0 is the watch option and index 1 the download option.
            CharSequence[] options = new CharSequence[]{"Ver", "Descargar"};

            AlertDialog.Builder builder = DialogFactory.createBuilder(context);
            builder.setSingleChoiceItems(options, DEFAULT_INT,  new SelectionClickListener(position, 3));
            builder.setTitle("Elija una opci\u00f3n:");
            builder.setNegativeButton("Cancelar", DismissDialogListener.cancelSlot16);
            // Accept passes both links, the soundtrack and mode 0 to DialogActionListener along
            // with the shared position holder.
            builder.setPositiveButton("Aceptar", new DialogActionListener(this,position,watchLink,downloadLink,soundtrack,0));
            builder.show();
        }

    }



    /**
     * Sets one background colour, index 1 of colors, on every section layout, including the ones
     * hidden in onCreateView.
     */
    public void tintLayouts(int color){

        generalLayout.setBackgroundColor(color);
        musicNameLayout.setBackgroundColor(color);
        whereBuyLayout.setBackgroundColor(color);
        readLyricsLayout.setBackgroundColor(color);
        readLyricsRvLayout.setBackgroundColor(color);
        playLayout.setBackgroundColor(color);



    }

    /**
     * Applies index 4 as a colour filter on all six icons, which tints the drawable rather than
     * the view background.
     */
    public void tintIcons(int color){

        artistIcon.setColorFilter(color);
        musicIcon.setColorFilter(color);
        whereBuyIcon.setColorFilter(color);
        readLyricsIcon.setColorFilter(color);
        tvVersionIcon.setColorFilter(color);
        fullVersionIcon.setColorFilter(color);


    }

    /**
     * Applies index 3 as the text colour of every legend and value label, including the version
     * legends.
     */
    public void tintTexts(int color){

        tvVersionLegend.setTextColor(color);
        fullVersionLegend.setTextColor(color);
        typeLabel.setTextColor(color);
        artistLegend.setTextColor(color);
        artistNameText.setTextColor(color);
        musicLegend.setTextColor(color);
        musicNameText.setTextColor(color);
        whereBuyLegend.setTextColor(color);
        whereBuyText.setTextColor(color);
        readLyricsLegend.setTextColor(color);
        readLyricsText.setTextColor(color);




    }
}
