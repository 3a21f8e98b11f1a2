// Stand-in for the Google API client's Android credential
// (com.google.api.client.googleapis.extensions.android.gms.auth): it fetches no OAuth token. It
// keeps the context and the chosen account, which the stand-in Drive uses to find its local
// folder (one per account).
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.util.Collection;

public class GoogleAccountCredential {
    private final Context context;
    private Account selectedAccount;

    private GoogleAccountCredential(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The scopes are dropped and no OAuth token is ever fetched, unlike the real credential, which
     * requests one for them.
     */
    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context);
    }

    public final Context getContext() { return context; }

    public final Account getSelectedAccount() { return selectedAccount; }

    public final GoogleAccountCredential setSelectedAccount(Account selectedAccount) {
        this.selectedAccount = selectedAccount;
        return this;
    }

    public final String getSelectedAccountName() {
        return selectedAccount == null ? null : selectedAccount.name;
    }
}
