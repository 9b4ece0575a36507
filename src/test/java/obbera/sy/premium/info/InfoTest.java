/*
 * Drives the help, settings, notification-settings, about, contact and privacy-policy screens
 * under Robolectric against the test backend, checking which activity each tap starts and what
 * each screen shows or saves. Navigation is mostly checked by reading the component class of the
 * next started intent, and a target screen is launched from that same intent only when the test
 * goes deeper. Text that comes from the backend is read only after waitUntil sees it filled in.
 * The After method resets the default locale to English after every test, so a test that switches
 * the language cannot leave later tests in Arabic.
 */
package obbera.sy.premium.info;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import obbera.sy.premium.BackendTestCase;
import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.ui.activities.AboutActivity;
import obbera.sy.premium.ui.activities.ContactUsActivity;
import obbera.sy.premium.ui.activities.HelpActivity;
import obbera.sy.premium.ui.activities.MainActivity;
import obbera.sy.premium.ui.activities.NotificationsActivity;
import obbera.sy.premium.ui.activities.PrivacyPolicyActivity;
import obbera.sy.premium.ui.activities.SettingsActivity;
import obbera.sy.premium.ui.fragments.AllServicesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help, settings with the language, notification settings, about, contact us, privacy policy. */
public class InfoTest extends BackendTestCase {

    /**
     * Reads the visible text of a TextView on an activity; the cast fails if the id names another
     * kind of view.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the fully qualified class name of the intent's explicit target, which the tests
     * compare with Class.getName().
     */
    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Runs after every test in this class, so a language switch made in one test does not carry a
     * changed default locale into the next.
     */
    @org.junit.After
    public void englishAgain() {
        Locale.setDefault(Locale.ENGLISH);
    }

