/*
 * Fetches the user's expired services from a web service and lists them, with a search filter,
 * pull-to-refresh, an error view with a retry button, and a per-row switch that activates or
 * deactivates a service after a confirmation dialog. onViewCreated calls loadData(true), which
 * shows the loading state and issues a request through DataLoader with this fragment as the
 * listener. On success the parsed services get a color from ServiceContract and the status "EXP",
 * and showData adds icon URLs and swaps in a new adapter. Error callbacks go to showError.
 * showViews switches the screen among its loading, data and error states, and onStop cancels
 * pending requests for the fragment.
 */
package obbera.sy.premium.ui.fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.support.v7.widget.SwitchCompat;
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
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.database.ServiceContract;
import obbera.sy.premium.helpers.ErrorCodes;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.model.ResultInfo;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;
import obbera.sy.premium.ui.activities.ServiceDetailsActivity;
import obbera.sy.premium.ui.adapters.ServiceListAdapter;

/**
 * A Simple {@link Fragment} subclass.
 */
public class ExpiredServicesFragment extends Fragment implements MenuItemCompat.OnActionExpandListener,
        SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, View.OnClickListener,
        DataLoader.OnJsonDataLoadedListener, ServiceListAdapter.OnServiceItemClickListener {

    private static final String TAG = "ExpiredServicesFragment_TAG";

    private ServiceListAdapter mAdapter;

    /**
     * mServiceList holds the most recently loaded services, which the adapter shows and a search
     * narrows; allServicesList keeps all of them, the source every search filters from.
     */
    private ArrayList<Service> mServiceList, allServicesList;

    private ContentLoadingProgressBar mPbLoading;

    /**
     * mVData is the container shown only in the data state; mPbLoading and mVErrorHolder cover the
     * other two states.
     */
    private View mVData;

    private View mVErrorHolder;

    private TextView mTvError;

    private Button mBtnErrorAction;

    private TextView mTvEmpty;

    private RecyclerView mRvList;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * 2G or 3G connection
     */
    String connectionType;

    public ExpiredServicesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this method to construct a new instance of this fragment
     *
     * @return A new instance of fragment ExpiredServicesFragment.
     */
    public static ExpiredServicesFragment newInstance() {
        return new ExpiredServicesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_active_services, container, false);
        init(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so that only menu_main's items appear, with the search item
        // made visible.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setVisible(true);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        // Each keystroke in the search field reaches onQueryTextChange.
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering always starts from a copy of the full loaded list, not from the previous
        // result, so deleting characters brings items back.
        ArrayList<Service> models = new ArrayList<Service>();
        models.addAll(allServicesList);
        final ArrayList<Service> filteredModelList = filter(models, newText);
        // Any exception from animateTo or scrolling is swallowed; for example, if no adapter
        // exists yet, the resulting NullPointerException is caught and the search has no effect.
        try {
            mAdapter.animateTo(filteredModelList);
            mRvList.scrollToPosition(0);
        } catch (Exception ex) {
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the SearchView's default handling of a submitted query in place.
        return false;
    }

    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject json) {
        // Each parsed service gets its color from the local ServiceContract entry with the same
        // server id (the primary color when there is none yet), and every service is marked "EXP".
        mServiceList = JsonParser.json2ServiceList(json);
        for (int i = 0; i < mServiceList.size(); i++) {
            Service localService = ServiceContract.getServiceById(mServiceList.get(i).getServerId());
            mServiceList.get(i).setServiceColor(localService == null ? R.color.colorPrimary : localService.getServiceColor());
            mServiceList.get(i).setStatus("EXP");
        }
        allServicesList = new ArrayList<>(mServiceList);
        showData(mServiceList);
    }

    @Override
    public void onJsonDataLoadedWithError(int returnCode, String errorMessage) {
        // Code -998 replaces the server's message with the expiredempty string; any other code
        // shows the server's message. In both cases the button reads Retry.
        if (returnCode == -998) {
            showError(returnCode, getString(R.string.expiredempty), "Retry");
        } else {
            showError(returnCode, errorMessage, "Retry");
        }
    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        showError(errorCode, "No Internet Connection", "Retry");
    }

    @Override
    public void onItemClick(Service service) {
        Intent i = new Intent(getActivity(), ServiceDetailsActivity.class);
        i.putExtra("service", service);
        startActivity(i);
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is hidden at once after the request starts; loadData(true) has
        // already switched to the loading view.
        loadData(true);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_error_action:
                // The tag is the return code stored by showError, which always runs before the
                // error button becomes visible. Both branches show the loading state and reload,
                // so every code retries the same way.
                switch ((int) mBtnErrorAction.getTag()) {
                    case ErrorCodes.CONNECTION_ERROR:
                        showViews(DATA_STATE_LOADING);
                        loadData(true);
                        break;
                    default:
                        showViews(DATA_STATE_LOADING);
                        loadData(true);
                        break;
                }
                break;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Asks VolleySingleton to cancel the pending requests for this fragment once it stops.
        VolleySingleton.getInstance().cancelPendingRequests(this);
    }

    /**
     * The three screen states used by showViews: loading, data and error.
     */
    private static final int DATA_STATE_LOADING = 0;
    private static final int DATA_STATE_DATA = 1;
    private static final int DATA_STATE_ERROR = 2;

    private void showViews(int state) {
        // Returns quietly if the views are not bound yet, for example before init has run.
        if (mPbLoading == null || mVData == null || mVErrorHolder == null) {
            return;
        }
        switch (state) {
            case DATA_STATE_LOADING:
                mPbLoading.setVisibility(View.VISIBLE);
                mVData.setVisibility(View.GONE);
                mVErrorHolder.setVisibility(View.GONE);
                break;
            case DATA_STATE_DATA:
                mPbLoading.setVisibility(View.GONE);
                mVData.setVisibility(View.VISIBLE);
                mVErrorHolder.setVisibility(View.GONE);
                break;
            case DATA_STATE_ERROR:
                mPbLoading.setVisibility(View.GONE);
                mVData.setVisibility(View.GONE);
                mVErrorHolder.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void init(View rootView) {
        setHasOptionsMenu(true);
        mPbLoading = (ContentLoadingProgressBar) rootView.findViewById(R.id.pb_loading);
        mVData = rootView.findViewById(R.id.data);
        mVErrorHolder = rootView.findViewById(R.id.error_holder);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Tints the progress bar with the primary color so it matches the refresh spinner.
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        // Defaults to "2G"; only the exact value "3G" changes the confirmation text in
        // handleServiceActivation.
        connectionType = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.TYPE_2GOR3G", "2G");
        mTvError = (TextView) rootView.findViewById(R.id.tv_error);
        mRvList = (RecyclerView) rootView.findViewById(R.id.rv_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRvList.setLayoutManager(layoutManager);
        mBtnErrorAction = (Button) rootView.findViewById(R.id.btn_error_action);
        mBtnErrorAction.setOnClickListener(this);
    }

    /**
     * first=true switches to the loading view. The activation error paths pass false, which
     * reloads in the background and keeps the current views. mServiceList is reset to an empty
     * list, so a search made during loading matches nothing. An empty stored user id is sent as
     * "0".
     */
    private void loadData(boolean first) {
        if (first) {
            showViews(DATA_STATE_LOADING);
        }
        mServiceList = new ArrayList<Service>();
        String userID = SharedPreferencesManager.readFromPreferences(getActivity(),
                "obbera.sy.premium.KEY_USER_ID", "");
        if (userID.equals("")) {
            userID = "0";
        }
        String statisticUrl = WebServiceUrls.getGetExpiredServices(userID);
        DataLoader.loadJsonDataGet(getActivity(), statisticUrl, this, Request.Priority.IMMEDIATE, this.getClass().getSimpleName());
    }

    private void showData(ArrayList<Service> list) {
        mServiceList = list;

        // This local list hides the allServicesList field. Each service's icon URL comes from the
        // entry that Utils.getService finds by server id; a service with no entry has no icon.
        final ArrayList<Service> allServicesList = ServiceContract.getAllServices();
        for (int i = 0; i < mServiceList.size(); i++) {
            Service localService = Utils.getService(allServicesList, mServiceList.get(i).getServerId());
            mServiceList.get(i).setServiceImg(localService == null ? null : localService.getIconUrl());
        }
        showViews(DATA_STATE_DATA);
        // A new adapter per load means the switch states are rebuilt from the fresh service
        // objects.
        mAdapter = new ServiceListAdapter(mServiceList, ExpiredServicesFragment.this, getActivity());
        mRvList.setAdapter(mAdapter);
    }

    private void showError(int returnCode, String errorMessage, String buttonTitle) {
        mTvError.setText(errorMessage);
        mBtnErrorAction.setText(buttonTitle);
        // The return code is kept on the button so onClick can read it back.
        mBtnErrorAction.setTag(returnCode);
        showViews(DATA_STATE_ERROR);
    }

    /**
     * Matching is a case-insensitive substring test on the title or the description, and an empty
     * query keeps every item because contains("") is true. Sorting uses the title's case-sensitive
     * compareTo, so "Zed" sorts before "alpha".
     */
    private ArrayList<Service> filter(ArrayList<Service> models, String query) {
        query = query.toLowerCase();

        final ArrayList<Service> filteredModelList = new ArrayList<>();
        for (Service model : models) {
            final String title = model.getServiceTitle().toLowerCase();
            final String desc = model.getServiceDesc().toLowerCase();
            if (title.contains(query) || desc.contains(query)) {
                filteredModelList.add(model);
            }
        }
        // Sort Items Alphapetically
        Collections.sort(filteredModelList, new Comparator<Service>() {
            @Override
            public int compare(Service lhs, Service rhs) {
                return lhs.getServiceTitle().compareTo(rhs.getServiceTitle());
            }
        });
        return filteredModelList;
    }

    @Override
    public void onActiveClick(final Service service, boolean active, SwitchCompat sc, int position) {
        // Arguments go in this order: title, bill code, price, switch value, position, switch,
        // next renewal date, and then subscription duration.
        handleServiceActivation(service.getServiceTitle(),
                service.getServiceBillCode(), service.getServicePrice(), active, position, sc,
                service.getNextRenwalDate(), service.getServiceSubscriptionDuration());
    }

    /**
     * The parameter named servicePrice receives the bill code and is passed on as billCode. The
     * parameter named renewalDate receives the subscription duration, which is the number shown
     * before the days text.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void handleServiceActivation(String serviceTitle, final String servicePrice, String
            price, final Boolean switchState, final int position,
                                         SwitchCompat sc, String expireDate, String renewalDate) {
        AlertDialog alert = new AlertDialog.Builder(getActivity(), R.style.yourDialog).create();
        alert.setTitle(getString(R.string.activate_deactivate_popup));

        String popupMessage;
        // With "3G" the message leaves out the cost. Otherwise the cost text, the currency and the
        // price are appended in parentheses before the question mark.
        if (connectionType.equals("3G")) {
            popupMessage = serviceTitle + "\n" + getString(R.string.valid_for) + " " + renewalDate + " " + getString(R.string.days) + "\n" + getString(R.string.confirm_service_activation) + "?";
        } else {
            String popupCostMessage = getString(R.string.cost_text) + getString(R.string.currency) + " ";
            popupMessage = serviceTitle + "\n" + getString(R.string.valid_for) + " " + renewalDate + " " + getString(R.string.days) + "\n" + getString(R.string.confirm_service_activation) + "(" + popupCostMessage + price + ")?";
        }

        alert.setMessage(popupMessage);

        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // switchState is the value the switch was moved to: true activates the service and
                // false deactivates it.
                if (switchState) {
                    activateService(servicePrice, position);
                } else {
                    deActivateService(servicePrice, position);
                }
            }
        });
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling puts the switch back to the state it had before the user moved it.
                mAdapter.setSwitchChecked(position, !switchState);
            }
        });
        alert.show();
    }

    private void activateService(String billCode, final int position) {

        String mobileNumber = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
        if (mobileNumber.equals("")) {
            mobileNumber = "0";
        }
        String url = WebServiceUrls.getActivateServiceUrl(mobileNumber, billCode);
        DataLoader.loadJsonDataGet(getActivity(), url, new DataLoader.OnJsonDataLoadedListener() {
            @Override
            public void onJsonDataLoadedSuccessfully(JSONObject json) {
                ResultInfo info = JsonParser.json2ResultInfo(json);
                // Any result code other than "222" or "333" counts as success and turns the switch
                // on. Those two codes show the server's message and turn the switch back off.
                if (!info.getCode().equals("222") && !info.getCode().equals("333")) {
                    Utils.showDialog(getActivity(),
                            getString(R.string.istelam_talabek_be_najah));
                    setChecked(position, true);
                } else {
                    showServerMessage(info.getMessage());
                    setChecked(position, false);
                }
            }

            @Override
            public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
                Utils.showDialog(getActivity(), errorMessage);
                // After an error the list is reloaded in the background, and the new adapter takes
                // its switch states from the server's data.
                loadData(false);
            }

            @Override
            public void onJsonDataLoadingFailure(int errorRes) {
                // errorRes is used as a string resource id for the dialog text.
                Utils.showDialog(getActivity(), getString(errorRes));
                loadData(false);
            }
        }, Request.Priority.IMMEDIATE, this.getClass().getSimpleName());
    }

    private void deActivateService(String billCode, final int position) {

        String mobileNumber = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
        if (mobileNumber.equals("")) {
            mobileNumber = "0";
        }
        String url = WebServiceUrls.getDeActivateServiceUrl(mobileNumber, billCode);
        DataLoader.loadJsonDataGet(getActivity(), url, new DataLoader.OnJsonDataLoadedListener() {
            @Override
            public void onJsonDataLoadedSuccessfully(JSONObject json) {
                ResultInfo info = JsonParser.json2ResultInfo(json);
                // After a deactivation the switch goes off; a refusal turns it back on.
                if (!info.getCode().equals("222") && !info.getCode().equals("333")) {
                    Utils.showDialog(getActivity(),
                            getString(R.string.istelam_talabek_be_najah));
                    setChecked(position, false);
                } else {
                    showServerMessage(info.getMessage());
                    setChecked(position, true);
                }
            }

            @Override
            public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
                Utils.showDialog(getActivity(), errorMessage);
                loadData(false);
            }

            @Override
            public void onJsonDataLoadingFailure(int errorRes) {
                Utils.showDialog(getActivity(), getString(errorRes));
                loadData(false);
            }
        }, Request.Priority.IMMEDIATE, this.getClass().getSimpleName());
    }

    /**
     * Sets the switch at a given position through the adapter.
     */
    private void setChecked(int position, Boolean state) {
        mAdapter.setSwitchChecked(position, state);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showServerMessage(String message) {
        AlertDialog alert = new AlertDialog.Builder(getActivity(), R.style.yourDialog).create();
        alert.setTitle(getString(R.string.attention));
        alert.setMessage(message);
        // The listener is empty, so pressing the button only closes the dialog.
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.show();
    }
}
