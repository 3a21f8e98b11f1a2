// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin, play-services-auth, which
// is not served): signing in asks no Google server and hands back a local account. The real
// GoogleSignInOptions and GoogleSignInAccount come from play-services-base (served). The account
// is the one the result intent carries under "googleSignInAccount", else the local default
// account (GoogleSignInAccount.createDefault()); a missing result intent is a cancelled sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Google Sign-In without Google: getClient builds a client for the context, and
 * getSignedInAccountFromIntent turns a sign-in result intent into a finished task.
 */
public final class GoogleSignIn {
    /** The status code of a cancelled sign-in (GoogleSignInStatusCodes.SIGN_IN_CANCELLED). */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        GoogleSignInAccount account = data.getParcelableExtra(GoogleSignInClient.EXTRA_ACCOUNT);
        // An intent without the account extra still succeeds here with a local default account,
        // whereas the real call fails on such an intent.
        return Tasks.forResult(account != null ? account : GoogleSignInAccount.createDefault());
    }
}
