/*
 * Runs each of the five extensions through one lifecycle on the AirHost base: wrap its
 * MyExtension, call functions by name, check a result or a side effect the host can see, then
 * dispose it and expect its static AS3_CONTEXT to be null.
 */
package com.zalvolio.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.crash.FirebaseCrash;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Each extension loads through its MyExtension, reaches its AirCommand and disposes. */
public class StartTest extends AirHost {

    @Test
    public void everyExtensionLoadsCallsAndDisposes() {
        Extension auth = new Extension(new com.zalvolio.firebase.auth.MyExtension());
        auth.call("init");
        assertTrue(auth.call("getCurrentUser").getAsString().startsWith("{"));
        auth.extension.dispose();
        // Each null check follows dispose, so a context that one extension's dispose leaves behind
        // fails the test before the next extension loads.
        assertNull(com.zalvolio.firebase.auth.MyExtension.AS3_CONTEXT);

        Extension crash = new Extension(new com.zalvolio.firebase.crash.MyExtension());
        crash.call("FirebaseCrash_log", "started");
        // get(0) reads the first entry logged under the crash tag, so this check relies on nothing
        // else having logged under that tag earlier in the test.
        assertTrue(ShadowLog.getLogsForTag(FirebaseCrash.TAG).get(0).msg.contains("started"));
        crash.extension.dispose();
        assertNull(com.zalvolio.firebase.crash.MyExtension.AS3_CONTEXT);

        Extension links = new Extension(new com.zalvolio.firebase.dynamicLinks.MyExtension());
        // The core extension's shared client is cleared before the call, so the expected 0 is what
        // connectToClient returns when no client is set.
        com.zalvolio.firebase.core.MyExtension.GOOGLE_API_CLIENT = null;
        assertEquals(0, links.call("connectToClient").getAsInt());
        links.extension.dispose();
        assertNull(com.zalvolio.firebase.dynamicLinks.MyExtension.AS3_CONTEXT);

        Extension invites = new Extension(new com.zalvolio.firebase.invites.MyExtension());
        invites.call("isTestVersion");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        invites.extension.dispose();
        assertNull(com.zalvolio.firebase.invites.MyExtension.AS3_CONTEXT);

        Extension config = new Extension(new com.zalvolio.firebase.remoteConfig.MyExtension());
        config.call("initFirebaseRemoteConfig");
        config.call("setConfigSettings", true);
        assertTrue(config.call("isDeveloperModeEnabled").getAsBool());
        config.extension.dispose();
        assertNull(com.zalvolio.firebase.remoteConfig.MyExtension.AS3_CONTEXT);
    }
}
