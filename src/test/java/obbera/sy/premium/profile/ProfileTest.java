/*
 * Covers the signed-in parts of MainActivity: the profile section and its editor, the complaints
 * section with its details and submission form, the notifications list, and push messages handled
 * by GcmIntentService. Most tests sign in as user "1" and open a section by number: 1 for the
 * profile, 5 for complaints, 6 for notifications. Editors are started for result, launched from
 * the captured intent, and their result is fed back to MainActivity with receiveResult so the
 * section reloads. Saves are checked both on screen and in the backend's JSON state. Push tests
 * broadcast a message, run the service it hands over, and read what the NotificationManager shadow
 * holds.
 */
package obbera.sy.premium.profile;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import obbera.sy.premium.BackendTestCase;
import obbera.sy.premium.R;
import obbera.sy.premium.network.GcmIntentService;
import obbera.sy.premium.ui.activities.AboutActivity;
import obbera.sy.premium.ui.activities.ComplaintDetailsActivity;
import obbera.sy.premium.ui.activities.EditProfileActivity;
import obbera.sy.premium.ui.activities.MainActivity;
import obbera.sy.premium.ui.activities.SubmitComplaintActivity;
import obbera.sy.premium.ui.fragments.ComplaintsFragment;
import obbera.sy.premium.ui.fragments.MyProfileFragment;
import obbera.sy.premium.ui.fragments.NotificationFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile and its editing, complaints, the notifications list and push notifications. */
public class ProfileTest extends BackendTestCase {

