/*
 * Shows a body-measurement form (gender, birth date, weight, length, waist) for the service passed
 * as the "service" intent extra, and either activates the service or updates it depending on
 * whether its status is "ACT". onCreate builds the views, then loadData either fetches the user's
 * saved values or shows the blank form. Fetched JSON is parsed by JsonParser.json2Weight and
 * pushed into the spinner, birth-date field and three seek bars. Each seek bar holds tenths above
 * a fixed minimum, and onProgressChanged mirrors it as a decimal into its text field, which the
 * save handler parses back into an underscore-joined parameter string. showViews switches among
 * loading, form and error panels.
 */
package obbera.sy.premium.ui.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.ErrorCodes;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.ParamsConstants;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.model.Weight;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.DataLoader.OnJsonDataLoadedListener;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;

public class WeightProgramActivity extends ToolbarActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		DataLoader.OnJsonDataLoadedListener {
	private static final String TAG = "WeightProgramActivity_TAG";
	/**
	 * Seek bar offsets in tenths: progress 0 means weight 50.0, length 100.0 and waist 20.0,
	 * matching the texts set in initViews.
	 */
	private final int MINWEIGHT = 500;
	private final int MINLENGTH = 1000;
	private final int MINWAIST = 200;
	/**
	 * Read from the intent in onCreate; most methods read its status or bill code, so it must be
	 * set before initViews.
	 */
	private Service service;
	private ContentLoadingProgressBar mPbLoading;
	private View mVData;
	private View mVErrorHolder;
	private TextView mTvError;
	private Button mBtnErrorAction;
	private RadioButton brButtocks;
	private RadioButton brBelly;
	private Spinner mSpinner;
	private EditText mWeight;
	private EditText mLength;
	private EditText mWaist;
	private TextView mConcentration;
	private SeekBar mSeekBarWeight;
	private SeekBar mSeekBarLength;
	private SeekBar mSeekBarWaist;
	private View vroot;
	private Button btnSave;
	private Calendar myCalendar;
	private EditText mBirthDate;
	private String lang;
	/**
	 * Read in initViews; "3G" makes activation show a message dialog instead of the confirmation
	 * dialog.
	 */
	String connectionType;

	private void loadData(boolean showLoading) {
		if (showLoading) {
			showViews(ViewMode.PROGRESS);
		}
		// A missing preference falls back to "0", and a stored empty string is also turned into
		// "0".
		String idUser = SharedPreferencesManager.readFromPreferences(this,"obbera.sy.premium.KEY_USER_ID","0");
				if (idUser.equals("")) {
					idUser = "0";
				}

		// Only an "ACT" service has saved values to fetch; otherwise the blank form is shown at
		// once and no request is made.
		if (service.getStatus().equals("ACT")) {
			String url = WebServiceUrls.getGetMtservicesParams(idUser,
					service.getServiceBillCode());
			// No progress dialog here; the reply goes to this activity's listener methods, which
			// fill the form or show the error panel.
			DataLoader.loadJsonDataGet(this, url, this, Request.Priority.IMMEDIATE, getClass().getSimpleName());
		} else {
			showViews(ViewMode.DATA);

		}
	}

	/**
	 * Stores the error code in the button's tag so the retry click can read it back.
	 */
	private void showError(int mErrorCode, String errorText,
			String btnErrorText) {
		mTvError.setText(errorText);
		mBtnErrorAction.setText(btnErrorText);
		mBtnErrorAction.setTag(mErrorCode);
		showViews(ViewMode.ERROR);
	}

	private void showViews(int viewMode) {
		// Does nothing until initViews has found all three panels.
		if (mPbLoading != null && mVData != null && mVErrorHolder != null)
			switch (viewMode) {
			case ViewMode.PROGRESS:// Loading
				mPbLoading.setVisibility(View.VISIBLE);
				mVData.setVisibility(View.GONE);
				mVErrorHolder.setVisibility(View.GONE);
				break;
			case ViewMode.DATA:// Data
				mPbLoading.setVisibility(View.GONE);
				mVData.setVisibility(View.VISIBLE);
				mVErrorHolder.setVisibility(View.GONE);
				break;
			case ViewMode.ERROR:// Error
				mPbLoading.setVisibility(View.GONE);
				mVData.setVisibility(View.GONE);
				mVErrorHolder.setVisibility(View.VISIBLE);
				break;
			}
	}

