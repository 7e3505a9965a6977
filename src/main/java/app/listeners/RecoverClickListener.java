/*
 * Validates the password recovery form of RecoverActivity and, when every field passes, shows
 * progress and starts an ApiRequestTask with the email, new password and token. A missing network
 * ends the click with a toast before any field is read. Each failed check sets an error on its
 * label and records a field to focus; checks run in order, so the last failing one decides where
 * focus lands.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.RecoverActivity;

import api.ApiRequestTask;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Escucha el botón de recuperar contraseña
 */
public final class RecoverClickListener implements View.OnClickListener {

    public final RecoverActivity activity;

    public RecoverClickListener(RecoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!RecoverActivity.isNetworkAvailable(activity)){
            Toast.makeText(activity, activity.getString(R.string.error_network), Toast.LENGTH_LONG).show();
            return;
        }
        // Errors from the previous attempt are cleared first so only this attempt's problems stay
        // visible.
        final RecoverActivity recoverActivity = activity;
        //Reset errors.
        recoverActivity.emailLabel.setError(null);
        recoverActivity.passwordLabel.setError(null);
        recoverActivity.passwordRepeatLabel.setError(null);
        recoverActivity.tokenLabel.setError(null);

        //Store values at the time of the login attempt.
        recoverActivity.email = recoverActivity.emailView.getText().toString();

        // The token is sent as typed; no check below looks at it, so an empty token still reaches
        // the request.
        String token = recoverActivity.tokenView.getText().toString();

        String password = recoverActivity.passwordView.getText().toString();

        String passwordRepeat = recoverActivity.passwordRepeatView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            recoverActivity.passwordLabel.setError(recoverActivity.getString(R.string.error_field_required));
            focusView = recoverActivity.passwordLabel;
            cancel = true;
        }else if (password.length() <= 7) {
            recoverActivity.passwordLabel.setError(recoverActivity.getString(R.string.error_invalid_password));
            focusView = recoverActivity.passwordLabel;
            cancel = true;
        }

        if (TextUtils.isEmpty(passwordRepeat)) {
            recoverActivity.passwordRepeatLabel.setError(recoverActivity.getString(R.string.error_field_required));
            focusView = recoverActivity.passwordLabel;
            cancel = true;
        }else if (passwordRepeat.length() <= 7) {
            recoverActivity.passwordRepeatLabel.setError(recoverActivity.getString(R.string.error_invalid_password));
            focusView = recoverActivity.passwordLabel;
            cancel = true;
        }

        // Runs even when earlier checks failed and overwrites the repeat label's message; e.g.
        // abcdefgh and abcdefgi pass the length rules but fail here.
        if(!(password.equals(passwordRepeat))){
            recoverActivity.passwordRepeatLabel.setError(recoverActivity.getString(R.string.password_should_be_equal));
            focusView = recoverActivity.passwordLabel;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(recoverActivity.email)) {
            // Email is checked last, so when it fails its label gets focus over any password
            // error.
            recoverActivity.emailLabel.setError(recoverActivity.getString(R.string.error_field_required));
            focusView = recoverActivity.emailLabel;
            cancel = true;
        } else if (!recoverActivity.isValidEmail(recoverActivity.email)) {
            recoverActivity.emailLabel.setError(recoverActivity.getString(R.string.error_invalid_email));
            focusView = recoverActivity.emailLabel;
            cancel = true;
        }

        // focusView is non-null whenever cancel is true, because every branch that sets cancel
        // also sets it; otherwise the task receives email, password and token in that order.
        if (cancel) {
            //Hubo un error; no continuar y enfocarse en el campo con error.
            focusView.requestFocus();
        } else {

            //Muestra un indicador de progreso y lanza la importante tarea de recuperar la contraseña
            recoverActivity.showProgress(true);

            // Some arguments that will be passed to the api request task
            ArrayList<String> strings = new ArrayList<>(Arrays.asList(recoverActivity.email, password, token));

            // Task
            new ApiRequestTask(recoverActivity, recoverActivity.self, 7, 17, 1,
                    strings).execute();
        }
    }
}
