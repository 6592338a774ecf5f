/*
 * Turns the ads library's rewarded-ad callbacks into calls on the SDK's listeners.
 * getRewardedAdLoadCallback answers load events and getRewardedAdCallback answers show events.
 * Both callback objects are made once per instance and read this object's fields when they fire,
 * so the load listener can change between loads while the show wrapper stays fixed. Failure
 * messages become GMAAdsError values tagged with the ad's unit id.
 */
package com.unity3d.scar.adapter.common.scarads;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.GMAAdsError;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;

/**
 * The logic of every adapter version's ScarRewardedAdListener: relays a RewardedAd's load callbacks
 * to the load listener set last, and its show callbacks to the wrapper.
 */
public class CommonScarRewardedAdListener {
    private final RewardedAd rewardedAd;
    private final IScarRewardedAdListenerWrapper listenerWrapper;
    /**
     * Null until setLoadListener is called, so it must be set before a load result can arrive.
     */
    private IScarLoadListener loadListener;

    private final RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            loadListener.onAdLoaded();
        }

        @Override
        public void onRewardedAdFailedToLoad(String message) {
            // The library's message becomes the reason in AdLoadError, next to the unit id read
            // from the ad.
            loadListener.onAdFailedToLoad(GMAAdsError.AdLoadError(rewardedAd.getAdUnitId(), message));
        }
    };

    private final RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            listenerWrapper.onAdOpened();
        }

        @Override
        public void onRewardedAdClosed() {
            listenerWrapper.onAdClosed();
        }

        // The RewardItem's type and amount are not passed on; the wrapper only hears that a reward
        // was earned.
        @Override
        public void onUserEarnedReward(RewardItem reward) {
            listenerWrapper.onUserEarnedReward();
        }

        @Override
        public void onRewardedAdFailedToShow(String message) {
            listenerWrapper.onAdFailedToShow(GMAAdsError.AdShowError(rewardedAd.getAdUnitId(), message));
        }
    };

    public CommonScarRewardedAdListener(RewardedAd rewardedAd, IScarRewardedAdListenerWrapper listenerWrapper) {
        this.rewardedAd = rewardedAd;
        this.listenerWrapper = listenerWrapper;
    }

    /**
     * The field is read when a callback fires, so the listener set last receives the next load
     * result.
     */
    public void setLoadListener(IScarLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public RewardedAdLoadCallback getRewardedAdLoadCallback() {
        return rewardedAdLoadCallback;
    }

    public RewardedAdCallback getRewardedAdCallback() {
        return rewardedAdCallback;
    }
}
