package com.unity3d.scar.adapter.common;

import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;

/** An error of a Google ad, with a message naming the placement or ad unit it belongs to. */
public class GMAAdsError {
    private final String message;

    /**
     * Private: instances come only from the factory methods below.
     */
    private GMAAdsError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** show was called before the ad loaded. */
    public static GMAAdsError InternalShowError(ScarAdMetadata adMetadata) {
        // Names both the placement and the ad unit, taken from the metadata.
        return new GMAAdsError("Cannot show ad that is not loaded for placement " + adMetadata.getPlacementId()
                + " (ad unit " + adMetadata.getAdUnitId() + ")");
    }

    /** Google's SDK could not load the ad unit. */
    public static GMAAdsError AdLoadError(String adUnitId, String reason) {
        // reason is the message passed in from Google's SDK.
        return new GMAAdsError("Failed to load ad unit " + adUnitId + ": " + reason);
    }

    /** Google's SDK could not show the ad unit. */
    public static GMAAdsError AdShowError(String adUnitId, String reason) {
        return new GMAAdsError("Failed to show ad unit " + adUnitId + ": " + reason);
    }
}