    @Test
    public void helpFromTheDrawerLeadsToAboutContactUsAndThePrivacyPolicy() {
        MainActivity main = launch(MainActivity.class);
        tapDrawerItem(main, R.string.navdrawer_item_help);
        // The drawer tap only queues the start; the Help screen is then launched from that same
        // intent so any extras it carries reach it.
        Intent help = nextStartedActivity();
        assertEquals(HelpActivity.class.getName(), started(help));
        HelpActivity screen = launch(HelpActivity.class, help);
        // Each click queues one start, and each assertion takes it off the queue before the next
        // click, so the three checks cannot read each other's intents.
        screen.findViewById(R.id.btn_about).performClick();
        assertEquals(AboutActivity.class.getName(), started(nextStartedActivity()));
        screen.findViewById(R.id.btn_contact_us).performClick();
        assertEquals(ContactUsActivity.class.getName(), started(nextStartedActivity()));
        screen.findViewById(R.id.btn_privacy_policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), started(nextStartedActivity()));
    }

    @Test
    public void choosingArabicInSettingsChangesTheScreensAndWhatTheBackendSends() {
        MainActivity main = launch(MainActivity.class);
        tapDrawerItem(main, R.string.navdrawer_item_settings);
        Intent open = nextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started(open));
        SettingsActivity settings = launch(SettingsActivity.class, open);
        // English is the starting choice, so checking Arabic below is a real change that must be
        // persisted.
        assertTrue(((RadioButton) settings.findViewById(R.id.rb_english)).isChecked());

        ((RadioButton) settings.findViewById(R.id.rb_arabic)).setChecked(true);
        // Checking the radio button saves at once, with no save step: app_language becomes "ar",
        // while the application's getLang reports "0" for Arabic.
        assertEquals("ar", pref("app_language"));
        assertEquals("0", PremiumApplication.getInstance().getLang());
        // The flag marking the choice as made by the user is read straight from the default shared
        // preferences, defaulting to false if it was never written.
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("lang_changed_by_user", false));

        // A fresh MainActivity opened on section 3, which holds AllServicesFragment, shows whether
        // the new language reaches both the drawer titles and the categories the backend returns.
        MainActivity arabic = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("sy.obbera.rbt.MAIN_PAGE_SECTION_ID", 3));
        assertEquals("الرئيسية", drawerTitles(arabic).get(0));
        RecyclerView categories = fragment(arabic, AllServicesFragment.class).getView().findViewById(R.id.rv_list);
        // The category list fills in only after the backend replies, so the adapter is awaited
        // before its rows are read.
        waitUntil("the categories", () -> categories.getAdapter() != null);
        assertEquals("الطبية", texts(categories, R.id.tv_category_title).get(0));

        // in Arabic the drawer's items still open their screens, and Settings switches back
        tapDrawerItem(arabic, R.string.navdrawer_item_settings);
        SettingsActivity again = launch(SettingsActivity.class, nextStartedActivity());
        // The second Settings screen must read the saved choice back, so Arabic is already checked
        // when it opens.
        assertTrue(((RadioButton) again.findViewById(R.id.rb_arabic)).isChecked());
        again.findViewById(R.id.btn_notification_settings).performClick();
        assertEquals(NotificationsActivity.class.getName(), started(nextStartedActivity()));
        ((RadioButton) again.findViewById(R.id.rb_english)).setChecked(true);
        // Switching back rewrites app_language to "en"; restoring the default locale is left to
        // the After method.
        assertEquals("en", pref("app_language"));
    }

    @Test
    public void eachNotificationSwitchIsSavedAtOnce() {
        NotificationsActivity screen = launch(NotificationsActivity.class);
        // The ids here and the keys below are paired by index, so both arrays must keep the same
        // order and length.
        int[] switches = {R.id.s_enable_content_notification, R.id.s_enable_news_notification, R.id.s_enable_update_notification,
                R.id.s_enable_notification_sound, R.id.s_enable_service_notification};
        String[] keys = {"CONTENT", "NEWS", "UPDATE", "SOUNDS", "SERVICE"};
        for (int i = 0; i < switches.length; i++) {
            SwitchCompat toggle = screen.findViewById(switches[i]);
            // Every switch starts on; one click turns it off, and the matching preference must
            // already hold the string "false" right after the click.
            assertTrue(toggle.isChecked());
            toggle.performClick();
            assertEquals("false", pref("obbera.sy.premium.KEY_NOTIFICATION_" + keys[i]));
        }
        ((View) screen.findViewById(R.id.s_enable_news_notification)).performClick();
        assertEquals("true", pref("obbera.sy.premium.KEY_NOTIFICATION_NEWS"));
    }

    @Test
    public void aboutShowsTheDescriptionAndVersionAndOpensLinksSharesAndChecksForUpdates() throws Exception {
        AboutActivity about = launch(AboutActivity.class);
        // The description arrives from the backend, so the test waits for non-empty text before
        // comparing it.
        waitUntil("the description", () -> text(about, R.id.tv_app_description).length() > 0);
        assertEquals("Premium brings your services, news and offers together.", text(about, R.id.tv_app_description));
        // The version line is the txt_app_version string with "1.0" appended directly, with no
        // separator added.
        assertEquals(string(R.string.txt_app_version) + "1.0", text(about, R.id.tv_app_version));

        about.findViewById(R.id.imgbtn_soc_facebook).performClick();
        // The social button starts an intent carrying the page address as its data URI.
        assertEquals(Uri.parse("http://social.example/premium"), nextStartedActivity().getData());
        shadowOf(about).clickMenuItem(R.id.action_share);
        // Sharing goes through a chooser, so the actual share intent, with the description in
        // EXTRA_TEXT, is nested in the chooser's EXTRA_INTENT.
        assertTrue(nextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .contains("Premium brings your services"));

        about.findViewById(R.id.btn_check_update).performClick();
        // While the backend's latest version matches the installed "1.0", the check only reports
        // that nothing newer exists.
        assertEquals("You have the latest version", dialogMessage());
        // Raising the backend's latest version to "1.1" makes the next check offer an update; the
        // new dialog is awaited by the start of its message.
        backend.state().getJSONObject("latestVersion").put("versionNumber", "1.1");
        about.findViewById(R.id.btn_check_update).performClick();
        waitUntil("the update dialog", () -> dialogMessage().startsWith(string(R.string.txt_new_update)));
    }

    @Test
    public void leavingAboutWhileItLoadsDropsTheLateReply() {
        // A one-element array lets the lambda hand the view out, since a lambda cannot assign to a
        // local variable.
        TextView[] description = new TextView[1];
        leftWhileLoading(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class),
                about -> description[0] = about.findViewById(R.id.tv_app_description));
        // An empty description shows that the reply arriving after the screen was left did not
        // fill it in.
        assertEquals("", description[0].getText().toString());
    }

    @Test
    public void aboutAndThePrivacyPolicyOfferRetryOnErrors() {
        // The backend refuses with its own message, which the screen must show verbatim in
        // tv_error.
        backend.refuse(406, "Not now");
        AboutActivity about = launch(AboutActivity.class);
        waitUntil("the error", () -> about.findViewById(R.id.error_holder).getVisibility() == View.VISIBLE);
        assertEquals("Not now", text(about, R.id.tv_error));
        // Passing null lifts the refusal, so the retry button's new request succeeds and the
        // description loads.
        backend.refuse(406, null);
        about.findViewById(R.id.btn_error_action).performClick();
        waitUntil("the description", () -> text(about, R.id.tv_app_description).length() > 0);

        // The privacy policy uses the same error holder and retry button, checked here with a
        // separate refusal and message.
        backend.refuse(407, "Not now either");
        PrivacyPolicyActivity policy = launch(PrivacyPolicyActivity.class);
        waitUntil("the error", () -> policy.findViewById(R.id.error_holder).getVisibility() == View.VISIBLE);
        assertEquals("Not now either", text(policy, R.id.tv_error));
        backend.refuse(407, null);
        policy.findViewById(R.id.btn_error_action).performClick();
        waitUntil("the policy", () -> text(policy, R.id.tv_main_text).length() > 0);
        assertTrue(text(policy, R.id.tv_main_text).contains("Your number is used only to deliver the services you choose."));
    }

    @Test
    public void contactUsOpensTheDialerWithEachNumber() {
        ContactUsActivity contact = launch(ContactUsActivity.class);
        contact.findViewById(R.id.call_postpaid).performClick();
        Intent postpaid = nextStartedActivity();
        // The number is opened with ACTION_VIEW on a tel: URI, one URI per button.
        assertEquals(Intent.ACTION_VIEW, postpaid.getAction());
        assertEquals(Uri.parse("tel:111"), postpaid.getData());
        contact.findViewById(R.id.call_prepaid).performClick();
        assertEquals(Uri.parse("tel:222"), nextStartedActivity().getData());
    }
}
