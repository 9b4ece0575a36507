/*
 * Shared string constants: codes for Arabic and English, plus two key names for language settings.
 */
package obbera.sy.premium.helpers;

public class ParamsConstants {
    public static final String LANG_AR = "0";
    public static final String LANG_EN = "1";

    public static final String LANG_CHANGED_BY_USER = "lang_changed_by_user";

    public static final String SETTINGS_LOCALE = "app_language";
}
