/*
 * Registration screen: the user enters a mobile number and a password twice, validateData checks
 * them locally, and if they pass the number goes into the sign-up URL while the password is posted
 * in the request body. On success the activity opens VerifyAccountActivity with the number and
 * closes; any error shows a dialog and keeps the form. mGsm is shared between steps: it is
 * prefilled from the "gsm" intent extra, overwritten from the field on each create-account click,
 * and forwarded on success.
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

public class RegisterActivity extends ToolbarActivity implements View.OnClickListener, DataLoader.OnJsonDataLoadedListener {
    private static final String TAG = "RegisterActivity_TAG";
    private EditText mEtMobileNumber, mEtPassword, mEtConfirmPassword;
    private Button mBtnCreateAccount;

    /**
     * Holds the number last submitted, so onJsonDataLoadedSuccessfully can pass it on after the
     * asynchronous reply.
     */
    private String mGsm;

    private void init() {
        mEtMobileNumber = (EditText) findViewById(R.id.et_mobile_number);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        mBtnCreateAccount = (Button) findViewById(R.id.btn_create_account);

        // Prefills the number field with the "gsm" extra read in onCreate, which must run before
        // init.
        mEtMobileNumber.setText(mGsm);

        mBtnCreateAccount.setOnClickListener(this);
        findViewById(R.id.btn_sign_in).setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in:
                // Switching to sign-in finishes this screen, so back does not return to the form.
                startActivity(new Intent(RegisterActivity.this, SignInActivity.class));
                finish();
                break;
            case R.id.btn_create_account:
                // The field value replaces mGsm before validation, so the number actually
                // submitted is what success forwards.
                mGsm = mEtMobileNumber.getText().toString();
                String password = mEtPassword.getText().toString();
                String confirmPassword = mEtConfirmPassword.getText().toString();
                String errorMsg = validateData(mGsm, password, confirmPassword);
                if (errorMsg == null) {
                    // This activity is the listener, so the reply goes to its three callbacks; the
                    // password travels only in the POST body, not in the URL.
                    DataLoader.loadJsonDataPostWithProgress(
                            RegisterActivity.this,
                            WebServiceUrls.getSignUpUrl(mGsm),
                            this,
                            new ProgressDialog(RegisterActivity.this),
                            Collections.singletonMap("password", password),
                            Request.Priority.IMMEDIATE,
                            getClass().getSimpleName()
                    );
                } else {
                    Utils.showDialog(RegisterActivity.this, errorMsg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mGsm = getIntent().getStringExtra("gsm");
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject response) {
        // Success hands the submitted number to VerifyAccountActivity under the same "gsm" key
        // this screen reads, then closes registration.
        Intent intent = new Intent(this, VerifyAccountActivity.class);
        intent.putExtra("gsm", mGsm);
        startActivity(intent);
        finish();

    }

    @Override
    public void onJsonDataLoadedWithError(int errorCode, String errorMsg) {
        Utils.showDialog(RegisterActivity.this, errorMsg);
    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        Utils.showDialog(RegisterActivity.this, errorCode);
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
     * Returns the first failing check in the order number, password, confirmation, match, or null
     * when all pass; e.g. a filled form with "abc" and "abd" yields only the mismatch message.
     */
    public String validateData(String gsm, String password, String confirm) {
        String errorMsg = null;
        if (gsm.length() == 0) {
            errorMsg = getResources().getString(R.string.error_empty_gsm);
        } else if (password.length() == 0) {
            errorMsg = getResources().getString(R.string.error_empty_password);
        } else if (confirm.length() == 0) {
            errorMsg = getResources().getString(R.string.error_empty_confirm);
        } else if (!password.equals(confirm)) {
            errorMsg = getResources().getString(R.string.error_password_not_match_with_confirm);
        }
        return errorMsg;
    }
}
