/*
 * Edits the profile of the user whose id is stored in preferences. onCreate takes the current
 * profile from the launching intent and requests the option lists (genders, marital statuses,
 * cities, areas, professions, education levels and specialities, universities) from the web
 * service. When the lists arrive, showData fills one spinner per list and preselects the saved
 * values, and the city spinner's listener rebuilds the area spinner from the areas of the chosen
 * city. Saving turns each selected name back into an id through the same lists and sends
 * everything as one GET request. showViews switches between the progress, data and error panels,
 * and each of its modes shows one panel and hides the other two.
 */
package obbera.sy.premium.ui.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.ExtrasConstants;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.Area;
import obbera.sy.premium.model.MyProfile;
import obbera.sy.premium.model.ProfileDataLists;
import obbera.sy.premium.model.UnifiedObject;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.WebServiceUrls;

/**
 * Serves as the click listener for the calendar and retry buttons and as the callback for the list
 * request; the save request uses its own anonymous listener, so its replies never reach showData.
 */
public class EditProfileActivity extends ToolbarActivity implements View.OnClickListener, DataLoader.OnJsonDataLoadedListener {
    private static final String TAG = "EditProfileActivity_TAG";
    private Spinner genderSpinner;
    private Spinner martialSpinner;
    private Spinner citySpinner;
    private Spinner areaSpinner;
    private Spinner professionSpinner;
    private Spinner educationLevelSpinner;
    private Spinner educationSpecialitySpinner;
    private Spinner universitySpinner;
    private ContentLoadingProgressBar mPbLoading;
    private View mVData;
    private View mVErrorHolder;
    private TextView mTvError;
    private Button mBtnErrorAction;
    /**
     * Null until the first list response is parsed; the city listener, the save menu item and
     * updateProfile all read it, and save is skipped while it is null.
     */
    private ProfileDataLists mProfileDataLists;
    private ArrayAdapter mGenderAdapter;
    private ArrayAdapter mMartialAdapter;
    private ArrayAdapter mCityAdapter;
    private ArrayAdapter mAreaAdapter;
    private ArrayAdapter mProfessionAdapter;
    private ArrayAdapter mEducationLevelAdapter;
    private ArrayAdapter mEducationSpecialityAdapter;
    private ArrayAdapter mUniversityAdapter;
    /**
     * Profile passed in by the caller; null when the intent lacks the extra, in which case the
     * form keeps the first entry of each list and today's date.
     */
    private MyProfile mProfileInfo;
    private EditText mFirstName;
    private EditText mLastName;
    private TextView mBirthDate;
    private EditText mHobbies;
    private EditText mEmail;
    /**
     * Date behind the birth date picker; it starts at the current date and changes when the user
     * picks a date, not when showData writes the saved birth date into the field.
     */
    private Calendar myCalendar;
    private ImageButton mBirthDateCalendar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passed on is the one LocaleHelper.onAttach returns for the device's
        // default language; MultiDex is then installed on this activity.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    /**
     * Turns Arabic-Indic digits (U+0660 to U+0669) and extended Arabic-Indic digits (U+06F0 to
     * U+06F9) into ASCII '0' to '9' and copies every other char unchanged; the input must not be
     * null.
     */
    public static String arabicToDecimal(String arabicChars) {
        char[] chars = new char[arabicChars.length()];
        for (int i = 0; i < arabicChars.length(); i++) {
            char ch = arabicChars.charAt(i);
            // Subtracting the block start and adding '0' moves the digit into ASCII, e.g. U+0663
            // minus 0x0660 is 3, and 3 plus '0' gives '3'.
            if (ch >= 0x0660 && ch <= 0x0669)
                ch -= 0x0660 - '0';
            else if (ch >= 0x06f0 && ch <= 0x06F9)
                ch -= 0x06f0 - '0';
            chars[i] = ch;
        }
        return new String(chars);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // Read before the lists are requested, because showData and the city listener compare the
        // loaded lists against it.
        mProfileInfo = (MyProfile) getIntent().getSerializableExtra(ExtrasConstants.MY_PROFILE_INFO);

        // initViews must run before loadData: showViews returns early while the panels are still
        // null, so the progress state would not show otherwise.
        initViews();
        loadData(true);
    }

