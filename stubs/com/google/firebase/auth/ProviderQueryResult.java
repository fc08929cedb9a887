// Stand-in for Firebase Authentication (a sign-in service no reachable registry serves).
package com.google.firebase.auth;

import java.util.List;

public class ProviderQueryResult {
    private final List<String> providers;

    ProviderQueryResult(List<String> providers) {
        this.providers = providers;
    }

    public List<String> getProviders() {
        return providers;
    }
}
