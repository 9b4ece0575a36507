/*
 * Drives the category list, a category's sub-category tabs, row switches, service search, service
 * details, related details and FAQ against the test backend. Tests steer the backend's replies by
 * editing its state in place before acting. They mark entries of the services array by index, add
 * subscription records, or refuse a numbered request with a message until null lifts the refusal.
 * They then check views, dialogs, stored colours and the backend's subscription records. Helpers
 * open MainActivity at section 3, wait for the category or sub-category list, and open a
 * category's details by row. They also fetch a Service straight from the backend's 504 reply, so
 * related details can start without going through the screens. One test calls JsonParser alone,
 * with no screen.
 */
package obbera.sy.premium.services;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import obbera.sy.premium.BackendTestCase;
import obbera.sy.premium.R;
import obbera.sy.premium.database.CategoryContract;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.ui.activities.CategoryDetailsActivity;
import obbera.sy.premium.ui.activities.ContentForServiceActivity;
import obbera.sy.premium.ui.activities.FAQActivity;
import obbera.sy.premium.ui.activities.MainActivity;
import obbera.sy.premium.ui.activities.ServiceDetailsActivity;
import obbera.sy.premium.ui.activities.ServiceRelatedDetails;
import obbera.sy.premium.ui.activities.ServiceSearchActivity;
import obbera.sy.premium.ui.activities.SubmitComplaintActivity;
import obbera.sy.premium.ui.activities.WeightProgramActivity;
import obbera.sy.premium.ui.fragments.AllServicesFragment;
import obbera.sy.premium.ui.fragments.SubCategoryFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Categories, a category's services, subscribing, service search, service details and FAQ. */
public class ServicesTest extends BackendTestCase {

