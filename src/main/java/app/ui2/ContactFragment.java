/*
 * Shows a contact form that doubles as an episode problem report, then submits it through
 * ApiRequestTask. onCreateView reads the arguments to pick the mode, builds and themes the form,
 * and fills the spinners. onSelected records the spinner choices in selectedOption and
 * selectedIncidence. onClick checks the fields in a fixed order and starts the task with this
 * fragment as listener, so the result arrives in asyncRequestCompleted or asyncRequestWithError.
 * The task is kept in a field so the lifecycle callbacks can cancel it through cancelTask.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;
import aplicaciones.paleta.legionanimexs.adapters.SingleSpinnerAdapter;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import api.ApiRequestTask;
import app.listeners.DialogCancelListener;
import app.listeners.DismissDialogListener;
import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;

/**
 * Implements three listeners so that the send button, the request task and both spinners all
 * report back to this one instance and share its fields.
 */
public class ContactFragment extends Fragment implements View.OnClickListener, ApiRequestTask.RequestListener, SingleSpinnerAdapter.SingleSpinnerResultListener {
    public Context context;
    public DeviceHelper utils;

    public EditText emailField;
    public EditText countryField;
    public EditText commentField;
    public EditText minuteField ;

    public SingleSpinnerAdapter optionSpinner;
    public SingleSpinnerAdapter incidenceSpinner;

    public TextView incidenceLabel;
    public TextView optionLabel;

    public Button sendButton;

    public View rootView;

    public ApiRequestTask task;

    public String email, comment, country, minute;

    /**
     * Spinner indices, -1 until the user picks an entry; onClick treats an incidence of -1 or an
     * option of 0 or less as nothing chosen.
     */
    public int selectedOption = -1, selectedIncidence = -1;

    public List<String> options;
    public List<String> incidences;

    /**
     * Set from the is_report argument; it decides which rows are shown and which extra checks
     * onClick runs.
     */
    public boolean isReport = false;
    public String anime, episode;

    /**
     * Defaults used in the fifth incidence text; onCreateView swaps them when the anime title
     * names the dub language.
     */
    public String audioLabel = "Japonés", subtitleLabel = "Latino/Castellano";

    public static final int DEFAULT_OPTION = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object survives configuration changes, so task, the selections and the
        // entered values persist; this is why onPause and onStop cancel only when the activity is
        // finishing.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        context = getContext();
        ArrayList<String> configValues;

        new PreferenceStore2();
        utils = new DeviceHelper(context);

        configValues = new PreferenceStore2().getSearchAccount(context);


        String message = "";
        if(getArguments() != null) {
            // Any caller text becomes the initial comment; with no arguments the comment starts
            // empty.
            message = getArguments().getString("message");
            isReport = getArguments().getBoolean("is_report");
            if (isReport) {
                selectedOption = getArguments().getInt("option");
                anime = getArguments().getString("anime");
                // Case-insensitive, and latino is tested first, so a title such as 'Serie
                // Castellano Latino' gets Latino audio and the incidence text 'Dice Latino pero
                // está en Japonés'.
                if (anime.toLowerCase().contains("latino")){
                    audioLabel = "Latino";
                    subtitleLabel = "Japonés";
                } else if (anime.toLowerCase().contains("castellano")) {

                    audioLabel = "Castellano";
                    subtitleLabel = "Japonés";
                }
                episode = getArguments().getString("episode");
                // The providers arrive as one comma-separated string; for example 'Elegir,A,B'
                // gives three entries, and onClick looks up the chosen index in this list when
                // sending.
                options = Arrays.asList(getArguments().getString("options").split(","));
            }
        }

