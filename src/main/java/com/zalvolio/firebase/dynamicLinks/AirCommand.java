/*
 * Bridges ActionScript calls to dynamic-link and deep-link features through one FREFunction entry
 * point. The first parameter picks a command and later parameters are positional arguments.
 * connectToClient copies the Google API client from the core extension's static field and must run
 * before checkDynamicLinks, which passes that client to the App Invite API. Results of the
 * invitation check arrive asynchronously and go back as a status event on this package's
 * MyExtension.AS3_CONTEXT. buildDeepLink returns a URL string and shareDeepLink opens the system
 * share flow.
 */
package com.zalvolio.firebase.dynamicLinks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.zalvolio.Conversions;

import alnoTix.ExConsts;

public class AirCommand implements FREFunction {

    private Activity _activity;
    /**
     * Set only by connectToClient; checkDynamicLinks reads it, so calling that first passes a null
     * client.
     */
    private GoogleApiClient _client;

    /**
     * Constant names must equal the command strings sent from ActionScript, because dispatch uses
     * valueOf.
     */
    private enum commands {
        isTestVersion,
        connectToClient,
        checkDynamicLinks,
        buildDeepLink,
        shareDeepLink
    }

    public AirCommand() {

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

            case connectToClient:
                // The integer tells ActionScript the client state: 0 missing, 1 present but
                // disconnected, 2 connected.
                result = Conversions.JavaToAir_Integer(connectToClient());
                break;

            case checkDynamicLinks:
                checkDynamicLinks();
                break;

            case buildDeepLink:
                // Expected order: appCode, link, minVersion, isAd in parameters one to four.
                result = Conversions.JavaToAir_String(buildDeepLink(
                        Conversions.AirToJava_String($params[1])
                        ,Conversions.AirToJava_String($params[2])
                        ,Conversions.AirToJava_Integer($params[3])
                        ,Conversions.AirToJava_Boolean($params[4])
                ));
                break;

            case shareDeepLink:
                shareDeepLink(
                        Conversions.AirToJava_String($params[1])
                        ,Conversions.AirToJava_String($params[2])
                );
                break;
        }

        return result;
    }

    private void checkDynamicLinks() {
        toTrace("checkDynamicLinks started...");
        // The third argument false asks the API only to report the invitation, not to launch the
        // deep link itself.
        AppInvite.AppInviteApi.getInvitation(_client, _activity, false)
                .setResultCallback(new ResultCallback<AppInviteInvitationResult>() {
                    @Override
                    public void onResult(@NonNull AppInviteInvitationResult result) {
                        String deepLink, invitationId;
                        if (result.getStatus().isSuccess()) {
                            toTrace("checkDynamicLinks finishded with success");
                            // Extract deep link from Intent
                            Intent intent = result.getInvitationIntent();
                            deepLink = AppInviteReferral.getDeepLink(intent);
                            invitationId = AppInviteReferral.getInvitationId(intent);
                            // A missing invitation id becomes empty so the payload's second field
                            // is blank rather than the text null.
                            if(invitationId == null) invitationId = "";
                            toTrace("checkDynamicLinks deepLink = " + deepLink);
                            toTrace("checkDynamicLinks invitationId = " + invitationId);

                            // Payload joins both values with three bars, for example a link plus
                            // id abc gives link|||abc.
                            MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.DYNAMIC_LINKS_CHECK, deepLink + "|||" + invitationId);
                        } else {
                            toTrace("checkDynamicLinks finishded with no deeplink");

                            // No deep link was present.
                            MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.DYNAMIC_LINKS_CHECK,"|||");
                        }
                    }
                });
    }

    private void shareDeepLink(String $subject, String $deeplink) {
        // ACTION_SEND with text/plain lets any text-sharing app receive the subject and link;
        // started directly without a chooser.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, $subject);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, $deeplink);
        _activity.startActivity(shareIntent);
    }

    private int connectToClient() {
        toTrace("connecting to google API client via the core ANE...");
        // Shares the core extension's static client rather than building one, so the core
        // extension must have created it first.
        _client = com.zalvolio.firebase.core.MyExtension.GOOGLE_API_CLIENT;

        if( _client == null ){
            toTrace("google API client is null");
            return 0;// null
        }

        if( !_client.isConnected() ){
            toTrace("google API client is not null but it is not connected either");
            return 1;// not connected
        }

        toTrace("google API client is connected");
        return 2;// connected
    }

    private String buildDeepLink(String $appCode, String $link, int $minVersion, boolean $isAd){
        toTrace("buildDeepLink started...");
        String packageName = _activity.getApplicationContext().getPackageName();

        Uri.Builder b = new Uri.Builder()
                .scheme("https")
                .authority($appCode + ".app.goo.gl")
                .path("/")
                .appendQueryParameter("link", $link)
                .appendQueryParameter("apn", packageName);

        // When set, ad=1 is appended after apn and before any amv.
        if($isAd){
            b.appendQueryParameter("ad", "1");
        }
        // A zero or negative minimum version omits amv entirely; 5 appends amv=5.
        if($minVersion > 0){
            b.appendQueryParameter("amv", Integer.toString($minVersion));
        }

        Uri deepLink = b.build();
        toTrace("buildDeepLink finished: " + deepLink.toString());
        return deepLink.toString();
    }

    private void toTrace(String $msg) {
        com.zalvolio.dependency.overrideAir.MyExtension.toTrace(ExConsts.ANE_NAME, getClass().getSimpleName(), $msg);
    }
}
