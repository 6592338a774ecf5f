// Stand-in for Google Mobile Ads' RewardedAdLoadCallback: told whether RewardedAd.loadAd loaded.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public abstract void onRewardedAdLoaded();

    public abstract void onRewardedAdFailedToLoad(String message);
}
