/*
 * Links one screen to a Chromecast session through ExoPlayer's CastPlayer. When Play services are
 * available, the constructor takes the shared CastContext, sets up the route button and builds a
 * cast player. prepareMediaItem stores the item and its URL in static fields. When a session
 * becomes available, onCastSessionAvailable loads that item, starts playback and opens
 * ExpandedControlsActivity. When the session ends, the playback position is saved and the player
 * is released and nulled, and a later route-button click rebuilds it; castContext, mediaItem,
 * currentUrl and expandedLaunched are static and shared by every instance.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.neocast.ExpandedControlsActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.concurrent.TimeUnit;

import app.settings.PreferenceStore2;

/*en esta clase manejaremos las sesiones con chromecast*/
public final class CastSessionController implements Player.Listener, SessionAvailabilityListener, View.OnClickListener {
    public Activity activity;
    public View miniController;
    /**
     * Starts true, so onClick cannot rebuild the player until a session has ended at least once.
     */
    public boolean sessionAvailable = true;
    public MediaRouteButton mediaRouteButton;
    public CastPlayer castPlayer;
    public static CastContext castContext;
    public Context context;
    public static MediaItem mediaItem;
    public static String currentUrl;
    public String episodeId = "0";
    public boolean castPrepared = false;
    /**
     * Static and never reset in this class: once set, each later switch to playing reopens the
     * expanded controls.
     */
    public static boolean expandedLaunched = false;
    public CastSessionController(Context context, Activity activity) {
        try {
            this.context = context;
            this.activity = activity;
            // checkPlayServices returns 1 only on SUCCESS, 0 otherwise and -1 if the check throws.
            // Without 1, nothing is set up and castPlayer stays null. Any exception here is
            // swallowed, which can leave setup half done.
            if(checkPlayServices()==1) {
                castContext = CastContext.getSharedInstance(this.context);
                miniController = this.activity.findViewById(R.id.castMiniController);
                mediaRouteButton = this.activity.findViewById(R.id.media_route_button);
                CastButtonFactory.setUpMediaRouteButton(this.context, mediaRouteButton);
                createCastPlayer();
                mediaRouteButton.setOnClickListener(this);
            }
        }catch(Exception ignored){}
    }

    public final void createCastPlayer(){
        try {
            if (checkPlayServices() == 1) {
                // Builds a player only when none exists, so repeated calls keep the current one.
                if (castPlayer == null) {
                    castPlayer = null;
                    castPlayer = new CastPlayer(castContext);
                    castPlayer.setSessionAvailabilityListener(null);
                    castPlayer.clearMediaItems();
                    castPlayer.release();
                    // The player kept is this second instance, which has this controller as both
                    // its playback listener and its session availability listener.
                    castPlayer = new CastPlayer(castContext);
                    castPlayer.addListener(this);
                    castPlayer.setSessionAvailabilityListener(this);
                }
            }
        } catch (Exception ignored){ }
    }

    // Llamado al cerrarse la pantalla que creó el controlador: quita sus listeners del cast
    // player, que sigue registrado en el contexto compartido; la sesión de cast no se cierra.
    public final void release(){
        // The null check is needed because onCastSessionUnavailable may already have nulled the
        // player.
        if (castPlayer != null) {
            castPlayer.setSessionAvailabilityListener(null);
            castPlayer.removeListener(this);
        }
    }

    public final int checkPlayServices(){
        try {
            int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
            if (resultCode != ConnectionResult.SUCCESS) {
                return 0;
            } else {
                return 1;
            }
        }catch(Exception e){
            return -1;
        }
    }

