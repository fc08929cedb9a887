/*
 * Exercises the auth extension command by command and checks the status events it dispatches. Each
 * event's level is a result code and a payload joined by "|||", with 0 for success. Before each
 * test, a fresh extension is initialised, its listener is attached, and a new user is signed up
 * under a unique address. Tests can therefore share one sign-in store without colliding.
 * Current-user state is read back as JSON from getCurrentUser.
 */
package com.zalvolio.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Auth through MyExtension; the sign-in store is shared, so each test has its own addresses. */
public class AuthTest extends AirHost {
    /**
     * Static, because JUnit builds a new instance per test; an instance field would restart at 0
     * and reuse addresses already signed up.
     */
    private static int count;
    private Extension auth;
    private String email;

    @Before
    public void signUp() {
        auth = new Extension(new com.zalvolio.firebase.auth.MyExtension());
        // Runs before the sign-up, so the listener added here already receives the sign-up's
        // auth-state event that the first test reads.
        auth.call("init");
        auth.call("initAuthListener");
        auth.call("addAuthStateListener");
        email = "user" + (++count) + "@example.com";
        auth.call("createUserWithEmailAndPassword", email, "secret1");
    }

    private JSONObject user() throws Exception {
        return new JSONObject(auth.call("getCurrentUser").getAsString());
    }

    private static String credential(String id, String email, String password, String token) {
        // Plain concatenation with no escaping, so arguments must not contain quotes. The same
        // token fills accessToken, idToken and token, and secret is fixed at "s".
        return "{\"id\":\"" + id + "\",\"email\":\"" + email + "\",\"password\":\"" + password + "\",\"accessToken\":\"" + token
                + "\",\"idToken\":\"" + token + "\",\"token\":\"" + token + "\",\"secret\":\"s\"}";
    }

    /** The action code mailed by the call. */
    private String mailed(Object... args) {
        // The action code only reaches the test as a printed line, so System.out is swapped for a
        // buffer during the call; finally restores it even if the call throws.
        PrintStream out = System.out;
        ByteArrayOutputStream mail = new ByteArrayOutputStream();
        System.setOut(new PrintStream(mail));
        try {
            auth.call(args);
        } finally {
            System.setOut(out);
        }
        // "." doesn't cross newlines, so each line loses everything up to its last "action code ".
        // One printed line "... action code ab12" yields "ab12".
        return mail.toString().trim().replaceAll(".*action code ", "");
    }

    @Test
    public void authStateListenerFollowsSignInAndOutUntilRemoved() throws Exception {
        // The sign-up in signUp already told this test's listener, so the latest event names the
        // new user.
        assertEquals(email, new JSONObject(last("onAuthStateChanged")).getString("email"));
        events.clear();
        auth.call("signOut");
        assertEquals("{}", last("onAuthStateChanged"));
        // Earlier tests' listeners stay on the shared store; only this one is removed.
        long told = events.size();
        auth.call("removeAuthStateListener");
        events.clear();
        auth.call("signInWithEmail", email, "secret1");
        // told counts the events signOut produced. If it produced 3, the sign-in after removal
        // should produce 2 onAuthStateChanged events.
        assertEquals(told - 1, events.stream().filter(e -> e.startsWith("onAuthStateChanged")).count());
    }

    @Test
    public void createUserSignsTheNewUserIn() throws Exception {
        // Success with nothing to report is code 0 with an empty payload.
        assertEquals("0|||", last("onCreateNewUserResult"));
        assertEquals(email, user().getString("email"));
        assertFalse(user().getBoolean("isAnonymous"));
    }

    @Test
    public void signInCommandsChangeTheCurrentUser() throws Exception {
        auth.call("signOut");
        assertEquals("{}", auth.call("getCurrentUser").getAsString());
        auth.call("signInWithEmail", email, "secret1");
        assertEquals("0|||", last("onSignInResult"));
        assertEquals(email, user().getString("email"));
        auth.call("signInAnonymously");
        assertTrue(user().getBoolean("isAnonymous"));
        // count keeps the custom token distinct per test, so the shared store doesn't return
        // another test's user.
        auth.call("signInWithCustomToken", "custom-" + count);
        assertEquals("custom-" + count, user().getString("userId"));
    }

