/*
 * Shows the user's stored content newest first in a list that can be narrowed by typed text or by
 * a chosen day, and exported as a PDF or text file. onCreate runs init and then showData, which
 * reads content and services from the local database, attaches an image, icon and colour to each
 * item, and binds them to the RecyclerView. The search callbacks and the date picker each reload
 * from the database, build a new list and a new adapter, and point exportContentList at that list,
 * so the export menu writes the list bound last. Taps on items open detail screens with the item
 * data in the intent.
 */
package obbera.sy.premium.ui.activities;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.Toast;

import com.lowagie.text.DocumentException;

import java.io.File;
import java.io.IOException;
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
import obbera.sy.premium.model.Content;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.ui.adapters.ContentListAdapter;

/**
 * <h1>SearchResultActivity Class</h1>
 * <p>
 * This class is used to display data after search about specific content from old content.
 * Calling getContentByDate() method from ContentContract class to get the content order by
 * date, calling getAllServices() method from ServiceContract class to get all services and
 * making some checks to add extra data for each content.
 * </p>
 */
public class SearchResultActivity extends ToolbarActivity implements MenuItemCompat.OnActionExpandListener, SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnQueryTextListener, ContentListAdapter.OnContentItemClickListener {

    private RecyclerView mRvList;
    /**
     * Items bound by showData and by the date filter. The search callbacks bind their own lists
     * and leave this one unchanged, and it being non-null after init is what lets them run.
     */
    private ArrayList<Object> contentList;
    /**
     * Points at the list bound last, the same object rather than a copy. When it is empty, the
     * export option shows a toast instead of the choice dialog.
     */
    private ArrayList<Object> exportContentList;
    private ContentListAdapter mAdapter;
    private MenuItem mMenuItemSearch;
    private int color;

    /**
     * Filter content method.
     *
     * @param model This is array list of contents object
     * @param query This is string contain word which user type it in search input
     * @return return array list after filter old content
     */
    private ArrayList<Object> filter(ArrayList<Object> model, String query) {
        // The query is lowercased once and each field below is lowercased per item, so matching
        // ignores case. An empty query is contained in every string, so every item passes.
        final String lowerCaseQuery = query.toLowerCase();
        final ArrayList<Object> filteredModelList = new ArrayList<>();
        // Every element is cast to Content, so the list must hold only Content objects. Because of
        // the else-if, an item that matches both a name and a description is still added once; for
        // the query "news", an item named "Sana News in Arabic" is kept through its English name.
        for (Object item : model) {
            //Content
            final String text = ((Content) item).getText().toLowerCase();
            final String serviceNameEn = ((Content) item).getServiceNameEn().toLowerCase();
            final String serviceNameAr = ((Content) item).getServiceNameAr().toLowerCase();
            //Service
            final String serviceDescEn = ((Content) item).getServiceDescEn().toLowerCase();
            final String serviceDescAr = ((Content) item).getServiceDescAr().toLowerCase();
            //Content
            if (text.contains(lowerCaseQuery) || serviceNameEn.contains(lowerCaseQuery) || serviceNameAr.contains(lowerCaseQuery)) {
                filteredModelList.add(item);
            }
            //Service
            else if (serviceDescEn.contains(lowerCaseQuery) || serviceDescAr.contains(lowerCaseQuery)) {
                filteredModelList.add(item);
            }
        }
        // Items keep their input order, so the newest-first order from the database survives
        // filtering.
        return filteredModelList;
    }

    /**
     * Init view method.
     */
    private void init() {
        // init must run before showData and before any search callback, because showData appends
        // to this list and the callbacks check it for null.
        contentList = new ArrayList<>();

        //RcyclerView
        mRvList = findViewById(R.id.rv_list);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // The vertical layout manager is set once; later code only swaps adapters.
        mRvList.setLayoutManager(mLayoutManager);
    }

