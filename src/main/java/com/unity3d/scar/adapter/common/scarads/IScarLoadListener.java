package com.unity3d.scar.adapter.common.scarads;

import com.unity3d.scar.adapter.common.GMAAdsError;

/** Told whether ScarAdBase.loadAd loaded the ad. */
public interface IScarLoadListener {
    void onAdLoaded();

    /**
     * The error names the ad unit and Google's message.
     */
    void onAdFailedToLoad(GMAAdsError error);
}