    /**
     * Section 3 of MainActivity holds the category list.
     */
    private static MainActivity allServices() {
        return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("sy.obbera.rbt.MAIN_PAGE_SECTION_ID", 3));
    }

    private static RecyclerView categories(MainActivity main) {
        RecyclerView list = fragment(main, AllServicesFragment.class).getView().findViewById(R.id.rv_list);
        // This waits only for an adapter, unlike firstSubCategory, which also needs at least one
        // row.
        waitUntil("the categories", () -> list.getAdapter() != null);
        return list;
    }

    /** The service as the backend's details (504) give it. */
    private Service service(int id) throws Exception {
        // The details reply is fetched over HTTP with userId=0, outside the app, and read as
        // UTF-8.
        JSONObject reply = new JSONObject(new String(new java.net.URL(backend.url() + "/504?userId=0&serviceId=" + id)
                .openStream().readAllBytes(), "UTF-8"));
        // The service object sits two levels down, under data.data, in the reply.
        return JsonParser.json2Service(reply.getJSONObject("data").getJSONObject("data"));
    }

    private static RecyclerView firstSubCategory(CategoryDetailsActivity details) {
        // A sub-category with no services never meets this wait, because it needs at least one
        // row.
        RecyclerView list = fragment(details, SubCategoryFragment.class).getView().findViewById(R.id.rv_list);
        waitUntil("the services", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private CategoryDetailsActivity categoryDetails(int index) {
        MainActivity main = allServices();
        // Each call launches a new MainActivity, clicks the given category row, and then launches
        // whatever that click started.
        row(categories(main), index).performClick();
        return launch(CategoryDetailsActivity.class, nextStartedActivity());
    }

    @Test
    public void theCategoriesShowInTheirColoursAndAPickedColourIsStoredAndShown() {
        MainActivity main = allServices();
        RecyclerView list = categories(main);
        // There are three categories in this order. The first is drawn in red before any colour is
        // picked.
        assertEquals(Arrays.asList("Health", "News", "Entertainment"), texts(list, R.id.tv_category_title));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.red),
                ((TextView) row(list, 0).findViewById(R.id.tv_category_title)).getCurrentTextColor());

        View frame = row(list, 0).findViewById(R.id.frame_layout);
        // The click is repeated on each poll until the colour dialog is up and showing.
        waitUntil("the colour menu", () -> {
            frame.performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        ViewGroup colours = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup circle = (ViewGroup) colours.getChildAt(0);
        // The dialog's first child holds nine colour choices. Picking choice 0 must store purple
        // for category 1.
        assertEquals(9, circle.getChildCount());
        circle.getChildAt(0).performClick();
        waitUntil("the colour menu to close", () -> !ShadowDialog.getLatestDialog().isShowing());

        // The colour is kept in CategoryContract under category id 1, which belongs to the first
        // row.
        assertEquals(R.color.purple, CategoryContract.getColor(1));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.purple),
                ((TextView) row(categories(main), 0).findViewById(R.id.tv_category_title)).getCurrentTextColor());
        // The current adapter is kept so the wait can tell when the refresh has replaced it. The
        // stored purple must survive the reload.
        Object shown = categories(main).getAdapter();
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) fragment(main, AllServicesFragment.class)).onRefresh();
        waitUntil("the reloaded list", () -> categories(main).getAdapter() != shown);
        assertEquals(R.color.purple, CategoryContract.getColor(1));

        // The toolbar search item leads to ServiceSearchActivity.
        shadowOf(main).clickMenuItem(R.id.action_search_all_services);
        assertEquals(ServiceSearchActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingAllServicesOrTheSearchWhileTheyLoadDropsTheLateReply() {
        // A null adapter means the categories reply that came after section 3 was left was not
        // applied.
        assertNull(sectionListLeftWhileLoading(3, AllServicesFragment.class).getAdapter());
        // A one-element array lets the lambda hand the search screen's list back to the test.
        RecyclerView[] list = new RecyclerView[1];
        leftWhileLoading(ServiceSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), ServiceSearchActivity.class),
                search -> list[0] = search.findViewById(R.id.rv_list));
        assertNull(list[0].getAdapter());
    }

    @Test
    public void aCategoryWithoutASubCountKeepsTheWholeList() throws Exception {
        // The second category has no subCount field, yet both entries must come back from the
        // parser.
        JSONObject response = new JSONObject().put("data", new org.json.JSONArray()
                .put(new JSONObject().put("id", 1).put("name", "Health").put("subCount", 2))
                .put(new JSONObject().put("id", 2).put("name", "Sports")));
        assertEquals(2, JsonParser.json2CategoryList(response).size());
    }

    @Test
    public void aCategoryShowsATabPerSubCategoryWithItsServicesAndRetries() throws Exception {
        // Refusing request 216 makes the category details show the error view with the backend's
        // message.
        backend.refuse(216, "Try again later");
        MainActivity main = allServices();
        row(categories(main), 0).performClick();
        CategoryDetailsActivity details = launch(CategoryDetailsActivity.class, nextStartedActivity());
        View error = details.findViewById(R.id.error_holder);
        waitUntil("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("Try again later", ((TextView) details.findViewById(R.id.tv_error)).getText().toString());

        // The refusal is lifted before the retry button is pressed, so the retry loads the tabs.
        backend.refuse(216, null);
        details.findViewById(R.id.btn_error_action).performClick();
        ViewPager tabs = details.findViewById(R.id.vp_tabs);
        // This category has two sub-categories, each shown as a tab titled by its name.
        waitUntil("the tabs", () -> tabs.getAdapter().getCount() == 2);
        assertEquals("Fitness", tabs.getAdapter().getPageTitle(0).toString());
        assertEquals("Family", tabs.getAdapter().getPageTitle(1).toString());
        RecyclerView services = firstSubCategory(details);
        assertEquals(Arrays.asList("Weight Program", "Healthy Shape", "Quit Smoking"), texts(services, R.id.tv_service_title));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.red),
                ((TextView) row(services, 0).findViewById(R.id.tv_service_title)).getCurrentTextColor());

        // Services entry 4 is renamed in the backend, and the refresh must show the new name on
        // the first row.
        backend.state().getJSONArray("services").getJSONObject(4).put("name", "Weight Plan");
        fragment(details, SubCategoryFragment.class).onRefresh();
        waitUntil("the refreshed list", () -> "Weight Plan".equals(texts(services, R.id.tv_service_title).get(0)));
    }

    @Test
    public void aRowSwitchSubscribesAfterConfirmationAndShowsTheBackendsRefusal() throws Exception {
        signedInAs("1", "0991111111", "2G");
        // Category row 2 is Entertainment, whose first sub-category lists these two services.
        RecyclerView services = firstSubCategory(categoryDetails(2));
        assertEquals(Arrays.asList("Daily proverb", "Daily Horoscope"), texts(services, R.id.tv_service_title));
        // Services entry 3 is the one behind id 203, Daily Horoscope, in the checks below.
        backend.state().getJSONArray("services").getJSONObject(3).put("isUserInteractionEnabled", 0);
        SwitchCompat horoscope = row(services, 1).findViewById(R.id.switch_active_service);
        assertFalse(horoscope.isChecked());
        horoscope.performClick();
        assertTrue(dialogMessage().contains(string(R.string.confirm_service_activation)));
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("This service is not available", dialogMessage());
        // A refused subscription leaves no record at all for member 1 and service 203.
        assertEquals(null, subscription(1, 203));
        assertFalse(((CompoundButton) row(services, 1).findViewById(R.id.switch_active_service)).isChecked());

        backend.state().getJSONArray("services").getJSONObject(3).put("isUserInteractionEnabled", 1);
        // The category is reopened so the rows reflect the backend's state after the refusal.
        services = firstSubCategory(categoryDetails(2));
        ((View) row(services, 1).findViewById(R.id.switch_active_service)).performClick();
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(R.string.istelam_talabek_be_najah), dialogMessage());
        assertEquals("ACT", subscription(1, 203).optString("status"));
        assertTrue(((CompoundButton) row(services, 1).findViewById(R.id.switch_active_service)).isChecked());
    }

    @Test
    public void aGuestIsAskedToSignInAndA3GLineGetsTheNotice() throws Exception {
        // With no member signed in, the switch asks the guest to sign in. The prompt ends with the
        // number shown after the body text.
        RecyclerView guestList = firstSubCategory(categoryDetails(2));
        ((View) row(guestList, 1).findViewById(R.id.switch_active_service)).performClick();
        assertEquals(string(R.string.dialog_sign_in_with_obbera_body) + "0993333333?", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // an id of "0" read back from storage is a new string, and still means a guest
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("obbera.sy.premium.KEY_USER_ID", new String("0")).commit();
        ((View) row(firstSubCategory(categoryDetails(2)), 1).findViewById(R.id.switch_active_service)).performClick();
        assertEquals(string(R.string.dialog_sign_in_with_obbera_body) + "0993333333?", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // Member 2 is on a 3G line, so the switch shows the 3G notice instead of subscribing.
        signedInAs("2", "0992222222", "3G");
        RecyclerView list = firstSubCategory(categoryDetails(2));
        ((View) row(list, 1).findViewById(R.id.switch_active_service)).performClick();
        assertEquals(string(R.string.massegetypeuser), dialogMessage());
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // After the notice is accepted, the switch stays off.
        assertFalse(((CompoundButton) row(list, 1).findViewById(R.id.switch_active_service)).isChecked());

        // turning an active service off on 3G leaves it on after the notice
        backend.state().getJSONArray("subscriptions").put(new JSONObject().put("userId", 2).put("serviceId", 203)
                .put("status", "ACT").put("renewal", "2027-01-15 09:00:00").put("sms", "0"));
        // Adding an ACT record for member 2 and service 203 makes that row start checked.
        RecyclerView active = firstSubCategory(categoryDetails(2));
        assertTrue(((CompoundButton) row(active, 1).findViewById(R.id.switch_active_service)).isChecked());
        ((View) row(active, 1).findViewById(R.id.switch_active_service)).performClick();
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // On 3G, trying to stop the active service also ends in the notice, and the switch stays
        // on.
        assertTrue(((CompoundButton) row(active, 1).findViewById(R.id.switch_active_service)).isChecked());
    }

    @Test
    public void serviceSearchFiltersAsTheUserTypesOpensDetailsAndSubscribes() throws Exception {
        signedInAs("1", "0991111111", "2G");
        ServiceSearchActivity search = launch(ServiceSearchActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_list);
        // All eight backend services must load before the query is applied.
        waitUntil("the services", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        // The query listener is called directly, in place of typing into a search view.
        search.onQueryTextChange("horo");
        assertEquals(Arrays.asList("Daily Horoscope"), texts(list, R.id.tv_service_title));
        backend.state().getJSONArray("services").getJSONObject(3).put("isUserInteractionEnabled", 0);
        ((View) row(list, 0).findViewById(R.id.switch_active_service)).performClick();
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("This service is not available", dialogMessage());
        assertFalse(((CompoundButton) row(list, 0).findViewById(R.id.switch_active_service)).isChecked());
        backend.state().getJSONArray("services").getJSONObject(3).put("isUserInteractionEnabled", 1);
        ((View) row(list, 0).findViewById(R.id.switch_active_service)).performClick();
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(R.string.istelam_talabek_be_najah), dialogMessage());
        assertEquals("ACT", subscription(1, 203).optString("status"));

        // Clicking the row opens details for the same service, id 203.
        row(list, 0).performClick();
        Intent details = nextStartedActivity();
        assertEquals(ServiceDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(203, ((Service) details.getSerializableExtra("service")).getServerId());
    }

    /** While Daily Horoscope is closed the switch is refused and goes back off; once open it subscribes. */
    private void refusedThenSubscribed(CompoundButton activation) throws Exception {
        // Entry 3 stands for Daily Horoscope, id 203. Its flag is restored to 1 before the second
        // click.
        backend.state().getJSONArray("services").getJSONObject(3).put("isUserInteractionEnabled", 0);
        activation.performClick();
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("This service is not available", dialogMessage());
        // A refused subscription must turn the switch back off.
        assertFalse(activation.isChecked());
        backend.state().getJSONArray("services").getJSONObject(3).put("isUserInteractionEnabled", 1);
        activation.performClick();
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(R.string.istelam_talabek_be_najah), dialogMessage());
    }

    @Test
    public void theDetailsSwitchTogglesWithTheNewStatusAndCancellingKeepsTheServiceActive() throws Exception {
        signedInAs("1", "0991111111", "2G");
        ServiceDetailsActivity details = serviceDetails("Daily Horoscope");
        SwitchCompat activation = details.findViewById(R.id.switch_activation);
        // The activation switch stays hidden until the service's details have loaded.
        waitUntil("the details", () -> activation.getVisibility() == View.VISIBLE);
        refusedThenSubscribed(activation);
        assertEquals("ACT", subscription(1, 203).optString("status"));

        activation.performClick();
        assertEquals(string(R.string.confirm_service_deactiation), dialogMessage());
        // Cancelling the stop prompt keeps the switch checked.
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activation.isChecked());

        activation.performClick();
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(R.string.istelam_talabek_be_najah), dialogMessage());
        assertEquals("EXP", subscription(1, 203).optString("status"));
        // Confirming the stop marks the record EXP and turns the switch off.
        assertFalse(activation.isChecked());
    }

    @Test
    public void theDetailsShowTheServiceAndItsSmsChannelAndLeadToItsOtherJobs() throws Exception {
        signedInAs("1", "0991111111", "2G");
        ServiceDetailsActivity details = serviceDetails("Sana News");
        SwitchCompat sms = details.findViewById(R.id.switch_sms_status);
        // The SMS channel switch turns on only once the subscription with sms on has loaded.
        waitUntil("the channel status", () -> sms.isChecked());
        assertEquals("Sana News in Arabic", ((TextView) details.findViewById(R.id.tv_service_title)).getText().toString());
        // The price is shown as the number, a space and the currency string.
        assertEquals("25 " + string(R.string.currency), ((TextView) details.findViewById(R.id.tv_service_price)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.v_expire_date).getVisibility());
        // The expiry date comes from the subscription's renewal, 15/01/2027. Only its start is
        // checked, since more text may follow.
        assertTrue(((TextView) details.findViewById(R.id.tv_service_expire_date)).getText().toString().startsWith("15/01/2027"));

        sms.performClick();
        assertEquals(string(R.string.confirm_sms_deactiation), dialogMessage());
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The channel change reaches the backend after the dialog, so the record's sms value is
        // polled until it reads 0.
        waitUntil("the channel change", () -> "0".equals(subscription(1, 201).optString("sms")));

        shadowOf(details).clickMenuItem(R.id.action_share);
        // The share is wrapped in a chooser, whose EXTRA_INTENT holds the actual share intent.
        Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sana News in Arabic"));

        shadowOf(details).clickMenuItem(R.id.action_export);
        ((android.support.v7.app.AlertDialog) shownDialog()).getListView().performItemClick(null, 0, 0);
        // Export choice 0 writes a non-empty PDF named after the service title. The next started
        // intent opens that file by its Uri.
        File pdf = new File(Environment.getExternalStorageDirectory(), "PremiumPDF/Sana News in Arabic service.pdf");
        assertTrue(pdf.length() > 0);
        assertEquals(android.net.Uri.fromFile(pdf), nextStartedActivity().getData());

        shadowOf(details).clickMenuItem(R.id.action_submit_complaint);
        Intent complaint = nextStartedActivity();
        assertEquals(SubmitComplaintActivity.class.getName(), complaint.getComponent().getClassName());
        // The complaint screen receives the service's id, 201, as an int extra.
        assertEquals(201, complaint.getIntExtra("serviceId", 0));

        details.findViewById(R.id.v_content).performClick();
        assertEquals(ContentForServiceActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        details.findViewById(R.id.v_faq).performClick();
        Intent faq = nextStartedActivity();
        assertEquals(FAQActivity.class.getName(), faq.getComponent().getClassName());

        FAQActivity questions = launch(FAQActivity.class, faq);
        RecyclerView list = questions.findViewById(R.id.rv_list);
        waitUntil("the questions", () -> list.getAdapter() != null);
        assertEquals(Arrays.asList("How often does news arrive?", "How do I stop the service?"), texts(list, R.id.tv_question));
        // Tapping the second question raises the row count from 2 to 4. Row 3 holds its answer
        // text.
        row(list, 1).performClick();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Or from My services.", ((TextView) row(list, 3).findViewById(R.id.tv_answer)).getText().toString());
    }

    @Test
    public void aProgramServiceOpensItsProgram() throws Exception {
        signedInAs("1", "0991111111", "2G");
        ServiceDetailsActivity details = serviceDetails("Weight Program");
        waitUntil("the details", () -> details.findViewById(R.id.data).getVisibility() == View.VISIBLE);
        // A program service's settings row opens its program screen, here WeightProgramActivity.
        details.findViewById(R.id.v_setting).performClick();
        assertEquals(WeightProgramActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRelatedDetailsSwitchAsksToStopOnceSubscribedAndCancellingKeepsItOn() throws Exception {
        signedInAs("1", "0991111111", "2G");
        // The screen gets a Service fetched straight from the backend rather than one passed along
        // by the screens.
        ServiceRelatedDetails related = launch(ServiceRelatedDetails.class, new Intent(RuntimeEnvironment.getApplication(),
                ServiceRelatedDetails.class).putExtra("service", service(203)));
        SwitchCompat activation = related.findViewById(R.id.switch_activation);
        // The switch shows only once the signed-in member's view has loaded.
        waitUntil("the member's view", () -> activation.getVisibility() == View.VISIBLE);
        refusedThenSubscribed(activation);

        activation.performClick();
        assertEquals(string(R.string.confirm_service_deactiation), dialogMessage());
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activation.isChecked());
        // Cancelling leaves the backend record active as well as the switch.
        assertEquals("ACT", subscription(1, 203).optString("status"));
    }

    @Test
    public void aRelatedServiceSignsAGuestInAndThenShowsTheMembersView() throws Exception {
        ServiceRelatedDetails related = launch(ServiceRelatedDetails.class, new Intent(RuntimeEnvironment.getApplication(),
                ServiceRelatedDetails.class).putExtra("service", service(202)));
        // A guest sees no price row.
        assertEquals(View.GONE, related.findViewById(R.id.V_Price).getVisibility());
        related.findViewById(R.id.switch_activation).performClick();
        dialogMessage();
        // Confirming the sign-in prompt leads to the member's view, where the price 10 appears
        // with the currency.
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil("the price for the member", () -> ((TextView) related.findViewById(R.id.tv_service_price)).getText().length() > 0);
        assertEquals("10 " + string(R.string.currency), ((TextView) related.findViewById(R.id.tv_service_price)).getText().toString());
    }
}
