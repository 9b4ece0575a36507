/*
 * Hosts the main tab pager with a favorites tab and a what's-new tab. onCreateView inflates the
 * layout, and init binds the views and creates a TabsAdapter on the activity's support fragment
 * manager. showData then adds the tabs, styles the SlidingTabLayout and attaches it to the pager.
 * Tabs appear in the order they are added, not in the order of their numbers.
 */
package obbera.sy.premium.ui.fragments;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import obbera.sy.premium.R;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.ui.widgets.SlidingTabLayout;

public class MainPageFragment extends Fragment {

    private static final String TAG = "MainPageFragment_TAG";
    /**
     * WHATS_NEW, FAVORITES and BY_SERVICES are both indexes into the main_page_tabs_names string
     * array and tab-number keys in TabsAdapter.
     */
    private static final int WHATS_NEW = 0;
    private static final int FAVORITES = 1;
    private static final int BY_SERVICES = 2;

    private static final int My_CONTENT = 2;

    private ContentLoadingProgressBar mPbLoading;
    private View mVData;
    private View mVErrorHolder;
    private TextView mTvError;
    private Button mBtnErrorAction;
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private TabsAdapter mTabsAdapter;

    /**
     * Keeps titles and tab numbers in two lists indexed by pager position, and fragments in a map
     * keyed by tab number. Re-adding an existing tabNum overwrites its fragment but still appends
     * a title and a number, so getCount (the map size) falls behind the lists.
     */
    private static class TabsAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        private final ArrayList<Integer> mTabNums = new ArrayList<>();
        private final HashMap<Integer, Fragment> mFragments = new HashMap<>();
        private final ArrayList<CharSequence> mTabTitles = new ArrayList<>();

        /**
         * The HashMap with Integer keys would otherwise trigger the lint suggestion to use
         * SparseArray.
         */
        @SuppressLint("UseSparseArrays")
        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void addTab(String tabTitle, Fragment fragment, int tabNum) {
            mTabTitles.add(tabTitle);
            mFragments.put(tabNum, fragment);
            mTabNums.add(tabNum);
            // Notifies after every addition so the pager picks up the new count.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Maps position to a tab number, then the number to its stored fragment, so the same
            // instance is returned every time.
            return mFragments.get(mTabNums.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles.get(position);
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        public Fragment getTabFragment(int tabNum) {
            // Returns null for a tab number that was never added.
            return mFragments.containsKey(tabNum) ? mFragments.get(tabNum) : null;
        }
    }

    private void init(View view) {
        setHasOptionsMenu(true);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_tabs);
        // The tab pages are nested in this fragment, so they live in its child fragment manager.
        mTabsAdapter = new TabsAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mTabsAdapter);
        // The adapter's page-change callbacks are all empty.
        mViewPager.setOnPageChangeListener(mTabsAdapter);
        mPbLoading = (ContentLoadingProgressBar) view.findViewById(R.id.pb_loading);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.st_main_tabs);
        mVData = view.findViewById(R.id.data);
        mVErrorHolder = view.findViewById(R.id.error_holder);
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        mTvError = (TextView) view.findViewById(R.id.tv_error);
        mBtnErrorAction = (Button) view.findViewById(R.id.btn_error_action);
    }

    public static MainPageFragment newInstance() {
        MainPageFragment homeFragment = new MainPageFragment();
        Bundle args = new Bundle();
        // The arguments bundle is empty.
        homeFragment.setArguments(args);
        return homeFragment;
    }

    private void showData() {
        showViews(ViewMode.DATA);
        String[] homeTabsTitles = getResources().getStringArray(R.array.main_page_tabs_names);
        // FAVORITES is added first, so it sits at pager position 0 while taking title index 1.
        // WHATS_NEW takes position 1 and title index 0.
        mTabsAdapter.addTab(homeTabsTitles[FAVORITES], FavoriteFragment.newInstance(), FAVORITES);
        mTabsAdapter.addTab(homeTabsTitles[WHATS_NEW], HomeFragment.newInstance(), WHATS_NEW);
        mSlidingTabLayout.setDistributeEvenly(true);
        // Each tab is built from the tab_indicator layout, with android.R.id.text1 holding the
        // title.
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        final Resources res = getResources();
        mSlidingTabLayout.setSelectedIndicatorColors(res.getColor(R.color.tab_selected_strip));
        // Called last, after both tabs have been added and the styling set.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    /**
     * Stores errorType in the button's tag and switches to the error state.
     */
    private void showError(int errorType, String errorMessage, String btnActionText) {
        mTvError.setText(errorMessage);
        mBtnErrorAction.setText(btnActionText);
        mBtnErrorAction.setTag(errorType);
        showViews(ViewMode.ERROR);
    }

    private void showViews(int viewMode) {
        if (mPbLoading != null && mVData != null && mVErrorHolder != null) {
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_page, container, false);
        init(v);
        // init creates a fresh adapter each time, so every created view gets both tabs again on a
        // new adapter.
        showData();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels Volley requests tagged with TAG when the fragment detaches.
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
