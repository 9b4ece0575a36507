/*
 * Exercises the offers and news tabs of MainActivity opened on section 7: listing, opening a
 * detail screen and following its related service, errors and empty lists, and opening straight
 * from notification extras. Detail screens are launched from the intent a row click queues, and
 * the related service is read through the static service field of each details activity, awaited
 * until its server id is non-zero. One test holds the backend's monitor while the screen is
 * stopped, so no reply can land until the screen has come back. Openings from a notification are
 * followed by a refresh that must start nothing further.
 */
package obbera.sy.premium.news;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import obbera.sy.premium.BackendTestCase;
import obbera.sy.premium.R;
import obbera.sy.premium.model.News;
import obbera.sy.premium.model.Offer;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.ui.activities.MainActivity;
import obbera.sy.premium.ui.activities.NewsDetailsActivity;
import obbera.sy.premium.ui.activities.OfferDetailsActivity;
import obbera.sy.premium.ui.activities.ServiceRelatedDetails;
import obbera.sy.premium.ui.fragments.NewsFragment;
import obbera.sy.premium.ui.fragments.OffersFragment;
import obbera.sy.premium.ui.widgets.CircularImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The offers and news tabs, their details with the related service, and opening from a notification. */
public class NewsAndOffersTest extends BackendTestCase {

