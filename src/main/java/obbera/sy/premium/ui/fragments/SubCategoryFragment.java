/*
 * Shows the services of one category in a swipe-to-refresh list and lets a signed-in user switch
 * each one on or off. newInstance stores the Category in the arguments and onCreate reads it back.
 * onViewCreated starts loadData, whose JSON reply reaches onJsonDataLoadedSuccessfully; that keeps
 * the services of this category, records each icon path through ServiceContract, sorts them and
 * hands them to showData for a ServiceListAdapter. A switch flip arrives at onActiveClick, which
 * either asks for sign-in or goes through the confirm dialog of handleServiceActivation to
 * activateService or deActivateService, whose replies set the switch back through setChecked.
 */
package obbera.sy.premium.ui.fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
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
import obbera.sy.premium.helpers.ImageDownloadAndSave;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.Category;
import obbera.sy.premium.model.ResultInfo;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;
import obbera.sy.premium.ui.activities.ServiceDetailsActivity;
import obbera.sy.premium.ui.adapters.ServiceListAdapter;

public class SubCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, DataLoader.OnJsonDataLoadedListener, ServiceListAdapter.OnServiceItemClickListener {
    private static final String TAG = "SubCategoryFragment_TAG";
    private View mVErrorHolder;
    private View mVData;
    private Button mBtnErrorAction;
    private TextView mTvError;
    private TextView mTvEmpty;
    private RecyclerView mRvList;
    private ContentLoadingProgressBar mPbLoading;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ServiceListAdapter mAdapter;
    /**
     * Read from the arguments in onCreate; the success handler uses its server id and color, so
     * the fragment has to be built through newInstance.
     */
    private Category subCategory;
    /**
     * Replaced by an empty list at every loadData call and filled by the success handler, so a
     * reply must follow a loadData call that created the list.
     */
    private ArrayList<Service> services;
    /**
     * Read once per view in init from preferences, defaulting to "2G"; only the exact value "3G"
     * makes handleServiceActivation show a notice instead of a confirm dialog.
     */
    String connectionType;
    public static SubCategoryFragment newInstance(Category category) {
        SubCategoryFragment fragment = new SubCategoryFragment();
        Bundle args = new Bundle();
        // The key "subCategory" must match the one onCreate reads back.
        args.putSerializable("subCategory", category);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Sets the switch of the row at position; mAdapter exists only after showData has run.
     */
    private void setChecked(int position, Boolean mBoolean) {
        mAdapter.setSwitchChecked(position, mBoolean);
    }
    public SubCategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subCategory = (Category) getArguments().getSerializable("subCategory");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_sub_category, container, false);
        // The views found in init are the ones showViews checks for null, so they must be set
        // before any load can show a panel.
        init(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts only once the view exists, so the switch to the loader panel has views to
        // act on.
        loadData(true);
    }

    private void init(View v) {
        mPbLoading = (ContentLoadingProgressBar) v.findViewById(R.id.pb_loading);
        mVData = v.findViewById(R.id.data);
        mVErrorHolder = v.findViewById(R.id.error_holder);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // SRC_IN replaces the drawable's own color with the primary color while keeping its shape.
        mPbLoading.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);

