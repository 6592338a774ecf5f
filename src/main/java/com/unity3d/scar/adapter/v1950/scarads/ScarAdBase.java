/*
 * Ties this adapter version's QueryInfoMetadata to the shared CommonScarAdBase, so an ad here can
 * only be built with this version's query info.
 */
package com.unity3d.scar.adapter.v1950.scarads;

import android.content.Context;

import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.scarads.CommonScarAdBase;
import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;
import com.unity3d.scar.adapter.v1950.signals.QueryInfoMetadata;

/** This adapter version's ad base; the logic is in CommonScarAdBase. */
public abstract class ScarAdBase extends CommonScarAdBase {
    /**
     * Passes every argument up unchanged; the narrower parameter type is the only difference.
     */
    public ScarAdBase(Context context, ScarAdMetadata scarAdMetadata, QueryInfoMetadata queryInfoMetadata, IAdsErrorHandler errorHandler) {
        super(context, scarAdMetadata, queryInfoMetadata, errorHandler);
    }
}
