/*
 * After a subclass's onCreate sets its layout, onPostCreate finds the tool_bar view in it and
 * installs that view as the support action bar. Subclass layouts must therefore contain that view,
 * and subclasses may use getSupportActionBar only after super.onPostCreate.
 */
package obbera.sy.premium.ui.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;

import obbera.sy.premium.R;

/**
 * Base Activity that provides the toolbar view
 *
 */
public class ToolbarActivity extends AppCompatActivity {

    protected Toolbar toolbar ;

    private Context mContext;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        // setStatusBarColor needs API 21, so older devices keep the theme's color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.primary_dark));
        }

    }


}
