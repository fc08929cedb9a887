/*
 * Checks the crash extension's commands. FirebaseCrash_crash and FirebaseCrash_log are checked
 * through the lines Robolectric's ShadowLog holds under FirebaseCrash.TAG, and isTestVersion
 * through the alert dialog it shows.
 */
package com.zalvolio.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.firebase.crash.FirebaseCrash;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

public class CrashTest extends AirHost {

    /**
     * The log is read after the call, and the tests take entry 0 as this call's line, which holds
     * while nothing else logs under that tag first.
     */
    private List<ShadowLog.LogItem> crashLog(Extension crash, Object... args) {
        crash.call(args);
        return ShadowLog.getLogsForTag(FirebaseCrash.TAG);
    }

    @Test
    public void crashSendsANonFatalReportWithTheMessage() {
        List<ShadowLog.LogItem> log = crashLog(new Extension(new com.zalvolio.firebase.crash.MyExtension()), "FirebaseCrash_crash", "level 3 failed");
        // The message is wrapped in java.lang.Exception, so the report text shows the class name
        // before it.
        assertEquals("non-fatal report: java.lang.Exception: level 3 failed", log.get(0).msg);
    }

    @Test
    public void logAddsALineToTheCrashLog() {
        List<ShadowLog.LogItem> log = crashLog(new Extension(new com.zalvolio.firebase.crash.MyExtension()), "FirebaseCrash_log", "level 3 started");
        assertEquals("level 3 started", log.get(0).msg);
    }

    @Test
    public void betaDialogShowsUntilOk() {
        new Extension(new com.zalvolio.firebase.crash.MyExtension()).call("isTestVersion");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("FIREBASE BETA VERSION", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dismissal is posted to the main looper, so the looper must run before isShowing
        // turns false.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
