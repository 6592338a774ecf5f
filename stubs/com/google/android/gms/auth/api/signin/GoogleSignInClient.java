// Stand-in for Play services' GoogleSignInClient: hands out the sign-in screen's Intent and signs
// out (the last account is forgotten).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    GoogleSignInClient() { }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        GoogleSignIn.setLastAccount(null);
        return Task.forResult(null);
    }
}
