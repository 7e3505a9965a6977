/*
 * Lists the wall categories as ProviderItem rows in a RecyclerView and opens WallsActivity for the
 * row that is tapped. onCreateView styles the screen from six stored section colours, then either
 * shows the walls JSON cached in PreferenceStore or fetches it through ApiRequestTask. A
 * successful response arrives in asyncRequestCompleted, which stamps the update time and passes
 * the data to showWalls; showWalls fills the list and caches the JSON. In jigsaw mode 1 an extra
 * first row with id -1 opens an image chooser instead, and its result is forwarded to DeviceHelper
 * together with the screen width captured at tap time.
 */
package app.ui3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.WallsActivity;

import api.ApiRequestTask;

import app.listeners.DialogCancelListener;
import app.model.ProviderItem;
import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;
import app.ui.ProviderAdapter;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

import setup.AppSetup;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Fragment que muestra el listado de walls
 */
public class WallListFragment extends Fragment implements ApiRequestTask.RequestListener, View.OnClickListener, ProviderAdapter.ProviderItemListener {

    /* VARIABLES DE CLASE */
    public Context context;
    public PreferenceStore prefs;
    public DeviceHelper appUtils;
    public AdController layoutStyler;


    /* VARIABLES DE LA INTERFAZ */
    public LinearLayout generalBg, optionsLayout, sessionLayout;
    public TextView easyText, mediumText, hardText, withoutImageText, withImageText, sessionText, legendLevel, optionListLegend, warningText;
    public MaterialRippleLayout easyRipple, mediumRipple, hardRipple, withoutImageRipple, withImageRipple;
    public RecyclerView optionsList;

    /* VARIABLES BASICAS */
    public final ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Screen width in pixels, captured when the gallery row is tapped and handed to DeviceHelper
     * with the chooser's result.
     */
    public int imageWidth;
    /**
     * Read from the "is_jigsaw" argument and 0 when that argument is absent; 1 adds the gallery
     * row, and the value is forwarded to WallsActivity.
     */
    public int jigsawMode = 0;

    public WallListFragment() {
    }

    /* METODO ONCREATE */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so jigsawMode and imageWidth
        // survive while a chooser is open.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /* COLAPSAR LA TOOLBAR APENAS ENTRA */
        try {
            // The cast assumes a MainActivity host; any failure is swallowed and the toolbar stays
            // as it is.
            if (getActivity() != null) {
                ((MainActivity) getActivity()).collapseToolbar();
            }
        } catch (Exception ignored) {
        }

        /* SET VIEW Y CONTEXTO */
        View view = inflater.inflate(R.layout.fragment_walllist_neo, container, false);
        context = getContext();

        prefs = new PreferenceStore(context, false);

        appUtils = new DeviceHelper(context);

        layoutStyler = new AdController(context);

        Bundle bundle = getArguments();

        if (bundle != null && bundle.containsKey("is_jigsaw")) {
            jigsawMode = bundle.getInt("is_jigsaw");
        }

        generalBg = view.findViewById(R.id.general_bg);
        easyText = view.findViewById(R.id.tv_easy);
        mediumText = view.findViewById(R.id.tv_medium);
        hardText = view.findViewById(R.id.tv_hard);
        withoutImageText = view.findViewById(R.id.tv_without_image);
        withImageText = view.findViewById(R.id.tv_with_image);
        sessionText = view.findViewById(R.id.tv_session);
        warningText = view.findViewById(R.id.tv_warning);
        easyRipple = view.findViewById(R.id.rp_easy);
        mediumRipple = view.findViewById(R.id.rp_medium);
        hardRipple = view.findViewById(R.id.rp_hard);
        withoutImageRipple = view.findViewById(R.id.rp_without_image);
        withImageRipple = view.findViewById(R.id.rp_with_image);
        legendLevel = view.findViewById(R.id.tv_legend_lvl);
        optionsLayout = view.findViewById(R.id.ll_rv_options);
        sessionLayout = view.findViewById(R.id.ll_session);
        optionsList = view.findViewById(R.id.rv_options);
        optionListLegend = view.findViewById(R.id.tv_legend_option_list);
        NestedScrollView scrollView = view.findViewById(R.id.nestedScrollView);

        /* APLICAR ESTILO  A LAYOUTS */
        layoutStyler.applyMarginsScaled(generalBg, 3, false, 18);

        CardView dataCard = view.findViewById(R.id.cv_qty_data);

        dataCard.setVisibility(View.GONE);
        legendLevel.setVisibility(View.GONE);



