/*
 * Shows a list of services fetched from a web service, swapping a progress bar, the data list and
 * an error panel in one layout. Loads start from onViewCreated, pull to refresh and the error
 * button, and each one calls loadData. loadData builds a URL from the stored user id and asks
 * DataLoader for JSON, with this fragment as the listener. On success, each parsed service gets
 * the primary colour, an icon download and an update to its local record. showData then copies
 * icon URLs from the local table and sets a fresh adapter. Failures show a message and a Retry
 * button.
 */
package obbera.sy.premium.ui.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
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
import obbera.sy.premium.database.ServiceContract;
import obbera.sy.premium.helpers.ErrorCodes;
import obbera.sy.premium.helpers.ImageDownloadAndSave;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;
import obbera.sy.premium.ui.activities.ServiceDetailsActivity;
import obbera.sy.premium.ui.adapters.VasServiceListAdapter;

public class MtServicesFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,
        DataLoader.OnJsonDataLoadedListener,
        VasServiceListAdapter.OnServiceItemClickListener {

    private static final String TAG = "MtServicesFragment_TAG";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRvList;

    private TextView mTvEmpty;
    private VasServiceListAdapter mAdapter;
    /**
     * Replaced with a new empty list on every load; the list that is displayed is the one built in
     * onJsonDataLoadedSuccessfully.
     */
    private ArrayList<Service> services;

    private ContentLoadingProgressBar mPbLoading;
    private View mVData;
    private View mVErrorHolder;
    private TextView mTvError;
    private Button mBtnErrorAction;

    /**
     * Must run before showViews can switch anything, because showViews does nothing while its
     * three views are still null.
     */
    private void init(View root){
        setHasOptionsMenu(true);

        mPbLoading = (ContentLoadingProgressBar) root.findViewById(R.id.pb_loading);
        mVData = root.findViewById(R.id.data);
        mVErrorHolder = root.findViewById(R.id.error_holder);
        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Tints the indeterminate spinner with the primary colour, matching the colour scheme set
        // on the swipe refresh indicator.
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);

        mTvError = (TextView) root.findViewById(R.id.tv_error);

        mRvList = (RecyclerView) root.findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRvList.setLayoutManager(layoutManager);

        mBtnErrorAction = (Button) root.findViewById(R.id.btn_error_action);
        mBtnErrorAction.setOnClickListener(this);
    }

    /**
     * A true isFirst hides the list and error panel behind the progress bar; every call in this
     * class passes true. The response arrives later through the DataLoader listener methods.
     */
    private void loadData(boolean isFirst){
        if(isFirst)
            showViews(ViewMode.PROGRESS);

        services = new ArrayList<>();

        String userId = SharedPreferencesManager.readFromPreferences(
                getActivity(), "obbera.sy.premium.KEY_USER_ID", "");
        // A missing user id is read as "" and sent as "0", so a guest still gets a valid request
        // URL.
        String servicesUrl = WebServiceUrls.getGetAllMTServices(userId.equals("")?"0":userId);
        // The request is tagged with the simple class name, "MtServicesFragment".
        DataLoader.loadJsonDataGet(getActivity(), servicesUrl, this, Request.Priority.IMMEDIATE, getClass().getSimpleName());
    }

    /**
     * Attaches an empty arguments Bundle; the fragment reads no arguments.
     */
    public static MtServicesFragment newInstance() {

        MtServicesFragment fragment = new MtServicesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_sub_category, container, false);
        init(root);

        return root;
    }

    /**
     * Runs after the local records were updated in onJsonDataLoadedSuccessfully. For each service
     * it finds the stored service with the same server id through Utils.getService and copies that
     * record's icon URL into the service image. It then shows the list with a new adapter.
     */
    private void showData(ArrayList<Service> serviceList) {
        ArrayList<Service> serviceArrayList = ServiceContract.getAllServices();
        for (int i = 0; i < serviceList.size(); i++) {
            String iconUrl = Utils.getService(serviceArrayList , serviceList.get(i).getServerId()).getIconUrl();
            serviceList.get(i).setServiceImg(iconUrl);
        }

        showViews(ViewMode.DATA);
        mAdapter = new VasServiceListAdapter(serviceList, this , getActivity());
        mRvList.setAdapter(mAdapter);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(true);
    }

    /**
     * The error code is kept as the button's tag so onClick can read it back and pick a retry
     * action.
     */
    private void showError(int type, String msg, String errorAction){
        mTvError.setText(msg);
        mBtnErrorAction.setText(errorAction);
        mBtnErrorAction.setTag(type);
        showViews(ViewMode.ERROR);
    }

    /**
     * Makes exactly one of progress, data or error visible. An unknown mode, or a call made before
     * init has found the views, leaves the visibility unchanged.
     */
    private void showViews(int viewMode) {
        if(mPbLoading != null && mVData != null && mVErrorHolder != null) {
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
    public void onItemClick(Service service, int position) {
        // The Service is sent as the "service" extra, so it must be Parcelable or Serializable for
        // putExtra to accept it.
        Intent intent = new Intent(getActivity(), ServiceDetailsActivity.class);
        intent.putExtra("service", service);
        startActivity(intent);
    }

    // Handle action btn_error_action
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_error_action:
                // The cast needs the Integer tag set by showError. Both branches do the same
                // thing: show the progress bar and reload.
                switch ((Integer) mBtnErrorAction.getTag()) {
                    case ErrorCodes.CONNECTION_ERROR: {
                        showViews(ViewMode.PROGRESS);
                        loadData(true);
                        break;
                    }
                    default:{
                        showViews(ViewMode.PROGRESS);
                        loadData(true);
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /****************
     *  Swipe to Refresh Listener
     * *****************/
    @Override
    public void onRefresh() {
        // The swipe spinner is turned off in onJsonDataLoadedSuccessfully once the response is
        // handled.
        loadData(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the search and filter items when they are present, and then whatever item sits
        // first in the menu.
        MenuItem menuItem = menu.findItem(R.id.action_search);
        MenuItem menuFilter = menu.findItem(R.id.action_filter);

        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        if (menuFilter != null) {
            menuFilter.setVisible(false);
        }
        menuItem = menu.getItem(0);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    /****
     * Json Result
     * ****/
    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject result) {
        // Each service from the response is given its colour, icon download and stored path before
        // it is shown.
        ArrayList<Service> serviceList = JsonParser.json2ServiceList(result);

        for (int i =0 ; i<serviceList.size() ;i++){

            // Stores the colour resource id, not a resolved colour value.
            serviceList.get(i).setServiceColor(R.color.primary);

            String path = "";
            // An empty icon URL or the literal text "null" skips the download, and the stored path
            // stays "".
            if (!serviceList.get(i).getIconUrl().equals("") && !serviceList.get(i).getIconUrl().equals("null")){
                ImageDownloadAndSave downloadAndSave = new ImageDownloadAndSave();
                // The path is built without waiting for the download. For a title "News", the path
                // is the external storage directory followed by /Premium/News.
                downloadAndSave.execute(serviceList.get(i).getIconUrl(),serviceList.get(i).getServiceTitle());
                path = Environment.getExternalStorageDirectory().getAbsoluteFile().getPath()
                        + "/" + "Premium" + "/" + serviceList.get(i).getServiceTitle();
            }
            // Writes the category id, local icon path, server id and colour into the local service
            // table that showData reads back.
            ServiceContract.updateService(serviceList.get(i).getCategoryId()
                    ,path
                    ,serviceList.get(i).getServerId()
                    ,serviceList.get(i).getServiceColor()
            );

        }

        mSwipeRefreshLayout.setRefreshing(false);
        showData(serviceList);
    }

    @Override
    public void onJsonDataLoadedWithError(int statusCode, String error) {
        showError(statusCode, error, "Retry");
    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        showError(errorCode, "No Internet Connection", "Retry");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending Volley requests both here and in onStop.
        VolleySingleton.getInstance().cancelPendingRequests(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        VolleySingleton.getInstance().cancelPendingRequests(this);
    }
}
