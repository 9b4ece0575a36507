/*
 * Shows one subscription service taken from the launching Intent and lets the user switch it on or
 * off and toggle its SMS channel. onCreate reads the service and initViews binds the views and
 * shows rows by the service status. A signed-out user (stored id "0") then gets populateViews at
 * once; otherwise loadData fetches the SMS channel status, and its success callback stores it in
 * status and calls populateViews. Switch changes reach onCheckedChanged, which asks for
 * confirmation before calling activateService, deActivateService or changeSMSChannelStatus, each a
 * GET request through DataLoader. Rejected or cancelled changes reset the switch with its listener
 * detached, so the reset does not call onCheckedChanged again.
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
import obbera.sy.premium.model.Offer;
import obbera.sy.premium.model.ResultInfo;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.WebServiceUrls;

public class ServiceRelatedDetails extends ToolbarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DataLoader.OnJsonDataLoadedListener {
    /**
     * View states passed to showViews; each one makes exactly one of the progress bar, the data
     * view and the error holder visible.
     */
    private static final int ST_LOADING = 0;
    private static final int ST_LOADED = 1;
    private static final int ST_ERROR = 2;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvPrice;
    private TextView tvExpireDate, tvContent;
    private ImageView ivContent;
    private ImageView ivSImage;
    /**
     * Read from the "service" extra in onCreate before initViews runs; nearly every method
     * dereferences it, so it must be set first.
     */
    private Service service;
    private Offer mOffer;
    private View mVData;
    private View mVErrorHolder, V_price;
    private TextView mTvError;
    private TextView mTvEmpty;
    private ContentLoadingProgressBar mPbLoading;
    private Button mBtnErrorAction;
    /**
     * SMS channel switch. It gets a listener only in populateViews, and only for a signed-in user.
     */
    public static SwitchCompat mSwitch;
    /**
     * Unchecks the activation switch while no listener is attached, so onCheckedChanged is not
     * called, and leaves the listener detached. mSwitch_act is static and is set only in
     * initViews, so some instance must have run initViews before this is called.
     */
    public static final void CheckSwitch() {
        mSwitch_act.setOnCheckedChangeListener(null);
        mSwitch_act.setChecked(false);

    }

    /**
     * Activation switch, static and reassigned by each instance's initViews; it starts checked
     * only when the service status is "Active" or "ACT".
     */
    public static SwitchCompat mSwitch_act;
    /**
     * Stored user id, where "0" means signed out. Set in onCreate and re-read in onCheckedChanged
     * and after a successful sign-in; onClick and populateViews compare it to "0".
     */
    String userId;
    /**
     * Read in initViews with "2G" as the default; "3G" hides the price row and leaves the cost out
     * of the activation prompt.
     */
    String networkType;
    private View v_setting;
    private View v_content, v_channel, v_faq;
    private View v_expireDate;
    /**
     * SMS channel status taken from the "data" field of the status response; "1" checks the SMS
     * switch in populateViews.
     */
    private String status;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void initViews() {
        mPbLoading = (ContentLoadingProgressBar) findViewById(R.id.pb_loading);
        mVData = findViewById(R.id.data);
        mVErrorHolder = findViewById(R.id.error_holder);
        // Tints the indeterminate spinner with the primary colour.
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        mTvError = (TextView) findViewById(R.id.tv_error);
        mBtnErrorAction = (Button) findViewById(R.id.btn_error_action);
        V_price = findViewById(R.id.V_Price);
        mBtnErrorAction.setOnClickListener(this);
        mSwitch = (SwitchCompat) findViewById(R.id.switch_sms_status);
        mSwitch_act = (SwitchCompat) findViewById(R.id.switch_activation);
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
        // Cached here because both populateViews and the activation prompt read it.
        networkType = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.TYPE_2GOR3G", "2G");

        v_expireDate.setVisibility(View.GONE);
        // Opens a program screen chosen by bill code: any code containing "INNOPR" (for example
        // "INNOPR2") opens WeightProgramActivity, while "PREGCAL" and "INNOQS" must match exactly.
        // Any other code does nothing.
        v_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (service.getServiceBillCode().contains("INNOPR")) {
                    Intent i = new Intent(ServiceRelatedDetails.this, WeightProgramActivity.class);
                    i.putExtra("service", service);
                    startActivity(i);
                } else if (service.getServiceBillCode().equals("PREGCAL")) {
                    Intent i = new Intent(ServiceRelatedDetails.this, PregnantProgramActivity.class);
                    i.putExtra("service", service);
                    startActivity(i);
                } else if (service.getServiceBillCode().equals("INNOQS")) {
                    Intent i = new Intent(ServiceRelatedDetails.this, QuitSmokingActivity.class);
                    i.putExtra("service", service);
                    startActivity(i);
                }
            }
        });

        // Opens the content list for this service, passing its server id and title.
        v_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ServiceRelatedDetails.this, ContentForServiceActivity.class);
                i.putExtra("serviceId", service.getServerId());
                i.putExtra("serviceTitle", service.getServiceTitle());
                startActivity(i);
            }
        });
        // Opens the FAQ screen; this screen passes the title under the key "serviceName", not
        // "serviceTitle".
        v_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ServiceRelatedDetails.this, FAQActivity.class);
                i.putExtra("serviceId", service.getServerId());
                i.putExtra("serviceName", service.getServiceTitle());

                startActivity(i);
            }
        });
        // An "Active" or "ACT" status shows the expiry, channel, content and FAQ rows and checks
        // the activation switch. Any other status hides those rows and leaves the switch off.
        if (service.getStatus().equals("Active") || service.getStatus().equals("ACT")) {

            mSwitch_act.setChecked(true);
            if (service.getNextRenwalDate().length() > 4) {
                v_expireDate.setVisibility(View.VISIBLE);
            }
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

        // The FAQ count overrides the status choice: 0 hides the FAQ row even for an active
        // service, a positive count shows it even for an inactive one, and a negative count keeps
        // the status-based choice.
        if (service.getServicehasFAQ() == 0) {
            v_faq.setVisibility(View.GONE);
        } else if (service.getServicehasFAQ() > 0) {
            v_faq.setVisibility(View.VISIBLE);
        }

        // Listeners stay detached until populateViews, so the initial checked states set above and
        // there do not start a confirmation dialog.
        mSwitch.setOnCheckedChangeListener(null);

        mSwitch_act.setOnCheckedChangeListener(null);


    }

    /**
     * Switches to the data view and fills the fields. It runs either after the SMS status arrives
     * or directly for a signed-out user, and it attaches the switch listeners last.
     */
    void populateViews() {

        showViews(ST_LOADED);

        tvTitle.setText(service.getServiceTitle());
        tvDesc.setText(service.getServiceDesc());
        // Counts the locally stored content items for this user and service and shows the count as
        // text, so 3 items display as "3".
        String id = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
        tvContent.setText(ContentContract.getContentForService(id, service.getServerId()).size() + "");
        // Utils formats the stored next-renewal date for display.
        tvExpireDate.setText(Utils.getFormatedDate(service.getNextRenwalDate()));

        // The price row is hidden for a signed-out user or on "3G". Otherwise it reads price,
        // space, currency string; a price of 100 shows "100 " followed by the currency text.
        if (userId.equals("0")) {

            V_price.setVisibility(View.GONE);

        } else {

            if (networkType.equals("3G")) {
                V_price.setVisibility(View.GONE);
            } else
                tvPrice.setText(service.getServicePrice() + " " + getResources().getString(R.string.currency));
        }


        // Only a signed-in user has a loaded status, so the SMS switch is set from it and made
        // active only in that case.
        if (!userId.equals("0")) {
            mSwitch.setChecked(status.equals("1"));
            mSwitch.setOnCheckedChangeListener(this);
        }

        // Attached for every user, so a signed-out user toggling activation reaches the sign-in
        // flow in onCheckedChanged.
        mSwitch_act.setOnCheckedChangeListener(this);


    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_activation: {
                // Re-read on each toggle, so a sign-in made elsewhere takes effect; an empty id
                // counts as "0".
                userId = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
                if (userId.equals("")) {
                    userId = "0";
                }
                if (userId.equals("0")) {
                    // A failed sign-in turns the switch back off with the listener detached. A
                    // successful one re-reads the id and reloads the SMS status through loadData,
                    // which then runs populateViews.
                    PremiumApplication.getInstance().requestSignIn(this, new PremiumApplication.SignInCallback() {

                        @Override
                        public void onSignInFailed() {
                            mSwitch_act.setOnCheckedChangeListener(null);
                            mSwitch_act.setChecked(false);
                            mSwitch_act.setOnCheckedChangeListener(ServiceRelatedDetails.this);

                        }

                        @Override
                        public void onSignInSucceeded() {
                            userId = SharedPreferencesManager.readFromPreferences(ServiceRelatedDetails.this, "obbera.sy.premium.KEY_USER_ID", "0");
                            loadData(true);
                        }
                    });
                } else {

                    // Program services, with a bill code containing "INNOPR", "PREGCAL" or
                    // "INNOQS", ask for confirmation before deactivating when active, and open the
                    // matching program screen instead of a request when inactive.
                    if (service.getServiceBillCode().contains("INNOPR") || service.getServiceBillCode().contains("PREGCAL") || service.getServiceBillCode().contains("INNOQS")) {
                        if (service.getStatus().equals("Active") || service.getStatus().equals("ACT")) {
                            // Continue sends the deactivation request. Cancel restores the checked
                            // state, because the service is still active.
                            final AlertDialog dialog = new AlertDialog.Builder(ServiceRelatedDetails.this, R.style.yourDialog).create();
                            dialog.setTitle(getString(R.string.activate_deactivate_popup));
                            dialog.setMessage(getString(R.string.confirm_service_deactiation));
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    deActivateService(service.getServiceBillCode());
                                }
                            });
                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    // The listener is detached around setChecked so the restore
                                    // does not open another dialog.
                                    mSwitch_act.setOnCheckedChangeListener(null);
                                    mSwitch_act.setChecked(true);
                                    mSwitch_act.setOnCheckedChangeListener(ServiceRelatedDetails.this);
                                }
                            });
                            dialog.show();
                        } else {
                            if (service.getServiceBillCode().contains("INNOPR")) {
                                Intent i = new Intent(ServiceRelatedDetails.this, WeightProgramActivity.class);
                                i.putExtra("service", service);
                                startActivity(i);
                            } else if (service.getServiceBillCode().equals("PREGCAL")) {
                                Intent i = new Intent(ServiceRelatedDetails.this, PregnantProgramActivity.class);
                                i.putExtra("service", service);
                                startActivity(i);
                            } else if (service.getServiceBillCode().equals("INNOQS")) {
                                Intent i = new Intent(ServiceRelatedDetails.this, QuitSmokingActivity.class);
                                i.putExtra("service", service);
                                startActivity(i);
                            }
                        }

                    } else {

                        // Other services use the same deactivation confirmation as program
                        // services, but activation goes through a confirmation prompt and a direct
                        // request.
                        if (service.getStatus().equals("Active") || service.getStatus().equals("ACT")) {
                            final AlertDialog dialog = new AlertDialog.Builder(ServiceRelatedDetails.this, R.style.yourDialog).create();
                            dialog.setTitle(getString(R.string.activate_deactivate_popup));
                            dialog.setMessage(getString(R.string.confirm_service_deactiation));
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    deActivateService(service.getServiceBillCode());
                                }
                            });
                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    mSwitch_act.setOnCheckedChangeListener(null);
                                    // The service stays active, so the switch goes back on.
                                    mSwitch_act.setChecked(true);
                                    mSwitch_act.setOnCheckedChangeListener(ServiceRelatedDetails.this);
                                }
                            });
                            dialog.show();
                        } else {
                            // Prompt text for a 30-day service on "3G": title, a new line, the
                            // valid_for string followed by "30 " and the day string, a new line,
                            // then the activation question followed by "?". On other networks the
                            // cost string, currency and price go in brackets before the "?".
                            final AlertDialog dialog = new AlertDialog.Builder(ServiceRelatedDetails.this, R.style.yourDialog).create();
                            dialog.setTitle(getString(R.string.activate_deactivate_popup));
                            dialog.setMessage(networkType.equals("3G") ? service.getServiceTitle() + "\n" + getString(R.string.valid_for) + service.getServiceSubscriptionDuration() + " " + getString(R.string.day) + "\n" + getString(R.string.confirm_service_activation) + "?\n" : (service.getServiceTitle() + "\n" + getString(R.string.valid_for) + service.getServiceSubscriptionDuration() + " " + getString(R.string.day) + "\n" + getString(R.string.confirm_service_activation) + "(" + getString(R.string.cost_text) + getString(R.string.currency) + " " + service.getServicePrice() + ")" + "?\n"));
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {

                                    // service.getServiceBillCode() is read when the button is
                                    // pressed, not when the dialog is built.
                                    activateService(service.getServiceBillCode());


                                }
                            });
                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    // Cancelling leaves the service inactive, so the switch goes
                                    // back off without calling onCheckedChanged.
                                    mSwitch_act.setOnCheckedChangeListener(null);
                                    mSwitch_act.setChecked(false);
                                    mSwitch_act.setOnCheckedChangeListener(ServiceRelatedDetails.this);
                                }
                            });
                            dialog.show();
                        }


                    }
                }
                break;
            }
            // isChecked is the new position. Continue sends 1 for on and 0 for off; cancel
            // restores the opposite of isChecked with the listener detached.
            case R.id.switch_sms_status: {
                final AlertDialog dialog = new AlertDialog.Builder(ServiceRelatedDetails.this, R.style.yourDialog).create();
                dialog.setTitle(getString(R.string.activate_deactivate_sms_popup));
                dialog.setMessage(isChecked ? getString(R.string.confirm_sms_activation) : getString(R.string.confirm_sms_deactiation));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeSMSChannelStatus(service.getServiceBillCode(), isChecked ? 1 : 0);
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSwitch.setOnCheckedChangeListener(null);
                        mSwitch.setChecked(!isChecked);
                        mSwitch.setOnCheckedChangeListener(ServiceRelatedDetails.this);
                    }
                });
                dialog.show();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches do the same thing: show the spinner, then reload the SMS status for a
        // signed-in user or just repopulate for a signed-out one. In this class only the error
        // action button registers this listener.
        switch (v.getId()) {
            case R.id.btn_error_action: {
                showViews(ST_LOADING);
                if (!userId.equals("0"))
                    loadData(true);
                else
                    populateViews();
                break;
            }
            default: {
                showViews(ST_LOADING);
                if (!userId.equals("0"))
                    loadData(true);
                else
                    populateViews();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_related_details);

        // Must come before initViews and onPostCreate, which both read service.
        service = (Service) getIntent().getSerializableExtra("service");

        initViews();
        // Read after initViews; the id decides whether the screen fills at once or waits for the
        // SMS status request.
        userId = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
        if (userId.equals("0")) {
            populateViews();
        } else {
            loadData(true);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        String userId = SharedPreferencesManager.readFromPreferences(getApplicationContext(), "obbera.sy.premium.KEY_USER_ID", "0");

        getMenuInflater().inflate(R.menu.menu_service_details, menu);
        menu.getItem(1).setVisible(false);
        if (service.getStatus().equals("Active") || service.getStatus().equals("ACT")) {
            menu.getItem(1).setVisible(true);
        } else {
            menu.getItem(1).setVisible(false);
        }

        if (userId.equals("0")) {
            menu.getItem(2).setVisible(false);
        } else {
            menu.getItem(2).setVisible(true);
        }

        return true;
    }

    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject jo) {
        try {
            status = jo.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        populateViews();
    }

    @Override
    public void onJsonDataLoadedWithError(int code, String message) {
        // Shows the server message in the error holder, with a Retry button whose click reloads
        // through onClick.
        showError(code, message, "Retry");
    }

    @Override
    public void onJsonDataLoadingFailure(int messageId) {
        // Uses the no-internet text whatever the failure; the message id goes only into the
        // button's tag.
        showError(messageId, getString(R.string.no_internet), "Retry");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_share) {
            Intent intentShare = new Intent(android.content.Intent.ACTION_SEND);
            // Utils.copyAssets returns a file path for the copied logo, which is attached to the
            // share intent as a file Uri.
            Uri bmpUri = Uri.fromFile(new File(Utils.copyAssets(this, "logo.png")));
            intentShare.setAction(Intent.ACTION_SEND);
            intentShare.putExtra(Intent.EXTRA_STREAM, bmpUri);
            intentShare.setType("image/*");
            intentShare.setType("text/plain");
            intentShare.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // Share text has title, description, price with currency and a download line, one per
            // line.
            intentShare.putExtra(Intent.EXTRA_TEXT,
                    service.getServiceTitle() + "\n" + service.getServiceDesc() + "\n" + service.getServicePrice() + " " + getString(R.string.currency) + "\n" + getString(R.string.download_link) + "\nhttp://app.carrier.example/a/SGA");
            startActivity(Intent.createChooser(intentShare, getString(R.string.share)));

        } else if (id == R.id.action_export) {
            // Export offers two choices from R.array.export_options: index 0 writes a PDF and
            // index 1 writes a text file, both in a PremiumPDF folder on external storage.
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.yourDialog);
            builder.setItems(getResources()
                            .getTextArray(R.array.export_options),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            switch (whichButton) {
                                case 0: {

                                    // For a service titled "Tips" the path is the external storage
                                    // root followed by "/PremiumPDF/Tips service.pdf"; viewPdf
                                    // gets the same file name and folder separately.
                                    String pdfPath = Environment
                                            .getExternalStorageDirectory().toString()
                                            + "/PremiumPDF" + "/" + service.getServiceTitle() + " " + "service.pdf";
                                    String folderPath = Environment
                                            .getExternalStorageDirectory().toString();
                                    File dir = new File(folderPath + "/" + "PremiumPDF");
                                    dir.mkdirs();
                                    try {
                                        // The PDF is built and opened only for an "Active" or
                                        // "ACT" service; otherwise this choice does nothing.
                                        // IOException and DocumentException are printed and the
                                        // dialog simply closes.
                                        if (service.getStatus().equals("Active") || service.getStatus().equals("ACT")) {
                                            Utils.createAndDisplayPdf(ServiceRelatedDetails.this, pdfPath, service.getServerId());
                                            Utils.viewPdf(service.getServiceTitle()+" " + "service.pdf", "PremiumPDF", ServiceRelatedDetails.this);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (DocumentException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;

                                case 1: {
                                    // The text export always writes "Premium.txt" in the same
                                    // folder, whatever the service title.
                                    String disclaimerPath = Environment
                                            .getExternalStorageDirectory().toString()
                                            + "/PremiumPDF" + "/Premium.txt";
                                    String folderPath = Environment
                                            .getExternalStorageDirectory().toString();
                                    File dir = new File(folderPath + "/" + "PremiumPDF");
                                    dir.mkdirs();
                                    // The progress dialog is shown and dismissed around the
                                    // synchronous createAndDisplayText call on the thread that
                                    // handles the list click.
                                    final ProgressDialog mProgressDialog = new ProgressDialog(ServiceRelatedDetails.this);
                                    Utils.showProgress(mProgressDialog);

                                    Utils.createAndDisplayText(ServiceRelatedDetails.this, disclaimerPath, service.getServerId());
                                    Utils.dismissProgress(mProgressDialog);
                                    Utils.viewText("Premium.txt", "PremiumPDF", ServiceRelatedDetails.this);
                                }
                                break;

                            }
                        }

                    });

            // The export list can be dismissed with back or by touching outside it.
            android.support.v7.app.AlertDialog helpDialog = builder.create();
            helpDialog.setCancelable(true);
            helpDialog.setCanceledOnTouchOutside(true);
            helpDialog.show();

        } else if (id == R.id.action_submit_complaint) {
            // Opens the complaint form with the service title and server id.
            Intent i = new Intent(this, SubmitComplaintActivity.class);
            i.putExtra("serviceTitle", service.getServiceTitle());
            i.putExtra("serviceId", service.getServerId());

            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }

        setTitle(service.getServiceTitle());
    }

    /**
     * Returns without change until the progress bar, data view and error holder are bound. An
     * unknown viewType also changes nothing.
     */
    private void showViews(int viewType) {
        if (mPbLoading == null || mVData == null)
            return;
        if (mVErrorHolder == null)
            return;
        switch (viewType) {
            case ST_LOADING: {
                mPbLoading.setVisibility(View.VISIBLE);
                mVData.setVisibility(View.GONE);
                mVErrorHolder.setVisibility(View.GONE);
                break;
            }
            case ST_LOADED: {
                mPbLoading.setVisibility(View.GONE);
                mVData.setVisibility(View.VISIBLE);
                mVErrorHolder.setVisibility(View.GONE);
                break;
            }
            case ST_ERROR: {
                mPbLoading.setVisibility(View.GONE);
                mVData.setVisibility(View.GONE);
                mVErrorHolder.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * The error code is kept as the retry button's tag; the button text comes from the caller,
     * "Retry" in every call here.
     */
    private void showError(int errorCode, String errorMessage, String actionText) {
        mTvError.setText(errorMessage);
        mBtnErrorAction.setText(actionText);
        mBtnErrorAction.setTag(errorCode);
        showViews(ST_ERROR);
    }

    /**
     * Reads the id with an empty default and turns empty into "0". It then requests the SMS
     * channel status for this user and bill code with this activity as listener, IMMEDIATE
     * priority and the class's simple name as tag. Every call in this class passes true.
     */
    private void loadData(boolean showLoading) {
        if (showLoading) {
            showViews(ST_LOADING);
        }

        String id = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "");

        if (id.equals("")) {
            id = "0";
        }
        DataLoader.loadJsonDataGet(this, WebServiceUrls.getGetSmsChannelStatus(id, service.getServiceBillCode()), this, Request.Priority.IMMEDIATE, getClass().getSimpleName());


    }

    /**
     * Sends the new SMS channel state, 1 or 0, for this user and bill code. Success does nothing
     * further, so the switch stays where the user put it. A server error or a failure shows a
     * dialog and leaves the switch as it is.
     */
    private void changeSMSChannelStatus(String serviceCode, final int smsStatus) {
        String id = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
        if (id.equals("")) {
            id = "0";
        }
        DataLoader.loadJsonDataGet(this, WebServiceUrls.getChangeSmsChannelStatus(id, serviceCode, smsStatus), new DataLoader.OnJsonDataLoadedListener() {
            @Override
            public void onJsonDataLoadedSuccessfully(JSONObject jo) {

            }

            @Override
            public void onJsonDataLoadedWithError(int code, String message) {
                Utils.showDialog(ServiceRelatedDetails.this, message);
            }

            @Override
            public void onJsonDataLoadingFailure(int messageId) {
                Utils.showDialog(ServiceRelatedDetails.this, getString(messageId));
            }
        }, Request.Priority.IMMEDIATE, getClass().getSimpleName());
    }


    /**
     * Requests activation for this user and bill code. A success without the refusal codes sets
     * the in-memory status to "ACT", so later toggles, the menu and the export treat the service
     * as active; the row visibility set in initViews is not redrawn. Errors and failures only show
     * a dialog, and the switch stays checked.
     */
    private void activateService(String serviceCode) {
        String id = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
        if (id.equals(""))
        {
            id = "0";
        }
        DataLoader.loadJsonDataGet(this, WebServiceUrls.getActivateServiceUrl(id, serviceCode), new DataLoader.OnJsonDataLoadedListener() {
            @Override
            public void onJsonDataLoadedSuccessfully(JSONObject jo) {
                ResultInfo resultInfo = JsonParser.json2ResultInfo(jo);

                // Result codes "222" and "333" show the server's own message and turn the switch
                // back off. Any other code in a successful response shows the fixed success text.
                if (resultInfo.getCode().equals("222") || resultInfo.getCode().equals("333")) {
                    showServerMessage(resultInfo.getMessage());
                    mSwitch_act.setOnCheckedChangeListener(null);
                    mSwitch_act.setChecked(false);
                    mSwitch_act.setOnCheckedChangeListener(ServiceRelatedDetails.this);

                } else {
                    // Changing the status here makes the next toggle of the switch offer
                    // deactivation rather than activation.
                    service.setStatus("ACT");
                    Utils.showDialog(ServiceRelatedDetails.this, getString(R.string.istelam_talabek_be_najah));

                }
            }

            @Override
            public void onJsonDataLoadedWithError(int code, String message) {
                Utils.showDialog(ServiceRelatedDetails.this, message);
            }

            @Override
            public void onJsonDataLoadingFailure(int messageId) {
                Utils.showDialog(ServiceRelatedDetails.this, getString(messageId));
            }
        }, Request.Priority.IMMEDIATE, getClass().getSimpleName());
    }

    /**
     * Mirrors activateService with the deactivation URL. Success sets the in-memory status to
     * "NACT", which is neither "Active" nor "ACT", so later checks treat the service as inactive;
     * errors and failures only show a dialog.
     */
    private void deActivateService(String serviceCode) {
        String id = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
        if (id.equals(""))
        {
            id = "0";
        }
        DataLoader.loadJsonDataGet(this, WebServiceUrls.getDeActivateServiceUrl(id, serviceCode), new DataLoader.OnJsonDataLoadedListener() {
            @Override
            public void onJsonDataLoadedSuccessfully(JSONObject jo) {
                ResultInfo resultInfo = JsonParser.json2ResultInfo(jo);

                // The same result-code handling as in activateService; a refusal turns the switch
                // back on.
                if (resultInfo.getCode().equals("222") || resultInfo.getCode().equals("333")) {
                    showServerMessage(resultInfo.getMessage());
                    mSwitch_act.setOnCheckedChangeListener(null);
                    mSwitch_act.setChecked(true);
                    mSwitch_act.setOnCheckedChangeListener(ServiceRelatedDetails.this);

                } else {
                    // After this, the next toggle takes the activation path again.
                    service.setStatus("NACT");
                    Utils.showDialog(ServiceRelatedDetails.this, getString(R.string.istelam_talabek_be_najah));

                }
            }

            @Override
            public void onJsonDataLoadedWithError(int code, String message) {
                Utils.showDialog(ServiceRelatedDetails.this, message);
            }

            @Override
            public void onJsonDataLoadingFailure(int messageId) {
                Utils.showDialog(ServiceRelatedDetails.this, getString(messageId));
            }
        }, Request.Priority.IMMEDIATE, getClass().getSimpleName());
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showServerMessage(String serverMessage) {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.yourDialog).create();
        dialog.setTitle(getString(R.string.attention));
        dialog.setMessage(serverMessage);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }
}