        /* ASIGNAR LISTENERS */
        optionsList.setOnClickListener(this);
        easyRipple.setOnClickListener(this);
        easyText.setOnClickListener(this);
        mediumRipple.setOnClickListener(this);
        mediumText.setOnClickListener(this);
        hardRipple.setOnClickListener(this);
        hardText.setOnClickListener(this);
        withoutImageText.setOnClickListener(this);
        withImageText.setOnClickListener(this);
        withImageRipple.setOnClickListener(this);
        withoutImageRipple.setOnClickListener(this);

        /* DEFINIMOS COLORES POR DEFECTO */
        easyRipple.setBackgroundColor(getResources().getColor(R.color.bg_chestnut));
        withoutImageRipple.setBackgroundColor(getResources().getColor(R.color.bg_chestnut));

        /* CAPTURA LOS COLORES GUARDADOS */
        colors.clear();
        // The loop i = 1..6 fills indexes 0..5, so colors.get(0) is section 1 and colors.get(4) is
        // section 5.
        for (int i = 1; i <= 6; i++) {
            colors.add(prefs.getSectionColor(i, 5));
        }

        /* ASIGNAR COLOR DE FONDO AL CONTENEDOR PRINCIPAL */
        if (colors.get(0) != -999999) {
            // Index 0 colours the three container backgrounds; -999999 leaves the layout colours
            // in place.
            generalBg.setBackgroundColor(colors.get(0));
            optionsLayout.setBackgroundColor(colors.get(0));
            sessionLayout.setBackgroundColor(colors.get(0));
        }

        /* ASIGNAR COLOR A LOS RIPPLES*/
        if (colors.get(1) != -999999) {
            easyRipple.setBackgroundColor(colors.get(1));
            mediumRipple.setBackgroundColor(colors.get(1));
            hardRipple.setBackgroundColor(colors.get(1));
            withoutImageRipple.setBackgroundColor(colors.get(1));
            withImageRipple.setBackgroundColor(colors.get(1));
        }


        /* ASIGNAR COLOR A LOS TEXT VIEWS*/
        if (colors.get(4) != -999999) {
            legendLevel.setTextColor(colors.get(4));
            optionListLegend.setTextColor(colors.get(4));
            easyText.setTextColor(colors.get(4));
            mediumText.setTextColor(colors.get(4));
            hardText.setTextColor(colors.get(4));
            warningText.setTextColor(colors.get(4));
            sessionText.setTextColor(colors.get(4));
            withoutImageText.setTextColor(colors.get(4));
            withImageText.setTextColor(colors.get(4));
        }


        /* ASIGNAR IMAGEN DE FONDO */
        appUtils.loadImageInto(generalBg);

        /* GENERAR LISTA DE WALLS */
        AppSetup appSetup = new AppSetup();

        // A fetch happens when the time from getUpdateTime(10) is not within 3 "dias" according to
        // AppSetup.isWithinTime; within that window the cached JSON is used if it is present and
        // parseable.
        if (!appSetup.isWithinTime(prefs.getUpdateTime(10), 3, "dias")) {
            loadWalls();
        } else {
            String stringWalls = prefs.getStoredWalls();
            if (!TextUtils.isEmpty(stringWalls)) {

                try {
                    // Cached data is shown with hasCache true, so showWalls does not write it
                    // back.
                    JSONObject jsonObject = new JSONObject(prefs.getStoredWalls());
                    showWalls(jsonObject, true);

                } catch (JSONException errorResponse) {

                    // Unparseable cache triggers a fetch without the connectivity check used
                    // below.
                    loadWalls();
                }
            } else {

                /* COMPROBAR CONECTIVIDAD */
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // When there is no active network the result is null, which counts as
                // disconnected; with no cache and no connection the list stays empty and only a
                // toast is shown.
                boolean isConnected = connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isConnectedOrConnecting();

                if (isConnected) {

                    loadWalls();
                } else {
                    Toast.makeText(context, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
                }
            }
        }

        return view;

    }

    @Override
    public void onResume() {

        // Ad state 4 is set on each resume; failures, such as a host that is not MainActivity, are
        // swallowed.
        try {
            ((MainActivity) requireActivity()).setAdState(4);

        } catch (Exception ignored) {
        }

        super.onResume();
    }

    /* ASIGNADOR DE ACCIONES POR EVENTO DE CLICK */
    @Override
    public void onClick(View view) {


    }

    /**
     * Starts an asynchronous request with this fragment as listener; its outcome arrives in the
     * asyncRequest callbacks below.
     */
    public void loadWalls() {

        new ApiRequestTask(
                this,
                context,
                30,
                40,
                1
        ).execute();
    }

