/*
 * Runs one of seven click actions chosen by the kind fixed at construction, casting the stored
 * target to the type that branch needs. Branches 0 and 1 read static URL and title fields of a
 * video screen and pass them, with instance fields, to that screen's player chooser, or show a
 * toast when the URL is empty. The other branches dismiss a game's result dialog, drive a search
 * view, seek a cast player forward, or close an overlay and remove it from its activity's window.
 */
package app.listeners;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.activities.ui.ProVideoActivity;
import aplicaciones.paleta.legionanimexs.activities.ui.ProWebViewActivity;
import aplicaciones.paleta.legionanimexs.neocast.ExpandedControlsActivity;

import app.ui3.EmissionFragment;
import app.ui3.EpisodesFragment;
import app.ui3.HangmanFragment;
import overlay.OverlayView;

/**
 * Escucha de clics que ejecuta una acción distinta según el tipo
 */

public final class ActionClickListener implements View.OnClickListener {
    /**
     * kind picks the branch and fixes the type target must have: 0 ProVideoActivity, 1
     * ProWebViewActivity, 2 HangmanFragment, 3 EmissionFragment, 4 EpisodesFragment, 5
     * ExpandedControlsActivity.UpdateButtonController, anything else OverlayView. A mismatch
     * throws ClassCastException on click.
     */
    public final int      kind;
    /**
     * Object whose concrete type must match kind; it is cast only when onClick runs, so a wrong
     * pairing is not caught at construction.
     */
    public final Object     target;

    public ActionClickListener(Object target,int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick (View view){
        switch (kind){
            case 0:
                ProVideoActivity activity = (ProVideoActivity)target;
                // urlTmp is static, so it holds the last value set by any instance. A null or
                // empty value shows a toast instead of loading.
                if (!TextUtils.isEmpty(ProVideoActivity.urlTmp)) {
                    activity.playerHelper.showPlayerChooser(
                            ProVideoActivity.urlTmp,
                            activity.type_player,
                            activity.seriesId,
                            activity.nextChapterId,
                            activity,
                            activity.urlfvsfix,
                            ProVideoActivity.serieName,
                            ProVideoActivity.episodio,
                            activity.chapterId
                    );
                } else {
                    Toast.makeText(activity.appContext,
                            "Upps no fue posible obtener enlace de v\u00eddeo.", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case 1:
                final ProWebViewActivity proWebViewActivity = (ProWebViewActivity)target;
                // Same flow as branch 0 but with ProWebViewActivity's static currentVideoUrl; the
                // fallback toast is shown on activityInstance rather than on the target itself.
                if (!TextUtils.isEmpty(ProWebViewActivity.currentVideoUrl)) {
                    proWebViewActivity.playbackController.showPlayerChooser(
                            ProWebViewActivity.currentVideoUrl,
                            proWebViewActivity.player,
                            proWebViewActivity.animeId,
                            proWebViewActivity.nextEpisodeId,
                            proWebViewActivity,
                            proWebViewActivity.videoUrl,
                            ProWebViewActivity.animeName,
                            ProWebViewActivity.episodeName,
                            proWebViewActivity.episodeId
                    );
                } else {
                    Toast.makeText(proWebViewActivity.activityInstance,
                            "Favor de dar play video again", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case 2:
                HangmanFragment itemView = (HangmanFragment)target;
                // The sound is stopped only when present and still playing; the result dialog is
                // dismissed in every case.
                if (itemView.wrongSound != null && itemView.wrongSound.isPlaying()) {
                    itemView.wrongSound.stop();
                }
                itemView.resultDialog.dismiss();
                break;
            case 3:
                EmissionFragment fragment = (EmissionFragment)target;
                // With a saved non-empty search, the view is collapsed first and the saved text is
                // then put into the edit field.
                if(fragment.emissionSearch != null && !TextUtils.isEmpty(fragment.emissionSearch)){
                    fragment.searchView.setIconified(true);
                    fragment.searchEditText.setText(fragment.emissionSearch);
                }
                break;
            // Expands the episodes search view; nothing is written into it.
            case 4:
                ((EpisodesFragment)target).searchView.setIconified(false);
                break;
            case 5:
                // The button's view belongs to the expanded controls screen, which holds the player.
                final ExpandedControlsActivity owner = (ExpandedControlsActivity) ((ExpandedControlsActivity.UpdateButtonController) target).buttonView.getContext();
                try{
                    if (owner.castPlayer!=null) {
                        // Jumps 80000 ms, that is 80 seconds, past the current position; e.g. at
                        // 60000 ms the seek target is 140000 ms. Nothing happens without a player,
                        // and any exception from the seek is dropped.
                        owner.castPlayer.seekTo(owner.castPlayer.getCurrentPosition() + 80000);
                    }
                }catch(final Exception e){
                    // se ignora cualquier error al adelantar
                }
                break;
            default:
                final OverlayView overlay = (OverlayView)target;
                // The callback, if any, is told before the overlay is hidden and removed; the
                // removal casts the overlay's context to Activity and uses that activity's decor
                // view as the parent.
                if(overlay.getCallback()!=null){
                    overlay.getCallback().onClose();
                }
                overlay.setVisibility(View.GONE);
                ((ViewGroup)((Activity) overlay.getContext()).getWindow().getDecorView()).removeView(overlay);
        }
    }
}
