// Stand-in for Google Play services' App Invite API (no reachable registry serves it): the
// invitation screen is an intent of its own action carrying each field that is set; its result
// intent carries the ids of the invitations sent.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public final class AppInviteInvitation {
    public static final String ACTION_INVITE = "appinvite.INVITE";
    public static final String EXTRA_INVITATION_IDS = "invitationIds";

    public static String[] getInvitationIds(int resultCode, Intent result) {
        String[] ids = result == null ? null : result.getStringArrayExtra(EXTRA_INVITATION_IDS);
        return ids == null ? new String[0] : ids;
    }

    public static final class IntentBuilder {
        private final Intent intent = new Intent(ACTION_INVITE);

        public IntentBuilder(CharSequence title) {
            intent.putExtra("title", title);
        }

        /**
         * Any length is taken here, unlike Play services, whose builder throws
         * IllegalArgumentException for a message over 100 characters.
         */
        public IntentBuilder setMessage(CharSequence message) {
            intent.putExtra("message", message);
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            intent.putExtra("deepLink", deepLink);
            return this;
        }

        /**
         * Any length is taken here, unlike Play services, which throws IllegalArgumentException
         * outside 2 to 20 characters.
         */
        public IntentBuilder setCallToActionText(CharSequence callToActionText) {
            intent.putExtra("callToActionText", callToActionText);
            return this;
        }

        public IntentBuilder setCustomImage(Uri imageUri) {
            intent.putExtra("customImage", imageUri);
            return this;
        }

        public IntentBuilder setEmailHtmlContent(String emailHtmlContent) {
            intent.putExtra("emailHtmlContent", emailHtmlContent);
            return this;
        }

        public IntentBuilder setEmailSubject(String emailSubject) {
            intent.putExtra("emailSubject", emailSubject);
            return this;
        }

        public IntentBuilder setOtherPlatformsTargetApplication(int targetPlatform, String clientId) {
            intent.putExtra("otherPlatform", targetPlatform);
            intent.putExtra("otherPlatformClientId", clientId);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
