package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.activities.ui.ExoPlayerActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.LoginActivity;

import app.player2.VideoProviderHandler;
import app.settings.DeviceHelper;
import app.ui2.MyVideosFragment;
import app.ui2.SettingsFragment;
import app.ui3.QuestionFragment;
import app.ui3.TriviaLevelsFragment;

/**
 * The accepting button of several dialogs; code fixes the owner's type: 1 ExoPlayerActivity (cast
 * choice: Chromecast, Web Video Cast, Mirror Cast), 2 LoginActivity (sign-up not confirmed), 3
 * MyVideosFragment and 8 VideoProviderHandler (install MX Player), 4 SettingsFragment (pick the
 * background image), 5 QuestionFragment (next question), 6 TriviaLevelsFragment (restart the
 * trivia), 7 DeviceHelper (install the download app).
 */
public final class BackgroundImageListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int code;

    public BackgroundImageListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (code) {
            case 1: {
                ExoPlayerActivity activity = (ExoPlayerActivity) owner;
                dialog.dismiss();
                if (which == 0) {
                    if (activity.castLoader != null && activity.castLoader.mediaRouteButton != null) {
                        activity.castLoader.mediaRouteButton.performClick();
                    }
                } else if (which == 1) {
                    activity.permissions.castVideo(ExoPlayerActivity.videoUrl);
                } else {
                    activity.permissions.showMirrorCastInfo();
                }
                break;
            }
            case 2:
                dialog.cancel();
                ((LoginActivity) owner).setLoading(false);
                break;
            case 3: {
                MyVideosFragment fragment = (MyVideosFragment) owner;
                new DeviceHelper(fragment.context).applyValue(fragment.context, "com.mxtech.videoplayer.ad");
                break;
            }
            case 4: {
                // The picked image comes back to the settings screen as request 2, which
                // DeviceHelper.onActivityResult stores as the background.
                Activity activity = ((SettingsFragment) owner).getActivity();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                activity.startActivityForResult(Intent.createChooser(intent, "Seleccione una Imagen."), 2);
                break;
            }
            case 5: {
                QuestionFragment fragment = (QuestionFragment) owner;
                dialog.cancel();
                // Signed-in players get the next question from the server; guests the next
                // unanswered one of the stored list.
                if (Integer.parseInt(fragment.flags.get(0)) != 0) {
                    fragment.sendRequest(1);
                } else {
                    fragment.loadQuestions(fragment.quizData.toString());
                }
                break;
            }
            case 6: {
                TriviaLevelsFragment fragment = (TriviaLevelsFragment) owner;
                // A guest's progress is stored per level and anime as "<level>_<id>[_i]".
                SharedPreferences preferences = fragment.context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                for (String key : preferences.getAll().keySet()) {
                    if (key.startsWith("easy_") || key.startsWith("medium_") || key.startsWith("hard_")) {
                        editor.remove(key);
                    }
                }
                editor.apply();
                fragment.restartSwitch.setChecked(false);
                Toast.makeText(fragment.context, "Trivia reiniciada", Toast.LENGTH_LONG).show();
                break;
            }
            case 7: {
                DeviceHelper helper = (DeviceHelper) owner;
                helper.applyValue(helper.context, "com.dv.adm");
                break;
            }
            default: {
                VideoProviderHandler handler = (VideoProviderHandler) owner;
                new DeviceHelper(handler.context).applyValue(handler.context, "com.mxtech.videoplayer.ad");
            }
        }
    }
}
