package com.unity3d.scar.adapter.common.signals;

/**
 * The query info (the signal string) that an ad request carries; each adapter version's
 * signals.QueryInfoMetadata is this type under its own package.
 */
public class CommonQueryInfoMetadata {
    private final String query;

    public CommonQueryInfoMetadata(String query) {
        this.query = query;
    }

    /**
     * Set as the ad string of every AdRequest that CommonScarAdBase.loadAd builds.
     */
    public String getQuery() {
        return query;
    }
}