        mTvError = (TextView) v.findViewById(R.id.tv_error);
        mRvList = (RecyclerView) v.findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRvList.setLayoutManager(layoutManager);
        mBtnErrorAction = (Button) v.findViewById(R.id.btn_error_action);
        mBtnErrorAction.setOnClickListener(this);
        connectionType = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.TYPE_2GOR3G", "2G");
    }

    @Override
    public void onStop() {
        super.onStop();
        VolleySingleton.getInstance().cancelPendingRequests(this);
    }

    /**
     * With showLoading false the current panels stay as they are, which lets the activation
     * failure paths refetch the list without hiding it.
     */
    private void loadData(boolean showLoading) {
        if (showLoading) showViews(ViewMode.PROGRESS);
        services = new ArrayList<>();
        String tempUserId = SharedPreferencesManager.readFromPreferences(getActivity(),
                "obbera.sy.premium.KEY_USER_ID", "");
        String userId = "";
        // A missing id reads as "" and is sent as user "0"; for example, before any sign-in the
        // request asks for the services of user "0".
        if (tempUserId.equals("")) {
            userId = "0";
        } else {
            userId = tempUserId;
        }
        String url = WebServiceUrls.getGetAllServices(userId);
        // The request carries the class's simple name as its tag, and the fragment itself receives
        // the reply.
        DataLoader.loadJsonDataGet(getActivity(), url, this, Request.Priority.IMMEDIATE,
                this.getClass().getSimpleName());
    }

    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject result) {
        ArrayList<Service> temp;
        temp = JsonParser.json2ServiceList(result);

        for (int i = 0; i < temp.size(); i++) {
            // Only services whose category id equals this category's server id are kept; the rest
            // of the parsed list is dropped.
            if (temp.get(i).getCategoryId() == subCategory.getServerId()) {
                // The color is set before both the list entry and the database update, so both get
                // the category color.
                temp.get(i).setServiceColor(subCategory.getCategoryColor());
                services.add(temp.get(i));
                String path = "";
                // An empty URL or the literal text "null" skips the download and leaves path as
                // "", which is what then goes to the database.
                if (!temp.get(i).getIconUrl().equals("") && !temp.get(i).getIconUrl().equals("null")) {
                    ImageDownloadAndSave imageDownloadAndSave = new ImageDownloadAndSave();
                    imageDownloadAndSave.execute(temp.get(i).getIconUrl(),temp.get(i).getServiceTitle());
                    // The path is the external storage root plus "/Premium/" plus the service
                    // title, the same title passed to the download as its second argument; a title
                    // T gives <root>/Premium/T.
                    path=Environment.getExternalStorageDirectory().getAbsoluteFile().getPath()+"/Premium/"+ temp.get(i).getServiceTitle();
                }
                // Runs for each kept service, with or without an icon, so every kept service
                // updates its database row.
                ServiceContract.updateService(temp.get(i).getCategoryId(), path, temp.get(i).getServerId(), temp.get(i).getServiceColor());

            }
        }

        // Sorts ascending by getMktOrder_Services; orders 3, 1, 2 come out as 1, 2, 3.
        // Integer.compareTo avoids the overflow that subtracting two large ints could cause.
        Comparator<Service> p;
        p = new Comparator<Service>() {
            @Override
            public int compare(Service serviceOne, Service serviceTwo) {
                int avatarTwo = serviceTwo.getMktOrder_Services();
                int avatarOne = serviceOne.getMktOrder_Services();
                return Integer.valueOf(avatarOne).compareTo(avatarTwo);
            }
        };
        // Collections.sort is stable, so services with equal order keep the order the server sent.
        Collections.sort(services, p);
        // Ends the spinner that a swipe started; the success path is where it is cleared.
        mSwipeRefreshLayout.setRefreshing(false);
        showData(services);
    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        // The network failure shows a fixed message, and the code goes onto the button tag for
        // onClick.
        showError(errorCode, "No Internet Connection", "Retry");
    }

    @Override
    public void onJsonDataLoadedWithError(int errorCode, String message) {
        showError(errorCode, message, "Retry");
    }

    /**
     * The parameter holds services despite its name. Each service takes as its image the icon
     * value that ServiceContract holds for the same server id, which is the path written just
     * before by the success handler; a new adapter then replaces the old one.
     */
    private void showData(ArrayList<Service> categories) {
        showViews(ViewMode.DATA);
        ArrayList<Service> dbServices = ServiceContract.getAllServices();
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).setServiceImg(Utils.getService(dbServices, categories.get(i).getServerId()).getIconUrl());
            categories.get(i).setServiceImg(Utils.getService(dbServices, categories.get(i).getServerId()).getIconUrl());

        }
        mAdapter = new ServiceListAdapter(categories, this, getActivity());
        mRvList.setAdapter(mAdapter);
    }

    private void showError(int errorCode, String message, String actionText) {
        mTvError.setText(message);
        mBtnErrorAction.setText(actionText);
        // onClick reads this tag back as an Integer to choose what Retry does.
        mBtnErrorAction.setTag(errorCode);
        showViews(ViewMode.ERROR);
    }

    /**
     * PROGRESS shows the loader, DATA the data and ERROR the error holder. Any other value changes
     * nothing, and so does a call made before init has found the views.
     */
    private void showViews(int viewMode) {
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
    public void onItemClick(Service service) {
        // Opens the details screen with the tapped Service under the extra "service".
        Intent i = new Intent(getActivity(), ServiceDetailsActivity.class);
        i.putExtra("service", service);
        startActivity(i);
    }

    /**
     * Codes "222" and "333" count as a refusal, show the server's message and turn the switch
     * back off; any other code counts as success and turns the switch on.
     */
    private void activateService(String serviceID, final int position) {
        // The default here is "0", but an empty stored id is still turned into "0" below.
        String tempUserId = SharedPreferencesManager.readFromPreferences(getActivity(),
                "obbera.sy.premium.KEY_USER_ID", "0");
        String userId = "";
        if (tempUserId.equals("")) {
            userId = "0";
        } else {
            userId = tempUserId;
        }
        String url = WebServiceUrls.getActivateServiceUrl(userId, serviceID);
        // The reply goes to this anonymous listener, not to the fragment, so the list handler does
        // not run on success.
        DataLoader.loadJsonDataGet(getActivity(), url, new DataLoader.OnJsonDataLoadedListener() {
            @Override
            public void onJsonDataLoadedSuccessfully(JSONObject result) {
                ResultInfo resultInfo;
                resultInfo = JsonParser.json2ResultInfo(result);

                if (!resultInfo.getCode().equals("222") && !resultInfo.getCode().equals("333")) {
                    Utils.showDialog(getActivity(), getString(R.string.istelam_talabek_be_najah));
                    // Success leaves the switch on; codes "222" and "333" turn it off again.
                    setChecked(position,true);
                } else {
                    showServerMessage(resultInfo.getMessage());
                    setChecked(position,false);
                }
            }

            @Override
            public void onJsonDataLoadingFailure(int errorCode) {
                // The error code is passed to getString, so it is used as a string resource id.
                Utils.showDialog(getActivity(), getString(errorCode));
                // After a failure the list is fetched again without the loader, so the switches
                // are rebuilt from the server's state.
                loadData(false);
            }

            @Override
            public void onJsonDataLoadedWithError(int errorCode, String message) {
                Utils.showDialog(getActivity(), message);
                loadData(false);
            }
        }, Request.Priority.IMMEDIATE, this.getClass().getSimpleName());
    }

    /**
     * Mirrors activateService against the deactivation URL, with the two switch states swapped.
     */
    private void deActivateService(String serviceID, final int position) {
        String tempUserId = SharedPreferencesManager.readFromPreferences(getActivity(),
                "obbera.sy.premium.KEY_USER_ID", "0");
        String userId = "";
        if (tempUserId.equals("")) {
            userId = "0";
        } else {
            userId = tempUserId;
        }
        String url = WebServiceUrls.getDeActivateServiceUrl(userId, serviceID);
        DataLoader.loadJsonDataGet(getActivity(), url, new DataLoader.OnJsonDataLoadedListener() {
            @Override
            public void onJsonDataLoadedSuccessfully(JSONObject result) {
                ResultInfo resultInfo;
                resultInfo = JsonParser.json2ResultInfo(result);

                // The switch goes off when the server accepts and back on when it refuses.
                if (!resultInfo.getCode().equals("222") && !resultInfo.getCode().equals("333")) {
                    Utils.showDialog(getActivity(), getString(R.string.istelam_talabek_be_najah));
                    setChecked(position,false);
                } else {
                    showServerMessage(resultInfo.getMessage());
                    setChecked(position,true);
                }
            }

            @Override
            public void onJsonDataLoadingFailure(int errorCode) {
                Utils.showDialog(getActivity(), getString(errorCode));
                // Refetches the list quietly, as in activateService, so the switch shows the
                // server's state again.
                loadData(false);
            }

            @Override
            public void onJsonDataLoadedWithError(int errorCode, String message) {
                Utils.showDialog(getActivity(), message);
                loadData(false);
            }
        }, Request.Priority.IMMEDIATE, this.getClass().getSimpleName());
    }

    /**
     * serviceId carries the bill code and Another0 the subscription duration, as passed by
     * onActiveClick; isActivate is the state the switch was flipped to.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void handleServiceActivation(String serviceName, final String serviceId, String servicePrice, final Boolean isActivate, final int position, final SwitchCompat setActive, String Another, String Another0) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.yourDialog).create();
        alertDialog.setTitle(getString(R.string.activate_deactivate_popup));
        String textShown;
        // On 3G no request is sent. The user only sees a notice, and pressing OK turns the switch
        // back to where it was before the flip.
        if (connectionType.equals("3G")) {
            final android.support.v7.app.AlertDialog builder = new android.support.v7.app.AlertDialog.Builder(getActivity()).create();
            builder.setMessage(getString(R.string.massegetypeuser));
            builder.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Pressing OK puts the switch back to the state it had before the flip, since
                    // isActivate is the new state.
                    mAdapter.setSwitchChecked(position, !isActivate);

                }
            });

            builder.show();
        } else {
            // Activation text is name, line break, valid_for, Another0 and day, line break, then
            // the confirm text with cost and currency before the price; with Another0 "30" and
            // price "150" it reads "...30 day..." and ends "150)?".
            textShown = isActivate ? serviceName + "\n" + getString(R.string.valid_for) + Another0 + " " + getString(R.string.day) +"\n" + getString(R.string.confirm_service_activation) + "(" + getString(R.string.cost_text) + getString(R.string.currency) + " " + servicePrice + ")?\n" : getString(R.string.confirm_service_deactiation);
            alertDialog.setMessage(textShown);
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            // Continue sends the request matching the flip; the switch keeps its new state until
            // the reply sets it.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onClick(DialogInterface arg0, int which) {
                    if (isActivate) {// activate
                        activateService(serviceId, position);
                    } else {// deactivate
                        deActivateService(serviceId, position);
                    }
                }
            });
            // Cancel reverts the switch to its state before the flip.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mAdapter.setSwitchChecked(position, !isActivate);
                }
            });
            alertDialog.show();
        }

    }

    /**
     * isChecked is the state the user flipped the switch to, and position is the adapter row.
     */
    @Override
    public void onActiveClick(Service service, final boolean isChecked, SwitchCompat setActive,
                              final int position) {
        String tempUserId = SharedPreferencesManager.readFromPreferences(getActivity(),
                "obbera.sy.premium.KEY_USER_ID", "0");
        String userId = "";
        if (tempUserId.equals("")) {
            userId = "0";
        } else {
            userId = tempUserId;
        }
        // A missing or stored id of "0" means no one is signed in.
        if (userId.equals("0")) {
            mAdapter.setSwitchChecked(position, false);
            PremiumApplication.getInstance().requestSignIn(getActivity(),
                    new PremiumApplication.SignInCallback() {
                        @Override
                        public void onSignInSucceeded() {
                            // After sign-in the whole list reloads with the loader, so the
                            // switches show the new user's state.
                            loadData(true);
                        }

                        @Override
                        public void onSignInFailed() {
                            // On a failed sign-in the switch is set to the opposite of the flipped
                            // state.
                            mAdapter.setSwitchChecked(position, !isChecked);
                        }
                    });
        } else handleServiceActivation(service.getServiceTitle(), service.getServiceBillCode(), service.getServicePrice(), isChecked, position, setActive, service.getNextRenwalDate(), service.getServiceSubscriptionDuration());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_error_action:
                // The tag must have been set by showError; the cast unboxes it as an Integer.
                switch ((Integer) mBtnErrorAction.getTag()) {
                    case ErrorCodes.CONNECTION_ERROR:
                        // Both branches show the loader and reload; loadData(true) switches to the
                        // loader panel again.
                        showViews(ViewMode.PROGRESS);
                        loadData(true);
                        break;
                    default:
                        showViews(ViewMode.PROGRESS);
                        loadData(true);
                }
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the requests filed under TAG when the fragment leaves its activity.
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onRefresh() {
        // Reloads with the loader panel; the refresh spinner is cleared in the success handler.
        loadData(true);
    }

    private void showServerMessage(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.yourDialog).create();
        alertDialog.setTitle(getString(R.string.attention));
        alertDialog.setMessage(msg);
        // The button handler is empty, so pressing it only closes the dialog.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int which) {

            }
        });
        alertDialog.show();
    }
}
