package dordaZa;

public class ExConsts {
    public static String ANE_NAME = "FirebaseRemoteConfig";

    /**
     * Type codes for getValue; they must equal the case values 0, 1 and 2 in AirCommand.
     */
    public static int AS_BOOLEAN = 0;
    public static int AS_NUMBER = 1;
    public static int AS_STRING = 2;

    public static String FETCH_RESULT = "onFetchResult";
}
