/*
 * Declares RTP protocol constants: a version enum whose UNKNOWN member carries -1, and an
 * exception type that nests two error reasons.
 */
package com.bradania.android.sdk.VoIP.Rtp;

public class RealtimeTransportProtocol {

    public enum RtpVersion {

        VER0(0), VER1(1), VER2(2), UNKNOWN(-1);

        public final int value;

        RtpVersion(int value) {
            this.value = value;
        }
    }

    public static class RtpException extends Exception {

        public enum RtpErrorReason {
            PACKET_SIZE_TOO_SMALL,
            INVALID_HEADER
        }
    }
}
