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
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.ui.widgets.SlidingTabLayout;

public class MyServicesFragment extends Fragment {
    private static final int EXPIRED = 1;
    private static final int ACTIVE = 0;


    private TabsAdapter mTabsAdapter;
    private ViewPager mViewPager;
    private View mVData;
    private ContentLoadingProgressBar mPbLoading;
    private View mVErrorHolder;
    private TextView mTvError;
    private Button mBtnErrorAction;

    private SlidingTabLayout mSlidingTabLayout;

    private void init(View view) {
        setHasOptionsMenu(true);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_tabs);
        mTabsAdapter = new TabsAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mTabsAdapter);
        mViewPager.setOnPageChangeListener(mTabsAdapter);
        mPbLoading = (ContentLoadingProgressBar) view.findViewById(R.id.pb_loading);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.st_main_tabs);
        mVData = view.findViewById(R.id.data);
        mVErrorHolder = view.findViewById(R.id.error_holder);
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        mTvError = (TextView) view.findViewById(R.id.tv_error);
        mBtnErrorAction = (Button) view.findViewById(R.id.btn_error_action);
    }

    public static MyServicesFragment newInstance() {
        return new MyServicesFragment();
    }

    private void showData() {
        showViews(ViewMode.DATA);
        String[] tabs = getResources().getStringArray(R.array.my_services_tabs_names);
        mTabsAdapter.addTab(tabs[0], ActiveServicesFragment.newInstance(), ACTIVE);
        mTabsAdapter.addTab(tabs[1], ExpiredServicesFragment.newInstance(), EXPIRED);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        Resources res = getResources();
        mSlidingTabLayout.setSelectedIndicatorColors(res.getColor(R.color.tab_selected_strip));
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    private void showError(int action, String errorMsg, String errorAction) {
        mTvError.setText(errorMsg);
        mBtnErrorAction.setText(errorAction);
        mBtnErrorAction.setTag(action);
        showViews(ViewMode.ERROR);
    }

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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
        return;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_services, container, false);
        init(view);
        showData();
        return view;
    }

    private static class TabsAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        private final HashMap<Integer, Fragment> mFragments = new HashMap<>();
        private final ArrayList<Integer> mTabNums = new ArrayList<>();
        private final ArrayList<CharSequence> mTabTitles = new ArrayList<>();

        @SuppressLint("UseSparseArrays")
        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addTab(String title, Fragment fragment, int tabNumber) {
            mTabTitles.add(title);
            mFragments.put(tabNumber, fragment);
            mTabNums.add(tabNumber);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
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

        public Fragment getTabFragment(int tabNum){
            if (mFragments.containsKey(tabNum)){
                return mFragments.get(tabNum);
            }
            else
                return null;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    }
}