    void initViews() {
        myCalendar = Calendar.getInstance();
        mPbLoading = (ContentLoadingProgressBar) findViewById(R.id.pb_loading);
        mVData = findViewById(R.id.data);
        mVErrorHolder = findViewById(R.id.error_holder);
        // SRC_IN keeps the shape of the progress drawable and replaces its color with the primary
        // color.
        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);

        mTvError = (TextView) findViewById(R.id.tv_error);
        mBtnErrorAction = (Button) findViewById(R.id.btn_error_action);


        genderSpinner = (Spinner) findViewById(R.id.spinner_gender);
        martialSpinner = (Spinner) findViewById(R.id.spinner_martial);
        citySpinner = (Spinner) findViewById(R.id.spinner_city);
        areaSpinner = (Spinner) findViewById(R.id.spinner_area);
        professionSpinner = (Spinner) findViewById(R.id.spinner_profession);
        educationLevelSpinner = (Spinner) findViewById(R.id.spinner_edu_level);
        educationSpecialitySpinner = (Spinner) findViewById(R.id.spinner_edu_spec);
        universitySpinner = (Spinner) findViewById(R.id.spinner_university);

        mFirstName = (EditText) findViewById(R.id.et_first_name);
        mLastName = (EditText) findViewById(R.id.et_last_name);
        mBirthDate = (TextView) findViewById(R.id.et_birthday);
        mHobbies = (EditText) findViewById(R.id.et_hobbies);
        mEmail = (EditText) findViewById(R.id.et_email);

        mBirthDateCalendar = (ImageButton) findViewById(R.id.ib_calendar);


        String myFormat = "dd/MM/yyyy";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

        // Pattern is two-digit day, two-digit month and four-digit year separated by slashes, the
        // same one the date picker callback writes.
        mBirthDate.setText(sdf.format(myCalendar.getTime()));


        // Both buttons go to onClick, which tells them apart by view id.
        mBirthDateCalendar.setOnClickListener(this);
        mBtnErrorAction.setOnClickListener(this);

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Runs on each city selection, including the one caused by selecting the saved city in
            // showData; mProfileDataLists is assigned in showData before the city adapter is set,
            // so it can be read here.
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Refill the area list with the areas of the newly selected city
                String selectedCity = mProfileDataLists.getCities().get(citySpinner.getSelectedItemPosition()).getName();

