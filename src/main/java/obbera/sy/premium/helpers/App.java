/*
 * Keeps the application as a static context and applies the stored language at startup. Simplified
 * Chinese is used when the saved type is "中文", and English for any other value, null included.
 */
package obbera.sy.premium.helpers;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.Locale;

public class App extends Application {

    private static Context mContext;

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        String languageType = SPUtils.getLocalLanguageType(mContext);
        if("中文".equals(languageType))
            LanguageUtil.changeLanguageType(mContext, Locale.SIMPLIFIED_CHINESE);
        else
            LanguageUtil.changeLanguageType(mContext, Locale.ENGLISH);
    }
}
