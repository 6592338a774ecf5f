package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as its launcher does, and reads what the script side was handed. */
public class TestApp {

    public static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until some script contains the text, or about ten seconds pass. */
    public static String awaitScript(String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            for (String script : scripts()) {
                if (script.contains(text)) {
                    return script;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    public static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }
}
