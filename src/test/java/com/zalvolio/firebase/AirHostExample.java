/*
 * Drives five extensions from a script of JSON-array lines, in file order, printing each line,
 * every non-null return and every status event. The first element picks the target. "host" lines
 * go to host, which sets the activity's intent, feeds an activity result through the wrapper, or
 * installs the core extension's client. Any other name goes to the extension loaded under that
 * name.
 */
package com.zalvolio.firebase;

import android.content.Intent;
import android.net.Uri;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the calls file named by -Dcalls as AIR would: each line is a JSON array of an extension's
 * name, then the command and its arguments; "host" lines do what the runtime, the system or the
 * core extension would. Prints each return and each status event.
 */
public class AirHostExample extends AirHost {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // Replaces the listener AirHost installed, so events are printed instead of collected in
        // events.
        FREContext.setStatusEventListener((code, level) -> System.out.println("  event " + code + ": " + level));
        Map<String, Extension> extensions = new HashMap<String, Extension>();
        extensions.put("auth", new Extension(new com.zalvolio.firebase.auth.MyExtension()));
        extensions.put("crash", new Extension(new com.zalvolio.firebase.crash.MyExtension()));
        extensions.put("dynamicLinks", new Extension(new com.zalvolio.firebase.dynamicLinks.MyExtension()));
        extensions.put("invites", new Extension(new com.zalvolio.firebase.invites.MyExtension()));
        extensions.put("remoteConfig", new Extension(new com.zalvolio.firebase.remoteConfig.MyExtension()));

        // Blank lines are skipped. A first element that names no loaded extension makes
        // extensions.get return null, and the call then throws.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.trim().isEmpty()) continue;
            JSONArray call = new JSONArray(line);
            System.out.println("> " + line);
            Object[] args = new Object[call.length() - 1];
            for (int i = 1; i < call.length(); i++) args[i - 1] = call.get(i);

            if (call.getString(0).equals("host")) {
                host(args);
            } else {
                // org.json hands small whole numbers over as Integer and booleans as Boolean,
                // which Extension.call turns into matching FREObjects.
                FREObject result = extensions.get(call.getString(0)).call(args);
                if (result != null) System.out.println("  returns " + value(result));
            }
        }
    }

    private void host(Object[] args) {
        switch ((String) args[0]) {
            case "openLink": // the app is opened by a link: [link, invitationId]
                activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse((String) args[1]))
                        .putExtra(AppInviteReferral.EXTRA_INVITATION_ID, (String) args[2]));
                break;
            case "activityResult": // [requestCode, resultCode, invitation ids...]
                // args[0] is the case name and args[1..2] the two codes, so
                // ["activityResult",7,-1,"a","b"] gives ids ["a","b"].
                String[] ids = new String[args.length - 3];
                for (int i = 3; i < args.length; i++) ids[i - 3] = (String) args[i];
                AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult((Integer) args[1], (Integer) args[2],
                        new Intent().putExtra(AppInviteInvitation.EXTRA_INVITATION_IDS, ids));
                break;
            case "client": // the core extension's client: [connected]
                // A fresh client each time, connected only when the flag is true, so a script can
                // reach both the unconnected and the connected state.
                com.zalvolio.firebase.core.MyExtension.GOOGLE_API_CLIENT = new GoogleApiClient();
                if ((Boolean) args[1]) com.zalvolio.firebase.core.MyExtension.GOOGLE_API_CLIENT.connect();
                break;
        }
    }

    /**
     * Tries string, then boolean, then number, moving on only on ClassCastException; any other
     * exception escapes run.
     */
    private static Object value(FREObject result) {
        try {
            return result.getAsString();
        } catch (ClassCastException notString) {
            try {
                return result.getAsBool();
            } catch (ClassCastException notBoolean) {
                return result.getAsDouble();
            }
        }
    }
}
