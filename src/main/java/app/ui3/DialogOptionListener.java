/*
 * Handles a choice from a dialog shown by VideoPlayerFragment, acting on that fragment's fields
 * and methods according to the mode passed in.
 */
package app.ui3;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import app.model.ProviderItem;

/**
 * Mode 0 shows the interstitial and then starts a view intent, 5000 ms later while the ad shows.
 * Every other mode treats the clicked index as a position in favoriteProviders.
 */
public final class DialogOptionListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final VideoPlayerFragment owner;

    @Override
    public void onClick(DialogInterface dialog, int i) {
        switch (this.mode) {
    case 0: {
        VideoPlayerFragment videoPlayerFragment = owner;
        videoPlayerFragment.showInterstitial();
    // The intent is delayed only while the owner has a pending ad and no pending reload. Otherwise
    // it starts at once.
    if (owner.pendingAd && !owner.pendingReload) {
        new Handler().postDelayed(() -> owner.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(""))), 5000L);
    } else {
        Uri uri = Uri.parse("");
        Intent viewIntent = new Intent("android.intent.action.VIEW");
        viewIntent.setData(uri);
        videoPlayerFragment.startActivity(viewIntent);
    }
    break;
}
    default: {
        VideoPlayerFragment videoPlayerFragment = owner;
        // The clicked index must be a valid position in favoriteProviders, so the dialog must list
        // its items in the same order.
        ProviderItem provider = (ProviderItem) videoPlayerFragment.favoriteProviders.get(i);
        String optionId = provider.getOption();
        // The option is stored on the owner for every choice, before any branch runs.
        videoPlayerFragment.selectedOption = optionId;
    // The comparison ignores case. "F0" leads to confirmDownload(1) and "F0L" to
    // confirmDownload(2). Any other option loads a preview by the provider's name and then calls
    // playEpisode(1).
    if (optionId.equalsIgnoreCase("F0")) {
        owner.confirmDownload(1);
    } else if (optionId.equalsIgnoreCase("F0L")) {
        owner.confirmDownload(2);
    } else {
        ProviderItem favorite = (ProviderItem) owner.favoriteProviders.get(i);
        owner.loadPreview(favorite.getName());
        owner.playEpisode(1);
    }
    }
}
    }

    public DialogOptionListener(VideoPlayerFragment videoPlayerFragment, int mode) {
        this.mode = mode;
        this.owner = videoPlayerFragment;
    }
}
