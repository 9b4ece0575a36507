/*
 * Drives the sign-in, operator sign-in, registration, verification and password-reset screens
 * under Robolectric against the BackendTestCase backend, and checks which screen each step starts,
 * which dialogs, toasts and messages appear, and what ends up in preferences. Tests that need the
 * phone-number dialog first put the device on Wi-Fi with onWifi; the tests that skip it see the
 * offer to sign in with the operator's number instead. enterPhone and enterPassword each fill one
 * dialog field and press its positive button, so they must be called in the order the screen opens
 * those dialogs. Some tests seed users straight into backend.state() before acting, and smsPdu
 * with pack builds the raw PDU broadcast as an incoming SMS so the verify screen can pick up the
 * code.
 */
package obbera.sy.premium.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import obbera.sy.premium.BackendTestCase;
import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.ui.activities.CheckGsmActivity;
import obbera.sy.premium.ui.activities.MainActivity;
import obbera.sy.premium.ui.activities.RegisterActivity;
import obbera.sy.premium.ui.activities.ResetPasswordActivity;
import obbera.sy.premium.ui.activities.SignInActivity;
import obbera.sy.premium.ui.activities.VerifyAccountActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, operator sign-in, register, verify, sign in with a known number, reset password. */
public class AccountTest extends BackendTestCase {

