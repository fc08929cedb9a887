// Stand-in for Firebase Authentication (a sign-in service no reachable registry serves): a plain
// in-memory store of users, the current user, the auth-state listeners and one-time action codes.
// Every task has completed when it is returned. Action codes are "mailed" as a printed line, as a
// local auth emulator would, and follow the sequence code1, code2, ...
package com.google.firebase.auth;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    interface Job<T> {
        T run() throws Exception;
    }

    private static FirebaseAuth instance;

    final List<FirebaseUser> users = new ArrayList<FirebaseUser>();
    private final List<AuthStateListener> listeners = new ArrayList<AuthStateListener>();
    private final Map<String, ActionCodeResult> actionCodes = new HashMap<String, ActionCodeResult>();
    private FirebaseUser currentUser;
    private int userCount;
    private int codeCount;
    int tokenCount;

    /**
     * No FirebaseApp needs to be set up first in this stub, unlike Firebase, where getInstance
     * throws IllegalStateException when the default app is not initialized.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    static <T> Task<T> task(Job<T> job) {
        try {
            return Tasks.forResult(job.run());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        // The first call happens inside add, before it returns; Firebase also calls a listener on
        // registration, but posts that call to the main thread.
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return task(() -> {
            checkNewEmail(email, null);
            checkPassword(password);
            FirebaseUser user = newUser(null, false);
            user.link(EmailAuthProvider.getCredential(email, password));
            return signIn(user);
        });
    }

    /**
     * Empty or null arguments are not rejected up front in this stub, unlike Firebase, which
     * throws IllegalArgumentException at the call.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return signInWithCredential(EmailAuthProvider.getCredential(email, password));
    }

    /** A provider account that no user is linked to gets a new user. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return task(() -> {
            FirebaseUser user = checkSignIn(credential);
            if (user == null) {
                user = newUser(null, false);
                user.link(credential);
            }
            return signIn(user);
        });
    }

    public Task<AuthResult> signInAnonymously() {
        return task(() -> signIn(newUser(null, true)));
    }

    /** The token is the uid of the user to sign in. */
    public Task<AuthResult> signInWithCustomToken(String token) {
        return task(() -> {
            if (token == null || token.isEmpty()) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CUSTOM_TOKEN", "The custom token is empty.");
            }
            for (FirebaseUser user : users) {
                if (user.getUid().equals(token)) return signIn(user);
            }
            return signIn(newUser(token, false));
        });
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    public Task<ProviderQueryResult> fetchProvidersForEmail(String email) {
        return task(() -> {
            List<String> providers = new ArrayList<String>();
            FirebaseUser user = userWithEmail(email);
            if (user != null) {
                for (UserInfo info : user.getProviderData()) providers.add(info.getProviderId());
            }
            return new ProviderQueryResult(providers);
        });
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        return task(() -> {
            if (userWithEmail(email) == null) throw noSuchUser();
            issueActionCode(ActionCodeResult.PASSWORD_RESET, email);
            return null;
        });
    }

    public Task<ActionCodeResult> checkActionCode(String code) {
        return task(() -> knownCode(code, -1));
    }

    public Task<String> verifyPasswordResetCode(String code) {
        return task(() -> knownCode(code, ActionCodeResult.PASSWORD_RESET).getData(ActionCodeResult.EMAIL));
    }

    public Task<Void> confirmPasswordReset(String code, String newPassword) {
        return task(() -> {
            FirebaseUser user = userWithEmail(knownCode(code, ActionCodeResult.PASSWORD_RESET).getData(ActionCodeResult.EMAIL));
            checkPassword(newPassword);
            if (user == null) throw noSuchUser();
            user.password = newPassword;
            actionCodes.remove(code);
            return null;
        });
    }

    public Task<Void> applyActionCode(String code) {
        return task(() -> {
            ActionCodeResult result = knownCode(code, -1);
            actionCodes.remove(code);
            FirebaseUser user = userWithEmail(result.getData(ActionCodeResult.EMAIL));
            if (result.getOperation() == ActionCodeResult.VERIFY_EMAIL && user != null) user.emailVerified = true;
            return null;
        });
    }

    void issueActionCode(int operation, String email) {
        String code = "code" + (++codeCount);
        actionCodes.put(code, new ActionCodeResult(operation, email));
        System.out.println("[auth emulator] mail to " + email + ": action code " + code);
    }

    /** The operation -1 takes a code of any operation. */
    private ActionCodeResult knownCode(String code, int operation) throws FirebaseAuthActionCodeException {
        ActionCodeResult result = actionCodes.get(code);
        if (result == null || (operation >= 0 && result.getOperation() != operation)) {
            throw new FirebaseAuthActionCodeException("ERROR_INVALID_ACTION_CODE", "The action code is invalid or has already been used.");
        }
        return result;
    }

    /** The user an email credential's password opens, or the user linked to a provider account (null when none). */
    FirebaseUser checkSignIn(AuthCredential credential) throws FirebaseAuthException {
        FirebaseUser owner = ownerOf(credential);
        if (credential.provider.equals(EmailAuthProvider.PROVIDER_ID)) {
            if (owner == null) throw noSuchUser();
            if (!owner.password.equals(credential.secret)) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid.");
            }
        }
        return owner;
    }

    FirebaseUser ownerOf(AuthCredential credential) {
        if (credential == null) throw new IllegalArgumentException("The credential is null.");
        for (FirebaseUser user : users) {
            if (user.linkedTo(credential.provider, credential.account) != null) return user;
        }
        return null;
    }

    void checkNewEmail(String email, FirebaseUser self) throws FirebaseAuthException {
        // Any string with an @ passes this stub's check, which is looser than the address format
        // check Firebase applies.
        if (email == null || !email.contains("@")) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
        }
        FirebaseUser owner = userWithEmail(email);
        if (owner != null && owner != self) {
            throw new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
        }
    }

    static void checkPassword(String password) throws FirebaseAuthWeakPasswordException {
        if (password == null || password.length() < 6) {
            throw new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD", "The given password is invalid.", "Password should be at least 6 characters");
        }
    }

    static FirebaseAuthInvalidUserException noSuchUser() {
        return new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
    }

    private FirebaseUser userWithEmail(String email) {
        for (FirebaseUser user : users) {
            // Addresses match only exactly here, case included, whereas Firebase Authentication
            // compares email addresses without regard to case.
            if (email != null && email.equals(user.getEmail())) return user;
        }
        return null;
    }

    private FirebaseUser newUser(String uid, boolean anonymous) {
        FirebaseUser user = new FirebaseUser(this, uid != null ? uid : "user" + (++userCount), anonymous);
        users.add(user);
        return user;
    }

    private AuthResult signIn(FirebaseUser user) {
        currentUser = user;
        notifyListeners();
        return new AuthResult(user);
    }

    void deleted(FirebaseUser user) {
        users.remove(user);
        if (currentUser == user) signOut();
    }

    private void notifyListeners() {
        for (AuthStateListener listener : new ArrayList<AuthStateListener>(listeners)) {
            listener.onAuthStateChanged(this);
        }
    }
}
