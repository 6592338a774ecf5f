package com.unity3d.scar.adapter.common.scarads;

/** Which Unity Ads placement an ad serves and which Google ad unit fills it. */
public class ScarAdMetadata {
    private final String placementId;
    private final String adUnitId;

    /**
     * Both ids are kept as given and appear in GMAAdsError messages.
     */
    public ScarAdMetadata(String placementId, String adUnitId) {
        this.placementId = placementId;
        this.adUnitId = adUnitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
