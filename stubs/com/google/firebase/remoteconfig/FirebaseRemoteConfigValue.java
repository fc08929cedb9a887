// Stand-in for Firebase Remote Config (no reachable registry serves it): a value as text, and where it came from.
package com.google.firebase.remoteconfig;

import java.util.Arrays;
import java.util.List;

public class FirebaseRemoteConfigValue {
    private static final List<String> TRUE_WORDS = Arrays.asList("true", "1", "yes", "y", "on", "t");

    private final String value;
    private final int source;

    FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public String asString() {
        return value;
    }

    /**
     * Any word outside the list gives false here, unlike Firebase, which throws unless the value
     * is a false word.
     */
    public boolean asBoolean() {
        return TRUE_WORDS.contains(value.trim().toLowerCase());
    }

    public double asDouble() {
        return source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC ? 0 : Double.parseDouble(value.trim());
    }

    public int getSource() {
        return source;
    }
}
