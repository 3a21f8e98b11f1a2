// Stand-in for the Google API client's Android credential
// (com.google.api.client.googleapis.extensions.android.gms.auth): it fetches no OAuth token. It
// keeps the context and the chosen account, which the stand-in Drive uses to find its local
// folder (one per account).
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GoogleAccountCredential {
    private final Context context;
    private final List<String> scopes;
    private Account selectedAccount;

    private GoogleAccountCredential(Context context, Collection<String> scopes) {
        this.context = context.getApplicationContext();
        this.scopes = new ArrayList<>(scopes);
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        if (scopes == null || scopes.isEmpty()) {
            throw new IllegalArgumentException("At least one scope is required.");
        }
        return new GoogleAccountCredential(context, scopes);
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

    public final String getScope() {
        StringBuilder scope = new StringBuilder("oauth2:");
        for (String s : scopes) scope.append(' ').append(s);
        return scope.toString();
    }
}
