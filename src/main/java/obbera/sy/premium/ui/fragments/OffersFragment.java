/*
 * Loads the user's offers from a web service and shows them in a list with loading, data and error
 * states, pull-to-refresh and a retry button. loadData builds the URL from the stored user id and
 * passes a GetOffersRequestHandler to DataLoader. The handler either parses the JSON into offers
 * for showData or sends failures to showError or a toast. showData also fills a static list that
 * getPagerImages reads, and it can open OfferDetailsActivity for the offer id given to
 * newInstance. Requests tagged with TAG are cancelled in onStop and onDetach, and onStart restarts
 * a load that onStop cut off.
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


import java.util.ArrayList;

import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.AppConstants;
import obbera.sy.premium.helpers.ExtrasConstants;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.model.Offer;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;
import obbera.sy.premium.ui.activities.OfferDetailsActivity;
import obbera.sy.premium.ui.adapters.OffersAdapter;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OffersFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OffersFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, OffersAdapter.OnOffersListItemClickListener {


    private ArrayList<Offer> mOffersList;
    private ContentLoadingProgressBar mPbLoading;
    private View mVData, mVErrorHolder;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set in onStop when a load was still visibly running, so that onStart starts it again; it is
     * cleared before that reload.
     */
    private boolean mLoadCancelled;
    private RecyclerView mRvList;
    private TextView mTvError;
    private Button mBtnErrorAction;
    private OffersAdapter mAdapter;
    private static final String ARG_PARAM1 = "param1";
    /**
     * Tags every request this fragment makes, so the lifecycle methods can cancel them together.
     */
    private static final String TAG = "OffersFragment_TAG";
    private String mParam1;
     /**
      * Static, so it outlives this instance and holds the last list shown by any OffersFragment.
      * getPagerImages reads it without needing a fragment.
      */
     private static ArrayList<Offer> mTempOffersList = new ArrayList<>();

     /**
      * The offer to open on load. 0 means none; it comes from the "obbera.sy.premium.OFFERID"
      * argument.
      */
     int offerId;

    /**
     * Returns pairs of image path and Offer for the leading offers of the last shown list, up to
     * OFFERS_PAGER_IMAGES_SIZE. For example, with a limit of 3 and 5 offers, it returns entries
     * for offers 0, 1 and 2. Before any data arrives it returns an empty list.
     */
    public static ArrayList<Object[]> getPagerImages() {

        ArrayList<Object[]> pagerImages = new ArrayList<>();

        if (mTempOffersList != null) {
            for (int i = 0; i < mTempOffersList.size(); i++) {
                // Indexes at or past the limit add nothing, so the result never holds more entries
                // than the limit.
                if (i >= AppConstants.OFFERS_PAGER_IMAGES_SIZE) continue;

                Object[] object = new Object[2];
                object[0] = mTempOffersList.get(i).getImgPath();
                object[1] = mTempOffersList.get(i);

                pagerImages.add(object);
            }
        }

        return pagerImages;
    }

    public OffersFragment() {
        // Required empty public constructor
    }

    private void init(View root) {
        // Enables onCreateOptionsMenu for this fragment so it can hide menu items.
        setHasOptionsMenu(true);
        mPbLoading = (ContentLoadingProgressBar) root.findViewById(R.id.pb_loading);
        mVData = root.findViewById(R.id.data);
        mVErrorHolder = root.findViewById(R.id.error_holder);
        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor
                (R.color.primary), PorterDuff.Mode.SRC_IN);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        mTvError = (TextView) root.findViewById(R.id.tv_error);
        mBtnErrorAction = (Button) root.findViewById(R.id.btn_error_action);

        mRvList = (RecyclerView) root.findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRvList.setLayoutManager(linearLayoutManager);
        mBtnErrorAction.setOnClickListener(this);

    }


    /**
     * showLoader is false for pull-to-refresh and for the restart in onStart, where the swipe
     * indicator or the current content stays on screen. The user id comes from shared preferences,
     * with "0" when none is stored.
     */
    private void loadData(boolean showLoader) {


        if (showLoader) showViews(LOADING);

        String url = WebServiceUrls.getGetAllOffers(SharedPreferencesManager.
                readFromPreferences(getActivity(),
                        "obbera.sy.premium.KEY_USER_ID", "0"));

        // Passes TAG so the lifecycle methods below can cancel the request; results arrive in
        // GetOffersRequestHandler.
        DataLoader.loadJsonDataGet(getActivity(), url, new GetOffersRequestHandler(),
                com.android.volley.Request.Priority.IMMEDIATE, TAG);
    }

    /**
     * Routes the outcomes of a load. Success goes to showData. A failure during pull-to-refresh
     * shows a toast and keeps the current list. Any other failure shows the error holder with a
     * retry button.
     */
    private class GetOffersRequestHandler implements DataLoader.OnJsonDataLoadedListener {

        @Override
        public void onJsonDataLoadedSuccessfully(JSONObject jsonObject) {
            // Clears the indicator only for a pull-to-refresh load; a load started with the
            // spinner leaves it alone.
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            ArrayList<Offer> offersList = JsonParser.json2OffersList(jsonObject);
            showData(offersList);
        }

        @Override
        public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
                Utils.showToast(getActivity().getApplicationContext(), errorMessage);
            } else if (errorCode == -998) {
                showError(errorCode, getString(R.string.error_empty_offer),
                        getString(R.string.error_action_retry));
            } else {
                showError(errorCode, errorMessage, getString(R.string.error_action_retry));
            }
        }

        @Override
        public void onJsonDataLoadingFailure(int errorMessageResId) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
                Utils.showToast(getActivity().getApplicationContext(), errorMessageResId);
            } else {
                // The string resource id also serves as the error code stored on the retry button.
                showError(errorMessageResId, getString(errorMessageResId), getString(R.string.error_action_retry));
            }
        }
    }

    private void showData(ArrayList<Offer> offers) {
        mOffersList = offers;
        // Also updates the static copy that getPagerImages reads.
        mTempOffersList=offers;

        // Ids are compared as strings, so offerId is converted first. Once the matching offer
        // opens, offerId is cleared, so a refresh does not open it again.
        if (offerId != 0) {
            Offer offer = getOfferById(mOffersList, String.valueOf(offerId));

            if (offer != null) {
                offerId = 0;
                Intent intent = new Intent(getActivity(), OfferDetailsActivity.class);
                intent.putExtra(ExtrasConstants.OFFER, offer);
                startActivity(intent);
            }
        }


        showViews(DATA);

        // Each load replaces the adapter with a new one, with this fragment as the item click
        // listener.
        mAdapter = new OffersAdapter(getActivity(), mOffersList, this);
        mRvList.setAdapter(mAdapter);


    }


    /**
     * Stores the error code as the retry button's tag; onClick here retries the same way whatever
     * the code.
     */
    private void showError(int errorCode, String errorMessage, String actionTitle) {
        mTvError.setText(errorMessage);
        mBtnErrorAction.setText(actionTitle);
        mBtnErrorAction.setTag(errorCode);
        showViews(ERROR);
    }

    private static final int LOADING = 0;
    private static final int DATA = 1;
    private static final int ERROR = 2;

    /**
     * The null check ignores calls made before init has bound the views; unknown values change
     * nothing.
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
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment
     */
    public static OffersFragment newInstance(int offerId) {
        OffersFragment fragment = new OffersFragment();

        Bundle bundle = new Bundle();
        // Arguments are kept when the framework re-creates the fragment, so the id survives that
        // re-creation.
        bundle.putInt(ExtrasConstants.OFFERID, offerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_offers, container, false);
        // Arguments must be non-null here, which newInstance ensures. The id is read on each view
        // creation, so a re-created view gets the original id back even after showData cleared it.
        offerId = getArguments().getInt(ExtrasConstants.OFFERID, 0);
        init(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_error_action:
                // Showing the spinner first hides the error holder at once, before the request
                // returns.
                showViews(LOADING);
                loadData(true);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Without the loader, the list stays visible while the swipe indicator spins until the
        // handler clears it.
        loadData(false);
    }


    /**
     * Scans in order and returns the first offer whose string id equals id, or null when nothing
     * matches or the list is empty.
     */
    private Offer getOfferById(ArrayList<Offer> offers, String id) {
        for (int i = 0; i < offers.size(); i++) {
            if (offers.get(i).getId().equals(id)) {
                return offers.get(i);
            }
        }
        return null;
    }

    @Override
    public void OnItemClicked(Offer offer) {
        Intent intent = new Intent(getActivity(), OfferDetailsActivity.class);
        intent.putExtra(ExtrasConstants.OFFER, offer);
        startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels requests still pending under TAG once the fragment leaves its activity.
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Also cancelled on stop; a load still showing its spinner or refresh indicator starts
        // again in onStart.
        mLoadCancelled = mPbLoading.getVisibility() == View.VISIBLE || mSwipeRefreshLayout.isRefreshing();
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mLoadCancelled) {
            mLoadCancelled = false;
            // Restarts without the full-screen spinner.
            loadData(false);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // findItem returns null when the menu has no such item, hence the checks; the first menu
        // item is hidden as well.
        MenuItem itemSearch = menu.findItem(R.id.action_search);
        MenuItem itemFilter = menu.findItem(R.id.action_filter);
        MenuItem firstAd = menu.getItem(0);
        if (itemSearch != null) {
            itemSearch.setVisible(false);
        }
        if (itemFilter != null) {
            itemFilter.setVisible(false);
        }
        if (firstAd != null) {
            firstAd.setVisible(false);
        }
    }


}
