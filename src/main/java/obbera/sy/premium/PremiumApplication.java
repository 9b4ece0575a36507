/*
 * Acts as the Android application object: on startup it records the app version, a device
 * identifier and the status bar height, picks the UI language, and creates the database helper,
 * then exposes itself and its context through static accessors. It also runs the sign-in flows.
 * requestSignIn either shows a phone-number dialog or first asks the server for the number via
 * CheckGsm and offers a one-tap sign-in with it. The dialog path asks the server for the number's
 * status and branches to password entry, registration or verification. Both sign-in routes
 * register with Google Cloud Messaging on a background thread, send the resulting id to the
 * server, and on success store the user in shared preferences and the local user table. The gsm
 * and mGcm fields are shared by these flows.
 */
package obbera.sy.premium;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.database.DataBaseHelper;
import obbera.sy.premium.database.UserContract;
import obbera.sy.premium.helpers.AppConstants;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.ParamsConstants;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.model.User;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.WebServiceUrls;
import obbera.sy.premium.ui.activities.MainActivity;
import obbera.sy.premium.ui.activities.RegisterActivity;
import obbera.sy.premium.ui.activities.ResetPasswordActivity;
import obbera.sy.premium.ui.activities.VerifyAccountActivity;

/**
 * Application class holding global state and the sign-in flows.
 */
public class PremiumApplication extends MultiDexApplication {

    public static final boolean DEBUG_MODE = true;
    private static final String TAG = "PremiumApplication_TAG";
    /**
     * Passed to GoogleCloudMessaging.register in both SignIn and SignInWithObberaAccount.
     */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Created at the end of onCreate, so it is null for any code that runs before that point.
     */
    public static DataBaseHelper mDbHelper;
    /**
     * Filled once in onCreate from Utils.getStatusBarHeight.
     */
    public static int STATUS_BAR_HEIGHT;
    /**
     * Assigned first thing in onCreate; getInstance and getAppContext depend on it.
     */
    private static PremiumApplication sInstance;
    private static float mDensity;
    public static String APP_LINK;
    public static String LANG;
    /**
     * Set in onCreate from getAppVersion, which falls back to "1" when package info is
     * unavailable.
     */
    public static String APP_VERSION;
    /**
     * Set in onCreate from getUniqueDeviceID; the value is stable for as long as the build strings
     * and serial stay the same.
     */
    public static String DEVICE_ID;
    /**
     * Last phone number handled by a flow: written by CheckGsm when the response has a GSM key,
     * and by the unregistered-user branch of the sign-in dialog; signInWithObberaHandler reads it
     * back.
     */
    String gsm;
    /**
     * Created on first use inside a background task and then reused by later sign-in calls.
     */
    private GoogleCloudMessaging mGcm;
    /**
     * When non-null, onConfigurationChanged applies this locale again after each configuration
     * change.
     */
    private Locale mLocale;

