// Stand-in for Google Play services' Result (no reachable registry serves it).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
