/*
 * Sends app invitations and reports back which were sent. The constructor registers the instance
 * with AIR's activity wrapper so it hears activity results. The send command builds an App Invite
 * intent from nine positional parameters and starts it with ExConsts.REQUEST_INVITE.
 * onActivityResult handles only that request code and dispatches the sent invitation IDs as a JSON
 * array string on this package's MyExtension.AS3_CONTEXT.
 */
package com.zalvolio.firebase.invites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zalvolio.Conversions;

import dalsaNor.ExConsts;

import org.json.JSONArray;

public class AirCommand implements FREFunction, ActivityResultCallback {

    private Activity _activity;
    private GoogleApiClient _client;

    private AndroidActivityWrapper _aaw;

    private enum commands {
        isTestVersion,
        send
    }

    public AirCommand() {
        // Registering here means every constructed instance becomes a listener for all activity
        // results, not only those it started.
        _aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
        _aaw.addActivityResultListener(this);
    }


    private boolean isDialogCalled = false;
    private boolean isDialogClicked = false;
    private void showTestVersionDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( _activity );
        dialogBuilder.setTitle("FIREBASE BETA VERSION");
        dialogBuilder.setMessage("Thank you for beta testing this ANE! www.ane-vendor.example");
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
        _activity = $context.getActivity();

        switch (commands.valueOf(command)) {

            case isTestVersion:
                showTestVersionDialog();
                break;

            case send:
                send(
                        Conversions.AirToJava_String($params[1])// $title
                        ,Conversions.AirToJava_String($params[2])// $msg
                        ,Conversions.AirToJava_String($params[3])// $url
                        ,Conversions.AirToJava_String($params[4])// $callToAction
                        ,Conversions.AirToJava_String($params[5])// $img
                        ,Conversions.AirToJava_String($params[6])// $emailHtmlContent
                        ,Conversions.AirToJava_String($params[7])// $emailSubject
                        ,Conversions.AirToJava_Integer($params[8])// $otherProjectPlatform
                        ,Conversions.AirToJava_String($params[9])// $otherProjectClientId
                );
                break;
        }

        return result;
    }

    /**
     * Each optional string is checked with length(), so empty means not set; the strings must be
     * non-null.
     */
    private void send(String $title, String $msg, String $url, String $callToAction, String $img, String $emailHtmlContent, String $emailSubject, int $otherProjectPlatform, String $otherProjectClientId) {
        toTrace("send invitation started...");
        AppInviteInvitation.IntentBuilder builder = new AppInviteInvitation.IntentBuilder($title);

        if( $msg.length() > 0 )              builder.setMessage($msg);
        if( $url.length() > 0 )              builder.setDeepLink(  Uri.parse($url) );
        if( $callToAction.length() > 0 )     builder.setCallToActionText($callToAction);
        if( $img.length() > 0 )              builder.setCustomImage( Uri.parse($img) );
        if( $emailHtmlContent.length() > 0 ) builder.setEmailHtmlContent($emailHtmlContent);
        if( $emailSubject.length() > 0 )     builder.setEmailSubject($emailSubject);

        // A platform value of zero or below skips the cross-platform target, and the client id is
        // then ignored.
        if( $otherProjectPlatform > 0 ) builder.setOtherPlatformsTargetApplication( $otherProjectPlatform, $otherProjectClientId );

        Intent intent = builder.build();
        // The request code is what lets onActivityResult pick out this result among everything the
        // wrapper delivers.
        _activity.startActivityForResult(intent, ExConsts.REQUEST_INVITE);

        toTrace("send invitation finished");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        toTrace("onActivityResult");
        // Results for any other request code are ignored.
        if (requestCode == ExConsts.REQUEST_INVITE) {
            JSONArray arr = new JSONArray();

            // Any non-OK result, such as the user backing out, leaves the array empty and sends
            // [].
            if (resultCode == Activity.RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);

                // pack the array into a JSONArray so it can be parsed with ease in AS3 side
                for(String id : ids){
                    arr.put(id);
                }
            }

            // Example: two sent invitations with IDs a and b produce the string ["a","b"].
            MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.INVITATION_RESULT, arr.toString());
            toTrace("send invitation result > invitation IDs:" + arr.toString());
        }
    }

    private void toTrace(String $msg) {
        com.zalvolio.dependency.overrideAir.MyExtension.toTrace(ExConsts.ANE_NAME, getClass().getSimpleName(), $msg);
    }
}
