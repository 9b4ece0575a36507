/*
 * Builds a context in a chosen language: onAttach reads the saved choice, else the caller's
 * default, and setLocale returns a new context built from a copied configuration.
 */
package obbera.sy.premium.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the app's language (the "app_language" setting, else the given default) to a screen's
 * or the application's context.
 */
public class LocaleHelper {

    public static Context onAttach(Context context, String defaultLanguage) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString(ParamsConstants.SETTINGS_LOCALE, defaultLanguage);
        return setLocale(context, language);
    }

    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        // Also makes it the JVM-wide default, so Locale.getDefault() and default formatting follow
        // it.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // A right-to-left language flips the views' layout direction.
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
