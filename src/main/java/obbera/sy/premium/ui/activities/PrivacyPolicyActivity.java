/*
 * Downloads the privacy policy text for the stored user id and shows it as HTML. onCreate finds
 * the views and starts the request. The activity is its own DataLoader listener: a successful
 * response fills the text view and switches to the data state, while an error or failure shows the
 * error holder with a retry button that requests the policy again. showViews only toggles the data
 * and error containers and leaves the progress bar's visibility as it is.
 */
package obbera.sy.premium.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.WebServiceUrls;

public class PrivacyPolicyActivity extends ToolbarActivity implements DataLoader.OnJsonDataLoadedListener {
    private final static String TAG = "PrivacyPolicyActivity_TAG";

    private ContentLoadingProgressBar mPbLoading;
    private TextView mTvError;
    private Button mBtnErrorAction;
    private View mVData, mVErrorHolder, mVEmptyHolder;

    TextView main_txt;

    private void showError(int errorId, String errorMessage, String errorAction) {
        // set the error text
        mTvError.setText(errorMessage);
        // set the error action
        mBtnErrorAction.setText(errorAction);
        // set the error Id tag for the button
        mBtnErrorAction.setTag(errorId);
        // show the error
        showViews(ViewMode.ERROR);
    }

    /**
     * Each case sets only the data and error containers; in PROGRESS both are hidden and the
     * progress bar keeps whatever visibility it already had.
     */
    private void showViews(int viewMode) {
        // make sure the views are initialised
        if (mPbLoading == null || mVData == null || mVErrorHolder == null) {
            return;
        }
        switch (viewMode) {
            case ViewMode.PROGRESS:
                mVData.setVisibility(View.GONE);
                mVErrorHolder.setVisibility(View.GONE);
                break;

            case ViewMode.DATA:
                mVData.setVisibility(View.VISIBLE);
                mVErrorHolder.setVisibility(View.GONE);
                break;

            case ViewMode.ERROR:
                mVData.setVisibility(View.GONE);
                mVErrorHolder.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Html.fromHtml parses the server string as markup, so its tags become formatting; an empty
     * string leaves the text view empty.
     */
    void showPolicyText(String mainText) {
        showViews(ViewMode.DATA);
        main_txt.setText(Html.fromHtml(mainText));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    //init views of the activity
    void initViews() {
        // finding views by their Ids
        mPbLoading = (ContentLoadingProgressBar) findViewById(R.id.pb_loading);
        mVData = findViewById(R.id.data);
        mVErrorHolder = findViewById(R.id.error_holder);
        mVEmptyHolder = findViewById(R.id.empty_holder);

        // Tints the spinner with the primary colour; SRC_IN keeps the drawable's shape and
        // replaces its colour.
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);

        mTvError = (TextView) findViewById(R.id.tv_error);
        mBtnErrorAction = (Button) findViewById(R.id.btn_error_action);

        main_txt = (TextView) findViewById(R.id.tv_main_text);

        // setting click listener to the button
        mBtnErrorAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry switches to the loading state and then requests the policy again.
                // loadPrivacyPolicy(true) calls showViews(ViewMode.PROGRESS) once more.
                showViews(ViewMode.PROGRESS);
                loadPrivacyPolicy(true);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initViews();
        loadPrivacyPolicy(true);
    }

    /**
     * load privacy policy from server
     * @param withLoadingViews whether to switch to the loading state before loading
     */
    void loadPrivacyPolicy(boolean withLoadingViews) {
        // Passing false skips the state switch, so the current view stays as it is while the
        // request runs.
        if (withLoadingViews)
            showViews(ViewMode.PROGRESS);
        // The user id defaults to "0" when none is stored.
        String privacyPolicyUrl = WebServiceUrls.getGetPrivacyPolicy(SharedPreferencesManager.readFromPreferences(getApplicationContext(),
                "obbera.sy.premium.KEY_USER_ID", "0"));
        // This activity is passed as the listener, so the three callbacks below receive the
        // result; the request tag is an empty string.
        DataLoader.loadJsonDataGetWithProgress(PrivacyPolicyActivity.this, privacyPolicyUrl, PrivacyPolicyActivity.this,
                new ProgressDialog(this), Request.Priority.IMMEDIATE, "");
    }

    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject response) {
        String description = "";
        try {
            // If the response has no "data" key, the exception is only printed and the empty
            // default is shown as the policy text.
            description = response.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showPolicyText(description);
    }

    @Override
    public void onJsonDataLoadedWithError(int errorId, String errorMessage) {
        // The error id becomes the retry button's tag, but the retry listener reloads without
        // reading it.
        showError(errorId, errorMessage, getString(R.string.error_action_retry));
    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        // errorCode is passed to getString as a string resource id, so it has to name an existing
        // string resource or getString throws.
        showError(errorCode, getString(errorCode), getString(R.string.error_action_retry));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Shows the up arrow in the toolbar; a tap arrives in onOptionsItemSelected as
        // android.R.id.home and finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
