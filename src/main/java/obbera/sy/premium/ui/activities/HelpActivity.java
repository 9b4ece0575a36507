/*
 * Shows three buttons that open About, Contact us and the privacy policy, each in its own
 * activity. This activity is the one listener for all three and tells them apart by view id, while
 * the Up arrow closes the screen.
 */
package obbera.sy.premium.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.MenuItem;
import android.view.View;

import java.util.Locale;

import obbera.sy.premium.R;
import obbera.sy.premium.helpers.LocaleHelper;

/**
 * The drawer's help item: the way to About, Contact us and the privacy policy.
 */
public class HelpActivity extends ToolbarActivity implements View.OnClickListener {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language, else the device's, wraps the base context before it is attached, and
        // MultiDex is installed on this activity.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.btn_about).setOnClickListener(this);
        findViewById(R.id.btn_contact_us).setOnClickListener(this);
        findViewById(R.id.btn_privacy_policy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three buttons fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.btn_contact_us:
                startActivity(new Intent(this, ContactUsActivity.class));
                break;
            case R.id.btn_privacy_policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is set here, after onCreate, together with the Up arrow.
        setTitle(R.string.navdrawer_item_help);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes instead of starting a parent, going back to the screen below.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
