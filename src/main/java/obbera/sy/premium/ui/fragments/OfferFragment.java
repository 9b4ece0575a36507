/*
 * Shows a list of offers with three screen states (loading spinner, data list, error message with
 * a retry button), pull-to-refresh, and a tap that opens OfferDetailsActivity for the chosen
 * offer. After onCreateView inflates the layout, init binds the views, and onViewCreated then
 * calls loadData. Both loadData and onRefresh hand a newly created list to showData, which
 * switches to the data state and installs a fresh adapter. showError stores the error code on the
 * retry button, and onClick reads it back to reload.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import obbera.sy.premium.R;
import obbera.sy.premium.helpers.ErrorCodes;
import obbera.sy.premium.helpers.ExtrasConstants;
import obbera.sy.premium.model.Offer;
import obbera.sy.premium.ui.activities.OfferDetailsActivity;
import obbera.sy.premium.ui.adapters.OfferListAdapter;

public class OfferFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, OfferListAdapter.OnOfferItemClickListener {
    /**
     * List currently backing the adapter; each load or refresh replaces it with a new list rather
     * than changing it.
     */
    private ArrayList<Offer> mOfferList;
    private ContentLoadingProgressBar mPbLoading;
    private View mVData, mVErrorHolder;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRvList;
    private TextView mTvError, mTvEmpty;
    private Button mBtnErrorAction;
    private OfferListAdapter mAdapter;

    public OfferFragment() {
        // Required empty public constructor
    }

    /**
     * Binds the inflated layout's views and registers this fragment as the refresh and retry
     * listener. It must run before showData or showError, which write to these fields.
     */
    private void init(View root) {
        mPbLoading = (ContentLoadingProgressBar) root.findViewById(R.id.pb_loading);
        mVData = root.findViewById(R.id.data);
        mVErrorHolder = root.findViewById(R.id.error_holder);
        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // SRC_IN keeps the spinner drawable's shape but paints it in the primary color, matching
        // the refresh indicator below.
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor
                (R.color.primary), PorterDuff.Mode.SRC_IN);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        mTvError = (TextView) root.findViewById(R.id.tv_error);
        mRvList = (RecyclerView) root.findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRvList.setLayoutManager(linearLayoutManager);
        mBtnErrorAction = (Button) root.findViewById(R.id.btn_error_action);
        mBtnErrorAction.setOnClickListener(this);
    }

    private void loadData(boolean showLoader) {
        mOfferList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
        }
        showData(mOfferList);
    }

    /**
     * Builds a new adapter on every call instead of updating the old one, so the RecyclerView
     * rebinds from scratch with this fragment as the item click listener.
     */
    private void showData(ArrayList<Offer> offers) {
        mOfferList = offers;
        showViews(DATA);
        mAdapter = new OfferListAdapter(mOfferList, this, getActivity());
        mRvList.setAdapter(mAdapter);

    }

    /**
     * The error code goes onto the retry button as its tag, so onClick can tell which failure is
     * being retried.
     */
    private void showError(int errorCode, String errorMessage, String actionTitle) {
        mTvError.setText(errorMessage);
        mBtnErrorAction.setText(actionTitle);
        mBtnErrorAction.setTag(errorCode);
        showViews(ERROR);
    }

    /**
     * States accepted by showViews; any other value leaves the views as they are.
     */
    private static final int LOADING = 0;
    private static final int DATA = 1;
    private static final int ERROR = 2;

    /**
     * Each state makes exactly one of spinner, data or error holder visible. The null check turns
     * calls made before init into no-ops.
     */
    private void showViews(int value) {
        if (mPbLoading != null && mVData != null && mVErrorHolder != null) {
            switch (value) {
                case LOADING:
                    mPbLoading.setVisibility(View.VISIBLE);
                    mVData.setVisibility(View.GONE);
                    mVErrorHolder.setVisibility(View.GONE);
                    break;
                case DATA:
                    mPbLoading.setVisibility(View.GONE);
                    mVData.setVisibility(View.VISIBLE);
                    mVErrorHolder.setVisibility(View.GONE);
                    break;
                case ERROR:
                    mPbLoading.setVisibility(View.GONE);
                    mVData.setVisibility(View.GONE);
                    mVErrorHolder.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Creates the fragment without arguments; the framework uses the empty constructor when it
     * re-creates the fragment.
     */
    public static OfferFragment newInstance() {
        OfferFragment fragment = new OfferFragment();
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_offers, container, false);
        init(view);
        return view;
    }

    /**
     * Loading waits until the view exists, because showData writes to mRvList, which init sets.
     */
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(true);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_error_action:
                // The tag is set only in showError, so this unboxing relies on the error holder
                // having been shown first. Both branches show the spinner and reload.
                int code = (int) mBtnErrorAction.getTag();
                switch (code) {
                    case ErrorCodes.CONNECTION_ERROR:
                        showViews(LOADING);
                        loadData(true);
                        break;
                    default:
                        showViews(LOADING);
                        loadData(true);
                        break;
                }
                break;
        }
    }

    @Override public void onRefresh() {
        mOfferList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
        }
        showData(mOfferList);
        // Stops the pull-to-refresh indicator once the new list is on screen.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Sends the tapped offer as an Intent extra, so Offer must be a type an Intent can carry.
     */
    @Override public void onItemClick(Offer offer) {
        Intent intent = new Intent(getActivity(), OfferDetailsActivity.class);
        intent.putExtra(ExtrasConstants.OFFER, offer);
        startActivity(intent);
    }
}
