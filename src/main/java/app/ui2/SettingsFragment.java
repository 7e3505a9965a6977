/*
 * Builds a settings screen from preference XML resources picked by an optional "section" argument,
 * and acts as both change and click listener for selected preferences. onCreate must run first: it
 * stores the activity, loads the resources and binds listeners. onPreferenceChange identifies the
 * changed preference by comparing it with findPreference results, then sends the value to the
 * theme store or to the image, distribution or family-friendly handlers, which write through
 * PreferenceStore2 and show confirmation dialogs. A click on the "all new" notification preference
 * starts an ApiRequestTask whose result comes back through the RequestListener callbacks to
 * showInfoDialog or a toast.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.SettingsActivity;

import api.ApiRequestTask;
import app.dialog.DialogActionListener;
import app.listeners.AdsProblemListener;
import app.listeners.BackgroundImageListener;
import app.listeners.CancelClickListener;
import app.listeners.DialogCancelListener;
import app.listeners.DismissDialogListener;
import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;

import java.util.ArrayList;

import org.json.JSONObject;

public final class SettingsFragment
    extends PreferenceFragment
    implements
        Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener,
        ApiRequestTask.RequestListener {
  /**
   * Section code for the full main screen; a bundle with no "section" key also yields 0 from
   * getInt, which selects this same screen.
   */
  public static final int DEFAULT_SECTION;

  /**
   * Set in onCreate and used as the context for every dialog, toast and store call; it is null
   * until onCreate has run.
   */
  public Activity activity;

  public SettingsFragment() {}

  /**
   * Shows a cancelable message dialog with an empty title and a single OK button that dismisses
   * it.
   */
  public final void showMessage(String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setPositiveButton(R.string.ok, DismissDialogListener.cancelSlot15);
    builder.setCancelable(true);
    builder.setTitle("");
    builder.setMessage(message);
    builder.create().show();
  }

  @Override
  public final void asyncRequestStarted(int mRequestCode, int mRequestId) {}

  @Override
  public final void asyncRequestCompleted(JSONObject result, int mRequestCode, int mRequestId) {
    DeviceHelper deviceHelper = new DeviceHelper(this.activity);
    ArrayList<Object> response =
            deviceHelper.parseResponse(String.valueOf(result),
                0,
                "No fue posible enviar sugerencia. Intente nuevamente");
    if ((Boolean) response.get(0)) {
      showInfoDialog(response.get(1).toString());
    } else {
      showInfoDialog(response.get(1).toString());
    }
  }

  @Override
  public final void asyncRequestWithError(String message, int mRequestCode, int mRequestId) {
    // Request errors are reported as a long toast with the message supplied by the task.
    Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
  }

  @Override
  public final void asyncRequestTryAgain(int mRequestCode, int mRequestId, int numTry) {}

  /**
   * Only the exact value "1" enables the background image; null, empty or any other value,
   * including the "--" sent for a null preference value, stores "0". With "1", nothing is stored
   * unless requestStoragePermission returns true, and then a confirmation dialog hands the
   * follow-up to BackgroundImageListener.
   */
  public final void onImagePrefChanged(String imgPref, Preference preference) {
    PreferenceStore2 settings = new PreferenceStore2();
    if (TextUtils.isEmpty(imgPref) || !imgPref.equals("1")) {
      preference.setDefaultValue("0");
      settings.setGeneralImage(this.activity, "0");
    } else {
      DeviceHelper mDevice = new DeviceHelper(this.activity);
      // check permission
      boolean requestNow = mDevice.requestStoragePermission(this.getActivity());
      if (requestNow) {
        preference.setDefaultValue(imgPref);
        settings.setGeneralImage(this.activity, imgPref);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setNegativeButton(R.string.cancel, CancelClickListener.CANCEL);
        builder.setPositiveButton(
            R.string.ok, new BackgroundImageListener(this, 4));
        builder.setCancelable(false);
        builder.setTitle("Cambio de Imagen");
        builder.setMessage("¿Deseas cambiar Imagen de Fondo?");
        builder.create().show();
      }
    }
  }

  /** custom option that if changed, it means that modifications should run with the app restarted */
  public final void onDistributionPrefChanged(String distPref, Preference preference) {
    PreferenceStore2 settings = new PreferenceStore2();
    // Accepts only values from 0 to 2. Because "-" is rejected first, "--" and negative values
    // never reach parseInt. For example, "2" is stored and the restart warning is shown, while "3"
    // or "--" stores "0" with no dialog.
    if (!TextUtils.isEmpty(distPref)
        && !distPref.contains("-")
        && Integer.parseInt(distPref) >= 0
        && Integer.parseInt(distPref) <= 2) {
      preference.setDefaultValue(distPref);
      settings.setDistributionScreen(this.activity, distPref);
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
      builder.setPositiveButton(
          R.string.ok, new DialogActionListener(this, settings, 3));
      builder.setCancelable(false);
      builder.setTitle(R.string.warning);
      builder.setMessage(
          "Es posible se tenga que cerrar - abrir la aplicación para que se apliquen los cambios");
      builder.create().show();
    } else {
      preference.setDefaultValue("0");
      settings.setDistributionScreen(this.activity, "0");
    }
  }

  /**
   * Asks for a password in a dialog and does not change the preference itself;
   * PasswordConfirmListener receives the input field, the requested state, the store and the
   * preference, and acts when OK is pressed. The prompt asks for a new password when enabling and
   * for the existing one when disabling.
   */
  public final void onFamilyFriendlyChanged(boolean newValue, Preference preference) {
    final PreferenceStore2 store = new PreferenceStore2();
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    final EditText inPassword = new EditText(this.activity);
    inPassword.setTextColor(getResources().getColor(R.color.colorSanguineBrown));
    inPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    builder.setView(inPassword);
    builder.setTitle("");
    if (newValue) {
      builder.setMessage("Favor de asignar una contraseña");
    } else {
      builder.setMessage("Para desactivar escriba la contraseña");
    }
    // setup of buttons
    builder.setPositiveButton(
        R.string.ok,
        new PasswordConfirmListener(
            this, inPassword, newValue, store, preference));
    builder.setNegativeButton(R.string.cancel, DialogCancelListener.CANCEL_11);

    builder.show();
  }

  /** Dialog used to show info */
  public final void showInfoDialog(String message) {
    // Uses the framework AlertDialog rather than the appcompat one, and it cannot be cancelled, so
    // the user must press OK.
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.activity);
    builder.setTitle("").setMessage(message).setPositiveButton(R.string.ok, CancelClickListener.CLOSE_INFO);
    builder.setCancelable(false).create().show();
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    AdController mAdController = new AdController(getActivity());
    // activity
    this.activity = getActivity();
    // With no arguments the main section is used.
    int section = DEFAULT_SECTION;
    if (this.getArguments() != null) {
      section = this.getArguments().getInt("section");
    }
    if (section == DEFAULT_SECTION) {
      // add Ad extra pref
      try {
        // Setting 13 empty or "1" adds the ad-related preferences; any exception while reading it
        // is swallowed, which only skips those preferences.
        String adsDisabledPref = new PreferenceStore2().getPrefValue(this.activity, 13);
        if (TextUtils.isEmpty(adsDisabledPref) || adsDisabledPref.equals("1")) {
          addPreferencesFromResource(R.xml.pref_extra_ad);
        }
      } catch (Exception ignored) {}
      // MAIN
      PreferenceStore2 sts = new PreferenceStore2();
      addPreferencesFromResource(R.xml.pref_main);
      // The pro preferences are added only when the stored category matches 2.
      if (sts.matchesCategory(this.activity, 2)) {
        addPreferencesFromResource(R.xml.pref_pro);
      }
      addPreferencesFromResource(R.xml.pref_general);
      addPreferencesFromResource(R.xml.pref_navigation);
      addPreferencesFromResource(R.xml.pref_search);
      // other
      addPreferencesFromResource(R.xml.pref_recents);
      addPreferencesFromResource(R.xml.pref_directories);
      addPreferencesFromResource(R.xml.pref_emission);
      addPreferencesFromResource(R.xml.pref_videos);
      addPreferencesFromResource(R.xml.pref_my_videos);
      addPreferencesFromResource(R.xml.pref_synopsis);
      addPreferencesFromResource(R.xml.pref_favorites);
      addPreferencesFromResource(R.xml.pref_notifications);
    } else if (section == 1) {
      addPreferencesFromResource(R.xml.pref_recents);
    } else if (section == 2) {
      addPreferencesFromResource(R.xml.pref_directories);
    } else if (section == 3) { // emission
      addPreferencesFromResource(R.xml.pref_emission);
    } else if (section == 4) {
      addPreferencesFromResource(R.xml.pref_videos);
    } else if (section == 5) { // synopsis
      addPreferencesFromResource(R.xml.pref_synopsis);
    } else if (section == 6) { // favorites
      addPreferencesFromResource(R.xml.pref_favorites);
    } else if (section == 9) {
      addPreferencesFromResource(R.xml.pref_my_videos);
    } else if (section == 13) { // notifications
      addPreferencesFromResource(R.xml.pref_notifications);
    }

    // Every positive section gets the general and navigation preferences after its own resource,
    // and only sections 1 to 3 also get search. A positive section with no branch above, such as
    // 7, loads only these shared resources.
    if (section > DEFAULT_SECTION) {
      addPreferencesFromResource(R.xml.pref_general);
      addPreferencesFromResource(R.xml.pref_navigation);
      if (section > DEFAULT_SECTION && section <= 3) {
        addPreferencesFromResource(R.xml.pref_search);
      }
    }
    // bind listeners
    Preference prefTheme = findPreference(getString(R.string.pref_key_theme));
    Preference prefSubTheme = findPreference(getString(R.string.pref_key_subtheme));
    Preference generalImg = findPreference(getString(R.string.key_general_img));
    Preference distributionScreen = findPreference(getString(R.string.key_distribution_screen));
    // These four lookups are used without null checks, so every loaded combination must define the
    // theme, subtheme, image and distribution keys.
    generalImg.setOnPreferenceChangeListener(this);
    prefTheme.setOnPreferenceChangeListener(this);
    prefSubTheme.setOnPreferenceChangeListener(this);
    distributionScreen.setOnPreferenceChangeListener(this);

    // The three click preferences are null-checked because the main section may lack them, but the
    // family-friendly lookup is not, so its key must be present whenever section is 0.
    if (section == DEFAULT_SECTION) {
      Preference androidSettingsLink = findPreference(getString(R.string.default_android_notif_settings));
      if (androidSettingsLink != null) {
        androidSettingsLink.setOnPreferenceClickListener(this);
      }
      Preference adProblem = findPreference(getString(R.string.key_ads_problem));
      if (adProblem != null) {
        adProblem.setOnPreferenceClickListener(this);
      }
      Preference mSendNewNotif = findPreference(getString(R.string.key_enable_notif_all_new));
      if (mSendNewNotif != null) {
        mSendNewNotif.setOnPreferenceClickListener(this);
      }
      findPreference(getString(R.string.key_family_friendly)).setOnPreferenceChangeListener(this);
    }
  }

  @Override
  public final boolean onPreferenceChange(Preference preference, Object androidKey) {
    // Maps the preference to a handler: 0 theme, 1 subtheme, 2 background image, 3 family friendly
    // and 4 distribution. -1 means an unrelated preference and nothing is done.
    int chooser = -1;
    if (preference == this.findPreference(this.getString(R.string.pref_key_theme))) {
      chooser = 0;
    } else if (preference == this.findPreference(this.getString(R.string.pref_key_subtheme))) {
      chooser = 1;
    } else if (preference == this.findPreference(this.getString(R.string.key_general_img))) {
      chooser = 2;
    } else if (preference == this.findPreference(this.getString(R.string.key_family_friendly))) {
      chooser = 3;
    } else if (preference == this.findPreference(this.getString(R.string.key_distribution_screen))) {
      chooser = 4;
    }
    if (chooser >= 0) {
      PreferenceStore2 pref = new PreferenceStore2();
      if (androidKey != null) {
        // The family-friendly value is treated as a Boolean and passed to the password dialog;
        // onResume is then called directly to refresh the screen.
        if (chooser == 3) {
          this.onFamilyFriendlyChanged((Boolean) androidKey, preference);
          onResume();
        } else {
          String newValue = androidKey.toString();
          // For theme and subtheme, chooser is also the index passed to setThemeValue. The toolbar
          // is rebuilt so the new theme shows at once, which requires the host to be a
          // SettingsActivity.
          if (chooser < 2) {
            pref.setThemeValue(this.getActivity(), newValue, chooser);
            preference.setDefaultValue(newValue);
            preference.setIcon(R.color.colorWhite);
            onResume();
            if (this.getActivity() != null)
              ((SettingsActivity) this.getActivity()).setupToolbar();
          } else {
            if (chooser == 2) {
              onImagePrefChanged(newValue, preference);
            } else {
              onDistributionPrefChanged(newValue, preference);
            }
          }
        }
      } else {
        if (chooser == 3) {
          this.onFamilyFriendlyChanged((Boolean) androidKey, preference);
          onResume();
        } else if (chooser < 2) {
          // restart to default
          pref.setThemeValue(this.getActivity(), "-999999", chooser);
          onResume();
          if (this.getActivity() != null)
            ((SettingsActivity) this.getActivity()).setupToolbar();
        } else {
          if (chooser == 2) {
            onImagePrefChanged("--", preference);
          } else {
            onDistributionPrefChanged("--", preference);
          }
        }
      }
    }
    // Returning false tells the framework not to save the new value itself; the stored state comes
    // only from the PreferenceStore2 writes and setDefaultValue calls above.
    return false;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    // Any exception in these branches, such as a missing activity, is swallowed, and the click is
    // still reported as not handled.
    try {
      if (preference != null
          & preference == this.findPreference(this.getString(R.string.default_android_notif_settings))) {
        Intent settingsIntent = new Intent();
        // Above API 25 the package is passed under the platform's app-package extra; API 21 to 25
        // uses the "app_package" and "app_uid" extras; older devices get the app details screen
        // instead.
        if (Build.VERSION.SDK_INT > 25) {
          settingsIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
          settingsIntent.putExtra("android.provider.extra.APP_PACKAGE", this.getActivity().getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
          settingsIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
          settingsIntent.putExtra("app_package", this.getActivity().getPackageName());
          settingsIntent.putExtra("app_uid", this.getActivity().getApplicationInfo().uid);
        } else {
          settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
          settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
          settingsIntent.setData(Uri.parse("package:" + this.getActivity().getPackageName()));
        }
        this.getActivity().startActivity(settingsIntent);
      } else if (preference != null
          & preference == this.findPreference(this.getString(R.string.key_ads_problem))) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // The dialog only warns that a restart may be needed; AdsProblemListener performs the
        // change when OK is pressed.
        builder.setPositiveButton(
            R.string.ok,
            new AdsProblemListener(this, 2));
        builder.setCancelable(false);
        builder.setTitle(R.string.warning);
        builder.setMessage("Es posible se tenga que cerrar - abrir la aplicación para que se apliquen los cambios");
        builder.create().show();
      } else if (preference != null
          & preference == this.findPreference(this.getString(R.string.key_enable_notif_all_new))) {
        PreferenceStore2 mPrefer = new PreferenceStore2();
        Toast.makeText(this.activity, "Espere un momento por favor, se está procesando la solicitud", Toast.LENGTH_LONG).show();
        // The request runs in the background with this fragment as its listener, so the outcome
        // arrives in asyncRequestCompleted or asyncRequestWithError.
        new ApiRequestTask(this, this.activity, 7, 27, 27).execute();
      }
    } catch (Exception ignored) {}
    // Returning false leaves the click unhandled, so the framework's default handling of the
    // preference still runs.
    return false;
  }

  static {
    // Assigned once in the static initializer before any instance is created.
    DEFAULT_SECTION = 0;
  }
}
