package com.unity3d.scar.adapter.v1950.signals;

import com.unity3d.scar.adapter.common.signals.CommonQueryInfoMetadata;

/** The query info that this adapter version's ad requests carry. */
public class QueryInfoMetadata extends CommonQueryInfoMetadata {
    /**
     * The query is held unchanged by CommonQueryInfoMetadata.
     */
    public QueryInfoMetadata(String query) {
        super(query);
    }
}
