/*
 * Pages through a list of content items, with one ContentDetailsFragment per item, starting at a
 * chosen position. The list comes from the launching intent or, failing that, from the database
 * newest-first; in that case each item gets a color and an image chosen by its English service
 * name. TabsAdapter holds the fragments together with their colors and items. While the user
 * swipes, it recolors the status bar and rewrites the visible item's database row, passing a
 * literal "true" among its values. The pager, adapter, list and user id are static, so the static
 * adapter and every instance share them.
 */
package obbera.sy.premium.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.database.ContentContract;
import obbera.sy.premium.helpers.ExtrasConstants;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.Content;
import obbera.sy.premium.ui.fragments.ContentDetailsFragment;

public class ContentDetailsActivity extends AppCompatActivity {

	private static final String TAG = "ContentDetailsActivity_TAG";

	// Views
	public static ViewPager mViewPager;
	public static TabsAdapter mTabsAdapter;
	private ContentLoadingProgressBar mPbLoading;
	private View mVData;
	private View mVErrorHolder;
	private Button mBtnErrorAction;
	private TextView mTvError;
    /**
     * Static so the static TabsAdapter can pass it to the database update. onCreate sets it before
     * any paging.
     */
    static String userId;

	// Attributes
	private int position;
	/**
	 * Public and static, so the adapter and other classes reach the same list. Each onCreate
	 * replaces it.
	 */
	public static ArrayList<Object> contentList;

	@Override
	protected void attachBaseContext(Context newBase) {
		String language = Locale.getDefault().getLanguage();
		super.attachBaseContext(LocaleHelper.onAttach(newBase, language));
		MultiDex.install(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_details_new);

		// Read first because the database fallback query is per user.
		userId = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			// getInt yields 0 when no position was passed. If the content extra is absent, the
			// list becomes null and the null check below reloads it from the database.
			position = extras.getInt("position");
			contentList = (ArrayList<Object>) extras.getSerializable(ExtrasConstants.CONTENT);
		} else {
			position = 0;
			contentList = ContentContract.getContentByDate(userId, "DESC");
			// Styling rule, checked in order: an exact match on two names, then any name
			// containing "Horoscope", otherwise a default. Color and image are resource ids stored
			// on the item. For example, a service named "Weekly Horoscope" fails both exact
			// matches and gets the purple color and horoscope image.
			for (int i = 0; i<contentList.size(); i++){
				if (((Content)contentList.get(i)).getServiceNameEn().equals("Sana News in Arabic")){
					((Content)contentList.get(i)).setContentColor(R.color.blue);
					((Content)contentList.get(i)).setContentImg(R.mipmap.technical_support);

				}else if (((Content)contentList.get(i)).getServiceNameEn().equals("Daily proverb")) {
					((Content) contentList.get(i)).setContentImg(R.mipmap.hand_holding_up_a_book);
					((Content) contentList.get(i)).setContentColor(R.color.pink);
				}else if (((Content)contentList.get(i)).getServiceNameEn().contains("Horoscope")) {
					((Content) contentList.get(i)).setContentImg(R.mipmap.horoscope_symbol);
					((Content) contentList.get(i)).setContentColor(R.color.purple);
				}else {
					((Content) contentList.get(i)).setContentImg(R.mipmap.trophy_shape);
					((Content) contentList.get(i)).setContentColor(R.color.green);
				}
			}
		}
		// Covers extras that carried no list, repeating the same newest-first query and styling as
		// the no-extras branch.
		if (contentList==null)
		{
			contentList=ContentContract.getContentByDate(userId, "DESC");
			for (int i = 0; i<contentList.size(); i++){
				if (((Content)contentList.get(i)).getServiceNameEn().equals("Sana News in Arabic")){
					((Content)contentList.get(i)).setContentColor(R.color.blue);
					((Content)contentList.get(i)).setContentImg(R.mipmap.technical_support);

				}else if (((Content)contentList.get(i)).getServiceNameEn().equals("Daily proverb")) {
					((Content) contentList.get(i)).setContentImg(R.mipmap.hand_holding_up_a_book);
					((Content) contentList.get(i)).setContentColor(R.color.pink);
				}else if (((Content)contentList.get(i)).getServiceNameEn().contains("Horoscope")) {
					((Content) contentList.get(i)).setContentImg(R.mipmap.horoscope_symbol);
					((Content) contentList.get(i)).setContentColor(R.color.purple);
				}else {
					((Content) contentList.get(i)).setContentImg(R.mipmap.trophy_shape);
					((Content) contentList.get(i)).setContentColor(R.color.green);
				}
			}

		}
		// init must run before showData, which uses the adapter and panels that init binds.
		init();

