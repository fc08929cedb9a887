// Stand-in for Google Play services' App Invite API (no reachable registry serves it).
package com.google.android.gms.appinvite;

public final class AppInvite {
    public static final AppInviteApi AppInviteApi = new AppInviteApi();
}
