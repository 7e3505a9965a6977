/*
 * Shows a trivia setup screen where the user picks a difficulty and an image option, then taps an
 * entry from a list of options loaded from the server or from stored JSON to open GenericActivity.
 * onCreateView binds the views, applies the stored section colors, highlights the current level
 * and calls loadQuestions(1). loadQuestions(1) checks the stored session first; a successful
 * response with request code 30 saves a token and continues with loadQuestions(2), which goes to
 * fetchTrivia. fetchTrivia either sends a request or renders stored JSON through showAnimes, which
 * fills the RecyclerView. The level field and the colors list are shared state: click and focus
 * handlers write level, onItemClick reads it, and the highlight methods read colors, so they
 * depend on onCreateView having filled it.
 */
package app.ui3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.GenericActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import api.ApiRequestTask;
import app.listeners.AdsProblemListener;
import app.listeners.BackgroundImageListener;
import app.listeners.DialogCancelListener;
import app.model.ProviderItem;
import app.ui.ProviderAdapter;
import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;
import setup.AppSetup;

/**
 * Resource IDs are not final constants in library modules, so lint flags the switch on R.id values
 * in onClick; this annotation silences that check.
 */
@SuppressLint("NonConstantResourceId")
public class TriviaLevelsFragment extends Fragment implements ApiRequestTask.RequestListener, View.OnClickListener, ProviderAdapter.ProviderItemListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {

