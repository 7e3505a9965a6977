/*
 * Decides when interstitial, rewarded and banner ads may appear, and drives Google Mobile Ads
 * (AdMob) and Unity Ads to load and show them, with AdManager helpers as a fallback. Values from
 * PreferenceStore steer every path: the slot-two value 3 selects the Unity-first route, the
 * distribution screen from getAdMode picks which banner set is shown, and preference 11 sets the
 * view intervals that canShowAd counts against. The banner setup methods cache the views they
 * receive into fields, and the visibility and margin methods later use those fields, so a setup
 * call has to come first. Unity load and show listeners are fields that report back through
 * adCallback and rewardCallback, and callbackPending decides whether interstitial events reach
 * adCallback.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import callbacks.AdManagerListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import org.json.JSONObject;

import setup.AppSetup;

/**
 * Implements the Unity initialization listener and AdManagerListener so that the instance itself
 * is passed as the listener to UnityAds.initialize and to each AdManager it builds. All state
 * lives in public fields, shared by the setup, visibility and listener code.
 */
public final class AdController implements IUnityAdsInitializationListener, AdManagerListener {
    public Context context;
    /**
     * Opened once per controller with the flag false. Every decision below reads the slot mode,
     * distribution screen, stored flag, intervals and timestamps through it.
     */
    public final PreferenceStore settings;

    /**
     * Built only in the constructor, and only when the stored flag is "1" and the slot-two value
     * is 3. Otherwise it stays null, and showFullscreenAd reports false.
     */
    public AdManager fullscreenHelper;
    /**
     * Banner fallbacks used when a Unity banner fails to load. setupBanners creates the first two
     * once, while setupSingleBanner replaces the third on each qualifying call. loadUnityBanner
     * picks one by its innerIndex.
     */
    public AdManager bannerHelperOne;
    public AdManager bannerHelperTwo;
    public AdManager bannerHelperThree;

    /**
     * Each field is set by the setup methods only while it is still null, so the first views
     * passed in stay in use. setupBanners puts the top and bottom size layouts into containerFour
     * and containerFive and the AdView holders into containerOne and containerTwo.
     * setupAdmobBanner fills containerFive and containerTwo, and containerThree comes from
     * setupSingleBanner.
     */
    public RelativeLayout containerFour, containerFive, containerOne, containerTwo, containerThree;
    /**
     * Top, bottom and single-banner AdViews, cached the same first-wins way. Later checks read
     * these fields, not the views passed to the current call.
     */
    public AdView adViewOne, adViewTwo, adViewThree;
    /**
     * Holds the last AdMob rewarded ad loaded by loadRewardedVideo, or null after a failed load.
     */
    public RewardedAd rewardedAd;
    /**
     * Kept for the Unity listeners, which fire after the load call returns and need an Activity to
     * show into.
     */
    public Activity rewardedActivity;
    public Activity interstitialActivity;

    public AdCallback adCallback;
    public RewardCallback rewardCallback;
    /**
     * True only between showAdWithCallback and the next tryShowInterstitial. While it is false,
     * the interstitial listeners drop their events instead of calling adCallback.
     */
    public boolean callbackPending = false;
    /**
     * Copied from loadRewardedAd and handed back unchanged through onRewarded, on both the AdMob
     * and the Unity reward paths.
     */
    public boolean rewardRequested = false;

    /**
     * Reads preferences right away. An exception inside the try is swallowed and leaves
     * fullscreenHelper null.
     */
    public AdController(Context activity_context) {
        context = activity_context;
        settings = new PreferenceStore(activity_context, false);
        try {
            int mix_slot_mode = settings.getSlotTwoValue();
            if (settings.getStoredFlag().equals("1") && mix_slot_mode == 3)
                fullscreenHelper = new AdManager(context, this);
        } catch(Exception e) {}
    }

    /**
     * Receives the outcome of a rewarded request: onRewarded after an AdMob reward is earned or a
     * Unity rewarded show completes, and onRewardUnavailable when Unity cannot be used or fails to
     * load. It must be set through initRewarded before loadRewardedAd, which calls it without a
     * null check.
     */
    public interface RewardCallback {

        void onRewarded(boolean rewardRequested);

        void onRewardUnavailable();
    }

    /**
     * Receives Unity interstitial events, forwarded only while callbackPending is true.
     * onShowFailed covers both load failures and show failures.
     */
    public interface AdCallback {

        void onShowStart();

        void onShowFailed();

        void onAdClicked();

        void onShowComplete();
    }

    /**
     * Returns a frequency value for a mode: 24, unless the eighth field of preference 11 overrides
     * it. Worked example: with a field value of 30, fullscreen and mode 1, 30 becomes 29, and the
     * cap then turns anything of 24 or more into 23. Non-fullscreen values of 25 or more become
     * 24. A mode of 3 or higher always gives 24, whatever the preference says.
     */
    public final int getFrequencyLimit(int mode, boolean isFullscreen) {
        int frequency = 24;

        String rawPrefs = settings.getPrefValue(11);
        if (!TextUtils.isEmpty(rawPrefs) && rawPrefs.contains(",")) {
            // The list needs at least eight fields and a number in the eighth. Otherwise the
            // exception leaves this method, because nothing here catches it.
            String[] split = rawPrefs.split(",");
            frequency = Integer.parseInt(split[7]);

            // Applied before the caps, so a fullscreen value of 24 turns into 23 and then passes
            // the fullscreen cap unchanged.
            if (isFullscreen)
                frequency = frequency - 1;
        }

        if (mode < 3) {
            if (isFullscreen) {
                frequency = (frequency >= 24) ? 24 - 1 : frequency;
            } else {
                frequency = (frequency >= 25) ? 24 : frequency;
            }
        } else {
            frequency = 24;
        }

        return frequency;
    }

    /**
     * Parses a status reply, then stores or clears a date range. The details value is read with
     * toString and parsed again, so it may arrive as a nested object or as a string holding JSON.
     * Any parse error or missing key jumps to the empty catch, which also skips the
     * setUpdateTime(6) stamp. Only a reply that parses completely records its time.
     */
    public final void applyProStatus(String jsonData) {
        try {
            JSONObject outerObj = new JSONObject(jsonData);

            // status may be a number or a numeric string, since it goes through toString and
            // parseInt. Any value other than 1 clears the range.
            int status = Integer.parseInt(outerObj.get("status").toString());

            if (status == 1) {
                // Boolean.parseBoolean gives true only for the text true, in any letter case.
                // Anything else clears the range.
                boolean isPro = Boolean.parseBoolean(outerObj.get("isPro").toString());

                if (isPro) {
                    String details = outerObj.get("details").toString();
                    JSONObject innerObj = new JSONObject(details);

                    String dStart = innerObj.get("starts_at").toString();
                    String dEnd = innerObj.get("ends_at").toString();

                    settings.saveDateRange(dStart, dEnd, isPro);
                } else {
                    settings.clearDateRange();
                }
            } else {
                settings.clearDateRange();
            }
            settings.setUpdateTime(6);
        } catch(Exception e) {}
    }

