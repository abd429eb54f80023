/* Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls. */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** The stand-in's common part of the interstitial, rewarded and rewarded interstitial ads. */
public abstract class FullScreenAd {

    private static volatile boolean closeNextEarly;

    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    /** For tests only: the next showing is closed before it gives its reward. */
    public static void closeNextEarly() {
        closeNextEarly = true;
    }

    protected static <AdT> void load(String adUnitId, AdLoadCallback<AdT> callback, AdT ad) {
        StandIn.post(() -> {
            LoadAdError error = StandIn.loadError(adUnitId);
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    /** One showing: showed, impression, paid event, the reward when one is given, dismissed. */
    protected void present(OnUserEarnedRewardListener rewardListener) {
        boolean closedEarly = closeNextEarly;
        closeNextEarly = false;
        StandIn.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(StandIn.paidValue());
            }
            if (rewardListener != null && !closedEarly) {
                rewardListener.onUserEarnedReward(new RewardItem() {
                    @Override
                    public int getAmount() {
                        return 1;
                    }

                    @Override
                    public String getType() {
                        return "reward";
                    }
                });
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }
}