    /**
     * Sets a connected Wi-Fi network as the active one in the ConnectivityManager shadow; in these
     * tests only this step turns the sign-in screen's opening from the operator offer into the
     * phone-number dialog.
     */
    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Finds the dialog that holds the phone field, types the number and presses the positive
     * button; whatever the screen does next (a toast, the password dialog, a new screen or the
     * registration offer) is what the caller asserts.
     */
    private static void enterPhone(String gsm) {
        Dialog dialog = dialogWith(R.id.et_phone_number);
        ((TextView) dialog.findViewById(R.id.et_phone_number)).setText(gsm);
        tapButton(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Does for the password dialog what enterPhone does for the number, so it only works after a
     * number the backend knows has opened that dialog.
     */
    private static void enterPassword(String password) {
        Dialog dialog = dialogWith(R.id.et_password);
        ((TextView) dialog.findViewById(R.id.et_password)).setText(password);
        tapButton(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * An intent without an explicit component would make this throw a NullPointerException instead
     * of failing an assertion.
     */
    private static String startedScreen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * The drawer's sign-in item opens CheckGsmActivity; the number 0991111111 with "secret" is
     * accepted as user 1 on 2G, preferences then hold its id, number, type and a non-empty key,
     * and the MainActivity opened from the returned intent swaps the sign-in item for My Profile.
     */
    @Test
    public void aGuestSignsInFromTheDrawerOnWifi() {
        onWifi();
        MainActivity guest = launch(MainActivity.class);
        tapDrawerItem(guest, R.string.navdrawer_item_sign_in);
        Intent checkGsm = nextStartedActivity();
        assertEquals(CheckGsmActivity.class.getName(), startedScreen(checkGsm));

        launch(CheckGsmActivity.class, checkGsm);
        enterPhone("0991111111");
        enterPassword("secret");
        Intent main = nextStartedActivity();

        assertEquals(MainActivity.class.getName(), startedScreen(main));
        assertEquals("1", pref("obbera.sy.premium.KEY_USER_ID"));
        assertEquals("0991111111", pref("obbera.sy.premium.KEY_GSM"));
        assertEquals("2G", pref("obbera.sy.premium.TYPE_2GOR3G"));
        assertTrue(pref("sy.obbera.premium.KEY_USER_KEY").length() > 0);
        // The guest screen serves here only as the Context through which the stored registration
        // id is read.
        assertTrue(SharedPreferencesManager.getRegistrationId(guest).startsWith("device-"));
        MainActivity member = launch(MainActivity.class, main);
        assertTrue(drawerTitles(member).contains(string(R.string.NAVDRAWER_ITEM_MY_PROFILE)));
        assertFalse(drawerTitles(member).contains(string(R.string.navdrawer_item_sign_in)));
    }

    /**
     * Each rejected attempt is followed by a press of the sign-in button, which reopens the phone
     * dialog for the next try.
     */
    @Test
    public void theSignInDialogChecksNumberAndPasswordAndShowsARefusal() {
        onWifi();
        CheckGsmActivity screen = launch(CheckGsmActivity.class);
        enterPhone("");
        // An empty number gives the empty-field toast, and the five-digit "09911" gives the
        // invalid-number toast instead.
        assertEquals(string(R.string.error_empty_input_field), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_sign_in).performClick();
        enterPhone("09911");
        assertEquals(string(R.string.error_invalid_phone_number), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btn_sign_in).performClick();
        enterPhone("0991111111");
        enterPassword("");
        assertEquals(string(R.string.error_empty_input_field), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btn_sign_in).performClick();
        enterPhone("0991111111");
        enterPassword("wrong");
        // The backend's refusal text becomes the dialog message, every ProgressDialog shown on the
        // way must be closed again, and the user id preference must stay unset.
        assertEquals("Wrong number or password", dialogMessage());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("the sign-in progress is left showing", dialog instanceof ProgressDialog && dialog.isShowing());
        }
        assertEquals(null, pref("obbera.sy.premium.KEY_USER_ID"));
    }

    @Test
    public void aNewNumberIsOfferedRegistrationAndAnUnverifiedOneVerification() throws Exception {
        onWifi();
        CheckGsmActivity screen = launch(CheckGsmActivity.class);
        enterPhone("0994444444");
        // For a number the backend does not know, the registration offer ends with that number and
        // a question mark; accepting it opens RegisterActivity with the number as the "gsm" extra.
        assertTrue(dialogMessage().endsWith("0994444444?"));
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent register = nextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), startedScreen(register));
        assertEquals("0994444444", register.getStringExtra("gsm"));

        // A user added to the backend state as unverified makes the same number lead straight to
        // VerifyAccountActivity, without the password dialog.
        backend.state().getJSONArray("users").put(new JSONObject().put("userId", 9).put("gsm", "0995555555").put("verified", false));
        screen.findViewById(R.id.btn_sign_in).performClick();
        enterPhone("0995555555");
        Intent verify = nextStartedActivity();
        assertEquals(VerifyAccountActivity.class.getName(), startedScreen(verify));
        assertEquals("0995555555", verify.getStringExtra("gsm"));
    }

    /**
     * With no network set, CheckGsmActivity opens with the operator offer; the default backend
     * gives 0993333333 as the operator number, and accepting it signs in as user 3 and opens
     * MainActivity.
     */
    @Test
    public void offWifiTheOperatorsNumberSignsIn() {
        launch(CheckGsmActivity.class);
        assertEquals(string(R.string.dialog_sign_in_with_obbera_body) + "0993333333?", dialogMessage());
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals(MainActivity.class.getName(), startedScreen(nextStartedActivity()));
        assertEquals("0993333333", pref("obbera.sy.premium.KEY_GSM"));
        assertEquals("3", pref("obbera.sy.premium.KEY_USER_ID"));
    }

    @Test
    public void offWifiARefusedOperatorSignInClosesItsProgress() {
        // The refusal code and text set here must come back as the dialog message after the offer
        // is accepted, with the sign-in progress dialog closed.
        backend.refuse(103, "The line is barred");
        launch(CheckGsmActivity.class);
        dialogMessage();
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("The line is barred", dialogMessage());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("the sign-in progress is left showing", dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    /**
     * Declining the offer falls back to the phone dialog, which is then dismissed; with the
     * backend's operator number made empty, pressing sign in must show the phone dialog again.
     */
    @Test
    public void offWifiCancelOrNoNumberFromTheOperatorGivesTheSignInDialog() throws Exception {
        CheckGsmActivity screen = launch(CheckGsmActivity.class);
        dialogMessage();
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        dialogWith(R.id.et_phone_number).dismiss();

        backend.state().put("operatorGsm", "");
        screen.findViewById(R.id.btn_sign_in).performClick();
        assertTrue(dialogWith(R.id.et_phone_number).isShowing());
    }

    /**
     * A "gsm" extra fills the number field; with matching passwords the account is created,
     * VerifyAccountActivity opens with the number, and the backend holds a verification code of
     * exactly six digits for it.
     */
    @Test
    public void registeringSendsTheNumberToVerificationWithAFreshCode() throws Exception {
        RegisterActivity screen = launch(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("gsm", "0994444444"));
        assertEquals("0994444444", ((TextView) screen.findViewById(R.id.et_mobile_number)).getText().toString());
        type(screen, R.id.et_password, "pw1");
        type(screen, R.id.et_confirm_password, "pw1");
        screen.findViewById(R.id.btn_create_account).performClick();

        Intent verify = nextStartedActivity();
        assertEquals(VerifyAccountActivity.class.getName(), startedScreen(verify));
        assertEquals("0994444444", verify.getStringExtra("gsm"));
        assertTrue(backend.verificationCode("0994444444").matches("\\d{6}"));
    }

    /**
     * Field checks run in this order: number, password, confirmation, then whether they match,
     * each stopping with its own dialog message; only after all pass does the backend refuse the
     * already registered 0991111111.
     */
    @Test
    public void registerChecksItsFieldsAndLeadsToSignIn() {
        RegisterActivity screen = launch(RegisterActivity.class);
        View create = screen.findViewById(R.id.btn_create_account);
        create.performClick();
        assertEquals(string(R.string.error_empty_gsm), dialogMessage());
        type(screen, R.id.et_mobile_number, "0994444444");
        create.performClick();
        assertEquals(string(R.string.error_empty_password), dialogMessage());
        type(screen, R.id.et_password, "pw1");
        create.performClick();
        assertEquals(string(R.string.error_empty_confirm), dialogMessage());
        type(screen, R.id.et_confirm_password, "pw2");
        create.performClick();
        assertEquals(string(R.string.error_password_not_match_with_confirm), dialogMessage());

        type(screen, R.id.et_mobile_number, "0991111111");
        type(screen, R.id.et_confirm_password, "pw1");
        create.performClick();
        assertEquals("This number is already registered", dialogMessage());

        screen.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(SignInActivity.class.getName(), startedScreen(nextStartedActivity()));
    }

    /**
     * The lambda presses resend on a seeded unverified user; afterwards no toast may exist at all,
     * whereas a resend that completes on a live screen shows the operation-completed toast, as the
     * next test waits for.
     */
    @Test
    public void leavingVerificationWhileACodeIsResentDropsTheLateReply() throws Exception {
        backend.state().getJSONArray("users").put(new JSONObject().put("userId", 9).put("gsm", "0995555555")
                .put("password", "pw").put("verified", false).put("code", "111111"));
        leftWhileLoading(VerifyAccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), VerifyAccountActivity.class)
                .putExtra("gsm", "0995555555"), screen -> screen.findViewById(R.id.btn_resend_code).performClick());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /**
     * A wrong code "000000" is refused; resend replaces the seeded "111111"; an SMS carrying the
     * new code fills the code field; verifying shows the verified message, and its neutral button
     * opens SignInActivity with the number.
     */
    @Test
    public void verifyingRefusesAWrongCodeAndTakesTheSmsCode() throws Exception {
        backend.state().getJSONArray("users").put(new JSONObject().put("userId", 9).put("gsm", "0995555555")
                .put("password", "pw").put("verified", false).put("code", "111111"));
        VerifyAccountActivity screen = launch(VerifyAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerifyAccountActivity.class).putExtra("gsm", "0995555555"));
        type(screen, R.id.et_code, "000000");
        screen.findViewById(R.id.btn_verify_account).performClick();
        assertEquals("Wrong verification code", dialogMessage());

        screen.findViewById(R.id.btn_resend_code).performClick();
        waitUntil("the resend toast", () -> string(R.string.msg_operation_completed).equals(ShadowToast.getTextOfLatestToast()));
        String code = backend.verificationCode("0995555555");
        assertNotEquals("111111", code);

        // The broadcast has the platform SMS_RECEIVED action and a "pdus" array of raw PDUs, the
        // shape the system delivers, so the app's receiver parses the code from the message text.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("Obbera", "Your code is: " + code)}));
        waitUntil("the code from the SMS", () -> code.equals(((TextView) screen.findViewById(R.id.et_code)).getText().toString()));
        screen.findViewById(R.id.btn_verify_account).performClick();
        assertEquals(string(R.string.account_verified), dialogMessage());
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);

        Intent signIn = nextStartedActivity();
        assertEquals(SignInActivity.class.getName(), startedScreen(signIn));
        assertEquals("0995555555", signIn.getStringExtra("gsm"));
    }

