package talvaTro;

public class ExConsts {
    /**
     * Holds the crash extension name, a log tag and a debugging flag that starts false.
     */
    public static String ANE_NAME = "FirebaseCrash";
    public static String TAG = "FIREBASE_CRASH_ANE";
    public static boolean DEBUGGING = false;
}
