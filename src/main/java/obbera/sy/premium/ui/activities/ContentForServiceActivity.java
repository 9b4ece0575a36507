/*
 * Shows in a RecyclerView the content items stored for one service, whose id and title arrive as
 * intent extras. showData loads the items from ContentContract for the user id kept in shared
 * preferences and gives each one an image, the service's icon URL and its colour. It then installs
 * a fresh ContentListAdapter, and onPostCreate tints the action bar and status bar with the colour
 * it chose. Typing in the search view reloads and filters the list on each change, the filter
 * action keeps only items dated on a picked day, and collapsing the search rebuilds the full list.
 * Item clicks open ContentDetailsActivity, and favourite toggles are written straight back through
 * ContentContract.updateContent.
 */
package obbera.sy.premium.ui.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.database.ContentContract;
import obbera.sy.premium.database.ServiceContract;
import obbera.sy.premium.helpers.ExtrasConstants;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.model.Content;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.ui.adapters.ContentListAdapter;

public class ContentForServiceActivity extends ToolbarActivity implements MenuItemCompat.OnActionExpandListener, SearchView.OnQueryTextListener, ContentListAdapter.OnContentItemClickListener
{
    private static final String TAG = "ContentForServiceActivity_TAG";
    /**
     * Passed to getResources().getColor in onPostCreate, so it must hold a colour resource id;
     * showData sets it, so showData has to run before onPostCreate.
     */
    private int color;
    private MenuItem mMenuItemSearch;
    private RecyclerView mRvList;
    private ContentListAdapter mAdapter;
    /**
     * Items the adapter currently shows, cast to Content everywhere; null until showData first
     * runs, which onQueryTextChange checks for.
     */
    private ArrayList<Object> mContentList;
    private String serviceTitle;
    /**
     * Read from the "serviceId" extra, 0 when the extra is absent.
     */
    private int serviceId;

    // **************************** private methods

    private ArrayList<Object> filter(ArrayList<Object> contentList, String query) {
        query = query.toLowerCase();

        final ArrayList<Object> filteredList = new ArrayList<>();
        for (Object sp : contentList) {
            final String text = ((Content)sp).getText().toLowerCase();
            final String en = ((Content)sp).getServiceNameEn().toLowerCase();
            final String ar = ((Content)sp).getServiceNameAr().toLowerCase();
            if (text.contains(query) || en.contains(query) || ar.contains(query)) {
                filteredList.add(sp);
            }
        }
        return filteredList;
    }

    /**
     * Only sets up the list view; it must run before showData, which sets the adapter on mRvList.
     */
    private void init()
    {
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvList.setLayoutManager(linearLayoutManager);
    }

    private void showData()
    {
        // The user id falls back to "0" when none is stored.
        mContentList = ContentContract.getContentForService(SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0"),serviceId);
        Service service = ServiceContract.getServiceById(serviceId);
        // The service colour is used only when the list has items; an empty list falls back to
        // R.color.primary.
        if(mContentList.size()!=0) {
            color = service.getServiceColor();
        }
        else{
            color = R.color.primary;
        }

        // The image is picked by English service name, two by exact match and one by substring.
        // Example: "Weekly Horoscope" contains "Horoscope" and gets horoscope_symbol; any other
        // name gets trophy_shape.
        for(int i = 0; i<mContentList.size(); i++){
            if(((Content)mContentList.get(i)).getServiceNameEn().equals("Sana News in Arabic"))
                ((Content)mContentList.get(i)).setContentImg(R.mipmap.technical_support);
            else if(((Content)mContentList.get(i)).getServiceNameEn().equals("Daily proverb"))
                ((Content)mContentList.get(i)).setContentImg(R.mipmap.hand_holding_up_a_book);
            else if(((Content)mContentList.get(i)).getServiceNameEn().contains("Horoscope"))
                ((Content)mContentList.get(i)).setContentImg(R.mipmap.horoscope_symbol);
            else
                ((Content)mContentList.get(i)).setContentImg(R.mipmap.trophy_shape);

            ((Content)mContentList.get(i)).setIconUrl(service.getIconUrl());
            ((Content)mContentList.get(i)).setContentColor(service.getServiceColor());
        }
        // A new adapter is built on every call instead of updating the old one, so the list
        // returns to its top.
        mAdapter = new ContentListAdapter(mContentList, this, this);
        mRvList.setAdapter(mAdapter);
    }

    // **************************** API

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context in the device's default language before the base class attaches it,
        // then installs MultiDex on this activity.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_for_service);

        serviceId = getIntent().getIntExtra("serviceId",0);
        // May be null when the caller sent no title; it is passed on to setTitle and to the
        // complaint screen.
        serviceTitle = getIntent().getStringExtra("serviceTitle");
        // init must come first because showData sets the adapter on the view that init finds.
        init();
        showData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mMenuItemSearch = menu.findItem(R.id.action_search);
        mMenuItemSearch.setVisible(true);

        // Only text-change events are wired here; an empty query shows all items through filter.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(mMenuItemSearch);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public void onFavClick(Content c, int pos, String is_favorite) {
        // Rewrites the whole stored row with every field copied from the item, changing only the
        // favourite flag; isRead is stored as its string form.
        String userId = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
        ContentContract.updateContent(c.getContentId(), userId, c.getContentType(), c.getServiceNameEn(), c.getServiceNameAr(), c.getServiceDescEn(),
                c.getServiceDescAr(), c.getServiceId(), c.getText(), c.getDate(), is_favorite, c.getContentImg(), String.valueOf(c.isRead()),
                c.getMMSContentImgLocalPath(), c.getMMSContentImgURL(), c.getMMSContentVideoLocalPath(), c.getMMSContentVideoURL(),
                c.getMMSContentAudioLocalPath(), c.getMMSContentAudioURL());
    }

