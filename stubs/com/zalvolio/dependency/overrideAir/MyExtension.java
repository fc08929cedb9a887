// Stand-in for another extension of the same maker (overrideAir): only its trace helper, which
// writes one log line per trace.
package com.zalvolio.dependency.overrideAir;

import android.util.Log;

public class MyExtension {
    public static void toTrace(String extensionName, String className, String message) {
        Log.i(extensionName, className + " > " + message);
    }
}
