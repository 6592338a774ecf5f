/*
 * Bridges Facebook Login and the Graph API to the game's JavaScript layer. init creates a callback
 * manager and registers a login callback on the shared LoginManager. onActivityResult forwards
 * activity results to that manager, which is how login outcomes reach the callback. The static
 * entry points find the registered instance through SDKWrapper and do nothing if it is missing,
 * except requestFbInfo, which still reports a result. Results go back through
 * Cocos2dxJavascriptJavaBridge on the GL thread via static helpers, which take their Activity from
 * SDKWrapper rather than from an instance.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Locale;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class facebookSdk extends SDKClass {

    /**
     * Set by init; onActivityResult uses it, so init must run first.
     */
    private CallbackManager _fbCallback = null;

    @Override
    public void init(Context context) {
        super.init(context);

        _fbCallback = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(_fbCallback, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                Log.d("facebookSdk", "loginCancel");
                _signInResult(false);
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("facebookSdk", "loginError");
                // On error, JavaScript receives false and then the exception text.
                _signInResult(false);
                _errorResult(exception.toString());
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("facebookSdk", "loginSuccess");
                _signInResult(true);
                _errorResult(loginResult.toString());
            }
        });
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value)
    {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static void _signInResult(final boolean result)
    {
        final Cocos2dxActivity activity = (Cocos2dxActivity) SDKWrapper.getInstance().getContext();
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // %b renders the flag as true or false, so JavaScript gets
                // facebookSdk.onSignInResult(true) or facebookSdk.onSignInResult(false).
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.US, "facebookSdk.onSignInResult(%b)", result) );
            }
        });
    }

    private static void _errorResult(final String message)
    {
        final Cocos2dxActivity activity = (Cocos2dxActivity) SDKWrapper.getInstance().getContext();
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Escaping keeps quotes or backslashes in the message from ending the
                // single-quoted JavaScript string early.
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.US, "facebookSdk.onSignInErrorResult('%s')", escapeJs(message)) );
            }
        });
    }

    private static void _requestResult(final JSONObject result)
    {
        final Cocos2dxActivity activity = (Cocos2dxActivity) SDKWrapper.getInstance().getContext();
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // A null result, from a missing instance or a failed Graph request, is sent as an
                // empty string.
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.US, "facebookSdk.onRequestFbInfo('%s')", result != null ? escapeJs(result.toString()) : "") );
            }
        });
    }

    private void _signIn()
    {
        Log.d("facebookSdk", "_signIn");
        // Opens the Facebook login flow asking only for public_profile; the outcome arrives
        // through the callback registered in init.
        LoginManager.getInstance().logInWithReadPermissions(
                (Activity)getContext(),
                Arrays.asList("public_profile"));
    }

    public static void signIn() {
        final facebookSdk sdk = (facebookSdk)SDKWrapper.getInstance().findSdk(facebookSdk.class);
        if( sdk == null )
        {
            return;
        }

        // A token counts as logged in only while it is present and not expired.
        boolean isLoggedIn = AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
        if( isLoggedIn )
        {
            sdk._signIn();
        }
        else
        {
            Log.d("facebookSdk", "isLoggedIn is false");
            sdk._signIn();
        }
    }

    private void _signOut()
    {
        // Clears the current login; no JavaScript callback is sent for sign-out.
        LoginManager.getInstance().logOut();
    }

    public static void signOut() {
        final facebookSdk sdk = (facebookSdk)SDKWrapper.getInstance().findSdk(facebookSdk.class);
        if( sdk == null )
        {
            return;
        }

        sdk._signOut();
    }

    public static void requestFbInfo(String params) {

        final facebookSdk sdk = (facebookSdk)SDKWrapper.getInstance().findSdk(facebookSdk.class);
        if( sdk == null )
        {
            _requestResult(null);
            return;
        }

        // params becomes the fields parameter, for example id,name,email, which chooses the
        // profile fields the Graph API returns.
        Bundle perameters = new Bundle();
        perameters.putString("fields", params);

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The me request uses the current access token, so it needs a prior login; the callback
        // forwards the returned object, which may be null.
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        _requestResult(object);
                    }
                });
        request.setParameters(perameters);
        request.executeAsync();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what delivers login results to the callback registered in init.
        _fbCallback.onActivityResult(requestCode, resultCode, data);
    }

}
