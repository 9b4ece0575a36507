/*
 * Shows a refreshable list of news items loaded from the server for the user id stored in
 * preferences. onViewCreated starts the first load behind the progress view. A swipe refresh or
 * the retry button loads again, and GetNewsRequestHandler routes each result to showData, the
 * error view or a toast. showData replaces the adapter on every call and also stores the list in a
 * static field that getPagerImages reads, so the pager images reflect the last list loaded by any
 * instance. When a nonzero id comes in through newInstance, the matching item's details screen
 * opens once after the list arrives.
 */
package obbera.sy.premium.ui.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;

import java.util.ArrayList;

import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.ExtrasConstants;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.News;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;
import obbera.sy.premium.ui.activities.NewsDetailsActivity;
import obbera.sy.premium.ui.adapters.NewsAdapter;

public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, NewsAdapter.OnNewsListItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String TAG = "NewsFragment_TAG";
    int offerId;
    private String mParam1;
    private RecyclerView mRvList;
    private ArrayList<News> mNewsList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private NewsAdapter mAdapter;
    private ContentLoadingProgressBar mPbLoading;
    private View mVErrorHolder;
    private View mVData;
    private TextView mTvError;
    private Button mBtnErrorAction;
    /**
     * Static, so it is shared by all instances and outlives them. It stays null until the first
     * successful load.
     */
    private static ArrayList<News> mTempNewsList;

    /**
     * Returns at most the first six items, each as a pair of image path and News object. Example:
     * with 9 items loaded it returns entries 0 to 5. Before any load it returns an empty list.
     */
    public static ArrayList<Object[]> getPagerImages() {
        ArrayList<Object[]> images = new ArrayList<>();
        if (mTempNewsList != null) {
            for (int i = 0; i < mTempNewsList.size(); i++) {
                if (i >= 6)
                    break;
                images.add(new Object[]{mTempNewsList.get(i).getImgPath(), mTempNewsList.get(i)});
            }
        }
        return images;
    }

    /**
     * Linear search comparing ids as strings with equals, returning the first match or null. Every
     * item's getId must be non-null. Example: offerId 12 is searched as "12".
     */
    private News getNewsById(ArrayList<News> newsList, String id) {
        int idx = 0;
        News news = null;
        while (idx < newsList.size()) {
            if (newsList.get(idx).getId().equals(id)) {
                news = newsList.get(idx);
                break;
            }
            idx++;
        }
        return news;
    }

    private void init(View v) {
        // This runs from onCreateView, so onCreateOptionsMenu below is invoked for this fragment.
        setHasOptionsMenu(true);
        mPbLoading = (ContentLoadingProgressBar) v.findViewById(R.id.pb_loading);
        mVData = v.findViewById(R.id.data);
        mVErrorHolder = v.findViewById(R.id.error_holder);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        mTvError = (TextView) v.findViewById(R.id.tv_error);
        mBtnErrorAction = (Button) v.findViewById(R.id.btn_error_action);
        mRvList = (RecyclerView) v.findViewById(R.id.rv_list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRvList.setLayoutManager(llm);
        // Retry clicks reach onClick, which reloads behind the progress view.
        mBtnErrorAction.setOnClickListener(this);
    }

    /**
     * isLoading true switches to the progress view. A pull-to-refresh passes false, so the list
     * stays visible under the swipe spinner. The user id falls back to "0" when none is stored.
     * Requests carry TAG so that onStop and onDetach can cancel them.
     */
    private void loadData(boolean isLoading) {
        if (isLoading)
            showViews(ViewMode.PROGRESS);
        String url = WebServiceUrls.getGetAllNews(SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0"));
        DataLoader.loadJsonDataGet(getActivity(), url, new GetNewsRequestHandler(), Request.Priority.IMMEDIATE, TAG);
    }

    /**
     * The id is stored under the OFFERID key and read back into offerId in onCreateView.
     */
    public static NewsFragment newInstance(int id) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt(ExtrasConstants.OFFERID, id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called for both the first load and refreshes; both the instance list and the static list
     * point at the new list.
     */
    private void showData(ArrayList<News> newsList) {

        mNewsList = newsList;
        mTempNewsList = newsList;
        showViews(ViewMode.DATA);
        // open the requested news item directly when an id was passed in
        if (offerId != 0) {
            News n = getNewsById(mNewsList, String.valueOf(offerId));
            if (n != null) {
                // opened once: a refresh does not open it again
                offerId = 0;
                Intent detailsIntent = new Intent(getActivity(), NewsDetailsActivity.class);
                detailsIntent.putExtra(ExtrasConstants.NEWS, n);
                startActivity(detailsIntent);

            }
        }
        // A new adapter is built on every load instead of the existing one being updated.
        mAdapter = new NewsAdapter(getActivity(), mNewsList, this);
        mRvList.setAdapter(mAdapter);

    }

    /**
     * Keeps the error code on the button's tag and switches to the error view.
     */
    private void showError(int errorCode, String errorMessage, String btnAction) {
        mTvError.setText(errorMessage);
        mBtnErrorAction.setText(btnAction);
        mBtnErrorAction.setTag(errorCode);
        showViews(ViewMode.ERROR);
    }

    /**
     * Makes exactly one of progress, data or error visible, and does nothing until init has bound
     * the views.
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

    /**
     * Each click opens the details screen with the tapped News item as an extra.
     */
    @Override
    public void OnItemClicked(News n) {
        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
        intent.putExtra(ExtrasConstants.NEWS, n);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_error_action: {
                // Only the retry button is handled. showViews and loadData(true) both switch to
                // the progress view.
                showViews(ViewMode.PROGRESS);
                loadData(true);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.findItem(R.id.action_search);
        MenuItem filter = menu.findItem(R.id.action_filter);
        // getItem(0) hides the first entry whatever its id and expects the host menu to be
        // non-empty.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news, container, false);
        // A value of 0 means no item should be opened automatically.
        offerId = getArguments().getInt(ExtrasConstants.OFFERID, 0);
        init(v);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    /**
     * Cancelling here stops a response arriving after the fragment has stopped. A cancelled load
     * is not restarted by onStart; the next onViewCreated, refresh or retry loads again.
     */
    @Override
    public void onStop() {
        super.onStop();
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load happens after onCreateView has bound the views, which showViews needs in
        // order to show the progress view.
        loadData(true);
    }

    private class GetNewsRequestHandler implements DataLoader.OnJsonDataLoadedListener {
        public void onJsonDataLoadedSuccessfully(JSONObject response) {
            // The swipe spinner is cleared on every outcome before the result is handled.
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            ArrayList<News> list = JsonParser.json2NewsList(response);
            showData(list);
        }

        public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
            // During a refresh, errors appear only as a toast and the current list stays on
            // screen. Otherwise the full error view is shown.
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
                Utils.showToast(getActivity().getApplicationContext(), errorMessage);
            } else {
                // Error code -998 is shown with the empty-news string instead of the server's
                // message.
                if (errorCode == -998) {
                    showError(errorCode, getString(R.string.error_empty_news), getString(R.string.error_action_retry));
                } else {
                    showError(errorCode, errorMessage, getString(R.string.error_action_retry));
                }
            }
        }

        public void onJsonDataLoadingFailure(int errorCode) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
                // On this path, errorCode is used as a string resource id, both for the toast and
                // for getString below.
                Utils.showToast(getActivity().getApplicationContext(), errorCode);
            } else {
                showError(errorCode, getString(errorCode), getString(R.string.error_action_retry));
            }
        }
    }
}
