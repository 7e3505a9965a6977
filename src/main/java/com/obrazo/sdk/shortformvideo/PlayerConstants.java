package com.obrazo.sdk.shortformvideo;

/**
 * Constants of the short-form video player.
 */
public final class PlayerConstants {
    private PlayerConstants() {
    }

    /**
     * The states a player goes through, as its listeners are told them.
     */
    public enum PlayerState {
        UNKNOWN, UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, VIDEO_CUED
    }
}
