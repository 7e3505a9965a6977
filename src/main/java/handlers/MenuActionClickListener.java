package handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import aplicaciones.paleta.legionanimexs.R;

import browser.ActivityLauncher;

/**
 * The long-press menu of an email address: 0 opens an email chooser addressed to it, 1 and 2 copy
 * it. kind names the menu for the screen that builds it.
 */
public final class MenuActionClickListener implements DialogInterface.OnClickListener {
    public final ActivityLauncher launcher;
    public final String address;
    public final int kind;

    public MenuActionClickListener(ActivityLauncher launcher, String address, int kind) {
        this.launcher = launcher;
        this.address = address;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        if (index == 0) {
            launcher.context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", address, null)), launcher.context.getString(R.string.email)));
        } else if (index == 1 || index == 2) {
            launcher.callback.copyToClipboard(address);
            launcher.makeToast(launcher.context.getString(R.string.message_copy_to_clipboard)).show();
        }
    }
}
