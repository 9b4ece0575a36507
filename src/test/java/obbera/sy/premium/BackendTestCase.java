package obbera.sy.premium;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.StandInBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in backend, which the native URL stand-in and the JVM's
 * proxy setting (for the operator's number lookup) point at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

    protected StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start(0);
        System.setProperty("premium.server", backend.url());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper, letting 100 ms of its clock pass at a time, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Opens the screen while the backend holds its replies, hands it to the test, closes it, and
     * then lets the replies go and waits for any late ones.
     */
    public <T extends Activity> void leftWhileLoading(Class<T> type, Intent intent, java.util.function.Consumer<T> opened) {
        synchronized (backend) {
            org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
            opened.accept(screen.get());
            screen.pause().stop().destroy();
        }
        long deadline = System.currentTimeMillis() + 1500;
        waitUntil("late replies", () -> System.currentTimeMillis() > deadline);
    }

    /** The list of the main screen's section page of this type, left while it was loading. */
    public android.support.v7.widget.RecyclerView sectionListLeftWhileLoading(int section, Class<? extends android.support.v4.app.Fragment> page) {
        android.support.v7.widget.RecyclerView[] list = new android.support.v7.widget.RecyclerView[1];
        leftWhileLoading(obbera.sy.premium.ui.activities.MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                obbera.sy.premium.ui.activities.MainActivity.class).putExtra("sy.obbera.rbt.MAIN_PAGE_SECTION_ID", section),
                main -> list[0] = fragment(main, page).getView().findViewById(R.id.rv_list));
        return list[0];
    }

    /** The next activity the app started, waiting for it. */
    public static Intent nextStartedActivity() {
        Intent[] next = new Intent[1];
        waitUntil("an activity to start", () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Stores a signed-in user the way PremiumApplication's sign-in does. */
    public static void signedInAs(String userId, String gsm, String type) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("obbera.sy.premium.KEY_USER_ID", userId)
                .putString("obbera.sy.premium.KEY_GSM", gsm)
                .putString("sy.obbera.premium.KEY_USER_KEY", "key")
                .putString("obbera.sy.premium.TYPE_2GOR3G", type)
                .commit();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    /** The newest dialog that is showing, waiting for it. */
    public static Dialog shownDialog() {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the newest dialog, once one with a message (not a progress dialog) shows. */
    public static String dialogMessage() {
        waitUntil("a dialog with a message", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps a button of an AlertDialog (support or framework) and lets its click message run. */
    public static void tapButton(Dialog dialog, int which) {
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest showing dialog that holds this view. */
    public static Dialog dialogWith(int viewId) {
        waitUntil("a dialog with the view", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The titles of the drawer's items. */
    public static java.util.List<String> drawerTitles(Activity activity) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        ViewGroup items = activity.findViewById(R.id.navdrawer_items_list);
        for (int i = 0; i < items.getChildCount(); i++) {
            View title = items.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    /** Taps the tab at this index of the screen's sliding tab strip. */
    public static void tapTab(Activity activity, int index) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.st_main_tabs)).getChildAt(0);
        strip.getChildAt(index).performClick();
    }

    /** Taps the drawer item with this title. */
    public static void tapDrawerItem(Activity activity, int titleId) {
        ViewGroup items = activity.findViewById(R.id.navdrawer_items_list);
        for (int i = 0; i < items.getChildCount(); i++) {
            View title = items.getChildAt(i).findViewById(R.id.title);
            if (title != null && ((TextView) title).getText().toString().equals(activity.getString(titleId))) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no drawer item " + string(titleId));
    }

    /** The first fragment of this type that the activity holds, once it holds one with a view. */
    public static <T> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        java.util.List<android.support.v4.app.Fragment> found = new java.util.ArrayList<>();
        waitUntil("a " + type.getSimpleName(), () -> find(activity.getSupportFragmentManager(), type, found));
        return type.cast(found.get(0));
    }

    /** Looks through the manager's fragments and the pages nested in them. */
    private static boolean find(android.support.v4.app.FragmentManager manager, Class<?> type, java.util.List<android.support.v4.app.Fragment> found) {
        for (android.support.v4.app.Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                found.add(fragment);
                return true;
            }
            if (fragment.getHost() != null && find(fragment.getChildFragmentManager(), type, found)) {
                return true;
            }
        }
        return false;
    }

    /** The row at this position of the list, scrolled into view. */
    public static View row(android.support.v7.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        android.support.v7.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position);
        }
        return holder.itemView;
    }

    /** The text of this view in each row of the list. */
    public static java.util.List<String> texts(android.support.v7.widget.RecyclerView list, int viewId) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = row(list, i).findViewById(viewId);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    /** Opens a service's details from the service search, as the user does. */
    public static obbera.sy.premium.ui.activities.ServiceDetailsActivity serviceDetails(String title) {
        obbera.sy.premium.ui.activities.ServiceSearchActivity search = launch(obbera.sy.premium.ui.activities.ServiceSearchActivity.class);
        android.support.v7.widget.RecyclerView list = search.findViewById(R.id.rv_list);
        waitUntil("the services", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        search.onQueryTextChange(title);
        row(list, 0).performClick();
        return launch(obbera.sy.premium.ui.activities.ServiceDetailsActivity.class, nextStartedActivity());
    }

    /** The backend's subscription of this user to this service, or null. */
    protected org.json.JSONObject subscription(int userId, int serviceId) {
        org.json.JSONArray all = backend.state().optJSONArray("subscriptions");
        for (int i = 0; i < all.length(); i++) {
            org.json.JSONObject s = all.optJSONObject(i);
            if (s.optInt("userId") == userId && s.optInt("serviceId") == serviceId) {
                return s;
            }
        }
        return null;
    }
}
