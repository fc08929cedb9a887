// Stand-in for Firebase Authentication (a sign-in service no reachable registry serves).
// What a one-time action code is for, and the address it was sent to.
package com.google.firebase.auth;

public class ActionCodeResult {
    public static final int PASSWORD_RESET = 0;
    public static final int VERIFY_EMAIL = 1;
    public static final int EMAIL = 0;
    public static final int FROM_EMAIL = 1;

    private final int operation;
    private final String email;

    ActionCodeResult(int operation, String email) {
        this.operation = operation;
        this.email = email;
    }

    public int getOperation() {
        return operation;
    }

    public String getData(int key) {
        return key == EMAIL ? email : null;
    }
}
