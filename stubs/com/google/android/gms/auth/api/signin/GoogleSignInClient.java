// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin, play-services-auth, which
// is not served): the sign-in intent is a plain intent of the app's own package that no Google
// activity answers, and it carries the local default account as its result would; signing out
// always succeeds at once. See GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ACCOUNT = "googleSignInAccount";

    private final Context context;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
    }

    /**
     * Unlike the real sign-in intent, nothing in Google Play services answers this one, and it
     * already carries a local default account itself.
     */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_ACCOUNT, GoogleSignInAccount.createDefault());
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
