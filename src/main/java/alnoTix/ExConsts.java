/*
 * Holds the dynamic links extension name and its link-check event name.
 */
package alnoTix;

public class ExConsts {
    public static String ANE_NAME = "FirebaseDynamicLinks";

    public static String DYNAMIC_LINKS_CHECK = "onDynamicLinksCheck";
}
