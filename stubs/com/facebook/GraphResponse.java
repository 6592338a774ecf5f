// Stand-in for the Facebook SDK's GraphResponse: the answer of a Graph request (null without a
// valid token).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }
}
