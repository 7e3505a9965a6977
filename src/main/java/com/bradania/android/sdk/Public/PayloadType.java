package com.bradania.android.sdk.Public;

/**
 * Codec of the VoIP test's RTP packets, with its RTP payload type number.
 */
public enum PayloadType {
    G723_2(4);

    public final int value;

    PayloadType(int value) {
        this.value = value;
    }
}
