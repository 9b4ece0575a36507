/*
 * String ids "1" to "5" for five notification categories.
 */
package obbera.sy.premium.helpers;

public class NotificationIds {
    public static final String CONTENT = "1";
    public static final String NEWS = "2";
    public static final String APP_UPDATE = "3";
    public static final String SERVICE = "4";
    public static final String OFFER = "5";
}
