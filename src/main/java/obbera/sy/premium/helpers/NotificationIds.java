package obbera.sy.premium.helpers;

public class NotificationIds {
    public static final String no1 = "1";
    public static final String no2 = "2";
    public static final String no3 = "3";
    public static final String no4 = "4";
    public static final String no5 = "5";
}
