/*
 * Lets the user activate or update a subscription to the Service passed in the launching intent,
 * using either a last-period date or a baby birth date. onCreate reads the Service before
 * initViews, because initViews needs its status to label the save button. The radio buttons swap
 * which date row is shown, and each row opens a date picker that writes into its own Calendar and
 * text view. Pressing save either shows an information dialog when the stored network type is
 * "3G", or asks for confirmation and then sends a GET request whose parameter encodes the checked
 * radio button and its date. A successful response shows a toast and closes the activity.
 */
package obbera.sy.premium.ui.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.WebServiceUrls;

public class PregnantProgramActivity extends ToolbarActivity implements View.OnClickListener {
    // Views
    private ContentLoadingProgressBar mPbLoading;
    private TextView mTvError;
    private Button mBtnErrorAction;
    private View mVData, mVErrorHolder;
    private Button mBtnActivate;
    /**
     * Which of these two is checked decides both the visible date row and whether the request
     * parameter carries the 1_ or the 2_ prefix.
     */
    RadioButton cycleRadioButton, birthDateRadioButton;

    View lastPeriodDateView, babyBirthDateView;
    TextView lastPeriodDateText, babyBirthDateText;

    /**
     * Both start at the current time in initViews and change only through the date picker
     * callbacks in onClick.
     */
    Calendar lastPeriodCalendar, babyBirthCalendar;

    /**
     * Deserialized from the "service" intent extra in onCreate; its status, title, duration, price
     * and bill code feed the button label, the confirmation text and the request URL.
     */
    Service service;

    /**
     * Read once in initViews with "2G" as the default; only the exact value "3G" takes the branch
     * that sends no request.
     */
    String networkType;

