/*
 * Handles the crash-reporting commands sent from ActionScript through one FREFunction entry point.
 * The first parameter names a command that must match a commands constant exactly.
 * FirebaseCrash_crash wraps the second parameter in a new Exception and reports it, and
 * FirebaseCrash_log forwards it as a log line. isTestVersion shows a modal notice on the current
 * activity. Every handled command returns null to ActionScript.
 */
package com.zalvolio.firebase.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.firebase.crash.FirebaseCrash;
import com.zalvolio.Conversions;

import talvaTro.ExConsts;

public class AirCommand implements FREFunction {

    private Activity _activity;

    /**
     * Constant names are the wire protocol: commands.valueOf is case-sensitive, so renaming a
     * constant breaks the matching ActionScript call.
     */
    private enum commands {
        isTestVersion,
        FirebaseCrash_crash,
        FirebaseCrash_log
    }

    public AirCommand() {

    }


    private boolean isDialogCalled = false;
    private boolean isDialogClicked = false;
    private void showTestVersionDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( _activity );
        dialogBuilder.setTitle("FIREBASE BETA VERSION");
        dialogBuilder.setMessage("Thank you for beta testing this ANE! www.ane-vendor.example");
        // Not cancelable, so back or outside taps do not close it; only the OK button dismisses
        // it.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                isDialogClicked = true;
            }
        });

        AlertDialog myAlert = dialogBuilder.create();
        myAlert.show();

        isDialogCalled = true;
    }


    @Override
    public FREObject call(FREContext $context, FREObject[] $params) {

        final String command = Conversions.AirToJava_String($params[0]);
        FREObject result = null;
        // The activity is re-read on every call so the dialog is built on the one currently
        // hosting the context.
        _activity = $context.getActivity();

        // A string matching no constant makes valueOf throw IllegalArgumentException before any
        // case runs.
        switch (commands.valueOf(command)) {

            case isTestVersion:
                showTestVersionDialog();
                break;

            case FirebaseCrash_crash:
            {
                // This command needs a second parameter; without it, indexing $params throws
                // ArrayIndexOutOfBoundsException.
                final String msg = Conversions.AirToJava_String($params[1]);
                toTrace("FirebaseCrash_crash > " + msg);
                // The Exception is created here, so its stack trace is this Java frame; the
                // ActionScript side contributes only the message text.
                FirebaseCrash.report(new Exception(msg));
            }
            break;

            case FirebaseCrash_log:
            {
                final String log = Conversions.AirToJava_String($params[1]);
                toTrace("FirebaseCrash_log > " + log);
                FirebaseCrash.log(log);
            }
                break;
        }

        return result;
    }

    private void toTrace(String $msg) {
        // Traces are tagged with the ANE name and this class's simple name through the shared
        // trace helper.
        com.zalvolio.dependency.overrideAir.MyExtension.toTrace(ExConsts.ANE_NAME, getClass().getSimpleName(), $msg);
    }
}
