/*
 * Lets the user write and send a complaint. onCreate reads an optional serviceTitle extra, binds
 * the form and requests the complaint subtypes with the activity itself as listener; a successful
 * reply fills the spinner through setComplaintTypes. Tapping submit validates the trimmed fields
 * and sends them in a request whose reply goes to SubmitComplaintRequestHandler. When a
 * serviceTitle is given, the subtype row is hidden, the spinner is locked on the general entry and
 * the title is appended to the complaint text.
 */
package obbera.sy.premium.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.model.CompliantType;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;

public class SubmitComplaintActivity extends ToolbarActivity implements View.OnClickListener, DataLoader.OnJsonDataLoadedListener   {

    private static final String TAG = "SubmitComplaintActivity_TAG";

    private EditText mEtTitle;
    private EditText mEtText;
    private EditText mEtAlternativeNumber;

    private Spinner mTypeSpinner;

    /**
     * Subtypes in spinner order, with the general entry appended last; null until the type list
     * loads.
     */
    private ArrayList<CompliantType> mTypes;
    private ArrayAdapter mTypeAdapter;

    private String serviceTitle;
    private int serviceId;
    private View mSubType;


    /**
     * Maps each subtype to its display name in the same order, so spinner position i matches
     * mTypes index i.
     */
    private ArrayList<String> getNamesArray(ArrayList<CompliantType> arrayList) {
        ArrayList<String> names = new ArrayList<>();
        for ( CompliantType type : arrayList ) {
            names.add(type.getSubType());
        }

        return names;
    }

