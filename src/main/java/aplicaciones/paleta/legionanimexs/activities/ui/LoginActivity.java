/*
 * Runs the sign-in screen: email/password login, registration with a confirmation field, password
 * recovery and guest entry, all through ApiRequestTask requests whose replies arrive in
 * asyncRequestCompleted or asyncRequestWithError. attemptSubmit validates the form and raises the
 * spinner. It then starts the login request or, in register mode, shows a confirmation dialog that
 * holds the request parameters. A successful reply saves the session and, when the stored sync
 * flag is "1", offers a sync dialog; onResult with source 1 uploads the Realm favorites on a
 * worker thread and posts the upload request back to the main thread. The email, registerMode and
 * requestTask fields are shared across these steps, and requestTask is cancelled on pause, stop
 * and destroy.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import aplicaciones.paleta.legionanimexs.R;

import com.facebook.CallbackManager;
import com.google.android.material.textfield.TextInputLayout;

import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;

import api.ApiRequestTask;

import app.dialog.DialogHelper;
import app.dialog.MenuClickListener;
import app.dialog.VideoMenuClickListener;

import app.model.AnimeCursor;

import app.listeners.BackgroundImageListener;
import app.listeners.DialogCancelListener;
import app.listeners.LoginConfirmListener;
import app.listeners.MultiActionClickListener;
import app.listeners.MultiEditorActionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callbacks.AsyncRequestListener;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends AppCompatActivity implements ApiRequestTask.RequestListener, AsyncRequestListener, View.OnClickListener  {

    // UI references.
    public TextInputLayout mailLayout, passwordLayout, passwordConfLayout;
    /**
     * Holds the latest login or recovery request so that removeAsyncProccess can cancel it.
     */
    public ApiRequestTask requestTask;
    public LoginActivity activity = this;
    public AppCompatEditText mailField, passwordField, passwordConfField;
    public ImageView logoImage,backgroundImage;
    public Button loginButton,guestButton;
    public View progressView;
    public ConstraintLayout loginForm;
    public TextView recoverPasswordText,signUpText;

    public CallbackManager callbackManager;
    public DialogHelper socialLoginHelper;
    /**
     * email is kept after validation because the reply handler uses it for the session and for the
     * recovery screen.
     */
    public String email = "", password = "";
    /**
     * Changed only by setRegisterMode; it decides whether attemptSubmit checks the confirmation
     * field and what the back button does.
     */
    public boolean registerMode = false;

    public static int maxRandomLength;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawables from resources can be used in compat views; it also sets the filler length
        // bound to 8.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        maxRandomLength = 8;
    }

    @Override
    public final void asyncRequestWithError(String message, int type, int response_code) {
        // The spinner is always dropped on error; the toast is skipped for type 21, whose success
        // path is silent as well.
        setLoading(false);
        if(type != 21) { Toast.makeText(activity, message, Toast.LENGTH_LONG).show(); }
        // Only when both the request type and the response code are 429 does the message also
        // appear in a modal dialog.
        if (type == 429 && response_code == 429){
            PreferenceStore ps = new PreferenceStore(activity,false);
            if (activity != null) {
                try {
                    android.app.AlertDialog.Builder alertDialog = DialogFactory.createDialogBuilder(activity);
                    alertDialog.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_8);
                    alertDialog.setTitle("¡Atención!");
                    alertDialog.setMessage(message);
                    AlertDialog simpleDialog = alertDialog.create();
                    simpleDialog.show();
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Left empty: callers raise the spinner themselves before execute, and retries show nothing.
     */
    @Override
    public final void asyncRequestStarted(int i, int i1) {}

    @Override
    public final void asyncRequestTryAgain(int i, int i1, int i2) {}

    @Override
    public final void asyncRequestCompleted(JSONObject data, int type, int send_notification) {
        DeviceHelper uiHelper = new DeviceHelper(activity);
        // Type 21 returns before setLoading(false), so it never changes the form; its whole reply
        // goes to applyProStatus.
        if(type == 21) {
            AdController adController = new AdController(activity);
            adController.applyProStatus(data.toString());
            return;
        }
        // generalResponse is read as [Boolean ok, payload], where the payload is shown as a toast
        // or parsed as JSON with msg, an optional iam and token_s.
        ArrayList<Object> generalResponse = uiHelper.parseResponse(String.valueOf(data), 0, "No fue posible enviar sugerencia. Intente nuevamente");
        setLoading(false);
        boolean responseOk = (Boolean) generalResponse.get(0);
        if (responseOk) {
            try {
                // 3 is the number onClick passes with the recovery request; here it shows the
                // message and opens RecoverActivity with the email, finishing this screen.
                if(send_notification == 3) {
                    Toast.makeText(activity, generalResponse.get(1).toString(), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(this, RecoverActivity.class);
                    intent.putExtra("email", email);
                    startActivity(intent);
                    finish();
                    return;
                }

                JSONObject json_object = new JSONObject(generalResponse.get(1).toString());
                // JSONObject.get throws JSONException on a missing key, so a reply without msg, or
                // without token_s when it is read, ends in the failure toast below.
                String msg = json_object.get("msg").toString();
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                PreferenceStore2 preferences = new PreferenceStore2();
                // iam equal to 1 clears the stored preferences before the new session is saved.
                if (json_object.has("iam") && Integer.parseInt(json_object.get("iam").toString()) == 1) {
                    preferences.resetPreferences(activity);
                }

                // 99 leaves before token_s is read, so the reply to the sync upload needs only
                // msg.
                if(send_notification == 99) { goToMain(); return; }
                String token = json_object.get("token_s").toString();
                uiHelper.saveSessionUser(activity,email,token,send_notification);

                // Any value other than "1" skips the sync offer and goes straight to main.
                String user_can_sync = preferences.getFlagF(activity);
                if(!user_can_sync.equals("1")){
                    goToMain();
                    return;
                }
                try {
                    // The dialog is built on the activity held by socialLoginHelper, with OK going
                    // to MenuClickListener code 4 and cancel to VideoMenuClickListener code 5; if
                    // that activity is null the user stays here with the form shown.
                    Activity dialogActivity = socialLoginHelper.activity;
                    if (dialogActivity != null) {
                        AlertDialog.Builder syncDialog = DialogFactory.createDialogBuilder(dialogActivity);
                        syncDialog.setPositiveButton(R.string.ok, new MenuClickListener(socialLoginHelper, 4));
                        syncDialog.setNegativeButton(R.string.cancel, new VideoMenuClickListener(socialLoginHelper, 5));
                        syncDialog.setTitle(R.string.warning);
                        syncDialog.setMessage("¿Desea sincronizar sus favoritos,vistos?");
                        syncDialog.create().show();
                    }
                } catch (Exception ignored) {}
            } catch (JSONException ignored) {
                Toast.makeText(activity, "No fue posible enlazar cuenta", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, generalResponse.get(1).toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks run password, then confirmation, then email, and each failure overwrites focusView,
     * so the last failing field gets focus: an empty email and a six-letter password both show
     * errors, but focus lands on the mail field.
     */
    public final void attemptSubmit() {
        // Reset errors.
        mailLayout.setError(null);
        passwordLayout.setError(null);
        passwordConfLayout.setError(null);

        // Store values at the time of the login attempt.
        email = Objects.requireNonNull(mailField.getText()).toString();
        String password = Objects.requireNonNull(passwordField.getText()).toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(getString(R.string.error_field_required));
            focusView = passwordLayout;
            cancel = true;
        } else if (!isPasswordValid(password)) {
            passwordLayout.setError(getString(R.string.error_invalid_password));
            focusView = passwordLayout;
            cancel = true;
        }

        if(registerMode){
            String passwordConf = Objects.requireNonNull(passwordConfField.getText()).toString();
            if (TextUtils.isEmpty(passwordConf)) {
                passwordConfLayout.setError(getString(R.string.error_field_required));
                focusView = passwordConfLayout;
                cancel = true;
            } else if (!isPasswordValid(passwordConf)) {
                passwordConfLayout.setError(getString(R.string.error_invalid_password));
                focusView = passwordConfLayout;
                cancel = true;
            }
            // This check runs after the confirmation checks above, so a mismatch replaces their
            // message: an empty confirmation with password "abcdefgh" ends up showing
            // password_should_be_equal.
            if (!password.equals(passwordConf)) {
                passwordConfLayout.setError(getString(R.string.password_should_be_equal));
                focusView = passwordConfLayout;
                cancel = true;
            }
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mailLayout.setError(getString(R.string.error_field_required));
            focusView = mailLayout;
            cancel = true;
        } else if (!isEmailValid(email)) {
            mailLayout.setError(getString(R.string.error_invalid_email));
            focusView = mailLayout;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            setLoading(true);
            Random randomGenerator = new Random();
            StringBuilder randomStringBuilder = new StringBuilder();
            // Random filler string sent along with the credentials
            int length = randomGenerator.nextInt(maxRandomLength);
            // maxRandomLength 8 gives 0 to 7 characters, so the filler can be empty; 32 +
            // nextInt(96) picks codes 32 to 127.
            for (int i = 0; i < length; i++) {
                int rndAsciiCode = 32 + randomGenerator.nextInt(96);
                char actualChar = (char) rndAsciiCode;
                randomStringBuilder.append(actualChar);
            }
            String token = randomStringBuilder.toString();
            // Registration uses action 22 and login uses 11; both send the email, the password,
            // the filler and the literal "normal", in that order.
            int action = registerMode ? 22 : 11;
            ArrayList<String> params = new ArrayList<>(Arrays.asList(email, password, token, "normal"));
            if(registerMode){ //Uses dialog warning
                // Registration sends nothing here: the parameters go to LoginConfirmListener on
                // the OK button, and the spinner raised above stays up while the dialog is open.
                AlertDialog.Builder popupBuilder = DialogFactory.createDialogBuilder(this);
                popupBuilder.setPositiveButton(R.string.ok,new LoginConfirmListener(this,action,params));
                popupBuilder.setNegativeButton(R.string.cancel, new BackgroundImageListener(this, 2));
                popupBuilder.setTitle(R.string.warning);
                popupBuilder.setMessage(Html.fromHtml("¿Está seguro desea registrarse con el mail: <b>"+email+" </b>?"));
                android.app.AlertDialog alert = popupBuilder.create();
                alert.show();
                return;
            }else{
                // Login starts at once, and the task is stored so that the lifecycle callbacks can
                // cancel it.
                requestTask = new ApiRequestTask(this, activity, 7, action, 1, params);
                requestTask.execute();
            }
        }
    }

    public final boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean isPasswordValid(String password) {
        // At least 8 characters: "1234567" fails and "12345678" passes; the characters themselves
        // are not checked.
        return password.length() > 7;
    }

    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports that it is connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public final void onResult(int source, String msg) {
        // Any source other than 1 skips the upload and goes straight to main.
        if(source != 1){ goToMain(); return; }
        setLoading(true);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        // The favorites go up as {"favorites":[ids],"count":n} (request 15, my_sync); extra 99
        // makes asyncRequestCompleted show the reply and go to main.
        executor.execute(() -> {
            JSONArray favoriteIds = new JSONArray();
            // The Realm instance is opened and closed on the worker thread, since a Realm instance
            // may only be used on the thread that opened it; the query keeps AnimeCursor rows
            // whose favorite is true.
            try (Realm realm = Realm.getDefaultInstance()) {
                for (AnimeCursor anime : realm.where(AnimeCursor.class).equalTo("favorite", true).findAll()) {
                    favoriteIds.put(anime.getId());
                }
            }
            JSONObject syncJson = new JSONObject();
            try {
                // For example, favorites with ids 12 and 40 give {"favorites":[12,40],"count":2}.
                syncJson.put("favorites", favoriteIds);
                syncJson.put("count", favoriteIds.length());
            } catch (JSONException ignored) {}
            ArrayList<String> params = new ArrayList<>(Collections.singletonList(syncJson.toString()));
            // The request is posted back to the main looper so that it is created and executed on
            // the UI thread.
            handler.post(() -> new ApiRequestTask(this, activity, 7, 15, 99, params).execute());
        });
        // shutdown lets the single queued job finish and then ends the worker thread.
        executor.shutdown();
    }

    /**
     * Marks the login screen as shown and calls setLastFavorite with an empty value for 1 and 5
     * before opening MainActivity; this screen then finishes.
     */
    public final void goToMain(){
        PreferenceStore2 store = new PreferenceStore2();
        store.markLoginShown(activity);
        store.setLastFavorite(activity, "", 1);
        store.setLastFavorite(activity, "", 5);
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    public final void setLoading(boolean show) {
        // Passing false reverses this, restoring the logo, the background and the form.
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        logoImage.setVisibility(show ? View.GONE : View.VISIBLE);
        backgroundImage.setVisibility(show ? View.GONE : View.VISIBLE);
        loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * For example, true shows the confirmation field and labels the button "Registrarse" and the
     * link "Regresar"; false restores "Iniciar Sesión" and "Registrarme".
     */
    public final void setRegisterMode(boolean mode){
        int visibility = mode ? View.VISIBLE : View.GONE;
        String loginText = mode ? "Registrarse" : "Iniciar Sesión";
        String signUpText = mode ? "Regresar" : "Registrarme";
        this.signUpText.setText(signUpText);
        passwordConfLayout.setVisibility(visibility);
        loginButton.setText(loginText);
        registerMode = mode;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Facebook SDK's CallbackManager created in onCreate, which
        // needs them to complete its login flows.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed(){
        // Back first leaves register mode; from the login form it marks the login as shown and
        // opens MainActivity, without the setLastFavorite calls that goToMain makes.
        if(registerMode){
            setRegisterMode(false);
        }else {
            PreferenceStore2 store = new PreferenceStore2();
            store.markLoginShown(activity);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before anything else so that it exists when a result reaches onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_login);
        socialLoginHelper = new DialogHelper(this,this);

        backgroundImage = findViewById(R.id.iv_bg);
        mailLayout = findViewById(R.id.til_mail);
        passwordLayout = findViewById(R.id.til_password);
        passwordConfLayout = findViewById(R.id.til_password_conf);
        mailField = findViewById(R.id.acet_mail);
        passwordField = findViewById(R.id.password);
        passwordConfField = findViewById(R.id.password_conf);
        @SuppressLint("UseCompatLoadingForDrawables")
        Drawable mailDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_mail_outline);
        @SuppressLint("UseCompatLoadingForDrawables")
        Drawable passwordDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_lock_outline);
        mailField.setCompoundDrawablesRelativeWithIntrinsicBounds(mailDrawable, null, null, null);
        passwordField.setCompoundDrawablesRelativeWithIntrinsicBounds(passwordDrawable, null, null, null);
        passwordConfField.setCompoundDrawablesRelativeWithIntrinsicBounds(passwordDrawable, null, null, null);
        logoImage = findViewById(R.id.iv_logo);

        loginButton = findViewById(R.id.bn_login);
        guestButton = findViewById(R.id.bn_guess);
        // Guest, recover and sign-up taps go to onClick; the login button and the keyboard action
        // on the password field use the multi-action listeners with codes 1 and 0.
        guestButton.setOnClickListener(this);
        loginForm = findViewById(R.id.nsv_login_form);
        progressView = findViewById(R.id.pb_progress);

        recoverPasswordText = findViewById(R.id.tv_recover_password);
        signUpText = findViewById(R.id.tv_sign_up);

        DialogFactory.loadBackground(getApplicationContext(),backgroundImage);
        recoverPasswordText.setOnClickListener(this);
        signUpText.setOnClickListener(this);

        passwordField.setOnEditorActionListener(new MultiEditorActionListener(this, 0));
        loginButton.setOnClickListener(new MultiActionClickListener(this,1));
        DeviceHelper uiHelper = new DeviceHelper(activity);
        // On television devices both buttons are made focusable with focus colors, and the guest
        // label switches to its TV text.
        if(uiHelper.isTelevision()){
            uiHelper.makeFocusable(guestButton);
            uiHelper.setFocusColors(guestButton, R.color.bg_chestnut, R.color.accent, R.color.colorPurpleHeart,true);
            uiHelper.makeFocusable(loginButton);
            uiHelper.setFocusColors(loginButton, R.color.bg_chestnut, R.color.accent, R.color.colorPurpleHeart,true);
            guestButton.setText(R.string.guess_tv);

        }
    }

    @Override
    public final void onDestroy(){
        super.onDestroy();
        removeAsyncProccess();
    }

    @Override
    public final void onPause(){
        super.onPause();
        removeAsyncProccess();
    }

    @Override
    public final void onStop(){
        super.onStop();
        removeAsyncProccess();
    }

    /**
     * onPause, onStop and onDestroy all call this, so a request in flight is cancelled once the
     * screen leaves the foreground; the null check covers the case where no request was started.
     */
    public final void removeAsyncProccess(){
        try {
            if (requestTask != null) {
                requestTask.cancel(true);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bn_guess:
                PreferenceStore2 store = new PreferenceStore2();
                // Guest entry only writes is_guess true to the MyNeoPreference file (apply writes
                // in the background) and, unlike goToMain, does not mark the login as shown.
                SharedPreferences settings = activity.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("is_guess", true);
                editor.apply();
                startActivity(new Intent(this,MainActivity.class));
                finish();
                break;
            case R.id.tv_sign_up:
                setRegisterMode(!registerMode);
                break;
            default:
                // Only the recover-password text reaches default, since the other two views with
                // this listener have their own cases; here only the email is validated.
                boolean cancel = false;
                View focusView = null;

                mailLayout.setError(null);
                passwordLayout.setError(null);
                email = Objects.requireNonNull(mailField.getText()).toString();
                if (TextUtils.isEmpty(email)) {
                    mailLayout.setError(getString(R.string.error_field_required));
                    focusView = mailLayout;
                    Toast.makeText(activity,"Favor de proporcionar mail del cual se desea recuperar constraseña",Toast.LENGTH_LONG).show();
                    cancel = true;
                } else if (!isEmailValid(email)) {
                    mailLayout.setError(getString(R.string.error_invalid_email));
                    focusView = mailLayout;
                    cancel = true;
                }

                if (cancel) {
                    focusView.requestFocus();
                } else {
                    setLoading(true);
                    ArrayList<String> params = new ArrayList<>(Arrays.asList(email));
                    // Recovery sends only the email, as action 16 with 3, the same number
                    // asyncRequestCompleted checks to open RecoverActivity.
                    requestTask = new ApiRequestTask(this, activity, 7,
                            16, 3, params);
                    requestTask.execute();
                }
                break;
        }
    }
}
