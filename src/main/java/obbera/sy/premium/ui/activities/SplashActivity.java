/*
 * Shows the splash layout, asks the server right away whether an app update exists, and then
 * either waits for the user or moves on. onCreate hides the update button and the skip link.
 * Check_Update then takes one of two request paths, depending on whether a user id is stored. A
 * successful reply reveals the update button and, for some version flags, the skip link, which
 * leads through moveToActivity. A server error instead schedules a delayed jump to the intro or
 * main screen. Both paths change the updateButton and skipView fields, so onCreate must bind them
 * before Check_Update runs.
 */
package obbera.sy.premium.ui.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;

import java.util.Locale;

import org.json.JSONObject;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.model.AppUpdateInfo;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.WebServiceUrls;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Gates the delayed navigation posted after a failed update check; onCreate sets it to false,
     * and the posted runnable only starts the next screen while it is still false.
     */
    private boolean mStopped ;
    /**
     * Delay in milliseconds (3000 ms) between a failed update check and leaving the splash screen.
     */
    private final long SLEEP_TIME = 3000;
    Button updateButton ;
    TextView skipView;

    /**
     * Update reply stored by the guest path of Check_Update; the signed-in path keeps its own
     * local copy, so this field is not written there.
     */
    AppUpdateInfo updateInfo;

    /**
     * Returns true as soon as any network listed by the connectivity service is in the CONNECTED
     * state; it returns false when the service is null or its network list is null or empty.
     */
    private static boolean isNetworkAvailable(Context c) {
        boolean connected = false;
        // Getting the system's connectivity service
        ConnectivityManager cm = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            // Retrieving the information of all the networks
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                // Check if any of the networks is connected
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        break;
                    }
                }
            }
        }
        return connected;
    }


    /**
     * Opens IntroActivity when the stored user id reads as "0", which is also the default when
     * none is stored, and MainActivity otherwise. finish() drops the splash from the back stack,
     * so Back does not return here; it is reached by tapping the skip link.
     */
    private void moveToActivity() {
        String user_login_name = SharedPreferencesManager.readFromPreferences(getApplicationContext(), "obbera.sy.premium.KEY_USER_ID", "0");
        if (user_login_name.equals("0"))  // user is unknown
            startActivity(new Intent(SplashActivity.this, IntroActivity.class));
        else
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }


    /**
     * Sends one update check and wires the reply to the UI. A stored user id of "0" marks a guest,
     * and that path treats a lost connection like a server error. Any other id takes the second
     * path, where a lost connection offers retry or exit instead. Each request passes a fresh
     * ProgressDialog, IMMEDIATE priority and the class's simple name as its tag.
     */
    public void Check_Update() {
        final String user_id = SharedPreferencesManager.readFromPreferences(getApplicationContext(), "obbera.sy.premium.KEY_USER_ID", "0");

        if (user_id.equals("0")) {
            // Logs the request URL at verbose level under the checkGSM tag.
            Log.v("checkGSM", WebServiceUrls.getCheckForUpdate(user_id));

            DataLoader.loadJsonDataGetWithProgress(this, WebServiceUrls.getCheckForUpdate(user_id), new DataLoader.OnJsonDataLoadedListener() {

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onJsonDataLoadedSuccessfully(JSONObject jObjResult) {

                    updateInfo = JsonParser.json2CheckUpdate(jObjResult);

                    // A null parse result leaves both controls hidden and schedules no navigation,
                    // so the splash stays on screen.
                    if(updateInfo !=null ) {
                        updateButton.setVisibility(View.VISIBLE);
                        // Publishes the version URL in a static application field.
                        PremiumApplication.APP_LINK=   updateInfo.getVersionUrl();
                        // A current-version flag of "1" reveals the skip link and "0" hides it;
                        // any other value leaves it as it was, which is hidden from onCreate.
                        if (updateInfo.getCurrentVersion().equals("1")) {
                            skipView.setVisibility(View.VISIBLE);
                        }
                        else if (updateInfo.getCurrentVersion().equals("0")) {
                            skipView.setVisibility(View.GONE);
                        }

                        // Linkify turns the URL in the message into a clickable span, and the link
                        // movement method set after show() lets a tap on it open the link.
                        SpannableString updateText = new SpannableString(getString(R.string.txt_new_update) + "\n" + updateInfo.getVersionUrl());
                        Linkify.addLinks(updateText, Linkify.ALL);


                        updateButton.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {

                                AlertDialog alert = new AlertDialog.Builder(
                                        SplashActivity.this, R.style.yourDialog
                                )
                                        .setNegativeButton(android.R.string.cancel, null)
                                        .setMessage(updateText)
                                        .create();

                                alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.update), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The positive button opens a fixed download address in
                                        // the browser, not the version URL shown in the message.
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://updates.example/Download/App.APK"));
                                        startActivity(browserIntent);
                                    }
                                });
                                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @TargetApi(Build.VERSION_CODES.M)
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {

                                    }
                                });
                                // show() has to come first, because the dialog's message TextView
                                // is only created when the dialog is shown; before that,
                                // findViewById returns null.
                                alert.show();
                                ((TextView) alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        });
                    }
                }

                @Override
                public void onJsonDataLoadingFailure(int errorCode) {
                    // Without a connection the guest goes on as after a server error.
                    onJsonDataLoadedWithError(errorCode, null);
                }

                @Override
                public void onJsonDataLoadedWithError(int errorCode, String errorMessge) {
                    // Both controls are hidden, so nothing can be tapped while the delayed
                    // navigation is pending.
                    updateButton.setVisibility(View.GONE);
                    skipView.setVisibility(View.GONE);

                    // Waits SLEEP_TIME (3000 ms) through a Handler; if mStopped is still false,
                    // the runnable starts the next screen and finishes the splash.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mStopped) {

                                String user_id = SharedPreferencesManager.readFromPreferences(getApplicationContext(), "obbera.sy.premium.KEY_USER_ID", "0");
                                String gsm = SharedPreferencesManager.readFromPreferences(getApplicationContext(), "obbera.sy.premium.KEY_GSM", null);
                                // IntroActivity is chosen when either read returns null. For
                                // example, a device with a user id but no stored GSM value reads
                                // null for gsm and goes to IntroActivity. These keys and defaults
                                // differ from moveToActivity, which checks only the user id
                                // against "0".
                                if (user_id == null || gsm == null)
                                    startActivity(new Intent(SplashActivity.this, IntroActivity.class));
                                else
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));

                                finish();
                            }
                        }
                    }, SLEEP_TIME);


                }
            }, new ProgressDialog(this), Request.Priority.IMMEDIATE, getClass().getSimpleName());


        }else {
            DataLoader.loadJsonDataGetWithProgress(this, WebServiceUrls.getCheckForUpdate(user_id), new DataLoader.OnJsonDataLoadedListener() {


                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onJsonDataLoadedSuccessfully(JSONObject jObjResult) {

                    // This local shadows the updateInfo field, so the field is not updated on the
                    // signed-in path.
                    final AppUpdateInfo updateInfo = JsonParser.json2CheckUpdate(jObjResult);

                    if(updateInfo !=null ) {
                        updateButton.setVisibility(View.VISIBLE);
                        PremiumApplication.APP_LINK = updateInfo.getVersionUrl();
                        // Same flag rule as on the guest path: "0" hides the skip link and "1"
                        // shows it.
                        if (updateInfo.getCurrentVersion().equals("0")) {
                            skipView.setVisibility(View.GONE);
                        } else if (updateInfo.getCurrentVersion().equals("1")) {
                            skipView.setVisibility(View.VISIBLE);
                        }

                        SpannableString updateText = new SpannableString(getString(R.string.txt_new_update) + "\n" + updateInfo.getVersionUrl());
                        Linkify.addLinks(updateText, Linkify.ALL);
                        updateButton.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {

                                // Here the message is the plain string rather than the linkified
                                // updateText, and the cancel button is added separately below.
                                AlertDialog alert = new AlertDialog.Builder(
                                        SplashActivity.this, R.style.yourDialog
                                )
                                        .setMessage(getString(R.string.txt_new_update) + "\n" + updateInfo.getVersionUrl())
                                        .create();


                                alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.update), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://updates.example/Download/App.APK"));
                                        startActivity(browserIntent);
                                    }
                                });
                                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {

                                    }
                                });

                                // The negative button only closes the dialog; the splash stays on
                                // screen with the update button still visible.
                                alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                                alert.show();
                                ((TextView) alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        });
                    }

                }



                @Override
                public void onJsonDataLoadedWithError(int errorCode, String errorMessge) {
                    updateButton.setVisibility(View.GONE);
                    skipView.setVisibility(View.GONE);


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mStopped) {

                                String user_id = SharedPreferencesManager.readFromPreferences(getApplicationContext(), "obbera.sy.premium.KEY_USER_ID", "0");
                                String gsm = SharedPreferencesManager.readFromPreferences(getApplicationContext(), "obbera.sy.premium.KEY_GSM", null);
                                if (user_id == null || gsm == null)
                                    startActivity(new Intent(SplashActivity.this, IntroActivity.class));
                                else
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));

                                finish();
                            }
                        }
                    }, SLEEP_TIME);

                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onJsonDataLoadingFailure(int errorCode) {

                    // Shown when the request could not reach the server. Retry relaunches the
                    // app's launcher activity with FLAG_ACTIVITY_CLEAR_TOP, and Exit finishes the
                    // splash.
                    AlertDialog alert = new AlertDialog.Builder(
                            SplashActivity.this, R.style.yourDialog
                    ).setMessage(getString(R.string.error_connection)).create();
                    alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //retry
                            Intent mStartActivity = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            // Start New Activity
                            startActivity(mStartActivity);

                        }
                    });

                    alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.exit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
                    alert.show();
                }

            }, new ProgressDialog(this), Request.Priority.IMMEDIATE, getClass().getSimpleName());

        }

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleHelper wraps the base context with the device's default language before super
        // receives it, so resources load in that locale. MultiDex.install then runs on the
        // attached activity.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        updateButton = (Button) findViewById(R.id.splash_update);
        skipView = (TextView) findViewById(R.id.skip_splash);


        // Reset before Check_Update so that a failed check can still navigate.
        mStopped = false;
        // Both controls start hidden and only appear when an update reply arrives.
        updateButton.setVisibility(View.GONE);
        skipView.setVisibility(View.GONE);

        // Must run after updateButton and skipView are bound above, because its callbacks change
        // their visibility.
        Check_Update();

        // The skip link is wired after the request is sent; it stays hidden, and so cannot be
        // tapped, until a reply with version flag "1" reveals it.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToActivity();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, hence the Lollipop check; older devices keep
        // the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.primary_dark));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer-index bits; the ACTION_DOWN case does nothing, and
        // returning true marks every touch that reaches the activity as consumed.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;

        }
        return true;
    }


    /**
     * Required by View.OnClickListener; the activity never registers itself as a listener, because
     * the skip link and update button use their own listeners.
     */
    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

}
