/*
 * Lets a user confirm a mobile number with a code. The number arrives as the "gsm" intent extra
 * and fills the number field. One button asks the server to resend the code, and the other sends
 * the number and code for verification. Both requests go through DataLoader with a progress dialog
 * and are tagged with the class's simple name, so onDestroy can cancel them. The verify reply
 * comes back to this activity's own listener methods, while the resend reply goes to a local
 * listener that only shows a toast or dialog. A static reference to the live instance lets other
 * code push a received code into the code field.
 */
package obbera.sy.premium.ui.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;

import java.util.Locale;

import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.DataLoader.OnJsonDataLoadedListener;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;

public class VerifyAccountActivity extends ToolbarActivity implements View.OnClickListener, DataLoader.OnJsonDataLoadedListener {
    private static final String TAG = "VerifyAccountActivity_TAG";
    private EditText mEtMobileNumber = null;
    private EditText mEtCode = null;
    private Button mBtnResendCode;
    private Button mBtnVerifyAccount;

    /**
     * Never reassigned in this class, so it stays true and verification uses mGsm from the intent
     * instead of rereading the number field.
     */
    private boolean isFromVerify = true;

    private String mMobileNumber;
    /**
     * Number to verify. It is set from the "gsm" intent extra in onCreate and replaced by the
     * field text only when isFromVerify is false.
     */
    private String mGsm;
    /**
     * Static handle set in onCreate; other code reaches updateTheTextView through getInstace().
     */
    private static VerifyAccountActivity mInstance;

    public static VerifyAccountActivity getInstace() {
        return mInstance;
    }

    /**
     * Must run after setContentView and after mGsm is read, because it looks up the views and
     * copies mGsm into the number field.
     */
    private void init() {
        mEtMobileNumber = (EditText) findViewById(R.id.et_mobile_number);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mBtnResendCode = (Button) findViewById(R.id.btn_resend_code);
        mBtnVerifyAccount = (Button) findViewById(R.id.btn_verify_account);

        mEtMobileNumber.setText(mGsm);

        mBtnResendCode.setOnClickListener(this);
        mBtnVerifyAccount.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper with the device's default language before
        // handing it to the superclass, then installs MultiDex for this context.
        String language = Locale.getDefault().getLanguage();
        super.attachBaseContext(LocaleHelper.onAttach(newBase, language));
        MultiDex.install(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_resend_code:
                // Resend reads the number from the editable field, not mGsm, so a number the user
                // corrected is the one sent. An empty field stops at an error dialog and sends no
                // request.
                String gsm = mEtMobileNumber.getText().toString();
                if (gsm.length() == 0) {
                    Utils.showDialog(this, getResources().getString(R.string.error_empty_gsm));
                } else {
                    final String urlResendVerification = WebServiceUrls.getResendVerificationCodeUrl(gsm);
                    final OnJsonDataLoadedListener onJsonDataLoadedListener = new OnJsonDataLoadedListener() {
                        @Override
                        public void onJsonDataLoadedSuccessfully(JSONObject response) {
                            Utils.showToast(VerifyAccountActivity.this, R.string.msg_operation_completed);
                        }

                        @Override
                        public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
                            Utils.showDialog(VerifyAccountActivity.this, errorMessage);
                        }

                        @Override
                        public void onJsonDataLoadingFailure(int errorCode) {
                            Utils.showDialog(VerifyAccountActivity.this, errorCode);
                        }
                    };

                    DataLoader.loadJsonDataGetWithProgress(this, urlResendVerification, onJsonDataLoadedListener, new ProgressDialog(this), Request.Priority.IMMEDIATE, getClass().getSimpleName());
                }
                break;
            case R.id.btn_verify_account:
                if (!isFromVerify) {
                    mGsm = mEtMobileNumber.getText().toString();
                }

                String code = mEtCode.getText().toString();
                // A null result means both values are filled; otherwise the returned message is
                // shown and nothing is sent.
                String validateResult = validateData(mGsm, code);
                if (validateResult == null) {
                    String sendCodeUrl = WebServiceUrls.getVerifyGsmUrl(mGsm, code);
                    // Passing this as the listener routes the reply to
                    // onJsonDataLoadedSuccessfully and the two error callbacks below.
                    DataLoader.loadJsonDataGetWithProgress(this, sendCodeUrl,
                            this, new ProgressDialog(this), Request.Priority.IMMEDIATE, getClass().getSimpleName());
                } else {
                    Utils.showDialog(this, validateResult);
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before init, so updateTheTextView calls from elsewhere find this instance.
        mInstance = this;
        setContentView(R.layout.activity_verify_account);
        Intent intent = getIntent();
        mGsm = intent.getStringExtra("gsm");
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so this activity contributes no menu entries.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending requests, which are queued under getSimpleName().
        VolleySingleton.getInstance().cancelPendingRequests(getClass().getSimpleName());
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject jsonObject) {

        // Not cancelable, so the only way out is the button. It forwards the number currently in
        // the field to SignInActivity as the "gsm" extra and finishes this screen.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.yourDialog).create();
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.account_verified));
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.dialog_error_ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(VerifyAccountActivity.this, SignInActivity.class);
                intent.putExtra("gsm", mEtMobileNumber.getText().toString());
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
        Utils.showDialog(VerifyAccountActivity.this, errorMessage);
    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        Utils.showDialog(VerifyAccountActivity.this, errorCode);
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
    }

    public void updateTheTextView(final String code) {
        // Posts to the UI thread so callers on any thread can fill the code field; the user still
        // has to press verify.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEtCode.setText(code);
            }
        });
    }

    /**
     * Checks gsm before code, so when both are empty the gsm message wins; ("123", "") returns the
     * empty-code text. Both arguments must be non-null, since length() is called on them.
     */
    public String validateData(String gsm, String code) {
        if (gsm.length() == 0) {
            return  getResources().getString(R.string.error_empty_gsm);
        }

        if (code.length() == 0) {
            return getResources().getString(R.string.error_empty_code);
        }

        return null;
    }
}
