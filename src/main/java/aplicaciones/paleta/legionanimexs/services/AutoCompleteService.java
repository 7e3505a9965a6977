/*
 * Runs up to two background API requests when started, stores their results in preferences and
 * then stops itself. onStartCommand uses the from extra to decide whether request 1 runs, while
 * request 2 runs on every start that carries extras. startRequest keeps one ApiRequestTask per
 * kind and starts no new one while the previous is running. asyncRequestCompleted branches on
 * reqType to save plain and encrypted preferences or an advice, and both completion and error call
 * stopSelf, after which onDestroy cancels any task still held.
 */
package aplicaciones.paleta.legionanimexs.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import api.ApiRequestTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import app.settings.DeviceHelper;
import app.settings.PreferenceStore;

public class AutoCompleteService extends Service implements ApiRequestTask.RequestListener {

    /**
     * Each field keeps the last task of its kind so startRequest can check its status and
     * onDestroy can cancel it.
     */
    public ApiRequestTask primaryRequestTask, secondaryRequestTask;


    @Override
    public final IBinder onBind(Intent intent) {
        // Throwing here means the service can only be started, not bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    // creando un servicio
    @Override
    public final void onCreate() {
        super.onCreate();
    }


    // cancelando datos de servicio.
    @Override
    public final void onDestroy() {

        // cancel task
        try {

            if (primaryRequestTask != null)
                primaryRequestTask.cancel(true);

            if (secondaryRequestTask != null)
                secondaryRequestTask.cancel(true);

        } catch (Exception e) {
        }

        super.onDestroy();
    }


	@Override
    public final int onStartCommand(Intent intent, int flags, int startid) {
        super.onStartCommand(intent, flags, startid);

		// A sticky restart can deliver a null intent; with no extras nothing is requested and the
		// service stays sticky.
		Bundle extras = intent != null ? intent.getExtras() : null;
        if(extras == null) return Service.START_STICKY;

        // extracted val
        String message = (String) extras.get("from");

        // Example: from = "advice_only" contains advice, so only request 2 runs; a missing or
        // empty from runs both 1 and 2.
        if (TextUtils.isEmpty(message) || !message.contains("advice")) {
            startRequest(1);
        }
        startRequest(2);

        return Service.START_STICKY;
    }

	// launches the request for the given type unless it is already running
    public final void startRequest(int id) {

        try {

            // data
            String[] values = {""};
            // The parameter list holds a single empty string and is copied into a modifiable
            // ArrayList for the task.
            ArrayList<String> list = new ArrayList<>(1);
            for (int i = 0; i < 1; i++) {
                String value = values[i];
                list.add(Objects.requireNonNull(value));
            }
            List<String> params = Collections.unmodifiableList(list);
            ArrayList<String> paramsCache = new ArrayList<>(params);

            if (id == 1) {
                // A finished or cancelled task is replaced; a running one is left alone, so a
                // repeated start sends no duplicate request.
                if (primaryRequestTask == null || primaryRequestTask.getStatus() != AsyncTask.Status.RUNNING) {
                    primaryRequestTask = new ApiRequestTask(this,
                            getApplicationContext(), 7, 19, 1, paramsCache);
                    primaryRequestTask.execute();
                }
            }

            if (id == 2) {
                if (secondaryRequestTask == null || secondaryRequestTask.getStatus() != AsyncTask.Status.RUNNING) {
                    secondaryRequestTask = new ApiRequestTask(this,
                            getApplicationContext(), 7, 25, 2, paramsCache);
                    secondaryRequestTask.execute();
                }
            }

        } catch (Exception ex) {
        }
    }


    // asyncRequestStarted
    @Override
    public final void asyncRequestStarted(int reqCode, int reqType) {
    }

    // asyncRequestTryAgain
    @Override
    public final void asyncRequestTryAgain(int reqCode, int reqType, int tryAgainNow) {
    }

    // asyncRequestCompleted
    @Override
    public final void asyncRequestCompleted(JSONObject result, int reqCode, int reqType) {

        try {

            Context context = getApplicationContext();

            DeviceHelper dHelper = new DeviceHelper(context);
            PreferenceStore preferenceStore = new PreferenceStore(context);

            if (reqType == 1) {
                ArrayList<Object> listObt = dHelper.parseResponse(String.valueOf(result), 0, "Ya no hay m\u00e1s directorios por cargar.");
                // parseResponse returns a list whose first element is a Boolean success flag and
                // whose second is stored as uacn; nothing is saved when the flag is false.
                if ((Boolean) listObt.get(0)) {

                    // uacn
                    String _uacni = listObt.get(1).toString();
                    preferenceStore.ensurePrefs();
                    preferenceStore.myNeoPrefs.edit().putString("uacn", _uacni).apply();

                    // recomendation
                    String _rcm = dHelper.getJsonString(String.valueOf(result), "recommendations");
                    preferenceStore.ensurePrefs();
                    preferenceStore.myNeoPrefs.edit().putString("recomendtmn", _rcm).apply();

                    // tip_br
                    String _tp_br = dHelper.getJsonString(String.valueOf(result), "tips");
                    preferenceStore.ensurePrefs();
                    preferenceStore.myNeoPrefs.edit().putString("tip_br", _tp_br).apply();


                    String localId = dHelper.getJsonString(String.valueOf(result), "mal");
                    String localIdAIP = dHelper.getJsonString(String.valueOf(result), "aip");
                    preferenceStore.putEncryptedPref(localId, 21);
                    preferenceStore.putEncryptedPref(localIdAIP, 20);

                    String localIdShv = dHelper.getJsonString(String.valueOf(result), "shv");
                    // shv is stored only when present, so a response without it leaves slot 30
                    // untouched.
                    if (!TextUtils.isEmpty(localIdShv)) {
                        preferenceStore.putEncryptedPref(localIdShv, 30);
                    }
                }
            } else {

                // obtener mensaje.
                int status = Integer.parseInt(result.get("status").toString());
                if (status == 0) {
                    preferenceStore.saveAdvice(result.toString());
                } else if (status == 1) {
                    preferenceStore.saveAdvice(result.toString());
                }
            }

        } catch (Exception ex) {
        }

        // end service
        stopSelf();
    }

    // asyncRequestWithError
    @Override
    public final void asyncRequestWithError(String errorMsg, int reqCode, int reqType) {
        // An error stops the service too, storing nothing.
        stopSelf();
    }

}
