// Stand-in for Firebase Authentication (a sign-in service no reachable registry serves): a user of
// the in-memory store in FirebaseAuth, with the provider accounts linked to it.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser implements UserInfo {

    /** One linked provider account: the provider's id and that provider's user id. */
    static class ProviderData implements UserInfo {
        final String providerId;
        final String uid;

        ProviderData(String providerId, String uid) {
            this.providerId = providerId;
            this.uid = uid;
        }

        @Override public String getUid() { return uid; }
        @Override public String getProviderId() { return providerId; }
        @Override public String getDisplayName() { return null; }
        @Override public Uri getPhotoUrl() { return null; }
        @Override public String getEmail() { return providerId.equals(EmailAuthProvider.PROVIDER_ID) ? uid : null; }
    }

    private final FirebaseAuth auth;
    private final String uid;
    private final List<ProviderData> providerData = new ArrayList<ProviderData>();
    private boolean anonymous;
    private String email;
    private String displayName;
    private Uri photoUrl;
    private String token;
    String password;
    boolean emailVerified;

    FirebaseUser(FirebaseAuth auth, String uid, boolean anonymous) {
        this.auth = auth;
        this.uid = uid;
        this.anonymous = anonymous;
    }

    @Override public String getUid() { return uid; }
    @Override public String getProviderId() { return "firebase"; }
    @Override public String getDisplayName() { return displayName; }
    @Override public Uri getPhotoUrl() { return photoUrl; }
    @Override public String getEmail() { return email; }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }

    ProviderData linkedTo(String providerId, String providerUid) {
        for (ProviderData data : providerData) {
            if (data.providerId.equals(providerId) && (providerUid == null || data.uid.equals(providerUid))) return data;
        }
        return null;
    }

    /** An email credential also sets the user's email and password. */
    void link(AuthCredential credential) {
        providerData.remove(linkedTo(credential.provider, null));
        providerData.add(new ProviderData(credential.provider, credential.account));
        if (credential.provider.equals(EmailAuthProvider.PROVIDER_ID)) {
            email = credential.account;
            password = credential.secret;
        }
        anonymous = false;
    }

    /**
     * This only checks that the user is still in the store and refreshes nothing, whereas Firebase
     * reloads the profile from the server.
     */
    public Task<Void> reload() {
        return FirebaseAuth.task(() -> {
            if (!auth.users.contains(this)) throw FirebaseAuth.noSuchUser();
            return null;
        });
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        return FirebaseAuth.task(() -> {
            if (request.displayName != null) displayName = request.displayName;
            if (request.photoUri != null) photoUrl = request.photoUri;
            return null;
        });
    }

    public Task<Void> updateEmail(String newEmail) {
        return FirebaseAuth.task(() -> {
            auth.checkNewEmail(newEmail, this);
            ProviderData login = linkedTo(EmailAuthProvider.PROVIDER_ID, null);
            if (login != null) link(EmailAuthProvider.getCredential(newEmail, password));
            email = newEmail;
            emailVerified = false;
            return null;
        });
    }

    /**
     * Neither this nor updateEmail or delete ever fails for want of a recent sign-in, unlike
     * Firebase, which can fail them with FirebaseAuthRecentLoginRequiredException.
     */
    public Task<Void> updatePassword(String newPassword) {
        return FirebaseAuth.task(() -> {
            FirebaseAuth.checkPassword(newPassword);
            password = newPassword;
            return null;
        });
    }

    public Task<Void> sendEmailVerification() {
        return FirebaseAuth.task(() -> {
            auth.issueActionCode(ActionCodeResult.VERIFY_EMAIL, email);
            return null;
        });
    }

    public Task<Void> delete() {
        return FirebaseAuth.task(() -> {
            auth.deleted(this);
            return null;
        });
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        return FirebaseAuth.task(() -> {
            if (auth.checkSignIn(credential) != this) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_USER_MISMATCH", "The credential is for another user.");
            }
            return null;
        });
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.task(() -> {
            FirebaseUser owner = auth.ownerOf(credential);
            if (owner != null && owner != this) {
                throw new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE", "This credential is already associated with a different user account.");
            }
            if (credential.provider.equals(EmailAuthProvider.PROVIDER_ID)) {
                auth.checkNewEmail(credential.account, this);
                FirebaseAuth.checkPassword(credential.secret);
            }
            link(credential);
            return new AuthResult(this);
        });
    }

    public Task<AuthResult> unlink(String providerId) {
        return FirebaseAuth.task(() -> {
            ProviderData data = linkedTo(providerId, null);
            if (data == null) {
                throw new FirebaseAuthException("ERROR_NO_SUCH_PROVIDER", "User was not linked to an account with the given provider.");
            }
            providerData.remove(data);
            return new AuthResult(this);
        });
    }

    public Task<GetTokenResult> getToken(boolean forceRefresh) {
        return FirebaseAuth.task(() -> {
            // The token is a made-up string built from the uid and a counter, not a signed ID
            // token as Firebase returns.
            if (token == null || forceRefresh) token = "token-" + uid + "-" + (++auth.tokenCount);
            return new GetTokenResult(token);
        });
    }
}
