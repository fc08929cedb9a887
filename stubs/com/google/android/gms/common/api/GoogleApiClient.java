// Stand-in for Google Play services' API client (no reachable registry serves it): the host's
// part makes one and connects it or not.
package com.google.android.gms.common.api;

public class GoogleApiClient {
    private boolean connected;

    /**
     * Connects at once; Play services' connect is asynchronous.
     */
    public void connect() {
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }
}
