/*
 * Starts the activity and checks the launch state: a splash ImageView on top of the content view,
 * the five SDK classes registered with SDKWrapper against this activity, and the splash gone once
 * tzUtils.hideSplash has run.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belledex.mafiaaffairs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startShowsSplashAndRegistersTheSdks() {
        AppActivity activity = TestApp.start();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash is expected to be the last child added to the content view, so it draws above
        // the rest.
        View last = content.getChildAt(content.getChildCount() - 1);
        assertTrue(last instanceof ImageView);
        assertEquals(R.drawable.ic_splash, shadowOf(((ImageView) last).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, last.getVisibility());

        SDKWrapper wrapper = SDKWrapper.getInstance();
        for (Class<?> sdk : new Class<?>[]{DTEventTrack.class, GoogleSDK.class, facebookSdk.class,
                googlePaySdk.class, unityAdSdk.class}) {
            assertSame(sdk, wrapper.findSdk(sdk).getClass());
        }
        assertSame(activity, wrapper.getContext());
        assertEquals(241, tzUtils.getVersionCode());

        tzUtils.hideSplash();
        // Visibility is checked only after the main looper has run, so work hideSplash posts there
        // also counts.
        TestApp.idle();
        assertEquals(View.GONE, last.getVisibility());
    }
}