    /**
     * Dereferences sInstance, so a call made before onCreate has run throws a
     * NullPointerException.
     */
    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    /**
     * Reads versionName for this package; if the package manager cannot find it, "1" is used. Its
     * result feeds APP_VERSION and the version check in getRegistrationId.
     */
    private String getAppVersion() {
        String versionName;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "1";
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Only reads the field and returns null before onCreate has run.
     */
    public static synchronized PremiumApplication getInstance() {
        return sInstance;
    }

    /**
     * Derives a UUID from two hashes: the most significant half comes from the hash of the digit
     * string built below, and the least significant half from the hash of Build.SERIAL. The int
     * hashes are widened to long when passed to the UUID constructor, so negative hashes are
     * sign-extended.
     */
    private static String getUniqueDeviceID() {
        // Builds "35" followed by the last digit of each of six build-string lengths. For example,
        // lengths 7, 6, 5, 12, 8 and 5 give "35765285", because 12 % 10 contributes 2.
        String m_szDevIDShort = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        String uniqSerial;
        try {
            // Reads SERIAL reflectively. Any failure, such as a missing field or a null value
            // whose toString throws, falls through to the catch.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            uniqSerial = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            // In the fallback the second hash comes from the fixed literal, so devices with the
            // same six length digits get the same identifier.
            uniqSerial = new UUID(m_szDevIDShort.hashCode(), "android_id".hashCode()).toString();
        }
        return uniqSerial;
    }

    /**
     * Clears all stored preferences before opening registration. NEW_TASK is required because the
     * activity is started from the application context, and CLEAR_TASK drops any activities
     * already on the stack.
     */
    private void goToSignUp() {
        SharedPreferencesManager.clearPreferences(getApplicationContext());
        Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getInstance().startActivity(intent);
    }

    /**
     * Asks the server which phone number it sees and hands the callback either that number or "".
     * The number is accepted only when the MD5 of the number plus a fixed suffix equals the
     * response's Hash value.
     */
    public void CheckGsm(final OnCheckGsmResult checkGsmCallback, Context context) {
        DataLoader.loadJsonDataGetSignInWithObberaWithProgress(context, WebServiceUrls.getReadGsm(), new DataLoader.OnJsonDataLoadedListener() {
            @Override
            public void onJsonDataLoadedSuccessfully(JSONObject response) {
                // Starts empty so that a response without a Hash key fails the comparison below
                // instead of leaving the variable unset.
                String hash = "";
                if (response != null) {
                    try {
                        // If the GSM key is missing, the catch leaves the field at its previous
                        // value, and that previous value then takes part in the hash check.
                        gsm = response.getString("GSM");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        hash = response.getString("Hash");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A response is trusted only when the recomputed digest matches the server's
                    // Hash value; otherwise the callback gets "".
                    if (Utils.md5(gsm + "YOUR_GSM_HASH_SALT").equals(hash)) {
                        checkGsmCallback.onCheckResult(gsm);
                    } else {
                        // Every rejection reports "", which requestSignIn treats as no number and
                        // falls back to the manual dialog.
                        checkGsmCallback.onCheckResult("");
                    }
                } else {
                    checkGsmCallback.onCheckResult("");
                }

            }

            @Override
            public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
                // Server errors and transport failures are also reduced to "", so the callback
                // never receives an error code.
                checkGsmCallback.onCheckResult("");
            }

            @Override
            public void onJsonDataLoadingFailure(int errorCode) {
                checkGsmCallback.onCheckResult("");
            }
        }, new ProgressDialog(context), Request.Priority.IMMEDIATE, getClass().getSimpleName());
    }

    /**
     * Signs in with a phone number and password in two phases. doInBackground registers with GCM
     * off the main thread because register blocks on the network. onPostExecute then runs on the
     * main thread and posts the sign-in request. A failed registration passes a null id into the
     * URL builder.
     */
    public void SignIn(final Activity activity, final String phone, final String password, final SignInCallback callback) {
        // A one-element array lets the anonymous classes assign and later dismiss a dialog that is
        // only created on the UI thread.
        final ProgressDialog[] progressDialog = new ProgressDialog[1];
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The dialog must be built on the main thread. This runnable is posted before the
                // task's result, so it runs first on the main queue, and progressDialog[0] is
                // already set when a listener dismisses it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog[0] = new ProgressDialog(activity);
                        Utils.showProgress(progressDialog[0]);
                    }
                });

                String msg;
                try {
                    if (mGcm == null) {
                        mGcm = GoogleCloudMessaging.getInstance(activity);
                    }
                    // Blocking network call; an IOException turns the result into null instead of
                    // failing the task.
                    String regid = mGcm.register(SENDER_ID);
                    // The id is stored so that getRegistrationId can return it later.
                    SharedPreferencesManager.storeRegistrationId(getApplicationContext(), regid);
                    msg = regid;
                } catch (IOException ex) {
                    msg = null;
                }

                return msg;
            }

            @Override
            protected void onPostExecute(String gcmRegistrationId) {
                String url = WebServiceUrls.getSignInUrl(phone, gcmRegistrationId);
                // The password travels in the POST parameters map and not in the URL, which
                // carries only the phone number and the registration id.
                DataLoader.loadJsonDataPost(activity, url, new DataLoader.OnJsonDataLoadedListener() {
                    @Override
                    public void onJsonDataLoadedSuccessfully(JSONObject response) {
                        // Turns the response into a User; the id is stringified so it can be used
                        // as a preference value and as a key in the local table.
                        User user = JsonParser.json2UserId(response);
                        String id = String.valueOf(user.getId());

                        if (id != null) {
                            // These key strings, including their differing prefixes, must match
                            // exactly wherever they are read.
                            SharedPreferencesManager.saveToPreferences(getApplicationContext(), "obbera.sy.premium.KEY_USER_ID", id);
                            SharedPreferencesManager.saveToPreferences(getApplicationContext(), "obbera.sy.premium.KEY_GSM", phone);
                            SharedPreferencesManager.saveToPreferences(getApplicationContext(), "sy.obbera.premium.KEY_USER_KEY", user.getPrivateKey());
                            SharedPreferencesManager.saveToPreferences(getApplicationContext(), "obbera.sy.premium.TYPE_2GOR3G", user.getType2gOr3g());
                            // Adds the signed-in user to the local user table with an empty second
                            // value.
                            UserContract.addNewUser(id, "");
                            // Scans every stored user id and copies the last-update value of the
                            // matching one into preferences. If an id appears more than once, the
                            // same value is written again. Integer.parseInt requires the id to be
                            // numeric.
                            ArrayList<String> userIds = UserContract.getAllUsers();
                            for (int i = 0; i < userIds.size(); i++) {
                                if (userIds.get(i).equals(id)) {
                                    SharedPreferencesManager.saveToPreferences(getAppContext(), "sy.obbera.premium.KEY_USER_LAST_UPDATE", UserContract.getUserLastUpdate(Integer.parseInt(id)));
                                }
                            }
                            // The progress dialog is dismissed before the caller is told, so any
                            // UI the callback opens is not covered by it.
                            progressDialog[0].dismiss();
                            callback.onSignInSucceeded();
                        }
                    }

                    @Override
                    public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
                        progressDialog[0].dismiss();
                        // Shows the server's message text; the failure path below uses the
                        // overload that takes only a code.
                        Utils.showDialog(activity, errorMessage);
                        callback.onSignInFailed();
                    }

                    @Override
                    public void onJsonDataLoadingFailure(int errorCode) {
                        progressDialog[0].dismiss();
                        Utils.showDialog(activity, errorCode);
                        callback.onSignInFailed();
                    }
                }, Collections.singletonMap("password", password), Request.Priority.IMMEDIATE, getClass().getSimpleName());
            }
        }.execute(null, null, null);

    }

    /**
     * Works like SignIn, but without a password. It uses a GET request with the phone number
     * URL-encoded in the query, and requestSignIn only calls it for a number already confirmed by
     * CheckGsm.
     */
    public void SignInWithObberaAccount(final Activity activity, final String phone, final SignInCallback callback) {
        final ProgressDialog[] progressDialog = new ProgressDialog[1];
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog[0] = new ProgressDialog(activity);
                        Utils.showProgress(progressDialog[0]);
                    }
                });
                String msg;
                try {
                    if (mGcm == null) {
                        mGcm = GoogleCloudMessaging.getInstance(activity);
                    }
                    String regid = mGcm.register(SENDER_ID);
                    SharedPreferencesManager.storeRegistrationId(getApplicationContext(), regid);
                    msg = regid;
                } catch (IOException ex) {
                    msg = null;
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String gcmRegistrationId) {
                // Starts from the raw number so that, if encoding fails, the unencoded value is
                // still sent. For example, "+963..." encodes to "%2B963...", so the plus sign
                // survives the query string.
                String encodedGsm = phone;
                try {
                    encodedGsm = URLEncoder.encode(phone, "UTF-8");
                } catch (Exception ignored) {
                }

                String url = WebServiceUrls.getSignInWithObberaUrl(encodedGsm, gcmRegistrationId);
                // This call takes no progress dialog of its own; the task's own dialog covers the
                // request and is dismissed in each listener.
                DataLoader.loadJsonDataGet(activity, url, new DataLoader.OnJsonDataLoadedListener() {
                    @Override
                    public void onJsonDataLoadedSuccessfully(JSONObject response) {
                        User user = JsonParser.json2UserId(response);
                        String id = String.valueOf(user.getId());

                        if (id != null) {
                            SharedPreferencesManager.saveToPreferences(getApplicationContext(), "obbera.sy.premium.KEY_USER_ID", id);
                            SharedPreferencesManager.saveToPreferences(getApplicationContext(), "obbera.sy.premium.KEY_GSM", phone);
                            SharedPreferencesManager.saveToPreferences(getApplicationContext(), "sy.obbera.premium.KEY_USER_KEY", user.getPrivateKey());
                            SharedPreferencesManager.saveToPreferences(getApplicationContext(), "obbera.sy.premium.TYPE_2GOR3G", user.getType2gOr3g());
                            UserContract.addNewUser(id, "");
                            ArrayList<String> userIds = UserContract.getAllUsers();
                            for (int i = 0; i < userIds.size(); i++) {
                                if (userIds.get(i).equals(id)) {
                                    SharedPreferencesManager.saveToPreferences(getAppContext(), "sy.obbera.premium.KEY_USER_LAST_UPDATE", UserContract.getUserLastUpdate(Integer.parseInt(id)));
                                }
                            }
                            progressDialog[0].dismiss();
                            callback.onSignInSucceeded();
                        }
                    }

                    @Override
                    public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
                        progressDialog[0].dismiss();
                        Utils.showDialog(activity, errorMessage);
                        callback.onSignInFailed();
                    }

                    @Override
                    public void onJsonDataLoadingFailure(int errorCode) {
                        progressDialog[0].dismiss();
                        Utils.showDialog(activity, errorCode);
                        callback.onSignInFailed();
                    }
                }, Request.Priority.IMMEDIATE, getClass().getSimpleName());
            }
        }.execute(null, null, null);

    }

    /**
     * Builds the manual sign-in dialog. The Connect button is given a null listener at build time,
     * and the real listener is attached in onShow, because dialog buttons only exist once the
     * dialog is showing.
     */
    @TargetApi(Build.VERSION_CODES.M)
    void showSignInDialog(final Activity activity, final SignInCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.dialog_sign_in, null, false);
        final TextView phoneField = (TextView) layout.findViewById(R.id.et_phone_number);

        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.yourDialog)
                .setTitle(R.string.dialog_sign_in_title)
                .setView(layout)
                .setPositiveButton(getString(R.string.connect), null)
                .setNegativeButton(getString(R.string.btn_cancel), null)
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    // Returns null when the input is acceptable. An empty string gives the
                    // empty-field message, and 1 to 8 characters give the invalid-number message.
                    // For example, "09123" (5 characters) is rejected and "0912345678" (10
                    // characters) passes.
                    private String validateSignInInput(String phone) {
                        String errorMessage = null;

                        if (phone.length() == 0) {
                            errorMessage = getString(R.string.error_empty_input_field);
                        } else if (phone.length() < 9) {
                            errorMessage = getString(R.string.error_invalid_phone_number);
                        }
                        return errorMessage;
                    }

                    @Override
                    public void onClick(View view) {
                        // Trimmed before validation so that surrounding spaces do not count toward
                        // the nine-character minimum.
                        final String phone = phoneField.getText().toString().trim();
                        String errorMessage = validateSignInInput(phone);

                        if (errorMessage == null) {
                            // Asks the server for the number's status; the response decides which
                            // of the three branches below runs.
                            String url = WebServiceUrls.getCheckGsmUrl(phone);
                            DataLoader.loadJsonDataGetWithProgress(activity, url, new DataLoader.OnJsonDataLoadedListener() {
                                @Override
                                public void onJsonDataLoadedSuccessfully(JSONObject response) {
                                    // Only the three listed status codes are handled; any other
                                    // code leaves the user with no further dialog.
                                    switch (JsonParser.json2GsmStatus(response).getCode()) {
                                        // Known user: asks for a password and hands off to SignIn,
                                        // which reports success or failure through the same
                                        // callback.
                                        case AppConstants.REGISTERED_USER:
                                            LayoutInflater inflater = LayoutInflater.from(activity);
                                            View layout = inflater.inflate(R.layout.dialog_enter_password, null, false);
                                            final EditText passwordField = (EditText) layout.findViewById(R.id.et_password);
                                            TextView forgotView = (TextView) layout.findViewById(R.id.tv_forgot_password);

                                            AlertDialog dialog = new AlertDialog.Builder(activity, R.style.yourDialog).create();
                                            dialog.setView(layout);
                                            dialog.setCancelable(true);
                                            dialog.setTitle(getString(R.string.password));
                                            // Buttons set with setButton close the dialog after
                                            // their listener runs, so an empty password shows the
                                            // toast and the dialog still closes.
                                            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    String pass = passwordField.getText().toString();
                                                    if (pass.length() == 0) {
                                                        Utils.showToast(activity, PremiumApplication.this.getString(R.string.error_empty_input_field));
                                                    } else {
                                                        SignIn(activity, phone, pass, callback);

                                                    }
                                                }
                                            });

                                            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            });

                                            dialog.show();
                                            // The forgot-password link passes the number to the
                                            // reset screen under the "gsm" extra.
                                            forgotView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(activity, ResetPasswordActivity.class);
                                                    intent.putExtra("gsm", phone);
                                                    activity.startActivity(intent);
                                                }
                                            });
                                            break;
                                        // Unknown number: the number is kept in the shared gsm
                                        // field, and the user is offered registration with the
                                        // number prefilled.
                                        case AppConstants.UNREGISTERED_USER:
                                            gsm = phone;
                                            AlertDialog dialog2 = new AlertDialog.Builder(activity, R.style.yourDialog).create();
                                            dialog2.setCancelable(true);
                                            dialog2.setTitle(getString(R.string.register));
                                            dialog2.setMessage(getString(R.string.dialog_register_body) + gsm + "?");
                                            dialog2.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.register), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    Intent intent = new Intent(activity, RegisterActivity.class);
                                                    intent.putExtra("gsm", phone);
                                                    activity.startActivity(intent);
                                                }
                                            });
                                            dialog2.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            });
                                            dialog2.show();
                                            break;
                                        // Registered but unverified: goes straight to
                                        // verification, with the number passed under the same
                                        // "gsm" extra.
                                        case AppConstants.UNVERIFIED_REGISTERED_USER:
                                            Intent intent = new Intent(activity, VerifyAccountActivity.class);
                                            intent.putExtra("gsm", phone);
                                            activity.startActivity(intent);
                                            break;
                                    }
                                }

                                @Override
                                public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
                                    Utils.showDialog(activity, errorMessage);
                                    // The callback may be null on this path and is only used to
                                    // report failures; success is reported later by SignIn.
                                    if (callback != null)
                                        callback.onSignInFailed();
                                }

                                @Override
                                public void onJsonDataLoadingFailure(int errorCode) {
                                    Utils.showDialog(activity, errorCode);
                                    if (callback != null)
                                        callback.onSignInFailed();
                                }
                            }, new ProgressDialog(activity), Request.Priority.HIGH, TAG);

                        } else {
                            // Invalid input is reported with a toast and counts as a failed
                            // sign-in.
                            Utils.showToast(activity, errorMessage);
                            if (callback != null)
                                callback.onSignInFailed();
                        }

                        // Runs after every click, whether the input was valid or not, and before
                        // the network result arrives; follow-up dialogs are separate windows.
                        dialog.dismiss();
                    }
                });

                // Cancel only closes the dialog and does not notify the callback.
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // Showing the dialog triggers onShow, which attaches the button listeners above.
        dialog.show();
    }

    /**
     * Wraps the base context with the device's default language through LocaleHelper before the
     * application uses it, then installs MultiDex.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    /**
     * Records the language in two places: SETTINGS_LOCALE in the default preferences, which
     * onCreate reads, and KEY_LANGUAGE_CHANGE through SharedPreferencesManager, which getLang
     * reads.
     */
    public void changeLang(Context context, String lang_code) {
        LocaleHelper.setLocale(context, lang_code);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ParamsConstants.SETTINGS_LOCALE, lang_code);
        // commit writes synchronously, so the value is on disk before the method returns.
        editor.commit();
        SharedPreferencesManager.saveToPreferences(context, SharedPreferencesManager.KEY_LANGUAGE_CHANGE, lang_code);
    }

    /**
     * Restarts the app by scheduling its launch activity shortly ahead and then ending the
     * process. A null context, package manager or launch intent makes it do nothing, and any
     * exception is swallowed.
     */
    public void doRestart(Context context) {
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    Intent mStartActivity = pm.getLaunchIntentForPackage(
                            context.getPackageName()
                    );
                    if (mStartActivity != null) {
                        // CLEAR_TOP makes the relaunched entry activity replace any existing copy
                        // instead of stacking a new one on top.
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // the launch is scheduled just after the exit, which restarts the app
                        PendingIntent restart = PendingIntent.getActivity(context, 0, mStartActivity,
                                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC,
                                System.currentTimeMillis() + 100, restart);
                        // Ends the process at once; the pending alarm survives the exit and brings
                        // the launch activity back.
                        System.exit(0);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Takes the first two characters of the stored language, so "en_US" maps to LANG_EN and any
     * other code, such as "fr", maps to LANG_AR. A stored value shorter than two characters,
     * including the default "", makes substring throw.
     */
    public String getLang() {
        String lang = SharedPreferencesManager.readFromPreferences(this, SharedPreferencesManager.KEY_LANGUAGE_CHANGE, "").substring(0, 2);
        return lang.equals("en") ? ParamsConstants.LANG_EN : ParamsConstants.LANG_AR;
    }

    /**
     * Returns the stored GCM registration id, or "" when none is stored.
     */
    public String getRegistrationId() {
        String registrationId = SharedPreferencesManager.getRegistrationId(getInstance().getApplicationContext());
        if (registrationId == null || registrationId.equals("")) {
            return "";
        }

        // a registration id stored by another app version is discarded
        if (!SharedPreferencesManager.getAppVersionOnRegistration(getInstance().getApplicationContext()).equals(getAppVersion())) {
            return "";
        }
        return registrationId;
    }

    /**
     * Uses the device's current language code, for example "ar", and saves it through changeLang
     * as the app language.
     */
    public void getSystemLanguage() {
        Locale locale = Locale.getDefault();
        changeLang(this, locale.getLanguage());
    }

    /**
     * Without this, a system configuration change would bring back the system locale; with mLocale
     * set, the chosen locale is written back into the base resources.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mLocale != null) {
            Locale.setDefault(mLocale);
            Configuration config = new Configuration(newConfig);
            config.locale = mLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so that getInstance and getAppContext work for the rest of
        // startup and afterwards.
        sInstance = this;

        Log.d("Premium ", "onCreate");
        APP_VERSION = getAppVersion();
        DEVICE_ID = getUniqueDeviceID();
        PremiumApplication.STATUS_BAR_HEIGHT = Utils.getStatusBarHeight(this);

        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // With no stored language, the system language is used. A stored language is applied only
        // when LANG_CHANGED_BY_USER is true; otherwise the system language replaces it. For
        // example, a stored "en" with the flag false on an Arabic device becomes "ar".
        String lang = app_preferences.getString(ParamsConstants.SETTINGS_LOCALE, null);
        if (lang == null) {
            getSystemLanguage();
        } else {
            boolean isByUser = app_preferences.getBoolean(ParamsConstants.LANG_CHANGED_BY_USER, false);
            if (isByUser) {
                changeLang(this, lang);
            } else {
                getSystemLanguage();
            }
        }

        // Created last, so code earlier in onCreate must not rely on mDbHelper.
        mDbHelper = new DataBaseHelper(this);

    }

    /**
     * On Wi-Fi it goes straight to the manual dialog. Otherwise it first asks CheckGsm for the
     * number and, if one is returned, offers a one-tap sign-in; cancelling that offer, or getting
     * "", falls back to the manual dialog.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestSignIn(final Activity activity, final SignInCallback callback) {
        if (Utils.isWifi(this)) {
            showSignInDialog(activity, callback);
        } else {
            CheckGsm(new OnCheckGsmResult() {
                @Override
                public void onCheckResult(String result) {
                    // This local shadows the gsm field, so this flow does not change the shared
                    // value.
                    final String gsm = result;
                    if (!result.equals("")) {
                        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.yourDialog).create();
                        dialog.setCancelable(true);
                        dialog.setTitle(getString(R.string.dialog_sign_in_with_obbera_title));
                        // The same correctGSMforAPI form is shown to the user and passed to
                        // SignInWithObberaAccount, so the number displayed is the number sent.
                        dialog.setMessage(getString(R.string.dialog_sign_in_with_obbera_body) + Utils.correctGSMforAPI(gsm) + "?");
                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SignInWithObberaAccount(activity, Utils.correctGSMforAPI(gsm), callback);
                            }
                        });
                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                showSignInDialog(activity, callback);
                            }
                        });
                        dialog.show();
                    } else {
                        showSignInDialog(activity, callback);
                    }
                }
            }, activity);
        }

    }

    /**
     * Receives either a verified phone number or "" for every kind of failure.
     */
    public interface OnCheckGsmResult {
        void onCheckResult(String gsm);
    }

    /**
     * Reports the outcome of a sign-in attempt; the manual dialog path only calls onSignInFailed
     * directly.
     */
    public interface SignInCallback {
        void onSignInSucceeded();

        void onSignInFailed();
    }

    /**
     * Stores the signed-in user the same way the sign-in methods do, but takes the phone number
     * from application.gsm and then opens MainActivity on a fresh task. The application field must
     * be set before any callback arrives, because every method dereferences it.
     */
    class signInWithObberaHandler implements DataLoader.OnJsonDataLoadedListener {
        PremiumApplication application;

        @Override
        public void onJsonDataLoadedSuccessfully(JSONObject response) {
            User user = JsonParser.json2UserId(response);
            String id = String.valueOf(user.getId());
            if (id != null) {
                SharedPreferencesManager.saveToPreferences(application.getApplicationContext(), "obbera.sy.premium.KEY_USER_ID", id);
                // Unlike SignIn, which stores the phone exactly as passed, this normalises the
                // shared gsm value with correctGSMforAPI before saving it.
                SharedPreferencesManager.saveToPreferences(application.getApplicationContext(), "obbera.sy.premium.KEY_GSM", Utils.correctGSMforAPI(application.gsm));
                SharedPreferencesManager.saveToPreferences(application.getApplicationContext(), "sy.obbera.premium.KEY_USER_KEY", user.getPrivateKey());
                SharedPreferencesManager.saveToPreferences(application.getApplicationContext(), "obbera.sy.premium.TYPE_2GOR3G", user.getType2gOr3g());
                UserContract.addNewUser(id, "");
                ArrayList<String> userIds = UserContract.getAllUsers();
                for (int i = 0; i < userIds.size(); i++) {
                    if (userIds.get(i).equals(id)) {
                        SharedPreferencesManager.saveToPreferences(getAppContext(), "sy.obbera.premium.KEY_USER_LAST_UPDATE", UserContract.getUserLastUpdate(Integer.parseInt(id)));
                    }
                }
                // NEW_TASK is needed because the activity is started from the application context,
                // and CLEAR_TASK removes the sign-in screens behind it.
                Intent intent = new Intent(getAppContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getInstance().startActivity(intent);
            }
        }

        @Override
        public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
            // Errors are shown with the application as the context, not an activity.
            Utils.showDialog(application, errorMessage);
        }

        @Override
        public void onJsonDataLoadingFailure(int errorCode) {
            Utils.showDialog(application, errorCode);
        }
    }
}
