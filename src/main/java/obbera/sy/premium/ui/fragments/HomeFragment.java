/*
 * Shows the user's locally stored content items in a list and syncs them from the web service
 * before drawing. A first sync fetches categories, then services, then new content; once a
 * last-update value is stored, later loads fetch only new content. Each network step saves rows
 * through the contract classes and starts media downloads into a Premium folder on external
 * storage. showData then rebuilds the list from the database with a last-update header row in
 * front, and query-text changes and the date filter rebuild it the same way. One of a progress,
 * data or error view is visible at a time, and the error button's tag holds the error code that a
 * retry reads.
 */
package obbera.sy.premium.ui.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.volley.Request;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.database.CategoryContract;
import obbera.sy.premium.database.ContentContract;
import obbera.sy.premium.database.ServiceContract;
import obbera.sy.premium.database.UserContract;
import obbera.sy.premium.helpers.ErrorCodes;
import obbera.sy.premium.helpers.ExtrasConstants;
import obbera.sy.premium.helpers.ImageDownloadAndSave;
import obbera.sy.premium.helpers.ParamsConstants;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.Category;
import obbera.sy.premium.model.Content;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;
import obbera.sy.premium.ui.activities.ContentDetailsActivity;
import obbera.sy.premium.ui.activities.ContentForServiceActivity;
import obbera.sy.premium.ui.activities.SearchResultActivity;
import obbera.sy.premium.ui.adapters.HomeListAdapter;

/**
 * Acts as its own listener for the search item's expand and collapse, pull-to-refresh, search
 * text, the error button and adapter item clicks, so every callback below shares the fields of one
 * instance.
 */
public class HomeFragment extends Fragment implements MenuItemCompat.OnActionExpandListener, SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, View.OnClickListener, HomeListAdapter.OnContentItemClickListener {
    // VARIABLES - Models
    private ArrayList<Object> mContentList;
    /**
     * Replaced rather than updated whenever the list is rebuilt, so it always wraps the list built
     * most recently by showData, the date filter or the query handler.
     */
    private HomeListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    // VARIABLES & VIEWS - Logic
    private static final String TAG = "HomeFragment_TAG";
    /**
     * Scroll bookkeeping that the listener in init refreshes on each scroll event before deciding
     * whether to load more.
     */
    int firstVisiblePosition;
    int visibleChildCount;
    int itemCount;
    int accumulatedItemCount;
    // VARIABLES & VIEWS - General
    private static SwipeRefreshLayout mSwipeRefreshLayout;
    private ContentLoadingProgressBar mPbLoading;
    private View mVData, mVErrorHolder;
    private TextView mTvError;
    private Button mBtnErrorAction;
    private TextView mTvEmpty;
    // VARIABLES & VIEWS - Lists & Tabs
    private RecyclerView mRvList;
    /**
     * Item count seen when the last load-more finished; a load counts as done once the adapter
     * holds more items than this.
     */
    private int previousTotal = 0;
    /**
     * How many rows before the end of the list a scroll may get before the next load starts.
     */
    private int visibleThreshold = 1;
    /**
     * Starts true so the first scroll event only records previousTotal instead of loading at once.
     */
    private boolean loading = true;
    /**
     * While true, the scroll listener skips all load-more checks.
     */
    private boolean reachEnd = false;
    /**
     * Header value put at index 0 of every list handed to the adapter, read from preferences in
     * showData and fetchNewContent.
     */
    private String lastUpdate;

    public interface gotoall {
        void gotoallservices();
    }

