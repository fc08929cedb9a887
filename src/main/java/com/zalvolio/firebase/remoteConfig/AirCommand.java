/*
 * Passes string commands from the AIR side to Firebase Remote Config and returns converted values,
 * or null. Each call reads the command name from the first argument, refreshes the stored activity
 * and switches on the matching enum constant. Any further arguments follow in order. The
 * FirebaseRemoteConfig instance lives in a field that initFirebaseRemoteConfig sets and the other
 * config commands then read. Fetching is asynchronous: the call returns at once, and the outcome
 * arrives later as a status event through the static context held by MyExtension.
 */
package com.zalvolio.firebase.remoteConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.zalvolio.Conversions;

import dordaZa.ExConsts;

import org.json.JSONException;
import org.json.JSONObject;

public class AirCommand implements FREFunction
{
    /**
     * Constant names must match the incoming command strings exactly, because call resolves them
     * with valueOf.
     */
    private enum commands
    {
        isTestVersion,
        initFirebaseRemoteConfig,
        setConfigSettings,
        setDefaults,
        getValue,
        getSource,
        isDeveloperModeEnabled,
        fetch,
        activateFetched,
        getFetchTimeMillis,
        getLastFetchStatus
    }

    private Activity _activity;
    /**
     * Stays null until initFirebaseRemoteConfig runs, so any config command issued before it
     * throws a NullPointerException.
     */
    private FirebaseRemoteConfig _remoteConfig;

    /**
     * Set when the beta dialog has been shown and when its OK button has been pressed.
     */
    private boolean isDialogCalled = false;
    private boolean isDialogClicked = false;

    /**
     * Builds an alert on the current activity that cannot be cancelled and can only be closed with
     * OK; it is marked as called right after show, before the user responds.
     */
    private void showTestVersionDialog()
    {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(_activity);
        dialogBuilder.setTitle("FIREBASE BETA VERSION");
        dialogBuilder.setMessage("Thank you for beta testing this ANE! www.ane-vendor.example");
        dialogBuilder.setCancelable(false);

        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
                isDialogClicked = true;
            }
        });

        AlertDialog myAlert = dialogBuilder.create();
        myAlert.show();

        isDialogCalled = true;
    }

    @Override
	public FREObject call(FREContext context, FREObject[] objects)
    {
        String command = Conversions.AirToJava_String(objects[0]);
        FREObject fre = null;
        // Refreshed on every call so the dialog attaches to the context's current activity.
        _activity = context.getActivity();

        // valueOf throws IllegalArgumentException for a name not in the enum, so an unknown
        // command fails instead of returning null.
        switch(commands.valueOf(command))
        {
            case isTestVersion:
                showTestVersionDialog();
				break;

            case initFirebaseRemoteConfig:
                _remoteConfig = FirebaseRemoteConfig.getInstance();

                toTrace("init");

                break;

            case setConfigSettings:

                FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();

                builder.setDeveloperModeEnabled(Conversions.AirToJava_Boolean(objects[1]));

                FirebaseRemoteConfigSettings configSettings = builder.build();

                _remoteConfig.setConfigSettings(configSettings);

                break;

            case setDefaults:

                try
                {
                    // objects[1] is a JSON object string that is turned into a map of defaults; on
                    // malformed JSON only a trace is written and setDefaults is never reached.
                    _remoteConfig.setDefaults(Conversions.jsonToMap(new JSONObject(Conversions.AirToJava_String(objects[1]))));
                } catch (JSONException e)
                {
                    toTrace("setDefaults json error = " + e.getLocalizedMessage());
                }

                break;

            case getValue:

                FirebaseRemoteConfigValue value = _remoteConfig.getValue(Conversions.AirToJava_String(objects[1]));

                // objects[2] chooses the representation using the dordaZa type codes, so for
                // example 1 returns the value as a double; any other code leaves fre null.
                switch (Conversions.AirToJava_Integer(objects[2]))
                {
                    case ExConsts.AS_BOOLEAN:
                        fre = Conversions.JavaToAir_Boolean(value.asBoolean());
                        break;

                    case ExConsts.AS_NUMBER:
                        fre = Conversions.JavaToAir_Double(value.asDouble());
                        break;

                    case ExConsts.AS_STRING:
                        fre = Conversions.JavaToAir_String(value.asString());
                        break;
                }

                break;

            case getSource:

                fre = Conversions.JavaToAir_Integer(_remoteConfig.getValue(Conversions.AirToJava_String(objects[1])).getSource());

                break;

            case isDeveloperModeEnabled:

                fre = Conversions.JavaToAir_Boolean(_remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled());

                break;

            case fetch:

                // The expiration arrives as a double and the cast truncates it, so 3600.9 becomes
                // 3600.
                fetch((long) Conversions.AirToJava_Double(objects[1]));

                break;

            case activateFetched:

                fre = Conversions.JavaToAir_Boolean(_remoteConfig.activateFetched());

                break;

            case getFetchTimeMillis:

                fre = Conversions.JavaToAir_Double(_remoteConfig.getInfo().getFetchTimeMillis());

                break;

            case getLastFetchStatus:

                fre = Conversions.JavaToAir_Integer(_remoteConfig.getInfo().getLastFetchStatus());

                break;
        }

        // Null for commands that only have side effects, and for getValue with an unknown type
        // code.
        return fre;
    }

    /**
     * Starts the fetch and returns at once; the listener later dispatches FETCH_RESULT with "1" on
     * success or "0" on failure, so the AIR side must listen for that event.
     */
    private void fetch(long cacheExpiration)
    {
        _remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task)
            {
                if (task.isSuccessful())
                {
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.FETCH_RESULT, "1");
                }else
                {
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.FETCH_RESULT, "0");
                }
            }
        });
    }

    /**
     * Tags the message with the remote-config extension name and this class's simple name.
     */
    private void toTrace(String msg) {
        com.zalvolio.dependency.overrideAir.MyExtension.toTrace(ExConsts.ANE_NAME, getClass().getSimpleName(), msg);
    }
}
