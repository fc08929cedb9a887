/*
 * Holds the remote-config extension name, the getValue type codes and the fetch-result event name.
 */
package dordaZa;

public class ExConsts {
    public static String ANE_NAME = "FirebaseRemoteConfig";

    /**
     * Type codes for getValue.
     */
    public static final int AS_BOOLEAN = 0;
    public static final int AS_NUMBER = 1;
    public static final int AS_STRING = 2;

    public static String FETCH_RESULT = "onFetchResult";
}
