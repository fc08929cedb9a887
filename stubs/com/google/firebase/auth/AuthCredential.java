// Stand-in for Firebase Authentication (a sign-in service no reachable registry serves).
// A credential names an account of a provider (an email address, or the account a token is for)
// and carries its secret where the provider has one.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String account;
    final String secret;

    AuthCredential(String provider, String account, String secret) {
        this.provider = provider;
        this.account = account;
        this.secret = secret;
    }

    public String getProvider() {
        return provider;
    }
}
