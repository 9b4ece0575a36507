/*
 * Signs a user in from a number and a password, and on success starts MainActivity as the only
 * screen of a new task. The number field is filled from the "gsm" extra. onClick checks both
 * fields and shows an error dialog for the first empty one. Only when both are filled does it call
 * SignIn, with this activity as the callback.
 */
package obbera.sy.premium.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import java.util.Locale;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.Utils;

/**
 * Signs in with a known number (the "gsm" extra) and its password, then opens the main screen.
 */
public class SignInActivity extends ToolbarActivity implements View.OnClickListener, PremiumApplication.SignInCallback {

    private EditText mEtMobileNumber, mEtPassword;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        mEtMobileNumber = (EditText) findViewById(R.id.et_mobile_number);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        // With no "gsm" extra the field is given null and shows empty.
        mEtMobileNumber.setText(getIntent().getStringExtra("gsm"));
        findViewById(R.id.btn_sign_in).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the number is trimmed, so a number made of blanks counts as empty, while blanks in
        // the password are kept and count as characters.
        String gsm = mEtMobileNumber.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        if (gsm.length() == 0) {
            Utils.showDialog(this, R.string.error_empty_gsm);
        } else if (password.length() == 0) {
            Utils.showDialog(this, R.string.error_empty_password);
        } else {
            PremiumApplication.getInstance().SignIn(this, gsm, password, this);
        }
    }

    @Override
    public void onSignInSucceeded() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes this screen and those under it, so Back from
        // the main screen leaves the app instead of returning to sign-in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSignInFailed() {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.sign_in);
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
