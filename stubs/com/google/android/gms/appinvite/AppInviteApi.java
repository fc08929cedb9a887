// Stand-in for Google Play services' App Invite API (no reachable registry serves it): the
// invitation is the intent that opened the activity, when it carries a link.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class AppInviteApi {
    /** Only autoLaunchDeepLink false is called, so the link is never launched here. */
    public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunchDeepLink) {
        Intent intent = activity.getIntent();
        boolean found = client != null && client.isConnected() && intent != null && intent.getData() != null;
        return new PendingResult<AppInviteInvitationResult>(
                new AppInviteInvitationResult(new Status(found ? Status.SUCCESS : Status.ERROR), found ? intent : null));
    }
}