                // The area adapter is rebuilt on every city change, which resets the area
                // selection to the first entry; on the saved city the saved area is selected again.
                mAreaAdapter = new ArrayAdapter<>(EditProfileActivity.this, android.R.layout.simple_spinner_item, getAreas(mProfileDataLists.getAreas(), getSelectedId(mProfileDataLists.getCities(), selectedCity)));
                mAreaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                areaSpinner.setAdapter(mAreaAdapter);
                if (mProfileInfo != null && selectedCity.equals(mProfileInfo.getLocation().getCityName())) {
                    // getPosition returns -1 when the saved area is not in the rebuilt list, and
                    // Math.max turns that into position 0.
                    areaSpinner.setSelection(Math.max(0, mAreaAdapter.getPosition(mProfileInfo.getLocation().getAreaName())));
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_error_action:
                showViews(ViewMode.PROGRESS);
                // The retry button repeats the same list request that onCreate makes.
                loadData(true);
                break;
            case R.id.ib_calendar:
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker months are zero based like Calendar.MONTH, so monthOfYear is
                        // stored as it arrives.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "dd/MM/yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

                        // Replaces whatever the field held, including the saved birth date written
                        // by showData.
                        mBirthDate.setText(sdf.format(myCalendar.getTime()));
                    }

                };

                // The dialog opens at myCalendar's date, which is today until the user has picked
                // a date.
                new DatePickerDialog(this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    /**
     * Requests the lists with a GET for the stored user id, with "0" when no id is saved; the
     * reply comes back through this activity's three DataLoader callbacks, and the class's simple
     * name is passed as the last argument.
     */
    private void loadData(boolean showLoading) {
        if (showLoading)
            showViews(ViewMode.PROGRESS);

        DataLoader.loadJsonDataGet(EditProfileActivity.this, WebServiceUrls.getGetUserProfileDataList(
                SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0")),
                EditProfileActivity.this,
                Request.Priority.IMMEDIATE, this.getClass().getSimpleName());
    }

    /**
     * Stores the lists, shows the data panel and fills each spinner with the names of its list in
     * list order; if a profile was passed in, it then writes the profile's values into the fields
     * and selects the matching spinner entries.
     */
    private void showData(ProfileDataLists profileData) {
        // Assigned before any adapter is set, so the city listener can read it when it fires.
        mProfileDataLists = profileData;
        showViews(ViewMode.DATA);

        mGenderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getNamesArray(profileData.getGenders()));
        mGenderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(mGenderAdapter);

        mMartialAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getNamesArray(profileData.getMaritalStatuss()));
        mMartialAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        martialSpinner.setAdapter(mMartialAdapter);

        mCityAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, getNamesArray(profileData.getCities()));
        mCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(mCityAdapter);

        // After setAdapter the spinner's selected position is 0, so the first area list belongs to
        // the first city; the cities list must not be empty, since an empty spinner reports -1 and
        // get(-1) throws.
        String selectedCity = mProfileDataLists.getCities().get(citySpinner.getSelectedItemPosition()).getName();

        mAreaAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                getAreas(profileData.getAreas(), getSelectedId(mProfileDataLists.getCities(), selectedCity)));
        mAreaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        areaSpinner.setAdapter(mAreaAdapter);

        mProfessionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getNamesArray(profileData.getProfessions()));
        mProfessionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        professionSpinner.setAdapter(mProfessionAdapter);

        mEducationLevelAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getNamesArray(profileData.getEduLevels()));
        mEducationLevelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        educationLevelSpinner.setAdapter(mEducationLevelAdapter);

        mEducationSpecialityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getNamesArray(profileData.getEduSpecialities()));
        mEducationSpecialityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        educationSpecialitySpinner.setAdapter(mEducationSpecialityAdapter);

        mUniversityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getNamesArray(profileData.getUniversities()));
        mUniversityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        universitySpinner.setAdapter(mUniversityAdapter);


        if (mProfileInfo != null) {

            mFirstName.setText(mProfileInfo.getFirstName());
            mLastName.setText(mProfileInfo.getLastName());
            mBirthDate.setText(mProfileInfo.getBirthDate());
            // Hobbies or an email equal to the literal text "null" are shown as an empty field
            // instead of that text.
            mHobbies.setText(mProfileInfo.getHobbies().equals("null") ? "" : mProfileInfo.getHobbies());
            mEmail.setText(mProfileInfo.getEmail().equals("null") ? "" : mProfileInfo.getEmail());

            // Each saved name is matched by exact text against its list; getArrIndex falls back to
            // the first entry when the name is missing.
            genderSpinner.setSelection(getArrIndex(profileData.getGenders(), mProfileInfo.getGender().getGenderName()));
            martialSpinner.setSelection(getArrIndex(profileData.getMaritalStatuss(), mProfileInfo.getMartialStatus().getMartialStatusName()));
            // Selecting the saved city fires the city listener, which rebuilds the area list for
            // that city and selects the saved area in it.
            citySpinner.setSelection(getArrIndex(profileData.getCities(), mProfileInfo.getLocation().getCityName()));
            professionSpinner.setSelection(getArrIndex(profileData.getProfessions(), mProfileInfo.getProfission().getProfissionName()));
            educationLevelSpinner.setSelection(getArrIndex(profileData.getEduLevels(), mProfileInfo.getEducation().getEduLevelName()));
            educationSpecialitySpinner.setSelection(getArrIndex(profileData.getEduSpecialities(), mProfileInfo.getEducation().getEduSpecialityName()));
            universitySpinner.setSelection(getArrIndex(profileData.getUniversities(), mProfileInfo.getEducation().getUniversityName()));

        }
    }

    /**
     * errorCode is kept as the retry button's tag; onClick tells the buttons apart by view id
     * alone.
     */
    private void showError(int errorCode, String errorMessage, String actionTitle) {
        mTvError.setText(errorMessage);
        mBtnErrorAction.setText(actionTitle);
        mBtnErrorAction.setTag(errorCode);
        showViews(ViewMode.ERROR);
    }

    private void showViews(int viewMode) {
        // Does nothing when called before initViews has found the three panels.
        if (mPbLoading == null || mVData == null || mVErrorHolder == null)
            return;

        // Any value other than the three modes leaves visibility as it was.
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
     * Position of the first item whose name equals itemName exactly, or 0 when none does; e.g.
     * names [A, B, B] give 1 for "B" and 0 for "C", and a null itemName also gives 0.
     */
    private int getArrIndex(ArrayList<UnifiedObject> arrs, String itemName) {
        int index = 0;

        for (int i = 0; i < arrs.size(); i++) {
            if (arrs.get(i).getName().equals(itemName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Keeps the names in list order, so a spinner position indexes the same item in the list the
     * names came from.
     */
    private ArrayList<String> getNamesArray(ArrayList<UnifiedObject> arrs) {
        ArrayList<String> arr = new ArrayList<String>();
        for (UnifiedObject a : arrs) {
            arr.add(a.getName());
        }
        return arr;
    }

    /**
     * Keeps the names of the areas whose cityId equals the given id, in list order; when none
     * match, the list holds the single entry "-", so the area spinner is never empty.
     */
    private ArrayList<String> getAreas(ArrayList<Area> arrs, String cityId) {
        ArrayList<String> arr = new ArrayList<String>();
        for (Area a : arrs) {
            if (a.getCityId().equals(cityId))
                arr.add(a.getName());
        }

        if (arr.size() == 0)
            arr.add("-");

        return arr;
    }

    /**
     * Id of the first item whose name equals itemName, or "0" when none does; with duplicate names
     * the first item's id is returned.
     */
    private String getSelectedId(ArrayList<UnifiedObject> arrs, String itemName) {
        String id = "0";

        for (int i = 0; i < arrs.size(); i++) {
            if (arrs.get(i).getName().equals(itemName)) {
                id = arrs.get(i).getId();
                break;
            }
        }
        return id;
    }

    /**
     * Same lookup over areas by name alone; the "-" placeholder gives "0" unless an area carries
     * that name.
     */
    private String getSelectedArea(ArrayList<Area> arrs, String itemName) {
        String id = "0";

        for (int i = 0; i < arrs.size(); i++) {
            if (arrs.get(i).getName().equals(itemName)) {
                id = arrs.get(i).getId();
                break;
            }
        }
        return id;
    }

    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject response) {
        // The whole response is parsed into lists before showData touches any view.
        ProfileDataLists profileDataLists = JsonParser.json2ProfileDataLists(response);
        showData(profileDataLists);
    }

    @Override
    public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
        // The server's message is shown together with a retry button.
        showError(errorCode, errorMessage, "Retry");
    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        // A failure without a server reply gets a fixed message and the same retry button.
        showError(errorCode, "No Internet Connection", "Retry");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button closes the screen without setting a result.
                finish();
                break;
            case R.id.action_save:
                // The screen closes with result 200 once the backend has saved the profile, so
                // the profile screen reloads the saved values; on an error it stays open. Nothing is
                // sent before the lists have loaded, as the ids come from them.
                if (mProfileDataLists != null)
                    updateProfile();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Returning true marks the home and save items as handled.
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The up arrow is delivered to onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.edit_profile));
    }

    /**
     * Reads the form, converts each spinner choice into its id and sends the profile in one GET
     * request, whose URL WebServiceUrls.getSetUserProfile builds from the user id and all field
     * values.
     */
    private void updateProfile() {

        String firstName = mFirstName.getText().toString();
        String lastName = mLastName.getText().toString();
        // arabicToDecimal turns any Arabic-Indic digits in the birth date text into ASCII digits
        // before the text goes into the request.
        String birthdate = arabicToDecimal(mBirthDate.getText().toString());

        String gender = "",
                martial = "",
                city = "",
                area = "",
                profession = "",
                eduLevel = "",
                eduSpecialty = "",
                university = "";

        // Save calls this only once the lists have loaded, so every id is filled in.
        if (mProfileDataLists != null) {
            // Spinner positions index the lists directly, because each adapter holds the names in
            // list order; getSelectedId then looks the name up again, so with duplicate names the
            // first item's id is sent.
            String genderName = mProfileDataLists.getGenders().get(genderSpinner.getSelectedItemPosition()).getName();
            String martialName = mProfileDataLists.getMaritalStatuss().get(martialSpinner.getSelectedItemPosition()).getName();

            String cityName = mProfileDataLists.getCities().get(citySpinner.getSelectedItemPosition()).getName();
            // The area names are filtered again exactly as the city listener filtered them, so the
            // area spinner's position points at the same name; a city without areas yields "-".
            String selectedArea = getAreas(mProfileDataLists.getAreas(), getSelectedId(mProfileDataLists.getCities(), cityName)).get(areaSpinner.getSelectedItemPosition());
            String professionName = mProfileDataLists.getProfessions().get(professionSpinner.getSelectedItemPosition()).getName();
            String eduLevelName = mProfileDataLists.getEduLevels().get(educationLevelSpinner.getSelectedItemPosition()).getName();
            String eduSpecialityName = mProfileDataLists.getEduSpecialities().get(educationSpecialitySpinner.getSelectedItemPosition()).getName();
            String universityName = mProfileDataLists.getUniversities().get(universitySpinner.getSelectedItemPosition()).getName();

            gender = getSelectedId(mProfileDataLists.getGenders(), genderName);
            martial = getSelectedId(mProfileDataLists.getMaritalStatuss(), martialName);
            city = getSelectedId(mProfileDataLists.getCities(), cityName);
            // The area id is looked up by name over all areas, so it is the id of the first area
            // with that name, whichever city that area belongs to.
            area = getSelectedArea(mProfileDataLists.getAreas(), selectedArea);
            profession = getSelectedId(mProfileDataLists.getProfessions(), professionName);
            eduLevel = getSelectedId(mProfileDataLists.getEduLevels(), eduLevelName);
            eduSpecialty = getSelectedId(mProfileDataLists.getEduSpecialities(), eduSpecialityName);
            university = getSelectedId(mProfileDataLists.getUniversities(), universityName);
        }

        // Same preference key and "0" fallback as loadData, so both requests use the same user id.
        String userId = SharedPreferencesManager.readFromPreferences(this, "obbera.sy.premium.KEY_USER_ID", "0");
        String editProfileUrl = WebServiceUrls.getSetUserProfile(userId, firstName, lastName, birthdate, gender, martial, city, area,
                profession, eduLevel, eduSpecialty, university, mHobbies.getText().toString(), mEmail.getText().toString());

        // Replies go to this anonymous listener and not to the activity's own callbacks, so a save
        // reply does not rebuild the spinners.
        DataLoader.loadJsonDataGet(EditProfileActivity.this, editProfileUrl,
                new DataLoader.OnJsonDataLoadedListener() {
                    @Override
                    public void onJsonDataLoadedSuccessfully(JSONObject response) {
                        Utils.showToast(EditProfileActivity.this, getString(R.string.profile_edited));
                        setResult(200);
                        finish();
                    }

                    @Override
                    public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
                        Utils.showToast(EditProfileActivity.this, errorMessage);
                    }

                    @Override
                    public void onJsonDataLoadingFailure(int errorCode) {
                        // A failure without a server reply shows a fixed short text instead of a
                        // message.
                        Utils.showToast(EditProfileActivity.this, "Error");
                    }
                }, Request.Priority.IMMEDIATE, this.getClass().getSimpleName());
    }
}
