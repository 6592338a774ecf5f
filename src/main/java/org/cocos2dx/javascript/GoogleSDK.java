/*
 * Bridges Google Sign-In to the game's JavaScript layer. init builds a sign-in client that
 * requests an ID token for the server client ID and the user's email. signIn reuses a cached
 * account or launches the sign-in screen, whose result comes back through onActivityResult. Each
 * outcome reaches JavaScript through updateAccount or the sign-out callback, run on the GL thread
 * through the Cocos2d-x bridge. The context set by init is cast to Activity and Cocos2dxActivity,
 * and init must run before signIn or signOut because both use the client it creates.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GoogleSDK extends SDKClass implements AccountInterface{
    
    /**
     * Request code that ties the sign-in activity started in signIn to the result checked in
     * onActivityResult.
     */
    private final static int RC_SIGN_IN = 9001;
    
    static final String TAG = "GoogleSDK";
    
    private static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

    private GoogleSignInClient mGoogleSignInClient;
    
    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the ones added for quotes and line breaks stay
        // single; for example, it's becomes it\'s. A null passes through unchanged, and
        // String.format then prints it as the text null.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
    
    /**
     * Sends the account's ID, ID token, display name and email to
     * cc.CGooAccount.gooSignInCallback, or calls it with no arguments when the account is null to
     * signal failure.
     */
    private void updateAccount(final GoogleSignInAccount signedInAccount) {
        final Cocos2dxActivity activity = (Cocos2dxActivity) getContext();
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsStr;
                if (signedInAccount != null) {
                    jsStr = String.format("cc.CGooAccount.gooSignInCallback('%s','%s','%s','%s')", escapeJs(signedInAccount.getId()), escapeJs(signedInAccount.getIdToken()), escapeJs(signedInAccount.getDisplayName()), escapeJs(signedInAccount.getEmail()));
                } else {
                    jsStr = "cc.CGooAccount.gooSignInCallback()";
                }
                Cocos2dxJavascriptJavaBridge.evalString(jsStr);
            }
        });
    }
    
    @Override
    public void init(Context context) {
        super.init(context);
        
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
            requestIdToken(SERVER_CLIENT_ID).
            requestEmail().build();
    
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes belong to other activities and are ignored here.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            Log.d(TAG, "handleSignInResult:" + task.isSuccessful());
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, which routes
                // to the no-argument callback.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d(TAG, "handleSignInResult:" + account.getId());
                
                updateAccount(account);
            } catch (ApiException e) {
                Log.w(TAG, "handleSignInResult:error  " + e.getStatusCode());
                updateAccount(null);
            }
        }
    }
    
    @Override
    public void signIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getContext());
        // With no cached account, the sign-in screen is launched and its result returns through
        // onActivityResult; otherwise the cached account is reported at once, without any UI.
        if (account == null) {
            Log.d(TAG, "account null");
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            ((Activity) getContext()).startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            updateAccount(account);
        }
    }
    
    @Override
    public void signOut() {
        // The complete listener fires whether sign-out succeeded or failed, so JavaScript gets
        // gooSignOutCallback in both cases.
        mGoogleSignInClient.signOut().addOnCompleteListener((Activity) getContext(), new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Cocos2dxActivity activity = (Cocos2dxActivity) getContext();
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("cc.CGooAccount.gooSignOutCallback()");
                    }
                });
            }
        });
    }
    
    /**
     * The lifecycle hooks below need no work for sign-in and are left empty.
     */
    @Override
    public void onResume() { }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) { }
    
    @Override
    public void onRestart() { }
    
    @Override
    public void onSaveInstanceState(Bundle outState) { }
    
    @Override
    public void onPause() { }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) { }
    
    @Override
    public void onStop() { }
    
    @Override
    public void onStart() { }
    
    @Override
    public void onNewIntent(Intent intent) { }
    
    @Override
    public void onDestroy() { }
    
    @Override
    public void onBackPressed() { }
    
    @Override
    public void setGLSurfaceView(GLSurfaceView view) {}
}
