/*
 * Lists the media files for one anime. It reads the anime id from arguments or saved state,
 * requests the files from the API with that id when a network is available, and shows them through
 * a MediaFileAdapter that calls back into this fragment. Failures come back as a Snackbar, a
 * Toast, or a modal alert when the error codes are 429. adsClicks gates showAdOnce so the host's
 * ads load at most once per fragment state, and openUrl sends links either to an external viewer
 * or to MangaActivity.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.MangaActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.MediaFilesActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import api.ApiRequestTask;
import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;
import app.listeners.DialogCancelListener;
import app.model.SoundtrackInfo;
import app.ui.MediaFileAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MediaFilesFragment extends Fragment implements ApiRequestTask.RequestListener, MediaFileAdapter.MediaActionHandler, MediaFileAdapter.MediaMenuHandler {
    public View rootView;
    public Context context;
    public PreferenceStore2 settings;
    public MediaFileAdapter mediaAdapter;
    public DeviceHelper dataHelper;
    public AdController layoutHelper;

    public ArrayList<Integer> colors = new ArrayList<>();

    public String backgroundImagePath = "";

    /**
     * animeId is sent to the API; an adsClicks of 0 means the ad may still be shown, and 1 means
     * it was shown or is suppressed.
     */
    public int animeId = 0, adsClicks = 0;

    public LinearLayout generalBackground;
    public GifImageView loadingGif;

    public RecyclerView mediaRecycler;
    public LinearLayoutManager layoutManager;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_media_files, viewGroup, false);
        context = getContext();

        getActivity();
        settings = new PreferenceStore2();
        dataHelper = new DeviceHelper(context);

        settings.getGeneralImage(context);
        backgroundImagePath = settings.getLastImage(context);

        generalBackground = rootView.findViewById(R.id.general_bg);

        loadingGif = rootView.findViewById(R.id.giv);

        mediaRecycler = rootView.findViewById(R.id.reciclador);

        layoutHelper = new AdController(context);
        layoutHelper.applyMarginsScaled(mediaRecycler, 1, false, 16);

        // Cleared first because the retained instance can run onCreateView again, and index 0 is
        // the only color this screen uses.
        colors.clear();
        for (int e = 1; e <= 6; e++)
            colors.add(settings.getColorByCategory(context, e, 5));

        settings.getSeparationScreen(context);
        mediaRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        mediaRecycler.setLayoutManager(layoutManager);
        mediaRecycler.setNestedScrollingEnabled(false);

        if (colors.get(0) != -999999) {
            generalBackground.setBackgroundColor(colors.get(0));
        }

        // The background image applies only when the flag is 1 and the re-read string is
        // non-empty, and it replaces the color set just above.
        if (settings.getGeneralImage(context) == 1) {
            if (!TextUtils.isEmpty(backgroundImagePath = settings.getLastImage(context))) {
                Bitmap bitmap = dataHelper.decodeBase64Bitmap(backgroundImagePath);
                Drawable dr = new BitmapDrawable(context.getResources(), bitmap);
                generalBackground.setBackground(dr);
            }
        }

        // Arguments take priority over saved state. With arguments, adsClicks keeps its current
        // value (0 on a fresh instance); restored state brings back both saved values; with
        // neither, animeId stays 0 and adsClicks becomes 1, so showAdOnce does nothing.
        if (getArguments() != null) {
            animeId = getArguments().getInt("id");
        } else if (savedInstanceState != null) {
            animeId = savedInstanceState.getInt("anime_id");
            adsClicks = savedInstanceState.getInt("ads_clicks");
        } else {
            adsClicks = 1;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = (netInfo != null && netInfo.isConnectedOrConnecting());

        if (isConnected) {
            setLoadingVisible(1);

            // The id travels as the single string parameter; for example, id 152 becomes ["152"].
            ArrayList<String> params = new ArrayList<>(Arrays.asList(String.valueOf(animeId)));
            new ApiRequestTask(this, context, 10, 29, 0, params).execute();
        } else {
            Toast.makeText(context, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    /**
     * parseResponse yields a success flag at index 0 and the payload or message at index 1. On
     * success the list is populated; on failure the message shows as a Snackbar, but only while
     * rootView exists and the fragment is attached.
     */
    private void evaluateResponse(JSONObject response, int requestCode) {
        try {
            DeviceHelper dataHelper = new DeviceHelper(context);
            String msgNoData = "Sin archivos por ahora.";
            ArrayList<Object> info = dataHelper.parseResponse(String.valueOf(response), 1, msgNoData);
            if ((Boolean) info.get(0)) { // True
                setLoadingVisible(0); // oculta la carga
                populateMediaList(info);
            } else { // False
                if (rootView != null) { // No es null
                    setLoadingVisible(0); // oculta la carga
                    String msgFromErrorOrJson = info.get(1).toString();
                    if (getActivity() != null) {
                        Activity a = getActivity();
                        Snackbar.make(a.findViewById(android.R.id.content), msgFromErrorOrJson, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception ignore) {}
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            layoutHelper.applyMarginsScaled(mediaRecycler, 1, false, 16);
        } catch (Exception ignore) {}
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved so that onCreateView's savedInstanceState branch can restore them when no
        // arguments are present.
        outState.putInt("anime_id", animeId);
        outState.putInt("ads_clicks", adsClicks);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void asyncRequestStarted(int requestCode, int executionNumber) {
    }

    @Override
    public void asyncRequestCompleted(JSONObject response, int task_type, int executionWay) {
       evaluateResponse(response, executionWay);
    }

    @Override
    public void asyncRequestWithError(String msg, int requestCode, int executionNumber) {
        try {
            setLoadingVisible(0); // oculta la carga

            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

            // The modal alert appears only when both numbers are 429, after the Toast has already
            // shown the same message.
            if (requestCode == 429) {
                if (executionNumber == 429) {
                    new PreferenceStore(context,
                            false);
                    if (context != null) {
                        AlertDialog.Builder alertDialog = DialogFactory.newBuilder(context);
                        alertDialog.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_8);
                        alertDialog.setTitle("¡Atención!");
                        alertDialog.setMessage(msg);
                        AlertDialog alert = alertDialog.create();
                        alert.show();
                    }
                }
            }
        } catch (Exception ignore) {}
    }

    @Override
    public void asyncRequestTryAgain(int task_type, int task_type1, int current_try) {
        try {
            // Any retry produces the same fixed network-error Toast, whatever the three codes.
            Toast.makeText(context, getString(R.string.msg_first_error_network), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    /**
     * Sets adsClicks to 1 before contacting the host, so a failed cast or a missing activity still
     * uses up the single attempt; for example, a second call after a ClassCastException does
     * nothing.
     */
    public final void showAdOnce() {
        if (adsClicks == 0) {
            adsClicks = 1;
            try {
                MediaFilesActivity activity = (MediaFilesActivity) getActivity();
                Objects.requireNonNull(activity);
                activity.loadAds();
            } catch (Exception ignore) {}
        }
    }

    /**
     * Empty or null URLs are ignored. Any URL containing "youtu" goes out as an ACTION_VIEW intent
     * for the system to resolve, and every other URL opens in MangaActivity with the URL and
     * section code 20.
     */
    public final void openUrl(String url){
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("youtu")) {
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                context.startActivity(viewIntent);
            } else {
                Intent mangas = new Intent(getActivity(), MangaActivity.class);
                mangas.putExtra("url", url);
                mangas.putExtra("title_section", 20);
                startActivity(mangas);
            }
        }
    }

    /**
     * A value of 0 hides the GIF with INVISIBLE so its layout space is kept, and any other value
     * shows it. Errors such as an unbound view are swallowed.
     */
    public final void setLoadingVisible(int status){
        try{
            // uno 1 es true
            if (status == 0) {
                loadingGif.setVisibility(View.INVISIBLE);
            } else {
                loadingGif.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignore){}
    }

    /**
     * Expects index 1 of info to be a JSONArray and maps each object to SoundtrackInfo with Gson.
     * A non-empty result replaces the adapter and registers this fragment as its listener, while
     * an empty one leaves the current list. A parse error drops the whole batch, and the GIF is
     * not hidden here.
     */
    public final void populateMediaList(ArrayList<Object> info) {
        ArrayList<SoundtrackInfo> array = new ArrayList<>();
        try {
            JSONArray ja = (JSONArray) info.get(1);
            Gson gson = new Gson();

            for (int i = 0; i < ja.length(); i++) {
                SoundtrackInfo item = gson.fromJson(String.valueOf(ja.getJSONObject(i)), SoundtrackInfo.class);
                array.add(item);
            }

            if (array.size() > 0) {
                mediaAdapter = new MediaFileAdapter(this, context, array);
                mediaRecycler.setAdapter(mediaAdapter);
                mediaAdapter.listener = this;
            }
            setLoadingVisible(0); // oculta la carga
        } catch (Exception ignore){}
    }

}