	private void updateLabel() {

		String myFormat = "dd/MM/yyyy";
		// A picked date of 5 March 1990 becomes "05/03/1990", which is the text later put into the
		// activation parameters.
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

		mBirthDate.setText(sdf.format(myCalendar.getTime()));
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		String language = Locale.getDefault().getLanguage();
		super.attachBaseContext(LocaleHelper.onAttach(newBase, language));
		MultiDex.install(this);
	}

	void displayWeight(Weight weight) {
		showViews(ViewMode.DATA);
		// Gender codes start at 1 while spinner positions start at 0, so code 1 selects the first
		// entry; the save path adds 1 back.
		mSpinner.setSelection(weight.getGender() - 1);
		mBirthDate.setText("" + weight.getAge());
		// Inverse of onProgressChanged: a weight of 72.5 becomes 725 tenths minus 500, giving
		// progress 225. A changed progress fires onProgressChanged, which rewrites the matching
		// text field.
		mSeekBarWeight
				.setProgress((int) (weight.getWeight() * 10) - MINWEIGHT);
		mSeekBarLength
				.setProgress((int) (weight.getHeight() * 10) - MINLENGTH);
		mSeekBarWaist.setProgress((int) (weight.getWaist() * 10) - MINWAIST);
	}

	@SuppressWarnings("ConstantConditions")
	void initViews() {

		mPbLoading = (ContentLoadingProgressBar) findViewById(R.id.pb_loading);
		mVData = findViewById(R.id.data);
		mVErrorHolder = findViewById(R.id.error_holder);
		mTvError = (TextView) findViewById(R.id.tv_error);
		mBtnErrorAction = (Button) findViewById(R.id.btn_error_action);
		mBtnErrorAction.setOnClickListener(this);
		myCalendar = Calendar.getInstance();

		mSpinner = (Spinner) findViewById(R.id.spinner_gender);
		mBirthDate = (EditText) findViewById(R.id.et_birthdate);

		mWeight = (EditText) findViewById(R.id.tv_weight);
		mLength = (EditText) findViewById(R.id.tv_length);
		mWaist = (EditText) findViewById(R.id.tv_waist);

		mSeekBarWeight = (SeekBar) findViewById(R.id.sb_weight);
		mSeekBarLength = (SeekBar) findViewById(R.id.sb_length);
		mSeekBarWaist = (SeekBar) findViewById(R.id.sb_waist);
		mConcentration = (TextView) findViewById(R.id.tv_concentration);
		brButtocks = (RadioButton) findViewById(R.id.rb_buttocks);
		brBelly = (RadioButton) findViewById(R.id.rb_belly);
		connectionType = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.TYPE_2GOR3G", "2G");
		
		// For bill code "INNOPR1" the concentration label and both radio buttons are hidden, and
		// both save paths omit the concentration value for it.
		if (service.getServiceBillCode().equals("INNOPR1")) {
			mConcentration.setVisibility(View.GONE);
			brButtocks.setVisibility(View.GONE);
			brBelly.setVisibility(View.GONE);
		
		} else {
			mConcentration.setVisibility(View.VISIBLE);
			brButtocks.setVisibility(View.VISIBLE);
			brBelly.setVisibility(View.VISIBLE);
		}
		btnSave = (Button) findViewById(R.id.btn_save_update);
		btnSave.setText(service.getStatus().equals("ACT") ? getString(R.string.update)
				: getString(R.string.activate));

		btnSave.setOnClickListener(this);

		vroot = findViewById(R.id.v_root);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.Gender,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapter);

		// A null stored locale falls back to the device language through getSystemLanguage, which
		// assigns lang. "ar" switches the root view to right-to-left on API 17 and later.
		lang = PreferenceManager.getDefaultSharedPreferences(this).getString(
				ParamsConstants.SETTINGS_LOCALE, null);
		if (lang == null)
			getSystemLanguage();
		if (lang.equals("ar"))
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				vroot.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

		// These match seek bar progress 0, so the texts and bars agree before any data arrives.
		mWeight.setText("50.0");
		mLength.setText("100.0");
		mWaist.setText("20.0");

		mBirthDate.setOnClickListener(this);
		mSeekBarWeight.setOnSeekBarChangeListener(this);
		mSeekBarLength.setOnSeekBarChangeListener(this);
		mSeekBarWaist.setOnSeekBarChangeListener(this);

