/*
 * Handles a dialog button press for two owning fragments, chosen by actionType: 0 means the owner
 * is a LyricsDetailFragment, and any other value means an AnimeDetailFragment. In each branch
 * codes[0] picks the action and url, text and payload supply its inputs. The dialog is cancelled
 * after each action, and codes must be non-empty with the owner of the matching type, or a cast
 * fails.
 */
package app.ui3;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.settings.Downloader;
import app.model.SoundtrackInfo;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final Object payload;
    public final Fragment owner;
    public final int actionType;
    public final int[] codes;
    public final String url;
    public final String text;

    public DialogActionListener(Fragment owner, int[] codes, String url, String text, Object payload, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
        this.codes = codes;
        this.url = url;
        this.text = text;
        this.payload = payload;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        switch (this.actionType) {
            case 0: {
                // codes[0] of 0 opens url in a viewer; any other value opens a video from text
                // using the SoundtrackInfo payload.
                if (this.codes[0] == 0) {
                    ((LyricsDetailFragment)this.owner).startActivity(new Intent("android.intent.action.VIEW", Uri.parse((String)this.url)));
                } else {
                    ((LyricsDetailFragment)this.owner).appUtils.openVideoUrl(this.text, (SoundtrackInfo)this.payload, ((LyricsDetailFragment)this.owner).getActivity());
                }
                dialog.cancel();
                return;
            }
            default: {
                // In this branch, 2 opens url, 1 shares text as an image of the fragment's
                // rootView, and any other value downloads it.
                if (this.codes[0] == 2) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        // Exceptions from the launch, such as no app handling the URL, are
                        // swallowed.
                        intent.setData(Uri.parse(this.url));
                        ((AnimeDetailFragment)this.owner).startActivity(intent);
                    } catch (Exception ignored) {
                    }
                } else if (this.codes[0] == 1) {
                    ((AnimeDetailFragment)this.owner).helper.setActivity(((AnimeDetailFragment)this.owner).getActivity());
                    ((AnimeDetailFragment)this.owner).helper.shareImage(this.text, ((AnimeDetailFragment)this.owner).rootView);
                } else {
                    ((AnimeDetailFragment)this.owner).helper.setActivity(((AnimeDetailFragment)this.owner).getActivity());
                    // Downloads text as a "jpg", named after the fragment's current name text,
                    // with the String payload passed alongside.
                    new Downloader().startDownload(((AnimeDetailFragment)this.owner).getActivity(), ((AnimeDetailFragment)this.owner).context, "android", this.text, ((AnimeDetailFragment)this.owner).nameText.getText().toString(), (String)this.payload, "jpg");
                }
                dialog.cancel();
                return;
            }
        }
    }
}
