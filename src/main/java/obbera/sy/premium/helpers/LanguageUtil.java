/*
 * Sets and reads the locale of the app-wide Resources taken from App.getContext(); in both methods
 * the context argument is only written to the log.
 */
package obbera.sy.premium.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

public class LanguageUtil {
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void changeLanguageType(Context context, Locale locale) {
        Log.i("=======", "context = " + context);
        Resources resources = App.getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Newer releases use setLocale and older ones assign the locale field directly; either
        // way, updateConfiguration applies the change.
        if (VersionUtils.isAfter24()) {
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, displayMetrics);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Locale getLanguageType(Context context) {
        Log.i("=======", "context = " + context);
        Locale locale;
        Resources resources = App.getContext().getResources();
        Configuration configuration = resources.getConfiguration();
        if (VersionUtils.isAfter24()) {
            // Returns the first, highest-priority entry of the locale list.
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        return locale;
    }
}
