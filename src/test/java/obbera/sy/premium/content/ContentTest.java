/*
 * Checks the main screen's content tabs, the details pager, a service's history, search with
 * export, and the home-screen widget against the test backend, comparing rows with the seeded
 * texts C1 to C3. Most tests start from syncedHome, which signs user 1 in, opens the all-content
 * tab and waits until its list holds four rows, a header plus the three contents, so that contents
 * and services are stored on the device. Later steps read or add to that local store through
 * ContentContract and ServiceContract directly to shape a case, and observe results through
 * RecyclerView rows, started intents, dialogs and toasts. Steps that finish on background work are
 * checked with waitUntil.
 */
package obbera.sy.premium.content;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obbera.sy.premium.BackendTestCase;
import obbera.sy.premium.R;
import obbera.sy.premium.database.ContentContract;
import obbera.sy.premium.database.ServiceContract;
import obbera.sy.premium.helpers.ContentWidgetService;
import obbera.sy.premium.model.Content;
import obbera.sy.premium.ui.activities.ContentDetailsActivity;
import obbera.sy.premium.ui.activities.ContentDetailsFromOutActivity;
import obbera.sy.premium.ui.activities.ContentForServiceActivity;
import obbera.sy.premium.ui.activities.MainActivity;
import obbera.sy.premium.ui.activities.SearchResultActivity;
import obbera.sy.premium.ui.fragments.FavoriteFragment;
import obbera.sy.premium.ui.fragments.HomeFragment;
import obbera.sy.premium.ui.fragments.NewContentFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content tabs, details, history, search and export, and the widget. */
public class ContentTest extends BackendTestCase {

    /**
     * The tabs list these newest first as C3, C2, C1; by the filter tests C3 falls on 12 December
     * 2026 and C2 on 11 December 2026.
     */
    private static final String C1 = "Rain is expected across the coast tomorrow.";
    private static final String C2 = "Patience is the key to relief.";
    private static final String C3 = "The new bridge opens today.";

    /**
     * Needs the fragment's view to exist already; before the fragment is created this throws a
     * NullPointerException.
     */
    private static RecyclerView list(android.support.v4.app.Fragment fragment) {
        return fragment.getView().findViewById(R.id.rv_list);
    }

    /** Signs user 1 in and lets the all-content tab fetch and store the content. */
    private static MainActivity syncedHome() {
        signedInAs("1", "0991111111", "2G");
        MainActivity main = launch(MainActivity.class);
        tapTab(main, 1);
        RecyclerView list = list(fragment(main, HomeFragment.class));
        // The count of four is a header row plus the three contents, which is why other tests read
        // rows 1 to 3 for C3, C2 and C1.
        waitUntil("the content", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        return main;
    }

    /**
     * The month goes to DatePicker.updateDate, which counts from 0, so pickDate(2026, 11, 12)
     * picks 12 December 2026.
     */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) shownDialog();
        picker.updateDate(year, month, day);
        tapButton(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * A guest's pager has one tab, a signed-in member's three; before any sync the new-content tab
     * shows its empty message.
     */
    @Test
    public void aGuestGetsTheNewContentTabAndAMemberThreeTabs() {
        MainActivity guest = launch(MainActivity.class);
        assertEquals(1, ((ViewPager) guest.findViewById(R.id.vp_tabs)).getAdapter().getCount());
        signedInAs("1", "0991111111", "2G");
        MainActivity member = launch(MainActivity.class);
        ViewPager tabs = member.findViewById(R.id.vp_tabs);
        assertEquals(3, tabs.getAdapter().getCount());
        assertEquals(string(R.string.newcontentempty), ((TextView) fragment(member, NewContentFragment.class).getView().findViewById(R.id.tv_empty)).getText().toString());
    }

    @Test
    public void theAllContentTabFetchesStoresAndListsTheContentThenOnlyWhatIsNew() throws Exception {
        MainActivity main = syncedHome();
        HomeFragment home = fragment(main, HomeFragment.class);
        List<String> rows = texts(list(home), R.id.tv_content_desc);
        assertEquals(Arrays.asList(C3, C2, C1), rows.subList(1, 4));
        // The stored last update equals the newest seeded content date, and eight services are
        // stored with the contents.
        assertEquals("2026-12-12 09:15:00", pref("sy.obbera.premium.KEY_USER_LAST_UPDATE"));
        assertEquals(8, ServiceContract.getAllServices().size());
        File picture = new File(Environment.getExternalStorageDirectory(), "Premium/bridge.png");
        waitUntil("the picture download", () -> picture.length() > 0);

        // Content c5 is added to the backend with a date after the stored last update; a refresh
        // must fetch it and list it first under the header, raising the count from 4 to 5.
        backend.state().getJSONArray("contents").put(new JSONObject().put("contentId", "c5").put("serviceId", 202)
                .put("date", "2026-12-13 07:00:00").put("text", "Well begun is half done."));
        home.onRefresh();
        waitUntil("the new content", () -> list(home).getAdapter().getItemCount() == 5);
        assertEquals("Well begun is half done.", texts(list(home), R.id.tv_content_desc).get(1));
    }

    @Test
    public void withNoContentTheHomeMessageOffersRetry() {
        signedInAs("2", "0992222222", "3G");
        MainActivity main = launch(MainActivity.class);
        tapTab(main, 1);
        View error = fragment(main, HomeFragment.class).getView().findViewById(R.id.error_holder);
        waitUntil("the home message", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.homemessage), ((TextView) error.findViewById(R.id.tv_error)).getText().toString());
        assertEquals(string(R.string.retry), ((TextView) error.findViewById(R.id.btn_error_action)).getText().toString());
    }

