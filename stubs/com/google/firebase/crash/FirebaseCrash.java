// Stand-in for Firebase Crash Reporting (no reachable registry serves it; its server can't be had):
// each non-fatal report and log line is written to the Android log under TAG, where the host sees it.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    public static final String TAG = "FirebaseCrashReporting";

    public static void report(Throwable throwable) {
        Log.w(TAG, "non-fatal report: " + throwable.getClass().getName() + ": " + throwable.getMessage());
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
