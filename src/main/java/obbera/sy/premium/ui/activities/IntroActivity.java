/*
 * Opening screen of the app: it shows the intro layout, and the start button opens MainActivity in
 * its place without any sign-in.
 */
package obbera.sy.premium.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.Locale;

import obbera.sy.premium.R;
import obbera.sy.premium.helpers.LocaleHelper;

/**
 * Greets a new user and leads on to the main screen as a guest.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The superclass gets the context that LocaleHelper.onAttach returns for the device's
        // default language code.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IntroActivity.this, MainActivity.class));
                // finish takes the intro off the back stack, so Back on the main screen does not
                // return here.
                finish();
            }
        });
    }
}
