/*
 * Shows the current user's notifications, loaded from the server when the view is created and
 * again on swipe refresh or any click routed to onClick. The fragment is its own network listener.
 * A successful response is parsed, every notification is given the red color, and showData puts a
 * fresh adapter on the list. Errors and failures show the error view with a Retry button.
 * showViews switches the progress, data and error views as a set, so exactly one of them is
 * visible.
 */
package obbera.sy.premium.ui.fragments;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;

import java.util.ArrayList;

import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.Content;
import obbera.sy.premium.model.Notification;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;
import obbera.sy.premium.ui.adapters.NotificationListAdapter;

public class NotificationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DataLoader.OnJsonDataLoadedListener, NotificationListAdapter.OnNotificationItemClickListener {

    private static final String TAG = "NotificationFragment_TAG";
    private RecyclerView mRvList;
    private ArrayList<Notification> mNotificationList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private NotificationListAdapter mAdapter;
    private ContentLoadingProgressBar mPbLoading;
    private View mVData;
    private TextView mTvError;
    private TextView mTvEmpty;
    private View mVErrorHolder;
    private Button mBtnErrorAction;

    /**
     * Must run before loadData, because showViews stays silent while the views are null.
     */
    private void init(View v) {
        mPbLoading = (ContentLoadingProgressBar) v.findViewById(R.id.pb_loading);
        mVData = v.findViewById(R.id.data);
        mVErrorHolder = v.findViewById(R.id.error_holder);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        mTvError = (TextView) v.findViewById(R.id.tv_error);

        mRvList = (RecyclerView) v.findViewById(R.id.rv_list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRvList.setLayoutManager(llm);
        mBtnErrorAction = (Button) v.findViewById(R.id.btn_error_action);
        mBtnErrorAction.setOnClickListener(this);
    }

    /**
     * isLoading false keeps the current views, which is the case used by pull-to-refresh. The list
     * is reset before every request.
     */
    private void loadData(boolean isLoading) {
        if (isLoading)
            showViews(ViewMode.PROGRESS);
        mNotificationList = new ArrayList<>();
        String uId = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "");

        // A missing user id reads as "", and an empty id is sent as "0".
        if (uId.equals(""))
            uId = "0";

        String url = WebServiceUrls.getGetUserNotification(uId, 1);
        // Requests are tagged with the class simple name, which onDetach cancels.
        DataLoader.loadJsonDataGet(getActivity(), url, this, Request.Priority.IMMEDIATE, getClass().getSimpleName());
    }


    /**
     * Takes no arguments; every input comes from preferences at load time.
     */
    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();
        return fragment;
    }

    /**
     * Every load replaces both the list and the adapter.
     */
    private void showData(ArrayList<Notification> notificationList) {
        this.mNotificationList = notificationList;
        showViews(ViewMode.DATA);
        mAdapter = new NotificationListAdapter(mNotificationList, this, getActivity());
        mRvList.setAdapter(mAdapter);

    }

    /**
     * The error code is kept on the button's tag, and the view switches to error mode.
     */
    private void showError(int errorCode, String errorMessage, String btnAction) {
        mTvError.setText(errorMessage);
        mBtnErrorAction.setText(btnAction);
        mBtnErrorAction.setTag(errorCode);
        showViews(ViewMode.ERROR);
    }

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
    public void onClick(View view) {

        // Both branches reload behind the progress view, so any view that uses this fragment as
        // its click listener triggers a reload.
        switch (view.getId()) {
            case R.id.btn_error_action:
                showViews(ViewMode.PROGRESS);
                loadData(true);
                break;
            default:
                showViews(ViewMode.PROGRESS);
                loadData(true);
                break;
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the first menu entry whatever its id, and expects the host menu to have at least
        // one item.
        menu.getItem(0).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);

        View v = inflater.inflate(R.layout.fragment_notification, container, false);
        init(v);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the requests started in loadData, which carry the class simple name as their
        // tag.
        VolleySingleton.getInstance().cancelPendingRequests(getClass().getSimpleName());
    }

    /**
     * Notification item clicks have no effect.
     */
    @Override
    public void onItemClick(Content m) {
    }

    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject response) {

        ArrayList<Notification> list = JsonParser.json2NotificationList(response);
        // Every item gets the color resource id R.color.red, not a resolved color value.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setNotificationColor(R.color.red);
        }
        showData(list);
    }

    @Override
    public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
        // The server's message is shown as is, with a fixed Retry label.
        showError(errorCode, errorMessage, "Retry");
    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        // Every loading failure is shown as the no-internet message, while the error code is still
        // kept on the button's tag.
        showError(errorCode, getString(R.string.no_internet), "Retry");
    }

    /**
     * The swipe spinner is cleared at once, before the response arrives. Because isLoading is
     * false, the current views stay until the response replaces them.
     */
    @Override
    public void onRefresh() {
        loadData(false);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        VolleySingleton.getInstance().cancelPendingRequests(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts once onCreateView has bound the views, so the progress view can be
        // shown.
        loadData(true);
    }

}
