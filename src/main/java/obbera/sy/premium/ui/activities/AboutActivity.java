/*
 * Shows an about screen for the app. On create it binds views and requests contact information
 * from the web service, switching between a loading layout, the data view and an error holder as
 * the request moves along. The activity is the listener for that request. On success it parses the
 * reply's "data" object into a ContactUsInfo and keeps it in a field; that object then supplies
 * the description text, the four social buttons' links and the share text. A separate button
 * checks for updates through its own anonymous listener, stores the returned link in
 * PremiumApplication.APP_LINK and shows it in a dialog with clickable links.
 */
package obbera.sy.premium.ui.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.AppUpdateInfo;
import obbera.sy.premium.model.ContactUsInfo;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;

public class AboutActivity extends ToolbarActivity implements View.OnClickListener,
        DataLoader.OnJsonDataLoadedListener {

    private static final String TAG = "AboutActivity_TAG";
    /**
     * Four social buttons. bindViews registers this activity as their click listener, and each
     * click opens the matching link from mContactUsInfo.
     */
    private ImageButton facebook, youtube, twitter, obbera;
    private ContentLoadingProgressBar mPbLoading;
    private View mVData;
    private View mVErrorHolder;
    private View mVEmptyHolder;
    private TextView mTvError;
    private Button mBtnErrorAction;
    /**
     * Set only by showContactUs. shareAboutApp does nothing while it is null, and the
     * social-button clicks read their URLs from it.
     */
    private ContactUsInfo mContactUsInfo;
    private MenuItem mItemShare;
    /**
     * Wrapper layout that showViews shows and hides for the loading state, rather than the
     * progress bar itself.
     */
    private RelativeLayout loadingLayout;
    private TextView appVersion, appDescription;
    private Button mBtnCheckUpdate;

    /**
     * Builds a plain-text ACTION_SEND with the app name as the subject. The body has four lines:
     * the app name, the description with its HTML turned into styled text, a download label and a
     * fixed link. A chooser then lets the user pick the target app.
     */
    private void shareAboutApp() {
        if (mContactUsInfo != null) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String shareText = getString(R.string.app_name) + "\n" + Html.fromHtml(mContactUsInfo.getAppDescription()) + "\n" + getString(R.string.download_link) + "\nhttp://app.example/a/SGA";
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
        }
    }

    /**
     * Puts the message and button label on the error holder and stores taskId as the button's tag
     * before switching to the error state.
     */
    private void showError(int taskId, String errorText, String btnText) {
        mTvError.setText(errorText);
        mBtnErrorAction.setText(btnText);
        mBtnErrorAction.setTag(taskId);
        showViews(ViewMode.ERROR);
    }

    private void showViews(int viewMode) {
        // Returns without change until bindViews has run, because these fields stay null before
        // then.
        if (mPbLoading == null || mVData == null || mVErrorHolder == null)
            return;

        // After each of the three known modes, exactly one of the loading layout, the data view
        // and the error holder is visible. Any other value leaves visibility unchanged.
        switch (viewMode) {
            case ViewMode.PROGRESS:
                loadingLayout.setVisibility(View.VISIBLE);
                mVData.setVisibility(View.GONE);
                mVErrorHolder.setVisibility(View.GONE);
                break;
            case ViewMode.DATA:
                loadingLayout.setVisibility(View.GONE);
                mVData.setVisibility(View.VISIBLE);
                mVErrorHolder.setVisibility(View.GONE);
                break;
            case ViewMode.ERROR:
                loadingLayout.setVisibility(View.GONE);
                mVData.setVisibility(View.GONE);
                mVErrorHolder.setVisibility(View.VISIBLE);
                break;
        }
    }

    void showContactUs(ContactUsInfo result) {
        mContactUsInfo = result;
        showViews(ViewMode.DATA);
        // onJsonDataLoadedSuccessfully passes only a parsed object.
        appDescription.setText(Html.fromHtml(result.getAppDescription()));
        // The version label's resource text is followed directly by APP_VERSION, with no separator
        // added here.
        appVersion.setText(getResources().getText(R.string.txt_app_version) + PremiumApplication.getInstance().APP_VERSION);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context through LocaleHelper with the device's default language
        // before handing it to the superclass, then installs MultiDex on this activity.
        super.attachBaseContext(LocaleHelper
                .onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    /**
     * Reads the stored user id, falling back to "0" when none is saved. The request tag is the
     * class's simple name, which onDestroy cancels.
     */
    void loadContactUs(boolean showProgress) {
        if (showProgress)
            showViews(ViewMode.PROGRESS);
        String url = WebServiceUrls.getGetContactUs(SharedPreferencesManager.readFromPreferences(AboutActivity.this, "obbera.sy.premium.KEY_USER_ID", "0"));
        // The result returns through this activity's own three OnJsonDataLoadedListener methods.
        DataLoader.loadJsonDataGet(this, url, this, Request.Priority.IMMEDIATE, this.getClass().getSimpleName());
    }

    /**
     * Must run after setContentView, since every view is looked up by id. It also tints the
     * spinner with the primary color and registers this activity as the click listener for the
     * error, social and update buttons.
     */
    void bindViews() {
        mPbLoading = (ContentLoadingProgressBar) findViewById(R.id.pb_loading);
        mVData = findViewById(R.id.data);
        mVErrorHolder = findViewById(R.id.error_holder);
        mVEmptyHolder = findViewById(R.id.empty_holder);
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        mTvError = (TextView) findViewById(R.id.tv_error);
        mBtnErrorAction = (Button) findViewById(R.id.btn_error_action);
        loadingLayout = (RelativeLayout) findViewById(R.id.l_pb_loading);
        appVersion = (TextView) findViewById(R.id.tv_app_version);
        appDescription = (TextView) findViewById(R.id.tv_app_description);
        facebook = (ImageButton) findViewById(R.id.imgbtn_soc_facebook);
        twitter = (ImageButton) findViewById(R.id.imgbtn_soc_twitter);
        youtube = (ImageButton) findViewById(R.id.imgbtn_soc_youtube);
        obbera = (ImageButton) findViewById(R.id.imgbtn_soc_obbera);
        mBtnErrorAction.setOnClickListener(this);
        facebook.setOnClickListener(this);
        youtube.setOnClickListener(this);
        twitter.setOnClickListener(this);
        obbera.setOnClickListener(this);
        mBtnCheckUpdate = (Button) findViewById(R.id.btn_check_update);
        mBtnCheckUpdate.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry after an error reloads the contact information with the loading layout shown.
            case R.id.btn_error_action:
                showViews(ViewMode.PROGRESS);
                loadContactUs(true);
                break;
            // Each social button passes its URL from mContactUsInfo to an ACTION_VIEW intent, so
            // the system picks the app that handles it.
            case R.id.imgbtn_soc_youtube:
                Intent youtube = new Intent(Intent.ACTION_VIEW);
                youtube.setData(Uri.parse(mContactUsInfo.getYoutube()));
                startActivity(youtube);
                break;
            case R.id.imgbtn_soc_twitter:
                Intent twitter = new Intent(Intent.ACTION_VIEW);
                twitter.setData(Uri.parse(mContactUsInfo.getTwitter()));
                startActivity(twitter);
                break;
            case R.id.imgbtn_soc_obbera:
                Intent obbera = new Intent(Intent.ACTION_VIEW);
                obbera.setData(Uri.parse(mContactUsInfo.getObberaWebsite()));
                startActivity(obbera);
                break;
            case R.id.imgbtn_soc_facebook:
                Intent face = new Intent(Intent.ACTION_VIEW);
                face.setData(Uri.parse(mContactUsInfo.getFacebook()));
                startActivity(face);
                break;
            case R.id.btn_check_update:
                // Reads the user id with "0" as the default. If the read yields null, the first
                // branch puts "0" in the update-check URL; otherwise the stored id is used. Both
                // branches attach listeners with the same behaviour.
                String userId = SharedPreferencesManager.readFromPreferences(getApplicationContext(), "obbera.sy.premium.KEY_USER_ID", "0");
                if (userId == null) {
                    // Unlike the contact request, this call shows a new ProgressDialog while
                    // loading and reports to an anonymous listener instead of this activity.
                    DataLoader.loadJsonDataGetWithProgress(this, WebServiceUrls.getCheckForUpdate("0"), new DataLoader.OnJsonDataLoadedListener() {
                        @Override
                        public void onJsonDataLoadedSuccessfully(JSONObject response) {
                            AppUpdateInfo appUpdateInfo = JsonParser.json2CheckUpdate(response);
                            // A null parse result shows nothing. Otherwise the version URL is
                            // saved app-wide and displayed under the new-update text.
                            if (appUpdateInfo != null) {
                                PremiumApplication.APP_LINK = appUpdateInfo.getVersionUrl();
                                SpannableString linkString = new SpannableString(getString(R.string.txt_new_update) + "\n" + appUpdateInfo.getVersionUrl());
                                // Linkify only marks the URL as a link span. The movement method
                                // set after show() is what makes it clickable, and it has to come
                                // after show() because the dialog builds its message TextView when
                                // it is shown.
                                Linkify.addLinks(linkString, Linkify.ALL);
                                AlertDialog noThingDialog = new AlertDialog.Builder(AboutActivity.this, R.style.yourDialog)
                                        .setNegativeButton(android.R.string.cancel, null)
                                        .setMessage(linkString).create();
                                noThingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @TargetApi(Build.VERSION_CODES.M)
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                    }
                                });
                                noThingDialog.show();
                                ((TextView) noThingDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }

                        @Override
                        public void onJsonDataLoadedWithError(int errorCode, String error) {
                            // A reply carrying an error message shows that message in a dialog.
                            Utils.showDialog(AboutActivity.this, error);
                        }

                        @Override
                        public void onJsonDataLoadingFailure(int errorCode) {
                            // A load failure passes only the error code to Utils.showDialog.
                            Utils.showDialog(AboutActivity.this, errorCode);
                        }
                    }, new ProgressDialog(this), Request.Priority.IMMEDIATE, this.getClass().getSimpleName());

                } else {
                    DataLoader.loadJsonDataGetWithProgress(this, WebServiceUrls.getCheckForUpdate(userId), new DataLoader.OnJsonDataLoadedListener() {
                        @Override
                        public void onJsonDataLoadedSuccessfully(JSONObject response) {
                            AppUpdateInfo appUpdateInfo = JsonParser.json2CheckUpdate(response);
                            if (appUpdateInfo != null) {
                                PremiumApplication.APP_LINK = appUpdateInfo.getVersionUrl();
                                SpannableString linkString = new SpannableString(getString(R.string.txt_new_update) + "\n" + appUpdateInfo.getVersionUrl());
                                Linkify.addLinks(linkString, Linkify.ALL);
                                AlertDialog noThingDialog = new AlertDialog.Builder(AboutActivity.this, R.style.yourDialog)
                                        .setNegativeButton(android.R.string.cancel, null)
                                        .setMessage(linkString).create();
                                noThingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @TargetApi(Build.VERSION_CODES.M)
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                    }
                                });
                                noThingDialog.show();
                                ((TextView) noThingDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }

                        @Override
                        public void onJsonDataLoadedWithError(int errorCode, String error) {
                            Utils.showDialog(AboutActivity.this, error);
                        }

                        @Override
                        public void onJsonDataLoadingFailure(int errorCode) {
                            Utils.showDialog(AboutActivity.this, errorCode);
                        }
                    }, new ProgressDialog(this), Request.Priority.IMMEDIATE, this.getClass().getSimpleName());

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Views are bound before loadContactUs so that showViews finds them non-null and the
        // loading state actually appears.
        bindViews();
        loadContactUs(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share item from this menu is handled in onOptionsItemSelected, which calls
        // shareAboutApp.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending contact and update requests, queued under the class's simple name.
        VolleySingleton.getInstance().cancelPendingRequests(getClass().getSimpleName());
        super.onDestroy();
    }

    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject response) {
        ContactUsInfo contactUsInfo = null;
        try {
            // The contact fields sit under the reply's "data" key, and JsonParser receives only
            // that inner object.
            contactUsInfo = JsonParser.json2ContactUs(response.getJSONObject("data"));
        } catch (JSONException e) {
            // A reply without the "data" object shows the parse error with a retry.
            e.printStackTrace();
            showError(R.string.error_parse, getString(R.string.error_parse), getString(R.string.error_action_retry));
            return;
        }
        showContactUs(contactUsInfo);
    }

    @Override
    public void onJsonDataLoadedWithError(int errorCode, String error) {
        // Shows the server's error text with a retry button, which reloads the contact
        // information.
        showError(errorCode, error, getString(R.string.error_action_retry));
    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        // errorCode is used as a string resource id here, so every failure code passed in must
        // name a string resource.
        showError(errorCode, getString(errorCode), getString(R.string.error_action_retry));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onPostCreate arrives here as android.R.id.home and closes the
        // screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_share) {
            shareAboutApp();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Turns on the up arrow, which onOptionsItemSelected handles by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
