package browser;

import android.content.DialogInterface;

import aplicaciones.paleta.legionanimexs.R;

/**
 * The long-press menu of a link: 0 copies the link, 1 copies its text, 2 saves what it points to.
 */
public final class LinkMenuClickListener implements DialogInterface.OnClickListener {
    public final ActivityLauncher launcher;
    public final String link;

    public LinkMenuClickListener(ActivityLauncher launcher, String link) {
        this.launcher = launcher;
        this.link = link;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        if (index == 0 || index == 1) {
            launcher.callback.copyToClipboard(link);
            launcher.makeToast(launcher.context.getString(R.string.message_copy_to_clipboard)).show();
        } else if (index == 2) {
            launcher.callback.downloadImage(link);
        }
    }
}