    /**
     * Signs in as user "1" before launching, so every test using this helper sees that user's
     * profile, complaints and notifications.
     */
    private static MainActivity section(int section) {
        signedInAs("1", "0991111111", "2G");
        return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("sy.obbera.rbt.MAIN_PAGE_SECTION_ID", section));
    }

    /**
     * Takes a View rather than an activity so it serves fragment views and an activity's decor
     * view alike.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A non-empty email is the sign that the profile reply has been shown; the other fields are
     * read only after it.
     */
    private static View loadedProfile(MainActivity main) {
        View profile = fragment(main, MyProfileFragment.class).getView();
        waitUntil("the profile", () -> text(profile, R.id.tv_email).length() > 0);
        return profile;
    }

    /**
     * Waits for at least one row, not just an adapter, so it cannot be used for a list expected to
     * stay empty.
     */
    private static RecyclerView loaded(android.support.v4.app.Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.rv_list);
        waitUntil("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void myProfileShowsTheStoredProfileAndDashesForWhatIsNotSet() {
        View profile = loadedProfile(section(1));
        assertEquals("Sami Haddad", text(profile, R.id.tv_name));
        assertEquals("15/04/1990", text(profile, R.id.tv_birthday));
        assertEquals("Male", text(profile, R.id.tv_gender));
        assertEquals("Single", text(profile, R.id.tv_marital_status));
        assertEquals("Damascus", text(profile, R.id.tv_city));
        // Area and education level are shown wrapped in " ( " and " ) ", spaces included.
        assertEquals(" ( Mazzeh ) ", text(profile, R.id.tv_area));
        assertEquals("Engineer", text(profile, R.id.tv_profession));
        assertEquals(" ( University ) ", text(profile, R.id.tv_edu_level));
        assertEquals("Computer science", text(profile, R.id.tv_education_speciality));
        assertEquals("Chess", text(profile, R.id.tv_hobbies));
        assertEquals("sami@example.com", text(profile, R.id.tv_email));

        // User "2" has no stored values, so each unset field shows "-" instead of staying blank.
        signedInAs("2", "0992222222", "3G");
        MainActivity other = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("sy.obbera.rbt.MAIN_PAGE_SECTION_ID", 1));
        View empty = loadedProfile(other);
        assertEquals("-", text(empty, R.id.tv_name));
        assertEquals("-", text(empty, R.id.tv_city));
    }

    @Test
    public void editingSavesTheProfileAndTheProfileShowsTheSavedValues() {
        MainActivity main = section(1);
        View profile = loadedProfile(main);
        profile.findViewById(R.id.fab).performClick();
        // The floating button starts the editor for result; the same intent is kept to hand the
        // result back later.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        EditProfileActivity editor = launch(EditProfileActivity.class, edit);
        Spinner city = editor.findViewById(R.id.spinner_city);
        // The spinner lists come from the backend, and the stored city is selected once they
        // arrive.
        waitUntil("the lists", () -> city.getAdapter() != null);
        assertEquals("Damascus", city.getSelectedItem().toString());
        // The decor view lets the View-based text helper read a field of the editor activity.
        assertEquals("Sami", text(editor.getWindow().getDecorView(), R.id.et_first_name));
        Spinner area = editor.findViewById(R.id.spinner_area);
        // Damascus, the stored city, has two areas in the test data.
        assertEquals(2, area.getAdapter().getCount());

        ((TextView) editor.findViewById(R.id.et_first_name)).setText("Samer");
        // Choosing position 1, Aleppo, reloads the area spinner with that city's areas, so the
        // wait checks both the count and the one name.
        city.setSelection(1);
        waitUntil("Aleppo's areas", () -> area.getAdapter().getCount() == 1 && "Azizieh".equals(area.getItemAtPosition(0)));
        ((TextView) editor.findViewById(R.id.et_hobbies)).setText("Chess, tennis");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        // Finishing is the completion signal: the editor closes after the save goes through.
        waitUntil("the save", editor::isFinishing);
        assertEquals(string(R.string.profile_edited), ShadowToast.getTextOfLatestToast());
        // The editor reports 200 as its result code rather than RESULT_OK, and the same code is
        // fed back below.
        assertEquals(200, shadowOf(editor).getResultCode());

        // Delivering the result to MainActivity makes the profile section reload with the new
        // first name beside the stored last name.
        shadowOf(main).receiveResult(edit, 200, null);
        waitUntil("the saved values", () -> "Samer Haddad".equals(text(profile, R.id.tv_name)));
        assertEquals("Aleppo", text(profile, R.id.tv_city));
        assertEquals(" ( Azizieh ) ", text(profile, R.id.tv_area));
        assertEquals("Chess, tennis", text(profile, R.id.tv_hobbies));
    }

    @Test
    public void theEditorOpensOnTheSavedAreaAndSavingUnchangedFieldsKeepsIt() throws Exception {
        // The stored area is set to "2" before launch, so the editor must open on that area rather
        // than on the city's first one.
        backend.state().getJSONObject("profiles").getJSONObject("1").put("areaId", "2");
        MainActivity main = section(1);
        loadedProfile(main).findViewById(R.id.fab).performClick();
        EditProfileActivity editor = launch(EditProfileActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        Spinner area = editor.findViewById(R.id.spinner_area);
        // The area is selected only after its list arrives, so the wait compares the selected item
        // itself.
        waitUntil("the saved area", () -> "Malki".equals(area.getSelectedItem()));
        ((TextView) editor.findViewById(R.id.et_hobbies)).setText("Chess, tennis");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        waitUntil("the save", editor::isFinishing);
        // Only the hobbies changed, so the area id saved back must still be "2".
        assertEquals("2", backend.state().getJSONObject("profiles").getJSONObject("1").optString("areaId"));
    }

    @Test
    public void savingBeforeTheListsLoadSendsNothing() throws Exception {
        // Refusing 208 keeps the editor's lists from loading, so it shows its error holder
        // instead.
        backend.refuse(208, "Lists are unavailable");
        MainActivity main = section(1);
        loadedProfile(main).findViewById(R.id.fab).performClick();
        EditProfileActivity editor = launch(EditProfileActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        waitUntil("the error", () -> editor.findViewById(R.id.error_holder).getVisibility() == View.VISIBLE);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        // A save gets up to 1.5 seconds to finish the screen; the wait ends either way and the
        // asserts then show it never did.
        long deadline = System.currentTimeMillis() + 1500;
        waitUntil("a save", () -> System.currentTimeMillis() > deadline || editor.isFinishing());
        assertFalse(editor.isFinishing());
        // The stored city id stays "1", so no profile update reached the backend.
        assertEquals("1", backend.state().getJSONObject("profiles").getJSONObject("1").optString("cityId"));
    }

    @Test
    public void myComplaintsListsThemAndOpensTheirDetails() {
        MainActivity main = section(5);
        RecyclerView list = loaded(fragment(main, ComplaintsFragment.class));
        // User "1" has a single complaint in the backend state.
        assertEquals(Arrays.asList("Late news"), texts(list, R.id.tv_title));
        row(list, 0).performClick();
        Intent open = nextStartedActivity();
        // The row passes the complaint id as a string extra, from which the details screen loads
        // the complaint.
        assertEquals("1", open.getStringExtra("sy.obbera.rbt.COMPLAINT_ID"));
        ComplaintDetailsActivity details = launch(ComplaintDetailsActivity.class, open);
        View page = details.getWindow().getDecorView();
        // A non-empty status marks that the details reply has arrived.
        waitUntil("the complaint", () -> text(page, R.id.tv_status).length() > 0);
        assertEquals("Late news", text(page, R.id.tv_title));
        assertEquals("The news came a day late.", text(page, R.id.tv_text));
        assertEquals("Closed", text(page, R.id.tv_status));
    }

    @Test
    public void aComplaintIsCheckedThenSubmittedAndTheListReloadsWithIt() {
        MainActivity main = section(5);
        ComplaintsFragment complaints = fragment(main, ComplaintsFragment.class);
        RecyclerView list = loaded(complaints);
        complaints.getView().findViewById(R.id.btn_add).performClick();
        Intent submit = shadowOf(main).getNextStartedActivityForResult().intent;
        SubmitComplaintActivity form = launch(SubmitComplaintActivity.class, submit);
        Spinner types = form.findViewById(R.id.spinner_complaint_type);
        waitUntil("the types", () -> types.getAdapter() != null);
        // Three complaint types are offered, with the general complaint last at index 2.
        assertEquals(3, types.getAdapter().getCount());
        assertEquals(string(R.string.general_complaint), types.getAdapter().getItem(2));

        View send = form.findViewById(R.id.btn_submit);
        // The first click, with every field empty, must report the empty title, so the title is
        // checked before the text.
        send.performClick();
        assertEquals(string(R.string.error_title_empty), dialogMessage());
        ((TextView) form.findViewById(R.id.et_title)).setText("Missing message");
        send.performClick();
        assertEquals(string(R.string.error_text_empty), dialogMessage());
        ((TextView) form.findViewById(R.id.et_text)).setText("Yesterday's proverb never came.");
        ((TextView) form.findViewById(R.id.et_title)).setText(new String(new char[51]).replace('\0', 'x'));
        send.performClick();
        assertEquals(string(R.string.error_title_long), dialogMessage());
        ((TextView) form.findViewById(R.id.et_title)).setText("Missing message");
        ((TextView) form.findViewById(R.id.et_alternative_number)).setText("099123456789012345678");
        send.performClick();
        assertEquals(string(R.string.error_optional_long), dialogMessage());
        ((TextView) form.findViewById(R.id.et_alternative_number)).setText("0993000000");
        // Position 1 picks a specific type before the valid submission.
        types.setSelection(1);
        send.performClick();

        waitUntil("the submission", form::isFinishing);
        assertEquals(string(R.string.msg_operation_completed), ShadowToast.getTextOfLatestToast());
        // The form finishes with RESULT_OK, which is passed back to MainActivity so the complaints
        // list reloads.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        shadowOf(main).receiveResult(submit, Activity.RESULT_OK, null);
        waitUntil("the new complaint", () -> list.getAdapter().getItemCount() == 2);
        // The reloaded list shows the new complaint first.
        assertEquals("Missing message", texts(list, R.id.tv_title).get(0));
    }

    @Test
    public void aServiceComplaintNamesTheServiceUnderTheGeneralType() throws Exception {
        signedInAs("1", "0991111111", "2G");
        // Opening the form with a service title and id makes it a complaint about that service.
        SubmitComplaintActivity form = launch(SubmitComplaintActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SubmitComplaintActivity.class).putExtra("serviceTitle", "Daily proverb").putExtra("serviceId", 202));
        waitUntil("the types", () -> ((Spinner) form.findViewById(R.id.spinner_complaint_type)).getAdapter() != null);
        // The subtype row is hidden for a service complaint.
        assertEquals(View.GONE, form.findViewById(R.id.v_subtype).getVisibility());
        ((TextView) form.findViewById(R.id.et_title)).setText("Repeated proverb");
        ((TextView) form.findViewById(R.id.et_text)).setText("The same proverb twice");
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil("the submission", form::isFinishing);
        org.json.JSONArray all = backend.state().getJSONArray("complaints");
        org.json.JSONObject sent = all.getJSONObject(all.length() - 1);
        // The service title is appended in parentheses to the text, and the type sent is "0".
        assertEquals("The same proverb twice (Daily proverb)", sent.getString("text"));
        assertEquals("0", sent.getString("type"));
    }

    @Test
    public void theNotificationsListShowsTheUsersNotifications() {
        MainActivity main = section(6);
        RecyclerView list = loaded(fragment(main, NotificationFragment.class));
        assertEquals(Arrays.asList("Renewal", "Welcome"), texts(list, R.id.tv_notification_title));
        assertEquals("Daily proverb renews on 5 January.", ((TextView) row(list, 0).findViewById(R.id.tv_notification_desc)).getText().toString());
    }

    @Test
    public void leavingTheNotificationsWhileTheyLoadDropsTheLateReply() {
        // Opening section 6 and leaving before the reply arrives must leave the list without an
        // adapter, so the late reply was not applied.
        assertNull(sectionListLeftWhileLoading(6, NotificationFragment.class).getAdapter());
    }

    /** Delivers a push message as the push service does and lets GcmIntentService handle it. */
    private static List<Notification> push(String code, String id, String title) {
        // The broadcast uses the app's package as its category and carries the code, item id,
        // title and a fixed body as string extras.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("obbera.sy.premium")
                .putExtra("NotificationCode", code).putExtra("id", id).putExtra("Title", title).putExtra("Body", "Tap to see it");
        RuntimeEnvironment.getApplication().sendBroadcast(message);
        // Idling the main looper runs the receiver, which hands the message over by starting the
        // service.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent handOver = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handOver.getComponent().getClassName());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The count before handling lets the wait detect a newly posted notification.
        int before = shadowOf(manager).size();
        Throwable[] crash = new Throwable[1];
        // A default uncaught handler records a crash on any other thread, which the test thread
        // would not otherwise see.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        Robolectric.buildService(GcmIntentService.class, handOver).create().startCommand(0, 1);
        long deadline = System.currentTimeMillis() + 3000;
        // Waits up to three seconds for a new notification; kinds that post nothing simply reach
        // the deadline.
        waitUntil("the handling", () -> System.currentTimeMillis() > deadline || shadowOf(manager).size() > before);
        // Clears the handler so it does not outlive this call.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull("the push service crashed", crash[0]);
        // All notifications posted so far are returned, not only the new one, so later pushes in
        // one test also see earlier posts.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aPushMessagePostsANotificationThatOpensItsSection() {
        // Code "2" is a news push, and the string id "2" comes back as the int NEWSID extra of the
        // tap intent.
        List<Notification> posted = push("2", "2", "Sports Flash goes live");
        assertEquals(1, posted.size());
        Notification news = posted.get(0);
        assertEquals("Sports Flash goes live", news.extras.getString(Notification.EXTRA_TITLE));
        // With sounds on, the notification uses the default notification ringtone.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), news.sound);
        Intent tap = shadowOf(news.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(7, tap.getIntExtra("sy.obbera.rbt.MAIN_PAGE_SECTION_ID", 0));
        assertEquals("obbera.sy.premium.NEWS", tap.getStringExtra("obbera.sy.premium.OFFEROROFFER"));
        assertEquals(2, tap.getIntExtra("obbera.sy.premium.NEWSID", 0));

        // The news notification from the first push is still posted, so the update one is found by
        // its title.
        for (Notification notification : push("3", "9", "A new version")) {
            if ("A new version".equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                // Code "3" opens the About screen.
                assertEquals(AboutActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
                return;
            }
        }
        throw new AssertionError("no update notification");
    }

    @Test
    public void aKindTurnedOffPostsNothingAndSoundOffPostsSilently() {
        signedInAs("1", "0991111111", "2G");
        // Notification preferences are stored as strings, so "false" turns off the service kind
        // and the sounds.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("obbera.sy.premium.KEY_NOTIFICATION_SERVICE", "false")
                .putString("obbera.sy.premium.KEY_NOTIFICATION_SOUNDS", "false").commit();
        // Code "4" is the service kind, now off, so nothing is posted.
        assertTrue(push("4", "4", "New service").isEmpty());
        // A message with no code posts nothing, and push still asserts that the service did not
        // crash.
        assertTrue(push(null, "5", "No code").isEmpty());
        List<Notification> content = push("1", "1", "New content");
        assertEquals(1, content.size());
        // Content stays on but sounds are off, so the notification carries no sound.
        assertNull(content.get(0).sound);
        // A content push's tap intent carries section id 0.
        assertEquals(0, shadowOf(content.get(0).contentIntent).getSavedIntent().getIntExtra("sy.obbera.rbt.MAIN_PAGE_SECTION_ID", -1));
        assertNotNull(content.get(0).contentIntent);
    }
}
