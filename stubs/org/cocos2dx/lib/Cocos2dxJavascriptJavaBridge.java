// Stand-in for the Cocos engine's script bridge: there is no script engine here, so each script
// handed to it is logged under one tag, which shows what the script side would receive.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JsBridge";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