    @Test
    public void credentialJsonNamesTheProviderAccount() throws Exception {
        // Each social provider signs in an account keyed by provider id plus count. The first
        // providersData entry must name both.
        for (String id : new String[]{"facebook.com", "google.com", "twitter.com", "github.com"}) {
            auth.call("signInWithCredential", credential(id, "", "", id + count));
            JSONObject provider = user().getJSONArray("providersData").getJSONObject(0);
            assertEquals(id, provider.getString("providerId"));
            assertEquals(id + count, provider.getString("userId"));
        }
        auth.call("signInWithCredential", credential("password", email, "secret1", ""));
        assertEquals(email, user().getString("email"));
        // A missing key stops the reads: here the token is never read.
        auth.call("signInWithCredential", "{\"id\":\"github.com\",\"token\":\"gh" + count + "\"}");
        assertEquals("", user().getJSONArray("providersData").getJSONObject(0).getString("userId"));
    }

    @Test
    public void taskExceptionsMapToResultCodes() {
        // The expected leading codes: 5 for a password under six characters, 1 for a malformed
        // address or wrong password, 4 for an address in use, 2 for an unknown user, 6 for a bad
        // action code, and -2 for an unsupported provider.
        auth.call("createUserWithEmailAndPassword", "other" + count + "@example.com", "abc");
        assertEquals("5|||Password should be at least 6 characters", last("onCreateNewUserResult"));
        auth.call("createUserWithEmailAndPassword", "no-at-sign", "secret1");
        assertTrue(last("onCreateNewUserResult").startsWith("1|||"));
        auth.call("createUserWithEmailAndPassword", email, "secret1");
        assertTrue(last("onCreateNewUserResult").startsWith("4|||"));
        auth.call("signInWithEmail", email, "wrong-password");
        assertTrue(last("onSignInResult").startsWith("1|||"));
        auth.call("signInWithEmail", "nobody" + count + "@example.com", "secret1");
        assertTrue(last("onSignInResult").startsWith("2|||"));
        auth.call("applyActionCode", "no-such-code");
        assertTrue(last("onApplyActionCodeResult").startsWith("6|||"));
        auth.call("signInWithCredential", credential("myspace.com", "", "", "t"));
        assertTrue(last("onSignInResult").startsWith("-2|||"));
    }

    @Test
    public void fetchProvidersForEmailListsTheProviderIds() {
        auth.call("fetchProvidersForEmail", email);
        // The payload is a JSON array of provider ids. An unknown address gives an empty array
        // with code 0, not an error.
        assertEquals("0|||[\"password\"]", last("onFetchProvidersForEmailResult"));
        auth.call("fetchProvidersForEmail", "nobody" + count + "@example.com");
        assertEquals("0|||[]", last("onFetchProvidersForEmailResult"));
    }

    @Test
    public void passwordResetCodeSetsANewPasswordOnce() {
        String code = mailed("sendPasswordResetEmail", email);
        assertEquals("0|||", last("onSendPassResetEmailResult"));
        auth.call("verifyPasswordResetCode", code);
        assertEquals("0|||" + email, last("onVerifyPassResetCodeResult"));
        auth.call("confirmPasswordResetWithCode", code, "secret2");
        assertEquals("0|||", last("onConfirmPassResetWithCodeResult"));
        auth.call("signInWithEmail", email, "secret2");
        assertEquals("0|||", last("onSignInResult"));
        // The code was consumed by the first confirm, so reuse fails with 6.
        auth.call("confirmPasswordResetWithCode", code, "secret3");
        assertTrue(last("onConfirmPassResetWithCodeResult").startsWith("6|||"));
    }

    @Test
    public void checkActionCodeTellsOperationAndEmailUntilApplied() {
        String code = mailed("sendPasswordResetEmail", email);
        auth.call("checkActionCode", code);
        // Four parts joined by "|||": result 0, operation 0, the email, and "null" as the last
        // part, for an unused reset code.
        assertEquals("0|||0|||" + email + "|||null", last("onCheckActionCodeResult"));
        auth.call("applyActionCode", code);
        assertEquals("0|||", last("onApplyActionCodeResult"));
        auth.call("checkActionCode", code);
        assertTrue(last("onCheckActionCodeResult").startsWith("6|||"));
    }

