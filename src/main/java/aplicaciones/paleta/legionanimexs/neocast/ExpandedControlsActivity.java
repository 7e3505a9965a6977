/*
 * Customises the Cast expanded controller screen and offers to resume playback. onCreate builds a
 * CastPlayer from the shared CastContext and puts an update button in the first button slot, bound
 * to the screen's UIMediaController. onNewIntent reads a position and minute from the incoming
 * intent and shows a resume dialog at most once per instance, needing the player and activity
 * fields set in onCreate. onDestroy saves the player's current position through PreferenceStore2.
 */
package aplicaciones.paleta.legionanimexs.neocast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import aplicaciones.paleta.legionanimexs.R;

import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

import app.listeners.DontShowAgainListener;
import app.listeners.ActionClickListener;

import app.dialog.DialogActionListener;

import app.settings.PreferenceStore2;
import app.settings.DialogFactory;

public class ExpandedControlsActivity extends ExpandedControllerActivity
{

    public CastPlayer castPlayer;

    public ExpandedControlsActivity activity;
    /**
     * Holds the pos extra, a long kept in a float; only whether it is above zero decides if the
     * dialog is shown.
     */
    public float position = 0;
    public String minute = "";
    /**
     * Set once the resume dialog is shown, so later intents to this instance skip the extra
     * reading entirely.
     */
    public boolean reminderShown = false;


    // creación de activity.
    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        try {

            CastContext mCastContext = CastContext.getSharedInstance(this);
            castPlayer = new CastPlayer(mCastContext);

            // Slot 0 is the first customisable button of the expanded controller; binding it to
            // the UIMediaController lets UpdateButtonController react to media status changes.
            ImageView moreButton = getButtonImageViewAt(0);
            moreButton.setImageResource(R.drawable.ic_update_white);
            UpdateButtonController controller = new UpdateButtonController(moreButton);
            UIMediaController uiMediaController = getUIMediaController();
            uiMediaController.bindViewToUIController(moreButton, controller);
            // activity is set last, so if any earlier step throws it stays null and
            // showResumeDialog shows nothing.
            activity = this;

        } catch (Exception e) {
        }
    }


    // m_opciones
    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.casty_discovery, menu);
        CastButtonFactory.setUpMediaRouteButton(this,
                menu,
                R.id.casty_media_route_menu_item);
        return true;
    }


    @Override
    public final void onDestroy()
    {
        try {
            if(castPlayer != null) {
                // The position is read and saved before super.onDestroy, while the player still
                // exists; castPlayer is then cleared.
                long pos = castPlayer.getCurrentPosition();
                PreferenceStore2 preferenceStore = new PreferenceStore2();
                preferenceStore.setLastVideoTime(activity, pos);
                castPlayer = null;
            }

        } catch (Exception e) {
        }

        super.onDestroy();
    }


    public final class UpdateButtonController extends UIController {
        public final View buttonView;

        // ctor
        public UpdateButtonController(View animeView) {
            this.buttonView = animeView;
            animeView.setOnClickListener(new ActionClickListener(this,5));
        }

        @Override
        public final void onMediaStatusUpdated() {

            try {

                // Runs on every media status update, keeping the button visible whatever the
                // status.
                buttonView.setVisibility(View.VISIBLE);

            } catch (Exception e) { }

        }

    } // end class


    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try
        {

            if(!reminderShown)
            {
                // Extras are read from the intent passed to this call. The new intent becomes
                // current only at the end of this method.
                Intent mediaIntent = intent;
                position = mediaIntent.getLongExtra("pos", 0);
                minute = mediaIntent.getStringExtra("minute");

                // forzado (hack) para determinar los datos del play que se viene llamando.
                Bundle extras = intent.getExtras();
                // When the keys are present the Bundle reads give the same values; when minute is
                // missing it stays null, which TextUtils.isEmpty treats as empty.
                if(extras != null)
                {
                    if(extras.containsKey("pos")){
                        position = (long) extras.getLong("pos");
                    }
                    if(extras.containsKey("minute")){
                        minute = (String) extras.getString("minute");
                    }
                }

                // Example: pos 0 with any minute shows nothing and leaves reminderShown false, so
                // a later intent can still trigger the dialog; pos 120000 with a non-empty minute
                // shows it once.
                if(position > 0 && !TextUtils.isEmpty(minute))
                {
                    showResumeDialog();
                    reminderShown = true;
                }

            }

        } catch (Exception ex) {
        }

        setIntent(intent);
    }


    @Override
    public final void onResume() {
        super.onResume();
    }


    public final void showResumeDialog()
    {

        try {

            final PreferenceStore2 preferenceStore = new PreferenceStore2();

            // avoid null exceptions
            if(castPlayer != null && activity != null)
            {
                AlertDialog.Builder adb = DialogFactory.createBuilder(activity);
                adb.setPositiveButton(R.string.ok, new DontShowAgainListener(this, preferenceStore,2));
                adb.setNegativeButton(R.string.cancel, new DialogActionListener(this, preferenceStore, 4));
                // Not cancelable, so the dialog closes only through one of its two buttons, each
                // passing the choice to its listener with the shared PreferenceStore2.
                adb.setCancelable(false);
                adb.setTitle("Recordatorio");
                adb.setMessage("\u00bfDeseas continuar donde te quedaste min " +minute + " ?");

                AlertDialog ad = adb.create();
                ad.show();
            }
        }
        catch (Exception e)
        {
        }
    }

} // end class
