/*
 * Wraps Android SharedPreferences in static helpers and holds the key strings that callers pass to
 * them. Most helpers go through the application context's default preferences, so any Context
 * passed in reaches the same store. getAppVersionOnRegistration instead reads a private file named
 * by DEFAULT_FILE_NAME. Writes use apply, which updates the in-memory copy at once and writes to
 * disk in the background, so a later read in the same process sees the new value. The class keeps
 * no state of its own; every call fetches the preferences again.
 */
package obbera.sy.premium.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@SuppressWarnings("unused")
public class SharedPreferencesManager {
    public static String KEY_LANGUAGE_CHANGE = "KEY_LANGUAGE_CHANGE";

    public final static String PREF_GO_TO_MY_APPS = "obbera.sy.premium.PREF_GO_TO_MY_APPS";

    public final static String PREF_NOTIFICATION_ENABLED = "obbera.sy.premium.PREF_NOTIFICATION_ENABLED";

    /**
     * Names the private file read by getAppVersionOnRegistration; no method here writes to it, and
     * clearPreferences leaves it untouched.
     */
    public final static String DEFAULT_FILE_NAME = "mainFile";

    /**
     * Keys in this block share the "obbera.sy.premium." prefix, and a value can only be found
     * again under exactly the same string.
     */
    public final static String KEY_USER_ID = "obbera.sy.premium.KEY_USER_ID";
    public final static String KEY_USERNAME = "obbera.sy.premium.KEY_USERNAME";
    public final static String KEY_REGISTRATION_ID = "obbera.sy.premium.KEY_REGISTRATION_ID";
    public final static String KEY_LANGUAGE = "obbera.sy.premium.KEY_LANGUAGE";
    public final static String KEY_REGISTRATION_TIME_APP_VERSION = "obbera.sy.premium.KEY_REGISTRATION_TIME_APP_VERSION";
    public final static String KEY_USER_LEARNED_DRAWER = "obbera.sy.premium.KEY_USER_LEARNED_DRAWER";
    public static final String KEY_USER_DOWNLOADED_DATA = "obbera.sy.premium.KEY_USER_DOWNLOADED_DATA";

    public final static String KEY_GSM = "obbera.sy.premium.KEY_GSM";
    public final static String KEY_NOTIFICATION = "obbera.sy.premium.KEY_NOTIFICATION";
    public final static String KEY_SHUFFLE = "obbera.sy.premium.KEY_SHUFFLE";
    public final static String KEY_NOTIFICATION_CONTENT = "obbera.sy.premium.KEY_NOTIFICATION_CONTENT";
    public final static String KEY_NOTIFICATION_SOUNDS = "obbera.sy.premium.KEY_NOTIFICATION_SOUNDS";
    public final static String KEY_NOTIFICATION_SERVICE = "obbera.sy.premium.KEY_NOTIFICATION_SERVICE";
    public final static String KEY_NOTIFICATION_UPDATE = "obbera.sy.premium.KEY_NOTIFICATION_UPDATE";
    public final static String KEY_NOTIFICATION_NEWS = "obbera.sy.premium.KEY_NOTIFICATION_NEWS";
    public final static String TYPE_2GOR3G = "obbera.sy.premium.TYPE_2GOR3G";
    public final static String KEY_WIDGET_OPTION = "obbera.sy.premium.KEY_WIDGET_OPTION";
    /**
     * The stored key ends in KEY_MODE, not KEY_CHANGE_MODE, so lookups must go through this
     * constant rather than rebuilding the string from the field name.
     */
    public final static String KEY_CHANGE_MODE = "obbera.sy.premium.KEY_MODE";
    /**
     * Keys from here down use the "sy.obbera.premium" prefix rather than "obbera.sy.premium";
     * a stored value is found only under the exact string it was written with.
     */
    public final static String KEY_FIRST_LAUNCH = "sy.obbera.premium.KEY_FIRST_LAUNCH";

    public static final String KEY_USER_LAST_UPDATE = "sy.obbera.premium.KEY_USER_LAST_UPDATE";
    public static final String KEY_USER_KEY = "sy.obbera.premium.KEY_USER_KEY";

    /**
     * Removes every entry from the default preferences, including the registration id, so
     * getRegistrationId returns "" afterwards; entries in the DEFAULT_FILE_NAME file survive.
     */
    public static void clearPreferences(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Reads the default preferences that storeRegistrationId writes, or "" when the key is absent.
     */
    public static String getRegistrationId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return preferences.getString(KEY_REGISTRATION_ID, "");
    }

    public static void storeRegistrationId(Context context, String registrationId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_REGISTRATION_ID, registrationId);
        editor.apply();
    }

    /**
     * Reads the DEFAULT_FILE_NAME file rather than the default preferences, and returns "" when
     * nothing is stored under the key there.
     */
    public static String getAppVersionOnRegistration(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(KEY_REGISTRATION_TIME_APP_VERSION, "");
    }

    /**
     * A null context yields "" rather than defaultValue, so a call with defaultValue "en" and no
     * context returns "". Otherwise defaultValue comes back only when the key is absent, and a key
     * stored with a non-String type makes getString throw ClassCastException.
     */
    public static String readFromPreferences(Context context, String key, String defaultValue) {
        if (context == null)
            return "";
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sharedPref.getString(key, defaultValue);
    }

    /**
     * Unlike readFromPreferences there is no null check here, so a null context throws instead of
     * being ignored.
     */
    public static void saveToPreferences(Context context, String key, String value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.putString(key, value);
        sharedPrefEditor.apply();
    }
}
