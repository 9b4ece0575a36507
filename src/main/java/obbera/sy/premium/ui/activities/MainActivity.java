/*
 * Hosts one section fragment of the navigation drawer under the toolbar. The section id comes from
 * the launching intent. It is stored in a static field that the drawer base class reads through
 * getSelectedDrawerItem, and createSection turns it into the fragment placed in R.id.main_content.
 * That field is static and publicly settable, so every MainActivity instance shares it, and
 * onResume writes it again from this screen's own intent.
 */
package obbera.sy.premium.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.app.Fragment;
import android.view.Menu;

import java.util.Locale;

import obbera.sy.premium.R;
import obbera.sy.premium.helpers.ExtrasConstants;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.ui.fragments.AllServicesFragment;
import obbera.sy.premium.ui.fragments.ComplaintsFragment;
import obbera.sy.premium.ui.fragments.MtServicesFragment;
import obbera.sy.premium.ui.fragments.MyContentFragment;
import obbera.sy.premium.ui.fragments.MyProfileFragment;
import obbera.sy.premium.ui.fragments.MyServicesFragment;
import obbera.sy.premium.ui.fragments.NewsAndOffersFragment;
import obbera.sy.premium.ui.fragments.NotificationFragment;

/**
 * The drawer's host: shows the section named by the "sy.obbera.rbt.MAIN_PAGE_SECTION_ID" extra
 * (home when absent) under the toolbar.
 */
public class MainActivity extends NavDrawerActivity {

    /**
     * Starts at home and holds the last value any caller passed to setSelected, not only this
     * activity.
     */
    private static int sSelectedItem = NAVDRAWER_ITEM_HOME;

    public static void setSelected(int item) {
        sSelectedItem = item;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int section = getIntent().getIntExtra(ExtrasConstants.MAIN_PAGE_SECTION_ID, NAVDRAWER_ITEM_HOME);
        setSelected(section);
        // On recreation the fragment manager restores the fragment already in main_content, and
        // replacing it again would throw that restored fragment and its state away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, createSection(section)).commit();
        }
    }

    /**
     * Maps a drawer id to a new fragment, and any id without a case of its own falls to
     * MyContentFragment.
     */
    private Fragment createSection(int section) {
        switch (section) {
            case NAVDRAWER_ITEM_MY_PROFILE:
                return MyProfileFragment.newInstance();
            case NAVDRAWER_ITEM_MY_SERVICES:
                return MyServicesFragment.newInstance();
            case NAVDRAWER_ITEM_ALL_SERVICES:
                return AllServicesFragment.newInstance();
            case NAVDRAWER_ITEM_VAS_SERVICES:
                return MtServicesFragment.newInstance();
            case NAVDRAWER_ITEM_CUSTOMER_CORNER:
                return ComplaintsFragment.newInstance();
            case NAVDRAWER_ITEM_NOTIFICATION:
                return NotificationFragment.newInstance();
            case NAVDRAWER_ITEM_NEWS_OFFERS:
                // The news and offers page also gets the intent's offer string and its offer and
                // news ids, each id 0 when absent. For example, an intent with only OFFERID 12
                // passes null, 12 and 0.
                return NewsAndOffersFragment.newInstance(getIntent().getStringExtra(ExtrasConstants.OFFEROROFFER),
                        getIntent().getIntExtra(ExtrasConstants.OFFERID, 0),
                        getIntent().getIntExtra(ExtrasConstants.NEWSID, 0));
            default:
                return MyContentFragment.newInstance();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another MainActivity may have changed the shared selection while this one was hidden, so
        // it is set back from this intent.
        setSelected(getIntent().getIntExtra(ExtrasConstants.MAIN_PAGE_SECTION_ID, NAVDRAWER_ITEM_HOME));
    }

    @Override
    protected int getSelectedDrawerItem() {
        return sSelectedItem;
    }

    /**
     * The sections' fragments show or hide the search item of this menu as they need.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The filter and complaint items start hidden, and returning true lets the menu show.
        menu.findItem(R.id.action_filter).setVisible(false);
        menu.findItem(R.id.action_submit_complaint).setVisible(false);
        return true;
    }
}
