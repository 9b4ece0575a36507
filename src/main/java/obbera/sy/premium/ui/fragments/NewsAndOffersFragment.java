/*
 * Shows two pager tabs, offers and news, under a sliding tab strip. onCreateView reads the offer
 * type and two ids from the arguments that newInstance writes. init then binds the views and
 * attaches TabsAdapter to the ViewPager, so it must run before showData adds the tabs. showData
 * fills the adapter, connects the tab strip to the pager and selects the news page when the offer
 * type equals the news constant. The fragment also hides the search, filter and first menu
 * entries, and cancels requests tagged with TAG on detach.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import obbera.sy.premium.R;
import obbera.sy.premium.helpers.ExtrasConstants;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.ui.widgets.SlidingTabLayout;

public class NewsAndOffersFragment extends Fragment {

    private static final int NEWS = 0;
    private static final int OFFERS = 1;
    private static final String TAG = "NewsAndOffersFragment_TAG";
    private static ArrayList<Fragment> mImages = new ArrayList<>();
    String offerType;
    int offerId;
    int newsId;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private View mVData;
    private TabsAdapter mTabsAdapter;
    private ContentLoadingProgressBar mPbLoading;
    private View mVErrorHolder;
    private TextView mTvError;
    private Button mBtnErrorAction;

    private void init(View v) {
        mViewPager = (ViewPager) v.findViewById(R.id.vp_tabs);
        // The adapter is built on the child fragment manager, so the tab fragments belong to this
        // fragment.
        mTabsAdapter = new TabsAdapter(getChildFragmentManager());
        // The adapter is also registered as the page change listener, but its page callbacks are
        // empty.
        mViewPager.setAdapter(mTabsAdapter);
        mViewPager.setOnPageChangeListener(mTabsAdapter);
        mPbLoading = (ContentLoadingProgressBar) v.findViewById(R.id.pb_loading);
        mSlidingTabLayout = (SlidingTabLayout) v.findViewById(R.id.st_main_tabs);
        mVData = v.findViewById(R.id.data);
        mVErrorHolder = v.findViewById(R.id.error_holder);

        // SRC_IN keeps the spinner drawable's shape and replaces its color with the primary color.
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        mTvError = (TextView) v.findViewById(R.id.tv_error);
        mBtnErrorAction = (Button) v.findViewById(R.id.btn_error_action);

    }

    /**
     * The arguments bundle survives fragment recreation, and onCreateView reads these three keys
     * back. The id argument is the offer id handed to the offers tab, and newsId is handed to the
     * news tab.
     */
    public static NewsAndOffersFragment newInstance(String offerType, int id, int newsId) {

        NewsAndOffersFragment fragment = new NewsAndOffersFragment();
        Bundle args = new Bundle();
        args.putString(ExtrasConstants.OFFEROROFFER, offerType);
        args.putInt(ExtrasConstants.OFFERID, id);
        args.putInt(ExtrasConstants.NEWSID, newsId);
        fragment.setArguments(args);
        return fragment;
    }

    private void showData() {
        showViews(ViewMode.DATA);
        String[] tabsNames = getResources().getStringArray(R.array.news_offers_tabs_names);
        // Order matters here: offers is added first, so it takes position 0 with title
        // tabsNames[1], and news takes position 1 with title tabsNames[0]. The setCurrentItem(1)
        // call below depends on this order.
        mTabsAdapter.addTab(tabsNames[1], OffersFragment.newInstance(offerId), OFFERS);
        mTabsAdapter.addTab(tabsNames[0], NewsFragment.newInstance(newsId), NEWS);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        Resources res = getResources();
        mSlidingTabLayout.setSelectedIndicatorColors(res.getColor(R.color.tab_selected_strip));
        // Called after the tabs and the custom tab view are set, so the strip builds one tab per
        // adapter page, using getPageTitle for the labels.
        mSlidingTabLayout.setViewPager(mViewPager);

        // A null type or any value other than the news constant leaves the pager on position 0,
        // the offers tab.
        if(offerType!=null){
            if (offerType.equals(ExtrasConstants.NEWS)) {
                mViewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * The error code is stored as the button's tag so that a click handler can read it back.
     */
    private void showError(int errorCode, String errorMessage, String btnAction) {
        mTvError.setText(errorMessage);
        mBtnErrorAction.setText(btnAction);
        mBtnErrorAction.setTag(errorCode);
        showViews(ViewMode.ERROR);
    }

    /**
     * Makes exactly one of progress, data or error visible. It returns without doing anything
     * while the views are unbound, that is, before init. An unknown mode changes nothing.
     */
    private void showViews(int viewMode) {
        if (mPbLoading == null || mVData == null || mVErrorHolder == null)
            return;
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.findItem(R.id.action_search);
        MenuItem filter = menu.findItem(R.id.action_filter);
        // findItem returns null when an id is absent, which is why those items are checked.
        // getItem(0) hides whatever item comes first and expects the host menu to have at least
        // one item.
        MenuItem search = menu.getItem(0);
        if (item != null) {
            item.setVisible(false);
        }
        if (filter != null) {
            filter.setVisible(false);
        }
        if (search != null) {
            search.setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_news_and_offers, container, false);
        // getArguments must be non-null, so the fragment has to be created through newInstance. A
        // missing id reads as 0.
        offerType = getArguments().getString(ExtrasConstants.OFFEROROFFER);
        offerId = getArguments().getInt(ExtrasConstants.OFFERID, 0);
        newsId = getArguments().getInt(ExtrasConstants.NEWSID, 0);
        init(v);
        showData();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    /**
     * Pager adapter that maps each pager position to a tab number and each tab number to its
     * fragment. FragmentStatePagerAdapter may destroy the state of pages that are off screen and
     * later ask getItem for them again.
     */
    private class TabsAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Fragments keyed by tab number. The two lists below are indexed by pager position, in the
         * order tabs were added.
         */
        private final HashMap<Integer, Fragment> mFragments = new HashMap<>();
        private final ArrayList<Integer> mTabNums = new ArrayList<>();
        private final ArrayList<CharSequence> mTabTitles = new ArrayList<>();

        @SuppressLint("UseSparseArrays")
        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Appends the tab at the next position and notifies the pager so it rereads getCount.
         * getCount counts distinct tab numbers, so each tab needs its own number: a repeated
         * number replaces the map entry without raising the count.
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
            // Example: position 1 gives tab number NEWS (0), which gives the news fragment.
            return mFragments.get(mTabNums.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles.get(position);
        }

        /**
         * Returns null for a tab number that was never added.
         */
        public Fragment getTabFragment(int tabNum) {
            return mFragments.containsKey(tabNum) ? mFragments.get(tabNum) : null;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
