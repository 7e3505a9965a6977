package com.bradania.android.sdk.Public;

/**
 * Outcome of a VoIP test: packets sent and echoed back, their mean round trip and its jitter.
 */
public interface IVoIPTestListener {
    void onFinished(int sent, int received, double averageRttMs, double jitterMs);

    void onError(String error);
}
