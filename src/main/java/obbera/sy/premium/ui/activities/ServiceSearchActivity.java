/*
 * Fetches the signed-in user's services from a web service, merges each with its locally stored
 * colour and icon, and lists them with progress, data and error states. A search box filters the
 * last fetched list as the user types. Flipping a service's switch opens a confirmation dialog,
 * then an activate or deactivate request whose answer sets the switch's final state. Each request
 * is tagged with the activity's simple name, so onDestroy can cancel them. allServices and
 * mAdapter are shared by loading, filtering and switch handling, and positions passed to the
 * adapter refer to whatever list it currently shows.
 */
package obbera.sy.premium.ui.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.database.ServiceContract;
import obbera.sy.premium.helpers.ErrorCodes;
import obbera.sy.premium.helpers.ImageDownloadAndSave;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.ResultInfo;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;
import obbera.sy.premium.ui.adapters.ServiceListAdapter;

public class ServiceSearchActivity extends ToolbarActivity implements
        MenuItemCompat.OnActionExpandListener, SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnQueryTextListener, View.OnClickListener, DataLoader.OnJsonDataLoadedListener,
        ServiceListAdapter.OnServiceItemClickListener {

    private static final String TAG = "ServiceSearchActivity_TAG";

    private ContentLoadingProgressBar mPbLoading;
    private View mVData, mVErrorHolder;
    private RecyclerView mRvList;
    private TextView mTvError, mTvEmpty;
    private Button mBtnErrorAction;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ServiceListAdapter mAdapter;

    /**
     * Full list from the latest successful load; search filters a copy of it, so clearing the
     * query restores every item.
     */
    private ArrayList<Service> allServices;

    /**
     * Reads the stored user id, treating an empty value as "0", and sends the activate request for
     * billCode; currentPosition is the row whose switch is set from the server's answer.
     */
    private void activateService(final String billCode, final int currentPosition) {
        String login = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
        if (login.equals("")) {
            login = "0";
        }
        String url = WebServiceUrls.getActivateServiceUrl(login, billCode);
        DataLoader.loadJsonDataGet(this, url, new DataLoader.OnJsonDataLoadedListener() {
            @Override
            public void onJsonDataLoadedSuccessfully(JSONObject data) {
                ResultInfo mResultInfo = JsonParser.json2ResultInfo(data);
                // Codes "222" and "333" mean the server refused the request. Its message is shown
                // and the switch goes back off.
                if (mResultInfo.getCode().equals("222") || mResultInfo.getCode().equals("333")) {
                    showServerMessage(mResultInfo.getMessage());
                    setChecked(currentPosition, false);
                } else {
                    Utils.showDialog(ServiceSearchActivity.this, getString(R.string.istelam_talabek_be_najah));
                    setChecked(currentPosition, true);
                }
            }

            @Override
            public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
                // On a server or network error the list is reloaded without the progress view, so
                // switch states are rebuilt from the server's data rather than left as the user
                // set them.
                Utils.showDialog(ServiceSearchActivity.this, errorMessage);
                loadData(false);
            }

            @Override
            public void onJsonDataLoadingFailure(int errorCode) {
                Utils.showDialog(ServiceSearchActivity.this, getString(errorCode));
                loadData(false);
            }
        }, Request.Priority.IMMEDIATE, getClass().getSimpleName());
    }

    /**
     * Mirror of activateService for the deactivate URL; success leaves the switch off, a refusal
     * puts it back on.
     */
    private void deActivateService(final String billCode, final int currentPosition) {
        String login = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
        if (login.equals("")) {
            login = "0";
        }
        String url = WebServiceUrls.getDeActivateServiceUrl(login, billCode);
        DataLoader.loadJsonDataGet(this, url, new DataLoader.OnJsonDataLoadedListener() {
            @Override
            public void onJsonDataLoadedSuccessfully(JSONObject data) {
                ResultInfo mResultInfo = JsonParser.json2ResultInfo(data);
                // A refusal shows the server's message and turns the switch back on; otherwise the
                // generic success text shows and the switch goes off.
                if (mResultInfo.getCode().equals("222") || mResultInfo.getCode().equals("333")) {
                    showServerMessage(mResultInfo.getMessage());
                    setChecked(currentPosition, true);
                } else {
                    Utils.showDialog(ServiceSearchActivity.this, getString(R.string.istelam_talabek_be_najah));
                    setChecked(currentPosition, false);
                }
            }

            @Override
            public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
                Utils.showDialog(ServiceSearchActivity.this, errorMessage);
                loadData(false);
            }

            @Override
            public void onJsonDataLoadingFailure(int errorCode) {
                Utils.showDialog(ServiceSearchActivity.this, getString(errorCode));
                loadData(false);
            }
        }, Request.Priority.IMMEDIATE, getClass().getSimpleName());
    }

    /**
     * Matching is case-insensitive because both query and texts are lowercased; title matches come
     * first in list order, then services matched only by description. Example: query "Net" gives
     * "net", so a service titled "Internet" is listed before one titled "SMS" whose description is
     * "network alerts".
     */
    private ArrayList<Service> filter(ArrayList<Service> allServices, String query) {
        query = query.toLowerCase();
        final ArrayList<Service> filteredModeList = new ArrayList<>();
        final ArrayList<Service> allModeList = new ArrayList<>();
        for (Service service : allServices) {
            final String title = service.getServiceTitle().toLowerCase();
            if (title.contains(query))
                filteredModeList.add(service);
        }
        for (Service service : allServices) {
            final String title = service.getServiceTitle().toLowerCase();
            final String desc = service.getServiceDesc().toLowerCase();
            // The title test is negated so a service matching both title and description is not
            // added twice.
            if (!title.contains(query) & desc.contains(query))
                allModeList.add(service);
        }
        filteredModeList.addAll(allModeList);
        return filteredModeList;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void handleServiceActivation(final String billCode, final String price, final Boolean op, final int currentPosition, final SwitchCompat switchCompat, String serviceSubscriptionDuration) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.yourDialog).create();
        alertDialog.setTitle(getString(R.string.activate_deactivate_popup));
        StringBuilder message = new StringBuilder();
        // Activation text shows duration in days and price, e.g. duration "30" and price "500"
        // give lines ending "30 day" and "(… s.p 500)?" using the localized labels.
        if (op) {
            message.append(getString(R.string.confirm_service_activation));
            message.append("\n");
            message.append(getString(R.string.valid_for));
            message.append(" ");
            message.append(serviceSubscriptionDuration);
            message.append(" ");
            message.append(getString(R.string.day));
            message.append("\n");
            message.append("(");
            message.append(getString(R.string.cost_text));
            message.append("s.p ");
            message.append(price);
            message.append(")");
            message.append("?");
        } else {
            message.append(getString(R.string.confirm_service_deactiation));
        }
        alertDialog.setMessage(message.toString());

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (op) {
                    activateService(billCode, currentPosition);
                } else {
                    deActivateService(billCode, currentPosition);
                }
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling undoes the user's toggle by putting the switch back to its previous
                // state.
                mAdapter.setSwitchChecked(currentPosition, !op);
            }
        });
        alertDialog.show();
    }

    /**
     * Must run after setContentView, since it looks up the views by id; it also gives allServices
     * an empty list so searching before the first load has something to copy.
     */
    private void init() {
        allServices = new ArrayList<>();
        mPbLoading = findViewById(R.id.pb_loading);
        mVData = findViewById(R.id.data);
        mVErrorHolder = findViewById(R.id.error_holder);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mPbLoading.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);

        mTvError = findViewById(R.id.tv_error);
        mRvList = findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvList.setLayoutManager(linearLayoutManager);
        mBtnErrorAction = findViewById(R.id.btn_error_action);
        mBtnErrorAction.setOnClickListener(this);
    }

    /**
     * showLoading false keeps the current view while the request runs; the reply arrives through
     * this activity's own listener methods below.
     */
    private void loadData(boolean showLoading) {
        if (showLoading)
            showViews(ViewMode.PROGRESS);
        String login = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "");
        // An empty id is sent as "0", the same value onActiveClick treats as not signed in.
        if (login.equals(""))
            login = "0";

        String url = WebServiceUrls.getGetAllServices(login);
        DataLoader.loadJsonDataGet(this, url, this, Request.Priority.IMMEDIATE, getClass().getSimpleName());
    }

    private void setChecked(int currentPosition, Boolean op) {
        mAdapter.setSwitchChecked(currentPosition, op);
    }

    /**
     * Each loaded service's image is set from the matching local record's icon URL, looked up by
     * server id; a new adapter is built on every call.
     */
    private void showData(ArrayList<Service> listServices) {
        showViews(ViewMode.DATA);
        ArrayList<Service> listService = ServiceContract.getAllServices();
        for (int i = 0; i < listServices.size(); i++) {
            listServices.get(i).setServiceImg(Utils.getService(listService, listServices.get(i).getServerId()).getIconUrl());
        }
        mAdapter = new ServiceListAdapter(listServices, this, this);
        mRvList.setAdapter(mAdapter);
    }

    /**
     * The error code is stored as the button's tag so onClick can read it back.
     */
    private void showError(int errorCode, String errorMessage, String buttonTxt) {
        mTvError.setText(errorMessage);
        mBtnErrorAction.setText(buttonTxt);
        mBtnErrorAction.setTag(errorCode);
        showViews(ViewMode.ERROR);
    }

    private void showServerMessage(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.yourDialog).create();
        alertDialog.setTitle(getString(R.string.attention));
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    private void showViews(int viewMode) {
        // Returns quietly if init has not found the views yet; each mode shows exactly one of
        // progress, data or error.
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
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the device's default language before the activity uses it,
        // then installs MultiDex.
        super.attachBaseContext(LocaleHelper.onAttach(base, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    @Override
    public void onActiveClick(Service service, boolean isChecked, SwitchCompat switchCompat, int currentPosition) {
        String login = SharedPreferencesManager.readFromPreferences(ServiceSearchActivity.this, "obbera.sy.premium.KEY_USER_ID", "0");
        if (login.equals("")) {
            login = "0";
        }
        if ("0".equals(login)) {
            mAdapter.setSwitchChecked(currentPosition, false);
            PremiumApplication.getInstance().requestSignIn(ServiceSearchActivity.this, new PremiumApplication.SignInCallback() {
                @Override
                public void onSignInFailed() {
                    // isChecked is the state the user chose, so its negation restores the switch's
                    // prior state.
                    mAdapter.setSwitchChecked(currentPosition, !isChecked);
                }

                @Override
                public void onSignInSucceeded() {
                    loadData(true);
                }
            });
        } else
            handleServiceActivation(service.getServiceBillCode(), service.getServicePrice(), isChecked, currentPosition, switchCompat, service.getServiceSubscriptionDuration());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_error_action:
                // Every tag value, including CONNECTION_ERROR, triggers the same full reload.
                switch ((int) mBtnErrorAction.getTag()) {
                    case ErrorCodes.CONNECTION_ERROR:
                        showViews(ViewMode.PROGRESS);
                        loadData(true);
                        break;
                    default:
                        showViews(ViewMode.PROGRESS);
                        loadData(true);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before init finds views, and init must run before
        // loadData shows the progress view.
        setContentView(R.layout.activity_service_search);
        init();
        loadData(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem mSearchMenuItem = menu.findItem(R.id.action_search);
        SearchView mSearchView = (android.support.v7.widget.SearchView) MenuItemCompat
                .getActionView(mSearchMenuItem);

        //Set listeners
        mSearchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    protected void onDestroy() {
        // Pending Volley requests with the class's simple name, the tag they are queued under, are
        // cancelled before the activity is torn down.
        VolleySingleton.getInstance().cancelPendingRequests(getClass().getSimpleName());
        super.onDestroy();
    }

    @Override
    public void onItemClick(Service service) {
        Intent intent = new Intent(ServiceSearchActivity.this, ServiceDetailsActivity.class);
        intent.putExtra("service", service);
        startActivity(intent);
    }

    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject data) {
        // Replaces the full list; for each service the colour comes from the local record with the
        // same server id, or the R.color.colorPrimary resource id when none exists.
        allServices = JsonParser.json2ServiceList(data);
        for (int i = 0; i < allServices.size(); i++) {
            int color = ServiceContract.getServiceById(allServices.get(i).getServerId()) == null ? R.color.colorPrimary : ServiceContract.getServiceById(allServices.get(i).getServerId()).getServiceColor();
            allServices.get(i).setServiceColor(color);
            String path = "";
            // An icon URL that is empty or the literal text "null" counts as no icon and stores an
            // empty path.
            if (allServices.get(i).getIconUrl().equals("") || allServices.get(i).getIconUrl().equals("null")) {
                path = "";
            } else {
                // Starts an asynchronous download of the icon named after the service title; the
                // expected file path under external storage in the Premium folder is recorded at
                // once, before the download finishes.
                new ImageDownloadAndSave().execute(allServices.get(i).getIconUrl(), allServices.get(i).getServiceTitle());
                path = Environment.getExternalStorageDirectory().getAbsoluteFile().getPath() + "/" + "Premium/" + allServices.get(i).getServiceTitle();
            }
            // Writes the category, icon path and colour back to the local record keyed by server
            // id.
            ServiceContract.updateService(allServices.get(i).getCategoryId(), path, allServices.get(i).getServerId(), allServices.get(i).getServiceColor());
        }
        // Stops the pull-to-refresh spinner before showing the list.
        mSwipeRefreshLayout.setRefreshing(false);
        showData(allServices);
    }

    @Override
    public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
        // The server's own message is shown, with a retry button that reloads everything.
        showError(errorCode, errorMessage, "Retry");
    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        // Connection failures show a fixed message; the error code still goes onto the retry
        // button's tag.
        showError(errorCode, "No Internet Connection", "Retry");
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Returning true lets the search action view collapse and expand normally.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // The search item is consumed here, since its action view handles the query.
            return true;
        }

        // The toolbar's up arrow closes the activity, then the call still falls through to the
        // superclass.
        if (id == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sets the title and enables the up arrow enabled here, which onOptionsItemSelected
        // handles as finish.
        setTitle(R.string.NAVDRAWER_ITEM_ALL_SERVICES);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters a copy so allServices keeps the full list; the rebuilt adapter is then scrolled
        // to the top.
        ArrayList<Service> filterList = new ArrayList<>();
        filterList.addAll(allServices);
        final ArrayList<Service> filteredModelList = filter(filterList, newText);
        try {
            mAdapter = new ServiceListAdapter(filteredModelList, this, this);
            mRvList.setAdapter(mAdapter);
            mRvList.scrollToPosition(0);
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView, because filtering already happens
        // on each text change.
        return false;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads with the progress view; the spinner is stopped in
        // onJsonDataLoadedSuccessfully.
        loadData(true);
    }

}