        PreferenceStore2 preferenceStore2 = new PreferenceStore2();
        optionSpinner = rootView.findViewById(R.id.ss_option);
        incidenceSpinner = rootView.findViewById(R.id.ss_incidence);
        emailField = rootView.findViewById(R.id.etMail);
        countryField = rootView.findViewById(R.id.etCountry);
        commentField = rootView.findViewById(R.id.etComentario);
        minuteField = rootView.findViewById(R.id.etMinute);
        sendButton = rootView.findViewById(R.id.btn_enviar);
        optionLabel = rootView.findViewById(R.id.tv_option);
        incidenceLabel = rootView.findViewById(R.id.tv_incidence);
        NestedScrollView scrollView = rootView.findViewById(R.id.nestedScrollView);
        LinearLayout background = rootView.findViewById(R.id.ll_bg);
        TableRow trEmail = rootView.findViewById(R.id.tr_mail);
        TableRow trCountry = rootView.findViewById(R.id.tr_country);
        TableRow trComment = rootView.findViewById(R.id.tr_comment);
        TableRow trMinute = rootView.findViewById(R.id.tr_minute);
        TextView tvHeader = rootView.findViewById(R.id.contact_form_title);
        TableRow trOptionLabel = rootView.findViewById(R.id.tr_legend_option);
        TableRow trIncidenceLabel = rootView.findViewById(R.id.tr_legend_incidence);
        TableRow trIncidenceField = rootView.findViewById(R.id.tr_incidence);
        TableRow trOptionField = rootView.findViewById(R.id.tr_option);


        // Report mode hides the free comment row and titles the form Reporte; contact mode hides
        // both spinners, their legends and the minute row.
        if (isReport){
            tvHeader.setText("Reporte");
            trComment.setVisibility(View.GONE);
            commentField.setVisibility(View.GONE);
        } else {
            trOptionLabel.setVisibility(View.GONE);
            trIncidenceLabel.setVisibility(View.GONE);
            trMinute.setVisibility(View.GONE);
            trIncidenceField.setVisibility(View.GONE);
            trOptionField.setVisibility(View.GONE);
        }

        AdController adsHandler = new AdController(context);
        adsHandler.applyMarginsScaled(scrollView, 2, false, 10);

        // Colours are overridden only for the dark theme; otherwise the layout's own colours stay.
        if (preferenceStore2.isDarkTheme(context)) {
            scrollView.setBackgroundColor(getResources().getColor(R.color.colorMineShaft));
            background.setBackgroundColor(getResources().getColor(R.color.colorMineShaft));
            tvHeader.setTextColor(getResources().getColor(R.color.colorWhite));
            emailField.setBackgroundColor(getResources().getColor(R.color.colorOnion));
            minuteField.setBackgroundColor(getResources().getColor(R.color.colorOnion));
            countryField.setBackgroundColor(getResources().getColor(R.color.colorOnion));
            commentField.setBackgroundColor(getResources().getColor(R.color.colorOnion));
            sendButton.setBackgroundColor(getResources().getColor(R.color.colorSanguineBrown));
            trEmail.setBackgroundColor(getResources().getColor(R.color.colorOnion));
            trCountry.setBackgroundColor(getResources().getColor(R.color.colorOnion));
            trComment.setBackgroundColor(getResources().getColor(R.color.colorOnion));
            trMinute.setBackgroundColor(getResources().getColor(R.color.colorOnion));
            trOptionLabel.setBackgroundColor(getResources().getColor(R.color.colorOnion));
            trIncidenceLabel.setBackgroundColor(getResources().getColor(R.color.colorOnion));
            optionLabel.setBackgroundColor(getResources().getColor(R.color.colorOnion));
            incidenceLabel.setBackgroundColor(getResources().getColor(R.color.colorOnion));
            emailField.setTextColor(getResources().getColor(R.color.colorWhite));
            countryField.setTextColor(getResources().getColor(R.color.colorWhite));
            commentField.setTextColor(getResources().getColor(R.color.colorWhite));
            minuteField.setTextColor(getResources().getColor(R.color.colorWhite));
            incidenceLabel.setTextColor(getResources().getColor(R.color.colorWhite));
            optionLabel.setTextColor(getResources().getColor(R.color.colorWhite));
            emailField.setHintTextColor(getResources().getColor(R.color.colorLinen));
            countryField.setHintTextColor(getResources().getColor(R.color.colorLinen));
            commentField.setHintTextColor(getResources().getColor(R.color.colorLinen));
            minuteField.setHintTextColor(getResources().getColor(R.color.colorLinen));
        }

        sendButton.setOnClickListener(this);

