package obbera.sy.premium;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
