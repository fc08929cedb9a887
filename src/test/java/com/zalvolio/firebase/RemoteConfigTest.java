/*
 * Tests the Remote Config extension through the AIR host. Before each test, a new extension is
 * initialised and a temporary JSON file holding one server value is named in the system property
 * FirebaseRemoteConfig reads as its server. Tests that need a failed fetch point that property at
 * a file that doesn't exist.
 */
package com.zalvolio.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/** Remote Config; the instance is shared, so each test sets developer mode itself. */
public class RemoteConfigTest extends AirHost {
    private Extension config;

    @Before
    public void init() throws Exception {
        config = new Extension(new com.zalvolio.firebase.remoteConfig.MyExtension());
        config.call("initFirebaseRemoteConfig");
        File server = File.createTempFile("remote-config", ".json");
        // The file goes only when the JVM exits, so temp files pile up across tests until then.
        server.deleteOnExit();
        Files.write(server.toPath(), "{\"welcome\":\"Hi from the server\"}".getBytes("UTF-8"));
        System.setProperty(FirebaseRemoteConfig.SERVER_PROPERTY, server.getPath());
    }

    @Test
    public void developerModeFollowsTheSettings() {
        config.call("setConfigSettings", true);
        assertTrue(config.call("isDeveloperModeEnabled").getAsBool());
        config.call("setConfigSettings", false);
        assertFalse(config.call("isDeveloperModeEnabled").getAsBool());
    }

    @Test
    public void defaultsGiveTypedValuesAndTheirSource() {
        config.call("setDefaults", "{\"sound\":\"on\",\"ratio\":0.5,\"name\":\"Ann\"}");
        // The second argument picks the type: 0 boolean, 1 double, 2 string. The default "on"
        // reads as true.
        assertTrue(config.call("getValue", "sound", 0).getAsBool());
        assertEquals(0.5, config.call("getValue", "ratio", 1).getAsDouble(), 0);
        assertEquals("Ann", config.call("getValue", "name", 2).getAsString());
        assertEquals(FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT, config.call("getSource", "name").getAsInt());
        // A key with no default gives an empty string and the static source.
        assertEquals("", config.call("getValue", "missing", 2).getAsString());
        assertEquals(FirebaseRemoteConfig.VALUE_SOURCE_STATIC, config.call("getSource", "missing").getAsInt());

        // Malformed JSON keeps the earlier defaults and is only logged under the
        // FirebaseRemoteConfig tag.
        config.call("setDefaults", "{not json");
        assertEquals("Ann", config.call("getValue", "name", 2).getAsString());
        assertTrue(ShadowLog.getLogsForTag("FirebaseRemoteConfig").stream().anyMatch(l -> l.msg.contains("setDefaults json error")));
    }

    @Test
    public void fetchReportsSuccessAndFailure() {
        config.call("setConfigSettings", true);
        config.call("fetch", 3600);
        // The onFetchResult level is "1" on success and "0" on failure.
        assertEquals("1", last("onFetchResult"));
        assertEquals(FirebaseRemoteConfig.LAST_FETCH_STATUS_SUCCESS, config.call("getLastFetchStatus").getAsInt());
        // Only the sign is checked, since the time depends on when the test runs.
        assertTrue(config.call("getFetchTimeMillis").getAsDouble() > 0);

        System.setProperty(FirebaseRemoteConfig.SERVER_PROPERTY, "no-such-file.json");
        config.call("fetch", 3600);
        assertEquals("0", last("onFetchResult"));
        assertEquals(FirebaseRemoteConfig.LAST_FETCH_STATUS_FAILURE, config.call("getLastFetchStatus").getAsInt());
    }

    @Test
    public void fetchWithinCacheExpirationLeavesTheServerAlone() {
        // The fetch with expiration 0 fills the cache. With the server file gone, a fetch with
        // 3600 is answered from that cache and succeeds, while expiration 0 goes to the missing
        // server and fails.
        config.call("setConfigSettings", true);
        config.call("fetch", 0);
        config.call("setConfigSettings", false);
        System.setProperty(FirebaseRemoteConfig.SERVER_PROPERTY, "no-such-file.json");
        config.call("fetch", 3600);
        assertEquals("1", last("onFetchResult"));
        config.call("fetch", 0);
        assertEquals("0", last("onFetchResult"));
    }

    @Test
    public void activateFetchedAppliesFetchedValuesOnce() {
        config.call("setConfigSettings", true);
        config.call("setDefaults", "{\"welcome\":\"Hello\"}");
        config.call("fetch", 0);
        // The first activate returns true and puts the server value over the default; the second
        // returns false because nothing new was fetched.
        assertTrue(config.call("activateFetched").getAsBool());
        assertEquals("Hi from the server", config.call("getValue", "welcome", 2).getAsString());
        assertEquals(FirebaseRemoteConfig.VALUE_SOURCE_REMOTE, config.call("getSource", "welcome").getAsInt());
        assertFalse(config.call("activateFetched").getAsBool());
    }
}
