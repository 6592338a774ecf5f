// Stand-in for the Facebook SDK's GraphRequest: there is no Graph service here. A "me" request
// answers, on the main thread, with the asked fields it knows (only "id", the token's user id), or
// with a null object when there is no valid token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private static final String TAG = "GraphRequest";

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject object = me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse(object));
            }
        });
    }

    private JSONObject me() {
        if (accessToken == null || accessToken.isExpired()) {
            Log.w(TAG, "no valid access token");
            return null;
        }
        JSONObject object = new JSONObject();
        String fields = parameters.getString("fields");
        try {
            for (String field : (fields == null ? "id" : fields).split(",")) {
                if (field.trim().equals("id")) {
                    object.put("id", accessToken.userId);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }
}
