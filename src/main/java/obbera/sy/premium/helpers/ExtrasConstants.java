/*
 * Defines the string keys for extras. Each value is a package-style prefix followed by the
 * constant's own name.
 */
package obbera.sy.premium.helpers;

/**
 * Contains all extras identifiers.
 */
public class ExtrasConstants {

    /**
     * Because each value ends with its constant's name, no two constants share a key. Sender and
     * receiver must use the same constant, since keys match only on the full string.
     */
    public static final String COUNTRY_CODE = "sy.obbera.rbt.COUNTRY_CODE";
    public static final String RBT_SETTING = "sy.obbera.rbt.RBT_SETTING";
    public static final String TIME_TYPE = "sy.obbera.rbt.TIME_TYPE";
    public static final String LIST_TYPE = "sy.obbera.rbt.LIST_TYPE";
    public static final String GROUP_CODE = "sy.obbera.rbt.GROUP_CODE";
    public static final String GROUP_NAME = "sy.obbera.rbt.GROUP_NAME";
    public static final String LOGIN_ERROR = "sy.obbera.rbt.LOGIN_ERROR";
    public static final String CLEAR_CONTENT = "sy.obbera.rbt.CLEAR_CONTENT";
    public static final String MAIN_PAGE_SECTION_ID = "sy.obbera.rbt.MAIN_PAGE_SECTION_ID";
    /**
     * From here through OFFEROROFFER the prefix is obbera.sy.premium, while the other constants
     * use sy.obbera.rbt. Changing one group's prefix breaks any reader still using the old string.
     */
    public static final String CONTENT = "obbera.sy.premium.CONTENT";
    public static final String OFFER = "obbera.sy.premium.OFFER";
    public static final String NEWS = "obbera.sy.premium.NEWS";
    public static final String NEWSID = "obbera.sy.premium.NEWSID";
    public static final String OFFERID = "obbera.sy.premium.OFFERID";
    /**
     * Differs from OFFER and OFFERID only by its suffix; using the wrong one of the three reads a
     * different extra.
     */
    public static final String OFFEROROFFER = "obbera.sy.premium.OFFEROROFFER";
    public static final String ARTIST = "sy.obbera.rbt.ARTIST";
    public static final String COMPLAINT_ID = "sy.obbera.rbt.COMPLAINT_ID";
    /**
     * Each FROM_ key has a TO_ key with the same suffix further down: date, day, day name, month
     * day and time.
     */
    public static final String FROM_DATE = "sy.obbera.rbt.FROM_DATE";
    public static final String FROM_DAY = "sy.obbera.rbt.FROM_DAY";
    public static final String FROM_DAY_NAME = "sy.obbera.rbt.FROM_DAY_NAME";
    public static final String FROM_MONTH_DAY = "sy.obbera.rbt.FROM_MONTH_DAY";
    public static final String FROM_TIME = "sy.obbera.rbt.FROM_TIME";
    public static final String GENRE = "sy.obbera.rbt.GENRE";
    public static final String GROUP = "sy.obbera.rbt.GROUP";
    public static final String MOBILE_NUMBER = "sy.obbera.rbt.MOBILE_NUMBER";
    public static final String MY_PROFILE_INFO = "sy.obbera.rbt.MY_PROFILE_INFO";
    public static final String PERSONAL_NUMBER = "sy.obbera.rbt.PERSONAL_NUMBER";
    public static final String RBT_CODE = "sy.obbera.rbt.RBT_CODE";
    public static final String RBT_INFO = "sy.obbera.rbt.RBT_INFO";
    /**
     * Pairs by name with SELECTED_TO three lines below.
     */
    public static final String SELECTED_FROM = "sy.obbera.rbt.SELECTED_FROM";
    public static final String SELECTED_RBTS = "sy.obbera.rbt.SELECTED_RBTS";
    public static final String SELECTED_TIME_TYPE = "sy.obbera.rbt.SELECTED_TIME_TYPE";
    public static final String SELECTED_TO = "sy.obbera.rbt.SELECTED_TO";
    public static final String SETTING_TYPE = "sy.obbera.rbt.SETTING_TYPE";
    public static final String TO_DATE = "sy.obbera.rbt.TO_DATE";
    public static final String TO_DAY = "sy.obbera.rbt.TO_DAY";
    public static final String TO_DAY_NAME = "sy.obbera.rbt.TO_DAY_NAME";
    public static final String TO_MONTH_DAY = "sy.obbera.rbt.TO_MONTH_DAY";
    public static final String TO_TIME = "sy.obbera.rbt.TO_TIME";
}