    /**
     * Show Data method.
     */
    private void showData() {

        // Cancels queued Volley requests tagged "Loading" before the local data is read.
        VolleySingleton.getInstance().cancelPendingRequests("Loading");
        // Falls back to the user id "0" when none is stored, and that id is what getContentByDate
        // reads content for.
        String userId = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
        // Content comes back newest first ("DESC").
        ArrayList<Object> storedContents = ContentContract.getContentByDate(userId, "DESC");
        // Services supply the icon URL and colour for each item, matched by service id through
        // Utils.getService.
        ArrayList<Service> services = ServiceContract.getAllServices();

        // The image is chosen by English service name: two exact names, any name containing
        // "Horoscope", and the trophy image for everything else.
        for (int i = 0; i < storedContents.size(); i++) {
            //Set content image
            if (((Content) storedContents.get(i)).getServiceNameEn().equals("Sana News in Arabic")) {
                ((Content) storedContents.get(i)).setContentImg(R.mipmap.technical_support);
            } else if (((Content) storedContents.get(i)).getServiceNameEn().equals("Daily proverb")) {
                ((Content) storedContents.get(i)).setContentImg(R.mipmap.hand_holding_up_a_book);
            } else if (((Content) storedContents.get(i)).getServiceNameEn().contains("Horoscope")) {
                ((Content) storedContents.get(i)).setContentImg(R.mipmap.horoscope_symbol);
            } else {
                ((Content) storedContents.get(i)).setContentImg(R.mipmap.trophy_shape);
            }

            //Set content icon and color
            ((Content) storedContents.get(i)).setIconUrl(Utils.getService(services, ((Content) storedContents.get(i)).getServiceId()).getIconUrl());
            ((Content) storedContents.get(i)).setContentColor(Utils.getService(services, ((Content) storedContents.get(i)).getServiceId()).getServiceColor());
        }
        // addAll appends to the existing list rather than replacing it.
        contentList.addAll(storedContents);
        // Set Content to export it
        exportContentList = contentList;
        // A new adapter is built on each load, with this activity passed as its item click
        // listener.
        mAdapter = new ContentListAdapter(contentList, this, this);
        mRvList.setAdapter(mAdapter);
    }

