package app.listeners;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;

import app.player2.VideoProviderHandler;
import app.settings.DeviceHelper;
import app.ui2.MyVideosFragment;
import app.ui3.TagListActivity;

/**
 * Buttons of several dialogs; code fixes the owner's type: 1 MainActivity (asks the notification
 * permission), 2 MyVideosFragment (asks the storage permission), 3 TagListActivity (restart not
 * confirmed), 7 VideoProviderHandler (the chosen player option); any other code only closes.
 */
public final class ParentalCancelListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int code;

    public ParentalCancelListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (code) {
            case 1:
                ActivityCompat.requestPermissions((MainActivity) owner, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                break;
            case 2: {
                MyVideosFragment fragment = (MyVideosFragment) owner;
                new DeviceHelper(fragment.context).requestStoragePermission(fragment.requireActivity());
                break;
            }
            case 3:
                dialog.cancel();
                ((TagListActivity) owner).restart.setChecked(false);
                break;
            case 7:
                ((VideoProviderHandler) owner).selectedOption = which;
                break;
            default:
                dialog.cancel();
        }
    }
}