    /**
     * Counts one more view for a mode and returns true when an ad should be shown. That happens on
     * the mode's interval, or for mode 0 when its stored time is past the expiry window. Example:
     * a stored count of 3 for mode 0 with af 4 gives count 4, and 4 % 4 == 0, so the result is
     * true. Mode 2 has no interval term, so it is always off-interval and returns false. With
     * writeCount false the count is read but not saved, so every call tests the same count.
     */
    public final boolean canShowAd(int mode, boolean writeCount) {
        boolean blocked = true;

        settings.ensurePrefs();
        // A mode with no stored count starts from 1, so its first call tests 2. mode must be a
        // valid index into PreferenceStore.timesKeys.
        int count = settings.myNeoPrefs.getInt(PreferenceStore.timesKeys[mode], 1) + 1;
        if (writeCount)
            settings.setTimesValue(count, mode);

        // Interval settings come from the comma-separated preference 11
        int af = 4, fs = 7, pr_af = 6, pr_l = 50, xtra = 15, rv = 10;
        int pay_time_expiry = 360;

        // The fields come in this order: af, fs, pr_af, pr_l, xtra, expiry hours, rv. A
        // non-number, or a list shorter than seven fields, throws out of this method.
        String rawPrefs = settings.getPrefValue(11);
        if (!TextUtils.isEmpty(rawPrefs) && rawPrefs.contains(",")) {
            String[] split = rawPrefs.split(",");

            af = Integer.parseInt(split[0]);
            fs = Integer.parseInt(split[1]);
            pr_af = Integer.parseInt(split[2]);
            pr_l = Integer.parseInt(split[3]);
            xtra = Integer.parseInt(split[4]);
            pay_time_expiry = Integer.parseInt(split[5]);
            rv = Integer.parseInt(split[6]);
        }

        // A value at or above its limit is replaced: af 5+ by 4, fs 8+ by 7, pr_af 7+ by 6, pr_l
        // 51+ by 50, xtra 26+ by 15 and rv 21+ by 5. Smaller values, including zero and negatives,
        // pass through. A zero reaches the modulo only for its own mode, and then it throws
        // ArithmeticException.
        af = (af >= 5) ? 4 : af;
        fs = (fs >= 8) ? 7 : fs;
        pr_af = (pr_af >= 7) ? 6 : pr_af;
        pr_l = (pr_l >= 51) ? 50 : pr_l;
        xtra = (xtra >= 26) ? 15 : xtra;
        rv = (rv >= 21) ? 5 : rv;

        // With an interval of 1, every mode 0 count is on-interval, so mode 0 always returns true.
        if (settings.matchesLaCode(1))
            af = 1;

        AppSetup appSetup = new AppSetup();

        // Each term is true unless the call's own mode hits its interval. Short-circuiting means
        // only that mode's modulo is evaluated. Mode map: 0 uses af, 1 fs, 3 pr_af, 4 pr_l, 5 xtra
        // and 6 rv.
        if ((mode != 0 || count % af != 0) && (mode != 1 || count % fs != 0) && (mode != 3 || count % pr_af != 0)
                && (mode != 4 || count % pr_l != 0) && (mode != 5 || count % xtra != 0) && (mode != 6 || count % rv != 0)) {
            // Off-interval, mode 0 still returns true when stored time 8 is not 1 and
            // isWithin reports false for pay_time_expiry hours. Every other off-interval
            // case returns false.
            if (mode == 0 && settings.getUpdateTime(8) != 1L
                    && !appSetup.isWithin(settings.getUpdateTime(8), pay_time_expiry, "hrs")) {
                // Restarts the mode 0 expiry clock when the timed ad is granted and the count is
                // being written.
                if (writeCount)
                    settings.setUpdateTime(8);
            } else {
                blocked = false;
            }
        }

        return blocked;
    }

