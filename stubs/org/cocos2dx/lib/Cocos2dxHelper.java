// Stand-in for the Cocos engine's Cocos2dxHelper: keeps the activity and answers its files folder.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity = null;

    static void init(Activity activity) {
        sActivity = activity;
    }

    static Activity getActivity() {
        return sActivity;
    }

    public static String getWritablePath() {
        return sActivity.getFilesDir().getAbsolutePath();
    }
}
