/*
 * Shows the current user's complaints in a list, with an add button that opens the submit screen
 * and reloads after a successful submission. loadData requests the complaints for the stored user
 * id under TAG, and the inner handler parses the reply and calls showData, or shows an error.
 * showViews switches between three views: progress, data and error holder. An empty list is shown
 * through the error holder with a retry button. During a pull-to-refresh the list stays visible
 * and errors appear as toasts instead.
 */
package obbera.sy.premium.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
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
import obbera.sy.premium.helpers.ErrorCodes;
import obbera.sy.premium.helpers.ExtrasConstants;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.Complaint;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;
import obbera.sy.premium.ui.activities.ComplaintDetailsActivity;
import obbera.sy.premium.ui.activities.SubmitComplaintActivity;
import obbera.sy.premium.ui.adapters.ComplaintListAdapter;

/**
 * A simple {@link Fragment} subclass.
 */
public class ComplaintsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ComplaintListAdapter.OnComplaintListItemClickListener {

    private static final String TAG = "ComplaintsFragment_TAG";
    /**
     * Passed by onClick when starting the submit screen, and matched in onActivityResult to
     * trigger a reload.
     */
    private static final int SUBMIT_COMPLAINT_REQUEST_CODE = 21000;

    private RecyclerView mRvList;
    private ComplaintListAdapter mAdapter;

    private Button mBtnErrorAction;

    private View mVData, mVErrorHolder;
    private ContentLoadingProgressBar mPbLoading;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private TextView mTvError, mTvEmpty;

    private ArrayList<Complaint> mComplaintList;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads with the progress view after onCreateView has run init, so showViews finds its
        // views.
        loadData(true);
    }

    public static ComplaintsFragment newInstance() {
        ComplaintsFragment fragment = new ComplaintsFragment();
        // Sets an empty argument bundle; nothing in this class reads arguments.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complaints, container, false);

        init(view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the first item of the menu the host has already filled; super is not called and
        // nothing is inflated, so the menu must hold at least one item or getItem(0) throws.
        MenuItem searchItem = menu.getItem(0);
        searchItem.setVisible(false);
    }

    private void init(View view) {
        setHasOptionsMenu(true);

        mPbLoading = (ContentLoadingProgressBar) view.findViewById(R.id.pb_loading);
        mVData = view.findViewById(R.id.data);
        mVErrorHolder = view.findViewById(R.id.error_holder);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);

        mTvError = (TextView) view.findViewById(R.id.tv_error);
        mBtnErrorAction = (Button) view.findViewById(R.id.btn_error_action);

        mRvList = (RecyclerView) view.findViewById(R.id.rv_list);
        final LinearLayoutManager complaints_manager = new LinearLayoutManager(getActivity());
        mRvList.setLayoutManager(complaints_manager);

        // btn_add starts SubmitComplaintActivity for a result; the error button retries a load.
        view.findViewById(R.id.btn_add).setOnClickListener(this);
        mBtnErrorAction.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SUBMIT_COMPLAINT_REQUEST_CODE:
                // On RESULT_OK the reload is posted through a Handler on the calling thread to run
                // 10 ms later and shows the progress view; other results leave the screen as it
                // is.
                if (resultCode == Activity.RESULT_OK) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadData(true);
                        }
                    }, 10);
                }
            // The submit case has no break of its own and continues here, which only leaves the
            // switch.
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Passes false so the list stays visible while the swipe indicator runs; the handler
        // clears the indicator and sends errors to toasts while it is refreshing.
        loadData(false);
    }

    private void loadData(boolean main) {
        if (main) {
            showViews(ViewMode.PROGRESS);
        }

        // A missing user id becomes "0". The TAG lets onStop cancel the request, and a new
        // GetUserGroupsRequestHandler receives the result.
        String user_id = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
        DataLoader.loadJsonDataGet(getActivity(), WebServiceUrls.getGetMyComplaints(user_id, "1"), new GetUserGroupsRequestHandler(), Request.Priority.IMMEDIATE, TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Uses the same TAG as loadData, so Volley does not deliver a request that is still
        // running when the fragment stops.
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                startActivityForResult(new Intent(getActivity(), SubmitComplaintActivity.class), SUBMIT_COMPLAINT_REQUEST_CODE);
                break;
            case R.id.btn_error_action:
                showViews(ViewMode.PROGRESS);
                // The tag is the error code set by showError; every code, including the 200 used
                // for an empty list, reloads with the progress view.
                switch ((int) mBtnErrorAction.getTag()) {
                    case ErrorCodes.CONNECTION_ERROR:
                        loadData(true);
                        break;
                    default:
                        loadData(true);
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void showData(ArrayList<Complaint> myList) {
        mComplaintList = myList;
        // An empty reply is shown through the error holder with code 200 and the empty-complaints
        // message, so the retry button reloads. The adapter is set in both cases, so a later
        // non-empty load replaces it.
        if (mComplaintList.size() == 0) {
            showError(200, getString(R.string.complaintsempty), getString(R.string.retry));
        } else {
            showViews(ViewMode.DATA);
        }

        mAdapter = new ComplaintListAdapter(mComplaintList, this);
        mRvList.setAdapter(mAdapter);
    }

    private void showError(int errorCode, String errorMessage, String errorAction) {
        mTvError.setText(errorMessage);
        mBtnErrorAction.setText(errorAction);
        mBtnErrorAction.setTag(errorCode);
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
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(Complaint mComplaint) {
        Intent intent = new Intent(getActivity(), ComplaintDetailsActivity.class);
        intent.putExtra(ExtrasConstants.COMPLAINT_ID, mComplaint.getId());
        startActivity(intent);
    }

    /**
     * Inner, not static, so its callbacks can use the fragment's views and methods; loadData makes
     * a new one for each request.
     */
    private class GetUserGroupsRequestHandler implements DataLoader.OnJsonDataLoadedListener {

        @Override
        public void onJsonDataLoadedSuccessfully(JSONObject response) {
            // Stops the indicator only if a pull-to-refresh started it; the list is then rebuilt
            // either way.
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            ArrayList<Complaint> myList = JsonParser.json2ComplaintList(response);
            showData(myList);
        }

        @Override
        public void onJsonDataLoadedWithError(int errorCode, String errorResponse) {
            // While refreshing, the current view is kept and the server text shows as a toast.
            // Otherwise code -998 shows the same empty-complaints message as an empty list, and
            // any other code shows the server text with a retry button.
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
                Utils.showToast(getActivity().getApplicationContext(), errorResponse);
            } else {
                if (errorCode == -998) {
                    showError(errorCode, getString(R.string.complaintsempty), getString(R.string.retry));
                } else {
                    showError(errorCode, errorResponse, getString(R.string.error_action_retry));
                }
            }
        }

        @Override
        public void onJsonDataLoadingFailure(int errorCode) {
            // Here errorCode is passed to Utils.showToast and getString, so it must be a string
            // resource id, or getString throws Resources.NotFoundException.
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
                Utils.showToast(getActivity().getApplicationContext(), errorCode);
            } else {
                showError(errorCode, getString(errorCode), getString(R.string.error_action_retry));
            }
        }
    }
}
