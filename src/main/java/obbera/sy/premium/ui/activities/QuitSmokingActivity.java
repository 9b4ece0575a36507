/*
 * Lets the user enter quit-smoking details (a quit date, cigarettes per day, cigarettes per packet
 * and a packet price) for the Service passed in the launching intent. It then either activates
 * that service or updates its stored values on the server. onCreate reads the service, initViews
 * binds views and listeners, and loadData fetches stored values only for an "ACT" service, which
 * feed back through this activity's listener into showData. The quitDate calendar and the two seek
 * bar labels are shared state: the picker, showData and the seek bars write them, and the save
 * button reads them into an underscore-separated parameter string.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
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
import obbera.sy.premium.model.Smoking;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.WebServiceUrls;

public class QuitSmokingActivity extends ToolbarActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DataLoader.OnJsonDataLoadedListener {

    /**
     * The bar positions are mirrored into the labels below by onProgressChanged; the save path
     * parses the labels, not the bars.
     */
    SeekBar seekBarCigarettePerDay, seekBarCigarettePerPacket;
    TextView textCigarettePerDay, textCigarettePerPacket;
    View viewQuitSmokingDate;
    TextView textQuitSmokingDate;
    /**
     * Created as the current time in initViews, then overwritten field by field by the date picker
     * and by showData; only its day, month and year are ever sent.
     */
    Calendar quitDate;
    /**
     * Read from preferences with "2G" as the default; the value "3G" makes the activate path show
     * a notice instead of sending a request.
     */
    String connectionType;
    /**
     * Deserialized from the "service" extra in onCreate before initViews reads its status; a
     * status of "ACT" selects the update path throughout this class.
     */
    Service service;
    /**
     * Added to the seek bar progress in onProgressChanged; at 0 the label shows the progress
     * unchanged.
     */
    final int defaultValue = 0;
    private static final String TAG = "QuitSmokingActivity_TAG";
    private Button mBtnActivate;
    private EditText mPacketPrice;
    // loading views
    private ContentLoadingProgressBar mPbLoading;
    private View mVData;
    private View mVErrorHolder;
    private TextView mTvError;
    private TextView mTvEmpty;
    private Button mBtnErrorAction;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper.onAttach with the device's default language
        // code before the activity uses it, then installs MultiDex on this activity.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    /**
     * Must run after service is set, because it reads service.getStatus() to label the save button
     * "update" for "ACT" and "activate" otherwise. It registers this activity as the click
     * listener of the error action, save and date views and as the change listener of both seek
     * bars.
     */
    void initViews() {
        mPbLoading = (ContentLoadingProgressBar) findViewById(R.id.pb_loading);
        mVData = findViewById(R.id.data);
        mVErrorHolder = findViewById(R.id.error_holder);
        mTvError = (TextView) findViewById(R.id.tv_error);
        mBtnErrorAction = (Button) findViewById(R.id.btn_error_action);

        mBtnErrorAction.setOnClickListener(this);

        mBtnActivate = (Button) findViewById(R.id.btn_save_update);
        mBtnActivate.setText(service.getStatus().equals("ACT") ? getString(R.string.update) : getString(R.string.activate));
        mBtnActivate.setOnClickListener(this);

        mPacketPrice = (EditText) findViewById(R.id.et_PacketPrice);
        seekBarCigarettePerDay = (SeekBar) findViewById(R.id.sb_cigarette_per_day);
        seekBarCigarettePerPacket = (SeekBar) findViewById(R.id.sb_cigarette_per_packet);
        textCigarettePerDay = (TextView) findViewById(R.id.tv_cigarette_per_day);
        textCigarettePerPacket = (TextView) findViewById(R.id.tv_cigarette_per_packet);
        viewQuitSmokingDate = findViewById(R.id.v_quit_smoking_date);
        textQuitSmokingDate = (TextView) findViewById(R.id.tv_quit_smoking_date);
        connectionType = SharedPreferencesManager.readFromPreferences(this,
                "obbera.sy.premium.TYPE_2GOR3G", "2G");
        // Defaults the quit date to now, so saving without picking a date sends the current day,
        // month and year.
        quitDate = Calendar.getInstance();

        viewQuitSmokingDate.setOnClickListener(this);
        seekBarCigarettePerDay.setOnSeekBarChangeListener(this);
        seekBarCigarettePerPacket.setOnSeekBarChangeListener(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_quit_smoking_date:
                // The picker opens on the current quitDate; monthOfYear is 0-based like
                // Calendar.MONTH, so it is stored unchanged and only the displayed dd/MM/yyyy text
                // shows a 1-based month.
                new DatePickerDialog(QuitSmokingActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        quitDate.set(Calendar.YEAR, year);
                        quitDate.set(Calendar.MONTH, monthOfYear);
                        quitDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        textQuitSmokingDate.setText(sdf.format(quitDate.getTime()));
                    }
                }, quitDate.get(Calendar.YEAR), quitDate.get(Calendar.MONTH), quitDate.get(Calendar.DAY_OF_MONTH)).show();

                break;
            case R.id.btn_save_update:
                // Status "ACT" means the service is already active, so the values go straight to
                // the update endpoint with no confirmation dialog.
                if (service.getStatus().equals("ACT")) {
                    Float packetPrice;
                    // An empty price field sends 0.0; otherwise only the text before the first
                    // space is parsed, so "12.5 x" gives 12.5.
                    if (mPacketPrice.getText().toString().equals("")) {
                        packetPrice = 0.0f;
                    } else {
                        packetPrice = Float.parseFloat(mPacketPrice.getText().toString().split(" ")[0]);
                    }
                    // Joined as day, 1-based month, year, per day, per packet and price. The
                    // counts are re-parsed from the labels as floats, so with day 5,
                    // Calendar.MONTH 2, both labels at 20 and an empty price the string begins
                    // 5_3_ and ends _20.0_20.0_0.0.
                    String params = quitDate.get(Calendar.DAY_OF_MONTH) + "_"
                            + (quitDate.get(Calendar.MONTH) + 1) + "_"
                            + quitDate.get(Calendar.YEAR) + "_"
                            + Float.parseFloat(textCigarettePerDay.getText().toString().split(" ")[0])
                            + "_" + Float.parseFloat(textCigarettePerPacket.getText().toString().split(" ")[0])
                            + "_" + packetPrice;
                    // Uses its own listener, not this activity's, so the reply is never parsed as
                    // Smoking data: success shows a toast and closes the screen, while errors only
                    // show a toast and leave the form open.
                    DataLoader.loadJsonDataGetWithProgress(this,
                            WebServiceUrls.getUpdateMtservicesParams(
                                    SharedPreferencesManager.readFromPreferences(this,
                                            "obbera.sy.premium.KEY_USER_ID", "0"),
                                    service.getServiceBillCode(),
                                    params),
                            new DataLoader.OnJsonDataLoadedListener() {
                                @Override
                                public void onJsonDataLoadedSuccessfully(JSONObject response) {
                                    Utils.showToast(QuitSmokingActivity.this,
                                            getString(R.string.istelam_talabek_be_najah));
                                    finish();
                                }

                                @Override
                                public void onJsonDataLoadedWithError(int errorCode, String errorMsg) {
                                    Utils.showToast(QuitSmokingActivity.this, errorMsg);
                                }

                                @Override
                                public void onJsonDataLoadingFailure(int errorCode) {
                                    Utils.showToast(QuitSmokingActivity.this, errorCode);
                                }
                            },
                            new ProgressDialog(this), Request.Priority.IMMEDIATE,
                            getClass().getSimpleName()
                    );
                } else {
                    // The price is parsed now, before any dialog, and captured by the continue
                    // handler; the date and counts are read only when continue is pressed.
                    Float packetPrice;
                    if (mPacketPrice.getText().toString().equals("")) {
                        packetPrice = 0.0f;
                    } else {
                        packetPrice = Float.parseFloat(mPacketPrice.getText().toString().split(" ")[0]);
                    }
                    // This dialog is built on both branches but shown only when the connection
                    // type is not "3G".
                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.yourDialog);

                    android.app.AlertDialog alertDialog = builder.create();
                    alertDialog.setTitle(getString(R.string.activate_deactivate_popup));

                    // On "3G" only a notice is shown and no request is sent; its OK handler is
                    // empty, so pressing it just dismisses the notice.
                    if (connectionType.equals("3G")) {
                        android.support.v7.app.AlertDialog alertDialogGPRS = new android.support.v7.app.AlertDialog.Builder(this).create();
                        alertDialogGPRS.setMessage(getString(R.string.massegetypeuser));
                        alertDialogGPRS.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new
                                DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialogGPRS.show();
                    } else {
                        // The confirmation text combines the service title, its subscription
                        // duration in days and its price, so the user confirms the charge before
                        // anything is sent.
                        alertDialog.setMessage(service.getServiceTitle() + "\n"
                                + getString(R.string.valid_for) + " "
                                + service.getServiceSubscriptionDuration() + " "
                                + getString(R.string.days) + "\n"
                                + getString(R.string.confirm_service_activation)
                                + "(" + getString(R.string.cost_text) + "s.p " + service.getServicePrice() + ")?");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same underscore format as the update path, built from quitDate
                                // and the labels at the moment continue is pressed.
                                String params = quitDate.get(Calendar.DAY_OF_MONTH) + "_"
                                        + (quitDate.get(Calendar.MONTH) + 1) + "_"
                                        + quitDate.get(Calendar.YEAR) + "_"
                                        + Float.parseFloat(textCigarettePerDay.getText().toString().split(" ")[0])
                                        + "_" + Float.parseFloat(textCigarettePerPacket.getText().toString().split(" ")[0])
                                        + "_" + String.valueOf(packetPrice);
                                // The activation URL takes the stored user id (default "0"), the
                                // service bill code and the parameter string.
                                String activateMtServiceUrl = WebServiceUrls.getActivateMtService(
                                        SharedPreferencesManager.readFromPreferences(QuitSmokingActivity.this,
                                                "obbera.sy.premium.KEY_USER_ID", "0"),
                                        service.getServiceBillCode(),
                                        params
                                );
                                DataLoader.loadJsonDataGetWithProgress(QuitSmokingActivity.this,
                                        activateMtServiceUrl,
                                        new DataLoader.OnJsonDataLoadedListener() {
                                            @Override
                                            public void onJsonDataLoadedSuccessfully(JSONObject response) {
                                                Utils.showToast(QuitSmokingActivity.this,
                                                        getString(R.string.istelam_talabek_be_najah));
                                                finish();
                                            }

                                            @Override
                                            public void onJsonDataLoadedWithError(int errorCode, String errorMsg) {
                                                Utils.showToast(QuitSmokingActivity.this, errorMsg);
                                            }

                                            @Override
                                            public void onJsonDataLoadingFailure(int errorCode) {
                                                Utils.showToast(QuitSmokingActivity.this, errorCode);
                                            }
                                        },
                                        new ProgressDialog(QuitSmokingActivity.this), Request.Priority.IMMEDIATE,
                                        getClass().getSimpleName()
                                );
                            }
                        });

                        // Cancel has an empty handler; the dialog closes and nothing is sent.
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    }
                }
                break;
            case R.id.btn_error_action:
                // Always reloads with the progress panel; the error code that showError stored in
                // this button's tag is not read here.
                loadData(true);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the progress panel when showPb is true, then either requests the stored values, whose
     * reply arrives in this activity's three listener methods, or shows the data panel at once
     * with the default form values.
     */
    private void loadData(boolean showPb) {
        if (showPb) {
            showViews(ViewMode.PROGRESS);
        }
        String userId = SharedPreferencesManager.readFromPreferences(this,
                "obbera.sy.premium.KEY_USER_ID", "0");
        // An empty stored id is sent as "0", the same as a missing one.
        if (userId.equals("")) {
            userId = "0";
        }
        // only an active service has stored data to load
        if (service.getStatus().equals("ACT")) {
            DataLoader.loadJsonDataGet(this,
                    WebServiceUrls.getGetMtservicesParams(userId, service.getServiceBillCode()),
                    this,
                    Request.Priority.IMMEDIATE,
                    getClass().getSimpleName()
            );
        } else {
            showViews(ViewMode.DATA);
        }
    }

    /**
     * Fills the form from a parsed Smoking record; the labels are set directly as well as the bars
     * because the save path parses the labels.
     */
    private void showData(Smoking data) {
        showViews(ViewMode.DATA);
        seekBarCigarettePerDay.setProgress(data.getNumberOfCigarrite());
        seekBarCigarettePerPacket.setProgress(data.getNumberOfCigarriteInPacket());
        textCigarettePerDay.setText(data.getNumberOfCigarrite() + "");
        textCigarettePerPacket.setText(data.getNumberOfCigarriteInPacket() + "");
        mPacketPrice.setText(data.getPacketPrice() + "");
        // The stored date becomes the quit date that an update sends; its month is 1-based.
        Calendar calendar = quitDate;
        calendar.set(Calendar.YEAR, data.getYear());
        calendar.set(Calendar.MONTH, data.getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, data.getDay());
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        textQuitSmokingDate.setText(sdf.format(calendar.getTime()));

    }

    /**
     * Shows msg and the action label in the error panel; the code is kept only as the button's
     * tag.
     */
    private void showError(int code, String msg, String actionText) {
        mTvError.setText(msg);
        mBtnErrorAction.setText(actionText);
        mBtnErrorAction.setTag(code);
        showViews(ViewMode.ERROR);
    }

    /**
     * @param viewMode ViewMode.PROGRESS, DATA or ERROR
     */
    private void showViews(int viewMode) {
        // Does nothing if any of the three panels was not found, or for a mode other than the
        // three handled; each handled mode makes exactly one panel visible and hides the other
        // two.
        if (mPbLoading != null && mVData != null && mVErrorHolder != null) {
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
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the service extra must be read before initViews, and initViews must bind
        // the panels before loadData switches them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit_smoking);
        service = (Service) getIntent().getSerializableExtra("service");
        initViews();
        loadData(true);
    }

    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject response) {
        // Receives only the loadData request's reply, because both save requests use their own
        // listeners.
        Smoking data = JsonParser.json2Smoking(response);
        showData(data);
    }

    @Override
    public void onJsonDataLoadedWithError(int errorCode, String errorMsg) {
        // Server-reported errors show the reply's message, with a Retry button that calls
        // loadData(true).
        showError(errorCode, errorMsg, "Retry");
    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        // A failure with no usable reply shows a fixed no-connection text with the same Retry
        // action.
        showError(errorCode, "No Internet Connection", "Retry");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onPostCreate, closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Enables the up arrow handled by onOptionsItemSelected and sets a fixed title string that
        // does not come from resources.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("الإقلاع عن التدخين");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so programmatic setProgress calls from showData update the labels
        // the same way as dragging does.
        switch (seekBar.getId()) {
            case R.id.sb_cigarette_per_day:
                textCigarettePerDay.setText((defaultValue + progress) + "");
                break;
            case R.id.sb_cigarette_per_packet:
                textCigarettePerPacket.setText((defaultValue + progress) + "");
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
