package com.bradania.android.sdk.Public;

/**
 * Outcome of BradaniaSDK.reportConnectionIssue. A report that could not be sent is kept and sent
 * later by the backup worker.
 */
public interface IReportConnectionIssue {
    void onSuccess();

    void onError(String error);
}