    @Override
    public void onItemClick(ArrayList<Object> list, int pos)
    {
        Intent intent = new Intent(ContentForServiceActivity.this, ContentDetailsActivity.class);

        // Copies the list into a typed Content list so it can go into the intent.
        ArrayList<Content> contents = new ArrayList<>();
        for(int i = 0; i<list.size(); i++){
            contents.add(((Content) list.get(i)));
        }


        // The extra is built by Utils.getFixedSizeArray from the clicked position and 100; the
        // tapped item's index in that window is sent on its own.
        intent.putExtra(ExtrasConstants.CONTENT, Utils.getFixedSizeArray(contents, pos, 100));
        intent.putExtra("position", pos > 50 ? 50 : pos);
        startActivity(intent);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item)
    {
        // Rebuilds the full unfiltered list from the database, undoing any search.
        showData();
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item)
    {
        // Returning true lets the search item expand.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                finish();
                return true;
            }

            case R.id.action_filter:
            {
                // Starts as today, so the dialog opens on the current date; the listener later
                // writes the picked day into this same instance.
                Calendar calendar = Calendar.getInstance();

                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Both the picked day and each item's date go through this pattern, so
                        // matching is by calendar day.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String adt = sdf.format(calendar.getTime());
                        String userId = SharedPreferencesManager.readFromPreferences(ContentForServiceActivity.this, "obbera.sy.premium.KEY_USER_ID", "0");

                        // Reloads from the database rather than reusing the shown list, so picking
                        // a new day never narrows an earlier search or filter.
                        ArrayList<Object> contentList = ContentContract.getContentForService(userId, serviceId);
                        Service service = ServiceContract.getServiceById(serviceId);


                        mContentList = new ArrayList<>();
                        for(int i = 0; i<contentList.size(); i++){
                            // format to date
                            Date ref = null, dCDate = null;
                            try {
                                // Parsing the picked day again on each pass gives the same value;
                                // it is compared with each item's parsed date.
                                ref = sdf.parse(adt);

                                dCDate = sdf.parse(((Content) contentList.get(i)).getDate());

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Matching items get the service icon and colour; unlike showData, no
                            // fallback image is assigned here. An item whose date does not parse
                            // matches no day.
                            if(dCDate != null && ref.compareTo(dCDate) == 0){
                                ((Content)contentList.get(i)).setIconUrl(service.getIconUrl());
                                ((Content)contentList.get(i)).setContentColor(service.getServiceColor());
                                mContentList.add(contentList.get(i));
                            }
                        }
                        // The filtered list replaces mContentList, so collapsing the search or
                        // resuming brings back the full list through showData.
                        mAdapter = new ContentListAdapter(mContentList, ContentForServiceActivity.this, ContentForServiceActivity.this);
                        mRvList.setAdapter(mAdapter);
                    }
                };

                new DatePickerDialog(this, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                // Falls through to the base-class call after the dialog is shown.
                break;
            }
            case R.id.action_submit_complaint:
            {
                // Passes the same "serviceTitle" and "serviceId" extras this screen received.
                Intent intent = new Intent(this, SubmitComplaintActivity.class);
                intent.putExtra("serviceTitle", this.serviceTitle);
                intent.putExtra("serviceId", this.serviceId);
                startActivity(intent);
                break;
            }
        }
        // Every case except home reaches the base-class handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // Relies on color having been set by showData during onCreate.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(color)));

        Window window = getWindow();
        // The translucent flag is cleared and the system-bar flag added because setStatusBarColor
        // has no effect without them.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21; the bar gets a darker shade of the action-bar
        // colour from Utils.DarkerColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(Utils.DarkerColor(getResources().getColor(color)));

        setTitle(serviceTitle);
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        if(mContentList!= null){
            // Reloads from the database on each change, so deleting characters widens the results
            // again instead of filtering an already filtered list.
            mContentList = ContentContract.getContentForService(SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0"),serviceId);
            // Icon and colour are looked up per item by its own service id with Utils.getService
            // over all services, not from serviceId.
            ArrayList<Service> services = ServiceContract.getAllServices();
            for(int i = 0; i<mContentList.size(); i++){
                ((Content)mContentList.get(i)).setIconUrl(Utils.getService(services, ((Content)mContentList.get(i)).getServiceId()).getIconUrl());
                ((Content)mContentList.get(i)).setContentColor(Utils.getService(services, ((Content)mContentList.get(i)).getServiceId()).getServiceColor());
            }

            final ArrayList<Object> filteredList = filter(mContentList, newText);
            // Any exception from the animation or scroll is swallowed, leaving the previous list
            // on screen.
            try{
                mAdapter.animateTo(filteredList);
                // Scrolling to the top keeps the first match in view after the list changes.
                mRvList.scrollToPosition(0);
            }
            catch (Exception e){

            }

        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on every text change.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start this runs after onCreate's own showData, so the list loads twice; later
        // it picks up favourite or read changes made on other screens.
        showData();
    }

    @Override
    public void onShowHistoryClick(Content c, int pos) {
        // Only shows a fixed toast and changes nothing.
        Utils.showToast(this, "Already In");
    }
}
