/*
 * Fetches a service's FAQ for the stored user and shows it in a list. onCreate wires the views and
 * calls loadData, which shows the spinner and requests the JSON. DataLoader then calls back with
 * success, a server error message, or a failure resource id. Any failure, including data that
 * cannot be parsed, shows the error panel, whose button calls loadData again.
 */
package obbera.sy.premium.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.WebServiceUrls;
import obbera.sy.premium.ui.adapters.FAQAdapter;

/**
 * The questions and answers of one service ("serviceId", "serviceName"); tapping a question shows
 * its answers under it.
 */
public class FAQActivity extends ToolbarActivity implements DataLoader.OnJsonDataLoadedListener, View.OnClickListener {

    private RecyclerView mRvList;
    /**
     * The loading and error states; loadData and the callbacks keep at most one of them visible.
     */
    private View mPbLoading, mVErrorHolder;
    private TextView mTvError;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        setTitle(getIntent().getStringExtra("serviceName"));
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mPbLoading = findViewById(R.id.pb_loading);
        mVErrorHolder = findViewById(R.id.error_holder);
        mTvError = (TextView) findViewById(R.id.tv_error);
        findViewById(R.id.btn_error_action).setOnClickListener(this);
        loadData();
    }

    private void loadData() {
        mPbLoading.setVisibility(View.VISIBLE);
        mVErrorHolder.setVisibility(View.GONE);
        // The user id defaults to "0" and the service id to 0 when none is saved or passed.
        String userId = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
        String url = WebServiceUrls.getGetFaq(userId, String.valueOf(getIntent().getIntExtra("serviceId", 0)));
        // The class's simple name serves as the request tag.
        DataLoader.loadJsonDataGet(this, url, this, Request.Priority.IMMEDIATE, getClass().getSimpleName());
    }

    private void showError(String message) {
        mPbLoading.setVisibility(View.GONE);
        mTvError.setText(message);
        mVErrorHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject response) {
        // Hidden first because on success nothing else hides it.
        mPbLoading.setVisibility(View.GONE);
        try {
            // Expects the list under "data"; a missing or non-array "data" throws JSONException,
            // which shows the parse error.
            mRvList.setAdapter(new FAQAdapter(JsonParser.json2FAQList(response.getJSONArray("data"))));
        } catch (JSONException e) {
            showError(getString(R.string.error_parse));
        }
    }

    @Override
    public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
        showError(errorMessage);
    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        // Here the code is a string resource id, turned into its text.
        showError(getString(errorCode));
    }

    @Override
    public void onClick(View v) {
        // Only the error panel's button is registered, so any click means retry.
        loadData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Adds the Up arrow, which onOptionsItemSelected answers by finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
