/*
 * Bridges an Adobe AIR native extension to Firebase Authentication on Android. The AIR runtime
 * calls call() with a command name followed by positional arguments, and a switch sends it to a
 * private method for that command. Nearly every command starts an asynchronous Firebase task, so
 * call() returns null at once. The result arrives later as a status event on
 * MyExtension.AS3_CONTEXT, and its payload is a result code, the separator "|||" and an optional
 * message. The fields are shared state: init must run before any command that reads _auth, and
 * _user must be filled by getCurrentUser or the auth-state listener before any command that acts
 * on the signed-in user.
 */
package com.zalvolio.firebase.auth;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.ActionCodeResult;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthActionCodeException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GithubAuthProvider;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.ProviderQueryResult;
import com.google.firebase.auth.TwitterAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.zalvolio.Conversions;

import java.util.List;

import welriTra.ExConsts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirCommand implements FREFunction {
    /**
     * Overwritten on every call() from the calling context, so each activity-scoped completion
     * listener binds to the activity that issued the latest command.
     */
    private Activity _activity;
    /**
     * Set by the init command and set again by the auth-state listener whenever it sees a
     * signed-in user. Most handlers dereference it without a check, so init has to come first.
     */
    private FirebaseAuth _auth;
    /**
     * Built by initAuthListener but not registered by it. The add and remove commands do nothing
     * while this is null.
     */
    private FirebaseAuth.AuthStateListener _authListener;
    /**
     * Cached current user, written by the auth-state listener and by getCurrentUser. The profile,
     * email, password, verification, delete, reauthenticate, link, unlink, reload and token
     * commands all act on this object.
     */
    private FirebaseUser _user;


    /**
     * Constant names must match, case for case, the command strings sent from ActionScript,
     * because call() resolves them with valueOf.
     */
    private enum commands {
        init,
        initAuthListener,
        addAuthStateListener,
        removeAuthStateListener,
        createUserWithEmailAndPassword,
        signInWithEmail,
        signInWithCredential,
        signInAnonymously,
        signInWithCustomToken,
        signOut,
        fetchProvidersForEmail,
        sendPasswordResetEmail,
        confirmPasswordResetWithCode,
        checkActionCode,
        verifyPasswordResetCode,
        applyActionCode,
        getCurrentUser,
        reloadCurrentUser,
        updateProfile,
        updateEmail,
        updatePassword,
        sendEmailVerification,
        deleteUser,
        reauthenticate,
        linkWithCredential,
        unlink,
        getToken,
        ActionCodeResult_getData,
        ActionCodeResult_getOperation
    }

    @Override
    public FREObject call(FREContext $context, FREObject[] $params) {
        // The first parameter is always the command name; how the rest of $params is read depends
        // on the command.
        String command = Conversions.AirToJava_String($params[0]);
        // Stays null for every command except getCurrentUser, so ActionScript must wait for the
        // matching status event to learn any other outcome.
        FREObject result = null;

        // Refreshed before the switch so that listeners registered during this call use the
        // current activity.
        _activity = $context.getActivity();

        // valueOf throws IllegalArgumentException for a string that names no constant, and that
        // exception leaves call() with nothing dispatched.
        switch (commands.valueOf(command)) {
            case init:
                toTrace("init started");

                // Returns the auth instance of the default Firebase app; nothing here configures
                // the app itself.
                _auth = FirebaseAuth.getInstance();

                toTrace("init finished");
                break;
            case initAuthListener:
                // Only creates the listener object; no events arrive until addAuthStateListener is
                // also sent.
                initAuthListener();
                break;
            case addAuthStateListener:
                // Both guards make a call sent before init or before initAuthListener a silent
                // no-op, with no status event reported.
                if (_auth != null && _authListener != null) {
                    _auth.addAuthStateListener(_authListener);
                }
                break;
            case removeAuthStateListener:
                // Removal matches the instance held in _authListener at this moment, so send this
                // before initAuthListener builds a replacement.
                if (_auth != null && _authListener != null) {
                    _auth.removeAuthStateListener(_authListener);
                }
                break;
            case createUserWithEmailAndPassword:
                // $params[1] is the email and $params[2] is the password, the same order
                // signInWithEmail uses.
                createUserWithEmailAndPassword(Conversions.AirToJava_String($params[1]), Conversions.AirToJava_String($params[2]));
                break;
            case signInWithEmail:
                signInWithEmail(Conversions.AirToJava_String($params[1]), Conversions.AirToJava_String($params[2]));
                break;
            case signInWithCredential:
                // $params[1] is JSON text naming a provider id and its tokens, decoded by
                // convertJsonToAuthCredential.
                signInWithCredential(Conversions.AirToJava_String($params[1]));
                break;
            case signInAnonymously:
                signInAnonymously();
                break;
            case signInWithCustomToken:
                signInWithCustomToken(Conversions.AirToJava_String($params[1]));
                break;
            case signOut:
                // Synchronous and reports no result event of its own; a registered auth-state
                // listener then sees a null user and dispatches the payload "{}".
                _auth.signOut();
                break;
            case fetchProvidersForEmail:
                fetchProvidersForEmail(Conversions.AirToJava_String($params[1]));
                break;
            case sendPasswordResetEmail:
                sendPasswordResetEmail(Conversions.AirToJava_String($params[1]));
                break;
            case confirmPasswordResetWithCode:
                confirmPasswordResetWithCode(Conversions.AirToJava_String($params[1]), Conversions.AirToJava_String($params[2]));
                break;
            case checkActionCode:
                checkActionCode(Conversions.AirToJava_String($params[1]));
                break;
            case verifyPasswordResetCode:
                verifyPasswordResetCode(Conversions.AirToJava_String($params[1]));
                break;
            case applyActionCode:
                applyActionCode(Conversions.AirToJava_String($params[1]));
                break;
            case getCurrentUser:
                // The only synchronous answer: the user serialized to JSON text, or "{}" when
                // nobody is signed in.
                result = Conversions.JavaToAir_String(getCurrentUser().toString());
                break;
            case reloadCurrentUser:
                reloadCurrentUser();
                break;
            case updateProfile:
                // An empty string for either the display name or the photo URL leaves that field
                // unchanged.
                updateProfile(Conversions.AirToJava_String($params[1]), Conversions.AirToJava_String($params[2]));
                break;
            case updateEmail:
                updateEmail(Conversions.AirToJava_String($params[1]));
                break;
            case updatePassword:
                updatePassword(Conversions.AirToJava_String($params[1]));
                break;
            case sendEmailVerification:
                sendEmailVerification();
                break;
            case deleteUser:
                deleteUser();
                break;
            case reauthenticate:
                reauthenticate(Conversions.AirToJava_String($params[1]));
                break;
            case getToken:
                // $params[1] is the forceRefresh flag passed on to getToken.
                getToken(Conversions.AirToJava_Boolean($params[1]));
                break;
            case linkWithCredential:
                linkWithCredential(Conversions.AirToJava_String($params[1]));
                break;
            case unlink:
                // $params[1] is the provider id to detach from the current user.
                unlink(Conversions.AirToJava_String($params[1]));
                break;
        }

        // Null for every command except getCurrentUser.
        return result;
    }


    /**
     * Applies an action code. Like every task handler below, the callback checks in a fixed order:
     * an exception goes to dispatchTaskException for a typed code, a plain success sends
     * RESULT_SUCCESS with "|||", and any other outcome sends RESULT_UNKNOWN.
     */
    private void applyActionCode(String $code) {
        toTrace("applyActionCode started...");

        // Passing _activity scopes the callback to that activity's lifecycle, so it is dropped if
        // the activity stops before the task ends.
        _auth.applyActionCode($code).addOnCompleteListener(_activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Exception exception = task.getException();

                // The exception is tested before isSuccessful so that a failed task always reports
                // its specific cause rather than the generic unknown code.
                if (exception != null) {
                    toTrace("applyActionCode finished with exception");
                    dispatchTaskException(ExConsts.APPLY_ACTION_CODE_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("applyActionCode finished with success");
                    //the message is not important here that's why it is an empty string
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.APPLY_ACTION_CODE_RESULT, ExConsts.RESULT_SUCCESS + "|||");
                } else {
                    toTrace("applyActionCode finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.APPLY_ACTION_CODE_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Checks a password-reset code without consuming it; the success payload carries the email
     * address the code was issued for.
     */
    private void verifyPasswordResetCode(String $code) {
        toTrace("verifyPasswordResetCode started...");

        _auth.verifyPasswordResetCode($code).addOnCompleteListener(_activity, new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                Exception exception = task.getException();

                if (exception != null) {
                    toTrace("verifyPasswordResetCode finished with exception");
                    dispatchTaskException(ExConsts.VERIFY_PASSWORD_RESET_CODE_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("verifyPasswordResetCode finished with success");
                    String email = task.getResult();
                    // The email is appended after the separator, giving a payload of the success
                    // code, "|||" and then the address.
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.VERIFY_PASSWORD_RESET_CODE_RESULT, ExConsts.RESULT_SUCCESS + "|||" + email);
                } else {
                    toTrace("verifyPasswordResetCode finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.VERIFY_PASSWORD_RESET_CODE_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Inspects an action code and reports which operation it is for, plus the email data attached
     * to it.
     */
    private void checkActionCode(String $code) {
        toTrace("checkActionCode started...");

        _auth.checkActionCode($code).addOnCompleteListener(_activity, new OnCompleteListener<ActionCodeResult>() {
            @Override
            public void onComplete(@NonNull Task<ActionCodeResult> task) {
                Exception exception = task.getException();

                if (exception != null) {
                    toTrace("checkActionCode finished with exception");
                    dispatchTaskException(ExConsts.CHECK_ACTION_CODE_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("checkActionCode finished with success");

                    // Read once per field from the same result; the operation is sent as its plain
                    // int value, with no mapping applied here.
                    int operation = task.getResult().getOperation();
                    String email = task.getResult().getData(0);
                    String fromEmail = task.getResult().getData(1);

                    // Payload has four fields split by "|||": code, operation, email, fromEmail.
                    // String concatenation turns a null entry into the literal text "null", so
                    // ActionScript must treat that text as absent.
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.CHECK_ACTION_CODE_RESULT, ExConsts.RESULT_SUCCESS + "|||" + operation + "|||" + email + "|||" + fromEmail);
                } else {
                    toTrace("checkActionCode finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.CHECK_ACTION_CODE_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Completes a password reset with the emailed code and the new password; success carries no
     * message.
     */
    private void confirmPasswordResetWithCode(String $code, String $newPass) {
        toTrace("confirmPasswordResetWithCode started...");

        _auth.confirmPasswordReset($code, $newPass).addOnCompleteListener(_activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Exception exception = task.getException();

                if (exception != null) {
                    toTrace("confirmPasswordResetWithCode finished with exception");
                    dispatchTaskException(ExConsts.CONFIRM_PASSWORD_RESET_WITH_CODE_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("confirmPasswordResetWithCode finished with success");
                    //the message is not important here that's why it is an empty string
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.CONFIRM_PASSWORD_RESET_WITH_CODE_RESULT, ExConsts.RESULT_SUCCESS + "|||");
                } else {
                    toTrace("confirmPasswordResetWithCode finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.CONFIRM_PASSWORD_RESET_WITH_CODE_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Signs in with a custom token. This shares SIGN_IN_RESULT with the email, credential and
     * anonymous sign-ins, so the event code alone does not tell which sign-in finished.
     */
    private void signInWithCustomToken(String $token) {
        toTrace("signInWithCustomToken started...");

        _auth.signInWithCustomToken($token).addOnCompleteListener(_activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                Exception exception = task.getException();

                if (exception != null) {
                    toTrace("signInWithCustomToken finished with exception");
                    dispatchTaskException(ExConsts.SIGN_IN_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("signInWithCustomToken finished with success");
                    //the message is not important here that's why it is an empty string
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.SIGN_IN_RESULT, ExConsts.RESULT_SUCCESS + "|||");
                } else {
                    toTrace("signInWithCustomToken finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.SIGN_IN_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Password sign-in; the signed-in user's details reach ActionScript through the auth-state
     * listener, not through this result event.
     */
    private void signInWithEmail(String $email, String $pass) {
        toTrace("signInWithEmail started...");

        _auth.signInWithEmailAndPassword($email, $pass).addOnCompleteListener(_activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                Exception exception = task.getException();

                if (exception != null) {
                    toTrace("signInWithEmail finished with exception");
                    dispatchTaskException(ExConsts.SIGN_IN_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("signInWithEmail finished with success");
                    //the message is not important here that's why it is an empty string
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.SIGN_IN_RESULT, ExConsts.RESULT_SUCCESS + "|||");
                } else {
                    toTrace("signInWithEmail finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.SIGN_IN_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Serializes a user to JSON for ActionScript. A null user gives an empty object, whose text is
     * "{}".
     */
    private JSONObject convertUserToJson(FirebaseUser $user) {
        //convert the user to a json object
        JSONObject obj = new JSONObject();

        // Without this guard, the auth-state listener and getCurrentUser would fail on a
        // signed-out state instead of sending "{}".
        if ($user != null) {
            try {
                String email = "";
                String displayName = "";
                String photoUrl = "";
                String userId = "";
                String providerId = "";

                // Each nullable getter is defaulted to "" because JSONObject.put with a null value
                // removes the key, so this keeps every key present for the ActionScript side.
                if ($user.getEmail() != null) email = $user.getEmail();
                if ($user.getDisplayName() != null) displayName = $user.getDisplayName();
                if ($user.getPhotoUrl() != null) photoUrl = $user.getPhotoUrl().toString();
                if ($user.getUid() != null) userId = $user.getUid();
                if ($user.getProviderId() != null) providerId = $user.getProviderId();

                obj.put("email", email);
                obj.put("displayName", displayName);
                obj.put("photoUrl", photoUrl);
                obj.put("userId", userId);
                obj.put("providerId", providerId);
                // The two flags are booleans in the JSON, not strings, so the reader must parse
                // them as such.
                obj.put("isAnonymous", $user.isAnonymous());
                obj.put("isEmailVerified", $user.isEmailVerified());

                //in case we have a user that is authenticated in multiple
                //providers, we want to know about them so we'll give you
                //a list of providers

                JSONArray providersData = new JSONArray();

                // Name, email address, and profile photo Url
                for (UserInfo profile : $user.getProviderData()) {
                    // One object per linked provider, with the same null-to-empty-string
                    // defaulting so each entry always has all five keys.
                    JSONObject providerObj = new JSONObject();

                    String profileProviderId = "";
                    String profileUserId = "";
                    String profileDisplayName = "";
                    String profileEmail = "";
                    String profilePhotoUrl = "";

                    if (profile.getProviderId() != null)
                        profileProviderId = profile.getProviderId();
                    if (profile.getUid() != null) profileUserId = profile.getUid();
                    if (profile.getDisplayName() != null) profileDisplayName = profile.getDisplayName();
                    if (profile.getEmail() != null) profileEmail = profile.getEmail();
                    if (profile.getPhotoUrl() != null) profilePhotoUrl = profile.getPhotoUrl().toString();

                    providerObj.put("providerId", profileProviderId);
                    providerObj.put("userId", profileUserId);
                    providerObj.put("displayName", profileDisplayName);
                    providerObj.put("email", profileEmail);
                    providerObj.put("photoUrl", profilePhotoUrl);

                    // Entries keep the order getProviderData returns; a user with no linked
                    // providers gets an empty array.
                    providersData.put(providerObj);
                }

                // If a JSONException occurs first, this key is never added and the caller receives
                // the keys written before the failure.
                obj.put("providersData", providersData);
            } catch (JSONException e) {
                // The error is only printed; the partly filled object is still returned, so
                // callers cannot tell a failed conversion from a complete one.
                e.printStackTrace();
            }
        }

        return obj;
    }


    /**
     * Builds a provider credential from JSON. Keys are read in a fixed order with getString, which
     * throws on a missing key, so the first missing key stops the reading and leaves it and all
     * later ones as "". For example, {"id":…, "email":…, "password":…} with no accessToken still
     * fills id, email and password, which is enough for the email provider.
     */
    private AuthCredential convertJsonToAuthCredential(JSONObject $obj) {
        String id = "";
        String email = "";
        String password = "";
        String accessToken = "";
        String idToken = "";
        String token = "";
        String secret = "";

        // Stays null when the id matches no provider below, and each caller turns that null into a
        // RESULT_FAILED "invalid credential" event.
        AuthCredential credential = null;

        try {
            id = $obj.getString("id");
            email = $obj.getString("email");
            password = $obj.getString("password");
            accessToken = $obj.getString("accessToken");
            idToken = $obj.getString("idToken");
            token = $obj.getString("token");
            secret = $obj.getString("secret");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //check the id of the provider and create
        //the right kind of credential
        if (id.equals(EmailAuthProvider.PROVIDER_ID)) {
            credential = EmailAuthProvider.getCredential(email, password);
        } else if (id.equals(FacebookAuthProvider.PROVIDER_ID)) {
            credential = FacebookAuthProvider.getCredential(accessToken);
        } else if (id.equals(GoogleAuthProvider.PROVIDER_ID)) {
            // Each provider uses different fields: Google takes idToken plus accessToken, Facebook
            // only accessToken, Twitter token plus secret, and GitHub only token.
            credential = GoogleAuthProvider.getCredential(idToken, accessToken);
        } else if (id.equals(TwitterAuthProvider.PROVIDER_ID)) {
            credential = TwitterAuthProvider.getCredential(token, secret);
        } else if (id.equals(GithubAuthProvider.PROVIDER_ID)) {
            credential = GithubAuthProvider.getCredential(token);
        }

        return credential;
    }


    /**
     * Creates the listener held in _authListener. On every auth change it refreshes _user, adopts
     * the firebaseAuth it is given when someone is signed in, and dispatches AUTH_STATE_CHANGED
     * with convertUserToJson, so a sign-out sends "{}". Each call replaces the stored instance.
     */
    private void initAuthListener() {
        toTrace("initAuthListener added");

        _authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                // Writing the shared field here is what lets later user-level commands act on
                // whoever is now signed in, without a separate getCurrentUser call.
                _user = firebaseAuth.getCurrentUser();

                if (_user != null) {
                    // Replaces the instance set by init with the one that reported the change.
                    _auth = firebaseAuth;
                    toTrace("onAuthStateChanged > new _user data");
                } else {
                    _user = null;
                    toTrace("onAuthStateChanged > _user is null now");
                }

                // dispatch the event
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.AUTH_STATE_CHANGED, convertUserToJson(_user).toString());
            }
        };
    }


    /**
     * Reads the signed-in user synchronously and also stores it in _user, so this is a way to fill
     * the cache for user-level commands when no listener is registered. _auth must be set first.
     */
    private JSONObject getCurrentUser() {
        _user = _auth.getCurrentUser();

        JSONObject obj = convertUserToJson(_user);

        toTrace("getCurrentUser > new _user data: " + obj.toString());

        return obj;
    }


    /**
     * Turns a task exception into a typed result code sent under eCode. The order of checks
     * matters: FirebaseAuthWeakPasswordException is a subclass of
     * FirebaseAuthInvalidCredentialsException, so testing it second would report weak passwords as
     * invalid credentials.
     */
    private void dispatchTaskException(String eCode, Exception exception) {
        toTrace("dispatchTaskException > eCode = " + eCode);

        if (exception instanceof FirebaseAuthWeakPasswordException) {
            FirebaseAuthWeakPasswordException e = (FirebaseAuthWeakPasswordException) exception;
            // Weak-password failures send getReason() rather than getMessage() after the
            // separator.
            MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(eCode, ExConsts.RESULT_AUTH_WEAK_PASSWORD + "|||" + e.getReason());
        } else if (exception instanceof FirebaseAuthInvalidCredentialsException) {
            MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(eCode, ExConsts.RESULT_AUTH_INVALID_CREDENTIALS + "|||" + exception.getMessage());
        } else if (exception instanceof FirebaseAuthRecentLoginRequiredException) {
            MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(eCode, ExConsts.RESULT_AUTH_RECENT_LOGIN_REQUIRED + "|||" + exception.getMessage());
        } else if (exception instanceof FirebaseAuthInvalidUserException) {
            MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(eCode, ExConsts.RESULT_AUTH_INVALID_USER + "|||" + exception.getMessage());
        } else if (exception instanceof FirebaseAuthUserCollisionException) {
            MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(eCode, ExConsts.RESULT_AUTH_USER_COLLISION + "|||" + exception.getMessage());
        } else if (exception instanceof FirebaseAuthActionCodeException) {
            MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(eCode, ExConsts.RESULT_AUTH_INVALID_ACTION_CODE + "|||" + exception.getMessage());
        } else {
            // Fallback for any exception type not listed above, for example a network failure,
            // with its message passed through.
            MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(eCode, ExConsts.RESULT_FAILED + "|||" + exception.getMessage());
        }
    }


    /**
     * Reloads the cached user from the server; _user must already be set. On success it sends
     * AUTH_STATE_CHANGED with the refreshed data before RELOAD_USER_INFO, so ActionScript already
     * holds the new details when the completion arrives.
     */
    private void reloadCurrentUser() {
        toTrace("reloadCurrentUser started...");
        _user.reload().addOnCompleteListener(_activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Exception exception = task.getException();

                if (exception != null) {
                    toTrace("reloadCurrentUser finished with Exception");
                    dispatchTaskException(ExConsts.RELOAD_USER_INFO, exception);
                } else if (task.isSuccessful()) {
                    toTrace("reloadCurrentUser finished with success");

                    // dispatch the event
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.AUTH_STATE_CHANGED, convertUserToJson(_user).toString());

                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.RELOAD_USER_INFO, ExConsts.RESULT_SUCCESS + "|||");
                } else {
                    toTrace("reloadCurrentUser finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.RELOAD_USER_INFO, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Builds a profile change from the two strings. An empty string skips its setter, so for
     * example ("Player", "") changes only the display name and this command cannot clear a field.
     */
    private void updateProfile(String $displayName, String $photoUrl) {
        toTrace("updateProfile started...");

        UserProfileChangeRequest.Builder profileBuilder = new UserProfileChangeRequest.Builder();
        if ($displayName.length() > 0) profileBuilder.setDisplayName($displayName);
        // Uri.parse does not validate, so a malformed URL is only rejected, if at all, by the
        // Firebase call.
        if ($photoUrl.length() > 0) profileBuilder.setPhotoUri(Uri.parse($photoUrl));

        UserProfileChangeRequest profileUpdates = profileBuilder.build();

        // Registered without an activity, so this callback is not tied to an activity lifecycle
        // and runs even if the activity has stopped.
        _user.updateProfile(profileUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Exception exception = task.getException();
                if (exception != null) {
                    toTrace("updateProfile finished with Exception");
                    dispatchTaskException(ExConsts.PROFILE_UPDATE_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("updateProfile finished with success");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.PROFILE_UPDATE_RESULT, ExConsts.RESULT_SUCCESS + "|||");
                } else {
                    toTrace("updateProfile finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.PROFILE_UPDATE_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Changes the cached user's email. As with the other sensitive updates, a stale sign-in comes
     * back as RESULT_AUTH_RECENT_LOGIN_REQUIRED, and reauthenticate followed by a retry is the
     * path for that case.
     */
    private void updateEmail(String $email) {
        toTrace("updateEmail started...");
        _user.updateEmail($email).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Exception exception = task.getException();
                if (exception != null) {
                    toTrace("updateEmail finished with Exception");
                    dispatchTaskException(ExConsts.EMAIL_UPDATE_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("updateEmail finished with success");
                    //if you want to send an email to the user to verify
                    //the new email you can use the sendEmailVerification()
                    //method inside this same class.

                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.EMAIL_UPDATE_RESULT, ExConsts.RESULT_SUCCESS + "|||");
                } else {
                    toTrace("updateEmail finished with unknown error");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.EMAIL_UPDATE_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Changes the cached user's password. A weak password is reported with
     * RESULT_AUTH_WEAK_PASSWORD and the reason text from dispatchTaskException.
     */
    private void updatePassword(String $password) {
        toTrace("updatePassword started...");
        _user.updatePassword($password).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Exception exception = task.getException();
                if (exception != null) {
                    toTrace("updatePassword finished with Exception");
                    dispatchTaskException(ExConsts.PASSWORD_UPDATE_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("updatePassword finished with success");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.PASSWORD_UPDATE_RESULT, ExConsts.RESULT_SUCCESS + "|||");
                } else {
                    toTrace("updatePassword finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.PASSWORD_UPDATE_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Sends a verification email to the cached user; isEmailVerified in later user JSON reflects
     * the result only after reloadCurrentUser or a new sign-in.
     */
    private void sendEmailVerification() {
        toTrace("sendEmailVerification started...");
        _user.sendEmailVerification().addOnCompleteListener(_activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Exception exception = task.getException();

                if (exception != null) {
                    toTrace("sendEmailVerification finished with exception");
                    dispatchTaskException(ExConsts.SEND_EMAIL_VERIFICATION_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("sendEmailVerification finished with success");
                    //the message is not important here that's why it is an empty string
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.SEND_EMAIL_VERIFICATION_RESULT, ExConsts.RESULT_SUCCESS + "|||");
                } else {
                    toTrace("sendEmailVerification finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.SEND_EMAIL_VERIFICATION_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Looks up the sign-in methods registered for an email address and sends them as a JSON array
     * after the separator.
     */
    private void fetchProvidersForEmail(String $emailAddress) {
        toTrace("fetchProvidersForEmail started...");

        _auth.fetchProvidersForEmail($emailAddress).addOnCompleteListener(_activity, new OnCompleteListener<ProviderQueryResult>() {
            @Override
            public void onComplete(@NonNull Task<ProviderQueryResult> task) {
                Exception exception = task.getException();

                if (exception != null) {
                    toTrace("fetchProvidersForEmail finished with exception");
                    dispatchTaskException(ExConsts.FETCH_PROVIDERS_FOR_EMAIL_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("fetchProvidersForEmail finished with success");

                    List<String> providers = task.getResult().getProviders();

                    // A null provider list is reported as RESULT_UNKNOWN even though the task
                    // succeeded, while an empty list is a success with the payload "[]".
                    if (providers != null) {
                        JSONArray arr = new JSONArray(providers);

                        MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.FETCH_PROVIDERS_FOR_EMAIL_RESULT, ExConsts.RESULT_SUCCESS + "|||" + arr.toString());
                    } else {
                        MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.FETCH_PROVIDERS_FOR_EMAIL_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                    }

                } else {
                    toTrace("fetchProvidersForEmail finished with unknown error");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.FETCH_PROVIDERS_FOR_EMAIL_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Requests a password-reset email; the code in that email feeds verifyPasswordResetCode and
     * confirmPasswordResetWithCode.
     */
    private void sendPasswordResetEmail(String $emailAddress) {
        toTrace("sendPasswordResetEmail started...");

        _auth.sendPasswordResetEmail($emailAddress).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Exception exception = task.getException();
                if (exception != null) {
                    toTrace("sendPasswordResetEmail finished with exception");
                    dispatchTaskException(ExConsts.SEND_PASSWORD_RESET_EMAIL_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("sendPasswordResetEmail finished with success");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.SEND_PASSWORD_RESET_EMAIL_RESULT, ExConsts.RESULT_SUCCESS + "|||");
                } else {
                    toTrace("sendPasswordResetEmail finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.SEND_PASSWORD_RESET_EMAIL_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Deletes the cached user's account. A recent-login failure comes back through
     * dispatchTaskException, after which reauthenticate and a retry apply.
     */
    private void deleteUser() {
        toTrace("deleteUser started...");
        _user.delete().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Exception exception = task.getException();
                if (exception != null) {
                    toTrace("deleteUser finished with exception");
                    dispatchTaskException(ExConsts.DELETE_USER_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("deleteUser finished with success");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.DELETE_USER_RESULT, ExConsts.RESULT_SUCCESS + "|||");
                } else {
                    toTrace("deleteUser finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.DELETE_USER_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Reauthenticates the cached user with a credential described in JSON. Bad JSON or an
     * unrecognized provider id sends RESULT_FAILED with "invalid credential" at once, and Firebase
     * is never called.
     */
    private void reauthenticate(String $jsonStr) {
        toTrace("reauthenticate started...");

        AuthCredential credential = null;

        try {
            JSONObject obj = new JSONObject($jsonStr);
            credential = convertJsonToAuthCredential(obj);
        } catch (JSONException e) {
            toTrace("reauthenticate json error = " + e.toString());
            e.printStackTrace();
        }

        // Covers both failure routes: the parse exception above and a null return from
        // convertJsonToAuthCredential.
        if (credential == null) {
            MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.REAUTHENTICATE_RESULT, ExConsts.RESULT_FAILED + "|||invalid credential");
            return;
        }

        _user.reauthenticate(credential).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Exception exception = task.getException();

                if (exception != null) {
                    toTrace("reauthenticate finished with exception");
                    dispatchTaskException(ExConsts.REAUTHENTICATE_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("reauthenticate finished with success");

                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.REAUTHENTICATE_RESULT, ExConsts.RESULT_SUCCESS + "|||");
                } else {
                    toTrace("reauthenticate finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.REAUTHENTICATE_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Links another provider's credential to the cached user, with the same JSON format and the
     * same early "invalid credential" failure as reauthenticate.
     */
    private void linkWithCredential(String $jsonStr) {
        toTrace("linkWithCredential started...");

        AuthCredential credential = null;

        try {
            JSONObject obj = new JSONObject($jsonStr);
            credential = convertJsonToAuthCredential(obj);
        } catch (JSONException e) {
            toTrace("linkWithCredential json error = " + e.toString());
            e.printStackTrace();
        }

        if (credential == null) {
            MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.LINK_WITH_RESULT, ExConsts.RESULT_FAILED + "|||invalid credential");
            return;
        }

        _user.linkWithCredential(credential).addOnCompleteListener(_activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                Exception exception = task.getException();

                if (exception != null) {
                    toTrace("linkWithCredential finished with exception");
                    // A credential already attached to another account comes through here as
                    // RESULT_AUTH_USER_COLLISION.
                    dispatchTaskException(ExConsts.LINK_WITH_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("linkWithCredential finished with success");
                    //the message is not important here that's why it is an empty string
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.LINK_WITH_RESULT, ExConsts.RESULT_SUCCESS + "|||");
                } else {
                    toTrace("linkWithCredential finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.LINK_WITH_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Detaches the provider with id $provider from the cached user; the id is the same kind of
     * string found in each providersData entry's providerId.
     */
    private void unlink(String $provider) {
        toTrace("unlink started...");

        _user.unlink($provider).addOnCompleteListener(_activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                Exception exception = task.getException();

                if (exception != null) {
                    toTrace("unlink finishe with exception");
                    dispatchTaskException(ExConsts.UNLINK_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("unlink finishe with success");
                    //the message is not important here that's why it is an empty string
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.UNLINK_RESULT, ExConsts.RESULT_SUCCESS + "|||");
                } else {
                    toTrace("unlink finishe with unknown error!");

                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.UNLINK_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Creates an email and password account. When it succeeds, Firebase signs the new user in, so
     * a registered auth-state listener also fires.
     */
    private void createUserWithEmailAndPassword(String $email, String $password) {
        toTrace("createUserWithEmailAndPassword started...");

        _auth.createUserWithEmailAndPassword($email, $password).addOnCompleteListener(_activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                Exception exception = task.getException();

                if (exception != null) {
                    toTrace("createUserWithEmailAndPassword finished with exception");
                    // An address that is already registered is reported with the collision code
                    // and a short password with the weak-password code, both chosen in
                    // dispatchTaskException.
                    dispatchTaskException(ExConsts.CREATE_NEW_USER_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("createUserWithEmailAndPassword finished with success");
                    //the message is not important here that's why it is an empty string
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.CREATE_NEW_USER_RESULT, ExConsts.RESULT_SUCCESS + "|||");
                } else {
                    toTrace("createUserWithEmailAndPassword finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.CREATE_NEW_USER_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Signs in with a provider credential decoded from JSON; a decoding failure sends
     * RESULT_FAILED under SIGN_IN_RESULT without calling Firebase.
     */
    private void signInWithCredential(String $jsonStr) {
        toTrace("signInWithCredential started...");

        AuthCredential credential = null;

        try {
            JSONObject obj = new JSONObject($jsonStr);
            credential = convertJsonToAuthCredential(obj);
        } catch (JSONException e) {
            toTrace("signInWithCredential json error = " + e.toString());
            e.printStackTrace();
        }

        if (credential == null) {
            MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.SIGN_IN_RESULT, ExConsts.RESULT_FAILED + "|||invalid credential");
            return;
        }

        _auth.signInWithCredential(credential).addOnCompleteListener(_activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                Exception exception = task.getException();

                if (exception != null) {
                    toTrace("signInWithCredential finished with exception");
                    dispatchTaskException(ExConsts.SIGN_IN_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("signInWithCredential finished with success");
                    //the message is not important here that's why it is an empty string
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.SIGN_IN_RESULT, ExConsts.RESULT_SUCCESS + "|||");
                } else {
                    toTrace("signInWithCredential finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.SIGN_IN_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Creates and signs in an anonymous user, whose JSON then shows isAnonymous true.
     */
    private void signInAnonymously() {
        toTrace("signInAnonymously started...");

        _auth.signInAnonymously().addOnCompleteListener(_activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                Exception exception = task.getException();

                if (exception != null) {
                    toTrace("signInAnonymously finished with exception");
                    dispatchTaskException(ExConsts.SIGN_IN_RESULT, exception);
                } else if (task.isSuccessful()) {
                    toTrace("signInAnonymously finished with success");
                    //the message is not important here that's why it is an empty string
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.SIGN_IN_RESULT, ExConsts.RESULT_SUCCESS + "|||");
                } else {
                    toTrace("signInAnonymously finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.SIGN_IN_RESULT, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Fetches the cached user's ID token and sends it after the separator. When forceRefresh is
     * true a new token is requested even if the cached one is still valid.
     */
    private void getToken(boolean $forceRefresh) {
        toTrace("getToken started...");

        _user.getToken($forceRefresh).addOnCompleteListener(_activity, new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                Exception exception = task.getException();

                if (exception != null) {
                    toTrace("getToken finished with exception");
                    dispatchTaskException(ExConsts.GET_USER_TOKEN, exception);
                } else if (task.isSuccessful()) {
                    toTrace("getToken finished with success");

                    // Success payload is the success code, "|||" and the raw token string.
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.GET_USER_TOKEN, ExConsts.RESULT_SUCCESS + "|||" + task.getResult().getToken());
                } else {
                    toTrace("getToken finished with unknown error!");
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.GET_USER_TOKEN, ExConsts.RESULT_UNKNOWN + "|||");
                }
            }
        });
    }


    /**
     * Sends diagnostics through the MyExtension class in the com.zalvolio.dependency.overrideAir
     * package, named in full, and tags each message with ANE_NAME and this class's simple name.
     */
    private void toTrace(String $msg) {
        com.zalvolio.dependency.overrideAir.MyExtension.toTrace(ExConsts.ANE_NAME,getClass().getSimpleName(), $msg);
    }
}