    /**
     * show error view
     *
     * @param errorId      integer represent error Id
     * @param errorMessage error message to be shown
     * @param errorAction  Action to be shown
     */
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
     * show the required view and hide the other two
     *
     * @param viewMode the ViewMode to show
     */
    private void showViews(int viewMode) {
        // make sure the views are initialised
        if (mPbLoading == null || mVData == null || mVErrorHolder == null) {
            // Returning early avoids a NullPointerException if this runs before initViews has
            // looked up the views.
            return;
        }
        switch (viewMode) {
            // Exactly one of the three views is visible in each mode. Any other value leaves the visibility unchanged.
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
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper with the device's default language before
        // the activity uses it, then installs MultiDex for this context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    //init views of the activity
    void initViews() {
        // finding views by their Ids
        mPbLoading = (ContentLoadingProgressBar) findViewById(R.id.pb_loading);
        mVData = findViewById(R.id.data);
        mVErrorHolder = findViewById(R.id.error_holder);
        mTvError = (TextView) findViewById(R.id.tv_error);
        mBtnErrorAction = (Button) findViewById(R.id.btn_error_action);
        // setting click listener to the button
        mBtnErrorAction.setOnClickListener(this);

        mBtnActivate = (Button) findViewById(R.id.btn_save_update);
        // Only a status exactly equal to "ACT" gives the update label. This line dereferences
        // service, so onCreate must read the intent extra before calling initViews.
        mBtnActivate.setText(service.getStatus().equals("ACT") ? getString(R.string.update) : getString(R.string.activate));
        mBtnActivate.setOnClickListener(this);

        cycleRadioButton = (RadioButton) findViewById(R.id.rb_cycle);
        birthDateRadioButton = (RadioButton) findViewById(R.id.rb_birth_date);

        // Each listener acts only when its own button becomes checked, so the pair keeps exactly
        // one date row visible. They use the row views looked up a few lines below; setting a
        // listener does not fire it, so the rows are assigned before any toggle runs them.
        cycleRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    lastPeriodDateView.setVisibility(View.VISIBLE);
                    babyBirthDateView.setVisibility(View.GONE);
                }
            }
        });

        birthDateRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    lastPeriodDateView.setVisibility(View.GONE);
                    babyBirthDateView.setVisibility(View.VISIBLE);
                }
            }
        });

        lastPeriodDateView = findViewById(R.id.v_last_period_date);
        babyBirthDateView = findViewById(R.id.v_baby_birth_date);

        lastPeriodDateText = (TextView) findViewById(R.id.tv_last_period_date);
        babyBirthDateText = (TextView) findViewById(R.id.tv_baby_birth_date);

        // Calendar.getInstance gives the current date and time in the default time zone, so each
        // picker first opens on today.
        lastPeriodCalendar = Calendar.getInstance();
        babyBirthCalendar = Calendar.getInstance();

        lastPeriodDateView.setOnClickListener(this);
        babyBirthDateView.setOnClickListener(this);

        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Both labels are formatted from babyBirthCalendar; lastPeriodCalendar was created at the
        // same moment, so both show the current date in day/month/year form.
        lastPeriodDateText.setText(mSimpleDateFormat.format(babyBirthCalendar.getTime()));
        babyBirthDateText.setText(mSimpleDateFormat.format(babyBirthCalendar.getTime()));

        networkType = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.TYPE_2GOR3G", "2G");
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // Handles the two date rows and the save button; any other view id falls through the
        // switch with no effect.
        switch (v.getId()) {
            case R.id.v_last_period_date:
                // The picker opens on the calendar's stored year, month and day, so reopening it
                // shows the last chosen date.
                new DatePickerDialog(PregnantProgramActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months count from 0 just like Calendar.MONTH, so month is
                        // stored unchanged; the time of day stays as it was.
                        lastPeriodCalendar.set(Calendar.YEAR, year);
                        lastPeriodCalendar.set(Calendar.MONTH, month);
                        lastPeriodCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        lastPeriodDateText.setText(mSimpleDateFormat.format(lastPeriodCalendar.getTime()));
                    }
                }, lastPeriodCalendar.get(Calendar.YEAR), lastPeriodCalendar.get(Calendar.MONTH), lastPeriodCalendar.get(Calendar.DAY_OF_MONTH)).
                        show();

                break;

            case R.id.v_baby_birth_date:
                new DatePickerDialog(PregnantProgramActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Same update as the last-period picker, applied to the birth-date
                        // calendar and label.
                        babyBirthCalendar.set(Calendar.YEAR, year);
                        babyBirthCalendar.set(Calendar.MONTH, month);
                        babyBirthCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        babyBirthDateText.setText(mSimpleDateFormat.format(babyBirthCalendar.getTime()));
                    }
                }, babyBirthCalendar.get(Calendar.YEAR), babyBirthCalendar.get(Calendar.MONTH), babyBirthCalendar.get(Calendar.DAY_OF_MONTH)).
                        show();
                break;

            case R.id.btn_save_update:
                // Created up front but shown only on the non-3G path below.
                final AlertDialog dialog = new AlertDialog.Builder(PregnantProgramActivity.this, R.style.yourDialog).create();
                dialog.setTitle(getString(R.string.activate_deactivate_popup));

                // On "3G" the activation request is never sent, and the OK button does nothing.
                if (networkType.equals("3G")) {
                    android.support.v7.app.AlertDialog.Builder builder =
                            new android.support.v7.app.AlertDialog
                                    .Builder(this);

                    final android.support.v7.app.AlertDialog alert = builder.create();

                    alert.setMessage(getString(R.string.massegetypeuser));
                    alert.setButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE,
                            getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                }
                            });

                    alert.show();

                } else {
                    // Builds the confirmation text: service title, validity in days, the
                    // confirmation question, then the price after the cost label and "s.p".
                    String confirm = service.getServiceTitle() + "\n" + getString(R.string.valid_for) +
                            " " + service.getServiceSubscriptionDuration() + " " + getString(R.string.days) + "\n"
                            + getString(R.string.confirm_service_activation)
                            + "(" + getString(R.string.cost_text) + "s.p " + service.getServicePrice() + ")?";

                    dialog.setMessage(confirm);

                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String parameter = "";
                            // The prefix 1 marks a last-period date and 2 a birth date. The month
                            // gets 1 added because Calendar.MONTH counts from 0, and nothing is
                            // zero padded, so day 7 with Calendar.MONTH 0 becomes
                            // "PARAM_TEXT=1_7-1-" followed by the year.
                            if (cycleRadioButton.isChecked())
                                parameter = "PARAM_TEXT=1_" + lastPeriodCalendar.get(Calendar.DAY_OF_MONTH) +
                                        "-" + (lastPeriodCalendar.get(Calendar.MONTH) + 1)
                                        + "-" + lastPeriodCalendar.get(Calendar.YEAR);
                            else
                                parameter = "PARAM_TEXT=2_" + babyBirthCalendar.get(Calendar.DAY_OF_MONTH) +
                                        "-" + (babyBirthCalendar.get(Calendar.MONTH) + 1)
                                        + "-" + babyBirthCalendar.get(Calendar.YEAR);

                            // Falls back to "0" when no user id has been stored.
                            String userId = SharedPreferencesManager.readFromPreferences(PregnantProgramActivity.this,
                                    "obbera.sy.premium.KEY_USER_ID", "0");
                            String subscribeUrl = WebServiceUrls.getActivateMtService(userId, service.getServiceBillCode(), parameter);
                            // The request runs with a new ProgressDialog at immediate priority,
                            // tagged with this class's simple name; one of the three callbacks
                            // below runs when it ends.
                            DataLoader.loadJsonDataGetWithProgress(PregnantProgramActivity.this, subscribeUrl, new DataLoader.OnJsonDataLoadedListener() {
                                @Override
                                public void onJsonDataLoadedSuccessfully(JSONObject jsonObject) {
                                    Utils.showToast(PregnantProgramActivity.this, getString(R.string.istelam_talabek_be_najah));
                                    // The screen closes only after success; error and failure just
                                    // show a toast and leave it open so the user can press save
                                    // again.
                                    finish();
                                }

                                @Override
                                public void onJsonDataLoadedWithError(int errorID, String errorMsg) {
                                    Utils.showToast(PregnantProgramActivity.this, errorMsg);
                                }

                                @Override
                                public void onJsonDataLoadingFailure(int errorCode) {
                                    Utils.showToast(PregnantProgramActivity.this, errorCode);
                                }
                            }, new ProgressDialog(PregnantProgramActivity.this), Request.Priority.IMMEDIATE,
                                    getClass().getSimpleName());
                        }
                    });

                    // The empty handler still lets the AlertDialog button dismiss the dialog, so
                    // cancelling sends nothing.
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    dialog.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the view
        setContentView(R.layout.activity_pregnant_program);
        // Must run before initViews, which reads the service status to label the save button.
        service = (Service) getIntent().getSerializableExtra("service");

        initViews();
    }

    //Implemented methods
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's home arrow, enabled in onPostCreate, closes the activity.
        if (id == android.R.id.home) {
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
        // A fixed string rather than a string resource, so the title stays the same whatever
        // locale attachBaseContext applied.
        setTitle("لأنه الأغلى");
    }
}
