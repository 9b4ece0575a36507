package obbera.sy.premium.helpers;

import android.os.Build;

public class VersionUtils {

    /**
     * True from Android 7.0 (API 24), where a configuration holds a list of locales.
     */
    public static boolean isAfter24() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
