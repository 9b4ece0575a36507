/*
 * Hosts a tabbed ViewPager of content screens. onCreateView inflates the layout, and init wires
 * the pager to a TabsAdapter that is also its page change listener. showData then adds tabs: only
 * the new-content tab when the stored user id is "0" (the default when none is stored), or the
 * new, all-content and favorites tabs otherwise. It then attaches the SlidingTabLayout. When a
 * page is selected, the adapter asks that tab's fragment to refresh its data.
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
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.ui.widgets.SlidingTabLayout;

public class MyContentFragment extends Fragment {

    /**
     * Tab numbers are used both as indexes into the my_content_tabs_names string array and as keys
     * in TabsAdapter.
     */
    private static final int NEW_CONTENT = 0;
    private static final int ALLCONTENT = 1;
    private static final int FAVORITES = 2;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    private View view;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    private ContentLoadingProgressBar mPbLoading;
    private SlidingTabLayout mSlidingTabLayout;
    private View mVData;
    private View mVErrorHolder;
    private TextView mTvError;
    private Button mBtnErrorAction;

    private void init(View root) {
        setHasOptionsMenu(true);

        mViewPager = (ViewPager) root.findViewById(R.id.vp_tabs);
        // The adapter uses the child fragment manager, so its pages are managed with this
        // fragment.
        mTabsAdapter = new TabsAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mTabsAdapter);
        mViewPager.setOnPageChangeListener(mTabsAdapter);
        // Keeps one page on each side of the current page alive, which is every page for the three
        // tabs.
        mViewPager.setOffscreenPageLimit(1);

        mPbLoading = (ContentLoadingProgressBar) root.findViewById(R.id.pb_loading);
        mSlidingTabLayout = (SlidingTabLayout) root.findViewById(R.id.st_main_tabs);
        mVData = root.findViewById(R.id.data);
        mVErrorHolder = root.findViewById(R.id.error_holder);

        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);

        mTvError = (TextView) root.findViewById(R.id.tv_error);
        mBtnErrorAction = (Button) root.findViewById(R.id.btn_error_action);
    }

    public static MyContentFragment newInstance() {
        MyContentFragment fragment = new MyContentFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs once from onCreateView, after init has created the adapter. Calling it again would add
     * the same tab numbers a second time.
     */
    private void showData() {

        showViews(ViewMode.DATA);
        // The array needs at least three entries for a signed-in user, or tabs[FAVORITES] throws.
        String[] tabs = getResources().getStringArray(R.array.my_content_tabs_names);
        // An absent user id reads as "0", so it gets the same single tab as a guest.
        String userId = SharedPreferencesManager.readFromPreferences(getContext(), "obbera.sy.premium.KEY_USER_ID", "0");
        if (userId.equals("0")) {
            mTabsAdapter.addTab(tabs[NEW_CONTENT], NewContentFragment.newInstance(), NEW_CONTENT);
        } else {
            mTabsAdapter.addTab(tabs[NEW_CONTENT], NewContentFragment.newInstance(), NEW_CONTENT);
            mTabsAdapter.addTab(tabs[ALLCONTENT], HomeFragment.newInstance(), ALLCONTENT);
            mTabsAdapter.addTab(tabs[FAVORITES], FavoriteFragment.newInstance(), FAVORITES);
        }
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        Resources res = getResources();
        mSlidingTabLayout.setSelectedIndicatorColors(res.getColor(R.color.tab_selected_strip));
        // Called after all tabs are added so the strip builds its tabs from the adapter's titles.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    /**
     * The error code is stored as the button's tag alongside the message and action text.
     */
    private void showError(int type, String msg, String errorAction) {
        mTvError.setText(msg);
        mBtnErrorAction.setText(errorAction);
        mBtnErrorAction.setTag(type);
        showViews(ViewMode.ERROR);
    }

    /**
     * Shows one of progress, data or error, and skips the change while init has not yet found the
     * views.
     */
    private void showViews(int viewMode) {
        if (mPbLoading != null && mVData != null && mVErrorHolder != null) {
            switch (viewMode) {
                case ViewMode.PROGRESS: {
                    mPbLoading.setVisibility(View.VISIBLE);
                    mVData.setVisibility(View.GONE);
                    mVErrorHolder.setVisibility(View.GONE);
                    break;
                }
                case ViewMode.DATA: {
                    mPbLoading.setVisibility(View.GONE);
                    mVData.setVisibility(View.VISIBLE);
                    mVErrorHolder.setVisibility(View.GONE);
                    break;
                }
                case ViewMode.ERROR: {
                    mPbLoading.setVisibility(View.GONE);
                    mVData.setVisibility(View.GONE);
                    mVErrorHolder.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_my_content, container, false);
        init(view);
        showData();
        return view;
    }

    /****************
     * Pager adapter holding the tab fragments keyed by tab number
     ****************/
    private static class TabsAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * Titles and tab numbers are kept in insertion order and indexed by pager position, while
         * fragments are keyed by tab number. getItem(2) for a signed-in user reads tab number 2
         * and returns the FavoriteFragment.
         */
        private final HashMap<Integer, Fragment> mFragments = new HashMap<>();
        private final ArrayList<Integer> mTabNums = new ArrayList<>();
        private final ArrayList<CharSequence> mTabTitles = new ArrayList<>();

        @SuppressLint("UseSparseArrays")
        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Adding a tab number that already exists replaces its fragment but still appends a title
         * and a number. getCount, which counts map keys, then becomes smaller than the lists.
         */
        public void addTab(String title, Fragment fragment, int tabNum) {
            mTabTitles.add(title);
            mFragments.put(tabNum, fragment);
            mTabNums.add(tabNum);
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Maps a pager position to its tab number, then the tab number to its fragment.
            return mFragments.get(mTabNums.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles.get(position);
        }

        /**
         * Looks a fragment up by tab number, not pager position, and returns null when that tab
         * was not added.
         */
        public Fragment getTabFragment(int tabPosition) {
            return mFragments.containsKey(tabPosition) ? mFragments.get(tabPosition) : null;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }


        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case NEW_CONTENT: {
                    ((NewContentFragment) mFragments.get(position)).loadData();
                    break;
                }
                case ALLCONTENT: {
                    ((HomeFragment) mFragments.get(position)).loadData(false);
                    break;
                }
                case FAVORITES: {
                    ((FavoriteFragment) mFragments.get(position)).onRefresh();
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
