/*
 * Checks the scripts unityAdSdk hands over when it initialises, plays, or fails to play an ad,
 * counting only scripts added after TestApp.start.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// UnityAds keeps its state per process, and _initSdk ignores a second init, so each test holds
// whatever state an earlier one left.
@RunWith(RobolectricTestRunner.class)
public class UnityAdSdkTest {

    /**
     * Scripts from index from onward, e.g. from 4 with 7 scripts gives the last three.
     */
    private static List<String> scriptsSince(int from) {
        List<String> scripts = TestApp.scripts();
        return scripts.subList(from, scripts.size());
    }

    @Test
    public void initSdkLoadsThenPlayAdCompletesAndLoadsTheNext() {
        TestApp.start();
        int from = TestApp.scripts().size();
        unityAdSdk.initSdk("1234567", "Rewarded_Android", true);
        // No looper is run, so the load must be reported before initSdk returns.
        assertEquals(Arrays.asList("unityAdSdk.onAdLoaded(true)"), scriptsSince(from));

        unityAdSdk.playAd();
        // scriptsSince still counts from before init, so the init's load is listed again ahead of
        // the play's three scripts.
        assertEquals(Arrays.asList("unityAdSdk.onAdLoaded(true)", "unityAdSdk.onAdPlaySuccess()",
                "unityAdSdk.onAdComplete('true')", "unityAdSdk.onAdLoaded(true)"), scriptsSince(from));
        assertTrue(unityAdSdk.isAdReady());
    }

    @Test
    public void playAdBeforeAnAdIsReadyFailsAndRetriesTheLoad() {
        TestApp.start();
        int from = TestApp.scripts().size();
        unityAdSdk.playAd();
        assertEquals(Arrays.asList("unityAdSdk.onAdPlayFail()", "unityAdSdk.onAdLoaded(false)"), scriptsSince(from));
    }
}
