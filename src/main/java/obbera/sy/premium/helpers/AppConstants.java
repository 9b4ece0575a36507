/*
 * Gathers app-wide constants: user states, the first page number, color codes, language codes, key
 * strings and fixed text values.
 */
package obbera.sy.premium.helpers;

public class AppConstants {
    /**
     * Not final and starts empty, so code elsewhere can assign it.
     */
    public static String RegId="";

    public static final int FIRST_PAGE_NUMBER = 1;
    /**
     * Matches the HTTP 200 OK status code.
     */
    public static final int SUCCESSCODE = 200;

    /**
     * User states are 1 for registered, 2 for unregistered and 3 for unverified registered;
     * compare against these constants rather than literals.
     */
    public static final int UNVERIFIED_REGISTERED_USER = 3;

    public static final int REGISTERED_USER = 1;
    public static final int UNREGISTERED_USER = 2;

    public static final String GUEST_USER_ID = "0";

    public static final int OFFERS_PAGER_IMAGES_SIZE = 6;

    // colors.
    public static final int COLORDEFAULT = 0;
    public static final int COLORRED = 1;
    public static final int COLORGREEN = 2;
    public static final int COLORBLUE = 3;
    public static final int COLORPURPLE = 4;
    public static final int COLORORANGE = 5;

    public static final String TYPE_2G_3G      = "2G";

    //languages types
    public static final String LANG_AR = "0";
    public static final String LANG_EN = "1";

    /**
     * Not final, unlike the neighboring language codes.
     */
    public static String LANG_CHANGED_BY_USER = "LANG_CHANGED_BY_USER";

    public static final String PREMIUM = "Premium";
    public static final String OBBERA = "Northwind";

    public static final int REQUESTCODE = 100;

    public static final String CLEAR_STACK_ACTIVITY = "clearStackActivity";

    public static final String DOWNLOAD_LINK = "http://app.northwind.example/a/SGA";

    public static final String SETTINGS_LOCALE = "SETTINGS_LOCALE";

    public static final String COLOR = "color";

    public static final String DEFAULT_GSM = "0990000000";
    public static final String OTP_DELIMITER = "is: ";
}