    /**
     * Resolves the name against the Premium folder and checks that the canonical result still
     * starts with that folder's canonical path plus a separator. A name such as "../x" resolves to
     * the folder's parent and fails, and any IOException during resolution also returns false, so
     * no download is started.
     */
    private static boolean isInsidePremiumFolder(String fileName) {
        File base = new File(Environment.getExternalStorageDirectory().getAbsoluteFile().getPath() + "/Premium/");
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return new File(base, fileName).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Keeps each item whose text, English or Arabic service name, or English or Arabic description
     * contains the query, ignoring case. Every element must be a Content whose five strings are
     * non-null, or the cast or toLowerCase throws. An empty query matches every item, since each
     * string contains "".
     */
    private ArrayList<Object> filter(ArrayList<Object> models, String query) {
        query = query.toLowerCase();

        final ArrayList<Object> filteredModelList = new ArrayList<>();
        for (Object model : models) {
            final String text = ((Content) model).getText().toLowerCase();
            final String nameen = ((Content) model).getServiceNameEn().toLowerCase();
            final String namear = ((Content) model).getServiceNameAr().toLowerCase();
            final String deen = ((Content) model).getServiceDescEn().toLowerCase();
            final String dear = ((Content) model).getServiceDescAr().toLowerCase();
            if (text.contains(query) || nameen.contains(query) || namear.contains(query) || deen.contains(query) || dear.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    // ##########################################################
    private void init(View v) {
        // Also set in onViewCreated; needed for onCreateOptionsMenu to be called for this
        // fragment.
        setHasOptionsMenu(true);
        mPbLoading = (ContentLoadingProgressBar) v.findViewById(R.id.pb_loading);
        mVData = v.findViewById(R.id.data);
        mVErrorHolder = v.findViewById(R.id.error_holder);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Tints the spinner and the pull-to-refresh arrows with the same primary color.
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);

        mTvError = (TextView) v.findViewById(R.id.tv_error);

        mRvList = (RecyclerView) v.findViewById(R.id.rv_list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRvList.setLayoutManager(mLayoutManager);

        mBtnErrorAction = (Button) v.findViewById(R.id.btn_error_action);
        mBtnErrorAction.setOnClickListener(this);

        // Scrolling over the list
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Load-more check. With 21 items, 8 rows on screen and row 12 first visible, 21 - 8 =
            // 13 and 12 + 1 = 13, so 13 <= 13 starts loadData(false). loading then stays true
            // until a later scroll sees more than previousTotal items.
            @SuppressWarnings("RedundantIfStatement")
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!reachEnd) {
                    visibleChildCount = mRvList.getChildCount();
                    itemCount = mLayoutManager.getItemCount();
                    accumulatedItemCount += itemCount;
                    firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();

                    // Marks the previous load as finished only when the item count has grown past
                    // the count recorded at the last finish.
                    if (loading && itemCount > previousTotal) {
                        loading = false;
                        previousTotal = itemCount;
                    }

                    if (!loading && (itemCount - visibleChildCount) <= (firstVisiblePosition + visibleThreshold)) {
                        loading = true;
                        // loadData(false) keeps the data view visible instead of swapping to the
                        // spinner.
                        loadData(false);
                    }
                }

            }
        });

    }

    public static HomeFragment newInstance() {
        HomeFragment mFragment = new HomeFragment();
        return mFragment;
    }

