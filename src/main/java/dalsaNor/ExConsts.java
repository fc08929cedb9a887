/*
 * Holds the invites extension name, an integer constant and a result event name.
 */
package dalsaNor;

public class ExConsts {
    public static String ANE_NAME = "FirebaseInvites";
    public static int REQUEST_INVITE = 11011;
    public static String INVITATION_RESULT = "onInvitationResult";
}