    public final void openExpandedControls(){
        try {
            Intent intent = new Intent(this.activity, ExpandedControlsActivity.class);
            // The second entry of the last video info is parsed to an int and back, so "07"
            // becomes "7" before the case-insensitive match with episodeId. A non-numeric value
            // throws, and the expanded controls are then not opened.
            String chapter = String.valueOf(Integer.parseInt(new PreferenceStore2().getLastVideoInfo(context).get(1)));
            long playPos = 0;
            // The stored float is truncated to whole milliseconds.
            playPos = (long) context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getFloat("last_video_timen", 0);
            if(!TextUtils.isEmpty(chapter)&&!TextUtils.isEmpty(episodeId)&&episodeId.equalsIgnoreCase(chapter)){
                if (context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getBoolean("last_video_set_timen",false)) {
                    if (castPlayer.isPlaying()) {
                        if (playPos > 0) {
                            // Resume extras are added only if the position is more than two
                            // minutes before the end. For example, with a duration of 1,440,000
                            // ms, a position of 1,300,000 passes (limit 1,320,000) and gives the
                            // minute extra "21", while 1,330,000 adds no extras.
                            if (playPos < (castPlayer.getDuration()-120000L)) {
                                intent.putExtra("minute",String.valueOf(TimeUnit.MILLISECONDS.toMinutes(playPos)));
                                intent.putExtra("pos",playPos);
                            }
                        }
                    }
                }
            }
            activity.startActivity(intent);
            // Set only after the launch succeeds; from then on, onIsPlayingChanged reopens this
            // screen.
            expandedLaunched = true;
        }catch(Exception ignored){}
    }
    public final void prepareMediaItem(String url, String mAnimeTitle, String episodeNumber, String animeUrl, String animetitle,String episodeId){
        try {
            this.episodeId = episodeId;
                currentUrl = url;
                Uri mImageUri;
                mImageUri = Uri.parse("https://lh3.googleusercontent.com/ZAD6hRxBmnJQR_M7tkRHL-JJ5ozzUXFdoq4XEyoJtneyiIR4zIR9XthA74VFfEW0pc4=w80");
                MediaMetadata movieMetadata = new MediaMetadata.Builder()
                        .setTitle(mAnimeTitle)
                        .setSubtitle("Episodio " + episodeNumber + " - " + animeUrl)
                        .setArtworkUri(mImageUri)
                        .build();
                String mimeType;
                // The type is picked by substring, and HLS is tested first: "a.m3u8?f.webm" gives
                // HLS. Any URL with neither substring is treated as MP4.
                if(url.contains(".m3u8")) mimeType = "application/x-mpegURL";
                else if(url.contains(".webm")) mimeType = "application/webm";
                else mimeType = "application/mp4";
                Uri mUrl = Uri.parse(url);
                mediaItem = new MediaItem.Builder()
                        .setUri(mUrl)
                        .setMediaId(animetitle + animeUrl + episodeId)
                        .setMediaMetadata(movieMetadata)
                        .setMimeType(mimeType)
                        .build();
        }catch(Exception ignored){}
    }
    // Implementación del método de la interfaz SessionAvailabilityListener.
    @Override
    public void onCastSessionAvailable() {
        sessionAvailable = true;
        // Nothing loads until prepareMediaItem has set currentUrl, and mediaItem comes from that
        // same call.
        if(castPlayer != null && !TextUtils.isEmpty(currentUrl)) {
            if (miniController != null) {
                miniController.setVisibility(View.VISIBLE);
            }
            // Always starts at zero. A saved position is only passed on through the extras in
            // openExpandedControls.
            castPlayer.setMediaItem(mediaItem, /* startPositionMs= */ 0);
            castPlayer.setPlayWhenReady(true);
            castPlayer.prepare();
            castPrepared = true;
            openExpandedControls();
        }
    }

    // Implementación del método de la interfaz SessionAvailabilityListener.
    @Override
    public void onCastSessionUnavailable() {
        try {
            sessionAvailable = false;
            castPrepared = false;
            if (castPlayer != null) {
                try {
                    if (checkPlayServices() == 1) {
                        if (castPlayer != null) {
                            // The position is read here, before the player is cleared, released
                            // and nulled below.
                            long playbackPosition = castPlayer.getCurrentPosition();
                            new PreferenceStore2().setLastVideoTime(context,playbackPosition);
                        }
                    }
                }catch(Exception ignored){
                }
                castPlayer.clearMediaItems();
                castPlayer.setSessionAvailabilityListener(null);
                castPlayer.removeListener(this);
                castPlayer.release();
            }
            // Nulling the player lets a later onClick call createCastPlayer to build a fresh one.
            castPlayer = null;
            if (miniController != null) {
                miniController.setVisibility(View.GONE);
            }
        }catch(Exception ignored){}
    }

    // Implementación del método de la interfaz View.OnClickListener.
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.media_route_button) {
            // A rebuild needs all three: no player, a session that has ended, and media prepared
            // earlier.
            if (castPlayer == null && !sessionAvailable && !TextUtils.isEmpty(currentUrl)) {
                createCastPlayer();
            }
        }
    }

    // Implementación del método de la interfaz Player.Listener.
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        try {
            if (isPlaying && expandedLaunched) {
                openExpandedControls();
            }
        }catch(Exception ignored){}
        // Runs the interface's default handler after this class's own handling.
        Player.Listener.super.onIsPlayingChanged(isPlaying);
    }
}
