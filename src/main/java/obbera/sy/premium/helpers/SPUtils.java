package obbera.sy.premium.helpers;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the language chosen in the app's settings, "" when none was chosen.
 */
public class SPUtils {

    public static String getLocalLanguageType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(ParamsConstants.SETTINGS_LOCALE, "");
    }
}
