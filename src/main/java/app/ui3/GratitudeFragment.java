/*
 * Shows a list of supporters fetched from the API in a RecyclerView, themed with the user's stored
 * colors and an optional Base64 background image. onCreateView builds the views and, when a
 * network is available, shows a loading GIF and starts one ApiRequestTask. The RequestListener
 * callbacks then hide the GIF and either turn the returned JSON array into JsonDumpable items for
 * a VideoAdapter, or report the failure by Snackbar, Toast or dialog. The options menu adds a help
 * item that asks for confirmation before AdsProblemListener takes over.
 */
package app.ui3;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import app.ui.VideoAdapter;
import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;
import app.listeners.AdsProblemListener;
import app.listeners.CancelClickListener;
import app.listeners.DialogCancelListener;
import app.model.JsonDumpable;
import api.ApiRequestTask;

public class GratitudeFragment extends Fragment implements ApiRequestTask.RequestListener {

    public static final int DEFAULT_STATE = 0;
    public RecyclerView recycler;
    public AdController layoutHelper;
    public LinearLayoutManager layoutManager;
    public Context context;
    public View view;
    /**
     * Holds six colors read from preferences for categories 1 to 6, and only index 0, the screen
     * background, is used here.
     */
    public ArrayList<Integer> colors = new ArrayList<>();
    public LinearLayout generalBg;
    public String mediaPath = "";
    public PreferenceStore2 prefsHelper;
    public DeviceHelper helper;
    public GifImageView loadingGif;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so onCreateView may run again on this same
        // object with fields like colors already filled.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_gratitude, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_media_files, container, false);

        context = getContext();
        getActivity();
        prefsHelper = new PreferenceStore2();
        helper = new DeviceHelper(context);

        prefsHelper.getGeneralImage(context);
        mediaPath = prefsHelper.getLastImage(context);


        generalBg = view.findViewById(R.id.general_bg);
        loadingGif = view.findViewById(R.id.giv);
        recycler = view.findViewById(R.id.reciclador);

        layoutHelper = new AdController(context);
        layoutHelper.applyMarginsScaled(recycler, 1, false, 9);


        // Clearing is needed because the instance is retained, and without it a second
        // onCreateView would append six more colors after the old ones.
        colors.clear();
        for (int i = 1; i <= 6; i++) {
            colors.add(prefsHelper.getColorByCategory(context, i, 5));
        }

        prefsHelper.getSeparationScreen(context);

        recycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recycler.setLayoutManager(layoutManager);
        recycler.setNestedScrollingEnabled(false);

        // A stored value of -999999 leaves the layout's own background in place.
        if (colors.get(0) != -999999) {
            generalBg.setBackgroundColor(colors.get(0));
        }

        // The last image is re-read only when the general-image flag is 1, and if non-empty it is
        // decoded from Base64 into a background that replaces the color set above.
        if (prefsHelper.getGeneralImage(context) == 1 && !TextUtils.isEmpty(mediaPath = prefsHelper.getLastImage(context))) {
            Bitmap bmp = helper.decodeBase64Bitmap(mediaPath);
            Drawable dr = new BitmapDrawable(context.getResources(), bmp);
            generalBg.setBackground(dr);
        }