        commentField.setText(message);
        // The saved address at entry 2 is copied into the email field only when entry 0 of the
        // stored account values parses to a nonzero int.
        if (Integer.parseInt(configValues.get(0)) != 0) {
            emailField.setText(configValues.get(2));
        }

        if (isReport) {

            // Fills the provider spinner with the caller's list and preselects the index passed as
            // the option argument.
            if (options.size() > 0)
                optionSpinner.setOptions(
                        options,
                        "Seleccione proveedor",
                        optionSpinner,
                        this,
                        selectedOption
                );

            // The order matters. onClick requires a minute for indices 1, 2 and 6, and treats the
            // last entry, index 10, as the one that opens utils.openSettings instead of sending.
            incidences = Arrays.asList(
                    "No es el anime o temporada",
                    "Textos/Audio desfasado",
                    "Subtítulo incorrecto",
                    "No es el episodio",
                    "Dice " + audioLabel + " pero está en " + subtitleLabel,
                    "\nProveedor muestra texto: missing, takedown, unavailable, deleted o similar\n",
                    "\nBurbuja u otro aviso no perteneciente de la app\n",
                    "\nSolicitar 1 de los 3 grandes FIRE-2, F1S-TAPE, F1S-BIN\n",
                    "\nSolicitar opción descarga FO, FIRE-2",
                    "Solicitar Opening -Ending",
                    "\nNinguno de los anteriores (se le reenviará a Preguntas Frecuentes (Ayuda)\n"
            );

            // Passes the current selectedIncidence, which is -1 on first creation.
            incidenceSpinner.setOptions(
                    incidences,
                    "Seleccione incidencia:",
                    incidenceSpinner,
                    this,
                    selectedIncidence
            );
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // The cast throws when the host is not MainActivity; that failure and any other are
        // swallowed, so only the title update is skipped.
        try {
            ((MainActivity) requireActivity()).setPageTitle(10);

        } catch (Exception ignored) {

        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Stays '0' unless the minute field has text, so a hidden or blank minute field sends '0'.
        minute = "0";
        // A blank country is filled with the device locale's display country before the checks, so
        // the country check below fails only when that name is empty too.
        if (TextUtils.isEmpty(countryField.getText().toString())){
            countryField.setText(getResources().getConfiguration().locale.getDisplayCountry());
        }
        if (!TextUtils.isEmpty(minuteField.getText().toString()))
            minute = minuteField.getText().toString();
        if (TextUtils.isEmpty(emailField.getText().toString())) {
            Snackbar.make(rootView, "Favor de proporcionar mail", Snackbar.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(countryField.getText().toString())) {
            Snackbar.make(rootView, "Favor de proporcionar su país.", Snackbar.LENGTH_LONG).show();
            return;
        }
        // In report mode the comment row is hidden, so this check passes only if the message
        // argument prefilled the field.
        if (TextUtils.isEmpty(commentField.getText().toString())) {
            Snackbar.make(rootView, "Favor de proporcionar un comentario.", Snackbar.LENGTH_LONG).show();
            return;
        }
        // This runs before the provider and incidence checks. Picking the last incidence (index 10
        // of 11) therefore opens utils.openSettings and never sends, even when no provider is
        // chosen.
        if (isReport && selectedIncidence == incidences.size() - 1) {
            utils.openSettings(getActivity());
            return;
        }
        // Index 0 of the provider list counts as no provider, so the first entry can never be
        // sent.
        if (isReport && selectedOption <= 0) {
            Snackbar.make(rootView, "Favor de mencionar un proveedor.", Snackbar.LENGTH_LONG).show();
            return;
        }
        if (isReport && selectedIncidence < 0) {
            Snackbar.make(rootView, "Favor mencione la incidencia", Snackbar.LENGTH_LONG).show();
            return;
        }
        // Incidences 1, 2 and 6 (text or audio out of sync, wrong subtitle, a bubble or notice not
        // from the app) need the approximate minute; the others send '0' when it is blank.
        if (
                isReport &&
                (selectedIncidence == 1 || selectedIncidence == 2 || selectedIncidence == 6) &&
                TextUtils.isEmpty(minuteField.getText().toString())
        ) {
            Snackbar.make(
                    rootView,
                    "Favor mencionar el minuto aproximado donde ocurrió la incidencia",
                    Snackbar.LENGTH_LONG
            ).show();
            return;
        }

        email = emailField.getText().toString();
        comment = commentField.getText().toString();
        country = countryField.getText().toString();

        AdController adController = new AdController(context);
        // Outside report mode options is never assigned, so the mode is tested first and an empty
        // option is sent.
        String option = isReport && options.size() > 0 ? options.get(selectedOption) : "";
        // Ten strings in a fixed order; for example, a plain contact message with a blank minute
        // sends {email, comment, country, '0', '', '-1', '0', '0', null, null}.
        String[] parametros = {email, comment, country, "0", option, String.valueOf(selectedIncidence),minute, String.valueOf(isReport ? 1 : 0), anime, episode};
        // This fragment is the listener, so asyncRequestCompleted or asyncRequestWithError runs
        // when the request ends; the task is stored so cancelTask can stop it.
        task = new ApiRequestTask(
                this
                , context
                , 7
                , 10
                , 1
                , new ArrayList<>(Arrays.asList(parametros))
        );
        task.execute();
    }

    @Override
    public void onSelected(int id, View view) {
        // Both spinners share this callback and are told apart by view id; id is the chosen index
        // in that spinner's list.
        int viewId = view.getId();
        if (viewId == R.id.ss_incidence) {
            selectedIncidence = id;
            // Picking the last incidence opens utils.openSettings at once, and onClick repeats the
            // same check at send time.
            if (id == incidences.size() - 1) {
                utils.openSettings(getActivity());
            }
        } else if (viewId == R.id.ss_option) {
            selectedOption = id;
        }
    }

    @Override
    public void asyncRequestCompleted(JSONObject jsonResult, int requestCode, int requestWhat) {
        // String.valueOf turns a null result into the text 'null', so parseResponse always
        // receives a string, together with the fallback failure message passed here.
        ArrayList<Object> response = new DeviceHelper(context).parseResponse(
                String.valueOf(jsonResult),
                0,
                "No fue posible enviar sugerencia. Intente nuevamente"
        );

        // The parsed list holds a success flag at index 0 and a message at index 1. A success
        // shows the thanks dialog; a failure shows the message in a snackbar while rootView is set.
        boolean isOk = (boolean) response.get(0);
        if (isOk) {
            showThanksDialog(response.get(1).toString());
        } else {
            if (rootView != null) {
                Snackbar.make(rootView, response.get(1).toString(), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void asyncRequestStarted(int requestCode, int requestWhat) {

    }

    @Override
    public void asyncRequestTryAgain(int requestCode, int requestWhat, int statusCode) {

    }

    @Override
    public void asyncRequestWithError(String message, int requestCode, int requestWhat) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        // Every error is shown as a toast; only when both codes equal 429 is the message also
        // shown in an alert whose button uses DialogCancelListener.CANCEL_8.
        if (requestCode == 429 && requestWhat == 429) {
            new PreferenceStore(context, false);
            // Any failure while building or showing the alert is swallowed, leaving only the
            // toast.
            if (context !=  null) {
                try {
                    AlertDialog.Builder dialog = DialogFactory.createBuilder(context);
                    dialog.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_8);
                    dialog.setTitle("¡Atención!");
                    dialog.setMessage(message);
                    dialog.create().show();
                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * This runs from onDestroy, and from onPause and onStop only while the activity is finishing,
     * so an in-flight submission survives rotation and brief backgrounding. Any exception from
     * cancel is ignored.
     */
    public void cancelTask() {
        try {
            if (task != null) {
                task.cancel(true);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requireActivity().isFinishing()) {
            cancelTask();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (requireActivity().isFinishing()) {
            cancelTask();
        }
    }

    public void showThanksDialog(String message){
        // setCancelable(false) means the dialog closes only through its OK button, which
        // DismissDialogListener.DISMISS handles.
        AlertDialog.Builder dialog = DialogFactory.createBuilder(context);
        dialog.setTitle("Gracias por su comunicado")
                .setMessage(message)
                .setPositiveButton(R.string.ok, DismissDialogListener.DISMISS)
                .setCancelable(false)
                .create()
                .show();
    }
}
