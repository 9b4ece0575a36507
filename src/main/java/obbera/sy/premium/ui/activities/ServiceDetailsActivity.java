/*
 * Shows one service, received as the serializable "service" extra. A signed-in user can activate
 * or deactivate it and turn its SMS channel on or off through GET requests, and the menu offers
 * share, export and complaint actions. onCreate reads the service and wires the views in
 * initViews. It then either fetches the SMS channel status through loadData, whose reply reaches
 * onJsonDataLoadedSuccessfully and then bindData, or calls bindData directly when the stored user
 * id is "0". Both switches open confirmation dialogs whose buttons start the matching request, and
 * the shared service object's status string, updated by the activation callbacks, decides which
 * dialog, rows and menu items appear.
 */
package obbera.sy.premium.ui.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.lowagie.text.DocumentException;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.database.ContentContract;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.Offer;
import obbera.sy.premium.model.ResultInfo;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.WebServiceUrls;

/**
 * Serves as the check listener for both switches, the click listener for the error retry button,
 * and the JSON listener for the SMS status fetch that loadData starts.
 */
public class ServiceDetailsActivity extends ToolbarActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, DataLoader.OnJsonDataLoadedListener {
    /**
     * Text views filled from the service: title, description, next renewal date, price and the
     * local content count.
     */
    private TextView tvTitle, tvDesc, tvExpireDate, tvPrice, tvContent;
    private TextView tvAM;
    private ImageView ivSImage;
    private ImageView ivContent;
    /**
     * mSwitch toggles the SMS channel; mSwitch_act activates or deactivates the service itself.
     */
    private SwitchCompat mSwitch, mSwitch_act;
    private ContentLoadingProgressBar mPbLoading;
    private View mVData;
    private View mVErrorHolder;
    private TextView mTvError;
    private TextView mTvEmpty;

    private Button mBtnErrorAction;
    /**
     * Raw "data" string from the SMS status reply; bindData treats only "1" as on, and null
     * (nothing loaded yet) as off.
     */
    private String status;
    private View V_price;
    private Service service;
    /**
     * Set in onCreate and overwritten on each activation switch change; bindData and onClick
     * compare it to "0" to detect a signed-out user. The local userId variables in other methods
     * shadow it.
     */
    String userId;
    /**
     * Read in initViews with "2G" as default; "3G" hides the price and activation switch and makes
     * the activation switch show a notice instead of a confirmation.
     */
    String connectionType;
    private View v_setting, v_expireDate, v_channel, v_content, v_faq;
    private Offer mOffer;

    /**
     * Sends the activation GET for the bill code with the stored user id, mapping an empty id to
     * "0". Loader errors show their message, and failures show the string resource whose id is the
     * failure tag.
     */
    private void activateService(String billCode) {
        String userId = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
        if (userId.equals(""))
            userId = "0";
        SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.TYPE_2GOR3G", "2G");

        // Runs at IMMEDIATE priority and is tagged with this activity's simple class name, like
        // every request in this class.
        DataLoader.loadJsonDataGet(this,
                WebServiceUrls.getActivateServiceUrl(userId, billCode),
                new DataLoader.OnJsonDataLoadedListener() {
                    @Override
                    public void onJsonDataLoadedSuccessfully(JSONObject jsonObject) {

                        ResultInfo resultInfo = JsonParser.json2ResultInfo(jsonObject);
                        // Codes "222" and "333" carry a server text that is shown as is in an
                        // attention dialog, and the switch goes back off; every other code counts
                        // as accepted and shows the generic success message.
                        if (resultInfo.getCode().equals("222") || resultInfo.getCode().equals("333")) {
                            showServerMessage(resultInfo.getMessage());
                            mSwitch_act.setOnCheckedChangeListener(null);
                            mSwitch_act.setChecked(false);
                            mSwitch_act.setOnCheckedChangeListener(ServiceDetailsActivity.this);
                        } else {
                            // Updating the shared service object makes later switch changes, PDF
                            // export and menu building treat the service as active.
                            service.setStatus("ACT");
                            Utils.showDialog(ServiceDetailsActivity.this, getString(R.string.istelam_talabek_be_najah));
                        }

                    }

                    @Override
                    public void onJsonDataLoadedWithError(int tag, String errorMessage) {
                        Utils.showDialog(ServiceDetailsActivity.this, errorMessage);

                    }

                    @Override
                    public void onJsonDataLoadingFailure(int tag) {
                        // The tag is used as a string resource id, so DataLoader must report
                        // failures with a valid string id or getString throws
                        // Resources.NotFoundException.
                        Utils.showDialog(ServiceDetailsActivity.this, getString(tag));

                    }
                }, Request.Priority.IMMEDIATE,
                getClass().getSimpleName());

    }