		showData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	private void init() {
		mViewPager = (ViewPager) findViewById(R.id.vp_tabs);
		mTabsAdapter = new TabsAdapter(getSupportFragmentManager(), this);
		mViewPager.setAdapter(mTabsAdapter);
		mViewPager.setOnPageChangeListener(mTabsAdapter);

		mPbLoading = (ContentLoadingProgressBar) findViewById(R.id.pb_loading);
		mVData = findViewById(R.id.data);
		mVErrorHolder = findViewById(R.id.error_holder);

		mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);

		mTvError = (TextView) findViewById(R.id.tv_error);
		mBtnErrorAction = (Button) findViewById(R.id.btn_error_action);
	}

	private void showData() {
		showViews(ViewMode.DATA);
		// Adds one tab per item, keyed by its index i, so the keys are unique and page i shows
		// item i; titles are empty strings. setCurrentItem then jumps to the requested position,
		// and ViewPager clamps it if it lies beyond the last page.
		for (int i = 0; i < contentList.size(); i++) {
			mTabsAdapter.addTab("", ContentDetailsFragment.newInstance((Content)contentList.get(i), i), i, (((Content)contentList.get(i)).getContentColor()),((Content)contentList.get(i)));
		}
		mViewPager.setCurrentItem(position);
	}

	private void showError(int errorCode, String errorMessage, String actionName) {
		mTvError.setText(errorMessage);
		mBtnErrorAction.setText(actionName);
		mBtnErrorAction.setTag(errorCode);

		showViews(ViewMode.ERROR);
	}

	private void showViews(int viewMode) {
		// Returns silently until init has bound the panels.
		if (mPbLoading == null || mVData == null || mVErrorHolder == null) {
			// Views not initialized
			return;
		}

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

			default:
				break;
		}
	}

	/**
	 * Each addTab appends to the parallel lists of titles, tab numbers, colors and items, and
	 * stores the fragment under its tab number. Page position p is resolved through mTabNums to a
	 * map key. getCount uses the map size, which equals the list lengths as long as every tab
	 * number is distinct.
	 */
	public static class TabsAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener{

		private final ArrayList<Integer> mTabColors;
		private final ArrayList<CharSequence> mTabTitles;
		private final HashMap<Integer, Fragment> mFragments;
		private final ArrayList<Integer> mTabNums;
		private Context mContext;
		private final ArrayList<Content> mContentList;

		@SuppressLint("UseSparseArrays")
		public TabsAdapter(FragmentManager fm, Context context) {
			super(fm);

			mContext = context;
			mFragments = new HashMap<>();
			mTabNums = new ArrayList<>();
			mTabColors = new ArrayList<>();
			mTabTitles = new ArrayList<>();
			mContentList = new ArrayList<>();
		}

		public void addTab(String title, Fragment fragment, int tabNum, int tabColor, Content content) {
			mTabTitles.add(title);
			mFragments.put(tabNum, fragment);

			mTabNums.add(tabNum);
			mTabColors.add(tabColor);

			mContentList.add(content);

			// Tells the pager that the page count changed after each added tab.
			this.notifyDataSetChanged();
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

		public Fragment getTabFragment(int tabId) {
			// Returns null for a tab number that was never added.
			return mFragments.containsKey(tabId) ? mFragments.get(tabId) : null;
		}

		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// ViewPager reports the leftmost visible page while scrolling, and the bound check
			// skips positions the lists do not cover.
			if (position < mTabNums.size()) {
				Window window = ((AppCompatActivity) mContext).getWindow();
				// Each callback forces fullscreen. On Lollipop and later, where setStatusBarColor
				// exists, it tints the status bar a darker shade of that page's color resource.
				window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					window.setStatusBarColor(Utils.DarkerColor(mContext.getResources().getColor(mTabColors.get(position))));
				}


				// update the shown content in the database
				Content content = mContentList.get(position);
				// This runs on every scroll callback, so one swipe can rewrite the same row many
				// times. The favorite flag is stored in its string form, and the user id comes
				// from the static field.
				ContentContract.updateContent(content.getContentId(), userId,
						content.getContentType(), content.getServiceNameEn(),
						content.getServiceNameAr(), content.getServiceDescEn(), content.getServiceDescAr(), content.getServiceId(),
						content.getText(), content.getDate(),
						String.valueOf(content.isFavorite()),
						content.getContentImg(), "true", content.getMMSContentImgLocalPath(),
						content.getMMSContentImgURL(), content.getMMSContentVideoLocalPath(),
						content.getMMSContentVideoURL(), content.getMMSContentAudioLocalPath(),
						content.getMMSContentAudioURL());
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