    /* METODO DE INYECCION DE ADAPTER A LA RECYCLER VIEW */
    public void showWalls(JSONObject data, boolean hasCache) {

        // Expects the items under the "animes" object, keyed by id; each value is parsed by Gson
        // into a ProviderItem in the order the JSON keys iterate. A missing "animes" key throws
        // into the outer catch, which leaves the list unchanged and caches nothing.
        try {



            JSONObject jsonData = data.getJSONObject("animes");

            final ArrayList<ProviderItem> walls;

            final Gson gson = new Gson();

            String key;

            Iterator<String> wallIds = jsonData.keys();

            walls = new ArrayList<>();

            // The gallery entry has id -1 and is added first. onItemClick recognises it by
            // that id.
            if (jigsawMode == 1){

                walls.add(new ProviderItem(-1, "Mi Propio Rompecabezas desde Galer\u00eda"));
            }

            while (wallIds.hasNext()) {
                key = wallIds.next();

                try {

                    Object wallString = jsonData.get(key);

                    // String.valueOf turns the nested JSONObject back into JSON text for Gson. A
                    // Gson failure is not a JSONException, so it leaves through the outer catch,
                    // dropping later items and the cache write.
                    ProviderItem providerItem = gson.fromJson(String.valueOf(wallString), ProviderItem.class);

                    walls.add(providerItem);

                    // The adapter is rebuilt after every item, so the last pass holds the full
                    // list; an empty "animes" object attaches no adapter, not even for the gallery
                    // row.
                    ProviderAdapter adapter = new ProviderAdapter(this, context, walls);
                    optionsList.setLayoutManager(new LinearLayoutManager(context));
                    optionsList.setAdapter(adapter);


                } catch (JSONException ignored) {
                }
            }

            // Only freshly fetched data is cached, so showing the cache never rewrites it.
            if (!hasCache) {

                prefs.storeWalls(data.toString());
            }

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onItemClick(ProviderItem item) {

        // The gallery row exists only in jigsaw mode 1, so id -1 is checked together with the
        // mode.
        if (jigsawMode == 1 && item.getId() == -1){

            imageWidth = getResources().getDisplayMetrics().widthPixels;

            // The chooser opens only if requestStoragePermission returns true at tap time;
            // otherwise the tap does nothing further here.
            if (appUtils.requestStoragePermission(getActivity())) {
                Intent choosePictureIntent = new Intent();
                choosePictureIntent.setType("image/*");
                choosePictureIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(choosePictureIntent, "Seleccione una Imagen."), 1);
            }

        }else {

            // showInterstitialAd(3) runs on every non-gallery tap, before the flag check; a
            // failure is swallowed.
            try {
                ((MainActivity) requireActivity()).showInterstitialAd(3);

            } catch (Exception ignored) {
            }

            Intent intent = new Intent(getActivity(), WallsActivity.class);
            intent.putExtra("id", item.getId());
            intent.putExtra("name", item.getName());
            intent.putExtra("is_jigsaw", jigsawMode);

            // WallsActivity starts only when getStoredFlag() equals "1", after the analytics event
            // is logged; otherwise the tap opens nothing.
            if (prefs.getStoredFlag().equals("1")) {

                /* REGISTRAR EVENTO EN GOOGLE ANALYTICS */
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                PreferenceStore2 themeHelper = new PreferenceStore2();
                String genreName = item.getName();
                // ITEM_ID is always "0"; the tapped wall name goes into the "wallpaper" user
                // property instead.
                String id = String.valueOf(0);

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Walls");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                mFirebaseAnalytics.setUserProperty("wallpaper", genreName);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                startActivity(intent);
            }


        }

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, is forwarded with the width captured in
        // onItemClick.
        appUtils.onActivityResult(requestCode, resultCode, data, imageWidth);
    }





    @Override
    public void asyncRequestStarted(int method, int service) {

    }

    @Override
    public void asyncRequestCompleted(JSONObject data, int method, int service) {

        // Only a "status" that parses to 1 stamps the update time and shows and caches the data;
        // any other status leaves the old cache and time untouched.
        if (Integer.parseInt(appUtils.getJsonString(data.toString(), "status")) == 1) {

            // The time is stamped before showWalls, so it is set even if the data then fails to
            // parse.
            prefs.setUpdateTime(10);

            showWalls(data, false);

        }
    }

    @Override
    public void asyncRequestTryAgain(int method, int service, int commeddin) {

    }

    /**
     * Every error is shown as a toast; only when both method and serviceCode are 429 is the
     * message also repeated in an alert dialog.
     */
    @Override
    public void asyncRequestWithError(String message, int method, int serviceCode) {

        /* MOSTRAR TOAST */
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

        /* COMPROBAR CODIGO DE ERROR */
        if (method == 429 && serviceCode == 429) {

            PreferenceStore prefs = new PreferenceStore(context, false);

            if (context != null)
                try {
                    AlertDialog.Builder builder = DialogFactory.createBuilder(context);
                    builder.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_8);
                    builder.setTitle("\u00a1Atenci\u00f3n!");
                    builder.setMessage(message);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                } catch (Exception ignored) {
                }

        }
    }
}
