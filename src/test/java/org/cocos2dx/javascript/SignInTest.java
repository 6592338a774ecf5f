/*
 * Walks the Google and Facebook sign-in flows through the activity's started-for-result intents.
 * Each test starts the app, triggers signIn, takes the intent the activity launched, and feeds a
 * result back through Robolectric's ShadowActivity. What the SDKs hand to the script side is found
 * with TestApp.awaitScript, which runs the main looper until a script containing the given text
 * appears.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * One hour in milliseconds, used as a token lifetime from now.
     */
    private static final long HOUR = 3600 * 1000L;

    // The last Google account and the current Facebook token live for the whole JVM.
    @After
    public void signOutEverywhere() {
        SDKWrapper.signOut();
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Token for userId that expires validFor milliseconds from now; a negative validFor such as -1
     * gives one already expired.
     */
    private static AccessToken token(String userId, long validFor) {
        return new AccessToken("EAAB" + userId, userId, System.currentTimeMillis() + validFor);
    }

    @Test
    public void googleSignInIsKeptUntilSignOutAndCancelIsEmpty() throws Exception {
        ShadowActivity shadow = shadowOf(TestApp.start());
        SDKWrapper.signIn();
        Intent screen = shadow.getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, screen.getAction());
        shadow.receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "1077")
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "eyJ.x")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ann O'Hara")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "ann@example.com"));
        // The apostrophe in the display name is escaped with a backslash, since the arguments sit
        // in single-quoted script literals.
        String account = "cc.CGooAccount.gooSignInCallback('1077','eyJ.x','Ann O\\'Hara','ann@example.com')";
        assertEquals(account, TestApp.awaitScript("gooSignInCallback("));

        // The last account is answered at once, without the sign-in screen.
        SDKWrapper.signIn();
        TestApp.idle();
        // null means no activity was started for result, so the second sign-in showed no screen.
        assertNull(shadow.getNextStartedActivityForResult());
        // Two identical callbacks in all: one from the screen, one from the remembered account.
        assertEquals(2, Collections.frequency(TestApp.scripts(), account));

        SDKWrapper.signOut();
        assertEquals("cc.CGooAccount.gooSignOutCallback()", TestApp.awaitScript("gooSignOutCallback"));

        // Forgotten after sign-out: the screen again, and a cancel carries no account.
        SDKWrapper.signIn();
        screen = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(screen, Activity.RESULT_CANCELED, null);
        // Matching on the empty parentheses picks the cancel callback rather than the earlier ones
        // that carry arguments.
        assertEquals("cc.CGooAccount.gooSignInCallback()", TestApp.awaitScript("gooSignInCallback()"));
        // Facebook hears every result too, but only its login's own.
        assertFalse(TestApp.scripts().toString().contains("facebookSdk"));
    }

    @Test
    public void facebookSignInWithoutTokenThenInfoUntilSignOut() throws Exception {
        ShadowActivity shadow = shadowOf(TestApp.start());
        facebookSdk.signIn();
        Intent screen = shadow.getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, screen.getAction());
        shadow.receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "EAAB42")
                .putExtra(LoginManager.EXTRA_USER_ID, "42")
                .putExtra(LoginManager.EXTRA_EXPIRES, System.currentTimeMillis() + HOUR));
        assertEquals("facebookSdk.onSignInResult(true)", TestApp.awaitScript("onSignInResult"));

        // The login's token is now the current one.
        facebookSdk.requestFbInfo("id,name");
        // The JSON answer sits inside single quotes, so its double quotes are left unescaped.
        assertEquals("facebookSdk.onRequestFbInfo('{\"id\":\"42\"}')", TestApp.awaitScript("onRequestFbInfo"));

        facebookSdk.signOut();
        assertNull(AccessToken.getCurrentAccessToken());
        facebookSdk.requestFbInfo("id");
        // After sign-out the answer is an empty string; matching on the opening quotes skips the
        // earlier answer.
        assertEquals("facebookSdk.onRequestFbInfo('')", TestApp.awaitScript("onRequestFbInfo(''"));
    }

    @Test
    public void facebookExpiredCancelledOrFailedLogin() throws Exception {
        ShadowActivity shadow = shadowOf(TestApp.start());
        // Starts from an expired current token; the cancelled login is expected to give false with
        // no error callback.
        AccessToken.setCurrentAccessToken(token("41", -1));
        facebookSdk.signIn();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("facebookSdk.onSignInResult(false)", TestApp.awaitScript("onSignInResult"));
        assertFalse(TestApp.scripts().toString().contains("onSignInErrorResult"));

        // OK without a token is an error: false, then the exception's text.
        AccessToken.setCurrentAccessToken(token("41", HOUR));
        // A valid current token is set first, yet an OK result without token extras still counts
        // as a failed login.
        facebookSdk.signIn();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("facebookSdk.onSignInErrorResult('com.facebook.FacebookException: login failed, result code -1')",
                TestApp.awaitScript("onSignInErrorResult"));
        // Both the cancel and the failed login report false, so two such scripts exist.
        assertEquals(2, Collections.frequency(TestApp.scripts(), "facebookSdk.onSignInResult(false)"));
    }
}