        Bundle bundle = getArguments();
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the null check and isConnectedOrConnecting must pass, and with no active network
        // only the Toast appears and setLoading(1) is never called.
        boolean hasInternet = (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isConnectedOrConnecting());
        if (hasInternet) {
            setLoading(1);
            // Results come back through the asyncRequest callbacks below, which hide the GIF
            // again.
            new ApiRequestTask(this, context, 10, 48, 0).execute();
        } else {
            Toast.makeText(context, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
        }

        return view;
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        //Aquí ejecutamos las acciones sobre nuestros iconos del menu
        if (item.getItemId() == android.R.id.home) {
            // Up navigation finishes the host activity, and the item still falls through to super
            // below.
            requireActivity().finish();
        }

        if (item.getItemId() == R.id.help_us) {
            // The dialog only asks for confirmation; OK is handled by AdsProblemListener with code
            // 4 and cancel by the shared CancelClickListener.
            final AlertDialog.Builder alert = DialogFactory.create(context);
            alert.setPositiveButton(R.string.ok, new AdsProblemListener(this, 4));
            alert.setNegativeButton(R.string.cancel, CancelClickListener.INSTANCE);
            alert.setTitle(R.string.ap_yanos).setMessage("Serás redirigido a Patreon, ¿deseas continuar?");
            alert.create().show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            layoutHelper.applyMarginsScaled(recycler, 1, false, 9);
        } catch (Exception ignore) {
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Always writes zeros under the keys MediaFilesFragment uses for its anime id and ad
        // state, and this fragment's onCreateView does not read them.
        outState.putInt("anime_id", 0);
        outState.putInt("ads_clicks", 0);
        super.onSaveInstanceState(outState);
    }


    /**
     * A value of 0 hides the GIF with INVISIBLE, so its layout space is kept, and any other value
     * shows it. Exceptions, such as loadingGif not yet bound, are swallowed.
     */
    public void setLoading(int state) {
        try {
            if (state == 0) {
                loadingGif.setVisibility(View.INVISIBLE);
            } else {
                loadingGif.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Expects index 1 of the response to be a JSONArray and maps each element, as a string, to
     * JsonDumpable with Gson. The adapter is replaced only when at least one item parsed, so an
     * empty array keeps any previous list, and any parse failure silently drops the whole batch.
     */
    public final void showPatreons(ArrayList<Object> response) {

        ArrayList<JsonDumpable> media = new ArrayList<>();

        try {
            JSONArray resultsArray = (JSONArray) response.get(1);
            Gson gson = new Gson();
            for (int i = 0; i < resultsArray.length(); i++) {
                media.add(gson.fromJson(String.valueOf(resultsArray.getJSONObject(i)), JsonDumpable.class));
            }

            if (media.size() > 0) {
                VideoAdapter mAdapter = new VideoAdapter(context, media);
                recycler.setAdapter(mAdapter);
            }
            setLoading(0);
        } catch (Exception ignore) {

        }
    }

    @Override
    public void asyncRequestStarted(int action, int reqId) {

    }

    @Override
    public void asyncRequestCompleted(JSONObject response, int action, int reqId) {
        try {
            DeviceHelper helper = new DeviceHelper(context);
            String message = "Ups no fue posible encontrar información.";
            // The returned list holds a Boolean success flag at index 0, and index 1 carries the
            // data on success or the text to show on failure.
            ArrayList<Object> result = helper.parseJsonField("", "patreons", String.valueOf(response), 1, message);
            if ((Boolean) result.get(0)) {
                setLoading(0);
                showPatreons(result);
            } else {
                // Without a view nothing happens; without an attached activity the GIF is hidden
                // but the message is dropped.
                if (view != null) {
                    setLoading(0);
                    message = result.get(1).toString();
                    if (getActivity() != null) {
                        Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void asyncRequestTryAgain(int action, int msg_result, int request_code) {
        try {
            // Any retry gets the same fixed network-error Toast, whatever the codes passed in.
            Toast.makeText(context, getString(R.string.msg_first_error_network), Toast.LENGTH_LONG).show();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void asyncRequestWithError(String response, int action, int status_code) {
        try {
            setLoading(0);
            Toast.makeText(context, response, Toast.LENGTH_LONG).show();
            // A modal alert repeating the message after the Toast appears only when both arguments
            // equal 429.
            if (action == 429 && status_code == 429) {
                Context context = this.context;
                new PreferenceStore(context, false);
                if (context != null) {
                    AlertDialog.Builder alertDialog = DialogFactory.create(context);
                    alertDialog.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_8);
                    alertDialog.setTitle("¡Atención!");
                    alertDialog.setMessage(response);
                    alertDialog.create().show();
                }
            }
        } catch (Exception ignore) {
        }
    }
}
