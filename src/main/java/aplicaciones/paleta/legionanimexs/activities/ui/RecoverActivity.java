/*
 * Drives a password-recovery form. onCreate binds the form views and attaches listeners to the
 * restore button and the password field, and onClick validates the email. When the email passes,
 * onClick hides the form behind a progress view and sends the email through ApiRequestTask. The
 * reply is parsed by DeviceHelper.parseResponse into a success flag and a message, and
 * showProgress(false) brings the form back before either outcome is handled. count tracks failed
 * replies across attempts, and back navigation opens LoginActivity.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import aplicaciones.paleta.legionanimexs.R;

import com.google.android.material.textfield.TextInputLayout;

import app.listeners.DialogCancelListener;
import app.listeners.RecoverClickListener;
import app.listeners.RecoverEditorActionListener;

import api.ApiRequestTask;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;

/**
 * Password recovery screen. It checks the email, sends request 16, returns to LoginActivity on
 * success and closes after the third failed reply.
 */
public class RecoverActivity extends AppCompatActivity implements  View.OnClickListener, ApiRequestTask.RequestListener {

    /**
     * Reference to this activity, used as the listener and the context inside callbacks.
     */
    public RecoverActivity self = this;
    public String email = "";
    public View formView, progressView;
    public EditText emailView, passwordView, passwordRepeatView, tokenView;
    public ImageView mLoginIcon;
    public TextInputLayout emailLabel, passwordLabel, passwordRepeatLabel, tokenLabel;
    public Button btnRestore;
    /**
     * Number of failed replies so far; it is never reset, so it counts across every attempt in
     * this instance.
     */
    public int count = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover);

        mLoginIcon = (ImageView) findViewById(R.id.image_logo);
        emailView = (EditText) findViewById(R.id.email);
        passwordView = (EditText) findViewById(R.id.password);
        passwordRepeatView = (EditText) findViewById(R.id.password_repeat);
        tokenView = (EditText) findViewById(R.id.et_token);
        emailLabel = (TextInputLayout) findViewById(R.id.float_label_email);
        tokenLabel = (TextInputLayout) findViewById(R.id.float_label_token);
        passwordLabel = (TextInputLayout) findViewById(R.id.float_label_password);
        passwordRepeatLabel = (TextInputLayout) findViewById(R.id.float_label_password_repeat);
        btnRestore = (Button) findViewById(R.id.email_sign_in_button);
        formView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);

        TextView info = findViewById(R.id.info);

        // The editor action on the password field and the restore button each go through a
        // listener that receives this activity.
        passwordView.setOnEditorActionListener(new RecoverEditorActionListener(this));
        btnRestore.setOnClickListener(new RecoverClickListener(RecoverActivity.this));
    }

    @Override
    public final void onBackPressed() {
        // Replaces the default back behaviour: it opens LoginActivity and finishes this screen.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The progress view and the form are shown alternately, and the logo hides together with the
     * form.
     */
    public final void showProgress(final boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoginIcon.setVisibility(show ? View.GONE : View.VISIBLE);
        formView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public final boolean isValidEmail(String email) {
        // Null or empty input fails before the email pattern is applied.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onClick(View v) {
        // Errors left from an earlier attempt are cleared before the field is checked again.
        emailLabel.setError(null);
        passwordLabel.setError(null);

        email = emailView.getText().toString();

        View focusView = null;
        boolean cancel = false;

        // Empty input gets the required-field error, and non-empty input that fails the email
        // pattern gets the invalid-email error. In either case no request is sent and focus moves
        // to the email label.
        if (TextUtils.isEmpty(email)) {
            emailLabel.setError(getString(R.string.error_field_required));
            focusView = emailLabel;
            cancel = true;
        } else if (!isValidEmail(email)) {
            emailLabel.setError(getString(R.string.error_invalid_email));
            focusView = emailLabel;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            // Show the progress spinner and start the recovery request.
            showProgress(true);
            ArrayList<String> params = new ArrayList<>(Arrays.asList(email));
            new ApiRequestTask(this, self, 7, 16, 1, params).execute();
        }
    }

    @Override
    public final void asyncRequestStarted(int responseCode, int retryCount) {}

    @Override
    public final void asyncRequestCompleted(JSONObject jsonObject, int requestCode, int retryCount) {
        DeviceHelper activityHelper = new DeviceHelper(self);
        // The first entry is read as the success flag and the second as the message to show.
        ArrayList<Object> ResultArray = activityHelper.parseResponse(String.valueOf(jsonObject), 0, "Error");
        showProgress(false);
        if((boolean) ResultArray.get(0)) {
            Toast.makeText(self, ResultArray.get(1).toString(), Toast.LENGTH_LONG).show();
            Toast.makeText(self, "Ya puede inciar sesión con su nueva contraseña", Toast.LENGTH_LONG).show();
            new PreferenceStore2().clearPageState(self);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // With count rising per failure: the first failure adds a warning toast, the second
            // shows only the server message, and the third finishes the activity.
            count++;
            Toast.makeText(self, ResultArray.get(1).toString(), Toast.LENGTH_LONG).show();
            if(count == 1) {
                Toast.makeText(self, "Al tercer intento fallido se cerrará la ventana de recuperación.", Toast.LENGTH_LONG).show();
            } else {
                if(count == 3) { finish(); }
            }
        }
    }

    @Override
    public final void asyncRequestWithError(String responseRawString, int requestCode, int responseCode) {
        showProgress(false);
        Toast.makeText(self, responseRawString, Toast.LENGTH_LONG).show();
        // The alert dialog appears only when both codes equal 429; every other error gets only the
        // toast.
        if(responseCode == 429 && requestCode == 429) {
            RecoverActivity parent = self;
            PreferenceStore sessionManager = new PreferenceStore(parent, false);
            if(parent != null) {
                try {
                    AlertDialog.Builder adb = DialogFactory.createBuilder(parent);
                    adb.setPositiveButton(R.string.ok, DialogCancelListener.INSTANCE);
                    adb.setTitle("¡Atención!");
                    adb.setMessage(responseRawString);
                    adb.create().show();
                } catch (Exception e) {  }
            }
        }
    }

    @Override
    public final void asyncRequestTryAgain(int responseCode, int retryCount, int responseRawString) {}

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    public static boolean isNetworkAvailable(RecoverActivity r) {
        ConnectivityManager connectivityManager = (ConnectivityManager) r.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

}
