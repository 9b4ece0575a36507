/*
 * Checks the start-up flow that SplashActivity runs against the test backend: where a guest and a
 * signed-in member go when no update is offered, how the update button and skip link show for
 * optional and forced updates, and what a failed connection leads to. Each test changes or stops
 * the backend before it launches the splash screen, because the update check runs at launch. The
 * last test checks that a drawer tap closes the drawer of the screen that received it.
 */
package obbera.sy.premium.ui;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import obbera.sy.premium.BackendTestCase;
import obbera.sy.premium.R;
import obbera.sy.premium.ui.activities.IntroActivity;
import obbera.sy.premium.ui.activities.MainActivity;
import obbera.sy.premium.ui.activities.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: SplashActivity asks the backend for an update (501), then goes on. */
public class StartTest extends BackendTestCase {

    @Test
    public void withoutUpdateAGuestGoesToTheIntroAndAMemberToTheMainScreen() {
        // With the backend left as seeded and no one signed in, the splash screen must start the
        // intro.
        launch(SplashActivity.class);
        assertEquals(IntroActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // Signing in before the second launch is the only change, so it alone moves the target to
        // MainActivity.
        signedInAs("1", "0991111111", "2G");
        launch(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUpdateShowsTheUpdateButtonAndTheSkipLinkWhenOptional() throws Exception {
        // The latest version is changed before the launch so that the update check made at
        // start-up reports an update.
        backend.state().getJSONObject("latestVersion").put("versionNumber", "1.1");
        SplashActivity splash = launch(SplashActivity.class);
        View update = splash.findViewById(R.id.splash_update);
        // The button appears only after the backend replies, so the test polls instead of
        // asserting at once.
        waitUntil("the update button", () -> update.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.skip_splash).getVisibility());

        splash.findViewById(R.id.skip_splash).performClick();
        assertEquals(IntroActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForcedUpdateHidesTheSkipLink() throws Exception {
        // This also sets currentVersion, which is the difference from the optional case; the skip
        // link must then be GONE, not just hidden.
        backend.state().getJSONObject("latestVersion").put("versionNumber", "2.0").put("currentVersion", "0");
        SplashActivity splash = launch(SplashActivity.class);
        View update = splash.findViewById(R.id.splash_update);
        waitUntil("the update button", () -> update.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.skip_splash).getVisibility());
    }

    @Test
    public void anUnreachableBackendLetsAGuestGoOnAndOffersAMemberRetryOrExit() {
        // With the backend stopped, a guest still goes on to the intro.
        backend.stop();
        launch(SplashActivity.class);
        assertEquals(IntroActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        signedInAs("1", "0991111111", "2G");
        launch(SplashActivity.class);
        // The dialog appears only after the failed request, so the test waits for it before
        // reading its message and retry button.
        waitUntil("the connection dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_connection),
                shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString()
                .equals(RuntimeEnvironment.getApplication().getString(R.string.retry)));
    }

    @Test
    public void aDrawerItemClosesTheDrawerOfTheScreenItWasTappedOn() {
        MainActivity first = launch(MainActivity.class);
        // A second MainActivity is launched so that the drawer checked belongs to an earlier
        // screen, not the latest one.
        launch(MainActivity.class);
        android.support.v4.widget.DrawerLayout drawer = first.findViewById(R.id.drawer_layout);
        drawer.openDrawer(android.view.Gravity.LEFT, false);
        tapDrawerItem(first, R.string.navdrawer_item_home);
        // Idling the main looper for two seconds runs the delayed close, and computeScroll
        // finishes the animation.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        drawer.computeScroll(); // a frame ends the close animation
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(android.view.Gravity.LEFT));
    }
}