    /**
     * Rebuilds the list from the database rather than from the network reply, so it draws the same
     * rows after a successful fetch, after a failed one and after a search closes.
     */
    private void showData() {
        showViews(ViewMode.DATA);
        // Cancel the request in case it still hadn't been served yet
        VolleySingleton.getInstance().cancelPendingRequests("Loading");

        // Falls back to user id "0" when no user id is stored in preferences.
        String id = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
        ArrayList<Object> contents = ContentContract.getContentByDate(id, "DESC");
        ArrayList<Service> services = ServiceContract.getAllServices();
        // Each item gets a bundled drawable chosen from its English service name: two exact names,
        // any name containing "Horoscope", or the trophy image for all others. Its icon URL and
        // color are copied from the matching row in the service table.
        for (int i = 0; i < contents.size(); i++) {
            if (((Content) contents.get(i)).getServiceNameEn().equals("Sana News in Arabic")) {
                ((Content) contents.get(i)).setContentImg(R.mipmap.technical_support);
            } else if (((Content) contents.get(i)).getServiceNameEn().equals("Daily proverb")) {
                ((Content) contents.get(i)).setContentImg(R.mipmap.hand_holding_up_a_book);
            } else if (((Content) contents.get(i)).getServiceNameEn().contains("Horoscope")) {
                ((Content) contents.get(i)).setContentImg(R.mipmap.horoscope_symbol);
            } else ((Content) contents.get(i)).setContentImg(R.mipmap.trophy_shape);

            ((Content) contents.get(i)).setIconUrl(Utils.getService(services, ((Content) contents.get(i)).getServiceId()).getIconUrl());
            ((Content) contents.get(i)).setContentColor(Utils.getService(services, ((Content) contents.get(i)).getServiceId()).getServiceColor());
        }

        // Runs after showViews(DATA), so an empty table ends on the error view with the home
        // message, while the empty adapter below is still set.
        if (contents.size() == 0) {
            showError(200, getString(R.string.homemessage), getString(R.string.retry));

        }
        // This header value goes in front of the content items. onItemClick and the scroll and
        // filter paths all count on that extra leading entry.
        // The list is built afresh, as a filter or search may have replaced the one loadData made.
        lastUpdate = SharedPreferencesManager.readFromPreferences(getActivity(), "sy.obbera.premium.KEY_USER_LAST_UPDATE", "");
        // A fresh list, so mContentList again holds the header followed by every stored item.
        mContentList = new ArrayList<>();
        mContentList.add(lastUpdate);
        mContentList.addAll(contents);
        mAdapter = new HomeListAdapter(mContentList, this, getActivity());
        mRvList.setAdapter(mAdapter);
        // Stops the pull-to-refresh spinner whichever path led here.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The error code is stored as the button's tag so onClick can read it when the user retries.
     */
    private void showError(int errorCode, String errorMessage, String buttonLabel) {
        // Code -998 always shows the home message, whatever text the caller passed.
        if (errorCode == -998) {
            mTvError.setText(getString(R.string.homemessage));
        } else mTvError.setText(errorMessage);
        mBtnErrorAction.setText(buttonLabel);
        mBtnErrorAction.setTag(errorCode);
        showViews(ViewMode.ERROR);
    }

    private void showViews(int viewMode) {
        // Returns without change if init has not yet bound these views.
        if (mPbLoading == null || mVData == null || mVErrorHolder == null)
            return;

        // Each known mode leaves exactly one of spinner, data or error holder visible; any other
        // value changes nothing.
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


    /**
     * Last step of a sync: asks for content newer than the stored last-update value, saves each
     * item and then calls showData. Error and failure replies also end in showData, so the list
     * still shows what the database already holds.
     */
    void fetchNewContent(final String id) {
        // An empty value, as before the first sync, is passed to the URL builder as is.
        lastUpdate = SharedPreferencesManager.readFromPreferences(getActivity(), "sy.obbera.premium.KEY_USER_LAST_UPDATE", "");

        String url = WebServiceUrls.getGetNewContentUrl(id, "", lastUpdate);

        // Tagged "Loading", the tag that showData and onDetach cancel.
        DataLoader.loadJsonDataGet(getActivity(), url, new DataLoader.OnJsonDataLoadedListener() {
            @Override
            public void onJsonDataLoadedSuccessfully(JSONObject response) {

                ArrayList<Content> contentList = JsonParser.json2ContentList(response);

                mSwipeRefreshLayout.setRefreshing(false);
                //store last update in preference
                if (contentList.size() > 0) {
                    SharedPreferencesManager.saveToPreferences(PremiumApplication.getAppContext(), "sy.obbera.premium.KEY_USER_LAST_UPDATE", contentList.get(0).getLastUpdate());

                    //update last updated update user table
                    UserContract.updateUser(SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0"), contentList.get(0).getLastUpdate());
                }

                for (int i = 0; i < contentList.size(); i++) {

                    Content content = contentList.get(i);
                    String imagePath = "";
                    String videoPath = "";
                    String audioPath = "";

                    // Only content type 2 has media; other types are saved with empty local paths.
                    if (content.getContentType() == 2) {
                        if (content.getMMSContentImgURL() != null) {
                            if (!content.getMMSContentImgURL().equals("null")) {
                                // The part after the last "/" becomes the file name, so
                                // "a/b/pic.jpg" is saved as Premium/pic.jpg. The same steps repeat
                                // below for video and audio.
                                String[] imgName = content.getMMSContentImgURL().split("/");
                                ImageDownloadAndSave mImageDownloadAndSave = new ImageDownloadAndSave();

                                mImageDownloadAndSave.execute(content.getMMSContentImgURL(), imgName[imgName.length - 1]);
                                // The local path is recorded as soon as the download task starts,
                                // before the file exists.
                                imagePath = Environment.getExternalStorageDirectory().getAbsoluteFile().getPath() + "/Premium/" + imgName[imgName.length - 1];
                            }

                        }

                        if (content.getMMSContentVideoURL() != null) {
                            if (!content.getMMSContentVideoURL().equals("null")) {
                                String[] videoName = content.getMMSContentVideoURL().split("/");
                                ImageDownloadAndSave mImageDownloadAndSave = new ImageDownloadAndSave();
                                mImageDownloadAndSave.execute(content.getMMSContentVideoURL(), videoName[videoName.length - 1]);
                                videoPath = Environment.getExternalStorageDirectory().getAbsoluteFile().getPath() + "/Premium/" + videoName[videoName.length - 1];

                            }

                        }

                        if (content.getMMSContentAudioURL() != null) {
                            if (!content.getMMSContentAudioURL().equals("null")) {
                                String[] audioName = content.getMMSContentAudioURL().split("/");
                                ImageDownloadAndSave mImageDownloadAndSave = new ImageDownloadAndSave();

                                mImageDownloadAndSave.execute(content.getMMSContentAudioURL(), audioName[audioName.length - 1]);
                                audioPath = Environment.getExternalStorageDirectory().getAbsoluteFile().getPath() + "/Premium/" + audioName[audioName.length - 1];
                            }

                        }

                    }


                    // The two "false" strings sit where updateContent in onFavClick takes the
                    // favorite flag and the read flag.
                    ContentContract.addNewContent(SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0"),
                            content.getServerId(), content.getContentType(),
                            content.getServiceNameEn(), content.getServiceNameAr(),
                            content.getServiceDescEn(), content.getServiceDescAr(),
                            content.getServiceId(), content.getText(),
                            content.getDate(), "false",
                            content.getContentImg(), "false", imagePath, content.getMMSContentImgURL(),
                            videoPath, content.getMMSContentVideoURL(),
                            audioPath, content.getMMSContentAudioURL());

                }
                mSwipeRefreshLayout.setRefreshing(false);
                showData();

            }

            @Override
            public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
                mSwipeRefreshLayout.setRefreshing(false);
                showData();
            }

            @Override
            public void onJsonDataLoadingFailure(int errorCode) {
                mSwipeRefreshLayout.setRefreshing(false);
                showData();
            }
        }, Request.Priority.IMMEDIATE, "Loading");

    }


    /**
     * First step of a full sync: categories, then fetchServices, then fetchNewContent. It runs
     * only when no last-update value is stored yet. An error ends the chain and shows the error
     * view with a retry.
     */
    void fetchCategories(final String id) {

        // The error callbacks below show the error view instead of the list, which stops the chain
        // before fetchServices.
        String url = WebServiceUrls.getGetAllCategories(id);

        DataLoader.loadJsonDataGet(getActivity(), url, new DataLoader.OnJsonDataLoadedListener() {
            @Override
            public void onJsonDataLoadedSuccessfully(JSONObject response) {

                String imagePath = "";
                // color is reassigned for every category, so no value carries over from the
                // previous one.
                ArrayList<Category> categoryList = JsonParser.json2CategoryList(response);
                int color = 0;
                for (int i = 0; i < categoryList.size(); i++) {
                    imagePath = "";
                    // Each title is matched on an English or an Arabic keyword; Education and
                    // titles that match nothing both get purple.
                    if (categoryList.get(i).getCategoryTitle().contains("Health") || categoryList.get(i).getCategoryTitle().contains("الطبية") || categoryList.get(i).getCategoryTitle().contains("الطبيَة")) {
                        color = R.color.red;
                    } else if (categoryList.get(i).getCategoryTitle().contains("News") || categoryList.get(i).getCategoryTitle().contains("الأخبار")) {
                        color = R.color.blue;
                    } else if (categoryList.get(i).getCategoryTitle().contains("Information") || categoryList.get(i).getCategoryTitle().contains("المعلومات")) {
                        color = R.color.green;
                    } else if (categoryList.get(i).getCategoryTitle().contains("Entertainment") || categoryList.get(i).getCategoryTitle().contains("الترفيهية")) {
                        color = R.color.pink;
                    } else if (categoryList.get(i).getCategoryTitle().contains("Education") || categoryList.get(i).getCategoryTitle().contains("التعليمية")) {
                        color = R.color.purple;
                    } else color = R.color.purple;


                    // Downloads only when the icon URL is neither empty nor the text "null" and
                    // the title, used as the file name, resolves inside the Premium folder.
                    if (!categoryList.get(i).getIconUrl().equals("") && !categoryList.get(i).getIconUrl().equals("null")
                            && isInsidePremiumFolder(categoryList.get(i).getCategoryTitle())) {
                        ImageDownloadAndSave mImageDownloadAndSave = new ImageDownloadAndSave();
                        mImageDownloadAndSave.execute(categoryList.get(i).getCategoryImg(), categoryList.get(i).getCategoryTitle());
                        imagePath = Environment.getExternalStorageDirectory().getAbsoluteFile().getPath() + "/Premium/" + categoryList.get(i).getCategoryTitle();
                    }

                    // Saved with the color picked above even for sub-categories; the second loop
                    // then overwrites their color.
                    CategoryContract.addNewCategory(categoryList.get(i).getServerId(), color, imagePath, categoryList.get(i).getParentId());

                }

                // Sub-categories take the color of their parent
                for (int m = 0; m < categoryList.size(); m++) {

                    // Runs as a second pass because the parent's color is read back from the
                    // table, so every parent row must already be saved by the first loop.
                    if (categoryList.get(m).getParentId() != 0) {

                        int parentColor = CategoryContract.getColor(categoryList.get(m).getParentId());
                        CategoryContract.updateCategory(categoryList.get(m).getServerId(), parentColor, categoryList.get(m).getCategoryImg(), categoryList.get(m).getParentId());

                    }

                }

                // Chains to the services step only after all categories are stored.
                fetchServices(id);

            }

            @Override
            public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
                showError(errorCode, errorMessage, getString(R.string.retry));
            }

            @Override
            public void onJsonDataLoadingFailure(int errorCode) {
                showError(errorCode, getString(R.string.no_internet), getString(R.string.retry));
            }
        }, Request.Priority.IMMEDIATE, getClass().getSimpleName());

    }


    /**
     * Second step of a full sync, started only from fetchCategories. It saves each service and
     * then chains to fetchNewContent.
     */
    void fetchServices(final String id) {

        String url = WebServiceUrls.getGetAllServices(id);

        DataLoader.loadJsonDataGet(getActivity(), url, new DataLoader.OnJsonDataLoadedListener() {
            @Override
            public void onJsonDataLoadedSuccessfully(JSONObject response) {


                ArrayList<Service> servicesList = JsonParser.json2ServiceList(response);

                for (int m = 0; m < servicesList.size(); m++) {
                    String imagePath = "";
                    // The empty branch leaves imagePath at "" when the icon URL is empty or
                    // "null", or when the title would resolve outside the Premium folder.
                    if ("".equals(servicesList.get(m).getIconUrl()) || "null".equals(servicesList.get(m).getIconUrl())
                            || !isInsidePremiumFolder(servicesList.get(m).getServiceTitle())) {
                    } else {

                        ImageDownloadAndSave mImageDownloadAndSave = new ImageDownloadAndSave();
                        mImageDownloadAndSave.execute(servicesList.get(m).getIconUrl(), servicesList.get(m).getServiceTitle());
                        imagePath = Environment.getExternalStorageDirectory().getAbsoluteFile().getPath() + "/Premium/" + servicesList.get(m).getServiceTitle();
                    }

                    // Stores the local icon path even though the file may still be downloading.
                    ServiceContract.addNewService(servicesList.get(m).getCategoryId(),
                            imagePath, servicesList.get(m).getServerId());


                }

                // On error the chain stops here and the error view with a retry is shown instead.
                fetchNewContent(id);

            }

            @Override
            public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
                showError(errorCode, errorMessage, getString(R.string.retry));
            }

            @Override
            public void onJsonDataLoadingFailure(int errorCode) {
                showError(errorCode, getString(R.string.no_internet), getString(R.string.retry));
            }
        }, Request.Priority.IMMEDIATE, getClass().getSimpleName());

    }