    // ------------------------------------------------------------------------
    // Override Methods
    // ------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // init comes first, because showData uses the list and RecyclerView it creates.
        init();
        showData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search_result, menu);
        mMenuItemSearch = menu.findItem(R.id.action_search);
        mMenuItemSearch.setVisible(true);
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(mMenuItemSearch);
        // Only the query listener is attached here, so typing and submitting both go to the filter
        // callbacks below.
        mSearchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public void onFavClick(Content content, int position, String isRead) {

        String userId = SharedPreferencesManager.readFromPreferences(SearchResultActivity.this, "obbera.sy.premium.KEY_USER_ID", "0");
        // Writes every field of this content back to the database. The flag handed in by the
        // adapter is passed alongside the item's current isRead() value turned into a string.
        ContentContract.updateContent(content.getContentId(), userId, content.getContentType(),
                content.getServiceNameEn(), content.getServiceNameAr(), content.getServiceDescEn(),
                content.getServiceDescAr(), content.getServiceId(), content.getText(), content.getDate(), isRead, content.getContentImg(), content.isRead() + "",
                content.getMMSContentImgLocalPath(), content.getMMSContentImgURL(), content.getMMSContentVideoLocalPath(),
                content.getMMSContentVideoURL(), content.getMMSContentAudioLocalPath(), content.getMMSContentAudioURL());
    }

    @Override
    public void onItemClick(ArrayList<Object> list, int position) {

        Intent intent = new Intent(SearchResultActivity.this, ContentDetailsActivity.class);
        // The adapter's list is typed as Object, so each element is cast to Content to build the
        // typed list that getFixedSizeArray takes.
        ArrayList<Content> arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            arrayList.add((Content) list.get(i));
        }
        // The extra holds the array returned by getFixedSizeArray for the clicked position and the
        // limit 100. The tapped item's index in that window is sent separately below.
        intent.putExtra(ExtrasConstants.CONTENT, Utils.getFixedSizeArray(arrayList, position, 100));
        // The sent position is capped at 50: a tap at index 12 sends 12, and a tap at index 80
        // sends 50.
        intent.putExtra("position", position > 50 ? 50 : position);
        startActivity(intent);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {

        // Collapsing the search reruns showData, which rereads the database and rebinds in place
        // of the filtered list.
        showData();
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {

        // Returning true lets the search action view expand.
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar back arrow, enabled in onPostCreate, closes this screen.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        if (id == R.id.action_export) {
            // The list is empty after a search or a date filter with no matches, and then a toast
            // replaces the export choice.
            if (exportContentList.size() == 0) {
                Toast.makeText(SearchResultActivity.this, R.string.no_content_available, Toast.LENGTH_LONG).show();
            } else {
                AlertDialog.Builder exportBuilder = new AlertDialog.Builder(this, R.style.yourDialog);
                exportBuilder.setItems(getResources().getTextArray(R.array.export_options), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // which is the index of the tapped row in R.array.export_options: 0 builds
                        // a PDF, 1 builds a text file, and any other index does nothing.
                        switch (which) {
                            case 0: {
                                // The PremiumPDF folder under external storage is created before
                                // writing; mkdirs has no effect if it already exists, and the file
                                // name is fixed.
                                String path = Environment.getExternalStorageDirectory().toString() + "/PremiumPDF/Search Result.pdf";
                                String dest = Environment.getExternalStorageDirectory().toString();
                                File dir = new File(dest + "/PremiumPDF");
                                dir.mkdirs();
                                try {
                                    Utils.createAndDisplayPdf(SearchResultActivity.this, path, exportContentList);
                                    Utils.viewPdf("Search Result.pdf", "PremiumPDF", SearchResultActivity.this);
                                } catch (IOException e) {
                                    // An IOException or DocumentException is only printed to the
                                    // stack trace, and no message is shown.
                                    e.printStackTrace();
                                } catch (DocumentException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;

                            case 1: {
                                String path = Environment.getExternalStorageDirectory().toString() + "/PremiumPDF/Search Result.txt";
                                String dest = Environment.getExternalStorageDirectory().toString();
                                File dir = new File(dest + "/PremiumPDF");
                                dir.mkdirs();
                                ProgressDialog progress = new ProgressDialog(SearchResultActivity.this);
                                // The progress dialog is shown and dismissed around the text write
                                // on this thread, and the text file is opened for viewing
                                // afterwards.
                                Utils.showProgress(progress);
                                Utils.createAndDisplayText(SearchResultActivity.this, path, exportContentList);
                                Utils.dismissProgress(progress);
                                Utils.viewText("Search Result.txt", "PremiumPDF", SearchResultActivity.this);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                });
                AlertDialog popupDialog = exportBuilder.create();
                // The choice can be dismissed with back or by touching outside it, and then
                // nothing is exported.
                popupDialog.setCancelable(true);
                popupDialog.setCanceledOnTouchOutside(true);
                popupDialog.show();
            }
        }

        if (id == R.id.action_filter) {
            // The picker opens on today's date, and the same Calendar is then set to the chosen
            // day.
            final Calendar calendar = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int y, int m, int d) {
                    calendar.set(Calendar.YEAR, y);
                    calendar.set(Calendar.MONTH, m);
                    calendar.set(Calendar.DAY_OF_MONTH, d);
                    String format = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(format);
                    // Formatting the chosen day and then parsing it with the pattern yyyy-MM-dd
                    // yields midnight of that day, the same form a content date takes once parsed.
                    String selectedDate = sdf.format(calendar.getTime());
                    //Load DB content
                    String userId = SharedPreferencesManager.readFromPreferences(SearchResultActivity.this, "obbera.sy.premium.KEY_USER_ID", "0");
                    ArrayList<Object> storedContents = ContentContract.getContentByDate(userId, "DESC");
                    ArrayList<Service> services = ServiceContract.getAllServices();
                    // A fresh list replaces contentList, so results from earlier loads are not
                    // mixed in.
                    contentList = new ArrayList<>();
                    for (int i = 0; i < storedContents.size(); i++) {
                        Date validDate = null;
                        Date contentDate = null;
                        try {
                            validDate = sdf.parse(selectedDate);
                            // SimpleDateFormat.parse reads only the leading date text, so a stored
                            // value with a time after the date still parses to midnight of that
                            // day.
                            contentDate = sdf.parse(((Content) storedContents.get(i)).getDate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // compareTo returns 0 only for the exact same instant. Because both dates
                        // are truncated to the day, this keeps items from the selected day only; an
                        // item whose date does not parse matches no day.
                        if (contentDate != null && validDate.compareTo(contentDate) == 0) {
                            ((Content) storedContents.get(i)).setIconUrl(Utils.getService(services, ((Content) storedContents.get(i)).getServiceId()).getIconUrl());
                            ((Content) storedContents.get(i)).setContentColor(Utils.getService(services, ((Content) storedContents.get(i)).getServiceId()).getServiceColor());
                            contentList.add(storedContents.get(i));
                        }
                    }
                    // Export now follows the chosen day's list; a day with no items leaves it
                    // empty, so export shows the toast.
                    exportContentList = contentList;
                    mAdapter = new ContentListAdapter(contentList, SearchResultActivity.this, SearchResultActivity.this);
                    mRvList.setAdapter(mAdapter);
                }
            };
            // Calendar months are zero-based, which is the form DatePickerDialog expects and
            // returns in m.
            new DatePickerDialog(this, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        //Show back in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title comes from a string resource, so it follows the app's language resources.
        setTitle(getResources().getString(R.string.advance_search));
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        //reload content from the database and filter it
        if (contentList != null) {
            // Each change rereads all stored content and filters from scratch, so deleting
            // characters widens the results again; contentList itself is not touched.
            String userId = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
            ArrayList<Object> storedContents = ContentContract.getContentByDate(userId, "DESC");
            ArrayList<Service> services = ServiceContract.getAllServices();
            for (int i = 0; i < storedContents.size(); i++) {
                ((Content) storedContents.get(i)).setIconUrl(Utils.getService(services, ((Content) storedContents.get(i)).getServiceId()).getIconUrl());
                ((Content) storedContents.get(i)).setContentColor(Utils.getService(services, ((Content) storedContents.get(i)).getServiceId()).getServiceColor());
            }
            String query = newText;
            // An empty newText, as when the field is cleared, keeps every item, since filter finds
            // the empty string in every field.
            ArrayList<Object> filteredModelList = filter(storedContents, query);
            try {
                // Any exception while rebinding is swallowed, and the method still reports the
                // event as handled.
                exportContentList = filteredModelList;
                mAdapter = new ContentListAdapter(filteredModelList, this, this);
                mAdapter.notifyDataSetChanged();
                mRvList.setAdapter(mAdapter);
                // Scrolls back to the first match, which is the newest, after each rebind.
                mRvList.scrollToPosition(0);
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        //reload content from the database and filter it
        if (contentList != null) {
            // Runs the same reload and filter as onQueryTextChange with the submitted text.
            // Returning true tells the SearchView the submit was handled, so it skips its default
            // action.
            String userId = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
            ArrayList<Object> storedContents = ContentContract.getContentByDate(userId, "DESC");
            ArrayList<Service> services = ServiceContract.getAllServices();
            for (int i = 0; i < storedContents.size(); i++) {
                ((Content) storedContents.get(i)).setIconUrl(Utils.getService(services, ((Content) storedContents.get(i)).getServiceId()).getIconUrl());
                ((Content) storedContents.get(i)).setContentColor(Utils.getService(services, ((Content) storedContents.get(i)).getServiceId()).getServiceColor());
            }
            ArrayList<Object> filteredModelList = filter(storedContents, query);
            try {
                exportContentList = filteredModelList;
                mAdapter = new ContentListAdapter(filteredModelList, this, this);
                mAdapter.notifyDataSetChanged();
                mRvList.setAdapter(mAdapter);
                mRvList.scrollToPosition(0);
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onShowHistoryClick(Content content, int position) {

        // Opens a different details screen from onItemClick and sends the single tapped item, not
        // a window of the list.
        Intent intent = new Intent(SearchResultActivity.this, ContentDetailsFromOutActivity.class);
        // The details screen shows this content item, which goes with its service id and title.
        intent.putExtra("content", content);
        intent.putExtra("serviceId", content.getServiceId());
        // The title follows the app language: the English or Arabic service name. For any other
        // language value, no title extra is sent.
        String lang = PremiumApplication.getInstance().getLang();
        if (lang.equals(ParamsConstants.LANG_EN)) {
            intent.putExtra("serviceTitle", content.getServiceNameEn());
        } else if (lang.equals(ParamsConstants.LANG_AR)) {
            intent.putExtra("serviceTitle", content.getServiceNameAr());
        }
        startActivity(intent);
    }
}
