/*
 * Shows the subcategories of one category as swipeable tabs. onCreate reads the Category passed in
 * the intent under "category" and picks a theme from its color before calling super.onCreate; it
 * then binds views and requests all subcategories. The reply is filtered to entries whose parent
 * id matches this category's server id, and each kept entry gets the parent's image. Every kept
 * entry becomes a SubCategoryFragment tab in TabsAdapter, and SlidingTabLayout draws the tab strip
 * over the pager. onPostCreate colors the action bar, and on Lollipop and later the status bar,
 * from the same category color.
 */
package obbera.sy.premium.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.Category;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;
import obbera.sy.premium.ui.fragments.SubCategoryFragment;
import obbera.sy.premium.ui.widgets.SlidingTabLayout;

public class CategoryDetailsActivity extends ToolbarActivity implements View.OnClickListener,
        DataLoader.OnJsonDataLoadedListener {

    private static final String TAG = "CategoryDetailsActivity_TAG";
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    private ContentLoadingProgressBar mPbLoading;
    private View mVData;
    private View mVErrorHolder;
    private TextView mTvError;
    private Button mBtnErrorAction;
    /**
     * Comes from the intent. onCreate, init, the success callback and onPostCreate all read it, so
     * it must be set before anything else runs.
     */
    private Category category;
    /**
     * Replaced with an empty list on each loadData call and filled by the success callback.
     */
    private ArrayList<Category> subCategories;

    /**
     * Needs category to be set, because the tab strip background comes from its color. API 16 and
     * later use setBackground with a ColorDrawable; older versions use setBackgroundColor.
     */
    private void init() {
        mViewPager = (ViewPager) findViewById(R.id.vp_tabs);
        mTabsAdapter = new TabsAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mTabsAdapter);
        // The adapter also serves as the page-change listener, but its callbacks do nothing.
        mViewPager.setOnPageChangeListener(mTabsAdapter);
        mPbLoading = (ContentLoadingProgressBar) findViewById(R.id.pb_loading);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.st_main_tabs);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mSlidingTabLayout.setBackground(new ColorDrawable(getResources().getColor(category.getCategoryColor())));
        else
            mSlidingTabLayout.setBackgroundColor(getResources().getColor(category.getCategoryColor()));

        mVData = findViewById(R.id.data);
        mVErrorHolder = findViewById(R.id.error_holder);
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        mTvError = (TextView) findViewById(R.id.tv_error);
        mBtnErrorAction = (Button) findViewById(R.id.btn_error_action);
        mBtnErrorAction.setOnClickListener(this);
    }

    private void loadData(boolean showProgress) {
        if (showProgress)
            showViews(ViewMode.PROGRESS);
        // A new list for each load keeps a retry from adding to the previous result list.
        subCategories = new ArrayList<>();
        String userId = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "");
        // An empty stored id, which is also the default when none is saved, is sent as "0".
        userId = userId.equals("") ? "0" : userId;
        String url = WebServiceUrls.getGetAllSubcategories(userId);
        DataLoader.loadJsonDataGet(this, url, this, Request.Priority.IMMEDIATE, this.getClass().getSimpleName());
    }

    /**
     * Adds one tab per category in list order, using each position as its adapter index. It keeps
     * every page in memory by setting the offscreen limit to the list size, then sets up the strip
     * with evenly spread tabs, a custom tab layout and the selected-strip color before attaching
     * the pager.
     */
    private void showData(ArrayList<Category> data) {
        showViews(ViewMode.DATA);
        for (int i = 0; i < data.size(); i++) {
            mTabsAdapter.addTab(data.get(i).getCategoryTitle(), SubCategoryFragment.newInstance(data.get(i)), i);
        }
        mViewPager.setOffscreenPageLimit(data.size());
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        Resources res = getResources();
        mSlidingTabLayout.setSelectedIndicatorColors(res.getColor(R.color.tab_selected_strip));
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    /**
     * Fills the error holder's message and button label and stores taskId as the button's tag
     * before switching to the error state.
     */
    private void showError(int taskId, String errorText, String btnText) {
        mTvError.setText(errorText);
        mBtnErrorAction.setText(btnText);
        mBtnErrorAction.setTag(taskId);
        showViews(ViewMode.ERROR);
    }

    /**
     * Switches between the ViewMode states. Returns quietly if the views are not bound yet.
     */
    private void showViews(int viewMode) {
        if (mPbLoading == null || mVData == null || mVErrorHolder == null)
            return;

        switch (viewMode) {
            case ViewMode.PROGRESS:
                mPbLoading.setVisibility(View.VISIBLE);
                mVData.setVisibility(View.GONE);
                mVErrorHolder.setVisibility(View.GONE);
                break;
            case ViewMode.DATA:
                mPbLoading.setVisibility(View.GONE);
                mVData.setVisibility(View.VISIBLE);
                mVErrorHolder.setVisibility(View.GONE);
                break;
            case ViewMode.ERROR:
                mPbLoading.setVisibility(View.GONE);
                mVData.setVisibility(View.GONE);
                mVErrorHolder.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper
                .onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    /**
     * The error button is the only view registered with this listener, so every click here is a
     * retry with the spinner shown.
     */
    @Override
    public void onClick(View v) {
        loadData(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        category = (Category) getIntent().getSerializableExtra("category");
        // The theme must be chosen before super.onCreate for it to take effect. An unlisted color
        // falls back to the purple theme. Some colors share a theme: light_blue_green and
        // light_blue_green_ both use LightBlueGreen, and blue_green and dark_blue_green both use
        // BlueGreen.
        switch (category.getCategoryColor()) {
            case R.color.blue:
                setTheme(R.style.AppThemeBlue);
                break;
            case R.color.dark_yellow:
                setTheme(R.style.AppThemeDarkYellow);
                break;
            case R.color.blue_green:
                setTheme(R.style.AppThemeBlueGreen);
                break;
            case R.color.light_green:
                setTheme(R.style.AppThemeLightGreen);
                break;
            case R.color.light_red:
                setTheme(R.style.AppThemeLightRed);
                break;
            case R.color.green:
                setTheme(R.style.AppThemeGreen);
                break;
            case R.color.orange:
                setTheme(R.style.AppThemeOrange);
                break;
            case R.color.light_blue_green:
                setTheme(R.style.AppThemeLightBlueGreen);
                break;
            case R.color.light_blue_green_:
                setTheme(R.style.AppThemeLightBlueGreen);
                break;
            case R.color.purple:
                setTheme(R.style.AppThemePurple);
                break;
            case R.color.light_purple:
                setTheme(R.style.AppThemelightPurple);
                break;
            case R.color.dark_pink:
                setTheme(R.style.AppThemeDarkPink);
                break;
            case R.color.dark_blue_green:
                setTheme(R.style.AppThemeBlueGreen);
                break;
            case R.color.red:
                setTheme(R.style.AppThemeRed);
                break;
            default:
                setTheme(R.style.AppThemePurple);
                break;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_details);
        init();
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
        super.onDestroy();
    }

    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject response) {
        // Only entries whose parent id equals this category's server id are considered; entries
        // belonging to other categories are skipped entirely.
        ArrayList<Category> tempData = JsonParser.json2CategoryList(response);
        for (int i = 0; i < tempData.size(); i++) {
            if (tempData.get(i).getParentId() == category.getServerId()) {
                tempData.get(i).setCategoryImg(category.getCategoryImg());
                // Keeps an item whose MKT order is 1, or one whose order is higher than the
                // previous list item's. For example, the orders 1,2,2 keep the first two items.
                // The first list item has no previous one and is kept.
                if (tempData.get(i).getMktOrder() == 1) {
                    subCategories.add(tempData.get(i));
                } else if (tempData.get(i).getMktOrder() != 1 &&
                        (i == 0 || tempData.get(i).getMktOrder() > tempData.get(i - 1).getMktOrder()))
                    subCategories.add(tempData.get(i));
            }
        }
        // Runs even when no entry matches, which shows the data view with no tabs.
        showData(subCategories);
    }

    @Override
    public void onJsonDataLoadedWithError(int errorCode, String error) {
        // Unlike the server-message case, the retry label here is a fixed English string.
        showError(errorCode, error, "Retry");
    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        // Any load failure shows the same fixed no-connection text, whatever errorCode holds.
        showError(errorCode, "No Internet Connection", "Retry");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The action bar background uses the category color, matching the tab strip set in init.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(category.getCategoryColor())));
        Window window = getWindow();
        // Clearing the translucent-status flag and enabling system bar background drawing are what
        // allow setStatusBarColor to take effect. The status bar then gets a darker shade of the
        // category color from Utils.DarkerColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Utils.DarkerColor(getResources().getColor(category.getCategoryColor())));
        }

        setTitle(category.getCategoryTitle());

    }

    /**
     * Pager adapter keyed by an integer tab index. Titles and indexes are kept in insertion order,
     * and getItem maps a page position to its index and then to the stored fragment.
     */
    private static class TabsAdapter extends FragmentStatePagerAdapter
            implements ViewPager.OnPageChangeListener {

        private final HashMap<Integer, Fragment> mFragments;
        private final ArrayList<Integer> mTabNums;
        private final ArrayList<CharSequence> mTabTitles;

        @SuppressLint("UseSparseArrays")
        public TabsAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new HashMap<>();
            mTabNums = new ArrayList<>();
            mTabTitles = new ArrayList<>();
        }

        public void addTab(String title, Fragment fragment, int index) {
            mTabTitles.add(title);
            mFragments.put(index, fragment);
            mTabNums.add(index);
            // Notifying after each add lets the pager pick up the new count.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Counts distinct indexes in the map. The title and index lists grow on every add, so
            // a repeated index would make this count smaller than those lists.
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(mTabNums.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles.get(position);
        }

        /**
         * Looks up by tab index, not by page position, and returns null for an index that was
         * never added.
         */
        public Fragment getTabFragment(int index) {
            return mFragments.containsKey(index) ?
                    mFragments.get(index) : null;
        }

        /**
         * All three page callbacks are empty, so registering the adapter as a listener has no
         * effect on page changes.
         */
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int i) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }
}
