/*
 * Lets the user turn five notification preferences on or off: content, news, update, sound and
 * service. setupSwitches binds each switch, reads its stored value, sets the switch while no
 * listener is attached, and then attaches a listener that writes every change back under the same
 * key. Values are stored as the strings "true" or "false", and a missing key reads as "true", so
 * each switch starts on until the user changes it. The toolbar gets the settings title and an Up
 * arrow that finishes the screen.
 */
package obbera.sy.premium.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.widget.CompoundButton;

import java.util.Locale;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.LocaleHelper;

public class NotificationsActivity extends ToolbarActivity {


    /**
     * Each switch maps to exactly one preference key. These fields are package-private and are
     * only used inside setupSwitches.
     */
    SwitchCompat mContentNotificationSwitch,
            mNewsNotificationSwitch,
            mUpdateNotificationSwitch,
            mSoundNotificationSwitch,
            mServiceNotificationSwitch;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the device's default language before attaching it, then
        // installs multidex against the attached activity.
        super.attachBaseContext
                (LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    void setupSwitches() {
        mContentNotificationSwitch = (SwitchCompat) findViewById(R.id.s_enable_content_notification);
        mNewsNotificationSwitch = (SwitchCompat) findViewById(R.id.s_enable_news_notification);
        mUpdateNotificationSwitch = (SwitchCompat) findViewById(R.id.s_enable_update_notification);
        mSoundNotificationSwitch = (SwitchCompat) findViewById(R.id.s_enable_notification_sound);
        mServiceNotificationSwitch = (SwitchCompat) findViewById(R.id.s_enable_service_notification);
        // Boolean.parseBoolean returns true only for "true", ignoring case. Any other stored text,
        // such as "yes", shows the switch off.
        boolean swContStatus = Boolean.parseBoolean(SharedPreferencesManager.readFromPreferences
                (this, "obbera.sy.premium.KEY_NOTIFICATION_CONTENT", "true"));
        boolean swNewsStatus = Boolean.parseBoolean(SharedPreferencesManager.readFromPreferences
                (this, "obbera.sy.premium.KEY_NOTIFICATION_NEWS", "true"));
        boolean swUpdateStatus = Boolean.parseBoolean(SharedPreferencesManager.readFromPreferences
                (this, "obbera.sy.premium.KEY_NOTIFICATION_UPDATE", "true"));
        boolean swSoundStatus = Boolean.parseBoolean(SharedPreferencesManager.readFromPreferences
                (this, "obbera.sy.premium.KEY_NOTIFICATION_SOUNDS", "true"));
        boolean swServicetatus = Boolean.parseBoolean(SharedPreferencesManager.readFromPreferences
                (this, "obbera.sy.premium.KEY_NOTIFICATION_SERVICE", "true"));

        // Detaching the listeners first keeps setChecked from firing a save of the value just
        // read. This matters if setupSwitches runs again while listeners are already attached.
        mContentNotificationSwitch.setOnCheckedChangeListener(null);
        mNewsNotificationSwitch.setOnCheckedChangeListener(null);
        mUpdateNotificationSwitch.setOnCheckedChangeListener(null);
        mSoundNotificationSwitch.setOnCheckedChangeListener(null);
        mServiceNotificationSwitch.setOnCheckedChangeListener(null);

        mContentNotificationSwitch.setChecked(swContStatus);
        mNewsNotificationSwitch.setChecked(swNewsStatus);
        mUpdateNotificationSwitch.setChecked(swUpdateStatus);
        mSoundNotificationSwitch.setChecked(swSoundStatus);
        mServiceNotificationSwitch.setChecked(swServicetatus);

        // Each listener saves on every toggle, using the same key its switch was read from, so the
        // next visit shows the last choice.
        mContentNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // NotificationsActivity.this is needed because a plain this here is the anonymous
                // listener, not a Context.
                SharedPreferencesManager.saveToPreferences(NotificationsActivity.this
                        , "obbera.sy.premium.KEY_NOTIFICATION_CONTENT", String.valueOf(isChecked));
            }
        });
        mNewsNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferencesManager.saveToPreferences(NotificationsActivity.this
                        , "obbera.sy.premium.KEY_NOTIFICATION_NEWS", String.valueOf(isChecked));
            }
        });
        mUpdateNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferencesManager.saveToPreferences(NotificationsActivity.this
                        , "obbera.sy.premium.KEY_NOTIFICATION_UPDATE", String.valueOf(isChecked));
            }
        });
        mSoundNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferencesManager.saveToPreferences(NotificationsActivity.this
                        , "obbera.sy.premium.KEY_NOTIFICATION_SOUNDS", String.valueOf(isChecked));
            }
        });

        mServiceNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferencesManager.saveToPreferences(NotificationsActivity.this
                        , "obbera.sy.premium.KEY_NOTIFICATION_SERVICE", String.valueOf(isChecked));
            }
        });


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        // Must follow setContentView. Before the layout is set, findViewById returns null and the
        // first setOnCheckedChangeListener call would throw.
        setupSwitches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only Up is handled here, and all other items fall through to the superclass.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The title comes from a string resource, so it follows the locale attached in
        // attachBaseContext.
        setTitle(getString(R.string.notification_sittings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
