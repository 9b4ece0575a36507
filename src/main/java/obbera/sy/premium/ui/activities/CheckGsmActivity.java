/*
 * Starts the application's sign-in as soon as the screen is created, and again from its button. On
 * success it opens MainActivity in a fresh task and closes itself. On failure the screen stays
 * open for another try.
 */
package obbera.sy.premium.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.MenuItem;
import android.view.View;

import java.util.Locale;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.helpers.LocaleHelper;

/**
 * The drawer's sign-in item: runs the app's sign-in flow at once (and again from its button), and
 * opens the main screen as the signed-in user.
 */
public class CheckGsmActivity extends ToolbarActivity implements PremiumApplication.SignInCallback {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language, else the device's, is applied before the base context is attached,
        // so every resource loads in that language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_gsm);
        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PremiumApplication.getInstance().requestSignIn(CheckGsmActivity.this, CheckGsmActivity.this);
            }
        });
        PremiumApplication.getInstance().requestSignIn(this, this);
    }

    @Override
    public void onSignInSucceeded() {
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task drops this screen and everything under it, so Back does not return
        // here.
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
        // Enables the Up arrow, which onOptionsItemSelected answers by finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.sign_in);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up just finishes, going back to whatever started this screen instead of building a
        // parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