    /**
     * Sends the new SMS channel state, 1 for on and 0 for off as chosen in the switch dialog. A
     * successful reply is ignored, so the switch keeps the position the user picked. An error only
     * shows a dialog and does not move the switch back.
     */
    private void changeSMSChannelStatus(String billCode, final int status) {
        String userId = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
        if (userId.equals(""))
            userId = "0";
        DataLoader.loadJsonDataGet(this,
                WebServiceUrls.getChangeSmsChannelStatus(userId, billCode, status),
                new DataLoader.OnJsonDataLoadedListener() {
                    @Override
                    public void onJsonDataLoadedSuccessfully(JSONObject jsonObject) {
                    }

                    @Override
                    public void onJsonDataLoadedWithError(int tag, String errorMessage) {
                        Utils.showDialog(ServiceDetailsActivity.this, errorMessage);

                    }

                    @Override
                    public void onJsonDataLoadingFailure(int tag) {
                        Utils.showDialog(ServiceDetailsActivity.this, getString(tag));
                    }
                }, Request.Priority.IMMEDIATE,
                getClass().getSimpleName());

    }

    /**
     * Mirror of activateService for the deactivation URL, with the same empty-id-to-"0" mapping
     * and error handling.
     */
    private void deActivateService(String billCode) {
        String userId = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
        if (userId.equals(""))
            userId = "0";
        DataLoader.loadJsonDataGet(this,
                WebServiceUrls.getDeActivateServiceUrl(userId, billCode),
                new DataLoader.OnJsonDataLoadedListener() {
                    @Override
                    public void onJsonDataLoadedSuccessfully(JSONObject jsonObject) {
                        ResultInfo resultInfo = JsonParser.json2ResultInfo(jsonObject);
                        // Same result handling as activation: "222" or "333" show the server
                        // message and turn the switch back on, any other code shows the generic
                        // success message.
                        if (resultInfo.getCode().equals("222") || resultInfo.getCode().equals("333")) {
                            showServerMessage(resultInfo.getMessage());
                            mSwitch_act.setOnCheckedChangeListener(null);
                            mSwitch_act.setChecked(true);
                            mSwitch_act.setOnCheckedChangeListener(ServiceDetailsActivity.this);
                        } else {
                            // "NACT" matches neither "Active" nor "ACT", so later status checks
                            // treat the service as inactive.
                            service.setStatus("NACT");
                            Utils.showDialog(ServiceDetailsActivity.this, getString(R.string.istelam_talabek_be_najah));
                        }
                    }

                    @Override
                    public void onJsonDataLoadedWithError(int tag, String errorMessage) {
                        Utils.showDialog(ServiceDetailsActivity.this, errorMessage);

                    }

                    @Override
                    public void onJsonDataLoadingFailure(int tag) {
                        Utils.showDialog(ServiceDetailsActivity.this, getString(tag));
                    }
                }, Request.Priority.IMMEDIATE,
                getClass().getSimpleName());

    }

    /**
     * Fetches the SMS channel status for this service and passes this activity as the listener, so
     * the reply lands in the three JSON callbacks at the end of the class. Every call in this
     * class passes true, so the spinner is always shown first. The empty default id becomes "0" in
     * the URL.
     */
    private void loadData(boolean loading) {
        if (loading)
            showViews(ViewMode.PROGRESS);
        String userId = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "");