		// For an active service only weight and waist stay editable, which are the only values the
		// update request sends.
		if (service.getStatus().equals("ACT")) {
			mBirthDate.setEnabled(false);
			mSeekBarLength.setEnabled(false);
			mSpinner.setEnabled(false);
		} else {
			mBirthDate.setEnabled(true);
			mSeekBarLength.setEnabled(true);
			mSpinner.setEnabled(true);
		}

	}

	public void getSystemLanguage() {

		lang = Locale.getDefault().getLanguage();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.et_birthdate:
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker picker, int year, int month, int day) {
					// Stores the picked date, which also becomes the picker's start date the next
					// time it opens.
					myCalendar.set(year, month, day);
					updateLabel();
				}
			}, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.btn_error_action:
			// showError set this tag before the error panel became visible. Every code currently
			// leads to a fresh load.
			int errorCode = (Integer) mBtnErrorAction.getTag();
			switch (errorCode) {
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
		case R.id.btn_save_update:
			if (service.getStatus().equals("ACT")) { // update if service
														// activated
				String params1 = service.getServiceBillCode().equals("INNOPR1") ? ("17_"+(Float.parseFloat(mWeight
						.getText().toString()))) + "_" + Float.parseFloat(mWaist
						.getText().toString()) : "21_" + (Float.parseFloat(mWeight.getText().toString().split(" ")[0]) + "_" + Float.parseFloat(mWaist.getText().toString().split(" ")[0]));
				

				// update service
				String userId = SharedPreferencesManager.readFromPreferences(this,"obbera.sy.premium.KEY_USER_ID","0");
				// params1 carries only weight and waist. For "INNOPR1", fields "72.5" and "80.0"
				// give "17_72.5_80.0". Otherwise the prefix is "21_", and any text after a space
				// is dropped first. A non-numeric field makes parseFloat throw
				// NumberFormatException.
				String url = WebServiceUrls.getUpdateMtservicesParams(
						userId, service.getServiceBillCode(), params1);
				OnJsonDataLoadedListener onJsonDataLoadedListener = new OnJsonDataLoadedListener() {
					@Override
					public void onJsonDataLoadedSuccessfully(JSONObject response) {
						// On success the screen closes; errors only show a toast and leave the
						// form open for another try.
						Utils.showToast(WeightProgramActivity.this,
								getString(R.string.istelam_talabek_be_najah));
						finish();
					}

					@Override
					public void onJsonDataLoadedWithError(int errorCode,
							String errorMessage) {
						Utils.showToast(WeightProgramActivity.this,errorMessage);
					}

					@Override
					public void onJsonDataLoadingFailure(int errorCode) {
						Utils.showToast(WeightProgramActivity.this,errorCode);
					}
				};
				DataLoader.loadJsonDataGetWithProgress(this, url,
						onJsonDataLoadedListener,
						new ProgressDialog(WeightProgramActivity.this),
						Request.Priority.IMMEDIATE, getClass().getSimpleName());

			} else {
				// Built before the connection check but only shown on the non-"3G" path.
				AlertDialog diaBox = new AlertDialog.Builder(this,
						R.style.yourDialog).create();
				diaBox.setTitle(getString(R.string.activate_deactivate_popup));

				if (connectionType.equals("3G")) {
					// On "3G", activation stops here: the OK button only closes the message and no
					// request is sent.
					android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(
							this).create();
					alertDialog
							.setMessage(getString(R.string.massegetypeuser));
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});

					alertDialog.show();
				}

				else {

					// Lists the title, the duration in days and the price, so the user confirms
					// the cost before any request.
					diaBox.setMessage(service.getServiceTitle()
							+ "\n"
							+ getString(R.string.valid_for)
							+ " "
							+ service.getServiceSubscriptionDuration()
							+ " "
							+ getString(R.string.days)
							+ "\n"
							+ getString(R.string.confirm_service_activation)
							+ "("
							+ getString(R.string.cost_text)
							+ "s.p "
							+ service.getServicePrice() + ")?");
					diaBox.setButton(DialogInterface.BUTTON_POSITIVE,
							getString(R.string.btn_continue),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String params = "";
									if (service.getServiceBillCode().equals("INNOPR1")) {
									 // Activation params are gender, birth date, length, waist and
									 // weight joined by underscores, plus a suffix. Position 0,
									 // "05/03/1990", 170.0, 80.0 and 72.5 give
									 // "1_05/03/1990_170.0_80.0_72.5_17".
									 params = (mSpinner.getSelectedItemPosition() + 1)
												+ "_"+
												mBirthDate.getText().toString()+
												"_"+
												Float.parseFloat(mLength.getText().toString().split(" ")[0])+
												"_"+
												Float.parseFloat(mWaist
														.getText().toString().split(" ")[0])+
												"_"+
												Float.parseFloat(mWeight
														.getText().toString().split(" ")[0])+"_17";
									}
									
									else {

										// Belly maps to 1, and anything else, including neither
										// button being checked, maps to 2. The value is appended
										// after "_21_".
										int typeConcentration = 1;
										if (brBelly.isChecked())
											typeConcentration = 1;
										else
											typeConcentration = 2;
										
										params = (mSpinner
												.getSelectedItemPosition() + 1)
												+ "_"+
												mBirthDate.getText().toString()+
												"_"+
												Float.parseFloat(mLength.getText().toString().split(" ")[0])+
												"_"+
												Float.parseFloat(mWaist
														.getText().toString().split(" ")[0])+
												"_"+
												Float.parseFloat(mWeight
														.getText().toString().split(" ")[0]) + "_21_" + typeConcentration;
									}

									
									String userId = SharedPreferencesManager.readFromPreferences(WeightProgramActivity.this,"obbera.sy.premium.KEY_USER_ID","0");
									String url = WebServiceUrls
											.getActivateMtService(userId, service
													.getServiceBillCode(), params);

									OnJsonDataLoadedListener onJsonDataLoadedListener = new OnJsonDataLoadedListener() {
										@Override
										public void onJsonDataLoadedSuccessfully(
												JSONObject response) {
											Utils.showToast(WeightProgramActivity.this,
													getString(R.string.istelam_talabek_be_najah));
											finish();
										}

										@Override
										public void onJsonDataLoadedWithError(
												int errorCode,
												String errorMessage) {
											Utils.showToast(WeightProgramActivity.this,errorMessage);
										}

										@Override
										public void onJsonDataLoadingFailure(
												int errorCode) {
											Utils.showToast(WeightProgramActivity.this,errorCode);
										}
									};
									DataLoader
											.loadJsonDataGetWithProgress(
													WeightProgramActivity.this,
													url,
													onJsonDataLoadedListener,
													new ProgressDialog(
															WeightProgramActivity.this),
													Request.Priority.IMMEDIATE,
													getClass().getSimpleName());

								}
							});
					diaBox.setButton(DialogInterface.BUTTON_NEGATIVE,
							getString(R.string.btn_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					diaBox.show();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight_program);

		Intent intent = getIntent();
		service = (Service) intent.getSerializableExtra("service");

		initViews();
		// loadData runs after initViews so the loading views exist when showViews(ViewMode.PROGRESS) is called.
		loadData(true);

	}

	@Override
	protected void onDestroy() {
		VolleySingleton.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}

	@Override
	public void onJsonDataLoadedSuccessfully(JSONObject response) {
		// Parses the values fetched by loadData and fills the form, which also switches to the
		// form panel.
		Weight weight = JsonParser.json2Weight(response);
		displayWeight(weight);
	}

	@Override
	public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
		showError(errorCode, errorMessage, "Retry");
	}

	@Override
	public void onJsonDataLoadingFailure(int errorCode) {

		// A loading failure gets a fixed message, but the code still goes into the button tag for
		// the retry.
		showError(errorCode, "No Internet Connection", "Retry");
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
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The title comes from the service, so onCreate must have read it before this runs.
		setTitle(service.getServiceTitle());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.sb_weight:
			// Turns tenths back into a decimal: weight progress 225 gives (225 + 500) / 10 = 72.5.
			// Length and waist work the same way with 1000 and 200. This runs for both user drags
			// and setProgress calls.
			mWeight.setText("" + (progress + MINWEIGHT) / 10f);
			break;
		case R.id.sb_length:
			mLength.setText("" + (progress + MINLENGTH) / 10f);
			break;
		case R.id.sb_waist:
			mWaist.setText("" + (progress + MINWAIST) / 10f);
			break;

		}

	}

	/**
	 * Left empty: the text fields are updated on each progress change instead.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
