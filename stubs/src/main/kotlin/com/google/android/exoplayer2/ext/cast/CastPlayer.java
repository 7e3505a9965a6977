// Stand-in for ExoPlayer 2's Cast extension (its extension-cast artifact is not served): a Player
// for the media of the current Cast session, handing each command on to the served Cast
// framework's RemoteMediaClient. One media item at a time, as the older Java version uses it.
package com.google.android.exoplayer2.ext.cast;

import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public final class CastPlayer extends SimpleBasePlayer {
    /**
     * Moving to another queue item and setting the repeat mode are not offered here, unlike the
     * library's CastPlayer.
     */
    private static final Commands COMMANDS = new Commands.Builder().addAll(COMMAND_PLAY_PAUSE, COMMAND_PREPARE,
            COMMAND_STOP, COMMAND_RELEASE, COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM, COMMAND_SET_MEDIA_ITEM,
            COMMAND_CHANGE_MEDIA_ITEMS, COMMAND_GET_CURRENT_MEDIA_ITEM, COMMAND_GET_TIMELINE).build();

    private final CastContext castContext;
    private final Listener sessionListener = new Listener();
    private SessionAvailabilityListener availabilityListener;
    private RemoteMediaClient client;
    private MediaItem mediaItem;
    private boolean playWhenReady;

    public CastPlayer(CastContext castContext) {
        super(Looper.getMainLooper());
        this.castContext = castContext;
        castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
        setClient(castContext.getSessionManager().getCurrentCastSession());
    }

    public boolean isCastSessionAvailable() {
        return client != null;
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        availabilityListener = listener;
    }

    @Override
    protected State getState() {
        // playWhenReady comes only from the caller and is always reported as a user request, so
        // pausing on the receiver leaves it unchanged; the library's CastPlayer reads it from the
        // remote status with a remote reason.
        State.Builder state = new State.Builder().setAvailableCommands(COMMANDS)
                .setPlayWhenReady(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        if (mediaItem == null) return state.setPlaybackState(STATE_IDLE).build();
        long durationMs = client == null ? C.TIME_UNSET : client.getStreamDuration();
        state.setPlaylist(ImmutableList.of(new MediaItemData.Builder(mediaItem.mediaId).setMediaItem(mediaItem)
                .setDurationUs(durationMs > 0 ? Util.msToUs(durationMs) : C.TIME_UNSET).build()));
        if (client == null) return state.setPlaybackState(STATE_IDLE).build();
        switch (client.getPlayerState()) {
            case MediaStatus.PLAYER_STATE_PLAYING:
            case MediaStatus.PLAYER_STATE_PAUSED:
                state.setPlaybackState(STATE_READY);
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
            case MediaStatus.PLAYER_STATE_LOADING:
                state.setPlaybackState(STATE_BUFFERING);
                break;
            default:
                state.setPlaybackState(client.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED ? STATE_ENDED : STATE_IDLE);
        }
        return state.setContentPositionMs(client.getApproximateStreamPosition()).build();
    }

    @Override
    protected ListenableFuture<?> handleSetPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (client != null) {
            if (playWhenReady) client.play();
            else client.pause();
        }
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleSetMediaItems(List<MediaItem> mediaItems, int startIndex, long startPositionMs) {
        // Only the item at startIndex is kept and loaded, and a negative index picks the first
        // item; the library's CastPlayer loads the whole list as a Cast queue.
        mediaItem = mediaItems.isEmpty() ? null : mediaItems.get(Math.max(startIndex, 0));
        if (mediaItem == null && client != null) client.stop();
        load(startPositionMs == C.TIME_UNSET ? 0 : startPositionMs);
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handlePrepare() {
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleStop() {
        if (client != null) client.stop();
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleSeek(int mediaItemIndex, long positionMs, int seekCommand) {
        // mediaItemIndex is ignored, so a seek stays in the loaded item, while the library's
        // CastPlayer jumps to the asked queue item.
        if (client != null) client.seek(Math.max(positionMs, 0));
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleRelease() {
        castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        setClient(null);
        return Futures.immediateVoidFuture();
    }

    private void load(long positionMs) {
        // An item without a local configuration is silently not loaded here, whereas the library's
        // default converter throws for it.
        if (client == null || mediaItem == null || mediaItem.localConfiguration == null) return;
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        com.google.android.exoplayer2.MediaMetadata itemMetadata = mediaItem.mediaMetadata;
        if (itemMetadata.title != null) metadata.putString(MediaMetadata.KEY_TITLE, itemMetadata.title.toString());
        if (itemMetadata.subtitle != null) metadata.putString(MediaMetadata.KEY_SUBTITLE, itemMetadata.subtitle.toString());
        if (itemMetadata.artworkUri != null) metadata.addImage(new WebImage(itemMetadata.artworkUri));
        MediaInfo info = new MediaInfo.Builder(mediaItem.localConfiguration.uri.toString())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mediaItem.localConfiguration.mimeType)
                .setMetadata(metadata).build();
        client.load(new MediaLoadRequestData.Builder().setMediaInfo(info).setAutoplay(playWhenReady)
                .setCurrentTime(positionMs).build());
    }

    private void setClient(CastSession session) {
        RemoteMediaClient next = session == null ? null : session.getRemoteMediaClient();
        if (client != null) client.unregisterCallback(sessionListener.mediaCallback);
        client = next;
        if (client != null) client.registerCallback(sessionListener.mediaCallback);
        invalidateState();
    }

    private final class Listener implements SessionManagerListener<CastSession> {
        final RemoteMediaClient.Callback mediaCallback = new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                invalidateState();
            }
        };

        private void available(CastSession session) {
            setClient(session);
            if (availabilityListener != null) availabilityListener.onCastSessionAvailable();
        }

        private void unavailable() {
            setClient(null);
            if (availabilityListener != null) availabilityListener.onCastSessionUnavailable();
        }

        @Override public void onSessionStarted(CastSession session, String sessionId) { available(session); }
        @Override public void onSessionResumed(CastSession session, boolean wasSuspended) { available(session); }
        @Override public void onSessionEnded(CastSession session, int error) { unavailable(); }
        @Override public void onSessionSuspended(CastSession session, int reason) { unavailable(); }
        @Override public void onSessionStarting(CastSession session) {}
        @Override public void onSessionStartFailed(CastSession session, int error) {}
        @Override public void onSessionEnding(CastSession session) {}
        @Override public void onSessionResuming(CastSession session, String sessionId) {}
        @Override public void onSessionResumeFailed(CastSession session, int error) {}
    }
}
