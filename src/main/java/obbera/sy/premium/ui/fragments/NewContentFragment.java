package obbera.sy.premium.ui.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.database.ContentContract;
import obbera.sy.premium.database.ServiceContract;
import obbera.sy.premium.helpers.ExtrasConstants;
import obbera.sy.premium.helpers.ParamsConstants;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.Content;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.ui.activities.ContentDetailsActivity;
import obbera.sy.premium.ui.activities.ContentForServiceActivity;
import obbera.sy.premium.ui.activities.SearchResultActivity;
import obbera.sy.premium.ui.adapters.ContentListAdapter;

public class NewContentFragment extends Fragment implements MenuItemCompat.OnActionExpandListener, SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, View.OnClickListener, ContentListAdapter.OnContentItemClickListener {
    private static final String TAG = "NewContentFragment_TAG";
    String userId;
    private View mVData;
    private ContentLoadingProgressBar mPbLoading;
    private View mVErrorHolder;
    private TextView mTvError;
    private Button mBtnErrorAction;
    private RecyclerView mRvList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ContentListAdapter mAdapter;
    private ArrayList<Object> mContentList;
    private String lastUpdate;
    private TextView mTvEmpty;






    @Override
    public void onResume() {
         super.onResume();
        loadData();

    }

    private ArrayList<Object> filter(ArrayList<Object> models,String query) {
        query = query.toLowerCase();

        final ArrayList<Object> filteredModelList = new ArrayList<>();
        for (Object model : models) {
             String textEn = ((Content)model).getText().toLowerCase();
             String servicenameEn = ((Content)model).getServiceNameEn().toLowerCase();
             String servicenameAr = ((Content)model).getServiceNameAr().toLowerCase();
             if (textEn.contains(query) || servicenameEn.contains(query) || servicenameAr.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    private void init(View view) {

           mPbLoading = (ContentLoadingProgressBar) view.findViewById(R.id.pb_loading);
        mVData = view.findViewById(R.id.data);
        mVErrorHolder = view.findViewById(R.id.error_holder);
        mTvEmpty = (TextView)view.findViewById(R.id.tv_empty);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
         mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        mTvError = (TextView) view.findViewById(R.id.tv_error);
        mBtnErrorAction = (Button) view.findViewById(R.id.btn_error_action);
        mRvList = (RecyclerView) view.findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(getActivity());
        mRvList.setLayoutManager(layoutManager);
        mBtnErrorAction = (Button)view.findViewById(R.id.btn_error_action);
        mBtnErrorAction.setOnClickListener(this);
    }

    public static NewContentFragment newInstance() {
        return new NewContentFragment();
    }

    private void showData() {

         ArrayList<Service> servicesList = ServiceContract.getAllServices();

        for(int i=0; i<mContentList.size();i++) {

             if( ( (Content)mContentList.get(i) ).getServiceNameEn().equals("Sana News in Arabic") ){
                ((Content)mContentList.get(i)).setContentImg(R.mipmap.technical_support);

            }
                 else if( ( (Content)mContentList.get(i) ).getServiceNameEn().equals("Daily proverb") ){
                ((Content)mContentList.get(i)).setContentImg(R.mipmap.hand_holding_up_a_book);

            }
            else if( (((Content)mContentList.get(i)).getServiceNameEn() ).contains("Horoscope")  ){
                ((Content)mContentList.get(i)).setContentImg(R.mipmap.horoscope_symbol);

            }

             else {
                ((Content)mContentList.get(i)).setContentImg(R.mipmap.trophy_shape);

            }
            String icon_url = Utils.getService(servicesList, ((Content) mContentList.get(i)).getServiceId()).getIconUrl();
            if (icon_url!=null)
                ((Content)mContentList.get(i)).setIconUrl(icon_url);

            int color = Utils.getService(servicesList, ((Content) mContentList.get(i)).getServiceId()).getServiceColor();
            ((Content)mContentList.get(i)).setContentColor(color);



        }


        if (mContentList.size()==0){
            showViews(ViewMode.ERROR);
            mTvEmpty.setText(getString(R.string.newcontentempty));
            mTvEmpty.setVisibility(View.VISIBLE);
            mTvError.setVisibility(View.GONE);

        }
        else {
             showViews(ViewMode.DATA);
            mAdapter = new ContentListAdapter( mContentList, this, getActivity());
            mRvList.setAdapter(mAdapter);

        }

    }

    private void showError(int action, String errorMsg, String errorAction) {
        mTvError.setText(errorMsg);
        mBtnErrorAction.setText(errorAction);
        mBtnErrorAction.setTag(action);
        showViews(ViewMode.ERROR);
    }

    private void showViews(int viewMode) {
        if (mPbLoading == null || mVData == null || mVErrorHolder == null)
            return;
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
 public void loadData(){


     userId = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
     mContentList = ContentContract.getUnReadContent(userId);

     showData();
 }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_error_action:
                showViews(ViewMode.PROGRESS);
               loadData();

                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_search_home, menu);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        init(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onFavClick(Content content, int itemNumber, String isFavorite) {

        String userId = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
        ContentContract.updateContent(content.getContentId(), userId, content.getContentType(), content.getServiceNameEn(), content.getServiceNameAr(), content.getServiceDescEn(), content.getServiceDescAr(), content.getServiceId(), content.getText(), content.getDate(), isFavorite, content.getContentImg(),
                String.valueOf(content.isRead()),content.getMMSContentImgLocalPath(),content.getMMSContentImgURL(),content.getMMSContentVideoLocalPath(),content.getMMSContentVideoURL(),content.getMMSContentAudioLocalPath(),content.getMMSContentAudioURL());
    }

    @Override
    public void onItemClick(ArrayList<Object> contentList, int itemNumber) {
        Intent intent = new Intent(getActivity(), ContentDetailsActivity.class);
        ArrayList<Content> content = new ArrayList<>();
        for (int i = 0; i < contentList.size(); i++) {
            content.add((Content) contentList.get(i));
        }
        intent.putExtra(ExtrasConstants.CONTENT, Utils.getFixedSizeArray(content, itemNumber, 100));
        int position;
        if (itemNumber - 50 > 0)
            position = 50;
        else
            position = itemNumber;
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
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
        int id = item.getItemId();
        if (id == R.id.action_search_home) {
            Intent intent = new Intent(getActivity(),SearchResultActivity.class);
            startActivity(intent);
            return true;
        }

            else if (id == R.id.action_filter) {

            final Calendar myCalendar = Calendar.getInstance();


            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                     SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                     String filterDate  = dateFormat.format(myCalendar.getTime());
                     String userId = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
                     ArrayList<Object> contentList = ContentContract.getContentByDate(userId,"DESC");
                     ArrayList<Service > services = ServiceContract.getAllServices();
                     mContentList = new ArrayList<>();



                     for (int j=0;j<contentList.size();j++) {
                         Date filterDateD = null, contentDate = null;
                         try {

                             filterDateD = dateFormat.parse(filterDate);
                             contentDate = dateFormat.parse(((Content) contentList.get(j)).getDate());
                         } catch (ParseException e) {
                             e.printStackTrace();
                         }

                         if (contentDate != null && filterDateD.compareTo(contentDate) == 0){
                             ((Content)contentList.get(j)).setIconUrl(Utils.getService(services, ((Content) contentList.get(j)).getServiceId()).getIconUrl());
                             ((Content)contentList.get(j)).setContentColor(Utils.getService(services, ((Content) contentList.get(j)).getServiceId()).getServiceColor());
                             mContentList.add(contentList.get(j));

                         }




                     }
                     mRvList.setLayoutManager(layoutManager);


                     ArrayList<Object> newList = new ArrayList<>();
                     newList.add(userId);
                     newList.addAll(mContentList);

                     mAdapter = new ContentListAdapter(mContentList, NewContentFragment.this, getActivity());
                     mRvList.setAdapter(mAdapter);
                     mRvList.scrollToPosition(0);
                 }

            };

            DatePickerDialog dialog = new DatePickerDialog(getActivity() , date, myCalendar

                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),

                    myCalendar.get(Calendar.DAY_OF_MONTH));

            dialog.show();

            return true;
        }



        return false;
    }
    LinearLayoutManager layoutManager;
    @Override
    public boolean onQueryTextChange(String newText) {
        if(mContentList!=null) {
            String userId = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
            ArrayList<Object> contentList = ContentContract.getContentByDate(userId,"DESC");
            ArrayList<Service > services = ServiceContract.getAllServices();
            for(int index = 0; index<contentList.size();index++){
                ((Content)contentList.get(index)).setIconUrl(Utils.getService(services, ((Content) contentList.get(index)).getServiceId()).getIconUrl());
                ((Content)contentList.get(index)).setContentColor(Utils.getService(services, ((Content) contentList.get(index)).getServiceId()).getServiceColor());

            }
            ArrayList<Object> filteredModelList = filter(contentList,newText);

            try {
                ArrayList<Object> newList = new ArrayList<>();
                newList.add(lastUpdate);
                newList.addAll(filteredModelList);
                mAdapter = new ContentListAdapter(newList, this, getActivity());
                mRvList.setAdapter(mAdapter);
                mRvList.scrollToPosition(0);
            } catch (Exception e) {

            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onRefresh() {
            loadData();
            mSwipeRefreshLayout.setRefreshing(false);




    }

    @Override
    public void onShowHistoryClick(Content contentItem, int itemNumber) {
        Intent intent = new Intent(getActivity(), ContentForServiceActivity.class);
         intent.putExtra("serviceId", contentItem.getServiceId());

        String lang = PremiumApplication.getInstance().getLang();

        if(lang.equals(ParamsConstants.LANG_EN))
            intent.putExtra("serviceTitle", contentItem.getServiceNameEn());
        else if(lang.equals(ParamsConstants.LANG_AR))
            intent.putExtra("serviceTitle", contentItem.getServiceNameAr());


        startActivity(intent);

    }

    @Override
    public void onStop() {
        super.onStop();
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        loadData();

    }
}