    @Test
    public void reloadCurrentUserSendsTheUserThenTheResult() {
        events.clear();
        auth.call("reloadCurrentUser");
        // Exactly two events, in this order: the refreshed user, then the reload result.
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("onAuthStateChanged {"));
        assertEquals("onReloadUserInfo 0|||", events.get(1));
    }

    @Test
    public void updatesChangeProfileEmailAndPassword() throws Exception {
        auth.call("updateProfile", "Ann", "https://example.com/ann.png");
        assertEquals("0|||", last("onProfileUpdateResult"));
        auth.call("updateEmail", "new-" + email);
        assertEquals("0|||", last("onEmailUpdateResult"));
        auth.call("updatePassword", "secret9");
        assertEquals("0|||", last("onPasswordUpdateResult"));
        JSONObject user = user();
        assertEquals("Ann", user.getString("displayName"));
        assertEquals("https://example.com/ann.png", user.getString("photoUrl"));
        // Signing in with both the new address and the new password shows that both updates took
        // effect.
        auth.call("signInWithEmail", "new-" + email, "secret9");
        assertEquals("0|||", last("onSignInResult"));
    }

    @Test
    public void emailVerificationCodeVerifiesTheEmail() throws Exception {
        String code = mailed("sendEmailVerification");
        assertEquals("0|||", last("onSendEmailVerificationResult"));
        // Sending the mail doesn't verify the address; only applying its code and then reloading
        // does.
        assertFalse(user().getBoolean("isEmailVerified"));
        auth.call("applyActionCode", code);
        auth.call("reloadCurrentUser");
        assertTrue(user().getBoolean("isEmailVerified"));
    }

    @Test
    public void deleteUserSignsOutAndRemovesTheAccount() {
        auth.call("deleteUser");
        assertEquals("0|||", last("onDeleteUserResult"));
        assertEquals("{}", last("onAuthStateChanged"));
        auth.call("signInWithEmail", email, "secret1");
        assertTrue(last("onSignInResult").startsWith("2|||"));
    }

    @Test
    public void reauthenticateAcceptsOnlyTheUsersOwnCredential() {
        auth.call("reauthenticate", credential("password", email, "secret1", ""));
        assertEquals("0|||", last("onReauthenticateResult"));
        // A valid credential for a different account is refused with 1.
        auth.call("reauthenticate", credential("google.com", "", "", "someone-else"));
        assertTrue(last("onReauthenticateResult").startsWith("1|||"));
    }

    @Test
    public void linkAndUnlinkChangeProvidersData() throws Exception {
        auth.call("linkWithCredential", credential("google.com", "", "", "g" + count));
        assertEquals("0|||", last("onLinkWithResult"));
        assertEquals(2, user().getJSONArray("providersData").length());
        auth.call("unlink", "google.com");
        assertEquals("0|||", last("onUnlinkResult"));
        assertEquals(1, user().getJSONArray("providersData").length());
        // The provider is already gone, so a second unlink gives -2.
        auth.call("unlink", "google.com");
        assertTrue(last("onUnlinkResult").startsWith("-2|||"));
        auth.call("signInWithCredential", credential("google.com", "", "", "g" + count));
        auth.call("linkWithCredential", credential("password", email, "secret1", ""));
        // Now signed in as the google.com account, linking another user's password credential
        // fails with 4.
        assertTrue(last("onLinkWithResult").startsWith("4|||"));
    }

    @Test
    public void getTokenKeepsTheTokenUntilForced() {
        // The boolean asks for a refresh: false twice returns the same token, and true returns a
        // new one.
        auth.call("getToken", false);
        String token = last("onGetUserToken");
        assertTrue(token.startsWith("0|||token-"));
        auth.call("getToken", false);
        assertEquals(token, last("onGetUserToken"));
        auth.call("getToken", true);
        assertNotEquals(token, last("onGetUserToken"));
    }
}
