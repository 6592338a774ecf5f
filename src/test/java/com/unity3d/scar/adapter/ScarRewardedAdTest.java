/*
 * Runs the same load and show steps against the rewarded ad of both adapter packages, v1920 and
 * v1950, under Robolectric. Every listener and error callback appends a line to one shared calls
 * list, and each test compares that whole ordered list with what it expects. The list is cleared
 * at the start of each loop pass, so the two versions are judged apart. create hands both versions
 * the same activity, metadata, error handler and listener wrapper.
 */
package com.unity3d.scar.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unity3d.scar.adapter.common.GMAAdsError;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.CommonScarAdBase;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;
import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Plays the Unity Ads SDK's part: creates each version's ScarRewardedAd, loads it and shows it.
@RunWith(RobolectricTestRunner.class)
public class ScarRewardedAdTest {
    /**
     * A real Activity taken through its lifecycle by Robolectric's setup, shared by create and
     * every show call.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Every callback in arrival order; assertEquals on the whole list means both order and count
     * matter.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Errors that come through the handler rather than a listener, such as a show before load,
     * land here with an "error " prefix.
     */
    private final IAdsErrorHandler errorHandler = new IAdsErrorHandler() {
        @Override
        public void handleError(GMAAdsError error) {
            calls.add("error " + error.getMessage());
        }
    };

    private final IScarRewardedAdListenerWrapper wrapper = new IScarRewardedAdListenerWrapper() {
        @Override
        public void onAdOpened() {
            calls.add("opened");
        }

        @Override
        public void onAdClosed() {
            calls.add("closed");
        }

        @Override
        public void onUserEarnedReward() {
            calls.add("reward");
        }

        @Override
        public void onAdFailedToShow(GMAAdsError error) {
            calls.add("show failed " + error.getMessage());
        }
    };

    private final IScarLoadListener loadListener = new IScarLoadListener() {
        @Override
        public void onAdLoaded() {
            calls.add("loaded");
        }

        @Override
        public void onAdFailedToLoad(GMAAdsError error) {
            calls.add("load failed " + error.getMessage());
        }
    };

    /**
     * Any version other than v1920 falls through to the v1950 class; the placement is always
     * rewardedVideo, which reappears in the expected show error.
     */
    private CommonScarAdBase create(String version, String adUnitId) {
        ScarAdMetadata metadata = new ScarAdMetadata("rewardedVideo", adUnitId);
        if (version.equals("v1920")) {
            return new com.unity3d.scar.adapter.v1920.scarads.ScarRewardedAd(activity,
                    new com.unity3d.scar.adapter.v1920.signals.QueryInfoMetadata("query"), metadata, errorHandler, wrapper);
        }
        return new com.unity3d.scar.adapter.v1950.scarads.ScarRewardedAd(activity,
                new com.unity3d.scar.adapter.v1950.signals.QueryInfoMetadata("query"), metadata, errorHandler, wrapper);
    }

    @Test
    public void showBeforeLoadIsAnErrorAndLoadThenShowReachesTheWrapper() {
        for (String version : Arrays.asList("v1920", "v1950")) {
            calls.clear();
            CommonScarAdBase ad = create(version, "ca-app-pub-1/2");
            // Show before any load: both versions are expected to report it through the error
            // handler, not through onAdFailedToShow.
            ad.show(activity);
            ad.loadAd(loadListener);
            ad.show(activity);
            assertEquals(version, Arrays.asList(
                    "error Cannot show ad that is not loaded for placement rewardedVideo (ad unit ca-app-pub-1/2)",
                    "loaded", "opened", "reward", "closed"), calls);
        }
    }

    @Test
    public void aFailedLoadReachesTheLoadListener() {
        for (String version : Arrays.asList("v1920", "v1950")) {
            calls.clear();
            // An empty ad unit id makes the load fail, and the expected text arrives through
            // onAdFailedToLoad.
            create(version, "").loadAd(loadListener);
            assertEquals(version, Arrays.asList("load failed Failed to load ad unit : Ad unit id is empty"), calls);
        }
    }
}
