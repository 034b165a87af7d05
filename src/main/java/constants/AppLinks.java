/*
 * Holds a fixed store address that other screens link to.
 */
package constants;

public class AppLinks {
    /**
     * The store page that lists the developer's other apps.
     */
    public static final String MORE_APPS_URL = "https://play.google.com/store/apps/developer?id=Tordanix";
}