    private void init() {
        mEtTitle = (EditText) findViewById(R.id.et_title);
        mEtText = (EditText) findViewById(R.id.et_text);
        mEtAlternativeNumber = (EditText) findViewById( R.id.et_alternative_number );

        mTypeSpinner = (Spinner) findViewById(R.id.spinner_complaint_type);

        mSubType = findViewById(R.id.v_subtype);

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * Returns the first error message that applies, or null when the input is valid. The checks
     * run in order: empty title, empty text, title over 50 characters, alternative number over 20.
     * For example, an empty title with empty text reports only the empty-title message. Callers
     * trim first, so a title of only spaces counts as empty.
     */
    private String validateInput( String title, String text ) {
        if ( title.length() == 0 ) {
            return getString(R.string.error_title_empty);
        } else if ( text.length() == 0 ){
            return getString(R.string.error_text_empty);
        } else if ( title.length() > 50 ){
            return getString(R.string.error_title_long);
        } else if ( title.length() > 50 ){
            return getString(R.string.error_title_long);
        } else if ( mEtAlternativeNumber.getText().toString().length() > 20 ) {
            return getString( R.string.error_optional_long );
        }
        return null;
    }

    /**
     * allTypes and mTypes are the same list, so appending the general entry (id 0) also puts it
     * into the spinner names built next. With three server types the list holds four, and the
     * general entry sits at index 3, which is size()-1.
     */
    void setComplaintTypes(ArrayList<CompliantType> allTypes ) {
        mTypes = allTypes;
        mTypes.add(new CompliantType(0,getString(R.string.general_complaint)));

        mTypeAdapter = new ArrayAdapter<>( this,
                android.R.layout.simple_spinner_item , getNamesArray(allTypes));
        mTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTypeSpinner.setAdapter(mTypeAdapter);
        // Without a service the user may pick any subtype; with one, the spinner is fixed on the
        // general entry and disabled.
        if(serviceTitle == null) {
            mSubType.setVisibility(View.VISIBLE);
            mTypeSpinner.setEnabled(true);
        }else {
            mSubType.setVisibility(View.GONE);
            //set the service type general by default
            mTypeSpinner.setSelection(mTypes.size()-1);
            mTypeSpinner.setEnabled(false);
        }

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }


    /**
     * Requests the subtypes for the stored user id (default "0"); the reply arrives in this
     * activity's own listener callbacks. The request tag is the class's simple name, not TAG.
     */
    void loadComplaintTypes(){
        DataLoader.loadJsonDataGet(this, WebServiceUrls
                .getGetComplaintsSubtypes(SharedPreferencesManager
                        .readFromPreferences(this,
                                "obbera.sy.premium.KEY_USER_ID", "0")),
                this, Request.Priority.IMMEDIATE, getClass().getSimpleName());
    }



    public void onClick(View view) {

        String title = mEtTitle.getText().toString().trim();
        String text = mEtText.getText().toString().trim();
        String alternative = mEtAlternativeNumber.getText().toString().trim();
        // Stays "0" when the type list never loaded, for example after a failed type request.
        String type="0";

        // The spinner position indexes mTypes directly, which relies on getNamesArray keeping the
        // list order.
        if(mTypes != null)
            type = String.valueOf(mTypes.get( mTypeSpinner.getSelectedItemPosition()).getId() );

        String s;
        if ( ( s = validateInput(title, text) ) == null ) {
            //No Error
            String user_id = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");


            if(serviceTitle == null)  // select any type of complaint subtypes
            {
                    DataLoader.loadJsonDataGetWithProgress(
                            this,
                            WebServiceUrls.getSubmitComplaint(user_id, title, text, type, alternative),
                            new SubmitComplaintRequestHandler(),
                            new ProgressDialog(this),
                            Request.Priority.IMMEDIATE,
                            TAG);
            }
            else  // complaint about a specific service
            {
                // For a service complaint the type is "0" and the service title is appended in
                // parentheses; for example, the text "No signal" with the title "Roaming" is sent
                // as "No signal (Roaming)".
                DataLoader.loadJsonDataGetWithProgress(
                        this,
                        WebServiceUrls.getSubmitComplaint(user_id, title, text+" ("+this.serviceTitle+")","0", alternative ),
                        new SubmitComplaintRequestHandler(),
                        new ProgressDialog(this),
                        Request.Priority.IMMEDIATE,
                        TAG);
            }

        } else {
            // Shows the validation message and sends nothing.
            Utils.showDialog(this, s     );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submit_complaint);


        serviceTitle = getIntent().getStringExtra("serviceTitle");
        serviceId = getIntent().getIntExtra("serviceId", 0);

        init();
        // Sets the subtype row's visibility before the types arrive, so the form looks right while
        // loading.
        if(serviceTitle == null) {
            mSubType.setVisibility(View.VISIBLE);
        }else {
         mSubType.setVisibility(View.GONE);
        }
        loadComplaintTypes();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items.
        return true;
    }


    /**
     * Handles only the subtype-list reply; submit replies go to SubmitComplaintRequestHandler.
     */
    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject jObjResult) {
        ArrayList <CompliantType> typeArrayList =  JsonParser.json2CompliantTypeList( jObjResult );
        setComplaintTypes(typeArrayList);
    }

    /**
     * A failed type load leaves mTypes null and the spinner empty, so any submission goes out with
     * type "0".
     */
    @Override
    public void onJsonDataLoadedWithError(int errorCode, String errorMessge) {
    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow enabled in onPostCreate arrives as android.R.id.home and closes the
            // form.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // super must run first, because ToolbarActivity installs the toolbar as the support action
        // bar there and getSupportActionBar depends on that.
        super.onPostCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        setTitle(getResources().getString(R.string.title_activity_submit_complaint));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels pending requests tagged TAG, which covers the submit request; the subtype
        // request uses a different tag.
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    private class SubmitComplaintRequestHandler implements DataLoader.OnJsonDataLoadedListener {

        @Override
        public void onJsonDataLoadedSuccessfully(JSONObject jObjResult) {
            // Uses the application context for the toast because the activity finishes right
            // after.
            Utils.showToast( getApplicationContext(),
                    getString(R.string.msg_operation_completed) );
            // RESULT_OK tells the calling screen that the complaint was accepted.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onJsonDataLoadedWithError(int errorCode, String errorMessge) {
            Utils.showToast( SubmitComplaintActivity.this, errorMessge );
        }

        @Override
        public void onJsonDataLoadingFailure(int errorCode) {
            Utils.showToast( SubmitComplaintActivity.this, errorCode );
        }

    }
}
