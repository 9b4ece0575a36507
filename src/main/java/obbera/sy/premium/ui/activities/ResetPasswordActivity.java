/*
 * Resets a password with a code: the user supplies a mobile number, the received code and a new
 * password twice, or asks for the code to be resent. When the launching intent carries any extras,
 * the number comes from its "gsm" extra and the number field is hidden; otherwise isFromVerify
 * becomes false and the field is read on each click. A valid reset posts the password to a URL
 * built from the number and code, and its success opens SignInActivity and closes this screen; a
 * resend is a GET whose success only shows a toast.
 */
package obbera.sy.premium.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;

import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.WebServiceUrls;

public class ResetPasswordActivity extends ToolbarActivity implements View.OnClickListener, DataLoader.OnJsonDataLoadedListener {
    private static final String TAG = "ResetPasswordActivity_TAG";
    private EditText mEtMobileNumber, mEtCodeNumber, mEtPassword, mEtConfirmPassword;
    private Button mBtnResendCode, mBtnResetPassword;
    /**
     * The "gsm" extra as read in onCreate; it is what success forwards to SignInActivity, separate
     * from mobileNumber.
     */
    String gsm;
    /**
     * The number used in requests: taken once from the extra when isFromVerify is true, otherwise
     * re-read from the field on every click.
     */
    String mobileNumber;

    /**
     * Starts true and becomes false in init only when the intent has no extras at all.
     */
    private boolean isFromVerify = true;

    private void init() {
        mEtMobileNumber = (EditText) findViewById(R.id.et_mobile_number);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtCodeNumber = (EditText) findViewById(R.id.et_code_number);
        mEtConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        mBtnResetPassword = (Button) findViewById(R.id.btn_reset_password);
        mBtnResendCode = (Button) findViewById(R.id.btn_resend_code);

        // Any extras count here, not only "gsm"; with extras the number field is hidden and its
        // text is never read.
        if (getIntent().getExtras() != null) {
            mobileNumber = getIntent().getStringExtra("gsm");
            mEtMobileNumber.setVisibility(View.GONE);
        } else {
            isFromVerify = false;
        }
        mBtnResetPassword.setOnClickListener(this);
        mBtnResendCode.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset_password:
                // Without a number from the intent, the visible field is read fresh on each press.
                if (!isFromVerify) {
                    mobileNumber = mEtMobileNumber.getText().toString();
                }

                String code = mEtCodeNumber.getText().toString();
                String password = mEtPassword.getText().toString();
                String confirmPassword = mEtConfirmPassword.getText().toString();
                // validateData runs the checks in a fixed order and returns the first message, or
                // null when everything passes.
                String errorMsg = validateData(mobileNumber, code, password, confirmPassword);
                if (errorMsg == null) {
                    // The number and code go into the URL and the new password only into the POST
                    // body; the reply reaches this activity's own callbacks.
                    DataLoader.loadJsonDataPostWithProgress(
                            ResetPasswordActivity.this,
                            WebServiceUrls.getResetPasswordUrl(mobileNumber, code),
                            this,
                            new ProgressDialog(ResetPasswordActivity.this),
                            Collections.singletonMap("password", password),
                            Request.Priority.IMMEDIATE,
                            getClass().getSimpleName()
                    );
                } else {
                    Utils.showDialog(ResetPasswordActivity.this, errorMsg);
                }
                break;
            case R.id.btn_resend_code:
                // Same source rule for the number as the reset button.
                if (!isFromVerify) {
                    mobileNumber = mEtMobileNumber.getText().toString();
                }
                // Only emptiness is checked before resending; the code and password fields are not
                // required for this action.
                if (mobileNumber.length() == 0) {
                    Utils.showDialog(ResetPasswordActivity.this, getResources().getString(R.string.error_empty_gsm));
                    break;
                }
                // Uses its own listener, so success only shows a completion toast and keeps the
                // user on this screen to enter the code.
                DataLoader.loadJsonDataGetWithProgress(
                        ResetPasswordActivity.this,
                        WebServiceUrls.getRequestResetPasswordUrl(mobileNumber),
                        new DataLoader.OnJsonDataLoadedListener() {
                            @Override
                            public void onJsonDataLoadedSuccessfully(JSONObject response) {
                                Utils.showToast(ResetPasswordActivity.this, R.string.msg_operation_completed);
                            }

                            @Override
                            public void onJsonDataLoadedWithError(int errorCode, String errorMsg) {
                                Utils.showDialog(ResetPasswordActivity.this, errorMsg);
                            }

                            @Override
                            public void onJsonDataLoadingFailure(int errorCode) {
                                Utils.showDialog(ResetPasswordActivity.this, errorCode);
                            }
                        },
                        new ProgressDialog(ResetPasswordActivity.this),
                        Request.Priority.IMMEDIATE,
                        getClass().getSimpleName()
                );
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        gsm = getIntent().getStringExtra("gsm");
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject response) {
        // A successful reset sends the user to SignInActivity with the number extra from creation
        // and closes this screen.
        Intent intent = new Intent(this, SignInActivity.class);
        intent.putExtra("gsm", gsm);
        startActivity(intent);
        finish();
    }

    @Override
    public void onJsonDataLoadedWithError(int errorCode, String errorMsg) {
        Utils.showDialog(ResetPasswordActivity.this, errorMsg);
    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        Utils.showDialog(ResetPasswordActivity.this, errorCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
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
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Checks in the order number, code, password, confirmation, match and returns the first
     * failure's message, or null; e.g. an empty code with both passwords filled yields the
     * empty-code message.
     */
    public String validateData(String mobile, String code, String password, String confirmPassword) {
        String errorMsg = null;
        if (mobile.length() == 0) {
            errorMsg = getResources().getString(R.string.error_empty_gsm);
        } else if (code.length() == 0) {
            errorMsg = getResources().getString(R.string.error_empty_code);
        } else if (password.length() == 0) {
            errorMsg = getResources().getString(R.string.error_empty_password);
        } else if (confirmPassword.length() == 0) {
            errorMsg = getResources().getString(R.string.error_empty_confirm);
        } else if (!password.equals(confirmPassword)) {
            errorMsg = getResources().getString(R.string.error_password_not_match_with_confirm);
        }
        return errorMsg;
    }
}