        DataLoader.loadJsonDataGet(this,
                WebServiceUrls.getGetSmsChannelStatus(userId.equals("") ? "0" : userId, service.getServiceBillCode()),
                ServiceDetailsActivity.this,
                Request.Priority.IMMEDIATE,
                getClass().getSimpleName());

    }

    /**
     * Puts the message and button label in the error panel and switches to ERROR mode; the retry
     * button's click is handled in onClick.
     */
    private void showError(int tag, String errorMessage, String retryLabel) {
        mTvError.setText(errorMessage);
        mBtnErrorAction.setText(retryLabel);
        mBtnErrorAction.setTag(tag);
        showViews(ViewMode.ERROR);

    }

    /**
     * Shows the server's text as is under the attention title; the Continue button has an empty
     * handler, so it only dismisses the dialog.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showServerMessage(String message) {
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this, R.style.yourDialog).create();

        alertDialog.setTitle(getString(R.string.attention));
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();

    }

    /**
     * Makes exactly one of the spinner, data panel and error panel visible. It returns without
     * change if initViews has not found these views yet, and an unknown mode leaves all three as
     * they are.
     */
    private void showViews(int viewMode) {
        if (mPbLoading == null || mVData == null || mVErrorHolder == null)
            return;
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

    /**
     * The base context is wrapped by LocaleHelper with the device's default language before super
     * receives it, so resources for this activity resolve in that locale. MultiDex.install then
     * runs on the attached context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));

        MultiDex.install(this);
    }

    //UI
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void initViews() {
        // Must run after setContentView, because it looks views up by id, and after service is
        // set, because it reads service immediately. It sets row visibility from the service
        // status and FAQ count. It ends with both switch listeners cleared and the activation
        // switch hidden, leaving bindData to decide both.
        mPbLoading = (ContentLoadingProgressBar) findViewById(R.id.pb_loading);
        mVData = findViewById(R.id.data);
        mVErrorHolder = findViewById(R.id.error_holder);

        // Set the color for progress bar
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);

        mTvError = (TextView) findViewById(R.id.tv_error);
        mBtnErrorAction = (Button) findViewById(R.id.btn_error_action);
        V_price = findViewById(R.id.V_Price);

        mBtnErrorAction.setOnClickListener(this);


        mSwitch = (SwitchCompat) findViewById(R.id.switch_sms_status);
        mSwitch_act = (SwitchCompat) findViewById(R.id.switch_activation);
        tvAM = (TextView) findViewById(R.id.am);
        tvTitle = (TextView) findViewById(R.id.tv_service_title);
        tvTitle.setText(service.getServiceTitle());
        tvDesc = (TextView) findViewById(R.id.tv_service_desc);
        tvDesc.setText(service.getServiceDesc());
        tvExpireDate = (TextView) findViewById(R.id.tv_service_expire_date);
        tvPrice = (TextView) findViewById(R.id.tv_service_price);
        tvContent = (TextView) findViewById(R.id.tv_service_content);
        ivContent = (ImageView) findViewById(R.id.iv_service_content);
        v_setting = findViewById(R.id.v_setting);
        v_expireDate = findViewById(R.id.v_expire_date);
        v_channel = findViewById(R.id.v_channel);
        v_content = findViewById(R.id.v_content);
        v_faq = findViewById(R.id.v_faq);
        ivSImage = (ImageView) findViewById(R.id.iv_SImage);
        // connectionType is read here because bindData and onCheckedChanged both depend on it
        // later.
        connectionType = SharedPreferencesManager.readFromPreferences(ServiceDetailsActivity.this, "obbera.sy.premium.TYPE_2GOR3G", "2G");

        service.getNextRenwalDate();
        v_expireDate.setVisibility(View.GONE);
        // With no renewal date the time suffix view is hidden; the expire date row itself was
        // hidden on the line before and is shown again only for active services.
        if (service.getNextRenwalDate().equals("")) {
            tvAM.setVisibility(View.GONE);

        }

        v_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a program screen chosen by bill code. The first test uses contains while
                // the other two need an exact match, and any other code makes the click do
                // nothing.
                if (service.getServiceBillCode().contains("INNOPR")) {
                    Intent intent = new Intent(ServiceDetailsActivity.this, WeightProgramActivity.class);
                    intent.putExtra("service", service);

                    startActivity(intent);
                } else if (service.getServiceBillCode().equals("PREGCAL")) {
                    Intent intent = new Intent(ServiceDetailsActivity.this, PregnantProgramActivity.class);
                    intent.putExtra("service", service);

                    startActivity(intent);
                } else if (service.getServiceBillCode().equals("INNOQS")) {
                    Intent intent = new Intent(ServiceDetailsActivity.this, QuitSmokingActivity.class);
                    intent.putExtra("service", service);
                    startActivity(intent);
                }
            }
        });
        v_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceDetailsActivity.this, ContentForServiceActivity.class);
                intent.putExtra("serviceId", service.getServerId());
                intent.putExtra("serviceTitle", service.getServiceTitle());
                startActivity(intent);
            }
        });
        v_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceDetailsActivity.this, FAQActivity.class);
                intent.putExtra("serviceId", service.getServerId());
                intent.putExtra("serviceName", service.getServiceTitle());
                startActivity(intent);
            }
        });

        // Both "Active" and "ACT" count as active. Any other value, for example "NACT" after a
        // deactivation, takes the else branch and hides the expire, channel, content and FAQ rows.
        if (service.getStatus().equals("Active") || service.getStatus().equals("ACT")) {

            mSwitch_act.setChecked(true);
            // The expire row appears only when the renewal date is longer than four characters, so
            // a short placeholder such as "null" stays hidden.
            if (service.getNextRenwalDate().length() > 4)
                v_expireDate.setVisibility(View.VISIBLE);
            v_channel.setVisibility(View.VISIBLE);
            v_content.setVisibility(View.VISIBLE);
            v_faq.setVisibility(View.VISIBLE);


        } else {
            mSwitch_act.setChecked(false);
            v_expireDate.setVisibility(View.GONE);

            v_channel.setVisibility(View.GONE);
            v_content.setVisibility(View.GONE);
            v_faq.setVisibility(View.GONE);

        }
        // The FAQ count overrides the status-based result above: 0 hides the FAQ row even for an
        // active service, and a positive count shows it even for an inactive one. A negative count
        // keeps the status-based result.
        if (service.getServicehasFAQ() == 0) {
            v_faq.setVisibility(View.GONE);
        } else if (service.getServicehasFAQ() > 0) {
            v_faq.setVisibility(View.VISIBLE);
        }

        // Clearing both listeners means bindData can set the switches' checked states without
        // opening a confirmation dialog; bindData attaches the listeners only after that.
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch_act.setOnCheckedChangeListener(null);
        // Hidden until bindData shows it for a signed-in user on a connection other than "3G".
        mSwitch_act.setVisibility(View.GONE);
    }

    /**
     * Reached from onCreate for a signed-out user, from a successful SMS status reply, and from
     * the retry button. It switches to the data panel and fills it.
     */
    void bindData() {
        showViews(ViewMode.DATA);

        tvTitle.setText(service.getServiceTitle());
        tvDesc.setText(service.getServiceDesc());
        String userId = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");

        // The number of locally stored content items for this user and service is shown as text;
        // the empty string prefix turns the int size into a String.
        tvContent.setText("" + ContentContract.getContentForService(userId, service.getServerId()).size());
        ivContent.setColorFilter(getResources().getColor(service.getServiceColor()));
        // The renewal date is formatted by Utils and followed by the amTime string, separated by a
        // space.
        String date = Utils.getFormatedDate(service.getNextRenwalDate())+" "+ getResources().getString(R.string.amTime);
        tvExpireDate.setText(date);
        // A signed-out user ("0") sees no price, and the activation switch keeps the hidden state
        // initViews gave it.
        if (this.userId.equals("0")) {
            V_price.setVisibility(View.GONE);
        }
        else if (connectionType.equals("3G")) { //-> لا يستطيع الاشتراك
            V_price.setVisibility(View.GONE);
            mSwitch_act.setVisibility(View.GONE);
        } else { //2G
            // Example: price 50 shows as "50 " followed by the currency string.
            tvPrice.setText(service.getServicePrice() + " " + getResources().getString(R.string.currency));
            mSwitch_act.setVisibility(View.VISIBLE);
        }


        // The SMS switch is wired only for signed-in users. Its checked state is set before its
        // listener is attached, so restoring the loaded status does not open the SMS dialog.
        if (!this.userId.equals("0")) {
            if ("1".equals(status))
                mSwitch.setChecked(true);
            else
                mSwitch.setChecked(false);
            mSwitch.setOnCheckedChangeListener(this);
        }

        // Attached for every user; for a signed-out user the switch stays hidden, so it cannot be
        // toggled from the screen.
        mSwitch_act.setOnCheckedChangeListener(this);


    }

    /**
     * Dispatches on the id of the switch that changed: the activation switch starts sign-in, a
     * notice, a confirmation dialog or a program screen, and the SMS switch starts its own
     * confirmation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

        switch (buttonView.getId()) {

            case R.id.switch_activation:
                 // Re-reads the stored id into the field, so bindData and onClick see the value
                 // current at the time of the change.
                 userId = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
                if (userId.equals(""))
                    userId = "0";
                if (userId.equals("0")) {
                    // A signed-out user is asked to sign in first. On success the SMS status is
                    // loaded again, which leads back to bindData; on failure nothing happens.
                    PremiumApplication.getInstance().requestSignIn(this, new PremiumApplication.SignInCallback() {
                        @Override
                        public void onSignInSucceeded() {
                            loadData(true);
                        }

                        @Override
                        public void onSignInFailed() {
                        }
                    });
                } else if (connectionType.equals("3G")) {
                    // On a "3G" connection no request is made; a notice dialog appears, and its OK
                    // button sets the SMS switch off.
                    android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
                    alertDialog.setMessage(getString(R.string.massegetypeuser));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mSwitch.setChecked(false);
                        }
                    });
                    alertDialog.show();
                } else if (!service.getServiceBillCode().contains("INNOPR")
                        && !service.getServiceBillCode().contains("PREGCAL")
                        && !service.getServiceBillCode().contains("INNOQS")) {
                    // For bill codes containing none of the three program codes, an active service
                    // gets the deactivation confirmation and an inactive one gets the activation
                    // confirmation.
                    if (service.getStatus().equals("Active") || service.getStatus().equals("ACT")) {
                        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this, R.style.yourDialog).create();
                        alertDialog.setTitle(getString(R.string.activate_deactivate_popup));
                        alertDialog.setMessage(getString(R.string.confirm_service_deactiation));
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deActivateService(service.getServiceBillCode());
                            }
                        });
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Detaching the listener before resetting the switch keeps
                                // setChecked from re-entering onCheckedChanged and reopening this
                                // dialog; the listener is put back afterwards so later taps are
                                // still handled. The service stays active, so the switch goes
                                // back on.
                                mSwitch_act.setOnCheckedChangeListener(null);
                                mSwitch_act.setChecked(true);
                                mSwitch_act.setOnCheckedChangeListener(ServiceDetailsActivity.this);

                            }
                        });
                        alertDialog.show();

                    } else {
                        // Activation confirmation for an inactive non-program service.
                        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.yourDialog).create();
                        alertDialog.setTitle(getString(R.string.activate_deactivate_popup));
                        if (connectionType.equals("3G")) {

                        } else {
                            // Example: a subscription duration of 30 and a price of 100 give the
                            // title, then valid_for plus "30 " plus the day string, then the
                            // confirmation text followed by "(" plus cost_text plus currency plus
                            // " 100)?".
                            alertDialog.setMessage(service.getServiceTitle() + "\n" +
                                    getString(R.string.valid_for) + service.getServiceSubscriptionDuration() +
                                    " " + getString(R.string.day) + "\n" +
                                    getString(R.string.confirm_service_activation) +
                                    "(" + getString(R.string.cost_text) + getString(R.string.currency) + " " + service.getServicePrice() + ")?"
                            );

                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The switch stays checked while the request runs; a "222" or
                                    // "333" reply turns it back off in activateService.
                                    activateService(service.getServiceBillCode());
                                }
                            });

                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Cancelling returns the switch to off with the listener
                                    // detached, the same pattern as the deactivation cancel.
                                    mSwitch_act.setOnCheckedChangeListener(null);
                                    mSwitch_act.setChecked(false);
                                    mSwitch_act.setOnCheckedChangeListener(ServiceDetailsActivity.this);

                                }
                            });

                            alertDialog.show();


                        }
                    }
                } else if (service.getStatus().equals("Active") || service.getStatus().equals("ACT")) {
                    final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this, R.style.yourDialog).create();
                    alertDialog.setTitle(getString(R.string.activate_deactivate_popup));
                    alertDialog.setMessage(getString(R.string.confirm_service_deactiation));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deActivateService(service.getServiceBillCode());
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mSwitch_act.setOnCheckedChangeListener(null);
                            mSwitch_act.setChecked(true);
                            mSwitch_act.setOnCheckedChangeListener(ServiceDetailsActivity.this);

                        }
                    });
                    alertDialog.show();

                } else if (service.getServiceBillCode().contains("INNOPR")) {
                    Intent intent = new Intent(ServiceDetailsActivity.this, WeightProgramActivity.class);
                    intent.putExtra("service", service);

                    startActivity(intent);
                } else if (service.getServiceBillCode().equals("PREGCAL")) {
                    Intent intent = new Intent(ServiceDetailsActivity.this, PregnantProgramActivity.class);
                    intent.putExtra("service", service);

                    startActivity(intent);
                } else if (service.getServiceBillCode().equals("INNOQS")) {
                    Intent intent = new Intent(ServiceDetailsActivity.this, QuitSmokingActivity.class);
                    intent.putExtra("service", service);
                    startActivity(intent);
                }
                break;
            // The SMS dialog text follows the new switch position: isChecked true asks to confirm
            // activation, false asks to confirm deactivation.
            case R.id.switch_sms_status:

                AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.yourDialog).create();
                alertDialog.setTitle(getString(R.string.activate_deactivate_sms_popup));
                alertDialog.setMessage(isChecked ?
                        getString(R.string.confirm_sms_activation) : getString(R.string.confirm_sms_deactiation));


                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: turning the switch on sends status 1, turning it off sends 0.
                        changeSMSChannelStatus(service.getServiceBillCode(), isChecked ? 1 : 0);
                    }
                });

                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancelling puts the switch back to its previous position, the opposite
                        // of isChecked. The listener is detached meanwhile, so the reset does not
                        // reopen this dialog.
                        mSwitch.setOnCheckedChangeListener(null);
                        mSwitch.setChecked(!isChecked);
                        mSwitch.setOnCheckedChangeListener(ServiceDetailsActivity.this);

                    }
                });

                alertDialog.show();
                break;
        }
    }

    /**
     * Both branches do the same thing: show the spinner, then reload the SMS status for a
     * signed-in user or rebind directly for a signed-out one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_error_action:
                showViews(ViewMode.PROGRESS);
                if (!userId.equals("0"))
                    loadData(true);
                else
                    bindData();
                break;
            default:
                showViews(ViewMode.PROGRESS);
                if (!userId.equals("0"))
                    loadData(true);
                else
                    bindData();
        }

    }

    /**
     * The layout must be set before initViews looks views up, and service must be read before
     * initViews, which dereferences it without a null check, so the activity needs the "service"
     * extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);

        service = (Service) getIntent().getSerializableExtra("service");
        getIntent().getExtras();
        initViews();

        // The default is "0" here, but a stored empty id is not mapped, so it takes the loadData
        // branch; loadData then sends "0" in the URL.
        userId = SharedPreferencesManager.readFromPreferences(
                this, "obbera.sy.premium.KEY_USER_ID", "0");
        if (!userId.equals("0"))
            loadData(true);
        else
            bindData();
    }

    /**
     * Menu items are addressed by position in menu_service_details. Item 1 is shown only for an
     * active service and item 2 only for a signed-in user, both judged when the menu is built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String userId = SharedPreferencesManager.readFromPreferences(getApplicationContext(), "obbera.sy.premium.KEY_USER_ID", "0");

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_service_details, menu);
        menu.getItem(1).setVisible(false);

        if (service.getStatus().equals("Active") || service.getStatus().equals("ACT")) {
            menu.getItem(1).setVisible(true);
        } else {
            menu.getItem(1).setVisible(false);
        }
        if (userId.equals("0"))
                menu.getItem(2).setVisible(false);
        else
            menu.getItem(2).setVisible(true);



        return true;
    }

    /**
     * Stores the reply's "data" string as the SMS status. If the key is missing, the JSONException
     * is only printed and status keeps its previous value (null at first). bindData runs in either
     * case.
     */
    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject jsonObject) {
        try {
            status = jsonObject.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bindData();
    }

    @Override
    public void onJsonDataLoadedWithError(int tag, String errorMessage) {
        // The retry label is the literal "Retry", not a string resource.
        showError(tag, errorMessage, "Retry");
    }

    @Override
    public void onJsonDataLoadingFailure(int tag) {
        // A failure ignores the tag's text and always shows the no_internet string.
        showError(tag, getString(R.string.no_internet), "Retry");


    }

    /**
     * Home closes the activity and returns early. The other handled items start their action and
     * then still fall through to the super call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_share) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);

            // Utils copies the logo asset and returns its path, which is attached as a file Uri
            // stream.
            String filer = Utils.copyAssets(this, "logo.png");
            File file = new File(filer.toString());
            Uri uri = Uri.fromFile(file);
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.setType("image/*");
            // setType replaces the earlier value, so the intent goes out as "text/plain".
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String subTitle = service.getServiceTitle();
            String subDes = service.getServiceDesc();

            // The shared text has four lines: the title, the description, the price with currency,
            // and the download_link label followed by a fixed download address.
            sendIntent.putExtra(Intent.EXTRA_TEXT, subTitle + "\n" + subDes + "\n" + service.getServicePrice() + " " + getString(R.string.currency) + "\n" + getString(R.string.download_link) + "\n" + "http://app.download.example/a/SGA");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
        } else if (id == R.id.action_export) {
            // A list dialog built from export_options: position 0 exports a PDF, position 1 a text
            // file.
            android.support.v7.app.AlertDialog.Builder lBuilder = new android.support.v7.app.AlertDialog.Builder(ServiceDetailsActivity.this, R.style.yourDialog);
            lBuilder.setItems(getResources().getTextArray(R.array.export_options), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, int which) {

                    switch (which) {
                        case 0:
                            // The PDF goes to the PremiumPDF folder in external storage, named
                            // after the service title plus " service.pdf". The folder is created
                            // first, and the mkdirs result is not checked.
                            final String pdfFile = Environment.getExternalStorageDirectory().toString() + "/PremiumPDF/" + service.getServiceTitle() + " service.pdf";
                            String pdfStoragePath = Environment.getExternalStorageDirectory().toString();
                            File pdfFolder = new File(pdfStoragePath + "/" + "PremiumPDF");
                            pdfFolder.mkdirs();
                            try {
                                // Only an active service is exported and opened; for an inactive
                                // one this choice does nothing.
                                if (service.getStatus().equals("Active") || service.getStatus().equals("ACT")) {
                                    Utils.createAndDisplayPdf(
                                            ServiceDetailsActivity.this,
                                            pdfFile,
                                            service.getServerId()
                                    );
                                    Utils.viewPdf(service.getServiceTitle() + " service.pdf", "PremiumPDF", ServiceDetailsActivity.this);
                                }
                            } catch (IOException e) {
                                // IO and PDF library errors are only printed; the user sees no
                                // message.
                                e.printStackTrace();
                            } catch (DocumentException ex) {
                                ex.printStackTrace();
                            }
                            break;
                        case 1:
                            // The text export always writes Premium.txt in the same folder,
                            // whatever the service status.
                            final String textFile = Environment.getExternalStorageDirectory().toString() + "/PremiumPDF/" + "Premium" + ".txt";

                            String textStoragePath = Environment.getExternalStorageDirectory().toString();
                            File textFolder = new File(textStoragePath + "/" + "PremiumPDF");
                            textFolder.mkdirs();
                            ProgressDialog progress = new ProgressDialog(ServiceDetailsActivity.this);
                            // The progress dialog is shown before the text is created and
                            // dismissed as soon as createAndDisplayText returns.
                            Utils.showProgress(progress);

                                Utils.createAndDisplayText(ServiceDetailsActivity.this, textFile, service.getServerId());


                            Utils.dismissProgress(progress);
                            // The file is opened by name and folder, matching the path written
                            // above.
                            Utils.viewText("Premium.txt", "PremiumPDF", ServiceDetailsActivity.this);
                            break;

                    }
                }
            });
            android.support.v7.app.AlertDialog lAlertDialog = lBuilder.create();
            lAlertDialog.setCancelable(true);
            lAlertDialog.setCanceledOnTouchOutside(true);
            lAlertDialog.show();
        } else if (id == R.id.action_submit_complaint) {
            // Passes the service title and server id to the complaint screen.
            Intent intent = new Intent(this, SubmitComplaintActivity.class);
            intent.putExtra("serviceTitle", service.getServiceTitle());
            intent.putExtra("serviceId", service.getServerId());
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onCreate, so service is already set. It adds the back arrow, colors the toolbar
     * with the service color and sets the service title.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // add back arrow to toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(service.getServiceColor())));

        Window window = this.getWindow();
        // Android applies setStatusBarColor only when the window draws system bar backgrounds and
        // is not translucent, hence the two flag changes before the color is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the status bar gets a darker shade of the service color,
            // computed by Utils.DarkerColor.
            window.setStatusBarColor(Utils.DarkerColor(getResources().getColor(service.getServiceColor())));
        }
        setTitle(service.getServiceTitle());

    }
}
