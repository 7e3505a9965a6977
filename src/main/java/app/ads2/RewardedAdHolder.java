/*
 * Pairs one load callback with one show callback for a rewarded ad, and creates both in the
 * constructor.
 */
package app.ads2;

public final class RewardedAdHolder {
    public RewardedShowListener showCallback;
    public RewardedLoadListener loadCallback;

    public RewardedAdHolder() {
        this.loadCallback = new RewardedLoadListener();
        this.showCallback = new RewardedShowListener();
    }
}
