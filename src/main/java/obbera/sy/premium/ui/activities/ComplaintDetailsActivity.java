/*
 * Shows one complaint fetched from the web service. onCreate resolves the complaint id from saved
 * state or from intent extras, then loadData sends the request, and the inner handler either fills
 * the text views or shows the error panel with a retry button. showViews switches among three
 * exclusive panels (progress, data, error) and is the only place their visibility changes.
 * showError stores the error code as the retry button's tag so onClick can read it back. Requests
 * carry TAG so onStop can cancel any still in flight.
 */
package obbera.sy.premium.ui.activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;

import java.util.Locale;

import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.ErrorCodes;
import obbera.sy.premium.helpers.ExtrasConstants;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.Complaint;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;

public class ComplaintDetailsActivity extends NavDrawerActivity implements View.OnClickListener {
	
	/**
	 * Attached to every request from this screen; onStop cancels by it, so it must match what
	 * loadData passes.
	 */
	private static final String TAG = "ComplaintDetailsActivity_TAG";
	
	private static final String KEY_COMPLAINT_ID = "KEY_COMPLAINT_ID";
	
	// Views
	private ContentLoadingProgressBar mPbLoading;
	private View mVData;
	private View mVErrorHolder;
	private TextView mTvTitle;
	private TextView mTvDate;
	private TextView mTvText;
	private TextView mTvStatus;
	private TextView mTvAlternativeNumber;
	private Button mBtnErrorAction;
	
	private TextView mTvError;
	
	// Attributes
	private String mComplaintId;
	
	/**
	 * Passes the base context through LocaleHelper with the device's default language before any
	 * resources are read, then installs MultiDex for this context.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		String language = Locale.getDefault().getLanguage();
		super.attachBaseContext(LocaleHelper.onAttach(newBase, language));
		MultiDex.install(this);
    }

	@Override
	protected int getSelectedDrawerItem() {
		return -1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_error_action:
			// The tag was stored by showError as a boxed int. Both branches do the same thing:
			// switch to the progress panel and reload.
			int requestId = (int) mBtnErrorAction.getTag();
			switch (requestId) {
			case ErrorCodes.CONNECTION_ERROR:
				showViews(ViewMode.PROGRESS);
				loadData(true);
				break;

			default:
				showViews(ViewMode.PROGRESS);
				loadData(true);
				break;
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_details);
		
		init();
		
		// A fresh launch reads the id from the intent, and a recreated activity reads the copy
		// saved in onSaveInstanceState. With no extras the id stays null and is still passed to
		// the URL builder.
		if(savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if(extras != null) {
				mComplaintId = extras.getString(ExtrasConstants.COMPLAINT_ID);
			}
		} else {
			mComplaintId = savedInstanceState.getString(KEY_COMPLAINT_ID);
		}
		
		loadData(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		String title = getResources().getString(R.string.title_activity_complaint_details);
		setTitle(title);
	}

	@Override
	public void onRestart() {
		// Finishing here means that returning to this screen after it was stopped closes it
		// instead of showing it again.
		super.onRestart();
		finish();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString(KEY_COMPLAINT_ID, mComplaintId);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Drops unanswered requests tagged with TAG, so their handlers do not update this
		// activity's views after it stops.
		VolleySingleton.getInstance().cancelPendingRequests(TAG);
	}
	
	private void init() {
		mPbLoading = (ContentLoadingProgressBar) findViewById(R.id.pb_loading);
		mVData = findViewById(R.id.data);
		mVErrorHolder = findViewById(R.id.error_holder);
		
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvDate = (TextView) findViewById(R.id.tv_date);
		mTvText = (TextView) findViewById(R.id.tv_text);
		mTvStatus = (TextView) findViewById(R.id.tv_status);
		mTvAlternativeNumber = (TextView) findViewById(R.id.tv_alternative_number);
		
		// SRC_IN keeps the spinner's shape and replaces its color with the primary color.
		mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
		
		mTvError = (TextView) findViewById(R.id.tv_error);
		mBtnErrorAction = (Button) findViewById(R.id.btn_error_action);
		mBtnErrorAction.setOnClickListener(this);
	}
	
	/**
	 * showLoading only decides whether the progress panel appears first; the request is sent
	 * either way. The user id comes from shared preferences, with a fallback default when none is
	 * stored.
	 */
	private void loadData(boolean showLoading) {
		if(showLoading) {
			showViews(ViewMode.PROGRESS);
		}
		
		String userId = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
		String url = WebServiceUrls.getGetComplaintDetails(userId, mComplaintId);
		GetComplaintDetailsRequestHandler requestHandler = new GetComplaintDetailsRequestHandler();
		DataLoader.loadJsonDataGet(this, url, requestHandler, Request.Priority.IMMEDIATE, TAG);
	}
	
	private void showData(Complaint complaint) {
		showViews(ViewMode.DATA);
		
		mTvTitle.setText(complaint.getTitle());
		mTvDate.setText(complaint.getDate());
		mTvText.setText(complaint.getText());
		mTvStatus.setText(complaint.getStatus());
		mTvAlternativeNumber.setText(complaint.getAlternativeNumber());
	}
	
	private void showError(int errorCode, String errorMessage, String actionName) {
		mTvError.setText(errorMessage);
		mBtnErrorAction.setText(actionName);
		mBtnErrorAction.setTag(errorCode);
		
		showViews(ViewMode.ERROR);
	}
	
	private void showViews(int viewMode) {
		// Returns silently until init has bound the panels.
		if(mPbLoading == null || mVData == null || mVErrorHolder == null) {
			// Views not initialized
			return;
		}
		
		switch (viewMode) {
		case ViewMode.PROGRESS:
			mPbLoading.setVisibility(View.VISIBLE);
			mVData.setVisibility(View.GONE);
			mVErrorHolder.setVisibility(View.GONE);
			break;
			
		case ViewMode.DATA:
			mPbLoading.setVisibility(View.GONE);
			mVData.setVisibility(View.VISIBLE);
			mVErrorHolder.setVisibility(View.GONE);
			break;
			
		case ViewMode.ERROR:
			mPbLoading.setVisibility(View.GONE);
			mVData.setVisibility(View.GONE);
			mVErrorHolder.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Receives the three outcomes of the request: a parsed success, a server-reported error with
	 * its own message, or a failure whose code is also used as a string resource id for the
	 * message.
	 */
	private class GetComplaintDetailsRequestHandler implements DataLoader.OnJsonDataLoadedListener {

		@Override
		public void onJsonDataLoadedSuccessfully(JSONObject jsonObject) {
			Complaint complaint = JsonParser.json2ComplaintDetails(jsonObject);
			showData(complaint);
		}

		@Override
		public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
			showError(errorCode, errorMessage, getString(R.string.error_action_retry));
		}

		@Override
		public void onJsonDataLoadingFailure(int errorCode) {
			showError(errorCode, getString(errorCode), getString(R.string.error_action_retry));
		}
	}
}
