/*
 * Wraps a Google Mobile Ads rewarded ad for the SCAR adapter. The constructor creates the ad for
 * the metadata's ad unit and a listener delegate bound to it. Loading passes the request to the ad
 * together with the delegate's load callback, and showing plays the ad with the delegate's show
 * callback. A load must finish before show; otherwise show reports an internal show error through
 * the error handler and displays nothing.
 */
package com.unity3d.scar.adapter.v1920.scarads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.scar.adapter.common.GMAAdsError;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;
import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;
import com.unity3d.scar.adapter.v1920.signals.QueryInfoMetadata;

public class ScarRewardedAd extends ScarAdBase {
    private RewardedAd _rewardedAd;
    private ScarRewardedAdListener _rewardedAdDelegate;

    public ScarRewardedAd(Context context, QueryInfoMetadata queryInfoMetadata, ScarAdMetadata adMetadata, IAdsErrorHandler adsErrorHandler, IScarRewardedAdListenerWrapper rewardedAdListenerWrapper) {
        super(context, adMetadata, queryInfoMetadata, adsErrorHandler);

        _rewardedAd = new RewardedAd(context, adMetadata.getAdUnitId());
        _rewardedAdDelegate = new ScarRewardedAdListener(_rewardedAd, rewardedAdListenerWrapper);
    }

    @Override
    public void loadAdInternal(IScarLoadListener scarLoadListener, AdRequest adRequest) {
        // The load listener is set on the delegate first so that the load callback handed to the
        // ad on the next line can report to it.
        _rewardedAdDelegate.setLoadListener(scarLoadListener);
        _rewardedAd.loadAd(adRequest, _rewardedAdDelegate.getRewardedAdLoadCallback());
    }

    @Override
    public void show(Activity activity) {
        if (_rewardedAd.isLoaded()) {
            _rewardedAd.show(activity, _rewardedAdDelegate.getRewardedAdCallback());
        } else {
            errorHandler.handleError(GMAAdsError.InternalShowError(scarAdMetadata));
        }
    }
}
