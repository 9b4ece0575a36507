/*
 * Lets the user switch the app between English and Arabic, and opens the notification settings
 * screen. The radio group is checked from the application's current language. A change stores a
 * user-choice flag, hands PremiumApplication the new language code and rebuilds the screen.
 */
package obbera.sy.premium.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import java.util.Locale;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.ParamsConstants;

/**
 * The drawer's settings item: the app's language, English or Arabic, and the way to the
 * notification settings.
 */
public class SettingsActivity extends ToolbarActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        RadioGroup language = (RadioGroup) findViewById(R.id.rg_language);
        // The group is checked before the listener is attached, so this first check never reaches
        // onCheckedChanged, which would otherwise recreate the screen on every start.
        language.check(ParamsConstants.LANG_EN.equals(PremiumApplication.getInstance().getLang()) ? R.id.rb_english : R.id.rb_arabic);
        language.setOnCheckedChangeListener(this);
        findViewById(R.id.btn_notification_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, NotificationsActivity.class));
            }
        });
    }

    /**
     * Stores the choice as the user's, so that the next start keeps it, and shows this screen in
     * it at once.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // commit writes the flag at once, before recreate rebuilds the screen.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(ParamsConstants.LANG_CHANGED_BY_USER, true).commit();
        // Any checked id other than rb_english maps to "ar".
        PremiumApplication.getInstance().changeLang(this, checkedId == R.id.rb_english ? "en" : "ar");
        // recreate runs attachBaseContext and onCreate again, so the group is checked anew from
        // getLang().
        recreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.navdrawer_item_settings);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only finishes, returning to whatever screen lies below rather
        // than to a fixed parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
