/*
 * Lists the top-level service categories fetched from the web service for the stored user id, and
 * lets the user open a category or change its color. loadData shows the progress view, resets
 * mCategoryList and starts a GET request. onJsonDataLoadedSuccessfully parses the reply, picks
 * colors and icon paths, writes each category to CategoryContract, appends the top-level ones to
 * mCategoryList and passes them to showData. showData copies the stored images onto the list and
 * builds a new adapter, kept in a static field that onDetach also uses. Request errors swap in the
 * error holder, whose button reloads.
 */
package obbera.sy.premium.ui.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.database.CategoryContract;
import obbera.sy.premium.helpers.ErrorCodes;
import obbera.sy.premium.helpers.ImageDownloadAndSave;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.Category;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;
import obbera.sy.premium.ui.activities.CategoryDetailsActivity;
import obbera.sy.premium.ui.activities.MainActivity;
import obbera.sy.premium.ui.activities.ServiceSearchActivity;
import obbera.sy.premium.ui.adapters.CategoryListAdapter;

public class AllServicesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DataLoader.OnJsonDataLoadedListener, CategoryListAdapter.OnCategoryItemClickListener {

    /**
     * Used only for log messages; requests are tagged with the class's simple name instead.
     */
    private static final String TAG = "AllServicesFragment_TAG";

    private ContentLoadingProgressBar mPbLoading;
    private View mVData, mVErrorHolder;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private TextView mTvError, mTvEmpty;
    private Button mBtnErrorAction;

    private RecyclerView mRvList;

    /**
     * Static, so one adapter is shared across all instances; showData and onColorPickerClick
     * replace it, and onDetach calls back on whichever was set last.
     */
    public static CategoryListAdapter mAdapter;

