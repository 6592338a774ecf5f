package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as its launcher does, and reads what the script side was handed. */
public class TestApp {

    public static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    public static void idle() {
        // Runs only messages already due; the clock does not move, so delayed messages wait for
        // await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, moving its clock on so that delayed messages run too, until done or
     * about ten seconds pass; returns whether done.
     */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 100 ms looper time and 50 ms real sleep: 20 s on the looper clock, about
        // 10 s of wall time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** Waits as await does for a script that contains the text, and returns the first such. */
    public static String awaitScript(String text) throws InterruptedException {
        // Runs due messages first, so a script that was already posted is found without waiting.
        idle();
        await(() -> findScript(text) != null);
        return findScript(text);
    }

    private static String findScript(String text) {
        for (String script : scripts()) {
            if (script.contains(text)) {
                return script;
            }
        }
        return null;
    }

    public static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        // Each script handed to the bridge is logged under its TAG, and that log is all the tests
        // read.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }
}
