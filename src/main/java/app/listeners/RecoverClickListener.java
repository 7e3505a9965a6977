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

    /**
     * Without network, the method returns before any field is validated or any error is cleared.
     */
    @Override
    public final void onClick(View view) {
        if (!RecoverActivity.isNetworkAvailable(activity)){
            Toast.makeText(activity, activity.getString(R.string.error_network), Toast.LENGTH_LONG).show();
            return;
        }
        final RecoverActivity recoverActivity = activity;
        //Reset errors.
        recoverActivity.emailLayout.setError(null);
        recoverActivity.passwordLayout.setError(null);
        recoverActivity.passwordRepeatLayout.setError(null);
        recoverActivity.tokenLayout.setError(null);

        //Store values at the time of the login attempt.
        recoverActivity.email = recoverActivity.emailField.getText().toString();

        // The token is not validated, so an empty token is sent as it is.
        String token = recoverActivity.tokenField.getText().toString();

        String password = recoverActivity.passwordField.getText().toString();

        String passwordRepeat = recoverActivity.passwordRepeatField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            recoverActivity.passwordLayout.setError(recoverActivity.getString(R.string.error_field_required));
            focusView = recoverActivity.passwordLayout;
            cancel = true;
        }else if (password.length() <= 7) {
            recoverActivity.passwordLayout.setError(recoverActivity.getString(R.string.error_invalid_password));
            focusView = recoverActivity.passwordLayout;
            cancel = true;
        }

        if (TextUtils.isEmpty(passwordRepeat)) {
            recoverActivity.passwordRepeatLayout.setError(recoverActivity.getString(R.string.error_field_required));
            // Errors on the repeat field still move focus to the first password field.
            focusView = recoverActivity.passwordLayout;
            cancel = true;
        }else if (passwordRepeat.length() <= 7) {
            recoverActivity.passwordRepeatLayout.setError(recoverActivity.getString(R.string.error_invalid_password));
            focusView = recoverActivity.passwordLayout;
            cancel = true;
        }

        // This check runs even after a length error, so a mismatch message replaces the repeat
        // field's earlier message.
        if(!(password.equals(passwordRepeat))){
            recoverActivity.passwordRepeatLayout.setError(recoverActivity.getString(R.string.password_should_be_equal));
            focusView = recoverActivity.passwordLayout;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(recoverActivity.email)) {
            // The email is checked last, so when it fails, focus goes to the email field even if
            // the password also failed.
            recoverActivity.emailLayout.setError(recoverActivity.getString(R.string.error_field_required));
            focusView = recoverActivity.emailLayout;
            cancel = true;
        } else if (!recoverActivity.isValidEmail(recoverActivity.email)) {
            recoverActivity.emailLayout.setError(recoverActivity.getString(R.string.error_invalid_email));
            focusView = recoverActivity.emailLayout;
            cancel = true;
        }

        // Every branch that sets cancel also sets focusView, so it is non-null here. On success
        // the email, password and token go to the task in that order.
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
