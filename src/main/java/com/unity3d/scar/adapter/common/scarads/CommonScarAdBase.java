package com.unity3d.scar.adapter.common.scarads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.signals.CommonQueryInfoMetadata;

/**
 * The logic of every adapter version's ScarAdBase: loadAd builds the request that carries the query
 * info and hands it to the subclass, which loads and shows its kind of Google ad.
 */
public abstract class CommonScarAdBase {
    protected final ScarAdMetadata scarAdMetadata;
    protected final IAdsErrorHandler errorHandler;
    /**
     * Private: subclasses see only the request built from it.
     */
    private final CommonQueryInfoMetadata queryInfoMetadata;

    /** The context is not kept: the subclass creates its Google ad with it. */
    public CommonScarAdBase(Context context, ScarAdMetadata scarAdMetadata, CommonQueryInfoMetadata queryInfoMetadata, IAdsErrorHandler errorHandler) {
        this.scarAdMetadata = scarAdMetadata;
        this.queryInfoMetadata = queryInfoMetadata;
        this.errorHandler = errorHandler;
    }

    public void loadAd(IScarLoadListener loadListener) {
        // A new request for each load, with the query info as its ad string.
        AdRequest adRequest = new AdRequest.Builder().setAdString(queryInfoMetadata.getQuery()).build();
        loadAdInternal(loadListener, adRequest);
    }

    /**
     * The subclass loads its ad with this request and reports to loadListener.
     */
    protected abstract void loadAdInternal(IScarLoadListener loadListener, AdRequest adRequest);

    /**
     * A show before the load finishes is meant for errorHandler.
     */
    public abstract void show(Activity activity);
}