    /**
     * Replaced with an empty list by every loadData call, and the success handler appends to it,
     * so after a reply it holds the top-level categories of that reply.
     */
    private ArrayList<Category> mCategoryList;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_services, container, false);
        init(view);

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.i(TAG, "keyCode: " + keyCode);

                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    Log.i(TAG, "onKey Back listener is working!!!");

                    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back
                    // stack, not only the top one; only the back key is consumed, other keys
                    // return false.
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    return true;

                } else {
                    return false;
                }

            }
        });
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Calls MainActivity.setSelected with 3 as a side effect of creating the fragment, before it
     * is attached; no arguments are set.
     */
    public static AllServicesFragment newInstance() {
        AllServicesFragment fragment = new AllServicesFragment();
        MainActivity.setSelected(3);
        return fragment;
    }

    private void init(View view) {

        setHasOptionsMenu(true);

        // Resets the shared flag each time the view is built, so onDetach calls the adapter's back
        // method only if something sets the flag to true afterwards.
        CategoryContract.backVar = false;

        mPbLoading = (ContentLoadingProgressBar) view.findViewById(R.id.pb_loading);
        mVData = view.findViewById(R.id.data);
        mVErrorHolder = view.findViewById(R.id.error_holder);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Tints the loading spinner with the primary color; SRC_IN keeps the drawable's shape and
        // replaces only its color.
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);

        mTvError = (TextView) view.findViewById(R.id.tv_error);

        mRvList = (RecyclerView) view.findViewById(R.id.rv_list);
        final LinearLayoutManager services_manager = new LinearLayoutManager(getActivity());
        mRvList.setLayoutManager(services_manager);

        mBtnErrorAction = (Button) view.findViewById(R.id.btn_error_action);
        // The button's tag is set by showError before the error holder is shown, and onClick reads
        // it back.
        mBtnErrorAction.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_error_action:
                showViews(ViewMode.PROGRESS);
                // The tag is the int error code stored by showError; the connection-error case and
                // every other code reload the same way.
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

    /**
     * The main flag only decides whether the progress view is shown first; every caller in this
     * class passes true.
     */
    private void loadData(boolean main) {
        if (main) {
            showViews(ViewMode.PROGRESS);
        }

        // Must happen before the request is sent, so the success handler appends into a fresh
        // list.
        mCategoryList = new ArrayList<>();

        // An empty stored user id becomes "0", so with nothing saved the URL is built for user 0;
        // the success handler reads the same key with "0" as its default, so both agree.
        String user_id = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "");
        if (user_id.equals(""))
            user_id = "0";

        String url = WebServiceUrls.getGetAllCategories(user_id);

        // The tag is the class's simple name, which onDetach cancels; this fragment is the
        // listener for all three result callbacks.
        DataLoader.loadJsonDataGet(getActivity(), url, this, Request.Priority.IMMEDIATE, this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending requests are cancelled by this fragment as the tag, while the request is tagged
        // with the class's simple name, which onDetach cancels.
        VolleySingleton.getInstance().cancelPendingRequests(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces each category's image with the one from the first stored row for its server id; the
     * success handler writes every category with updateCategory just before calling this, and
     * get(0) needs at least one row. A new adapter is then built and set, so the list is rebound
     * from scratch.
     */
    private void showData(ArrayList<Category> mCategoryList) {

        this.mCategoryList = mCategoryList;
        Category category;
        for (int index = 0; index < this.mCategoryList.size(); index++) {
            category = CategoryContract.getCategory(this.mCategoryList.get(index).getServerId()).get(0);
            this.mCategoryList.get(index).setCategoryImg(category.getCategoryImg());
        }

        showViews(ViewMode.DATA);

        mAdapter = new CategoryListAdapter(this.mCategoryList, this, getActivity());
        mRvList.setAdapter(mAdapter);
    }

    private void showError(int errorCode, String errorMessage, String errorAction) {
        mTvError.setText(errorMessage);
        mBtnErrorAction.setText(errorAction);
        mBtnErrorAction.setTag(errorCode);
        showViews(ViewMode.ERROR);
    }

    /**
     * PROGRESS shows the loading spinner, DATA the data, ERROR the error holder; the null check makes calls made
     * before init or after the views are gone do nothing.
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
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(Category category) {
        Intent intent = new Intent(getActivity(), CategoryDetailsActivity.class);
        intent.putExtra("category", category);
        startActivity(intent);
    }

    @Override
    public void onColorPickerClick(int color, int postition) {
        // The position indexes mCategoryList, the list the adapter was built from. The chosen
        // color is stored with the row's current image and parent id, then a new adapter over the
        // same list is set so every row is rebound.
        CategoryContract.updateCategory(mCategoryList.get(postition).getServerId(), color, mCategoryList.get(postition).getCategoryImg(), mCategoryList.get(postition).getParentId());

        mAdapter = new CategoryListAdapter(mCategoryList, this, getActivity());
        mRvList.setAdapter(mAdapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels requests tagged with the class's simple name, the tag loadData uses. When the
        // shared backVar flag is true, the static adapter's back method is called with it, so
        // mAdapter must have been set by showData or onColorPickerClick by then.
        VolleySingleton.getInstance().cancelPendingRequests(getClass().getSimpleName());
        if (CategoryContract.backVar) {
            mAdapter.back(CategoryContract.backVar);
            VolleySingleton.getInstance().cancelPendingRequests(getClass().getSimpleName());
        } else {
            VolleySingleton.getInstance().cancelPendingRequests(getClass().getSimpleName());
        }
    }

    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject response) {
        ArrayList<Category> myList = JsonParser.json2CategoryList(response);

        String user_id = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
        // Declared outside the loop: a category whose parent id is not 0 skips the block below, so
        // it is written with the image path, and when user_id is "0" the color, left by the last
        // top-level category before it, or an empty path and purple if none came first.
        int categoryColor = R.color.purple;
        String imgPath = "";
        for (int i = 0; i < myList.size(); i++) {
            if (myList.get(i).getParentId() == 0) {
                // A stored user id of "0" means no user id was saved; loadData stores "0" in that
                // case. Only then is a color picked locally by matching the title in English or
                // Arabic, unless the category already has a stored color; otherwise the server's
                // color is kept.
                if (user_id.equals("0")) {
                    if (!CategoryContract.getCategory(myList.get(i).getServerId()).isEmpty()) {
                        // When the store already has a row for this server id, the color used is
                        // the one parsed into this Category from the reply, not one read back from
                        // the store.
                        categoryColor = myList.get(i).getCategoryColor();
                    } else if (myList.get(i).getCategoryTitle().contains("Health") || myList.get(i).getCategoryTitle().contains("الطبية") || myList.get(i).getCategoryTitle().contains("الطبيَة")) {
                        categoryColor = R.color.red;
                    } else if (myList.get(i).getCategoryTitle().contains("News") || myList.get(i).getCategoryTitle().contains("الأخبار")) {
                        categoryColor = R.color.blue;
                    } else if (myList.get(i).getCategoryTitle().contains("Information") || myList.get(i).getCategoryTitle().contains("المعلومات")) {
                        categoryColor = R.color.green;
                    } else if (myList.get(i).getCategoryTitle().contains("Entertainment") || myList.get(i).getCategoryTitle().contains("الترفيهية")) {
                        categoryColor = R.color.pink;
                    } else if (myList.get(i).getCategoryTitle().contains("Education") || myList.get(i).getCategoryTitle().contains("التعليمية")) {
                        categoryColor = R.color.purple;
                    } else {
                        categoryColor = R.color.purple;
                    }
                }
                // An icon URL that is empty or the literal text "null" gets an empty image path
                // and no download.
                if (myList.get(i).getIconUrl().equals("") || myList.get(i).getIconUrl().equals("null")) {
                    imgPath = "";
                } else {
                    // The download goes through ImageDownloadAndSave with the URL and title; the
                    // path below is built from the same title without waiting for it, so a title
                    // "News" gives the external storage root followed by /Premium/News.
                    ImageDownloadAndSave downloadAndSave = new ImageDownloadAndSave();
                    downloadAndSave.execute(new String[]{myList.get(i).getIconUrl(), myList.get(i).getCategoryTitle()});
                    File sdCard = Environment.getExternalStorageDirectory();
                    File mediaStorageDir = sdCard.getAbsoluteFile();

                    imgPath = (mediaStorageDir).getPath() + "/Premium/" + myList.get(i).getCategoryTitle();
                }

                // Only top-level categories reach the list that showData displays; the rest are
                // only written to the store.
                mCategoryList.add(myList.get(i));
            }
            // Every category is written to the local store on each load; a stored color, such as
            // one the user picked, is written back unchanged.
            if (user_id.equals("0")) {
                CategoryContract.updateCategory(myList.get(i).getServerId(), categoryColor, imgPath, myList.get(i).getParentId());
            } else {
                CategoryContract.updateCategory(myList.get(i).getServerId(), myList.get(i).getCategoryColor(), imgPath, myList.get(i).getParentId());
            }
        }
        // Stops the pull-to-refresh spinner before the list is shown; the error callbacks do not
        // touch it.
        mSwipeRefreshLayout.setRefreshing(false);
        showData(mCategoryList);
    }

    @Override
    public void onJsonDataLoadedWithError(int errorCode, String errorResponse) {
        // The server's error text becomes the message, and showError stores errorCode on the
        // button so a retry reloads.
        showError(errorCode, errorResponse, "Retry");
    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        // A loading failure shows the fixed no-connection text whatever the code is.
        showError(errorCode, "No Internet Connection", "Retry");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clears every item already in the menu, including any the activity added, so only the
        // search action inflated here is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_search_all_services, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for other items so the activity or other fragments can still handle them.
        if (item.getItemId() == R.id.action_search_all_services) {
            startActivity(new Intent(getActivity(), ServiceSearchActivity.class));
            return true;
        } else
            return false;
    }
}
