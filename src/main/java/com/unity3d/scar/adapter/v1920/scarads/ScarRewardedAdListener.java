package com.unity3d.scar.adapter.v1920.scarads;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.CommonScarRewardedAdListener;

/** This adapter version's rewarded ad listener; the logic is in CommonScarRewardedAdListener. */
public class ScarRewardedAdListener extends CommonScarRewardedAdListener {
    /**
     * Adds nothing: both arguments go straight to CommonScarRewardedAdListener.
     */
    public ScarRewardedAdListener(RewardedAd rewardedAd, IScarRewardedAdListenerWrapper listenerWrapper) {
        super(rewardedAd, listenerWrapper);
    }
}