    public Context context;
    public PreferenceStore prefs;
    public DeviceHelper parser;
    /**
     * Holds the request built by loadQuestions or fetchTrivia; fetchTrivia executes it only when
     * one of its branches has just assigned it.
     */
    public ApiRequestTask requestTask;
    public AppSetup networkHelper;
    public AdController layoutHelper;
    public LinearLayout background,
            optionsContainer,
            sessionContainer,
            restartContainer;
    public TextView easyText,
            mediumText,
            hardText,
            withImageText,
            withoutImageText,
            sessionText,
            warningText,
            restartLegend;
    public MaterialRippleLayout easyRipple,
            mediumRipple,
            hardRipple,
            withoutImageRipple,
            withImageRipple;
    public CardView imageCountCard;
    public RecyclerView optionsList;
    public TextView levelLegend;
    public TextView optionsLegend;
    public SwitchCompat restartSwitch;
    /**
     * Six stored section colors, with index 0 holding section 1. -999999 means not customized.
     * Index 0 colors the backgrounds, 1 the buttons, 4 the text and 5 the highlight of the
     * selected button.
     */
    public final ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Always one of "easy", "medium" or "hard"; it is sent as the "lvl" extra when an option is
     * opened.
     */
    public String level = "easy";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps level and colors across configuration changes, and
        // onCreateView rebuilds the views from them.
        setRetainInstance(true);
        // Without this call onCreateOptionsMenu is never invoked and the ranking menu does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Collapsing the toolbar assumes the host is MainActivity. Any failure is ignored so
            // the view is still built.
            if (getActivity() != null) ((MainActivity) getActivity()).collapseToolbar();
        } catch (Exception ignored) {
        }

        View root = inflater.inflate(R.layout.fragment_trivia_levels, container, false);

        context = getContext();

        prefs = new PreferenceStore(context, false);
        parser = new DeviceHelper(context);
        layoutHelper = new AdController(context);
        networkHelper = new AppSetup();
        background = root.findViewById(R.id.general_bg);
        easyText = root.findViewById(R.id.tv_easy);
        mediumText = root.findViewById(R.id.tv_medium);
        hardText = root.findViewById(R.id.tv_hard);
        withoutImageText = root.findViewById(R.id.tv_without_image);
        withImageText = root.findViewById(R.id.tv_with_image);
        sessionText = root.findViewById(R.id.tv_session);
        warningText = root.findViewById(R.id.tv_warning);
        easyRipple = root.findViewById(R.id.rp_easy);
        mediumRipple = root.findViewById(R.id.rp_medium);
        hardRipple = root.findViewById(R.id.rp_hard);
        withoutImageRipple = root.findViewById(R.id.rp_without_image);
        withImageRipple = root.findViewById(R.id.rp_with_image);
        imageCountCard = root.findViewById(R.id.cv_qty_image);
        levelLegend = root.findViewById(R.id.tv_legend_lvl);
        optionsContainer = root.findViewById(R.id.ll_rv_options);
        sessionContainer = root.findViewById(R.id.ll_session);
        optionsList = root.findViewById(R.id.rv_options);
        restartSwitch = root.findViewById(R.id.switch_restart);
        restartLegend = root.findViewById(R.id.tv_restart_legend);
        restartContainer = root.findViewById(R.id.ll_restart);
        optionsLegend = root.findViewById(R.id.tv_legend_option_list);

        NestedScrollView scrollView = root.findViewById(R.id.nestedScrollView);
        layoutHelper.applyMarginsScaled(scrollView, 2, false, 18);

        // Each ripple wrapper and its text get the same listener and map to the same case in
        // onClick, so tapping either one selects the option.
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
        // These are starting backgrounds only: setLevelSelected below replaces easyRipple's color,
        // and withoutImageRipple keeps chestnut until colors.get(1) or setImageOption changes it.
        easyRipple.setBackgroundColor(getResources().getColor(R.color.bg_chestnut));
        withoutImageRipple.setBackgroundColor(getResources().getColor(R.color.bg_chestnut));
        restartSwitch.setOnCheckedChangeListener(this);

        // The instance is retained, so onCreateView can run again on the same list; clearing it
        // keeps the six colors at indexes 0 to 5 instead of appending six more.
        colors.clear();
        for (int i = 1; i <= 6; i++) {
            colors.add(prefs.getSectionColor(i, 5));
        }

        // -999999 marks a color that was not customized
        if (colors.get(0) != -999999) {
            background.setBackgroundColor(colors.get(0));
            optionsContainer.setBackgroundColor(colors.get(0));
            sessionContainer.setBackgroundColor(colors.get(0));
            restartContainer.setBackgroundColor(colors.get(0));
        }

        if (colors.get(1) != -999999) {
            easyRipple.setBackgroundColor(colors.get(1));
            mediumRipple.setBackgroundColor(colors.get(1));
            hardRipple.setBackgroundColor(colors.get(1));
            withoutImageRipple.setBackgroundColor(colors.get(1));
            withImageRipple.setBackgroundColor(colors.get(1));
        }

        if (colors.get(4) != -999999) {
            levelLegend.setTextColor(colors.get(4));
            optionsLegend.setTextColor(colors.get(4));
            easyText.setTextColor(colors.get(4));
            mediumText.setTextColor(colors.get(4));
            hardText.setTextColor(colors.get(4));
            warningText.setTextColor(colors.get(4));
            sessionText.setTextColor(colors.get(4));
            withoutImageText.setTextColor(colors.get(4));
            withImageText.setTextColor(colors.get(4));
            restartLegend.setTextColor(colors.get(4));
        }

        parser.loadImageInto(background);

        // On a TV the level buttons become focusable, and onFocusChange selects a level, so D-pad
        // navigation changes the difficulty without a click.
        if (parser.isTelevision()) {
            int color = colors.get(5) != -999999 ? colors.get(5) : getResources().getColor(R.color.colorPurpleHeart);
            ArrayList<MaterialRippleLayout> items = new ArrayList<>(Arrays.asList(easyRipple, mediumRipple, hardRipple));
            for (int i = 0; i < items.size(); i++) {
                parser.makeFocusable(items.get(i));
                parser.setFocusColors(items.get(i), color, R.color.white, R.color.white, false);
                items.get(i).setOnFocusChangeListener(this);
            }
        }

        // The restart switch is made focusable on every device, not only on a TV.
        parser.makeFocusable(restartSwitch);
        parser.setFocusColors(restartSwitch, R.color.colorPurpleHeart, colors.get(5), R.color.gray_videos,false);

        // The initial state matches the current level field, and mode 1 checks the stored
        // session first.
        setLevelSelected(level.equals("easy") ? 1 : level.equals("medium") ? 2 : 3);
        // Mode 1 starts the chain that may first resume a stored session before the option list is
        // fetched.
        loadQuestions(1);

        return root;
    }

    @Override
    public final void onResume() {
        // Sets ad state 4 in the host. A failed cast or call is ignored so onResume still reaches
        // super.
        try {
            ((MainActivity) requireActivity()).setAdState(4);
        } catch (Exception ignored) {
        }
        super.onResume();
    }

    @Override
    public final void asyncRequestStarted(int requestCode, int resultCode) {
    }

    @Override
    public final void asyncRequestCompleted(JSONObject json, int requestCode, int resultCode) {
        // The status must parse as an integer, or parseInt throws out of this callback. Only a
        // status of 1 is handled; any other value does nothing.
        boolean everythingOK = (Integer.parseInt(parser.getJsonString(json.toString(), "status")) == 1);
        if (everythingOK) {
            // After the token is saved, loadQuestions(2) skips the session check and goes straight
            // to fetchTrivia, so this path runs only once per session load.
            if (requestCode == 30) {
                prefs.setTokTriv(parser.getJsonString(json.toString(), "token"));
                loadQuestions(2);
            } else showAnimes(json, false);
        }
    }

    @Override
    public final void asyncRequestWithError(String message, int requestCode, int resultCode) {
        // A toast is shown for every error. Only when both codes are 429 does a dialog with the
        // same message appear as well.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        if (requestCode == 429 && resultCode == 429) {
            Context dialogContext = context;
            new PreferenceStore(dialogContext, false);
            // context is null if onCreateView never ran. Failures while building or showing the
            // dialog, such as a detached host, are ignored.
            if (dialogContext != null) {
                try {
                    AlertDialog.Builder alertDialogBuilder = DialogFactory.createDialogBuilder(dialogContext);
                    alertDialogBuilder.setPositiveButton(R.string.ok, DialogCancelListener.DEFAULT);
                    alertDialogBuilder.setTitle("¡Atención!");
                    alertDialogBuilder.setMessage(message);
                    alertDialogBuilder.create().show();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public final void asyncRequestTryAgain(int requestCode, int numRepeat, int resultCode) {
    }

    @Override
    public final void onItemClick(ProviderItem item) {
        // The receiving activity gets the option's id and name plus the currently selected level.
        Intent intent = new Intent(getActivity(), GenericActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("name", item.getName());
        intent.putExtra("lvl", level);
        // When the stored flag is "1" and matchesLaCode(6) is false, the image count card is
        // hidden and the activity is told to use images.
        if (prefs.getStoredFlag().equals("1") && !prefs.matchesLaCode(6)) {
            imageCountCard.setVisibility(View.GONE);
            intent.putExtra("withImage", true);
        }
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        new PreferenceStore2();
        String name = item.getName();
        // The analytics event always reports item id "0" and name "Trivia". The chosen option's
        // name goes only into the "trivia" user property.
        String itemId = String.valueOf(0);
        Bundle bundle = new Bundle();
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", "Trivia");
        bundle.putString("content_type", "image");
        mFirebaseAnalytics.setUserProperty("trivia", name);
        mFirebaseAnalytics.logEvent("select_content", bundle);
        startActivity(intent);
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only switching on opens the confirmation. Switching off does nothing. Because the dialog
        // cannot be cancelled, the user must pick OK or Cancel, and each listener receives this
        // fragment and 6.
        if (isChecked) {
            AlertDialog.Builder alertDialogBuilder = DialogFactory.createDialogBuilder(context);
            alertDialogBuilder.setPositiveButton(R.string.ok, new BackgroundImageListener(this, 6));
            alertDialogBuilder.setNegativeButton(R.string.cancel, new AdsProblemListener(this, 6));
            alertDialogBuilder.setTitle("Atención");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage("¿En verdad deseas reiniciar la trivia?");
            alertDialogBuilder.create().show();
        }
    }

    @Override
    public final void onClick(View v) {
        // level is written before setLevelSelected, so a later onItemClick sends the level that is
        // shown. The image cases change only the button colors and never touch level.
        switch (v.getId()) {
            case R.id.rp_easy:
            case R.id.tv_easy:
                level = "easy";
                setLevelSelected(1);
                break;
            case R.id.rp_medium:
            case R.id.tv_medium:
                level = "medium";
                setLevelSelected(2);
                break;
            case R.id.rp_hard:
            case R.id.tv_hard:
                level = "hard";
                setLevelSelected(3);
                break;
            case R.id.rp_without_image:
            case R.id.tv_without_image:
                setImageOption(1);
                break;
            case R.id.rp_with_image:
            case R.id.tv_with_image:
                setImageOption(2);
                break;
        }
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_ranking, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ranking) {
            Intent intent = new Intent(getActivity(), GenericActivity.class);
            intent.putExtra("section", "ranking");
            startActivity(intent);
        }
        // Returns the superclass result even after starting the ranking screen.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both image buttons are reset to white with black text, and then only the chosen one gets the
     * highlight color and white text. For example, option 2 colors withImageRipple with
     * colors.get(5), or purple heart if that is -999999. Any other value leaves both buttons
     * unhighlighted.
     */
    public final void setImageOption(int option) {
        int color = colors.get(5) != -999999 ? colors.get(5) : getResources().getColor(R.color.colorPurpleHeart);
        withoutImageRipple.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        withImageRipple.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        withoutImageText.setTextColor(getResources().getColor(R.color.colorBlack));
        withImageText.setTextColor(getResources().getColor(R.color.colorBlack));

        if (option == 1) {
            withoutImageRipple.setBackgroundColor(color);
            withoutImageText.setTextColor(getResources().getColor(R.color.colorWhite));
        } else if (option == 2) {
            withImageRipple.setBackgroundColor(color);
            withImageText.setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // hasFocus is not checked, so losing focus also selects that view's level. The final
        // highlight follows whichever focus callback runs last.
        if (v.getId() == R.id.rp_easy || v.getId() == R.id.rp_medium || v.getId() == R.id.rp_hard) {
            level = v.getId() == R.id.rp_easy ? "easy" : v.getId() == R.id.rp_medium ? "medium" : "hard";
            setLevelSelected(v.getId() == R.id.rp_easy ? 1 : v.getId() == R.id.rp_medium ? 2 : 3);
        }
    }

    /**
     * Only the highlight is changed here; callers set the level field themselves. Any value other
     * than 1 or 2 highlights hard, so 3 and out-of-range values behave the same.
     */
    public final void setLevelSelected(int i) {
        int color = colors.get(5) != -999999 ? colors.get(5) : getResources().getColor(R.color.colorPurpleHeart);
        easyRipple.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        mediumRipple.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        hardRipple.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        easyText.setTextColor(getResources().getColor(R.color.colorBlack));
        mediumText.setTextColor(getResources().getColor(R.color.colorBlack));
        hardText.setTextColor(getResources().getColor(R.color.colorBlack));

        if (i == 1) {
            easyRipple.setBackgroundColor(color);
            easyText.setTextColor(getResources().getColor(R.color.colorWhite));
        } else if (i == 2) {
            mediumRipple.setBackgroundColor(color);
            mediumText.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            hardRipple.setBackgroundColor(color);
            hardText.setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    public final void loadQuestions(int i) {
        // Element 0 of the session info must parse as an integer. A non-zero value means a stored
        // session exists: the restart and session panels are hidden, and a request goes out with
        // element 2 as its only parameter. requireNonNull throws if element 2 is null.
        if (i == 1) {
            ArrayList<String> sessionData = prefs.getSessionInfo();
            if (Integer.parseInt(sessionData.get(0)) != 0) {
                restartContainer.setVisibility(View.GONE);
                sessionContainer.setVisibility(View.GONE);
                requestTask = new ApiRequestTask(this, context, 30, 30, i, new ArrayList<>(Collections.unmodifiableList(new ArrayList<>(Arrays.asList(Objects.requireNonNull(sessionData.get(2)))))));
                requestTask.execute();
            } else fetchTrivia(i);
        } else fetchTrivia(i);
    }

    /**
     * The branches are checked in order. First, if "last_recentn" is set and one week ("semanas")
     * has passed since update time 9, a fresh request is sent. Second, if stored timer JSON
     * exists, it is rendered with no request, and a request is sent only if parsing fails. Third,
     * if the device is connected, a request is sent. Otherwise an offline toast is shown.
     */
    public final void fetchTrivia(int i) {
        boolean should = true;
        AppSetup app = new AppSetup();
        prefs.ensurePrefs();
        if (!TextUtils.isEmpty(prefs.myNeoPrefs.getString("last_recentn", "")) && app.hasElapsed(prefs.getUpdateTime(9),1,"semanas")) {
            requestTask = new ApiRequestTask(this, context, 30, 31, i);
        } else if (!TextUtils.isEmpty(prefs.getTimer())) {
            try {
                showAnimes(new JSONObject(prefs.getTimer()), true);
                should = false;
            } catch (JSONException e) {
                requestTask = new ApiRequestTask(this, context, 30, 31, i);
            }
        } else if (networkHelper.isConnected(context)) requestTask = new ApiRequestTask(this, context, 30, 31, i);
        else {
            // should is cleared here so that execute is not called on a requestTask left over from
            // an earlier call.
            should = false;
            Toast.makeText(context, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
        }
        if (should) requestTask.execute();
    }

    /**
     * The value of "animes" is tokenized first so that its type can be checked; anything other
     * than a JSON array leaves the list as it is. Each array element is mapped to a ProviderItem
     * with Gson.
     */
    public final void showAnimes(JSONObject json, boolean isTime) {
        try {
            JSONTokener tokener = new JSONTokener(json.getString("animes"));
            Object finalResult = tokener.nextValue();
            if (finalResult instanceof JSONArray) {
                JSONArray array = json.getJSONArray("animes");
                Gson gson = new Gson();
                ArrayList<ProviderItem> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    items.add(gson.fromJson(String.valueOf(array.getJSONObject(i)), ProviderItem.class));
                    ProviderAdapter adapter = new ProviderAdapter(this, context, items);
                    optionsList.setLayoutManager(new LinearLayoutManager(context));
                    optionsList.setAdapter(adapter);
                }
                // isTime is true when the JSON came from stored prefs, so only responses from a
                // request are written to "lst_trv", and stored input is never written back.
                if (!isTime) {
                    String text = json.toString();
                    prefs.ensurePrefs();
                    SharedPreferences.Editor editor = prefs.myNeoPrefs.edit();
                    if (!TextUtils.isEmpty(text)) {
                        editor.putString("lst_trv", text.trim()).apply();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
