/*
 * Shows a fixed list of three sample services in a swipe-to-refresh list, without loading anything
 * from the network. onViewCreated builds the Service objects and passes them to showData, which
 * stores them in mServiceList and binds them to a VasServiceListAdapter. Tapping a row opens
 * ServiceDetailsActivity with the service and its position. showViews switches between the loader,
 * data and error panels, and only after init has found them; a swipe only stops the spinner.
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

import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.helpers.ErrorCodes;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.ui.activities.ServiceDetailsActivity;
import obbera.sy.premium.ui.adapters.VasServiceListAdapter;

public class VasServicesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        DataLoader.OnJsonDataLoadedListener, VasServiceListAdapter.OnServiceItemClickListener {
    private static final String TAG = "VasServicesFragment_TAG";
    private View mVErrorHolder;
    private View mVData;
    private Button mBtnErrorAction;
    private TextView mTvError;
    private TextView mTvEmpty;
    private RecyclerView mRvList;
    private ContentLoadingProgressBar mPbLoading;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private VasServiceListAdapter mAdapter;
    /**
     * Holds the list the adapter shows; set in showData and nowhere else.
     */
    private ArrayList<Service> mServiceList;

    /**
     * Takes no arguments, so the fragment depends on nothing passed in.
     */
    public static VasServicesFragment newInstance() {
        return new VasServicesFragment();
    }



    public VasServicesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_vas_services, container, false);
        init(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The field mServiceList is only set inside showData.
        ArrayList<Service> serviceList = new ArrayList<>();
        // Each sample pairs a status text with a status code: "not active" with "DEACT", "active"
        // with "ACT", "expired" with "EXP".
        Service service1 = new Service();
        service1.setServiceTitle("وزنك عالليبرة");
        service1.setServiceDesc("Find the best weight-loss plan for you whether you want to lose five pounds fast or drop a jeans");
        // The color passed is the resource id R.color.primary, the same for all three samples.
        service1.setServiceColor(R.color.primary);
        service1.setServicePrice("150");
        service1.setVasServiceStatus("not active");
        service1.setStatus("DEACT");
        serviceList.add(service1);

        Service service2 = new Service();
        service2.setServiceTitle("لأنه الأغلى");
        service2.setServiceDesc("wallah ma b3ref");
        service2.setServiceColor(R.color.primary);
        service2.setServicePrice("150");
        service2.setVasServiceStatus("active");
        service2.setStatus("ACT");
        serviceList.add(service2);

        Service service3 = new Service();
        service3.setServiceTitle("الإقلاع عن التدخين");
        service3.setServiceDesc("kman ma b3ref");
        service3.setServiceColor(R.color.primary);
        service3.setServicePrice("150");
        service3.setVasServiceStatus("expired");
        service3.setStatus("EXP");
        serviceList.add(service3);
        // Runs after init, so the views showData needs are already set.
        showData(serviceList);
    }

    private void init(View v) {
        // Asks the host activity to include this fragment when it builds the options menu.
        setHasOptionsMenu(true);

        mPbLoading = (ContentLoadingProgressBar) v.findViewById(R.id.pb_loading);
        mVData = v.findViewById(R.id.data);
        mVErrorHolder = v.findViewById(R.id.error_holder);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // SRC_IN replaces the loader's own color with the primary color while keeping its shape.
        mPbLoading.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);

        mTvError = (TextView) v.findViewById(R.id.tv_error);
        mRvList = (RecyclerView) v.findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRvList.setLayoutManager(layoutManager);
        mBtnErrorAction = (Button) v.findViewById(R.id.btn_error_action);
        mBtnErrorAction.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        VolleySingleton.getInstance().cancelPendingRequests(this);
    }

    private void showData(ArrayList<Service> categories) {
        mServiceList = categories;
        showViews(ViewMode.DATA);
        // A new adapter replaces any earlier one, bound to the same list object stored in
        // mServiceList.
        mAdapter = new VasServiceListAdapter(mServiceList, this, getActivity());
        mRvList.setAdapter(mAdapter);
    }

    private void showError(int errorCode, String message, String actionText) {
        mTvError.setText(message);
        mBtnErrorAction.setText(actionText);
        // onClick reads this tag back as an Integer.
        mBtnErrorAction.setTag(errorCode);
        showViews(ViewMode.ERROR);
    }

    private void showViews(int viewMode) {
        // Returns without change if init has not yet found all three panels.
        if (mPbLoading == null || mVData == null || mVErrorHolder == null) return;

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

    @Override
    public void onItemClick(Service service, int position) {
        Intent i = new Intent(getActivity(), ServiceDetailsActivity.class);
        i.putExtra("service", service);
        i.putExtra("position", position);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_error_action:
                // The tag must have been set by showError; either code only switches to the loader
                // panel, and this method sends no request.
                switch ((Integer) mBtnErrorAction.getTag()) {
                    case ErrorCodes.CONNECTION_ERROR:
                        showViews(ViewMode.PROGRESS);
                        break;
                    default:
                        showViews(ViewMode.PROGRESS);
                }
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels requests filed under TAG when the fragment leaves its activity.
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onRefresh() {
        // Stops the spinner at once and leaves the shown list as it was.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject response) {
    }

    @Override
    public void onJsonDataLoadedWithError(int errorType, String errorMessage) {
    }

    @Override
    public void onJsonDataLoadingFailure(int errorType) {

    }
}
