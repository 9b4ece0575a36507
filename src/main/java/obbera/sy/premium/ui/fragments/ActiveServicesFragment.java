/*
 * Shows the user's active services in a searchable list and lets the user switch each one on or
 * off through the web service. onViewCreated calls loadData, and the reply comes back to this
 * fragment's own DataLoader callbacks. On success the parsed services get colors and icon URLs
 * from the local ServiceContract data and a new ServiceListAdapter is set; on error the error
 * holder appears, and its button retries. A switch toggle goes through onActiveClick, which asks
 * for sign-in when no user id is stored and otherwise shows a confirmation dialog before
 * activateService or deActivateService sends the request and sets that row's switch from the
 * reply. Searching filters allServicesList, the copy of the last loaded list, so rows update only
 * once a load has created mAdapter.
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

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.database.ServiceContract;
import obbera.sy.premium.helpers.ErrorCodes;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.ResultInfo;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;
import obbera.sy.premium.ui.activities.ServiceDetailsActivity;
import obbera.sy.premium.ui.adapters.ServiceListAdapter;

public class ActiveServicesFragment extends Fragment implements MenuItemCompat.OnActionExpandListener, SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener,
        View.OnClickListener, DataLoader.OnJsonDataLoadedListener, ServiceListAdapter.OnServiceItemClickListener {

    private static final String TAG = "ActiveServicesFragment_TAG";
    private TextView mTvEmpty;

    private RecyclerView mRvList;
    private TextView mTvError;
    private Button mBtnErrorAction;
    /**
     * Created anew by each showData call and null until the first successful load.
     */
    private ServiceListAdapter mAdapter;
    /**
     * Services from the latest load and the list handed to the adapter; loadData replaces it with
     * an empty list before each request.
     */
    private ArrayList<Service> mServiceList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mVData;
    private View mVErrorHolder;
    private ContentLoadingProgressBar mPbLoading;
    /**
     * Search always filters from this copy of the last loaded list, so widening a query brings
     * back rows that an earlier, narrower query hid; init starts it empty.
     */
    private ArrayList<Service> allServicesList;

    public static ActiveServicesFragment newInstance() {
        return new ActiveServicesFragment();
    }

    /**
     * Sends the activation request for billCode and sets the switch at position from the reply. A
     * missing or empty stored user id becomes "0".
     */
    private void activateService(String billCode, final int position) {

        String userId = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
        if (userId.equals("")) userId = "0";
        String url = WebServiceUrls.getActivateServiceUrl(userId, billCode);

        DataLoader.loadJsonDataGet(getActivity(), url, new DataLoader.OnJsonDataLoadedListener() {
            @Override
            public void onJsonDataLoadedSuccessfully(JSONObject response) {
                ResultInfo resultInfo = JsonParser.json2ResultInfo(response);
                // Codes "333" and "222" carry a server message to show instead of the success
                // dialog; in that case the switch goes back off.
                if (resultInfo.getCode().equals("333") || resultInfo.getCode().equals("222")) {
                    showServerMessage(resultInfo.getMessage());
                    setChecked(position, false);
                } else {
                    Utils.showDialog(getActivity(), getString(R.string.istelam_talabek_be_najah));
                    setChecked(position, true);
                }
            }

            // On a failed request the switch is not set directly: loadData(false) refetches the
            // list without showing the progress view, and showData builds a new adapter, so every
            // switch again shows the server's state.
            @Override
            public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
                Utils.showDialog(getActivity(), errorMessage);
                loadData(false);
            }

            @Override
            public void onJsonDataLoadingFailure(int errorCode) {
                Utils.showDialog(getActivity(), getString(errorCode));
                loadData(false);
            }
        }, Request.Priority.IMMEDIATE, this.getClass().getSimpleName());

    }

    /**
     * Mirrors activateService, with the deactivation URL and the switch results reversed.
     */
    private void deActivateService(String billCode, final int position) {

        String userId = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
        if (userId.equals("")) userId = "0";
        String url = WebServiceUrls.getDeActivateServiceUrl(userId, billCode);

        DataLoader.loadJsonDataGet(getActivity(), url, new DataLoader.OnJsonDataLoadedListener() {
            @Override
            public void onJsonDataLoadedSuccessfully(JSONObject response) {
                ResultInfo resultInfo = JsonParser.json2ResultInfo(response);
                // A refusal turns the switch back on; an accepted reply leaves it unchecked.
                if (resultInfo.getCode().equals("333") || resultInfo.getCode().equals("222")) {
                    showServerMessage(resultInfo.getMessage());
                    setChecked(position, true);
                } else {
                    Utils.showDialog(getActivity(), getString(R.string.istelam_talabek_be_najah));
                    setChecked(position, false);
                }
            }

            // As in activateService, errors reload the list quietly instead of setting the switch.
            @Override
            public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
                Utils.showDialog(getActivity(), errorMessage);
                loadData(false);
            }

            @Override
            public void onJsonDataLoadingFailure(int errorCode) {
                Utils.showDialog(getActivity(), getString(errorCode));
                loadData(false);
            }
        }, Request.Priority.IMMEDIATE, this.getClass().getSimpleName());

    }

    /**
     * Returns a new list of the models whose title or description contains query, ignoring case,
     * sorted by title. For the query "Net", the title "Internet Pack" lowercases to "internet
     * pack", which contains "net", so it is kept. An empty query matches every model, so the whole
     * list comes back sorted.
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
        // String.compareTo is case-sensitive, so "Bank" sorts before "apple" because uppercase
        // letters have lower char values.
        Collections.sort(filteredModelList, new Comparator<Service>() {
            @Override
            public int compare(Service object1, Service object2) {
                return object1.getServiceTitle().compareTo(object2.getServiceTitle()); // To compare string values
            }
        });
        return filteredModelList;
    }

    /**
     * Asks the user to confirm the change; isActive is the state being requested. Continue sends
     * the matching request, and Cancel sets the switch back to !isActive.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void handleServiceActivation(final String billCode, final String title, final String price, final Boolean isActive, final int position, final SwitchCompat switchCompat) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(),
                R.style.yourDialog);
        final android.app.AlertDialog alertDialog = builder.create();
        // Only the activation message names the service and its price; deactivation shows a fixed
        // text.
        final String message = title + "\n" + getString(R.string.confirm_service_activation) + "(" + getString(R.string.cost_text) + getString(R.string.currency) + " " + price + ")?";
        final String deActictionMsg = getString(R.string.confirm_service_deactiation);
        alertDialog.setTitle(getString(R.string.activate_deactivate_popup));
        alertDialog.setMessage(isActive ? message : deActictionMsg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (isActive)
                    activateService(billCode, position);
                else
                    deActivateService(billCode, position);

            }
        });


        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mAdapter.setSwitchChecked(position, !isActive);
            }
        });
        alertDialog.show();

    }

    /**
     * Binds the views and listeners, and must run before loadData or showViews, which read these
     * fields. setHasOptionsMenu(true) makes the fragment receive onCreateOptionsMenu, and the
     * progress bar is tinted with the primary color.
     */
    private void init(View view) {
        setHasOptionsMenu(true);
        allServicesList = new ArrayList<>();
        mPbLoading = (ContentLoadingProgressBar) view.findViewById(R.id.pb_loading);
        mVData = view.findViewById(R.id.data);
        mVErrorHolder = view.findViewById(R.id.error_holder);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);

        mTvError = (TextView) view.findViewById(R.id.tv_error);
        mRvList = (RecyclerView) view.findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRvList.setLayoutManager(linearLayoutManager);
        mBtnErrorAction = (Button) view.findViewById(R.id.btn_error_action);
        mBtnErrorAction.setOnClickListener(this);
    }

    /**
     * With showProgress false the current views stay visible while the list is refetched, as after
     * an activation error. mServiceList is emptied before the request, and the reply arrives in
     * this fragment's onJsonData callbacks. Here a missing user id reads as "" and is turned into
     * "0".
     */
    private void loadData(boolean showProgress) {

        if (showProgress)
            showViews(ViewMode.PROGRESS);

        mServiceList = new ArrayList<>();

        String userId = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "");
        if (userId.equals("")) userId = "0";
        String URL = WebServiceUrls.getGetActiveServices(userId);
        DataLoader.loadJsonDataGet(getActivity(), URL, ActiveServicesFragment.this, Request.Priority.IMMEDIATE, this.getClass().getSimpleName());
    }

    private void setChecked(int position, Boolean checked) {
        mAdapter.setSwitchChecked(position, checked);
    }

    /**
     * Sets each service's image to the icon URL of the local entry with the same server id, or
     * null when there is none, then shows the data view with a new adapter over mServiceList. It
     * is only called with mServiceList itself.
     */
    private void showData(ArrayList<Service> serviceList) {
        ArrayList<Service> allServices = ServiceContract.getAllServices();
        for (int i = 0; i < mServiceList.size(); i++) {
            Service localService = Utils.getService(allServices, serviceList.get(i).getServerId());
            mServiceList.get(i).setServiceImg(localService == null ? null : localService.getIconUrl());
        }
        showViews(ViewMode.DATA);
        mAdapter = new ServiceListAdapter(mServiceList, this, getActivity());
        mRvList.setAdapter(mAdapter);
    }

    /**
     * The error code is kept in the button's tag so onClick can read it back when the user
     * retries.
     */
    private void showError(int errorCode, String errorMessage, String buttonText) {
        mTvError.setText(errorMessage);
        mBtnErrorAction.setText(buttonText);
        mBtnErrorAction.setTag(errorCode);
        showViews(ViewMode.ERROR);
    }

    /**
     * Shows serverMessage in an attention dialog whose only button just closes it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showServerMessage(String serverMessage) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(),
                R.style.yourDialog);
        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(this.getString(R.string.attention));
        alertDialog.setMessage(serverMessage);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * PROGRESS shows the progress bar, DATA shows the data and ERROR shows the error holder. Any
     * other value changes nothing. Nothing happens either until init has found all three views.
     */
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
            }
        }
    }

    /**
     * A user id of "0", whether stored or substituted for an empty one, counts as not signed in:
     * the switch is turned off and sign-in is requested. After sign-in the list reloads with
     * progress; if sign-in fails, the switch is set to !isActive. A signed-in user gets the
     * confirmation dialog instead.
     */
    @Override
    public void onActiveClick(Service serviceClicked, boolean isActive, SwitchCompat sc, final int position) {

        String userId = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
        if (userId.equals("")) userId = "0";
        if (userId.equals("0")) {
            mAdapter.setSwitchChecked(position, false);
            PremiumApplication.getInstance().requestSignIn(getActivity(), new PremiumApplication.SignInCallback() {
                @Override
                public void onSignInSucceeded() {
                    loadData(true);
                }

                @Override
                public void onSignInFailed() {
                    mAdapter.setSwitchChecked(position, !isActive);
                }

            });
        } else {
            handleServiceActivation(serviceClicked.getServiceBillCode(), serviceClicked.getServiceTitle(), serviceClicked.getServicePrice(), isActive, position, sc);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_error_action: {
                int errorCode = (int) mBtnErrorAction.getTag();
                switch (errorCode) {
                    // Every code, including CONNECTION_ERROR, simply retries the load.
                    case ErrorCodes.CONNECTION_ERROR:
                    default:
                        showViews(ViewMode.PROGRESS);
                        loadData(true);
                        break;
                }
            }
            break;
        }
    }

    /**
     * menu.clear drops items added elsewhere before menu_main is inflated; text typed in the
     * search view then reaches onQueryTextChange.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        myActionMenuItem.setVisible(true);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active_services, container, false);
        init(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The loads in this class are tagged with the simple class name and cancelled here.
        VolleySingleton.getInstance().cancelPendingRequests(getClass().getSimpleName());
    }

    /**
     * Opens the details screen with the clicked service as the "service" extra; Service must be
     * Parcelable or Serializable for this putExtra call to compile.
     */
    @Override
    public void onItemClick(Service serviceClicked) {
        Intent intent = new Intent(getActivity(), ServiceDetailsActivity.class);
        intent.putExtra("service", serviceClicked);
        startActivity(intent);
    }

    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject response) {
        mServiceList = JsonParser.json2ServiceList(response);
        for (int i = 0; i < mServiceList.size(); i++) {
            // Each parsed service takes its color from the local ServiceContract entry with the
            // same server id, or the primary color when that table has no such entry yet.
            Service localService = ServiceContract.getServiceById(mServiceList.get(i).getServerId());
            mServiceList.get(i).setServiceColor(localService == null ? R.color.colorPrimary : localService.getServiceColor());
        }
        // allServicesList is a separate list holding the same Service objects, so the image URLs
        // set later in showData also show in search results.
        allServicesList = new ArrayList<>();
        allServicesList.addAll(mServiceList);
        showData(mServiceList);
    }

    /**
     * Code -998 gets the myserviceempty string instead of the server's message; in both cases the
     * retry button is shown.
     */
    @Override
    public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {

        if (errorCode == -998)
            showError(errorCode, getString(R.string.myserviceempty), getString(R.string.retry));
        else
            showError(errorCode, errorMessage, getString(R.string.retry));

    }

    /**
     * Transport failures show a fixed English text rather than a string resource; errorCode still
     * goes to the retry button's tag.
     */
    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        showError(errorCode, "No Internet Connection", getString(R.string.retry));
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;  // Return true to collapse action view
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;  // Return true to expand action view
    }

    /**
     * Returning true marks a tap on the search item as handled here; any other item goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Filters a copy of allServicesList so the stored list is never narrowed. Any exception from
     * the adapter update, including a null mAdapter before the first load, is caught and ignored,
     * and true reports the change as handled.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        final ArrayList<Service> filteredModelList = new ArrayList<>();
        filteredModelList.addAll(allServicesList);
        ArrayList<Service> models = filter(filteredModelList, query);
        try{
            mAdapter.animateTo(models);
            mRvList.scrollToPosition(0);
        }catch (Exception e){

        }
        return true;
    }

    /**
     * Returning false leaves submit to the SearchView's default behavior; filtering already
     * happens on each text change.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * loadData(true) shows the fragment's own progress bar, so the swipe indicator is hidden at
     * once instead of waiting for the reply.
     */
    @Override
    public void onRefresh() {
        loadData(true);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Passes the fragment object as the tag, whereas onDetach and the loads here use the class's
     * simple name.
     */
    @Override
    public void onStop() {
        super.onStop();
        VolleySingleton.getInstance().cancelPendingRequests(this);
    }

    /**
     * The first load starts here, after onCreateView has run init.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(true);
    }
}
