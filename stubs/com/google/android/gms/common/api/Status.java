// Stand-in for Google Play services' Status (no reachable registry serves it).
package com.google.android.gms.common.api;

public class Status {
    public static final int SUCCESS = 0;
    public static final int ERROR = 13;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }
}
