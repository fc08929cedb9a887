/*
 * Tests the dynamicLinks and invites extensions against AIR's activity. Links commands that need
 * Google Play services read the core extension's static GOOGLE_API_CLIENT. connectedLinks installs
 * and connects that client and hands it over through connectToClient. Invitation results come back
 * through the wrapper's onActivityResult and are filtered by request code.
 */
package com.zalvolio.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adobe.air.AndroidActivityWrapper;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** dynamicLinks and invites. */
public class LinksTest extends AirHost {

    /**
     * A new extension and context each time, so no test inherits another's state.
     */
    private Extension links() {
        return new Extension(new com.zalvolio.firebase.dynamicLinks.MyExtension());
    }

    private Extension connectedLinks() {
        com.zalvolio.firebase.core.MyExtension.GOOGLE_API_CLIENT = new GoogleApiClient();
        com.zalvolio.firebase.core.MyExtension.GOOGLE_API_CLIENT.connect();
        Extension links = links();
        // Hands the client set just above to this links instance before the caller runs its
        // command.
        links.call("connectToClient");
        return links;
    }

    @Test
    public void connectToClientTellsMissingUnconnectedAndConnected() {
        com.zalvolio.firebase.core.MyExtension.GOOGLE_API_CLIENT = null;
        // 0 with no client, 1 with a client not yet connected, 2 once connected. Each check uses a
        // new extension so an earlier answer can't carry over.
        assertEquals(0, links().call("connectToClient").getAsInt());
        com.zalvolio.firebase.core.MyExtension.GOOGLE_API_CLIENT = new GoogleApiClient();
        assertEquals(1, links().call("connectToClient").getAsInt());
        com.zalvolio.firebase.core.MyExtension.GOOGLE_API_CLIENT.connect();
        assertEquals(2, links().call("connectToClient").getAsInt());
    }

    @Test
    public void checkDynamicLinksSendsTheLinkAndInvitation() {
        // The link comes from the intent's data and the invitation id from its extra, so the
        // intent is set before checkDynamicLinks runs.
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/offer"))
                .putExtra(AppInviteReferral.EXTRA_INVITATION_ID, "inv-1"));
        connectedLinks().call("checkDynamicLinks");
        assertEquals("https://example.com/offer|||inv-1", last("onDynamicLinksCheck"));
    }

    @Test
    public void checkDynamicLinksWithoutALinkSendsEmptyParts() {
        connectedLinks().call("checkDynamicLinks");
        // With no link, both parts are empty strings around the separator.
        assertEquals("|||", last("onDynamicLinksCheck"));
    }

    @Test
    public void buildDeepLinkAddsAdAndMinimumVersionOnlyWhenAsked() {
        Extension links = links();
        // Arguments are domain prefix, target link, minimum version and a flag. The link is
        // URL-encoded into link and apn is the package name; with 3 and true, ad=1 and amv=3
        // follow. The second call, with 0 and false, adds neither.
        assertEquals("https://abc12.app.goo.gl/?link=https%3A%2F%2Fexample.com%2Foffer&apn=org.robolectric.default&ad=1&amv=3",
                links.call("buildDeepLink", "abc12", "https://example.com/offer", 3, true).getAsString());
        assertEquals("https://abc12.app.goo.gl/?link=https%3A%2F%2Fexample.com&apn=org.robolectric.default",
                links.call("buildDeepLink", "abc12", "https://example.com", 0, false).getAsString());
    }

    @Test
    public void shareDeepLinkStartsATextShare() {
        // The subject and text go into a plain-text ACTION_SEND intent that the activity starts.
        links().call("shareDeepLink", "Try this", "https://abc12.app.goo.gl/");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Try this", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://abc12.app.goo.gl/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sendStartsTheInvitationWithOnlyTheGivenFields() {
        // Fields passed as empty strings must stay off the intent. The checks expect message, deep
        // link and email subject but no callToActionText or otherPlatform extra.
        new Extension(new com.zalvolio.firebase.invites.MyExtension())
                .call("send", "Play with me", "Join me", "https://example.com/offer", "", "", "", "Hi", 0, "");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The request code is what later lets the result be routed back to the invites extension.
        assertEquals(dalsaNor.ExConsts.REQUEST_INVITE, started.requestCode);
        assertEquals(AppInviteInvitation.ACTION_INVITE, started.intent.getAction());
        assertEquals("Join me", started.intent.getCharSequenceExtra("message").toString());
        assertEquals(Uri.parse("https://example.com/offer"), started.intent.getParcelableExtra("deepLink"));
        assertEquals("Hi", started.intent.getStringExtra("emailSubject"));
        assertFalse(started.intent.hasExtra("callToActionText"));
        assertFalse(started.intent.hasExtra("otherPlatform"));
    }

    @Test
    public void invitationResultSendsTheIdsOfItsOwnRequestOnly() {
        // Only constructed, never called: the test relies on construction alone to receive
        // activity results.
        new Extension(new com.zalvolio.firebase.invites.MyExtension());
        AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
        wrapper.onActivityResult(dalsaNor.ExConsts.REQUEST_INVITE, Activity.RESULT_OK,
                new Intent().putExtra(AppInviteInvitation.EXTRA_INVITATION_IDS, new String[]{"inv-7", "inv-8"}));
        assertEquals("[\"inv-7\",\"inv-8\"]", last("onInvitationResult"));
        // A cancelled result with no intent still sends an event, carrying an empty array.
        wrapper.onActivityResult(dalsaNor.ExConsts.REQUEST_INVITE, Activity.RESULT_CANCELED, null);
        assertEquals("[]", last("onInvitationResult"));
        events.clear();
        // A foreign request code must send nothing; the clear before it is why last returns null.
        wrapper.onActivityResult(1, Activity.RESULT_OK, new Intent());
        assertNull(last("onInvitationResult"));
    }
}