    /**
     * Shows a rewarded ad. In slot mode 3 it goes straight to Unity; otherwise a preloaded AdMob
     * ad is shown first and Unity is the fallback. The Unity path loads the rewardedVideo
     * placement, rewardedLoadListener shows it once loaded, and the reward arrives later through
     * rewardedShowListener. If Unity is not initialized or the activity is null,
     * onRewardUnavailable fires at once.
     */
    public final void loadRewardedAd(Activity activity, boolean isRewarded_unlocked) {
        int mix_slot_mode = settings.getSlotTwoValue();
        rewardRequested = isRewarded_unlocked;

        // A null activity keeps the one from an earlier call for the Unity show listener.
        if (activity != null) {
            rewardedActivity = activity;
        }

        if (mix_slot_mode == 3) {
            if (UnityAds.isInitialized() && activity != null) {
                UnityAds.load("rewardedVideo", rewardedLoadListener);
                // Calls initUnityAds, which does nothing here because Unity is already initialized
                // on this branch. In slot mode 3, strategy 0 loads no AdMob ad.
                prepareRewardedAd(0, activity);
            } else {
                rewardCallback.onRewardUnavailable();
            }
        } else {
            if (rewardedAd != null) {
                // FullScreenCallback receives this controller and the activity. The earned-reward
                // listener below reports rewardRequested back to rewardCallback.
                rewardedAd.setFullScreenContentCallback(new FullScreenCallback(this, activity));
                rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        rewardCallback.onRewarded(rewardRequested);
                    }
                });
            } else {
                if (UnityAds.isInitialized() && activity != null) {
                    UnityAds.load("rewardedVideo", rewardedLoadListener);
                    // Outside slot mode 3 this also starts loadRewardedVideo, so an AdMob ad may
                    // be ready for the next request.
                    prepareRewardedAd(0, activity);
                } else {
                    rewardCallback.onRewardUnavailable();
                }
            }
        }
    }

    /**
     * Shows the top or the bottom banner set for the current distribution screen, or hides both.
     * Any exception, such as a container still null before setup, is swallowed and may leave the
     * views partly updated.
     */
    public final void updateBannerVisibility(int slot) {
        try {
            int order = getAdMode();
            int mix_slot_mode = settings.getSlotTwoValue();

            // Slot 8 hides banners whatever the order. Order 1 shows the top set and any other
            // nonzero order shows the bottom set. Without Fadb in non-Unity mode, only the AdViews
            // change.
            if (order == 0 || slot == 8) {
                if (mix_slot_mode == 3) {
                    containerFour.setVisibility(View.GONE);
                    containerFive.setVisibility(View.GONE);
                    containerOne.setVisibility(View.GONE);
                    containerTwo.setVisibility(View.GONE);
                } else {
                    adViewOne.setVisibility(View.GONE);
                    adViewTwo.setVisibility(View.GONE);

                    if (settings.hasFadb()) {
                        containerFour.setVisibility(View.GONE);
                        containerFive.setVisibility(View.GONE);
                        containerOne.setVisibility(View.GONE);
                        containerTwo.setVisibility(View.GONE);
                    }
                }
            } else {
                if (order == 1) {
                    if (mix_slot_mode == 3) {
                        containerFour.setVisibility(View.VISIBLE);
                        containerFive.setVisibility(View.GONE);

                        containerOne.setVisibility(View.VISIBLE);
                        containerTwo.setVisibility(View.GONE);
                    } else {
                        adViewOne.setVisibility(View.VISIBLE);
                        adViewTwo.setVisibility(View.GONE);

                        if (settings.hasFadb()) {
                            containerFour.setVisibility(View.VISIBLE);
                            containerFive.setVisibility(View.GONE);

                            containerOne.setVisibility(View.VISIBLE);
                            containerTwo.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (mix_slot_mode == 3) {
                        containerFour.setVisibility(View.GONE);
                        containerFive.setVisibility(View.VISIBLE);

                        containerOne.setVisibility(View.GONE);
                        containerTwo.setVisibility(View.VISIBLE);
                    } else {
                        adViewOne.setVisibility(View.GONE);
                        adViewTwo.setVisibility(View.VISIBLE);

                        if (settings.hasFadb()) {
                            containerFour.setVisibility(View.GONE);
                            containerFive.setVisibility(View.VISIBLE);

                            containerOne.setVisibility(View.GONE);
                            containerTwo.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Sets a top or bottom margin on a view chosen by type and makes the view visible.
     * Distribution 2 puts the margin at the bottom; 1, and any value other than 0 or 2, puts it at
     * the top. Distribution 0 follows the slot, matching refreshBannerVisibility: slots 4 to 7 and
     * 15 to 19 get a bottom margin, slots 9 to 13 a top margin, and slots 8, 14 and all others
     * none. Example: distribution 0, slot 10 and margin 96 give top 96 and bottom 0.
     */
    public final void applyMargins(Object target, int type, int margin, int slot) {
        int bottomMargin = 0;
        int topMargin = 0;

        int screenMode = getAdMode();
        if (screenMode == 2) {
            bottomMargin = margin;
        } else if (screenMode == 0) {
            if ((slot >= 4 && slot <= 7) || (slot >= 15 && slot <= 19)) {
                bottomMargin = margin;
            } else if (slot >= 9 && slot <= 13) {
                topMargin = margin;
            }
        } else {
            topMargin = margin;
        }

        // type selects the cast: 1 RecyclerView, 2 NestedScrollView, 3 LinearLayout, 4
        // RelativeLayout, 5 WebView, 6 FrameLayout, 7 ImageView. Any other type does nothing. A
        // target of the wrong class throws ClassCastException, and the layout params must be
        // MarginLayoutParams. Left and right margins are reset to 0.
        if (type == 1) {
            RecyclerView list = (RecyclerView) target;
            ViewGroup.MarginLayoutParams scrollParams = (ViewGroup.MarginLayoutParams) list.getLayoutParams();
            scrollParams.setMargins(
                    0,
                    topMargin,
                    0,
                    bottomMargin
            );
            list.setLayoutParams(scrollParams);
            list.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            NestedScrollView listScroll = (NestedScrollView) target;
            ViewGroup.MarginLayoutParams scrollParams = (ViewGroup.MarginLayoutParams) listScroll.getLayoutParams();
            scrollParams.setMargins(
                    0,
                    topMargin,
                    0,
                    bottomMargin
            );
            listScroll.setLayoutParams(scrollParams);
            listScroll.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            LinearLayout container = (LinearLayout) target;
            ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            containerParams.setMargins(
                    0,
                    topMargin,
                    0,
                    bottomMargin
            );
            container.setLayoutParams(containerParams);
            container.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            RelativeLayout container = (RelativeLayout) target;
            ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            containerParams.setMargins(
                    0,
                    topMargin,
                    0,
                    bottomMargin
            );
            container.setLayoutParams(containerParams);
            container.setVisibility(View.VISIBLE);
        } else if (type == 5) {
            WebView webView = (WebView) target;
            ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
            containerParams.setMargins(
                    0,
                    topMargin,
                    0,
                    bottomMargin
            );
            webView.setLayoutParams(containerParams);
            webView.setVisibility(View.VISIBLE);
        } else if (type == 6) {
            FrameLayout container = (FrameLayout) target;
            ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            containerParams.setMargins(
                    0,
                    topMargin,
                    0,
                    bottomMargin
            );
            container.setLayoutParams(containerParams);
            container.setVisibility(View.VISIBLE);
        } else if (type == 7) {
            ImageView container = (ImageView) target;
            ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            containerParams.setMargins(
                    0,
                    topMargin,
                    0,
                    bottomMargin
            );
            container.setLayoutParams(containerParams);
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the interval check, writing the count, and starts an interstitial when it passes. It
     * uses Unity when Unity is initialized and the activity is non-null, and the AdManager
     * fallback otherwise; the same steps run in both slot modes. callbackPending is cleared first,
     * so Unity events from this call are not forwarded. The result is the interval decision, not
     * whether an ad was actually shown.
     */
    public final boolean tryShowInterstitial(Activity activity, int screenIndex) {
        boolean interstitialAdStatus = false;
        this.callbackPending = false;
        try	{
            int mix_slot_mode = settings.getSlotTwoValue();
            interstitialAdStatus = canShowAd(screenIndex, true);
            if(mix_slot_mode == 3 && interstitialAdStatus) {
                if (UnityAds.isInitialized() && activity != null) {
                    loadUnityInterstitial(activity);
                } else {
                    showFullscreenAd();
                }
            } else {
                if(interstitialAdStatus) {
                    if (UnityAds.isInitialized() && activity != null) {
                        loadUnityInterstitial(activity);
                    } else {
                        showFullscreenAd();
                    }
                }
            }
        } catch(Exception e) {}
        return interstitialAdStatus;
    }

    /**
     * Works like tryShowInterstitial, but with adCallback armed. When the interval check passes,
     * the Unity path returns true at once and its outcome arrives later through adCallback, while
     * the fallback returns whether AdManager showed its interstitial. When the check fails, it
     * initializes Unity if supported and not yet initialized, then returns false.
     */
    public final boolean showAdWithCallback(Activity activity, int screenIndex, AdCallback callback) {
        this.adCallback = callback;
        this.callbackPending = true;

        boolean blocked = false;
        try	{
            int mix_slot_mode = settings.getSlotTwoValue();
            blocked = canShowAd(screenIndex, true);

            if (mix_slot_mode == 3 && blocked) {
                if (UnityAds.isInitialized() && activity != null) {
                    loadUnityInterstitial(activity);
                    return blocked;
                } else {
                    return showFullscreenAd();
                }
            } else if (blocked) {
                if (UnityAds.isInitialized() && activity != null) {
                    loadUnityInterstitial(activity);
                    return blocked;
                } else {
                    boolean fs_ad_status = showFullscreenAd();
                    return fs_ad_status;
                }
            }

            if (UnityAds.isSupported()) {
                if (!UnityAds.isInitialized())
                    UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", false, this);
            }
        } catch(Exception e1) {}
        return blocked;
    }

    /**
     * Makes the same top, bottom or hidden choice as updateBannerVisibility, keyed only on the
     * distribution screen, and takes its argument as the slot mode. There is no try here, so a
     * container or AdView that is still null throws to the caller.
     */
    public final void updateVisibility(int mode) {
        int order = getAdMode();
        if (order == 0) {
            if (mode == 3) {
                containerFour.setVisibility(View.GONE);
                containerFive.setVisibility(View.GONE);

                containerOne.setVisibility(View.GONE);
                containerTwo.setVisibility(View.GONE);
            } else {
                adViewOne.setVisibility(View.GONE);
                adViewTwo.setVisibility(View.GONE);

                if (settings.hasFadb()) {
                    containerFour.setVisibility(View.GONE);
                    containerFive.setVisibility(View.GONE);

                    containerOne.setVisibility(View.GONE);
                    containerTwo.setVisibility(View.GONE);
                }
            }
        } else {
            if (order == 1) {
                if (mode == 3) {
                    containerFour.setVisibility(View.VISIBLE);
                    containerFive.setVisibility(View.GONE);

                    containerOne.setVisibility(View.VISIBLE);
                    containerTwo.setVisibility(View.GONE);
                } else {
                    adViewOne.setVisibility(View.VISIBLE);
                    adViewTwo.setVisibility(View.GONE);

                    if (settings.hasFadb()) {
                        containerFour.setVisibility(View.VISIBLE);
                        containerFive.setVisibility(View.GONE);

                        containerOne.setVisibility(View.VISIBLE);
                        containerTwo.setVisibility(View.GONE);
                    }
                }
            } else {
                if (mode == 3) {
                    containerFour.setVisibility(View.GONE);
                    containerFive.setVisibility(View.VISIBLE);

                    containerOne.setVisibility(View.GONE);
                    containerTwo.setVisibility(View.VISIBLE);
                } else {
                    adViewOne.setVisibility(View.GONE);
                    adViewTwo.setVisibility(View.VISIBLE);

                    if (settings.hasFadb()) {
                        containerFour.setVisibility(View.GONE);
                        containerFive.setVisibility(View.VISIBLE);

                        containerOne.setVisibility(View.GONE);
                        containerTwo.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Makes the placeholder visible and returns true when its width and height are both
     * MATCH_PARENT (-1). Any other size records setLal(-1) and returns false, and a null
     * placeholder returns false. An exception inside the try also yields true.
     */
    public final boolean isLayoutFullSize(RelativeLayout adPlaceholder) {
        try {
            if (adPlaceholder != null) {
                adPlaceholder.setVisibility(View.VISIBLE);
                if (!(adPlaceholder.getLayoutParams().height == -1 && adPlaceholder.getLayoutParams().width == -1)) {
                    settings.setLal(-1);
                    return false;
                }
            } else {
                return false;
            }
        } catch(Exception e) {}
        return true;
    }

    /**
     * Strategy 0 initializes Unity and, outside slot mode 3, also starts an AdMob rewarded load.
     * Strategy 1 loads AdMob only, and any other value does nothing.
     */
    public final void prepareRewardedAd(int distributionStrategy, Activity activity) {
        int mix_slot_mode = settings.getSlotTwoValue();

        if (distributionStrategy == 0) {
            if (mix_slot_mode == 3) {
                initUnityAds(activity);
            } else {
                loadRewardedVideo();
                initUnityAds(activity);
            }
        } else if (distributionStrategy == 1) {
            loadRewardedVideo();
        }
    }

    /**
     * Shows the AdManager interstitial only when the stored flag is "1", the slot mode is 3 and
     * the constructor built the helper. A successful show stamps time 8, which canShowAd reads for
     * the mode 0 expiry window. Exceptions leave the result false.
     */
    public final boolean showFullscreenAd() {
        boolean adDisplayedSuccessfully = false;

        try {
            int mix_slot_mode = settings.getSlotTwoValue();
            if (settings.getStoredFlag().equals("1") && mix_slot_mode == 3) {
                if (fullscreenHelper != null) {
                    if (fullscreenHelper.showInterstitial()) {
                        settings.setUpdateTime(8);
                        adDisplayedSuccessfully = true;
                    }
                }
            }
        } catch (Exception e) {}
        return adDisplayedSuccessfully;
    }

    /**
     * Stores the activity for interstitialLoadListener, which shows the unlein placement once it
     * has loaded. Time 8 is stamped at request time, before any show, so the mode 0 expiry window
     * restarts even when the load later fails.
     */
    public final void loadUnityInterstitial(Activity activity) {
        interstitialActivity = activity;
        UnityAds.load("unlein", interstitialLoadListener);
        settings.setUpdateTime(8);
    }

    /**
     * Chains the load into the show. A load failure records setLal(0) and, when armed, calls
     * onShowFailed; the catch absorbs a null adCallback.
     */
    public IUnityAdsLoadListener interstitialLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            UnityAds.show(interstitialActivity, "unlein", new UnityAdsShowOptions(), interstitialShowListener);
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            try {
                settings.setLal(0);
                if (callbackPending)
                    adCallback.onShowFailed();

            } catch (Exception e) {}
        }
    };

    /**
     * Forwards show events to adCallback only while callbackPending is true. A show failure also
     * records setLal(0), as a load failure does.
     */
    public IUnityAdsShowListener interstitialShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowStart(String placementId) {
            if (callbackPending)
                adCallback.onShowStart();
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            if (callbackPending)
                adCallback.onAdClicked();
        }

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error,
                                           String message) {
            try {
                settings.setLal(0);
                if (callbackPending)
                    adCallback.onShowFailed();

            } catch (Exception e) {}
        }

        @Override
        public void onUnityAdsShowComplete(String placementId,
                                            UnityAds.UnityAdsShowCompletionState state) {
            if (callbackPending)
                adCallback.onShowComplete();
        }
    };

    /**
     * Recomputes banner visibility for a slot. With Fadb, both size containers are first made
     * visible; after that, only distribution 0 with a slot from 4 to 19 changes anything. Slots 8
     * and 14 hide all banners, slots 9 to 13 show the top set, and slots 4 to 7 or 15 to 19 show
     * the bottom set, mirroring applyMargins. Other distributions or slots keep whatever was
     * visible, and exceptions are swallowed.
     */
    public final void refreshBannerVisibility(int slot) {
        try {
            int screenMode = getAdMode();

            if (settings.hasFadb()) {
                containerFour.setVisibility(View.VISIBLE);
                containerFive.setVisibility(View.VISIBLE);
            }

            if (screenMode == 0 && (slot >= 4 && slot <= 19)) {
                int mix_slot_mode = settings.getSlotTwoValue();

                if (slot == 8 || slot == 14) {
                    if (mix_slot_mode == 3) {
                        containerFour.setVisibility(View.GONE);
                        containerFive.setVisibility(View.GONE);

                        containerOne.setVisibility(View.GONE);
                        containerTwo.setVisibility(View.GONE);
                    } else {
                        adViewOne.setVisibility(View.GONE);
                        adViewTwo.setVisibility(View.GONE);

                        if (settings.hasFadb()) {
                            containerFour.setVisibility(View.GONE);
                            containerFive.setVisibility(View.GONE);

                            containerOne.setVisibility(View.GONE);
                            containerTwo.setVisibility(View.GONE);
                        }
                    }
                } else if (slot >= 9 && slot <= 13) {
                    if (mix_slot_mode == 3) {
                        containerFour.setVisibility(View.VISIBLE);
                        containerFive.setVisibility(View.GONE);

                        containerOne.setVisibility(View.VISIBLE);
                        containerTwo.setVisibility(View.GONE);
                    } else {
                        adViewOne.setVisibility(View.VISIBLE);
                        adViewTwo.setVisibility(View.GONE);

                        if (settings.hasFadb()) {
                            containerFour.setVisibility(View.VISIBLE);
                            containerFive.setVisibility(View.GONE);

                            containerOne.setVisibility(View.VISIBLE);
                            containerTwo.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (mix_slot_mode == 3) {
                        containerFour.setVisibility(View.GONE);
                        containerFive.setVisibility(View.VISIBLE);

                        containerOne.setVisibility(View.GONE);
                        containerTwo.setVisibility(View.VISIBLE);
                    } else {
                        adViewOne.setVisibility(View.GONE);
                        adViewTwo.setVisibility(View.VISIBLE);

                        if (settings.hasFadb()) {
                            containerFour.setVisibility(View.GONE);
                            containerFive.setVisibility(View.VISIBLE);

                            containerOne.setVisibility(View.GONE);
                            containerTwo.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Passes only when both AdMob lookups match and the placeholder width is MATCH_PARENT. A wrong
     * width also records setLal(-1), while failed lookups return false without it. An exception
     * inside the try yields true.
     */
    public final boolean isLayoutValid(RelativeLayout adPlaceholder) {
        try {
            boolean exists = settings.isThirdLookup(context.getResources().getString(R.string.admob_app_id_alternative));
            if (!exists)
                return false;

            exists = settings.matchesLookup(context.getString(R.string.admob_interstitial_unit_id_alternative), 2);
            if (!exists)
                return false;

            if (!(adPlaceholder.getLayoutParams().width == -1)) {
                settings.setLal(-1);
                return false;
            }
        } catch(Exception e) {}

        return true;
    }

    /**
     * Returns the banner separation in pixels: the banner_separation dimension, replaced by 56dp
     * for separation 1 or 96dp for separation 2, while higher values keep the dimension. Example:
     * separation 2 on a density of 2.0 gives 192. Slot 2 with distribution 0 gets 0, whatever the
     * separation.
     */
    public final int getBottomMargin(int slot, int distribution) {
        int screenSeparation = settings.getSeparationScreen();
        int separationMargin = (int) context.getResources().getDimension(R.dimen.banner_separation);

        // Check if there is a screen separation requirement
        if (settings.getSeparationScreen() >= 1) {
            if (screenSeparation == 1) {
                separationMargin = dpToPx(56);
            } else if (screenSeparation == 2) {
                separationMargin = dpToPx(96);
            }
        }

        // No bottom margin for slot 2 when the distribution is 0
        if (slot == 2 && distribution == 0) {
            separationMargin = 0;
        }

        return separationMargin;
    }

    /**
     * Loads a 320x50 Unity banner for the unleba placement and adds it, centred, to the container
     * right after load() is called.
     */
    public final void loadUnityBanner(RelativeLayout container, Activity activity, int innerIndex) {
        BannerView banner = new BannerView(
                activity,
                "unleba",
                new UnityBannerSize(320, 50)
        );

        banner.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerAdView) {}

            // Falls back only when the stored flag is "1" and the slot mode is 3. innerIndex 0
            // uses the first helper, 1 the second, and any other value, such as -1 from
            // setupSingleBanner, the third. A helper that is still null throws into the empty
            // catch, so nothing shows.
            @Override
            public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                try {
                    boolean flag_is_enabled = settings.getStoredFlag().equals("1");
                    int mix_slot_mode = settings.getSlotTwoValue();
                    if (flag_is_enabled) {
                        if (mix_slot_mode == 3) {
                            if (innerIndex == 0) {
                                bannerHelperOne.showBanner();
                            } else if (innerIndex == 1) {
                                bannerHelperTwo.showBanner();
                            } else {
                                bannerHelperThree.showBanner();
                            }
                        }
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onBannerClick(BannerView bannerAdView) {}

            @Override
            public void onBannerLeftApplication(BannerView bannerAdView) {}

            @Override
            public void onBannerShown(BannerView bannerAdView) {}
        });

        banner.load();
        container.addView(banner);
        container.setGravity(Gravity.CENTER);
    }

    /**
     * Validates and wires the top and bottom banners, returning true when banners were started and
     * every check passed. It caches the views into fields, then runs a chain of checks that each
     * return false on failure, most after setLal(-1). The checks cover resource ids, lookups, both
     * AdView holders through isLayoutValid, and the MATCH_PARENT width and WRAP_CONTENT (-2)
     * height of each view. Slot mode 3 then loads Unity banners into the size layouts, while other
     * modes load AdMob banners into the AdViews. Any exception returns true.
     */
    public final boolean setupBanners(Activity activity, AdView topAd, AdView bottomAd,
            RelativeLayout topAdSize, RelativeLayout bottomAdSize, RelativeLayout containerOne, RelativeLayout containerTwo) {

        boolean processed = false;

        try {
            // A missing view aborts before anything is cached.
            if (topAd == null ||
                    bottomAd == null ||
                    containerOne == null ||
                    containerTwo == null ||
                    topAdSize == null ||
                    bottomAdSize == null) {
                settings.setLal(-1);
                return false;
            } else {
                // Everything is shown first; the network branch below hides the views it does not
                // use.
                topAd.setVisibility(View.VISIBLE);
                bottomAd.setVisibility(View.VISIBLE);
                containerOne.setVisibility(View.VISIBLE);
                containerTwo.setVisibility(View.VISIBLE);
                topAdSize.setVisibility(View.VISIBLE);
                bottomAdSize.setVisibility(View.VISIBLE);
            }

            // Fallback helpers are built only once, when the stored flag is "1" and the slot mode
            // is 3, each bound to its AdView holder.
            try {
                int mix_slot_mode = settings.getSlotTwoValue();
                boolean fs_status = settings.getStoredFlag().equals("1");
                if (fs_status && mix_slot_mode == 3) {
                    if (bannerHelperOne == null)
                        bannerHelperOne = new AdManager(context, containerOne, this);

                    if (bannerHelperTwo == null)
                        bannerHelperTwo = new AdManager(context, containerTwo, this);
                }
            } catch (Exception e) {}

            int mix_slot_mode = settings.getSlotTwoValue();
            if (containerFour == null)
                containerFour = topAdSize;

            if (containerFive == null)
                containerFive = bottomAdSize;

            // The parameters shadow the fields of the same name, so this. is needed to cache them.
            if (this.containerOne == null)
                this.containerOne = containerOne;

            if (this.containerTwo == null)
                this.containerTwo = containerTwo;

            if (adViewOne == null)
                adViewOne = topAd;

            if (adViewTwo == null)
                adViewTwo = bottomAd;

            // Outside slot mode 3, Unity is still initialized here, because the interstitial and
            // rewarded paths use it whenever it reports initialized.
            if (mix_slot_mode != 3) {
                if (UnityAds.isSupported() && !UnityAds.isInitialized())
                    UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", false, this);
            }

            // The un_id resource must equal the Unity game id used in the initialize calls.
            if (TextUtils.isEmpty(context.getString(R.string.un_id)) || TextUtils.isEmpty("YOUR_UNITY_GAME_ID") ||
                    !"YOUR_UNITY_GAME_ID".equals(context.getString(R.string.un_id))) {
                settings.setLal(-1);
                return false;
            }

            boolean exists = settings.matchesLookup(
                    "YOUR_UNITY_GAME_IDunleinunleba",
                    6
            );
            if (!exists) {
                settings.setLal(-1);
                return false;
            }

            if (!isLayoutValid(containerOne)) {
                return false;
            }

            if (!isLayoutValid(containerTwo)) {
                return false;
            }

            if (TextUtils.isEmpty(context.getString(R.string.start_id))) {
                settings.setLal(-1);
                return false;
            }

            if (TextUtils.isEmpty(context.getString(R.string.admob_interstitial_unit_id)))
                return false;

            exists = settings.matchesLookup(context.getString(R.string.admob_interstitial_unit_id_alternative), 2);
            if (!exists)
                return false;

            // These reads use the cached fields, so on a repeated call they check the first
            // AdViews passed in, not this call's.
            if (TextUtils.isEmpty(adViewOne.getAdUnitId()) || TextUtils.isEmpty(adViewTwo.getAdUnitId())) {
                settings.setLal(-1);
                return false;
            }

            if (!(adViewOne.getLayoutParams().height == -2 && adViewOne.getLayoutParams().width == -1)) {
                settings.setLal(-1);
                return false;
            }

            if (!(adViewTwo.getLayoutParams().height == -2 && adViewTwo.getLayoutParams().width == -1)) {
                settings.setLal(-1);
                return false;
            }

            if (!(topAdSize.getLayoutParams().height == -2 && topAdSize.getLayoutParams().width == -1)) {
                settings.setLal(-1);
                return false;
            }

            if (!(bottomAdSize.getLayoutParams().height == -2 && bottomAdSize.getLayoutParams().width == -1)) {
                settings.setLal(-1);
                return false;
            }

            exists = settings.matchesLookup(
                context.getString(R.string.inmobi_id),
                1
            );
            if (!exists)
                return false;

            if (TextUtils.isEmpty(adViewOne.getAdUnitId()) || TextUtils.isEmpty(adViewTwo.getAdUnitId())) {
                settings.setLal(-1);
                return false;
            }

            if (!(adViewOne.getLayoutParams().height == -2 && adViewOne.getLayoutParams().width == -1)) {
                settings.setLal(-1);
                return false;
            }

            if (!(adViewTwo.getLayoutParams().height == -2 && adViewTwo.getLayoutParams().width == -1)) {
                settings.setLal(-1);
                return false;
            }

            exists = settings.matchesLookup(adViewOne.getAdUnitId(), 4);
            if (!exists)
                return false;

            exists = settings.matchesLookup(adViewTwo.getAdUnitId(), 5);
            if (!exists)
                return false;

            // Unity route: the AdViews and their holders are hidden, and the banners load into the
            // size layouts with innerIndex 0 and 1, so a failure falls back to the first and
            // second helpers. processed is true even when Unity is unsupported and nothing loads.
            if (mix_slot_mode == 3) {
                topAd.setVisibility(View.GONE);
                bottomAd.setVisibility(View.GONE);

                containerOne.setVisibility(View.GONE);
                containerTwo.setVisibility(View.GONE);

                if (UnityAds.isSupported()) {
                    if (!UnityAds.isInitialized())
                        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", false, this);

                    loadUnityBanner(topAdSize, activity, 0);
                    loadUnityBanner(bottomAdSize, activity, 1);
                }
                processed = true;
            } else {
                // AdMob route: the Unity size layouts are hidden and both AdViews load.
                // renderStrategy -1 and -2 go to BannerAdListener together with each AdView's size
                // layout. Here processed needs both unit-id lookups to match.
                containerOne.setVisibility(View.GONE);
                containerTwo.setVisibility(View.GONE);

                topAdSize.setVisibility(View.GONE);
                bottomAdSize.setVisibility(View.GONE);

                MobileAds.initialize(context, AdInitListener.INSTANCE);
                AdRequest adRequest = new AdRequest.Builder().build();

                if (UnityAds.isSupported() && !UnityAds.isInitialized() )
                    UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", false, this);

                loadBannerAd(adViewOne, adRequest, -1, topAdSize);
                loadBannerAd(adViewTwo, adRequest, -2, bottomAdSize);

                if (TextUtils.isEmpty(adViewOne.getAdUnitId()) || TextUtils.isEmpty(adViewTwo.getAdUnitId())) {
                    settings.setLal(-1);
                } else {
                    if (!(adViewOne.getLayoutParams().height == -2 && adViewOne.getLayoutParams().width == -1)) {
                        settings.setLal(-1);
                    } else if (!(adViewTwo.getLayoutParams().height == -2 && adViewTwo.getLayoutParams().width == -1)) {
                        settings.setLal(-1);
                    }
                }

                if (settings.matchesLookup(adViewOne.getAdUnitId(), 4)
                        && settings.matchesLookup(adViewTwo.getAdUnitId(), 5))
                    processed = true;
            }
            // Applies the distribution screen to the cached views, using the slot mode to pick
            // between containers and AdViews.
            updateVisibility(mix_slot_mode);
        } catch (Exception e) {
            processed = true;
        }

        return processed;
    }

    /**
     * Sets up one banner for distribution 0 and returns true when it was started and its AdView
     * passed the lookup. Any other distribution returns true without touching views. In slot mode
     * 3 with the stored flag "1", a new third helper replaces the previous one on every call, and
     * Unity is initialized without a listener. A failed lookup before the distribution check
     * returns false.
     */
    public final boolean setupSingleBanner(Activity activity, RelativeLayout container, AdView adView,
                                      int orderStatus, boolean alternativeVisibility, RelativeLayout sizeContainer) {

        boolean blocked = false;

        try {
            boolean fs_status = settings.getStoredFlag().equals("1");
            int mix_slot_mode = settings.getSlotTwoValue();
            if (fs_status && mix_slot_mode == 3) {
                bannerHelperThree = new AdManager(activity, sizeContainer, this);
                if (UnityAds.isSupported() && !UnityAds.isInitialized())
                    UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", false);
            }
        } catch (Exception e) {}

        boolean exists = settings.matchesLookup(
            "YOUR_UNITY_GAME_IDunleinunleba",
            6
        );
        if (!exists) {
            settings.setLal(-1);
            return false;
        }

        if (settings.getDistributionScreen() == 0) {
            try {
                // A missing view returns false, the initial value of blocked.
                if (adView == null || container == null || sizeContainer == null) {
                    settings.setLal(-1);
                    return blocked;
                } else {
                    // With alternativeVisibility true, visibility is left to the caller.
                    if (alternativeVisibility == false) {
                        adView.setVisibility(View.VISIBLE);
                        sizeContainer.setVisibility(View.VISIBLE);
                        container.setVisibility(View.VISIBLE);
                    }
                }

                if (adViewThree == null)
                    adViewThree = adView;

                if (containerThree == null)
                    containerThree = sizeContainer;

                int mix_slot_mode = settings.getSlotTwoValue();
                if (mix_slot_mode == 3) {
                    // The helper's banner is made INVISIBLE, which keeps its space, before the
                    // Unity banner loads. innerIndex -1 makes a Unity failure fall back to this
                    // third helper.
                    if (bannerHelperThree != null) {
                        try {
                            if (bannerHelperThree.bannerAd != null) {
                                bannerHelperThree.bannerAd.setVisibility(View.INVISIBLE);
                                if (bannerHelperThree.bannerContainer != null)
                                    bannerHelperThree.bannerContainer.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {}
                    }
                    AdRequest adRequest = new AdRequest.Builder().build();
                    loadUnityBanner(container, activity, -1);
                } else {
                    MobileAds.initialize(context, AdInitListener.INSTANCE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // orderStatus is passed to BannerAdListener as the renderStrategy.
                    loadBannerAd(adView, adRequest, orderStatus, container);
                    if (bannerHelperThree != null) {
                        try {
                            if (bannerHelperThree.bannerAd != null) {
                                bannerHelperThree.bannerAd.setVisibility(View.INVISIBLE);
                                if (bannerHelperThree.bannerContainer != null)
                                    bannerHelperThree.bannerContainer.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {}
                    }
                }

                // The remaining checks only decide the result, because the banner load has already
                // started. Only a matching index 0 lookup returns true; other outcomes fall
                // through to false, and an exception returns true.
                if (!settings.isThirdLookup(context.getResources().getString(R.string.admob_app_id_alternative)))
                    return false;

                if (TextUtils.isEmpty(adViewThree.getAdUnitId())) {
                    settings.setLal(-1);
                } else {
                    if (!(adViewThree.getLayoutParams().height == -2 && adViewThree.getLayoutParams().width == -1)) {
                        settings.setLal(-1);
                    } else {
                        if (settings.matchesLookup(adViewThree.getAdUnitId(), 0)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                blocked = true;
            }
        } else {
            return true;
        }

        return blocked;
    }

    /**
     * Wires a bottom-only banner. The caching differs from setupBanners: topAdSize goes into
     * containerFive and bottomAdSize into containerTwo, each only while null. Slot mode 3 hides
     * the AdView and its holder and loads a Unity banner into topAdSize with innerIndex 1, falling
     * back to the second helper. Other modes load the cached adViewTwo, not necessarily bottomAd,
     * into topAdSize.
     */
    public final boolean setupAdmobBanner(Activity activity, AdView bottomAd, RelativeLayout topAdSize,
                                    RelativeLayout bottomAdSize) {
        try {
            if (bottomAd == null || topAdSize == null || bottomAdSize == null) {
                settings.setLal(-1);
                return false;
            } else {
                bottomAd.setVisibility(View.VISIBLE);
                bottomAdSize.setVisibility(View.VISIBLE);
                topAdSize.setVisibility(View.VISIBLE);
            }

            int mix_slot_mode = settings.getSlotTwoValue();
            if (containerFive == null)
                containerFive = topAdSize;

            if (containerTwo == null)
                containerTwo = bottomAdSize;

            if (adViewTwo == null)
                adViewTwo = bottomAd;

            if (mix_slot_mode != 3) {
                if (UnityAds.isSupported() && !UnityAds.isInitialized())
                    UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", false, this);
            }


            if (mix_slot_mode == 3) {
                bottomAd.setVisibility(View.GONE);
                bottomAdSize.setVisibility(View.GONE);

                if (UnityAds.isSupported()) {
                    if (!UnityAds.isInitialized())
                        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", false, this);

                    loadUnityBanner(topAdSize, activity, 1);
                }
            } else {
                bottomAdSize.setVisibility(View.GONE);
                topAdSize.setVisibility(View.GONE);

                MobileAds.initialize(context, AdInitListener.INSTANCE);
                AdRequest adRequest = new AdRequest.Builder().build();

                if (UnityAds.isSupported() && !UnityAds.isInitialized() )
                    UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", false, this);

                loadBannerAd(adViewTwo, adRequest, -2, topAdSize);

                // adViewOne is cached only by setupBanners. If it is still null, the exception is
                // caught and the method returns true, so false comes only from missing arguments
                // or a failed unit-id lookup.
                if (TextUtils.isEmpty(adViewOne.getAdUnitId()) || TextUtils.isEmpty(adViewTwo.getAdUnitId())) {
                    settings.setLal(-1);
                } else {
                    if (!(adViewOne.getLayoutParams().height == -2 && adViewOne.getLayoutParams().width == -1)) {
                        settings.setLal(-1);
                    } else if (!(adViewTwo.getLayoutParams().height == -2 && adViewTwo.getLayoutParams().width == -1)) {
                        settings.setLal(-1);
                    }
                }

                if (!settings.matchesLookup(adViewOne.getAdUnitId(), 4))
                    return false;

                if (!settings.matchesLookup(adViewTwo.getAdUnitId(), 5))
                    return false;
            }
        } catch (Exception e) {}

        return true;
    }

    /**
     * Starts an asynchronous AdMob rewarded load. The callback stores the ad for loadRewardedAd or
     * clears it on failure, so a request made before loading finishes takes the Unity path.
     */
    public final void loadRewardedVideo() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, context.getString(R.string.rewardedVideo_ad_unit_id_alternative), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                rewardedAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                rewardedAd = null;
            }
        });
    }

    /**
     * Initializes Unity once, with this controller as the listener. When Unity is unsupported or
     * already initialized, it does nothing.
     */
    public final void initUnityAds(Activity activity) {
        if (UnityAds.isSupported() && !UnityAds.isInitialized())
            UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", false, this);
    }

    /**
     * Uses the system display density and truncates the result. Example: 56dp at density 2.75 is
     * 154.0, giving 154.
     */
    public final int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * The distribution screen that picks banner placement. 1 gives the top set and 2 the bottom
     * set in both the visibility and the margin methods. 0 hides everything in updateVisibility
     * but follows the slot in refreshBannerVisibility and applyMargins.
     */
    public final int getAdMode() {
        return settings.getDistributionScreen();
    }

    /**
     * Logs state 0 through a new AdAnalytics and starts the load. It then attaches a
     * BannerAdListener that holds this controller, the analytics object, the parent container, the
     * renderStrategy and the AdView.
     */
    public final void loadBannerAd(AdView adView, AdRequest adRequest, int renderStrategy, RelativeLayout parentContainer) {
        AdAnalytics analytics = new AdAnalytics(context);
        analytics.logAdState(0);

        adView.loadAd(adRequest);
        adView.setAdListener(new BannerAdListener(this, analytics, parentContainer, renderStrategy, adView));
    }

    /**
     * Only distribution 2, or distribution 0 on slot 4 or 2, gets a bottom margin, and the other
     * margins are set to 0. Because screenMode is passed as the distribution, slot 2 under
     * distribution 0 gets 0. Exceptions, such as params that are not MarginLayoutParams, are
     * swallowed.
     */
    public final void applyLinearMargins(LinearLayout container, int slot) {
        int screenMode = getAdMode();
        if (screenMode == 2 || (screenMode == 0 && (slot == 4 || slot == 2))) {
            try {
                ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                containerParams.setMargins(
                        0,
                        0,
                        0,
                        getBottomMargin(slot, screenMode)
                );
                container.setLayoutParams(containerParams);
            } catch (Exception e) {}
        }
    }

    /**
     * Follows the same rule as applyLinearMargins, plus a fixed 60dp bottom margin for slot 1
     * under distribution 0.
     */
    public final void applyFabMargins(FloatingActionButton fab, int slot) {
        int screenMode = getAdMode();
        if (screenMode == 2 || (screenMode == 0 && (slot == 4 || slot == 2))) {
            try {
                ViewGroup.MarginLayoutParams fabParams = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
                fabParams.setMargins(
                        0,
                        0,
                        0,
                        getBottomMargin(slot, screenMode)
                );
                fab.setLayoutParams(fabParams);
            } catch (Exception e) {}
        } else {
            if (screenMode == 0 && slot == 1) {
                try {
                    ViewGroup.MarginLayoutParams fabParams = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
                    fabParams.setMargins(
                            0,
                            0,
                            0,
                            dpToPx(60)
                    );
                    fab.setLayoutParams(fabParams);
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Computes the separation margin the way getBottomMargin does, without the slot 2 case, and
     * hands it to applyMargins, which decides top or bottom. Exceptions, including a
     * ClassCastException for a mismatched type, are swallowed.
     */
    public final void applyMarginsScaled(Object target, int type, boolean override, int slot) {
        try {
            int screenSeparation = settings.getSeparationScreen();
            int separationMargin = (int) context.getResources().getDimension(R.dimen.banner_separation);

            // Check if there is a screen separation requirement
            if (settings.getSeparationScreen() >= 1 || override) {
                if (screenSeparation == 1) {
                    separationMargin = dpToPx(56);
                } else if (screenSeparation == 2) {
                    separationMargin = dpToPx(96);
                }

                applyMargins(target, type, separationMargin, slot);
            } else {
                applyMargins(target, type, separationMargin, slot);
            }
        } catch (Exception e) {}
    }

    /**
     * Must run before loadRewardedAd so that rewardCallback is set. Outside slot mode 3 it also
     * preloads an AdMob rewarded ad.
     */
    public final void initRewarded(Activity activity, RewardCallback callback) {
        this.rewardCallback = callback;
        if (settings.getSlotTwoValue() == 3) {
            initUnityAds(activity);
        } else {
            loadRewardedVideo();
            initUnityAds(activity);
        }
    }

    /**
     * Only show completion matters here. Start, click and failure are ignored, so a failed show
     * reports nothing to rewardCallback.
     */
    public IUnityAdsShowListener rewardedShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowStart(String placementId) {}

        @Override
        public void onUnityAdsShowClick(String placementId) {}

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error,
                                         String message) {}

        // Only a COMPLETED show rewards; a skipped show calls neither callback.
        @Override
        public void onUnityAdsShowComplete(String placementId,
                                            UnityAds.UnityAdsShowCompletionState state) {
            if (!TextUtils.isEmpty("rewardedVideo") && state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                rewardCallback.onRewarded(rewardRequested);
            }
        }
    };

    /**
     * Chains the rewarded load into the show, using the activity kept by loadRewardedAd.
     */
    public IUnityAdsLoadListener rewardedLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            UnityAds.show(rewardedActivity, "rewardedVideo",
                          new UnityAdsShowOptions(),
                          rewardedShowListener);
        }

        // A Unity load failure reports the reward as unavailable to the caller.
        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error,
                                           String message) {
            rewardCallback.onRewardUnavailable();
        }
    };

    /**
     * Initialization results are ignored; the other methods test UnityAds.isInitialized instead.
     */
    @Override
    public void onInitializationComplete() {}

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {}
}
