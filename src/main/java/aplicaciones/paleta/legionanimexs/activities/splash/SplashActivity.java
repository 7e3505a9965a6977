/*
 * Shows a splash screen that plays an icon animation, decides on a worker thread whether to start
 * a background service or a network request, then opens either the login screen or the main
 * screen. onCreate starts that worker thread, which creates the preference store, applies the
 * theme when consumeFirstTime(12) returns 1, records device names once and picks the service mode;
 * onWindowFocusChanged runs the intro animation alongside it. When loaderPreferences sets isFan
 * and calls doConnection, navigation waits for the request callback, which ends through
 * finalAnimation(true); otherwise the end of the intro navigates. Pause, stop and destroy cancel
 * the request, and onResume may start it again.
 */
package aplicaciones.paleta.legionanimexs.activities.splash;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.LoginActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;
import aplicaciones.paleta.legionanimexs.services.AutoCompleteService;

import api.ApiRequestTask;

import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;

import java.util.ArrayList;


import setup.AppSetup;

import org.json.JSONObject;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity implements ApiRequestTask.RequestListener {

   /**
    * The activity itself, passed as the Context to the preference store, the network check and the
    * request task.
    */
   private final Context mContext = this;

   public ImageView iconImageView, bgImageView;

   public TextView nameTextView, exploreButton;

   /**
    * isRunning limits the intro to the first focus change; isFan, set just before the request
    * starts, makes the end of the intro wait for that request's callback.
    */
   public Boolean isRunning = false, isFan = false;

   /**
    * Latest request task, replaced on each doConnection, so the lifecycle methods cancel or check
    * only the current one.
    */
   private ApiRequestTask asyncFanConnector;

   /**
    * Assigned on the worker thread started in onCreate, so it stays null until loadPrefsAndChange
    * runs.
    */
   private PreferenceStore uPreferences;

   @Override
   public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setContentView(R.layout.activity_splash);
      initUI();
      // Runs after initUI so bgImageView is already bound.
      initDataBindings();
      // Las preferencias se cargan fuera del hilo principal
      new Thread(() -> loadPrefsAndChange()).start();
   }

   private void initUI() {
      iconImageView = findViewById(R.id.iconImageView);
      nameTextView = findViewById(R.id.nameTextView);
      exploreButton = findViewById(R.id.exploreButton);
      bgImageView = findViewById(R.id.s2bgImageView);
   }

   /**
    * Routes on the first session entry parsed as an integer: 0 with isGuess() false opens
    * LoginActivity, anything else (for example 1, or 0 in guest mode) opens MainActivity; a
    * non-numeric entry throws NumberFormatException. finish() keeps the splash out of the back
    * stack.
    */
   private void changeActivity() {
      final ArrayList<String> sd = uPreferences.getSessionInfo();
      final int sdf = Integer.parseInt(sd.get(0));
      Intent intent;
      if (sdf == 0 && !uPreferences.isGuess()) {
         intent = new Intent(SplashActivity.this, LoginActivity.class);
      } else {
         intent = new Intent(SplashActivity.this, MainActivity.class);
      }
      startActivity(intent);
      finish();
   }

   /**
    * Runs on the worker thread. A failure in the first-launch step only shows a warning dialog,
    * posted through runOnUiThread because dialogs must be shown on the UI thread, and loading goes
    * on; any exception out of loaderPreferences navigates at once without waiting for the
    * animation.
    */
   private void loadPrefsAndChange() {
      uPreferences = new PreferenceStore(mContext);
      try {
         final int firstLaunch = uPreferences.consumeFirstTime(12);
         if (firstLaunch == 1) {
            uPreferences.applyTheme(true);
         }
      } catch (final Exception e) {
         final AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
         builder.setTitle("Warning");
         builder.setMessage(e + "");
         builder.setPositiveButton("Aceptar", null);
         runOnUiThread(() -> builder.create().show());
      }
      try {
         loaderPreferences();
      } catch (final Exception e1) {
         changeActivity();
      }
   }

   private void loaderPreferences() {
      uPreferences.clearPage();
      uPreferences.resetSearchPrefs();
      final AppSetup setup = new AppSetup();
      final AppSetup checker = new AppSetup();
      uPreferences.ensurePrefs();
      final String[] prefs = {"", "", "", "", ""};
      final String[] headerKeys = {"manufacturer", "marketname", "model", "codename", "devicename"};
      // The block below writes these keys only when all five read back empty, so once any of them
      // holds a value the stored names are kept.
      for (int i = 0; i < 5; i++) {
         prefs[i] = uPreferences.myNeoPrefs.getString(headerKeys[i], "");
      }
      if (prefs[0].equals("") && prefs[1].equals("") && prefs[2].equals("") && prefs[3].equals("") && prefs[4].equals("")) {
         // The names come from Build: no market-name table is bundled, so marketname stays
         // empty and devicename takes the model with its first letter in capitals.
         final Runnable loaderTask = () -> {
            final String manufacturer = Build.MANUFACTURER;
            final String marketName = "";
            final String model = Build.MODEL;
            final String codename = Build.DEVICE;

            // Example: model "abc-1" gives devicename "Abc-1"; an empty model gives an empty name
            // instead of failing on charAt(0).
            final String finalMarket = TextUtils.isEmpty(model) ? "" : Character.toUpperCase(model.charAt(0)) + model.substring(1);
            uPreferences.ensurePrefs();
            final SharedPreferences.Editor editor = uPreferences.myNeoPrefs.edit();
            final String[] values = {manufacturer, marketName, model, codename, finalMarket};
            final String[] keys = {"manufacturer", "marketname", "model", "codename", "devicename"};
            for (int i = 0; i < 5; i++) {
               editor.putString(keys[i], values[i]);
            }
            editor.apply();
         };
         // En el hilo principal la consulta se hace en otro hilo
         if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(loaderTask).start();
         } else {
            // Off the main thread, as in the call from loadPrefsAndChange, the task runs inline
            // and finishes before the service checks below.
            loaderTask.run();
         }
      }
      // One intent serves both service modes; its from extra carries either advice or normal.
      final Intent serviceIntent = new Intent(SplashActivity.this, AutoCompleteService.class);
      if (!checker.isOfflineMode() && setup.isNetworkAvailable(mContext)) {
         uPreferences.ensurePrefs();
         // Advice mode needs network, no offline mode, the key_recents_tip value "3" and slot 7
         // either returning 1 or falling outside a one-day period; a non-numeric value throws and
         // sends loadPrefsAndChange to changeActivity. The early return skips the normal start and
         // the request, so isFan stays false.
         if ((Integer.parseInt(uPreferences.defaultPrefs.getString(uPreferences.appContext.getString(R.string.key_recents_tip), "0"))) == 3
             && (uPreferences.getUpdateTime(7) == 1 || !checker.isWithinPeriod(uPreferences.getUpdateTime(7), 1, "dias"))) {
            serviceIntent.putExtra("from", "advice");
            startService(serviceIntent);
            return;
         }
      }
      // Normal mode runs when slot 5 returns 1 or is outside one day; the slot is stamped before
      // the service starts, so a second launch within that period falls to the else branch.
      if (!checker.isOfflineMode() && setup.isNetworkAvailable(mContext) && (uPreferences.getUpdateTime(5) == 1 || !checker.isWithinPeriod(uPreferences.getUpdateTime(5), 1, "dias"))) {
         serviceIntent.putExtra("from", "normal");
         uPreferences.setUpdateTime(5);
         startService(serviceIntent);
      } else if (!checker.isOfflineMode() && setup.isNetworkAvailable(mContext)) {
         uPreferences.ensurePrefs();
         // Request mode needs the stored update_mode to be 0; a missing key reads as -1, so this
         // branch waits until a response has stored 0. isFan is set before doConnection so the
         // intro cannot navigate ahead of the response.
         if ((uPreferences.myNeoPrefs.getInt("update_mode", -1) == 0) && (uPreferences.getUpdateTime(1) == 1 || !checker.isWithinPeriod(uPreferences.getUpdateTime(1), 1, "dias"))) {
            isFan = true;
            serviceIntent.putExtra("from", "normal");
            startService(serviceIntent);
            doConnection();
         }
      }
   }

   private void doConnection() {
      asyncFanConnector = new ApiRequestTask(SplashActivity.this, mContext);
      asyncFanConnector.execute();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      removeAsyncProccess();
   }

   @Override
   public void onPause() {
      super.onPause();
      removeAsyncProccess();
   }

   /**
    * A request that onPause or onStop cancelled before it was built (its url still empty) never
    * calls back, and only its callback moves on while isFan is set, so it starts again here. A
    * built request calls back even when cancelled.
    */
   @Override
   public void onResume() {
      super.onResume();
      if (asyncFanConnector != null && asyncFanConnector.isCancelled() && TextUtils.isEmpty(asyncFanConnector.url)) {
         doConnection();
      }
   }

   @Override
   public void onStop() {
      super.onStop();
      removeAsyncProccess();
   }

   /**
    * Cancels the current task with interruption allowed and swallows any exception from cancel;
    * the field keeps the cancelled task, which onResume inspects.
    */
   private void removeAsyncProccess() {
      try {
         if (asyncFanConnector != null) {
            asyncFanConnector.cancel(true);
         }
      } catch (final Exception ignored) {
      }
   }

   /**
    * Fades in the button and the name, and at the end of the 800 ms name fade calls changeActivity
    * when isFan is false or when called from a request callback; the intro's call with isFan true
    * only fades. Any exception here navigates at once.
    */
   private void finalAnimation(final boolean fromCallback) {
      try {
         exploreButton.animate().alpha(1f).setDuration(400).start();
         // setListener on the view's shared ViewPropertyAnimator replaces the listener of any
         // earlier call, so the latest finalAnimation call decides what happens at the end.
         nameTextView.animate().alpha(1f).setDuration(800).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
               if (!isFan || fromCallback) {
                  changeActivity();
               }
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
         });
         nameTextView.animate().start();
      } catch (final Exception e) {
         changeActivity();
      }
   }

   @Override
   public void onWindowFocusChanged(final boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      if (!isRunning) {
         isRunning = true;
         // Step one has zero duration: it snaps the icon to four times its size, fully
         // transparent, and its end starts step two.
         iconImageView.animate().scaleX(4).scaleY(4).alpha(0f).setDuration(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
               // Step two shrinks the icon back and fades it in over 1500 ms, then calls
               // finalAnimation(false); with no pending request the next screen opens about 2300
               // ms after the first focus.
               iconImageView.animate().scaleX(1).scaleY(1).alpha(1f).setDuration(1500).setListener(new Animator.AnimatorListener() {
                  @Override
                  public void onAnimationStart(final Animator animation) {
                  }

                  @Override
                  public void onAnimationEnd(final Animator animation) {
                     finalAnimation(false);
                  }

                  @Override
                  public void onAnimationCancel(final Animator animation) {
                  }

                  @Override
                  public void onAnimationRepeat(final Animator animation) {
                  }
               }).start();
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
         });
         iconImageView.animate().start();
      }
   }

   @Override
   public void asyncRequestStarted(final int id, final int tag) {

   }

   @Override
   public void asyncRequestWithError(final String response, final int id, final int tag) {
      uPreferences.setUpdateTime(1);
      finalAnimation(true);
   }

   @Override
   public void asyncRequestTryAgain(final int id, final int tag, final int error) {

   }

   @Override
   public void asyncRequestCompleted(final JSONObject response, final int id, final int tag) {
      DeviceHelper aExceptionThrower = new DeviceHelper(mContext);
      // The parsed list holds a success flag first and the new update_mode second; only on success
      // is update_mode overwritten, so a stored 1, for example, keeps the request branch off on
      // later launches because it runs only for 0.
      ArrayList<Object> parsedResponse = aExceptionThrower.parseResponse(String.valueOf(response), 0, "");

      if ((boolean) parsedResponse.get(0)) {
         int value = Integer.parseInt(parsedResponse.get(1).toString());
         uPreferences.ensurePrefs();
         uPreferences.myNeoPrefs.edit().putInt("update_mode", value).apply();
      }
      uPreferences.setUpdateTime(1);
      finalAnimation(true);
   }

   private void initDataBindings() {
      // A failure while applying the background is ignored so the splash still runs.
      try {
         DialogFactory.applyBackground(SplashActivity.this, bgImageView);
      } catch (final Exception ignored) {
      }
   }
}