    /**
     * The lambda opens the all-content tab inside leftWhileLoading; afterwards the list must still
     * have no adapter and no service may be stored, so nothing from the late reply was applied.
     */
    @Test
    public void leavingHomeWhileItSyncsDropsTheLateReply() {
        signedInAs("1", "0991111111", "2G");
        // A one-element array lets the lambda hand the list out, since a lambda can capture only
        // effectively final locals.
        RecyclerView[] rows = new RecyclerView[1];
        leftWhileLoading(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
                main -> {
                    tapTab(main, 1);
                    rows[0] = list(fragment(main, HomeFragment.class));
                });
        assertEquals(null, rows[0].getAdapter());
        assertEquals(0, obbera.sy.premium.database.ServiceContract.getAllServices().size());
    }

    @Test
    public void aFailedFirstSyncShowsTheErrorAndRetrySyncs() {
        // The refusal text is shown in the error holder; passing null for the same code lets the
        // retry through, as the four rows that follow show.
        backend.refuse(304, "Categories are unavailable");
        signedInAs("1", "0991111111", "2G");
        MainActivity main = launch(MainActivity.class);
        tapTab(main, 1);
        HomeFragment home = fragment(main, HomeFragment.class);
        View error = home.getView().findViewById(R.id.error_holder);
        waitUntil("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("Categories are unavailable", ((TextView) error.findViewById(R.id.tv_error)).getText().toString());
        backend.refuse(304, null);
        error.findViewById(R.id.btn_error_action).performClick();
        waitUntil("the content", () -> list(home).getAdapter() != null && list(home).getAdapter().getItemCount() == 4);
    }

    /**
     * The new-content tab lists the unread contents without a header; filtering on 11 December
     * (month 11) leaves only C2, and the search menu item opens SearchResultActivity.
     */
    @Test
    public void newContentListsTheUnreadItemsAndFiltersByDay() {
        MainActivity main = syncedHome();
        tapTab(main, 0);
        NewContentFragment fresh = fragment(main, NewContentFragment.class);
        assertEquals(Arrays.asList(C3, C2, C1), texts(list(fresh), R.id.tv_content_desc));

        shadowOf(main).clickMenuItem(R.id.action_filter);
        pickDate(2026, 11, 11);
        assertEquals(Arrays.asList(C2), texts(list(fresh), R.id.tv_content_desc));

        shadowOf(main).clickMenuItem(R.id.action_search_home);
        assertEquals(SearchResultActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStarMarksFavouritesAndUnmarkingRemovesTheRow() {
        MainActivity synced = syncedHome();
        RecyclerView home = list(fragment(synced, HomeFragment.class));
        // Rows 1 and 3 are C3 and C1, so the favourites tab lists those two, newest first.
        row(home, 1).findViewById(R.id.ib_favorite).performClick();
        row(home, 3).findViewById(R.id.ib_favorite).performClick();

        tapTab(synced, 2);
        FavoriteFragment favourites = fragment(synced, FavoriteFragment.class);
        waitUntil("the favourites", () -> list(favourites).getAdapter() != null);
        assertEquals(Arrays.asList(C3, C1), texts(list(favourites), R.id.tv_content_desc));

        // Unstarring row 0, C3, removes it from the favourites list at once, leaving C1 at row 0.
        row(list(favourites), 0).findViewById(R.id.ib_favorite).performClick();
        assertEquals(Arrays.asList(C1), texts(list(favourites), R.id.tv_content_desc));
        row(list(favourites), 0).performClick();
        Intent details = nextStartedActivity();
        // The details screen receives the whole list as a serialized ArrayList plus the tapped
        // row's index under "position".
        ArrayList<?> contents = (ArrayList<?>) details.getSerializableExtra("obbera.sy.premium.CONTENT");
        assertEquals(C1, ((Content) contents.get(details.getIntExtra("position", -1))).getText());
        assertEquals(1, ContentContract.getFavContent("1").size());
    }

    /**
     * Filtering on 12 December keeps the header and C3, two items in all.
     */
    @Test
    public void theFilterMenuKeepsTheItemsOfThePickedDay() {
        MainActivity main = syncedHome();
        HomeFragment home = fragment(main, HomeFragment.class);
        shadowOf(main).clickMenuItem(R.id.action_filter);
        pickDate(2026, 11, 12);
        assertEquals(Arrays.asList(C3), texts(list(home), R.id.tv_content_desc).subList(1, 2));
        assertEquals(2, list(home).getAdapter().getItemCount());

        // closing the search shows the whole list again, behind its header
        home.onMenuItemActionCollapse(null);
        assertEquals(Arrays.asList(C3, C2, C1), texts(list(home), R.id.tv_content_desc).subList(1, 4));
    }

    @Test
    public void aPictureMissingFromStorageShowsOnceDownloaded() {
        MainActivity main = syncedHome();
        File picture = new File(Environment.getExternalStorageDirectory(), "Premium/bridge.png");
        // a task queued behind the sync's downloads ends after all of them
        android.os.AsyncTask<Void, Void, Void> last = new android.os.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }
        }.execute();
        waitUntil("the downloads", () -> last.getStatus() == android.os.AsyncTask.Status.FINISHED);
        // With the download finished, deleting the file forces the details screen to fetch the
        // picture again; row 1 is C3, the content with the bridge picture.
        assertTrue(picture.delete());
        row(list(fragment(main, HomeFragment.class)), 1).performClick();
        ContentDetailsActivity details = launch(ContentDetailsActivity.class, nextStartedActivity());
        android.widget.ImageView image = fragmentView(details, 0).findViewById(R.id.iv_image);
        waitUntil("the picture", () -> image.getDrawable() != null);
    }

    /**
     * Row 2 is C2, so the pager opens at index 1 of C3, C2, C1; from there the content is
     * favoured, shared, traced to service 202 and deleted.
     */
    @Test
    public void aRowOpensItsDetailsWhereItCanBeFavouredSharedDeletedAndTraced() throws Exception {
        MainActivity main = syncedHome();
        row(list(fragment(main, HomeFragment.class)), 2).performClick();
        Intent open = nextStartedActivity();
        ContentDetailsActivity details = launch(ContentDetailsActivity.class, open);
        ViewPager pages = details.findViewById(R.id.vp_tabs);
        assertEquals(1, pages.getCurrentItem());
        View page = fragmentView(details, pages.getCurrentItem());
        assertEquals(C2, ((TextView) page.findViewById(R.id.tv_content_desc)).getText().toString());
        assertEquals("Daily proverb", ((TextView) page.findViewById(R.id.tv_service_title)).getText().toString());

        page.findViewById(R.id.fab).performClick();
        assertEquals(1, ContentContract.getFavContent("1").size());

        shadowOf(details).clickMenuItem(R.id.action_share);
        // The share goes out as a chooser whose wrapped ACTION_SEND intent sits in EXTRA_INTENT,
        // carrying C2's text and a non-empty picture file as EXTRA_STREAM.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(C2));
        assertTrue(new File(((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        shadowOf(details).clickMenuItem(R.id.action_show_history);
        Intent history = nextStartedActivity();
        assertEquals(ContentForServiceActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(202, history.getIntExtra("serviceId", 0));

        shadowOf(details).clickMenuItem(R.id.action_delete);
        assertEquals(string(R.string.dialog_delete_body), dialogMessage());
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // After the confirmed delete of C2 both the store and the pager hold two items, C3 and C1,
        // so page 1 now shows C1.
        assertEquals(2, ContentContract.getContentByDate("1", "DESC").size());
        assertEquals(2, pages.getAdapter().getCount());
        // the page swiped to after the delete is the one marked read
        pages.setCurrentItem(1, false);
        waitUntil("the shown item marked read", () -> ContentContract.getUnReadContent("1").stream()
                .noneMatch(unread -> C1.equals(((Content) unread).getText())));
    }

    /**
     * Asks the pager's adapter for the page object at the position and returns its view; the cast
     * requires the adapter's pages to be support Fragments.
     */
    private static View fragmentView(ContentDetailsActivity details, int position) {
        return ((android.support.v4.app.Fragment) ((ViewPager) details.findViewById(R.id.vp_tabs)).getAdapter()
                .instantiateItem((ViewPager) details.findViewById(R.id.vp_tabs), position)).getView();
    }

    /**
     * Service 201's history holds C3 and C1 but not C2, which belongs to service 202; row 1 is C1
     * and opens with it at the sent position.
     */
    @Test
    public void aServicesHistoryListsItsContentAndOpensDetails() {
        syncedHome();
        ContentForServiceActivity history = launch(ContentForServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContentForServiceActivity.class)
                        .putExtra("serviceId", 201).putExtra("serviceTitle", "Sana News in Arabic"));
        RecyclerView list = history.findViewById(R.id.rv_list);
        assertEquals(Arrays.asList(C3, C1), texts(list, R.id.tv_content_desc));
        row(list, 1).performClick();
        Intent open = nextStartedActivity();
        assertEquals(C1, ((Content) ((ArrayList<?>) open.getSerializableExtra("obbera.sy.premium.CONTENT"))
                .get(open.getIntExtra("position", -1))).getText());

        // a stored item without a date matches no day
        ContentContract.addNewContent("1", "u1", 1, "Sana News", "سانا", "News", "أخبار", 201, "Undated item", "",
                "false", 0, "true", "", "null", "", "null", "", "null");
        shadowOf(history).clickMenuItem(R.id.action_filter);
        pickDate(2026, 11, 12);
        assertEquals(Arrays.asList(C3), texts(list, R.id.tv_content_desc));
    }

    /**
     * Searching "bridge" leaves C3; export choice 0 writes "Search Result.pdf" and opens a PDF
     * viewer, choice 1 writes a UTF-8 text file with only the listed rows; a search with no match
     * makes export show the no-content toast.
     */
    @Test
    public void searchFiltersExportsAndShowsAnItemsHistory() throws Exception {
        syncedHome();
        SearchResultActivity search = launch(SearchResultActivity.class);
        search.onQueryTextChange("bridge");
        RecyclerView list = search.findViewById(R.id.rv_list);
        assertEquals(Arrays.asList(C3), texts(list, R.id.tv_content_desc));

        shadowOf(search).clickMenuItem(R.id.action_export);
        Dialog choice = shownDialog();
        ((android.support.v7.app.AlertDialog) choice).getListView().performItemClick(null, 0, 0);
        File pdf = new File(Environment.getExternalStorageDirectory(), "PremiumPDF/Search Result.pdf");
        assertTrue(pdf.length() > 0);
        Intent viewer = nextStartedActivity();
        assertEquals("application/pdf", viewer.getType());

        shadowOf(search).clickMenuItem(R.id.action_export);
        ((android.support.v7.app.AlertDialog) shownDialog()).getListView().performItemClick(null, 1, 1);
        String text = new String(java.nio.file.Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "PremiumPDF/Search Result.txt").toPath()), "UTF-8");
        assertTrue(text.contains(C3));
        assertTrue(!text.contains(C1));
        assertEquals("text/plain", nextStartedActivity().getType());

        // the row menu's "show history" hands the row's content to the screen
        search.onShowHistoryClick((Content) row(list, 0).findViewById(R.id.ib_more).getTag(R.string.tag_content), 0);
        Intent out = nextStartedActivity();
        ContentDetailsFromOutActivity shown = launch(ContentDetailsFromOutActivity.class, out);
        assertEquals(C3, ((TextView) shown.findViewById(R.id.tv_content_desc)).getText().toString());
        assertTrue(!((android.support.design.widget.CollapsingToolbarLayout) shown.findViewById(R.id.collapsing_toolbar)).isTitleEnabled());

        search.onQueryTextChange("nothing like this");
        shadowOf(search).clickMenuItem(R.id.action_export);
        assertEquals(string(R.string.no_content_available), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sixty extra items for user 1 get October 2026 dates cycling over days 1 to 28, for example i
     * = 30 gives "2026-10-03"; tapping row 57 must send the position of exactly that row's
     * content.
     */
    @Test
    public void beyondFiftyRowsATapStillOpensTheTappedItem() {
        syncedHome();
        for (int i = 0; i < 60; i++) {
            ContentContract.addNewContent("1", "x" + i, 1, "Daily proverb", "حكمة اليوم", "A proverb a day", "حكمة كل يوم",
                    202, "Old proverb " + i, String.format("2026-10-%02d 08:00:00", 1 + i % 28), "false", 0, "true",
                    "", "null", "", "null", "", "null");
        }
        SearchResultActivity search = launch(SearchResultActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_list);
        String tapped = ((TextView) row(list, 57).findViewById(R.id.tv_content_desc)).getText().toString();
        row(list, 57).performClick();
        Intent open = nextStartedActivity();
        assertEquals(tapped, ((Content) ((ArrayList<?>) open.getSerializableExtra("obbera.sy.premium.CONTENT"))
                .get(open.getIntExtra("position", -1))).getText());
    }

    @Test
    public void aGuestsDetailsWithoutAListShowTheStoredContentAndKeepItTheGuests() {
        // With no list passed, the details screen shows the single stored item of user "0" in one
        // page, keeps it under that user and marks it read.
        ServiceContract.addNewService(31, "", 202);
        ContentContract.addNewContent("0", "g1", 1, "Daily proverb", "حكمة اليوم", "A proverb a day", "حكمة كل يوم",
                202, C2, "2026-12-11 07:30:00", "false", 0, "false", "", "null", "", "null", "", "null");
        ContentDetailsActivity details = launch(ContentDetailsActivity.class);
        assertEquals(1, ((ViewPager) details.findViewById(R.id.vp_tabs)).getAdapter().getCount());
        ArrayList<Object> guests = ContentContract.getContentByDate("0", "DESC");
        assertEquals(1, guests.size());
        assertTrue(((Content) guests.get(0)).isRead());
    }

    @Test
    public void theWidgetListsTheFiveNewestContents() throws Exception {
        syncedHome();
        for (int i = 0; i < 4; i++) {
            // The hour is "0" plus i, so the four items fall on 14 December 2026 from 00:00 to
            // 03:00, newer than all seeded content.
            ContentContract.addNewContent("1", "w" + i, 1, "Daily proverb", "حكمة اليوم", "A proverb a day", "حكمة كل يوم",
                    202, "Proverb " + i, "2026-12-14 0" + i + ":00:00", "false", 0, "false", "", "null", "", "null", "", "null");
        }
        ContentWidgetService service = org.robolectric.Robolectric.setupService(ContentWidgetService.class);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        // onCreate runs before getCount as in the widget factory's normal order; the five newest
        // items start with "Proverb 3", the latest of the four added.
        factory.onCreate();
        assertEquals(5, factory.getCount());
        assertEquals(1, factory.getViewTypeCount());
        View first = factory.getViewAt(0).apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("Proverb 3", ((TextView) first.findViewById(R.id.tv_content_desc)).getText().toString());
    }
}