    /**
     * Picks the sync path from stored preferences; first selects the spinner view, while later
     * calls keep the list visible during the fetch.
     */
    public void loadData(boolean first) {

        if (first) showViews(ViewMode.PROGRESS);
        if (!first) showViews(ViewMode.DATA);

        // Cleared here and filled again only when showData runs after the fetch.
        mContentList = new ArrayList<>();
        String id = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");

        // An empty user id is replaced by "0", the same default the preference read uses.
        if (id.equals("") || id == null) {
            id = "0";
        }
        if (id.equals("0")) {
        }

        // An empty last-update value means no sync has finished, so the full categories, services
        // and content chain runs.
        String time = SharedPreferencesManager.readFromPreferences(getActivity(), "sy.obbera.premium.KEY_USER_LAST_UPDATE", "");

        if (time.equals("") || time == null) {

            fetchCategories(id);

        } else {

            fetchNewContent(id);
        }

    }

    // ##########################################################
    @Override
    public void onClick(View v) {
        // The tag read here is always set by showError, which runs before the error view and its
        // button are shown.
        switch (v.getId()) {
            case R.id.btn_error_action:
                // Both branches currently restart a first load with the spinner. CONNECTION_ERROR is
                // kept as its own case.
                switch ((int) mBtnErrorAction.getTag()) {
                    case ErrorCodes.CONNECTION_ERROR:
                        showViews(ViewMode.PROGRESS);
                        loadData(true);
                        break;
                    default: // The default behavior is Volley request. Also, there may be no internet
                        showViews(ViewMode.PROGRESS);
                        mPbLoading.setVisibility(View.VISIBLE);
                        loadData(true);
                        break;
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items already in the menu so only this fragment's search and filter items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_search_home, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        init(v);
        // The listener receives key events only while this view has focus.
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                Log.i(TAG, "keyCode: " + keyCode);
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i(TAG, "onKey Back listener is working!!!");
                    // Passing null with the inclusive flag pops every entry on the back stack, and
                    // returning true consumes the back key.
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                } else {
                    return false;
                }
            }
        });
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the pending new-content, category and service requests so their callbacks do
        // not touch a detached fragment.
        VolleySingleton.getInstance().cancelPendingRequests("Loading");
        VolleySingleton.getInstance().cancelPendingRequests(getClass().getSimpleName());
    }

    @Override
    public void onFavClick(Content content, int position, String favorited) {
        String id = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
        // Rewrites the whole row with the new favorite value and the item's current fields; the
        // read flag is stored as the text of the boolean, "true" or "false".
        ContentContract.updateContent(content.getContentId(), id, content.getContentType(),
                content.getServiceNameEn(),
                content.getServiceNameAr(), content.getServiceDescEn(), content.getServiceDescAr(),
                content.getServiceId(),
                content.getText(), content.getDate(),
                favorited
                , content.getContentImg(),
                String.valueOf(content.isRead()),
                content.getMMSContentImgLocalPath(),
                content.getMMSContentImgURL(),
                content.getMMSContentVideoLocalPath(),
                content.getMMSContentVideoURL(),
                content.getMMSContentAudioLocalPath(),
                content.getMMSContentAudioURL());

    }

    @Override
    public void onItemClick(ArrayList<Object> contentList, int position) {
        // Opens the detail screen on a window of up to 100 items built from the clicked list.
        Intent intent = new Intent(getActivity(), ContentDetailsActivity.class);
        ArrayList<Content> contents = new ArrayList<>();

        // Index 0 is the last-update header, so it is skipped and positions in contents are one lower
        // than adapter positions.
        for (int i = 1; i < contentList.size(); i++) {
            contents.add((Content) contentList.get(i));
        }
        // position is still an adapter position here, counting the header row.
        intent.putExtra(ExtrasConstants.CONTENT, Utils.getFixedSizeArray(contents, position, 100));

        // Adapter positions up to 50 become position - 1, so 10 gives 9. Any position of 50 or
        // above gives 49, since 50 - 1 and the capped branch (51 - 50 = 1 > 0) both yield 49.
        if (position - 50 > 0) {
            intent.putExtra("position", 50 - 1);
        } else {
            intent.putExtra("position", position - 1);
        }


        startActivity(intent);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Closing the search restores the full list from the database.
        showData();
        mSwipeRefreshLayout.setRefreshing(false);
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the two items handled here, so other items go on to other
        // handlers.
        boolean returnValue = false;

        int id = item.getItemId();
        if (id == R.id.action_search_home) {
            startActivity(new Intent(getActivity(), SearchResultActivity.class));
            returnValue = true;
        } else if (id == R.id.action_filter) {
            // The picker opens on today's date, taken from this calendar.
            final Calendar myCalendar = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker's month is zero-based, the same as Calendar.MONTH, so it can be
                    // set directly.
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    // Both the chosen date and each stored date are parsed with this pattern, so
                    // only the day is compared. A stored value with text after the date still
                    // parses, because parse reads only the leading pattern.
                    String myFormat = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                    String selectedDate = sdf.format(myCalendar.getTime());
                    String id = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
                    ArrayList<Object> contents = ContentContract.getContentByDate(id,"DESC");
                    ArrayList<Service> services = ServiceContract.getAllServices();
                    mContentList = new ArrayList<>();

                    // A stored date that fails to parse leaves date2 null, so that item is
                    // skipped.
                    for (int i = 0; i < contents.size(); i++) {

                        Date date1 = null;
                        Date date2 = null;

                        try {
                            date1 = sdf.parse(selectedDate);
                            date2 = sdf.parse(((Content) contents.get(i)).getDate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // keep only the content of the selected day; an undated item matches none
                        if (date2 != null && date1.compareTo(date2) == 0) {

                            ((Content) contents.get(i)).setIconUrl(Utils.getService(services, ((Content) contents.get(i)).getServiceId()).getIconUrl());
                            ((Content) contents.get(i)).setContentColor(Utils.getService(services, ((Content) contents.get(i)).getServiceId()).getServiceColor());
                            mContentList.add(contents.get(i));

                        }
                    }

                    // A new layout manager is set, so the scroll listener from init reads this one
                    // from now on.
                    mLayoutManager = new LinearLayoutManager(getActivity());
                    mRvList.setLayoutManager(mLayoutManager);
                    // The header goes in front as in showData, so onItemClick's index shift still
                    // holds.
                    ArrayList<Object> rows = new ArrayList<>();
                    rows.add(lastUpdate);
                    rows.addAll(mContentList);
                    mAdapter = new HomeListAdapter(rows, HomeFragment.this, getActivity());

                    mRvList.setAdapter(mAdapter);
                    //scroll to top
                    mRvList.scrollToPosition(0);
                }

            };

            // Nothing is filtered until a date is picked; the menu item returns true at once.
            new DatePickerDialog(getActivity(), date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();


            returnValue = true;
        }

        return returnValue;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // mContentList stays null until the fragment has loaded data, so earlier text changes are
        // ignored.
        if (mContentList != null) {

            String id = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
            ArrayList<Object> contents = ContentContract.getContentByDate(id, "DESC");
            ArrayList<Service> services = ServiceContract.getAllServices();

            for (int i = 0; i < contents.size(); i++) {

                ((Content) contents.get(i)).setIconUrl(Utils.getService(services, ((Content) contents.get(i)).getServiceId()).getIconUrl());
                ((Content) contents.get(i)).setContentColor(Utils.getService(services, ((Content) contents.get(i)).getServiceId()).getServiceColor());

            }
            // Filters a fresh read of the whole table, not the rows on screen, so deleting
            // characters brings items back.
            final ArrayList<Object> filteredModelList = filter(contents, newText);

            // Any exception while rebuilding the adapter is swallowed; the method returns true on
            // every path.
            try {
                ArrayList<Object> rows = new ArrayList<>();
                rows.add(lastUpdate);
                rows.addAll(filteredModelList);
                mAdapter = new HomeListAdapter(rows, this, getActivity());
                mRvList.setAdapter(mAdapter);
                //scroll to top
                mRvList.scrollToPosition(0);
                return true;
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the search view's default handling.
        return false;
    }

    @Override
    public void onRefresh() {
        // Keeps the list visible while a full or incremental sync runs; the fetch callbacks stop
        // the refresh spinner.
        loadData(false);
    }

    @Override
    public void onShowHistoryClick(Content content, int position) {
        Intent intent = new Intent(getActivity(), ContentForServiceActivity.class);
        intent.putExtra("serviceId", content.getServiceId());
        // For a language other than English or Arabic no title extra is added, but the activity
        // still starts.
        String lang = PremiumApplication.getInstance().getLang();
        if (lang.equals(ParamsConstants.LANG_EN)) {
            intent.putExtra("serviceTitle", content.getServiceNameEn());
        } else if (lang.equals(ParamsConstants.LANG_AR)) {
            intent.putExtra("serviceTitle", content.getServiceNameAr());
        } startActivity(intent);
    }

    @Override
    public void onStop() {
        // Stop the request on stop, in case it hadn't been served yet
        super.onStop();
        // Cancels only requests tagged with TAG; onDetach cancels the "Loading" and class-name
        // tags.
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Repeats the call made in init after the view exists.
        setHasOptionsMenu(true);

    }


}
