/*
 * Shows the user's favorite content items in a swipe-to-refresh list, reloading them from the
 * local content store when the view is created, on resume, on swipe-refresh and on error-button
 * taps. loadData reads the KEY_USER_ID preference, gets favorite content from ContentContract and
 * hands it to showData. showData gives each item an image, icon URL and color, then switches
 * between the list and the shared empty/error holder through showViews. Unfavoriting an item
 * writes its row back and removes it from the list and the adapter. Search text, when received,
 * filters all content ordered by date and animates the adapter to the matches.
 */
package obbera.sy.premium.ui.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.database.ContentContract;
import obbera.sy.premium.database.ServiceContract;
import obbera.sy.premium.helpers.ExtrasConstants;
import obbera.sy.premium.helpers.ParamsConstants;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.Content;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.ui.activities.ContentDetailsActivity;
import obbera.sy.premium.ui.activities.ContentForServiceActivity;
import obbera.sy.premium.ui.activities.SearchResultActivity;
import obbera.sy.premium.ui.adapters.ContentListAdapter;

public class FavoriteFragment extends Fragment implements MenuItemCompat.OnActionExpandListener,
                                                            SwipeRefreshLayout.OnRefreshListener,
                                                            SearchView.OnQueryTextListener,
                                                            View.OnClickListener,
                                                            ContentListAdapter.OnContentItemClickListener {

    private static final String TAG = "FavoriteFragment_TAG";

    private String lastUpdate;
    private RecyclerView mRvList;
    private TextView mTvEmpty;
    private View mVData;
    private View mVErrorHolder;
    private TextView mTvError;
    private Button mBtnErrorAction;
    private ContentLoadingProgressBar mPbLoading;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the list last passed to showData and given to a new adapter. onFavClick removes
     * entries from it by the position the adapter reports.
     */
    private ArrayList<Object> mContentList;
    private ContentListAdapter mAdapter;

    /**
     * Case-insensitive substring match: the query and each item's text, English service name and
     * Arabic service name are lower-cased, and the item is kept if any of the three contains the
     * query. For example, "NEWS" becomes "news" and keeps an item from "Sana News in Arabic". An
     * empty query keeps every item, because contains("") is true. Every element is cast to
     * Content, so any other type throws ClassCastException.
     */
    private ArrayList<Object> filter(ArrayList<Object> models, String query) {
        query = query.toLowerCase();

        final ArrayList<Object> filteredModelList = new ArrayList<>();
        for (Object model : models) {
            final String text = ((Content) model).getText().toLowerCase();
            final String EN = ((Content) model).getServiceNameEn().toLowerCase();
            final String AR = ((Content) model).getServiceNameAr().toLowerCase();

            if (text.contains(query) || EN.contains(query) || AR.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Binds the views and wires swipe-refresh and the error button to this fragment. It tints the
     * progress bar and refresh spinner with the primary color and gives the list a vertical linear
     * layout. It must run before loadData, because showData uses mTvEmpty and mRvList without null
     * checks.
     */
    private void init(View view) {
        mPbLoading = (ContentLoadingProgressBar) view.findViewById(R.id.pb_loading);
        mVData = view.findViewById(R.id.data);
        mVErrorHolder = view.findViewById(R.id.error_holder);

        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        mTvError = (TextView) view.findViewById(R.id.tv_error);
        mRvList = (RecyclerView) view.findViewById(R.id.rv_list);
        LinearLayoutManager mng = new LinearLayoutManager(getActivity());
        mRvList.setLayoutManager(mng);
        mBtnErrorAction = (Button) view.findViewById(R.id.btn_error_action);
        mBtnErrorAction.setOnClickListener(this);
    }

    /**
     * Runs synchronously and replaces the whole list each time. On first display, onViewCreated
     * and then onResume both call it, so the data is read twice.
     */
    private void loadData() {
        String strFavIDsJson = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
        mContentList = ContentContract.getFavContent(strFavIDsJson);
        showData(mContentList);
    }

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    /**
     * Fills in display fields on each item, then picks the view state. Only the horoscope rule
     * matches by substring; the other names must match exactly, and any other service gets the
     * trophy image.
     */
    private void showData(ArrayList<Object> contentsList) {

        mContentList = contentsList;

        // The services are fetched once per call, and each item's icon URL and color are then
        // looked up in them by service id.
        ArrayList<Service> services = ServiceContract.getAllServices();
        for (int i = 0; i < mContentList.size(); i++) {
            if (((Content) mContentList.get(i)).getServiceNameEn().equals("Sana News in Arabic")) {
                ((Content) mContentList.get(i)).setContentImg(R.mipmap.technical_support);
            } else if (((Content) mContentList.get(i)).getServiceNameEn().equals("Daily proverb")) {
                ((Content) mContentList.get(i)).setContentImg(R.mipmap.hand_holding_up_a_book);
            } else if (((Content) mContentList.get(i)).getServiceNameEn().contains("Horoscope")) {
                ((Content) mContentList.get(i)).setContentImg(R.mipmap.horoscope_symbol);
            } else {
                ((Content) mContentList.get(i)).setContentImg(R.mipmap.trophy_shape);
            }
            ((Content) mContentList.get(i)).setIconUrl(Utils.getService(services, ((Content) mContentList.get(i)).getServiceId()).getIconUrl());
            ((Content) mContentList.get(i)).setContentColor(Utils.getService(services, ((Content) mContentList.get(i)).getServiceId()).getServiceColor());
        }

        // An empty result reuses the error holder (ViewMode.ERROR), with the empty text shown and the
        // error text hidden. mAdapter is left as it was.
        if (mContentList.size() == 0) {
            showViews(ViewMode.ERROR);
            mTvEmpty.setVisibility(View.VISIBLE);
            mTvError.setVisibility(View.GONE);
        } else {
            showViews(ViewMode.DATA);
            // A new adapter is built on every non-empty load rather than updating the existing
            // one.
            mAdapter = new ContentListAdapter(mContentList, this, getActivity());
            mRvList.setAdapter(mAdapter);
        }

    }

    /**
     * Stores errorType in the button's tag, where onClick reads it back.
     */
    private void showError(int errorType, String errorMessage, String btnActionText) {
        mTvError.setText(errorMessage);
        mBtnErrorAction.setText(btnActionText);
        mBtnErrorAction.setTag(errorType);
        showViews(ViewMode.ERROR);
    }

    private void showViews(int viewMode) {
        // Does nothing before init has bound the views, and does nothing for any other viewMode.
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
    public void onClick(View v) {
        // Retry: shows the loading state, then reloads. Because loadData is synchronous and ends
        // in showData, the loading state is replaced at once.
        switch (v.getId()) {
            case R.id.btn_error_action:
                showViews(ViewMode.PROGRESS);
                loadData();
                break;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already in the menu, so only the search menu remains.
        menu.clear();
        inflater.inflate(R.menu.menu_search_home, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorite, container, false);
        init(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels Volley requests tagged with TAG; onStop does the same.
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onFavClick(Content content, int position, String favValue) {
        String strFavIDsJson = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
        ContentContract.updateContent(content.getContentId(),
                strFavIDsJson, content.getContentType(), content.getServiceNameEn(), content.getServiceNameAr(),
                content.getServiceDescEn(), content.getServiceDescAr(), content.getServiceId(), content.getText(), content.getDate(),
                favValue, content.getContentImg(), String.valueOf(content.isRead()), content.getMMSContentImgLocalPath(),
                content.getMMSContentImgURL(), content.getMMSContentVideoLocalPath(), content.getMMSContentVideoURL(),
                content.getMMSContentAudioLocalPath(), content.getMMSContentAudioURL());
        // The adapter holds mContentList itself, so this removes the row from both.
        mAdapter.removeItem(position);
    }

    @Override
    public void onItemClick(ArrayList<Object> contents, int position) {
        // Copies the items into a typed ArrayList<Content>. It passes the result of
        // Utils.getFixedSizeArray for that list, the clicked position and 100, along with the
        // tapped item's index in that window.
        final Intent i = new Intent(getActivity(), ContentDetailsActivity.class);
        ArrayList<Content> contentList = new ArrayList<>();
        for (int index = 0; index < contents.size(); index++) {
            contentList.add((Content) contents.get(index));
        }
        i.putExtra(ExtrasConstants.CONTENT, Utils.getFixedSizeArray(contentList, position, 100));
        i.putExtra("position", position > 50 ? 50 : position);
        startActivity(i);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Returning true lets the action view collapse; onMenuItemActionExpand does the same for
        // expanding.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = false;
        if (id == R.id.action_search_home) {
            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
            startActivity(intent);
            result = true;

        }
        return result;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        if (mContentList != null) {
            String pinnedId = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
            ArrayList<Object> newCont = ContentContract.getContentByDate(pinnedId, "DESC");
            ArrayList<Service> services = ServiceContract.getAllServices();

            for (int i = 0; i < newCont.size(); i++) {
                ((Content) newCont.get(i)).setIconUrl(Utils.getService(services, ((Content) newCont.get(i)).getServiceId()).getIconUrl());
                ((Content) newCont.get(i)).setContentColor(Utils.getService(services, ((Content) newCont.get(i)).getServiceId()).getServiceColor());
            }

            final ArrayList<Object> filteredModelList = filter(newCont, newText);
            ArrayList<Object> pinnedContent = new ArrayList<>();
            ArrayList<Object> allCont = new ArrayList<>();
            pinnedContent.add(ContentContract.getFavContent(pinnedId));
            allCont.addAll(filteredModelList);

            try {
                mAdapter.animateTo(filteredModelList);
                mRvList.scrollToPosition(0);
            } catch (Exception e) {
            }
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onRefresh() {
        // The load is synchronous, so the refresh spinner can be stopped right after it.
        loadData();
        mSwipeRefreshLayout.setRefreshing(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onShowHistoryClick(Content content, int position) {
        final Intent intent = new Intent(getActivity(), ContentForServiceActivity.class);
        intent.putExtra("serviceId", content.getServiceId());
        String lang = PremiumApplication.getInstance().getLang();
        // "1" uses the English service name and "0" the Arabic one. Any other value sends no
        // serviceTitle extra.
        if (lang.equals(ParamsConstants.LANG_EN)) {
            intent.putExtra("serviceTitle", content.getServiceNameEn());
        } else if (lang.equals(ParamsConstants.LANG_AR)) {
            intent.putExtra("serviceTitle", content.getServiceNameAr());
        }
        startActivity(intent);

    }

    @Override
    public void onStop() {
        super.onStop();
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Enables the options menu so onCreateOptionsMenu is called, then does the first load.
        setHasOptionsMenu(true);
        loadData();
    }


}
