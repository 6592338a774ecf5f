package com.unity3d.scar.adapter.common;

/** The Unity Ads SDK's side of a rewarded ad's show: hears what Google's ad did on screen. */
public interface IScarRewardedAdListenerWrapper {
    void onAdOpened();

    void onAdClosed();

    /**
     * Carries no amount or type: CommonScarRewardedAdListener drops the RewardItem.
     */
    void onUserEarnedReward();

    void onAdFailedToShow(GMAAdsError error);
}
