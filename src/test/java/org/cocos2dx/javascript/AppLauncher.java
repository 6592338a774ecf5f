package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app with Robolectric as its host: builds and resumes AppActivity, runs its main looper
 * for launch.seconds (10 by default) and prints what the app logs. Not one of the tests; the README
 * says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws InterruptedException {
        // Sends every log line, the app's and the libraries', to standard output while it runs.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).setup();
        // launch.seconds is a system property; for example -Dlaunch.seconds=30 runs the looper for
        // 30000 ms.
        long end = System.currentTimeMillis() + Long.getLong("launch.seconds", 10) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
