// Stand-in for Firebase Authentication (a sign-in service no reachable registry serves).
package com.google.firebase.auth;

public class GithubAuthProvider {
    public static final String PROVIDER_ID = "github.com";

    public static AuthCredential getCredential(String token) {
        return new AuthCredential(PROVIDER_ID, token, null);
    }
}
