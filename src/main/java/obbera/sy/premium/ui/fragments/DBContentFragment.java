/*
 * Shows the rows of a local SQLite table named content in a RecyclerView and lets the user add
 * rows through a dialog. onCreateView binds the views through init, and then onViewCreated calls
 * loadData. loadData reads every row with getAllContentFromDataBase and passes the list to
 * showData, which builds a new ContentListAdapter. The add button opens a dialog, and its Add
 * button inserts a row with addNewContentToDataBase and then calls loadData again, so the whole
 * list is rebuilt from the table. The refresh and item callbacks do nothing.
 */
package obbera.sy.premium.ui.fragments;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.ArrayList;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.model.Content;
import obbera.sy.premium.ui.adapters.ContentListAdapter;

public class DBContentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ContentListAdapter.OnContentItemClickListener {

    private RecyclerView mRvList;
    private ContentListAdapter mAdapter;
    ImageButton addButton ;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Holds the Content objects from the last load, typed as Object to match the adapter's
     * constructor; loadData and showData both write it.
     */
    private ArrayList<Object> mContentList;


    public static DBContentFragment newInstance() {
        return new DBContentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dbcontent, container, false);
        init(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadData runs only after init has bound mRvList, because showData sets the adapter on
        // it.
        loadData();
    }

    private void init(View rootView) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        mRvList = (RecyclerView) rootView.findViewById(R.id.rv_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRvList.setLayoutManager(layoutManager);
        addButton = (ImageButton) rootView.findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
    }

    private void loadData() {

        mContentList = getAllContentFromDataBase();
        showData(mContentList);


    }

    /**
     * A new adapter is built on every call instead of updating the old one, so each reload
     * replaces the whole visible list; this is how an inserted row becomes visible.
     */
    private void showData(ArrayList<Object> list) {
        this.mContentList = list;


        mAdapter = new ContentListAdapter(mContentList, this, getActivity());
        mRvList.setAdapter(mAdapter);

    }

    /**
     * All values are the raw strings the user typed, and favorite is stored as typed. The image
     * column always gets the technical_support mipmap resource id. SQLiteDatabase.insert returns
     * the new row id, or -1 if the insert fails.
     */
    private long addNewContentToDataBase(String serviceNameAr, String description, String date, String favorite) {


        // Gets the data repository in write mode
        SQLiteDatabase db = PremiumApplication.mDbHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        values.put("servicenamear", serviceNameAr);
        values.put("description", description);
        values.put("date", date);
        values.put("favorite", favorite);
        values.put("image", R.mipmap.technical_support);

        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert("content", null, values);
        return newRowId;
    }
    /**
     * Reads every row into a Content with the columns the insert writes. An empty table gives an
     * empty list, because moveToFirst returns false and the loop never runs.
     */
    private ArrayList<Object> getAllContentFromDataBase() {


        SQLiteDatabase db = PremiumApplication.mDbHelper.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + "content";
        // Logs the query at error level on every load.
        Log.e("Query", selectQuery);

        ArrayList<Object> cList = new ArrayList<>();


        Cursor c = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {

                Content content = new Content();

                int i = c.getColumnIndex("_id");
                content.setContentId(c.getInt(i));


                i = c.getColumnIndex("image");
                // The image column holds a resource id stored as an integer, as written by
                // addNewContentToDataBase.
                content.setContentImg(c.getInt(i));

                i = c.getColumnIndex("favorite");
                // Boolean.valueOf(String) is true only for "true" in any letter case, so stored
                // text such as "yes" or "1", or a null column, becomes false.
                content.setIsFavorite(Boolean.valueOf(c.getString(i)));
                content.setServiceNameAr(c.getString(c.getColumnIndex("servicenamear")));
                content.setText(c.getString(c.getColumnIndex("description")));
                content.setDate(c.getString(c.getColumnIndex("date")));

                    cList.add(content);


            } while (c.moveToNext());
        }

        return cList;
    }

    @Override
    public void onRefresh() {
        loadData();
        mSwipeRefreshLayout.setRefreshing(false);
    }



    @Override
    public void onItemClick(ArrayList<Object> mContentList, int position) {

    }

    @Override
    public void onFavClick(Content content, int position, String isFavoriteValue) {



    }

    @Override
    public void onShowHistoryClick(Content content, int position) {

    }

    @Override
    public void onClick(View v) {

        // A null parent is passed because the dialog supplies its own container for the view.
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_new_content, null);

        final EditText nameEdit =  (EditText) dialogView.findViewById(R.id.et_name);
        final EditText descEdit =  (EditText) dialogView.findViewById(R.id.et_desc);
         final EditText timeEdit =  (EditText) dialogView.findViewById(R.id.et_time);
         final EditText favoriteEdit =  (EditText) dialogView.findViewById(R.id.et_favorite);

        // The Add button gets a null listener here, so the builder attaches no click handler to
        // it; the real handler is set in onShow below and dismisses the dialog itself.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.yourDialog)
                .setTitle("Add New Content")
                .setView(dialogView)
                .setPositiveButton("Add", null)
                .setNegativeButton("Cancel", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // getButton only returns the button once the dialog has been created and shown,
                // which is why the listener is attached inside onShow.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                       // The fields are not checked, so an empty field is stored as an empty
                       // string.
                       String mName = nameEdit.getText().toString();
                        String mDesc = descEdit.getText().toString();
                        String mTime = timeEdit.getText().toString();
                        String mFavorite = favoriteEdit.getText().toString();

                        // Add the new content
                       addNewContentToDataBase( mName,  mDesc,  mTime,  mFavorite);
                        // Dismiss once everything is OK.
                        dialog.dismiss();
                        // The toast appears whatever value the insert returned.
                        Utils.showToast(getActivity(), "success");
                        // reload content
                        loadData();
                    }
                });
            }
        });

// Show dialog on screen
        dialog.show();

    }




}