    /**
     * The password mixes +, &, space and %, all of which carry meaning in URL and form encoding;
     * sign-in must still match the stored value exactly.
     */
    @Test
    public void aKnownNumberSignsInWithAPasswordHoldingReservedCharacters() throws Exception {
        // Index 0 of the seeded users is the account with number 0991111111, the same one the
        // reset test below reads back.
        backend.state().getJSONArray("users").getJSONObject(0).put("password", "a+b&c d%");
        SignInActivity screen = launch(SignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class).putExtra("gsm", "0991111111"));
        type(screen, R.id.et_password, "a+b&c d%");
        screen.findViewById(R.id.btn_sign_in).performClick();

        assertEquals(MainActivity.class.getName(), startedScreen(nextStartedActivity()));
        assertEquals("1", pref("obbera.sy.premium.KEY_USER_ID"));
    }

    /**
     * Forgot password in the password dialog opens ResetPasswordActivity with the number field
     * hidden; reset without a code is refused, resend puts a code in the backend that is typed
     * back, a mismatched confirmation is refused, and a match stores "new" and opens
     * SignInActivity with the number.
     */
    @Test
    public void forgotPasswordResetsItWithTheSmsCode() throws Exception {
        onWifi();
        launch(CheckGsmActivity.class);
        enterPhone("0991111111");
        dialogWith(R.id.et_password).findViewById(R.id.tv_forgot_password).performClick();
        Intent reset = nextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), startedScreen(reset));

        ResetPasswordActivity screen = launch(ResetPasswordActivity.class, reset);
        assertEquals(View.GONE, screen.findViewById(R.id.et_mobile_number).getVisibility());
        screen.findViewById(R.id.btn_reset_password).performClick();
        assertEquals(string(R.string.error_empty_code), dialogMessage());
        screen.findViewById(R.id.btn_resend_code).performClick();
        waitUntil("the code request", () -> string(R.string.msg_operation_completed).equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.et_code_number, backend.verificationCode("0991111111"));
        type(screen, R.id.et_password, "new");
        type(screen, R.id.et_confirm_password, "other");
        screen.findViewById(R.id.btn_reset_password).performClick();
        assertEquals(string(R.string.error_password_not_match_with_confirm), dialogMessage());
        type(screen, R.id.et_confirm_password, "new");
        screen.findViewById(R.id.btn_reset_password).performClick();

        Intent signIn = nextStartedActivity();
        assertEquals(SignInActivity.class.getName(), startedScreen(signIn));
        assertEquals("0991111111", signIn.getStringExtra("gsm"));
        assertEquals("new", backend.state().getJSONArray("users").getJSONObject(0).getString("password"));
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender, in the 7-bit alphabet. */
    private static byte[] smsPdu(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        byte[] address = pack(sender);
        // The sender length counts semi-octets of the packed septets, rounded up: "Obbera" is 6 ×
        // 7 = 42 bits, and (42 + 3) / 4 = 11.
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0);
        pdu.write(address, 0, address.length);
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.write(new byte[]{0x62, 0x21, (byte) 0x81, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        // The user-data length counts septets, so it is the character count, not the packed size:
        // "Your code is: 123456" has 20 characters but packs into (140 + 7) / 8 = 18 bytes.
        pdu.write(body.length());
        byte[] text = pack(body);
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }

    /**
     * Packs only the low seven bits of each character, least significant bit first, with character
     * i starting at bit 7i; so the body should keep to characters whose codes are the same in
     * ASCII and the GSM 7-bit alphabet, such as letters, digits, spaces and colons.
     */
    private static byte[] pack(String text) {
        // Rounds 7n bits up to whole bytes: 6 characters need 42 bits, so (42 + 7) / 8 = 6 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            int septet = text.charAt(i) & 0x7F;
            // The shift puts the septet's low bits at its bit offset inside the byte; the byte
            // cast drops whatever would pass bit 7.
            packed[bit / 8] |= (byte) (septet << (bit % 8));
            // A septet starting at offset 2 to 7 runs past its byte and its top bits go to the
            // next one: with offset 3 the low five bits stay in the first byte and septet >> 5
            // carries the top two onward.
            if (bit % 8 > 1 && bit / 8 + 1 < packed.length) {
                packed[bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
            }
        }
        return packed;
    }
}
