// Stand-in for Google Play services' App Invite API (no reachable registry serves it): a referral
// intent carries the deep link as its data and the invitation id as an extra.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteReferral {
    public static final String EXTRA_INVITATION_ID = "invitationId";

    public static String getDeepLink(Intent referralIntent) {
        return referralIntent.getData() == null ? null : referralIntent.getData().toString();
    }

    public static String getInvitationId(Intent referralIntent) {
        return referralIntent.getStringExtra(EXTRA_INVITATION_ID);
    }
}