    /**
     * Section 7 is the tabbed offers and news page; a new intent is built on each call so extras
     * added by one test do not reach another.
     */
    private static Intent section7() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("sy.obbera.rbt.MAIN_PAGE_SECTION_ID", 7);
    }

    /**
     * Waits only for an adapter to be set, not for rows, so a list that loaded empty also returns;
     * callers check counts themselves.
     */
    private static RecyclerView loaded(android.support.v4.app.Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.rv_list);
        waitUntil("the list", () -> list.getAdapter() != null);
        return list;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theOffersTabListsOffersAndOpensOneWithItsRelatedService() {
        MainActivity main = launch(MainActivity.class, section7());
        RecyclerView list = loaded(fragment(main, OffersFragment.class));
        // Rows appear in the backend's order, names read from each row's tv_offer_name.
        assertEquals(Arrays.asList("Half price horoscope", "A free week of proverbs"), texts(list, R.id.tv_offer_name));
        assertEquals("Entertainment", ((TextView) row(list, 0).findViewById(R.id.tv_offer_category)).getText().toString());
        CircularImageView picture = row(list, 0).findViewById(R.id.iv_offer_img);
        // The image loads after the row is bound, so its drawable is awaited rather than checked
        // at once.
        waitUntil("the offer's picture", () -> picture.getDrawable() != null);

        row(list, 0).performClick();
        OfferDetailsActivity details = launch(OfferDetailsActivity.class, nextStartedActivity());
        assertEquals("Your stars at half price this month.", text(details, R.id.tv_offer_description));
        assertEquals("2026-12-31", text(details, R.id.tv_offer_valid_to_value));
        // The details screen fetches the related service separately into a static field, whose
        // server id stays 0 until that reply lands.
        waitUntil("the related service", () -> OfferDetailsActivity.service.getServerId() != 0);
        assertEquals("Daily Horoscope", text(details, R.id.txt_sevice));
        details.findViewById(R.id.v_related_service).performClick();
        Intent related = nextStartedActivity();
        assertEquals(ServiceRelatedDetails.class.getName(), related.getComponent().getClassName());
        // The related-service screen receives the whole Service as a serializable extra, here the
        // one with server id 203.
        assertEquals(203, ((Service) related.getSerializableExtra("service")).getServerId());
    }

    @Test
    public void offersLeftWhileLoadingLoadOnReturn() {
        org.robolectric.android.controller.ActivityController<MainActivity> screen;
        synchronized (backend) { // the backend answers only once the screen has stopped
            // setup() runs create, start and resume, so the first load is requested before the
            // screen is paused and stopped.
            screen = org.robolectric.Robolectric.buildActivity(MainActivity.class, section7()).setup();
            screen.pause().stop();
        }
        // After the monitor is released and the screen returns, the offers tab must still end up
        // with both offers.
        screen.restart().start().resume();
        assertEquals(2, loaded(fragment(screen.get(), OffersFragment.class)).getAdapter().getItemCount());
    }

    @Test
    public void theNewsTabListsNewsAndOpensOneWithItsRelatedService() {
        MainActivity main = launch(MainActivity.class, section7());
        // Tab 1 is news, the same index the pager reports when a news notification opens the page
        // below.
        tapTab(main, 1);
        RecyclerView list = loaded(fragment(main, NewsFragment.class));
        assertEquals(Arrays.asList("Sports Flash goes live", "New services this winter"), texts(list, R.id.tv_news_title));

        // Row 1 is the second news item, whose related service has server id 201.
        row(list, 1).performClick();
        NewsDetailsActivity details = launch(NewsDetailsActivity.class, nextStartedActivity());
        assertEquals("Three new services join the catalogue.", text(details, R.id.tv_news_description));
        assertEquals("News", text(details, R.id.tv_news_category_value));
        waitUntil("the related service", () -> NewsDetailsActivity.service.getServerId() != 0);
        assertEquals("Sana News in Arabic", text(details, R.id.txt_sevice));
        details.findViewById(R.id.v_related_service).performClick();
        assertEquals(201, ((Service) nextStartedActivity().getSerializableExtra("service")).getServerId());
    }

    @Test
    public void aNotificationOpensTheNewsTabAndItsItemOrTheOffersItem() {
        // The notification extras name the kind through OFFEROROFFER and the item through NEWSID,
        // an int extra.
        MainActivity news = launch(MainActivity.class, section7().putExtra("obbera.sy.premium.OFFEROROFFER", "obbera.sy.premium.NEWS")
                .putExtra("obbera.sy.premium.NEWSID", 2));
        // A news notification moves the pager to tab 1 and starts the details for news 2 straight
        // away; the model holds that id as the string "2".
        assertEquals(1, ((ViewPager) news.findViewById(R.id.vp_tabs)).getCurrentItem());
        Intent opened = nextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", ((News) opened.getSerializableExtra("obbera.sy.premium.NEWS")).getId());
        assertRefreshOpensNothing(fragment(news, NewsFragment.class));

        MainActivity offers = launch(MainActivity.class, section7().putExtra("obbera.sy.premium.OFFEROROFFER", "obbera.sy.premium.OFFER")
                .putExtra("obbera.sy.premium.OFFERID", 1));
        // Other starts may be queued before the offer details, so the loop drains the queue until
        // it reaches OfferDetailsActivity.
        Intent offer;
        do {
            offer = nextStartedActivity();
        } while (!OfferDetailsActivity.class.getName().equals(offer.getComponent().getClassName()));
        assertNotNull(offer.getSerializableExtra("obbera.sy.premium.OFFER"));
        // Offer id 1 resolves to the offer with this name, passed whole as a serializable extra.
        assertEquals("A free week of proverbs", ((Offer) offer.getSerializableExtra("obbera.sy.premium.OFFER")).getName());
        assertRefreshOpensNothing(fragment(offers, OffersFragment.class));
    }

    /** A pull to refresh on the list that opened the item does not open it again. */
    private static void assertRefreshOpensNothing(android.support.v4.app.Fragment tab) {
        // The adapter in place before the refresh is kept so the wait below can tell when a new
        // one replaces it.
        RecyclerView list = loaded(tab);
        Object shown = list.getAdapter();
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
        waitUntil("the refreshed list", () -> list.getAdapter() != shown);
        // The application shadow's queue is read directly, where an empty queue gives null,
        // proving the refresh did not reopen the item.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void emptyListsShowTheirMessagesAndErrorsTheBackendsTextWithRetry() throws Exception {
        // An empty news array and a refused offers request are set before launch, so both tabs
        // fail on their first load.
        backend.state().put("news", new JSONArray());
        backend.refuse(215, "Offers are resting");
        MainActivity main = launch(MainActivity.class, section7());
        View offersError = fragment(main, OffersFragment.class).getView().findViewById(R.id.error_holder);
        View newsError = fragment(main, NewsFragment.class).getView().findViewById(R.id.error_holder);
        waitUntil("both errors", () -> offersError.getVisibility() == View.VISIBLE && newsError.getVisibility() == View.VISIBLE);
        // An empty list shows the app's own empty-news text, while a refusal shows the backend's
        // message beside a retry button.
        assertEquals(string(R.string.error_empty_news), ((TextView) newsError.findViewById(R.id.tv_error)).getText().toString());
        assertEquals("Offers are resting", ((TextView) offersError.findViewById(R.id.tv_error)).getText().toString());
        assertEquals(string(R.string.error_action_retry), ((TextView) offersError.findViewById(R.id.btn_error_action)).getText().toString());

        // Null lifts the refusal, so the retry loads both offers into the same fragment's list.
        backend.refuse(215, null);
        offersError.findViewById(R.id.btn_error_action).performClick();
        RecyclerView offers = fragment(main, OffersFragment.class).getView().findViewById(R.id.rv_list);
        waitUntil("the offers", () -> offers.getAdapter() != null && offers.getAdapter().getItemCount() == 2);

        // With an empty offers array, a new MainActivity shows the empty-offers text in the same
        // error holder.
        backend.state().put("offers", new JSONArray());
        MainActivity again = launch(MainActivity.class, section7());
        View empty = fragment(again, OffersFragment.class).getView().findViewById(R.id.error_holder);
        waitUntil("the empty offers", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.error_empty_offer), ((TextView) empty.findViewById(R.id.tv_error)).getText().toString());
    }
}
